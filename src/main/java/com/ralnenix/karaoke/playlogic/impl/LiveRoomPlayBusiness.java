/*
 * Runs karaoke playback in a live room by pairing a local KaraokePlayer, player2, with the shared
 * LiveRoomPlayManager, agoraEngine. initPlayer fetches and initialises the engine, and for player
 * types 0, 2 and 3 it creates a player through PlayerFactory. Most setters then forward to player2
 * or to the engine, and do nothing while that target is null. Playback events from the base class
 * pass through a wrapping observer, which forwards them to the caller and also feeds positions to
 * the engine, enforces loop ends in practice-style modes and stops on completion. When this side
 * becomes a broadcaster that is not yet broadcasting, playback starts, the engine is seeked to the
 * player's accompaniment loop buffer, and in the callback paths the player is handed to the
 * engine.
 */
package com.ralnenix.karaoke.playlogic.impl;

import com.ralnenix.karaoke.camera.CameraEffect;
import android.content.Context;
import android.media.MediaPlayer;

import com.ralnenix.karaoke.core.RecordController;
import com.ralnenix.karaoke.player.Player2;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayMode;
import com.ralnenix.karaoke.player.factory.KaraokePlayerKind;
import com.ralnenix.karaoke.player.factory.PlayerFactory;
import com.ralnenix.karaoke.player.api.KaraokePlayer;
import com.ralnenix.karaoke.player.api.LoopStartListener;
import com.ralnenix.karaoke.player.api.LyricView;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.libs.LyricModel;
import com.live.LiveCallback;
import com.live.LivePlayListener;
import com.live.LiveTypes;
import com.live.agora.LiveRoomPlayManager;
import com.live.model.LiveModel;
import com.brabevel.karaoke.debug.log.DebugLogger;

import java.util.List;

public class LiveRoomPlayBusiness extends PlayLogicImpl implements LiveLogicControl {

    private final String logTag = "LiveRoomPlayBusiness";

    @Override
    public long getCurrentPosition(LiveTypes.Role role) {
        // A broadcaster reports the position last pushed by the local player's callback. Other
        // roles ask the engine, or get 0 before initPlayer has set it.
        if (role == LiveTypes.Role.BROADCASTER) {
            DebugLogger.getInstance().log(logTag, "current44Position-----" + currentPosition);
            return currentPosition;
        }
        DebugLogger.getInstance().log(logTag, "current33Position-----" + currentPosition);
        if (agoraEngine != null) {
            return agoraEngine.getCurrentPosition();
        }
        return 0L;
    }

    @Override
    public void enableAccompany() {
        if (player2 != null) {
            player2.setAccompany();
        }
    }

    @Override
    public void setEngineParams(int mode, int pitch) {
        if (this.agoraEngine != null) {
            agoraEngine.setVideoSize(mode, pitch);
        }
    }

    @Override
    public void setAudioLayout(int audioQuality, int[] bgmVolume, int[] recordingVolume) {
        if (this.agoraEngine != null) {
            agoraEngine.setAudioMixing(audioQuality, bgmVolume, recordingVolume);
        }
    }

    @Override
    public void setAgoraListener(LivePlayListener listener) {
        if (this.agoraEngine != null) {
            agoraEngine.setAgoraListener(listener);
        }
    }

    @Override
    public void setLrcPath(String path) {
        if (player2 != null) {
            player2.setLrcPath(path);
        }
    }

    @Override
    public void setAccompanyPath(String path) {
        // A player is only rebuilt when player2 is null and initPlayer has stored a context. The
        // rebuild uses type 2 and re-attaches the lyric and state observers kept from earlier
        // calls, because the new player has none.
        if (player2 == null && context3 != null) {
            // released when the last mai ended (LiveRoom.stopPlay): a new song gets a new player
            initPlayer(context3, 2);
            setLrcObserver(lrcViewObserver);
            setPlayerStateObserver(playerListener);
        }
        if (player2 != null) {
            player2.setAccompanyPath(path);
        }
    }

    @Override
    public void setAudioParams(int leftMin, int rightMax) {
        if (agoraEngine != null) {
            agoraEngine.setPlayRange(leftMin, rightMax);
        }
    }

    @Override
    public void setRecordRole(LiveTypes.Role role, LiveModel model) {
        if (agoraEngine != null) {
            agoraEngine.startPlayWithCallback(role, model, null);
        }
    }

    /**
     * Loop bounds in ms, read by the wrapping observer for seeks, stops and duration reports. stop
     * resets both to 0.
     */
    private int loopStart;
    private int loopEnd;
    /**
     * The current player, but only when it is a KaraokePlayer. setPlayer sets it and release
     * clears it.
     */
    private KaraokePlayer player2;
    private LoopStartListener loopObserver;

    /**
     * Camera recorder behind the beauty, sticker and camera-switch calls. Each use checks it for
     * null.
     */
    private RecordController recorder;
    private boolean recordEnabled;

    /**
     * When true, a pending start that reaches onStarted resumes the recorder, if recording is
     * enabled.
     */
    private boolean autoStart = true;

    @Override
    public void setAutoPlay(boolean autoPlay) {
        autoStart = autoPlay;
    }

    @Override
    public boolean isInitialized() {
        return agoraEngine != null;
    }

    @Override
    public void switchCamera() {
        if (recorder != null) {
            recorder.switchCamera();
        }
    }

    /**
     * initPlayer returns before creating a player when the requested type equals this value.
     */
    private int lastPlayerType = -1;

    @Override
    public void switchRoleWithCallback(LiveTypes.Role role, boolean isBroadcast, LiveModel model) {
        if (agoraEngine != null) {
            final LiveTypes.Role fRole = role;
            final boolean fBroadcast = isBroadcast;
            // The role-dependent steps run only when the engine invokes this callback, not when
            // startPlayWithCallback returns.
            agoraEngine.startPlayWithCallback(role, model, new LiveCallback() {
                @Override
                public void invoke(Object... args) {
                    // syncLoopBuffer follows start, so the engine is seeked using the buffer size
                    // of the player that has just started. Only then is the player handed to the
                    // engine.
                    if (fRole == LiveTypes.Role.BROADCASTER && !fBroadcast) {
                        start();
                        syncLoopBuffer();

                        setKaraokePlayer(player2);
                    }
                }
            });
        }
    }

    /**
     * Runs the same steps as the callback in switchRoleWithCallback, but for a role change the
     * engine has already applied.
     */
    @Override
    public void handleRoleSwitch(LiveTypes.Role role, boolean isBroadcast) {
        if (role == LiveTypes.Role.BROADCASTER && !isBroadcast) {
            start();
            syncLoopBuffer();
            setKaraokePlayer(player2);
        }
    }

    @Override
    public void stopAgora() {
        agoraEngine.reset();

    }

    public void setKaraokePlayer(KaraokePlayer player) {
        if (agoraEngine != null) {
            agoraEngine.setPlayer(player);
        }
    }

    @Override
    public void switchRole(LiveTypes.Role role, boolean isBroadcast, LiveModel model) {
        if (agoraEngine != null) {
            agoraEngine.startPlay(role, model);
        }
        // Unlike the callback paths, this does not hand player2 to the engine. Local playback
        // starts even when the engine is null.
        if (role == LiveTypes.Role.BROADCASTER && !isBroadcast) {
            start();
            syncLoopBuffer();
        }
    }

    @Override
    public void setModel(LiveModel model) {
        if (agoraEngine != null) {
            agoraEngine.setModel(model);
        }
    }

    @Override
    public void seekBack(int progress) {
        player2.backTrick(progress);
    }

    private LiveRoomPlayManager agoraEngine;


    @Override
    public void finishRecording() {
        if (this.agoraEngine != null) {
            agoraEngine.close();
        }
    }

    @Override
    public void startEngine() {
        if (agoraEngine != null) {
            agoraEngine.toggleMute();
        }
    }

    @Override
    public void leaveChannel() {
        if (agoraEngine != null) {
            agoraEngine.leaveChannel();
        }
    }

    @Override
    public void setChannelProfile(int profile) {
        if (agoraEngine != null) {
            agoraEngine.setChannelProfile(profile);
        }
    }

    @Override
    public void syncStartPosition(int position) {
        if (agoraEngine != null) {
            agoraEngine.setStartPosition(position);
        }
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        if (agoraEngine != null) {
            agoraEngine.setMicEnabled(enabled);
        }
    }

    @Override
    public void setChannelName(String name) {
        if (agoraEngine != null) {
            agoraEngine.setChannelName(name);
        }
    }

    @Override
    public void setAudioPosition(float micVolume, float musicVolume, float videoVolume) {
        if (agoraEngine != null) {
            agoraEngine.setVolumes(micVolume, musicVolume, videoVolume);
        }
    }

    @Override
    public void setOriginalVolume(int volume) {
        if (player2 != null) {
            player2.setOriginVolume(volume);
        }
    }

    @Override
    public void setMusicVolume(int volume) {
        if (player2 != null) {
            player2.setMusicVolume(volume);
        }
    }

    @Override
    public void setPitch(int pitch) {
        if (player2 != null) {
            player2.setPitch(pitch);
        }
    }

    @Override
    public void preloadLyric() {
        if (player2 != null) {
            player2.preLrc();
        }
    }

    @Override
    public void setTagString(String tag) {
    }

    @Override
    public void setRecordPath(String path) {
        if (this.agoraEngine != null) {
            this.agoraEngine.setVideoPath(path);
        }
    }

    @Override
    public void setShowLyric(boolean show) {
        if (player2 != null) {
            player2.setShowLrc(show);
        }
    }

    /**
     * Last position in ms from onPlayPositionChanged. getCurrentPosition reads it for the
     * broadcaster role.
     */
    private int currentPosition;

    /**
     * When true, seekTo pauses playback right after seeking.
     */
    private boolean resumeOnSeek;
    /**
     * Marks a start that is waiting for onStarted. onStarted consumes it, either by seeking to
     * loopStart or by resuming the recorder.
     */
    private boolean pendingStart;

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
        KaraokeLog.log("Ready -- pausePlay.............");
    }

    @Override
    public void start() {
        // Every start prepares the player first, then starts it and turns effects on.
        super.prepare();
        super.start();
        setEffectEnabled(true);
    }

    @Override
    public void release() {
        // Dropping both the recorder and the player means the next setAccompanyPath call builds a
        // fresh player.
        if (recorder != null) {
            recorder.switchCamera();
            recorder = null;
        }
        if (player2 != null) {
            player2.release();
            player2 = null;
        }
    }

    @Override
    public void initPlayer(Context context, int kType) {
        // The context is kept so setAccompanyPath can rebuild a player after release.
        this.context3 = context;

        // The engine is fetched and initialised on every call, even when no new player follows.
        agoraEngine = LiveRoomPlayManager.getInstance(context, null);
        agoraEngine.init();
        if (kType == lastPlayerType) {
            return;
        }
        KaraokePlayerKind ft = null;
        // Type 1 or any unlisted value leaves ft null, so no player is created and the current one
        // stays.
        switch (kType) {
            case 0:
                ft = KaraokePlayerKind.KaraokeGeneralPlayer;
                break;
            case 2:
                ft = KaraokePlayerKind.KaraokeThressPlayer;
                break;
            case 3:
                ft = KaraokePlayerKind.KaraokeQingchangPlayer;
                break;

        }
        if (ft == null) {
            return;
        } else {
            setPlayer((Player2) PlayerFactory.create(ft, context));
        }
    }

    private PlayerStateObserver playerListener;

    Context context3;

    @Override
    public void setPlayer(Player2 player) {
        super.setPlayer(player);
        // A player that is not a KaraokePlayer still goes to the base class, but player2 keeps its
        // previous value.
        if (player instanceof KaraokePlayer) {
            this.player2 = (KaraokePlayer) player;
        }

    }

    private LyricView lrcViewObserver;

    @Override
    public void setLrcObserver(final LyricView observer) {
        // Kept so setAccompanyPath can re-attach it to a rebuilt player. The wrapper is only
        // installed if a player already exists.
        lrcViewObserver = observer;
        if (player2 != null) {
            player2.setLrcObserver(new LyricView() {
                @Override
                public void addLrcView() {
                    // Each callback catches any exception from the caller's view, so a view
                    // failure does not propagate into the player.
                    try {

                        if (observer != null) {

                            observer.addLrcView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void removeLrcView() {
                    try {
                        if (observer != null) {
                            observer.removeLrcView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void initLrc(LyricModel lrc) {

                    try {
                        if (observer != null) {
                            observer.initLrc(lrc);
                        }
                        // Runs after the caller's initLrc, and still runs when observer is null.
                        updateLyricStart(lrc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Set by updateLyricStart; reset to 0 when a null lyric arrives.
     */
    private int lyricStartPosition;

    // Start of the first lyric line, rounded down to whole seconds, minus a 5 s lead-in
    private void updateLyricStart(LyricModel lrc) {
        if (lrc == null) {
            lyricStartPosition = 0;
        }
        if (lrc != null) {

            LyricModel.LyricDataBean beans = lrc.getLyricData();
            if (beans != null) {
                List<LyricModel.LyricDataBean.LyricListBean> beans2 = beans.getLyricList();
                if (beans2 != null && beans2.size() > 0) {
                    // Example: a first line at 12 345 ms rounds down to 12 000, and subtracting 5
                    // 000 gives 7 000. A first line at 3 200 ms gives 3 000 - 5 000, which is
                    // clamped to 0. An empty list leaves the previous value unchanged.
                    lyricStartPosition = Math.max(0, (beans2.get(0).getStartTime() / 1000) * 1000 - 5000);
                }

            }

        }
    }

    @Override
    public void setPlayerStateObserver(PlayerStateObserver observer) {
        // The wrapper reads this field at each event, so it always reaches the latest observer.
        // setAccompanyPath also re-attaches it to a rebuilt player.
        this.playerListener = observer;
        super.setPlayerStateObserver(new PlayerStateObserver() {
            @Override
            public void onPrepareing() {
                if (playerListener != null) {
                    playerListener.onPrepareing();
                }
            }

            @Override
            public void onPrepared() {
                if (playerListener != null) {
                    playerListener.onPrepared();
                }
            }

            @Override
            public void onStarted() {
                KaraokeLog.log("onStarted:............");

                if (playerListener != null) {
                    playerListener.onStarted();
                }

                // In these modes a pending start jumps to loopStart and clears the flag first. The
                // autoStart branch below then finds the flag false and does not resume the
                // recorder.
                if ((playMode == PlayMode.PRACTICE ||
                        playMode == PlayMode.PRACTICE_LOOP
                        || playMode == PlayMode.FRAGMENT_RECORD
                        || playMode == PlayMode.BACK_TRICK)) {
                    if (pendingStart) {
                        player2.seekTo(loopStart);
                        pendingStart = false;
                    }

                }
                if (autoStart) {

                    if (pendingStart) {
                        pendingStart = false;
                        KaraokeLog.log("Ready -- recorder.onStarted().............");
                        if (recordEnabled && recorder != null) {
                            recorder.resume();
                        }
                    }

                }

            }

            @Override
            public void onStoped() {
                if (playerListener != null) {
                    playerListener.onStoped();
                }
            }

            @Override
            public void onPaused() {
                if (playerListener != null) {
                    playerListener.onPaused();
                }
            }

            @Override
            public boolean onInfo(int what, int extra) {
                if (playerListener != null) {
                    return playerListener.onInfo(what, extra);
                }
                return false;
            }

            @Override
            public boolean onPlayError(int type, String message) {
                if (playerListener != null) {
                    return playerListener.onPlayError(type, message);
                }
                return false;
            }

            @Override
            public void onPlayDurationChanged(int duration) {
                if (playMode == PlayMode.PRACTICE
                        || playMode == PlayMode.PRACTICE_LOOP
                        || playMode == PlayMode.FRAGMENT_RECORD
                        || playMode == PlayMode.BACK_TRICK
                        || loopEnd > 0
                        ) {
                    // In practice-style modes, or whenever a loop end is set, the reported
                    // duration is the loop length minus a 5 s lead-in. Example: loopStart 10 000
                    // and loopEnd 40 000 give 25 000.
                    duration = loopEnd - loopStart - 5000;
                }
                if (playerListener != null) {
                    playerListener.onPlayDurationChanged(duration);
                }
            }

            @Override
            public void onPlayCompleted() {
                // stop runs before the caller is told, so the loop bounds are already reset and
                // the engine resumed by then.
                stop();
                if (playerListener != null) {
                    playerListener.onPlayCompleted();
                }
            }

            @Override
            public void onPlayPositionChanged(int current) {
                // The position is stored before it is forwarded, so the broadcaster's
                // getCurrentPosition matches what the caller receives.
                currentPosition = current;
                DebugLogger.getInstance().log("currentPosition--", "" + currentPosition);
                if (playerListener != null) {
                    playerListener.onPlayPositionChanged(current);
                }
                if(agoraEngine!=null){
                    // Each position update is also passed to the engine as its delay value.
                    agoraEngine.setDelay((long) current);
                }
                if (playMode == PlayMode.PRACTICE_LOOP) {
                    // PRACTICE_LOOP wraps back to loopStart and notifies the loop observer. The
                    // other practice-style modes stop at the loop end instead.
                    if (current >= loopEnd) {
                        player2.seekTo(loopStart);
                        if (loopObserver != null)
                            loopObserver.onRePlayerStartWithLoop();
                    }

                } else if (playMode == PlayMode.PRACTICE
                        ||
                        playMode == PlayMode.FRAGMENT_RECORD
                        || playMode == PlayMode.BACK_TRICK
                        ) {
                    if (current >= loopEnd) {
                        stop();
                    }
                }

            }

            @Override
            public void onBufferingUpdate(MediaPlayer player, int progress) {

            }

            @Override
            public void onSeekCompleted() {
                if (playerListener != null) {
                    playerListener.onSeekCompleted();
                }

            }

            @Override
            public void onVideoSizeChange(int width, int height) {
                if (playerListener != null) {
                    playerListener.onVideoSizeChange(width, height);
                }
            }

        });

    }

    @Override
    public void setPlayViewChangedObserver(PlayViewObserver playViewObserver) {
        if (player2 != null) {
            player2.setPlayViewChangedObserver(playViewObserver);
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Clearing the bounds keeps the next part's duration reports and loop checks from using
        // this part's loop.
        loopStart = loopEnd = 0;
        agoraEngine.resume();
    }

    public long getLoopBufferSize() {
        // player2 must be set before this is called. syncLoopBuffer checks for that before calling
        // it.
        return player2.getAccompanyLoopBuffer();
    }

    /**
     * 更新伴奏文件读取的起点
     */
    public void syncLoopBuffer() {
        if (agoraEngine != null && player2 != null) {
            // Does nothing unless both the engine and a karaoke player have been set.
            agoraEngine.seekTo(getLoopBufferSize());
        }
    }

    @Override
    public void seekTo(int position) {
        KaraokeLog.log("--------------------seekTo: " + position);
        // With no player the seek is dropped, and the resume-on-seek pause does not happen either.
        if (player2 == null) {
            return;
        }
        player2.seekTo(position);
        if (resumeOnSeek) {
            pause();
        }
    }


    /**
     * Without a context, setAccompanyPath cannot rebuild a player until initPlayer stores one.
     */
    public LiveRoomPlayBusiness() {

    }

    public LiveRoomPlayBusiness(Context context) {
        super(context);
    }

    // Beauty and sticker calls of the beauty panel go to the camera's effect chain.

    @Override
    public void setFilter(int index, int strength) {
        if (recorder != null) {
            // A new CameraEffect wraps the recorder on each call; no effect object is kept between
            // the beauty calls.
            new CameraEffect(recorder).setFilter(index, strength);
        }
    }

    @Override
    public void setFaceShape(int bigEye, int thinFace) {
        if (recorder != null) {
            new CameraEffect(recorder).setFaceShape(bigEye, thinFace);
        }
    }

    @Override
    public void setSkinColor(float pink, float whiten, float redden) {
        if (recorder != null) {
            new CameraEffect(recorder).setSkinColor(pink, whiten, redden);
        }
    }

    @Override
    public void setSkinSoften(int level) {
        if (recorder != null) {
            new CameraEffect(recorder).setSkinSoften(level);
        }
    }

    @Override
    public void clearSticker() {
        if (recorder != null) {
            new CameraEffect(recorder).clearSticker();
        }
    }

    @Override
    public void applySticker(String folder) {
        if (recorder != null) {
            new CameraEffect(recorder).applySticker(folder);
        }
    }
}
