/*
 * Turns the newest message of a conversation into preview text. Text messages give their push
 * text, other known types give a string resource key, and room shares give an invitation text
 * containing the room name.
 */
package com.brabevel.duibusiness.business.message.chat;

import com.solbelio.dui.manager.base.Manager;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.LiveRoomIMContent;

public class ChatShowHelper {

    private static ChatShowHelper instance;

    private ChatShowHelper(){

    }

    /**
     * Lazily created shared instance, built on first call.
     */
    public static ChatShowHelper getInstance() {
        if (instance==null){
            instance=new ChatShowHelper();
        }
        return instance;
    }

    /**
     * Returns "" for a null conversation or one without a newest message, and null for any type
     * not listed below.
     */
    public String getShowContent(IMConversation conversationModel) {
        if (conversationModel==null){
            return "";
        }
        String content = null;
        if (conversationModel.getNewMsg()==null){
            return "";
        }
        // The switch uses the conversation's message type rather than a type read from the newest
        // message itself.
        String type = conversationModel.getMsgType().getValue();
        switch (type) {
            //文本类型
            case "TXT":
                content = conversationModel.getNewMsg().getPushText();
                break;
            //语音类型
            case "AUDIO":
                content = "@string/msg_chat_title_voice";
                break;
            //合唱邀请类型
            case "UGC_CHORUS_INVITATION":
                content = "@string/msg_push_title_invite";
                break;
            case "UGC":
                content = "@string/msg_push_title_share";
                break;
            //自定义@的类型
            case "UGC_@":
                content = "@string/msg_push_title_remind";
                break;
            case "USER":
                content = "@string/msg_push_title_card";
                break;
            case "ROOM":
                // The newest message is cast to LiveRoomIMContent. Its room name is placed by
                // Tools.replace into the text that the StringManager returns for the
                // "@string/room_btn_share_Invitation" key.
                String roomName="";
                if (conversationModel.getNewMsg()!=null){
                    LiveRoomIMContent message = (LiveRoomIMContent) conversationModel.getNewMsg();
                    roomName=message.getRoom().getRoomName();
                }
                content=Tools.replace(Manager.StringManager().findAndExecute("@string/room_btn_share_Invitation",null),roomName);
                break;
            case "IMAGE":
                content = "@string/common_title_picture";
                break;
        }
        return content;
    }

}
