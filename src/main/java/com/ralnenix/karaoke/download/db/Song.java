/*
 * Song carries one downloadable song's identity, display name, local file paths, lyric score,
 * progress counters and download status, and SongDao reads and writes its fields. Two songs count
 * as equal when they have the same songId and the same ugcResourceId, with null and empty treated
 * alike. Status can be set from the integer codes stored in the database or directly from a
 * DownloadStatus value.
 */
package com.ralnenix.karaoke.download.db;

import android.os.Build;
import android.text.TextUtils;

import com.ralnenix.karaoke.download.DownloadStatus;
import com.ralnenix.karaoke.download.impls.DownloadType;
import com.brabevel.net.business.karaoke.impls.SongUrlModel;

import java.io.Serializable;
import java.util.Objects;

public class Song implements Serializable{
	public int id;
	public String name;
	public int areaId;
	public int songId;
	public String originPath;
	public String accompanyPath;
	public String scorePath;
	public String mv;
	public String lrcPath;
	public String ugcPath;
	public String mixingAudio;
	public String ugcResourceId;

	public long startDownloadTime;
	public SongUrlModel urls;
	public String lyricScore;

	/**
	 * Starts as download_status_none, so a Song read with an unmapped status code keeps this
	 * value.
	 */
	private DownloadStatus downloadStatus = DownloadStatus.download_status_none;
	public DownloadType downloadType = DownloadType.download_type_audio;

	public long progress;
	public long total;

	public Song() {
	}

	public Song(int songId, String ugcResourceId) {
		this.songId = songId;
		this.ugcResourceId = ugcResourceId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Song)) return false;
		Song song = (Song) o;
		// Example: songId 7 with a null ugcResourceId equals songId 7 with "", but not songId 7
		// with "a".
		if(songId == song.songId) {
			if(TextUtils.isEmpty(ugcResourceId) && TextUtils.isEmpty(song.ugcResourceId)) {
				return true;
			}
			if(ugcResourceId != null && ugcResourceId.equals(song.ugcResourceId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// On API 19 and above the hash comes from Objects.hash; below that it hashes the
		// concatenated string, such as "7abc" for songId 7 and "abc".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return Objects.hash(songId, ugcResourceId);
		}
		return (songId+ugcResourceId).hashCode();
	}

	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}

	// Maps a stored status code to its DownloadStatus; unknown codes leave the status unchanged.
	public void setDownloadStatus(int status) {
		DownloadStatus status_none;
		switch (status) {
			case 0:
				status_none = DownloadStatus.download_status_none;
				break;
			case 1:
				status_none = DownloadStatus.download_status_stop;
				break;
			case 2:
				status_none = DownloadStatus.download_status_downloading;
				break;
			case 3:
				status_none = DownloadStatus.download_status_wait;
				break;
			case 4:
				status_none = DownloadStatus.download_status_connect;
				break;
			case 5:
				status_none = DownloadStatus.download_status_error;
				break;
			// A done download is stored as -1, not as the next integer after 5.
			case -1:
				status_none = DownloadStatus.download_status_done;
				break;
			default:
				return;
		}
		downloadStatus = status_none;
	}

	public void setDownloadStatus(DownloadStatus downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
}
