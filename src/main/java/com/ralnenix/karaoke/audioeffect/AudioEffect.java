/*
 * Contract for an audio effect that is initialised with a Context, processes byte buffers and
 * accepts custom parameter arrays.
 */
package com.ralnenix.karaoke.audioeffect;

import android.content.Context;

/**
 * 音效效果处理类
 *
 */
public interface AudioEffect {
    /**
     * 音效处理
     */
    int process(byte[] input, byte[] output, int length);

    /**
     * 初始化
     */
    long init(Context context);


    void setCustomParams(int[] secondary, int[] primary);
}
