/*
 * Runs GPayUtil under Robolectric with the paid answer switched off and records every
 * OnBuyListener callback, in order, as a string in events. purchaseEndsUnpaid expects
 * initialisation to succeed and the coins_60 purchase to end in buyFailed with that SKU, with no
 * other callback in between.
 */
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

/** Buying coins through GPayUtil: Google Play billing answers unpaid (the paid path: OrderConfirmTest). */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private final List<String> events = new ArrayList<>();

    private GPayUtil payUtil() {
        // Each call builds a fresh, fully set-up Activity and a new GPayUtil bound to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new GPayUtil(activity, new ArrayList<>(Collections.singletonList("coins_60")), new GPayUtil.OnBuyListener() {
            @Override
            public void buySuccess(Purchase purchase) {
                events.add("success");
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
        // answerPaid is static; OrderConfirmTest turns it on, so it is set back to false after
        // each test here too.
        IabHelper.answerPaid(false);
    }

    @Test
    public void purchaseEndsUnpaid() {
        // The second argument is null. The expected list requires both callbacks to arrive before
        // buyConsumeGoods returns, with init reported first.
        payUtil().buyConsumeGoods("coins_60", null);
        assertEquals("[init true, failed coins_60]", events.toString());
    }
}
