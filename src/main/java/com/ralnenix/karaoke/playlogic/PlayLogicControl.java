package com.ralnenix.karaoke.playlogic;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnenix.karaoke.core.RecordController;
import com.ralnenix.karaoke.core.RecordListener;
import com.ralnenix.karaoke.player.api.LoopStartListener;
import com.ralnenix.karaoke.score.ScoreListener;

/**
 * 录制播放控制接口
 */
public interface PlayLogicControl extends BasePlayLogic {

    /**
     * Starts playback; compare startRecord for recording.
     */
    void startPlay();

    /**
     * 设置播放效果纹理的宽高
     * @param width
     * @param height
     */
    void setSize(int width, int height);

    /**
     * 设置录制的音频效果参数
     * @param singer  0主唱 1 主唱(没有歌词) 2 伴唱 3 伴唱(有歌词)
     * @param source  0 农村 1 kft 2 省市 3 练歌 4 包房
     * @param effectState  0 无 1 立体声 2 环绕 3 台型 4 息声
     */
    void setEffectParams(int singer, int[] source, int[] effectState);


    /**
     * 播放初始化
     * @param context
     * @param hardware_acc
     */
    void init(Context context, int hardware_acc);

    /**
     * 绘制至屏幕
     * @param bitmap
     * @param width
     * @param height
     * @param x
     * @param y
     */
    void drawOverlay(Bitmap bitmap,int x, int y, int width, int height);

    /**
     * 设置录制监听
     * @param recordListener
     */
    void setRecordListener(RecordListener recordListener);

    /**
     * 设置评分监听
     * @param scoreListener
     */
    void setScoreListener(ScoreListener scoreListener);

    /**
     * 设置循环播放监听
     * @param loopStartListener
     */
    void setLoopStartListener(LoopStartListener loopStartListener);

    /**
     * An overload that takes the recorder package's listener, alongside the core one above.
     */
    void setRecordListener(com.ralnenix.karaoke.recorder.RecordListener recordListener);

    /**
     * 设置播放路径(视频或者歌曲的文件路径)
     * @param filePath
     */
    void setFilePath(String filePath);

    void setEnabled(boolean enabled);

    /**
     * 开始保存视频文件
     * @param qualified
     * @param isFirst
     * @param fileName
     * @param currentTime
     */
    void save(boolean qualified, boolean isFirst, String fileName, long currentTime);

    /**
     * Moves playback to the given progress value.
     */
    void setProgress(int progress);

    /**
     * 设置歌词播放器的路径
     * @param lyricPath
     */
    void setLyricPath(String lyricPath);

    /**
     * Selects the H.264 mode used by the player.
     */
    void setMode(int h264_mode);

    /**
     * 设置是否有人声
     * @param singing
     */
    void setSinging(boolean singing);

    /**
     * True once init has run.
     */
    boolean isInit();

    void release();

    /**
     *  设置音轨
     * @param pitch
     */
    void setPitch(int pitch);

    /**
     * 音效是否开启
     * @param enabled
     */
    void setSoundEnabled(boolean enabled);

    void stopPlay();

    /**
     * 设置播放速度
     * @param speed
     */
    void setPlaySpeed(int speed);

    /**
     * 设置静音
     * @param muted
     */
    void setMuted(boolean muted);

    void pausePlay();

    /**
     * 设置音量大小
     * @param volume
     */
    void setPlayVolume(int volume);

    /**
     * Turns repeat play on or off.
     */
    void setRepeat(boolean enable);

    void resumePlay();

    @Override
    void prepareAsync();

    /**
     * 设置录制模式(1.伴奏有人声模式,2.伴奏没人声模式)
     * @param recordMode
     */
    void setRecordMode(int recordMode);

    /**
     * 设置是否循环播放
     * @param mode
     */
    @Override
    void setLooping(boolean mode);

    /**
     * 快进到指定位置 进度值加一秒
     * @param value
     */
    void setTimeline(int value);

    /**
     * Begins recording; stopRecord ends it.
     */
    void startRecord();

    /**
     * Sets the microphone volume for recording.
     */
    void setMicVolume(int volume);

    void stopRecord();

    /**
     * Sets the level of the audio effect.
     */
    void setEffectLevel(int level);

    /**
     * Starts playback again from the beginning.
     */
    void restart();

    @Override
    void backTrick(int second);

    /**
     * Recorded time so far; getPlayTime gives the playback time.
     */
    long getRecordTime();

    @Override
    void seekTo(int seekto);

    long getPlayTime();

    /**
     * Sets a delay value for playback.
     */
    void setDelay(int delay);

    /**
     * 获取录制的文件路径
     * @return
     */
    String getFilePath();

    /**
     * Id of the current song.
     */
    int getSongId();

    int getVolume();

    /**
     * 获取录制控制器
     * @return
     */
    RecordController getRecordController();

    /**
     * 获取歌词地址
     * @return
     */
    String getLyricPath();

    /**
     * Path of the accompaniment track set with setAccompanyPath.
     */
    String getAccompanyPath();

    @Override
    void stop();

    @Override
    boolean isPrepared();

}
