/* Stand-in for ExoPlayer 2.9 (not served at that version): only the members the karaoke player calls. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    /** One audio renderer with one track group. */
    public static final class MappedTrackInfo {
        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return new TrackGroupArray(1);
        }
    }

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return new MappedTrackInfo();
    }
}
