/*
 * Contract for a direct PCM karaoke engine: the PCM buffer methods of IDataTransfer plus playback,
 * effect, volume, pitch, microphone and seek controls. DirectPcm implements it and
 * KaraokeDirectPcmProxy hands out the instance. In DirectPcm, init must run before startPlay, and
 * stopPlay ends both the session and the poll loop started by prepare.
 */
package com.ralnenix.jni;

public interface KaraokeDirectPcm extends IDataTransfer {

    public int setAccompany(int flag) ; //设置伴唱：使用伴唱数据，或者使用原唱
    //设置音量
    public void setPcmVolume(int where, int volumeaudio, int precent);

    //设置混音EQ
    public int setPcmMixEq(int[] gain_json, float[] q_json, int[] e_json, int filter_num, int effect_idx);

    public void setPcmMixerPath(int input_path, int output_channel);

    public void setPcmEffect(int value);

    //用户自定义音效
    public void setEffectCustomPcm(int where, int[] kdata, int eqCount, int[] idata, float[] dgain,  int[] igain,  int swapLeftRight);

    //设置麦号
    public int setIsRec(int whichMice);

    //设置监听返回事件
    public void setListener(DirectPcmListener listener);

    //设置音高
    public void setPitchValue(int pitchValue);

    //设置麦克风采集策略
    public void setMicPolicy(int level);

    //设置暂停
    public int setPauseOff(int flag);

    //加载本地库并初始化
    boolean init();
    //开始播放
    int startPlay(int outputSoundDevice);

    //停止播放
    void stopPlay();

    void prepare();

    /**
     * DirectPcm reads the position in milliseconds and keeps it until a handle exists.
     */
    public void seekPlay(final int pos);
    int getPlayDone();


    public void setAudioOutputChannel(int output_channel);


    public String getMicDeviceInfo();

    public String getMicSerialnum();

    public void startAacPcm(int aacHz);

}
