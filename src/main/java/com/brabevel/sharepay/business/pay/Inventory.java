package com.brabevel.sharepay.business.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store holds for this user, by SKU.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
