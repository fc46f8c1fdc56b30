/* Stand-in for ExoPlayer 2.9 (not served at that version): only the members the karaoke player calls. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /** The media this source reads (the first one of a concatenation). */
    Uri getUri();
}
