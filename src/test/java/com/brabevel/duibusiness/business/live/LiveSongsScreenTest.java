package com.brabevel.duibusiness.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static host.Phone.find;
import static host.Phone.pop;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brabevel.duibusiness.business.live.hall.LiveRoomHall;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.params.CreateRoomParams;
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
 * A listener in the live room (51004) picks a song in the song pop (50020, hot page 50022) and
 * queues for the mic through "How will you sing?" (50024, LiveChooseSong), which downloads the song.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSongsScreenTest extends LiveTestSupport {
    /** The listener enterAsListener signed in. */
    private String guest;

    private LiveRoomModel createRoom(String name) {
        CreateRoomModel made = call(cb -> LiveNet.getInstance().createRoom(new CreateRoomParams(name, "", "", 0), cb));
        return made.getRoom();
    }

    private LiveRoomHall openHall(int rooms) {
        LiveRoomHall.enter(page());
        await(() -> "51002".equals(page().getModelId()) && page().getDecorView() != null);
        LiveRoomHall hall = (LiveRoomHall) page();
        await(() -> hall.getTlkgRecyclerView().getDataCount() >= rooms);
        return hall;
    }

    /** A new host's room of this name, entered from the hall by a new listener (guest). */
    private LiveRoomModel enterAsListener(String name) {
        login();
        LiveRoomModel room = createRoom(name);
        guest = login();
        tapRoom(openHall(1), name);
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        return room;
    }

    /** What a tap on the room's row does (LiveHalllBinder.onItemClick). */
    private void tapRoom(LiveRoomHall hall, String name) {
        java.util.List<?> rooms = hall.getTlkgRecyclerView().getAdapter().getData();
        for (int i = 0; i < rooms.size(); i++) {
            if (name.equals(((LiveRoomModel) rooms.get(i)).getRoomName())) {
                hall.homeItemClick((LiveRoomModel) rooms.get(i), i);
                return;
            }
        }
        throw new AssertionError("no room " + name);
    }

    @Test
    public void aListenerPicksASongAndQueuesForTheMic() {
        String tag = "s" + System.nanoTime();
        LiveRoomModel room = enterAsListener(tag + " Songs");
        int songId = Integer.parseInt((String) stubs.server.Catalogue.songs().get(0).get("id"));
        queueTheHotSong(songId);
        await(() -> java.util.Collections.singletonList(guest).equals(queue(room.getRoomId())));
        com.brabevel.net.business.live.impls.model.MaiListModel m = call(cb -> LiveNet.getInstance().getMaiList(
                new com.brabevel.net.business.live.impls.params.MaiListParams(room.getRoomId(), 0, 20), cb));
        assertEquals(String.valueOf(songId), m.getList().get(0).getSong().getId());
        // queueing again while waiting: refused in words that say so, still queued once
        queueTheHotSong(songId);
        await(() -> "You are already in the mic queue".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(java.util.Collections.singletonList(guest), queue(room.getRoomId()));
    }

    /** The song pop's first hot song, sung solo with audio: "How will you sing?" downloads it and queues for the mic. */
    private void queueTheHotSong(int songId) {
        phone.run(400);
        phone.tap("btn_sing_lay");
        // the song pop's hot page (the page beside it, sung before, starts with "without accompaniment")
        await(() -> hotRow(0) != null);
        phone.run(400);
        find(hotRow(0), "btn_sing").performClick();
        await(() -> pop("live_choose_song_list") != null);
        await(() -> DownloadFactory.getDownloadManager().isDownloadCompleted(songId, null) && pop("gift_title") != null);
        singSoloWithAudio();
    }

    /** "How will you sing?": solo, then with audio; the pop queues for the mic and closes. */
    private void singSoloWithAudio() {
        phone.run(600);
        choice(0, 1).performClick();
        await(() -> ((RecyclerView) pop("live_choose_song_list")).findViewHolderForAdapterPosition(1) != null);
        phone.run(600);
        choice(1, 0).performClick();
        await(() -> pop("live_choose_song_list") == null);
    }

    /** The song pop's Sung before page starts with singing without accompaniment; queued, the mic list shows it by its name. */
    @Test
    public void aListenerQueuesToSingWithoutAccompaniment() {
        String tag = "w" + System.nanoTime();
        LiveRoomModel room = enterAsListener(tag + " Plain");
        phone.run(400);
        phone.tap("btn_sing_lay");
        await(() -> hotRow(0) != null);
        phone.swipe("live_sing_target", -60, 0);
        await(() -> sungRow() != null);
        assertEquals("Sing without accompaniment", text(find(sungRow(), "tv_name")));
        phone.run(400);
        find(sungRow(), "btn_sing").performClick();
        await(() -> pop("live_choose_song_list") != null && pop("gift_title") != null);
        singSoloWithAudio();
        await(() -> java.util.Collections.singletonList(guest).equals(queue(room.getRoomId())));

        phone.run(900); // the click debounce
        phone.tap("btn_mic_list_lay");
        await(() -> pop("live_maillist_rv") != null && ((RecyclerView) pop("live_maillist_rv")).getChildCount() == 1);
        // the app shortens a name of 8 characters or more
        assertEquals("Sing ...", text(find(((RecyclerView) pop("live_maillist_rv")).getChildAt(0), "tv_name")));
    }

    /** The first row of the song pop's Sung before page. */
    private static View sungRow() {
        View swipe = pop("live_already_swipe");
        RecyclerView rv = swipe == null ? null : (RecyclerView) find(swipe, "rv_home_sing_hot");
        return rv == null || rv.getChildCount() == 0 ? null : rv.getChildAt(0);
    }

    /** A room invite's code (a chat's room message, ChatListBusiness) opens the password prompt. */
    @Test
    public void anInviteToAPasswordRoomAsksForThePassword() {
        String tag = "i" + System.nanoTime();
        login();
        LiveRoomModel locked = createRoom(tag + " Locked");
        done(cb -> LiveNet.getInstance().updateRoom(new com.brabevel.net.business.live.impls.params.UpdateRoomParams(
                locked.getRoomId(), tag + " Locked", "", "", "0", "3", "1234"), cb));
        String guest = login();
        java.util.ArrayList<LiveRoomModel> rooms = new java.util.ArrayList<>();
        for (Object r : openHall(1).getTlkgRecyclerView().getAdapter().getData()) {
            if (locked.getRoomId().equals(((LiveRoomModel) r).getRoomId())) {
                rooms.add((LiveRoomModel) r);
            }
        }
        LiveRoom.enter(page(), rooms, 0, "3");
        await(() -> pop("input") != null);

        // too short: the code's own message; a wrong password: refused, the prompt stays
        ((android.widget.EditText) pop("input")).setText("12");
        pop("ok").performClick();
        await(() -> "Please enter the 4-digit password".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        ((android.widget.EditText) pop("input")).setText("9999");
        pop("ok").performClick();
        phone.run(2000);
        assertTrue(pop("input") != null && !(page() instanceof LiveRoom));

        ((android.widget.EditText) pop("input")).setText("1234");
        pop("ok").performClick();
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        assertEquals(locked.getRoomId(), ((LiveRoom) page()).roomModel.getRoomId());
        await(() -> {
            com.brabevel.net.business.live.impls.model.AudienceListModel a = call(cb -> LiveNet.getInstance().getAudienceList(
                    new com.brabevel.net.business.live.impls.params.RoomCommonParams(locked.getRoomId(), 0, 20), cb));
            return a.getAudienceList().stream().anyMatch(u -> guest.equals(u.getUid()));
        });
    }

    /** The row at this position of the song pop's hot list. */
    private static View hotRow(int position) {
        View swipe = pop("live_hot_swipe");
        RecyclerView rv = swipe == null ? null : (RecyclerView) find(swipe, "rv_home_sing_hot");
        return rv == null || rv.getChildCount() <= position ? null : rv.getChildAt(position);
    }

    /** The choice in this slot of this page of the choose-song pop. */
    private static View choice(int page, int slot) {
        RecyclerView.ViewHolder h = ((RecyclerView) pop("live_choose_song_list")).findViewHolderForAdapterPosition(page);
        return find(find(h.itemView, "live_choose_song" + slot), "iv_gift");
    }

    private java.util.List<String> queue(String roomId) {
        com.brabevel.net.business.live.impls.model.MaiListModel m = call(cb -> LiveNet.getInstance().getMaiList(
                new com.brabevel.net.business.live.impls.params.MaiListParams(roomId, 0, 20), cb));
        java.util.List<String> uids = new java.util.ArrayList<>();
        for (com.brabevel.net.business.live.impls.model.MaiInfoModel i : m.getList()) {
            uids.add(i.getUser().getUid());
        }
        return uids;
    }
}
