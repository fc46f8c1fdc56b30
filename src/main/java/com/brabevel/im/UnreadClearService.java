/*
 * Deletes stored comment, system-notice, chat and gift messages, plus voice files older than seven
 * days. Each message pass lists a batch, counts unread messages per rid and cmd type while
 * deleting them, then lowers each cached conversation's unread count by that many. startClear runs
 * the passes in a fixed order on one background thread. It posts an EmptyMarker event if anything
 * was removed.
 */
package com.brabevel.im;

import android.util.Log;

import com.brabevel.im.audio.AudioRecordManager;
import com.brabevel.im.event.EmptyMarker;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.storage.SortOrder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息清理
 */
public class UnreadClearService {

    private static UnreadClearService instance = new UnreadClearService();

    /**
     * Used as the page-size argument of each query; the page-number argument is the literal 10000.
     */
    int pageSize = 1000;

    /**
     * One query covers the four comment types, but unread counts are kept per actual cmd type, so
     * each comment conversation is lowered separately.
     */
    ImClient.CmdType[] commentCmdTypes = {ImClient.CmdType.UGC_COMMENT, ImClient.CmdType.UGC_COMMENT_REPLY, ImClient.CmdType.UGC_COMMENT_LIKES, ImClient.CmdType.UGC_COMMENT_REPLY_LIKES};
    ImClient.CmdType[] systemCmdTypes = {ImClient.CmdType.OFFICIAL_ANNOUNCEMENT,ImClient.CmdType.NEW_FANS,ImClient.CmdType.SYSTEM_NOTICE,ImClient.CmdType.RANKING_NOTICE,ImClient.CmdType.UGC_FAVORITED_NOTICE};

    private UnreadClearService(){
    }

    /**
     * A batch of 10000 or more messages triggers a recursive call for the next batch, whose count
     * is added. A smaller batch ends the recursion, and an empty one returns 0.
     */
    private int clearByCmdType(ImClient.CmdType cmdType){
        ArrayList<IMMessage> messages = ImStore.getInstance().queryMessages(pageSize, 10000, SortOrder.desc, cmdType);
        int size = messages.size();
        if(size>0){
            Map<String, Integer> unreadMap = new HashMap<>();
            for(int i=0;i<size;i++){
                IMMessage message = messages.get(i);
                if(message.getReceiveStatus() == IMMessage.ReceiveStatus.UN_READ){
                    // Unread messages are tallied under the key rid+cmdType, so three unread from
                    // rid a1 with one cmd type leave that key at 3.
                    Integer unRead = unreadMap.get(message.getRid() + "+" + message.getCmdType())!=null ? unreadMap.get(message.getRid() + "+" + message.getCmdType()) : 0;
                    unreadMap.put(message.getRid() + "+" + message.getCmdType(), unRead + 1);
                }
                // Every listed message is deleted, read or not; only unread ones affect counts.
                ImStore.getInstance().deleteMessage(message.getMsgId());
            }
            Iterator<Map.Entry<String, Integer>> iterator = unreadMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, Integer> entry = iterator.next();
                // Splitting on + recovers the rid and the cmd value, and fromValue turns the value
                // back into the enum for the conversation lookup.
                String[] split = entry.getKey().split("\\+");
                decrementUnread(entry.getValue(), split[0], ImClient.CmdType.fromValue(split[1]));
            }
            if(size>=10000){
                size += clearByCmdType(cmdType);
            }
        }
        return size;
    }

    /**
     * For one chat conversation every message shares the rid and cmd type, so a single counter
     * replaces the map and one decrementUnread call follows.
     */
    private int clearChatByRid(String rid){
        ArrayList<IMMessage> messages = ImStore.getInstance().queryMessagesBySid(rid,pageSize, 10000, SortOrder.desc, ImClient.CmdType.CHAT);
        int size = messages.size();
        if(size>0){
            int num = 0;
            for(int i=0;i<size;i++){
                IMMessage message = messages.get(i);
                if(message.getReceiveStatus() == IMMessage.ReceiveStatus.UN_READ){
                    num++;
                }
                ImStore.getInstance().deleteMessage(message.getMsgId());
            }
            decrementUnread(num,rid,ImClient.CmdType.CHAT);
            if(size>=10000){
                size+=clearChatByRid(rid);
            }
        }
        return size;
    }

    public static UnreadClearService getInstance(){
        return instance;
    }

    /**
     * Subtracts the deleted unread count, clamped at zero: 3 cached minus 5 deleted gives 0, not
     * -2. A count of zero does nothing, and a conversation missing from the cache is only logged.
     */
    private void decrementUnread(int unReadNum,String rid,ImClient.CmdType cmdType){
        if(unReadNum>0) {
            IMConversation cacheConversation = ConversationManager.getInstance().getConversation(rid, cmdType);
            if (cacheConversation != null) {
                int tempUnreadNum = cacheConversation.getUnReadNum() - unReadNum;
                cacheConversation.setUnReadNum(tempUnreadNum<0 ? 0 : tempUnreadNum);
                // Saving with false keeps clearing from stamping a new change time.
                ImStore.getInstance().saveConversation(cacheConversation, false);
                ConversationManager.getInstance().addConversation(cacheConversation);
            } else {
                Log.d("dai--MsgClearService--", "IMConversation-null");
            }
        }
    }

    /**
     * Same batch pass as clearByCmdType, fixed to received-gift messages.
     */
    private int clearGiftMessages(){
        ArrayList<IMMessage> messages = ImStore.getInstance().queryMessages(pageSize, 10000, SortOrder.desc, ImClient.CmdType.USER_GIFTS_RECEIVED);
        int size = messages.size();
        if(size>0){
            Map<String, Integer> unreadMap = new HashMap<>();
            for(int i=0;i<size;i++){
                IMMessage message = messages.get(i);
                if(message.getReceiveStatus() == IMMessage.ReceiveStatus.UN_READ){
                    Integer unRead = unreadMap.get(message.getRid() + "+" + message.getCmdType())!=null ? unreadMap.get(message.getRid() + "+" + message.getCmdType()) : 0;
                    unreadMap.put(message.getRid() + "+" + message.getCmdType(), unRead + 1);
                }
                ImStore.getInstance().deleteMessage(message.getMsgId());
            }
            Iterator<Map.Entry<String, Integer>> iterator = unreadMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, Integer> entry = iterator.next();
                String[] split = entry.getKey().split("\\+");
                decrementUnread(entry.getValue(), split[0], ImClient.CmdType.fromValue(split[1]));
            }
            if(size>=10000){
                size += clearGiftMessages();
            }
        }
        return size;
    }

    private int clearCommentMessages(){
        ArrayList<IMMessage> messages = ImStore.getInstance().queryMessages(pageSize, 10000, SortOrder.desc, commentCmdTypes);
        int size = messages.size();
        if(size>0){
            Map<String, Integer> unreadMap = new HashMap<>();
            for(int i=0;i<size;i++){
                IMMessage message = messages.get(i);
                if(message.getReceiveStatus() == IMMessage.ReceiveStatus.UN_READ){
                    // 按rid和cmdType分组统计未读数
                    Integer unRead = unreadMap.get(message.getRid() + "+" + message.getCmdType())!=null ? unreadMap.get(message.getRid() + "+" + message.getCmdType()) : 0;
                    unreadMap.put(message.getRid() + "+" + message.getCmdType(), unRead + 1);
                }
                ImStore.getInstance().deleteMessage(message.getMsgId());
            }
            Iterator<Map.Entry<String, Integer>> iterator = unreadMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, Integer> entry = iterator.next();
                String[] split = entry.getKey().split("\\+");
                decrementUnread(entry.getValue(), split[0], ImClient.CmdType.fromValue(split[1]));
            }
            if(size>=10000){
                size += clearCommentMessages();
            }
        }
        return size;
    }

    /**
     * Clears every chat conversation found in storage; the conversation rows are kept and only
     * their unread counts drop.
     */
    private int clearChatMessages(){
        List<IMConversation> conversations = ImStore.getInstance().getConversations(ImClient.CmdType.CHAT);
        int size = 0,length = conversations.size();
        for(int i=0;i<length;i++){
            String rid = conversations.get(i).getRid();
            size+=clearChatByRid(rid);
        }
        return size;
    }

    private int clearSystemMessages(){
        int size = 0;
        for(ImClient.CmdType cmdType : systemCmdTypes){
            size+=clearByCmdType(cmdType);
        }
        return size;
    }

    /**
     * Set before the worker starts and reset only at its end, so startClear does nothing while a
     * pass is running.
     */
    boolean clearing = false;

    public void startClear(){
        if(!clearing){
            clearing = true;
            // All five passes run on this new thread, never on the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //清空评论消息
                    int clearCommen = clearCommentMessages();

                    //清空系统通知消息
                    int clearSystem = clearSystemMessages();

                    //清空聊天消息
                    int clearChat = clearChatMessages();

                    //清空录音文件
                    int clearVoiceFile = clearVoiceFiles();

                    //清空送礼消息
                    int clearGift = clearGiftMessages();

                    //通知更新消息提示
                    if(clearCommen+clearSystem+clearChat+clearVoiceFile+clearGift>0){
                        // Posted only when the total removed across the five passes is above zero.
                        EventBus.getDefault().post(new EmptyMarker());
                    }
                    Log.d("dai--MsgClearService--","clearCommen=="+clearCommen+"clearSystem=="+clearSystem+"clearChat=="+clearChat+"clearVoiceFile=="+clearVoiceFile+"clearGift=="+clearGift);

                    clearing = false;
                }
            }).start();
        }
    }

    /**
     * Public and synchronous, so a direct call runs on the caller's thread. Returns 0 when the
     * audio directory is absent or is not a directory.
     */
    public int clearVoiceFiles(){
        String audioDir = AudioRecordManager.getInstance().getAudioDir();
        File file = new File(audioDir);
        if(file.exists() && file.isDirectory()){
            long currentTimeMillis = System.currentTimeMillis();
            File files[] = file.listFiles();
            int deleteNum = 0,length = files.length;
            for(int i=0;i<length;i++){
                File voiceFile = files[i];
                // 604800000 ms is seven days, so a file last modified more than seven days ago is
                // deleted and counted, whatever delete returns.
                if(voiceFile.exists() && currentTimeMillis-voiceFile.lastModified()>604800000){
                    deleteNum++;
                    voiceFile.delete();
                }
            }
            return deleteNum;
        }
        return 0;
    }
}
