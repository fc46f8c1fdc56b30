/*
 * Declares the karaoke contract on top of Player2. It covers source paths for origin,
 * accompaniment, trick and video, and switching among the origin, accompaniment and teaching
 * tracks. It also covers per-channel volumes, pitch, chorus and single-effect settings, lyric
 * toggles and a KaraokeStateObserver. DefaultKaraokePlayer supplies the base behavior, and
 * PlayerFactory hands players back through this type.
 */
package com.ralnenix.karaoke.player.api;

import android.util.ArrayMap;

import com.ralnenix.karaoke.audioeffect.AudioEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.player.Player2;

public interface KaraokePlayer extends Player2 {


    void setOriginPath(String originPath);

    void setAccompanyPath(String accompanyPath);

    /**
     * 设置拖动歌词模式
     */
    void setDragLyric(boolean isDrawLyric);

    /**
     * DefaultKaraokePlayer ignores all three arguments.
     */
    void setEffectCustom(int type, int[] origin, int[] accompany);

    void setKaraokeEffect(AudioEffect mAudioEffect);

    /**
     * 获取合成前音频循环队列句柄
     */
    long getMusicLoopBufferHandle();

    /**
     * 合唱信息
     */
    void setChorusInfo(boolean isChorus, boolean isChorusCamera, String ugcPath, long startTime);

    /**
     * 合唱拖拽
     */
    void chorusSeek(int seektime);

    /**
     * 设置混音起点时间点
     */
    void setStartPlayTime(int time);

    /**
     * In DefaultKaraokePlayer this only stores the flag and the start and end values.
     */
    void setSingleEffectPlay(boolean isset, int start, int end);

    /**
     * DefaultKaraokePlayer accepts -5 to 5 and returns false when the value is out of range or
     * unchanged.
     */
    boolean setPitch(int pitch);


    void setTrickPath(String trickPath);

    /**
     * 原声设定
     * @return true 设定成功， false 设定失败
     */
    boolean setOrigin();

    /**
     * 伴奏设定
     */
    boolean setAccompany();

    /**
     * 标准音设定
     */
    boolean setTeaching();

    /**
     * Redeclared from Player2; the flag tells a user pause apart from other pauses.
     */
    @Override
    void pause(boolean isUserPause);

    int getMusicVolume();

    void setMusicVolume(int volume);
    
    void setMicVolume(int volume);

    /**
     * 原唱音量
     */
    void setOriginVolume(int volume);

    /**
     * 导唱音量
     */
    void setTeachingVolume(int volume);

    /**
     * 设置跳录音点
     */
    void setRecordSkip(int pos);

    void setShowLrc(boolean isShowLrc);

    void skipPrelude(int seekToPrelude);

    void preLrc();


    void setVideoPath(String preLudePath);

    void setKaraokeStateObserver(KaraokeStateObserver karaokeStateObserver);

    long getAccompanyLoopBuffer();

    /**
     * 设置的单轨模式播放
     */
    void setSingleEffect(ArrayMap<EffectSingMode, EffectContentModel> mSingleModelList, int defaultMode);
}
