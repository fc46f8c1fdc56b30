package com.ralnenix.karaoke.player.exoplayer2.impls;

import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;

/**
 * The audio sink that runs ExoKaraokePlayer's processor chain; release resets the chain.
 */
public class TlkgAudioSink implements AudioSink {
    protected final AudioProcessor[] audioProcessors;

    public TlkgAudioSink(AudioCapabilities audioCapabilities, AudioProcessor[] audioProcessors, boolean enableConvertHighResIntPcmToFloat) {
        this.audioProcessors = audioProcessors;
    }

    public void release() {
        for (AudioProcessor processor : audioProcessors) {
            processor.reset();
        }
    }
}
