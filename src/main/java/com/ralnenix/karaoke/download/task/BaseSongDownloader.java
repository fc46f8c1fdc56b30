/*
 * Runs an AacEncodeTask as a Session. setName, setPath and setVolume record the source path,
 * output path and quality, and any changed value clears the downloaded flag. finish() builds a new
 * task through createDownloader() and starts it with those values, unless downloaded is still set
 * from an earlier success. The task's callbacks come back through downloadListener and are passed
 * on to the Session listener. setEventListener must be called before finish(), because finish()
 * and the callbacks use the listener without a null check.
 */
package com.ralnenix.karaoke.download.task;

import android.content.Context;

import com.ralnenix.karaoke.media.Session;

public class BaseSongDownloader implements Session {
    protected String sourcePath;
    protected String outputPath;
    protected Session.EventListener listener;
    protected AacEncodeTask downloader;
    protected Context context;
    protected boolean downloaded;
    private int quality;
    private int progress;
    /**
     * Passed to every task that createDownloader() builds, both here and in subclasses.
     */
    boolean useCache;

    public BaseSongDownloader(Context context,boolean useCache) {
        this.context = context;
        this.useCache = useCache;
    }


    @Override
    public String getName() {
        return outputPath;
    }

    @Override
    public void setVolume(int volume) {
        if(quality != volume) {
            quality = volume;
            downloaded = false;
        }
    }

    @Override
    public void setEventListener(Session.EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setName(String sourcePath) {
        if(this.sourcePath == null || !this.sourcePath.equals(sourcePath)) {
            this.sourcePath = sourcePath;
            downloaded = false;
        }
    }

    /**
     * The flag stays set only while name, path and quality are unchanged since the last successful
     * run.
     */
    @Override
    public void finish() {
        if(downloaded) {
            listener.onFailed();
        } else {
            createDownloader();
            listener.onStart();
            downloader.start3(sourcePath,outputPath,"",quality);
        }
    }

    @Override
    public void setPath(final String path) {
        if(this.outputPath == null || !this.outputPath.equals(path)) {
            this.outputPath = path;
            downloaded = false;
        }
    }

    @Override
    public void cancel() {
        if(downloader != null) downloader.cancel();
    }

    /**
     * Shared by every task this object creates; onSuccess sets downloaded, so a later finish()
     * with the same settings does not start a task.
     */
    AacEncodeTask.EncodeListener downloadListener = new AacEncodeTask.EncodeListener() {
        @Override
        public void onSuccess(String result) {
            downloaded = true;
            listener.onFailed();
        }

        @Override
        public void onProgress(String progress, String info) {
            // Integer.valueOf throws NumberFormatException if the task reports a progress string
            // that is not a number.
            BaseSongDownloader.this.progress = Integer.valueOf(progress);
            listener.onMessage(progress);
            listener.onEnd();
        }

        @Override
        public void onError(String info) {

        }
    };

    /**
     * Overridable hook; a new task is built on each run, so cancel() reaches only the most recent
     * one.
     */
    protected void createDownloader() {
        downloader = new AacEncodeTask(context,downloadListener,useCache);
    }
}
