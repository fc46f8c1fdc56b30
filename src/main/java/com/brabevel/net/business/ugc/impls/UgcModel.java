/*
 * Holds one user-created work as a plain data object with counters, scores, resource IDs, related
 * user and contribution models, and lets it pass between Android components as a Parcelable built
 * on BaseModel. Every field is moved through plain getters and setters except lyricScore, which
 * holds either a raw String or a HashMap and is turned into a map on read by getLyricScore. The
 * Parcel constructor and writeToParcel must stay in the same field order, with the BaseModel
 * fields first. A one-byte marker tells the reader which form of lyricScore follows.
 */
package com.brabevel.net.business.ugc.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.ugc.impls.model.BatContributeModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The parcel layout begins with whatever BaseModel writes, so this class only appends its own
 * fields after the superclass section.
 */
public class UgcModel extends BaseModel {
    /**
     * These three nested models are parceled as nested Parcelables, so each may be null on both
     * sides of a round trip.
     */
    private UserModel userModel;
    private UserModel accompanyUserModel;
    private UgcRecordModel ugcRecordModel;

    /**
     * Static accessor that hands back the same CREATOR instance declared further down, for callers
     * that want a method instead of the field.
     */
    public static Parcelable.Creator<UgcModel> getCREATOR() {
        return CREATOR;
    }

    /**
     * Kept as a double and parceled with writeDouble/readDouble, unlike the integer counters that
     * follow it.
     */
    private double score;// 分数，作品的分数
    private int comments;// 评论数，整型，作品被评论的总数
    private int charmValue;// 魅力值，整型，等同于红包数
    private int collects; // 收藏数，整型，作品被收藏的总数
    private int forwardNumber;// 转发数，整型，作品被转发的总数
    private int playTimes;// 播放总数，整型，作品被播放的总数
    private int vocal; //音域品质，0-5级
    private int rank;
    private int chorusCount; //接唱/合唱数
    private String areaId;
    private String description;
    private String chorusUgcIds; //接唱/合唱作品ID清单，用逗号分隔
    private String chorusUserIds;//接唱/合唱用户ID清单，用逗号分隔
    private String lock;//作品锁定状态
    private String privacy;//是否私密,0为公开，1为私密
    private String title;//string 标题
    private int tune;
    /**
     * Like headset, accompany and isDelete, this flag travels through the parcel as a single byte,
     * 1 for true and 0 for false.
     */
    private boolean enabled;
    private int singStartTime;//录制点
    private String ugcResourceId;//作品原文件
    private String coverResourceId;//作品封面图资源id
    private String sourceUgcResourceId;
    private String audioImgResourceIds;//播放页面动图id
    private String songId;
    private boolean headset;// 陪唱的时候戴了耳机，1代表戴了，0代表没戴
    private long updateTime;// 作品更新时间
    private String ugcId;// 作品ID
    private String userId;// 用户ID
    /**
     * Stored exactly as received; this class does no conversion of the value, so any parsing
     * belongs to callers.
     */
    private String systemScore;// 系统分数，可能是0～100的分数，需转换；或者是一个dB数字；或者是“A”，“B”（0-600dB）
    private int singLength;// 录制长度
    private String soundId;// 音色ID，0：原音1：回声2：浑厚3：家乡4：殿堂5：天籁
    private boolean accompany;// 伴唱使用的状态，1代表使用，0代表没使用
    private long createTime;
    private String singType;
    private String accompanyVolume;
    private String systemLevel; //系统分类级别
    private String ugcType;
    private String device; //设备型号
    private String accompanyUgcIds; // 伴奏作品ID集合，用逗号分隔
    private String accompanyUgcId;// 伴奏作品ID
    private String accompanyUserIds;//伴奏用户ID清单，用逗号分隔
    private String accompanyUserId; //伴奏用户ID
    private String parentAccompanyUgcIds; //父伴奏作品ID集合，用逗号分隔
    private String parentAccompanyUserIds;//父伴奏用户ID集合，用逗号分隔
    private String ugcRecordListId;
    private String singerName;
    private String audioImgPlayRate;
    private String songName;
    private String gifts;
    /**
     * Declared as Object because it holds either a String set through setLyricScore or a HashMap
     * restored from a parcel; writeToParcel and getLyricScore both branch on which one it is.
     */
    private Object lyricScore;
    private boolean isDelete;// 个人页面（主页、作品、歌词本、动态）作品上线下线和隐私模式下删除作品的标记
    /**
     * Parceled as typed lists of UserModel, so the element type must stay Parcelable through
     * UserModel.CREATOR.
     */
    private ArrayList<UserModel> accompanyUserModels;
    private ArrayList<UserModel> chorusUserModels;

    private String singerId;
    private BatContributeModel contributeModel;
    /**
     * Defaults to false, and unlike the other booleans it is parceled as an int rather than a
     * byte.
     */
    private boolean isUpdate = false;
    /**
     * Declared down here, but in the parcel it sits right after chorusCount; the parcel order, not
     * the declaration order, is what must match.
     */
    private String rankScore;

    public UgcModel() {
    }

    /**
     * Backs the isDelete field; the setter drops the "is" prefix while the getter keeps it.
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public BatContributeModel getContributeModel() {
        return contributeModel;
    }

    public void setContributeModel(BatContributeModel contributeModel) {
        this.contributeModel = contributeModel;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getRankScore() {
        return rankScore;
    }

    public void setRankScore(String rankScore) {
        this.rankScore = rankScore;
    }

    public String getUgcRecordListId() {
        return ugcRecordListId;
    }

    public void setUgcRecordListId(String ugcRecordListId) {
        this.ugcRecordListId = ugcRecordListId;
    }

    public UgcRecordModel getUgcRecordModel() {
        return ugcRecordModel;
    }

    public void setUgcRecordModel(UgcRecordModel ugcRecordModel) {
        this.ugcRecordModel = ugcRecordModel;
    }

    public String getSingerName() {

        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setGifts(String gifts) {
        this.gifts = gifts;
    }

    public String getGifts() {
        return gifts;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this model and in
     * its next parcel write.
     */
    public ArrayList<UserModel> getChorusUserModels() {
        return chorusUserModels;
    }

    public void setChorusUserModels(ArrayList<UserModel> chorusUserModels) {
        this.chorusUserModels = chorusUserModels;
    }

    public ArrayList<UserModel> getAccompanyUserModels() {
        return accompanyUserModels;
    }

    public void setAccompanyUserModels(ArrayList<UserModel> accompanyUserModels) {
        this.accompanyUserModels = accompanyUserModels;
    }

    public void setSingType(String singType) {
        this.singType = singType;
    }

    public void setAccompanyVolume(String accompanyVolume) {
        this.accompanyVolume = accompanyVolume;
    }

    public String getSystemLevel() {
        return systemLevel;
    }

    public void setSystemLevel(String systemLevel) {
        this.systemLevel = systemLevel;
    }

    public String getSingType() {
        return singType;
    }

    public String getAccompanyVolume() {
        return accompanyVolume;
    }

    public void setSourceUgcResourceId(String sourceUgcResourceId) {
        this.sourceUgcResourceId = sourceUgcResourceId;
    }

    public String getSourceUgcResourceId() {
        return sourceUgcResourceId;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public String getParentAccompanyUgcIds() {
        return parentAccompanyUgcIds;
    }

    public void setParentAccompanyUgcIds(String parentAccompanyUgcIds) {
        this.parentAccompanyUgcIds = parentAccompanyUgcIds;
    }

    public String getParentAccompanyUserIds() {
        return parentAccompanyUserIds;
    }

    public void setParentAccompanyUserIds(String parentAccompanyUserIds) {
        this.parentAccompanyUserIds = parentAccompanyUserIds;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongName() {
        return songName;
    }

    public void setAccompanyUserId(String accompanyUserId) {
        this.accompanyUserId = accompanyUserId;
    }

    public void setAudioImgPlayRate(String audioImgPlayRate) {
        this.audioImgPlayRate = audioImgPlayRate;
    }

    public String getAudioImgPlayRate() {
        return audioImgPlayRate;
    }

    public UserModel getAccompanyUserModel() {
        return accompanyUserModel;
    }

    public String getAudioImgResourceIds() {
        return audioImgResourceIds;
    }

    public void setAudioImgResourceIds(String audioImgResourceIds) {
        this.audioImgResourceIds = audioImgResourceIds;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAccompanyUserId() {
        return accompanyUserId;
    }

    public void setAccompanyUserModel(UserModel accompanyUserModel) {
        this.accompanyUserModel = accompanyUserModel;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public int getCollects() {
        return collects;
    }

    public void setCollects(int collects) {
        this.collects = collects;
    }

    public int getForwardNumber() {
        return forwardNumber;
    }

    public void setForwardNumber(int forwardNumber) {
        this.forwardNumber = forwardNumber;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getVocal() {
        return vocal;
    }

    public void setVocal(int vocal) {
        this.vocal = vocal;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getChorusCount() {
        return chorusCount;
    }

    public void setChorusCount(int chorusCount) {
        this.chorusCount = chorusCount;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChorusUgcIds() {
        return chorusUgcIds;
    }

    public void setChorusUgcIds(String chorusUgcIds) {
        this.chorusUgcIds = chorusUgcIds;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getChorusUserIds() {
        return chorusUserIds;
    }

    public void setChorusUserIds(String chorusUserIds) {
        this.chorusUserIds = chorusUserIds;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTune() {
        return tune;
    }

    public void setTune(int tune) {
        this.tune = tune;
    }

    public int getSingStartTime() {
        return singStartTime;
    }

    public void setSingStartTime(int singStartTime) {
        this.singStartTime = singStartTime;
    }

    public String getUgcResourceId() {
        return ugcResourceId;
    }

    public void setUgcResourceId(String ugcResourceId) {
        this.ugcResourceId = ugcResourceId;
    }

    public String getCoverResourceId() {
        return coverResourceId;
    }

    public void setCoverResourceId(String coverResourceId) {
        this.coverResourceId = coverResourceId;
    }

    public boolean isHeadset() {
        return headset;
    }

    public void setHeadset(boolean headset) {
        this.headset = headset;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUgcId() {
        return ugcId;
    }

    public void setUgcId(String ugcId) {
        this.ugcId = ugcId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public String getSystemScore() {
        return systemScore;
    }

    public void setSystemScore(String systemScore) {
        this.systemScore = systemScore;
    }

    public int getSingLength() {
        return singLength;
    }

    public void setSingLength(int singLength) {
        this.singLength = singLength;
    }

    public String getSoundId() {
        return soundId;
    }

    public void setSoundId(String soundId) {
        this.soundId = soundId;
    }

    public boolean isAccompany() {
        return accompany;
    }

    public void setAccompany(boolean accompany) {
        this.accompany = accompany;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUgcType() {
        return ugcType;
    }

    public void setUgcType(String ugcType) {
        this.ugcType = ugcType;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getAccompanyUgcIds() {
        return accompanyUgcIds;
    }

    public void setAccompanyUgcIds(String accompanyUgcIds) {
        this.accompanyUgcIds = accompanyUgcIds;
    }

    public String getAccompanyUgcId() {
        return accompanyUgcId;
    }

    public void setAccompanyUgcId(String accompanyUgcId) {
        this.accompanyUgcId = accompanyUgcId;
    }

    public String getAccompanyUserIds() {
        return accompanyUserIds;
    }

    public void setAccompanyUserIds(String accompanyUserIds) {
        this.accompanyUserIds = accompanyUserIds;
    }

    /**
     * Turns lyricScore into a String-keyed map: a stored HashMap is returned as is, and anything
     * else is turned into text and parsed as JSON with Gson.
     */
    public HashMap<String, String> getLyricScore() {
        // A HashMap here comes from a parcel read; the same instance is returned, so edits to it
        // change the model.
        if (lyricScore instanceof HashMap) {
            return (HashMap<String, String>) lyricScore;
        } else {
            // The empty map is made before parsing so that it is the fallback result if Gson
            // throws.
            Gson gson = new Gson();
            HashMap<String, String> lyricScoreMap = new HashMap<>();
            try {
                // Parses into the raw HashMap class, and String.valueOf turns a null field into
                // the text "null" before parsing; for example the stored text {"a":"1"} comes back
                // as a map with key a and value 1.
                lyricScoreMap = gson.fromJson(String.valueOf(lyricScore), lyricScoreMap.getClass());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The parsed map is not stored back into lyricScore, so each call parses again and
            // returns a new map instance.
            return lyricScoreMap;
        }
    }

    /**
     * Only a String can be set from outside; the map form of lyricScore only enters through the
     * Parcel constructor.
     */
    public void setLyricScore(String lyricScore) {
        this.lyricScore = lyricScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances from a parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<UgcModel> CREATOR = new Parcelable.Creator<UgcModel>() {
        @Override
        public UgcModel createFromParcel(Parcel in) {
            return new UgcModel(in);
        }

        @Override
        public UgcModel[] newArray(int size) {
            return new UgcModel[size];
        }
    };

    /**
     * Reads every field in exactly the sequence writeToParcel wrote it; a new field must be added
     * at the same position in both methods or later reads will shift and get the wrong values.
     */
    protected UgcModel(Parcel in) {
        // Must run first because writeToParcel writes the BaseModel section before any field of
        // this class.
        super(in);
        score = in.readDouble();
        comments = in.readInt();
        charmValue = in.readInt();
        collects = in.readInt();
        forwardNumber = in.readInt();
        playTimes = in.readInt();
        vocal = in.readInt();
        rank = in.readInt();
        chorusCount = in.readInt();
        // Read straight after chorusCount to mirror the write side, even though the field is
        // declared near the end of the class.
        rankScore = in.readString();
        areaId = in.readString();
        description = in.readString();
        chorusUgcIds = in.readString();
        chorusUserIds = in.readString();
        lock = in.readString();
        privacy = in.readString();
        title = in.readString();
        tune = in.readInt();
        // Any nonzero byte decodes as true, matching the 1 or 0 written for enabled.
        enabled = in.readByte() != 0;
        singStartTime = in.readInt();
        ugcResourceId = in.readString();
        coverResourceId = in.readString();
        sourceUgcResourceId = in.readString();
        audioImgResourceIds = in.readString();
        songId = in.readString();
        headset = in.readByte() != 0;
        updateTime = in.readLong();
        ugcId = in.readString();
        userId = in.readString();
        systemScore = in.readString();
        singLength = in.readInt();
        soundId = in.readString();
        accompany = in.readByte() != 0;
        createTime = in.readLong();
        singType = in.readString();
        accompanyVolume = in.readString();
        systemLevel = in.readString();
        ugcType = in.readString();
        device = in.readString();
        accompanyUgcIds = in.readString();
        accompanyUgcId = in.readString();
        accompanyUserIds = in.readString();
        accompanyUserId = in.readString();
        parentAccompanyUgcIds = in.readString();
        parentAccompanyUserIds = in.readString();
        ugcRecordListId = in.readString();
        singerName = in.readString();
        // This byte says which form of lyricScore follows: 1 means a serialized HashMap, 0 means a
        // String, possibly null.
        boolean mark = in.readByte() != 0;
        if (mark) {
            // The map came from writeSerializable on the write side, so it is read back with
            // readSerializable and cast to the map type.
            lyricScore = (HashMap<String, String>) in.readSerializable();
        } else {
            lyricScore = in.readString();
        }
        audioImgPlayRate = in.readString();
        // Each nested model is read with its own class's loader so that readParcelable can find
        // that class's creator.
        userModel = in.readParcelable(UserModel.class.getClassLoader());
        accompanyUserModel = in.readParcelable(UserModel.class.getClassLoader());
        ugcRecordModel = in.readParcelable(UgcRecordModel.class.getClassLoader());
        songName = in.readString();
        isDelete = in.readByte() != 0;
        // Rebuilds the list with UserModel.CREATOR in the same order that writeTypedList wrote it;
        // a null list written as null comes back as null.
        accompanyUserModels = in.createTypedArrayList(UserModel.CREATOR);
        chorusUserModels = in.createTypedArrayList(UserModel.CREATOR);
        gifts = in.readString();
        singerId = in.readString();
        contributeModel = in.readParcelable(BatContributeModel.class.getClassLoader());
        // The int 1 means true; any other int, including 0, gives false.
        isUpdate = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Keeps the superclass data at the front of the parcel, where super(in) in the Parcel
        // constructor expects to find it.
        super.writeToParcel(dest, flag);
        dest.writeDouble(score);
        dest.writeInt(comments);
        dest.writeInt(charmValue);
        dest.writeInt(collects);
        dest.writeInt(forwardNumber);
        dest.writeInt(playTimes);
        dest.writeInt(vocal);
        dest.writeInt(rank);
        dest.writeInt(chorusCount);
        dest.writeString(rankScore);
        dest.writeString(areaId);
        dest.writeString(description);
        dest.writeString(chorusUgcIds);
        dest.writeString(chorusUserIds);
        dest.writeString(lock);
        dest.writeString(privacy);
        dest.writeString(title);
        dest.writeInt(tune);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(singStartTime);
        dest.writeString(ugcResourceId);
        dest.writeString(coverResourceId);
        dest.writeString(sourceUgcResourceId);
        dest.writeString(audioImgResourceIds);
        dest.writeString(songId);
        dest.writeByte((byte) (headset ? 1 : 0));
        dest.writeLong(updateTime);
        dest.writeString(ugcId);
        dest.writeString(userId);
        dest.writeString(systemScore);
        dest.writeInt(singLength);
        dest.writeString(soundId);
        dest.writeByte((byte) (accompany ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeString(singType);
        dest.writeString(accompanyVolume);
        dest.writeString(systemLevel);
        dest.writeString(ugcType);
        dest.writeString(device);
        dest.writeString(accompanyUgcIds);
        dest.writeString(accompanyUgcId);
        dest.writeString(accompanyUserIds);
        dest.writeString(accompanyUserId);
        dest.writeString(parentAccompanyUgcIds);
        dest.writeString(parentAccompanyUserIds);
        dest.writeString(ugcRecordListId);
        dest.writeString(singerName);
        // Tests for Map, while the read side always restores a HashMap, so the marker byte set
        // here decides which branch the constructor takes.
        boolean mark = lyricScore instanceof Map<?, ?>;
        dest.writeByte((byte) (mark ? 1 : 0));
        if (mark) {
            // The map is written through Java serialization, so its keys and values must be
            // Serializable.
            dest.writeSerializable((HashMap<String, String>) lyricScore);
        } else {
            // A null lyricScore lands in this branch and is written as a null string, which the
            // reader gets back as null.
            dest.writeString((String) lyricScore);
        }
        dest.writeString(audioImgPlayRate);
        // Nested models pass the caller's flags on, so their own writeToParcel sees the same write
        // context.
        dest.writeParcelable(userModel, flag);
        dest.writeParcelable(accompanyUserModel, flag);
        dest.writeParcelable(ugcRecordModel, flag);
        dest.writeString(songName);
        dest.writeByte((byte) (isDelete ? 1 : 0));
        // Written with writeTypedList so that createTypedArrayList with UserModel.CREATOR can read
        // the elements back in the same order.
        dest.writeTypedList(accompanyUserModels);
        dest.writeTypedList(chorusUserModels);
        dest.writeString(gifts);
        dest.writeString(singerId);
        dest.writeParcelable(contributeModel, flag);
        // Written as an int, 1 or 0, to match the readInt check in the constructor rather than the
        // byte form used for the other booleans.
        dest.writeInt(isUpdate ? 1 : 0);
    }
}
