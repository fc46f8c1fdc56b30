package com.ralnenix.karaoke.playlogic;

import android.content.Context;

import com.live.LivePlayListener;
import com.live.LiveTypes;
import com.live.model.LiveModel;

public interface LiveLogicControl extends BasePlayLogic {
    /**
     * Starts the live session; stopLive and pauseLive control it afterwards.
     */
    void startLive();

    /**
     * Sets the mix parameters for music and microphone volume.
     */
    void setMixParams(float floats,float musicVolume,float micVolume);

    /**
     * 设置音量大小
     * @param vol
     */
    void setLiveVolume(int vol);

    /**
     * Sets the width and height of the live output.
     */
    void setSize(int width, int height);

    /**
     * 获取各人的演唱时间
     * @param role  只有合唱才有效,不是合唱role就是mix
     * @return
     */
    long getRoleTime(LiveTypes.Role role);

    /**
     * 设置录制的音频效果参数
     *
     * @param singer      0主唱 1 主唱(没有歌词) 2 伴唱 3 伴唱(有歌词)
     * @param source      0 农村 1 kft 2 省市 3 练歌 4 包房
     * @param effectState 0 无 1 立体声 2 环绕 3 台型 4 息声
     */
    void setEffectParams(int singer, int[] source, int[] effectState);

    /**
     * Must be called before the session starts; gaccMode chooses the acceleration mode.
     */
    void init(Context context, int gaccMode);

    /**
     * 启动直播
     * @param role role
     * @param liveModel   liveModel
     */
    void startSession(LiveTypes.Role role,LiveModel liveModel);

    /**
     * Mutes or unmutes one role on its own.
     */
    void setMuted(LiveTypes.Role role, boolean mute);

    /**
     * 加入房间
     * @param role
     * @param isBeginner   是否录制
     * @param liveModel
     */
    void enterRoom(LiveTypes.Role role, boolean isBeginner,LiveModel liveModel);

    /**
     * 设置演唱模式
     * @param liveModel
     */
    void setLiveModel(LiveModel liveModel);

    /**
     * 设置直播的监听
     * @param livePlayListener
     */
    void setLivePlayListener(LivePlayListener livePlayListener);

    /**
     * 设置推流地址
     * @param pushUrl
     */
    void setStreamUrl(String pushUrl);

    /**
     * 设置陪唱(true为陪唱)
     * @param isParty
     */
    void setLive(boolean isParty);

    /**
     * Stops pushing the stream but keeps the session.
     */
    void stopStream();

    /**
     * 设置视频码率
     * @param videoRate
     */
    void setVideoBitrate(int videoRate);

    /**
     * 设置音畫同步
     * @param audioOffset
     * @param videoOffset
     */
    void setOffset(int audioOffset, int videoOffset);

    /**
     * 更新Role的mode
     * @param role
     * @param isAdd
     * @param live
     */
    void updateRole(LiveTypes.Role role, boolean isAdd, LiveModel live);


    /**
     * 设置播放地址
     * @param source
     */
    void setPlayUrl(String source);

    /**
     * 设置话筒是否使用
     * @param enabled
     */
    void setMicEnabled(boolean enabled);

    /**
     * Resets the live state so the session can be reused.
     */
    void resetLive();

    /**
     * 设置播放速度
     * @param speed
     */
    void setLiveSpeed(int speed);

    /**
     * 设置推流地址(和setStreamUrl方法功能相似)
     * @param source
     */
    void setPushUrl(String source);

    /**
     * Frees the resources; call it after stopLive.
     */
    void release();

    /**
     * Sets the frame rate of the pushed video.
     */
    void setFrameRate(int frameRate);

    /**
     * Sets the cover image path for the live session.
     */
    void setCoverPath(String liveCoverPath);

    void pauseLive();

    /**
     * Sets the volume level for live output.
     */
    void setVolumeLevel(int volumeLevel);

    @Override
    void prepareAsync();

    @Override
    long getDuration();

    void stopLive();
}
