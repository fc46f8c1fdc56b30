/*
 * Defines the relation_list schema: an autoincrement integer id, user_id, relation and syn_time
 * columns, and a unique constraint on user_id. createTable fills the inherited column map before
 * building a CREATE TABLE IF NOT EXISTS statement, and updateTable does no migration.
 */
package com.brabevel.im.storage;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table.ColumnType;
import com.brabevel.karaoke.db.impl.BaseTable;

import java.util.Map;

public class RelationTable extends BaseTable {

    /**
     * 创建表.
     */
    @Override
    public boolean createTable(SqlDatabase database) {
        // The map must be filled before the loop below turns it into column definitions.
        initOtherColumnsExceptPrimaryKey();
        StringBuffer create_table_sql = new StringBuffer();
        create_table_sql.append("CREATE TABLE IF NOT EXISTS ");
        create_table_sql.append(" ");
        create_table_sql.append(getTableName());
        create_table_sql.append("(");
        create_table_sql.append(getPrimaryKey());
        create_table_sql.append(" ");
        create_table_sql.append(getPrimaryKeyType().toString());
        create_table_sql.append("  PRIMARY KEY autoincrement ");
        for (Map.Entry<String, ColumnType> entry : columns.entrySet()) {
            create_table_sql.append(", ");
            create_table_sql.append(entry.getKey());
            create_table_sql.append(" ");
            create_table_sql.append(entry.getValue().toString());
        }
        // One row per user id, which lets saveRelation's replace keep a single relation per user.
        create_table_sql.append(", UNIQUE(user_id)");


        create_table_sql.append(");");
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
        return "relation_list";
    }


    @Override
    public int updateTable(SqlDatabase db, int oldVersion) {
        return 0;
    }

    @Override
    public void initOtherColumnsExceptPrimaryKey() {
        // Column names match those RelationDao writes and reads.
        columns.put("user_id",ColumnType.TEXT);
        columns.put("relation",ColumnType.INTEGER);
        columns.put("syn_time",ColumnType.INTEGER);
    }
}
