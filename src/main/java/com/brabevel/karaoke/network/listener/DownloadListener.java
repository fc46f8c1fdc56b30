/*
 * Callbacks for a FileDownloader caller: total length, byte progress, completed file path, pause,
 * and numeric failure codes.
 */
package com.brabevel.karaoke.network.listener;

public interface DownloadListener {
    void onStartDownload(long totalLength);
    void onDownloadProgress(long currentLength);
    void onCompletedDownload(String localFilePath);
    void onPauseDownload();
    void onDowanloadFailured(int fail);
}
