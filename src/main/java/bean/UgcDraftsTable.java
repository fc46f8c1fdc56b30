/*
 * Declares the ugc_drafts table for BaseTable: an INTEGER id primary key, the owner id, the create
 * time and the draft's JSON.
 */
package bean;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table.ColumnType;
import com.brabevel.karaoke.db.impl.BaseTable;

public class UgcDraftsTable extends BaseTable {
    public static final String NAME = "ugc_drafts";

    @Override
    public String getTableName() {
        return NAME;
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
    public void initOtherColumnsExceptPrimaryKey() {
        columns.put("bionId", ColumnType.TEXT);
        columns.put("createTime", ColumnType.INTEGER);
        columns.put("object_data", ColumnType.TEXT);
        columns.put("createTime", ColumnType.INTEGER);
    }

    @Override
    public int updateTable(SqlDatabase db, int tableVersion) {
        // Returns 0 for any tableVersion and makes no schema changes.
        return 0;
    }

}
