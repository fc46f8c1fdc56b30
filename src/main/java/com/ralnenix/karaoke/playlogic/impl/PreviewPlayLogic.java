/*
 * Drives a KaraokePlayerEngine to preview a processed recording over a camera or video surface.
 * Setters store paths, the surface, view size, volumes, pitch and effect settings in fields, and
 * the playback commands queue engine calls on one single-thread executor, so they run one at a
 * time in the order they were submitted. Engine callbacks come back through engineListener, which
 * records position and duration and forwards them to the PlayerStateObserver. The expected order
 * is: set paths, surface and size, then prepare, then start, and release last. Section looping
 * combines seekTo with position callbacks, guarded by the seeking flag.
 */
package com.ralnenix.karaoke.playlogic.impl;

import android.content.Context;
import android.util.ArrayMap;
import android.view.Surface;

import com.ralnenix.karaoke.audioeffect.AudioEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.tallazo.singscore.MI;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.tlkg.KaraokePlayerEngine;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.player.callback.ChorusMode2;
import com.ralnenix.player.callback.PlayerListener;
import com.ralnenix.player.callback.RecordTimeListener;
import com.brabevel.karaoke.log.impl.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreviewPlayLogic implements AudioEffectPlayLogic {

    /**
     * Tag passed to every Logger call in this class, except the one in setMusicVolume's task.
     */
    private String logTag = "PreviewTlkgplayerPlayLogic";
    /**
     * Mic and music volumes, both starting at 100, are cached so that start can apply them again
     * right after the engine starts.
     */
    protected int micVolume = 100;
    protected int musicVolume = 100;
    /**
     * setSingleEffect compares effectState against these two values. effectState starts at 0,
     * which equals effectOffValue, so a call that matches no section does nothing until some
     * section has been applied.
     */
    int effectOnValue = 1;
    int effectOffValue = 0;
    private int effectState;
    /**
     * Every engine command except the direct setters runs on this one thread, so a start submitted
     * after prepare runs after it.
     */
    ExecutorService executor = null;
    /**
     * Written by tasks on the executor thread and read by getPlayStatus and isPlaying on the
     * caller's thread. It therefore shows only commands whose tasks have already run.
     */
    private PlayStatus playStatus = PlayStatus.none;
    private KaraokePlayerEngine engine;
    /**
     * Holds 0 until the first onPlayDurationChanged call. Until then seekTo sends every target to
     * startPlayTime, because any msec is at least 0.
     */
    private int duration = 0;
    private int playPosition;
    /**
     * Set by seekTo before the seek is queued and cleared by onSeek. While it is set, position
     * callbacks cannot start another loop seek.
     */
    boolean seeking = false;
    private Context context;
    private PlayerStateObserver playerObserver;
    private Surface surface;
    private int viewWidth, viewHeight;
    /**
     * The loop section's bounds in absolute song time, in ms. Only the start is clamped to
     * startPlayTime.
     */
    protected int singleEffectPosition;
    private String videoPath;
    private String originPath;
    private String accompanyPath;
    /**
     * Offset added to every seekTo target and passed to engine.start. setStartPlayTime only stores
     * it, so it must be set before start or seekTo to take effect.
     */
    private int startPlayTime;
    protected boolean singleEffectPlay;
    protected int singleEffectEnd;
    private int playMode;
    private int[] customEffectRates;
    /**
     * The last setEffectCustom arguments. start applies them again, and setSingleEffect restores
     * them when playback leaves all sections.
     */
    private int[] customEffectExtras;
    private int customEffectType;
    private int currentEffectIndex;
    /**
     * Set to true only just before setSingleEffect returns on a section match. That method's
     * fallback reads it.
     */
    private boolean effectApplied;
    protected int pitch;

    /**
     * Receives engine callbacks. Most are no-ops here; only the size, position, duration,
     * completion, prepare and seek callbacks update fields or notify the observer.
     */
    private PlayerListener engineListener = new PlayerListener() {

        @Override
        public void onScoreInit(MI mi) {
        }

        @Override
        public void updateVoiceLevel(int level, int type) {
        }

        @Override
        public void onScoreFinish() {
        }

        @Override
        public void onRecordStarted() {
        }

        @Override
        public void onRecordFinished() {
        }

        @Override
        public void synthesisProcess(int process) {
        }

        @Override
        public void synthesisFinished() {
        }

        @Override
        public void onBufferStart() {
        }

        @Override
        public void onBufferEnd() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (playerObserver != null) {
                playerObserver.onVideoSizeChange(width, height);
            }
        }

        @Override
        public void updateScore(int lineScore, int totalScore, int index) {
        }

        @Override
        public void onPlayPositionChanged(int msec) {
            playPosition = msec;
            if (playerObserver != null) {
                playerObserver.onPlayPositionChanged(msec);
            }

            // Loop back to the start of the single-effect section once its end is passed
            if (singleEffectPlay) {
                // The loop fires only once msec passes singleEffectEnd and no seek is pending.
                // Like setSingleEffectPlay, the position is clamped to startPlayTime first.
                if ((msec > singleEffectEnd) && !seeking) {
                    // Example: startPlayTime 10000, singleEffectPosition 30000, singleEffectEnd
                    // 45000. A callback at 45100 calls seekTo(20000), which seeks the engine to
                    // 30000.
                    PreviewPlayLogic.this.seekTo(Math.max(singleEffectPosition, startPlayTime) - startPlayTime);
                }
            }
        }

        @Override
        public void onPlayDurationChanged(int msec) {
            duration = msec;
            if (playerObserver != null) {
                playerObserver.onPlayDurationChanged(msec);
            }
        }

        @Override
        public void onError(String what, String extra) {
        }

        @Override
        public void onPlayComplete() {
            Logger.info(logTag, "onPlayComplete" + (playStatus == PlayStatus.play));
            if (playerObserver != null) {
                playerObserver.onPlayCompleted();
            }
        }

        @Override
        public void onPrepare() {
            if (playerObserver != null) {
                playerObserver.onPrepared();
            }
        }

        // seekTo posts a call to this method to the main thread once engine.Seek has returned,
        // which allows looping again.
        @Override
        public void onSeek() {
            seeking = false;
        }
    };

    /**
     * The listener is registered here, before any prepare, so callbacks from the first prepare
     * reach it. playMode and context are stored but are not read elsewhere in this class.
     */
    public PreviewPlayLogic(Context context, int playMode) {
        this.context = context;
        this.playMode = playMode;
        Logger.info(logTag, "add new KaraokePlayerEngine");

        executor = Executors.newSingleThreadExecutor();

        engine = new KaraokePlayerEngine();
        Logger.info(logTag, " new KaraokePlayerEngine" + engine);
        engine.setListener(engineListener);

    }

    /**
     * Configures and prepares the engine in one queued task. The task reads the path, surface and
     * size fields when it runs, not when prepare is called. setVideoPath must have been called
     * first, because the task calls isEmpty on videoPath; an empty path skips the camera track.
     */
    @Override
    public void prepare() {
        Logger.info(logTag, "prepare");
        if (engine != null) {
            try {
                // An exception thrown inside a task is captured by the returned Future, which is
                // discarded, so the catch only sees submission failures such as rejection after
                // release.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(logTag, " prepareAsync " + engine);
                        if (engine != null) {
                            engine.setMixPath("/data/local/tmp/record.wav");
                            engine.setRecordTimeListener( new RecordTimeListener() {
                                @Override
                                public void onRecordTimeChanged(int millis) {

                                }
                            });
                            engine.setPlayType(ChorusMode2.PREVIEW_AFTER_PROCESSING.getValue());
                            engine.setVoiceRecordPath(originPath);
                            engine.setAccompanyPath(accompanyPath);
                            engine.Displaysize(640, 720);
                            engine.setMergeMP4Path("a.mp4");
                            if (!videoPath.isEmpty()) {
                                engine.setCameraPath(videoPath);

                            }
                            engine.setSurface(surface);
                            // Uses the size from setPreviewSize, which is 0 by 0 if it was never
                            // set. Displaysize above is always given the fixed 640 by 720.
                            engine.ViewPort(viewWidth, viewHeight);
                            engine.SetBackToEar(true);
                            engine.prepare();
                        }
                    }
                });
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Calls the engine directly on the caller's thread instead of queueing, so this can run before
     * tasks that are still waiting in the executor.
     */
    @Override
    public void setRecordSkip(int delay) {
        Logger.info(logTag, "setRecordSkip " + delay);
        engine.SetVoiveOffset(delay);
    }


    /**
     * Stores the size for a later prepare and also applies it to the engine immediately on the
     * caller's thread.
     */
    public void setPreviewSize(int w, int h) {
        Logger.info(logTag, "setPreviewOrVideoSize " + w + " " + h);
        viewWidth = w;
        viewHeight = h;
        if (engine != null) {
            engine.ViewPort(w, h);
        }
    }

    /**
     * The arguments are kept so that start and the setSingleEffect fallback can apply them again
     * later.
     */
    @Override
    public void setEffectCustom(int effectType, int[] reverbParams, int[] eqParams) {
        Logger.info(logTag, "setEffectCustom " + effectType + "r " + reverbParams + "e " + eqParams);
        customEffectType = effectType;
        customEffectRates = reverbParams;
        customEffectExtras = eqParams;
        if (engine != null) {

            engine.setEffectCustomPhone(effectType, reverbParams, eqParams);
        }
    }

    /**
     * Applies the effect whose time range contains current, where start is inclusive and end is
     * exclusive. The engine is only touched when a section is entered or the section index
     * changes, so repeated calls inside one section are cheap. When no section matches, the stored custom effect is restored
     * once, on the transition from on to off.
     */
    @Override
    public void setSingleEffect(ArrayMap<EffectSingMode, EffectContentModel> singleEffectMaps, int current) {

        if (singleEffectMaps != null && singleEffectMaps.size() > 0) {
            // Cleared on each call with a non-empty map. When the loop finds no section, the
            // restore below is therefore allowed.
            effectApplied = false;
            for (EffectSingMode key : singleEffectMaps.keySet()) {
                EffectContentModel value = singleEffectMaps.get(key);
                Logger.info(  "setSingleEffect" + key.getStartTime() + ",endTime" + key.getEndTime() + ", index=" + key.getIndex());
                // Example: for a section from 10000 to 15000, current 10000 matches and current
                // 15000 does not.
                if (key.getStartTime() <= current && current < key.getEndTime()) {
                    int index = key.getIndex();

                    // Example: entering section index 2 while effects are off applies it. Later
                    // ticks inside the same section with index 2 only log.
                    if (currentEffectIndex != index || this.effectState != effectOnValue) {
                        Logger.debug("setSingleEffect ", " change" + currentEffectIndex + "===" + index + "==bool==" + key.getStartTime()
                                + "rnd==" + key.getEndTime());

                        currentEffectIndex = index;
                        // Runs on the caller's thread, not the executor. The secondary and primary
                        // params fill the same slots that setEffectCustom uses for reverb and eq.
                        engine.setEffectCustomPhone(currentEffectIndex, value.toSecondaryParams(), value.toPrimaryParams());

                        this.effectState = effectOnValue;
                    } else {
                        Logger.info( "setSingleEffect key = index with :" + index);
                    }
                    effectApplied = true;
                    // Returns on the first match, so if sections overlap, the map's iteration
                    // order decides which effect wins.
                    return;
                }
            }
        }

        // No section covers the current time: fall back to the custom effect
        if (this.effectState != effectOffValue) {
            Logger.debug("setSingleEffect-- set defautl");
            this.effectState = effectOffValue;
            // If setEffectCustom was never called, the last section's effect stays active after
            // playback leaves the section.
            if (customEffectRates != null && customEffectExtras != null && !effectApplied) {
                engine.setEffectCustomPhone(customEffectType, customEffectRates, customEffectExtras);
            }

        }


    }

    /**
     * Stores the surface for prepare and also applies it directly, setting the preview play type
     * again first.
     */
    @Override
    public void setSurface(Surface surface) {
        Logger.info(logTag, "setSurface " + surface);
        this.surface = surface;
        if (engine != null) {
            engine.setPlayType(ChorusMode2.PREVIEW_AFTER_PROCESSING.getValue());
            engine.setSurface(surface);
        }
    }

    /**
     * Only logs; effects reach the engine through setEffectCustom and setSingleEffect.
     */
    @Override
    public void setKaraokeEffect(AudioEffect audioEffect) {
        Logger.info(logTag, "setKaraokeEffect " + audioEffect);
    }

    @Override
    public void setPlayerObserver(PlayerStateObserver playerStateObserver) {
        Logger.info(logTag, "setPlayerObserver " + playerStateObserver);
        playerObserver = playerStateObserver;
    }

    public void setPlayerViewObserver(PlayViewObserver playViewObserver) {
        Logger.info(logTag, "setPlayerViewObserver");
    }

    @Override
    public void setAccompanyPath(String accompanyPath) {
        Logger.info(logTag, "setAccompanyPath " + accompanyPath);
        this.accompanyPath = accompanyPath;

    }

    public void setCameraRecordMode(boolean isCameraRecord) {
        Logger.info(logTag, "setCameraRecordMode " + isCameraRecord);

    }

    /**
     * The range is stored whether looping is being turned on or off, but a seek happens only when
     * turning it on. Example: startPlayTime 10000 and position 5000 clamp to 10000, so seekTo(0)
     * seeks the engine to 10000.
     */
    public void setSingleEffectPlay(boolean isExcer, int singleEffectPosition, int singleEffectEnd) {
        Logger.info(logTag, "setSingleEffectPlay");
        this.singleEffectPlay = isExcer;
        this.singleEffectPosition = singleEffectPosition;
        this.singleEffectEnd = singleEffectEnd;
        int position = singleEffectPosition < startPlayTime ? startPlayTime : singleEffectPosition;
        if (isExcer) {
            this.seekTo(position - startPlayTime);
        }
    }

    @Override
    public void setChorusInfo(boolean isChorus, boolean isChorusLeader, String chorusType, long chorusPosition) {
        Logger.info(logTag, "setChorusInfo " + isChorus + " " + isChorusLeader + " " + chorusType + " " + chorusPosition);
        //do nothing
    }

    @Override
    public void setChorusViewChanged(PlayViewObserver playViewObserver) {
        Logger.info(logTag, "setChorusViewChanged");
    }

    @Override
    public void setOriginPath(String originPath) {
        Logger.info(logTag, "setOriginPath " + originPath);
        this.originPath = originPath;
    }

    @Override
    public PlayStatus getPlayStatus() {
        Logger.info(logTag, "getPlayStatus" + playStatus);
        return playStatus;
    }

    /**
     * The queued task uses the pitch value given to this call. The field keeps the value so that
     * start can apply it again.
     */
    @Override
    public void setPitch(int pitch) {
        Logger.info(logTag, "setPitch " + pitch);
        this.pitch = pitch;
        if (engine != null) {

            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(logTag, " SetPitch ");
                        if (engine != null) {
                            engine.SetPitch(pitch);
                        }
                    }
                });
            } catch (Exception ignore) {
            }
        }

    }

    @Override
    public void setTrickPath(String trickPath) {
        Logger.info(logTag, "setTrickPath " + trickPath);
    }

    /**
     * Playback begins at startPlayTime with no end bound. onStarted is called on the executor
     * thread.
     */
    @Override
    public void start() {
        Logger.info(logTag, "start");
        if (engine != null) {
            try {
                Logger.info(logTag, " checkPrepared start " + engine);
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(logTag, " checkPrepared start " + engine);
                        if (engine != null) {
                            engine.start(startPlayTime, Integer.MAX_VALUE);
                            playStatus = PlayStatus.play;
                            if (playerObserver != null) {
                                playerObserver.onStarted();
                            }
                        }
                        // Applied after the engine starts, so custom effects, volumes and pitch
                        // set before start still take effect.
                        if (customEffectRates != null && engine != null) {
                            engine.setEffectCustomPhone(customEffectType, customEffectRates, customEffectExtras);
                        }
                        if (engine != null) {
                            engine.SetVoiceVolume(micVolume);
                            engine.SetMusicVolume(musicVolume);
                            engine.SetPitch(pitch);
                            engine.SetDenoiseEnable(false);
                        }
                    }
                });
            } catch (Exception ignore) {
            }
        }


    }

    /**
     * The volume is cached for start and queued with the value from this call, so it stays ordered
     * with the other engine commands.
     */
    @Override
    public void setMicVolume(final int volume) {
        Logger.info(logTag, "setMicVolume " + volume);
        micVolume = volume;
        if (engine != null) {

            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(logTag, " SetVoiceVolume ");
                        if (engine != null) {
                            engine.SetVoiceVolume(volume);
                        }
                    }
                });
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void setVideoPath(String videoPath) {
        Logger.info(logTag, "setVideoPath " + videoPath);
        this.videoPath = videoPath;

    }

    /**
     * Any recording still in progress is stopped before the engine stops. The status changes to
     * stop only after the observer has been notified.
     */
    @Override
    public void stop() {
        Logger.info(logTag, "stop " + engine);
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (engine != null) {

                        if (engine.IsRecording()) {
                            Logger.info(logTag, " StopRecord " + engine);
                            engine.StopRecord();
                        }
                        Logger.info(logTag, " Stop " + engine);
                        engine.Stop();
                        if (playerObserver != null) {
                            playerObserver.onStoped();
                        }
                        playStatus = PlayStatus.stop;
                        Logger.info(logTag, " Stop end " + engine);
                    }
                }
            });
        } catch (Exception ignore) {

        }

    }

    /**
     * Same pattern as setMicVolume: the value is cached for start and queued with the value from
     * this call.
     */
    @Override
    public void setMusicVolume(final int volume) {
        Logger.info(logTag, "setMusicVolume " + volume);
        musicVolume = volume;
        if (engine != null) {

            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("KaraokeTlkgplayerEngine", " SetMusicVolume ");
                        if (engine != null) {
                            engine.SetMusicVolume(volume);
                        }
                    }
                });
            } catch (Exception ignore) {
            }
        }

    }

    /**
     * Only logs. stopPlaying routes here, so it does not stop the engine; stop does.
     */
    @Override
    public void stopPlay() {
        Logger.info(logTag, "stopPlay");
    }

    @Override
    public void setStartPlayTime(int time) {
        Logger.info(logTag, "setStartPlayTime " + time);
        startPlayTime = time;
    }

    /**
     * msec is relative to startPlayTime, and values at or beyond duration wrap to 0. Example: with
     * startPlayTime 10000 and duration 180000, seekTo(20000) seeks the engine to 30000, while
     * seekTo(200000) seeks it to 10000.
     */
    @Override
    public void seekTo(final int msec) {
        int pos = msec;
        Logger.info(logTag, "seekTo " + msec + "d " + duration);
        seeking = true;
        if (pos >= duration) {
            pos = 0;
        }

        try {
            final int target = pos + startPlayTime;

            this.executor.submit(new Runnable() {

                public void run() {
                    if (engine != null) {
                        Logger.info(logTag, " Seek pos=" + target);
                        engine.Seek(target, 0L);
                        // seeking is cleared on the main thread only after Seek has returned.
                        // Position callbacks that arrive during the seek therefore cannot queue
                        // another loop seek.
                        MainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (engineListener != null) {
                                    engineListener.onSeek();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destory is queued behind any pending tasks. shutdown lets those tasks finish but refuses new
     * ones, so later submitting methods fail inside their catch blocks, while the direct setters
     * still call the engine.
     */
    @Override
    public void release() {
        Logger.info(logTag, " release " + engine);
        try {

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (engine != null) {
                        Logger.info(logTag, " Destory" + engine);
                        engine.Destory();
                    }
                }
            });
        } catch (Exception ignore) {
        }

        if (executor != null) {
            Logger.info(logTag, "playerThread shutdown");
            executor.shutdown();
        }

    }

    @Override
    public boolean isPlaying() {
        Logger.info(logTag, "isPlaying" + (playStatus == PlayStatus.play));
        return playStatus == PlayStatus.play;
    }

    /**
     * Xpause runs in order with the other queued commands. The status becomes pause after onPaused
     * has been called.
     */
    @Override
    public void pausePlay() {
        Logger.info(logTag, "pausePlay");
        if (engine != null) {
            try {
                executor.submit(new Runnable() {
                    public void run() {
                        Logger.info(logTag, " pause" + engine);
                        if (engine != null) {
                            engine.Xpause();
                            if (playerObserver != null) {
                                playerObserver.onPaused();
                            }
                            playStatus = PlayStatus.pause;
                        }
                        Logger.info(logTag, " pause end" + engine);
                    }
                });
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Play resumes from the paused position. Resuming reports onStarted, just as start does.
     */
    @Override
    public void resumePlay() {
        Logger.info(logTag, "resumePlay");
        if (engine != null) {
            try {
                executor.submit(new Runnable() {
                    public void run() {
                        if (engine != null) {
                            Logger.info(logTag, " Play");
                            engine.Play();
                            playStatus = PlayStatus.play;
                            if (playerObserver != null) {
                                playerObserver.onStarted();
                            }
                            Logger.info(logTag, " Play end");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * From here on, each interface method only forwards to one of the methods above.
     */
    @Override
    public void startPlaying() {
        start();
    }

    @Override
    public void stopPlaying() {
        stopPlay();
    }

    @Override
    public void setMicVolume4(int volume) {
        setMicVolume(volume);
    }

    @Override
    public void setPlayViewChangedObserver2(PlayViewObserver playViewObserver) {
        setChorusViewChanged(playViewObserver);
    }

    @Override
    public void setPlayerStateObserver(PlayerStateObserver playerStateObserver) {
        setPlayerObserver(playerStateObserver);
    }

    @Override
    public void pause() {
        pausePlay();
    }

    @Override
    public void resume() {
        resumePlay();
    }

    /** Plays only the range start..end (the line being edited) while enabled. */
    @Override
    public void setLoopRange(boolean enabled, int start, int end) {
        // start and end are absolute song times. setSingleEffectPlay clamps start to startPlayTime
        // and seeks there when looping is enabled.
        setSingleEffectPlay(enabled, start, end);
    }
}
