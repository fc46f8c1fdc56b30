/*
 * Database facade whose methods mirror SQLiteDatabase calls, plus createOrUpdateTable for schema
 * setup and getDbName. SqlHelper implements it and opens the connection on demand before each
 * call.
 */
package com.brabevel.karaoke.db;

import android.content.ContentValues;
import android.database.Cursor;

public interface SqlDatabase {

    long insert(String tableName, String nullColumnHack, ContentValues contentValues);

    void replace(String tableName, String nullColumnHack, ContentValues contentValues);

    void update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs);

    void delete(String tableName, String whereClause, String[] whereArgs);

    void execSQL(String sql, Object[] bingdArgs);

    boolean createOrUpdateTable(Table table);

    boolean execSQL(String sql);

    Cursor rawQuery(String sql, String[] selectionArgs);

    String getDbName();
}
