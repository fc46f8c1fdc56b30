/*
 * Robolectric tests that drive the app through its screens as a user would, then check the stub
 * server's state for VIP membership, wallet recharges, and blocking and reporting another user.
 * Every test starts with toSettings, which starts the stub server, logs in a fresh user and opens
 * Settings from the "me" tab. Views are found by walking the current page's decor view and
 * collecting shown views whose VIEW_ID tag equals a DUI id. tearDown sets the store back to unpaid
 * and logs out, so each test starts at Login with an unpaid store.
 */
package com.brabevel.duibusiness.business.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static host.Phone.find;
import static host.Phone.pop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevel.net.business.data.OrderInfoUtil;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.sharepay.business.pay.IabHelper;
import com.brabevel.sharepay.business.pay.Purchase;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Phone;
import stubs.server.MeApi;
import stubs.server.UserApi;

/**
 * The VIP page and the wallet from the start (login, Home, the "me" tab, its settings): the member
 * goods, a purchase the store leaves unpaid and the free trial the server grants; the
 * wallet's balance and goods, a recharge that ends unpaid, a paid recharge confirmed when the wallet
 * opens and its account records; blocking and reporting from another user's page.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletVipJobsTest {
    /**
     * Tag key under which each view carries its DUI id; collect compares the tag stored at this
     * key.
     */
    private static final int VIEW_ID = com.ralnenix.moka.R.id.view_id;
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        // answerPaid is static state, so a test that switched the store to paid must not carry
        // that into the next test.
        IabHelper.answerPaid(false);
        LoginManager.getManager().logout();
        phone.close();
    }

    /**
     * Every wait in this class shares the same 20000 ms limit; what names the condition being
     * waited for.
     */
    private void await(String what, Callable<Boolean> c) {
        phone.await(what, c, 20000);
    }

    /** Logs in a new profile-complete user and opens the settings from the "me" tab. */
    private UserApi.User toSettings() {
        // The number is "137" plus nanoTime mod 10^8, zero-padded to eight digits, so it always
        // has 11 digits: nanoTime 1234567 gives "13701234567". This varies the number between the
        // users a run creates.
        UserApi.User u = UserApi.create("86", "137" + String.format("%08d", System.nanoTime() % 100000000), "secret1");
        u.nickname = "Vera";
        u.initInfo = false;
        phone.startServer();
        phone.loginToHome(u.phone, "secret1");
        phone.run(1000);
        // The "noticeToMe" event switches Home to the me tab; the await then holds until that
        // tab's settings view is shown.
        EventBus.getDefault().post("noticeToMe");
        await("me tab", () -> !views("setting").isEmpty());
        phone.run(500);
        views("setting").get(0).performClick();
        assertTrue(phone.runUntilScreen("Setting", 10000));
        phone.run(1000);
        return u;
    }

    /** Opens the VIP page from the settings; its member goods are shown. */
    private UserApi.User toVipPage() {
        UserApi.User u = toSettings();
        phone.tap("vip");
        assertTrue(phone.runUntilScreen("MyVip", 10000));
        // Both goods are required in this order; the tests click index 0 for the monthly good and
        // index 1 for the yearly one.
        await("member goods", () -> texts("member_month").equals(List.of("Monthly VIP", "Yearly VIP")));
        return u;
    }

    private List<View> views(String duiId) {
        List<View> found = new ArrayList<>();
        collect(((BusinessSuper) phone.business()).getDecorView(), duiId, found);
        return found;
    }

    /**
     * Depth-first and parent before children, so found follows tree order. A view that is not
     * shown is skipped, but its children are still visited.
     */
    private static void collect(View v, String duiId, List<View> found) {
        if (v.isShown() && duiId.equals(v.getTag(VIEW_ID))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), duiId, found);
            }
        }
    }

    /**
     * Casts every match to TextView, so the DUI id must tag text views only.
     */
    private List<String> texts(String duiId) {
        List<String> t = new ArrayList<>();
        for (View v : views(duiId)) {
            t.add(((TextView) v).getText().toString());
        }
        return t;
    }

    @Test
    public void vipPurchaseStaysUnpaidAndTheFreeTrialIsGranted() {
        UserApi.User u = toVipPage();
        // the trial is offered by its own button, not in the goods list
        await("trial button", () -> !views("get_free_vip").isEmpty());
        assertEquals(List.of("Not a VIP member yet"), texts("open_vip"));
        phone.run(500);

        // the monthly subscription: the store answers unpaid, nothing changes
        views("vip_member_item").get(0).performClick();
        // Gives the unpaid store answer time to arrive before checking that the server's vip flag
        // is still 0.
        phone.run(2000);
        assertEquals(0, u.vip);
        assertEquals(List.of("Not a VIP member yet"), texts("open_vip"));

        // The trial goes through the server, not the store; once it is granted, the date row
        // replaces both the trial button and the "not a member" text.
        views("get_free_vip").get(0).performClick();
        await("trial granted", () -> texts("vip_date").size() == 1);
        assertTrue(texts("vip_date").get(0).startsWith("VIP until "));
        assertEquals(List.of(), views("get_free_vip"));
        assertEquals(List.of(), views("open_vip"));
        assertEquals(1, u.vip);
        assertTrue(UserInfoUtil.isVip());
    }

    /** A yearly VIP paid in the store: the server confirms it and the page shows the new VIP time. */
    @Test
    public void paidVipIsConfirmedAndExtendsTheVipTime() {
        UserApi.User u = toVipPage();
        phone.run(500);

        // Set before the click so the store answers this yearly purchase as paid; tearDown sets it
        // back.
        IabHelper.answerPaid(true);
        views("vip_member_item").get(1).performClick();
        await("VIP granted", () -> texts("vip_date").size() == 1);
        assertTrue(texts("vip_date").get(0).startsWith("VIP until "));
        assertEquals(1, u.vip);
        assertTrue(UserInfoUtil.isVip());
    }

    @Test
    public void rechargeByAlipayEndsUnpaid() {
        UserApi.User u = toSettings();
        // Wallet slot 1 is set to 12; the page shows slots 0 and 1 as the first two counts ("0",
        // "12"), and the last three counts are the goods, priced ¥6, ¥30 and ¥98.
        MeApi.walletOf(u.uid)[1] = 12;
        phone.tap("account");
        assertTrue(phone.runUntilScreen("MyAccount", 10000));
        await("goods", () -> texts("count").size() == 5);
        assertEquals(List.of("0", "12", "60", "300", "980"), texts("count"));
        assertEquals(List.of("¥ 6", "¥ 30", "¥ 98"), texts("money"));
        phone.run(500);

        // Index 0 is the 60 good, so the picker's price reads "¥ 6.0".
        views("account_goods_item").get(0).performClick();
        // the pay picker offers the pay channels besides Google Play; Alipay is picked
        await("pay picker", () -> pop("pay_select_rv") != null);
        assertEquals("¥ 6.0", ((TextView) pop("money")).getText().toString());
        View alipay = null;
        // Reads each picker row's "name" text in list order and keeps the Alipay row for the
        // click.
        ViewGroup rv = (ViewGroup) pop("pay_select_rv");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            names.add(((TextView) find(item, "name")).getText().toString());
            if (names.get(i).equals("Alipay")) {
                alipay = item;
            }
        }
        assertEquals(List.of("WeChat Pay", "Alipay"), names);
        alipay.performClick();
        phone.run(300);
        pop("ok").performClick();
        // Waits for the toast the app shows when the channel answers unpaid; wallet slot 0 must
        // then still be 0.
        await("pay answer", () -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, MeApi.walletOf(u.uid)[0]);
        assertEquals("the picker closes", null, pop("pay_select_rv"));
    }

    /** Each of the wallet's goods rows shows the diamond icon. */
    @Test
    public void walletGoodsShowTheDiamondIcon() {
        toSettings();
        phone.tap("account");
        assertTrue(phone.runUntilScreen("MyAccount", 10000));
        // The three goods rows each have one icon; their drawables may arrive after the rows do,
        // hence the second wait.
        await("goods", () -> views("icon").size() == 3);
        await("diamond icons", () -> views("icon").stream().allMatch(v -> ((ImageView) v).getDrawable() != null));
    }

    @Test
    public void paidRechargeIsConfirmedWhenTheWalletOpensAndListedInTheRecords() throws Exception {
        UserApi.User u = toSettings();
        // a Google Play recharge paid in the store whose confirmation never reached the server
        IabHelper.answerPaid(true);
        // A one-slot array, because the purchase listener lambda cannot assign a local variable.
        final Purchase[] bought = new Purchase[1];
        new IabHelper(phone.top(), "key").launchPurchaseFlow(phone.top(), "diamond_60", 100, (result, p) -> bought[0] = p, "");
        // Only this purchase is answered as paid; the store is set back to unpaid before the
        // wallet opens.
        IabHelper.answerPaid(false);
        // The purchase is saved locally as an order the server never saw; opening the wallet must
        // confirm it, which credits 60 to wallet slot 0.
        OrderInfoUtil.getInstance(phone.top()).saveData(bought[0]);

        phone.tap("account");
        assertTrue(phone.runUntilScreen("MyAccount", 10000));
        // Both conditions are needed: the five counts must be present, and the first must already
        // show the credited 60.
        await("confirmed and credited", () -> texts("count").size() == 5 && texts("count").get(0).equals("60"));
        assertEquals(60, MeApi.walletOf(u.uid)[0]);
        phone.run(500);

        phone.tap("AccountRecords");
        assertTrue(phone.runUntilScreen("AccountRecords", 10000));
        await("record", () -> texts("diamond_num").equals(List.of("+60")));
        assertEquals(List.of("Recharge"), texts("tv_title"));
        phone.run(500);
        views("account_record_item").get(0).performClick();
        assertTrue(phone.runUntilScreen("AccountRecordsDetail", 10000));
        // The detail page's order number must equal the one the store gave the purchase.
        await("detail", () -> bought[0].getOrderId().equals(rowValue("oddNumbers")));
        assertEquals("Recharge", rowValue("style"));
        assertEquals("60", rowValue("amount"));
    }

    /**
     * Finds the detail row by DUI id and returns the text of its "secondTitle-ii" view.
     */
    private String rowValue(String row) {
        return ((TextView) ((ViewSuper) phone.find(row)).findView("secondTitle-ii")).getText().toString();
    }

    @Test
    public void anotherUsersPageBlocksAndReportsThem() throws Exception {
        UserApi.User me = toSettings();
        UserApi.User olga = UserApi.create("86", "138" + String.format("%08d", System.nanoTime() % 100000000), "secret1");
        olga.nickname = "Olga";
        olga.initInfo = false;
        // Olga follows the logged-in user, so she is listed under fans; blocking her later must
        // end this follow.
        UserApi.follow(olga.uid, me.uid, true);
        phone.back();
        assertTrue(phone.runUntilScreen("Home", 10000));
        EventBus.getDefault().post("noticeToMe");
        await("fans count", () -> !views("fans_layout").isEmpty());
        phone.run(500);
        views("fans_layout").get(0).performClick();
        assertTrue(phone.runUntilScreen("MyFans", 10000));
        await("fans", () -> texts("friend_name").equals(List.of("Olga")));
        phone.run(1000);
        View row = views("friend_name").get(0);
        // The name text has no click listener itself, so the loop climbs to the nearest ancestor
        // that has one, the list row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(phone.runUntilScreen("Me", 10000));
        await("her page", () -> texts("main_name").equals(List.of("Olga")));
        phone.run(1000);

        views("more").get(0).performClick();
        // Taps index 1, "Block"; the following "ok" confirms it.
        assertEquals(List.of("Report", "Block", "Share this page"), tapMenu(1));
        pop("ok").performClick();
        await("blocked", () -> "Blocked".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse("blocking ends her follow", UserApi.follows(olga.uid, me.uid));
        phone.run(1000);

        views("more").get(0).performClick();
        // After the block the middle label reads "Unblock". Index 0 opens the report reasons, and
        // index 0 there reports Harassment.
        assertEquals(List.of("Report", "Unblock", "Share this page"), tapMenu(0));
        assertEquals(List.of("Harassment", "Advertising", "Other"), tapMenu(0));
        await("reported", () -> "Thanks, your report was sent".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The open list dialog's labels, after a tap on its i-th button where the finger would be. */
    private List<String> tapMenu(int i) throws Exception {
        // A zero width would make createBitmap throw, so the wait also requires the dialog to be
        // laid out.
        await("menu", () -> pop("n_btn") != null && pop("n_btn").getWidth() > 0);
        phone.run(600); // the app drops a second list dialog opened within 500 ms of the last
        View list = pop("n_btn");
        // The draw onto an offscreen bitmap is what fills the dialog's private button rectangles,
        // which are read below.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // The labels come from the dialog's private "text" array, read before the tap.
        java.lang.reflect.Field t = list.getClass().getDeclaredField("text");
        t.setAccessible(true);
        List<String> labels = List.of((String[]) t.get(list));
        java.lang.reflect.Field f = list.getClass().getDeclaredField("buttons");
        f.setAccessible(true);
        RectF r = ((RectF[]) f.get(list))[i];
        // Sends only ACTION_DOWN, at the centre of button i; the dialog acts on the down event.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        phone.run(500);
        return labels;
    }
}
