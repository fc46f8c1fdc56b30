/* Stand-in for ExoPlayer 2.9 (not served at that version): only the members the karaoke player calls. */
package com.google.android.exoplayer2.util;

import android.app.Activity;
import android.net.Uri;

import com.google.android.exoplayer2.C;

public final class Util {
    /** Asks for nothing: local files are readable here. */
    public static boolean maybeRequestReadExternalStoragePermission(Activity activity, Uri... uris) {
        return false;
    }

    public static int getPcmFrameSize(int pcmEncoding, int channelCount) {
        if (pcmEncoding != C.ENCODING_PCM_16BIT) {
            throw new IllegalArgumentException();
        }
        return channelCount * 2;
    }
}
