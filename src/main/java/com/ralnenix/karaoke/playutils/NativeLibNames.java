/*
 * Holds base names of native libraries in public static fields; they are not final, so any code
 * can reassign them.
 */
package com.ralnenix.karaoke.playutils;

public final class NativeLibNames {
    public static String loopLibName = "Audiocnloop";
    public static String soundtouchLibName = "RalnenixSoundtouch";
    public static String audiocodecLibName = "RalnenixAudiocodec";
    public static String audioUtilLibName = "RalnenixAudioUtil";
    public static String speexResamplerLibName = "speexresampler";
    public static String audioResampleLibName = "Audioresample";
    public static String ffmpegLibName = "ffmpegJni";
    public static String karaokeTrcLibName = "KaraokeTrc";
    public static String reverbLibName = "RalnenixReverb";
}
