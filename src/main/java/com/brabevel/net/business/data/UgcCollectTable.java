/*
 * Describes the SQLite table behind UgcCollectDao, with an integer id key and a text ugc_id column
 * whose values must be unique.
 */
package com.brabevel.net.business.data;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table;
import com.brabevel.karaoke.db.impl.BaseTable;

import java.util.Iterator;
import java.util.Map;

public class UgcCollectTable extends BaseTable {
    public static final String TABLE_NAME = "ugc_collect_praise";
    public static final String UGC_ID = "ugc_id";
    public static final String COLUMN_ID = "id";

    @Override
    public void initOtherColumnsExceptPrimaryKey() {
        columns.put(UGC_ID, Table.ColumnType.TEXT);
    }

    @Override
    public boolean createTable(SqlDatabase sqldb) {
        // Fills the column map before the loop below reads it to build the statement.
        initOtherColumnsExceptPrimaryKey();

        StringBuilder sb = new StringBuilder(100);
        sb.append("CREATE TABLE IF NOT EXISTS  ");
        sb.append(getTableName());
        sb.append("(");
        sb.append(getPrimaryKey()).append(" ");
        Iterator<Map.Entry<String, Table.ColumnType>> iter = columns.entrySet().iterator();
        Map.Entry<String, Table.ColumnType> item = null;
        String columnName = null;

        while (iter.hasNext()) {
            // Each column is written with a leading ", " after the key, so the list needs no
            // trailing-comma cleanup. The UNIQUE clause then closes it, allowing one row per
            // ugc_id.
            sb.append(", ");
            item = iter.next();
            columnName = item.getKey();
            sb.append(columnName).append(" ").append(item.getValue().toString());
        }

        sb.append(", UNIQUE(" + UGC_ID + ")");
        sb.append(");");
        return sqldb.execSQL(sb.toString());
    }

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
    public int updateTable(SqlDatabase sqldb, int oldVersion) {
        return 0;
    }
}
