/*
 * Provides a Player2 base that keeps the player's settings in protected fields and tracks a
 * PlayStatus without doing any playback itself. start, pause, stop and prepareAsync only move
 * playStatus, and pause and stop also notify the state observer when one is set. Subclasses such
 * as MediaPlayerImpl override the playback methods and read the stored fields. The queries here
 * return fixed zeros or the stored duration.
 */
package com.ralnenix.karaoke.player.impls;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralnenix.karaoke.player.DataTransferListener;
import com.ralnenix.karaoke.player.PlayBufferingObserver;
import com.ralnenix.karaoke.player.PlayMode;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.Player2;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.api.LyricView;

public class BasePlayer implements Player2 {
    protected PlayerStateObserver observer;
    protected PlayViewObserver viewChangeObserver;
    /**
     * Last position passed to seekTo; it is kept even though nothing here acts on it.
     */
    protected int seekTo;
    protected SurfaceHolder holder;
    protected String lrcPath;
    protected LyricView lrcObserver;
    protected PlayBufferingObserver bufferingObserver;
    protected DataTransferListener listener;
    protected String playUrl;
    protected boolean isAudio;
    protected int duration;
    protected Surface surface;
    /**
     * Volatile so that a status written on one thread is visible to getPlayStatus on another.
     */
    volatile PlayStatus playStatus = PlayStatus.none;
    Handler handler=new Handler(Looper.getMainLooper());

    public void backTrick(int backTrack) {

    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public TrackInfo[] getTrackInfo(TrackType audioTrack) {
        return new TrackInfo[0];
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    /**
     * This depends on the declaration order of PlayStatus: it is true only for statuses declared
     * strictly after prepared and strictly before stop.
     */
    public boolean isLooping() {
        return playStatus.ordinal() > PlayStatus.prepared.ordinal() &&
                playStatus.ordinal() < PlayStatus.stop.ordinal();
    }

    /**
     * Uses the same ordinal test with pause as the upper bound, so pause itself and any status
     * declared after it read as not playing.
     */
    public boolean isPlaying() {
        return playStatus.ordinal() > PlayStatus.prepared.ordinal() &&
                playStatus.ordinal() < PlayStatus.pause.ordinal();
    }

    public void pause(boolean fromUser) {
        this.playStatus = PlayStatus.pause;
        if (observer != null) {
            observer.onPaused();
        }
    }

    public void prepareAsync() {
        this.playStatus = PlayStatus.preparing;
    }

    public void release() {
        playStatus = PlayStatus.none;
    }

    /**
     * The status is set first, then start is called, so a subclass's start runs too;
     * MediaPlayerImpl's start restarts its MediaPlayer this way.
     */
    public void resumePlay() {
        playStatus=PlayStatus.play;
        start();
    }

    public void seekTo(int position) {
        this.seekTo = position;
    }

    public void setAudioStreamType(int streamType) {

    }

    public void setBackground(boolean background) {

    }

    /**
     * A null or empty argument leaves the previous playUrl in place, and any path after the first
     * is ignored.
     */
    public void setDataSource(String... paths) {
        if (paths!=null&&paths.length>0){
            playUrl=paths[0];
        }
    }

    public void setDatatranferListener(DataTransferListener transferListener) {
        listener=transferListener;
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        this.holder = surfaceHolder;
    }

    public void setLrcObserver(LyricView lyricObserver) {
        this.lrcObserver = lyricObserver;
    }

    public void setLrcPath(String path) {
        this.lrcPath = path;
    }

    public void setPlayBufferingObserver(PlayBufferingObserver playBufferingObserver) {
        bufferingObserver=playBufferingObserver;
    }

    public void setPlayStatus(PlayStatus status) {
        // Only stores the status; unlike pause and stop, it sends no observer notification.
        this.playStatus=status;
        if (observer==null)
            return;

    }

    public void setPlayType(boolean audio) {
        isAudio=audio;
    }

    public void setPlayViewChangedObserver(PlayViewObserver playViewObserver) {
        this.viewChangeObserver = playViewObserver;
    }

    public void setPlaybackMode(PlayMode mode) {

    }

    public void setPlayerStateObserver(PlayerStateObserver stateObserver) {
        this.observer = stateObserver;
    }

    public void setSaveMusicLoopBuffer(int buffer) {

    }

    public void setSurface(Surface surface) {
        this.surface=surface;
    }

    public void setVolume(int volume) {

    }

    public void start() {
        playStatus=PlayStatus.play;
    }

    public void stop() {
        playStatus=PlayStatus.stop;
        if (observer!=null)
            observer.onStoped();
    }

    public void switchTrack(TrackInfo track) {

    }



}
