/*
 * Declares the chat transport: login with an app key and server addresses, connection and message
 * listeners, sending, room and user listeners, receipts and disconnect. It also holds the two
 * string-coded enums that every message carries. CmdType's wire value is always the constant's
 * name; MsgType's is the name except for UGC_CALL, whose value is "UGC_@". Both fromValue methods
 * scan the constants and return null for an unknown or null string, so callers must handle null.
 * MsgType also maps a wire value to its content class and to the full IMMessage type as a Gson
 * generic Type.
 */
package com.brabevel.im;

import android.content.Context;

import com.brabevel.im.msg.AudioIMContent;
import com.brabevel.im.msg.EmojiIMContent;
import com.brabevel.im.msg.FansIMContent;
import com.brabevel.im.msg.GiftIMContent;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.im.msg.ImageTextIMContent;
import com.brabevel.im.msg.ImageTextLauIMContent;
import com.brabevel.im.msg.LiveRoomIMContent;
import com.brabevel.im.msg.RankNoticeIMContent;
import com.brabevel.im.msg.ReceiptIMContent;
import com.brabevel.im.msg.RelationChangeIMContent;
import com.brabevel.im.msg.SendFailedIMContent;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.msg.TextLauIMContent;
import com.brabevel.im.msg.UgcCallIMContent;
import com.brabevel.im.msg.UgcChorusIMContent;
import com.brabevel.im.msg.UgcCommentIMContent;
import com.brabevel.im.msg.UgcFavoritedIMContent;
import com.brabevel.im.msg.UgcIMContent;
import com.brabevel.im.msg.UgcLikeIMContent;
import com.brabevel.im.msg.UserIMContent;
import com.brabevel.im.msg.live.ContributeListChangeIMContent;
import com.brabevel.im.msg.live.LiveChorusJoinInviteMContent;
import com.brabevel.im.msg.live.LiveConfirmJoinChorusMContent;
import com.brabevel.im.msg.live.LiveEnterFailedIMContent;
import com.brabevel.im.msg.live.LiveEnterIMContent;
import com.brabevel.im.msg.live.LiveGiftIMContent;
import com.brabevel.im.msg.live.LiveInviteMaiMContent;
import com.brabevel.im.msg.live.LiveLeaveMContent;
import com.brabevel.im.msg.live.LiveLimitSetMContent;
import com.brabevel.im.msg.live.LiveMaiBatchIMContent;
import com.brabevel.im.msg.live.LiveMaiChangeIMContent;
import com.brabevel.im.msg.live.LiveNextSongIMContent;
import com.brabevel.im.msg.live.LiveNoticeIMContent;
import com.brabevel.im.msg.live.LiveOnlineChooseChoruserIMContent;
import com.brabevel.im.msg.live.LiveOnlineHeartingIMContent;
import com.brabevel.im.msg.live.LiveOnlineIMContent;
import com.brabevel.im.msg.live.LiveOrderMaiMContent;
import com.brabevel.im.msg.live.LivePermissionSetMContent;
import com.brabevel.im.msg.live.LivePlayModeIMContent;
import com.brabevel.im.msg.live.LivePublicShareIMContent;
import com.brabevel.im.msg.live.LiveTipIMContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The chat transport IMCenter drives (implemented by RongChatManager), with the command and
 * message types every IM message carries as its cmdType / msgType strings.
 */
public interface ImClient {

    void login(Context context, String appKey, String statisticServer, String navServer, String fileServer);

    void registerListener(ConnectionStatusListener listener);

    void addMessageCallback(ResultCallback<IMMessage> callback);

    void sendMessage2(IMMessage message, boolean persist);

    void addRoomListener(String roomId, SendCallback callback);

    void leaveRoom(String roomId);

    void addUserListener(String token, ConnectCallback callback);

    void sendReceipt(String roomId, long timeStamp, int size);

    boolean isConnected();

    void disconnect();

    /**
     * What a message is about; the wire value is the constant's name.
     */
    enum CmdType {
        /**
         * The names are the wire strings, so renaming a constant changes what is sent and which
         * incoming values are recognised.
         */
        CHAT, PUBLIC_CHAT, SYSTEM_NOTICE, OFFICIAL_ANNOUNCEMENT, NEW_FANS, CANCEL_FOLLOW, IN_BLACKLIST,
        OUT_BLACKLIST, RELATION_CHANGE, SEND_FAILED, SIGN_OUT, SKIP, RANKING_NOTICE, UGC_COMMENT,
        UGC_COMMENT_REPLY, UGC_COMMENT_LIKES, UGC_COMMENT_REPLY_LIKES, UGC_FAVORITED_NOTICE,
        USER_GIFTS_RECEIVED, MSG_RECEIPT, MSG_ONLINE_HEART;

        public String getValue() {
            return name();
        }

        /**
         * Linear, case-sensitive scan over the constants. For example, "CHAT" gives CHAT, while
         * "chat", any unknown string and null all give null.
         */
        public static CmdType fromValue(String value) {
            for (CmdType t : values()) {
                if (t.name().equals(value)) {
                    return t;
                }
            }
            return null;
        }

        /**
         * True only for an exact, case-sensitive constant name.
         */
        public static boolean isValid(String value) {
            return fromValue(value) != null;
        }
    }

    /**
     * Kind of payload, each with its content class. LiveRoom dispatches live-room messages by
     * ordinal (24 and up), so the order of the constants is fixed.
     */
    enum MsgType {
        /**
         * Several constants share a content class, so the class alone cannot identify the type.
         * For example, the four relation and blacklist types all use FansIMContent, and many
         * chorus and mai types use LiveOrderMaiMContent.
         */
        TXT(TextIMContent.class), IMAGE(ImageIMContent.class), AUDIO(AudioIMContent.class),
        /**
         * UGC_CALL is sent and matched as "UGC_@"; the string "UGC_CALL" matches no constant.
         */
        EMOJI(EmojiIMContent.class), UGC(UgcIMContent.class), UGC_CALL("UGC_@", UgcCallIMContent.class),
        UGC_CHORUS_INVITATION(UgcChorusIMContent.class), USER(UserIMContent.class), ROOM(LiveRoomIMContent.class),
        TXT_IMAGE(ImageTextIMContent.class), TXT_LANGUAGE(TextLauIMContent.class),
        TXT_IMAGE_LANGUAGE(ImageTextLauIMContent.class), RELATION_NEW_FANS(FansIMContent.class),
        RELATION_CANCEL_FOLLOW(FansIMContent.class), BE_IN_BLACKLIST(FansIMContent.class),
        BE_OUT_BLACKLIST(FansIMContent.class), RELATION_CHANGE(RelationChangeIMContent.class),
        SEND_FAILED(SendFailedIMContent.class), RANKING_NOTICE(RankNoticeIMContent.class),
        UGC_FAVORITED(UgcFavoritedIMContent.class), UGC_COMMENT(UgcCommentIMContent.class),
        /**
         * MSG_RECEIPT is ordinal 23, counting from TXT at 0, and is the last constant before the
         * live-room block. Inserting or removing any constant above here shifts every live-room
         * ordinal by one.
         */
        UGC_COMMENT_LIKES(UgcLikeIMContent.class), UGC_GIFTS(GiftIMContent.class), MSG_RECEIPT(ReceiptIMContent.class),
        // 24: live room
        ROOM_TIP(LiveTipIMContent.class), ONLINE_ANSWER(LiveOnlineIMContent.class), ONLINE_ASK(LiveOnlineIMContent.class),
        ONLINE_CHOOSE_CHORUS(LiveOnlineChooseChoruserIMContent.class), USER_ENTRY_ROOM_FAIL(LiveEnterFailedIMContent.class),
        MAI_LIST_CHANGE(LiveMaiChangeIMContent.class), ROOM_NEXT_SONG(LiveNextSongIMContent.class),
        ROOM_SHARE_FEEDBACK(LivePublicShareIMContent.class), ROOM_GIFTS(LiveGiftIMContent.class),
        CONTRIBUTE_LIST_CHANGE(ContributeListChangeIMContent.class), ROOM_CLOSE(TextIMContent.class),
        FORCE_LEAVE_ROOM_BY_IM(TextIMContent.class), CHORUS_JOIN_INVITE(LiveChorusJoinInviteMContent.class),
        CHORUS_JOIN_INVITE_FEEDBACK(LiveConfirmJoinChorusMContent.class), CHORUS_SELECT(LiveOrderMaiMContent.class),
        CHORUS_APPLY_START(LiveOrderMaiMContent.class), CHORUS_APPLY(LiveOrderMaiMContent.class),
        CHORUS_JOIN(LiveOrderMaiMContent.class), ORDER_MAI(LiveOrderMaiMContent.class),
        CONTROL_MAI(LiveOrderMaiMContent.class), CHORUS_SELECTED(LiveOrderMaiMContent.class),
        START_MAI(LiveInviteMaiMContent.class), CHORUS_TIMEUP(LiveOrderMaiMContent.class),
        FINISH_SING(LiveInviteMaiMContent.class), END_CONTROL_MAI(LiveInviteMaiMContent.class),
        END_MAI(LiveInviteMaiMContent.class), ROOM_SET_PERMISSIONS(LivePermissionSetMContent.class),
        ENTRY_ROOM(LiveEnterIMContent.class), ROOM_LIMIT_SET(LiveLimitSetMContent.class),
        LEAVE_ROOM(LiveLeaveMContent.class), ROOM_SETING(LivePlayModeIMContent.class),
        MAI_BATCH(LiveMaiBatchIMContent.class), ROOM_NOTICE(LiveNoticeIMContent.class),
        MSG_ONLINE_HEART(LiveOnlineHeartingIMContent.class);

        /**
         * Never null, because the constructor falls back to name(); this lets fromValue call
         * equals on it without a check.
         */
        private final String value;
        private final Class<? extends IMContent> contentClass;

        /**
         * Used by every constant except UGC_CALL; the constant's own name becomes its wire value.
         */
        MsgType(Class<? extends IMContent> contentClass) {
            this(null, contentClass);
        }

        MsgType(String value, Class<? extends IMContent> contentClass) {
            this.value = value == null ? name() : value;
            this.contentClass = contentClass;
        }

        public String getValue() {
            return value;
        }

        /**
         * Compares against value, not name, so UGC_CALL is found only by "UGC_@". A null argument
         * returns null, because equals(null) is false.
         */
        public static MsgType fromValue(String value) {
            for (MsgType t : values()) {
                if (t.value.equals(value)) {
                    return t;
                }
            }
            return null;
        }

        /**
         * Performs the same lookup as fromValue under another name.
         */
        public static MsgType fromType(String value) {
            return fromValue(value);
        }

        /**
         * Content class for a wire value, or null when the value is unknown.
         */
        public static Type getContentClass(String value) {
            // Returns the Class as a reflect Type. For example, "TXT" and "ROOM_CLOSE" both give
            // TextIMContent.class.
            MsgType t = fromValue(value);
            return t == null ? null : t.contentClass;
        }

        /**
         * IMMessage&lt;content class&gt; for a wire value, or null when the value is unknown.
         */
        public static Type getMessageType(String value) {
            MsgType t = fromValue(value);
            // Builds the parameterized type, e.g. "UGC_@" gives IMMessage<UgcCallIMContent>, so
            // Gson can create the matching content class inside the message.
            return t == null ? null : TypeToken.getParameterized(IMMessage.class, t.contentClass).getType();
        }
    }
}
