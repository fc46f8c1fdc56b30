/*
 * Describes one table's schema: its name, its primary key and key type, its other columns, and
 * hooks to create and migrate it.
 */
package com.brabevel.karaoke.db;

public interface Table {
    public  enum ColumnType {
        INTEGER, REAL, TEXT, BLOB
    }

    String getTableName();
    String getPrimaryKey();
    ColumnType getPrimaryKeyType();

    void initOtherColumnsExceptPrimaryKey();

    boolean createTable(SqlDatabase sqlDatabase);

    int updateTable(SqlDatabase sqlDatabase, int oldVersion);
}
