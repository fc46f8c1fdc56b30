/*
 * Declares the operations a caller uses for playback with audio effects. It covers handing over a
 * surface, observers and media paths, driving playback with prepare, start, pause, resume, seek,
 * stop and release, and adjusting pitch, volumes, chorus settings and effect parameters. Call
 * order and state rules are left to each implementation.
 */
package com.ralnenix.karaoke.playlogic;

import android.util.ArrayMap;
import android.view.Surface;

import com.ralnenix.karaoke.audioeffect.AudioEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;

/**
 * 音效播放控制接口
 */
public interface AudioEffectPlayLogic {

    /**
     * 设置显示到屏幕的Surface
     *
     * @param surface
     */
    void setSurface(Surface surface);

    /**
     * 设置监听器
     *
     * @param playerStateObserver
     */
    void setPlayerStateObserver(PlayerStateObserver playerStateObserver);

    /**
     * 设置视频播放路径
     *
     * @param accompanyPath
     */
    void setAccompanyPath(String accompanyPath);

    //获取播放状态
    PlayStatus getPlayStatus();

    void seekTo(int position);

    void start();

    void stop();

    void setPitch(int step);

    /**
     * 设置背景音大小
     *
     * @param volume
     */
    void setMusicVolume(int volume);

    void release();

    boolean isPlaying();

    void pause();

    void resume();

    void prepare();

    void setChorusInfo(boolean isMine, boolean isHost, String url, long timeStamp);

    /**
     * Takes a reverb id plus two int arrays of parameters; their layout is set by the
     * implementation.
     */
    void setEffectCustom(int reverbId, int[] eqParamArray, int[] effectParamArray);

    void setKaraokeEffect(AudioEffect audioEffect);

    void setOriginPath(String originPath);

    void setRecordSkip(int skip);

    /**
     * Maps each EffectSingMode to an EffectContentModel, with the current language passed
     * alongside.
     */
    void setSingleEffect(ArrayMap<EffectSingMode, EffectContentModel> effectMap, int currentLanguage);

    void setStartPlayTime(int time);

    void setTrickPath(String path);

    void setVideoPath(String path);

    /**
     * pausePlay, resumePlay and stopPlay are declared beside pause, resume and stop; the interface
     * does not say how the two sets differ.
     */
    void pausePlay();

    void resumePlay();

    void stopPlay();

    void startPlaying();

    void stopPlaying();

    void setMicVolume(int volume);

    void setMicVolume4(int vol);

    /**
     * Takes the same PlayerStateObserver type as setPlayerStateObserver.
     */
    void setPlayerObserver(PlayerStateObserver playerStateObserver);

    void setChorusViewChanged(PlayViewObserver playViewObserver);

    void setPlayViewChangedObserver2(PlayViewObserver playViewObserver);

    // Members the after-recording screens call (AfterBusinessSuper, PostPracticing, Single).

    void setPreviewSize(int width, int height);

    void setCameraRecordMode(boolean isCameraRecord);

    /**
     * The flag switches looping on or off, and start and end bound the range.
     */
    void setLoopRange(boolean enabled, int start, int end);
}
