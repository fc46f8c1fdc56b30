/*
 * Drives the live room screens under Robolectric against the stub server. Each test logs users in,
 * creates rooms over LiveNet, opens the hall and taps a room's row the way the hall's item click
 * does. It then acts on the room's views and checks the result twice: on screen, and through
 * LiveNet reads such as the audience, collect and mic lists. The last login() before openHall is
 * the user who enters the room. A nanoTime tag in every room name keeps each test's rooms apart
 * from any others in the hall's list.
 */
package com.brabevel.duibusiness.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static host.Phone.pop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevel.duibusiness.business.live.hall.LiveRoomHall;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.AudienceListModel;
import com.brabevel.net.business.live.impls.model.CollectListModel;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.params.CreateRoomParams;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.live.impls.params.UpdateRoomParams;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.solbelio.dui.business.BusinessSuper;

import host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.server.UserApi;

/**
 * The live room (51004) entered from the hall (51002): public chat, collecting, leaving, a password
 * room refused, following the singer on the mic; and the anchor's mic list (50027): top and take off.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomScreenTest extends LiveTestSupport {

    /**
     * Creates a room for whichever user is logged in, with the name given and every other field
     * empty or zero, and keeps only the room part of the server's reply.
     */
    private LiveRoomModel createRoom(String name) {
        CreateRoomModel made = call(cb -> LiveNet.getInstance().createRoom(new CreateRoomParams(name, "", "", 0), cb));
        return made.getRoom();
    }

    /**
     * Waits for two things in order. First the hall must be the top page with a decor view, so the
     * cast and the list read below work. Then its list must hold at least the given number of
     * rooms, so tapRoom never searches a list that is still loading. The count is a minimum
     * because the list may also hold rooms made elsewhere.
     */
    private LiveRoomHall openHall(int rooms) {
        LiveRoomHall.enter(page());
        await(() -> "51002".equals(page().getModelId()) && page().getDecorView() != null);
        LiveRoomHall hall = (LiveRoomHall) page();
        await(() -> hall.getTlkgRecyclerView().getDataCount() >= rooms);
        return hall;
    }

    /** What a tap on the room's row does (LiveHalllBinder.onItemClick). */
    private void tapRoom(LiveRoomHall hall, String name) {
        // Searches the adapter's data rather than the visible rows, so a room scrolled out of view
        // is still found, and the data index is passed on as the position.
        java.util.List<?> rooms = hall.getTlkgRecyclerView().getAdapter().getData();
        for (int i = 0; i < rooms.size(); i++) {
            if (name.equals(((LiveRoomModel) rooms.get(i)).getRoomName())) {
                hall.homeItemClick((LiveRoomModel) rooms.get(i), i);
                return;
            }
        }
        // A missing name fails at once instead of leaving a later await to time out.
        throw new AssertionError("no room " + name);
    }

    /**
     * Reduces the audience to uids so that membership can be checked with contains.
     */
    private static java.util.List<String> uids(AudienceListModel a) {
        java.util.List<String> uids = new java.util.ArrayList<>();
        for (com.brabevel.net.business.user.impls.UserModel u : a.getAudienceList()) {
            uids.add(u.getUid());
        }
        return uids;
    }


    @Test
    public void enterFromTheHallChatCollectAndLeave() {
        String tag = "r" + System.nanoTime();
        // Three logins: the first user makes the Stage room, the second makes Other so the hall
        // holds two rooms, and the third is the guest who browses and enters.
        String anchor = login();
        LiveRoomModel room = createRoom(tag + " Stage");
        login();
        createRoom(tag + " Other");
        String guest = login();

        LiveRoomHall hall = openHall(2);
        tapRoom(hall, tag + " Stage");
        // Entry finishes after the tap returns, so both the page type and isEnterSuccessed are
        // polled; casting page() to LiveRoom before this would fail.
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        LiveRoom live = (LiveRoom) page();
        // The server's audience must already hold the guest once the screen reports a successful
        // entry.
        AudienceListModel audience = call(cb -> LiveNet.getInstance().getAudienceList(new RoomCommonParams(room.getRoomId(), 0, 20), cb));
        assertTrue(uids(audience).contains(guest));

        // the public chat: the chat pop sends to the room and the line shows in the room's list
        phone.tap("btn_comment_lay");
        // The chat input lives in a pop, not in the page, so it is looked up with pop() and waited
        // for.
        await(() -> pop("chat_bottom_input") != null);
        ((android.widget.EditText) pop("chat_bottom_input")).setText("hello " + tag);
        pop("chat_send").performClick();
        await(() -> publicLine("hello " + tag));

        // Back closes the chat pop; waiting for its input to disappear keeps the next tap from
        // landing on the pop instead of on the room.
        phone.back();
        await(() -> pop("chat_bottom_input") == null);

        // collect the room: the server lists it among the guest's collected rooms
        phone.run(400); // the room's buttons take one tap per 300 ms
        phone.tap("iv_avatar_collect");
        // The collect list is polled until this room is its first entry, because one read could
        // run before the tap's request has reached the server.
        await(() -> {
            CollectListModel c = call(cb -> LiveNet.getInstance().getCollectRoomList(new RoomCommonParams(0, 20), cb));
            return c.getRoomList() != null && !c.getRoomList().isEmpty() && room.getRoomId().equals(c.getRoomList().get(0).getRoomId());
        });

        // leave: back to the hall and out of the audience
        phone.run(400); // the room's buttons take one tap per 300 ms
        // Closing the room returns to the hall, after which the guest must be gone from the
        // server's audience.
        phone.tap("iv_close");
        await(() -> "51002".equals(page().getModelId()));
        AudienceListModel after = call(cb -> LiveNet.getInstance().getAudienceList(new RoomCommonParams(room.getRoomId(), 0, 20), cb));
        assertFalse(uids(after).contains(guest));
    }

    /** Entering a room: the room shows who entered and counts them; no network failure toast on the way in. */
    @Test
    public void anotherUsersEntryShowsInTheRoom() throws Exception {
        String tag = "e" + System.nanoTime();
        login();
        LiveRoomModel room = createRoom(tag + " Door");
        // A second user made directly on the stub server, with a phone suffix of up to eight
        // digits. It is never logged in on the phone, so its actions reach the room only through
        // as().
        UserApi.User other = UserApi.create("86", "138" + (System.nanoTime() % 100000000), "secret");
        login();
        tapRoom(openHall(1), tag + " Door");
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        // The other user's entry is played as the app makes it: first the entry, then its
        // callback.
        as(other, "room_entryRoom", "roomId", room.getRoomId());
        as(other, "room_entryRoomCallBack", "roomId", room.getRoomId());
        await(() -> publicLine(other.nickname + " entered the room"));
        // The online count is compared as text and must reach "2" once the other user's entry has
        // been shown.
        await(() -> "2".equals(text(phone.find("tv_online_count"))));
        // showedToast looks at every toast shown during the test, not only the latest, so a
        // network failure toast at any point of the entry fails it.
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("No network, try again later"));
    }

    /** One's own new room, made from the hall's "My room": it counts its owner, then the user who enters. */
    @Test
    public void ownNewRoomCountsItsOwnerAndWhoEnters() throws Exception {
        UserApi.User other = UserApi.create("86", "138" + (System.nanoTime() % 100000000), "secret");
        login();
        openHall(0);
        RecyclerView tabs = (RecyclerView) phone.find("tab_rv");
        // All four tabs must be laid out before the first one is clicked; the first opens the page
        // that makes the user's own room.
        await(() -> tabs.getChildCount() == 4);
        phone.run(400); // a page opens the next one only 300 ms after it was made (DUIFragment)
        tabs.getChildAt(0).performClick();
        await(() -> "51001".equals(page().getModelId()) && page().getDecorView() != null);
        phone.type("edit_room_name", "o" + System.nanoTime() + " Mine");
        phone.run(400);
        phone.tap("finish");
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        // The owner alone counts 1 before anyone else enters.
        await(() -> "1".equals(text(phone.find("tv_online_count"))));
        // The room was made through the screens, so its id is read from the page rather than from
        // a LiveNet reply.
        String roomId = ((LiveRoom) page()).roomModel.getRoomId();
        as(other, "room_entryRoom", "roomId", roomId);
        as(other, "room_entryRoomCallBack", "roomId", roomId);
        await(() -> publicLine(other.nickname + " entered the room"));
        await(() -> "2".equals(text(phone.find("tv_online_count"))));
    }

    @Test
    public void aPasswordRoomTappedInTheHallIsNotEntered() {
        String tag = "p" + System.nanoTime();
        login();
        LiveRoomModel locked = createRoom(tag + " Locked");
        // Access model "3" with password 1234 locks the room; the next test's loop gives the same
        // value to its password room.
        done(cb -> LiveNet.getInstance().updateRoom(new UpdateRoomParams(locked.getRoomId(), tag + " Locked", "", "", "0", "3", "1234"), cb));
        login();
        LiveRoomModel open = createRoom(tag + " Open");
        String guest = login();

        LiveRoomHall hall = openHall(2);
        // The locked room is tapped first. If that tap had entered it, the id check against the
        // open room below would fail.
        tapRoom(hall, tag + " Locked");
        phone.run(400);
        tapRoom(hall, tag + " Open");
        // The wait also lasts until MainActivity's dialog counter is back to zero, so no prompt
        // from the locked tap is still open.
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed()
                && com.solbelio.dui.MainActivity.dialogNumber.get() == 0);
        assertEquals(open.getRoomId(), ((LiveRoom) page()).roomModel.getRoomId());
        // The server must not list the guest in the locked room's audience.
        AudienceListModel audience = call(cb -> LiveNet.getInstance().getAudienceList(new RoomCommonParams(locked.getRoomId(), 0, 20), cb));
        assertFalse(uids(audience).contains(guest));
    }

    /** The next room (as the room pager's swipe enters it) still enters after a followers-only room's refusal and a cancelled password prompt. */
    @Test
    public void theNextRoomEntersAfterARefusalOrACancelledPassword() {
        String tag = "n" + System.nanoTime();
        LiveRoomModel[] rooms = new LiveRoomModel[4];
        for (int i = 0; i < 4; i++) { // open, followers only, password, open
            login();
            LiveRoomModel r = rooms[i] = createRoom(tag + " " + i);
            // Worked values: i = 1 gives 2 (followers only), i = 2 gives 3 (password), and rooms 0
            // and 3 get 0.
            r.setAccessModel(i == 1 || i == 2 ? i + 1 : 0);
            done(cb -> LiveNet.getInstance().updateRoom(new UpdateRoomParams(r.getRoomId(), r.getRoomName(), "", "", "0", "" + r.getAccessModel(), "1234"), cb));
        }
        login();
        tapRoom(openHall(4), tag + " 0");
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        LiveRoom live = (LiveRoom) page();
        // The room's entry helper is called directly, as the pager's swipe would call it, so each
        // refusal is met by the same LiveRoom page.
        live.enterRoomHelper.start(rooms[1], false, false);
        await(() -> "Only people the owner follows can enter".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        live.enterRoomHelper.start(rooms[2], false, false);
        // The password prompt is cancelled instead of answered, and its input must be gone before
        // the next start so the two entries do not overlap.
        await(() -> pop("input") != null && pop("cancel") != null);
        phone.run(400);
        pop("cancel").performClick();
        await(() -> pop("input") == null);
        live.enterRoomHelper.start(rooms[3], false, false);
        // Success shows as the captured page's roomModel switching to room 3's id.
        await(() -> rooms[3].getRoomId().equals(live.roomModel.getRoomId()));
    }

    /**
     * Reads the mic queue from the server in order, as the uid of each mai's user, so tests can
     * compare it with an expected order.
     */
    private java.util.List<String> queue(String roomId) {
        com.brabevel.net.business.live.impls.model.MaiListModel m = call(cb -> LiveNet.getInstance().getMaiList(
                new com.brabevel.net.business.live.impls.params.MaiListParams(roomId, 0, 20), cb));
        java.util.List<String> uids = new java.util.ArrayList<>();
        for (com.brabevel.net.business.live.impls.model.MaiInfoModel i : m.getList()) {
            uids.add(i.getUser().getUid());
        }
        return uids;
    }

    /** The logged-in user queues the song in the room and starts singing it (the queue's first). */
    private void singOnMic(LiveRoomModel room, String songId) {
        // Queues the song and then starts the queue's first mai. That mai is the caller's own only
        // when the queue was empty before, as it is in both tests that use this.
        done(cb -> LiveNet.getInstance().queueMai(new com.brabevel.net.business.live.impls.params.QueueMaiParams(room.getRoomId(), songId, "song", 0, 0, 0, 0), cb));
        com.brabevel.net.business.live.impls.model.MaiListModel mais = call(cb -> LiveNet.getInstance().getMaiList(
                new com.brabevel.net.business.live.impls.params.MaiListParams(room.getRoomId(), 0, 20), cb));
        done(cb -> LiveNet.getInstance().startMai(new com.brabevel.net.business.live.impls.params.DeleteMaiParams(room.getRoomId(), mais.getList().get(0).getMaiId()), cb));
    }

    /** Taps the i-th button of the open list dialog (n_btn_dialog), where the user's finger would be. */
    private void tapListButton(int i) {
        // The wait for a nonzero width matters because createBitmap throws on a zero size; the
        // view is drawn onto a bitmap of its own size before its private buttons array is read.
        await(() -> pop("n_btn") != null && pop("n_btn").getWidth() > 0);
        View list = pop("n_btn");
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.getWidth(), list.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        try {
            java.lang.reflect.Field f = list.getClass().getDeclaredField("buttons");
            f.setAccessible(true);
            android.graphics.RectF r = ((android.graphics.RectF[]) f.get(list))[i];
            // Only an ACTION_DOWN is sent, at the centre of button i, and the tests rely on that
            // down alone triggering the button.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The pause lets the next tap clear the room's one-tap-per-300 ms limit.
        phone.run(400);
    }

    /** Taps the row of the mic list pop at this position once the list shows n rows. */
    private void tapMaiRow(int position, int rows) {
        // Waits for the exact row count, so a list that has not yet refreshed is not tapped.
        await(() -> pop("live_maillist_rv") != null && ((RecyclerView) pop("live_maillist_rv")).getChildCount() == rows);
        phone.run(400);
        ((RecyclerView) pop("live_maillist_rv")).getChildAt(position).performClick();
    }

    @Test
    public void theAnchorTopsAndTakesOffQueuedSingersFromTheMicList() {
        String tag = "m" + System.nanoTime();
        String songId = (String) stubs.server.Catalogue.songs().get(0).get("id");
        String anchor = login();
        LiveRoomModel room = createRoom(tag + " Mic");
        java.util.List<String> singers = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            singers.add(login());
            done(cb -> LiveNet.getInstance().queueMai(new com.brabevel.net.business.live.impls.params.QueueMaiParams(room.getRoomId(), songId, "song", 0, 0, 0, 0), cb));
        }
        // Logs the anchor back in without a callback, so the uid is polled until it turns into the
        // anchor's.
        UserApi.User a = UserApi.user(anchor);
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(a.phone, "secret", "86"), null);
        await(() -> anchor.equals(com.solbelio.dui.utils.UserInfoUtil.getUid()));

        LiveRoomHall hall = openHall(1);
        tapRoom(hall, tag + " Mic");
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        phone.tap("btn_mic_list_lay");
        await(() -> pop("live_mai_list_title_num") != null && "(3)".equals(text(pop("live_mai_list_title_num"))));

        // the third singer to the top (position 1: position 0 sings), then the singer taken off
        tapMaiRow(2, 3);
        tapListButton(0);
        // Worked order: the queue [s0, s1, s2] with s2 topped becomes [s0, s2, s1], because s0
        // keeps position 0 while singing.
        await(() -> java.util.Arrays.asList(singers.get(0), singers.get(2), singers.get(1)).equals(queue(room.getRoomId())));
        // The first button of the singing row's list takes that singer off, which leaves [s2, s1]
        // and a title of "(2)".
        tapMaiRow(0, 3);
        tapListButton(0);
        await(() -> "(2)".equals(text(pop("live_mai_list_title_num"))));
        assertEquals(java.util.Arrays.asList(singers.get(2), singers.get(1)), queue(room.getRoomId()));
    }

    @Test
    public void theAudienceFollowsTheSingerOnTheMic() {
        String tag = "f" + System.nanoTime();
        String songId = (String) stubs.server.Catalogue.songs().get(0).get("id");
        login();
        LiveRoomModel room = createRoom(tag + " Stage");
        String singer = login();
        // The singer queues and starts a song before the guest logs in, so the room already has
        // someone on the mic when it is entered.
        singOnMic(room, songId);
        String guest = login();

        LiveRoomHall hall = openHall(1);
        tapRoom(hall, tag + " Stage");
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        // The follow button appears only once the singer on the mic is known.
        await(() -> phone.find("one_avatar_follow") != null);
        phone.run(400);
        phone.tap("one_avatar_follow");
        // The follow is checked on the server, polled because the tap's request completes later.
        await(() -> UserApi.follows(guest, singer));
    }

    /** A song without lyrics in the catalogue (sung without accompaniment): after the failed tries the retry downloads again. */
    @Test
    public void theLyricsRetryAfterFailedDownloadsTriesAgain() {
        String tag = "y" + System.nanoTime();
        login();
        LiveRoomModel room = createRoom(tag + " Plain");
        login();
        singOnMic(room, "1");
        login();
        tapRoom(openHall(1), tag + " Plain");
        // A single callable serves both waits, so the first and second offers of the retry are
        // detected the same way.
        Callable<Boolean> offered = () -> "The lyrics could not be downloaded".equals(text(pop("tv_title")));
        // Sixty seconds, because the retry is offered only after the failed download tries.
        phone.await("the retry offered", offered, 60000);
        phone.run(400);
        pop("ok").performClick();
        // Waiting for the dialog to close first means the next await sees a new offer, not the one
        // just accepted.
        await(() -> !offered.call());
        phone.await("the retry tried again", offered, 60000);
    }
}
