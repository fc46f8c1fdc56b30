package com.brabevel.duibusiness.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static host.Phone.find;
import static host.Phone.pop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevel.duibusiness.business.live.hall.LiveRoomHall;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiListModel;
import com.brabevel.net.business.live.impls.params.CreateRoomParams;
import com.brabevel.net.business.live.impls.params.DeleteMaiParams;
import com.brabevel.net.business.live.impls.params.MaiListParams;
import com.brabevel.net.business.live.impls.params.QueueMaiParams;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.UserApi;

/**
 * More of the live rooms: the singer's settings pop on the mic (50026), the song search
 * of the room's song pick (50021), the chorus gift's choice of singer (50029b) and the sing-or-listen
 * matching (52002).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMoreJobsTest extends LiveTestSupport {

    private LiveRoomModel createRoom(String name) {
        CreateRoomModel made = call(cb -> LiveNet.getInstance().createRoom(new CreateRoomParams(name, "", "", 0), cb));
        return made.getRoom();
    }

    /** The logged-in user queues this song (singType 1: a chorus) in the room; gives the mai's id. */
    private String queue(LiveRoomModel room, String songId, int singType) {
        done(cb -> LiveNet.getInstance().queueMai(new QueueMaiParams(room.getRoomId(), songId, "song", 0, singType, 0, 0), cb));
        MaiListModel mais = call(cb -> LiveNet.getInstance().getMaiList(new MaiListParams(room.getRoomId(), 0, 20), cb));
        return mais.getList().get(mais.getList().size() - 1).getMaiId();
    }

    /** The room entered from the hall as the user taps its row there (LiveHalllBinder.onItemClick). */
    private LiveRoom enterRoom(String name) {
        LiveRoomHall.enter(page());
        await(() -> "51002".equals(page().getModelId()) && page().getDecorView() != null
                && ((LiveRoomHall) page()).getTlkgRecyclerView().getDataCount() > 0);
        LiveRoomHall hall = (LiveRoomHall) page();
        java.util.List<?> rooms = hall.getTlkgRecyclerView().getAdapter().getData();
        for (int i = 0; i < rooms.size(); i++) {
            if (name.equals(((LiveRoomModel) rooms.get(i)).getRoomName())) {
                hall.homeItemClick((LiveRoomModel) rooms.get(i), i);
                await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
                phone.run(400); // the room's buttons take one tap per 300 ms
                return (LiveRoom) page();
            }
        }
        throw new AssertionError("no room " + name);
    }


    /** The singer on the mic opens the settings pop from the effect button and the effects from it. */
    @Test
    public void theSingerOnTheMicOpensTheSettingsAndTheEffects() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        String tag = "e" + System.nanoTime();
        String songId = (String) stubs.server.Catalogue.songs().get(0).get("id");
        login();
        LiveRoomModel room = createRoom(tag + " Stage");
        String first = login();
        String firstMai = queue(room, songId, 0);
        login();
        enterRoom(tag + " Stage");
        // the singer queues (the song pick, LiveChooseSong) behind another; when that one leaves the
        // mic the server tells the next singer's phone its turn has come, and it offers to start
        queue(room, songId, 0);
        as(UserApi.user(first), "mai_downMai", "roomId", room.getRoomId(), "maiId", firstMai);
        await(() -> phone.find("layout_join_chorus") != null && phone.find("layout_join_chorus").isShown());
        phone.tap("layout_join_chorus");

        await(() -> phone.find("btn_right_effect") != null && phone.find("btn_right_effect").isShown());
        phone.run(400);
        phone.tap("btn_right_effect");
        await(() -> pop("cell_live_mai") != null);
        assertEquals("Leave mic", text(find(pop("cell_live_mai"), "tv_more")));
        pop("cell_setting_effect").performClick();
        await(() -> pop("effect_list") != null && pop("cell_live_mai") == null);
    }

    /** From the Login page to the sing tab, then its "Sing or listen" (52002), whose choices slide in. */
    private UserApi.User openSingListen() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        UserApi.User me = UserApi.create("86", "138" + String.format("%08d", System.nanoTime() % 100000000), "secret");
        me.initInfo = false; // the profile was filled in before
        phone.type("verify_code_input", me.phone);
        phone.tap("phone_next");
        assertTrue(phone.runUntilScreen("PhoneNumLogin", 10000));
        View box = phone.find("password_input");
        ((EditText) box.getClass().getMethod("findView", String.class).invoke(box, "ed_input")).setText("secret");
        phone.run(1000);
        phone.tap("input_one_finish");
        assertTrue(phone.runUntilScreen("Home", 15000));
        await(() -> phone.find("home_sing_listen") != null);
        phone.tap("home_sing_listen");
        assertTrue(phone.runUntilScreen("SingListenMai", 20000));
        phone.run(1000);
        return me;
    }

    private static UserApi.User other() {
        return UserApi.create("86", "139" + String.format("%08d", System.nanoTime() % 100000000), "secret");
    }

    /** From the sing tab's "Sing or listen" (52002) a singer waits, a listener comes, both go to their room. */
    @Test
    public void aSingerWaitsForAListenerAndTheyEnterTheirRoom() throws Exception {
        UserApi.User me = openSingListen();
        // I want to sing: nobody listens yet, so I wait
        phone.tap("tv_to_sing");
        await(() -> "Looking for someone to listen…".equals(text(phone.find("tv_to_listen_and_sing"))));
        // another user's phone: I want to listen; it is paired with me at once
        JsonObject got = as(other(), "singOrListen_joinListen", "state", "1", "type", "2").getAsJsonObject();
        assertEquals(2, got.get("state").getAsInt());
        assertEquals(me.uid, got.getAsJsonObject("user").get("uid").getAsString());
        // my heartbeat hears of the match; the count down leads to the pair's room, which I opened
        await(() -> "Found a listener for you!".equals(text(phone.find("tv_to_listen_and_sing"))));
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        assertEquals(got.get("roomId").getAsString(), ((LiveRoom) page()).roomModel.getRoomId());
        // the listener's phone not answering, the room's loading closes after its 10 s
        await(() -> com.solbelio.dui.MainActivity.dialogNumber.get() == 0);
        // on the pair's open mic I pick a song as in any room (LiveChooseSong): solo, and I sing it
        phone.run(400);
        phone.tap("btn_sing_lay");
        await(() -> pop("live_hot_swipe") != null && ((RecyclerView) find(pop("live_hot_swipe"), "rv_home_sing_hot")).getChildCount() > 0);
        phone.run(400);
        find(((RecyclerView) find(pop("live_hot_swipe"), "rv_home_sing_hot")).getChildAt(0), "btn_sing").performClick();
        int songId = Integer.parseInt((String) stubs.server.Catalogue.songs().get(0).get("id"));
        await(() -> com.ralnenix.karaoke.download.factory.DownloadFactory.getDownloadManager().isDownloadCompleted(songId, null) && pop("gift_title") != null);
        phone.run(600);
        find(find(((RecyclerView) pop("live_choose_song_list")).findViewHolderForAdapterPosition(0).itemView, "live_choose_song1"), "iv_gift").performClick();
        await(() -> ((LiveRoom) page()).mPresenter.mControlMaiSinging);
        assertEquals(String.valueOf(songId), ((LiveRoom) page()).mCurrentMaiInfo.getSong().getId());
    }

    /** A singer who leaves while waiting is no longer waiting: a listener coming later waits too. */
    @Test
    public void aSingerWhoLeavesWhileWaitingIsNotPaired() throws Exception {
        openSingListen();
        phone.tap("tv_to_sing");
        await(() -> "Looking for someone to listen…".equals(text(phone.find("tv_to_listen_and_sing"))));
        phone.back();
        await(() -> !(page() instanceof com.brabevel.duibusiness.business.live.linkmai.SingListenMai));
        phone.run(1000); // the cancel reaches the server
        UserApi.User listener = other();
        assertEquals(1, as(listener, "singOrListen_joinListen", "state", "1", "type", "2").getAsJsonObject().get("state").getAsInt());
        as(listener, "singOrListen_cancel", "state", "1", "type", "2");
    }


    /** In-room chorus: a listener gives a gift to a chorus mai's chorister, chosen in the chorus gift pop. */
    @Test
    public void aGiftToAChorusGoesToTheSingerChosenInTheChorusGiftPop() throws Exception {
        String tag = "g" + System.nanoTime();
        String songId = (String) stubs.server.Catalogue.songs().get(0).get("id");
        login();
        LiveRoomModel room = createRoom(tag + " Duet");
        String singer = login();
        String maiId = queue(room, songId, 1);
        String chorister = login();
        done(cb -> LiveNet.getInstance().applyChorusMai(new DeleteMaiParams(room.getRoomId(), maiId), cb));
        login(UserApi.user(singer));
        done(cb -> LiveNet.getInstance().chooseChorus(new com.brabevel.net.business.live.impls.params.ChooseChorusParams(room.getRoomId(), maiId, chorister), cb));
        done(cb -> LiveNet.getInstance().startMai(new DeleteMaiParams(room.getRoomId(), maiId), cb));
        String giver = login();
        stubs.server.MeApi.walletOf(giver)[0] = 100;

        enterRoom(tag + " Duet");
        phone.tap("btn_gift");
        await(() -> pop("gift_list") != null);
        await(() -> {
            View item = giftItem(pop("gift_list"), "Star");
            if (item != null) {
                item.performClick();
                phone.run(600); // the list is rebuilt when the server's gift list arrives
            }
            return pop("gift_send") != null;
        });
        pop("gift_send").performClick();
        await(() -> pop("choruser_right") != null);
        assertEquals(UserApi.user(singer).nickname, text(find(pop("choruser_left"), "tv_choruser_name")));
        assertEquals(UserApi.user(chorister).nickname, text(find(pop("choruser_right"), "tv_choruser_name")));
        phone.run(400);
        pop("choruser_right").performClick();
        // paid on the server; the room's public message names the chorister as the receiver
        await(() -> stubs.server.MeApi.walletOf(giver)[0] == 90);
        String name = UserApi.user(chorister).nickname;
        await(() -> publicLine("You gave " + name + " 1 × Star"));
        // the singer leaves the mic: the room hears it (END_MAI) and the listener's phone ends the mic
        as(UserApi.user(singer), "mai_downMai", "roomId", room.getRoomId(), "maiId", maiId, "type", "1");
        await(() -> ((LiveRoom) page()).mCurrentMaiInfo == null);
    }

    private static View giftItem(View v, String name) {
        View label = first(v, c -> c instanceof TextView && "tv_gift_name".equals(c.getTag(com.ralnenix.moka.R.id.view_id)) && name.contentEquals(((TextView) c).getText()));
        return label == null ? null : (View) label.getParent();
    }

    /** A listener searches the room's song pick and the found song's sing button asks how to sing it. */
    @Test
    public void aListenerSearchesTheSongPickAndChoosesAFoundSong() {
        String tag = "q" + System.nanoTime();
        java.util.Map<String, Object> song = stubs.server.Catalogue.songs().get(1);
        login();
        createRoom(tag + " Search");
        login();
        enterRoom(tag + " Search");
        phone.tap("btn_sing_lay");
        await(() -> pop("search_input") != null);
        phone.run(400);
        ((EditText) pop("search_input")).setText((String) song.get("name"));
        ((EditText) pop("search_input")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> pop("home_rv") != null && ((RecyclerView) pop("home_rv")).getChildCount() > 0);
        com.solbelio.dui.customview.recycler.TlkgRecyclerView found = (com.solbelio.dui.customview.recycler.TlkgRecyclerView) pop("home_rv");
        assertEquals(song.get("id"), ((com.brabevel.net.business.karaoke.impls.KSongModel) found.getAdapter().getData().get(0)).getId());
        View row = found.getChildAt(0);
        phone.run(400);
        find(row, "btn_sing").performClick();
        await(() -> pop("live_choose_song_list") != null);
    }
}
