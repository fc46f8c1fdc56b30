/*
 * Static native bindings for pitch shifting. init returns a long handle that doPitch, setPitch and
 * clear take, and the static block loads the library so these methods link.
 */
package com.ralnenix.libs;

import android.content.Context;

import com.ralnenix.karaoke.playutils.NativeLibNames;

public class
SoundTouch
{
    // Native interface function that initializes the class
    public static native long init(Context activity, int samplerate4, int channel, int qualityLevel);

    public static native int doPitch(byte[] inBuf, byte[] outBuf, int bufSize, long handle);

    public static native void clear(long handle);

    public static native void setPitch(int pitch, long handle);

    static { System.loadLibrary(NativeLibNames.soundtouchLibName); }
}
