/*
 * Combines an accompaniment player passed in by the caller with an optional video player and an
 * optional chorus player, and presents them as one karaoke player. prepareAsync prepares video,
 * then chorus, then accompaniment; each part sets its own prepared flag, and notifyPreparedIfReady
 * reports prepared to the observer once all three flags are set, with an absent part counting as
 * prepared. start, pause, resumePlay and stop forward to every non-null player, and release frees
 * the video and chorus players. When a video exists it leads seeking: audio is paused, the video
 * seeks, and the audio is then resynced to the video's position. While a seek is in progress, the
 * seeking flag suppresses position reports and further seeks.
 */
package com.ralnenix.karaoke.player.playback;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Surface;
import android.view.View;

import com.ralnenix.karaoke.audioeffect.AudioEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.Player2;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.base.DefaultKaraokePlayer;
import com.ralnenix.karaoke.player.impls.EmptyPlayerObserver;
import com.ralnenix.karaoke.player.impls.MediaPlayerImpl;
import com.ralnenix.karaoke.player.impls.MediaPlayerImpl2;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.brabevel.karaoke.log.impl.Logger;

import java.io.File;

public class KaraokePlayer extends DefaultKaraokePlayer {
    private Context context;
    private com.ralnenix.karaoke.player.api.KaraokePlayer accompanimentPlayer;
    private Player2 videoPlayer;
    private Player2 chorusPlayer;
    /**
     * Set true by each part's prepare path or callbacks; stop clears the video and accompaniment
     * flags, so those must be set again before prepared is reported again.
     */
    private boolean videoPrepared;
    private boolean accompanimentPrepared;
    private boolean chorusPrepared;

    /**
     * Installs an observer on the accompaniment that forwards its events to this player's
     * observer, then starts preparing it. Paused, started and stopped events are forwarded from
     * here only when there is no video player.
     */
    private void prepareAccompaniment() {
        if (accompanimentPlayer != null) {
            accompanimentPlayer.setPlayerStateObserver(new EmptyPlayerObserver() {
                @Override
                public void onPaused() {
                    super.onPaused();
                    setPlayStatus(PlayStatus.pause);
                    if (videoPlayer == null && observer != null) {
                        observer.onPaused();
                    }
                }

                @Override
                public void onPlayCompleted() {
                    if (observer != null) {
                        observer.onPlayCompleted();
                    }
                }

                @Override
                public void onPlayDurationChanged(int totalSeconds) {
                    if (observer != null) {
                        observer.onPlayDurationChanged(totalSeconds);
                    }

                }

                @Override
                public boolean onPlayError(int errorCode, String msg) {
                    setPlayStatus(PlayStatus.error);
                    if (accompanimentPlayer != null) {
                        accompanimentPlayer.setPlayStatus(PlayStatus.error);
                    }
                    if (observer != null) {
                        observer.onPlayError(errorCode, msg);
                    }
                    return super.onPlayError(errorCode, msg);
                }

                @Override
                public void onPlayPositionChanged(int albumPlayPositionSeconds) {
                    // Position reports are dropped while a seek is in flight, so the UI does not
                    // show the stale pre-seek position.
                    if (observer != null && !seeking) {
                        observer.onPlayPositionChanged(albumPlayPositionSeconds);
                    }
                    // Single-effect loop: once playback passes singleEnd, it jumps back to the
                    // section start, given relative to startPlayTime. For example, singleStart
                    // 30000 with startPlayTime 10000 calls seekTo(20000).
                    if (isset && albumPlayPositionSeconds > singleEnd && !seeking) {
                        seekTo(singleStart - startPlayTime);
                    }
                }

                @Override
                public void onPrepared() {
                    accompanimentPrepared = true;
                    if (accompanimentPlayer != null) {
                        accompanimentPlayer.setPlayStatus(PlayStatus.prepared);
                    }
                    notifyPreparedIfReady();
                }

                @Override
                public void onSeekCompleted() {
                    super.onSeekCompleted();
                    // Clears the seek guard set in seekTo, so later seeks are accepted again.
                    seeking = false;
                }

                @Override
                public void onStarted() {
                    super.onStarted();
                    if (accompanimentPlayer != null) {
                        // The accompaniment is marked play on start, so its own status
                        // matches this player's.
                        accompanimentPlayer.setPlayStatus(PlayStatus.play);
                    }

                    setPlayStatus(PlayStatus.play);
                    if (videoPlayer == null && observer != null) {
                        observer.onStarted();
                    }
                }

                @Override
                public void onStoped() {
                    super.onStoped();
                    setPlayStatus(PlayStatus.stop);
                    if (videoPlayer == null && observer != null) {
                        observer.onStoped();
                    }
                }
            });
        }

        // With no accompaniment player, that part counts as prepared at once, and the prepared
        // report can then depend only on video and chorus.
        if (accompanimentPlayer != null) {
            accompanimentPlayer.setOriginPath(originPath);
            accompanimentPlayer.setAccompanyPath(accompanyPath);
            accompanimentPlayer.prepareAsync();
        } else {
            accompanimentPrepared = true;
            notifyPreparedIfReady();
        }
        KaraokeLog.log("=====resume-checkPrepared" + startPlayTime);
    }

    int sampleOffset = 0;
    int sampleBase = 0;
    int playbackRate = 1;
    /**
     * Captured in seekTo from the status before the seek; the video seek callback uses it to
     * decide whether to restart video and resume audio.
     */
    boolean wasPlayingBeforeSeek = false;
    /**
     * True from the start of a video seek until the delayed resync runs; seekTo returns early
     * while it is set.
     */
    boolean seeking = false;

    /**
     * Moves the audio players to a position. With a video, msec is a video position, so
     * startPlayTime is added to map it into accompaniment time: video at 5000 with startPlayTime
     * 10000 seeks the accompaniment to 15000. Without a video, the caller has already added
     * startPlayTime. recordSkip is handed over before each seek. The chorus always seeks to
     * startPlayTime plus the base class's seekTo field.
     */
    private void seekInternal(int msec) {
        if (accompanimentPlayer != null) {
            KaraokeLog.log("=====resume-seekTo" + startPlayTime + "==" + seekTo);
            accompanimentPlayer.setRecordSkip(recordSkip);
            if (videoPlayer != null) {
                accompanimentPlayer.seekTo(startPlayTime + msec);
            } else {
                accompanimentPlayer.seekTo(msec);
            }
            KaraokeLog.log("ddd");
        }

        if (chorusPlayer != null) {
            if (videoPlayer != null) {
                chorusPlayer.seekTo(startPlayTime + seekTo);
            } else {
                chorusPlayer.seekTo(startPlayTime + seekTo);
            }
        }
    }

    /**
     * An empty video path means there is no video, so the flag is set at once. A path to a missing
     * file reports error 10002 to the observer and marks the video as handled.
     */
    private void prepareVideo() {
        if (TextUtils.isEmpty(videoPath)) {
            videoPrepared = true;
            notifyPreparedIfReady();
            return;
        }
        if (!new File(videoPath).exists()) {
            if (observer != null) {
                observer.onPlayError(10002, "");
            }
            videoPrepared = true;
            return;
        }

        // Reuses an existing video player and creates one only the first time.
        if (videoPlayer == null) {
            videoPlayer = new MediaPlayerImpl2(context);
        }

        videoPlayer.setPlayerStateObserver(new EmptyPlayerObserver() {
            @Override
            public boolean onInfo(int what, int extra) {
                // The first info event is also taken as readiness; the guard makes this path call
                // notifyPreparedIfReady at most once.
                if (!videoPrepared) {
                    videoPrepared = true;
                    notifyPreparedIfReady();
                }
                return false;
            }

            @Override
            public void onPlayCompleted() {
                if (observer != null) {
                    observer.onPlayCompleted();
                }
            }

            @Override
            public boolean onPlayError(int errorCode, String msg) {
                if (observer != null) {
                    observer.onPlayError(errorCode, msg);
                }
                return false;
            }

            @Override
            public void onPrepared() {
                videoPrepared = true;
                notifyPreparedIfReady();
            }

            // After a video seek the video restarts first if it was playing; 500 ms later the audio
            // is sought to the video's actual position and resumed if it was playing, and seeking
            // is cleared so new seeks are accepted.
            @Override
            public void onSeekCompleted() {
                super.onSeekCompleted();
                if (videoPlayer != null && wasPlayingBeforeSeek) {
                    videoPlayer.start();
                }
                MainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoPlayer != null) {
                            seekInternal(videoPlayer.getCurrentPosition());
                            if (wasPlayingBeforeSeek) {
                                resumePlay();
                            }
                            seeking = false;
                        }
                    }
                }, 500);
            }
        });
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

            public void onVideoSizeChanged(int width, int height) {

            }
        });
        videoPlayer.setDataSource(videoPath);
        // A surface given before preparing is applied here; one given later is forwarded by
        // setSurface.
        if (surface != null) {
            videoPlayer.setSurface(surface);

        }
        videoPlayer.prepareAsync();
    }

    /**
     * accompaniment may be null; prepareAccompaniment then treats that part as ready.
     */
    public KaraokePlayer(Context context, com.ralnenix.karaoke.player.api.KaraokePlayer accompaniment) {
        this.context = context;
        accompanimentPlayer = accompaniment;
    }

    private String chorusPath;
    private int chorusType;

    @Override
    public void setChorusInfo(boolean hasChorus, boolean isAndroidPlay, String path, long volumeTime) {
        if (hasChorus) {
            chorusPath = path;
            chorusType = 4;
            if (!isAndroidPlay) {
                chorusPlayer = new MediaPlayerImpl();
            } else {
                chorusPlayer = new MediaPlayerImpl2(context);
            }
        }
    }

    private int effectMode;
    private int[] effectParamsA;
    private int[] effectParamsB;

    @Override
    public void setEffectCustom(int type, int[] paramsA, int[] paramsB) {
        this.effectMode = type;
        this.effectParamsA = paramsA;
        this.effectParamsB = paramsB;
        if (accompanimentPlayer != null) {
            accompanimentPlayer.setEffectCustom(type, paramsA, paramsB);
        }
    }

    @Override
    public void setKaraokeEffect(AudioEffect audioEffect) {
        if (accompanimentPlayer != null) {
            accompanimentPlayer.setKaraokeEffect(audioEffect);
        }
    }

    @Override
    public void setMicVolume(int volume) {
        super.setMicVolume(volume);
        if (accompanimentPlayer != null) {
            accompanimentPlayer.setMicVolume(volume);
        }
    }

    @Override
    public void setMusicVolume(int musicVolume) {
        if (accompanimentPlayer != null) {
            accompanimentPlayer.setMusicVolume(musicVolume);
        }
    }

    @Override
    public void setOriginPath(String path) {
        super.setOriginPath(path);
        if (accompanimentPlayer != null) {
            accompanimentPlayer.setOriginPath(path);
        }
    }

    @Override
    public boolean setPitch(int toneIndex) {
        if (accompanimentPlayer != null) {
            return accompanimentPlayer.setPitch(toneIndex);
        } else {
            return false;
        }
    }

    /**
     * Stored only; seekInternal passes it to the accompaniment before each seek.
     */
    private int recordSkip;

    @Override
    public void setRecordSkip(int skip) {
        recordSkip = skip;
    }

    @Override
    public void setSingleEffect(ArrayMap<EffectSingMode, EffectContentModel> effects, int defaultMode) {
        if (accompanimentPlayer != null) {
            accompanimentPlayer.setSingleEffect(effects, defaultMode);
        }
    }

    @Override
    public void setSingleEffectPlay(boolean isSingleEffectPlay, int singleStart, int singleEnd) {
        super.setSingleEffectPlay(isSingleEffectPlay, singleStart, singleEnd);
        if (isSingleEffectPlay) {
            seekTo(singleStart - startPlayTime);
        }
    }

    @Override
    public void setStartPlayTime(int startPlayTime) {
        super.setStartPlayTime(startPlayTime);
        if (accompanimentPlayer != null) {
            accompanimentPlayer.setStartPlayTime(startPlayTime);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        super.setSurface(surface);
        if (videoPlayer != null) {
            videoPlayer.setSurface(surface);
        }
    }

    @Override
    public void setTrickPath(String path) {
        super.setTrickPath(path);
    }

    @Override
    public void start() {
        super.start();
        if (accompanimentPlayer != null) {
            accompanimentPlayer.start();
        }
        if (chorusPlayer != null) {
            chorusPlayer.start();
        }
        if (videoPlayer != null) {
            videoPlayer.start();
        }
        setPlayStatus(PlayStatus.play);
    }

    @Override
    public void stop() {
        super.stop();
        seekTo = 0;
        videoPrepared = false;
        accompanimentPrepared = false;
        setPlayStatus(PlayStatus.stop);
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        if (chorusPlayer != null) {
            chorusPlayer.stop();
        }
        if (accompanimentPlayer != null) {
            accompanimentPlayer.stop();
        }
    }

    /**
     * Same scheme as prepareVideo: an empty chorus path counts as ready, and a missing file
     * reports error 10002 and marks the chorus as handled.
     */
    private void prepareChorus() {
        if (TextUtils.isEmpty(chorusPath)) {
            chorusPrepared = true;
            notifyPreparedIfReady();
            return;
        }
        if (!new File(chorusPath).exists()) {
            if (observer != null) {
                observer.onPlayError(10002, "");
            }
            chorusPrepared = true;
            return;
        }
        if (chorusPlayer == null) {
            chorusPlayer = new MediaPlayerImpl2(context);
        }
        chorusPlayer.setPlayerStateObserver(new EmptyPlayerObserver() {
            @Override
            public boolean onInfo(int what, int extra) {
                // Sets the flag without calling notifyPreparedIfReady; only onPrepared below
                // triggers the combined report for the chorus.
                chorusPrepared = true;
                Logger.log("PreviePlayer", " chorusPlayer onInfo what=" + what + ",extra=" + extra);
                return false;
            }

            @Override
            public void onPlayCompleted() {
                if (observer != null) {
                    observer.onPlayCompleted();
                }
            }

            @Override
            public boolean onPlayError(int errorCode, String msg) {
                if (observer != null) {
                    observer.onPlayError(errorCode, msg);
                }
                return false;
            }

            @Override
            public void onPrepared() {
                chorusPrepared = true;
                notifyPreparedIfReady();
            }

            @Override
            public void onSeekCompleted() {
                super.onSeekCompleted();
            }
        });
        chorusPlayer.setPlayViewChangedObserver(new PlayViewObserver() {
            @Override
            public void onPlayViewCreated(View view) {
                if (chorusViewObserver != null) {
                    chorusViewObserver.onPlayViewCreated(view);
                }
            }

            @Override
            public void onPlayViewDestory(View view) {
                if (chorusViewObserver != null) {
                    chorusViewObserver.onPlayViewDestory(view);
                }

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });
        chorusPlayer.setDataSource(chorusPath);
        chorusPlayer.prepareAsync();
    }

    /**
     * Receives the chorus player's view events; it is read when each event arrives, so it can be
     * set before or after prepareAsync.
     */
    private PlayViewObserver chorusViewObserver;

    public void setChorusViewObserver(PlayViewObserver chorusViewObserver) {
        this.chorusViewObserver = chorusViewObserver;
    }

    @Override
    public void pause(boolean pauseOrStop) {
        super.pause(false);
        if (videoPlayer != null) {
            videoPlayer.pause(false);
        }
        if (chorusPlayer != null) {
            chorusPlayer.pause(false);
        }
        if (accompanimentPlayer != null) {
            accompanimentPlayer.pause(false);
        }
        setPlayStatus(PlayStatus.pause);
    }

    /**
     * Reports prepared only when all three flags are true; each prepare path and callback calls
     * it, and the last one to finish fires the report.
     */
    private void notifyPreparedIfReady() {
        if (videoPrepared && accompanimentPrepared && chorusPrepared) {
            setPlayStatus(PlayStatus.prepared);
            if (this.observer != null) {
                this.observer.onPrepared();
            }
        }
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();
        prepareVideo();
        prepareChorus();
        prepareAccompaniment();
    }

    @Override
    public void release() {
        super.release();
        setPlayStatus(PlayStatus.none);
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (chorusPlayer != null) {
            chorusPlayer.release();
            chorusPlayer = null;
        }
    }

    @Override
    public void resumePlay() {
        if (videoPlayer != null) {
            videoPlayer.resumePlay();
        }
        if (chorusPlayer != null) {
            chorusPlayer.resumePlay();
        }
        if (accompanimentPlayer != null) {
            accompanimentPlayer.resumePlay();
        }
        // onStarted fires only on a change to play, so calling resume while already playing adds
        // no duplicate notification.
        if (getPlayStatus() != PlayStatus.play) {
            setPlayStatus(PlayStatus.play);
            if (observer != null) {
                observer.onStarted();
            }
        }
    }


    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        if (seeking) return;
        wasPlayingBeforeSeek = getPlayStatus() != PlayStatus.stop && getPlayStatus() != PlayStatus.pause;
        if (videoPlayer != null) {
            if (accompanimentPlayer != null) {
                accompanimentPlayer.pause(false);
            }
            if (chorusPlayer != null) {
                chorusPlayer.pause(false);
            }
            seeking = true;
            if (seekTo < videoPlayer.getDuration()) {
                videoPlayer.seekTo(seekTo);
            } else {
                videoPlayer.seekTo(seekTo - 1000);
            }
        } else {
            seekInternal(startPlayTime + seekTo);
        }
    }

    @Override
    public void setAccompanyPath(String path) {
        super.setAccompanyPath(path);
        if (accompanimentPlayer != null) {
            accompanimentPlayer.setAccompanyPath(path);
        }
    }
}
