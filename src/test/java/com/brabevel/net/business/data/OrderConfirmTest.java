/*
 * Drives a Google Play coin purchase end to end under Robolectric. setUp points the network layer
 * at the host from resources and starts StubServer. It waits for a TV config request to answer,
 * opens the local database and registers a ConfirmListener that records each outcome in events as
 * one word. Each test buys through GPayUtil and hands the Purchase to OrderInfoUtil. It then polls
 * the main looper until a listener event arrives and checks three things: the event list, whether
 * PayApi holds the order as confirmed, and whether queryPurchase still finds it stored. events is
 * cleared by hand between rounds, because awaitEvent returns as soon as the list is non-empty.
 */
package com.brabevel.net.business.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.brabevel.karaoke.db.impl.DatabaseManagerImpl;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.sharepay.business.GPayUtil;
import com.brabevel.sharepay.business.pay.IabHelper;
import com.brabevel.sharepay.business.pay.Purchase;
import com.ralnenix.karaoke.context.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.PayApi;
import stubs.server.StubServer;

/**
 * A paid Google Play purchase confirmed by the server through OrderInfoUtil, and an order whose
 * confirmation did not get through, kept and replayed.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Tests compare its toString, so "[success]" means exactly one success callback and no other.
     */
    private final List<String> events = new ArrayList<>();
    private OrderInfoUtil orders;

    @Before
    public void setUp() {
        AppContext.getInstance().setAppContext(context);
        NetFactory.getInstance().init(context, context.getResources().getInteger(com.ralnenix.moka.R.integer.vv),
                context.getString(com.ralnenix.moka.R.string.updatechannel), "102", context.getFilesDir().getAbsolutePath(), "android");
        ServerDomainNameConfig.setAllSettingHost(context.getString(com.ralnenix.moka.R.string.host));
        StubServer.start();
        // A one-element array, so the anonymous callback can set the flag that await polls.
        final boolean[] routed = new boolean[1];
        // setUp blocks until this request answers, so StubServer is reachable before any order is
        // sent. Only the success callback sets the flag, so a failed request ends in the await
        // assertion after 15 seconds.
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false),
                new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse r) {
                        routed[0] = true;
                    }
                });
        await(routed);
        // Opened during setup because the tests check through queryPurchase whether an order is
        // still kept.
        DatabaseManagerImpl.getInstance().open(context.getFilesDir().getAbsolutePath() + "/", "karaoke.db");
        orders = OrderInfoUtil.getInstance(context);
        // Each callback appends one fixed word and ignores its arguments, so tests see only which
        // path OrderInfoUtil took and how often.
        orders.setmConfirmListener(new OrderInfoUtil.ConfirmListener() {
            @Override
            public void success(Purchase purchase) {
                events.add("success");
            }

            @Override
            public void updateAccount() {
                events.add("updateAccount");
            }

            @Override
            public void failed(String errorCode, String msg) {
                events.add("failed");
            }
        });
        // answerPaid is static, so tearDown sets it back to false for later tests.
        IabHelper.answerPaid(true);
    }

    @After
    public void tearDown() {
        IabHelper.answerPaid(false);
        // Started again because confirmationThatFailsIsKeptAndRetried stops the server, and a
        // failed assertion before its own start() call would leave it stopped.
        StubServer.start();
    }

    /**
     * Polls for up to 15 seconds. Each round idles the main looper so callbacks posted there run,
     * then sleeps 5 ms so background threads get time. It fails with "no answer" if the flag is
     * still false; an interrupt becomes an AssertionError.
     */
    private static void await(boolean[] flag) {
        long end = System.currentTimeMillis() + 15000;
        while (!flag[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", flag[0]);
    }

    /**
     * Uses the same polling as await but stops at the first listener event of any kind, so it
     * cannot tell success from failure; the caller checks the list afterwards.
     */
    private void awaitEvent() {
        final boolean[] got = new boolean[1];
        long end = System.currentTimeMillis() + 15000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        got[0] = !events.isEmpty();
        assertTrue("no confirmation answer", got[0]);
    }

    /** Buys coins as the recharge screen does, with the store answering paid. */
    private Purchase buy() {
        // Stays null unless buySuccess runs before buyConsumeGoods returns, which the
        // assertNotNull below requires.
        final Purchase[] bought = new Purchase[1];
        // GPayUtil needs a live Activity; setup() takes it through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only buySuccess is recorded and the other callbacks are empty, so any other outcome
        // shows up as bought[0] being null.
        new GPayUtil(activity, new ArrayList<>(Collections.singletonList("coins_60")), new GPayUtil.OnBuyListener() {
            @Override
            public void buySuccess(Purchase purchase) {
                bought[0] = purchase;
            }

            @Override
            public void buyFailed(String googleSKU) {
            }

            @Override
            public void buySucConsumeFailed(Purchase purchase) {
            }

            @Override
            public void unSupport() {
            }

            @Override
            public void initUtil(boolean isInit) {
            }

            @Override
            public void consumeFailed(List<Purchase> consume) {
            }
        }).buyConsumeGoods("coins_60", "10001");
        assertNotNull(bought[0]);
        assertEquals("coins_60", bought[0].getSku());
        return bought[0];
    }

    @Test
    public void paidPurchaseIsConfirmedByTheServerOnce() {
        // First round: a fresh order gives exactly one success, PayApi marks it confirmed and no
        // stored copy remains. The second round sends the same Purchase again.
        Purchase p = buy();
        orders.goConfirm(p);
        awaitEvent();
        assertEquals("[success]", events.toString());
        assertTrue(PayApi.isConfirmed(p.getOrderId()));
        assertNull(orders.queryPurchase(p));

        // Cleared so the next awaitEvent waits for a new event instead of returning on the old
        // one.
        events.clear();
        orders.goConfirm(p);   // the server has it already: reported as done, nothing kept
        awaitEvent();
        assertEquals("[success]", events.toString());
        assertNull(orders.queryPurchase(p));
    }

    @Test
    public void confirmationThatFailsIsKeptAndRetried() {
        Purchase p = buy();
        // With the server stopped the confirmation cannot get through, so the listener must report
        // failed and the order must stay in the database.
        StubServer.stop();
        orders.goConfirm(p);
        awaitEvent();
        assertEquals("[failed]", events.toString());
        assertNotNull(orders.queryPurchase(p));

        // After the restart, dealUnconfirmedOrder replays the stored order. On this path the
        // listener reports updateAccount rather than success, and the stored copy is gone
        // afterwards.
        StubServer.start();
        events.clear();
        orders.dealUnconfirmedOrder();
        awaitEvent();
        assertEquals("[updateAccount]", events.toString());
        assertTrue(PayApi.isConfirmed(p.getOrderId()));
        assertNull(orders.queryPurchase(p));
    }
}
