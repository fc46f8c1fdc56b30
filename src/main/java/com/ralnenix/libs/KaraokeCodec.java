/*
 * Static native bindings for a codec handle: init takes a context, a type, frame size and frame
 * rate and returns a long handle, which setFormat, prepare, start, pushData, flush, stop and
 * release then take.
 */
package com.ralnenix.libs;

import android.content.Context;

/**
 * karaoke中codec部分
 */
public class KaraokeCodec {

    public native static long init(Context context, int type, int width, int height, int frameRate);

    public native static int setFormat(KaraokeCodecFormat format, long handle);

    public native static int prepare(long handle);

    public native static int start(long handle);

    public native static int pushData(byte[] data, long timestamp, long handle);

    public native static void flush(long handle);

    public native static void stop(long handle);

    public native static void release(long handle);

    public native static int setLog(boolean enabled);

    static {
        System.loadLibrary("KaraokeCodec");
    }

    /**
     * Type constant with value 0, the only one declared here.
     */
    public static final int nv21_to_mp4 = 0x00000000;
}
