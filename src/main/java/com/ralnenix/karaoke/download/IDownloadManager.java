package com.ralnenix.karaoke.download;

import android.content.Context;

import com.ralnenix.karaoke.download.db.Song;
import com.brabevel.net.business.karaoke.impls.Camera360StickerModel;

/**
 * Entry point for song, lyric, cache and sticker downloads.
 */
public interface IDownloadManager {

	public interface ILrcDownloadListener {
		public void onLrcDownloadFailure(String lrc, String localLrc);

		public void onLrcDownloadSuccess(String localLrc);
	}

	public interface IGetSongsCacheSizeListener {
		void onGetSongsCacheSizeSuccess(int cacheSize);
	}

	public interface IStickerDownloadListener {
		void oncDownloadStatusChanged(Camera360StickerModel model);
	}

	/**
	 * 初始化
	 * @param context
	 * @param songUrl 服务器
	 * @param songServerDir 文件夹目录
	 * @param hasGiftDownload
	 * @param entranceId
	 */
	void init(Context context, String songUrl, String songServerDir,
			boolean hasGiftDownload, int entranceId);

	/**
	 * 
	 * @param lrcType 歌词类型
	 * @param songId 歌曲id
	 * @param listener 回调
	 */
	void asynDownloadLrc(final int lrcType, final int songId,
			final ILrcDownloadListener listener);

	/**
	 * 下载歌曲
	 * @param songId
	 * @param songPriority 优先级
	 * @param songQuery 歌曲名
	 */
	void downloadSong(final int songId, final String songQuery, final int songPriority);

	/**
	 * 删除歌曲
	 * @param songId
	 * @param songName
	 */
	void deleteSong(final int songId,final String songName);

	/**
	 * @param listener
	 */
	void setDownloadObserver(IDownloadObserver listener);

	/**
	 * 暂停
	 */
	void puaseDownload(final int songId,final String songName);

	/**
	 * 是否已经下载
	 * @param songId
	 * @return
	 */
	boolean isDownloadCompleted(int songId,String type);

	/**
	 * 获取下载歌曲
	 * @return
	 */
	Song getSong (int songId,String songType);

	/**
	 *
	 * @param lrcType
	 * @param listener
	 */
	void asynGetSongsCacheSize(final int lrcType,final IGetSongsCacheSizeListener listener);

	/**
	 * 是否已下载歌词
	 * @param songId
	 * @return
	 */
	boolean isLrcDownloadCompleted(int songId);

	/**
	 *
	 * @param listener
	 */
	void asynClearAllSongs(final IDownloadService.IClearAllSongsListener listener);

	/**
	 * 下载超美sticker
	 * @param model
	 * @param listener
	 */
	void asynDownloadSticker(final Camera360StickerModel model,
			final IStickerDownloadListener listener);

}
