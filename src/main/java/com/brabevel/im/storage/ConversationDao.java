/*
 * Reads and writes conversation rows for the signed-in account through BaseDao. Each query, delete
 * and write that touches the table filters or stamps the owner column with currentOwnerId.
 * updateConversation flattens an IMConversation into column values and stores them with replace.
 * listConversations rebuilds conversations from rows, parsing new_msg with a class chosen from the
 * row's message type and user_json as a UserModel. The generic insert, update, delete, query and
 * queryList overrides cast their Object argument to IMConversation and forward it to the typed
 * methods, so any other argument type throws ClassCastException.
 */
package com.brabevel.im.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.brabevel.im.ImClient;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.karaoke.db.impl.BaseDao;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.user.impls.UserModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConversationDao extends BaseDao {
    public ConversationDao() {
        // Binds this DAO to ImUserTable; the SQL in listConversations reads the same rows as the
        // table im_user.
        super(new ImUserTable());
    }

    public long insertConversation(IMConversation userModel) {
        return 0;
    }

    @Override
    public long insert(Object conversation) {
        return insertConversation((IMConversation) conversation);
    }

    /**
     * 获取当前的用户id
     */
    String currentOwnerId() {
        // Falls back to "common" when no user model is logged in, so rows written while signed out
        // share that owner value; MessageDao uses an empty string in the same case.
        return (LoginManager.getManager().getUserModel() != null ? LoginManager.getManager().getUserModel().getUid()  : "common");
    }

    public ArrayList<IMConversation> listConversations(ImClient.CmdType... cmdTypes) {
        StringBuilder whereBuffer = new StringBuilder();
        // One slot per command type plus a final slot for the owner id; for two types the array
        // ends up as [type0, type1, owner].
        String[] params1 = new String[cmdTypes.length + 1];
        // For two types this builds "( cmd_type = ? or cmd_type = ? ) and owner =?"; with zero
        // types only "owner =?" is appended and params1 holds just the owner id.
        if (cmdTypes != null && cmdTypes.length > 0) {
            whereBuffer.append("( ");
            for (int i = 0; i < cmdTypes.length; i++) {
                if (i > 0) {
                    whereBuffer.append(" or ");
                }
                whereBuffer.append("cmd_type = ?");
                params1[i] = cmdTypes[i].getValue();
            }
            whereBuffer.append(" ) and ");
        }
        params1[params1.length - 1] = currentOwnerId();
        whereBuffer.append("owner =?");
        String sql = "select * from im_user where " + whereBuffer.toString() + " " +
                "order by time DESC ";
        Cursor cursor = query(sql, params1);
        ArrayList<IMConversation> list = new ArrayList<>();
        int topCount = 0;
        while (cursor.moveToNext()) {
            IMConversation conversation = new IMConversation();
            conversation.setRid(cursor.getString(cursor.getColumnIndex("rid")));
            conversation.setCmdType(ImClient.CmdType.fromValue(cursor.getString(cursor.getColumnIndex("cmd_type"))));
            conversation.setMsgType(ImClient.MsgType.fromValue(cursor.getString(cursor.getColumnIndex("msg_type"))));
            conversation.setReceiveStatus(cursor.getInt(cursor.getColumnIndex("receive_status")));

            conversation.setSendStatus(cursor.getInt(cursor.getColumnIndex("send_status")));
            // new_msg is parsed only when non-empty, with a content class picked from the row's
            // msg_type, so that column must map to a class that getContentClass knows.
            if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("new_msg")))){
                Type clazz = ImClient.MsgType.getContentClass(conversation.getMsgType().getValue());
                conversation.setNewMsg(ParserFactory.getInstance().getGsonParser().parserT(cursor.getString(cursor.getColumnIndex("new_msg")),clazz));
            }
            conversation.setNewMsgId(cursor.getString(cursor.getColumnIndex("new_msg_id")));

            conversation.setDraft(cursor.getString(cursor.getColumnIndex("draft_msg")));
            conversation.setMsgTime(cursor.getLong(cursor.getColumnIndex("time")));
            conversation.setUnReadNum(cursor.getInt(cursor.getColumnIndex("unread_num")));
            conversation.setTop(cursor.getInt(cursor.getColumnIndex("is_top")) == 1);
            conversation.setNotification(cursor.getInt(cursor.getColumnIndex("is_notification")) == 1);
            conversation.setChangeTime(cursor.getInt(cursor.getColumnIndex("change_time")));
            conversation.setRelation(cursor.getInt(cursor.getColumnIndex("relation")));

            // user_json is parsed without an emptiness check, unlike new_msg.
            conversation.setUserModel(ParserFactory.getInstance().getGsonParser().parserT(cursor.getString(cursor.getColumnIndex("user_json")), UserModel.class));
            // Pinned conversations are kept ahead of the others, in query order
            if (conversation.isTop()) {
                // topCount is the next insert slot for pinned rows: rows A (top), B, C (top)
                // arriving newest first give [A], then [A, B], then [A, C, B].
                list.add(topCount,conversation);
                topCount++;
            } else {
                list.add(conversation);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 根据会话id 与 CmdType进行删除
     */
    public void deleteByRidAndCmd(String rid, ImClient.CmdType cmdType) {
        // Removes only rows of the current owner that match both the conversation id and the
        // command type.
        this.delete("rid=? and cmd_type=? and owner=?", new String[]{rid, cmdType.getValue(),currentOwnerId()});
    }

    public List<IMConversation> queryConversationList(IMConversation userModel) {
        return null;
    }

    @Override
    public List queryList(Object conversation) {
        return queryConversationList((IMConversation) conversation);
    }

    public void deleteConversation(IMConversation userModel) {
        // Only rid and owner are used in the filter, so a conversation without a user model is
        // deleted as well.
        if (userModel == null) {
            return;
        }
        // Removes every row with this rid for the current owner, whatever its command type.
        this.delete("rid=? and owner=?", new String[]{userModel.getRid(),currentOwnerId()});
    }

    @Override
    public void delete(Object conversation) {
        deleteConversation((IMConversation) conversation);
    }

    public void updateConversation(IMConversation userModel) {
        ContentValues contentValues = new ContentValues();
        // user_json is only put when a user model is set.
        if (userModel.getUserModel() != null) {
            contentValues.put("user_json", userModel.toUserString());
        }
        contentValues.put("rid", userModel.getRid());
        contentValues.put("new_msg", userModel.toContentString());
        contentValues.put("new_msg_id", userModel.getNewMsgId());
        contentValues.put("draft_msg", userModel.getDraft());

        // The command type, message type, receive status and send status are dereferenced here, so
        // each must be non-null before calling.
        contentValues.put("cmd_type", userModel.getCmdType().getValue());
        contentValues.put("msg_type", userModel.getMsgType().getValue());
        contentValues.put("receive_status", userModel.getReceiveStatus().getValue());
        contentValues.put("send_status", userModel.getSendStatus().getValue());
        contentValues.put("time", userModel.getMsgTime());
        contentValues.put("unread_num", userModel.getUnReadNum());
        contentValues.put("is_top", userModel.isTop() ? 1 : 0);
        contentValues.put("is_notification", userModel.isNotification() ? 1 : 0);
        contentValues.put("change_time", userModel.getChangeTime());
        contentValues.put("relation", userModel.getRelation());
        // Stamps the row with the current owner so the owner-filtered reads and deletes above can
        // find it.
        contentValues.put("owner",currentOwnerId());
        replace(null, contentValues);
    }

    @Override
    public void update(Object conversation) {
        updateConversation((IMConversation) conversation);
    }

    public IMConversation findConversation(IMConversation userModel) {
        return null;
    }

    @Override
    public Object query(Object conversation) {
        return findConversation((IMConversation) conversation);
    }
}
