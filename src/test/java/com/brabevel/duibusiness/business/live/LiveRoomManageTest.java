/*
 * Drives the live room's moderation screens in a Robolectric-run app against a stub server. Each
 * test first sets up rooms and members with direct LiveNet calls, switching between users with
 * login, so the order of those calls decides who owns, joins or is acted on. Then it reaches the
 * room through the hall as a person would and checks popups, list rows and toasts. Where the UI
 * alone cannot prove a change, it asks the server for the user's standing in the room. Room names
 * carry a nanoTime tag so rows from earlier tests never match.
 */
package com.brabevel.duibusiness.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static host.Phone.find;
import static host.Phone.pop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevel.duibusiness.business.live.hall.LiveRoomHall;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.RoomUserInfoModel;
import com.brabevel.net.business.live.impls.params.CreateRoomParams;
import com.brabevel.net.business.live.impls.params.LimitSetParams;
import com.brabevel.net.business.live.impls.params.LiveRoomIdParams;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.solbelio.dui.business.BusinessSuper;

import host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.UserApi;

/**
 * A live room's people and moderation: the room info (51006) with its managers and
 * audience and a user's card (50009); the owner's audience list (50014), card admin actions and
 * limit lists (50013), a kicked-out user's notice (50016); the room's "more" panel (50025) and
 * the reports of the room (51007) and of a user (51008).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomManageTest extends LiveTestSupport {

    /**
     * Creates a room with only a name (empty strings and 0 for the other fields) for whoever is
     * logged in, and gives back the room model from the server's reply.
     */
    private LiveRoomModel createRoom(String name) {
        CreateRoomModel made = call(cb -> LiveNet.getInstance().createRoom(new CreateRoomParams(name, "", "", 0), cb));
        return made.getRoom();
    }

    /**
     * Joins the room through the network alone, with no screen opened, so the current user becomes
     * part of the room's audience; the reply is discarded.
     */
    private void enter(LiveRoomModel room) {
        this.<CreateRoomModel>call(cb -> LiveNet.getInstance().enterOtherRoom(new RoomCommonParams(room.getRoomId(), "0", "", false), cb));
    }

    /** The room as the logged-in user sees it from the hall (51002 -> 51004). */
    private LiveRoom openRoom(String name) {
        // Uses the hall's page as the starting page; the await below both waits for the hall
        // (51002) to load and keeps retrying the row tap.
        LiveRoomHall.enter(page());
        // tap returns true only once it has clicked the row, so this condition holds after exactly
        // one click, even when the adapter or data arrive late.
        await(() -> "51002".equals(page().getModelId()) && page().getDecorView() != null
                && tap((LiveRoomHall) page(), name));
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        phone.run(400); // the room's buttons take one tap per 300 ms
        return (LiveRoom) page();
    }

    /** What a tap on the room's row in the hall does (LiveHalllBinder.onItemClick). */
    private static boolean tap(LiveRoomHall hall, String name) {
        // The adapter is absent until the hall's list is built; false makes the surrounding await
        // poll again instead of failing.
        if (hall.getTlkgRecyclerView().getAdapter() == null) {
            return false;
        }
        java.util.List<?> rooms = hall.getTlkgRecyclerView().getAdapter().getData();
        // The first row whose name equals the tagged name is clicked; the index is passed on as
        // the row's position.
        for (int i = 0; i < rooms.size(); i++) {
            if (name.equals(((LiveRoomModel) rooms.get(i)).getRoomName())) {
                hall.homeItemClick((LiveRoomModel) rooms.get(i), i);
                return true;
            }
        }
        // Not listed yet, so the caller's await tries again on its next poll.
        return false;
    }


    /** Waits for a popup's view and taps it. */
    private void tapPop(String id) {
        // Waits for the view, lets the 300 ms tap throttle pass, clicks, then gives the click's
        // work 100 ms to run.
        await(() -> pop(id) != null);
        phone.run(400);
        pop(id).performClick();
        phone.run(100);
    }

    private void tapRow(String list, int i) {
        // getChildAt(i) is the i-th laid-out child, which equals adapter position i only while the
        // list sits unscrolled at its top.
        phone.run(400);
        ((RecyclerView) pop(list)).getChildAt(i).performClick();
    }

    /** The names shown by a popup's user list, in order, once it shows n rows. */
    private java.util.List<String> rows(String list, String name, int n) {
        // Waits for exactly n children, so a list still growing or showing extra rows keeps the
        // wait going rather than giving a partial result.
        await(() -> pop(list) != null && ((RecyclerView) pop(list)).getChildCount() == n);
        java.util.List<String> names = new java.util.ArrayList<>();
        RecyclerView rv = (RecyclerView) pop(list);
        for (int i = 0; i < n; i++) {
            names.add(text(find(rv.getChildAt(i), name)));
        }
        return names;
    }

    /**
     * Asks the server for the user's record in the room; the tests read its manager flag
     * (getRight) and its limits (getRoomBlack).
     */
    private RoomUserInfoModel standing(LiveRoomModel room, String uid) {
        return call(cb -> LiveNet.getInstance().getLiveUserInfo(new LiveRoomIdParams(room.getRoomId(), uid), cb));
    }

    /** The room info lists the owner (offline) before the audience; a row opens the user's card. */
    @Test
    public void roomInfoListsTheOwnerAndAudienceAndOpensAUsersCard() {
        String tag = "i" + System.nanoTime();
        // The owner creates the room but never enters it, which is why the room info marks the
        // owner Offline.
        String owner = login();
        LiveRoomModel room = createRoom(tag + " Info");
        String fan = login();
        // The fan joins by network only, so the guest opening the room is the third member listed.
        enter(room);
        String guest = login();
        openRoom(tag + " Info");

        phone.tap("cell_avatar_layout");
        await(() -> (tag + " Info").equals(text(pop("title"))));
        assertEquals("Room ID : " + room.getRoomId(), text(pop("room_id")));
        // Rows show "user" followed by the uid; the expected order is owner, then the audience in
        // the order they joined.
        assertEquals(java.util.Arrays.asList("user" + owner, "user" + fan, "user" + guest), rows("room_info_rv", "user_name", 3));
        assertEquals("Owner", text(find(((RecyclerView) pop("room_info_rv")).getChildAt(0), "right_icon")));
        assertEquals("Offline", text(find(((RecyclerView) pop("room_info_rv")).getChildAt(0), "status_icon")));

        // Row 1 is the fan; the guest who opened the card has no rights over that user.
        tapRow("room_info_rv", 1);
        await(() -> ("user" + fan).equals(text(pop("name"))));
        assertNotNull("the report entry shows on another user's card", pop("report"));
        assertNull("no admin actions for the audience", pop("more"));
    }

    /**
     * The owner, from the room's settings, opens a guest's card in the audience list, makes
     * the guest a manager and mutes the guest for 10 minutes, then revokes the mute from the muted list.
     */
    @Test
    public void theOwnerMutesAGuestFromTheCardAndRevokesItFromTheList() {
        String tag = "b" + System.nanoTime();
        // The owner is kept as a User object so login(o) can switch back to the same account after
        // the guest joins.
        UserApi.User o = UserApi.create("86", "135" + (System.nanoTime() % 100000000), "secret");
        login(o);
        LiveRoomModel room = createRoom(tag + " Mod");
        String guest = login();
        enter(room);
        login(o);
        openRoom(tag + " Mod");

        phone.tap("cell_avatar_layout");
        // 51001 is the settings page opened from the avatar for the room's owner; the 400 ms run
        // clears the tap throttle.
        await(() -> "51001".equals(page().getModelId()) && page().getDecorView() != null);
        phone.run(400);
        phone.tap("audience_list");
        // The owner is listed first in the audience, so row 1 is the guest.
        assertEquals(java.util.Arrays.asList("user" + o.uid, "user" + guest), rows("live_audience_rv", "user_name", 2));
        tapRow("live_audience_rv", 1);
        await(() -> ("user" + guest).equals(text(pop("name"))) && pop("more") != null);

        tapPop("more");
        tapPop("add_manager");
        // The label gains a check mark once the server has accepted the change; getRight then
        // reads 1 for the guest.
        await(() -> "√Manager".equals(text(pop("add_manager"))));
        assertEquals(1, standing(room, guest).getRight());
        tapPop("mute_message");
        tapPop("minute");
        await(() -> pop("name") == null);
        // The entry under key "2" holds the mute; its failure time is an absolute time in ms.
        long end = standing(room, guest).getRoomBlack().get("2").getFailureTime();
        // Ten minutes is 600000 ms, so the end should be now + 600000; up to 60 s of slack covers
        // the time spent between the tap and this check.
        assertTrue(Math.abs(end - System.currentTimeMillis() - 600000) < 60000);

        phone.tap("mute_msg");
        await(() -> pop("black_rv") != null && ((RecyclerView) pop("black_rv")).getChildCount() == 1);
        assertEquals("user" + guest, text(pop("black_name")));
        // A few seconds having passed, the remaining time may round to 9 or 10 minutes.
        assertTrue(text(pop("black_time")), text(pop("black_time")).matches("(9|10)min"));
        // Here "more" is the button on the muted user's row, which opens the list dialog of
        // actions.
        pop("more").performClick();
        // A zero width means the dialog is not laid out yet, and its button areas would be empty.
        await(() -> pop("n_btn") != null && pop("n_btn").getWidth() > 0);
        // Button 0 revokes the mute; the list empties and the server drops the "2" entry.
        tapListButton(0);
        await(() -> ((RecyclerView) pop("black_rv")).getChildCount() == 0);
        assertNull(standing(room, guest).getRoomBlack().get("2"));
    }

    /** Taps the i-th button of the open list dialog (n_btn_dialog), where the user's finger would be. */
    private void tapListButton(int i) {
        View list = pop("n_btn");
        // Drawing onto a throwaway bitmap makes the view compute its private buttons rectangles,
        // which stay unset until it draws.
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.getWidth(), list.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        try {
            java.lang.reflect.Field f = list.getClass().getDeclaredField("buttons");
            f.setAccessible(true);
            // Reads rectangle i from the view's private buttons field and touches its centre.
            android.graphics.RectF r = ((android.graphics.RectF[]) f.get(list))[i];
            // Only ACTION_DOWN is sent, with no ACTION_UP, and the test relies on the down event
            // alone making the choice.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        phone.run(400);
    }

    /** A guest the owner kicked out is shown the notice with the time left instead of the room. */
    @Test
    public void aKickedOutGuestGetsTheNoticeWithTheTimeLeft() {
        String tag = "k" + System.nanoTime();
        UserApi.User o = UserApi.create("86", "134" + (System.nanoTime() % 100000000), "secret");
        login(o);
        LiveRoomModel room = createRoom(tag + " Kick");
        UserApi.User g = UserApi.create("86", "133" + (System.nanoTime() % 100000000), "secret");
        login(g);
        enter(room);
        login(o);
        // The owner limits the guest for 3600000 ms, one hour; the raw callback cast makes the
        // call's generic type fit setRoomLimit.
        call(cb -> LiveNet.getInstance().setRoomLimit(new LimitSetParams(room.getRoomId(), g.uid, 0, 1, 3600000L), (BusinessCallBack) cb));
        login(g);

        LiveRoomHall.enter(page());
        await(() -> "51002".equals(page().getModelId()) && page().getDecorView() != null && tap((LiveRoomHall) page(), tag + " Kick"));
        // The countdown starts from one hour, so within its first minute it reads 00:59:xx.
        await(() -> pop("time") != null && text(pop("time")).startsWith("00:59:"));
        assertEquals("You were kicked out of this room. Time left:", text(pop("content")));
        // The notice pops over the hall and the room never opens.
        assertTrue(page() instanceof LiveRoomHall);
    }

    /** A guest muted while in the room is told so, and chatting shows the time left instead. */
    @Test
    public void aGuestMutedInTheRoomGetsTheNoticeInsteadOfTheChat() throws Exception {
        String tag = "q" + System.nanoTime();
        UserApi.User o = UserApi.create("86", "132" + (System.nanoTime() % 100000000), "secret");
        login(o);
        LiveRoomModel room = createRoom(tag + " Quiet");
        String guest = login();
        openRoom(tag + " Quiet");

        // the owner's phone mutes the guest for 10 minutes (LiveUserInfo.minute)
        String url = stubs.server.StubServer.baseUrl() + "/api/room_updateRoomUserBlack?token=" + UserApi.newToken(o)
                + "&roomId=" + room.getRoomId() + "&userId=" + guest + "&type=2&enabled=1&failureTime=600000";
        // Sends the owner's mute request straight to the stub server over HTTP, as the owner's
        // phone would, while the guest's screen stays in the room; failureTime 600000 is ten
        // minutes.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
        await(() -> "A manager muted you. Time left:".equals(ShadowToast.getTextOfLatestToast()));

        phone.run(400);
        phone.tap("btn_comment_lay");
        // Ten minutes less the seconds passed reads 00:09:xx on the countdown.
        await(() -> pop("time") != null && text(pop("time")).startsWith("00:09:"));
        assertEquals("A manager muted you. Time left:", text(pop("content")));
        assertNull("no chat input", pop("chat_bottom_input"));
    }

    /**
     * The "more" panel turns the gift animations off and reports the room; a user's card
     * reports the user, first refusing an empty report with the code's own message.
     */
    @Test
    public void theMorePanelTogglesGiftsAndReportsTheRoomAndAUser() {
        String tag = "s" + System.nanoTime();
        String owner = login();
        LiveRoomModel room = createRoom(tag + " More");
        login();
        openRoom(tag + " More");

        phone.tap("btn_more_lay");
        await(() -> pop("cell_more_gift") != null);
        assertNull("no blacklist for the audience", pop("cell_more_blacklist"));
        // The label's starting value depends on the stored setting, so the check accepts a switch
        // in either direction.
        String shown = text(find(pop("cell_more_gift"), "tv_more"));
        tapPop("cell_more_gift");
        assertEquals("Show animations".equals(shown) ? "Hide animations" : "Show animations", text(find(pop("cell_more_gift"), "tv_more")));

        tapPop("cell_more_report");
        tapPop("title_report");
        // The room report lists three reasons; row 1 is picked before commit.
        await(() -> ((RecyclerView) pop("rv_room_feedback_report")).getChildCount() == 3);
        tapRow("rv_room_feedback_report", 1);
        tapPop("commit");
        await(() -> "Thanks, the report was sent".equals(ShadowToast.getTextOfLatestToast()) && pop("title_report") == null);

        phone.run(400);
        phone.tap("cell_avatar_layout");
        await(() -> pop("room_info_rv") != null && ((RecyclerView) pop("room_info_rv")).getChildCount() > 0);
        // Row 0 is the owner, whose card carries the report entry.
        tapRow("room_info_rv", 0);
        await(() -> ("user" + owner).equals(text(pop("name"))));
        tapPop("report");
        await(() -> ("Report user" + owner + "ID" + owner).equals(text(pop("title"))));
        tapPop("commit");
        // A commit with no reason picked and no text is refused with this toast, and the report
        // form stays open.
        await(() -> "Choose a reason or write one".equals(ShadowToast.getTextOfLatestToast()));
        ((android.widget.EditText) pop("rv_room_user_feedback_other")).setText("spam " + tag);
        // With text in the free-form box the same commit now goes through.
        tapPop("commit");
        await(() -> "Thanks, the report was sent".equals(ShadowToast.getTextOfLatestToast()) && pop("rv_room_user_feedback") == null);
    }

    /** Opening the "more" panel while a whole-song broadcast is on the mic keeps the lyrics shown, and their setting. */
    @Test
    public void theMorePanelDuringAWholeSongBroadcastKeepsTheLyrics() {
        String tag = "w" + System.nanoTime();
        login();
        LiveRoomModel room = createRoom(tag + " Whole");
        // The lyrics setting is stored as shown before the room is opened.
        com.brabevel.karaoke.storage.impl.SharedPrefsStore.getInstance().setBoolean("liveShowLrc", true);
        login();
        // Queues song "1" with the type field set to 1, the whole-song kind checked below via
        // getSongType() == 1, and starts it as the only mai.
        done(cb -> LiveNet.getInstance().queueMai(new com.brabevel.net.business.live.impls.params.QueueMaiParams(room.getRoomId(), "1", "song", 1, 0, 0, 0), cb));
        com.brabevel.net.business.live.impls.model.MaiListModel mais = call(cb -> LiveNet.getInstance().getMaiList(new com.brabevel.net.business.live.impls.params.MaiListParams(room.getRoomId(), 0, 20), cb));
        done(cb -> LiveNet.getInstance().startMai(new com.brabevel.net.business.live.impls.params.DeleteMaiParams(room.getRoomId(), mais.getList().get(0).getMaiId()), cb));
        login();
        LiveRoom live = openRoom(tag + " Whole");
        await(() -> live.mCurrentMaiInfo != null && live.mCurrentMaiInfo.getSongType() == 1);

        phone.tap("btn_more_lay");
        await(() -> pop("cell_more_forbidden") != null);
        // The label still offers to hide the lyrics, so opening the panel left them shown.
        assertEquals("Hide lyrics", text(find(pop("cell_more_forbidden"), "tv_more")));
        // getBoolean2 falls back to true only when the key is absent; the key was set to true
        // above, so this checks that the stored value is still true.
        assertTrue(com.brabevel.karaoke.storage.impl.SharedPrefsStore.getInstance().getBoolean2("liveShowLrc", true));
    }
}
