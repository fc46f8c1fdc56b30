package com.brabevel.duibusiness.business.live;

import static host.Phone.find;
import static host.Phone.pop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevel.duibusiness.business.live.linkmai.LinkMaiChorusStateManager;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.UserApi;

/**
 * The online link-mic chorus, from the sing tab's "Online chorus" (52001): opening
 * a chorus with picked songs (52003, 51009) and answering its applicants (51010), and joining
 * another user's chorus (51009, 51011) until the opener agrees (51012) and both go to the room.
 * The other user acts through the server as that user's phone does.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLinkMaiTest extends LiveTestSupport {

    /** From the Login page to the sing tab, then its "Online chorus" button. */
    private void openChorusHall(UserApi.User u) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        phone.type("verify_code_input", u.phone);
        phone.tap("phone_next");
        assertTrue(phone.runUntilScreen("PhoneNumLogin", 10000));
        try {
            View box = phone.find("password_input");
            ((EditText) box.getClass().getMethod("findView", String.class).invoke(box, "ed_input")).setText("secret");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        phone.run(1000);
        phone.tap("input_one_finish");
        assertTrue(phone.runUntilScreen("Home", 15000));
        await(() -> phone.find("home_sing_link") != null);
        phone.tap("home_sing_link");
        assertTrue(phone.runUntilScreen("LinkMaiChorusList", 20000));
    }


    /** The open chorus of this user as the hall lists it, or null. */
    private static String chorusOf(UserApi.User viewer, String uid) throws Exception {
        JsonObject rooms = as(viewer, "lin_room_getRoomList", "type", "0", "start", "0", "length", "50").getAsJsonObject().getAsJsonObject("rooms");
        for (String id : rooms.keySet()) {
            if (uid.equals(rooms.getAsJsonObject(id).get("uid").getAsString())) {
                return id;
            }
        }
        return null;
    }

    /** The shown list with this DUI id that has rows (the picker's tabs each have one). */
    private static TlkgRecyclerView shownList(View v, String id) {
        return (TlkgRecyclerView) first(v, c -> c instanceof TlkgRecyclerView && id.equals(c.getTag(com.ralnenix.moka.R.id.view_id)) && ((TlkgRecyclerView) c).getChildCount() > 0);
    }


    /** The opener's online chorus with the catalogue's first song, as ChorusDialogManager posts it; its room id. */
    private static String openChorus(UserApi.User opener) throws Exception {
        java.util.Map<String, Object> s = stubs.server.Catalogue.songs().get(0);
        JsonObject song = new JsonObject();
        song.addProperty("songId", (String) s.get("id"));
        song.addProperty("songName", (String) s.get("name"));
        song.addProperty("songNameKey", (String) s.get("nameKey"));
        JsonArray songs = new JsonArray();
        songs.add(song);
        return as(opener, "lin_room_createRoom", "roomName", opener.nickname, "roomCover", "", "sex", "1", "type", "0",
                "songList", songs.toString()).getAsJsonObject().get("roomId").getAsString();
    }

    private static UserApi.User newUser() {
        UserApi.User u = UserApi.create("86", "137" + String.format("%08d", System.nanoTime() % 100000000), "secret");
        u.initInfo = false;
        return u;
    }

    /** The opener picks a song and starts; closing the applicants' list refuses them, agreeing to one starts the chorus in the online room. */
    @Test
    public void openerStartsAChorusRefusesThenAgrees() throws Exception {
        UserApi.User me = newUser();
        UserApi.User other = newUser();
        openChorusHall(me);
        assertEquals("Start an online chorus", text(phone.find("tv_linkmai_btn")));

        // "Start" opens the song picker (52003): its hot tab lists the songs; one is downloaded, then added
        phone.tap("tv_linkmai_btn");
        RecyclerView[] hot = {null};
        await(() -> pop("target_view") != null && (hot[0] = shownList(pop("target_view"), "online_live_song_rv")) != null);
        String songId = ((com.brabevel.net.business.karaoke.impls.KSongModel) ((TlkgRecyclerView) hot[0]).getAdapter().getData().get(0)).getId();
        find(hot[0].getChildAt(0), "lian_mai_download_progress").performClick();
        await(() -> DownloadFactory.getDownloadManager().isDownloadCompleted(Integer.parseInt(songId), null));
        phone.run(500);
        find(hot[0].getChildAt(0), "lian_mai_download_progress").performClick();
        await(() -> text(pop("finish")).endsWith("(1)"));
        pop("finish").performClick();

        // the start window (51009) lists the song; "start now" opens the chorus on the server
        await(() -> pop("btn_select") != null && "Start now".equals(text(pop("btn_select"))));
        pop("btn_select").performClick();
        await(() -> LinkMaiChorusStateManager.getInstance().isStartChorus());
        await(() -> "End my chorus".equals(text(phone.find("tv_linkmai_btn"))));
        String roomId = chorusOf(other, me.uid);
        assertTrue(roomId != null);

        // another user applies with the song: the opener's heartbeat brings the applicants' list (51010)
        assertTrue(as(other, "onlineChorus_joinChorus", "roomId", roomId, "songId", songId, "songName", "x", "roomUid", me.uid).isJsonNull());
        await(() -> pop("tv_user_name") != null && other.nickname.equals(text(pop("tv_user_name"))));
        assertEquals("1 want to sing with you", text(pop("tv_apply_num")));
        // closing the list refuses them: the applicant's heartbeat answers state 3
        pop("btn_close").performClick();
        await(() -> as(other, "onlineChorus_singingHeartBeating", "roomId", roomId, "state", "1", "type", "2").getAsJsonObject().get("state").getAsInt() == 3);

        // the next applicant is agreed to: the countdown (51012) leads the opener into the online room
        UserApi.User second = newUser();
        assertTrue(as(second, "onlineChorus_joinChorus", "roomId", roomId, "songId", songId, "songName", "x", "roomUid", me.uid).isJsonNull());
        await(() -> pop("tv_user_name") != null && second.nickname.equals(text(pop("tv_user_name"))));
        pop("tv_agree").performClick();
        await(() -> as(second, "onlineChorus_singingHeartBeating", "roomId", roomId, "state", "1", "type", "2").getAsJsonObject().get("state").getAsInt() == 2);
        await(() -> pop("tv_time") != null);
        assertTrue(phone.runUntilScreen("LiveRoom", 20000));
        assertFalse(LinkMaiChorusStateManager.getInstance().isStartChorus());
        await(() -> ((LiveRoom) page()).isEnterSuccessed());
        assertEquals(roomId, ((LiveRoom) page()).roomModel.getRoomId());
        // the hall shows the chorus as sung (status 1)
        assertEquals(1, as(other, "lin_room_getRoomList", "type", "0", "start", "0", "length", "50").getAsJsonObject().getAsJsonObject("rooms").getAsJsonObject(roomId).get("roomStatus").getAsInt());

        // the chorister comes in: the pair's chorus is chosen, the opener starts it and the chorister's phone agrees
        as(second, "lin_room_entryRoom", "roomId", roomId);
        as(second, "lin_room_entryRoomCallBack", "roomId", roomId);
        await(() -> phone.find("layout_join_chorus") != null && phone.find("layout_join_chorus").isShown());
        phone.tap("layout_join_chorus");
        String maiId = ((LiveRoom) page()).mCurrentMaiInfo.getMaiId();
        chorusAnswer(second, roomId, maiId);
        // both sing the agreed song on the room's mic
        await(() -> phone.find("btn_right_effect") != null && phone.find("btn_right_effect").isShown());
        assertEquals(songId, ((LiveRoom) page()).mCurrentMaiInfo.getSong().getId());
        assertEquals(second.uid, ((LiveRoom) page()).mCurrentMaiInfo.getChorusUser().getUid());
        // the song done, the opener's phone ends the pair's mai
        await(() -> ((LiveRoom) page()).mCurrentMaiInfo == null);

        // the opener taps the room's first-time guides away and leaves (the chorus's leave notice), then the
        // chorister: the chorus is over and leaves the hall
        await(() -> {
            for (String guide : new String[]{"live_guide_root", "live_guide_sing_setting_root"}) {
                if (pop(guide) != null) {
                    pop(guide).performClick();
                    phone.run(300);
                }
            }
            return pop("live_guide_root") == null && pop("live_guide_sing_setting_root") == null;
        });
        phone.run(400);
        phone.tap("iv_close");
        await(() -> pop("other") != null);
        pop("ok").performClick();
        await(() -> !(page() instanceof LiveRoom));
        as(second, "lin_room_exitRoom", "roomId", roomId);
        await(() -> chorusOf(other, me.uid) == null);
    }

    /** The chorister's phone agrees to sing the chosen chorus (LiveMsgEngin.sendConfirmJoinChorus) through the IM service. */
    private static void chorusAnswer(UserApi.User u, String roomId, String maiId) {
        com.brabevel.im.msg.live.LiveConfirmJoinChorusMContent ok = new com.brabevel.im.msg.live.LiveConfirmJoinChorusMContent();
        ok.setMaiId(maiId);
        ok.setStatus("OK");
        com.brabevel.im.msg.IMMessage<com.brabevel.im.msg.live.LiveConfirmJoinChorusMContent> msg = new com.brabevel.im.msg.IMMessage<>();
        msg.setType("LIVE");
        msg.setCmdType(com.brabevel.im.ImClient.CmdType.SYSTEM_NOTICE.getValue());
        msg.setMsgType(com.brabevel.im.ImClient.MsgType.CHORUS_JOIN_INVITE_FEEDBACK.getValue());
        msg.setMsgId("ok-" + System.nanoTime());
        msg.setSid(u.uid);
        msg.setRid(roomId);
        msg.setContent(ok);
        io.rong.imlib.RongServer.publishToRoom(u.uid, roomId, new com.brabevel.im.rong.RongLiveMessage(msg));
    }

    /** A user joins another's chorus from the hall and waits; stopping withdraws; joining again, the opener's OK takes them to the online room. */
    @Test
    public void userJoinsAChorusStopsWaitingThenIsAgreedTo() throws Exception {
        UserApi.User me = newUser();
        UserApi.User other = newUser();
        java.util.Map<String, Object> s = stubs.server.Catalogue.songs().get(0);
        String roomId = openChorus(other);

        openChorusHall(me);
        // the hall lists the other's chorus as waiting; a tap on it opens the join window (51009)
        TlkgRecyclerView list = (TlkgRecyclerView) phone.find("rv_linkmai");
        await(() -> list.getChildCount() > 0);
        List<?> rooms = list.getAdapter().getData();
        assertEquals(roomId, ((LiveRoomModel) rooms.get(0)).getRoomId());
        assertEquals("Waiting", text(find(list.getChildAt(0), "tv_sing_state")));
        // the opener's chorus was opened as sex 1, a man
        assertEquals("@img/male.png", ((com.solbelio.dui.create.ViewSuper) find(list.getChildAt(0), "iv_sex")).getValue("src"));
        list.getChildAt(0).performClick();
        await(() -> pop("btn_select") != null && "Join the chorus".equals(text(pop("btn_select"))));
        assertEquals(s.get("name"), text(pop("tv_song_name"))); // by its name key
        pop("btn_select").performClick();

        // waiting (51011); "stop waiting" withdraws the application
        await(() -> pop("tv_state") != null && "Calling...".equals(text(pop("tv_state"))));
        assertTrue(LinkMaiChorusStateManager.getInstance().isStartWait());
        assertEquals("Stop waiting", text(pop("btn_select")));
        pop("btn_select").performClick();
        await(() -> !LinkMaiChorusStateManager.getInstance().isStartWait() && pop("tv_state") == null);
        assertEquals(0, as(other, "onlineChorus_singingHeartBeating", "roomId", roomId, "state", "1", "type", "1").getAsJsonObject().getAsJsonArray("list").size());

        // joining again, the opener's list has the applicant
        phone.run(1000);
        list.getChildAt(0).performClick();
        await(() -> pop("btn_select") != null && "Join the chorus".equals(text(pop("btn_select"))));
        pop("btn_select").performClick();
        await(() -> pop("tv_state") != null && "Calling...".equals(text(pop("tv_state"))));
        JsonArray applicants = as(other, "onlineChorus_singingHeartBeating", "roomId", roomId, "state", "1", "type", "1").getAsJsonObject().getAsJsonArray("list");
        assertEquals(me.uid, applicants.get(0).getAsJsonObject().getAsJsonObject("user").get("uid").getAsString());

        // the opener agrees: the start countdown (51012) shows, then the online chorus room opens
        assertTrue(as(other, "onlineChorus_chooseChorus", "roomId", roomId, "chorusUid", me.uid).isJsonNull());
        await(() -> pop("tv_time") != null);
        assertEquals("Matched!", text(pop("tv_state")));
        assertTrue(phone.runUntilScreen("LiveRoom", 20000));
        assertFalse(LinkMaiChorusStateManager.getInstance().isStartWait());
        await(() -> ((LiveRoom) page()).isEnterSuccessed());
        assertEquals(roomId, ((LiveRoom) page()).roomModel.getRoomId());
        assertEquals(me.uid, as(other, "lin_room_getRoomUserList", "roomId", roomId).getAsJsonObject().getAsJsonArray("audienceList").get(0).getAsString());
        // the opener's phone not coming, the room's loading closes after its 20 s
        phone.await("room loading closed", () -> com.solbelio.dui.MainActivity.dialogNumber.get() == 0, 40000);
    }

    /** The start countdown closed before its three seconds end (as a chorus gone off the network closes it) starts no chorus. */
    @Test
    public void aCountdownClosedEarlyStartsNoChorus() throws Exception {
        UserApi.User me = newUser();
        UserApi.User other = newUser();
        String roomId = openChorus(other);

        openChorusHall(me);
        TlkgRecyclerView list = (TlkgRecyclerView) phone.find("rv_linkmai");
        await(() -> list.getChildCount() > 0);
        assertEquals(roomId, ((LiveRoomModel) list.getAdapter().getData().get(0)).getRoomId());
        list.getChildAt(0).performClick();
        await(() -> pop("btn_select") != null && "Join the chorus".equals(text(pop("btn_select"))));
        pop("btn_select").performClick();
        await(() -> pop("tv_state") != null && "Calling...".equals(text(pop("tv_state"))));
        assertTrue(as(other, "onlineChorus_chooseChorus", "roomId", roomId, "chorusUid", me.uid).isJsonNull());
        await(() -> pop("tv_time") != null);
        com.brabevel.duibusiness.business.live.dialog.ChorusDialogManager.closeDialog();
        long closed = android.os.SystemClock.uptimeMillis();
        await(() -> pop("tv_time") == null && android.os.SystemClock.uptimeMillis() - closed > 4000);
        assertTrue("the countdown's start ran", LinkMaiChorusStateManager.getInstance().isStartWait());
        assertEquals("LinkMaiChorusList", page().getClass().getSimpleName());
    }

    /** The song picker's tab pages, once closed (here with the app), are no longer called by the picks' manager. */
    @Test
    public void closedSongPickerPagesLeaveThePicksManager() throws Exception {
        java.lang.reflect.Field pages = com.brabevel.duibusiness.business.live.linkmai.OnlineLiveSongsManager.class.getDeclaredField("callBacks");
        pages.setAccessible(true);
        List<?> registered = (List<?>) pages.get(com.brabevel.duibusiness.business.live.linkmai.OnlineLiveSongsManager.getInstance());
        int before = registered.size();
        openChorusHall(newUser());
        phone.tap("tv_linkmai_btn");
        await(() -> pop("target_view") != null && shownList(pop("target_view"), "online_live_song_rv") != null);
        phone.backKey();
        await(() -> pop("target_view") == null);
        phone.close();
        await(() -> registered.size() == before);
    }
}
