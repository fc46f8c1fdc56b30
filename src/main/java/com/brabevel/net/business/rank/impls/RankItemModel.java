/*
 * Describes one ranking entry through ugc, user, song and singer ids and names, a score, a sing
 * count and a rank, each behind a getter and setter. Through the public users map and datas list,
 * one instance can also act as a container. Its datas list holds further RankItemModel entries,
 * and its users map is keyed by string.
 */
package com.brabevel.net.business.rank.impls;

import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.Map;

public class RankItemModel {

    String ugcId;
    String userId;
    String songName;
    String singerName;
    /**
     * areaId, songId and rank are ints that read 0 when never set, while the other ids are
     * strings.
     */
    int areaId;
    int songId;
    String singerId;
    String userName;
    /**
     * rankScore and singTimes are kept as strings, so numeric ordering or arithmetic needs parsing
     * first.
     */
    String rankScore;
    String coverResourceId;
    String singTimes;
    String ugcResourceId;
    int rank;
    public Map<String, UserModel> users;
    /**
     * Nested entries have their own datas and users fields, so the structure can nest further; the
     * getter returns this list itself, not a copy.
     */
    public ArrayList<RankItemModel> datas;

    public int getAreaId() {
        return areaId;
    }

    public String getCoverResourceId() {
        return coverResourceId;
    }

    public ArrayList<RankItemModel> getDatas() {
        return datas;
    }

    public int getRank() {
        return rank;
    }

    public String getRankScore() {
        return rankScore;
    }

    public String getSingTimes() {
        return singTimes;
    }

    public String getSingerId() {
        return singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public int getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getUgcId() {
        return ugcId;
    }

    public String getUgcResourceId() {
        return ugcResourceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the stored map itself; nothing in this class attaches users to entries.
     */
    public Map<String, UserModel> getUsers() {
        return users;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setCoverResourceId(String coverResourceId) {
        this.coverResourceId = coverResourceId;
    }

    public void setDatas(ArrayList<RankItemModel> datas) {
        this.datas = datas;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRankScore(String rankScore) {
        this.rankScore = rankScore;
    }

    public void setSingTimes(String singTimes) {
        this.singTimes = singTimes;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setUgcId(String ugcId) {
        this.ugcId = ugcId;
    }

    public void setUgcResourceId(String ugcResourceId) {
        this.ugcResourceId = ugcResourceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUsers(Map<String, UserModel> users) {
        this.users = users;
    }
}
