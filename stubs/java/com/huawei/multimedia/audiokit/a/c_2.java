/* Stand-in for the Huawei AudioKit device SDK (names as the code calls them): a device without the
 * karaoke feature. Initialising reports that the kit is unavailable; the feature kit reports no
 * latency and no karaoke mic, and each command answers FAILED. */
package com.huawei.multimedia.audiokit.a;

/** The karaoke feature kit. */
public class c_2 {
    public static final int FAILED = -1;

    public enum a_2 {
        CMD_SET_AUDIO_EFFECT_MODE_BASE, CMD_SET_VOCAL_VOLUME_BASE, CMD_SET_VOCAL_EQUALIZER_MODE
    }

    /** Sets a parameter. */
    public int a(a_2 parameter, int value) {
        return FAILED;
    }

    /** Turns the kit's karaoke processing on or off. */
    public int a(boolean enable) {
        return FAILED;
    }

    /** Whether a karaoke mic is in use. */
    public boolean b() {
        return false;
    }

    /** Latency in ms. */
    public int c() {
        return 0;
    }

    /** Releases the kit. */
    public void a() {
    }
}
