/*
 * Wraps a native reverb engine keyed by a long handle: an init overload creates it, process fills
 * an output buffer from an input buffer, setEffectCustomPhone applies EQ and reverb values, and
 * destroy frees it.
 */
package com.ralnenix.libs;

import android.content.Context;

import com.ralnenix.karaoke.playutils.NativeLibNames;

public class AudioReverb {

    public static native int process(byte[] inbufs, byte[] outbufs, int nBufLen, long hd);

    /**
     * Passes channelCount 1 and channelShared 2 to the native init.
     */
    public static long init(Context context) {
        return init(context, 1, 2);
    }

    public static long init2(Context context) {
        // 双通道
        return init(context, 2, 2);
    }

    /**
     * Sends effect type 0 with the given values.
     */
    public static void setEffectCustomPhone(int[] eqValues, int[] reverbValues, long hd) {
        setEffectCustomPhone(0, eqValues, reverbValues, hd);
    }

    public static native long init(Context context, int channelCount, int channelShared);

    public static native void destroy(long hd);
    public static native void setEffectCustomPhone(int effectType, int[] eqValues, int[] reverbValues, long hd);

    static {
        System.loadLibrary(NativeLibNames.reverbLibName);
    }


}
