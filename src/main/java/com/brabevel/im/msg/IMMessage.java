/*
 * Holds one chat message: the id strings rid, sid, msgId and roomId, a millisecond time, type
 * strings, a version, the sender, and optional toview and push data. It also holds a typed
 * IMContent payload and a local read and send status. It is parcelled whole, with the content's
 * class name written ahead of the content so the reader can pick a class loader. toJson runs Gson
 * over the message, then swaps sendUser and content for the JsonUtils form and the content's
 * simple form. Equality depends on msgId alone.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabevel.net.business.base.parser.ParseFilter;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.toview.ToviewModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class IMMessage<T extends IMContent> implements Parcelable {
    private ToviewModel toview;
    private PushDataModel pushData;
    private UserModel sendUser;

    private String type;
    private String rid;
    private String sid;
    private String msgId;
    private long timeMs;
    private String cmdType;
    private String msgType;
    /**
     * New messages start at 11; a message rebuilt from a parcel keeps whatever version was
     * written.
     */
    private int version = 11;
    private T content;
    private String roomId;

    @ParseFilter
    IMMessage.ReceiveStatus receiveStatus = IMMessage.ReceiveStatus.UN_READ;
    @ParseFilter
    SendStatus sendStatus = SendStatus.SEND_ING;

    public IMMessage.ReceiveStatus getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = IMMessage.ReceiveStatus.setValue(receiveStatus);
    }

    public SendStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = SendStatus.setValue(sendStatus);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public ToviewModel getToview() {
        return toview;
    }

    public void setToview(ToviewModel toview) {
        this.toview = toview;
    }

    public PushDataModel getPushData() {
        return pushData;
    }

    public void setPushData(PushDataModel pushData) {
        this.pushData = pushData;
    }

    public UserModel getSendUser() {
        return sendUser;
    }

    public void setSendUser(UserModel sendUser) {
        this.sendUser = sendUser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(long timeMs) {
        this.timeMs = timeMs;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    /**
     * Round-trips toview through Gson text and JSONObject, giving the re-serialized text, or null
     * when toview is null or parsing fails.
     */
    public String jsonToView() {
        if (toview != null) {
            try {
                JSONObject body = new JSONObject(ParserFactory.getInstance().getGsonParser().toJson(toview));
                return body.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String toUserString() {
        if (sendUser != null) {
            return ParserFactory.getInstance().getGsonParser().toJson(sendUser);
        }
        return null;
    }

    /**
     * Precondition: content must be set, since a null content throws NullPointerException here.
     */
    public String jsonFormContent() {
        return content.jsonForm(false);
    }

    /**
     * Gson-serializes the whole message and parses it, then drops the Gson-made sendUser and
     * content. It puts sendUser back via JsonUtils.jsonUser and content as a nested object from
     * jsonForm(true). For audio, content then holds only file, ResourceId and time. If jsonForm
     * returns an empty string, parsing it throws and the whole result is an empty string.
     */
    public String toJson() {
        String temp = ParserFactory.getInstance().getGsonParser().toJson(this);
        try {
            JSONObject body = new JSONObject(temp);
            body.remove("sendUser");
            body.remove("content");
            if (sendUser != null) {
                body.put("sendUser", JsonUtils.jsonUser(sendUser));
            }
            if (content != null) {
                body.put("content", new JSONObject(content.jsonForm(true)));
            }

            return body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Equal when the msgId strings match by TextUtils.equals, so two null ids count as equal; all
     * other fields are ignored.
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof IMMessage)) return false;
        IMMessage message = (IMMessage)obj;
        if (!TextUtils.equals(msgId, message.msgId)) return false;
        return true;
    }

    /**
     * A constant hash keeps the equals and hashCode contract for any msgId, but hashed collections
     * then put every message in one bucket.
     */
    @Override public int hashCode() {
        return 0;
    }

    public IMMessage() {
    }

    /**
     * Must read in writeToParcel's order. The content's class name is read first and its loader
     * used to unpack the content; if the class is not found, the exception is printed and content
     * stays null.
     */
    protected IMMessage(Parcel in) {
        toview = in.readParcelable(ToviewModel.class.getClassLoader());
        pushData = in.readParcelable(PushDataModel.class.getClassLoader());
        sendUser = in.readParcelable(UserModel.class.getClassLoader());
        type = in.readString();
        rid = in.readString();
        sid = in.readString();
        msgId = in.readString();
        timeMs = in.readLong();
        cmdType = in.readString();
        msgType = in.readString();
        version = in.readInt();
        try {
            this.content =
                in.readParcelable(Class.forName(in.readString()).getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        roomId = in.readString();
        // -1 stands for a null status; any other value is an ordinal, e.g. 1 becomes READ.
        int receive = in.readInt();
        receiveStatus = receive == -1 ? null : ReceiveStatus.values()[receive];
        int send = in.readInt();
        sendStatus = send == -1 ? null :SendStatus.values()[send];

    }

    public static final Creator<IMMessage> CREATOR = new Creator<IMMessage>() {
        @Override
        public IMMessage createFromParcel(Parcel in) {
            return new IMMessage(in);
        }

        @Override
        public IMMessage[] newArray(int size) {
            return new IMMessage[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(toview, flags);
        dest.writeParcelable(pushData, flags);
        dest.writeParcelable(sendUser, flags);
        dest.writeString(type);
        dest.writeString(rid);
        dest.writeString(sid);
        dest.writeString(msgId);
        dest.writeLong(timeMs);
        dest.writeString(cmdType);
        dest.writeString(msgType);
        dest.writeInt(version);
        // class name first so the reader can pick the right class loader
        dest.writeString((content == null ? IMContent.class : content.getClass()).getName());
        dest.writeParcelable(content, flags);

        dest.writeString(roomId);

        // Statuses travel as ordinals, not getValue codes: SEND_ING is written as 3, not 1. The
        // order of enum constants must therefore stay fixed for parcels to decode.
        dest.writeInt(receiveStatus==null?-1:receiveStatus.ordinal());
        dest.writeInt(sendStatus==null?-1:sendStatus.ordinal());
    }

    /**
     * Read state of a received message; its codes 0 to 3 equal the ordinals.
     */
    public enum  ReceiveStatus{
        UN_READ(0),
        READ(1),
        LISTENED(2),
        ONCLICKED(3);
        private int value;
        private ReceiveStatus(int i) {
            value=i;
        }
        public int getValue(){
            return value;
        }
        /**
         * A lookup despite its name: returns the constant whose code equals i, else UN_READ, e.g.
         * 9 becomes UN_READ.
         */
        public static ReceiveStatus setValue(int i){
            for (ReceiveStatus value : ReceiveStatus.values()) {
                if (i==value.getValue()) {
                    return value;
                }
            }
            return UN_READ;
        }
    }
    /**
     * Failure codes are negative and the others positive, so codes differ from ordinals and the
     * two are not interchangeable.
     */
    public enum SendStatus {
        SEND_FAILED(-2), // 发送失败
        UPLOAD_FAILED(-3), // 上传失败
        REJECT_FAILED(-4), // 被拒绝后发送失败
        SEND_ING(1), // 发送中
        SEND_CUCCESS(2), // 发送成功
        SEND_CANCELL(3), // 取消发送
        SEND_UPLOADING(4);//上传中

        private int value;

        private SendStatus(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search by code; an unmatched code such as 0 maps to SEND_ING.
         */
        public static SendStatus setValue(int i) {
            for (SendStatus value : SendStatus.values()) {
                if (i == value.getValue()) {
                    return value;
                }
            }
            return SEND_ING;
        }
    }

}
