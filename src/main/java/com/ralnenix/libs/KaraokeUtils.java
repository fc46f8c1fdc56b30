package com.ralnenix.libs;

public class KaraokeUtils {
    /**
     * 单通道转换为双通道
     * @param outLGain 左声道增益
     * @param outRGain 右声道增益
     */
    public native static void T2W(byte[] inbufs,int dataLen,byte[] outLbufs,byte[] outRbufs,float outLGain,float outRGain);   //1-->2

    /**
     * 整体增益 []=[]*gain
     * @param gain 增益
     */
    public native static void amplitudeGain(byte[] inbufs,int dataLen,float gain);               //1-->1

    /**
     * 找到片段最高点
     */
    public native static int getVoiceTop(byte[] inbufs,int dataLen);

    static {
        System.loadLibrary("KaraokeUtils");
    }
}
