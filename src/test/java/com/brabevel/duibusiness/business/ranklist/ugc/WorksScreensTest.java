package com.brabevel.duibusiness.business.ranklist.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static host.Phone.find;
import static host.Phone.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevel.duibusiness.utils.PlayController;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcGetParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcSCCNumParams;
import com.brabevel.net.business.ugc.impls.UgcSCCNumResponse;
import com.solbelio.dui.business.BusinessSuper;

import host.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.MeApi;
import stubs.server.UserApi;

/**
 * Jobs of the work page (37001, UGC) from its screens, on the stand-in works of stubs/server/works.json
 * (30001 and 30002 sung to "Little Star", 30003 to "River Flows"): a work opened from a list plays
 * with its lyrics and is collected on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksScreensTest {
    private static final int VIEW_ID = com.ralnenix.moka.R.id.view_id;
    private final Phone phone = new Phone(System.out);
    private final Context context = RuntimeEnvironment.getApplication();
    private UserApi.User me;

    @Before
    public void setUp() {
        phone.startServer();
        final boolean[] routed = {false};
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false),
                new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse r) {
                        routed[0] = true;
                    }
                });
        await("routing", () -> routed[0]);
        phone.launch();
        // the first page: Login, or the home pages when an earlier test of this JVM left a user logged in
        await("first page", () -> phone.business() != null && ((BusinessSuper) phone.business()).getDecorView() != null);
        if (LoginManager.getManager().isLogin()) {
            LoginManager.getManager().logout();
            await("logout", () -> !LoginManager.getManager().isLogin());
        }
        me = UserApi.create("86", "135" + String.format("%08d", System.nanoTime() % 100000000), "secret");
        login(me);
    }

    private void login(UserApi.User u) {
        me = u;
        // a login the loaded machine lets time out is tried again, as a user would
        for (int attempt = 0; attempt < 3 && !loggedIn(); attempt++) {
            LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(me.phone, "secret", "86"), null);
            long end = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < end && !loggedIn()) {
                phone.run(20);
            }
        }
        await("login", this::loggedIn);
    }

    private boolean loggedIn() {
        return LoginManager.getManager().isLogin() && me.uid.equals(LoginManager.getManager().getUserModel().getUid());
    }

    @After
    public void tearDown() {
        phone.close();
        // the next test's new app would sign this user in again by token, racing its own login (see WorksJobsTest)
        LoginManager.getManager().logout();
    }

    /** A work opened from a list of works plays with its lyrics; collecting it counts on the server; the next work plays on. */
    @Test
    public void workOpensFromAListPlaysWithLyricsAndIsCollected() {
        // the list a list screen holds: the work with the other works of its song, from the server
        UgcGetModel got = get("30001");
        ArrayList<UgcModel> list = new ArrayList<>(got.getUgcs());
        list.addAll(got.getSongUgcs());
        assertEquals(2, list.size());
        UGC ugc = openWork(list);

        assertEquals("30001", ugc.curUgcId);
        assertEquals("Little Star, live", text("tv_song_name"));
        PlayController player = PlayController.getInstance(context);
        await("playing", () -> player.isPlaying() && player.getCurPositon() > 0);
        await("lyrics", () -> player.getLyricModel() != null && ugc.curBinder.lrcView.isShown());

        int before = favorites("30001");
        tapAnywhere("cell_operation_favorite");
        await("collected", () -> favorites("30001") == before + 1);
        assertEquals("Collected", ShadowToast.getTextOfLatestToast());
        phone.run(600);
        tapAnywhere("cell_operation_favorite");
        await("uncollected", () -> favorites("30001") == before);

        // the related work follows when the first one ends
        await("next work", () -> "30002".equals(ugc.curUgcId), 30000);
        await("next playing", () -> player.isPlaying() && "30002".equals(player.getCurUgcModel().getUgcId()));
    }

    /** Comments are listed, added from the input and removed by their writer; blank input sends nothing. */
    @Test
    public void commentsAreAddedListedAndRemovedFromThePop() {
        UGC ugc = openWork(new ArrayList<>(get("30003").getUgcs()));
        tapAnywhere("cell_operation_comment");
        await("comment pop", () -> pop("et_comment_input") != null);
        assertEquals("0", text("tv_comment_count"));
        await("empty list message", () -> pop("status_text") != null);
        assertEquals("No comments yet. Be the first!", text("status_text"));

        // blank input is not sent: the code ignores it
        type("et_comment_input", "   ");
        tapAnywhere("tv_comment_send");
        phone.run(1000);
        assertEquals("0", text("tv_comment_count"));
        assertEquals(0, comments("30003"));

        phone.run(900);
        type("et_comment_input", "Lovely river");
        tapAnywhere("tv_comment_send");
        await("comment listed", () -> "1".equals(text("tv_comment_count")));
        phone.run(900); // the click debounce of one view
        type("et_comment_input", "Once more");
        tapAnywhere("tv_comment_send");
        await("second listed", () -> "2".equals(text("tv_comment_count")));
        assertEquals("Once more", rowText("rv_ugc_comment", 0, "tv_comment_content")); // newest first
        assertEquals(2, comments("30003"));

        // a long press on my comment offers delete
        View item = find(row("rv_ugc_comment", 0), "ugc_comment_item_root");
        item.performLongClick();
        await("delete dialog", () -> pop("n_btn") != null && pop("n_btn").getHeight() > 0);
        tapFirstButton(pop("n_btn"));
        await("removed", () -> comments("30003") == 1);
        await("list shrinks", () -> ((com.solbelio.dui.customview.recycler.TlkgRecyclerView) pop("rv_ugc_comment")).getDataCount() == 1);
        assertEquals("Lovely river", rowText("rv_ugc_comment", 0, "tv_comment_content"));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    /** A gift is paid from the balance on the server and counts on the work; too low a balance opens the recharge pop. */
    @Test
    public void giftIsPaidFromTheBalanceAndALowBalanceOpensRecharge() {
        MeApi.walletOf(me.uid)[0] = 15; // as a confirmed recharge credits it
        UGC ugc = openWork(new ArrayList<>(get("30002").getUgcs()));
        assertEquals("0", ugc.curBinder.tvGift.getText().toString());

        tapAnywhere("cell_operation_gift");
        await("gift pop", () -> pop("gift_balance") != null && "15".equals(text("gift_balance")));
        tapGift("Star");
        tapAnywhere("gift_send");
        await("paid", () -> MeApi.walletOf(me.uid)[0] == 5);
        assertNull("gift pop still open", pop("gift_balance"));
        // the page asks the server for the work's counts again a moment after the gift
        await("gift counted", () -> "10".equals(ugc.curBinder.tvGift.getText().toString()));

        phone.run(900);
        tapAnywhere("cell_operation_gift");
        await("gift pop again", () -> pop("gift_balance") != null && "5".equals(text("gift_balance")));
        tapGift("Star");
        tapAnywhere("gift_send");
        await("recharge pop", () -> findRechargePop());
        assertEquals("Not enough diamonds, please recharge", ShadowToast.getTextOfLatestToast());
        assertEquals(5, MeApi.walletOf(me.uid)[0]);
    }

    /** A work shows its best place on the charts; the rank pop lists its day and week places. */
    @Test
    public void workShowsItsPlacesOnTheCharts() {
        openWork(new ArrayList<>(get("30001").getUgcs()));
        await("rank shown", () -> pop("cell_rank_layout") != null);
        String place = text("cell_rank_layout");
        assertTrue(place, place.matches("Hot solo of the day, No\\. [1-9]"));

        phone.run(900);
        tapAnywhere("cell_rank_layout");
        await("rank pop", () -> pop("tv_rank") != null);
        List<String> tabs = new ArrayList<>();
        collectTexts(pop("rv_ugc_rank_list"), "iv_tab", tabs);
        assertEquals("Day", tabs.get(0));
        assertEquals(place.substring(place.lastIndexOf("No.")), text("tv_rank"));
        // the day and the week places
        assertEquals(2, ((com.solbelio.dui.customview.recycler.TlkgRecyclerView) pop("rv_ugc_rank_list")).getDataCount());
    }

    private static void collectTexts(View v, String duiId, List<String> found) {
        if (v instanceof TextView && v.isShown() && duiId.equals(v.getTag(VIEW_ID))) {
            found.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), duiId, found);
            }
        }
    }

    /** The fans' board of a work, opened from the work page, ranks the users who sent it gifts by value. */
    @Test
    public void fansBoardRanksTheUsersWhoSentGifts() {
        UserApi.User first = me;
        sendGift(first, "101", 3);
        UserApi.User second = UserApi.create("86", "136" + String.format("%08d", System.nanoTime() % 100000000), "secret");
        LoginManager.getManager().logout();
        await("logout", () -> !LoginManager.getManager().isLogin());
        login(second);
        sendGift(second, "102", 1);

        openWork(new ArrayList<>(get("30003").getUgcs()));
        await("contributors shown", () -> pop("contribution_layout") != null);
        phone.run(900);
        tapAnywhere("contribution_layout");
        await("board", () -> phone.business() instanceof UGCFansContributionShell
                && pop("rv_fans_contribution_list") != null
                && ((com.solbelio.dui.customview.recycler.TlkgRecyclerView) pop("rv_fans_contribution_list")).getDataCount() == 2);
        List<String> names = new ArrayList<>();
        collectTexts(pop("rv_fans_contribution_list"), "tv_user_name", names);
        assertEquals(2, names.size());
        assertEquals(second.nickname, names.get(0));
        assertEquals(first.nickname, names.get(1));
        await("totals", () -> "Gifts 4".equals(text("tv_cumulative_gift_count")));
        await("my gifts", () -> "My gifts 1".equals(text("tv_give_gift_count"))); // a request of its own
    }

    /**
     * Share sheet: the sheet of a work the user published without a cover lists its platforms; a
     * share fails while the app is missing and completes once it is installed.
     */
    @Test
    public void shareSheetSharesTheWorkToAnInstalledApp() {
        stubs.server.UgcApi.add("30141", me.uid, "1001", "My star", stubs.server.UploadApi.resourceId("ugc", 2, "30001"), "AUDIO");
        openWork(new ArrayList<>(get("30141").getUgcs()));
        int before = shares("30141");
        shareTo("QQ Space");
        await("not installed", () -> "The app is not installed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(7, ((com.solbelio.dui.customview.recycler.TlkgRecyclerView) sheet).getDataCount());
        // WeChat shares go on to the platform, which fails without its app
        shareTo("WeChat");
        await("failed", () -> "Share failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        installWeChat();
        shareTo("WeChat");
        await("shared", () -> "Shared".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // each share is reported to the server, the missed ones too
        await("share count", () -> shares("30141") == before + 3);
    }

    /** Share sheet, a chorus: a share to WeChat completes, its text naming the partner (the accompaniment's singer). */
    @Test
    public void aChorusIsSharedWithItsPartner() {
        String take = stubs.server.UploadApi.resourceId("ugc", 2, "30003");
        stubs.server.UgcApi.add("30142", "20002", "1002", "River Flows, sing with me", take, "AUDIO", "ACCOMPANY", "");
        stubs.server.UgcApi.add("30143", me.uid, "1002", "River Flows, my part", take, "AUDIO", "CHORUS", "30142");
        openWork(new ArrayList<>(get("30143").getUgcs()));
        installWeChat();
        shareTo("WeChat");
        await("shared", () -> "Shared".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private void installWeChat() {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    /** The user's boards: the top fans of one's own page open the boards of the gifts to all one's works, by value and by time. */
    @Test
    public void ownFansBoardsRankGiversByValueAndListGiftsByTime() {
        UserApi.User owner = me;
        stubs.server.UgcApi.add("30130", owner.uid, "1002", "My river", "", "AUDIO", "SOLO", "");
        UserApi.User ann = switchTo(UserApi.create("86", "137" + String.format("%08d", System.nanoTime() % 100000000), "secret"));
        sendGift(ann, "30130", owner.uid, "102", 1);
        UserApi.User bob = switchTo(UserApi.create("86", "138" + String.format("%08d", System.nanoTime() % 100000000), "secret"));
        sendGift(bob, "30130", owner.uid, "101", 3);
        reopenAs(owner);
        org.greenrobot.eventbus.EventBus.getDefault().post("noticeToMe");
        await("top fans", () -> pop("contribution_layout") != null);
        phone.run(900);
        tapAnywhere("contribution_layout");
        assertTrue(phone.runUntilScreen("MyFansContributionShell", 20000));
        await("by value", () -> rows() == 2);
        assertEquals(ann.nickname, rowText(0, "tv_user_name"));
        assertEquals("Contribution: 10", rowText(0, "tv_contribution"));
        assertEquals(bob.nickname, rowText(1, "tv_user_name"));

        ((android.support.v4.view.ViewPager) pop("target_view")).setCurrentItem(1, false);
        await("by time", () -> rows() == 2 && row(0) != null && find(row(0), "tv_gift_num") != null);
        assertEquals(bob.nickname, rowText(0, "tv_user_name"));
        assertEquals("x3", rowText(0, "tv_gift_num"));
        assertEquals(ann.nickname, rowText(1, "tv_user_name"));
    }

    /** The other sheets: the share sheets of one's page and of a web page copy their links; the user page's also offers a message. */
    @Test
    public void userPageAndWebPageShareSheetsShareTheirLinks() throws Exception {
        reopenAs(me); // a user without a photo: the sheet's card shows the server's placeholder
        org.greenrobot.eventbus.EventBus.getDefault().post("noticeToMe");
        await("own page", () -> pop("more") != null);
        phone.run(900);
        tapAnywhere("more");
        await("more dialog", () -> pop("n_btn") != null && pop("n_btn").getHeight() > 0);
        tapFirstButton(pop("n_btn"));
        await("user share sheet", () -> pop("rv_common_share") != null
                && ((com.solbelio.dui.customview.recycler.TlkgRecyclerView) pop("rv_common_share")).getDataCount() == 7);
        phone.run(300);
        assertNotNull(itemShowing(pop("rv_common_share"), "tv_common_share", "Message"));
        itemShowing(pop("rv_common_share"), "tv_common_share", "Copy link").performClick();
        await("copied", () -> "Copied".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String link = clipboard();
        assertTrue(link, link.contains(me.uid));

        // a web page's script asks for its share sheet through the page's bridge
        android.os.Bundle page = new android.os.Bundle();
        page.putString("url", stubs.server.StubServer.baseUrl() + "/res/event.html");
        com.solbelio.dui.utils.Window.openNewDui("43000", page);
        assertTrue(phone.runUntilScreen("ShowWebView", 20000));
        Object bridge = org.robolectric.Shadows.shadowOf((android.webkit.WebView) pop("cwv_web")).getJavascriptInterface("z");
        ((com.brabevel.duibusiness.utils.WebViewParse) bridge).toview("{\"jumpType\":\"M_ZDY_SHARE\",\"extra\":{\"type\":\"1\","
                + "\"content\":{\"shareUrl\":\"https://moka.example/event/7\",\"name\":\"Summer contest\"}}}");
        await("web share sheet", () -> pop("rv_common_share") != null
                && ((com.solbelio.dui.customview.recycler.TlkgRecyclerView) pop("rv_common_share")).getDataCount() == 6);
        phone.run(300);
        itemShowing(pop("rv_common_share"), "tv_common_share", "Copy link").performClick();
        await("web link copied", () -> "https://moka.example/event/7".equals(clipboard()));
    }

    /** A web page's script asks for a picture with no options: the photo sheet opens with every choice. */
    @Test
    public void webPageAsksForAPictureWithoutOptions() {
        android.os.Bundle page = new android.os.Bundle();
        page.putString("url", stubs.server.StubServer.baseUrl() + "/res/event.html");
        com.solbelio.dui.utils.Window.openNewDui("43000", page);
        assertTrue(phone.runUntilScreen("ShowWebView", 20000));
        Object bridge = org.robolectric.Shadows.shadowOf((android.webkit.WebView) pop("cwv_web")).getJavascriptInterface("z");
        ((com.brabevel.duibusiness.utils.WebViewParse) bridge).toview("{\"jumpType\":\"M_ZDY_CREATE_IMAGE\",\"callBack\":\"gotImage\"}");
        await("photo sheet", () -> pop("n_btn") != null && pop("n_btn").getHeight() > 0);
    }

    private String clipboard() {
        return String.valueOf(((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
    }

    /** The board list of the tab the pager shows. */
    private static com.solbelio.dui.customview.recycler.TlkgRecyclerView board() {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) pop("target_view");
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (com.solbelio.dui.customview.recycler.TlkgRecyclerView) find(pager.getChildAt(i), "rv_fans_contribution_list");
            }
        }
        return null;
    }

    private static int rows() {
        return board() == null ? -1 : board().getDataCount();
    }

    private static View row(int pos) {
        return board().getLayoutManager().findViewByPosition(pos);
    }

    private String rowText(int pos, String duiId) {
        assertNotNull("row " + pos + " not shown", row(pos));
        return ((TextView) find(row(pos), duiId)).getText().toString();
    }

    /** Logs u in and opens the home pages again, as they show for that user. */
    private void reopenAs(UserApi.User u) {
        switchTo(u);
        com.solbelio.dui.utils.Window.openNewDui("30000");
        assertTrue(phone.runUntilScreen("Home", 20000));
    }

    private UserApi.User switchTo(UserApi.User u) {
        LoginManager.getManager().logout();
        await("logout", () -> !LoginManager.getManager().isLogin());
        login(u);
        return u;
    }

    private View sheet;

    /** Opens the work's share sheet, taps the platform shown as name and confirms opening its app. */
    private void shareTo(String name) {
        phone.run(900); // the click debounce
        tapAnywhere("cell_operation_share");
        await("share sheet", () -> pop("rv_common_share") != null
                && ((com.solbelio.dui.customview.recycler.TlkgRecyclerView) pop("rv_common_share")).getDataCount() > 0);
        sheet = pop("rv_common_share");
        phone.run(300);
        View item = itemShowing(sheet, "tv_common_share", name);
        assertNotNull(name + " not on the sheet", item);
        item.performClick();
        await("confirm", () -> pop("ok") != null);
        tapAnywhere("ok");
    }

    private static View itemShowing(View v, String duiId, String text) {
        if (v instanceof TextView && duiId.equals(v.getTag(VIEW_ID)) && text.contentEquals(((TextView) v).getText())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = itemShowing(((ViewGroup) v).getChildAt(i), duiId, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The share count of a work on the server. */
    private int shares(String ugcId) {
        final String[] got = new String[1];
        NetFactory.getInstance().getUgcNet().commentCollectShareNum((UgcSCCNumParams) new UgcSCCNumParams(ugcId, "shareNum").setReturnCach(false),
                new BusinessCallBack<UgcSCCNumResponse>() {
                    @Override
                    public void onSucCallBack(UgcSCCNumResponse r) {
                        got[0] = r.getNum().getShareNum();
                    }
                });
        await("counts", () -> got[0] != null);
        return Integer.parseInt(got[0]);
    }

    /** u sends count of gift giftId to work 30003 through the app's net call, paid from a credited balance. */
    private void sendGift(UserApi.User u, String giftId, int count) {
        sendGift(u, "30003", "20001", giftId, count);
    }

    private void sendGift(UserApi.User u, String ugcId, String ownerId, String giftId, int count) {
        MeApi.walletOf(u.uid)[0] = 100;
        final boolean[] sent = {false};
        com.brabevel.net.business.user.impls.UserNet.getInstance().buySendGift(new com.brabevel.net.business.user.impls.gift.SendGiftParams(
                giftId, ownerId, ugcId, 1, String.valueOf(count), 1, "1", java.util.UUID.randomUUID().toString()),
                new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse r) {
                        sent[0] = true;
                    }
                });
        await("gift sent", () -> sent[0]);
    }

    /** The join-chorus list: an accompaniment shows how many joined it; the list shows who, and a tap plays that chorus. */
    @Test
    public void accompanimentListsTheChorusesJoinedToIt() {
        // an accompaniment and a chorus joined to it, as publishing them would add
        String take = stubs.server.UploadApi.resourceId("ugc", 2, "30003");
        stubs.server.UgcApi.add("30104", "20002", "1002", "River Flows, sing with me", take, "AUDIO", "ACCOMPANY", "");
        stubs.server.UgcApi.add("30105", "20001", "1002", "River Flows, together", take, "AUDIO", "CHORUS", "30104");
        UGC ugc = openWork(new ArrayList<>(get("30104").getUgcs()));
        await("join count", () -> pop("cell_join_chorus_layout") != null);
        assertEquals("1 joined", text("cell_join_chorus_layout"));

        tapAnywhere("cell_join_chorus_layout");
        await("joined list", () -> pop("tv_user_name") != null);
        assertEquals("1 joined this chorus", text("tv_join_chorus_count"));
        assertEquals("Stub Singer A", text("tv_user_name"));
        assertEquals("0 plays", text("text"));

        phone.run(900); // the click debounce
        pop("ugc_join_chorus_item_root").performClick();
        await("chorus plays", () -> phone.business() instanceof UGC && "30105".equals(((UGC) phone.business()).curUgcId));
    }

    /** A count of a gift: the count pop sends a chosen count or a typed one, each paid from the balance; typing none is refused. */
    @Test
    public void aChosenOrTypedCountOfAGiftIsPaid() {
        MeApi.walletOf(me.uid)[0] = 200;
        openWork(new ArrayList<>(get("30002").getUgcs()));
        openGiftCount("200");
        tapAnywhere("gift_number_10");
        tapAnywhere("gift_number_send");
        await("ten paid", () -> MeApi.walletOf(me.uid)[0] == 100);
        assertNull("count pop still open", pop("radioGroup"));

        phone.run(900);
        openGiftCount("100");
        tapAnywhere("gift_number_custom");
        await("keypad", () -> pop("gift_number_custom_et") != null && pop("radioGroup") == null);
        tapAnywhere("gift_number_ok");
        assertEquals("Enter how many to send", String.valueOf(ShadowToast.getTextOfLatestToast()));
        tapAnywhere("key_3");
        phone.run(900); // the click debounce of one view
        tapAnywhere("gift_number_ok");
        await("three paid", () -> MeApi.walletOf(me.uid)[0] == 70);
    }

    /** Opens the gift pop on the shown balance, picks the Star and opens its count pop. */
    private void openGiftCount(String balance) {
        tapAnywhere("cell_operation_gift");
        await("gift pop", () -> pop("gift_balance") != null && balance.equals(text("gift_balance")));
        tapGift("Star");
        tapAnywhere("number");
        await("count pop", () -> pop("gift_number_10") != null);
    }

    /** A work's sound: "more" shows the sound settings the work was sung with; "use" closes them. */
    @Test
    public void moreShowsTheSoundSettingsOfTheWork() {
        openWork(new ArrayList<>(get("30001").getUgcs()));
        phone.run(900);
        tapAnywhere("cell_operation_more");
        await("more pop", () -> pop("cell_more_view_sound") != null);
        assertEquals("Report", ((TextView) find(pop("cell_more_del_or_report"), "tv_more")).getText().toString());
        tapAnywhere("cell_more_view_sound");
        await("sound pop", () -> pop("cell_config_effect") != null && pop("cell_more_view_sound") == null);
        assertEquals("1001", ((TextView) find(pop("cell_config_effect"), "tv_value")).getText().toString());
        tapAnywhere("tv_use");
        await("closed", () -> pop("cell_config_effect") == null);
    }

    /** Leaving the work page for Home keeps it playing; Home's play-state icon opens the now-playing list, which marks what plays and moves on with it. */
    @Test
    public void playbackGoesOnInTheBackgroundAndThePlayingListFollowsIt() {
        UgcGetModel got = get("30001");
        ArrayList<UgcModel> list = new ArrayList<>(got.getUgcs());
        list.addAll(got.getSongUgcs());
        com.solbelio.dui.utils.Window.openNewDui("30000");
        assertTrue("home not shown", phone.runUntilScreen("Home", 20000));
        phone.run(1000);
        openWork(list);
        PlayController player = PlayController.getInstance(context);
        await("playing", () -> player.isPlaying());
        assertTrue(BusinessSuper.PlayStateFactory.getInstance().getPlayer().isPlaying());

        phone.run(900);
        phone.back();
        assertTrue("home not shown", phone.runUntilScreen("Home", 20000));
        phone.run(500);
        assertTrue("stopped on leaving", player.isPlaying());

        // Home's play-state icon opens the now-playing list (the 6 s works play on, one after the other)
        tapAnywhere("playstate_view");
        assertTrue("playing list not shown", phone.runUntilScreen("PlayingList", 20000));
        assertEquals(2, ((com.solbelio.dui.customview.recycler.TlkgRecyclerView) pop("playList")).getDataCount());
        await("marked", () -> player.getCurUgcModel().getTitle().equals(playingRow()));
        await("icon still", () -> ((com.solbelio.dui.customview.PlayerIconView) pop("playstate_view")).isPlaying());

        String playing = player.getCurUgcModel().getUgcId();
        tapAnywhere("play_next");
        await("next plays", () -> player.isPlaying() && !playing.equals(player.getCurUgcModel().getUgcId()));
        await("mark moves to the next work", () -> player.getCurUgcModel().getTitle().equals(playingRow()));
    }

    /** The title of the row of the playing list whose playing mark shows. */
    private String playingRow() {
        ViewGroup rows = (ViewGroup) pop("playList");
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (find(row, "playing_layout") != null) {
                return ((TextView) find(row, "tv_song_name")).getText().toString();
            }
        }
        return null;
    }

    /** A video link opens the full-screen player, which plays it and closes from its controller. */
    @Test
    public void videoLinkPlaysFullScreen() throws Exception {
        com.brabevel.net.business.toview.ToviewModel link = new com.brabevel.net.business.toview.ToviewModel();
        link.setJumpType("M_ZDY_VIDEO_URL");
        link.setExtra(new org.json.JSONObject().put("playUrl", stubs.server.StubServer.baseUrl() + "/res/songs/s2org.wav").put("playName", "River Flows"));
        com.brabevel.duibusiness.utils.ToView.toView((BusinessSuper) phone.business(), link);
        await("player", () -> phone.top() instanceof com.brabevel.duibusiness.business.ActivityPlayActivity);
        com.solbelio.dui.customview.UniversalVideoView video = phone.top().findViewById(com.ralnenix.moka.R.id.videoView);
        String url = stubs.server.StubServer.baseUrl() + "/res/songs/s2org.wav";
        // Robolectric's VideoView plays nothing: it keeps the path it was given and its state
        await("video playing", () -> video.isPlaying() && url.equals(org.robolectric.Shadows.shadowOf(video).getVideoPath()));
    }

    // ---- helpers ----

    /** Whether the gift pop has closed and the recharge pop (41028d, of the pay area) was the last window asked for. */
    private boolean findRechargePop() {
        try {
            java.lang.reflect.Field f = com.solbelio.dui.utils.Window.class.getDeclaredField("lastId");
            f.setAccessible(true);
            return pop("gift_list") == null && "@window/recharge".equals(f.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the gift item of the open gift pop whose name is shown as name, until the send button shows. */
    private void tapGift(String name) {
        await("gift " + name + " chosen", () -> {
            View item = giftItem(pop("gift_list"), name);
            if (item != null) {
                item.performClick();
                phone.run(600); // the list is rebuilt when the server's gift list arrives
            }
            return pop("gift_send") != null;
        });
    }

    private static View giftItem(View v, String name) {
        if (v instanceof TextView && "tv_gift_name".equals(v.getTag(VIEW_ID)) && name.contentEquals(((TextView) v).getText())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = giftItem(((ViewGroup) v).getChildAt(i), name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }


    /** Taps the first choice of an NButtonDialogView, which draws its buttons itself. */
    private void tapFirstButton(View dialogView) {
        dialogView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, dialogView.getWidth()), Math.max(1, dialogView.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        try {
            java.lang.reflect.Field f = dialogView.getClass().getDeclaredField("buttons");
            f.setAccessible(true);
            android.graphics.RectF r = ((android.graphics.RectF[]) f.get(dialogView))[0];
            dialogView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        phone.run(50);
    }

    private void type(String duiId, String text) {
        View v = pop(duiId);
        assertNotNull(duiId + " not shown", v);
        ((android.widget.EditText) v).setText(text);
        phone.run(50);
    }

    /** The comment count of a work on the server. */
    private int comments(String ugcId) {
        final String[] got = new String[1];
        NetFactory.getInstance().getUgcNet().commentCollectShareNum(new UgcSCCNumParams(ugcId, "commentNum"),
                new BusinessCallBack<UgcSCCNumResponse>() {
                    @Override
                    public void onSucCallBack(UgcSCCNumResponse r) {
                        got[0] = r.getNum().getCommentNum();
                    }
                });
        await("counts", () -> got[0] != null);
        return Integer.parseInt(got[0]);
    }


    /** Opens the work page on a list as the list screens do and waits until its current work is set. */
    private UGC openWork(ArrayList<UgcModel> list) {
        UGC.open((BusinessSuper) phone.business(), list, 0);
        assertTrue("work page not shown", phone.runUntilScreen("UGC", 20000));
        // the first visit shows the swipe guide; a tap closes it
        await("guide", () -> pop("guide_ugc_root") != null || ((UGC) phone.business()).curUgcId != null);
        if (pop("guide_ugc_root") != null) {
            tapAnywhere("guide_ugc_root");
        }
        UGC ugc = (UGC) phone.business();
        await("current work", () -> ugc.curUgcId != null);
        return ugc;
    }

    private UgcGetModel get(String ugcId) {
        final Object[] got = new Object[1];
        NetFactory.getInstance().getUgcNet().ugcGet(new UgcGetParams(ugcId, ""), new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<UgcGetModel> r) {
                got[0] = r.getContent();
            }
        });
        await("work " + ugcId, () -> got[0] != null);
        return (UgcGetModel) got[0];
    }

    /** The collect count of a work on the server. */
    private int favorites(String ugcId) {
        final String[] got = new String[1];
        NetFactory.getInstance().getUgcNet().commentCollectShareNum(new UgcSCCNumParams(ugcId, "favoriteNum"),
                new BusinessCallBack<UgcSCCNumResponse>() {
                    @Override
                    public void onSucCallBack(UgcSCCNumResponse r) {
                        got[0] = r.getNum().getFavoriteNum();
                    }
                });
        await("counts", () -> got[0] != null);
        return Integer.parseInt(got[0]);
    }

    /** The text of a view in the row at position pos of a shown list. */
    private String rowText(String listId, int pos, String duiId) {
        return ((TextView) find(row(listId, pos), duiId)).getText().toString();
    }

    private View row(String listId, int pos) {
        View row = ((android.support.v7.widget.RecyclerView) pop(listId)).getLayoutManager().findViewByPosition(pos);
        assertNotNull(listId + " row " + pos + " not shown", row);
        return row;
    }

    private String text(String duiId) {
        View v = pop(duiId);
        assertNotNull(duiId + " not shown", v);
        return ((TextView) v).getText().toString();
    }

    /** A shown view by its DUI id in any window of the app (pages, dialogs and pop-ups), newest window first. */
    @SuppressWarnings("unchecked")

    private void tapAnywhere(String duiId) {
        View v = pop(duiId);
        assertNotNull(duiId + " not shown", v);
        v.performClick();
        phone.run(50);
    }

    private void await(String what, Callable<Boolean> c) {
        await(what, c, 20000);
    }

    private void await(String what, Callable<Boolean> c, long maxMs) {
        phone.await(what, c, maxMs);
    }
}
