/*
 * Holds a relation code toward a target id and answers flag questions about it by bit tests
 * against fixed constants. It travels by parcel after the base fields.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

public class RelationTomeMode extends BaseModel {
    public RelationTomeMode() {
    }

    public String getTargetid() {
        return targetid;
    }

    public int getRelation() {
        return relation;
    }

    /**
     * FANS and FLOW are single bits and BLACK is the next bit up. FRIEND equals FANS | FLOW, so a
     * value counts as friend only when both lower bits are set.
     */
    final static public int NONE = 0;
    final static public int FANS = 1;
    final static public int FLOW = 2;
    final static public int FRIEND = 3;
    final static public int BLACK = 4;
    String targetid;
    int relation;

    /**
     * For relation 3, isFLow, isFans and isFriend are all true. For 2, only isFLow is true. For 0,
     * all four checks are false, matching NONE.
     */
    public boolean isFLow() {
        return (relation & FLOW) == FLOW;
    }

    public boolean isFans() {
        return (relation & FANS) == FANS;
    }

    public boolean isFriend() {
        return (relation & FRIEND) == FRIEND;
    }

    public boolean isBlack() {
        return (relation & BLACK) == BLACK;
    }


    /**
     * Reads the base fields, then targetid, then relation, mirroring writeToParcel.
     */
    protected RelationTomeMode(Parcel in) {
        super(in);
        targetid = in.readString();
        relation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(targetid);
        dest.writeInt(relation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RelationTomeMode> CREATOR = new Creator<RelationTomeMode>() {
        @Override
        public RelationTomeMode createFromParcel(Parcel in) {
            return new RelationTomeMode(in);
        }

        @Override
        public RelationTomeMode[] newArray(int size) {
            return new RelationTomeMode[size];
        }
    };
}
