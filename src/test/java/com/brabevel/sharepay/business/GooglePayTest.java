package com.brabevel.sharepay.business;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brabevel.sharepay.business.pay.IabHelper;
import com.brabevel.sharepay.business.pay.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Buying coins through GPayUtil with Google Play billing answering. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private final List<String> events = new ArrayList<>();
    private final List<Purchase> bought = new ArrayList<>();

    private GPayUtil payUtil() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new GPayUtil(activity, new ArrayList<>(Collections.singletonList("coins_60")), new GPayUtil.OnBuyListener() {
            @Override
            public void buySuccess(Purchase purchase) {
                events.add("success");
                bought.add(purchase);
            }

            @Override
            public void buyFailed(String googleSKU) {
                events.add("failed " + googleSKU);
            }

            @Override
            public void buySucConsumeFailed(Purchase purchase) {
                events.add("consumeFailed");
            }

            @Override
            public void unSupport() {
                events.add("unSupport");
            }

            @Override
            public void initUtil(boolean isInit) {
                events.add("init " + isInit);
            }

            @Override
            public void consumeFailed(List<Purchase> consume) {
                events.add("consumeFailed " + consume.size());
            }
        });
    }

    @After
    public void tearDown() {
        IabHelper.answerPaid(false);
    }

    @Test
    public void purchaseEndsUnpaid() {
        payUtil().buyConsumeGoods("coins_60", null);
        assertEquals("[init true, failed coins_60]", events.toString());
    }

    @Test
    public void paidPurchaseIsConsumedAndHandedOn() {
        IabHelper.answerPaid(true);
        payUtil().buyConsumeGoods("coins_60", "1001");
        assertEquals("[init true, success]", events.toString());
        assertEquals("coins_60", bought.get(0).getSku());
        assertEquals("inapp", bought.get(0).getItemType());
    }
}
