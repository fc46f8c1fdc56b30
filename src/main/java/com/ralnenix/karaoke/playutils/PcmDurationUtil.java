/*
 * Converts a duration in milliseconds into a byte count of 44.1 kHz PCM with 2 bytes per sample,
 * kept even.
 */
package com.ralnenix.karaoke.playutils;

/**
 * @Description: pcm时长转换工具
 */

public class PcmDurationUtil {

    /**
     * //计算 position = 44100 * 2 * 2 * time /1000 ;
     * //或者position = 44*2*2*time
     * @param timeLong
     * @return
     */
    public static long pcmBytesForDuration(int timeLong) {
        return pcmBytes(2, 44100, 2, timeLong);
    }

    public static long pcmBytesForDurationWithChannels(int channels, int timeLong) {
        return pcmBytes(2, 44100, channels, timeLong);
    }


    public static long pcmBytes (int bitCount,int rate,int nChannels,long timeLong) {
        // rate/100 * t / 10 equals rate * t / 1000: 1000 ms stereo gives 441 * 1000 * 2 * 2 / 10 =
        // 176400 bytes, while 5 ms mono gives 441, which is rounded up to 442.
        long value =(long) rate/100*timeLong*nChannels*bitCount/10;
        if(value%2!=0){
            value+=1;
        }
        return value;
    }

}
