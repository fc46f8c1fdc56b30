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

    /** Creates the table holding the built-in "no effect" row (id 0), the one selected when nothing else is. */
    @Override
    public boolean createTable(SqlDatabase db) {
        boolean created = super.createTable(db);
        db.execSQL("insert or ignore into " + NAME + "(modeId,name,category,object_data) values(?,?,?,?)",
                new Object[]{0, "Original", 0, "{\"modeId\":0,\"name\":\"Original\"}"});
        return created;
    }

    @Override
    public int updateTable(SqlDatabase db, int tableVersion) {
        return 0;
    }
}
