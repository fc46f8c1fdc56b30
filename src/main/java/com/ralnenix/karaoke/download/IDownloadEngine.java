/*
 * Contract for an engine that starts and pauses Song downloads, reports changes through a
 * listener, and takes a target directory.
 */
package com.ralnenix.karaoke.download;

import com.ralnenix.karaoke.download.db.Song;

public interface IDownloadEngine
{
	void startDownload(Song model);

	void pauseDownload(Song model);

	boolean isDownload(Song model);

	boolean isDownloading();

	void setDownloadEngineListener(IDownloadEngineListener iDownloadEngineListener);

	void setDownloadFileDir(String fileDir);
}
