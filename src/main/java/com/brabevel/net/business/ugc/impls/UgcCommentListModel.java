/*
 * Holds one page of comments on a UGC item: the regular comments, a separate hot list, a likes
 * count kept as text, a favorite flag and UserModel objects keyed by string.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.Map;

public class UgcCommentListModel extends BaseModel {
	
    public ArrayList<UgcCommentModel> comments;
	public ArrayList<UgcCommentModel> hots;
    /**
     * likes and isFavorits are package-private while the two lists and users are public, so code
     * outside the package has to reach these two through the accessors.
     */
    String likes;
    boolean isFavorits;
    public Map<String, UserModel> users;

    public ArrayList<UgcCommentModel> getComments() {
        return comments;
    }

    public void setComments(ArrayList<UgcCommentModel> comments) {
        this.comments = comments;
    }

	public ArrayList<UgcCommentModel> getHots() {
		return hots;
	}

	public void setHots(ArrayList<UgcCommentModel> hots) {
		this.hots = hots;
	}

	public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    /**
     * The getter is isFavorits and the setter setFavorits, both keeping the field's spelling.
     */
    public boolean isFavorits() {
        return isFavorits;
    }

    public void setFavorits(boolean isFavorits) {
        this.isFavorits = isFavorits;
    }

    public Map<String, UserModel> getUsers() {
        return users;
    }

    public void setUsers(Map<String, UserModel> users) {
        this.users = users;
    }

}
