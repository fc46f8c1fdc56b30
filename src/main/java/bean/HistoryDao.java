/*
 * Keeps a song play history in the History table. saveHistory flattens a SongInfo, with its song
 * and category, into one row, and the two query methods rebuild SongInfo objects from rows with
 * the highest id first. The generic BaseDao entry points cast their argument to SongInfo and
 * forward to the named methods. Saving first deletes any row with the same song id and ugc id, so
 * each pair is stored once. One shared instance is reached through getInstance.
 */
package bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.brabevel.karaoke.db.impl.BaseDao;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.SingerModel;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao extends BaseDao {

    /**
     * Volatile so that a thread which sees a non-null instance also sees it fully constructed
     * under the double-checked locking in getInstance.
     */
    private static volatile HistoryDao instance;

    private HistoryDao() {
        super(new HistoryTable());
    }

    public static HistoryDao getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a DAO.
        if (instance == null) {
            synchronized (HistoryDao.class) {
                if (instance == null) {
                    instance = new HistoryDao();
                }
            }
        }
        return instance;
    }

    /**
     * Casts to SongInfo, so any other argument type throws ClassCastException; the same holds for
     * the four overrides below.
     */
    @Override
    public long insert(Object songInfo) {
        return saveHistory((SongInfo) songInfo);
    }

    @Override
    public void delete(Object songInfo) {
        deleteHistory((SongInfo) songInfo);
    }

    @Override
    public void update(Object songInfo) {
        updateHistory((SongInfo) songInfo);
    }

    @Override
    public Object query(Object songInfo) {
        return queryHistoryItem((SongInfo) songInfo);
    }

    @Override
    public List queryList(Object songInfo) {
        return queryAllHistory((SongInfo) songInfo);
    }

    public SongInfo queryHistoryItem(SongInfo songInfo) {
        return null;
    }

    public void updateHistory(SongInfo songInfo) {

    }

    /**
     * Does nothing for null; otherwise removes rows matching both the song id and the path, which
     * saveHistory writes into ugc_id.
     */
    public void deleteHistory(SongInfo songInfo) {
        if (songInfo == null) {
            return;
        }
        //songId,ugcId
        delete("song_id=? and ugc_id=?", new String[]{String.valueOf(songInfo.getSong().getId()),String.valueOf(songInfo.getPath())});
    }

    /**
     * Returns -1 for null, else whatever BaseDao's insert returns. The song and its category must
     * be non-null, because their getters are chained without checks.
     */
    public long saveHistory(SongInfo songInfo) {
        // Removing any existing row for the same song id and ugc id first means a re-saved entry
        // is stored once, as a newly inserted row.
        deleteHistory(songInfo);
        ContentValues values = new ContentValues();
        if (songInfo != null) {
            values.put("song_id", songInfo.getSong().getId());
            values.put("name", songInfo.getSong().getName());
            values.put("nameKey", songInfo.getSong().getNameKey());
            values.put("categoryName", songInfo.getSong().getCategory().getName());
            values.put("categoryImage", songInfo.getSong().getCategory().getImage());
            //UGC
            values.put("ugc_id", songInfo.path);
            // cover goes into ugc_userId and label into ugc_resourceID; both query methods read
            // them back into the same fields.
            values.put("ugc_userId", songInfo.cover);
            values.put("ugc_resourceID", songInfo.label);
        } else {
            return -1;
        }
        return insert(null, values);
    }

    public List<SongInfo> queryAllHistory(SongInfo songInfo) {
        String orderBy = "order by id desc";
        String sqlString = "select * from " + HistoryTable.NAME + " " + orderBy;
        Cursor cursor = query(sqlString, null);
        List<SongInfo> list = new ArrayList<>();
        // Each row becomes a new SongInfo holding a new KSongModel, whose category is a
        // SingerModel built from the two category columns.
        while (cursor.moveToNext()) {
            SongInfo songInfo1 = new SongInfo();
            KSongModel kSongModel = new KSongModel();
            // song_id is an INTEGER column, so the id is read as an int and turned back into a
            // string; an id saved as "42" comes back as "42".
            kSongModel.setId(cursor.getInt(cursor.getColumnIndex("song_id"))+"");
            kSongModel.setName(cursor.getString(cursor.getColumnIndex("name")));
            kSongModel.setNameKey(cursor.getString(cursor.getColumnIndex("nameKey")));
            SingerModel model = new SingerModel();
            model.setName(cursor.getString(cursor.getColumnIndex("categoryName")));
            model.setImage(cursor.getString(cursor.getColumnIndex("categoryImage")));
            kSongModel.setCategory(model);
            songInfo1.setSong(kSongModel);
            songInfo1.setPath(cursor.getString(cursor.getColumnIndex("ugc_id")));
            songInfo1.setLabel(cursor.getString(cursor.getColumnIndex("ugc_resourceID")));
            songInfo1.setCover(cursor.getString(cursor.getColumnIndex("ugc_userId")));
            list.add(songInfo1);
        }
        cursor.close();
        // An empty table gives an empty list, not null.
        return list;
    }

    /**
     * Uses the same row mapping as queryAllHistory, but returns only rows whose ugc_id equals 0,
     * highest id first.
     */
    public List<SongInfo> queryHistory(SongInfo songInfo) {
        String orderBy = "order by id desc";
        String sqlString = "select * from " + HistoryTable.NAME + " where ugc_id=0 " + orderBy;//不显示UGC的歌曲
        Cursor cursor = query(sqlString, null);
        List<SongInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            SongInfo songInfo1 = new SongInfo();
            KSongModel kSongModel = new KSongModel();
            kSongModel.setId(cursor.getInt(cursor.getColumnIndex("song_id")) + "");
            kSongModel.setName(cursor.getString(cursor.getColumnIndex("name")));
            kSongModel.setNameKey(cursor.getString(cursor.getColumnIndex("nameKey")));
            SingerModel model = new SingerModel();
            model.setName(cursor.getString(cursor.getColumnIndex("categoryName")));
            model.setImage(cursor.getString(cursor.getColumnIndex("categoryImage")));
            kSongModel.setCategory(model);
            songInfo1.setSong(kSongModel);
            songInfo1.setPath(cursor.getString(cursor.getColumnIndex("ugc_id")));
            songInfo1.setCover(cursor.getString(cursor.getColumnIndex("ugc_userId")));
            songInfo1.setLabel(cursor.getString(cursor.getColumnIndex("ugc_resourceID")));
            list.add(songInfo1);
        }
        cursor.close();
        return list;
    }

    /**
     * Removes every row with one DELETE statement; the table and its columns remain.
     */
    public void clearHistory() {
        String sqlString = "DELETE FROM " + HistoryTable.NAME + ";";
        execSQL(sqlString);
    }
}
