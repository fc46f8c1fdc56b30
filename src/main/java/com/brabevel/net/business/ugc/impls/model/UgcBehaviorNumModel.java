/*
 * Carries a UGC's behaviour counters (forwards, comments, plays, gift count, gift contribution and
 * collects) as ints, passed between components as a Parcelable. BaseModel's parcel state goes
 * first in both directions, followed by the six counters in declaration order. The Parcel
 * constructor must read them in the same order that writeToParcel writes them.
 */
package com.brabevel.net.business.ugc.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class UgcBehaviorNumModel extends BaseModel {
    private int forwards;    //转发数量
    private int comments;    //评论数量
    private int playTimes;    //播放次数
    private int giftNum;    //礼物数量
    private int giftContribution; //礼物贡献
    private int collects;    //收藏数量

    /**
     * All six counters start at 0 until their setters are called.
     */
    public UgcBehaviorNumModel() {
    }

    /**
     * After super(in), the ints are read as forwards, comments, playTimes, giftNum,
     * giftContribution, collects. If either side were reordered, a play count of 120 could, for
     * example, land in comments.
     */
    protected UgcBehaviorNumModel(Parcel in) {
        super(in);
        forwards = in.readInt();
        comments = in.readInt();
        playTimes = in.readInt();
        giftNum = in.readInt();
        giftContribution = in.readInt();
        collects = in.readInt();
    }

    /**
     * Parcel rebuilds instances through this field by calling the protected Parcel constructor.
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<UgcBehaviorNumModel> CREATOR = new Parcelable.Creator<UgcBehaviorNumModel>() {
        @Override
        public UgcBehaviorNumModel createFromParcel(Parcel in) {
            return new UgcBehaviorNumModel(in);
        }

        @Override
        public UgcBehaviorNumModel[] newArray(int size) {
            return new UgcBehaviorNumModel[size];
        }
    };

    /**
     * 收藏数量
     * @return
     */
    public int getCollects() {
        return collects;
    }
    /**
     * 评论数量
     * @return
     */
    public int getComments() {
        return comments;
    }
    /**
     * 转发数量
     * @return
     */
    public int getForwards() {
        return forwards;
    }
    /**
     * 礼物贡献
     * @return
     */
    public int getGiftContribution() {
        return giftContribution;
    }
    /**
     * 礼物数量
     * @return
     */
    public int getGiftNum() {
        return giftNum;
    }
    /**
     * 播放次数
     * @return
     */
    public int getPlayTimes() {
        return playTimes;
    }

    public void setCollects(int collects) {
        this.collects = collects;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setForwards(int forwards) {
        this.forwards = forwards;
    }

    public void setGiftContribution(int giftContribution) {
        this.giftContribution = giftContribution;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed on to the base class and is not otherwise used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.forwards);
        dest.writeInt(this.comments);
        dest.writeInt(this.playTimes);
        dest.writeInt(this.giftNum);
        dest.writeInt(this.giftContribution);
        dest.writeInt(this.collects);
    }
}
