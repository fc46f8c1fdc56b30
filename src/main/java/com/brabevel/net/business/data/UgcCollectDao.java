/*
 * Keeps favorited UGC ids in the ugc_collect_praise table, one id per row, as the local cache that
 * UgcCollectDaoUtil reads and writes.
 */
package com.brabevel.net.business.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.brabevel.karaoke.db.impl.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class UgcCollectDao extends BaseDao<String> {
	private ArrayList<CommentPraiseBean> commentPraiseBeanList;

    public UgcCollectDao() {
        super(new UgcCollectTable());
    }

	/**
	 * Writes the id with replace rather than insert, against a table that declares ugc_id UNIQUE.
	 */
	public void setData(String ugcId) {
		ContentValues values = new ContentValues();
		values.put(UgcCollectTable.UGC_ID,ugcId);
		replace(null,values);
	}

	public void clearTable(){
        execSQL("DELETE FROM " +  UgcCollectTable.TABLE_NAME
                + ";");
	}

	@Override
	public long insert(String ugcId) {
		return 0;
	}

	@Override
	public void delete(String ugcId) {
		delete(UgcCollectTable.UGC_ID + "=?", new String[]{ugcId});
	}

	@Override
	public void update(String ugcId) {
	}

	@Override
	public List<String> queryList(String selection) {
		return null;

	}

	@Override
	public String query(String ugcId) {
		// Returns the stored id when a row matches and null when none does. The cursor is closed
		// on every return path.
		Cursor cursor = query("select * from " + UgcCollectTable.TABLE_NAME + " where " + UgcCollectTable.UGC_ID + "=?", new String[]{ugcId + ""});
		if (cursor.getCount() < 1) {
			cursor.close();
			return null;
		}
		if (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex(UgcCollectTable.UGC_ID));
			cursor.close();
			return id;
		}
		cursor.close();
		return null;
	}
}
