/*
 * Interface for controlling a recording session. It covers output size, frame rate, speed and
 * bitrate; file paths for output, cover, audio and music; the start, pause, resume and stop
 * lifecycle; camera switching and flash; and overlays drawn onto the recording. Callbacks go to
 * the RecordListener passed to setListener.
 */
package com.ralnenix.karaoke.core;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 控制录制
 */

public interface RecordController {

    void setPreviewSize(int width, int height);

    void setSize(int width, int height);

    void setOffset(int x, int y);

    void setFrameRate(int fps);

    void setSpeed(float speed);

    void setBitrate(int bitrate);

    void setOutputPath(String path);

    void setCoverPath(String path);

    void setAudioPath(String path);

    void setMusicPath(String yuanchangPath);

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    int getDuration();

    void reset();

    void setMode(int mode);

    int getPosition();

    void setMixParams(float backgroundParam, float outParam, float mixParam);

    void seekTo(int value);

    String getOutputPath();

    void flashOn();

    void prepare();

    /** Opens the recorder so recording can start. */
    void open();

    void switchCamera();

    void finish();

    void setListener(RecordListener newListener);

    /**
     * Places a bitmap at x and y with the given width; no height is passed.
     */
    void drawOverlay(Bitmap bitmap, int x, int y, int width);

    boolean isPrepared();

    boolean isPaused();

    boolean isRecording();

    int getState();

    void cancel();

    List<String> getFilePaths();
}
