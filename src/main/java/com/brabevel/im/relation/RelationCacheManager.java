/*
 * Keeps per-user relation flag integers in a synchronized in-memory map backed by RelationDao, and
 * answers relation and send-permission queries from them. Work runs on one HandlerThread: message
 * 1 fetches the server's relation list in pages of 500, and message 3 stores one relation and
 * updates that user's single chat conversation. A full sync stamps saved rows with syncTime and,
 * after the last page, removes rows of other sync times. Local changes from RelationChangeNotifier
 * are cached and, when logged in, sent as a RELATION_CHANGE IM message carrying bit-swapped flags.
 * A messaging-right setting persists in SharedPrefsStore under "sp_right".
 */
package com.brabevel.im.relation;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.brabevel.relation.RelationChangeNotifier;
import com.brabevel.relation.RelationFlags;
import com.brabevel.im.ImClient;
import com.brabevel.im.ConversationManager;
import com.brabevel.im.IMClient;
import com.brabevel.im.ImStore;
import com.brabevel.im.event.ConversationHolder;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.RelationChangeIMContent;
import com.brabevel.im.storage.RelationDao;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.base.utils.NetWorkManager;
import com.brabevel.net.business.base.utils.NetworkUtils;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.setting.impls.CommMsgRightModel;
import com.brabevel.net.business.user.impls.RelationTomeMode;
import com.brabevel.net.business.user.impls.RelationsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class RelationCacheManager implements Handler.Callback {
    Context context;
    /**
     * Number of relations received so far in the current sync, used as the next page's offset.
     */
    int offset = 0;
    /**
     * Stamp of the current sync, -1 until syncRelations runs; each saved row carries it so stale
     * rows can be removed.
     */
    long syncTime = -1;
    /**
     * Set when a fetch fails while offline, so the network listener in init restarts the fetch on
     * reconnect.
     */
    boolean pendingSync = false;
    RelationDao relationStore;
    /**
     * Single calls are synchronized by the wrapper, but the check-then-load in getRelation and the
     * clear in onFetchComplete lock the map explicitly.
     */
    Map<String, Integer> relationCache = Collections.synchronizedMap(new HashMap<String, Integer>());
    HandlerThread workerThread;
    Handler workerHandler;
    /**
     * Messaging-right value read by getSendPermission, loaded from preferences with 1 as the
     * default.
     */
    int rightSetting = 1;
    String rightKey = "sp_right";

    /**
     * Reads the stored right, starts the worker thread whose Looper drives handleMessage, and
     * registers for local relation changes.
     */
    private RelationCacheManager() {
        rightSetting = SharedPrefsStore.getInstance().getInt2(rightKey, 1);
        relationStore = new RelationDao();
        workerThread = new HandlerThread("relation-Thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), this);
        RelationChangeNotifier.addListener(new RelationChangeNotifier.ChangeListener() {
            @Override
            public void change(String targetId, int relation) {
                // Updates the cache at once and queues the store and conversation update on the
                // worker thread.
                setRelation(targetId, relation);
                // Only the outgoing message content carries the encoded flags; the cache and store
                // keep the raw value.
                int encoded = encodeRelation(relation);
                if (LoginManager.getManager().isLogin()) {
                    IMMessage msg = new IMMessage<>();
                    msg.setSendUser(LoginManager.getManager().getUserModel());
                    msg.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
                    msg.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
                    msg.setCmdType(ImClient.CmdType.RELATION_CHANGE.getValue());
                    msg.setType("IM");
                    msg.setSid(LoginManager.getManager().getUserModel().getUid());
                    msg.setRid(targetId);
                    msg.setMsgId(UUID.randomUUID().toString());
                    msg.setTimeMs(System.currentTimeMillis());
                    msg.setMsgType(ImClient.MsgType.RELATION_CHANGE.getValue());
                    RelationChangeIMContent content = new RelationChangeIMContent();
                    content.setRelation(encoded);
                    content.setUid(LoginManager.getManager().getUserModel().getUid());
                    msg.setContent(content);
                    IMClient.getInstance().sendMessage(msg);
                }

            }
        });
    }

    /**
     * 消息转换：交换第0与第1位、第2与第3位
     */
    public static int encodeRelation(int relation) {
        // Example: 5 (0101) becomes 10 (1010), and 8 becomes 4.
        return (relation & 4) << 1 | ((relation & 2) >> 1 | (relation & 1) << 1 | (relation & 8) >> 1);
    }

    private static RelationCacheManager instance = new RelationCacheManager();

    public static RelationCacheManager getInstance() {
        return instance;
    }

    /**
     * 保存关系并更新会话好友状态
     */
    private void updateFriendState(String toId, int flags) {
        if (TextUtils.isEmpty(toId))
            return;
        relationStore.saveRelation(toId, flags, syncTime);
        relationCache.put(toId, flags);
        IMConversation singleConversation = ConversationManager.getInstance().getConversation(toId, ImClient.CmdType.CHAT);
        if (singleConversation == null)
            return;
        if (RelationFlags.isFriend(flags)) {
            if (singleConversation.isFriend())
                return;
            singleConversation.setFriend(true);
            ImStore.getInstance().saveConversation(singleConversation, false);
            EventBus.getDefault().post(new ConversationHolder(singleConversation));
        } else {
            if (!singleConversation.isFriend())
                return;
            singleConversation.setFriend(false);
            singleConversation.setTemporary(true);
            ImStore.getInstance().saveConversation(singleConversation, false);
            EventBus.getDefault().post(new ConversationHolder(singleConversation));
        }
    }

    /**
     * Requests up to 500 relations starting at offset. On failure with a connection it retries
     * after 30 s through message 1; offline, it sets pendingSync so a reconnect retries.
     */
    private void fetchRelations() {
        RelationsParams relationsParams = new RelationsParams(offset, 500);
        relationsParams.setASync(false);
        relationsParams.setReturnCach(false);
        NetFactory.getInstance().getUserNet().getRelations(relationsParams, new BusinessCallBack() {
            @Override
            public void onSucCallBack(Object result) {
                handleRelations((BaseHttpResponse<ArrayList<RelationTomeMode>>) result);
            }

            @Override
            public void onFailCallBack(String errCode, String errMsg) {
                if (NetworkUtils.isConnect(context))
                    workerHandler.sendEmptyMessageDelayed(1, 30 * 1000);
                else
                    pendingSync = true;
            }
        });
    }

    /**
     * 同步完成
     */
    private void onFetchComplete() {
        // Clearing the cache makes later reads reload from the pruned store. Both steps hold the
        // map's lock, which getRelation also takes, and they only run after syncRelations has set
        // syncTime.
        pendingSync = false;
        if (syncTime > 0) {
            synchronized (relationCache) {
                relationCache.clear();
                relationStore.deleteOtherSynTimes(syncTime);
            }
        }
    }

    /**
     * Falls back to the store on a cache miss and caches the result, including the result for ids
     * the store has no row for.
     */
    private int getRelation(String targetId) {
        synchronized (relationCache) {
            if (relationCache.containsKey(targetId)) {
                return relationCache.get(targetId);
            }
            int flags = relationStore.getRelation(targetId);
            relationCache.put(targetId, flags);
            return flags;
        }
    }

    /**
     * On reconnect with pendingSync set, drops any queued fetch and posts a new one, continuing
     * from the current offset rather than restarting.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        NetWorkManager.defaultManager(this.context).addListener(new NetWorkManager.OnNetWorkChangeListener() {
            @Override
            public void onNetWorkChanged(boolean state, boolean notChanged) {
                if (state) {
                    if (pendingSync) {
                        pendingSync = false;
                        workerHandler.removeMessages(1);
                        workerHandler.obtainMessage(1).sendToTarget();
                    }
                }
            }
        });
    }

    public void setRelation(String userId, int flags) {
        relationCache.put(userId, flags);
        // arg1 carries the flags and obj the user id for handleMessage case 3.
        workerHandler.obtainMessage(3, flags, 0, userId).sendToTarget();
    }

    public boolean isMuted(String targetId) {
        int flags = getRelation(targetId);
        return RelationFlags.isFriend(flags);
    }

    /**
     * Starts a full sync: resets the offset, stamps a new syncTime and replaces any queued fetch.
     * It also fetches the messaging-right setting from the server.
     */
    public void syncRelations() {
        pendingSync = false;
        syncTime = System.currentTimeMillis();
        offset = 0;
        workerHandler.removeMessages(1);
        workerHandler.obtainMessage(1).sendToTarget();
        NetFactory.getInstance().getSettingNet().getCurrentCommMsgState(new TLBaseParamas().setReturnCach(false), new BusinessCallBack() {
            @Override
            public void onSucCallBack(Object result) {
                handleSettings((BaseHttpResponse<CommMsgRightModel>) result);
            }
        });
    }

    public void setRightSetting(int rightSetting) {
        this.rightSetting = rightSetting;
        SharedPrefsStore.getInstance().setInt(rightKey, rightSetting);
    }

    private void handleSettings(BaseHttpResponse<CommMsgRightModel> data) {
        this.rightSetting = data.getContent().getMsgRight().getSelect_right();
        SharedPrefsStore.getInstance().setInt(rightKey, rightSetting);
    }

    public boolean isFollowing(String targetId) {
        int flags = getRelation(targetId);
        return RelationFlags.isFollowing(flags);
    }

    public boolean isFollowed(String targetId) {
        int flags = getRelation(targetId);
        return RelationFlags.isFollowed(flags);
    }

    public boolean isBlocked(String targetId) {
        int flags = getRelation(targetId);
        return RelationFlags.isBlocked(flags);
    }

    public boolean isBlockedByMe(String targetId) {
        int flags = getRelation(targetId);
        // Tests bit 8 directly.
        return (flags & 8) == 8;
    }

    /**
     * Each page is appended and the offset advanced, and a full page of 500 triggers the next
     * fetch. Example: 1200 relations arrive as 500, 500 and 200, ending with offset 1200. With
     * exactly 1000, a third, empty page ends the sync.
     */
    private void handleRelations(BaseHttpResponse<ArrayList<RelationTomeMode>> data) {
        if (data.getContent() != null && data.getContent().size() > 0) {
            offset += data.getContent().size();
            for (RelationTomeMode item :
                    data.getContent()) {
                relationStore.saveRelation(item.getTargetid(), item.getRelation(), syncTime);
                relationCache.put(item.getTargetid(), item.getRelation());
            }
            if (data.getContent().size() >= 500) {
                fetchRelations();
                return;
            }
        }
        onFetchComplete();
    }

    /**
     * 验证我是否能给对方发消息
     */
    public int getSendPermission(String toId) {
        if (RelationCacheManager.getInstance().isBlocked(toId)) {
            return 1;
        }
        switch (rightSetting) {
            case 2:
                if (!RelationCacheManager.getInstance().isFollowed(toId)) {
                    return 2;
                }
                return 0;
            case 3:
                if (!RelationCacheManager.getInstance().isMuted(toId)) {
                    return 2;
                }
                return 0;
            case 4:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fetchRelations();
                return true;
            case 3:
                if (msg.obj != null)
                    updateFriendState((String) msg.obj, msg.arg1);
                return true;
        }
        return false;
    }
}
