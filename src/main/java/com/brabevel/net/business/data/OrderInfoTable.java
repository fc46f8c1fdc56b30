/*
 * Defines unconfirmed_order_info, holding an order id and its serialized order, and builds its own
 * CREATE statement to make order_id unique.
 */
package com.brabevel.net.business.data;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table;
import com.brabevel.karaoke.db.impl.BaseTable;

import java.util.Map;

public class OrderInfoTable extends BaseTable {

    public static final String TABLE_NAME = "unconfirmed_order_info";

    public static final String COLUMN_ID = "id";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_INFO = "order_info";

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
        columns.put(ORDER_ID, Table.ColumnType.TEXT);
        columns.put(ORDER_INFO, Table.ColumnType.TEXT);
    }

    @Override
    public int updateTable(SqlDatabase db, int oldVersion) {
        // No migration: returns 0 and leaves existing tables unchanged.
        return 0;
    }

    @Override
    public boolean createTable(SqlDatabase db) {
        // columns must be filled before the loop builds the column list; putting the same keys
        // again keeps a repeated call from duplicating them.
        initOtherColumnsExceptPrimaryKey();

        // Produces a statement such as CREATE TABLE IF NOT EXISTS  unconfirmed_order_info(id ,
        // order_id TEXT, order_info TEXT, UNIQUE(order_id)); with columns in the map's iteration
        // order and each type as its toString text.
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS  ");
        builder.append(getTableName()).append("(").append(getPrimaryKey()).append(" ");
        for (Map.Entry<String, Table.ColumnType> entry : columns.entrySet()) {
            builder.append(", ").append(
                    entry.getKey()).append(" ").append(entry.getValue().toString()
            );
        }
        // UNIQUE(order_id) is what lets OrderInfoDao's replace overwrite an order rather than add
        // a second row for it.
        builder.append(", UNIQUE(order_id)").append(");");
        return db.execSQL(builder.toString());
    }
}
