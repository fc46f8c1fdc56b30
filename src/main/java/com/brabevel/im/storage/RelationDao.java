/*
 * Stores user relations, each a user id, an int relation and a sync time, in relation_list, with
 * no owner column. saveRelation writes one row per user through replace, and getRelation reads it
 * back, giving 0 when the id is null or absent. Rows saved with one synTime survive a later
 * deleteOtherSynTimes called with that same time; all other rows are dropped.
 */
package com.brabevel.im.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.brabevel.karaoke.db.impl.BaseDao;

import java.util.List;

public class RelationDao extends BaseDao {

    public RelationDao() {
        super(new RelationTable());
    }

    public long insertRelation(String user_id) {
        return 0;
    }

    @Override
    public long insert(Object userId) {
        return insertRelation((String) userId);
    }

    public void updateRelation(String user_id) {

    }

    @Override
    public void update(Object userId) {
        updateRelation((String) userId);
    }

    public String findRelation(String params) {
        return null;
    }

    @Override
    public Object query(Object params) {
        return findRelation((String) params);
    }

    /**
     * 删除同步时间不是 curTime 的所有关系.
     * @param curTime
     */
    public void deleteOtherSynTimes(long curTime){
        // With rows synced at 100 and 200, curTime 200 deletes the 100 row; the time is bound as
        // its decimal string.
        delete("syn_time!=?",new String[]{String.valueOf(curTime)});
    }
    /**
     * 保存用户关系.
     */
    public void saveRelation(String user_id,int relation,long synTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id",user_id);
        contentValues.put("relation",relation);
        contentValues.put("syn_time",synTime);
        // RelationTable declares UNIQUE(user_id), so each user id has at most one row.
        replace(null,contentValues);
    }

    /**
     * 根据用户id查询关系.
     */
    public int getRelation(String user_id) {
        // 0 is the result for a null user id or when no row exists.
        int relation =0;
        if(user_id == null){
            return relation;
        }
        Cursor cursor = query("select * from relation_list where user_id = ?",new String[]{user_id});
        if (cursor.moveToNext()){
            relation = cursor.getInt(cursor.getColumnIndex("relation"));
        }
        cursor.close();
        return relation;
    }

    public List<String> listRelationUserIds(String params) {
        return null;
    }

    @Override
    public List queryList(Object params) {
        return listRelationUserIds((String) params);
    }

    public void deleteRelation(String user_id) {
        // Deletes across the whole table; relations are not scoped per logged-in account.
        delete("user_id=?",new String[]{user_id});
    }

    @Override
    public void delete(Object userId) {
        deleteRelation((String) userId);
    }



}
