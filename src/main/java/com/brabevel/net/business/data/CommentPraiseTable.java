/*
 * Defines ugc_comment_praise and builds its own CREATE statement, which adds a uniqueness
 * constraint on the pair of ugc and comment ids.
 */
package com.brabevel.net.business.data;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table;
import com.brabevel.karaoke.db.impl.BaseTable;

import java.util.Map;

public class CommentPraiseTable extends BaseTable {
    public static final String TABLE_NAME = "ugc_comment_praise";
    public static final String COLUMN_ID = "id";
    public static final String UGC_ID = "ugc_id";
    public static final String COMMENT_ID = "comment_id";
    public static final String PRAISE_STATE = "praise_state";
    public static final String PRAISE_NUM = "praise_num";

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
    public int updateTable(SqlDatabase db, int oldVersion) {
        // No migration: returns 0 and leaves existing tables unchanged.
        return 0;
    }

    @Override
    public void initOtherColumnsExceptPrimaryKey() {
        columns.put(UGC_ID, Table.ColumnType.TEXT);
        columns.put(COMMENT_ID, Table.ColumnType.TEXT);
        // praise_state is INTEGER holding 1 or 0 while praise_num stays TEXT, matching how
        // CommentPraiseDao reads them.
        columns.put(PRAISE_STATE, Table.ColumnType.INTEGER);
        columns.put(PRAISE_NUM, Table.ColumnType.TEXT);
    }

    @Override
    public boolean createTable(SqlDatabase db) {
        // Fills columns before the loop reads it; the puts reuse the same keys, so a repeated call
        // does not add duplicates.
        initOtherColumnsExceptPrimaryKey();

        // Builds a statement such as CREATE TABLE IF NOT EXISTS  ugc_comment_praise(id , ugc_id
        // TEXT, comment_id TEXT, praise_state INTEGER, praise_num TEXT, UNIQUE(ugc_id,
        // comment_id)); with the columns in the map's iteration order, each type as its toString
        // text and the id column written by name only.
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS  ");
        builder.append(getTableName()).append("(").append(getPrimaryKey()).append(" ");
        for (Map.Entry<String, Table.ColumnType> entry : columns.entrySet()) {
            builder.append(", ").append(
                    entry.getKey()).append(" ").append(entry.getValue().toString()
            );
        }
        // UNIQUE on the pair allows at most one row per comment of a ugc, which
        // CommentPraiseDao.setData relies on when it replaces rows.
        builder.append(", UNIQUE(ugc_id, comment_id)").append(");");
        return db.execSQL(builder.toString());
    }
}
