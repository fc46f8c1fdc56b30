/*
 * asynDownloadSticker wires a FileDownloader's callbacks to status updates on the model and then
 * starts the transfer. notifyStatus moves each update onto the main thread, where the status is
 * written and the listener is told. Total and position are written from the downloader's callback
 * thread, while the status is written on the main thread.
 */
package com.ralnenix.karaoke.download.impls;

import android.content.Context;

import com.brabevel.karaoke.network.download.FileDownloader;
import com.brabevel.karaoke.network.listener.DownloadListener;
import com.brabevel.net.business.karaoke.impls.Camera360StickerModel;
import com.ralnenix.karaoke.download.IDownloadManager;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui.manager.ImageManager;

/**
 * Downloads one sticker's zip into the sticker folder under the sticker's cover name. The model's
 * status goes 1 (downloading), then 2 (on disk) or back to 0 (failed or paused); the listener hears
 * each change and the progress on the main thread.
 */
public class StickerDownload {
    private final Context context;

    public StickerDownload(Context context) {
        this.context = context;
    }

    public void asynDownloadSticker(final Camera360StickerModel model, final IDownloadManager.IStickerDownloadListener listener) {
        // A sticker with no zip has nothing to fetch, so the method returns without touching the
        // model or calling the listener.
        if (model.getZip() == null) {
            return;
        }
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(new DownloadListener() {
            @Override
            public void onStartDownload(long totalLength) {
                // The total is stored before the posted status update, so the listener's first
                // callback already sees it.
                model.setTotal(totalLength);
                notifyStatus(model, 1, listener);
            }

            @Override
            public void onDownloadProgress(long currentLength) {
                model.setPosition(currentLength);
                notifyStatus(model, 1, listener);
            }

            @Override
            public void onCompletedDownload(String localFilePath) {
                notifyStatus(model, 2, listener);
            }

            @Override
            public void onPauseDownload() {
                notifyStatus(model, 0, listener);
            }

            @Override
            public void onDowanloadFailured(int fail) {
                notifyStatus(model, 0, listener);
            }
        });
        // Status 1 is set directly before the download starts, so the model reads as downloading
        // at once, before any posted update runs.
        model.setDownload(1);
        downloader.startDownload(model.getZip().getUrl(), ImageManager.instance().getStickerDir(), model.getCoverUrl());
    }

    private void notifyStatus(final Camera360StickerModel model, final int status, final IDownloadManager.IStickerDownloadListener listener) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The status is written inside the posted task, so the listener always sees the
                // status that matches this notification.
                model.setDownload(status);
                if (listener != null) {
                    listener.oncDownloadStatusChanged(model);
                }
            }
        });
    }
}
