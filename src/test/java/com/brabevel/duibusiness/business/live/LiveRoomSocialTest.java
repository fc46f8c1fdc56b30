package com.brabevel.duibusiness.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static host.Phone.find;
import static host.Phone.pop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevel.duibusiness.business.live.hall.LiveRoomHall;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.im.IMMessageBuilder;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.rong.RongLiveMessage;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiListModel;
import com.brabevel.net.business.live.impls.params.CreateRoomParams;
import com.brabevel.net.business.live.impls.params.MaiListParams;
import com.brabevel.net.business.live.impls.params.QueueMaiParams;
import com.brabevel.net.business.live.impls.params.RoomParams;
import com.brabevel.net.business.live.impls.model.RoomQRCode;
import com.brabevel.net.business.live.impls.params.UpdateRoomParams;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.gift.SendGiftParams;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;

import host.Phone;
import io.rong.imlib.RongServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.MeApi;
import stubs.server.UserApi;

/**
 * The live rooms' social jobs, from the hall (51002) and the room (51004): the rooms' and a room's
 * users' contribution ranks (50004, 50007), private chat in a room (50012, 50006) and sharing a
 * room with friends (50010).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomSocialTest extends LiveTestSupport {

    private void login(String uid) {
        UserApi.User u = UserApi.user(uid);
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
        await(() -> LoginManager.getManager().isLogin() && u.uid.equals(com.solbelio.dui.utils.UserInfoUtil.getUid()));
    }

    /** A room's cover as CreateRoom uploads it. */
    private static final String COVER = stubs.server.UploadApi.resourceId("up", 1, "c0ffee");

    private LiveRoomModel createRoom(String name) {
        return createRoom(name, COVER);
    }

    private LiveRoomModel createRoom(String name, String cover) {
        CreateRoomModel made = call(cb -> LiveNet.getInstance().createRoom(new CreateRoomParams(name, cover, "", 0), cb));
        return made.getRoom();
    }

    /** A gift sent in the room as LiveRoom.lianSend sends it (item type 2: the room). */
    private void give(LiveRoomModel room, String gift, int count) {
        call(cb -> UserNet.getInstance().buySendGift(new SendGiftParams(gift, room.getUid(), room.getRoomId(), 2,
                String.valueOf(count), 1, "1", java.util.UUID.randomUUID().toString()), (BusinessCallBack) cb));
    }

    private LiveRoomHall openHall(int rooms) {
        LiveRoomHall.enter(page());
        await(() -> "51002".equals(page().getModelId()) && page().getDecorView() != null);
        LiveRoomHall hall = (LiveRoomHall) page();
        await(() -> hall.getTlkgRecyclerView().getDataCount() >= rooms);
        return hall;
    }

    private void enterRoom(String name) {
        tapRoom(openHall(1), name);
    }

    /** What a tap on the room's row in the hall does (LiveHalllBinder.onItemClick), until the room is entered. */
    private void tapRoom(LiveRoomHall hall, String name) {
        List<?> rooms = hall.getTlkgRecyclerView().getAdapter().getData();
        for (int i = 0; i < rooms.size(); i++) {
            if (name.equals(((LiveRoomModel) rooms.get(i)).getRoomName())) {
                hall.homeItemClick((LiveRoomModel) rooms.get(i), i);
                await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
                return;
            }
        }
        throw new AssertionError("no room " + name);
    }

    /** The shown list "rv" (the ranks' lists) whose rows are of this type. */
    private static TlkgRecyclerView list(View v, Class<?> rows) {
        return (TlkgRecyclerView) first(v, c -> c instanceof TlkgRecyclerView && "rv".equals(c.getTag(com.ralnenix.moka.R.id.view_id))
                && ((TlkgRecyclerView) c).getAdapter() != null && ((TlkgRecyclerView) c).getAdapter().getData() != null
                && !((TlkgRecyclerView) c).getAdapter().getData().isEmpty() && rows.isInstance(((TlkgRecyclerView) c).getAdapter().getData().get(0)));
    }

    private TlkgRecyclerView shownList(Class<?> rows) {
        TlkgRecyclerView[] found = {null};
        await(() -> (found[0] = list(phone.top().getWindow().getDecorView(), rows)) != null && found[0].getChildCount() > 0);
        return found[0];
    }

    /** Taps the row of the list at this data position. */
    private static void tapRow(TlkgRecyclerView rv, int position) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAdapterPosition(rv.getChildAt(i)) == position) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("row " + position + " not shown");
    }


    /** The hall's room ranking and a room's givers' ranking count the gifts given in the rooms. */
    @Test
    public void contributionRanksCountTheGiftsGivenInRooms() {
        String tag = "c" + System.nanoTime();
        login();
        LiveRoomModel small = createRoom(tag + " Small");
        login();
        LiveRoomModel big = createRoom(tag + " Big");
        String giver = login();
        MeApi.walletOf(giver)[0] = 100;
        give(small, "101", 3);
        give(big, "102", 2);

        // the hall's ranking tab (the 4th): the rooms by the gifts given in them today, the bigger first
        openHall(2);
        ((RecyclerView) phone.find("tab_rv")).getChildAt(3).performClick();
        assertTrue(phone.runUntilScreen("LiveRoomContributeRank", 20000));
        TlkgRecyclerView rooms = shownList(LiveRoomModel.class);
        int[] at = {-1, -1};
        await(() -> {
            List<?> data = rooms.getAdapter().getData();
            for (int i = 0; i < data.size(); i++) {
                String id = ((LiveRoomModel) data.get(i)).getRoomId();
                if (id.equals(big.getRoomId())) {
                    at[0] = i;
                } else if (id.equals(small.getRoomId())) {
                    at[1] = i;
                }
            }
            return at[0] >= 0 && at[1] > at[0];
        });

        // a row enters its room; the room's top givers open the room's own ranking of its givers
        phone.run(400);
        tapRow(rooms, at[0]);
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        assertEquals(big.getRoomId(), ((LiveRoom) page()).roomModel.getRoomId());
        await(() -> phone.find("contribute_first") != null);
        phone.run(400);
        phone.tap("contribute_first");
        TlkgRecyclerView givers = shownList(UserModel.class);
        assertEquals(giver, ((UserModel) givers.getAdapter().getData().get(0)).getUid());
        assertTrue(text(find(givers.getChildAt(0), "value")), text(find(givers.getChildAt(0), "value")).endsWith("20"));
    }

    /** Another user's whisper in the room, as that user's phone sends it (LiveMsgEngin.sendChatMsg) through the IM service. */
    private static void whisper(String from, String to, LiveRoomModel room, String text) throws Exception {
        IMMessage msg = IMMessageBuilder.getInstance().buildTextMessage(to, text);
        UserModel sender = new UserModel();
        sender.setUid(from);
        sender.setNickname(UserApi.user(from).nickname);
        msg.setSid(from);
        msg.setSendUser(sender);
        msg.setRoomId(room.getRoomId());
        msg.setType("LIVE");
        RongServer.publishPrivate(from, to, "TLKG:LiveMsg", new RongLiveMessage(msg).encode());
    }

    /** A whisper in the room shows on the more button, in the room's whispers and in the chat, which answers it. */
    @Test
    public void aWhisperInTheRoomIsReadAndAnsweredInItsChat() throws Exception {
        String tag = "w" + System.nanoTime();
        login();
        LiveRoomModel room = createRoom(tag + " Whispers");
        String bob = login();
        String ann = login();
        enterRoom(tag + " Whispers");

        whisper(bob, ann, room, "psst " + tag);
        await(() -> LiveMsgEngin.getEngin().getChatUnreadNum() == 1);
        phone.run(400);
        phone.tap("btn_more_lay");
        await(() -> pop("cell_more_quietly") != null);
        pop("cell_more_quietly").performClick();
        await(() -> pop("message_rv") != null && ((RecyclerView) pop("message_rv")).getChildCount() == 1);
        View row = ((RecyclerView) pop("message_rv")).getChildAt(0);
        assertEquals("psst " + tag, text(find(row, "chat_content")));
        assertTrue("unread dot", find(row, "chat_notrouble_dot") != null);
        phone.run(400);
        find(row, "live_conversation_item").performClick();

        // the chat shows the whisper and sends the answer to bob through the IM service
        await(() -> pop("chat_list") != null && ((RecyclerView) pop("chat_list")).getChildCount() == 1);
        assertEquals(0, LiveMsgEngin.getEngin().getChatUnreadNum());
        ((android.widget.EditText) pop("chat_bottom_input")).setText("hi " + tag);
        pop("chat_send").performClick();
        await(() -> ((RecyclerView) pop("chat_list")).getChildCount() == 2);
        List<IMMessage> sent = LiveMsgEngin.getEngin().getChatHistory(bob);
        assertEquals("hi " + tag, ((TextIMContent) sent.get(1).getContent()).getMsg());
        await(() -> sent.get(1).getSendStatus() == IMMessage.SendStatus.SEND_CUCCESS);
    }

    /** The owner shares a password room with a friend (the chooser sends the invitation); its share code lets the friend in. */
    @Test
    public void aSharedPasswordRoomLetsTheInvitedFriendIn() {
        String tag = "s" + System.nanoTime();
        String friend = login();
        String owner = login();
        UserApi.follow(owner, friend, true);
        UserApi.follow(friend, owner, true);
        // a room without a cover: the share shows the server's placeholder
        LiveRoomModel room = createRoom(tag + " Locked", "");
        call(cb -> LiveNet.getInstance().updateRoom(new UpdateRoomParams(room.getRoomId(), tag + " Locked", "", "", "0", "3", "1234"), (BusinessCallBack) cb));
        enterRoom(tag + " Locked");

        // share -> "message" (the share pop's 6th channel) -> the friends tab -> the friend -> send
        phone.run(400);
        phone.tap("btn_share_lay");
        await(() -> pop("rv_common_share") != null && ((RecyclerView) pop("rv_common_share")).getChildCount() == 7);
        phone.run(400);
        ((RecyclerView) pop("rv_common_share")).getChildAt(5).performClick();
        assertTrue(phone.runUntilScreen("LiveShareChooseFriends", 20000));
        await(() -> phone.find("publish_show_rv") != null && ((RecyclerView) phone.find("publish_show_rv")).getChildCount() == 1);
        phone.run(400);
        ((RecyclerView) phone.find("publish_show_rv")).getChildAt(0).performClick();
        await(() -> "Invite(1)".equals(text(phone.find("enter"))));
        phone.run(400);
        phone.tap("enter");
        await(() -> pop("ok") != null && pop("tv_title") != null && "Send to the chosen users?".equals(text(pop("tv_title"))));
        pop("ok").performClick();
        await(() -> "51004".equals(page().getModelId()));

        // the code the share fetched (as LiveRoomSharePresenter asks for it) opens the room to the
        // friend without the password, as a tap on the invitation in the chat does (ChatListBusiness)
        RoomQRCode code = call(cb -> LiveNet.getInstance().getCipherRoomShareCode(new RoomParams(room.getRoomId()), cb));
        login(friend);
        LiveRoom.enter(page(), new java.util.ArrayList<>(java.util.Collections.singletonList(room)), 0, code.code);
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed()
                && room.getRoomId().equals(((LiveRoom) page()).roomModel.getRoomId()));
    }

    /** The row of the mic list pop at this position, once it shows n rows. */
    private View maiRow(int position, int rows) {
        await(() -> pop("live_maillist_rv") != null && ((RecyclerView) pop("live_maillist_rv")).getChildCount() == rows);
        phone.run(400);
        return ((RecyclerView) pop("live_maillist_rv")).getChildAt(position);
    }

    /** A listener applies from the mic list to sing a chorus mai with its singer, who chooses them there. */
    @Test
    public void aChorusMaisSingerChoosesAnApplicantFromTheMicList() {
        String tag = "k" + System.nanoTime();
        String songId = (String) stubs.server.Catalogue.songs().get(0).get("id");
        login();
        LiveRoomModel room = createRoom(tag + " Chorus");
        // someone sings (position 0); the chorus mai waits behind
        call(cb -> LiveNet.getInstance().queueMai(new QueueMaiParams(room.getRoomId(), songId, "song", 0, 0, 0, 0), (BusinessCallBack) cb));
        String singer = login();
        call(cb -> LiveNet.getInstance().queueMai(new QueueMaiParams(room.getRoomId(), songId, "song", 0, 1, 0, 0), (BusinessCallBack) cb));
        String joiner = login();
        enterRoom(tag + " Chorus");

        // the listener: the row's "join" -> the request pop -> apply; the row then counts the applicant
        phone.run(400);
        phone.tap("btn_mic_list_lay");
        find(maiRow(1, 2), "mai_list_chorus").performClick();
        await(() -> pop("btn_request") != null);
        phone.run(400);
        pop("btn_request").performClick();
        await(() -> find(maiRow(1, 2), "title_chorus_join") != null
                && "Applicants (1)".equals(text(find(maiRow(1, 2), "title_chorus_join"))));

        // the singer: the own row's details -> the applicants -> choose the listener
        com.solbelio.dui.utils.Window.closePop("@window/live_mai_list"); // the user dismisses the list
        await(() -> pop("live_maillist_rv") == null);
        phone.run(400);
        phone.tap("iv_close");
        await(() -> "51002".equals(page().getModelId()));
        login(singer);
        tapRoom((LiveRoomHall) page(), tag + " Chorus");
        phone.run(400);
        phone.tap("btn_mic_list_lay");
        find(maiRow(1, 2), "btn_details").performClick();
        await(() -> pop("rv_already") != null && ((RecyclerView) pop("rv_already")).getChildCount() == 1);
        assertEquals("Applicants (1)", text(pop("live_mai_list_title")));
        phone.run(400);
        find(((RecyclerView) pop("rv_already")).getChildAt(0), "btn_details").performClick();
        await(() -> {
            MaiListModel m = call(cb -> LiveNet.getInstance().getMaiList(new MaiListParams(room.getRoomId(), 0, 20), cb));
            return m.getList().get(1).getChorusUser() != null && joiner.equals(m.getList().get(1).getChorusUser().getUid());
        });
    }
}
