/*
 * SongDao stores Song objects in the table that SongTable describes, through BaseDao's generic
 * insert, update, delete and query helpers. Rows are found by song_id, never by the id primary key
 * or by ugcResourceId. insert creates a row with only the name, song_id and a timestamp. update
 * later writes the paths and status. query and queryList rebuild Song objects column by column.
 * Status is written through DownloadStatus.getValue and read back through
 * Song.setDownloadStatus(int).
 */
package com.ralnenix.karaoke.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.brabevel.karaoke.db.impl.BaseDao;
import com.brabevel.karaoke.log.impl.Logger;

import java.util.ArrayList;
import java.util.List;

public class SongDao extends BaseDao<Song> {

	public SongDao() {
		super(new SongTable());

	}

	@Override
	public long insert(Song entity) {
		ContentValues values = new ContentValues();
		// A null or empty name is left out, so the name column stays null for that row.
		if(!TextUtils.isEmpty(entity.name))
			values.put(SongTable.COLUMN_NAME, entity.name);
		values.put(SongTable.COLUMN_SONG_ID, entity.songId);
		// Insert passes the time as a long, while update passes it as a string. The TEXT column
		// stores both as text, which queryList parses back.
		values.put(SongTable.COLUMN_DOWNLOAD_TIME , System.currentTimeMillis());
		return insert(null, values);
	}

	@Override
	public void delete(Song entity) {
		if(entity == null) return;
		// Every row with this song_id is deleted, including duplicates, whatever the entity's
		// ugcResourceId is.
		String selection = SongTable.COLUMN_SONG_ID + "=?";
		String[] selectionArgs = {String.valueOf(entity.songId)};
		delete(selection, selectionArgs);
	}

	public void deleteAll() {
		// Passes no selection and no arguments, so BaseDao applies no row filter.
		delete(null, null);
	}

	@Override
	public void update(Song entity) {
		// Update does not write name, total or progress, so those columns keep whatever the row
		// already holds.
		ContentValues values = new ContentValues();
		values.put(SongTable.COLUMN_ORIGIN_PATH, entity.originPath);
		values.put(SongTable.COLUMN_ACCOMPANY_PATH, entity.accompanyPath);
		values.put(SongTable.COLUMN_SCORE_PATH, entity.scorePath);
		values.put(SongTable.COLUMN_LRC_PATH, entity.lrcPath);
		values.put(SongTable.COLUMN_SCORE_LRC_PATH, entity.lyricScore);
		values.put(SongTable.COLUMN_MIXING_AUDIO_PATH, entity.mixingAudio);
		values.put(SongTable.COLUMN_UGC_PATH, entity.ugcPath);
		values.put(SongTable.COLUMN_STATUS, entity.getDownloadStatus().getValue());
		// The timestamp is written as decimal text, which queryList turns back into
		// startDownloadTime with Long.parseLong.
		values.put(SongTable.COLUMN_DOWNLOAD_TIME,""+System.currentTimeMillis());
		String whereClause = SongTable.COLUMN_SONG_ID + "=?";
		String[] whereArgs = {String.valueOf(entity.songId)};
		update(values, whereClause, whereArgs);
	}

	@Override
	public Song query(Song song) {
		// The songId is bound as a string argument to the placeholder rather than concatenated
		// into the SQL.
		String sql = "select * from " + SongTable.TABLE_NAME + " where " + SongTable.COLUMN_SONG_ID + " = ?";
		Cursor cursor = query(sql , new String[] {"" + song.songId});
		// The cursor is closed whether or not moveToFirst succeeds.
		if (cursor != null) {
			Logger.log("SongDao" , " query song with size = " + cursor.getCount());
			// If several rows share the song_id, only the first one the cursor returns is used.
			if (cursor.moveToFirst()) {
				try {
					Song obtain = new Song();
					// Any exception while reading a column is swallowed, and the method falls
					// through to return null, the same result as no match.
					obtain.id = cursor.getInt(cursor.getColumnIndex(SongTable.COLUMN_ID));
					obtain.songId = cursor.getInt(cursor.getColumnIndex(SongTable.COLUMN_SONG_ID));
					obtain.name = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_NAME));
					obtain.originPath = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_ORIGIN_PATH));
					obtain.accompanyPath = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_ACCOMPANY_PATH));
					obtain.lrcPath = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_LRC_PATH));
					obtain.scorePath = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_SCORE_PATH));
					obtain.lyricScore = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_SCORE_LRC_PATH));
					obtain.mixingAudio = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_MIXING_AUDIO_PATH));
					obtain.ugcPath = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_UGC_PATH));
					obtain.total = cursor.getInt(cursor.getColumnIndex(SongTable.COLUMN_TOTAL));
					obtain.progress = cursor.getInt(cursor.getColumnIndex(SongTable.COLUMN_PROGRESS));
					// Integer codes outside the mapping leave the status at download_status_none.
					// This method never reads download_time, so startDownloadTime stays 0.
					obtain.setDownloadStatus(cursor.getInt(cursor.getColumnIndex(SongTable.COLUMN_STATUS)));
					// The finally block still closes the cursor before this value is returned.
					return obtain;
				} catch (Exception ignored) {

				} finally {
					try {
                        cursor.close();
                    } catch (Exception ignored) {

                    }
				}
			} else {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public List<Song> queryList(Song song) {
		// The song argument is not used; every row in the table is returned.
		String sql = "select * from " + SongTable.TABLE_NAME;
		Cursor cursor = query(sql , null);
		List<Song> result = new ArrayList<>();
		if (cursor != null) {
			Logger.log("SongDao" , " queryList song with size = " + cursor.getCount());
			try{
				// An empty table skips the loop and returns an empty list, never null.
				if (cursor.moveToFirst()) {
					do {
						Song obtain = new Song();
						obtain.id = cursor.getInt(cursor.getColumnIndex(SongTable.COLUMN_ID));
						obtain.songId = cursor.getInt(cursor.getColumnIndex(SongTable.COLUMN_SONG_ID));
						obtain.name = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_NAME));
						obtain.originPath = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_ORIGIN_PATH));
						obtain.accompanyPath = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_ACCOMPANY_PATH));
						obtain.lrcPath = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_LRC_PATH));
						obtain.scorePath = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_SCORE_PATH));
						obtain.lyricScore = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_SCORE_LRC_PATH));
						obtain.mixingAudio = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_MIXING_AUDIO_PATH));
						obtain.ugcPath = cursor.getString(cursor.getColumnIndex(SongTable.COLUMN_UGC_PATH));
						obtain.total = cursor.getInt(cursor.getColumnIndex(SongTable.COLUMN_TOTAL));
						obtain.progress = cursor.getInt(cursor.getColumnIndex(SongTable.COLUMN_PROGRESS));
						obtain.setDownloadStatus(cursor.getInt(cursor.getColumnIndex(SongTable.COLUMN_STATUS)));
						// The index is checked because getColumnIndex returns -1 for a missing
						// column. In that case startDownloadTime stays 0.
						int index=cursor.getColumnIndex(SongTable.COLUMN_DOWNLOAD_TIME);
						if(index>=0){
							String str_time=cursor.getString(index);
							if(!TextUtils.isEmpty(str_time)) {
								// Text such as "12345" becomes 12345L. Non-numeric text throws
								// NumberFormatException, which ends the loop and keeps only the
								// rows already added.
								obtain.startDownloadTime = Long.parseLong(str_time);
							}
						}
						result.add(obtain);
					} while (cursor.moveToNext());
				}
			}catch (Exception e){
			}finally {
				// The cursor is closed even when reading a row fails. The partial list is still
				// returned.
				cursor.close();
			}
		}
		return result;
	}

}
