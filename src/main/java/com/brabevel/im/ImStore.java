/*
 * Single shared facade over the message and conversation DAOs, created eagerly at class load.
 * Every method forwards to one DAO call, and only saveConversation adds logic, by stamping the
 * change time. The dispatcher and the clear service reach storage through it.
 */
package com.brabevel.im;

import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.storage.ConversationDao;
import com.brabevel.im.storage.MessageDao;
import com.brabevel.im.storage.SortOrder;

import java.util.ArrayList;

public class ImStore {

    private MessageDao messageDao;
    private ConversationDao conversationDao;

    private static ImStore instance = new ImStore();

    private ImStore(){
        conversationDao = new ConversationDao();
        messageDao = new MessageDao();
    }

    public static ImStore getInstance(){
        return instance;
    }

    public IMMessage.ReceiveStatus getReceiveStatus(String msgId){
        return messageDao.getReceiveStatus(msgId);
    }

    public ArrayList<IMMessage> queryMessages(int pageSize, int pageNum, SortOrder sortOrder,ImClient.CmdType ... types){
        // Passes null as the sid filter, unlike queryMessagesBySid, which passes the given sender.
        return messageDao.listMessages(null, pageSize, pageNum, sortOrder, types);
    }

    public ArrayList<IMMessage> queryMessagesBySid(String sid,int pageSize, int pageNum, SortOrder sortOrder, ImClient.CmdType... cmdType){
        return messageDao.listMessages(sid, pageSize, pageNum, sortOrder, cmdType);
    }

    public void saveConversation(IMConversation conversation,boolean flag){
        // With flag true the current time is set as changeTime before the update; false leaves the
        // object's changeTime untouched, as the unread clear pass uses it.
        if(flag){
            conversation.setChangeTime(System.currentTimeMillis());
        }
        conversationDao.updateConversation(conversation);
    }

    public void updateReceiveStatusByCmd(IMMessage.ReceiveStatus formStatus,IMMessage.ReceiveStatus toStatus, ImClient.CmdType ... types){
         messageDao.updateReceiveStatusByCmds(formStatus, toStatus, types);
    }

    public void setReceiveStatusByCmd(IMMessage.ReceiveStatus status, ImClient.CmdType ... types){
        messageDao.setReceiveStatusByCmds(status, types);
    }

    public void saveMessage(IMMessage message){
        messageDao.insertMessage(message);
    }

    public void markRead(String sid, ImClient.CmdType cmdType){
         // Asks the DAO to move this rid and cmd type from UN_READ to READ; the sid argument is
         // used as the rid.
         messageDao.updateReceiveStatusByRid(IMMessage.ReceiveStatus.UN_READ, IMMessage.ReceiveStatus.READ, sid, cmdType);
    }

    public void updateReceiveStatus(String msgId,IMMessage.ReceiveStatus from) {
        messageDao.updateReceiveStatusByMsgId(msgId, from);
    }

    public void updateSendStatus(String msgId,IMMessage.SendStatus from) {
        messageDao.updateSendStatusByMsgId(msgId, from);
    }

    public void markAllRead(ImClient.CmdType ... types){
         // The same UN_READ to READ change, for every rid of the given cmd types.
         messageDao.updateReceiveStatusByCmds(IMMessage.ReceiveStatus.UN_READ, IMMessage.ReceiveStatus.READ, types);
    }

    public IMMessage getMessage(String msgId){
        return messageDao.findMessageById(msgId);
    }

    public ArrayList<IMConversation> getConversations(ImClient.CmdType ... types){
        return conversationDao.listConversations(types);
    }

    public void clearUnread(String sid, ImClient.CmdType cmdType){
         // Deletes the stored messages of this rid and cmd type instead of changing their status;
         // the conversation row stays until deleteConversation.
         messageDao.deleteByRidAndCmd(sid, cmdType);
    }

    public void deleteMessage(String msgId){
         messageDao.deleteMessageById(msgId);
    }

    public void deleteConversation(String sid, ImClient.CmdType cmdType){
         conversationDao.deleteByRidAndCmd(sid, cmdType);
    }

}
