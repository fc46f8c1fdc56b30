/*
 * Downloads every file of one karaoke song, one at a time through a single FileDownloader, and
 * reports progress and status of the whole song to one listener. When the Song has no usable URLs,
 * startConnect first fetches them from the song-URL service, and from the resource service when a
 * UGC id is set, and sums their sizes into total. Downloader callbacks become messages on a
 * main-looper Handler, where downloadIndex works as a step counter. Each finished file stores its
 * path in the Song and starts the next file that has a URL, or skips files without one.
 * basePosition adds up finished file lengths, so progress within one file becomes progress for the
 * whole song.
 */
package com.ralnenix.karaoke.download.impls;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralnenix.karaoke.download.DownloadStatus;
import com.ralnenix.karaoke.download.IDownloadEngine;
import com.ralnenix.karaoke.download.IDownloadEngineListener;
import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.brabevel.karaoke.log.impl.Logger;
import com.brabevel.karaoke.network.listener.DownloadListener;
import com.brabevel.karaoke.network.download.FileDownloader;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.SongUrlModel;
import com.brabevel.net.business.karaoke.impls.SongUrlParams;
import com.brabevel.net.business.karaoke.impls.UrlModel;
import com.brabevel.net.business.res.impls.ResModel;
import com.brabevel.net.business.res.impls.ResNet;
import com.brabevel.net.business.res.impls.ResParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载引擎实现类
 */
public class DownloadEngine implements IDownloadEngine, DownloadListener {
    /**
     * Main-looper handler that receives the downloader callbacks, so the step machine and the
     * listener calls in handleMessage run on the main thread in the order the messages arrive.
     */
    private Handler hander;
    /**
     * Message codes used by the three FileDownloader callbacks below and read by the switch in the
     * handler.
     */
    private final int WHAT_DOWNLOAD_PROGRESS_CHANGED = 1;
    private final int WHAT_SINGLE_FILE_DOWNLOAD_COMPLETED = 2;
    private final int WHAT_DOWNLOAD_ERROR = 3;
    private IDownloadEngineListener listener;
    private String fileDir;

    /**
     * Song of the current run; volatile so that a write on one thread is seen by the handler and
     * by the network callbacks that read it.
     */
    private volatile Song model;
    private FileDownloader downloadHelper;

    // 当前下载
    private int downloadIndex = 0;
    /**
     * Set true by startDownload; set false on completion, on the final error, on a cancel, or on a
     * connect failure; isDownload and isDownloading report it.
     */
    private boolean isDowning = false;
    /**
     * Set by pauseDownload and cleared only by startDownload; while it is set, startDownloadFile
     * starts nothing and error messages are dropped.
     */
    private boolean isCancelDownload = false;

    // 下载的开始位置
    private long basePosition;

    // 重試下載次數
    int reDownload = 0;
    /**
     * The last UrlModel and file name passed to startDownloadFile, kept so an error retry can
     * restart exactly that file in the same place.
     */
    UrlModel urlModel;
    String fileName;

    public DownloadEngine() {
        init();
    }

    /**
     * The handler is created before the downloader gets this object as its listener, so any
     * callback already has a handler to post to.
     */
    protected void init() {
        initHandler();
        downloadHelper = new FileDownloader();
        downloadHelper.setListener(this);
    }

    private void initHandler() {
        hander = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 更新下载进度
                    case WHAT_DOWNLOAD_PROGRESS_CHANGED:
                        // The downloader reports bytes of the current file only, so finished files
                        // are added back; e.g. accompaniment of 1000 bytes done plus 300 reported
                        // for origin gives 1300. The clamp keeps progress below total until the
                        // done status, e.g. total 5000 and 5200 becomes 4999.
                        model.progress = basePosition + (long) msg.obj;
                        if (model.progress >= model.total) {
                            model.progress = model.total - 1;
                        }
                        if (listener == null) {
                            return;
                        }
                        model.setDownloadStatus(DownloadStatus.download_status_downloading);
                        listener.onDownloadStatusChange(model);
                        break;
                    // 单个文件下载完毕
                    case WHAT_SINGLE_FILE_DOWNLOAD_COMPLETED:
                        // The path is null when a step was skipped through
                        // onCompletedDownload(null), and then nothing is added to basePosition.
                        String path = (String) msg.obj;
                        if (!TextUtils.isEmpty(path)) {
                            File f = new File(path);
                            if (f.exists()) {
                                // The file that finishes while downloadIndex is 4 is the score
                                // file, so its length is not added to basePosition; the length of
                                // each other existing file is.
                                if (downloadIndex != 4) {
                                    basePosition += f.length();
                                }
                            }
                        }
                        // Each branch stores the path of the file that just finished, moves to the
                        // next step and starts the next file when it has a URL, then returns. Only
                        // when the next URL is missing does control fall through to the skip
                        // below.
                        if (downloadIndex == 0) {
                            model.accompanyPath = path;
                            downloadIndex = 1;
                            if (validateUrl(model.urls.origin)) {
                                startDownloadFile(model.urls.origin, fileDir, model.songId
                                        + "_origin.m4a");
                                return;
                            }
                        } else if (downloadIndex == 1) {
                            model.originPath = path;
                            downloadIndex = 2;
                            if (validateUrl(model.urls.newLyric)) {
                                startDownloadFile(model.urls.newLyric, fileDir + "",
                                        model.songId + "_lrc.arc");
                                return;
                            }
                        } else if (downloadIndex == 2) {
                            model.lrcPath = path;
                            downloadIndex = 3;
                            if (validateUrl(model.urls.mv)) {
                                startDownloadFile(model.urls.mv, fileDir + "", model.songId
                                        + "_mv.mp4");
                                return;
                            }
                        } else if (downloadIndex == 3) {
                            model.mv = path;
                            downloadIndex = 4;
                            if (validateUrl(model.urls.score)) {
                                startDownloadFile(model.urls.score, fileDir, model.songId
                                        + "_score.dat");
                                return;
                            }
                        } else if (downloadIndex == 4) {
                            model.scorePath = path;
                            downloadIndex = 5;
                            if (validateUrl(model.urls.lyricScore)) {
                                startDownloadFile(model.urls.lyricScore, fileDir, model.songId
                                        + "_lyric_score.dat");
                                return;
                            }
                        } else if (downloadIndex == 5) {
                            model.lyricScore = path;
                            downloadIndex = 6;
                            if (validateUrl(model.urls.mixingAudio)) {
                                startDownloadFile(model.urls.mixingAudio, fileDir, model.songId
                                        + "_mixing_audio.mp4");
                                return;
                            }
                        } else if (downloadIndex == 6) {
                            model.mixingAudio = path;
                            downloadIndex = 7;
                            if (validateUrl(model.urls.ugcModel)) {
                                // The UGC file is named by ugcResourceId, not by songId like the
                                // other files.
                                startDownloadFile(model.urls.ugcModel, fileDir, model.ugcResourceId
                                        + "_ugc.mp4");
                                return;
                            }
                        } else {
                            // Step 7 is the last one: the UGC path is stored and the run ends. The
                            // done status, clearing isDowning and resetting the retry count happen
                            // only when a listener is set.
                            if (downloadIndex == 7) {
                                model.ugcPath = path;
                                if (listener != null) {
                                    isDowning = false;
                                    model.setDownloadStatus(DownloadStatus.download_status_done);
                                    listener.onDownloadStatusChange(model);
                                    reDownload = 0;
                                }
                            }
                            return;
                        }

                        // 该文件没有地址，跳到下一个文件
                        onCompletedDownload(null);
                        break;
                    case WHAT_DOWNLOAD_ERROR:
                        Logger.getInstance().log("DownloadEngine",
                                "WHAT_DOWNLOAD_ERROR  isCancelDownload" + isCancelDownload);
                        // A failure that arrives after pauseDownload must not count as a retry or
                        // report an error.
                        if (isCancelDownload) {
                            return;
                        }
                        // 下载出错
                        reDownload++;
                        if (reDownload < 3) {
                            // Before the retry, the CDN is switched for the URL of the file that
                            // failed.
                            if (urlModel != null) {
                                urlModel.changeCdn();
                            }
                            // A failure at step 0 restarts the whole run through startDownload,
                            // which resets basePosition and downloadIndex. A failure at a later
                            // step reuses the stored urlModel and fileName, and its progress still
                            // starts from basePosition, which holds only finished files.
                            if (downloadIndex > 0) {
                                startDownloadFile(urlModel, fileDir, fileName);
                            } else {
                                startDownload();
                            }
                        } else {
                            if (listener == null) {
                                return;
                            }
                            isDowning = false;
                            model.setDownloadStatus(DownloadStatus.download_status_error);
                            listener.onDownloadStatusChange(model);
                        }
                        break;
                }
            }

        };

    }

    /**
     * 取消当前的下载
     */
    private void cancelDownlaod() {
        // Clears isDowning and stops the transfer only when the downloader is busy. It leaves
        // isCancelDownload unchanged, so startDownload can call it and then clear the flag for the
        // new run.
        Logger.getInstance().log("DownloadEngine", "cancelDownlaod  isCancelDownload" + isCancelDownload);
        isDowning = false;
        if (downloadHelper.isDownloading()) {
            downloadHelper.pauseDownload();
        }
    }

    /**
     * Does nothing after a pause, so a completion that is still queued does not start the next
     * file. urlModel and fileName are stored before the start, so a retry can reuse them.
     */
    private void startDownloadFile(UrlModel urlModel, String dir, String fileName) {
        if (isCancelDownload) {
            return;
        }
        this.urlModel = urlModel;
        this.fileName = fileName;
        downloadHelper.startDownload(urlModel.getUrl(), dir, fileName);
    }

    @Override
    public void setDownloadFileDir(String dir) {
        this.fileDir = dir;
    }

    @Override
    public void setDownloadEngineListener(IDownloadEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isDownload(Song model) {
        // True only while a run is active and the given song equals the current one by
        // Song.equals; a null argument gives false.
        return isDowning && model != null && model.equals(this.model);
    }

    @Override
    public void startDownload(Song model) {
        // Each fresh start gets a new retry budget; the handler resets it again when a run
        // completes.
        reDownload = 0;
        preparedDownload(model);
    }

    /**
     * Pausing sets the cancel flag before cancelling, so a late error callback is ignored and no
     * new file is started.
     */
    @Override
    public void pauseDownload(Song model) {
        // Only the song that is downloading now is paused; a call for any other song, or when
        // idle, does nothing.
        if (isDownload(model)) {
            isCancelDownload = true;
            cancelDownlaod();
        }
    }

    @Override
    public boolean isDownloading() {
        return isDowning;
    }

    /**
     * Same effect as setDownloadEngineListener.
     */
    public void setListener(IDownloadEngineListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the current song without starting, cancelling or resetting anything.
     */
    public void setModel(Song model) {
        this.model = model;
    }

    private void preparedDownload(Song model) {
        basePosition = 0;
        this.model = model;
        // Downloading starts at once only when URLs exist and the UGC URL is either not needed or
        // already fetched. For example, a song with URLs and a UGC id but no ugcModel goes through
        // startConnect and fetches the song URLs again.
        if (model.urls != null
                && (TextUtils.isEmpty(this.model.ugcResourceId) || this.model.urls.ugcModel != null)) {
            startDownload();
        } else {
            startConnect();
        }
    }

    private void startConnect() {
        // The connect status is posted to the main thread, and the listener is called there
        // without a null check.
        MainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                model.setDownloadStatus(DownloadStatus.download_status_connect);
                listener.onDownloadStatusChange(model);
            }
        });
        // In test mode, four fixed URL models are filled in, their sizes are summed into total,
        // and the download starts without any network lookup.
        if (DownloadManager.isTest) {
            model.urls = new SongUrlModel();
            model.urls.accompany = new UrlModel();
            model.urls.accompany
                    .setUrl("http://media-a.example/new_mv/16/%D6%DC%BD%DC%C2%D7_%C7%E0%BB%A8%B4%C9_e6d153d5-f47c-43e2-963c-cd9aad08d0b8.m4a");
            model.urls.accompany.md5 = "dab220e89db92c6cb71e76f91350ef9a";
            model.urls.accompany.size = 7614464;
            model.urls.origin = new UrlModel();
            model.urls.origin
                    .setUrl("http://media-b.example/upload_file/32/725112.mp4");
            model.urls.origin.md5 = "2ad1d75ceaa15b2d2068636be9e5b4d9";
            model.urls.origin.size = 7657472;
            model.urls.score = new UrlModel();
            model.urls.score
                    .setUrl("http://media-b.example/mv/21/zhoujielun_qinghuaci_5b626a46-8ca0-499a-b8df-a01d1ed0e5b7.dat");
            model.urls.score.md5 = "863a737bce489067a253fdc25379d9a3";
            model.urls.score.size = 4096;
            model.urls.newLyric = new UrlModel();
            model.urls.newLyric
                    .setUrl("http://media-a.example/new_mv/37_new/%D6%DC%BD%DC%C2%D7_%C7%E0%BB%A8%B4%C9_a01a62cd-d91d-4fdc-adc2-6216bdfa8c82.arc");
            model.urls.newLyric.md5 = "4cab77f4122cda7baf1a343e9efd9895";
            model.urls.newLyric.size = 4096;
            model.total = model.urls.accompany.size
                    + model.urls.origin.size
                    + model.urls.score.size
                    + model.urls.newLyric.size;
            startDownload();
            return;
        }
        // 这些歌曲只能作为 ugc 资源下载
        if (model.songId == 1 || model.songId == -26) {
            if (!TextUtils.isEmpty(model.ugcResourceId)) {
                getUgcUrl();
            } else {
                if (listener != null) {
                    isDowning = false;
                    model.setDownloadStatus(DownloadStatus.download_status_error);
                    listener.onDownloadStatusChange(model);
                }
            }
            return;
        }
        // The type sent with the request defaults to 5 unless the first downloadConfig entry
        // exists and gives its own.
        int ttype = 5;
        if (TVConfigResponse.downloadConfig.size() > 0
                && TVConfigResponse.downloadConfig.get(0) != null) {
            ttype = TVConfigResponse.downloadConfig.get(0).getType();
        }
        // Starting a new lookup does not reset total; the success callback recomputes it from
        // zero.
        KaraokeNet.getInstance().getSongUrl(
                new SongUrlParams(model.songId, ttype, model.areaId),
                new BusinessCallBack<BaseHttpResponse<SongUrlModel>>() {

                    @Override
                    public void onSucCallBack(BaseHttpResponse<SongUrlModel> data) {
                        Logger.getInstance().log("", "onSucCallBack------------");
                        if (model == null) {
                            if (listener != null) {
                                isDowning = false;
                                model.setDownloadStatus(DownloadStatus.download_status_error);
                                listener.onDownloadStatusChange(model);
                            }
                            return;
                        }
                        // total is the sum of the sizes of the files that have a valid URL. The
                        // newLyric size is counted, as the step machine downloads newLyric.
                        model.urls = data.getContent();
                        // For example, a valid accompaniment of 7,000,000 bytes, a valid origin of
                        // 7,200,000 bytes and no other URLs give a total of 14,200,000. MV and UGC
                        // sizes are not summed here.
                        model.total = 0;
                        if (validateUrl(model.urls.accompany)) {
                            model.total += model.urls.accompany.size;
                        }
                        if (validateUrl(model.urls.origin)) {
                            model.total += model.urls.origin.size;
                        }
                        if (validateUrl(model.urls.score)) {
                            model.total += model.urls.score.size;
                        }
                        if (validateUrl(model.urls.newLyric)) {
                            model.total += model.urls.newLyric.size;
                        }
                        if (validateUrl(model.urls.lyricScore)) {
                            model.total += model.urls.lyricScore.size;
                        }
                        if (validateUrl(model.urls.mixingAudio) && !validateUrl(model.urls.onlineAudio)) {
                            model.total += model.urls.mixingAudio.size;
                        }
                        // When onlineAudio is present, it replaces mixingAudio, so step 6
                        // downloads onlineAudio. Its size is counted instead of the mixingAudio
                        // size.
                        if (validateUrl(model.urls.onlineAudio)) {
                            model.total += model.urls.onlineAudio.size;
                            model.urls.mixingAudio = model.urls.onlineAudio;
                        }
                        // With a UGC id, getUgcUrl adds the UGC size to this total and then
                        // starts; otherwise downloading starts now.
                        if (!TextUtils.isEmpty(model.ugcResourceId)) {
                            getUgcUrl();
                        } else {
                            startDownload();
                        }
                    }

                    @Override
                    public void onFailCallBack(String code, String errorMsg) {
                        Logger.getInstance().log("", "onFailCallBack------------");
                        if (listener == null) {
                            return;
                        }
                        // The failure status is posted to the main thread, where isDowning is
                        // cleared before the listener is told.
                        MainThreadHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                isDowning = false;
                                model.setDownloadStatus(DownloadStatus.download_status_error);
                                listener.onDownloadStatusChange(model);
                            }
                        });

                    }
                });
    }

    private void getUgcUrl() {

        // Looks up the resource by the UGC id; only the first entry of the result is used.
        ResNet.getInstance().resGetByIds(new ResParams(model.ugcResourceId),
                new BusinessCallBack<BaseHttpResponse<ArrayList<ResModel>>>() {

                    @Override
                    public void onSucCallBack(BaseHttpResponse<ArrayList<ResModel>> data) {
                        if (data != null && data.getContent() != null
                                && data.getContent().size() > 0) {
                            ResModel resModel = data.getContent().get(0);
                            // Builds the UGC UrlModel from the play URL, file size and file hash
                            // of the resource.
                            UrlModel urlModel = new UrlModel();
                            urlModel.setUrl(resModel.getUgcPlayUrl());
                            urlModel.size = resModel.getFileSize();
                            urlModel.md5 = resModel.getFileHash();
                            // Songs that come through the UGC-only path may have no URL set yet,
                            // so one is created to hold ugcModel.
                            if (model.urls == null) {
                                model.urls = new SongUrlModel();
                            }
                            model.urls.ugcModel = urlModel;
                            // Adds to the current total; when this is reached from the song-URL
                            // callback, that is the total just computed there.
                            model.total += urlModel.size;
                            startDownload();
                        } else {
                            // An empty or missing result is treated like a failed request and ends
                            // with the error status.
                            isDowning = false;
                            model.setDownloadStatus(DownloadStatus.download_status_error);
                            listener.onDownloadStatusChange(model);
                        }
                    }

                    @Override
                    public void onFailCallBack(String code, String errorMsg) {
                        isDowning = false;
                        model.setDownloadStatus(DownloadStatus.download_status_error);
                        listener.onDownloadStatusChange(model);
                    }
                });
    }

    /**
     * Any running transfer is cancelled before the flags are cleared. A cancelled transfer reports
     * no failure, so its late end is not handled as belonging to this run.
     */
    private void startDownload() {
        // The run always restarts from the accompaniment, with no file counted as finished.
        basePosition = 0;
        cancelDownlaod();
        isCancelDownload = false;
        isDowning = true;
        downloadIndex = 0;
        // With no accompaniment URL, a null completion is posted, so step 0 stores a null path and
        // moves on to origin.
        if (!validateUrl(model.urls.accompany)) {
            onCompletedDownload(null);
            return;
        }
        startDownloadFile(model.urls.accompany, fileDir, model.songId + "_accompany.m4a");
    }

    /**
     * A missing model or an empty URL both count as absent; this test decides both which sizes go
     * into total and which steps are skipped.
     */
    private boolean validateUrl(UrlModel urlModel) {
        return urlModel != null && !TextUtils.isEmpty(urlModel.getUrl());
    }

    @Override
    public void onCompletedDownload(String singlePath) {
        // Called by the downloader when a file finishes and by this class with null to skip a
        // step; either way the step logic runs later on the handler, not inside this call.
        Message msg = hander.obtainMessage(WHAT_SINGLE_FILE_DOWNLOAD_COMPLETED);
        msg.obj = singlePath;
        hander.sendMessage(msg);
    }

    @Override
    public void onDowanloadFailured(int status) {
        // The status code is not used, so every failure takes the same retry path.
        hander.sendEmptyMessage(WHAT_DOWNLOAD_ERROR);
    }

    @Override
    public void onDownloadProgress(long progress) {
        // The value is the byte count of the current file; the handler adds basePosition to it.
        Message msg = hander.obtainMessage(WHAT_DOWNLOAD_PROGRESS_CHANGED);
        msg.obj = progress;
        hander.sendMessage(msg);
    }

    @Override
    public void onStartDownload(long totalSize) {
    }

    @Override
    public void onPauseDownload() {
    }

}
