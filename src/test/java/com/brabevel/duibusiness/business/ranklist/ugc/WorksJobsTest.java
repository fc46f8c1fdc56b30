/*
 * Drives the work-related net calls and DAO helpers straight against the stub server, with no
 * screens shown. Each test's setUp starts the server, initialises NetFactory, opens a fresh
 * database and waits for the config answer before anything else is sent. Tests log in fresh users
 * through login(), which keeps every user and token distinct within the JVM. Every request goes
 * through call(), which turns the callback into a {content, failure code} pair. await() pumps the
 * Robolectric main looper while polling, so callbacks posted there can run.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.brabevel.karaoke.db.impl.DatabaseManagerImpl;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.data.CommentPraiseDaoUtil;
import com.brabevel.net.business.data.UgcCollectDaoUtil;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.AddUgcCommentParams;
import com.brabevel.net.business.ugc.impls.RemoveUgcCommentParams;
import com.brabevel.net.business.ugc.impls.UgcCommentListModel;
import com.brabevel.net.business.ugc.impls.UgcCommentListParams;
import com.brabevel.net.business.ugc.impls.UgcFavoriteParams;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcGetParams;
import com.brabevel.net.business.ugc.impls.UgcIsFavoriteParams;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.ugc.impls.UgcRecordListModel;
import com.brabevel.net.business.ugc.impls.UgcRecordListParams;
import com.brabevel.net.business.ugc.impls.UgcSCCNumParams;
import com.brabevel.net.business.ugc.impls.UgcSCCNumResponse;
import com.brabevel.net.business.ugc.impls.UgcUnFavoriteParams;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.contribution.ContributionDetailModel;
import com.brabevel.net.business.user.impls.contribution.ContributionNumModel;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.contribution.ContributionResponse;
import com.brabevel.net.business.user.impls.gift.SendGiftParams;
import com.brabevel.net.business.user.impls.info.AccountModel;
import com.ralnenix.moka.R;
import com.solbelio.dui.utils.UserInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.MeApi;
import stubs.server.StubServer;
import stubs.server.UserApi;

/**
 * Jobs of the work page below its screens (UGC and its pops join the build with the rest of the
 * business layer): a work with the related works of its song and its collect count, its comments,
 * gifts paid from the balance and the fans' boards built from them, through the net calls and DAO helpers the UGC classes use.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest {
    /**
     * Static, so it keeps counting across all tests in this JVM; it starts from nanoTime mod
     * 1,000,000 so separate runs differ. Formatted with %08d, a value of 123456 gives the phone
     * number 13900123456.
     */
    private static int nextPhone = (int) (System.nanoTime() % 1000000);
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The order matters: the server must be up before NetFactory and the host setting point
        // requests at it.
        StubServer.start();
        NetFactory.getInstance().init(context, context.getResources().getInteger(R.integer.vv),
                context.getString(R.string.updatechannel), "102", context.getFilesDir().getAbsolutePath(), "android");
        ServerDomainNameConfig.setAllSettingHost(context.getString(R.string.host));
        // A directory named from the pid and nanoTime is new for every test, so the database
        // opened on it starts empty and nothing stored by an earlier test leaks in.
        File dir = new File(System.getProperty("java.io.tmpdir"), "works-test-" + ProcessHandle.current().pid() + "-" + System.nanoTime());
        dir.mkdirs();
        DatabaseManagerImpl.getInstance().open(dir.getAbsolutePath() + File.separator, "karaoke.db");
        final boolean[] routed = new boolean[1];
        // setReturnCach(false) forces a real request. Only success is handled, so a failing config
        // call leaves routed false and await fails after 15 s.
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false),
                new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse response) {
                        routed[0] = true;
                    }
                });
        await("routing", () -> routed[0]);
    }

    /**
     * The login lives on in this JVM's LoginManager while each test starts a new app, whose start
     * would sign the stored user in again by token; its late answer would replace the next test's
     * login (user and token). Logged out, the next start finds no stored login.
     */
    @After
    public void tearDown() {
        LoginManager.getManager().logout();
    }

    /** A work comes with the other works of its song; collecting it changes its count on the server. */
    @Test
    public void workOpensWithRelatedWorksAndCollectCount() {
        UserApi.User me = login();
        // Success puts the response in got[0]; its content holds the work in getUgcs() and the
        // song's other works in getSongUgcs().
        Object[] got = call(cb -> UgcNet.getInstance().ugcGet(new UgcGetParams("30001", "20001"), cb));
        UgcGetModel work = ((BaseHttpResponse<UgcGetModel>) got[0]).getContent();
        assertEquals("Little Star", work.getUgcs().get(0).getSongName());
        // The related list holds only 30002, so the opened work 30001 is not listed among its own
        // song's works.
        assertEquals(1, work.getSongUgcs().size());
        assertEquals("30002", work.getSongUgcs().get(0).getUgcId());
        // an unknown work fails
        assertTrue(call(cb -> UgcNet.getInstance().ugcGet(new UgcGetParams("39999", "20001"), cb))[1] != null);

        // Other tests in this JVM may have collected 30003 already, so the count is checked
        // relative to this starting value rather than as an absolute number.
        int before = favoriteNum("30003");
        call(cb -> UgcCollectDaoUtil.getInstance(context).addCollect(new UgcFavoriteParams("30003", me.uid, "20001", token()), cb));
        assertEquals(before + 1, favoriteNum("30003"));
        Object[] is = call(cb -> UgcCollectDaoUtil.getInstance(context).isCollect(new UgcIsFavoriteParams("30003", me.uid, token()), cb));
        assertTrue(((BaseHttpResponse<Boolean>) is[0]).getContent());
        call(cb -> UgcCollectDaoUtil.getInstance(context).cancelCollect(new UgcUnFavoriteParams("30003", me.uid, token()), cb));
        assertEquals(before, favoriteNum("30003"));
    }

    /** Comments are added, listed newest first and removed by their writer only; an empty one fails. */
    @Test
    public void commentsAreAddedListedAndRemovedByTheirWriter() {
        UserApi.User ann = login();
        String first = addComment(ann, "first");
        String second = addComment(ann, "second");
        // Empty comment text: a non-null got[1] means the server answered with a failure code.
        assertTrue(call(cb -> UgcNet.getInstance().getAddUgcComment(new AddUgcCommentParams("30002", ann.uid, "20002", "", "", token()), cb))[1] != null);
        UgcCommentListModel list = comments("30002");
        int n = list.getComments().size();
        // by the ids the server gave the two comments: a late copy of a timed-out request may come on top
        List<String> ids = new ArrayList<>();
        list.getComments().forEach(c -> ids.add(c.getCommentId()));
        // Checks presence and relative order instead of positions 0 and 1, so an extra comment at
        // the top cannot break it; second before first shows newest first.
        assertTrue(ids + " " + second + " " + first, ids.contains(first) && ids.indexOf(second) >= 0 && ids.indexOf(second) < ids.indexOf(first));
        String id = second;

        // A fresh, different user must be refused when removing the comment.
        login();
        assertTrue(call(cb -> UgcNet.getInstance().getRemoveUgcComment(new RemoveUgcCommentParams(id, "30002", token(), ""), cb))[1] != null);
        login(ann);
        // Back as the writer, got[1] stays null, so the removal succeeded.
        assertTrue(call(cb -> UgcNet.getInstance().getRemoveUgcComment(new RemoveUgcCommentParams(id, "30002", token(), ""), cb))[1] == null);
        // Compared with n taken before the attempts, so the refused removal by the other user must
        // not have removed anything.
        assertEquals(n - 1, comments("30002").getComments().size());
    }

    /** A gift is paid from the balance on the server; too small a balance fails with the recharge code. */
    @Test
    public void giftIsPaidFromTheBalance() {
        UserApi.User me = login();
        Object[] low = call(cb -> UserNet.getInstance().buySendGift(gift("102", 2), cb));
        // A new user's balance is not enough for two of gift 102, so the send fails.
        assertTrue(((String) low[1]).endsWith("Ae"));

        MeApi.walletOf(me.uid)[0] = 25; // as a confirmed recharge credits it
        assertTrue(call(cb -> UserNet.getInstance().buySendGift(gift("102", 2), cb))[1] == null);
        Object[] account = call(cb -> UserNet.getInstance().getAccountInfo(new ContributionParams(), cb));
        // 25 - 5 = 20 paid for two of gift 102, which is 10 each; the remaining 5 then cannot pay
        // for one more.
        assertEquals(5, ((BaseHttpResponse<AccountModel>) account[0]).getContent().getDiamond());
        assertTrue(((String) call(cb -> UserNet.getInstance().buySendGift(gift("102", 1), cb))[1]).endsWith("Ae"));
    }

    /** The fans' boards of a work and of its owner rank the givers by what they gave. */
    @Test
    public void fansContributionBoardsRankGiversByValue() {
        UserApi.User ann = login();
        // 10 is exactly the cost of one gift 102, as giftIsPaidFromTheBalance shows.
        MeApi.walletOf(ann.uid)[0] = 10;
        call(cb -> UserNet.getInstance().buySendGift(gift("30003", "102", 1), cb));
        UserApi.User bob = login();
        MeApi.walletOf(bob.uid)[0] = 30;
        // The second user sends twice; the per-work count below sums both sends, 3 + 2 = 5.
        call(cb -> UserNet.getInstance().buySendGift(gift("30003", "101", 3), cb));
        call(cb -> UserNet.getInstance().buySendGift(gift("30003", "102", 2), cb));

        List<ContributionDetailModel> board = ((ContributionResponse) call(cb -> UgcNet.getInstance().getUGCContribution(
                new ContributionParams(0, 20, "30003"), cb))[0]).getContent().getContributions();
        // The second user's value 23 is above the first user's, so the second user is ranked
        // first.
        assertEquals(bob.uid, board.get(0).getUid());
        assertEquals(23f, board.get(0).getValue(), 0f);
        assertEquals(ann.uid, board.get(1).getUid());
        ContributionNumModel mine = ((BaseHttpResponse<ContributionNumModel>) call(cb -> UgcNet.getInstance()
                .getUserToUgcContributionNum(new ContributionParams(bob.uid, "30003", 0, 1), cb))[0]).getContent();
        assertEquals(5, mine.getGift_num());

        List<ContributionDetailModel> owners = ((ContributionResponse) call(cb -> UserNet.getInstance().getFansContribution(
                new ContributionParams("20001", 0, 100), cb))[0]).getContent().getContributions();
        // anyMatch rather than positions, because other tests also send gifts to the works of
        // owner 20001.
        assertTrue(owners.stream().anyMatch(c -> c.getUid().equals(ann.uid)) && owners.stream().anyMatch(c -> c.getUid().equals(bob.uid)));
    }

    /** A work's place on the hot solo charts follows the gifts it got; an accompaniment has none. */
    @Test
    public void giftsLiftAWorksPlaceOnTheCharts() {
        UserApi.User me = login();
        String before = place("30002");
        MeApi.walletOf(me.uid)[0] = 2000; // more than the other tests of this JVM give any work
        Object[] sent = call(cb -> UserNet.getInstance().buySendGift(gift("30002", "102", 200), cb));
        assertNull("gift not sent", sent[1]);
        // After 200 of gift 102 (200 × 10 = 2000, the whole balance) the work must be at place 1.
        assertEquals("was " + before, "1", place("30002"));
        assertTrue(Integer.parseInt(before) >= 1);

        stubs.server.UgcApi.add("30201", "20002", "1002", "accompaniment", "", "AUDIO", "ACCOMPANY", "");
        // An added accompaniment work has no entries on the top rank list.
        assertTrue(((BaseHttpResponse<UgcRecordListModel>) call(cb -> UgcNet.getInstance().getTopRankListByUgc(
                new UgcRecordListParams("20002", "30201", 0, 10), cb))[0]).getContent().getList().isEmpty());
    }

    /** The work's place on the day's hot solo chart. */
    private static String place(String ugcId) {
        // Caching is off so the answer reflects gifts sent moments earlier; the first entry must
        // be the DAY list with id 1, and its rank string is returned.
        UgcRecordListModel m = ((BaseHttpResponse<UgcRecordListModel>) call(cb -> UgcNet.getInstance().getTopRankListByUgc(
                (UgcRecordListParams) new UgcRecordListParams("", ugcId, 0, 10).setReturnCach(false), cb))[0]).getContent();
        assertEquals("DAY", m.getList().get(0).getTimeType());
        assertEquals(1, m.getList().get(0).getListId());
        return m.getList().get(0).getRank();
    }

    /** Adds u's comment to work 30002; gives the id the server gave it. */
    private static String addComment(UserApi.User u, String text) {
        Object[] got = call(cb -> UgcNet.getInstance().getAddUgcComment(new AddUgcCommentParams("30002", u.uid, "20002", text, "", token()), cb));
        assertNull("comment " + text + " not added", got[1]);
        // The success content is a map; its commentId is what getRemoveUgcComment later takes.
        return (String) ((Map<?, ?>) ((BaseHttpResponse<?>) got[0]).getContent()).get("commentId");
    }

    private static SendGiftParams gift(String giftId, int count) {
        return gift("30001", giftId, count);
    }

    private static SendGiftParams gift(String ugcId, String giftId, int count) {
        // A new random UUID for every send, so no two gifts share that value.
        return new SendGiftParams(giftId, "20001", ugcId, 1, String.valueOf(count), 1, "1", UUID.randomUUID().toString());
    }

    private int favoriteNum(String ugcId) {
        // Caching is off so the count read after a collect is the server's current one; the count
        // arrives as a string and is parsed.
        Object[] got = call(cb -> UgcNet.getInstance().commentCollectShareNum((UgcSCCNumParams) new UgcSCCNumParams(ugcId, "favoriteNum").setReturnCach(false), cb));
        return Integer.parseInt(((UgcSCCNumResponse) got[0]).getNum().getFavoriteNum());
    }

    private UgcCommentListModel comments(String ugcId) {
        // Lists up to 50 comments from offset 0 as the logged-in user, with caching off.
        Object[] got = call(cb -> CommentPraiseDaoUtil.getInstance(context).getCommentList(
                (UgcCommentListParams) new UgcCommentListParams(ugcId, LoginManager.getManager().getUserModel().getUid(), token(), 0, 50).setReturnCach(false), cb));
        return (UgcCommentListModel) got[0];
    }

    private static String token() {
        return UserInfoUtil.getToken();
    }

    private static UserApi.User login() {
        // Each call makes a new user with the next phone number, all with the password that
        // login(u) sends.
        UserApi.User u = UserApi.create("86", "139" + String.format("%08d", nextPhone++), "secret");
        login(u);
        return u;
    }

    private static void login(UserApi.User u) {
        // Logging out first and waiting for it means an earlier user's session cannot satisfy the
        // wait below.
        if (LoginManager.getManager().isLogin()) {
            LoginManager.getManager().logout();
            await("logout", () -> !LoginManager.getManager().isLogin());
        }
        // No callback is passed; success is seen only through LoginManager's state.
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
        // The uid check ties the wait to this user, since isLogin alone would also be true after a
        // late sign-in of someone else.
        await("login of " + u.uid, () -> LoginManager.getManager().isLogin()
                && u.uid.equals(LoginManager.getManager().getUserModel().getUid()));
    }

    /**
     * Lets each call site pass a lambda that sends any net request with the callback that call()
     * supplies.
     */
    interface Request {
        void send(BusinessCallBack cb);
    }

    /** Sends one request; gives {content on success, failure code}. */
    private static Object[] call(Request r) {
        // Only one of the two callbacks is expected, so exactly one slot is filled; the failure
        // message is dropped and only the code is kept. If neither fires, await fails after 15 s.
        final Object[] got = new Object[2];
        final boolean[] done = new boolean[1];
        r.send(new BusinessCallBack<Object>() {
            @Override
            public void onSucCallBack(Object response) {
                got[0] = response;
                done[0] = true;
            }

            @Override
            public void onFailCallBack(String code, String message) {
                got[1] = code;
                done[0] = true;
            }
        });
        await("reply", () -> done[0]);
        return got;
    }

    /**
     * Polls the condition every 20 ms for up to 15 s.
     */
    private static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // Idling the main looper between checks runs callbacks posted to the main thread,
                // which would otherwise never run while this test thread waits.
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition, or an interrupted sleep, is rethrown as an
            // AssertionError labelled with what was awaited.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
