/*
 * Extends BasePlayLogic with what a recording screen needs: score and record listeners, starting
 * and finishing a recording with its path, start time and duration, and loop and time-range
 * settings. It also covers switching between accompaniment, original and teaching modes, and
 * camera preview, capture and effects. seekTo and stop are redeclared from the base with
 * @Override.
 */
package com.ralnenix.karaoke.playlogic;

import com.ralnenix.karaoke.camera.impl.CameraRecorder;
import com.ralnenix.karaoke.camera.CameraEffect;
import android.content.Context;
import android.graphics.Bitmap;

import com.ralnenix.karaoke.core.RecordController;
import com.ralnenix.karaoke.core.RecordListener;
import com.ralnenix.karaoke.player.api.LoopStartListener;
import com.ralnenix.karaoke.score.ScoreListener;

/**
 * 录制播放控制接口
 */
public interface PlayLogicControl extends BasePlayLogic {


    /**
     * 设置评分监听
     * @param scoreListener
     */
    void setScoreListener(ScoreListener scoreListener);

    /**
     * Takes the RecordListener from the recorder package, as setRecordObserver does, while
     * setCameraListener takes the one from the core package imported above.
     */
    void setRecordListener(com.ralnenix.karaoke.recorder.RecordListener recordListener);

    void release();

    /**
     *  设置音轨
     * @param pitch
     */
    void setPitch(int pitch);

    void stopPlay();

    void setMicVolume(int volume);

    @Override
    void seekTo(int seekto);

    /**
     * 获取歌词地址
     * @return
     */
    String getLyricPath();

    String getAccompanyPath();

    @Override
    void stop();

    void setOrigin();

    void startRecord();

    void finishRecording();

    long getStartRecordPosition();

    /**
     * Returns an int, while getStartRecordPosition and getPlayPosition return long.
     */
    int getLoopStart();

    long getPlayPosition();

    int getPlayerType();

    String getRecordPath();

    void initPlayer(Context context, int kType);

    boolean isRecording();

    void setAccompany();

    void pausePlayback();

    void openCamera();

    void setAutoPlay(boolean autoPlay);

    /**
     * Passes a bitmap with an angle, an x and y position and a fifth int whose meaning is left to
     * the implementation.
     */
    void setBitmapOverlay(Bitmap data, int angle, int posX, int posY, int p5);

    void setViewPort(int width, int height);

    void setLoopObserver(LoopStartListener listener);

    void setShowLrc(boolean showLrc);

    void setLastLrcIndex(int lastLrcIndex);

    void setOriginVolume(int pos);

    void setScorePath(String scorePath);

    void setSingTrack(int singTrack);

    void setRecordObserver(com.ralnenix.karaoke.recorder.RecordListener listener);

    void setPauseOnSeek(boolean pauseOnSeek);

    void setLoopEnd(int endTime);

    void setTempo(int volume);

    void setDenoiseEnabled(boolean enabled);

    void setTeaching();

    void seekToLyricStart();

    void synchronize(int position);

    void setMusicVolume(int num);

    // Members the recording screens call (Ready, AddVideo, ReadySing, ReadyVolume, ReadyEffect, CameraBusinessSuper).

    CameraRecorder getCameraRecorder();

    CameraEffect getCameraEffect();

    /**
     * Uses the core package's RecordListener, not the recorder package's one taken by
     * setRecordListener.
     */
    void setCameraListener(RecordListener listener);

    void setRecordVideo(boolean recordVideo);

    void setPreviewSize(int width, int height);

    int getVideoWidth();

    int getVideoHeight();

    void switchCamera();

    void closeCamera();

    void startPreview();

    void resumePreview();

    String getCameraPath();

    String getTrickFilePath();

    void setEffect(int preId, int[] keys, int[] values);

    /**
     * The start time is a long here, while setPlayStartTime, setSingStartTime and setPlayEndTime
     * take int.
     */
    void setChorus(boolean chorusFlag, boolean chorusMp3Flag, String chorusMusicPath, long accompanyStartTime);

    boolean hasEarphone();

    void setHardwareEffectLevel(int level);

    void setAccompanyMode();

    void setOriginalMode();

    void setTeachingMode();

    void setTeachingVolume(int volume);

    void setTrackIndex(int index);

    void setPlayStartTime(int time);

    void setSingStartTime(int time);

    void setPlayEndTime(int time);

    void skipPrelude();

    void setScoreEnabled(boolean enabled);

    void setUserPaused(boolean paused);

    void notifyCountdownFinished();

    boolean isStarted();

    long getRecordStartTime();

    long getRecordDuration();

    /**
     * Takes one int index, as setLastLrcIndex does.
     */
    void setLastLyricIndex(int index);
}
