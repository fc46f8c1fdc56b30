/*
 * Caches gift counts per UGC id in a SQLite table for the current day only. The singleton is built
 * on the first getInstance call. Its constructor compares the date stored in shared preferences
 * with today's yyyy-MM-dd date, clears the table when they differ, and stores today's date. That
 * check runs only at construction, so a day change while the process is alive does not clear the
 * cache. get and update both lock on the DAO, so reads and writes are serialized.
 */
package com.brabevel.duibusiness.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralnenix.karaoke.context.AppContext;
import com.brabevel.karaoke.db.SqlDatabase;
import com.brabevel.karaoke.db.Table.ColumnType;
import com.brabevel.karaoke.db.impl.BaseDao;
import com.brabevel.karaoke.db.impl.BaseTable;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UGCGiftsNumUtil {

    private final UGCGiftsNumDao mGiftsNumDao;
    private static String UPDATE_TIME_KEY = "UGCGiftsNumCacheUpdateTime";
    private final SimpleDateFormat sdf;

    private UGCGiftsNumUtil() {
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mGiftsNumDao = new UGCGiftsNumDao();
        String lastTime = SharedPrefsStore.getInstance().open(AppContext.getInstance().getAppContext())
                .getString2(UPDATE_TIME_KEY, "");
        String date = getDate();
        // the cache only holds counts of the current day
        if (!TextUtils.isEmpty(lastTime)) {
            // When the stored date is today, the cached rows are kept and the date is not
            // rewritten.
            if (lastTime.equals(date)) {
                return;
            }
            mGiftsNumDao.clearTable();
        }
        // Reached on a first run, when the stored date is empty and nothing is cleared, and after
        // a previous day's rows have been deleted.
        SharedPrefsStore.getInstance().open(AppContext.getInstance().getAppContext()).setString(UPDATE_TIME_KEY, date);
    }

    private String getDate() {
        long timeMillis = System.currentTimeMillis();
        return sdf.format(new Date(timeMillis));
    }

    /**
     * Both ugc_id and gifts_num are TEXT columns, and createTable adds UNIQUE(ugc_id), so each id
     * has at most one row.
     */
    private static class UGCGiftsNumTable extends BaseTable {

        public static final String TABLE_NAME = "ugc_gifts_num";
        public static final String COLUMN_ID = "id";
        public static final String UGC_ID = "ugc_id";
        public static final String GIFTS_NUM = "gifts_num";

        @Override
        public void initOtherColumnsExceptPrimaryKey() {
            columns.put(UGC_ID, ColumnType.TEXT);
            columns.put(GIFTS_NUM, ColumnType.TEXT);
        }

        @Override
        public boolean createTable(SqlDatabase sqlDatabase) {
            initOtherColumnsExceptPrimaryKey();
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS  ").append(getTableName()).append("(");
            sql.append(getPrimaryKey()).append(" ");
            // Appends each extra column as ", name TYPE" after the primary key. The map is filled
            // just above, because createTable calls initOtherColumnsExceptPrimaryKey itself.
            for (Map.Entry<String, ColumnType> entry : columns.entrySet()) {
                sql.append(", ").append(entry.getKey()).append(" ").append(entry.getValue().toString());
            }
            sql.append(", UNIQUE(ugc_id)");
            sql.append(");");
            return sqlDatabase.execSQL(sql.toString());
        }

        @Override
        public int updateTable(SqlDatabase sqlDatabase, int i) {
            return 0;
        }

        @Override
        public String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public String getPrimaryKey() {
            return COLUMN_ID;
        }

        @Override
        public ColumnType getPrimaryKeyType() {
            return ColumnType.INTEGER;
        }

    }

    private static class UGCGiftsNumDao extends BaseDao<String> {

        public UGCGiftsNumDao() {
            super(new UGCGiftsNumTable());
        }

        public void clearTable() {
            execSQL("DELETE FROM ugc_gifts_num;");
        }

        /**
         * Counts are stored as text exactly as given. The row is written through replace, and the
         * UNIQUE(ugc_id) constraint keeps one row per id.
         */
        public void setData(String ugcId, String num) {
            ContentValues cv = new ContentValues();
            cv.put(UGCGiftsNumTable.UGC_ID, ugcId);
            cv.put(UGCGiftsNumTable.GIFTS_NUM, num);
            replace(null, cv);
        }

        /**
         * Returns the gifts_num text of the first matching row, or null when there is none. The
         * cursor is closed on each path.
         */
        @Override
        public String query(String ugcId) {
            String sql = "select * from ugc_gifts_num where ugc_id=?";
            Cursor cursor = query(sql, new String[]{ugcId + ""});
            if (cursor.getCount() < 1) {
                cursor.close();
                return null;
            }

            if (cursor.moveToNext()) {
                String giftNum = cursor.getString(cursor.getColumnIndex(UGCGiftsNumTable.GIFTS_NUM));
                cursor.close();
                return giftNum;
            } else
                cursor.close();

            return null;
        }

        @Override
        public List<String> queryList(String where) {
            return null;
        }

        @Override
        public void delete(String ribbonView) {

        }

        @Override
        public void update(String auth) {


        }

        @Override
        public long insert(String auth) {
            return -1;
        }

    }

    /**
     * The static field is initialized when getInstance first touches this class, so the
     * constructor and its date check run once, lazily.
     */
    private static class holder {
        private static final UGCGiftsNumUtil instance = new UGCGiftsNumUtil();
    }

    public static UGCGiftsNumUtil getInstance() {
        return holder.instance;
    }

    /**
     * A missing row reads as "0", so callers never get null.
     */
    public String get(String ugcId) {
        synchronized (mGiftsNumDao) {
            String numString = mGiftsNumDao.query(ugcId);
            return numString == null ? "0" : numString;
        }
    }

    public void update(String ugcId, String num) {
        synchronized (mGiftsNumDao) {
            mGiftsNumDao.setData(ugcId, num);
        }
    }
}
