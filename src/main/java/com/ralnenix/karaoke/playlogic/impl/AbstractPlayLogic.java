/*
 * A base for PlayLogicControl on top of PlayLogicImpl, where most control methods are empty or
 * return 0, false or null, so subclasses override only what they support. Every camera method goes
 * through getCameraRecorder, which returns null here, so those calls do nothing until a subclass
 * supplies a recorder. The vocal-mode setters share the fixedOriginVolume flag with
 * setTeachingVolume, which decides whether a new teaching volume reaches the original track at
 * once. Recorded-part timing comes from singStartTime and playEndTime, which callers set before
 * reading getRecordDuration.
 */
package com.ralnenix.karaoke.playlogic.impl;

import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.libs.LyricModel;
import com.ralnenix.karaoke.lyric.LyricParser;
import com.ralnenix.karaoke.playlogic.storage.PlayerFilePaths;
import com.ralnenix.karaoke.camera.impl.CameraRecorder;
import com.ralnenix.karaoke.camera.CameraEffect;
import android.content.Context;
import android.graphics.Bitmap;

import com.ralnenix.karaoke.player.api.KaraokePlayer;
import com.ralnenix.karaoke.player.api.LoopStartListener;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.ralnenix.karaoke.recorder.RecordListener;
import com.ralnenix.karaoke.score.ScoreListener;

public abstract class AbstractPlayLogic extends PlayLogicImpl implements PlayLogicControl {

    @Override
    public void startRecord() {
    }

    @Override
    public void setViewPort(int width, int height) {

    }

    @Override
    public void seekToLyricStart() {
    }

    @Override
    public void setSingTrack(int singTrack) {
        // Stored in playMode2. This is a separate field from trackIndex, which setTrackIndex
        // writes.
        this.playMode2 = singTrack;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    /**
     * Sing track last given to setSingTrack; 0 until then.
     */
    protected int playMode2 = 0;

    @Override
    public void setRecordObserver(RecordListener listener) {

    }

    @Override
    public void setLoopObserver(LoopStartListener listener) {

    }

    @Override
    public void setOrigin() {

    }

    @Override
    public int getLoopStart() {
        return 0;
    }

    @Override
    public void pausePlayback() {

    }

    @Override
    public boolean isEffectEnabled() {
        return false;
    }

    public void stopRecord() {

    }

    @Override
    public void setScoreListener(ScoreListener Listener) {

    }

    @Override
    public void setBitmapOverlay(Bitmap data, int angle, int posX, int posY, int p5) {

    }

    @Override
    public void initPlayer(Context context, int kType) {

    }

    @Override
    public void setTeaching() {
    }

    @Override
    public void setScorePath(String scorePath) {

    }

    @Override
    public void setPauseOnSeek(boolean pauseOnSeek) {

    }

    @Override
    public void setLoopEnd(int endTime) {

    }

    @Override
    public void setTempo(int volume) {

    }

    @Override
    public void setDenoiseEnabled(boolean enabled) {

    }

    public void setLoopRange(boolean enabled, int start, int end) {

    }

    @Override
    public void setShowLrc(boolean showLrc) {
    }

    @Override
    public void openCamera() {

    }

    @Override
    public void setVoiceEffect(final int type) {

    }

    @Override
    public void setAccompany() {
    }

    @Override
    public long getStartRecordPosition() {
        return 0;
    }

    @Override
    public void finishRecording() {

    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void setEffectEnabled(boolean enabled) {

    }

    @Override
    public void setLastLrcIndex(int lastLrcIndex) {

    }

    @Override
    public long getPlayPosition() {
        return 0L;
    }

    @Override
    public String getLyricPath() {
        return null;
    }

    @Override
    public void synchronize(final int position) {

    }

    @Override
    public void setMicVolume(int volume) {

    }

    @Override
    public String getAccompanyPath() {
        return null;
    }

    @Override
    public String getRecordPath() {
        return null;
    }

    @Override
    public int getPlayerType() {
        return 0;
    }

    @Override
    public void setMusicVolume(int volume) {
        // The music volume only reaches a KaraokePlayer. Any other player type, or a null player,
        // silently drops the call.
        if (player instanceof KaraokePlayer) {
            ((KaraokePlayer) player).setMusicVolume(volume);
        }
    }

    @Override
    public void setRecordListener(RecordListener recordListener) {
        // Delegates to setRecordObserver, which is empty here. A subclass must override
        // setRecordObserver for either setter to have an effect.
        setRecordObserver(recordListener);
    }

    protected int videoWidth;
    protected int videoHeight;
    /**
     * Original-vocal volume for teaching mode. It is 0 until setTeachingVolume is called, so
     * calling setTeachingMode before then mutes the original.
     */
    protected int teachingVolume;
    /**
     * True only in accompany mode. While it is set, setTeachingVolume stores the new volume but
     * leaves the original track silent.
     */
    private boolean fixedOriginVolume;
    protected int trackIndex;
    protected int playStartTime;
    protected int singStartTime;
    /**
     * End of the recorded part. A value of 0 or less means no end, and getRecordDuration then runs
     * to the current position.
     */
    protected int playEndTime;
    protected int lastLyricIndex;
    protected boolean scoreEnabled;
    protected boolean userPaused;
    protected boolean countdownFinished;

    /** The camera of a video take; null while only audio is recorded. */
    @Override
    public CameraRecorder getCameraRecorder() {
        return null;
    }

    @Override
    public CameraEffect getCameraEffect() {
        CameraRecorder camera = getCameraRecorder();
        // Each call wraps the recorder in a new CameraEffect, so no effect object is kept between
        // calls.
        return camera == null ? null : new CameraEffect(camera);
    }

    @Override
    public void setCameraListener(com.ralnenix.karaoke.core.RecordListener listener) {
        CameraRecorder camera = getCameraRecorder();
        if (camera != null) {
            camera.setListener(listener);
        }
    }

    @Override
    public void setRecordVideo(boolean recordVideo) {
    }

    @Override
    public void setPreviewSize(int width, int height) {
        // The size is stored even when there is no camera, so getVideoWidth and getVideoHeight
        // still report it.
        videoWidth = width;
        videoHeight = height;
        CameraRecorder camera = getCameraRecorder();
        if (camera != null) {
            camera.setPreviewSize(width, height);
        }
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void switchCamera() {
        CameraRecorder camera = getCameraRecorder();
        if (camera != null) {
            camera.switchCamera();
        }
    }

    @Override
    public void closeCamera() {
        CameraRecorder camera = getCameraRecorder();
        if (camera != null) {
            camera.release();
        }
    }

    @Override
    public void startPreview() {
        CameraRecorder camera = getCameraRecorder();
        if (camera != null) {
            // Starting the preview maps to the recorder's prepare step.
            camera.prepare();
        }
    }

    @Override
    public void resumePreview() {
        CameraRecorder camera = getCameraRecorder();
        if (camera != null) {
            camera.resume();
        }
    }

    @Override
    public String getCameraPath() {
        // Both paths are fixed file names under the current PlayerFilePaths root, so every call
        // returns the same name until the root changes.
        return PlayerFilePaths.getCameraPath();
    }

    @Override
    public String getTrickFilePath() {
        return PlayerFilePaths.getTrickPath();
    }

    @Override
    public void setEffect(int preId, int[] keys, int[] values) {
    }

    @Override
    public void setChorus(boolean chorusFlag, boolean chorusMp3Flag, String chorusMusicPath, long accompanyStartTime) {
    }

    /** Accompaniment only: the original vocal is silent. */
    @Override
    public void setAccompanyMode() {
        fixedOriginVolume = true;
        // Example: after setAccompanyMode, setTeachingVolume(40) stores 40, but the original stays
        // at 0 until setTeachingMode applies the stored value.
        setOriginVolume(0);
    }

    @Override
    public void setOriginalMode() {
        fixedOriginVolume = false;
        // Clearing the flag means a later setTeachingVolume call lowers the original from 100 to
        // the new teaching volume, even while this mode is on.
        setOriginVolume(100);
    }

    /** The original vocal plays under the singer at the teaching volume. */
    @Override
    public void setTeachingMode() {
        fixedOriginVolume = false;
        setOriginVolume(teachingVolume);
    }

    @Override
    public void setTeachingVolume(int volume) {
        teachingVolume = volume;
        if (!fixedOriginVolume) {
            setOriginVolume(volume);
        }
    }

    @Override
    public void setTrackIndex(int index) {
        trackIndex = index;
    }

    @Override
    public void setPlayStartTime(int time) {
        playStartTime = time;
    }

    /** Where the recorded part begins; the take's start time and duration count from it. */
    @Override
    public void setSingStartTime(int time) {
        singStartTime = time;
    }

    @Override
    public void setPlayEndTime(int time) {
        playEndTime = time;
    }

    /** Jumps to 3 s before the first lyric line. */
    @Override
    public void skipPrelude() {
        // getLyricPath returns null in this class, so nothing happens unless a subclass supplies a
        // path that LyricParser can parse.
        LyricModel lyric = getLyricPath() == null ? null : LyricParser.parse(getLyricPath());
        if (lyric != null && !lyric.getLyricData().getLyricList().isEmpty()) {
            // Example: a first line at 12 000 ms seeks to 9 000 ms, while a first line at 2 000 ms
            // is clamped to 0 rather than going negative.
            seekTo(Math.max(0, lyric.getLyricData().getLyricList().get(0).getStartTime() - 3000));
        }
    }

    @Override
    public void setScoreEnabled(boolean enabled) {
        scoreEnabled = enabled;
    }

    @Override
    public void setUserPaused(boolean paused) {
        userPaused = paused;
    }

    @Override
    public void notifyCountdownFinished() {
        // The flag is set before startRecord is called, and nothing in this class resets it to
        // false.
        countdownFinished = true;
        // the lead-in of a part (re-take, practice) is over: the singer's recording starts here
        startRecord();
    }

    @Override
    public boolean isStarted() {
        PlayStatus status = getPlayStatus();
        // A paused or seeking player also counts as started. Any other status gives false.
        return status == PlayStatus.play || status == PlayStatus.pause || status == PlayStatus.seeking;
    }

    @Override
    public long getRecordStartTime() {
        // Returns what setSingStartTime last stored, widened to long; 0 if it was never set.
        return singStartTime;
    }

    /** From the start of the recorded part to the current position, or to the part's end if one is set. */
    @Override
    public long getRecordDuration() {
        // Example: with singStartTime 30 000 and playEndTime 90 000, position 95 000 gives 60 000.
        // Position 20 000 gives 0 through the max rather than a negative duration.
        long end = getCurrentPosition();
        if (playEndTime > 0 && end > playEndTime) {
            end = playEndTime;
        }
        return Math.max(0, end - singStartTime);
    }

    @Override
    public void setLastLyricIndex(int index) {
        lastLyricIndex = index;
    }
}
