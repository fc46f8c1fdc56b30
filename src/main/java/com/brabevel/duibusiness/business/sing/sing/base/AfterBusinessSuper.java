/*
 * Replays a finished karaoke recording on a preview screen. postShow reads the song, lyrics,
 * per-line scores, file paths and timing from the incoming Bundle and fills the lyric, score and
 * time views. It can also attach a camera SurfaceView, then builds and prepares the
 * AudioEffectPlayLogic in initPlayLogic. The player reports through the shared observer, which
 * switches the play/pause views on the main thread, moves the lyrics and time labels and applies
 * the per-line effects held in singleEffect. Lifecycle hooks and the pause, resume and change
 * controls attach, pause, detach or release that one player field.
 */
package com.brabevel.duibusiness.business.sing.sing.base;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import bean.EffectDao;

import com.ralnenix.karaoke.audioeffect.factory.AudioEffectFactory;
import com.ralnenix.karaoke.audioeffect.factory.EffectType;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.impls.EmptyPlayerObserver;
import com.ralnenix.karaoke.playlogic.impl.PreviewPlayLogic;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.libs.LyricModel;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.progress.DBHorizontalProgressBar;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.solbelio.dui.utils.ObjectUtil;
import com.solbelio.dui.utils.ScreenUitls;
import com.brabevel.duibusiness.business.sing.sing.KaraokeHelper;
import com.brabevel.duibusiness.business.sing.sing.Record;
import com.brabevel.duibusiness.business.sing.sing.ScoreList;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.karaoke.log.impl.Logger;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.ugc.impls.UgcModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试唱
 * 合唱合成
 */

public abstract class AfterBusinessSuper extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {
    private EffectDao effectDao;
    private AudioListenerUtils audioListenerUtils, audioListenerUtils1;

    /**
     * Read from the Bundle in preShow, before postShow runs. Branches use it as follows: 4 (like
     * isJoin) means chorus, 2 and 7 hide lyrics, and 6 uses the modify score list with the trick
     * file as origin.
     */
    public int mode;

    public LyricModel lrcList;
    public KSongModel song;
    protected UgcModel ugc;


    protected String systemScore = "1.0000";
    /**
     * after_current comes from params "after_current" on each initPlayLogic and is where
     * onPlayCompleted seeks back to. temp is the last position the observer recorded; it is reset
     * to 0 on start, completion and onBack, and set by change.
     */
    private int after_current,
            temp;//播放进度,临时播放进度
    protected int startTime, endIndex, startIndex, videoW, videoH;
    private int endTime;
    public boolean seekLrc = true;
    protected String camera_path, music_file_path, mic_file_path, mic_aac_file_path, trick_file_path;
    private List<Integer> pitch;
    private Song downloadSong = new Song();

    protected int totalScore;
    protected AfterLocalPresenter afterLocalPresenter;

    private long record_start_time, record_duration;
    /**
     * Lyric line index to score, deserialized in postShow from the Bundle string "scorelist"; may
     * be null.
     */
    protected Map<Integer, Integer> scoreMap;
    private Integer pitchMax;//最大音准
    public boolean isJoin = false;


    /**
     * Null until initPlayLogic, pause or resume creates it; set back to null after a play error
     * and in onClose.
     */
    public AudioEffectPlayLogic previewKaraokePlayer;

    /**
     * Called inside initPlayLogic right after prepare and before initFunction.
     */
    public abstract void onPlayLogicInited();

    /**
     * Called in onClose after the player is released and before the field is cleared.
     */
    public abstract void onPlayLogicReleased(AudioEffectPlayLogic playerLogic);

    /**
     * Keys are time windows built from lyric lines by setSingleEffect; the map is cleared and
     * refilled on every call.
     */
    protected ArrayMap<EffectSingMode, EffectContentModel> singleEffect = new ArrayMap<>();

    protected PlayerStateObserver observer = new EmptyPlayerObserver() {

        // Playback begins as soon as preparing finishes, so every prepare in initPlayLogic ends in
        // autoplay. The view change is posted to the main thread.
        public void onPrepared() {
            super.onPrepared();
            previewKaraokePlayer.start();
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showPlay();
                }
            });

        }

        @Override
        public void onStarted() {
            DUI.log("=====onStarted-start" + startTime);
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showPlay();
                }
            });
            // The stored offset is rounded toward zero to a multiple of 10: 57 becomes 50, and -57
            // becomes -50 because -57 % 10 is -7.
            int alignSeek = SharedPrefsStore.getInstance().getInt2("alignSeek", 0);
            if (previewKaraokePlayer != null) {
                previewKaraokePlayer.setRecordSkip(alignSeek - alignSeek % 10);
            }
            // Zeroing temp lets the first update past 70 ms apply the effects at once.
            temp = 0;
        }

        @Override
        public void onPaused() {
            DUI.log("=====onPaused-start" + startTime);
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showPause();
                }
            });
            pausePhoto();
        }

        @Override
        public void onStoped() {
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showPause();
                }
            });
            pausePhoto();
        }

        @Override
        public void onPlayCompleted() {
            // Instead of stopping, playback loops: the player resumes and jumps back to
            // after_current.
            if (previewKaraokePlayer != null) {
                previewKaraokePlayer.resumePlay();
                previewKaraokePlayer.seekTo(after_current);
            }
            temp = 0;
        }

        @Override
        public boolean onPlayError(int errorId, String desc) {
            // The broken player is stopped, released and cleared, so initPlayLogic builds a new
            // one. Its prepare then restarts playback through onPrepared.
            Logger.log("PreviewPlayer", "onPlayError");
            if (previewKaraokePlayer != null) {
                previewKaraokePlayer.stop();
                previewKaraokePlayer.release();
                previewKaraokePlayer = null;
            }
            initPlayLogic();
            return super.onPlayError(errorId, desc);
        }

        @Override
        public void onPlayPositionChanged(int positionMs) {
            // The lyric seek and time labels update on every position callback; only the effect
            // push below is throttled.
            if (seekLrc && findView("after_lrc") != null)
                ((LrcView) findView("after_lrc")).seekLrcToTime(positionMs);
            //当前进度
            positionPlay = positionMs;
            //视频进度设置
            changePositionDuration();
            // Example: with temp 1000, position 1050 is only 50 ms ahead and returns with temp
            // unchanged; 1080 applies effects and sets temp to 1080. A seek back to 500 skips the
            // effects but still sets temp to 500.
            if (positionMs - temp > 70) {                      //70 ms记录一次进度
                if (previewKaraokePlayer != null)
                    if (singleEffect != null) {
                        if (singleEffect.size() > 0) {
                            previewKaraokePlayer.setSingleEffect(singleEffect, positionMs);
                        }
                    }
            }else if(temp<=positionMs){
                // only a backwards jump is recorded before 70 ms have passed
                return;
            }

            temp = positionMs;

        }

        @Override
        public void onPlayDurationChanged(int durationMs) {

        }

    };

    public void pausePhoto() {
    }

    @Override
    public void preShow(Bundle bundle) {
        super.preShow(bundle);
        // Read here so postShow and initPlayLogic already know the mode.
        mode = bundle.getInt("mode", 0);
    }

    @Override
    public void postShow(Bundle bundle) {
        after = true;
        super.postShow(bundle);
        // A null Bundle returns before the song, lyrics or player are set up.
        if (bundle == null) {
            return;
        }
        isJoin = bundle.getBoolean("isJoin");
        // In chorus the preview spans full width with a height of 8/9 of the screen width (1080 px
        // gives 960), and the "ugc" container is shown for the partner's view.
        if (mode == 4 || isJoin) {
            ViewSuper v = findView("preview");
            if (v != null) {
                v.setValue("w", "100w");
                v.setValue("h", ScreenUitls.getWidthPx(context) * 8 / 9);
                v.setValue("y", "26.5w");
                v.setValue("x", "right|0");
            }
            ViewSuper uv = findView("ugc");
            if (uv != null) {
                uv.setValue("visibility", View.VISIBLE);
            }
        }
        /*注册电话通话状态监听*/
        phoneListener = new AudioListenerUtils();
        // This object receives the call-state changes; onClose unregisters it.
        phoneListener.registerPhoneBoradcastReceiver(getContext(), this);


        song = bundle.getParcelable("KSongModel");
        ViewSuper titleViewSuper = findView("title");
        if (titleViewSuper != null) {
            // song must be present in the Bundle, since its name is read without a null check.
            titleViewSuper.setValue("text", song.getName());
        }
        ugc = bundle.getParcelable("UgcModel");
        downloadSong = (Song) bundle.getSerializable("Song");
        record_start_time = bundle.getLong("record_start_time");
        record_duration = bundle.getLong("record_duration");
        isJoin = bundle.getBoolean("isJoin");

        // durationPlay is fixed here from record_duration. The first label update shows the
        // position, clamped between 0 and durationPlay, against the full duration.
        this.durationPlay = (int) record_duration;
        changePositionDuration();
        this.scoreMap = (Map<Integer, Integer>) ObjectUtil.string2serializable(bundle.getString("scorelist"));

        /*显示歌词*/
        this.lrcList = (LyricModel) bundle.getSerializable("lrcList");
        /*修改试唱起始位置为 录音的起始位置*/
        startTime = bundle.getInt("startTime");
        // record_start_time is replaced by the Bundle's startTime.
        this.record_start_time = startTime;
        endTime = bundle.getInt("endTime");
        startIndex = bundle.getInt("startIndex");
        endIndex = bundle.getInt("endIndex");

        List<Integer> scoreList = new ArrayList<>();
        LrcView scv = (LrcView) findView("after_lrc");
        // These modes hide the lyric view and skip scoring entirely, so the score views are not
        // filled and totalScore keeps its previous value.
        if (mode == 2 || mode == 7 || (mode == 4 && ("1".equals(song.getId()) || "-26".equals(song.getId())))) {
            scv.setValue("visibility", View.GONE);

        } else {
            if (!song.isHasLrc()) {
                scv.setValue("visibility", View.GONE);
            } else {
                if (!song.isHasScore()) {
                    scv.setShowScore(false);
                }
            }
            scv.setLrc(lrcList);
            // isShowLrcHead is false here; only an override enables the role display, and only for
            // lyrics with more than one role.
            if (isShowLrcHead() && lrcList != null) {
                boolean isDuiUgc = lrcList.getAdditionData() != null && lrcList.getAdditionData().roles != null && lrcList.getAdditionData().roles.size() > 1;
                if (isDuiUgc)
                    KaraokeHelper.getInstance().setKarokeLrcView(isDuiUgc, scv);
            }
            scv.setValue("startIndex", startIndex);
            scv.setValue("endIndex", endIndex);
            totalScore = 0;
            songTotalScore = bundle.getInt("songTotalScore");
            /*设置歌词对应的得分*/
            if (lrcList != null && lrcList.getLyricData() != null && lrcList.getLyricData().getLyricList() != null) {
                // An endIndex of 0 is treated as "to the end of the lyrics". Either way the loop
                // runs through endIndexTemp inclusive, ending at the last sung line. Lines with no
                // score in either source add 0.
                int endIndexTemp = endIndex != 0 ? endIndex : lrcList.getLyricData().getLyricList().size() - 1;
                for (int i = startIndex; i <= endIndexTemp; i++) {
                    int score1 = 0, score2 = 0;
                    // Each line takes the higher of the chorus score (a string keyed by line
                    // index, used only in chorus) and the local score. For example, "80" against
                    // 65 adds 80. A non-numeric string makes parseInt throw.
                    if ((mode == 4 || isJoin) && ugc != null && ugc.getLyricScore() != null && ugc.getLyricScore().containsKey("" + i) && ugc.getLyricScore().get("" + i) != null) {
                        score1 = Integer.parseInt(ugc.getLyricScore().get("" + i));
                    }
                    if (scoreMap != null && scoreMap.containsKey(i)) {
                        score2 = scoreMap.get(i);
                    }
                    // scoreList position 0 holds line startIndex, matching the startIndex set on
                    // the view.
                    scoreList.add(Math.max(score1, score2));
                    totalScore += Math.max(score1, score2);
                }
            }

            scv.setScore(scoreList);
            if (song.isHasScore()) {
                ViewSuper vs = findView("after_score_string");
                if (vs != null) {
                    // totalScore and songTotalScore pick a grade through score2type, then its
                    // image.
                    vs.setValue("src", PlayBusinessUtil.score2image(PlayBusinessUtil.score2type(totalScore, songTotalScore)));
                }
                ViewSuper vs1 = findView("after_score");
                if (vs1 != null) {
                    vs1.setValue("text", totalScore);
                }
            }
        }

        pitch = (List<Integer>) bundle.getSerializable("pitch");


        // Mode 6 feeds the volume bar the modified list; other modes use the list itself.
        List modelList = mode == 6 ? ScoreList.getSocreList().getModifyList() : ScoreList.getSocreList();
        ((DBHorizontalProgressBar) findView("after_dbprogress")).setVolList(modelList);

        /*推出之后执行播放逻辑*/
        camera_path = bundle.getString("camera_path");
        music_file_path = bundle.getString("music_file_path");
        mic_file_path = bundle.getString("mic_file_path");
        trick_file_path = bundle.getString("trick_file_path");
        // The surface exists only when the camera flag is on. The paths above must be set first
        // because initPlayLogic reads them.
        if (CameraBusinessSuper.getCamera()) {
            createSurface();
        }

        this.videoW = bundle.getInt("videoW");
        this.videoH = bundle.getInt("videoH");
        // videoW and videoH are read just before initPlayLogic passes them to setPreviewSize.
        initPlayLogic();

        // Runs after the lyrics are loaded, since building effect windows indexes into lrcList.
        setSingleEffect();
    }

    protected boolean isShowLrcHead() {
        return false;
    }


    /**
     * Letterboxes the camera surface to 9:16 once; in mode 4 nothing changes and isAdjusted stays
     * false. Example: 1080x1700 gives 17280 > 15300, so width becomes 956 and x becomes 62. For
     * 1080x1920 the height stays 1920 with y 0.
     */
    private void adjustPreViewLocation() {
        if (isAdjusted) {
            return;
        }
        if (sv == null) {
            return;
        }
        ViewGroup.LayoutParams l = sv.getLayoutParams();
        int p_w = sv.getWidth();
        int p_h = sv.getHeight();


        // fit the preview to a 9:16 frame, centered
        if (mode != 4) {
            if (p_w * 16 > p_h * 9) {
                l.width = p_h * 9 / 16;

                int x = (p_w - l.width) / 2;
                sv.setX(x);

            } else {
                l.height = p_w * 16 / 9;
                int y = (p_h - l.height) / 2;
                sv.setY(y);

            }
            sv.setLayoutParams(l);
            isAdjusted = true;
        }
    }


    /**
     * surface is non-null only between surfaceCreated and surfaceDestroyed. Both initPlayLogic and
     * surfaceCreated attach it, so either may happen first.
     */
    SurfaceView sv;
    Surface surface;
    private boolean isAdjusted;

    private void createSurface() {
        sv = new SurfaceView(context);
        sv.setZOrderOnTop(false);
        SurfaceHolder surfaceHolder = sv.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder.getSurface();
                adjustPreViewLocation();

                // If the player is not built yet, initPlayLogic attaches this surface later.
                if (surface != null && previewKaraokePlayer != null) {
                    previewKaraokePlayer.setSurface(surface);
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                if (surface != null && previewKaraokePlayer != null) {
                    previewKaraokePlayer.setPreviewSize(width, height);
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                sv.destroyDrawingCache();
                surface = null;
                // The player drops the surface so it stops drawing to a destroyed one.
                if (previewKaraokePlayer != null)
                    previewKaraokePlayer.setSurface((Surface) null);
            }
        });
        // The surface is shown only if a "preview" container exists to host it.
        if (findView("preview") != null) {
            ViewGroup preview = (ViewGroup) findView("preview");
            preview.setVisibility(View.VISIBLE);
            preview.addView(sv);
        }

    }


    protected void setVideoPath() {
        // An empty path is passed when the camera flag is off.
        previewKaraokePlayer.setVideoPath(CameraBusinessSuper.getCamera() ? camera_path : "");
    }

    protected void initPlayLogic() {
        Record.clearParams();
        // An existing player is reused; the karaoke effect is attached only when a new one is
        // created.
        if (previewKaraokePlayer == null) {
            previewKaraokePlayer = createPreviewPlayer();
            previewKaraokePlayer.setKaraokeEffect(AudioEffectFactory.create(EffectType.KaraokeGeneralPlayer, getContext()));

        }
        // Chorus needs ugc from the Bundle. The partner is treated as video when its type is
        // "video" or "SELFIE", ignoring case.
        if (mode == 4 || isJoin) {
            previewKaraokePlayer.setChorusInfo(true, (ugc.getUgcType().equalsIgnoreCase("video") || ugc.getUgcType().equalsIgnoreCase("SELFIE")),
                    downloadSong.ugcPath, ugc.getSingStartTime());
        }
        previewKaraokePlayer.setCameraRecordMode(CameraBusinessSuper.getCamera());
        previewKaraokePlayer.setPreviewSize(videoW, videoH);
        setVideoPath();
        previewKaraokePlayer.setAccompanyPath(music_file_path);
        previewKaraokePlayer.setOriginPath(mic_file_path);

        if (surface != null) {
            previewKaraokePlayer.setSurface(surface);
        }
        previewKaraokePlayer.setTrickPath(trick_file_path);
        previewKaraokePlayer.setChorusViewChanged(new PlayViewObserver() {
            @Override
            public void onPlayViewCreated(View view) {
                if (findView("ugc") != null) {
                    ViewGroup ugcView = (ViewGroup) findView("ugc");
                    ugcView.removeAllViews();
                    ugcView.addView(view);
                }
            }

            @Override
            public void onPlayViewDestory(View view) {
                if (findView("ugc") != null) {
                    ViewGroup ugcView = (ViewGroup) findView("ugc");
                    ugcView.removeAllViews();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });
        previewKaraokePlayer.setPlayerObserver(observer);
        // Re-read on each init so onPlayCompleted loops to the latest position in params.
        this.after_current = params.getInt("after_current");

        // mode 6 plays the trick file as the origin track
        if (mode == 6) {
            previewKaraokePlayer.setOriginPath(trick_file_path);
        }
        DUI.log("=====resume-start" + startTime);
        // The start time must be set before prepare, because onPrepared starts playback
        // immediately.
        previewKaraokePlayer.setStartPlayTime(startTime);
        previewKaraokePlayer.prepare();
        onPlayLogicInited();
        // The superclass receives the player first; only then are the effect and volume panels
        // given the decor view and context.
        initFunction(previewKaraokePlayer);
        effect.setDecorView(getDecorView());
        volume.setDecorView(getDecorView());
        volume.setContext(getContext());
    }

    AudioEffectPlayLogic createPreviewPlayer() {
        PreviewPlayLogic playerLogic;
        playerLogic = new PreviewPlayLogic(getContext(), mode);
        return playerLogic;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onPause pauses only after a resume has set this flag.
        shouldPause = true;
        // Rebuilds the player if onClose or an error cleared it.
        if (previewKaraokePlayer == null) {
            initPlayLogic();
        }
        if (previewKaraokePlayer != null) {
            previewKaraokePlayer.setPlayerObserver(observer);
            // Matches the play/pause buttons to the player's current state.
            if (previewKaraokePlayer.getPlayStatus() == PlayStatus.play) {
                showPlay();
                if (previewKaraokePlayer != null && CameraBusinessSuper.getCamera())
                    MainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // For camera recordings that are still playing on resume, the player
                            // seeks to its current position after 200 ms. This runs inside a
                            // posted task that reads previewKaraokePlayer again, so it skips the
                            // seek if the player is no longer set when the task runs.
                            if (previewKaraokePlayer != null)
                                previewKaraokePlayer.seekTo(positionPlay);
                        }
                    }, 200);
            } else {
                showPause();
            }
        }


    }

    @Override
    public void onBack(Bundle bundle) {
        super.onBack(bundle);
        if (previewKaraokePlayer != null) {
            previewKaraokePlayer.setPlayerObserver(observer);
        }
        // Effects are rebuilt from params and temp reset, so the next position update reapplies
        // them. The observer is reattached because back and getParams detach it.
        setSingleEffect();
        temp = 0;
        effect.setSelectEffect();
    }

    protected boolean shouldPause = false;

    @Override
    public void onPause() {
        super.onPause();
        if (shouldPause && previewKaraokePlayer != null) {
            previewKaraokePlayer.pausePlay();
        }
    }

    public int positionPlay = 0;
    public int durationPlay = 0;

    public void voice_seek(ViewSuper v, int current) {

        // Delegates to the volume panel set up in initPlayLogic.
        volume.voice_seek(v, current);
    }


    public void accompaniment_seek(ViewSuper v, int current) {
        // Delegates to the volume panel set up in initPlayLogic.
        volume.accompaniment_seek(v, current);

    }

    public void change(ViewSuper v, int current) {

        // Seeking to or past the end lands 100 ms before it: a duration of 180000 seeks to 179900.
        if (current >= durationPlay) {
            previewKaraokePlayer.seekTo(durationPlay - 100);
        } else {
            previewKaraokePlayer.seekTo(current);
        }
        // Any seek leaves playback running; a paused player is resumed.
        if (previewKaraokePlayer.getPlayStatus() == PlayStatus.play) {
            showPlay();
        } else if (previewKaraokePlayer.getPlayStatus() == PlayStatus.pause) {
            previewKaraokePlayer.resumePlay();
            showPlay();
        }
        // The effect throttle then measures from the new seek target.
        temp = current;


    }

    @Override
    public boolean back(ViewSuper v) {
        if (previewKaraokePlayer != null) {
            // The player is stopped and stops reporting before the screen returns with an empty
            // Bundle.
            previewKaraokePlayer.stop();
            previewKaraokePlayer.setPlayerObserver(null);
        }
        return super.backWithParams(new Bundle());
    }

    @Override
    public Bundle getParams() {
        if (previewKaraokePlayer != null) {
            // The observer is detached while parameters are taken; onBack and onResume attach it
            // again.
            previewKaraokePlayer.setPlayerObserver(null);
        }
        return super.getParams();
    }


    @Override
    public void onClose() {
        // The call listener is removed first, so a call state change during teardown does not
        // reach pause.
        super.onClose();
        if (phoneListener != null) {
            phoneListener.unregist(getContext());
        }
        if (previewKaraokePlayer != null) {
            Logger.log("After", "previewKaraokePlayer release " + previewKaraokePlayer);
            previewKaraokePlayer.stopPlay();
            // The player is released before the subclass hook runs, and the field is cleared last.
            previewKaraokePlayer.release();
            onPlayLogicReleased(previewKaraokePlayer);
            previewKaraokePlayer = null;
        }
    }

    public void pause(ViewSuper pause) {
        // A player created here is not prepared or configured; initPlayLogic does that.
        if (previewKaraokePlayer == null) {
            previewKaraokePlayer = createPreviewPlayer();
        }

        // Toggles between play and pause; in any other state, such as stop, nothing happens.
        if (previewKaraokePlayer.getPlayStatus() == PlayStatus.play) {
            previewKaraokePlayer.pausePlay();
        } else if (previewKaraokePlayer.getPlayStatus() == PlayStatus.pause) {
            resume(null);
        }
    }

    public void resume(ViewSuper play) {
        if (previewKaraokePlayer == null) {
            previewKaraokePlayer = createPreviewPlayer();
        }
        // A stopped player restarts from startTime and reapplies the selected effect. A paused
        // player continues. In any other state control goes to pause(null), so a playing player is
        // paused.
        if (previewKaraokePlayer.getPlayStatus() == PlayStatus.stop) {
            DUI.log("=====resume-stop" + startTime);
            previewKaraokePlayer.setStartPlayTime(startTime);
            previewKaraokePlayer.start();
            effect.setSelectEffect();
        } else if (previewKaraokePlayer.getPlayStatus() == PlayStatus.pause) {
            DUI.log("=====resume-pause" + startTime);
            previewKaraokePlayer.resumePlay();

        } else {
            pause(null);
        }
    }

    protected int songTotalScore;

    protected AudioListenerUtils phoneListener;

    @Override
    public void showToast() {
    }

    @Override
    public void bluetConnectChange(boolean connect) {

    }

    public void showPause() {
        if (findView("after_play") != null) {
            findView("after_play").setValue("visibility", View.GONE);
        }

        if (findView("after_pause") != null) {
            findView("after_pause").setValue("visibility", View.VISIBLE);
        }

    }

    public void showPlay() {

        if (findView("after_pause") != null) {
            findView("after_pause").setValue("visibility", View.GONE);
        }

        if (findView("after_play") != null) {
            findView("after_play").setValue("visibility", View.VISIBLE);

        }
    }

    public void changePositionDuration() {
        // positionPlay is overwritten with the relative value, so callers must first set it to the
        // absolute position, as the observer does. Example: startTime 30000, position 95500 and
        // duration 120000 give 65500, shown as 01:05 of 02:00.
        positionPlay = Math.max(0, positionPlay - startTime);
        positionPlay = Math.min(positionPlay, durationPlay);

        int positionMinutes = positionPlay / 1000 / 60;
        int positionSeconds = positionPlay / 1000 % 60;
        int durationMinutes = durationPlay / 1000 / 60;
        int durationSeconds = durationPlay / 1000 % 60;


        //设置当前时间
        if (findView("after_current") != null) {
            findView("after_current").setValue("text", int2Str(positionMinutes) + ":" + int2Str(positionSeconds));
        }
        //设置当前总时间
        if (findView("after_max") != null) {
            findView("after_max").setValue("text", int2Str(durationMinutes) + ":" + int2Str(durationSeconds));
        }
        //设置进度条总时间
        if (findView("after_dbprogress") != null) {
            // The progress bar shares the labels' scale, running from 0 to durationPlay.
            findView("after_dbprogress").setValue("max", durationPlay);
        }
        if (findView("after_dbprogress") != null) {
            findView("after_dbprogress").setValue("progress", positionPlay);
        }

    }

    private String int2Str(int i) {
        // Pads to two digits: 5 becomes "05" and 12 stays "12"; values of 100 or more keep all
        // their digits.
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    @Override
    public void onAudioFouceChange(boolean isPause) {
        // Focus loss pauses only a playing player; regaining focus does not resume it.
        if (isPause && previewKaraokePlayer != null && previewKaraokePlayer.getPlayStatus() == PlayStatus.play) {
            pause(null);
        }
    }

    public void setSingleEffect() {
        HashMap<Integer, EffectContentModel> effects = (HashMap<Integer, EffectContentModel>) this.params.getSerializable("effects");
        singleEffect.clear();
        if (effects != null) {
            for (Map.Entry<Integer, EffectContentModel> item : effects.entrySet()) {
                LyricModel.LyricDataBean.LyricListBean beanLyric = lrcList.getLyricData().getLyricList().get(item.getKey());
                LyricModel.LyricDataBean.LyricListBean previousBeanLyric = lrcList.getLyricData().getLyricList().get(item.getKey() - 1 < 0 ? 0 : item.getKey() - 1);
                EffectSingMode singleItem = new EffectSingMode(item.getKey() - 1 < 0 ? beanLyric.getStartTime() : previousBeanLyric.getEndTime(), beanLyric.getEndTime(), item.getValue().modeId);
                singleEffect.put(singleItem, item.getValue());
            }
            // The current set is also handed to the presenter when one is attached.
            if (afterLocalPresenter != null)
                afterLocalPresenter.saveEffectSet(effects);
        }
    }

}
