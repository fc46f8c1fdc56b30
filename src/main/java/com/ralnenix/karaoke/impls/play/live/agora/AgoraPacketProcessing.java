/*
 * Declares native calls that register a callback taking a string, push audio data given a path,
 * and unregister it; the JNI library is loaded when the class initializes, before any of these can
 * run.
 */
package com.ralnenix.karaoke.impls.play.live.agora;

public class AgoraPacketProcessing {
    //注册注入
    public static native void registerPacketProcessing(CallBack callBack);
    //推流音频外部数据
    public static native void pushAudioExternalData(String path);
    //注销注入
    public static native void unregisterPacketProcessing();

    public interface CallBack{
        void onAudioExternalDataReceived(String data);
    }

    static {
        System.loadLibrary("apm-packet-processing-jni");
    }
}
