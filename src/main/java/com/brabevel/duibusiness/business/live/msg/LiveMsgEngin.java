/*
 * A single shared engine that sits between the IM client and the live-room screens: incoming IM
 * messages arrive through EventBus on a background thread, are filtered to the joined room and
 * de-duplicated, then routed to a buffered public-screen batch, to per-rid private chat histories
 * with conversation summaries, or to a command callback. The send helpers build LIVE messages
 * stamped with the current room id and server time, hand them to IMClient, and sometimes echo them
 * into the local buffers. Buffered items reach the callback on the main thread through a Handler,
 * 500 ms after the first item of a batch. The expected order is init, joinRoom,
 * setEnterRoomSuccess, then quitChatRoom or release, which clear the room state.
 */
package com.brabevel.duibusiness.business.live.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.time.ServerTimeManager;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.event.LiveMsgReadEvent;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.im.event.MessageState;
import com.brabevel.im.event.MessageWrapper;
import com.brabevel.im.ImClient.CmdType;
import com.brabevel.im.ImClient.MsgType;
import com.brabevel.im.SendCallback;
import com.brabevel.im.msg.FansIMContent;
import com.brabevel.im.msg.GiftIMModel;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ReceiptIMContent;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.msg.live.LiveChorusJoinInviteMContent;
import com.brabevel.im.msg.live.LiveConfirmJoinChorusMContent;
import com.brabevel.im.msg.live.LiveGiftIMContent;
import com.brabevel.im.msg.live.LiveInviteMaiMContent;
import com.brabevel.im.msg.live.LiveMaiChangeIMContent;
import com.brabevel.im.msg.live.LiveNoticeIMContent;
import com.brabevel.im.msg.live.LiveOnlineHeartingIMContent;
import com.brabevel.im.msg.live.LiveOnlineIMContent;
import com.brabevel.im.msg.live.LivePlayModeIMContent;
import com.brabevel.im.msg.live.LivePublicShareIMContent;
import com.brabevel.im.IMMessageBuilder;
import com.brabevel.im.IMClient;
import com.brabevel.im.IMException;
import com.brabevel.net.business.log.InfoReportUtils;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.brabevel.karaoke.debug.log.DebugLogger;

public class LiveMsgEngin {
    /**
     * Created lazily by getEngin with double-checked locking; the private constructor leaves
     * getEngin as the only way to obtain an instance.
     */
    private static LiveMsgEngin engin;
    /**
     * Receives commands and public batches on the main thread; when it is null, the handler
     * consumes queued messages without delivering them.
     */
    IMsgEnginCallback callback;

    public interface IMsgEnginCallback {
        /**
         * Gets each message that receivMsg posts with the CMDSET code: system notices not answered
         * by an earlier return, plus online heartbeats.
         */
        void command(IMMessage msg);

        /**
         * Gets a new list copied from the buffer, so the callee can keep it while the engine keeps
         * buffering.
         */
        void publicMsg(ArrayList<PublicMsg> msgs);
    }

    public static LiveMsgEngin getEngin() {
        if (engin == null) {
            synchronized (LiveMsgEngin.class) {
                if (engin == null) {
                    engin = new LiveMsgEngin();
                }
            }
        }
        return engin;
    }

    /**
     * Stamped on every outgoing message and compared with each incoming room id; set by joinRoom
     * and emptied by quitChatRoom.
     */
    String chatRoomId; 
    /**
     * Ids already seen for PUBLIC_CHAT and SYSTEM_NOTICE messages; stop does not clear it, so
     * de-duplication carries across rooms.
     */
    ArrayList<String> allMsgIds = new ArrayList<>();

    /**
     * Records a sent message so sendMsgStatus can find it by id and copy the server's send status
     * onto it.
     */
    private void addSendMsg(IMMessage msg) {
        synchronized (sendMsg) {
            sendMsg.add(msg);
        }
    }

    /**
     * Incremented for each buffered public message and reset to 0 by stop.
     */
    int publicMsgNum = 0;
    ArrayList<IMMessage> sendMsg = new ArrayList<>();
    ArrayList<PublicMsg> publicMsg = new ArrayList<>();
    ArrayList<IMMessage> giftMsg = new ArrayList<>();
    /**
     * Private history per rid, capped at 1000 messages per rid by insertMsg.
     */
    HashMap<String, ArrayList<IMMessage>> chatMap = new HashMap<String, ArrayList<IMMessage>>();
    /**
     * Conversation summaries, newest first; background threads change it, always under its own
     * lock.
     */
    ArrayList<IMConversation> conversations = new ArrayList<>();

    public void setCallback(IMsgEnginCallback call) {
        callback = call;
    }

    /**
     * Only the first conversation whose rid equals fid is reset; if none matches, nothing changes.
     */
    public void setRead(String fid) {
        synchronized (conversations) {
            for (IMConversation con : conversations) {
                if (con.getRid().equals(fid)) {
                    con.setUnReadNum(0);
                    break;
                }
            }
        }
    }

    /** Drops a private conversation of the room and its messages. */
    public void removeMsg(IMConversation conversation) {
        // chatMap is locked inside the conversations lock here, while insertMsg takes the two
        // locks one after the other and never nests them, so the two methods cannot deadlock.
        synchronized (conversations) {
            conversations.remove(conversation);
            synchronized (chatMap) {
                chatMap.remove(conversation.getRid());
            }
        }
    }

    /**
     * Codes for the handler's Message.what; PUBLIC_MSG_GIFT is only ever removed, in stop, never
     * sent.
     */
    int CMDSET = 1;
    int PUBLIC_MSG = 2;
    int PRIVATE_MSG = 3;
    int PUBLIC_MSG_GIFT = 4;

    /**
     * Each flag is true while a delayed flush of its kind is pending, so a burst of messages
     * schedules one flush instead of one per message.
     */
    boolean isSendPublic = false;
    boolean isSendPrivate = false;
    boolean isSendGft = false;
    boolean isEnterRoomSuccess = false;
    boolean isJoinRoom = false;
    /**
     * Bound to the main looper so callback and EventBus posts from the flushes run on the UI
     * thread, whatever thread buffered the data.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no callback, isSendPublic and isSendPrivate stay true, so no further flush of
            // that kind is scheduled until setEnterRoomSuccess or stop resets the flag.
            if (callback != null) {
                if (msg.what == CMDSET) {
                    IMMessage cmd = (IMMessage) msg.obj;
                    callback.command(cmd);
                } else if (msg.what == PUBLIC_MSG) {
                    synchronized (publicMsg) {
                        // The callback runs while the publicMsg lock is held, so background
                        // inserts wait until it returns; the copy is what lets the buffer be
                        // cleared right away.
                        ArrayList<PublicMsg> sendPublicMsg = new ArrayList<>();
                        sendPublicMsg.addAll(publicMsg);
                        publicMsg.clear();
                        callback.publicMsg(sendPublicMsg);
                        // Clearing the flag lets the next insertPublicMsg schedule a fresh 500 ms
                        // flush.
                        isSendPublic = false;
                    }
                } else if (msg.what == PRIVATE_MSG) {
                    // Private messages are not passed to the callback; subscribers to this event
                    // are expected to read getChatHistory or getConversations themselves.
                    EventBus.getDefault().post(new LiveMsgReadEvent());
                    isSendPrivate = false;
                }
            }
        }
    };

    private LiveMsgEngin() {
    }

    public void init() {
        // Subscribes sendMsgStatus and receivMsg; greenrobot EventBus throws if the same object is
        // registered twice, so init must not run again before release.
        EventBus.getDefault().register(this);
    }

    public void release() {
        // Leaves the room and clears buffers before unregistering, so no event handled afterwards
        // finds stale room state.
        quitChatRoom();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancels pending batches and resets the flags, so the next room does not get messages meant
     * for the previous one. chatMap is cleared under its own lock, the same one insertMsg takes.
     */
    public void stop() {
        isJoinRoom = false;
        isEnterRoomSuccess = false;
        handler.removeMessages(PUBLIC_MSG_GIFT);
        isSendGft = false;
        handler.removeMessages(PUBLIC_MSG);
        isSendPublic = false;
        handler.removeMessages(PRIVATE_MSG);
        isSendPrivate = false;
        publicMsgNum = 0;
        synchronized (giftMsg) {
            giftMsg.clear();
        }
        synchronized (publicMsg) {
            publicMsg.clear();
        }
        synchronized (conversations) {
            conversations.clear();
        }
        synchronized (chatMap) {
            chatMap.clear();
        }
    }

    /**
     * Only non-combo gifts, or the final message of a combo, reach the public screen; for example
     * a combo sent as three messages with is_continue 1 shows once, on the one whose
     * is_continue_end is 1. The content must be a LiveGiftIMContent or the cast throws.
     */
    private void insertGiftMsg(IMMessage message) {
        //已经连发结束了才会显示和播放
        if (((LiveGiftIMContent) message
                .getContent()).getGift()
                .getIs_continue() == 0
                || ((LiveGiftIMContent) message
                .getContent()).getIs_continue_end() == 1
                ) {
            insertPublicMsg(message);
        } else {
            return;
        }
    }

    /**
     * Appends the message to its rid's history, then moves or creates the matching conversation at
     * the head of the list, updating its unread count and latest-message fields.
     */
    private void insertMsg(boolean isSend, IMMessage message, UserModel user) {
        synchronized (chatMap) {
            ArrayList<IMMessage> msgs = chatMap.get(message.getRid());
            if (msgs == null) {
                msgs = new ArrayList<>();
                chatMap.put(message.getRid(), msgs);
            }
            msgs.add(message);
            // On the 1001st message for a rid the oldest is removed, so each history holds at most
            // 1000 entries.
            if (msgs.size() > 1000) {
                msgs.remove(0);
            }
        }

        synchronized (conversations) {
            IMConversation conversation = null;
            for (IMConversation con: conversations) {
                // A conversation matches on both rid and command type, so the same rid under
                // different command types keeps separate summaries.
                if (TextUtils.equals(con.getRid(), message.getRid())
                        && CmdType.fromValue(message.getCmdType()) == con.getCmdType()) {
                    conversation = con;
                    // Removing during the for-each is safe here only because the loop breaks at
                    // once.
                    conversations.remove(con);
                    break;
                }
            }
            if (conversation == null) {
                conversation = new IMConversation();
                // A new conversation starts at 1 unread and an existing one goes up by 1; for
                // example 2 unread becomes 3.
                conversation.setUnReadNum(1);
            } else {
                conversation.setUnReadNum(conversation.getUnReadNum() + 1);
            }
            // Messages the local user sent mark the whole conversation as read.
            if (isSend) {
                conversation.setUnReadNum(0);
            }
            conversation.setRid(message.getRid());
            conversation.setCmdType(CmdType.fromValue(message.getCmdType()));
            conversation.setMsgType(MsgType.fromValue(message.getMsgType()));
            conversation.setReceiveStatus(message.getReceiveStatus().getValue());
            conversation.setSendStatus(message.getSendStatus().getValue());
            conversation.setNewMsgId(message.getMsgId());
            conversation.setNewMsg(message.getContent());
            conversation.setMsgTime(message.getTimeMs());

            conversation.setUserModel(user);

            // Inserting at index 0 keeps the newest conversation first, which
            // getChatUnreadConversation relies on.
            conversations.add(0, conversation);
        }
    }

    /**
     * Buffers the message and, once the room has been entered, schedules a single flush 500 ms
     * later; before entry, messages accumulate until setEnterRoomSuccess arms the flush.
     */
    private void insertPublicMsg(IMMessage message) {
        synchronized (publicMsg) {
            PublicMsg imsg = new PublicMsg();
            imsg.setMessage(message);
            publicMsg.add(imsg);
            publicMsgNum++;
        }
        // The flag is checked outside the publicMsg lock, so it orders flushes only loosely
        // between threads.
        if (!isSendPublic) {
            if (isEnterRoomSuccess) {
                isSendPublic = true;
                handler.sendEmptyMessageDelayed(PUBLIC_MSG, 500);
            }
        }
    }

    /**
     * Returns true for an id already seen; otherwise records it. When the list holds 10001 ids the
     * oldest is dropped before the add, so it never holds more than 10001.
     */
    private boolean repeated(String msgid) {
        synchronized (allMsgIds) {
            if (allMsgIds.contains(msgid)) {
                return true;
            }
            if (allMsgIds.size() > 10000) {
                allMsgIds.remove(0);
            }
            allMsgIds.add(msgid);
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void sendMsgStatus(MessageState state) {
        // Gift messages trigger a report; numeric fields are turned into strings by concatenation,
        // and the fifth field is "1" when getEnabled() is false and "0" otherwise.
        if (state != null && state.getMessage().getType().equals("LIVE") && state.getMessage().getMsgType().equals("ROOM_GIFTS")) {
            //送礼物打点
            LiveGiftIMContent liveGiftIMContent = (LiveGiftIMContent) state.getMessage().getContent();

            InfoReportUtils.getInfoReportUtils().addGiftInfo(liveGiftIMContent.getSender().getUid(), liveGiftIMContent.getUser().getUid(),
                    liveGiftIMContent.getGift().getGid() + "", System.currentTimeMillis() + "",
                            !state.getEnabled() ? "1" : "0",
                            liveGiftIMContent.getGift().getPrice() + "", RoomConfig.getRoomId(), liveGiftIMContent.getGift().getCount() + "");
        }
        // The pending entry is the same object that sendChatMsg and sendPrivateGiftMsg put into
        // chatMap, so copying the status here also updates the shown history; ids not found are
        // ignored.
        if (state != null && state.getMessage().getType().equals("LIVE") && state.getMessage().getCmdType().equals("CHAT")) {
            synchronized (sendMsg) {
                for (IMMessage msg : sendMsg) {
                    if (msg.getMsgId().equals(state.getMessage().getMsgId())) {
                        msg.setSendStatus(state.getMessage().getSendStatus().getValue());
                        // Removing inside the for-each is paired with an immediate break to avoid
                        // a ConcurrentModificationException.
                        sendMsg.remove(msg);
                        break;
                    }
                }
            }
        }
    }

    public ArrayList<IMMessage> getChatHistory(String rid) {
        // Returns a copy, empty when the rid has no history, so callers can iterate without
        // holding chatMap.
        ArrayList<IMMessage> history = new ArrayList<>();
        synchronized (chatMap) {
            if (chatMap != null && chatMap.get(rid) != null) {
                history.addAll(chatMap.get(rid));
            }
        }
        return history;
    }

    public void getChatRoomHistroyMsg(String roomId, int size, long endtime) {
        // Only roomId and size are passed to fetchHistory.
        IMClient.getInstance().fetchHistory(roomId, size);
    }

    public int getChatUnreadNum() {
        // Sum of unread counts over all conversations, 0 when the list is empty.
        synchronized (conversations) {
            int num = 0;
            for (IMConversation con : conversations) {
                num += con.getUnReadNum();
            }
            return num;
        }
    }

    public IMConversation getChatUnreadConversation() {
        synchronized (conversations) {
            // Because the list is newest first, this returns the most recent conversation that has
            // unread messages, or null.
            for (IMConversation con : conversations) {
                if (con.getUnReadNum() > 0) {
                    return con;
                }
            }
        }
        return null;
    }

    public ArrayList<IMConversation> getConversations() {
        // Returns the live list rather than a copy; callers that iterate should synchronize on it,
        // since receivMsg changes it from a background thread.
        return conversations;
    }

    public void quitChatRoom() {
        // stop runs first so pending flushes and buffers are gone before leaving; the room id is
        // then emptied, so a second call only repeats stop.
        stop();
        if (!TextUtils.isEmpty(chatRoomId)) {
            DebugLogger.getInstance().log("LiveMsgEngin", "-quitChatRoom==" + chatRoomId);
            IMClient.getInstance().leaveRoom(chatRoomId);
            chatRoomId = "";
        }
    }
    public void quitChatRoom(String rid) {
        // Leaves the given room without calling stop or changing chatRoomId.
        DebugLogger.getInstance().log("LiveMsgEngin", "-quitChatRoom==" + chatRoomId);
        IMClient.getInstance().leaveRoom(rid);
    }

    public void joinRoom(String roomid, SendCallback callback) {
        DebugLogger.getInstance().log("LiveMsgEngin", "-join==" + roomid);
        // The id and isJoinRoom are set before the join request, so messages for this room pass
        // receivMsg's filters even before the join completes.
        chatRoomId = roomid;
        isJoinRoom = true;
        IMClient.getInstance().joinRoom(roomid, callback);
    }

    /**
     * roomId is always the current chatRoomId, while rid is the target: the room for public
     * notices, a user uid for private gifts and receipts. Each call gets a fresh random UUID as
     * message id.
     */
    public <T extends IMContent> IMMessage<T> createPublicMessage(
            String rid
            , CmdType cmd, MsgType msgType, T msg) {
        IMMessage<T> message = new IMMessage<>();
        message.setRoomId(chatRoomId);
        message.setSendUser(UserInfoUtil.userModel());
        message.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
        message.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
        message.setCmdType(cmd.getValue());
        message.setType("LIVE");
        message.setSid(UserInfoUtil.getUid());
        message.setRid(rid);
        message.setMsgId(UUID.randomUUID().toString());
        message.setTimeMs(ServerTimeManager.getInstance().getCurrentTime());
        message.setMsgType(msgType.getValue());
        message.setContent(msg);
        return message;
    }


    public IMMessage sendChatMsg(UserModel user, String msg) {
        try {
            // buildTextMessage may throw IMException, in which case nothing is sent or recorded
            // and null is returned.
            IMMessage<TextIMContent> message = IMMessageBuilder.getInstance().buildTextMessage(user.getUid(), msg);
            message.setRoomId(chatRoomId);
            message.setType("LIVE");
            IMClient.getInstance().sendMessage(message);
            addSendMsg(message);
            // The local echo is stored under the receiver's uid with isSend true, so the
            // conversation shows 0 unread.
            insertMsg(true, message, user);
            return message;
        } catch (IMException e) {
            e.printStackTrace();
        }
        return null;
    }

    public IMMessage reSendChatMsg(UserModel user, IMMessage imMessage) {
        // Sends the same object again, keeping its message id; history and pending sends are left
        // as they are.
        IMClient.getInstance().sendMessage(imMessage);
        return imMessage;
    }

    ArrayList<String> flowedUids = new ArrayList<>();

    public PublicMsg sendFlowMsg(UserModel user) {
        // Each uid is announced at most once per engine instance, since stop does not clear
        // flowedUids; repeats return null without sending.
        if (!flowedUids.contains(user.getUid())) {
            flowedUids.add(user.getUid());
            FansIMContent content = new FansIMContent();
            content.settUser(user);
            content.setUser(UserInfoUtil.userModel());
            IMMessage message = createPublicMessage(chatRoomId, CmdType.SYSTEM_NOTICE, MsgType.RELATION_NEW_FANS, content);
            IMClient.getInstance().sendMessage(message);
            PublicMsg msg = new PublicMsg();
            msg.setMessage(message);
            insertPublicMsg(message);
            return msg;
        }
        return null;
    }

    public PublicMsg sendChoristerOnlineConfirm(boolean isChorusUserAsk, String askUid, String answerUid) {
        LiveOnlineIMContent content = new LiveOnlineIMContent();
        content.setAskUid(askUid);
        content.setAnswerUid(answerUid);
        IMMessage message = createPublicMessage(chatRoomId, CmdType.SYSTEM_NOTICE,
                isChorusUserAsk ? MsgType.ONLINE_ASK : MsgType.ONLINE_ANSWER, content);
        // Not echoed into the public buffer; the caller gets the PublicMsg to display if needed.
        IMClient.getInstance().sendMessage(message);
        PublicMsg msg = new PublicMsg();
        msg.setMessage(message);
        return msg;
    }

    public PublicMsg sendChorusJoinInvite(String maiId) {
        LiveChorusJoinInviteMContent content = new LiveChorusJoinInviteMContent();
        content.setMaiId(maiId);
        IMMessage message = createPublicMessage(chatRoomId, CmdType.SYSTEM_NOTICE,
                MsgType.CHORUS_JOIN_INVITE, content);
        IMClient.getInstance().sendMessage(message);
        PublicMsg msg = new PublicMsg();
        msg.setMessage(message);
        return msg;
    }

    public PublicMsg sendConfirmJoinChorus(String maiId, boolean ok) {
        LiveConfirmJoinChorusMContent content = new LiveConfirmJoinChorusMContent();
        content.setMaiId(maiId);
        content.setStatus(ok ? "OK" : "CANCEL");
        IMMessage message = createPublicMessage(chatRoomId, CmdType.SYSTEM_NOTICE,
                MsgType.CHORUS_JOIN_INVITE_FEEDBACK, content);
        IMClient.getInstance().sendMessage(message);
        PublicMsg msg = new PublicMsg();
        msg.setMessage(message);
        return msg;
    }

    public PublicMsg sendGiftMsg(GiftIMModel model, UserModel anchor, int count, boolean isEnd) {
        // A null anchor sends nothing and returns null.
        if (anchor == null) {
            return null;
        }
        LiveGiftIMContent content = new LiveGiftIMContent();
        content.setIs_continue_end(isEnd?1:0);
        content.setTimes(count);
        content.setGift(model);
        content.setUser(anchor);
        content.setSender(UserInfoUtil.userModel());
        IMMessage message = createPublicMessage(chatRoomId, CmdType.SYSTEM_NOTICE,
                MsgType.ROOM_GIFTS, content);
        IMClient.getInstance().sendMessage(message);
        PublicMsg msg = new PublicMsg();
        msg.setMessage(message);
        // Echoed locally through insertGiftMsg, so intermediate combo sends stay off the local
        // screen too.
        insertGiftMsg(message);
        return msg;
    }

    public PublicMsg sendPrivateGiftMsg(GiftIMModel model, UserModel anchor) {
        LiveGiftIMContent content = new LiveGiftIMContent();
        content.setTimes(1);
        content.setGift(model);
        content.setUser(anchor);
        content.setSender(UserInfoUtil.userModel());
        // Addressed to the anchor's uid as a CHAT message, so it is tracked like a private chat
        // message rather than shown on the public screen.
        IMMessage message = createPublicMessage(anchor.getUid(), CmdType.CHAT,
                MsgType.ROOM_GIFTS, content);
        IMClient.getInstance().sendMessage(message);
        PublicMsg msg = new PublicMsg();
        msg.setMessage(message);
        addSendMsg(message);
        insertMsg(true, message, anchor);
        return msg;
    }


    public PublicMsg sendPublicMsg(String msg) {
        try {
            // Unlike sendChatMsg, the target passed here is the room id and the command type is
            // switched to PUBLIC_CHAT; nothing is buffered locally.
            IMMessage<TextIMContent> message = IMMessageBuilder.getInstance().buildTextMessage(chatRoomId, msg);
            message.setRoomId(chatRoomId);
            message.setType("LIVE");
            message.setCmdType(CmdType.PUBLIC_CHAT.getValue());
            IMClient.getInstance().sendMessage(message);
            PublicMsg ms = new PublicMsg();
            ms.setMessage(message);
            return ms;
        } catch (IMException e) {
            e.printStackTrace();
        }
        return null;
    }

    public PublicMsg sendPublicShareMsg() {
        //推送公屏自己的分享
        LivePublicShareIMContent content = new LivePublicShareIMContent();
        content.setUser(UserInfoUtil.userModel());
        IMMessage message = createPublicMessage(chatRoomId, CmdType.SYSTEM_NOTICE,
                MsgType.ROOM_SHARE_FEEDBACK, content);
        IMClient.getInstance().sendMessage(message);
        PublicMsg msg = new PublicMsg();
        msg.setMessage(message);
        insertPublicMsg(message);
        return msg;
    }

    public PublicMsg createPublicMsg(String ti, String m) {
        // Builds a notice without sending or buffering it; only the returned PublicMsg carries it.
        LiveNoticeIMContent sys = new LiveNoticeIMContent();
        sys.setTitle(ti);
        sys.setMsg(m);
        IMMessage message = createPublicMessage(chatRoomId, CmdType.SYSTEM_NOTICE,
                MsgType.ROOM_NOTICE, sys);
        PublicMsg msg = new PublicMsg();
        msg.setMessage(message);
        return msg;
    }

    //请求在线
    public void sendUserOnlineConfirm(String uid) {
        // Built directly rather than through createPublicMessage, so no room id is set and the rid
        // is the target user's uid.
        LiveOnlineHeartingIMContent content = new LiveOnlineHeartingIMContent();
        IMMessage message = new IMMessage<>();
        message.setSendUser(UserInfoUtil.userModel());
        message.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
        message.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
        message.setCmdType(CmdType.MSG_ONLINE_HEART.getValue());
        message.setMsgType(MsgType.MSG_ONLINE_HEART.getValue());
        message.setType("LIVE");
        message.setSid(UserInfoUtil.getUid());
        message.setRid(uid);
        message.setMsgId(UUID.randomUUID().toString());
        message.setTimeMs(ServerTimeManager.getInstance().getCurrentTime());
        message.setContent(content);
        IMClient.getInstance().sendMessage(message);
    }

    /**
     * Arms a flush of the public screen even when enterRoomSuccess is false; messages buffered
     * before entering are then delivered 500 ms later.
     */
    public void setEnterRoomSuccess(boolean enterRoomSuccess) {
        isEnterRoomSuccess = enterRoomSuccess;
        isSendPublic = true;
        handler.sendEmptyMessageDelayed(PUBLIC_MSG, 500);
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void receivMsg(MessageWrapper message) {
        IMMessage msg = message.getMessage();
        // Receipts are sent first, then join and room filters, then routing by command type;
        // routes that do not return early end by posting the message to the command callback.
        CmdType cmdType = CmdType.fromValue(msg.getCmdType());
        MsgType msgType = MsgType.fromValue(msg.getMsgType());
        String rid = msg.getRoomId();
        if (cmdType == CmdType.CHAT) {
            ReceiptIMContent content;
            // Every incoming CHAT message is acknowledged to its sender, even before joining:
            // status 1 when it belongs to the current room, 0 otherwise.
            if (rid != null && rid.equals(chatRoomId)) {
                content = new ReceiptIMContent();
                content.setMsgId(msg.getMsgId());
                content.setStatus(1);
            } else {
                content = new ReceiptIMContent();
                content.setMsgId(msg.getMsgId());
                content.setStatus(0);
            }
            IMMessage<ReceiptIMContent> receiptMsg = createPublicMessage(msg.getSid(), CmdType.MSG_RECEIPT, MsgType.MSG_RECEIPT, content);
            IMClient.getInstance().sendMessage(receiptMsg);
        }
        // Outside a room nothing but the receipt above is processed.
        if (!isJoinRoom) {
            return;
        }
        // Messages for another room are dropped, except the forced-leave type; a null room id
        // passes this check.
        if (msgType != MsgType.FORCE_LEAVE_ROOM_BY_IM && rid != null && !rid.equals(chatRoomId)) {
            return;
        }

        if (cmdType == CmdType.PUBLIC_CHAT) {
            // Public chat is de-duplicated and only text is shown; it never reaches the command
            // callback.
            if (repeated(msg.getMsgId())) {
                return;
            }
            if (msgType == MsgType.TXT) {
                insertPublicMsg(msg);
            }
            return;
        } else if (cmdType == CmdType.CHAT) {
            if (msgType == MsgType.TXT || msgType == MsgType.ROOM_GIFTS) {//处理私聊消息//送礼物
                if (msgType == MsgType.ROOM_GIFTS) {
                    // Fills a missing sender from the message's send user so the display can rely
                    // on getSender.
                    if (((LiveGiftIMContent) msg.getContent()).getSender() == null) {
                        ((LiveGiftIMContent) msg.getContent()).setSender(msg.getSendUser());
                    }
                }
                // Unlike the earlier filter, this requires a non-null room id equal to the current
                // one.
                if (msg.getRoomId() != null && msg.getRoomId().equals(chatRoomId)) {
                    insertMsg(false, msg, msg.getSendUser());
                    // One PRIVATE_MSG flush per 500 ms burst, matching the public-screen batching.
                    if (!isSendPrivate) {
                        isSendPrivate = true;
                        handler.sendEmptyMessageDelayed(PRIVATE_MSG, 500);
                    }
                }
            }
            return;
        } else if (cmdType == CmdType.SYSTEM_NOTICE) {
            // System notices are de-duplicated by id before any routing.
            if (repeated(msg.getMsgId())) {
                return;
            }
            DebugLogger.getInstance().log("LiveRoom", msgType.getValue());
            if (msgType == MsgType.ROOM_NEXT_SONG
                    || msgType == MsgType.ROOM_SHARE_FEEDBACK
                    || msgType == MsgType.RELATION_NEW_FANS
                    ) {//处理公屏消息//切歌// 新增关注//同步公屏自己的分享消息
                // These three types are shown only and return before the command callback.
                insertPublicMsg(msg);
                return;
            } else if (msgType == MsgType.ENTRY_ROOM
                    || msgType == MsgType.END_MAI
                    || msgType == MsgType.ROOM_SETING
                    || msgType == MsgType.ORDER_MAI
                    || msgType == MsgType.ROOM_SET_PERMISSIONS
                    || msgType == MsgType.USER_ENTRY_ROOM_FAIL
                    ) {//处理公屏消息//进入公屏//下麦//房间信息修改
                // This group is shown on the public screen and then falls through to the command
                // callback at the end of the method.
                if (msgType == MsgType.ORDER_MAI) {
                    // Static flag on the binder, set whenever anyone orders a mic.
                    PublicMsgBindHelper.isShowJoinChorusBtn = true;
                }
                if (msgType == MsgType.ROOM_SETING) {
                    // A room-settings change is shown only when at least one of play mode, cover,
                    // name or bulletin is non-empty; otherwise it still goes to the command
                    // callback, unshown.
                    Boolean needShow = false;
                    LivePlayModeIMContent content = ((LivePlayModeIMContent) msg.getContent());
                    if (!TextUtils.isEmpty(content.getPlayModel())) {
                        needShow = true;
                    }
                    if (!TextUtils.isEmpty(content.getRoomCover())) {
                        needShow = true;
                    }
                    if (!TextUtils.isEmpty(content.getRoomName())) {
                        needShow = true;
                    }
                    if (!TextUtils.isEmpty(content.getRoomBulletin())) {
                        needShow = true;
                    }
                    if (needShow) {
                        insertPublicMsg(msg);
                    }
                } else {
                    insertPublicMsg(msg);
                }
            } else if (msgType == MsgType.START_MAI) {//处理公屏消息//上麦
                LiveInviteMaiMContent content = (LiveInviteMaiMContent) msg.getContent();
                // Shown only when isUnlimit is 0. For a chorus start (singType 1) where the local
                // user is the main singer, an extra local-only notice naming the chorus partner is
                // added; it is never sent.
                if (content.getMai().getIsUnlimit() == 0) {
                    insertPublicMsg(msg);
                    if (content.getMai().getSingType() == 1
                            && content.getMai().getUser() != null
                            && content.getMai().getChorusUser() != null) {
                        if (TextUtils.equals(LoginManager.getManager().getUserModel().getUid(), content.getMai().getUser().getUid())) {
                            LiveNoticeIMContent sys = new LiveNoticeIMContent();
                            sys.setMsg(Tools.replace(Manager.StringManager().findAndExecute("@string/common_popup_title_toast", null) + ":" + Manager.StringManager().findAndExecute("@string/room_message_Cozytips", null), content.getMai().getChorusUser().getNickname()));
                            IMMessage chorisMsg = createPublicMessage(rid, CmdType.SYSTEM_NOTICE, MsgType.ROOM_NOTICE, sys);
                            insertPublicMsg(chorisMsg);
                        }

                    }
                }
            } else if (msgType == MsgType.MAI_LIST_CHANGE) {//排麦变化
                // A mic-queue change is shown only when it concerns the local user, but always
                // reaches the command callback.
                if (TextUtils.equals(((LiveMaiChangeIMContent) msg.getContent()).getUid(), LoginManager.getManager().getUserModel().getUid()))
                {
                    insertPublicMsg(msg);
                }
            } else if (msgType == MsgType.ROOM_GIFTS) {//处理公屏消息 礼物
                if (((LiveGiftIMContent) msg.getContent()).getSender() == null) {
                    ((LiveGiftIMContent) msg.getContent()).setSender(msg.getSendUser());
                }
                // A combo gift's final message is shown, then returns before the receive report
                // and the command callback; every other gift message is reported with its content
                // JSON and forwarded.
                insertGiftMsg(msg);
                if (((LiveGiftIMContent) msg.getContent()).getGift().getIs_continue() == 1//是连发
                        && ((LiveGiftIMContent) msg.getContent()).getIs_continue_end() == 1) {
                    return;
                }
                InfoReportUtils.getInfoReportUtils().addGiftReceiveInfo(UserInfoUtil.getUid(), msg.getContent().jsonForm(false) + "");
            } else if (msgType == MsgType.ROOM_NOTICE) {//处理公屏消息 系统消息
                LiveNoticeIMContent content = (LiveNoticeIMContent) msg.getContent();
                // Notices with an empty uid are for everyone; otherwise only the addressed user
                // sees them. They never reach the command callback.
                if (TextUtils.isEmpty(content.getUid()) || content.getUid().equals(UserInfoUtil.getUid())) {
                    insertPublicMsg(msg);
                }
                return;
            }
        } else if (msgType != MsgType.MSG_ONLINE_HEART) {
            return;
        }
        // Hands the message to the main-thread handler, which passes it to callback.command.
        handler.obtainMessage(CMDSET, msg).sendToTarget();
    }
}
