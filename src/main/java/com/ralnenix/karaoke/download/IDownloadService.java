package com.ralnenix.karaoke.download;

import com.ralnenix.karaoke.download.db.Song;

/**
 * Service behind the download manager; the async methods report results through their listeners.
 */
public interface IDownloadService {

	public interface IClearAllSongsListener {
		public void onClearAllSongsSuccess();
	}

	/**
	 * 下载歌词
	 * @param lrcType
	 * @param songId
	 * @param listener
	 */
	public void asynDownloadLrc(final int lrcType, final int songId, final IDownloadManager.ILrcDownloadListener listener);

	/**
	 * 下载歌曲
	 * @param mode
	 * @return
	 */
	public boolean downloadSong(final Song mode);

	/**
	 * 下载歌曲
	 * @param songId
	 * @param songQuery
	 * @param songPriority
	 * @return
	 */
	public boolean downloadSong(final int songId, final String songQuery, final int songPriority);

	/**
	 * 删除歌曲
	 * @param songId
	 * @param songName
	 */
	public void deleteSong(final int songId,final String songName);

	/**
	 * 暂停下载
	 * @param mode
	 */
	public void pauseDownload(final Song mode);

	/**
	 * 获取下载状态
	 * @param songId
	 * @return
	 */
	public Song getDownloadModel(int songId,String type);

	/**
	 * 是否已经下载
	 * @param songId
	 * @return
	 */
	public boolean isDownloadCompleted(int songId,String type);

	/**
	 * 是否已下载歌词
	 * @param songId
	 * @return
	 */
	public boolean isLrcDownloadCompleted(int songId);

	/**
	 *
	 * @param lrcType
	 * @param listener
	 */
	public void asynGetSongsCacheSize(final int lrcType,final IDownloadManager.IGetSongsCacheSizeListener listener);

	/**
	 * 设置存储目录
	 * @param fileDir
	 */
	public void setDownloadFileDir(String fileDir);

	/**
	 * 异步清楚缓存歌曲
	 * @param listener
	 */
	public void asynClearAllSongs(final IClearAllSongsListener listener);

	/**
	 * 设置下载监听
	 * @param listener
     */
	public void setDownloadObserver(IDownloadObserver listener);
}
