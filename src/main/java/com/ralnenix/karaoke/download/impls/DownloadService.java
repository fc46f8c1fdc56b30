/*
 * Runs song downloads as a bound service, keeping two in-memory lists backed by a SongDao:
 * accompanyList holds every known song record and downloadList the ones queued or in progress.
 * onCreate builds the engine and DAO, then loadData reads the records on an io thread and swaps
 * both lists in on the main thread. downloadSong reuses an existing record when one matches, and
 * the engine runs one song at a time, with later songs left waiting. Lyric and score files are
 * fetched separately: a URL lookup through KaraokeNet, then a FileDownloader into fileDir.
 * Clearing, cache sizing and deletion run on io threads, and the RxJava paths report back on the
 * main thread.
 */
package com.ralnenix.karaoke.download.impls;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralnenix.karaoke.download.DownloadStatus;
import com.ralnenix.karaoke.download.IDownloadEngine;
import com.ralnenix.karaoke.download.IDownloadEngineListener;
import com.ralnenix.karaoke.download.IDownloadManager;
import com.ralnenix.karaoke.download.IDownloadObserver;
import com.ralnenix.karaoke.download.IDownloadService;
import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.download.db.SongDao;
import com.brabevel.karaoke.db.Dao;
import com.brabevel.karaoke.network.listener.DownloadListener;
import com.brabevel.karaoke.network.download.FileDownloader;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.base.utils.NetWorkManager;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.SongUrlModel;
import com.brabevel.net.business.karaoke.impls.SongUrlParams;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service implements IDownloadService, NetWorkManager.OnNetWorkChangeListener {
	/**
	 * Created in onCreate; loadData creates it again if it is still null when its io task runs.
	 */
	private Dao<Song> sondDao;
	/**
	 * Every known song record, with new ones added at the front; lookups rely on Song.equals.
	 */
	private List<Song> accompanyList = new ArrayList<>();
	/**
	 * Records to resume or run; initDownloadList fills it with stopped, waiting, connecting and
	 * downloading songs.
	 */
	private List<Song> downloadList = new ArrayList<>();
	private IDownloadEngine downloadEngine;
	private IDownloadObserver downloadObserver;
	private String fileDir;

	private Disposable disposable;
	private boolean autoDelete = true;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; onBind and onStartCommand overwrite it from
	 * the intent.
	 */
	private int expiredMSecond = 24 * 60 * 60 * 1000;

	/**
	 * A song whose startDownloadTime is at least expiredMSecond in the past loses its record and
	 * files; with the one-day default, a song started 25 hours ago is removed.
	 */
	private void autoDeleteExpiredSong(List<Song> songList) {
		if (songList == null || songList.size() <= 0) {
			return;
		}
		List<Song> removeList = new ArrayList<>();
		for (Song song : songList) {
			if (System.currentTimeMillis() - song.startDownloadTime >= expiredMSecond) {
				removeList.add(song);
				deleteSong(song);// 删除过期的文件
			}
		}
		// Removal is done after the loop because removing inside the for-each would throw
		// ConcurrentModificationException.
		songList.removeAll(removeList);

	}

	private void deletSongFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		try {
			file.delete();
		} catch (Exception e) {
			System.out.println(" delete file fail " + path);
		}
	}

	/**
	 * Children are deleted first because File.delete only removes a directory once it is empty;
	 * the given directory itself is removed last.
	 */
	private void deleteDirs(File fileDir) {
		if (fileDir.isDirectory()) {
			File[] files = fileDir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				deleteDirs(files[i]);
			}
			fileDir.delete();
		} else {
			if (fileDir.exists()) {
				fileDir.delete();
			}
		}
		fileDir.delete();
	}

	private void deleteSong(Song song) {
		if (song == null) {
			return;
		}
		// The key may hold only an id and sign, so the stored record is fetched to get the six
		// file paths.
		Song downloadSong = sondDao.query(song);
		if (downloadSong != null) {
			sondDao.delete(downloadSong);
			// Null or empty paths are skipped by deletSongFile.
			deletSongFile(downloadSong.mixingAudio);
			deletSongFile(downloadSong.lyricScore);
			deletSongFile(downloadSong.accompanyPath);
			deletSongFile(downloadSong.originPath);
			deletSongFile(downloadSong.scorePath);
			deletSongFile(downloadSong.lrcPath);
		}
	}

	/**
	 * Downloads to a temporary name and renames on success, so isLrcDownloadCompleted, which only
	 * checks that the final file exists, never sees a partial file.
	 */
	private void downLoadLrcFile(final int songId, String url, final IDownloadManager.ILrcDownloadListener l) {
		FileDownloader downloader = new FileDownloader();
		downloader.setListener(new DownloadListener() {
			@Override
			public void onPauseDownload() {

			}
			@Override
			public void onCompletedDownload(String filePath) {
				if(l!=null){
					File tempFile = new File(filePath);
					// fileDir is joined to the name without a separator, so it must end in one;
					// "/music/" and id 12 give "/music/12_lyric_score.dat".
					File file = new File(fileDir+songId+"_lyric_score.dat");
					tempFile.renameTo(file);
					l.onLrcDownloadSuccess(file.getAbsolutePath());
				}
			}
			@Override
			public void onDowanloadFailured(int errorCode) {
				File file = new File(fileDir, songId + "_temp_lyric_score.dat");
				if(file.exists()){
					file.delete();
				}
				if(l!=null){
					l.onLrcDownloadFailure("BUSINESS_ERROR", "");
				}
			}
			@Override
			public void onDownloadProgress(long progress) {

			}

			@Override
			public void onStartDownload(long totalSize) {

			}
		});
		downloader.startDownload(url, fileDir, songId + "_temp_lyric_score.dat");
	}

	/**
	 * Creates the engine once; its listener passes every status change to the observer.
	 */
	private void initDownloadEngine() {
		if (downloadEngine == null) {
			downloadEngine = new DownloadEngine();
			downloadEngine.setDownloadEngineListener(new IDownloadEngineListener() {

				@Override
				public void onDownloadStatusChange(final Song model) {
					if (downloadObserver != null) {
						downloadObserver.onDownloadStatusChanged(model);
					}
					// Only the done status is written to the database here, on an io thread; other
					// status changes stay in memory.
					if (model.getDownloadStatus() == DownloadStatus.download_status_done) {
						io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
							@Override
							public void run() {
								if (sondDao != null) {
									sondDao.update(model);
								}
							}
						});
					}
				}

			});
		}
	}

	@Override
	public void asynClearAllSongs(final IClearAllSongsListener l) {
		// The lists are cleared at once on the calling thread, while the database rows and files
		// are deleted on an io thread.
		accompanyList.clear();
		downloadList.clear();
		Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> e) throws Exception {
				((SongDao) sondDao).deleteAll();
				if (!TextUtils.isEmpty(fileDir)) {
					File file = new File(fileDir);
					if (file.exists()) {
						deleteDirs(file);
					}
					// If no directory is set, nothing is emitted and the listener is never called.
					e.onNext(0);
				}
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer result) throws Exception {
				if (l != null) {
					l.onClearAllSongsSuccess();
				}
			}
		});

	}

	@Override
	public void asynDownloadLrc(final int songId, int areaId, final IDownloadManager.ILrcDownloadListener l) {
		// An existing lyric file answers at once with its path, without any network request.
		if (isLrcDownloadCompleted(songId)) {
			//下载完成
			if (l != null) {
				l.onLrcDownloadSuccess(fileDir + songId + "_lyric_score.dat");
			}
		} else {
			KaraokeNet.getInstance().getLrcUrl(new SongUrlParams(songId, areaId),
					new BusinessCallBack<BaseHttpResponse<SongUrlModel>>() {
						@Override
						public void onSucCallBack(BaseHttpResponse<SongUrlModel> baseHttpResponse) {
							// A missing content, lyricScore or URL is reported as NO_LRC.
							if (baseHttpResponse.getContent() != null && baseHttpResponse.getContent().lyricScore != null) {
								if(baseHttpResponse.getContent()
										.lyricScore.getUrl()==null){
									if (l != null) {
										l.onLrcDownloadFailure("NO_LRC", "");
									}
								}else {
									downLoadLrcFile(songId,baseHttpResponse.getContent().lyricScore.getUrl(), l);
								}

							} else {
								if (l != null) {
									l.onLrcDownloadFailure("NO_LRC", "");
								}
							}
						}
						@Override
						public void onFailCallBack(String code, String errorMsg) {
							if (l != null) {
								l.onLrcDownloadFailure(code, errorMsg);
							}
						}
					});
		}
	}

	@Override
	public void asynGetSongsCacheSize(final int cacheSizeType, final IDownloadManager.IGetSongsCacheSizeListener l) {

		Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> e) throws Exception {
				if (!TextUtils.isEmpty(fileDir)) {
					// The size is cast to int before delivery; with no directory set, nothing is
					// emitted.
					e.onNext((int) FileSizeUtils.getFileOrFilesSize(fileDir, cacheSizeType));
				}
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer integer) throws Exception {
				if (l != null) {
					l.onGetSongsCacheSizeSuccess(integer);
				}
			}
		});
	}

	@Override
	public void deleteSong(int songId, String sign) {
		// The key holds only the id and sign, and the list removals match on Song.equals.
		final Song model = new Song(songId, sign);
		accompanyList.remove(model);
		downloadList.remove(model);
		io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
			@Override
			public void run() {
				deleteSong(model);
			}
		});
	}

	@Override
	public boolean downloadSong(int songId, String sign, int areaId) {
		Song song = new Song(songId, sign);
		song.areaId = areaId;
		song.downloadType = DownloadType.download_type_audio;
		return downloadSong(song);
	}

	@Override
	public boolean downloadSong(Song song) {
		// A song the engine already has returns false, with no status change or notice.
		if (downloadEngine.isDownload(song)) {
			return false;
		}
		// A matching record is reused, so one Song object is shared by both lists and the engine.
		Song accompany = getAccompany(song);
		if (accompany == null) {
			song.setDownloadStatus(DownloadStatus.download_status_wait);
			sondDao.insert(song);
			accompanyList.add(0, song);
		} else {
			// Switching a record from audio to another type sends a finished download back to
			// wait; a finished audio song asked for as video gets fetched again.
			if (accompany.downloadType == DownloadType.download_type_audio
					&& song.downloadType != DownloadType.download_type_audio) {
				accompany.downloadType = song.downloadType;
				if (accompany.getDownloadStatus() == DownloadStatus.download_status_done) {
					accompany.setDownloadStatus(DownloadStatus.download_status_wait);
				}
			} else {
				accompany.downloadType = song.downloadType;
			}
			song = accompany;
		}
		// Progress is reset only when the song joins the download list, not when it is already
		// there.
		if (!downloadList.contains(song)) {
			song.progress = 0;
			downloadList.add(song);
		}
		// Only one download runs at a time: it starts now if the engine is idle, otherwise it
		// waits.
		if (!downloadEngine.isDownloading()) {
			song.setDownloadStatus(DownloadStatus.download_status_connect);
			downloadEngine.startDownload(song);
		} else {
			song.setDownloadStatus(DownloadStatus.download_status_wait);
		}
		if (downloadObserver != null) {
			downloadObserver.onDownloadStatusChanged(song);
		}
		return true;
	}

	public com.ralnenix.karaoke.download.db.Song getAccompany(Song song) {
		if (song == null) {
			return null;
		}
		int index = accompanyList.indexOf(song);
		if (index < 0) {
			return null;
		}
		if (index >= accompanyList.size()) {
			return null;
		}
		return accompanyList.get(index);
	}

	@Override
	public Song getDownloadModel(int songId, String sign) {
		Song song = new Song(songId, sign);
		if (accompanyList != null && accompanyList.size() > 0) {
			for (int i = 0; i < accompanyList.size(); i++) {
				Song tempSong = accompanyList.get(i);
				if (tempSong.equals(song)) {
					return tempSong;
				}
			}
		}
		return null;
	}

	public List<Song> initDownloadList(List<Song> songList) {
		List<Song> downList = new ArrayList<>();
		for (int i = 0; i < songList.size(); i++) {
			Song song = songList.get(i);
			// Stop, connect and wait all fall through to stop and are added; downloading is added
			// as it is; done and other statuses are left out. A song left waiting when the process
			// ended comes back stopped.
			switch (song.getDownloadStatus()) {
			case download_status_stop:
			case download_status_connect:
			case download_status_wait:
				song.setDownloadStatus(DownloadStatus.download_status_stop);
			case download_status_downloading:
				downList.add(song);
				break;
			default:
				break;
			}
		}
		return downList;
	}

	@Override
	public boolean isDownloadCompleted(int songId, String sign) {
		Song song = new Song(songId, sign);
		boolean downCompleted = false;
		if (accompanyList.contains(song)) {
			int index = accompanyList.indexOf(song);
			if (accompanyList.get(index).getDownloadStatus() == DownloadStatus.download_status_done) {
				downCompleted = true;
			}
		}
		return downCompleted;
	}

	@Override
	public boolean isLrcDownloadCompleted(int songId) {
		String lrcPath = fileDir + songId + "_lyric_score.dat";
		File file = new File(lrcPath);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	public void loadData() {
		// The database is read off the main thread, so both lists stay as they are until accept
		// runs on the main thread.
		disposable = Observable.create(new ObservableOnSubscribe<Map<String, List<Song>>>() {

			@Override
			public void subscribe(ObservableEmitter<Map<String, List<Song>>> e) throws Exception {
				List<Song> accompanyList;
				List<Song> downloadList;
				if (sondDao == null) {
					sondDao = new SongDao();
				}
				
				accompanyList = sondDao.queryList(null);
				if (autoDelete) {
					autoDeleteExpiredSong(accompanyList);
				}
				downloadList = initDownloadList(accompanyList);
				Map<String, List<Song>> map = new HashMap<>();
				map.put("accompanyList", accompanyList);
				map.put("downloadList", downloadList);
				if (!e.isDisposed()) {
					e.onNext(map);
				}
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, List<Song>>>() {

			@Override
			public void accept(Map<String, List<Song>> map) throws Exception {
				// The lists are replaced as whole objects rather than merged with their earlier
				// contents.
				DownloadService.this.accompanyList = map.get("accompanyList");
				DownloadService.this.downloadList = map.get("downloadList");
			}
		});
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// The extras come from DownloadManager.init; the defaults match the field initialisers.
		autoDelete = intent.getBooleanExtra("autoDelete", true);
		expiredMSecond = intent.getIntExtra("expiredMSecond", 24 * 60 * 60 * 1000);
		return new DownBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers for network changes, though onNetWorkChanged does nothing.
		NetWorkManager.defaultManager(getApplicationContext()).addListener(this);
		initDownloadEngine();
		sondDao = new SongDao();
		loadData();
	}

	@Override
	public void onNetWorkChanged(boolean b, boolean b2) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			autoDelete = intent.getBooleanExtra("autoDelete", true);
			expiredMSecond = intent.getIntExtra("expiredMSecond", 24 * 60 * 60 * 1000);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void pauseDownload(Song song) {
		if (downloadEngine != null) {
			downloadEngine.pauseDownload(song);
		}
	}

	@Override
	public void setDownloadFileDir(String fileDir) {
		// The directory also goes to the engine; DownServConnect calls this before marking the
		// service bound.
		this.fileDir = fileDir;
		if (downloadEngine != null) {
			downloadEngine.setDownloadFileDir(fileDir);
		}
	}

	@Override
	public void setDownloadObserver(IDownloadObserver l) {
		this.downloadObserver = l;

	}

	/**
	 * Hands an in-process caller a direct reference to this service.
	 */
	public class DownBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}

	}
}
