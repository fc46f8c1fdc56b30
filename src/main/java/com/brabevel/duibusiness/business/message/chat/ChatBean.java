package com.brabevel.duibusiness.business.message.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMMessage;

/**
 * One row of a chat list: the message, the row type the binders pick a cell by, its place in the
 * list and whether it was sent again after a failure.
 */
public class ChatBean implements Parcelable {

    public IMMessage imMessage;
    public int chatType;
    public boolean isResend;
    private int position;

    public ChatBean() {
    }

    protected ChatBean(Parcel in) {
        imMessage = in.readParcelable(IMMessage.class.getClassLoader());
        chatType = in.readInt();
        isResend = in.readByte() != 0;
        position = in.readInt();
    }

    public int getChatType() {
        return chatType;
    }

    public void setResend(boolean resend) {
        isResend = resend;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(imMessage, flags);
        dest.writeInt(chatType);
        dest.writeByte((byte) (isResend ? 1 : 0));
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatBean> CREATOR = new Creator<ChatBean>() {
        @Override
        public ChatBean createFromParcel(Parcel in) {
            return new ChatBean(in);
        }

        @Override
        public ChatBean[] newArray(int size) {
            return new ChatBean[size];
        }
    };
}
