/* Stand-in for ExoPlayer 2.9 (not served at that version): only the members the karaoke player calls. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

import java.util.ArrayList;

/**
 * Only the audio path is kept, and the base buildAudioRenderers adds nothing, unlike ExoPlayer's,
 * which adds a MediaCodec audio renderer, so renderers come only from subclasses.
 */
public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    public @interface ExtensionRendererMode {
    }

    private final Context context;
    private final int extensionRendererMode;

    public DefaultRenderersFactory(Context context, @ExtensionRendererMode int extensionRendererMode) {
        this.context = context;
        this.extensionRendererMode = extensionRendererMode;
    }

    /** The audio renderers, built the way a subclass says. */
    ArrayList<Renderer> createAudioRenderers(Handler eventHandler) {
        ArrayList<Renderer> out = new ArrayList<>();
        buildAudioRenderers(context, null, buildAudioProcessors(), eventHandler, null, extensionRendererMode, out);
        return out;
    }

    protected AudioProcessor[] buildAudioProcessors() {
        return new AudioProcessor[0];
    }

    protected void buildAudioRenderers(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                       AudioProcessor[] audioProcessors, Handler eventHandler,
                                       AudioRendererEventListener eventListener, @ExtensionRendererMode int extensionRendererMode,
                                       ArrayList<Renderer> out) {
    }
}
