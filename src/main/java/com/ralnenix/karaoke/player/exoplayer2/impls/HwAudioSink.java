package com.ralnenix.karaoke.player.exoplayer2.impls;

import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.ralnenix.karaoke.player.engine.LoopBufferPlayer;

/**
 * The audio sink of HwAudioPlayer: the processor chain of TlkgAudioSink, played out through the
 * Huawei engine player.
 */
public class HwAudioSink extends TlkgAudioSink {
    private final LoopBufferPlayer karaokeCore;

    public HwAudioSink(AudioCapabilities audioCapabilities, AudioProcessor[] audioProcessors, boolean enableConvertHighResIntPcmToFloat, LoopBufferPlayer karaokeCore) {
        super(audioCapabilities, audioProcessors, enableConvertHighResIntPcmToFloat);
        this.karaokeCore = karaokeCore;
    }
}
