/*
 * Schema and accessors for version_table, which holds one integer version per table name and is
 * used by SqlHelper to track migrations. Its columns are an id INTEGER autoincrement key, name
 * TEXT and version INTEGER. Its own updateTable reports version 0.
 */
package com.brabevel.karaoke.db.impl;

import android.database.Cursor;

import com.brabevel.karaoke.db.SqlDatabase;

public class VersionTable extends BaseTable {
    @Override
    public String getPrimaryKey() {
        return "id";
    }

    @Override
    public ColumnType getPrimaryKeyType() {
        return ColumnType.INTEGER;
    }

    @Override
    public String getTableName() {
        return "version_table";
    }

    @Override
    public void initOtherColumnsExceptPrimaryKey() {
        columns.put("name", ColumnType.TEXT);
        columns.put("version", ColumnType.INTEGER);
    }

    @Override
    public int updateTable(SqlDatabase sqlDatabase, int oldVersion) {
        return 0;
    }

    public int getVersion(String tableName, SqlDatabase sqlDatabase) {
        Cursor cursor = sqlDatabase.rawQuery("select version from version_table where name =?",
                new String[] {tableName});
        int updateVersion = -1;
        // If several rows share the name, only the first is read; -1 stays when none exists.
        if (cursor.getCount() >= 1 && cursor.moveToNext()) {
            updateVersion = cursor.getInt(cursor.getColumnIndex("version"));
        }
        cursor.close();
        return updateVersion;
    }

    public void updateVersion(String tableName, SqlDatabase sqlDatabase, int version) {
        // The version is bound as a string; SQLite's INTEGER column affinity stores it as an
        // integer.
        sqlDatabase.execSQL("update version_table set version=? where name=?", new String[] {String.valueOf(version), tableName});
    }

    public void insertVersion(String tableName, SqlDatabase sqlDatabase, int version) {
        // Adds a row without checking for an existing one, so SqlHelper calls this only after
        // getVersion returned -1.
        sqlDatabase.execSQL("insert into version_table(version,name) values(?,?)", new String[] {String.valueOf(version), tableName});
    }
}
