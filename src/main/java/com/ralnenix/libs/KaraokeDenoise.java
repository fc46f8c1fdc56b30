/*
 * Native denoiser: createDenoiseHandle returns a handle that deNoiseProcess uses on a byte buffer
 * and release frees.
 */
package com.ralnenix.libs;

import android.content.Context;

public class KaraokeDenoise {
    public native static int deNoiseProcess(byte[] inbufs, int nBufLen, long hd);

    public native static long createDenoiseHandle(Context context);

    public native static void release(long hd);

    static {
        System.loadLibrary("KaraokeDenoise");
    }


}
