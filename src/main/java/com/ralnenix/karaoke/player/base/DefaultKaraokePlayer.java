/*
 * Base karaoke player that keeps configuration and playback state in protected fields for
 * subclasses: paths, volumes, pitch, chorus info, mix range and the current track type. Most
 * setters only store their value, and many hooks are empty or return 0. Track switching runs
 * through playMusicType, where setAccompany writes 0, setOrigin 1 and setTeaching 2. setOrigin and
 * start report isOrigin to the KaraokeStateObserver. Position and duration are plain fields that
 * callers push in through setPosition and setDuration.
 */
package com.ralnenix.karaoke.player.base;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.ralnenix.karaoke.audioeffect.AudioEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.api.KaraokePlayer;
import com.ralnenix.karaoke.player.api.KaraokeStateObserver;
import com.ralnenix.karaoke.player.impls.BasePlayer;

import java.io.File;

public class DefaultKaraokePlayer extends BasePlayer implements KaraokePlayer {
    /**
     * Seek kind codes for seekToType, which starts at SEEK_NO.
     */
    public static final int SEEK_NO = 0;
    public static final int SEEK_FAST_FORWORD = 1;
    public static final int SEEK_FAST_BACK = 2;
    public static final int SEEK_BACK_TRICK = 3;
    public static final int SEEK_SKIP_PRELUDE = 4;

    protected int duration;
    protected int position;

    protected String videoPath;
    protected String originPath;
    protected String accompanyPath;
    protected String trickPath;


    protected int videoWidth;
    protected int videoHeight;


    protected int singTrack;
    /**
     * Track type: 0 accompaniment, which is the starting value, 1 origin and 2 teaching.
     */
    protected int playMusicType;

    protected int seekToType = SEEK_NO;
    protected KaraokeStateObserver karaokeStateObserver;
    /**
     * Both mix bounds start at -1 until a time is stored.
     */
    protected int startPlayTime = -1;//混音起点
    protected int endPlayTime = -1;//混音终点

    protected boolean isset;
    protected int singleStart;
    protected int singleEnd;


    protected boolean isChorus;
    protected boolean isChorusCamera;
    protected String ugcPath;
    protected long chorusStartTime;
    private boolean isDrawLyric;
    protected boolean isOrigin;
    protected boolean isShowLrc;
    protected boolean isSurportVideo = false;
    /**
     * AccompanyPlayer reads this when it builds its mixer, so setSampleRate only takes effect
     * there if called before prepareAsync.
     */
    protected int sampleRate = 44100;
    /**
     * All four volumes start at 100, and their setters store any int as given.
     */
    protected int micVolume = 100;
    protected int musicVolume = 100;
    protected int teachingVolume = 100;
    protected int originVolume = 100;
    /**
     * Pitch step, 0 at first, kept within -5 to 5 by setPitch.
     */
    protected int pitch;

    @Override
    public void chorusSeek(int msec) {
        //合唱拖拽调用
    }

    @Override
    public void setSingleEffectPlay(boolean isset, int singleStart, int singleEnd) {
        this.isset = isset;
        this.singleStart = singleStart;
        this.singleEnd = singleEnd;
    }

    @Override
    public void setStartPlayTime(int startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    @Override
    public void setChorusInfo(boolean isChorus, boolean isChorusCamera, String ugcPath, long startTime) {
        this.isChorus = isChorus;
        this.isChorusCamera = isChorusCamera;
        this.ugcPath = ugcPath;
        this.chorusStartTime = startTime;
        // Chorus mode reuses ugcPath as the accompaniment and replaces any path set earlier
        // through setAccompanyPath.
        setAccompanyPath(ugcPath);
    }

    @Override
    public long getMusicLoopBufferHandle() {
        return 0;
    }


    @Override
    public void setDragLyric(boolean isDrawLyric) {
        this.isDrawLyric = isDrawLyric;
    }

    @Override
    public void setEffectCustom(int dataType, int[] dataSourceMusic, int[] dataSourceVideo) {


    }

    @Override
    public void setKaraokeEffect(AudioEffect mAudioEffect) {

    }

    @Override
    public void setSingleEffect(ArrayMap<EffectSingMode, EffectContentModel> mSingleModelList, int defaultMode) {

    }

    public void setSingleEffect(ArrayMap<EffectSingMode, EffectContentModel> mSingleModelList) {

    }


    @Override
    public void setAccompanyPath(String accompanyPath) {
        this.accompanyPath = accompanyPath;
    }


    /**
     * Origin counts as available only when originPath is non-empty and names an existing file;
     * TextUtils.isEmpty also returns true for null.
     */
    private boolean isSurportOrigin() {
        if (TextUtils.isEmpty(originPath)) {
            return false;
        }
        File file = new File(originPath);
        return file.exists();
    }


    @Override
    public boolean setPitch(int toneIndex) {
        // From pitch 0, setPitch(3) stores 3 and returns true, a second setPitch(3) returns false
        // as unchanged, and setPitch(6) returns false as out of range.
        if (toneIndex > 5 || toneIndex < -5 || this.pitch == toneIndex) {
            return false;
        }
        this.pitch = toneIndex;
        return true;
    }

    public int getPitch() {
        return pitch;
    }

    @Override
    public void preLrc() {
    }

    @Override
    public void skipPrelude(int seekToPrelude) {
    }

    @Override
    public void setRecordSkip(int progress) {
    }

    @Override
    public void setShowLrc(boolean isShowLrc) {
        this.isShowLrc = isShowLrc;
    }

    @Override
    public boolean setOrigin() {
        if (playMusicType == 1) {
            return false;
        }
        // The type becomes 1 before the file check. When the origin file is missing, the call
        // returns false while playMusicType stays 1 and isOrigin keeps its old value, so a
        // repeated call stops at the first check.
        playMusicType = 1;
        if (!isSurportOrigin()) {
            return false;
        }
        isOrigin = true;
        // The observer is told only after a successful switch to origin; setAccompany and
        // setTeaching clear isOrigin without notifying it.
        if (karaokeStateObserver != null) {
            karaokeStateObserver.onStateChanged(isOrigin);
        }
        return true;
    }

    @Override
    public boolean setAccompany() {
        // A new player already has type 0, so its first setAccompany call returns false.
        if (playMusicType == 0) {
            return false;
        }
        playMusicType = 0;
        isOrigin = false;
        return true;
    }

    @Override
    public boolean setTeaching() {
        if (playMusicType == 2) {
            return false;
        }
        playMusicType = 2;
        isOrigin = false;
        return true;
    }

    @Override
    public void setMicVolume(int volume) {
        micVolume = volume;
    }

    public int getMicVolume() {
        return micVolume;
    }

    @Override
    public void setMusicVolume(int volume) {
        musicVolume = volume;
    }


    @Override
    public int getMusicVolume() {
        return musicVolume;
    }

    @Override
    public void setTeachingVolume(int volume) {
        teachingVolume = volume;
    }

    @Override
    public void setOriginVolume(int volume) {
        originVolume = volume;
    }

    public int getOriginVolume() {
        return originVolume;
    }

    public int getTeachingVolume() {
        return teachingVolume;
    }

    @Override

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    @Override
    public void setTrickPath(String trickPath) {
        this.trickPath = trickPath;
    }


    @Override
    public void setKaraokeStateObserver(KaraokeStateObserver karaokeStateObserver) {
        this.karaokeStateObserver = karaokeStateObserver;
    }

    @Override
    public void setPlayerStateObserver(PlayerStateObserver playerStateObserver) {
        super.setPlayerStateObserver(playerStateObserver);
    }

    @Override
    public long getAccompanyLoopBuffer() {
        return 0;
    }

    /**
     * Returns the position field as last stored by setPosition.
     */
    @Override
    public int getCurrentPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getDuration() {
        return duration;
    }


    /**
     * Stores the duration and passes it to the inherited observer when one is set.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        if (observer != null) {
            observer.onPlayDurationChanged(duration);
        }
    }

    public void setTrickSelect() {


    }

    public void setSingTrack(int singTrack) {
        this.singTrack = singTrack;
    }

    public void setIsAccompany(boolean isAccompany) {


    }

    public int getMusicType() {

        return playMusicType;
    }

    public void setEffect(int effectAction) {
    }

    /**
     * These buffer and playback hooks return 0 and touch no buffer in this class.
     */
    public int initPlay() {
        return 0;
    }

    public int getMixBuffer(byte[] buffer, int size) {
        return 0;
    }

    public int getMicBuffer(byte[] buffer, int size) {
        return 0;
    }

    public int getMusicBuffer(byte[] buffer, int size) {
        return 0;
    }

    public int stopPlay() {
        return 0;
    }

    /**
     * Reports the current isOrigin after the base start, so the observer learns the track state at
     * every start.
     */
    @Override
    public void start() {
        super.start();
        if (karaokeStateObserver != null) {
            karaokeStateObserver.onStateChanged(isOrigin);
        }
    }

    public void setVolume(int volume, int i) {
    }


    public int getPlaySamplerNumber() {
        return 0;
    }


    public int putAccompany(byte[] buffer, int size) {
        return 0;
    }

    public void setRecording(boolean enabled) {

    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void startPlay(int mode, String songMid, String songVersion) {


    }

    /**
     * 设置混音
     */
    public void setMixerPath(int mixerVolume, int micVolume) {
    }

    public void setMode(int previewMode, int[] singKscModeIndex, int[] auditKscModeIndex) {
    }

    public void syncAV() {


    }
}
