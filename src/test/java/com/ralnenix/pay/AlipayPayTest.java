/*
 * Sends an ALIPAY payment through the PayManager singleton with an activity and a fixed order
 * string, then pumps the main looper until the registered callback records a result.
 */
package com.ralnenix.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An Alipay payment through PayManager: Alipay is not reached from here, so it ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AlipayPayTest {
    @Test
    public void alipayPaymentEndsInThePayFailedPath() throws InterruptedException {
        final List<String> results = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback is set on the shared instance before pay, so whichever of the three
        // outcomes arrives lands in results.
        PayManager.getInstance().setCallback(new PayCallback() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void cancel() {
                results.add("cancel");
            }

            @Override
            public void failed() {
                results.add("failed");
            }
        });
        PayManager.getInstance().setPayType(PayManager.PayType.ALIPAY).pay(activity, "order-1",
                "app_id=2016&biz_content={\"out_trade_no\":\"order-1\",\"total_amount\":\"6.00\"}&sign=none");
        // Waits up to 400 times 50 ms, about 20 s, idling the main looper each time so that
        // results posted there are delivered. Exactly one failed is expected, and the order id
        // passed to pay is kept.
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[failed]", results.toString());
        assertEquals("order-1", PayManager.getInstance().getOrderId());
    }
}
