/*
 * Runs a karaoke session by driving a karaoke player, a microphone recorder, an optional scorer
 * and a camera recorder together through start, pause, resume, seek, stop and release. initPlayer
 * must come first: it builds the camera once, builds a scorer unless the record type is 3, and
 * swaps the player and recorder only when the record type changes. start() sets a pending flag,
 * and the observer passed to the superclass in setPlayerStateObserver starts the camera, recorder
 * and scorer on the first onStarted, at the player's real position. Position callbacks update
 * playPosition and apply the loopStart/loopEnd section for each PlayMode, either jumping back or
 * stopping. Every seek moves the recorder, player and scorer together so their timelines stay
 * aligned.
 */
package com.ralnenix.karaoke.playlogic.impl;

import com.ralnenix.karaoke.camera.impl.CameraRecorder;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;

import com.ralnenix.karaoke.context.AppContext;
import com.ralnenix.karaoke.core.RecordController;
import com.ralnenix.karaoke.core.factory.KaraokeInfoFactory;
import com.ralnenix.karaoke.player.PlayMode;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.Player2;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.api.KaraokePlayer;
import com.ralnenix.karaoke.player.api.LoopStartListener;
import com.ralnenix.karaoke.player.api.LyricView;
import com.ralnenix.karaoke.player.factory.KaraokePlayerKind;
import com.ralnenix.karaoke.player.factory.PlayerFactory;
import com.ralnenix.karaoke.playlogic.R;
import com.ralnenix.karaoke.playlogic.storage.PlayerFilePaths;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.karaoke.recorder.AudioRecorder;
import com.ralnenix.karaoke.recorder.RecordListener;
import com.ralnenix.karaoke.recorder.factory.RecorderFactory;
import com.ralnenix.karaoke.recorder.factory.RecorderType;
import com.ralnenix.karaoke.score.ScoreController;
import com.ralnenix.karaoke.score.ScoreListener;
import com.ralnenix.karaoke.score.factory.ScoreControllerFactory;
import com.ralnenix.libs.LyricModel;

import java.util.List;

/**
 * 卡拉OK播放逻辑
 *
 * @see AbstractPlayLogic
 */
public class KaraokePlayLogic extends AbstractPlayLogic {

    /**
     * Saved by initPlayer so that setChorus can build a chorus player later.
     */
    private Context context;
    /**
     * Outer observer that the wrapper built in setPlayerStateObserver forwards to; it is read at
     * every callback, so null simply mutes forwarding.
     */
    private PlayerStateObserver playListener;
    /**
     * Notified each time PRACTICE_LOOP reaches loopEnd and jumps back to loopStart.
     */
    private LoopStartListener loopListener;
    /**
     * Same object as the superclass's player whenever that player is a KaraokePlayer; set in
     * setPlayer and cleared by release.
     */
    private KaraokePlayer karaokePlayer;
    /**
     * Built once in initPlayer and cleared only by release.
     */
    private RecordController camera;
    /**
     * Replaced whenever initPlayer sees a new record type; release frees its buffer and clears it.
     */
    protected AudioRecorder recorder;
    /**
     * Stays null for record type 3, so every use checks for null first.
     */
    private ScoreController scorer;
    /**
     * Set by setAutoPlay. When true, start() prepares the recorder and defers recording to
     * onStarted; when false, startRecord prepares the recorder itself.
     */
    private boolean recordEnabled = true;
    /**
     * Controls whether the camera follows start, pause and resume; openCamera turns it on.
     */
    private boolean recordVideo;
    /**
     * The record type of the current player and recorder; -1 means none, so the next initPlayer
     * builds both.
     */
    private int lastPlayerType = -1;
    /**
     * Passed unchanged to the recorder's setPathAndType in initPlayer.
     */
    private RecorderType recorderType;
    /**
     * Set by start() when recordEnabled is true and cleared by the first onStarted that follows,
     * so the onStarted work runs once per start.
     */
    private boolean startPending;
    /**
     * Section start in milliseconds; stop() resets it to 0.
     */
    private int loopStart;
    /**
     * Lyric start in milliseconds, worked out by updateStartFromLyric and used by
     * seekToLyricStart.
     */
    private int startPosition;
    /**
     * Section end in milliseconds. It defaults to 0 and stop() resets it to 0.
     */
    private int loopEnd;
    /**
     * Last position reported through onPlayPositionChanged, in milliseconds.
     */
    private int playPosition;
    private boolean pauseOnSeek;
    private RecordListener recordObserver;
    private boolean chorusEnabled;
    /**
     * The two LoopBuffer handles used by the chorus player; created on the first chorus setup and
     * reused after that.
     */
    private long[] chorusTimes;

    /**
     * Stops the recorder only if it is recording. stopPlay only releases the camera and leaves the
     * player running.
     */
    @Override
    public void stopRecord() {
        if (recorder != null && recorder.isRecording()) {
            recorder.stopRecording();
        }
        stopPlay();
    }

    @Override
    public void startRecord() {

        KaraokeLog.log("Ready -- startRecord.............");
        // Does nothing without a recorder or while it is already recording, so repeated calls have
        // no effect.
        if (recorder == null) {
            return;
        }
        if (recorder.isRecording()) {
            return;
        }

        KaraokeLog.log("Ready -- teststartRecord.............");
        // There are three cases: with no player, error 10004 goes to the listener; if the player
        // is playing, recording starts at once; otherwise start() runs and recording waits for
        // onStarted.
        if (karaokePlayer != null) {
            if (karaokePlayer.isPlaying()) {
                if (recorder != null) {
                    // start() did not prepare the recorder when recordEnabled is false, so it is
                    // prepared here and given the current position as its start.
                    if (!recordEnabled) {
                        recorder.prepareRecording();
                        recorder.setStartRecordPosition(karaokePlayer.getCurrentPosition());
                    }
                    KaraokeLog.log("seekTo pos: startRecord" + karaokePlayer.getCurrentPosition());
                    // The recorder's seek position is the player position plus 150 ms; a player at
                    // 12000 gives 12150.
                    recorder.setSeekPosition(karaokePlayer.getCurrentPosition() + 150);
                    recorder.startRecording();
                }
                if (recordVideo) {
                    if (camera != null) {
                        camera.start();
                    }
                }
            } else {
                KaraokeLog.log("Ready -- startPlay.startRecord().............");
                // When recordEnabled is true, start() has already prepared the recorder once
                // before this second prepareRecording call.
                start();
                if (recorder != null) {
                    recorder.prepareRecording();
                }
                if (recordVideo) {
                    if (camera != null) {
                        camera.start();
                    }
                }
            }

            // Runs after both branches where a player exists, so the scorer follows the player's
            // current position.
            syncScorerTime();
        } else {
            if (playListener != null) {
                playListener.onPlayError(10004, "");
            }
        }
    }

    /**
     * Moves the scorer to the player's position, hands it the recorder's buffer handle when that
     * handle is non-zero, and then starts scoring. A zero handle is not passed on, so the scorer
     * keeps whatever handle it had. When a scorer exists, karaokePlayer must not be null.
     * startRecord and resume both call this.
     */
    private void syncScorerTime() {
        if (scorer != null) {
            scorer.seekScore(karaokePlayer.getCurrentPosition());
            long scoreHandle = recorder != null ? recorder.getBufferHandle() : 0;
            if (recorder != null && scoreHandle != 0) {
                scorer.setLoopBufferHandle(scoreHandle);
            }
            scorer.startScoring();
            Log.d("ScoreO====e==record===", "" + karaokePlayer.getCurrentPosition());
        }
    }

    public void setSize(int width, int height) {
        if (camera != null) {
            camera.setSize(width, height);
        }
    }

    public void setEffect(int preId, int[] keys, int[] values) {
        if (karaokePlayer != null) {
            karaokePlayer.setEffectCustom(preId, keys, values);
        }
    }

    /**
     * 根据录制类型创建播放器与录音器
     */
    @Override
    public void initPlayer(Context context, int recordType) {
        // Saved for setChorus, which builds a replacement player.
        this.context = context;

        // The camera is set up only on the first call, with the output root directory and a fixed
        // music file name.
        if (camera == null) {
            camera = KaraokeInfoFactory.create(context);
            camera.setAudioPath(AppContext.getInstance().getAppContext().getResources().getString(R.string.Camera360Key));
            camera.setOutputPath(PlayerFilePaths.getRootDir());
            camera.setMusicPath("camera.mp4");
        }

        // 类型 3 为清唱，不创建评分
        if (scorer == null && recordType != 3) {
            scorer = ScoreControllerFactory.create(context);
        }

        // A repeated type returns here and reuses the player and recorder. The scorer step above
        // has already run, so switching back from type 3 creates a new scorer.
        if (recordType == lastPlayerType) {
            return;
        }

        // Types 0, 2 and 3 each build a player and recorder. Any other value builds nothing and
        // keeps the previous pair, but is still stored in lastPlayerType.
        if (recordType == 0) {
            this.setPlayer(PlayerFactory.create(KaraokePlayerKind.KaraokeGeneralPlayer, context));
            recorder = RecorderFactory.createRecorder(RecorderType.GeneralRecorder);
        } else if (recordType == 2) {
            this.setPlayer(PlayerFactory.create(KaraokePlayerKind.KaraokeThressPlayer, context));
            recorder = RecorderFactory.createRecorder(RecorderType.GeneralRecorder);
        } else if (recordType == 3) {
            // Drops a scorer made on an earlier call, because type 3 has no scoring.
            scorer = null;
            this.setPlayer(PlayerFactory.create(KaraokePlayerKind.KaraokeQingchangPlayer, context));
            recorder = RecorderFactory.createRecorder(RecorderType.QingchangRecorder);
            recorder.setRecordFlag(true);
        }
        lastPlayerType = recordType;

        // Paths are applied to the current recorder, whether it was just built or kept from
        // before.
        if (recorder != null) {
            recorder.setPath(PlayerFilePaths.getMicPath());
            recorder.setPathAndType(PlayerFilePaths.getMusicPath(), recorderType);
            recorder.setSecondaryPath(PlayerFilePaths.getTrickPath());
        }

    }

    @Override
    public void setBitmapOverlay(Bitmap bmp, int x, int y, int width, int height) {
        if (camera != null) {
            camera.drawOverlay(bmp, x, y, 1);
        }
    }

    /**
     * 设置视频录制监听器
     */
    public void setCameraListener(com.ralnenix.karaoke.core.RecordListener listener) {
        // Before initPlayer there is no camera, so the listener is dropped.
        if (camera != null) {
            camera.setListener(listener);
        }
    }


    /**
     * 设置录音得分监听器
     */
    @Override
    public void setScoreListener(ScoreListener recordScorerObserver) {
        // Only the scorer that exists now gets the listener; calling this before initPlayer, or
        // while the type is 3, drops it.
        if (scorer != null) {
            scorer.setListener(recordScorerObserver);
        }
    }


    /**
     * 设置播放器引用
     *
     * @see KaraokePlayer 卡拉OK播放器
     */
    @Override
    public void setPlayer(Player2 player) {
        // karaokePlayer changes only when the new player is a KaraokePlayer; any other player
        // leaves the previous reference in place.
        super.setPlayer(player);
        if (player instanceof KaraokePlayer) {
            this.karaokePlayer = (KaraokePlayer) player;
        }
    }


    /**
     * 设置歌词监听器
     */
    @Override
    public void setLrcObserver(LyricView lrcObserver) {
        // Without a player the observer is ignored, so this must be called after initPlayer or
        // setPlayer.
        if (karaokePlayer == null) {
            return;
        }

        final LyricView finalLrcObserver = lrcObserver;
        // The wrapper catches and prints exceptions from each callback. initLrc also recomputes
        // startPosition from the lyrics, even when the given observer is null.
        karaokePlayer.setLrcObserver(new LyricView() {

            @Override
            public void addLrcView() {
                try {

                    if (finalLrcObserver != null) {
                        finalLrcObserver.addLrcView();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void initLrc(LyricModel lrcModel) {
                try {

                    if (finalLrcObserver != null) {
                        finalLrcObserver.initLrc(lrcModel);
                    }

                    updateStartFromLyric(lrcModel);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void removeLrcView() {
                try {

                    if (finalLrcObserver != null) {
                        finalLrcObserver.removeLrcView();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes the first lyric line's start time, rounds it down to a whole second, subtracts 5000
     * and floors the result at 0. For example, 12750 becomes 12000 and then 7000, while 3400
     * becomes 3000, then -2000, then 0. A null model resets the value to 0, and a model with no
     * lines keeps the previous value.
     */
    private void updateStartFromLyric(LyricModel lrcModel) {
        if (lrcModel == null) {
            startPosition = 0;
        }
        if (lrcModel != null) {
            LyricModel.LyricDataBean lyricDataBean = lrcModel.getLyricData();
            if (lyricDataBean != null) {
                List<LyricModel.LyricDataBean.LyricListBean> lyricListBeans = lyricDataBean.getLyricList();
                if (lyricListBeans != null && lyricListBeans.size() > 0) {
                    LyricModel.LyricDataBean.LyricListBean lyricListBean = lyricListBeans.get(0);
                    startPosition = (lyricListBean.getStartTime() / 1000) * 1000 - 5000;
                    startPosition = Math.max(0, startPosition);
                }
            }
        }
    }

    /**
     * 设置循环监听器
     */
    @Override
    public void setLoopObserver(LoopStartListener loopObserver) {
        this.loopListener = loopObserver;
    }


    /**
     * 设置播放器状态监听器
     */
    @Override
    public void setPlayerStateObserver(PlayerStateObserver playerStateObserver) {
        // Each call replaces the outer target and passes a new wrapper to the superclass. The
        // wrapper adds section, recording and scoring behaviour around the forwarded events.
        this.playListener = playerStateObserver;
        super.setPlayerStateObserver(new PlayerStateObserver() {

            @Override
            public void onPrepareing() {
                if (playListener != null) {
                    playListener.onPrepareing();
                }
            }

            @Override
            public void onPrepared() {
                if (playListener != null) {
                    playListener.onPrepared();
                }
            }

            @Override
            public void onStarted() {
                KaraokeLog.log("onStarted:............");
                if (playListener != null) {
                    playListener.onStarted();
                }


                // In section modes the first onStarted after start() jumps the player and scorer
                // to loopStart. Clearing startPending here means the recording block below is
                // skipped for that start.
                if (playMode == PlayMode.PRACTICE
                        || playMode == PlayMode.PRACTICE_LOOP
                        || playMode == PlayMode.FRAGMENT_RECORD
                        || playMode == PlayMode.BACK_TRICK) {
                    if (startPending) {
                        karaokePlayer.seekTo(loopStart);
                        scorer.seekScore(loopStart);
                        startPending = false;
                    }
                }

                // Otherwise the pending start begins the camera, recorder and scorer at the
                // player's real position. If the recorder is already recording, the method returns
                // early and leaves the camera and scorer untouched.
                if (recordEnabled) {
                    if (startPending) {
                        startPending = false;
                        if (recorder != null && recorder.isRecording()) {
                            return;
                        }
                        KaraokeLog.log("Ready -- recorder.onStarted().............");

                        if (recordVideo) {
                            if (camera != null) {
                                camera.start();
                            }
                        }

                        if (recorder != null) {
                            KaraokeLog.log("Ready -- recorder.onStarted()............." + karaokePlayer.getCurrentPosition());
                            // The current position is used as is, without the 150 ms added in
                            // startRecord.
                            recorder.setSeekPosition(karaokePlayer.getCurrentPosition());
                            recorder.startRecording();
                        }

                        // Same steps as syncScorerTime: seek, share the buffer handle if it is
                        // non-zero, then start.
                        if (scorer != null) {
                            scorer.seekScore(karaokePlayer.getCurrentPosition());
                            long scoreHandle = recorder != null ? recorder.getBufferHandle() : 0;
                            if (recorder != null && scoreHandle != 0) {
                                scorer.setLoopBufferHandle(scoreHandle);
                            }
                            scorer.startScoring();
                            Log.d("ScoreO==e==onStarted==", "" + karaokePlayer.getCurrentPosition());
                        }
                    }
                }

            }

            @Override
            public void onPaused() {
                if (playListener != null) {
                    playListener.onPaused();
                }
            }

            @Override
            public void onSeekCompleted() {
                if (playListener != null) {
                    playListener.onSeekCompleted();
                }
            }

            @Override
            public void onStoped() {
                if (playListener != null) {
                    playListener.onStoped();
                }
            }

            @Override
            public void onPlayCompleted() {
                // stop() ends recording, scoring and the camera before the listener hears about
                // completion.
                stop();
                if (playListener != null) {
                    playListener.onPlayCompleted();
                }
            }

            @Override
            public void onPlayPositionChanged(int millis) {
                // Stored first; getPlayPosition and getRecordDuration read it.
                playPosition = millis;

                if (playListener != null) {
                    playListener.onPlayPositionChanged(millis);
                }

                // loopEnd must be set before playback in these modes, because at 0 the first tick
                // already passes it. In PRACTICE_LOOP, with loopStart 30000 and loopEnd 60000, a
                // tick at 60020 seeks back to 30000 and notifies loopListener. The other section
                // modes stop instead.
                if (playMode == PlayMode.PRACTICE_LOOP) {
                    if (millis >= loopEnd) {
                        karaokePlayer.seekTo(loopStart);
                        scorer.seekScore(loopStart);
                        if (loopListener != null) {
                            loopListener.onRePlayerStartWithLoop();
                        }
                    }
                } else if (playMode == PlayMode.PRACTICE || playMode == PlayMode.FRAGMENT_RECORD || playMode == PlayMode.BACK_TRICK) {
                    if (millis >= loopEnd) {
                        stop();
                    }
                }
            }

            @Override
            public void onPlayDurationChanged(int millis) {
                // The reported duration becomes the section length minus 5000; loopStart 30000 and
                // loopEnd 60000 give 25000. Other modes do the same only when loopEnd > 0;
                // otherwise the player's value passes through.
                if (playMode == PlayMode.PRACTICE || playMode == PlayMode.PRACTICE_LOOP
                        || playMode == PlayMode.FRAGMENT_RECORD || playMode == PlayMode.BACK_TRICK) {
                    millis = loopEnd - loopStart - 5000;
                } else if (loopEnd > 0) {
                    millis = loopEnd - loopStart - 5000;
                }

                if (playListener != null) {
                    playListener.onPlayDurationChanged(millis);
                }
            }

            @Override
            public boolean onPlayError(int what, String msg) {
                // Recording stops before the error is forwarded. The result is the listener's
                // answer, or false when there is none.
                if (recorder != null) {
                    recorder.stopRecording();
                }
                if (playListener != null) {
                    return playListener.onPlayError(what, msg);
                }
                return false;
            }

            @Override
            public boolean onInfo(int what, int extra) {
                if (playListener != null) {
                    return playListener.onInfo(what, extra);
                }

                return false;
            }

            @Override
            public void onVideoSizeChange(int mVideoWidth, int mVideoHeight) {
                if (playListener != null) {
                    playListener.onVideoSizeChange(mVideoWidth, mVideoHeight);
                }
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }

        });
    }


    @Override
    public void setPlayViewChangedObserver(PlayViewObserver playViewObserver) {
        if (karaokePlayer != null) {
            karaokePlayer.setPlayViewChangedObserver(playViewObserver);
        }
    }

    /**
     * 设置录音监听器
     */
    @Override
    public void setRecordObserver(RecordListener recordListener) {
        // Kept in a field and handed to the recorder that exists now.
        this.recordObserver = recordListener;
        if (recorder != null) {
            recorder.setRecordListener(recordListener);
        }
    }


    /**
     * 设置伴唱路径
     */
    @Override
    public void setAccompanyPath(String accompanyPath) {
        if (karaokePlayer != null) {
            karaokePlayer.setAccompanyPath(accompanyPath);
        }
    }


    /**
     * 设置录像
     */
    public void setRecordVideo(boolean recordVideo) {
        this.recordVideo = recordVideo;
    }


    /**
     * 设置合唱信息
     */
    public void setChorus(boolean chorusFlag,
                          boolean chorusMp3Flag,
                          String chorusMusicPath,
                          long accompanyStartTime) {
        // chorusEnabled is stored even without a player. With chorus on, the player is replaced
        // through setPlayer, so the setChorusInfo call below reaches the new chorus player. With
        // chorus off, the current player is kept.
        this.chorusEnabled = chorusFlag;

        if (karaokePlayer != null) {
            if (chorusFlag) {
                KaraokePlayerKind karaokePlayerKind = KaraokePlayerKind.KaraokeAudioChorusPlayer;
                // The handles are made only once; later calls to setChorus reuse them.
                if (chorusTimes == null) chorusTimes = new long[] {com.ralnenix.libs.LoopBuffer.init(100 * 2048), com.ralnenix.libs.LoopBuffer.init(100 * 2048)};
                this.setPlayer(PlayerFactory.createWithLoop(karaokePlayerKind, context, chorusTimes));
            }
            karaokePlayer.setChorusInfo(chorusFlag, chorusMp3Flag, chorusMusicPath, accompanyStartTime);
        }
    }

    @Override
    public void setTempo(int progress) {
        if (karaokePlayer != null) {
            karaokePlayer.setTeachingVolume(progress);
        }
    }

    @Override
    public void setScorePath(String scorePath) {
        if (scorer != null) {
            scorer.setMediaId(scorePath);
        }
    }

    @Override
    public void setOriginVolume(int pos) {
        if (karaokePlayer != null) {
            karaokePlayer.setOriginVolume(pos);
        }
    }

    @Override
    public void setShowLrc(boolean showLrc) {
        if (karaokePlayer != null) {
            karaokePlayer.setShowLrc(showLrc);
        }
    }

    @Override
    public boolean isRecording() {
        if (recorder != null) {
            return recorder.isRecording();
        }

        return false;
    }

    @Override
    public void openCamera() {
        recordVideo = true;
        if (camera != null) {
            camera.open();
        }
    }

    /**
     * The same pitch goes to the player and to the scorer's tone, so both use the same key
     * setting.
     */
    public void setPitch3(int pitch) {
        if (karaokePlayer != null) {
            karaokePlayer.setPitch(pitch);
        }

        if (scorer != null) {
            scorer.setRfTone(pitch);
        }

    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        // This flag decides whether start() prepares recording and waits for onStarted, or leaves
        // startRecord to prepare it.
        recordEnabled = autoPlay;
    }

    @Override
    public void setAccompany() {
        if (karaokePlayer != null) {
            karaokePlayer.setAccompany();
        }
    }

    public void setMicVolume2(int num) {
        if (karaokePlayer != null) {
            karaokePlayer.setMicVolume(num);
        }
    }


    @Override
    public void setPauseOnSeek(boolean pauseOnSeek) {
        this.pauseOnSeek = pauseOnSeek;
    }

    @Override
    public void setTeaching() {
        if (karaokePlayer != null) {
            karaokePlayer.setTeaching();
        }
    }


    @Override
    public void setMusicVolume(int num) {
        if (karaokePlayer != null) {
            karaokePlayer.setMusicVolume(num);
        }
    }

    @Override
    public void setLrcPath(final String lrcPath) {
        // The lyric path also serves as the scorer's score file.
        if (karaokePlayer != null) {
            karaokePlayer.setLrcPath(lrcPath);
        }
        if (scorer != null) {
            scorer.setScoreFilePath(lrcPath);
        }
    }

    @Override
    public void setDenoiseEnabled(boolean enabled) {
        if (recorder != null) {
            recorder.setDenoiseEnabled(enabled);
        }
    }

    @Override
    public void setOrigin() {
        if (karaokePlayer != null) {
            karaokePlayer.setOrigin();
        }
    }


    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // Stops in this order: recorder, scorer, camera (only while it is recording), then the
        // superclass player. The section bounds are then cleared, so section modes need new bounds
        // before the next start.
        if (recorder != null) {
            recorder.stopRecording();
        }
        if (scorer != null) {
            scorer.stopScoring();
        }
        if (camera != null && camera.isRecording()) {
            camera.reset();
            camera.release();
        }
        super.stop();
        loopEnd = 0;
        loopStart = 0;
    }

    public void setLoopStart(int startTime) {
        this.loopStart = startTime;
    }

    /** The part's bounds given as play start/end (Ready) are this logic's loop bounds. */
    @Override
    public void setPlayStartTime(int time) {
        super.setPlayStartTime(time);
        setLoopStart(time);
    }

    @Override
    public void setPlayEndTime(int time) {
        super.setPlayEndTime(time);
        setLoopEnd(time);
    }

    @Override
    public void setEffectEnabled(boolean enable) {
    }

    @Override
    public void setLoopEnd(int endTime) {
        this.loopEnd = endTime;
    }

    /** AddVideo finishes its take under this name: stopPlay saves it. */
    @Override
    public void finishRecording() {
        stopPlay();
    }

    @Override
    public void stopPlay() {
        // Only the camera is handled here; the recorder and player are left as they are.
        if (camera != null && camera.isRecording()) {
            camera.reset();
            camera.release();
        }
    }

    @Override
    public void setLastLrcIndex(int lastLrcIndex) {
        if (scorer != null) {
            scorer.setLastLrcIndex(lastLrcIndex);
        }
    }

    @Override
    public void pausePlayback() {
        if (camera != null) {
            camera.flashOn();
        }
    }

    public void setAudioDelay(int number) {
    }

    /**
     * Resumes playback if it is paused. The recorder gets the old and new positions while the
     * player is still at the old one, then the player and scorer seek to startPosition, which is 0
     * when there are no lyrics.
     */
    @Override
    public void seekToLyricStart() {
        if (karaokePlayer == null) {
            return;
        }

        if (!isPlaying()) {
            resume();
        }

        if (recorder != null && recorder.isRecording()) {
            recorder.seekRecordPosition(karaokePlayer.getCurrentPosition(), startPosition);
        }

        karaokePlayer.seekTo(startPosition);
        if (scorer != null) {
            scorer.seekScore(startPosition);
        }

    }

    @Override
    public void setVoiceEffect(int pos) {
    }

    @Override
    public long getStartRecordPosition() {
        // In these two modes recording is treated as starting 5000 ms after loopStart, so
        // loopStart 30000 gives 35000. Other modes ask the recorder and return 0 when there is
        // none.
        if (playMode == PlayMode.BACK_TRICK || playMode == PlayMode.FRAGMENT_RECORD) {
            return loopStart + 5000;
        } else {
            if (recorder != null) {
                return recorder.getStartRecordPosition();
            }
        }
        return 0;
    }

    @Override
    public void setMicVolume(int num) {
    }

    @Override
    public long getPlayPosition() {

        // In these modes the result is the live player position minus loopStart and 5000; player
        // 40000 with loopStart 30000 gives 5000. Other modes use the last reported position minus
        // getStartRecordPosition.
        if (playMode == PlayMode.BACK_TRICK || playMode == PlayMode.FRAGMENT_RECORD) {
            return karaokePlayer.getCurrentPosition() - loopStart - 5000;
        }

        return playPosition - getStartRecordPosition();
    }

    /** A player stopped at the part's end may no longer answer its position: the last one it reported counts. */
    @Override
    public long getRecordDuration() {
        // The end is capped at playEndTime when that is set. For example, playPosition 61200,
        // playEndTime 60000 and singStartTime 35000 give 25000, which is returned if it is larger
        // than the superclass's value.
        long end = playEndTime > 0 ? Math.min(playPosition, playEndTime) : playPosition;
        return Math.max(super.getRecordDuration(), end - singStartTime);
    }

    @Override
    public String getAccompanyPath() {
        // Returns the camera's output path, or the default camera video path when there is no
        // camera.
        if (camera != null) {
            return camera.getOutputPath();
        }

        return PlayerFilePaths.getCameraVideoPath();
    }

    @Override
    public void seekTo(int progress) {
        KaraokeLog.log("--------------------seekTo: " + progress);
        if (karaokePlayer == null) {
            return;
        }

        if (recorder != null) {
            // Same order as in seekToLyricStart: the recorder needs the pre-seek player position, so
            // it is updated before the player moves.
            recorder.seekRecordPosition(karaokePlayer.getCurrentPosition(), progress);
        }
        karaokePlayer.seekTo(progress);
        if (scorer != null) {
            scorer.seekScore(progress);
        }

        // The pause goes through pause(), so the recorder and the prepared camera pause as well.
        if (pauseOnSeek) {
            pause();
        }
    }

    @Override
    public int getPlayerType() {
        // Returns the camera's getDuration value, or 0 without a camera.
        if (camera != null) {
            return camera.getDuration();
        }

        return 0;
    }

    @Override
    public void seekBack(int startPosition) {
        // The recorder's end is set to the target before the player steps back to it.
        if (recorder != null) {
            recorder.setRecordEndPosition(startPosition);
        }
        karaokePlayer.backTrick(startPosition);
    }

    @Override
    public int getLoopStart() {
        // Returns the camera's position, or 0 without a camera.
        if (camera != null) {
            return camera.getPosition();
        }

        return 0;
    }

    @Override
    public void setPitch(int voiceType) {
    }

    public RecordController getVideoCapture() {
        if (camera != null) {
            return camera;
        }
        return null;
    }

    @Override
    public String getLyricPath() {
        if (recorder != null) {
            return recorder.getSecondaryPath();
        }
        return null;
    }

    @Override
    public String getRecordPath() {
        if (recorder != null) {
            return recorder.getPath();
        }
        return null;
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // Frees the camera, the recorder buffer and the player, and clears each reference.
        // Resetting lastPlayerType makes the next initPlayer build a new player and recorder. The
        // scorer and chorus handles are kept.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (recorder != null) {
            recorder.releaseBuffer();
            recorder = null;
        }
        if (karaokePlayer != null) {
            karaokePlayer.release();
            karaokePlayer = null;
        }
        lastPlayerType = -1;
    }

    @Override
    public boolean isPlaying() {
        return karaokePlayer != null && karaokePlayer.isPlaying();
    }

    @Override
    public void start() {
        // With recordEnabled, this marks the start as pending, prepares the recorder and pauses
        // the camera; the wrapper's onStarted then begins recording at the player's real position.
        if (recordEnabled) {
            startPending = true;
            if (recorder != null) {
                recorder.prepareRecording();
            }
            if (recordVideo) {
                if (camera != null) {
                    camera.pause();
                }
            }
        }

        // The scorer is initialised before the superclass starts the player, so it is ready when
        // onStarted moves it.
        if (scorer != null) {
            scorer.initScoring();
            KaraokeLog.log("Ready -- initScorer.............");
        }

        super.start();

    }

    @Override
    public void pause() {
        // The player pauses first. The recorder pauses only if it is recording, and the camera
        // stops only once it is prepared.
        super.pause();
        KaraokeLog.log("Ready -- pausePlay.............");
        if (recorder != null && recorder.isRecording()) {
            recorder.pauseRecording();
        }

        if (recordVideo) {
            if (camera != null && camera.isPrepared()) {
                camera.stop();
            }
        }
    }

    @Override
    public void resume() {
        // Both branches resume the recorder; with video on, the camera is prepared first.
        // syncScorerTime then moves the scorer to where the player resumed.
        super.resume();
        if (recordVideo) {
            if (camera != null) {
                camera.prepare();
            }

            if (recorder != null) {
                recorder.resumeRecording();
            }
        } else {
            if (recorder != null) {
                recorder.resumeRecording();
            }
        }
        syncScorerTime();
    }

    @Override
    public CameraRecorder getCameraRecorder() {
        // Returns the camera only when it is a CameraRecorder, otherwise null.
        return camera instanceof CameraRecorder ? (CameraRecorder) camera : null;
    }
}
