/*
 * Checks the rules the IM layer rests on, under Robolectric: messages made by IMMessageBuilder
 * survive an encode and decode through RongTextMessage, JSON messages parse into the content class
 * their msgType maps to, unread counts follow receive status and notification settings, and
 * connection states reach EventBus subscribers. Each test starts from ImTestSupport.startAsInit,
 * which does its set-up work only once per JVM, and ends in tearDown signed out, so a user signed
 * in by one test does not carry over to the next. For the whole test the instance is registered on
 * the default EventBus, and every ConnectionState posted there is collected into states.
 */
package com.brabevel.im;

import static com.brabevel.im.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brabevel.im.msg.AudioIMContent;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.im.msg.LiveRoomIMContent;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.msg.UgcChorusIMContent;
import com.brabevel.im.msg.UgcIMContent;
import com.brabevel.im.msg.UserIMContent;
import com.brabevel.im.rong.RongTextMessage;
import com.brabevel.im.storage.SortOrder;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.user.impls.UserModel;

import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.UserApi;

/** The rules the IM jobs rest on: message building and parsing, unread counting, connection states. */
@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {

    /**
     * JUnit makes a new test instance per test, so this list holds only states posted during the
     * current test. It is thread-safe because a state may be added on the posting thread while the
     * test thread reads the list.
     */
    private final List<ConnectionStatusListener.ConnectionState> states = new CopyOnWriteArrayList<>();

    /**
     * Default thread mode, so the state is added on whichever thread posts it.
     */
    @Subscribe
    public void onState(ConnectionStatusListener.ConnectionState state) {
        states.add(state);
    }

    @Before
    public void setUp() {
        ImTestSupport.startAsInit();
        // The default bus outlives the test, which is why tearDown must undo this registration.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering comes before signOut, so the disconnect that signOut triggers is not
        // collected by this finished instance.
        EventBus.getDefault().unregister(this);
        // Disconnects, drops the login model and clears the conversations, so the next test starts
        // with no user.
        ImTestSupport.signOut();
    }

    /** What a message looks like after it went over the wire and came back. */
    private static IMMessage roundTrip(IMMessage msg) throws Exception {
        // Wraps the message for sending, encodes it, builds a new RongTextMessage from the encoded
        // form and takes its message back. Any field that the encoding drops shows up as a
        // difference in the assertions.
        return new RongTextMessage(new RongTextMessage(msg).encode()).getMessage();
    }

    @Test
    public void eachBuiltMessageKeepsItsTypeAndContentOverTheWire() throws Exception {
        // The builder takes the sender from the logged-in user, so a user is signed in before
        // anything is built. buildingNeedsALogin covers the case with no user.
        UserApi.User me = ImTestSupport.newUser();
        ImTestSupport.signIn(me);
        IMMessageBuilder b = IMMessageBuilder.getInstance();
        // A second user's model is passed as the user argument of the ugc, chorus and live-room
        // builders.
        UserModel credits = ImTestSupport.model(ImTestSupport.newUser());
        LiveRoomModel room = new LiveRoomModel();

        // One message per builder, all addressed to "r1". The order must match contents below,
        // index by index.
        IMMessage[] built = {
                b.buildTextMessage("r1", "hi there"),
                b.buildUgcMessage("r1", "ugc7", "cover7", "My song", credits),
                b.buildUgcChorusMessage("r1", "ugc8", "cover8", "Duet", credits),
                b.buildUserMessage("r1", "u9", "tl9", "ico9", "Nick"),
                b.buildAudioMessage("r1", "http://x/voice.amr", "7", false),
                b.buildImageMessage("r1", "http://x/pic.jpg", false),
                b.buildLiveRoomMessage("r1", room, credits, "1234"),
        };
        // The expected content class of built[i], at the same index.
        Class<?>[] contents = {TextIMContent.class, UgcIMContent.class, UgcChorusIMContent.class, UserIMContent.class,
                AudioIMContent.class, ImageIMContent.class, LiveRoomIMContent.class};
        for (int i = 0; i < built.length; i++) {
            // After the round trip each message must keep its id, message type, the signed-in user
            // as sender and r1 as receiver, and carry the chat command type. Its content class
            // must be exactly the expected one, since assertSame rejects a subclass, and its
            // status must be unread.
            IMMessage got = roundTrip(built[i]);
            assertEquals(built[i].getMsgId(), got.getMsgId());
            assertEquals(ImClient.CmdType.CHAT.getValue(), got.getCmdType());
            assertEquals(built[i].getMsgType(), got.getMsgType());
            assertEquals(me.uid, got.getSid());
            assertEquals("r1", got.getRid());
            assertSame(contents[i], got.getContent().getClass());
            assertEquals(IMMessage.ReceiveStatus.UN_READ, got.getReceiveStatus());
        }
        // Spot-checks one field per content type. built[2] is checked only through its class
        // above.
        assertEquals("hi there", ((TextIMContent) roundTrip(built[0]).getContent()).getMsg());
        assertEquals("ugc7", ((UgcIMContent) roundTrip(built[1]).getContent()).getUgc().getUgcId());
        assertEquals("Nick", ((UserIMContent) roundTrip(built[3]).getContent()).getUser().getNickname());
        assertEquals("7", ((AudioIMContent) roundTrip(built[4]).getContent()).getTime());
        assertEquals("http://x/pic.jpg", ((ImageIMContent) roundTrip(built[5]).getContent()).getFile());
        assertEquals("1234", ((LiveRoomIMContent) roundTrip(built[6]).getContent()).getCode());
    }

    @Test
    public void buildingNeedsALogin() {
        // setUp does not sign anyone in, and every earlier test ended in signOut, so the builder
        // must throw IMException. The assertTrue(false) is reached only if the build returns.
        try {
            IMMessageBuilder.getInstance().buildTextMessage("r1", "hi");
            assertTrue("built without login", false);
        } catch (IMException expected) {
        }
    }

    @Test
    public void everyMessageTypeParsesIntoItsContentClassAndUnknownOnesAreDropped() throws Exception {
        // Each MsgType gets a minimal IM JSON with the system-notice command type and an empty
        // content object, which is then parsed.
        for (ImClient.MsgType t : ImClient.MsgType.values()) {
            JSONObject json = new JSONObject().put("type", "IM").put("msgType", t.getValue())
                    .put("cmdType", ImClient.CmdType.SYSTEM_NOTICE.getValue()).put("msgId", "m-" + t)
                    .put("content", new JSONObject());
            IMMessage m = IMMessageParser.parse(json.toString());
            // Even with empty content, the parser must choose the class that getContentClass maps
            // the type's value to.
            assertSame(t.name(), ImClient.MsgType.getContentClass(t.getValue()), m.getContent().getClass());
            assertSame(t, ImClient.MsgType.fromValue(m.getMsgType()));
        }
        // Wire values are not always the constant's name. For UGC_CALL the value is "UGC_@".
        assertEquals("UGC_@", ImClient.MsgType.UGC_CALL.getValue());
        // An unknown msgType makes parse return null rather than throw, and the next line shows
        // the same for an unknown cmdType.
        assertNull(IMMessageParser.parse("{\"type\":\"IM\",\"msgType\":\"NO_SUCH\",\"cmdType\":\"CHAT\"}"));
        assertNull(IMMessageParser.parse("{\"type\":\"IM\",\"msgType\":\"TXT\",\"cmdType\":\"NO_SUCH\"}"));
        assertSame(ImClient.CmdType.UGC_FAVORITED_NOTICE, ImClient.CmdType.fromValue("UGC_FAVORITED_NOTICE"));
        // A null command type counts as invalid.
        assertFalse(ImClient.CmdType.isValid(null));
    }

    @Test
    public void liveRoomDispatchOrdinalsPointAtTheirContentClasses() {
        // LiveRoom.initIM switches on MsgType.ordinal() and casts the content per case.
        Object[][] cases = {{24, "LiveTipIMContent"}, {25, "LiveOnlineIMContent"}, {26, "LiveOnlineIMContent"},
                {29, "LiveMaiChangeIMContent"}, {32, "LiveGiftIMContent"}, {33, "ContributeListChangeIMContent"},
                {34, "TextIMContent"}, {35, "TextIMContent"}, {37, "LiveConfirmJoinChorusMContent"},
                {38, "LiveOrderMaiMContent"}, {39, "LiveOrderMaiMContent"}, {40, "LiveOrderMaiMContent"},
                {41, "LiveOrderMaiMContent"}, {42, "LiveOrderMaiMContent"}, {43, "LiveOrderMaiMContent"},
                {44, "LiveOrderMaiMContent"}, {45, "LiveInviteMaiMContent"}, {46, "LiveOrderMaiMContent"},
                {47, "LiveInviteMaiMContent"}, {48, "LiveInviteMaiMContent"}, {49, "LiveInviteMaiMContent"},
                {50, "LivePermissionSetMContent"}, {51, "LiveEnterIMContent"}, {52, "LiveLimitSetMContent"},
                {53, "LiveLeaveMContent"}, {54, "LivePlayModeIMContent"}};
        // Each case pairs an ordinal with the simple name of the content class that the type at
        // that ordinal must map to. For example, ordinal 42 must be ORDER_MAI, which maps to
        // LiveOrderMaiMContent. Adding, removing or reordering constants ahead of these positions
        // shifts them, and this test fails.
        for (Object[] c : cases) {
            ImClient.MsgType t = ImClient.MsgType.values()[(Integer) c[0]];
            assertEquals(t.name(), c[1], ((Class<?>) ImClient.MsgType.getContentClass(t.getValue())).getSimpleName());
        }
        // Two ordinals are also pinned by constant name, so a shift is caught even where the class
        // names still happen to line up.
        assertEquals(42, ImClient.MsgType.ORDER_MAI.ordinal());
        assertEquals(51, ImClient.MsgType.ENTRY_ROOM.ordinal());
    }

    @Test
    public void unreadCountsFollowReceivedReadAndListenedMessages() throws Exception {
        // User a sends three messages to b, then the test switches to b to read them.
        UserApi.User a = ImTestSupport.newUser();
        UserApi.User b = ImTestSupport.newUser();
        ImTestSupport.signIn(a);
        // Built before it is sent so that its id can later be marked as listened.
        IMMessage voice = IMMessageBuilder.getInstance().buildAudioMessage(b.uid, "http://x/v.amr", "3", false);
        IMClient.getInstance().sendMessage(IMMessageBuilder.getInstance().buildTextMessage(b.uid, "one"), ImTestSupport.model(b));
        IMClient.getInstance().sendMessage(voice, ImTestSupport.model(b));
        IMClient.getInstance().sendMessage(IMMessageBuilder.getInstance().buildTextMessage(b.uid, "three"), ImTestSupport.model(b));
        // Sending completes asynchronously. The wait lasts until a's history with b shows all
        // three messages as SEND_CUCCESS, and a page of 10 in ascending order covers all three.
        await("sent", () -> IMClient.getInstance().getMessages(b.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT)
                .stream().filter(m -> m.getSendStatus() == IMMessage.SendStatus.SEND_CUCCESS).count() == 3);

        // Switching users: signOut clears the conversations, and signIn reloads them for b and
        // connects with b's token.
        ImTestSupport.signOut();
        ImTestSupport.signIn(b);
        // Delivery to b is also asynchronous, so the wait lasts until the conversation with a
        // reaches 3 unread.
        await("received", () -> IMClient.getInstance().getUnreadCount(a.uid, ImClient.CmdType.CHAT) == 3);
        // Listening to one message counts it off; doing it again changes nothing.
        IMClient.getInstance().updateReceiveStatus(a.uid, ImClient.CmdType.CHAT, voice.getMsgId(), IMMessage.ReceiveStatus.LISTENED);
        IMClient.getInstance().updateReceiveStatus(a.uid, ImClient.CmdType.CHAT, voice.getMsgId(), IMMessage.ReceiveStatus.LISTENED);
        // 3 minus one listened message gives 2, so the repeated status change was counted only
        // once.
        assertEquals(2, IMClient.getInstance().getUnreadCount(a.uid, ImClient.CmdType.CHAT));
        // Unread counts of muted conversations stay out of the total.
        IMClient.getInstance().setNotification(a.uid, false);
        // While a's conversation is muted the total is 0, even though that conversation alone
        // still counts 2.
        assertEquals(0, IMClient.getInstance().getTotalUnReadCount(ImClient.CmdType.CHAT));
        IMClient.getInstance().setNotification(a.uid, true);
        // Clears the count of every chat conversation, so the total is 0 with notifications back
        // on.
        IMClient.getInstance().markAllRead(ImClient.CmdType.CHAT);
        assertEquals(0, IMClient.getInstance().getTotalUnReadCount(ImClient.CmdType.CHAT));
        // The counts live in the store: they survive a reload.
        ConversationManager.getInstance().reload();
        assertEquals(0, IMClient.getInstance().getUnreadCount(a.uid, ImClient.CmdType.CHAT));
    }

    @Test
    public void connectionStatesFollowTheClient() {
        RongIMClient.connect("not-a-token", null);
        assertEquals(ConnectionStatusListener.ConnectionState.TOKEN_INCORRECT, states.get(states.size() - 1));
        assertFalse(IMClient.getInstance().isConnected());

        ImTestSupport.signIn(ImTestSupport.newUser());
        assertTrue(IMClient.getInstance().isConnected());
        assertTrue(states.containsAll(List.of(ConnectionStatusListener.ConnectionState.CONNECTING,
                ConnectionStatusListener.ConnectionState.CONNECTED)));

        IMClient.getInstance().disconnect();
        assertFalse(IMClient.getInstance().isConnected());
        assertEquals(ConnectionStatusListener.ConnectionState.DISCONNECTED, states.get(states.size() - 1));
    }
}
