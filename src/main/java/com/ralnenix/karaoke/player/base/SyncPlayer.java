/*
 * Runs an audio karaoke player, an optional video player and lyric loading so that they begin
 * playing together. start resets the audio and video flags, sets the status to preparing and
 * launches three stages: audio prepare, video prepare and lyric load. Each stage sets its flag
 * when it finishes, or when it is skipped, and then calls checkPrepared. Once all three flags are
 * true and an observer is set, checkPrepared starts the players. Callbacks from the music player
 * are passed on to the inherited observer fields. Setters store their value in the base class and
 * also push it to the music player.
 */
package com.ralnenix.karaoke.player.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.Player2;
import com.ralnenix.karaoke.player.api.KaraokePlayer;
import com.ralnenix.karaoke.player.exoplayer2.impls.ExoKaraokePlayer;
import com.ralnenix.karaoke.player.impls.MediaPlayerImpl2;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.karaoke.lyric.LyricParser;
import com.ralnenix.libs.LyricModel;
import com.google.gson.Gson;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;

public class SyncPlayer extends DefaultKaraokePlayer {

    /**
     * The audio engine behind every delegating method; the constructor substitutes an
     * ExoKaraokePlayer when it is given null.
     */
    private KaraokePlayer musicPlayer;
    /**
     * Created on first use in prepareVideo and kept until release. While it is null, checkPrepared
     * takes the audio-only branch.
     */
    private Player2 videoPlayer;
    /**
     * Holds the current lyric subscription so the success callback can dispose it after the single
     * model arrives.
     */
    private io.reactivex.disposables.Disposable lrcDisposable;
    Context context;
    /**
     * Readiness flags for the three preparation stages; checkPrepared starts playback only when
     * all are true.
     */
    private boolean audioPrepared, videoPrepared, lrcPrepared;

    /**
     * The shared preferences store is opened before anything else because the lyric stages read
     * and write parsed lyrics through it.
     */
    public SyncPlayer(Context context, KaraokePlayer karaokePlayer) {
        SharedPrefsStore.getInstance().open(context);
        this.musicPlayer = karaokePlayer;
        this.context = context;
        if (karaokePlayer == null) {
            this.musicPlayer = new ExoKaraokePlayer(context);
        }
    }

    private void prepareLrc() {
        // With no lyric path, lyrics hidden or no lyric observer, the lyric stage counts as
        // prepared at once so it cannot hold back audio and video.
        if (!TextUtils.isEmpty(lrcPath) && isShowLrc && lrcObserver != null) {
            if (lrcObserver != null) {
                // Lyrics are loaded from the cache or parsed from file off the main thread
                lrcDisposable = Observable.create(new ObservableOnSubscribe<LyricModel>() {
                    @Override
                    public void subscribe(ObservableEmitter<LyricModel> e) {
                        LyricModel model;
                        // The cache is keyed by the lyric file path and holds the parsed
                        // LyricModel as JSON.
                        String modelJson = SharedPrefsStore.getInstance()
                                .getString2(lrcPath, "");
                        // An empty value means nothing usable is cached. A parse that returned
                        // null stores an empty string, so that path is parsed again on the next
                        // run.
                        if (TextUtils.isEmpty(modelJson)) {
                            if (!new File(lrcPath)
                                    .exists()) {
                                KaraokeLog.log("prepareLrc: file.exists()" + lrcPath);
                                // Completing without emitting runs the onComplete action, which
                                // marks the lyric stage as skipped, so a missing file does not
                                // block playback.
                                if (e != null && !e.isDisposed()) {
                                    e.onComplete();
                                }
                                return;
                            } else {
                                model = LyricParser.parse(lrcPath);
                                SharedPrefsStore.getInstance()
                                        .setString(lrcPath, model == null ? "" : new Gson().toJson(model));
                            }
                        } else {
                            model = new Gson().fromJson(modelJson, LyricModel.class);
                        }
                        if (e != null && !e.isDisposed()) {
                            if (model != null) {
                                e.onNext(model);
                            } else {
                                // A null model also completes the stream, which skips the lyric
                                // stage instead of leaving it pending.
                                e.onComplete();
                            }
                        }
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<LyricModel>() {
                    @Override
                    public void accept(LyricModel lyricModel) {
                        // Runs on the main thread, so the lyric view is initialised and added
                        // before the flag is set and the readiness check runs.
                        lrcObserver.initLrc(lyricModel);
                        lrcObserver.addLrcView();
                        lrcPrepared = true;
                        checkPrepared();
                        KaraokeLog.log("seekTo pos: lrcPrepared:");
                        // The source emits one model and never completes after it, so the
                        // subscription is ended here by hand.
                        if (!lrcDisposable.isDisposed()) {
                            lrcDisposable.dispose();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        KaraokeLog.log("prepareLrc: " + throwable);
                        // A load error counts as prepared, so playback still starts without
                        // lyrics.
                        onLrcSkipped();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        onLrcSkipped();
                    }
                });
            }
        } else {
            lrcPrepared = true;
            checkPrepared();
            KaraokeLog.log("seekTo pos: lrcPrepared:");
        }
    }

    /**
     * Marks the lyric stage done with no lyrics loaded; used by both the error path and the
     * empty-completion path.
     */
    private void onLrcSkipped() {
        lrcPrepared = true;
        checkPrepared();
        KaraokeLog.log("seekTo pos: lrcPrepared:");
    }

    private void prepareAudio() {
        // Only the reset event is forwarded to the outer karaokeStateObserver; state and pitch
        // changes use the adapter's empty bodies.
        musicPlayer.setKaraokeStateObserver(new KaraokeStateAdapter() {
            @Override
            public void onReset() {
                if (karaokeStateObserver != null) {
                    karaokeStateObserver.onReset();
                }
            }
        });
        musicPlayer.setPlayerStateObserver(new PlayerStateObserver() {
            @Override
            public void onSeekCompleted() {
                if (videoPlayer != null) {
                    videoPlayer.start();
                }
                setPlayStatus(PlayStatus.play);
            }

            @Override
            public boolean onPlayError(int errorCode, String diagnosErrorString) {
                setPlayStatus(PlayStatus.error);
                if (observer != null) {
                    return observer.onPlayError(errorCode, diagnosErrorString);
                }
                return true;
            }

            @Override
            public void onPrepareing() {

            }

            @Override
            public void onPrepared() {
                // Audio readiness depends only on this callback, which arrives after the
                // prepareAsync call at the end of prepareAudio.
                audioPrepared = true;
                checkPrepared();

                KaraokeLog.log("onPlayerStateChanged: 2--- resumePlay :");
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onStoped() {
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onPlayCompleted() {
                if (observer != null) {
                    observer.onPlayCompleted();
                }
                if (isShowLrc && lrcObserver != null) {
                    lrcObserver.removeLrcView();
                }
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }

            @Override
            public boolean onInfo(int what, int extra) {

                return false;
            }

            @Override
            public void onPlayPositionChanged(int position) {
                if (observer != null) {
                    observer.onPlayPositionChanged(position);
                }
            }

            @Override
            public void onPlayDurationChanged(int duration) {
                if (observer != null) {
                    observer.onPlayDurationChanged(duration);
                }
            }

            @Override
            public void onVideoSizeChange(int width, int height) {

            }
        });
        // Paths are passed on only when non-empty, so an earlier path on the music player is not
        // replaced with an empty one.
        if (!TextUtils.isEmpty(accompanyPath)) {
            musicPlayer.setAccompanyPath(accompanyPath);
        }
        if (!TextUtils.isEmpty(originPath)) {
            musicPlayer.setOriginPath(originPath);
        }

        // playMusicType selects the track: 0 gives accompaniment, 1 gives the original, and any
        // other value gives teaching mode.
        if (playMusicType == 0) {
            musicPlayer.setAccompany();
        } else if (playMusicType == 1) {
            musicPlayer.setOrigin();
        } else {
            musicPlayer.setTeaching();
        }
        // Volumes and pitch are applied before prepareAsync, so the prepared player already has
        // the current settings.
        musicPlayer.setTeachingVolume(teachingVolume);
        musicPlayer.setMusicVolume(musicVolume);
        musicPlayer.setMicVolume(micVolume);
        musicPlayer.setPitch(pitch);
        musicPlayer.prepareAsync();
    }

    /**
     * With no video path the video stage is marked ready at once, and videoPlayer keeps whatever
     * value it already had.
     */
    private void prepareVideo() {
        if (TextUtils.isEmpty(videoPath)) {
            videoPrepared = true;
            checkPrepared();
            KaraokeLog.log("seekTo pos: prepareVideo:");
        } else {
            // A missing file is reported as error 10002 with an empty message. The flag is set
            // without calling checkPrepared here, so the check runs when the audio or lyric stage
            // finishes later.
            if (!new File(videoPath).exists()) {
                if (observer != null) {
                    observer.onPlayError(10002, "");
                }
                videoPrepared = true;
                return;
            }
            // The instance is reused across start calls because stop only stops it; release is
            // what clears it.
            if (videoPlayer == null) {
                videoPlayer = new MediaPlayerImpl2(context);
            }
            videoPlayer.setPlayerStateObserver(new PlayerStateObserver() {
                @Override
                public void onSeekCompleted() {
                    // Reached after checkPrepared has seeked the video to the audio position, so
                    // both players are started together from the matching point.
                    if (musicPlayer != null)
                        musicPlayer.start();
                    if (videoPlayer != null) {
                        videoPlayer.start();
                    }

                    setPlayStatus(PlayStatus.play);
                }

                @Override
                public boolean onPlayError(int errorCode, String diagnosErrorString) {
                    // Video errors are forwarded but return false, and unlike audio errors they do
                    // not change the play status.
                    if (observer != null) {
                        observer.onPlayError(errorCode, diagnosErrorString);
                    }
                    return false;
                }

                @Override
                public void onPrepareing() {

                }

                @Override
                public void onPrepared() {
                    // Marks the video ready and re-checks, so whichever of audio, video or lyrics
                    // finishes last triggers the start.
                    videoPrepared = true;
                    checkPrepared();
                    KaraokeLog.log("seekTo pos: prepareVideo:");

                }

                @Override
                public void onPaused() {

                }

                @Override
                public void onStoped() {
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onPlayCompleted() {
                    if (observer != null) {
                        observer.onPlayCompleted();
                    }

                }

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }

                @Override
                public boolean onInfo(int what, int extra) {
                    // Any info event also counts as video readiness and re-runs the check; the
                    // isPlaying guard in checkPrepared stops a second start.
                    videoPrepared = true;
                    checkPrepared();
                    KaraokeLog.log("seekTo pos: onInfo:");
                    return false;
                }

                @Override
                public void onPlayPositionChanged(int position) {

                }

                @Override
                public void onPlayDurationChanged(int duration) {

                }

                @Override
                public void onVideoSizeChange(int width, int height) {

                }
            });
            // Only view creation and destruction are forwarded to viewChangeObserver; size changes
            // are dropped.
            videoPlayer.setPlayViewChangedObserver(new PlayViewObserver() {
                @Override
                public void onPlayViewCreated(View view) {
                    if (viewChangeObserver != null) {
                        viewChangeObserver.onPlayViewCreated(view);
                    }
                }

                @Override
                public void onPlayViewDestory(View view) {
                    if (viewChangeObserver != null) {
                        viewChangeObserver.onPlayViewDestory(view);
                    }
                }

                @Override
                public void onVideoSizeChanged(int videoWidth, int videoHeight) {

                }

            });
            // The data source must be set before prepareAsync; onPrepared or onInfo then reports
            // readiness.
            videoPlayer.setDataSource(videoPath);
            videoPlayer.prepareAsync();
        }

    }

    @Override
    public void start() {
        // startTime is used only to log how long preparation took in checkPrepared.
        startTime = System.currentTimeMillis();
        // lrcPrepared is not cleared here, only in stop. The lyric stage sets it again either at
        // once or when loading ends.
        videoPrepared = false;
        audioPrepared = false;
        setPlayStatus(PlayStatus.preparing);
        // Audio is prepared first so its callbacks are wired before video or a synchronous lyric
        // skip can call checkPrepared.
        prepareAudio();
        prepareVideo();
        prepareLrc();
    }

    long startTime = 0;

    // Starts playback once audio, video and lyrics are all prepared
    protected void checkPrepared() {
        // All three flags and a non-null observer are required; with no observer nothing starts
        // even when every stage is ready.
        if (audioPrepared && videoPrepared && lrcPrepared && observer != null) {

            KaraokeLog.log("onPlayerStateChanged: 2--- checkPrepared-----------1------------------------ :" + isPlaying());
            // Later readiness callbacks, such as repeated video onInfo events, return here once
            // playback is running.
            if (isPlaying())
                return;
            KaraokeLog.log("onPlayerStateChanged: 2--- checkPrepared------------2----------------------- :" + isPlaying());
            long pos = musicPlayer != null ? musicPlayer.getCurrentPosition() : 0;

            if (videoPlayer != null) {
                // At position zero both players start together. Otherwise the video seeks to the
                // audio position, for example seekTo(12000) when the music is at 12000 ms, and the
                // music starts at once. The video then starts from its onSeekCompleted callback.
                if (pos <= 0) {
                    if (musicPlayer != null)
                        musicPlayer.start();
                    if (videoPlayer != null) {
                        videoPlayer.start();
                    }
                } else {
                    if (videoPlayer != null) {
                        videoPlayer.seekTo((int) pos);
                    }
                    musicPlayer.start();
                }
            } else {
                if (musicPlayer != null)
                    musicPlayer.start();
            }
            KaraokeLog.log("onPlayerStateChanged: 2--- checkPrepared------------3----------------------- :" + isPlaying() + " time:" + (System.currentTimeMillis() - startTime));
            setPlayStatus(PlayStatus.play);
            observer.onStarted();
            // In chorus mode the music jumps to chorusStartTime only after playback has started
            // and the observer has been told.
            if (isChorus) {
                if (musicPlayer != null) {
                    musicPlayer.chorusSeek((int) chorusStartTime);
                }
            }
        }

    }

    @Override
    public int getCurrentPosition() {
        // The music player is the time reference for the whole player; the position is 0 when it
        // is absent.
        return musicPlayer == null ? 0 : musicPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return musicPlayer == null ? 0 : musicPlayer.getDuration();
    }

    @Override
    public void stop() {
        // Clearing all three flags means the next start must complete every stage again before
        // playback begins.
        audioPrepared = videoPrepared = lrcPrepared = false;
        if (musicPlayer != null) {
            // The music player is released but the video player is only stopped and kept for reuse
            // by prepareVideo until release.
            musicPlayer.stop();
            musicPlayer.release();
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
        }

        setPlayStatus(PlayStatus.stop);
    }

    @Override
    public void release() {
        // The video player is released and set to null, so the next prepareVideo builds a fresh
        // one.
        super.release();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    public void resumePlay() {
        if (musicPlayer != null) {
            // Both players are resumed and paused together so audio and video stay in step.
            musicPlayer.resumePlay();
        }
        if (videoPlayer != null) {
            videoPlayer.resumePlay();
        }
        setPlayStatus(PlayStatus.play);
    }

    @Override
    public void pause(boolean isAutoPaused) {
        if (musicPlayer != null) {
            musicPlayer.pause(isAutoPaused);
        }
        if (videoPlayer != null) {
            videoPlayer.pause(isAutoPaused);
        }
        setPlayStatus(PlayStatus.pause);
    }

    @Override
    public void seekTo(int pos) {
        // Each player reports seek completion separately. Audio completion restarts the video, and
        // video completion starts both players.
        if (musicPlayer != null) {
            musicPlayer.seekTo(pos);
        }
        if (videoPlayer != null) {
            videoPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean setOrigin() {
        // The track switch is applied to the music player first, and the base class then records
        // the mode and supplies the result.
        if (musicPlayer != null) {
            musicPlayer.setOrigin();
        }
        return super.setOrigin();
    }

    @Override
    public boolean setAccompany() {
        if (musicPlayer != null)
            musicPlayer.setAccompany();
        return super.setAccompany();
    }

    @Override
    public boolean setTeaching() {
        if (musicPlayer != null)
            musicPlayer.setTeaching();
        return super.setTeaching();
    }

    @Override
    public void setMusicVolume(int musicVolume) {
        // The field is set directly, without going through the base class, before the value is
        // pushed to the music player.
        this.musicVolume = musicVolume;
        if (musicPlayer != null) {
            musicPlayer.setMusicVolume(musicVolume);
        }

    }

    @Override
    public void setMicVolume(int micVolume) {
        super.setMicVolume(micVolume);
        if (musicPlayer != null) {
            musicPlayer.setMicVolume(micVolume);
        }
    }

    @Override
    public void setTeachingVolume(int teachingVolume) {
        super.setTeachingVolume(teachingVolume);
        if (musicPlayer != null) {
            musicPlayer.setTeachingVolume(teachingVolume);
        }
    }

    @Override
    public void setOriginVolume(int originVolume) {
        super.setOriginVolume(originVolume);
        if (musicPlayer != null) {
            musicPlayer.setOriginVolume(originVolume);
        }
    }

    @Override
    public boolean setPitch(int pitch) {
        // The pitch reaches the music player only when the base class accepts it. The result is
        // false when the base class rejects it or there is no music player.
        if (super.setPitch(pitch)) {
            if (musicPlayer != null) {
                musicPlayer.setPitch(pitch);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDragLyric(boolean isDrawLyric) {
        super.setDragLyric(isDrawLyric);
        if (musicPlayer != null) {
            musicPlayer.setDragLyric(isDrawLyric);
        }
    }

    @Override
    public void preLrc() {
        // Loads lyrics through the same cache-or-parse pipeline as prepareLrc and also marks the
        // lyric stage done.
        super.preLrc();
        // Unlike prepareLrc, this ignores isShowLrc.
        if (!TextUtils.isEmpty(lrcPath) && lrcObserver != null) {
            lrcDisposable = Observable.create(new ObservableOnSubscribe<LyricModel>() {
                @Override
                public void subscribe(ObservableEmitter<LyricModel> e) {
                    LyricModel model;
                    String modelJson = SharedPrefsStore.getInstance()
                            .getString2(lrcPath, "");
                    if (TextUtils.isEmpty(modelJson)) {
                        if (!new File(lrcPath)
                                .exists()) {
                            KaraokeLog.log("prepareLrc: file.exists()" + lrcPath);
                            e.onComplete();
                            return;
                        } else {
                            model = LyricParser.parse(lrcPath);
                            SharedPrefsStore.getInstance()
                                    .setString(lrcPath, model == null ? "" : new Gson().toJson(model));
                        }
                    } else {
                        model = new Gson().fromJson(modelJson, LyricModel.class);
                    }
                    // A disposed emitter or a null model takes the completion path, which marks
                    // the lyric stage as skipped.
                    if (e != null && !e.isDisposed() && model != null) {
                        e.onNext(model);
                    } else {
                        e.onComplete();
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<LyricModel>() {
                @Override
                public void accept(LyricModel lyricModel) {
                    lrcObserver.initLrc(lyricModel);
                    lrcObserver.addLrcView();
                    lrcPrepared = true;
                    checkPrepared();
                    KaraokeLog.log("seekTo pos: lrcPrepared:");
                    if (!lrcDisposable.isDisposed()) {
                        lrcDisposable.dispose();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    KaraokeLog.log("preLrc: " + throwable);
                    onLrcSkipped();
                }
            }, new Action() {
                @Override
                public void run() {
                    onLrcSkipped();
                }
            });
        }
    }

    @Override
    public void skipPrelude(int skipPrelude) {
        if (musicPlayer != null) {
            // Passed only to the music player; the video player is not moved.
            musicPlayer.skipPrelude(skipPrelude);
        }
    }

    @Override
    public void backTrick(int duration) {
        super.backTrick(duration);
        if (musicPlayer != null) {
            musicPlayer.backTrick(duration);
        }

    }

    @Override
    public long getMusicLoopBufferHandle() {
        // The loop buffer handles come from the music player when there is one; otherwise the base
        // class values are returned.
        return musicPlayer != null ? musicPlayer.getMusicLoopBufferHandle() : super.getMusicLoopBufferHandle();
    }

    @Override
    public long getAccompanyLoopBuffer() {
        return musicPlayer != null ? musicPlayer.getAccompanyLoopBuffer() : super.getAccompanyLoopBuffer();
    }

    @Override
    public int getMusicVolume() {
        return musicPlayer.getMusicVolume();
    }
}
