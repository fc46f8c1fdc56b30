/*
 * Defines the im_message schema: an autoincrement integer id key, TEXT and INTEGER columns
 * registered in the inherited columns map, and a unique constraint over msg_id and owner.
 * createTable fills the map and then builds a CREATE TABLE IF NOT EXISTS statement from it, so an
 * existing table is left as it is. updateTable does no migration and returns 0.
 */
package com.brabevel.im.storage;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table.ColumnType;
import com.brabevel.karaoke.db.impl.BaseTable;

import java.util.Map;

public class MessageTable extends BaseTable {

    /**
     * 创建表.
     */
    @Override
    public boolean createTable(SqlDatabase database) {
        // Columns must be registered before the loop reads them; their order in the statement
        // follows the map's iteration order.
        initOtherColumnsExceptPrimaryKey();
        StringBuffer create_table_sql = new StringBuffer();
        create_table_sql.append("CREATE TABLE IF NOT EXISTS ");
        create_table_sql.append(" ");
        create_table_sql.append(getTableName());
        create_table_sql.append("(");
        create_table_sql.append(getPrimaryKey());
        create_table_sql.append(" ");
        create_table_sql.append(getPrimaryKeyType().toString());
        // SQLite accepts autoincrement only on an INTEGER PRIMARY KEY, which getPrimaryKeyType
        // supplies.
        create_table_sql.append("  PRIMARY KEY autoincrement ");
        for (Map.Entry<String, ColumnType> entry : columns.entrySet()) {
            create_table_sql.append(", ");
            create_table_sql.append(entry.getKey());
            create_table_sql.append(" ");
            create_table_sql.append(entry.getValue().toString());
        }
        // Lets the same message id exist once per owner, so two accounts on one device can each
        // hold a copy.
        create_table_sql.append(", UNIQUE(msg_id, owner)");


        create_table_sql.append(");");
        // Returns whatever SqlDatabase.execSQL reports for the statement.
        return database.execSQL(create_table_sql.toString());
    }

    /**
     * 获取主健.
     */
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
        return "im_message";
    }


    @Override
    public int updateTable(SqlDatabase db, int oldVersion) {
        return 0;
    }

    @Override
    public void initOtherColumnsExceptPrimaryKey() {
        // These names must match the column keys MessageDao writes and reads.
        columns.put("msg_id",ColumnType.TEXT);
        columns.put("type",ColumnType.TEXT);
        columns.put("rid",ColumnType.TEXT);
        columns.put("sid",ColumnType.TEXT);
        columns.put("time",ColumnType.INTEGER);
        columns.put("cmd_type",ColumnType.TEXT);

        columns.put("msg_type",ColumnType.TEXT);
        columns.put("content_json",ColumnType.TEXT);

        columns.put("sender_json",ColumnType.TEXT);
        columns.put("toview_json",ColumnType.TEXT);
        columns.put("receive_status",ColumnType.INTEGER);
        columns.put("send_status",ColumnType.INTEGER);
        columns.put("owner",ColumnType.TEXT);
    }
}
