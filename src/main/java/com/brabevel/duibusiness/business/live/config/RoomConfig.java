/*
 * Holds the live room state for the current user in static fields, so every caller reads and
 * writes one shared copy: the user's role, the room id and master uid, the party flag, the chosen
 * chorister and the anchor on the mic, the two mute deadlines and the mic unlock flag. Setters
 * store values and getters hand them back unchanged. isMuteMic and isMuteMsg turn a stored
 * deadline into a yes or no against server time. request chains the record and camera permission
 * checks, and reset puts the role and master uid back to their defaults.
 */
package com.brabevel.duibusiness.business.live.config;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.Permission;
import com.brabevel.time.ServerTimeManager;
import com.brabevel.net.business.user.impls.UserModel;

public class RoomConfig {

    private static int right = 0;//当前用户的权限 0，观众，1房主，2管理员

    private static String roomId;//房间号

    private static String masterUid;//歌手，麦主的uid

    //房间类型 0不是派对房，1是派对房
    private static int roomType = 0;//房间类型

    //派对房信息

    //当前选择合唱的人
    private static UserModel mChorister;

    //当前在麦上的人
    private static UserModel mAnchor;

    //主播禁言截止时间，-1表示永久禁言
    private static long muteMsgTime = 0;

    //麦（上下麦等。。。）禁言截止时间，-1表示永久禁言
    private static long muteMicTime = 0;

    //麦是否是解锁状态
    private static boolean isUnLimit = false;

    public static long updateOnlineNumTime = 0;

    public static String getMasterUid() {
        return masterUid;
    }

    public static long getMuteMicTime() {
        return muteMicTime;
    }

    public static long getMuteMsgTime() {
        return muteMsgTime;
    }

    public static int getRight() {
        return right;
    }

    public static String getRoomId() {
        return roomId;
    }

    public static int getRoomType() {
        return roomType;
    }

    public static UserModel getmAnchor() {
        return mAnchor;
    }

    public static UserModel getmChorister() {
        return mChorister;
    }

    public static boolean isIsUnLimit() {
        return isUnLimit;
    }

    /**
     * The mic mute deadline is read in three cases. 0 means not muted and -1 means muted for good.
     * Any other positive value is a deadline checked against server time: with a deadline of 5000
     * this returns true at server time 4999 and false from 5000 on. Negative values other than -1
     * give false.
     */
    public static boolean isMuteMic() {
        return muteMicTime == 0 ? false : muteMicTime == -1 ? true : (muteMicTime > 0 && ServerTimeManager.getInstance().getCurrentTime() < muteMicTime) ? true : false;
    }

    /**
     * The message mute deadline follows the same rule as isMuteMic: 0 means not muted, -1 means
     * muted for good, and a positive value is a deadline compared with server time.
     */
    public static boolean isMuteMsg() {
        return muteMsgTime == 0 ? false : muteMsgTime == -1 ? true : (muteMsgTime > 0 && ServerTimeManager.getInstance().getCurrentTime() < muteMsgTime) ? true : false;
    }

    /**
     * Record permission is always asked first. Only when it is granted and type is 1 does the
     * camera check follow, so result gets exactly one allow or notAllow. For any other type, allow
     * is reported after the record check alone. A null result just drops the answer.
     */
    public static void request(BusinessSuper business, int type, Permission.onResult result) {
        com.brabevel.duibusiness.utils.Permission.checkRecordPermission(business, new Permission.onResult() {
            @Override
            public void allow() {
                if (type == 1) {
                    com.brabevel.duibusiness.utils.Permission.checkCameraPermission(business, new Permission.onResult() {
                        @Override
                        public void allow() {
                            if (result != null) {
                                result.allow();
                            }
                        }

                        @Override
                        public void notAllow() {
                            if (result != null) {
                                result.notAllow();
                            }
                        }
                    });
                } else {
                    if (result != null) {
                        result.allow();
                    }
                }

            }

            @Override
            public void notAllow() {
                if (result != null) {
                    result.notAllow();
                }
            }
        });
    }

    /**
     * Only the role goes back to 0 and the master uid to an empty string, not null. Room id, room
     * type, chorus users, mute times and the unlock flag keep their values.
     */
    public static void reset() {
        right = 0;
        masterUid = "";
    }

    public static void setIsUnLimit(boolean isUnLimit) {
        RoomConfig.isUnLimit = isUnLimit;
    }

    public static void setMasterUid(String masterUid) {
        RoomConfig.masterUid = masterUid;
    }

    public static void setMuteMicTime(long muteMicTime) {
        RoomConfig.muteMicTime = muteMicTime;
    }

    public static void setMuteMsgTime(long muteMsgTime) {
        RoomConfig.muteMsgTime = muteMsgTime;
    }

    public static void setRight(int right) {
        RoomConfig.right = right;
    }

    public static void setRoomId(String roomId) {
        RoomConfig.roomId = roomId;
    }

    public static void setRoomType(int roomType) {
        RoomConfig.roomType = roomType;
    }

    public static void setmAnchor(UserModel mAnchor) {
        RoomConfig.mAnchor = mAnchor;
    }

    public static void setmChorister(UserModel mChorister) {
        RoomConfig.mChorister = mChorister;
    }
}
