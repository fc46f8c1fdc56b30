/*
 * Declares static native byte-buffer operations for gain, mono and stereo merging, and volume
 * change, each taking the buffers and a length.
 */
package com.ralnenix.libs;

import com.ralnenix.karaoke.playutils.NativeLibNames;

/**
 * 混音库
 */
public class AudioUtil {

    public native static void volumegain(byte[] bbufs1, byte[] bbufs2, int length, float gain_db);

    public native static void mergeMonoStereo(byte[] bufs1, byte[] bufs2, int nLen);

    public native static void merge(byte[] bufs1, byte[] bufs2, int length);

    public native static void stereoMono(byte[] bufs1, byte[] bufs2, int length, int lpr);

    public native static void volumeChange(byte[] bufs1, int length, int nVolChg);

    public native static void volumeChange2(byte[] bufs1,  int length,  int nVolChg);

    static {
        // Loaded in the static initializer, so the library is in place before any of these native
        // methods can run.
        System.loadLibrary(NativeLibNames.audioUtilLibName);
    }
}
