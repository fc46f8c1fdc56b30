/*
 * Instance-level native bindings for one playback and recording path: it starts and stops, moves
 * accompaniment, microphone, mix and music audio through caller byte arrays with a length, and
 * sets mixer path, volume, effects, pitch, pause and seek position. The library is loaded in the
 * static initializer.
 */
package com.ralnenix.libs;

public class HuaweiSetBack {
    static {
        System.loadLibrary("karaoke");
    }

    public native void start();

    public native int stop();

    public native void setMixerPath(int path);

    public native void setVolume(int vol,int right);

    public native void setRecording(int Recording);

    public native int putAccompany(byte[] data,int len);

    public native int getMicBuffer(byte[] data,int len);

    public native int getMixBuffer(byte[] data,int len);

    public native void initClass();

    public native void initPlay();

    public native void initClass(int samplerate);

    public native void setEffec(int type);

    public native void setEffectCustomPhone(int type,int[] valuesEq,int[] valuesReverb);
    
    public native void setPitch(int pitch);

    public native int setPause(int isPause);

    public native long getPlaySamplerNumber();
    public native int seekPlaySamplerNumber(int seekTime);

    public native void syncAv(int type);

    public native int getMusicBuffer(byte[] data,int len);
}
