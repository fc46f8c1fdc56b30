/*
 * DownloadFactory hands callers an IDownloadManager by returning DownloadManager's shared instance
 * from getInstance.
 */
package com.ralnenix.karaoke.download.factory;

import com.ralnenix.karaoke.download.IDownloadManager;
import com.ralnenix.karaoke.download.impls.DownloadManager;

public final class DownloadFactory {
	public static IDownloadManager getDownloadManager() {
		return DownloadManager.getInstance();
	}
}
