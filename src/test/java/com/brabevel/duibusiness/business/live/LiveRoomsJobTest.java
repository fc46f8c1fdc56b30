/*
 * Exercises LiveNet's room calls directly, without screens, against the stub server. setUp clears
 * any stored login and starts the network stack, the database and the stub server. login() creates
 * and logs in a fresh user, and each test chains create, enter, list and mic calls, asserting on
 * the decoded content or the failure code. Every call reports to a Result, whose await idles the
 * main looper until a callback arrives, so each call is awaited before the next one depends on it.
 * The logged-in user is global, so the order of login() calls decides who makes each request.
 */
package com.brabevel.duibusiness.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brabevel.karaoke.db.impl.DatabaseManagerImpl;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.AudienceListModel;
import com.brabevel.net.business.live.impls.model.CollectListModel;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.EnterRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.live.impls.model.MaiListModel;
import com.brabevel.net.business.live.impls.model.RoomListModel;
import com.brabevel.net.business.live.impls.params.CreateRoomParams;
import com.brabevel.net.business.live.impls.params.DeleteMaiParams;
import com.brabevel.net.business.live.impls.params.MaiListParams;
import com.brabevel.net.business.live.impls.params.QueueMaiParams;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.live.impls.params.SearchRoomParams;
import com.brabevel.net.business.live.impls.params.UpdateRoomParams;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.login.impls.LoginResponse;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.ralnenix.karaoke.context.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Catalogue;
import stubs.server.StubServer;
import stubs.server.UserApi;

/** The live rooms' calls as the hall, CreateRoom, LiveRoom and the mic screens make them (LiveNet). */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomsJobTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a callback received: [0] success bean, [1] failure code. */
    private static class Result<T> extends BusinessCallBack<T> {
        /**
         * Null until a callback fires. After that, [0] holds the bean on success and [1] the code
         * on failure, with the other slot null; a later callback overwrites it.
         */
        Object[] got;

        @Override
        public void onSucCallBack(T result) {
            got = new Object[]{result, null};
        }

        @Override
        public void onFailCallBack(String code, String message) {
            got = new Object[]{null, code};
        }

        /**
         * Polls for up to 15 s. Each round idles the main looper so queued callbacks run, then
         * sleeps 5 ms to let other threads progress. With no callback it fails with "no callback".
         * After a failure it returns null, because [0] is null.
         */
        T await() {
            long end = System.currentTimeMillis() + 15000;
            while (got == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertNotNull("no callback", got);
            return (T) got[0];
        }

        /**
         * Returns the failure code, or null when the call succeeded, so assertNull(failure())
         * asserts success.
         */
        String failure() {
            await();
            return (String) got[1];
        }
    }

    @Before
    public void setUp() {
        // Statics outlive a test method: SharedPrefsStore keeps the first method's context, so the
        // last user's login_token is still stored, and the app's start (Language.initLanguage)
        // auto-logs that user in once the looper runs, racing this test's own login(). Start logged out.
        SharedPrefsStore.getInstance().setString(LoginManager.login_token, "");
        LoginManager.getManager().setLoginModel(null);
        // The order matters: context, net init, host, database, then the stub server. The config
        // fetch is awaited last, so setUp returns only after a full round trip through the stack.
        AppContext.getInstance().setAppContext(context);
        NetFactory.getInstance().init(context, context.getResources().getInteger(com.ralnenix.moka.R.integer.vv),
                context.getString(com.ralnenix.moka.R.string.updatechannel), "102", context.getFilesDir().getAbsolutePath(), "android");
        ServerDomainNameConfig.setAllSettingHost(context.getString(com.ralnenix.moka.R.string.host));
        DatabaseManagerImpl.getInstance().open(context.getFilesDir().getAbsolutePath() + "/", "karaoke.db");
        StubServer.start();
        Result<TVConfigResponse> r = new Result<>();
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false), r);
        r.await();
    }

    /** A new user, logged in as the login screen does; later calls carry this user's token. */
    private String login() {
        // The "139" prefix and a suffix of up to eight digits give each call a fresh phone number
        // for a new stub user.
        String phone = "139" + (System.nanoTime() % 100000000L);
        UserApi.User u = UserApi.create("86", phone, "pw1");
        Result<LoginResponse> ok = new Result<>();
        // Only success is forwarded to the Result. A failed login therefore leaves got null, and
        // await fails with "no callback".
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(phone, "pw1", "86"), new BusinessCallBackNew<LoginResponse>() {
            @Override
            public void onSucCallBack(LoginResponse result) {
                ok.onSucCallBack(result);
            }
        });
        ok.await();
        // Returns the uid the stub created, not one read from the login reply.
        return u.uid;
    }

    /**
     * Waits, asserts that no failure code came back (the message shows it, as "failed: <code>"),
     * and unwraps the body.
     */
    private static <T> T ok(Result<BaseHttpResponse<T>> r) {
        BaseHttpResponse<T> resp = r.await();
        assertNull("failed: " + r.got[1], r.got[1]);
        return resp.getContent();
    }

    private static LiveRoomModel createRoom(String name) {
        Result<BaseHttpResponse<CreateRoomModel>> my = new Result<>();
        LiveNet.getInstance().enterMyRoom(new TLBaseParamas(), my);
        // A user without a room must get isFirst from enterMyRoom before creating one.
        assertTrue(ok(my).isIsFirst());
        Result<BaseHttpResponse<CreateRoomModel>> made = new Result<>();
        LiveNet.getInstance().createRoom(new CreateRoomParams(name, "", "hello", 0), made);
        LiveRoomModel room = ok(made).getRoom();
        assertEquals(name, room.getRoomName());
        return room;
    }

    private static List<String> names(List<LiveRoomModel> rooms) {
        List<String> names = new ArrayList<>();
        for (LiveRoomModel r : rooms) {
            names.add(r.getRoomName());
        }
        return names;
    }

    @Test
    public void hallListsSearchesAndCollectsTheRoomsUsersCreated() {
        String tag = "t" + System.nanoTime();
        login();
        LiveRoomModel first = createRoom(tag + " Morning");
        Result<BaseHttpResponse<CreateRoomModel>> again = new Result<>();
        LiveNet.getInstance().enterMyRoom(new TLBaseParamas(), again);
        CreateRoomModel mine = ok(again);
        // A second enterMyRoom by the same user reports isFirst false and returns the room already
        // made.
        assertFalse(mine.isIsFirst());
        assertEquals(first.getRoomId(), mine.getRoom().getRoomId());

        login();
        LiveRoomModel second = createRoom(tag + " Night");
        Result<BaseHttpResponse<RoomListModel>> list = new Result<>();
        LiveNet.getInstance().getRoomList(new RoomCommonParams(0, 100), list);
        List<String> listed = names(ok(list).getRoomList());
        assertTrue(listed.contains(first.getRoomName()));
        // The room created later must be listed before the earlier one.
        assertTrue(listed.indexOf(second.getRoomName()) < listed.indexOf(first.getRoomName()));

        Result<BaseHttpResponse<RoomListModel>> found = new Result<>();
        // The search term " night" is lower case yet finds " Night", and it must match only the
        // second room.
        LiveNet.getInstance().searchRoom(new SearchRoomParams(tag + " night", 0, 20), found);
        assertEquals(names(java.util.Collections.singletonList(second)), names(ok(found).getRoomList()));

        Result<BaseHttpResponse> collect = new Result<>();
        // The collect is made by the second user, on the first user's room.
        LiveNet.getInstance().collectRoom(new RoomCommonParams(first.getRoomId()), collect);
        collect.await();
        Result<BaseHttpResponse<CollectListModel>> collected = new Result<>();
        LiveNet.getInstance().getCollectRoomList(new RoomCommonParams(0, 20), collected);
        assertEquals(names(java.util.Collections.singletonList(first)), names(ok(collected).getRoomList()));
    }

    @Test
    public void passwordRoomRefusesAWrongPasswordThenAdmitsAndListsTheAudience() {
        login();
        LiveRoomModel room = createRoom("Locked");
        Result<BaseHttpResponse> lock = new Result<>();
        LiveNet.getInstance().updateRoom(new UpdateRoomParams(room.getRoomId(), "Locked", "", "hello", "0", "3", "1234"), lock);
        assertNull(lock.failure());

        String guest = login();
        Result<BaseHttpResponse<CreateRoomModel>> none = new Result<>();
        // Access "3" with no password gives PASSWORD_NEEDED, password 9999 gives WRONG_PASSWORD,
        // and 1234 enters.
        LiveNet.getInstance().enterOtherRoom(new RoomCommonParams(room.getRoomId(), "3", "", false), none);
        assertEquals(stubs.server.LiveApi.PASSWORD_NEEDED, none.failure());
        Result<BaseHttpResponse<CreateRoomModel>> wrong = new Result<>();
        LiveNet.getInstance().enterOtherRoom(new RoomCommonParams(room.getRoomId(), "3", "9999", false), wrong);
        assertEquals(stubs.server.LiveApi.WRONG_PASSWORD, wrong.failure());

        Result<BaseHttpResponse<CreateRoomModel>> right = new Result<>();
        LiveNet.getInstance().enterOtherRoom(new RoomCommonParams(room.getRoomId(), "3", "1234", false), right);
        assertEquals(room.getRoomId(), ok(right).getRoom().getRoomId());
        Result<BaseHttpResponse<EnterRoomModel>> entered = new Result<>();
        // The entry callback follows a successful entry, as the screens make it, and returns the
        // room with its name.
        LiveNet.getInstance().enterRoomCallBack(new RoomCommonParams(room.getRoomId()), entered);
        assertEquals("Locked", ok(entered).getRoom().getRoomName());

        Result<BaseHttpResponse<AudienceListModel>> audience = new Result<>();
        LiveNet.getInstance().getAudienceList(new RoomCommonParams(room.getRoomId(), 0, 20), audience);
        // The guest is the audience's first entry after entering.
        assertEquals(guest, ok(audience).getAudienceList().get(0).getUid());

        Result<BaseHttpResponse> exit = new Result<>();
        LiveNet.getInstance().exitRoom(new RoomCommonParams(room.getRoomId()), exit);
        assertNull(exit.failure());
        Result<BaseHttpResponse<AudienceListModel>> after = new Result<>();
        LiveNet.getInstance().getAudienceList(new RoomCommonParams(room.getRoomId(), 0, 20), after);
        // After exitRoom the room's audience is empty.
        assertTrue(ok(after).getAudienceList().isEmpty());
    }

    private static List<String> queue(String roomId) {
        Result<BaseHttpResponse<MaiListModel>> r = new Result<>();
        LiveNet.getInstance().getMaiList(new MaiListParams(roomId, 0, 20), r);
        List<String> uids = new ArrayList<>();
        for (MaiInfoModel m : ok(r).getList()) {
            uids.add(m.getUser().getUid());
        }
        return uids;
    }

    /**
     * Reads the mai id at a queue position afresh each time, because topping and deleting shift
     * positions.
     */
    private static String maiOf(String roomId, int position) {
        Result<BaseHttpResponse<MaiListModel>> r = new Result<>();
        LiveNet.getInstance().getMaiList(new MaiListParams(roomId, 0, 20), r);
        return ok(r).getList().get(position).getMaiId();
    }

    @Test
    public void usersQueueForTheMicAndTheAnchorTopsAndDeletes() {
        String songId = (String) Catalogue.songs().get(0).get("id");
        String anchor = login();
        LiveRoomModel room = createRoom("Mic room");
        List<String> singers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            singers.add(login());
            Result<BaseHttpResponse> q = new Result<>();
            LiveNet.getInstance().queueMai(new QueueMaiParams(room.getRoomId(), songId, "song", 0, 0, 0, 0), q);
            assertNull(q.failure());
        }
        Result<BaseHttpResponse> twice = new Result<>();
        // The last singer queueing a second time is refused with QUEUED_ALREADY, and the queue
        // stays in login order.
        LiveNet.getInstance().queueMai(new QueueMaiParams(room.getRoomId(), songId, "song", 0, 0, 0, 0), twice);
        assertEquals(stubs.server.LiveApi.QUEUED_ALREADY, twice.failure());
        assertEquals(singers, queue(room.getRoomId()));

        // a singer can't reorder or delete another's mai
        Result<BaseHttpResponse> notMine = new Result<>();
        // The last singer is still logged in, so deleting position 0's mai is someone else's and
        // fails with FAILED.
        LiveNet.getInstance().deleteMai(new DeleteMaiParams(room.getRoomId(), maiOf(room.getRoomId(), 0)), notMine);
        assertEquals(StubServer.ApiException.FAILED, notMine.failure());

        String anchorUid = reLogin(anchor);
        assertEquals(anchor, anchorUid);
        Result<BaseHttpResponse> top = new Result<>();
        // Topping position 2 moves s2 behind s0: [s0, s1, s2] becomes [s0, s2, s1].
        LiveNet.getInstance().setTopMai(new DeleteMaiParams(room.getRoomId(), maiOf(room.getRoomId(), 2)), top);
        assertNull(top.failure());
        assertEquals(java.util.Arrays.asList(singers.get(0), singers.get(2), singers.get(1)), queue(room.getRoomId()));
        Result<BaseHttpResponse> singing = new Result<>();
        // Sorting the mai at position 1 is refused with FAILED even for the anchor.
        LiveNet.getInstance().setMaiSort(new DeleteMaiParams(room.getRoomId(), maiOf(room.getRoomId(), 1)), singing);
        assertEquals(StubServer.ApiException.FAILED, singing.failure());

        Result<BaseHttpResponse> del = new Result<>();
        // Deleting position 0 takes s0 off, leaving [s2, s1].
        LiveNet.getInstance().deleteMai(new DeleteMaiParams(room.getRoomId(), maiOf(room.getRoomId(), 0)), del);
        assertNull(del.failure());
        assertEquals(java.util.Arrays.asList(singers.get(2), singers.get(1)), queue(room.getRoomId()));
    }

    /**
     * Returns the uid from the login reply, so the caller can check that the server logged in the
     * expected user.
     */
    private String reLogin(String uid) {
        Result<LoginResponse> ok = new Result<>();
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(UserApi.user(uid).phone, "pw1", "86"), new BusinessCallBackNew<LoginResponse>() {
            @Override
            public void onSucCallBack(LoginResponse result) {
                ok.onSucCallBack(result);
            }
        });
        return ok.await().getContent().getInfo().getUid();
    }
}
