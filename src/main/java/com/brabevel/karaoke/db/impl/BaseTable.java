/*
 * Builds a CREATE TABLE IF NOT EXISTS statement from a subclass's table name, primary key and
 * columns map, then runs it through the given SqlDatabase.
 */
package com.brabevel.karaoke.db.impl;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseTable implements Table {

    protected HashMap<String, ColumnType> columns = new HashMap<>();

    @Override
    public boolean createTable(SqlDatabase sqlDatabase) {
        initOtherColumnsExceptPrimaryKey();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS  ");
        sql.append(getTableName());
        sql.append("(");
        sql.append(getPrimaryKey());
        sql.append(" ");
        sql.append(getPrimaryKeyType().toString());
        // SQLite accepts autoincrement only on an INTEGER PRIMARY KEY, so getPrimaryKeyType must
        // return INTEGER.
        sql.append("  PRIMARY KEY autoincrement ");
        // HashMap order is unspecified, so columns may be created in a different order from the
        // one in which they were put.
        Set<Map.Entry<String, ColumnType>> entrySet = columns.entrySet();
        for (Map.Entry<String, ColumnType> entry : entrySet) {
            sql.append(", ");
            sql.append(entry.getKey());
            sql.append(" ");
            sql.append(entry.getValue().toString());
        }
        sql.append(");");
        return sqlDatabase.execSQL(sql.toString());
    }
}
