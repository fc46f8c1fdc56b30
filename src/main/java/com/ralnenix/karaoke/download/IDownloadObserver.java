/*
 * Callback invoked with the Song whose download status has just changed.
 */
package com.ralnenix.karaoke.download;

import com.ralnenix.karaoke.download.db.Song;

public interface IDownloadObserver
{
	void onDownloadStatusChanged(Song model);
}
