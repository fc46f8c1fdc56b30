/*
 * Persists Purchase objects in unconfirmed_order_info as Gson JSON keyed by order id and turns
 * stored JSON back into Purchase instances. Writes go through replace, which with the table's
 * UNIQUE(order_id) keeps one row per order; update does nothing, so changing a stored order means
 * inserting it again.
 */
package com.brabevel.net.business.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brabevel.karaoke.db.impl.BaseDao;
import com.brabevel.sharepay.business.pay.Purchase;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoDao extends BaseDao <Purchase>{

    public OrderInfoDao() {
        super(new OrderInfoTable());
    }

    @Override
    public long insert(Purchase purchase) {

        ContentValues values = new ContentValues();
        values.put(OrderInfoTable.ORDER_ID, purchase.getOrderId());
        values.put(OrderInfoTable.ORDER_INFO, new Gson().toJson(purchase));
        // The outcome of replace is not passed back: insert returns 0 whether or not a row was
        // written.
        replace(null, values);
        return 0;
    }

    @Override
    public void delete(Purchase purchase) {
        // Rows are matched by order id only; the rest of the Purchase is not compared.
        delete(OrderInfoTable.ORDER_ID + "=?",
                new String[]{purchase.getOrderId()});
    }

    @Override
    public void update(Purchase purchase) {

    }


    @Override
    public Purchase query(Purchase purchaseWhere) {

        Cursor cursor = query("select * from " + OrderInfoTable.TABLE_NAME + " where " + OrderInfoTable.ORDER_ID + "=?",
                new String[]{"" + purchaseWhere.getOrderId()});

        // No matching row gives null; so does a row whose order_info is empty.
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }

        // Only the first row is decoded; with UNIQUE(order_id) there is at most one.
        if(cursor.moveToNext()) {
            String purchaseInfo = cursor.getString(cursor.getColumnIndex(OrderInfoTable.ORDER_INFO));
            if (!TextUtils.isEmpty(purchaseInfo)) {
                Purchase purchase = new Gson().fromJson(purchaseInfo, Purchase.class);
                cursor.close();
                return purchase;
            }
        }

        cursor.close();
        return null;
    }

    @Override
    public List<Purchase> queryList(Purchase purchaseWhere) {

        // purchaseWhere is not used and the whole table is queried; any exception, such as a Gson
        // parse failure, closes the cursor and returns whatever the list holds, empty when nothing
        // was added.
        List<Purchase> list = new ArrayList<>();
        Cursor cursor = query("select * from " + OrderInfoTable.TABLE_NAME + ";", null);

        try {
            if (cursor.getCount() < 1) {
                cursor.close();
                return list;
            }

            if(cursor.moveToNext()) {
                String purchaseInfo = cursor.getString(cursor.getColumnIndex(OrderInfoTable.ORDER_INFO));
                if (!TextUtils.isEmpty(purchaseInfo)) {
                    list.add(new Gson().fromJson(purchaseInfo, Purchase.class));
                }
            }
            cursor.close();

        } catch (Exception e){
            cursor.close();
        }

        return list;
    }
}
