/*
 * Tracks a recording state machine and stores the output path parts and the latest overlay frame
 * with its size. Cover events are relayed to a RecordListener. start moves to PREPARE, resume and
 * prepare to RECORDING, stop to PAUSE and reset to STOP, and isPrepared is true only in RECORDING.
 * The listener field is only read here, so it must be assigned elsewhere for cover events to go
 * anywhere.
 */
package com.ralnenix.karaoke.core.recording;

import android.graphics.Bitmap;

import com.ralnenix.karaoke.core.CoverListener;
import com.ralnenix.karaoke.core.RecordController;
import com.ralnenix.karaoke.core.RecordListener;
import com.ralnenix.karaoke.core.RecordState;

public abstract class BaseRecorder implements RecordController, CoverListener {
    protected RecordListener listener;
    protected String pathPrefix;
    protected String pathSuffix;
    protected Bitmap frame;
    protected int frameWidth;
    protected int frameHeight;
    protected int frameRate;
    protected int frameOffset;
    /**
     * Starts at NONE; only the transition methods below change it.
     */
    protected RecordState state = RecordState.NONE;

    @Override
    public void start() {
        this.state = RecordState.PREPARE;
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void seekTo(int position) {
        this.frameRate = position;
    }

    @Override
    public void drawOverlay(Bitmap bitmap, int frameWidth, int frameHeight, int frameOffset) {
        // Keeps a reference to the caller's bitmap together with its size and offset.
        this.frame = bitmap;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameOffset = frameOffset;
    }

    @Override
    public void setOutputPath(String path) {
        this.pathPrefix = path;
    }

    @Override
    public void setMusicPath(String path) {
        this.pathSuffix = path;
    }

    @Override
    public void resume() {
        this.state = RecordState.RECORDING;
    }

    @Override
    public void stop() {
        this.state = RecordState.PAUSE;
    }

    @Override
    public void open() {
        // The play logic's openCamera opens the camera with its screen (AddVideo): start() shows the preview and
        // pause() arms the take, which AddVideo's prepare() then records (as a video take's start does).
        start();
        pause();
    }

    @Override
    public void prepare() {
        // prepare and resume both enter RECORDING, which is the only state isPrepared accepts.
        this.state = RecordState.RECORDING;
    }

    @Override
    public void reset() {
        this.state = RecordState.STOP;
    }

    @Override
    public boolean isPrepared() {
        return state == RecordState.RECORDING;
    }

    @Override
    public String getOutputPath() {
        // Joins the output path and music path with no separator. For example, "/sdcard/rec/" and
        // "song.mp4" give "/sdcard/rec/song.mp4". An unset part is rendered as "null".
        return this.pathPrefix + pathSuffix;
    }

    @Override
    public void onCoverClear() {
        // Clearing the cover reports the start of video merging; without a listener nothing
        // happens.
        if (listener != null) {
            listener.onStartMergeVideo();
        }
    }

    @Override
    public void onCoverPrepared(Bitmap bitmap) {
        // A prepared cover bitmap is reported as merge completion.
        if (listener != null) {
            listener.onMergeVideoCompleted(bitmap);
        }
    }

}
