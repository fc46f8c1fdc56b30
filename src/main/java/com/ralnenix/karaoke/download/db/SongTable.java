/*
 * SongTable defines the schema of the "song" table for BaseTable: its name, an integer primary key
 * "id", and the types of the other columns. The column-name constants are shared with SongDao, so
 * a rename here changes the SQL that SongDao builds.
 */
package com.ralnenix.karaoke.download.db;

import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table.ColumnType;
import com.brabevel.karaoke.db.impl.BaseTable;

public class SongTable extends BaseTable {
    public static final String TABLE_NAME = "song";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SONG_ID = "song_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ACCOMPANY_PATH = "accompany_path";
    public static final String COLUMN_ORIGIN_PATH = "origin_path";
    public static final String COLUMN_SCORE_PATH = "score_path";
    public static final String COLUMN_LRC_PATH = "lrc_path";
    public static final String COLUMN_SCORE_LRC_PATH = "score_lrc_path";
    public static final String COLUMN_MIXING_AUDIO_PATH = "mixing_audio_path";
    public static final String COLUMN_UGC_PATH = "ugc_path";

    /**
     * total, progress and status are integer columns, and status holds the codes that
     * Song.setDownloadStatus(int) maps.
     */
    public static final String COLUMN_TOTAL = "total";
    public static final String COLUMN_PROGRESS = "progress";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_DOWNLOAD_TIME = "download_time";


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void initOtherColumnsExceptPrimaryKey() {
        columns.put(COLUMN_SONG_ID, ColumnType.INTEGER);
        columns.put(COLUMN_NAME, ColumnType.TEXT);
        columns.put(COLUMN_ACCOMPANY_PATH, ColumnType.TEXT);
        columns.put(COLUMN_ORIGIN_PATH, ColumnType.TEXT);
        columns.put(COLUMN_SCORE_PATH, ColumnType.TEXT);
        columns.put(COLUMN_LRC_PATH, ColumnType.TEXT);
        columns.put(COLUMN_SCORE_LRC_PATH, ColumnType.TEXT);
        columns.put(COLUMN_MIXING_AUDIO_PATH, ColumnType.TEXT);
        columns.put(COLUMN_UGC_PATH, ColumnType.TEXT);
        columns.put(COLUMN_TOTAL, ColumnType.INTEGER);
        columns.put(COLUMN_PROGRESS, ColumnType.INTEGER);
        columns.put(COLUMN_STATUS, ColumnType.INTEGER);
        // download_time has TEXT affinity, so SQLite stores the long written by insert as text
        // too. That is why queryList can parse every value as a string.
        columns.put(COLUMN_DOWNLOAD_TIME, ColumnType.TEXT);

    }

    @Override
    public int updateTable(SqlDatabase database, int oldVersion) {
        return 0;
    }

    @Override
    public String getPrimaryKey() {
        // Values in this column are read into Song.id by SongDao's queries.
        return COLUMN_ID;
    }

    @Override
    public ColumnType getPrimaryKeyType() {
        return ColumnType.INTEGER;
    }
}
