/* Stand-in for the Huawei AudioKit device SDK (names as the code calls them): a device without the
 * karaoke feature. Initialising reports that the kit is unavailable; the feature kit reports no
 * latency and no karaoke mic, and each command answers FAILED. */
package com.huawei.multimedia.audiokit.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The audio kit. */
public class d {
    /** Result code: the kit's service is not on this device. */
    public static final int AUDIO_KIT_UNAVAILABLE = 2;

    public enum a_2 {
        HWAUDIO_FEATURE_KARAOKE
    }

    private final e callback;

    public d(Context context, e callback) {
        this.callback = callback;
    }

    /** Initialises the kit. */
    public void a() {
        if (callback != null) {
            callback.a(AUDIO_KIT_UNAVAILABLE);
        }
    }

    /** Whether a feature is supported. */
    public boolean a(a_2 feature) {
        return false;
    }

    /** Creates the kit of a feature. */
    public Object b(a_2 feature) {
        return new c_2();
    }

    /** The supported features. */
    public List<a_2> c() {
        return new ArrayList<>();
    }

    /** Releases the kit. */
    public void b() {
    }
}
