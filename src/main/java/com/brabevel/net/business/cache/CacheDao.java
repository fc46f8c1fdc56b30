/*
 * Maps CacheModel rows to and from cache_table through BaseDao's generic insert, update, delete
 * and raw query helpers. Update and query find rows by cache_key, but the delete override and
 * deleteByRequestUrl match on request_url, so a caller must know which column identifies the entry
 * it means to remove. Every read copies the four text columns into a new CacheModel and closes its
 * cursor before returning.
 */
package com.brabevel.net.business.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.brabevel.karaoke.db.impl.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class CacheDao extends BaseDao<CacheModel> {

    public CacheDao() {
        super(new CacheTable());
    }

    @Override
    public long insert(CacheModel model) {

        // Only non-empty fields are put, so a null or empty cacheKey, cacheTime, cacheValue or
        // requestUrl leaves that column out of the insert rather than writing an empty string; the
        // result is whatever BaseDao's insert returns.
        ContentValues values = new ContentValues();

        if(!TextUtils.isEmpty(model.cacheKey))
            values.put(CacheTable.COLUMN_CACHE_KEY, model.cacheKey);
        if(!TextUtils.isEmpty(model.cacheTime))
            values.put(CacheTable.COLUMN_CACHE_TIME, model.cacheTime);
        if(!TextUtils.isEmpty(model.cacheValue))
            values.put(CacheTable.COLUMN_CACHE_VALUE, model.cacheValue);
        if(!TextUtils.isEmpty(model.requestUrl))
            values.put(CacheTable.COLUMN_REQUEST_URL, model.requestUrl);

        return insert(null, values);
    }

    @Override
    public void delete(CacheModel model) {
        // A null model is ignored instead of issuing a delete.
        if(null == model)
            return;

        delete(CacheTable.COLUMN_REQUEST_URL + "=?",
                new String[]{String.valueOf(model.requestUrl)});
    }

    @Override
    public void update(CacheModel model) {

        // Unlike insert, every column is written, including nulls, so fields left unset on the
        // model overwrite each row that shares its cache_key.
        ContentValues values = new ContentValues();
        values.put(CacheTable.COLUMN_CACHE_KEY, model.cacheKey);
        values.put(CacheTable.COLUMN_CACHE_VALUE, model.cacheValue);
        values.put(CacheTable.COLUMN_CACHE_TIME, model.cacheTime);
        values.put(CacheTable.COLUMN_REQUEST_URL, model.requestUrl);

        update(values, CacheTable.COLUMN_CACHE_KEY + "=?",
                new String[]{String.valueOf(model.cacheKey)});
    }

    @Override
    public CacheModel query(CacheModel modelWhere) {
        CacheModel model = null;

        Cursor cursor = query(
                "select * from " + CacheTable.TABLE_NAME + " where " + CacheTable.COLUMN_CACHE_KEY + " = ?",
                new String[]{"" + modelWhere.cacheKey});

        // Only the first matching row is read; the cursor is closed on both branches, and null
        // means no row had this cache_key.
        if (cursor.moveToNext()) {
            model = new CacheModel();
            model.cacheKey = cursor.getString(cursor.getColumnIndex(CacheTable.COLUMN_CACHE_KEY));
            model.cacheValue = cursor.getString(cursor.getColumnIndex(CacheTable.COLUMN_CACHE_VALUE));
            model.cacheTime = cursor.getString(cursor.getColumnIndex(CacheTable.COLUMN_CACHE_TIME));
            model.requestUrl = cursor.getString(cursor.getColumnIndex(CacheTable.COLUMN_REQUEST_URL));
            cursor.close();
        } else {
            cursor.close();
            model = null;
        }
        return model;
    }

    @Override
    public List<CacheModel> queryList(CacheModel modelWhere) {

        // modelWhere is not used: every row of the table is returned, and an empty table yields an
        // empty list, never null.
        Cursor cursor = query("select * from " + CacheTable.TABLE_NAME, null);

        List<CacheModel> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            CacheModel model = new CacheModel();
            model.cacheKey = cursor.getString(cursor.getColumnIndex(CacheTable.COLUMN_CACHE_KEY));
            model.cacheValue = cursor.getString(cursor.getColumnIndex(CacheTable.COLUMN_CACHE_VALUE));
            model.cacheTime = cursor.getString(cursor.getColumnIndex(CacheTable.COLUMN_CACHE_TIME));
            model.requestUrl = cursor.getString(cursor.getColumnIndex(CacheTable.COLUMN_REQUEST_URL));
            list.add(model);
        }
        cursor.close();

        return list;
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {
        // Passes no where clause and no arguments to BaseDao's delete.
        delete(null, null);
    }

    /**
     * 根据cache_key删除缓存
     */
    public void deleteByCacheKey(String cacheKey) {
        // Null or empty keys return early, so no delete is issued for them.
        if (TextUtils.isEmpty(cacheKey))
            return;

        delete(CacheTable.COLUMN_CACHE_KEY + "=?",
                new String[]{cacheKey});
    }

    /**
     * 根据request_url删除缓存
     */
    public void deleteByRequestUrl(String requestUrl) {
        // Null or empty URLs return early, so no delete is issued for them.
        if (TextUtils.isEmpty(requestUrl))
            return;

        delete(CacheTable.COLUMN_REQUEST_URL + "=?",
                new String[]{requestUrl});
    }
}
