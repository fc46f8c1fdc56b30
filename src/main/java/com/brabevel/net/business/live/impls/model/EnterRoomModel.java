/*
 * Bundles room messages, the room, a nested mai model, an int right, a user map and a room black
 * map. The accessors for mai info, status and count unwrap the nested model and fall back to null
 * or 0 when it is absent. getRoomOwnerInfo finds the owner in users by the room's uid.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 进入房房间返回的数据
 */

public class EnterRoomModel extends BaseModel {
    private ArrayList<SystemMsgModel> roomMessage;
    private ListMaiInfoModel mai;
    private int right;
    private HashMap<String, UserModel> users;
    private LiveRoomModel room;
    private HashMap<String, RoomBlackModel> roomBlack;

    public EnterRoomModel() {
    }

    protected EnterRoomModel(Parcel in) {
        super(in);
        roomMessage = in.createTypedArrayList(SystemMsgModel.CREATOR);
        mai = in.readParcelable(ListMaiInfoModel.class.getClassLoader());
        right = in.readInt();
        users = (HashMap<String, UserModel>) in.readSerializable();
        room = in.readParcelable(LiveRoomModel.class.getClassLoader());
        roomBlack = (HashMap<String, RoomBlackModel>) in.readSerializable();
    }

    public static final Creator<EnterRoomModel> CREATOR = new Creator<EnterRoomModel>() {
        @Override
        public EnterRoomModel createFromParcel(Parcel in) {
            return new EnterRoomModel(in);
        }

        @Override
        public EnterRoomModel[] newArray(int size) {
            return new EnterRoomModel[size];
        }
    };

    /**
     * Passes the assignment step on to the nested mai model so it is processed along with this
     * one.
     */
    @Override
    public void assignment() {
        super.assignment();
        if (mai!=null){
            mai.assignment();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(roomMessage);
        dest.writeParcelable(mai, flags);
        dest.writeInt(right);
        dest.writeSerializable(users);
        dest.writeParcelable(room, flags);
        dest.writeSerializable(roomBlack);
    }

    public ArrayList<SystemMsgModel> getRoomMessage() {
        return roomMessage;
    }

    public void setRoomMessage(ArrayList<SystemMsgModel> roomMessage) {
        this.roomMessage = roomMessage;
    }

    /**
     * Returns null when mai or its info is missing; otherwise it returns the inner mai object, not
     * the wrapper.
     */
    public MaiInfoModel getMaiInfo() {
        if (mai==null||mai.getMaiInfo()==null){
            return null;
        }
        return mai.getMaiInfo().getMai();
    }

    /**
     * 排麦人数
     */
    public int getApplyCount() {

        // Zero when mai is absent; otherwise the len stored on mai.
        if (mai==null){
            return 0;
        }
        return mai.getLen();
    }

    public int getStatus(){
        // Zero is also returned when mai exists but carries no info.
        if (mai==null||mai.getMaiInfo()==null){
            return 0;
        }

        return mai.getMaiInfo().getStatus();
    }

    /**
     * 设置排麦人数
     */
    public void setApplyCount(int len) {
        // Does nothing without a mai model, so the count cannot be set before one is present.
        if (mai!=null){
            mai.setLen(len);
        }

    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }


    public LiveRoomModel getRoom() {
        return room;
    }

    public void setRoom(LiveRoomModel room) {
        this.room = room;
    }


    public UserModel getRoomOwnerInfo() {
        // Example: with room uid u7 and users containing u7, returns that user. A null or empty
        // users map, a null room, or a uid not in users gives null.
        if (users==null||users.size()<=0||room==null){
            return null;
        }
        return users.get(room.getUid());
    }

    public HashMap<String, RoomBlackModel> getRoomBlack() {
        return roomBlack;
    }

    public void setRoomBlack(HashMap<String, RoomBlackModel> roomBlack) {
        this.roomBlack = roomBlack;
    }
}
