/* Stand-in for ExoPlayer 2.9 (not served at that version): only the members the karaoke player calls. */
package com.google.android.exoplayer2.ext.ffmpeg;

import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;

public final class FfmpegAudioRenderer implements Renderer {
    private final AudioSink audioSink;

    public FfmpegAudioRenderer(Handler eventHandler, AudioRendererEventListener eventListener, AudioSink audioSink, boolean enableFloatOutput) {
        this.audioSink = audioSink;
    }

    /** Stand-in only: the sink the player writes the decoded PCM to. */
    public AudioSink getAudioSink() {
        return audioSink;
    }
}
