package com.ralnenix.jni;

/**
 * 声音数据传输接口
 */
public interface IDataTransfer {
    //获取PCM有声混合数据
    int getPcmMixBuffer(byte[] data,int size);
    //获取麦克风Pcm数据
    int getPcmMicBuffer(byte[] data,int size);
    //获取原唱
    int getPcmMusicBuffer(byte[] data,int size);
    //放数据
    int putData(byte[] data,int size);
}
