/*
 * Describes the History table for BaseTable: its name, an INTEGER primary key id, the eight data
 * columns that HistoryDao writes and reads, and an upgrade step.
 */
package bean;

import android.util.Log;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table.ColumnType;
import com.brabevel.karaoke.db.impl.BaseTable;

public class HistoryTable extends BaseTable {

    public static final String NAME = "History";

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
        columns.put("song_id", ColumnType.INTEGER);
        columns.put("name", ColumnType.TEXT);
        columns.put("nameKey", ColumnType.TEXT);
        columns.put("categoryName", ColumnType.TEXT);
        columns.put("categoryImage", ColumnType.TEXT);
        columns.put("ugc_id", ColumnType.TEXT);
        columns.put("ugc_userId", ColumnType.TEXT);
        columns.put("ugc_resourceID", ColumnType.TEXT);
    }

    /**
     * Brings an older table to version 1. Any tableVersion below 1 gets the ugc_resourceID column
     * added, and 1 is returned for every input, so version 0 alters the table and returns 1, while
     * version 1 only returns 1.
     */
    @Override
    public int updateTable(SqlDatabase db, int tableVersion) {
        Log.v("updateTable ", "with tableName " + NAME + ",tableVersion=" + tableVersion);
        if (tableVersion<1){
            db.execSQL("alter table "+NAME+" ADD COLUMN ugc_resourceID Text;");
        }
        return 1;
    }
}
