/*
 * Persists chat messages in the im_message table for the signed-in account. insertMessage and
 * updateMessage flatten an IMMessage into columns, storing content, sender and toview as JSON
 * text. findMessageById and listMessages rebuild messages from rows, choosing the content class
 * from each row's msg_type. The status-update and delete methods all add an owner filter taken
 * from currentOwnerId, and owner together with msg_id is the unique key that MessageTable
 * declares. The generic BaseDao overrides cast their Object argument to IMMessage and forward it.
 */
package com.brabevel.im.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.brabevel.im.ImClient;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.karaoke.db.impl.BaseDao;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.toview.ToviewModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessageDao extends BaseDao {
    public MessageDao() {
        // Binds this DAO to MessageTable, whose table name im_message is the one the raw SQL below
        // queries.
        super(new MessageTable());
    }

    public long insertMessage(IMMessage message) {
        // A null message returns -1; otherwise the method returns 0 whatever replace does.
        if(message == null){
            return -1;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_id",message.getMsgId());
        contentValues.put("cmd_type",message.getCmdType());
        contentValues.put("type",message.getType());
        contentValues.put("msg_type",message.getMsgType());
        // The three JSON columns are only put when their source object is non-null.
        if(message.getContent() != null){
            contentValues.put("content_json",message.jsonFormContent());
        }
        contentValues.put("rid",message.getRid());
        contentValues.put("sid",message.getSid());
        contentValues.put("time",message.getTimeMs());
        if(message.getSendUser() != null){
            contentValues.put("sender_json",message.toUserString());
        }
        if(message.getToview() != null){
            contentValues.put("toview_json",message.jsonToView());
        }
        // Receive and send status are dereferenced, so both must be set on the message.
        contentValues.put("receive_status",message.getReceiveStatus().getValue());

        contentValues.put("send_status",message.getSendStatus().getValue());
        contentValues.put("rid",message.getRid());
        contentValues.put("owner",currentOwnerId());
        // MessageTable declares UNIQUE(msg_id, owner), so storing the same message id twice for
        // one owner collides on that key.
        replace(null,contentValues);
        return 0;
    }

    @Override
    public long insert(Object message) {
        return insertMessage((IMMessage) message);
    }

    public IMMessage findMessage(IMMessage message) {
        return null;
    }

    @Override
    public Object query(Object message) {
        return findMessage((IMMessage) message);
    }

    public IMMessage findMessageById(String msgId) {
        // This lookup filters by msg_id only, not by owner. If several rows match, the loop keeps
        // the last one; with none it returns null.
        Cursor cursor = query("select * from im_message where msg_id=?",new String[]{msgId});
        IMMessage imMessage = null;
        while (cursor.moveToNext()){
            imMessage = new IMMessage();
            // The content class depends on msg_type, so content_json is parsed into the type that
            // message kind uses.
            Type clazz = ImClient.MsgType.getContentClass(cursor.getString(cursor.getColumnIndex("msg_type")));
            imMessage.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
            imMessage.setType(cursor.getString(cursor.getColumnIndex("type")));
            imMessage.setRid(cursor.getString(cursor.getColumnIndex("rid")));
            imMessage.setSid(cursor.getString(cursor.getColumnIndex("sid")));
            imMessage.setTimeMs(cursor.getLong(cursor.getColumnIndex("time")));
            imMessage.setCmdType(cursor.getString(cursor.getColumnIndex("cmd_type")));
            imMessage.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));

            imMessage.setReceiveStatus(cursor.getInt(cursor.getColumnIndex("receive_status")));
            imMessage.setSendStatus(cursor.getInt(cursor.getColumnIndex("send_status")));
            if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("toview_json")))) {
                imMessage.setToview(ParserFactory.getInstance().getGsonParser().parserT(cursor.getString(cursor.getColumnIndex("toview_json")), ToviewModel.class));
            }
            if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("content_json")))){
                imMessage.setContent(ParserFactory.getInstance().getGsonParser().parserT(cursor.getString(cursor.getColumnIndex("content_json")),clazz));
            }
            // sender_json is parsed without the emptiness check used for toview_json and
            // content_json.
            imMessage.setSendUser(ParserFactory.getInstance().getGsonParser().parserT(cursor.getString(cursor.getColumnIndex("sender_json")), UserModel.class));
        }
        cursor.close();
        return imMessage;
    }

    /**
     * 获取当前的用户id
     */
    String currentOwnerId(){
        // Returns an empty string when nobody is logged in, so rows written then share that owner
        // value.
        return  (LoginManager.getManager().getUserModel() != null? LoginManager.getManager().getUserModel().getUid() :"");
    }

    /**
     *
     * @param rid
     *          会话id
     * @param offset
     *          偏移
     * @param limit
     *          获取的数量
     */
    public ArrayList<IMMessage> listMessages(String rid,int offset,int limit,SortOrder sortOrder,ImClient.CmdType... cmdTypes){
        // With cmdTypes [A] and rid "r1" the clause becomes "( cmd_type = ? ) and rid = ? and
        // owner =?" with params [A, r1, owner]. A null rid drops the rid filter and lists across
        // all conversations.
        StringBuilder whereBuffer = new StringBuilder();
        ArrayList<String> params = new ArrayList<String>();
        if(cmdTypes != null && cmdTypes.length > 0){
            whereBuffer.append("( ");
            for(int i=0;i<cmdTypes.length;i++){
                if(i>0){
                    whereBuffer.append(" or ");
                }
                whereBuffer.append("cmd_type = ?");
                params.add(cmdTypes[i].getValue());
            }
            whereBuffer.append(" ) and ");
        }
        if(rid != null){
            whereBuffer.append("rid = ? and ");
            params.add(rid);
        }
        whereBuffer.append("owner =?");
        params.add(currentOwnerId());
        // limit and offset are concatenated as numbers. The query always sorts by time DESC, so
        // offset counts back from the newest message and sortOrder only reorders the fetched page.
        String sql = "select * from im_message where "+whereBuffer.toString()+" " +
                "order by time DESC  limit "+limit+" offset "+offset;
        Cursor cursor = query(sql,params.toArray(new String[params.size()]));
        ArrayList<IMMessage> list = new ArrayList<>();
        while (cursor.moveToNext()){
            Type clazz = ImClient.MsgType.getContentClass(cursor.getString(cursor.getColumnIndex("msg_type")));
            IMMessage imMessage = new IMMessage();
            imMessage.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
            imMessage.setType(cursor.getString(cursor.getColumnIndex("type")));
            imMessage.setRid(cursor.getString(cursor.getColumnIndex("rid")));
            imMessage.setSid(cursor.getString(cursor.getColumnIndex("sid")));
            imMessage.setTimeMs(cursor.getLong(cursor.getColumnIndex("time")));
            imMessage.setCmdType(cursor.getString(cursor.getColumnIndex("cmd_type")));
            imMessage.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));

            imMessage.setReceiveStatus(cursor.getInt(cursor.getColumnIndex("receive_status")));
            imMessage.setSendStatus(cursor.getInt(cursor.getColumnIndex("send_status")));
            if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("toview_json")))) {
                imMessage.setToview(ParserFactory.getInstance().getGsonParser().parserT(cursor.getString(cursor.getColumnIndex("toview_json")), ToviewModel.class));
            }
            if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("content_json")))){
                imMessage.setContent(ParserFactory.getInstance().getGsonParser().parserT(cursor.getString(cursor.getColumnIndex("content_json")),clazz));
            }
            imMessage.setSendUser(ParserFactory.getInstance().getGsonParser().parserT(cursor.getString(cursor.getColumnIndex("sender_json")), UserModel.class));
            // asc reverses the page: rows arriving with times 30, 20, 10 become [10, 20, 30]. Any
            // other value, null included, keeps [30, 20, 10].
            if(sortOrder == SortOrder.asc){
                list.add(0,imMessage);
            }else {
                list.add(imMessage);
            }

        }
        cursor.close();
        return list;
    }

    /**
     * 根据会话id，与CmdType类型更新信息
     */
    public void updateReceiveStatusByRid(IMMessage.ReceiveStatus fromStatus, IMMessage.ReceiveStatus toStatus, String rid, ImClient.CmdType cmdType){
        ContentValues contentValues = new ContentValues();
        contentValues.put("receive_status",toStatus.getValue());
        // Only rows currently at fromStatus change, so rows already at another status are left
        // alone; the status is bound as the string form of its int value.
        this.update(contentValues,"rid=? and cmd_type=? and receive_status=? and owner=?",new String[]{rid,cmdType.getValue(),String.valueOf(fromStatus.getValue()),currentOwnerId()});
    }

    /**
     * 根据类型更新接收状态
     */
    public void updateReceiveStatusByCmds(IMMessage.ReceiveStatus fromStatus, IMMessage.ReceiveStatus toStatus,  ImClient.CmdType... cmdTypes){
        StringBuilder whereBuffer = new StringBuilder();
        ArrayList<String> params = new ArrayList<String>();
        if(cmdTypes != null && cmdTypes.length > 0){
            whereBuffer.append("( ");
            for(int i=0;i<cmdTypes.length;i++){
                if(i>0){
                    whereBuffer.append(" or ");
                }
                whereBuffer.append("cmd_type = ?");
                params.add(cmdTypes[i].getValue());
            }
            whereBuffer.append(" ) and ");
        }
        // With no command types the update applies to every row of the owner whose receive status
        // equals fromStatus.
        whereBuffer.append("receive_status=? and owner =?");
        params.add(String.valueOf(fromStatus.getValue()));
        params.add(currentOwnerId());
        String where = whereBuffer.toString();
        String[] params1 = params.toArray(new String[params.size()]);
        ContentValues contentValues = new ContentValues();
        contentValues.put("receive_status",toStatus.getValue());
        this.update(contentValues,where,params1);
    }

    /**
     * 根据类型更新消息已读状态.
     */
    public void setReceiveStatusByCmds(IMMessage.ReceiveStatus status, ImClient.CmdType... cmdTypes){
        StringBuilder whereBuffer = new StringBuilder();
        ArrayList<String> params = new ArrayList<String>();
        if(cmdTypes != null && cmdTypes.length > 0){
            whereBuffer.append("( ");
            for(int i=0;i<cmdTypes.length;i++){
                if(i>0){
                    whereBuffer.append(" or ");
                }
                whereBuffer.append("cmd_type = ?");
                params.add(cmdTypes[i].getValue());
            }
            whereBuffer.append(" ) and ");
        }
        // Unlike updateReceiveStatusByCmds there is no current-status filter. With no command
        // types, every row of the owner gets the new status.
        whereBuffer.append("owner =?");
        params.add(currentOwnerId());
        String where = whereBuffer.toString();
        String[] params1 = params.toArray(new String[params.size()]);
        ContentValues contentValues = new ContentValues();
        contentValues.put("receive_status",status.getValue());
        this.update(contentValues,where,params1);
    }

    /**
     * 根据会话id 与 CmdType进行删除
     */
    public void deleteByRidAndCmd(String rid,ImClient.CmdType cmdType){
        this.delete("rid=? and cmd_type=? and owner=?",new String[]{rid,cmdType.getValue(),currentOwnerId()});
    }

    /**
     * 根据 msgId 更新接收状态
     */
    public void updateReceiveStatusByMsgId(String msgId, IMMessage.ReceiveStatus status){
        ContentValues contentValues = new ContentValues();
        contentValues.put("receive_status",status.getValue());
        // Changes at most the row keyed by this msg_id and the current owner, given the unique
        // key.
        this.update(contentValues,"msg_id=? and owner=?",new String[]{msgId,currentOwnerId()});
    }

    /**
     * 根据 msgId 更新发送状态的
     */
    public void updateSendStatusByMsgId(String msgId, IMMessage.SendStatus status){
        ContentValues contentValues = new ContentValues();
        contentValues.put("send_status",status.getValue());
        this.update(contentValues,"msg_id=? and owner=?",new String[]{msgId,currentOwnerId()});
    }

    public List<IMMessage> queryMessageList(IMMessage message) {
        return null;
    }

    @Override
    public List queryList(Object message) {
        return queryMessageList((IMMessage) message);
    }

    /**
     * 根据 消息id 删除本地已经存储的某条信息
     */
    public void deleteMessageById(String msgId){
        this.delete("msg_id=? and owner=?",new String[]{msgId,currentOwnerId()});
    }

    /**
     * 根据 消息id获取接收状态.
     * 默认是已经读取了.
     */
    public IMMessage.ReceiveStatus getReceiveStatus(String msgId){
        Cursor cursor = query("select * from im_message where msg_id = ? and owner =?",new String[]{msgId,currentOwnerId()});
        // READ is returned when no row matches; otherwise the first row's status is mapped back
        // through setValue.
        IMMessage.ReceiveStatus receiveStatus = IMMessage.ReceiveStatus.READ;
        if (cursor.moveToNext()){
            receiveStatus = IMMessage.ReceiveStatus.setValue(cursor.getInt(cursor.getColumnIndex("receive_status")));
        }
        cursor.close();
        return receiveStatus;
    }

    public void deleteMessage(IMMessage message) {
        if(message == null){
            // A null message is ignored instead of issuing a delete.
            return ;
        }
        this.delete("msg_id=? and owner=?",new String[]{message.getMsgId(),currentOwnerId()});
    }

    @Override
    public void delete(Object message) {
        deleteMessage((IMMessage) message);
    }

    public void updateMessage(IMMessage message) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_id",message.getMsgId());
        contentValues.put("cmd_type",message.getCmdType());
        contentValues.put("type",message.getType());
        contentValues.put("msg_type",message.getMsgType());
        if(message.getContent() != null){
            contentValues.put("content_json",message.jsonFormContent());
        }
        contentValues.put("rid",message.getRid());
        contentValues.put("sid",message.getSid());
        contentValues.put("time",message.getTimeMs());
        if(message.getSendUser() != null){
            // sender_json here is written from the sender's toString(), while insertMessage uses
            // toUserString().
            contentValues.put("sender_json",message.getSendUser().toString());
        }
        if(message.getToview() != null){
            contentValues.put("toview_json",message.jsonToView());
        }

        contentValues.put("receive_status",message.getReceiveStatus().getValue());
        contentValues.put("send_status",message.getSendStatus().getValue());
        contentValues.put("rid",message.getRid());
        contentValues.put("owner",currentOwnerId());
        // This updates an existing row only; when no row matches msg_id and owner, nothing is
        // inserted.
        update(contentValues,"msg_id=? and owner=?",new String[]{message.getMsgId(),currentOwnerId()});
    }

    @Override
    public void update(Object message) {
        updateMessage((IMMessage) message);
    }
}
