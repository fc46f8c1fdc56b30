package bean;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table.ColumnType;
import com.brabevel.karaoke.db.impl.BaseTable;

/**
 * Table of the user's sound effects: one row per effect id (modeId) with its name, its place in
 * the list (category) and the whole effect as JSON.
 */
public class EffectTable extends BaseTable {
    public static final String NAME = "effect";

    @Override
    public String getTableName() {
        return NAME;
    }

    @Override
    public String getPrimaryKey() {
        return "modeId";
    }

    @Override
    public ColumnType getPrimaryKeyType() {
        return ColumnType.INTEGER;
    }

    @Override
    public void initOtherColumnsExceptPrimaryKey() {
        columns.put("name", ColumnType.TEXT);
        columns.put("category", ColumnType.INTEGER);
        columns.put("object_data", ColumnType.TEXT);
    }

    @Override
    public int updateTable(SqlDatabase db, int tableVersion) {
        return 0;
    }
}
