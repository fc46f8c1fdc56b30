/*
 * Keeps one shared queue of karaoke songs and downloads them one at a time through the download
 * manager. downloadSong queues a song that is not yet complete, and starts it only if the queue
 * was empty. startDown looks up the location to get a province id, asks the manager to download,
 * and registers an observer. The observer forwards progress to one listener, samples speed every
 * five seconds, and on done or error drops the song and starts the new head. getStatus works out a
 * song's state from manager completion, the failure flag, the queue and the current song.
 */
package com.brabevel.duibusiness.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralnenix.karaoke.download.DownloadStatus;
import com.ralnenix.karaoke.download.IDownloadObserver;
import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.download.impls.DownloadManager;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.SystemAlert.TrafficInfo;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.net.business.base.params.ServerParamsUtils;
import com.brabevel.net.business.base.utils.NetworkUtils;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.log.InfoReportUtils;
import com.brabevel.net.business.system.impls.AreaModel;

import java.util.ArrayList;
import java.util.LinkedList;

public class DownLoadUtils {

	/**
	 * Created on the first getInstance call and kept for the process.
	 */
	private static DownLoadUtils instance;

	/**
	 * Pending songs in request order, and the head is the one being downloaded. Every edit of the
	 * queue locks on the list itself.
	 */
	public static LinkedList<KSongModel> downList = new LinkedList<>();
	private downLoadListener listener;
	/**
	 * Time of the last speed sample. It is reset to 0 when a download starts, so the first
	 * progress event takes a sample at once.
	 */
	private long downTime;
	/**
	 * Time of the first downloading event after a start. firstTime - startDown is reported as the
	 * wait before bytes flowed.
	 */
	private long firstTime;
	private long startDown;
	private long endTime;
	private boolean start;
	/**
	 * Speed samples, reported as one string through toString.
	 */
	private ArrayList netSpeed = new ArrayList();

	/**
	 * Set on any error and cleared only by downloadSong and stop. While set, getStatus reports
	 * error for every song that is not complete.
	 */
	boolean isFailed = false;

	private DownLoadUtils() {}

	public static DownLoadUtils getInstance() {
		if (instance == null) {
			instance = new DownLoadUtils();
		}
		return instance;
	}

	private void startDown(BusinessSuper local, Context con, final int id) {
		// A placeholder for the new id, so getStatus counts this song as current before any
		// manager event arrives.
		downloadSong = new Song(id, null);

		if (NetworkUtils.isConnect(con)) {

			// The download request and the timing reset run only inside this callback. An unknown
			// area gives province -1.
			Permission.checkLocationPermissionAndLocation(local, false, true, new Permission.onLocation() {
				@Override
				public void onLocation(AreaModel areaModel) {

					int provinceId;

					if (areaModel != null && !TextUtils.isEmpty(areaModel.getId())) {
						provinceId = Integer.parseInt(areaModel.getId());
					} else {
						provinceId = -1;
					}
					DownloadFactory.getDownloadManager().downloadSong(id, null, provinceId);

					startDown = System.currentTimeMillis();
					downTime = 0;
					start = true;
				}
			});

			DownloadFactory.getDownloadManager().setDownloadObserver(new IDownloadObserver() {

				@Override
				public void onDownloadStatusChanged(Song song) {

					// Keeps the newest state for getDownloadSong and getStatus.
					downloadSong = song;

					switch (song.getDownloadStatus()) {
						case download_status_done:

							if (listener != null) {
								listener.addToAlready(getKSong("" + song.songId));
								listener.downLoadComplate();
							}

							synchronized (downList) {

								// Removes the head on the assumption that it is the finished song,
								// then starts whatever is now first.
								if (downList.size() > 0) {
									downList.remove(0);
								}
								if (downList.size() > 0) {

									String id = downList.get(0).getId();
									startDown(local, con, Integer.parseInt(id));
								}

							}
							// Example: startDown 1000 and firstTime 1800 are reported as "800".
							endTime = System.currentTimeMillis();
							InfoReportUtils.getInfoReportUtils().addDownLoadInfo(downloadSong.songId + "", "ROOM", "7",
									UserInfoUtil.getUid(), (firstTime - startDown) + "", netSpeed.toString(), System.currentTimeMillis() + "", ServerParamsUtils.softwareVersion + "", ServerParamsUtils.deviceOSType + "");

							break;
						case download_status_downloading:

							if (start) {
								firstTime = System.currentTimeMillis();
								start = false;
							}

							long currentTimeMillis = System.currentTimeMillis();

							// With downTime 10000, an event at 14000 is skipped and one at 15001
							// takes a sample.
							if (currentTimeMillis - downTime > 5 * 1000) {
								netSpeed.add(TrafficInfo.getUpdateSpeed());
								downTime = currentTimeMillis;

							}

							if (listener != null) {

								listener.downLoadPosition(song);
							}

							break;
						case download_status_wait:
							break;
						case download_status_error:

							isFailed = true;
							if (listener != null) {
								listener.downLoadError();
							}
							dropAndStartNext(local, con, "" + song.songId);
							break;
					}

				}
			});
		} else {

			// With no network, this id takes the same path as a download error.
			isFailed = true;
			if (listener != null) {
				listener.downLoadError();
			}
			dropAndStartNext(local, con, "" + id);
		}
	}

	/**
	 * A failed song is dropped by id rather than by position, and the next queued song is then
	 * started.
	 */
	private void dropAndStartNext(BusinessSuper local, Context con, String id) {
		synchronized (downList) {
			// If the id is not queued, nothing is removed, but the current head is still started
			// again.
			if (downList.size() > 0 && has(id)) {
				downList.remove(getKSong(id));
			}
			if (downList.size() > 0) {
				startDown(local, con, Integer.parseInt(downList.get(0).getId()));
			}
		}
	}

	/**
	 * Starts as an empty Song, becomes a placeholder in startDown, and is then replaced by each
	 * manager event.
	 */
	private Song downloadSong = new Song();

	public void downloadSong(BusinessSuper bs, Context con, KSongModel song) {
		isFailed = false;

		DownloadManager.isTest = false;
		// A song that is already complete is never queued. Its stored record just becomes the
		// current song, and the listener gets no call.
		if (!DownloadFactory.getDownloadManager().isDownloadCompleted(Integer.parseInt(song.getId()), null)) {
			synchronized (downList) {
				downList.add(song);
				// More than one entry means a download is already running. This song waits until
				// the done or error path reaches it.
				if (downList.size() > 1) {
					return;
				}
			}
			startDown(bs, con, Integer.parseInt(song.getId()));
		} else {

			Song downloadedSong = DownloadFactory.getDownloadManager().
					getSong(Integer.parseInt(song.getId()), null);

			if (downloadedSong == null) {
				return;
			}

			downloadSong = downloadedSong;
		}
	}

	public Song getDownloadSong() {
		return downloadSong;
	}

	/**
	 * addToAlready gets the queued model whose id matches the finished song, or null if it is no
	 * longer queued.
	 */
	public static interface downLoadListener {
		void addToAlready(KSongModel song);

		void downLoadComplate();

		void downLoadError();

		void downLoadPosition(Song song);

	}

	/**
	 * Linear scan that compares ids as strings and returns the first match or null.
	 */
	KSongModel getKSong(String id) {
		for (KSongModel song : downList) {
			if (song.getId().equals(id)) {
				return song;
			}
		}
		return null;
	}

	/**
	 * Checks run in order: completion, then the global failure flag, then queued and current
	 * (downloading), then queued only (wait). Example: "12" queued behind a running "7" gives
	 * wait.
	 */
	public DownloadStatus getStatus(String id) {

		int DownId = Integer.parseInt(id);

		if (DownloadFactory.getDownloadManager().isDownloadCompleted(Integer.parseInt(id), null)) {
			return DownloadStatus.download_status_done;
		} else if (isFailed) {//下载失败
			return DownloadStatus.download_status_error;
		} else if (has(id) && (downloadSong.songId == DownId)) {//正在下载
			return DownloadStatus.download_status_downloading;
		} else if (has(id)) {
			return DownloadStatus.download_status_wait;
		} else {
			return DownloadStatus.download_status_none;
		}

	}

	boolean has(String id) {
		return getKSong(id) != null;
	}

	/**
	 * A waiting song is only dropped from the queue. The current song is also paused in the
	 * manager, and the next head is started.
	 */
	public void pauseDownload(BusinessSuper bs, Context con, String id) {
		synchronized (downList) {
			downList.remove(getKSong(id));
			if (downloadSong.songId == Integer.parseInt(id)) {
				DownloadFactory.getDownloadManager().
						puaseDownload(Integer.parseInt(id), null);
				if (downList.size() > 0) {
					startDown(bs, con, Integer.parseInt(downList.get(0).getId()));
				}
			}

		}
	}

	public void setDownLoadListener(downLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Empties the queue and pauses the current song without telling the listener.
	 */
	public void stop() {
		isFailed = false;

		synchronized (downList) {
			downList.clear();
		}
		DownloadFactory.getDownloadManager().puaseDownload(downloadSong.songId, null);
	}

}
