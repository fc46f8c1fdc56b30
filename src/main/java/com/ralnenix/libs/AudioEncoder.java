/*
 * Native encoder binding: init takes input and output paths and returns a handle for code, stop
 * and release, and code reports through an AACDecoderListener.
 */
package com.ralnenix.libs;

import android.content.Context;

import com.ralnenix.karaoke.playutils.NativeLibNames;

public class AudioEncoder {
    public native  static long init(Context context,String inPath,String outPath);

    public native  static void code(long handle, AACDecoderListener listener) ;

    public native  static void stop(long handle);

    public native static void release(long handle);

    static {
        System.loadLibrary(NativeLibNames.audiocodecLibName);
    }
}
