/*
 * Callback an engine invokes with the Song whose download status changed.
 */
package com.ralnenix.karaoke.download;

import com.ralnenix.karaoke.download.db.Song;

public interface IDownloadEngineListener
{
	void onDownloadStatusChange(Song mode);
}
