/*
 * Provides a single shared download facade that forwards song, lyric and cache requests to a bound
 * DownloadService. init opens the song database, binds the service and hands it the music
 * directory through DownServConnect. Binding is asynchronous, so until onServiceConnected runs,
 * forwarded calls do nothing and queries return null or false. Sticker downloads skip the service
 * and use the Context stored by init.
 */
package com.ralnenix.karaoke.download.impls;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralnenix.karaoke.download.IDownloadManager;
import com.ralnenix.karaoke.download.IDownloadObserver;
import com.ralnenix.karaoke.download.IDownloadService;
import com.ralnenix.karaoke.download.db.Song;
import com.brabevel.karaoke.db.impl.DatabaseManagerImpl;
import com.brabevel.net.business.karaoke.impls.Camera360StickerModel;

import java.io.File;

public class DownloadManager implements IDownloadManager {
	/**
	 * Created eagerly when the class loads, so getInstance returns this same object on every call.
	 */
	private static IDownloadManager manager = new DownloadManager();
	private Context context;
	private DownServConnect downServConnect;
	/**
	 * Only the first init call has any effect; later calls return at once, even with other paths
	 * or settings.
	 */
	private boolean isInit = false;

	public static IDownloadManager getInstance() {
		return manager;
	}

	@Override
	public void asynClearAllSongs(IDownloadService.IClearAllSongsListener l) {
		// When the bind has not completed, the request is dropped rather than queued, and the
		// listener is never called.
		if (downServConnect != null && downServConnect.isServiceBound()) {
			downServConnect.getDownloadService().asynClearAllSongs(l);
		}
	}

	@Override
	public void asynDownloadLrc(int songId, int areaId, ILrcDownloadListener l) {
		if (downServConnect != null && downServConnect.isServiceBound()) {
			downServConnect.getDownloadService().asynDownloadLrc(songId, areaId, l);
		}
	}

	@Override
	public void asynDownloadSticker(Camera360StickerModel model, IStickerDownloadListener listener) {
		// Uses the Context saved by init, which is null before init runs; a new StickerDownload is
		// built for every request.
		StickerDownload stickerDownload = new StickerDownload(context);
		stickerDownload.asynDownloadSticker(model,listener);
	}

	@Override
	public void asynGetSongsCacheSize(int cacheSizeType, IGetSongsCacheSizeListener listener) {
		if (downServConnect != null && downServConnect.isServiceBound()) {
			downServConnect.getDownloadService().asynGetSongsCacheSize(cacheSizeType, listener);
		}
	}

	@Override
	public void deleteSong(int songId, String sign) {
		if (downServConnect != null && downServConnect.isServiceBound()) {
			downServConnect.getDownloadService().deleteSong(songId, sign);;
		}
	}

	@Override
	public void downloadSong(int songId, String sign, int areaId) {
		if (downServConnect != null && downServConnect.isServiceBound()) {
			if(isTest&&isTest){
				songId = 347340;
			}
			downServConnect.getDownloadService().downloadSong(songId, sign, areaId);
		}
	}

	@Override
	public Song getSong(int songId, String sign) {
		if(isTest){
			songId = 347340;
		}
			// Returns null both while unbound and when the service holds no song with this id and
			// sign.
			return downServConnect != null && downServConnect.isServiceBound()?downServConnect.getDownloadService().getDownloadModel(songId, sign):null;
	}


	/**
	 * Static switch: while true, downloadSong, getSong and isDownloadCompleted ignore the passed
	 * id and use a fixed one instead.
	 */
	public static boolean isTest = false;
	@Override
	public void init(Context context, String dbPath,String musicFileDir, boolean autoDelete, int expiredMSecond) {
		if(isInit){
			return;
		}
		this.context = context;
		// The separator is appended to dbPath here, so callers pass the directory without a
		// trailing one.
		DatabaseManagerImpl.getInstance().open(dbPath + File.separator, "karaoke.db");
		downServConnect = new DownServConnect();
		// The service instance exists only once onServiceConnected runs, so the directory is held
		// on the connection and pushed to the service there.
		downServConnect.setMusicDir(musicFileDir);
		Intent it = new Intent(context,DownloadService.class);
		it.putExtra("autoDelete",autoDelete);
		it.putExtra("expiredMSecond",expiredMSecond);
		// BIND_AUTO_CREATE creates the service if it is not running; the extras above are read in
		// its onBind.
		context.bindService(it, downServConnect, Context.BIND_AUTO_CREATE);
		// Set right after the bind request, while the connection may still be pending.
		isInit = true;
	}

	@Override
	public boolean isDownloadCompleted(int songId, String sign) {
		if(isTest){
			songId = 347340;
		}
		return downServConnect != null && downServConnect.isServiceBound()?downServConnect.getDownloadService().isDownloadCompleted(songId, sign):false;
	}

	@Override
	public boolean isLrcDownloadCompleted(int songId) {
		return downServConnect != null && downServConnect.isServiceBound()?downServConnect.getDownloadService().isLrcDownloadCompleted(songId):false;
	}



	@Override
	public void puaseDownload(int songId, String sign) {
		if (downServConnect != null && downServConnect.isServiceBound()) {
			// The Song passed on carries only the id and sign given here.
			downServConnect.getDownloadService().pauseDownload(new Song(songId, sign));
		}
	}

	@Override
	public void setDownloadObserver(IDownloadObserver observer) {
		if (downServConnect != null && downServConnect.isServiceBound()) {
			// The observer is registered only if the service is bound at this moment; each call
			// replaces the previous one.
			downServConnect.getDownloadService().setDownloadObserver(observer);
		}
	}
	
	/**
	 * Holds the service reference and bound flag that every DownloadManager call checks first.
	 */
	static class DownServConnect implements ServiceConnection {
		private DownloadService downloadService;
		private boolean isServiceBound;
		private String musicDir;
		public DownloadService getDownloadService() {
			return downloadService;
		}

		public boolean isServiceBound() {
			return isServiceBound;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Binders of any other type are ignored, which leaves the connection unbound.
			if (service instanceof DownloadService.DownBinder) {
				DownloadService.DownBinder downBinder = (DownloadService.DownBinder) service;
				downloadService = downBinder.getService();
				// The directory is set before the bound flag is raised, so forwarded calls never
				// see the service without one.
				downloadService.setDownloadFileDir(musicDir);
				isServiceBound = true;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// After a disconnect, every manager call becomes a no-op until the system reconnects
			// and onServiceConnected runs again.
			downloadService = null;
			isServiceBound = false;
		}
		public void setMusicDir(String musicDir){
			this.musicDir = musicDir;
		}
	}

}
