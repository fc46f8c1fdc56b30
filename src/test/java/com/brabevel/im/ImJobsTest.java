/*
 * Tests of instant messaging through IMClient: login connecting and logout disconnecting,
 * one-to-one messages stored for the sender and counted as unread for the receiver, and chat room
 * history and live delivery. Before each test, IM is started and routing loaded, then the test
 * registers itself with the default EventBus. Its two subscriber methods append connection states
 * and room message wrappers to one shared list, which the assertions later filter by type. A test
 * switches user by logging out and then calling loginConnected for the next user.
 */
package com.brabevel.im;

import static com.brabevel.im.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabevel.im.event.MessageWrapper;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.rong.RongLiveMessage;
import com.brabevel.im.storage.SortOrder;

import io.rong.imlib.RongServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.UserApi;

/** The IM jobs, through IMClient as the app's start wires it, against the stand-in services. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    /**
     * A copy-on-write list lets the await lambdas stream over it while a subscriber appends,
     * without a ConcurrentModificationException.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onState(ConnectionStatusListener.ConnectionState state) {
        events.add(state);
    }

    @Subscribe
    public void onRoomMessage(MessageWrapper wrapper) {
        events.add(wrapper);
    }

    @Before
    public void setUp() {
        ImTestSupport.startAsInit();
        ImTestSupport.loadRouting();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ImTestSupport.logout();
    }

    /**
     * Returns only once IMClient reports a connection, so later sends and counts run against a
     * live session.
     */
    private static void loginConnected(UserApi.User u) {
        ImTestSupport.login(u);
        await("IM connected", () -> IMClient.getInstance().isConnected());
    }

    @Test
    public void loginConnectsWithTheUsersTokenAndLogoutDisconnects() {
        loginConnected(ImTestSupport.newUser());
        assertTrue(events.contains(ConnectionStatusListener.ConnectionState.CONNECTED));

        ImTestSupport.logout();
        await("IM disconnected", () -> !IMClient.getInstance().isConnected());
        assertTrue(events.contains(ConnectionStatusListener.ConnectionState.DISCONNECTED));
    }

    @Test
    public void messageToAnotherUserIsStoredAndReachesThemOnConnectWithUnreadCounts() throws Exception {
        UserApi.User a = ImTestSupport.newUser();
        UserApi.User b = ImTestSupport.newUser();
        loginConnected(a);
        IMMessage first = IMMessageBuilder.getInstance().buildTextMessage(b.uid, "hello");
        IMMessage second = IMMessageBuilder.getInstance().buildTextMessage(b.uid, "are you there");
        IMClient.getInstance().sendMessage(first, ImTestSupport.model(b));
        IMClient.getInstance().sendMessage(second, ImTestSupport.model(b));

        // Waits until exactly two of the chat messages with b, read ascending from offset 0 with
        // at most 10, have reached the success status.
        await("both sent", () -> IMClient.getInstance().getMessages(b.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT)
                .stream().filter(m -> m.getSendStatus() == IMMessage.SendStatus.SEND_CUCCESS).count() == 2);
        IMConversation mine = conversation(b.uid);
        // The conversation's newest message is the second one sent, and the sender's own messages
        // leave its unread count at 0.
        assertEquals(second.getMsgId(), mine.getNewMsgId());
        assertEquals(0, mine.getUnReadNum());

        ImTestSupport.logout();
        loginConnected(b);
        // Once b connects, both messages from a arrive and count as unread in b's conversation
        // with a.
        await("delivered to b", () -> IMClient.getInstance().getUnreadCount(a.uid, ImClient.CmdType.CHAT) == 2);
        ArrayList<IMMessage> got = IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT);
        assertEquals(2, got.size());
        assertEquals("hello", ((TextIMContent) got.get(0).getContent()).getMsg());
        assertEquals(a.uid, got.get(0).getSid());
        assertEquals(2, IMClient.getInstance().getTotalUnReadCount(ImClient.CmdType.CHAT));

        // markRead clears the unread count and turns the later message, index 1 in ascending
        // order, to READ.
        IMClient.getInstance().markRead(a.uid, ImClient.CmdType.CHAT);
        assertEquals(0, IMClient.getInstance().getUnreadCount(a.uid, ImClient.CmdType.CHAT));
        assertEquals(IMMessage.ReceiveStatus.READ, IMClient.getInstance()
                .getMessages(a.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).get(1).getReceiveStatus());
    }

    @Test
    public void joiningAChatRoomDeliversItsHistoryAndItsMessages() throws Exception {
        String room = "room-" + System.nanoTime();
        UserApi.User a = ImTestSupport.newUser();
        loginConnected(a);
        // The message must carry the room id, the LIVE type and the PUBLIC_CHAT command type; it
        // is sent without a user model.
        joinRoom(room);
        IMMessage said = IMMessageBuilder.getInstance().buildTextMessage(room, "welcome all");
        said.setRoomId(room);
        said.setType("LIVE");
        said.setCmdType(ImClient.CmdType.PUBLIC_CHAT.getValue());
        IMClient.getInstance().sendMessage(said);
        await("sent to the room", () -> said.getSendStatus() == IMMessage.SendStatus.SEND_CUCCESS);

        ImTestSupport.logout();
        loginConnected(ImTestSupport.newUser());
        joinRoom(room);
        // The history's message is the first wrapper the new user's subscriber records, so
        // roomMessage(0) returns it.
        IMClient.getInstance().fetchHistory(room, 20);
        IMMessage got = roomMessage(0);
        assertEquals(said.getMsgId(), got.getMsgId());
        assertEquals(a.uid, got.getSid());
        assertEquals(room, got.getRid());
        assertEquals("welcome all", ((TextIMContent) got.getContent()).getMsg());

        // a message another member posts while joined arrives at once
        IMMessage<TextIMContent> live = new IMMessage<>();
        // This message is built by hand and published as a's on the room, rather than sent through
        // IMClient.
        live.setType("LIVE");
        live.setCmdType(ImClient.CmdType.PUBLIC_CHAT.getValue());
        live.setMsgType(ImClient.MsgType.TXT.getValue());
        live.setMsgId("live-" + System.nanoTime());
        live.setSid(a.uid);
        live.setRid(room);
        live.setSendUser(ImTestSupport.model(a));
        TextIMContent text = new TextIMContent();
        text.setMsg("second song");
        live.setContent(text);
        RongServer.publishToRoom(a.uid, room, new RongLiveMessage(live));
        assertEquals("second song", ((TextIMContent) roomMessage(1).getContent()).getMsg());

        IMClient.getInstance().leaveRoom(room);
        // After leaveRoom the same publish adds no wrapper, so the count stays at two: the history
        // message and the live one. It is checked at once, without waiting.
        RongServer.publishToRoom(a.uid, room, new RongLiveMessage(live));
        assertEquals(2, events.stream().filter(e -> e instanceof MessageWrapper).count());
    }

    /**
     * Waits until more than index wrappers have arrived, then returns the one at that position in
     * arrival order; for example, index 1 needs two wrappers.
     */
    private IMMessage roomMessage(int index) {
        await("room message " + index, () -> events.stream().filter(e -> e instanceof MessageWrapper).count() > index);
        return ((MessageWrapper) events.stream().filter(e -> e instanceof MessageWrapper).skip(index).findFirst().get()).getMessage();
    }

    private static void joinRoom(String room) {
        // joined is read right after joinRoom returns, so the test needs onSuccess to run before
        // the call returns. Errors are ignored and leave joined false, so the assertion fails with
        // the room's name.
        final boolean[] joined = new boolean[1];
        IMClient.getInstance().joinRoom(room, new SendCallback() {
            @Override
            public void onSuccess() {
                joined[0] = true;
            }

            @Override
            public void onError(ConnectCallback.ErrorCode code) {
            }
        });
        assertTrue("joined " + room, joined[0]);
    }

    /**
     * Searches the chat conversations linearly by rid and fails the test when none matches.
     */
    private static IMConversation conversation(String rid) {
        for (IMConversation c : IMClient.getInstance().getConversations(ImClient.CmdType.CHAT)) {
            if (rid.equals(c.getRid())) {
                return c;
            }
        }
        assertFalse("no conversation with " + rid, true);
        return null;
    }
}
