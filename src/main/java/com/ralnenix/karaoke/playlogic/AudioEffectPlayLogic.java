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
     * Resets the effect player before it is set up again.
     */
    void reset();

    /**
     * Selects the singing mode.
     */
    void setSingMode(int mode);

    /**
     * Sets the effect level for the given effect model.
     */
    void setEffectLevel(int level, int effectModel);

    /**
     * 设置播放效果参数
     *
     * @param singer 0 主唱 1 主唱(没有歌词) 2 伴唱 3 伴唱(有歌词)
     * @param source 0 农村 1 kft 2 省市 3 练歌 4 包房
     * @param state  0 无 1 立体声 2 环绕 3 台型 4 息声
     */
    void setEffectParams(int singer, int[] source, int[] state);

    /**
     * 设置音效模型
     *
     * @param effectSingMode  音效类型
     * @param mode
     */
    void setEffectModels(ArrayMap<EffectSingMode, EffectContentModel> effectSingMode, int mode);

    /**
     * 设置显示到屏幕的Surface
     *
     * @param surface
     */
    void setSurface(Surface surface);

    /**
     * 设置音效播放器
     *
     * @param audioEffect
     */
    void setAudioEffect(AudioEffect audioEffect);

    /**
     * 设置监听器
     *
     * @param playerStateObserver
     */
    void setPlayerStateObserver(PlayerStateObserver playerStateObserver);


    /**
     * 1.设置视频播放状态监听2.设置播放网络类型监听
     *
     * @param playViewObserver 音视频播放监听
     */
    void setPlayViewObserver(PlayViewObserver playViewObserver);

    /**
     * Sets the source for the effect player.
     */
    void setDataSource(String dataSourceUrl);

    /**
     * Turns the effect player on or off.
     */
    void setEnabled(boolean enabled);

    /**
     * 是否开启混响效果
     *
     * @param enable
     * @param roomLevel
     * @param reverbLevel
     */
    void setGainParams(boolean enable,final int roomLevel,final int reverbLevel);

    /**
     * 设置是否开启保存文件
     *
     * @param saveFile
     * @param upload
     * @param outFile
     * @param duration
     */
    void save(final boolean saveFile,final boolean upload,final String outFile, long duration);

    /**
     * 移除播放状态监听
     *
     * @param playViewListener
     */
    void removePlayViewObserver(PlayViewObserver playViewListener);

    /**
     * 设置视频播放路径
     *
     * @param accompanyPath
     */
    void setAccompanyPath(String accompanyPath);

    //获取播放状态
    PlayStatus getPlayStatus();

    /**
     * Seeks playback to the given position.
     */
    void seekTo(int position);

    /**
     * 设置歌词播放路径
     *
     * @param lyricfile
     */
    void setLyricPath(String lyricfile);

    /**
     * Starts the effect player after it has been prepared.
     */
    void start();

    /**
     * 设置人声大小
     *
     * @param volume
     */
    void setVolume(int volume);

    /**
     * 设置音乐播放路径
     *
     * @param soundPath
     */
    void setAudioPath(String soundPath);

    /**
     * Stops the effect player.
     */
    void stop();

    /**
     * 设置播放速度
     *
     * @param speed
     */
    void setSpeed(int speed);

    /**
     * Starts preparing asynchronously.
     */
    void prepareAsync();

    /**
     * Moves the pitch by the given number of steps.
     */
    void setPitch(int step);

    /**
     * 设置背景音大小
     *
     * @param volume
     */
    void setMusicVolume(int volume);

    /**
     * Frees the effect player; it can't be used afterwards.
     */
    void release();

    /**
     * True while the effect player is playing.
     */
    boolean isPlaying();

    /**
     * Pauses playback; resume continues it.
     */
    void pause();

    void resume();
}
