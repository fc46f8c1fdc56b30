/*
 * Connects the app to the IM service through a RongChatManager client and keeps local storage and
 * the conversation list in step with sent and received messages. init reads the persisted app key
 * and server addresses, logs the client in, routes incoming IM messages to ImMessageDispatcher and
 * LIVE messages and connection states to EventBus. connect fetches an IM token over HTTP, switches
 * app key and logs in again when the server returns a different key, then registers the token,
 * retrying failed fetches with growing delays. Outgoing messages are saved to ImStore, reflected
 * in ConversationManager, and either sent or, for image and audio, uploaded first by
 * MessageUploader, whose shared callback resolves the file URL and then sends. init must be called
 * first because it sets the context used for login and uploads.
 */
package com.brabevel.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brabevel.im.ImClient.CmdType;
import com.brabevel.im.ImClient.MsgType;
import com.brabevel.im.event.MessageRange;
import com.brabevel.im.event.MessageState;
import com.brabevel.im.event.MessageWrapper;
import com.brabevel.im.msg.AudioIMContent;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.im.push.AudioPlayerManager;
import com.brabevel.im.push.PushNotifier;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.im.rong.RongChatManager;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.configs.ResourceIdConverterHttpUrl;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.IMTokenModel;
import com.brabevel.net.business.login.impls.LoginOutParamas;
import com.brabevel.net.business.user.impls.UserModel;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IMCenter {

    /**
     * SharedPrefsStore keys under which init reads, and connect writes, the app key and the three
     * server addresses that come with the IM token.
     */
    public static String appKeyName = "Rong_App_key";
    public static String statisticServerKey = "Rong_StatisticServer";
    public static String navServerKey = "Rong_NavServer";
    public static String fileServerKey = "Rong_FileServer";
    /**
     * Broadcast actions that switch whether push notifications show message content; see
     * registerNotifyReceiver.
     */
    private static String backgroundNotifyAction = "com.brabevel.moka.APP_INBACKGROUND_NOTIFY";
    private static String foregroundNotifyAction = "com.brabevel.moka.APP_INFRONTGROUND_NOTIFY";
    /**
     * Application context set by init; it stays null until then, and both uploads and a login
     * after an app key change read it.
     */
    Context context;
    /**
     * Replaced in init by the stored key, falling back to the passed one, and again in connect
     * when the token response carries a different key.
     */
    String appKey = "YOUR_RONG_APP_KEY";
    private String statisticServer;
    private String navServer;
    private String fileServer;
    /**
     * In-flight uploads keyed by message; the upload callback removes the entry on both success
     * and failure.
     */
    HashMap<IMMessage, MessageUploader> uploadTasks = new HashMap<>();

    // 收到的 IM 消息计数，超过 1000 时触发清理
    int imMessageCount = 0;

    /**
     * 注册应用前后台切换广播
     *
     * @param ctx
     */
    private void registerNotifyReceiver(Context ctx) {
        // Foreground broadcast hides content in notifications, background broadcast shows it;
        // other actions are ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction(foregroundNotifyAction);
        filter.addAction(backgroundNotifyAction);
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), foregroundNotifyAction)) {
                    PushNotifier.getInstance().setShowContent(false);
                } else if (TextUtils.equals(intent.getAction(), backgroundNotifyAction)) {
                    PushNotifier.getInstance().setShowContent(true);
                }
            }
        }, filter);
    }

    /**
     * Chat backend used for login, sending, receipts, rooms and connection state.
     */
    private ImClient imClient;
    AudioPlayerManager audioPlayerManager;

    /**
     * Main-looper handler used only to schedule connect retries.
     */
    Handler handler;

    /**
     * Number of token-fetch retries scheduled so far; a token response resets it to 0, and once it
     * reaches 10 only reconnectIfNeeded starts connecting again.
     */
    private int retryCount = 0;

    /**
     * Builds the client and handler only; nothing logs in or connects until init and connect run.
     */
    public IMCenter() {
        this.audioPlayerManager = AudioPlayerManager.getInstance();
        imClient = new RongChatManager();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Shared by every MessageUploader created here; each outcome drops the task from uploadTasks
     * and writes the new send status to the message, to ImStore and, when the message is the
     * conversation's newest, to the conversation.
     */
    MessageUploader.UploadCallback uploadCallback = new MessageUploader.UploadCallback() {

        @Override
        public void onProgress(IMMessage msg, int current, int total) {
            // Progress only posts a MessageRange event; no stored state changes.
            EventBus.getDefault().post(new MessageRange(msg, current, total));
        }

        @Override
        public void onFailed(IMMessage msg, MessageUploader.UploadError error) {
            uploadTasks.remove(msg);
            // Status is set on the message and persisted before the failed MessageState is posted.
            msg.setSendStatus(IMMessage.SendStatus.UPLOAD_FAILED.getValue());
            ImStore.getInstance().updateSendStatus(msg.getMsgId(), msg.getSendStatus());
            EventBus.getDefault().post(new MessageState(false, msg));
            IMConversation conversation = ConversationManager.getInstance().getConversation(msg.getRid(), CmdType.fromValue(msg.getCmdType()));
            // The conversation is touched only if this message is its newest one, so a failure in
            // an older message leaves the list preview alone.
            if (conversation != null && msg.getMsgId().equals(conversation.getNewMsgId())) {
                conversation.setSendStatus(msg.getSendStatus().getValue());
                ImStore.getInstance().saveConversation(conversation, false);
                ConversationManager.getInstance().addConversation(conversation);
            }
        }

        @Override
        public void onSuccess(IMMessage msg, String resId) {
            uploadTasks.remove(msg);

            // The upload is done, so the message moves to SEND_ING before the actual send below.
            msg.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
            ImStore.getInstance().updateSendStatus(msg.getMsgId(), msg.getSendStatus());
            IMConversation conversation = ConversationManager.getInstance().getConversation(msg.getRid(), CmdType.fromValue(msg.getCmdType()));
            if (conversation != null && msg.getMsgId().equals(conversation.getNewMsgId())) {
                conversation.setSendStatus(msg.getSendStatus().getValue());
                ImStore.getInstance().saveConversation(conversation, false);
                ConversationManager.getInstance().addConversation(conversation);
            }

            // A resId not starting with http is a resource id: it is stored, and the file becomes
            // the server's CDN list joined with the converted path, e.g. list C and path P give C
            // + "/" + P; if either is empty the file is left as it was. A resId already starting
            // with http is used as the file directly.
            if (MsgType.IMAGE.getValue().equals(msg.getMsgType())) {
                if (resId == null || !resId.startsWith("http")) {
                    ((ImageIMContent) msg.getContent()).setResourceId(resId);
                    String cdnList = ServerDomainNameConfig.getReourceCdnList(ResourceIdConverterHttpUrl.getInstance().getServerId(resId));
                    String url = ResourceIdConverterHttpUrl.getInstance().getUrl(resId);
                    if (!TextUtils.isEmpty(cdnList) && !TextUtils.isEmpty(url)) {
                        resId = cdnList + "/" + url;
                        ((ImageIMContent) msg.getContent()).setFile(resId);
                    }
                } else {
                    ((ImageIMContent) msg.getContent()).setFile(resId);
                }
            } else if (MsgType.AUDIO.getValue().equals(msg.getMsgType())) {
                // Same resolution as for images, applied to audio content.
                if (resId == null || !resId.startsWith("http")) {
                    ((AudioIMContent) msg.getContent()).setResourceId(resId);
                    String cdnList = ServerDomainNameConfig.getReourceCdnList(ResourceIdConverterHttpUrl.getInstance().getServerId(resId));
                    String url = ResourceIdConverterHttpUrl.getInstance().getUrl(resId);
                    if (!TextUtils.isEmpty(cdnList) && !TextUtils.isEmpty(url)) {
                        resId = cdnList + "/" + url;
                        ((AudioIMContent) msg.getContent()).setFile(resId);
                    }
                } else {
                    ((AudioIMContent) msg.getContent()).setFile(resId);
                }
            }

            // Sent with flag true, as in deliverMessage and the two-argument sendMessage; the
            // one-argument sendMessage passes false.
            imClient.sendMessage2(msg, true);
        }
    };

    /**
     * 主要做IMClient的一些参数注册 ,消息转发， 状态处理等。
     *
     * @param appKey 聊天服务器身份识别App_Key
     */
    public void init(Context context, String appKey) {
        // Only the application context is kept, so the receiver and client outlive any single
        // Activity.
        this.context = context.getApplicationContext();

        // 前后台消息监听
        registerNotifyReceiver(this.context);

        // 是否延用之前的 appKey
        this.appKey = SharedPrefsStore.getInstance().getString2(IMCenter.appKeyName, appKey);

        // Server addresses fall back to empty strings when no earlier connect has saved any.
        statisticServer = SharedPrefsStore.getInstance().getString2(IMCenter.statisticServerKey, "");
        navServer = SharedPrefsStore.getInstance().getString2(IMCenter.navServerKey, "");
        fileServer = SharedPrefsStore.getInstance().getString2(IMCenter.fileServerKey, "");

        // Login happens before the message and status callbacks below are attached.
        imClient.login(this.context, this.appKey, statisticServer, navServer, fileServer);

        imClient.addMessageCallback(new ResultCallback<IMMessage>() {
            @Override
            public void onResult(IMMessage imMessage) {
                if (imMessage != null) {
                    // IM messages with a valid command type are counted and dispatched; on the
                    // 1001st counted message the counter resets to 0 and an unread clear starts.
                    // LIVE messages with a valid command type go to EventBus, and anything else is
                    // dropped.
                    if (imMessage.getType().equals("IM") && CmdType.isValid(imMessage.getCmdType())) {
                        imMessageCount++;
                        if (imMessageCount > 1000) {
                            imMessageCount = 0;
                            UnreadClearService.getInstance().startClear();
                        }
                        ImMessageDispatcher.getInstance(IMCenter.this.context).onReceive(imMessage);
                    } else if (imMessage.getType().equals("LIVE") && CmdType.isValid(imMessage.getCmdType())) {
                        if (imMessage.getCmdType().equals(CmdType.CHAT.getValue()) || imMessage.getCmdType().equals(CmdType.MSG_RECEIPT.getValue())) {
                            // For live CHAT and MSG_RECEIPT commands rid is overwritten with sid
                            // before posting.
                            imMessage.setRid(imMessage.getSid());
                        }
                        EventBus.getDefault().post(new MessageWrapper(imMessage));
                    }
                }
            }
        });

        imClient.registerListener(new ConnectionStatusListener() {
            @Override
            public void onStatusChanged(ConnectionState connectionState) {
                // The ConnectionState object itself is the EventBus event.
                EventBus.getDefault().post(connectionState);
            }
        });
    }

    /**
     * 与IM服务器连接
     */
    public void connect(ConnectCallback callback) {
        // Without a login this only reports CLIENT_UNLOGIN; with one it requests an IM token using
        // the saved login token and the user's uid.
        if (LoginManager.getManager().isLogin()) {
            String token = SharedPrefsStore.getInstance().
                    getString2(LoginManager.login_token, "");
            NetFactory.getInstance().getLoginNet().getIMToken(new LoginOutParamas(token, LoginManager.getManager().getUserModel().getUid()), new BusinessCallBack() {
                public void handleTokenResponse(BaseHttpResponse<IMTokenModel> baseHttpResponse) {
                    // Any token response resets the retry counter.
                    retryCount = 0;
                    // 监听到appKey已修改，需要重新登录连接
                    if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(baseHttpResponse.getContent().getAppkey()) && !appKey.equals(baseHttpResponse.getContent().getAppkey())) {
                        appKey = baseHttpResponse.getContent().getAppkey();
                        SharedPrefsStore.getInstance().setString(IMCenter.appKeyName, baseHttpResponse.getContent().getAppkey());
                        SharedPrefsStore.getInstance().setString(IMCenter.statisticServerKey, baseHttpResponse.getContent().getStatisticServer());
                        SharedPrefsStore.getInstance().setString(IMCenter.navServerKey, baseHttpResponse.getContent().getNavServer());
                        SharedPrefsStore.getInstance().setString(IMCenter.fileServerKey, baseHttpResponse.getContent().getFileServer());
                        // A failing switchAppKey is only logged; the new login still runs.
                        try {
                            RongIMClient.getInstance().switchAppKey(baseHttpResponse.getContent().getAppkey());
                        }catch (Exception e){
                            DebugLogger.getInstance().log("IMCenter","get exception ");
                        }
                        imClient.login(context, baseHttpResponse.getContent().getAppkey(), baseHttpResponse.getContent().getStatisticServer(), baseHttpResponse.getContent().getNavServer(), baseHttpResponse.getContent().getFileServer());
                        appKey = baseHttpResponse.getContent().getAppkey();
                    }
                    // Registers the token with the client and forwards its result to the caller's
                    // callback, if one was given.
                    imClient.addUserListener(baseHttpResponse.getContent().getToken(), new ConnectCallback() {
                        @Override
                        public void onSuccess() {
                            if (null != callback) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(ErrorCode errorCode) {
                            if (null != callback) {
                                callback.onError(errorCode);
                            }
                        }
                    });
                }

                @Override
                public void onFailCallBack(String code, String message) {
                    // The caller hears TOKEN_GET_FAILED on every failure, retries included,
                    // because each retry calls connect with the same callback.
                    if (null != callback) {
                        callback.onError(ConnectCallback.ErrorCode.TOKEN_GET_FAILED);
                    }
                    // retryCount rises before the delay is read, so the ten retries wait 10 s, 20
                    // s and so on up to 100 s; the 5000 ms fallback is not reached from here.
                    if (handler != null && retryCount < 10) {
                        retryCount++;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connect(callback);
                            }
                        }, getRetryDelay());
                    }
                }

                @Override
                public void onSucCallBack(Object result) {
                    // The result is cast unchecked to a token response and handled as above.
                    handleTokenResponse((BaseHttpResponse<IMTokenModel>) result);
                }
            });
        } else {
            if (null != callback) {
                callback.onError(ConnectCallback.ErrorCode.CLIENT_UNLOGIN);
            }
        }
    }

    /**
     * Sends straight through the client with flag false, with no storage, conversation update,
     * block check or upload.
     */
    public void sendMessage(IMMessage msg) {
        imClient.sendMessage2(msg, false);
    }

    /**
     * Saves the message as REJECT_FAILED and replaces the conversation with a new temporary one
     * built from it, with zero unread and the top and notification flags kept from any existing
     * conversation.
     */
    public void rejectMessage(IMMessage msg, UserModel user){
        msg.setSendStatus(IMMessage.SendStatus.REJECT_FAILED.getValue());
        ImStore.getInstance().saveMessage(msg);
        IMConversation conversation = new IMConversation();
        conversation.setRid(msg.getRid());
        conversation.setCmdType(CmdType.fromValue(msg.getCmdType()));
        conversation.setMsgType(MsgType.fromValue(msg.getMsgType()));
        conversation.setReceiveStatus(msg.getReceiveStatus().getValue());
        conversation.setSendStatus(msg.getSendStatus().getValue());
        conversation.setNewMsgId(msg.getMsgId());
        conversation.setNewMsg(msg.getContent());
        conversation.setMsgTime(msg.getTimeMs());
        conversation.setUserModel(user);
        conversation.setUnReadNum(0);
        IMConversation oldConversation = ConversationManager.getInstance().getConversation(conversation.getRid(), CmdType.fromValue(msg.getCmdType()));
        if (oldConversation != null) {
            conversation.setTop(oldConversation.isTop());
            conversation.setNotification(oldConversation.isNotification());
        }
        // The friend flag mirrors ConversationManager.isBlocked for this rid.
        if (ConversationManager.getInstance().isBlocked(conversation.getRid())) {
            conversation.setFriend(true);
        } else {
            conversation.setFriend(false);
        }
        conversation.setTemporary(true);
        ImStore.getInstance().saveConversation(conversation, true);
        ConversationManager.getInstance().addConversation(conversation);
    }

    /**
     * Saves the message and refreshes an existing conversation (none is created here); only when
     * insertToDB is true is anything reported, uploaded or sent.
     */
    public void deliverMessage(IMMessage msg, boolean insertToDB) {
        reconnectIfNeeded();
        ImStore.getInstance().saveMessage(msg);
        IMConversation conversation = ConversationManager.getInstance().getConversation(msg.getRid(), CmdType.fromValue(msg.getCmdType()));
        if (conversation != null) {
            conversation.setCmdType(CmdType.fromValue(msg.getCmdType()));
            conversation.setMsgType(MsgType.fromValue(msg.getMsgType()));
            conversation.setReceiveStatus(msg.getReceiveStatus().getValue());
            conversation.setSendStatus(msg.getSendStatus().getValue());
            conversation.setNewMsgId(msg.getMsgId());
            conversation.setNewMsg(msg.getContent());
            conversation.setMsgTime(msg.getTimeMs());
            conversation.setUnReadNum(0);
            ImStore.getInstance().saveConversation(conversation, true);
            ConversationManager.getInstance().addConversation(conversation);
        }

        if (insertToDB) {
            // A recipient blocked by the current user gets a failed MessageState and nothing is
            // sent.
            if (isBlocked(msg.getRid())) {
                EventBus.getDefault().post(new MessageState(false, msg));
            } else {
                // Image or audio that is uploading, failed to upload or was rejected is uploaded
                // again with status SEND_UPLOADING; this status is set only in memory, after the
                // message was saved.
                if ((msg.getSendStatus() == IMMessage.SendStatus.SEND_UPLOADING || msg.getSendStatus() == IMMessage.SendStatus.UPLOAD_FAILED || msg.getSendStatus() == IMMessage.SendStatus.REJECT_FAILED)
                        && (MsgType.AUDIO.getValue().equals(msg.getMsgType()) || MsgType.IMAGE.getValue().equals(msg.getMsgType()))) {
                    msg.setSendStatus(IMMessage.SendStatus.SEND_UPLOADING.getValue());

                    MessageUploader uploader = new MessageUploader();
                    uploader.setCallback(uploadCallback);
                    uploadTasks.put(msg, uploader);
                    uploader.upload(context, msg);
                } else {
                    // Every other message is marked SEND_ING in memory and sent.
                    msg.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
                    imClient.sendMessage2(msg, true);
                }
            }
        }

    }

    /**
     * 退出聊天室
     */
    public void leaveRoom(String roomId) {
        imClient.leaveRoom(roomId);
    }

    /**
     * 发送回执
     *
     * @param rid  房间 ID
     * @param type 回执类型
     */
    public void sendReceipt(String rid, int type, long msgTime) {
        // The client takes rid, time and type in that order, unlike this method's parameters.
        reconnectIfNeeded();
        imClient.sendReceipt(rid, msgTime, type);
    }

    /**
     * @param roomId 房间ID
     * @param cb     回调处理
     */
    public void addRoomListener(String roomId, SendCallback cb) {
        // A stalled connection is restarted first, then the room listener is added with the
        // caller's callback.
        reconnectIfNeeded();
        imClient.addRoomListener(roomId, cb);
    }

    public boolean isConnected() {
        return imClient.isConnected();
    }

    public void disconnect() {
        imClient.disconnect();
    }

    /**
     * Restarts only when disconnected and all 10 retries are spent; while retries are still
     * pending it does nothing, and connect(null) reports to no one.
     */
    private void reconnectIfNeeded() {

        if (!isConnected() && retryCount >= 10) {
            retryCount = 0;
            connect(null);
        }
    }

    /**
     * Linear backoff of retryCount times 10 s, e.g. 3 gives 30000 ms; 0 gives 5000 ms.
     */
    private long getRetryDelay() {
        if (retryCount > 0) {
            return retryCount * 10 * 1000;
        }
        return 5000;
    }

    /**
     * Checks whether the current user blocked uid in RelationCacheManager;
     * ConversationManager.isBlocked is a separate check used only for the friend flag.
     */
    private boolean isBlocked(String uid){
        return RelationCacheManager.getInstance().isBlockedByMe(uid);
    }

    public void sendMessage(IMMessage mIMMessage, UserModel user) {
        reconnectIfNeeded();
        // A blocked recipient gets rejectMessage plus a failed MessageState carrying 1, and
        // nothing is sent or uploaded.
        if (isBlocked(mIMMessage.getRid())){
            //消息为发送中，但直接显示黑名单错误
            rejectMessage(mIMMessage, user);
            EventBus.getDefault().post(new MessageState(false, 1, mIMMessage));
            return;
        }
        // Saves the message and writes a new temporary conversation with zero unread, keeping top
        // and notification from the old one.
        ImStore.getInstance().saveMessage(mIMMessage);
        IMConversation conversation = new IMConversation();
        conversation.setRid(mIMMessage.getRid());
        conversation.setCmdType(CmdType.fromValue(mIMMessage.getCmdType()));
        conversation.setMsgType(MsgType.fromValue(mIMMessage.getMsgType()));
        conversation.setReceiveStatus(mIMMessage.getReceiveStatus().getValue());
        conversation.setSendStatus(mIMMessage.getSendStatus().getValue());
        conversation.setNewMsgId(mIMMessage.getMsgId());
        conversation.setNewMsg(mIMMessage.getContent());
        conversation.setMsgTime(mIMMessage.getTimeMs());
        conversation.setUserModel(user);
        conversation.setUnReadNum(0);
        IMConversation oldConversation = ConversationManager.getInstance().getConversation(conversation.getRid(), CmdType.fromValue(mIMMessage.getCmdType()));
        if (oldConversation != null) {
            conversation.setTop(oldConversation.isTop());
            conversation.setNotification(oldConversation.isNotification());
        }
        if (ConversationManager.getInstance().isBlocked(conversation.getRid())) {
            conversation.setFriend(true);
        } else {
            conversation.setFriend(false);
        }
        conversation.setTemporary(true);
        ImStore.getInstance().saveConversation(conversation, true);
        ConversationManager.getInstance().addConversation(conversation);

        // Unlike deliverMessage, a REJECT_FAILED message is sent directly here, and the status is
        // left as is before uploading or sending.
        if ((mIMMessage.getSendStatus() == IMMessage.SendStatus.SEND_UPLOADING || mIMMessage.getSendStatus() == IMMessage.SendStatus.UPLOAD_FAILED)
                && (MsgType.AUDIO.getValue().equals(mIMMessage.getMsgType()) || MsgType.IMAGE.getValue().equals(mIMMessage.getMsgType()))) {
            MessageUploader uploader = new MessageUploader();
            uploader.setCallback(uploadCallback);
            uploadTasks.put(mIMMessage, uploader);
            uploader.upload(context, mIMMessage);
        } else {
            imClient.sendMessage2(mIMMessage, true);
        }


    }
}
