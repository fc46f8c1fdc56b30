/* Stand-in for ExoPlayer 2.9 (not served at that version): only the members the karaoke player calls. */
package com.google.android.exoplayer2.audio;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

/**
 * Ignores every argument and decodes nothing, unlike ExoPlayer's renderer, which decodes audio
 * through MediaCodec.
 */
public class MediaCodecAudioRenderer implements Renderer {
    public MediaCodecAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector,
                                   DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, boolean playClearSamplesWithoutKeys,
                                   Handler eventHandler, AudioRendererEventListener eventListener,
                                   AudioCapabilities audioCapabilities, AudioProcessor... audioProcessors) {
    }
}
