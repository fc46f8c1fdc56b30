/*
 * Builds the audio renderers for the karaoke player: a MediaCodec renderer plus, depending on the
 * placement flag, an FFmpeg renderer that writes into the sink supplied by the caller. ExoPlayer
 * tries the renderers in list order for an audio track, so insertion position decides which
 * decoder is preferred. The default processor list is left empty.
 */
package com.ralnenix.karaoke.player.exoplayer2.impls;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.ext.ffmpeg.FfmpegAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import java.util.ArrayList;

public class KaraokeRenderersFactory extends DefaultRenderersFactory {


    /**
     * 0 leaves the FFmpeg renderer out, 2 inserts it before the MediaCodec renderer, and any other
     * value appends it after.
     */
    private final int ffmpegPlacement;


    private final int decoderMode;


    private final int extensionRendererMode;


    /**
     * Handed only to the FFmpeg renderer, which is where the caller's processor chain takes
     * effect.
     */
    AudioSink audioSink;

    public KaraokeRenderersFactory(Context context, @ExtensionRendererMode int extensionRendererMode, int ffmpegPlacement, int decoderMode, AudioSink audioSink) {
        super(context, extensionRendererMode);
        this.context = context;
        this.extensionRendererMode = extensionRendererMode;
        this.ffmpegPlacement = ffmpegPlacement;
        this.decoderMode = decoderMode;
        this.audioSink = audioSink;

    }

    private Context context;

    /**
     * Empty, so the MediaCodec renderer below receives no extra processors from the base factory.
     */
    @Override
    protected AudioProcessor[] buildAudioProcessors() {
        return new AudioProcessor[]{};
    }


    @Override
    protected void buildAudioRenderers(Context context, @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, AudioProcessor[] audioProcessors, Handler eventHandler, AudioRendererEventListener eventListener, @ExtensionRendererMode int extensionRendererMode, ArrayList<Renderer> out) {


        // Built with the device audio capabilities and the processors passed in, not with the
        // custom sink field.
        out.add(new MediaCodecAudioRenderer(context,
                MediaCodecSelector.DEFAULT,
                drmSessionManager, false, eventHandler, eventListener, AudioCapabilities.getCapabilities(context),
                audioProcessors));

        // placement 0 leaves the FFmpeg renderer out, 2 puts it before the MediaCodec renderer
        if (ffmpegPlacement != 0) {
            // Example: after the MediaCodec renderer the list size is 1. Placement 2 lowers the
            // index to 0, putting FFmpeg first; placement 1 keeps index 1, putting it second.
            int ffmpegIndex = out.size();
            if (ffmpegPlacement == 2) {
                ffmpegIndex--;
            }
            out.add(ffmpegIndex, new FfmpegAudioRenderer(eventHandler, eventListener, audioSink, false));
        }
    }
}
