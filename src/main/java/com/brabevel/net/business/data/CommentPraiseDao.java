/*
 * Reads and writes the ugc_comment_praise table, which records per ugc and comment whether the
 * user liked it and the like count seen then. queryComments returns every record of one ugc,
 * setData writes one record from a UgcCommentModel and clearTable empties the table; the generic
 * BaseDao overrides do nothing and return 0 or null.
 */
package com.brabevel.net.business.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.brabevel.karaoke.db.impl.BaseDao;
import com.brabevel.net.business.ugc.impls.UgcCommentModel;

import java.util.ArrayList;
import java.util.List;

public class CommentPraiseDao extends BaseDao<String> {
    /**
     * One list is reused by every queryComments call: it is cleared and refilled, so a list
     * returned earlier changes when the method runs again, and callers that remove items edit this
     * shared copy.
     */
    private ArrayList<CommentPraiseBean> commentPraiseBeanList;

    public CommentPraiseDao() {
        super(new CommentPraiseTable());
    }

    public ArrayList<CommentPraiseBean> queryComments(String ugcId) {
        CommentPraiseBean commentPraiseBean;

        Cursor cursor = query("select * from " + CommentPraiseTable.TABLE_NAME + " where " + CommentPraiseTable.UGC_ID
                + " = ?", new String[]{"" + ugcId});

        if (commentPraiseBeanList == null) {
            commentPraiseBeanList = new ArrayList<>();
        } else {
            commentPraiseBeanList.clear();
        }

        // An empty result returns the cleared shared list, not null.
        if (cursor.getCount() < 1) {
            cursor.close();
            return commentPraiseBeanList;
        }

       while (cursor.moveToNext()) {
           commentPraiseBean = new CommentPraiseBean();
           commentPraiseBean.setUgcId(cursor.getString(cursor.getColumnIndex(CommentPraiseTable.UGC_ID)));
           commentPraiseBean.setCommentId(cursor.getString(cursor.getColumnIndex(CommentPraiseTable.COMMENT_ID)));
           // praise_state is stored as 1 or 0; any value other than 1 reads as not praised.
           commentPraiseBean.setIsPraise(cursor.getInt(cursor.getColumnIndex(CommentPraiseTable.PRAISE_STATE)) == 1);
           commentPraiseBean.setPraiseNum(cursor.getString(cursor.getColumnIndex(CommentPraiseTable.PRAISE_NUM)));
           commentPraiseBeanList.add(commentPraiseBean);
       }

        cursor.close();
        return commentPraiseBeanList;
    }

    public void setData(UgcCommentModel model) {
        ContentValues cv = new ContentValues();
        cv.put(CommentPraiseTable.UGC_ID, model.getUgcId());
        cv.put(CommentPraiseTable.COMMENT_ID, model.getCommentId());
        cv.put(CommentPraiseTable.PRAISE_NUM, model.getLikeNums());
        cv.put(CommentPraiseTable.PRAISE_STATE, model.isPraise() ?  1 : 0);
        // The table declares UNIQUE(ugc_id, comment_id), so writing the same ugc and comment again
        // through replace leaves one row holding the latest count and state.
        replace(null, cv);
    }

    public void clearTable() {
        execSQL("DELETE FROM " + CommentPraiseTable.TABLE_NAME + ";");
    }

    @Override
    public long insert(String s) {
        return 0;
    }

    @Override
    public void delete(String s) {
    }

    @Override
    public void update(String s) {
    }

    @Override
    public String query(String s) {
        return null;
    }

    @Override
    public List<String> queryList(String s) {
        return null;
    }
}
