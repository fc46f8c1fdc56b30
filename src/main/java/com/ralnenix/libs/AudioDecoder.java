/*
 * Exposes a native audio decoder through static methods: init opens the file at inPath and returns
 * a handle, which seek, decode, stop and release then take. The native library is loaded when the
 * class is first initialized.
 */
package com.ralnenix.libs;

import android.content.Context;

import com.ralnenix.karaoke.playutils.NativeLibNames;

/**
 * 音频解码器
 */
public class AudioDecoder {

    public native static long init(Context context, String inPath, int[] infInts);                  // 参数inPath为待解码的文件路径；返回解码句柄

    public native static long seek(long handle, long seekTime);                                    // 参数handle为解码句柄；seekTime为待seek的位置；返回值为seek后的时间

    public native static void decode(long handle, AACDecoderListener listener);                    // 参数listener为回调

    public native static void stop(long handle);

    public native static void release(long handle);

    static {
        System.loadLibrary(NativeLibNames.audiocodecLibName);
    }

}
