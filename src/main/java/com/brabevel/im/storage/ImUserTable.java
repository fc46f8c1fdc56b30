/*
 * Defines the im_user table and creates it with a CREATE TABLE IF NOT EXISTS statement run on the
 * given SqlDatabase. The primary key name and type come from getPrimaryKey and getPrimaryKeyType,
 * and the other columns come from the inherited columns map, which
 * initOtherColumnsExceptPrimaryKey fills. createTable fills that map before it builds the SQL.
 */
package com.brabevel.im.storage;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table.ColumnType;
import com.brabevel.karaoke.db.impl.BaseTable;
import java.util.Map;

public class ImUserTable extends BaseTable {


    @Override
    public boolean createTable(SqlDatabase database) {
        // The map must hold its entries before the loop below reads it; calling put again with the
        // same keys replaces those entries instead of adding duplicates.
        initOtherColumnsExceptPrimaryKey();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS  ").append(getTableName()).append("(").append(getPrimaryKey())
                .append(" ").append(getPrimaryKeyType().toString()).append("  PRIMARY KEY autoincrement ");
        for (Map.Entry<String, ColumnType> entry : columns.entrySet()) {
            stringBuilder.append(", ").append(entry.getKey()).append(" ").append(entry.getValue().toString());
        }
        // Each combination of rid, cmd_type and owner can appear only once, so an insert that
        // repeats all three values conflicts with the existing row.
        stringBuilder.append(", UNIQUE(rid, cmd_type, owner)");
        stringBuilder.append(");");
        return database.execSQL(stringBuilder.toString());
    }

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
        return "im_user";
    }

    @Override
    public void initOtherColumnsExceptPrimaryKey() {
        columns.put("rid", ColumnType.TEXT);
        columns.put("cmd_type", ColumnType.TEXT);
        columns.put("msg_type", ColumnType.TEXT);
        columns.put("receive_status", ColumnType.INTEGER);
        columns.put("send_status", ColumnType.INTEGER);
        columns.put("unread_num", ColumnType.INTEGER);
        columns.put("new_msg", ColumnType.TEXT);
        columns.put("new_msg_id", ColumnType.TEXT);
        columns.put("draft_msg", ColumnType.TEXT);
        columns.put("time", ColumnType.INTEGER);
        columns.put("user_json", ColumnType.TEXT);
        columns.put("is_top", ColumnType.INTEGER);
        columns.put("is_notification", ColumnType.INTEGER);
        columns.put("change_time", ColumnType.INTEGER);
        columns.put("relation", ColumnType.INTEGER);
        columns.put("owner", ColumnType.TEXT);
    }

    /**
     * Runs no SQL and returns 0 for any oldVersion.
     */
    @Override
    public int updateTable(SqlDatabase database, int oldVersion) {
        return 0;
    }
}
