/*
 * Converts model objects from other packages into small JSONObjects that chat message payloads
 * embed. Each method copies a fixed set of getter values under fixed key names. A null model
 * yields an empty object, and a JSONException is logged rather than thrown. Callers therefore
 * always receive a non-null object, though it may hold only the keys put before a failure.
 * LiveRoomIMContent and RankNoticeIMContent nest these results when building their own JSON.
 */
package com.brabevel.im.msg;

import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.ugc.impls.CommentModel;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Keeps only commentId, type and content from the comment.
     */
    public static JSONObject jsonComment(CommentModel commentModel) {
        JSONObject jo = new JSONObject();
        if (commentModel != null) {
            try {
                jo.put("commentId", commentModel.getCommentId());
                jo.put("type", commentModel.getType());
                jo.put("content", commentModel.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

    /**
     * Copies the gift's fields under keys such as gid, name, count, price and is_continue. A
     * getter that returns a null object makes put remove that key instead of storing a null.
     */
    public static JSONObject jsonGift(GiftIMModel giftIMModel) {
        JSONObject jo = new JSONObject();
        if (giftIMModel != null) {
            try {
                jo.put("gid", giftIMModel.getGid());
                jo.put("name", giftIMModel.getName());
                jo.put("type", giftIMModel.getType());
                jo.put("count", giftIMModel.getCount());
                jo.put("nameKey", giftIMModel.getNameKey());
                jo.put("icon", giftIMModel.getIcon());
                jo.put("source", giftIMModel.getSource());
                jo.put("unit", giftIMModel.getUnit());
                jo.put("price", giftIMModel.getPrice());
                jo.put("is_continue", giftIMModel.getIs_continue());
                jo.put("price", giftIMModel.getPrice());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

    /**
     * Only roomId, roomCover, roomName and starName are copied; no other room fields reach the
     * message.
     */
    public static JSONObject jsonLiveRoom(LiveRoomModel liveRoomModel) {
        JSONObject jo = new JSONObject();
        if (liveRoomModel != null) {
            try {
                jo.put("roomId", liveRoomModel.getRoomId());
                jo.put("roomCover", liveRoomModel.getRoomCover());
                jo.put("roomName", liveRoomModel.getRoomName());
                jo.put("starName", liveRoomModel.getStarName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

    /**
     * Only the song's id and name are kept.
     */
    public static JSONObject jsonSong(KSongModel kSongModel) {
        JSONObject jo = new JSONObject();
        if (kSongModel != null) {
            try {
                jo.put("id", kSongModel.getId());
                jo.put("name", kSongModel.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

    /**
     * Keeps ugcId, coverResourceId, title and userId; RankNoticeIMContent nests the result under
     * "ugc".
     */
    public static JSONObject jsonUgc(UgcModel ugcModel) {
        JSONObject jo = new JSONObject();
        if (ugcModel != null) {
            try {
                jo.put("ugcId", ugcModel.getUgcId());
                jo.put("coverResourceId", ugcModel.getCoverResourceId());
                jo.put("title", ugcModel.getTitle());
                jo.put("userId", ugcModel.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

    /**
     * Keeps uid, ico, nickname, tlkg_id and identity; LiveRoomIMContent nests the result under
     * "user".
     */
    public static JSONObject jsonUser(UserModel userModel) {
        JSONObject jo = new JSONObject();
        if (userModel != null) {
            try {
                jo.put("uid", userModel.getUid());
                jo.put("ico", userModel.getIco());
                jo.put("nickname", userModel.getNickname());
                jo.put("tlkg_id", userModel.getTlkg_id());
                jo.put("identity", userModel.getIdentity());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

}
