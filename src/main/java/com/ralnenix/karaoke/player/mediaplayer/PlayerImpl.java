/*
 * Wraps a lazily created MediaPlayerImpl2 and forwards its events to the inherited observer,
 * reporting readiness only once both the media and the lyrics are ready. Two flags gate this:
 * prepared is set by the inner player's onPrepared or onInfo, and lrcReady is set when lyrics
 * finish parsing or no lyric file exists. checkReadyToPlay then signals onPrepared, switches the
 * status to play and starts a 200 ms position timer. stop clears both flags, pause and stop
 * dispose the timer, and resumePlay restarts it.
 */
package com.ralnenix.karaoke.player.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Surface;

import com.ralnenix.karaoke.lyric.LyricParser;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.Player2;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.impls.BasePlayer;
import com.ralnenix.karaoke.player.impls.MediaPlayerImpl2;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.libs.LyricModel;
import com.brabevel.karaoke.log.impl.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class PlayerImpl extends BasePlayer {
    private Player2 innerPlayer;
    private Context context;
    private boolean prepared;
    private String dataSource;
    private boolean lrcReady;
    private Disposable progressDisposable;

    public PlayerImpl(Context context){
        this.context =context;
    }

    // Lyrics are parsed off the main thread; without a lyric file only the media has to be ready.
    private void prepareLrc(){
        KaraokeLog.log("prepareLrc------------:"+lrcPath);
        if(!TextUtils.isEmpty(lrcPath)&&new File(lrcPath).exists()){
            // Parsing starts only when a lyric observer is set, since the parsed model is handed
            // to it.
            if(lrcObserver!=null){
                KaraokeLog.log("prepareLrc------------:lrcObserver"+lrcPath);

                new AsyncTask<String ,Void, LyricModel>(){
                    @Override
                    protected LyricModel doInBackground(String... path) {


                        return LyricParser.parse(path[0]);

                    }

                    @Override
                    protected void onPostExecute(LyricModel lyricModel) {
                        super.onPostExecute(lyricModel);

                        // The observer is checked again because it may have been cleared while
                        // parsing ran in the background; lrcReady is set only if it is still
                        // present.
                        if(lrcObserver!=null){
                            lrcObserver.initLrc(lyricModel);
                            lrcObserver.addLrcView();
                            lrcReady =true;
                            checkReadyToPlay();
                        }
                    }
                }.execute(lrcPath);
            }
        }else{
            lrcReady =true;
            checkReadyToPlay();
        }
    }

    @Override
    public boolean isPlaying(){
        return super.isPlaying();
    }

    private void startPositionTimer(){
        Logger.verbose("UgcPlayer", "startPlayThread playPositionClock");
        // Any previous timer is disposed first, so a restart here never leaves two timers posting
        // positions.
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }

        // Ticks every 200 ms on a computation thread and delivers on the main thread, where a
        // position is reported only while playing and an inner player exists.
        progressDisposable = Observable.interval(200, TimeUnit.MILLISECONDS,io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>(){

                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (observer != null && isPlaying()) {
                            if(innerPlayer!=null){
                                observer.onPlayPositionChanged(innerPlayer.getCurrentPosition());
                            }
                        }
                    }
                });
    }

    // Reports readiness and starts position updates once both media and lyrics are ready.
    protected void checkReadyToPlay(){
        if(prepared&&lrcReady){
            if(observer!=null){
                // The status check keeps repeated onInfo calls, each of which sets prepared, from
                // firing onPrepared and restarting the timer while already playing; nothing
                // happens without an observer.
                if(getPlayStatus() != PlayStatus.play){
                    observer.onPrepared();
                    setPlayStatus(PlayStatus.play);
                    startPositionTimer();
                }
            }
        }
    }

    /**
     * Both this getter and getDuration report 0 before setDataSource or after release.
     */
    @Override
    public int getCurrentPosition() {
        return innerPlayer==null?0:innerPlayer.getCurrentPosition();
    }


    @Override
    public int getDuration() {
        return innerPlayer==null?0:innerPlayer.getDuration();
    }



    @Override
    public void pause(boolean isPlaying) {
        if(innerPlayer!=null) {
            innerPlayer.pause(isPlaying);
        }
        // The status changes to pause even when no inner player exists.
        setPlayStatus(PlayStatus.pause);
        if(progressDisposable!=null&&!progressDisposable.isDisposed()){
            progressDisposable.dispose();
        }
    }

    @Override
    public void prepareAsync() {
        // Lyric preparation starts alongside the media, so the two flags can complete in either
        // order.
        super.prepareAsync();
        prepareLrc();
        if(innerPlayer!=null) {
            innerPlayer.prepareAsync();
        }
    }

    @Override
    public void release() {
        super.release();
        if(innerPlayer!=null) {
            // Observers are cleared before release; nulling the field makes the other methods skip
            // the inner player and lets a later setDataSource build a fresh one.
            innerPlayer.setPlayViewChangedObserver(null);
            innerPlayer.setLrcObserver(null);
            innerPlayer.setPlayerStateObserver(null);
            innerPlayer.release();
            innerPlayer =null;
        }
    }

    @Override
    public void resumePlay() {
        if(innerPlayer!=null) {
            innerPlayer.resumePlay();
        }
        setPlayStatus(PlayStatus.play);
        // Restarts the position timer that pause disposed.
        startPositionTimer();
    }

    @Override
    public void seekTo(int msec) {
        if(innerPlayer!=null) {
            innerPlayer.seekTo(msec);
        }
    }


    @Override
    public void setDataSource(String... url) {
        // The inner player and its observer are built once; a surface set earlier is applied right
        // away.
        if(innerPlayer ==null){
            innerPlayer =new MediaPlayerImpl2(context);

            if(surface!=null){
                innerPlayer.setSurface(surface);
            }
            innerPlayer.setPlayerStateObserver(new PlayerStateObserver() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if(observer!=null){
                        observer.onBufferingUpdate(mp,percent);
                    }
                }

                @Override
                public boolean onInfo(int what, int extra) {
                    // Any info event counts as prepared, so readiness can be reached without
                    // onPrepared.
                    prepared =true;
                    checkReadyToPlay();
                    if(observer!=null){
                        observer.onInfo(what, extra);
                    }

                    return false;
                }

                @Override
                public void onPaused() {
                    if(observer!=null){
                        observer.onPaused();
                    }
                }

                @Override
                public void onPlayCompleted() {
                    // stop runs first, so the status is stop and the timer is gone before the
                    // observer hears of completion.
                    stop();
                    if(observer!=null){
                        observer.onPlayCompleted();
                    }
                }

                @Override
                public void onPlayDurationChanged(int msec) {
                    if(observer!=null){
                        observer.onPlayDurationChanged(msec);
                    }
                }

                @Override
                public boolean onPlayError(int what, String errorMsg) {
                    // The status is set to error before the observer is told.
                    setPlayStatus(PlayStatus.error);
                    if(observer!=null){
                        observer.onPlayError(what,errorMsg);
                    }
                    return false;
                }

                @Override
                public void onPlayPositionChanged(int msec) {

                    if(observer!=null){
                        observer.onPlayPositionChanged(msec);
                    }
                }

                @Override
                public void onPrepared() {
                    prepared =true;
                    checkReadyToPlay();
                }

                @Override
                public void onPrepareing() {
                    if(observer!=null){
                        observer.onPrepareing();
                    }
                }

                @Override
                public void onSeekCompleted() {
                    if(observer!=null){
                        observer.onSeekCompleted();
                    }
                    // The inner player is started after each completed seek, so seeking while
                    // paused resumes playback and the status returns to play.
                    if(innerPlayer!=null) {
                        innerPlayer.start();
                    }
                    setPlayStatus(PlayStatus.play);
                }

                @Override
                public void onStarted() {
                    if(observer!=null){
                        observer.onStarted();
                    }
                }

                @Override
                public void onStoped() {
                    if(observer!=null){
                        observer.onStoped();
                    }
                }

                @Override
                public void onVideoSizeChange(int videoWidth, int videoHeight) {
                    if(observer!=null){
                        observer.onVideoSizeChange(videoWidth,videoHeight);
                    }
                }
            });

        }
        if(url!=null&&url.length>0){
            // Only the first URL is stored, while the whole array goes to the inner player;
            // prepared is cleared so the new source must report readiness again.
            dataSource = url[0];
        }
        innerPlayer.setDataSource(url);
        prepared =false;

    }

    @Override
    public void setLrcPath(String lrcPath) {
        super.setLrcPath(lrcPath);
        // Setting a lyric path starts parsing at once, without waiting for prepareAsync.
        prepareLrc();
    }

    @Override
    public void setPlayViewChangedObserver(PlayViewObserver playViewChangedObserver) {
        super.setPlayViewChangedObserver(playViewChangedObserver);
        if(innerPlayer!=null) {
            // The inner player receives the base class's viewChangeObserver rather than the
            // argument, or null when the argument is null.
            innerPlayer.setPlayViewChangedObserver(playViewChangedObserver==null?null:viewChangeObserver);

        }
    }

    @Override
    public void setSurface(Surface value) {
        super.setSurface(value);
        if(innerPlayer!=null) {
            innerPlayer.setSurface(value);
        }
    }

    @Override
    public void start() {
        // Clearing prepared means the inner player must report readiness again before
        // checkReadyToPlay can pass.
        prepared =false;
        setPlayStatus(PlayStatus.play);
        if(innerPlayer!=null) {
            innerPlayer.start();
        }
    }

    @Override
    public void stop() {
        // Only the preparing and play states stop the inner player; other states just record the
        // stop.
        switch (getPlayStatus()){
            case preparing:
            case play:
                if(innerPlayer!=null) {
                    innerPlayer.stop();
                }
                break;
            default:

        }
        setPlayStatus(PlayStatus.stop);
        // Both flags are reset, so the next prepare cycle must complete both media and lyrics
        // again.
        prepared =false;
        lrcReady =false;
        if(progressDisposable!=null&&!progressDisposable.isDisposed()){
            progressDisposable.dispose();
        }
    }

}
