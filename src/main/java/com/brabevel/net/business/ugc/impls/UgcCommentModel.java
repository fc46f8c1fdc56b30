/*
 * Holds one comment on a UGC item with its author details, the fields describing an upper comment
 * and user, and a nested list of further UgcCommentModel objects. Counts, flags and times are kept
 * as strings, while the author and upper user can also be attached as UserModel objects next to
 * the flat nickname and uid fields.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

public class UgcCommentModel {

    /**
     * Holds objects of this same type, so one comment can carry a tree of them to any depth.
     */
    ArrayList<UgcCommentModel> ugcCommentModel;
    /**
     * Accessed through getLastTime and setLastTime, whose names differ from the field's.
     */
    String last_time;
    String commentId;
    String content;
    String isvip;
    String ico;
    /**
     * likeNums, isvip and timesTamp are strings, so counting, testing or comparing them needs
     * parsing by the caller.
     */
    String likeNums;
    String nickname;
    String timesTamp;
    String ugcId;
    String uid;
    String upperContent;
    String upperNickname;
    String upperUid;// 上一级
    UserModel userModel;
    /**
     * Set apart from upperUid and upperNickname; nothing in this class keeps the model and those
     * strings consistent.
     */
    UserModel upperUserModel;
    /**
     * Accessed through isPraise and setIsPraise; it is a boolean, unlike the string-typed isvip.
     */
    boolean isPraise;

    public ArrayList<UgcCommentModel> getUgcCommentModel() {
        return ugcCommentModel;
    }

    public void setUgcCommentModel(ArrayList<UgcCommentModel> ugcCommentModel) {
        this.ugcCommentModel = ugcCommentModel;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getLastTime() {
        return last_time;
    }

    public void setLastTime(String last_time) {
        this.last_time = last_time;
    }

    public String getLikeNums() {
        return likeNums;
    }

    public void setLikeNums(String likeNums) {
        this.likeNums = likeNums;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTimesTamp() {
        return timesTamp;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public String getUgcId() {
        return ugcId;
    }

    public void setUgcId(String ugcId) {
        this.ugcId = ugcId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUpperContent() {
        return upperContent;
    }

    public void setUpperContent(String upperContent) {
        this.upperContent = upperContent;
    }

    public String getUpperNickname() {
        return upperNickname;
    }

    public void setUpperNickname(String upperNickname) {
        this.upperNickname = upperNickname;
    }

    public String getUpperUid() {
        return upperUid;
    }

    public void setUpperUid(String upperUid) {
        this.upperUid = upperUid;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public UserModel getUpperUserModel() {
        return upperUserModel;
    }

    public void setUpperUserModel(UserModel upperUserModel) {
        this.upperUserModel = upperUserModel;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

}
