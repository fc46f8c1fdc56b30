/* Stand-in for the Huawei AudioKit device SDK (names as the code calls them): a device without the
 * karaoke feature. Initialising reports that the kit is unavailable; the feature kit reports no
 * latency and no karaoke mic, and each command answers FAILED. */
package com.huawei.multimedia.audiokit.a;

/** Callback of the kit's initialisation result. */
public interface e {
    void a(int resultType);
}
