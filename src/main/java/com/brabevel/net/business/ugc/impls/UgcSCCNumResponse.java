/*
 * Typed response for a UGC counter request. getNum hands back the base class content, already
 * typed as UgcNumBean, so callers read the counts from it.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;

public class UgcSCCNumResponse extends BaseHttpResponse<UgcSCCNumResponse.UgcNumBean> {

    public UgcNumBean getNum(){
        return  getContent();
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing
     * UgcSCCNumResponse. The counts are held as strings and must be parsed before any arithmetic.
     */
    public class UgcNumBean{
        String commentNum; //评论数
        String favoriteNum; // 被收藏（点赞）的数量
        String shareNum; // 被分享的数量
        String gifts; // 收到的礼物信息
        String giftsNum; // 收到的礼物数量信息

        public String getCommentNum() {
            return commentNum;
        }

        public String getFavoriteNum() {
            return favoriteNum;
        }

        public String getGifts() {
            return gifts;
        }

        public String getGiftsNum() {
            return giftsNum;
        }

        public String getShareNum() {
            return shareNum;
        }

        public void setCommentNum(String commentNum) {
            this.commentNum = commentNum;
        }

        public void setFavoriteNum(String favoriteNum) {
            this.favoriteNum = favoriteNum;
        }

        public void setGifts(String gifts) {
            this.gifts = gifts;
        }

        public void setGiftsNum(String giftsNum) {
            this.giftsNum = giftsNum;
        }

        public void setShareNum(String shareNum) {
            this.shareNum = shareNum;
        }
    }
}
