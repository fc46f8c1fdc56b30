/*
 * Describes cache_table for BaseTable: an INTEGER id primary key plus four TEXT columns whose
 * names CacheDao uses in its SQL.
 */
package com.brabevel.net.business.cache;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table;
import com.brabevel.karaoke.db.impl.BaseTable;

public class CacheTable extends BaseTable {
    public static final String TABLE_NAME = "cache_table";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CACHE_KEY = "cache_key";
    public static final String COLUMN_CACHE_VALUE = "cache_value";
    public static final String COLUMN_CACHE_TIME = "cache_time";
    public static final String COLUMN_REQUEST_URL = "request_url";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        return COLUMN_ID;
    }

    @Override
    public Table.ColumnType getPrimaryKeyType() {
        return Table.ColumnType.INTEGER;
    }

    @Override
    public void initOtherColumnsExceptPrimaryKey() {
        // All four columns are TEXT, so cache_time holds the millisecond timestamp as a string
        // that CacheModel.hasCache parses back.
        columns.put(COLUMN_CACHE_KEY, Table.ColumnType.TEXT);
        columns.put(COLUMN_CACHE_VALUE, Table.ColumnType.TEXT);
        columns.put(COLUMN_CACHE_TIME, Table.ColumnType.TEXT);
        columns.put(COLUMN_REQUEST_URL, Table.ColumnType.TEXT);
    }

    @Override
    public int updateTable(SqlDatabase db, int oldVersion) {
        // Returns 0 without touching the table, so a version upgrade leaves the schema as it was.
        return 0;
    }
}
