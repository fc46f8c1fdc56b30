/*
 * Base for table-specific DAOs. The constructor stores the table's name and creates or migrates
 * the table. Each helper then forwards to the SqlDatabase of the DatabaseManagerImpl singleton,
 * filling in tableName where the call takes a table. Since the constructor already reaches the
 * database, DatabaseManagerImpl.open should set the path and name first, because opening builds a
 * File from dbPath.
 */
package com.brabevel.karaoke.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.brabevel.karaoke.db.Dao;
import com.brabevel.karaoke.db.Table;

public abstract class BaseDao<T> implements Dao<T>{

    protected String tableName;

    public BaseDao(Table table) {
        tableName = table.getTableName();
        // Going through createOrUpdateTable means constructing a DAO can also run the table's
        // updateTable migration.
        createTable(table);
    }

    private void createTable(Table table) {
        DatabaseManagerImpl.getInstance().getDatabase().createOrUpdateTable(table);
    }

    /**
     * Deletes rows of this DAO's table that match where; whereClause supplies the values for its ?
     * placeholders.
     */
    public void delete(String where, String[] whereClause) {
        DatabaseManagerImpl.getInstance().getDatabase().delete(tableName, where, whereClause);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        DatabaseManagerImpl.getInstance().getDatabase().execSQL(sql, bindArgs);
    }

    /**
     * Returns false when the statement throws SQLException.
     */
    public boolean execSQL(String sql) {
        return DatabaseManagerImpl.getInstance().getDatabase().execSQL(sql);
    }

    /**
     * Returns the new row's id, or -1 when the insert fails or SqlHelper catches an error.
     */
    public long insert(String nullColumnHack, ContentValues contentValues) {
        return DatabaseManagerImpl.getInstance().getDatabase().insert(tableName, nullColumnHack, contentValues);
    }

    /**
     * Runs any SQL, not only SQL against tableName; the caller owns the returned cursor and must
     * close it.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        return DatabaseManagerImpl.getInstance().getDatabase().rawQuery(sql, selectionArgs);
    }

    //查询单个数据表大小
    public String queryTableLength() {
        // Binds the database name and this table's name to the two placeholders. The result is
        // "data,index" from the first row, e.g. "1024,256", or "0" when no row matches.
        Cursor cursor = query("SELECT TABLE_NAME,DATA_LENGTH AS data_length_MB,INDEX_LENGTH AS index_length_MB,TABLE_ROWS FROM TABLES where table_schema=? and table_name = ?",
                new String[] {DatabaseManagerImpl.getInstance()
                .getDatabase()
                .getDbName(), tableName});
        // The cursor is closed on both branches.
        if (cursor.moveToNext()) {
            String index_size = cursor.getString(cursor.getColumnIndex("index_length_MB")); //索引大小
            String data_size = cursor.getString(cursor.getColumnIndex("data_length_MB"));   //数据大小
            cursor.close();
            return data_size + "," + index_size;
        }
        cursor.close();
        return String.valueOf(0);
    }

    public void replace(String tableName, ContentValues contentValues) {
        DatabaseManagerImpl.getInstance().getDatabase().replace(this.tableName, tableName, contentValues);
    }

    /**
     * whereClause supplies the values for the ? placeholders in where.
     */
    public void update(ContentValues contentValues, String where, String[] whereClause) {
        DatabaseManagerImpl.getInstance().getDatabase().update(tableName, contentValues, where, whereClause);
    }
}
