/*
 * Value object for one locally stored like record of a comment, filled by CommentPraiseDao from
 * ugc_comment_praise rows.
 */
package com.brabevel.net.business.data;

public class CommentPraiseBean {
    String ugcId;
    String commentId;
    boolean isPraise;
    /**
     * Kept as text; CommentPraiseDaoUtil parses it with Integer.parseInt, which throws unless it
     * holds a decimal integer.
     */
    String praiseNum;

    public String getCommentId() {
        return commentId;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getUgcId() {
        return ugcId;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setIsPraise(boolean praise) {
        isPraise = praise;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setUgcId(String ugcId) {
        this.ugcId = ugcId;
    }
}
