package com.ralnenix.karaoke.player.exoplayer2.impls;

import java.nio.ByteBuffer;

/**
 * Last stage of ExoKaraokePlayer's chain: hands its input on unchanged.
 */
public class OutputProcessor extends BaseAudioProcessor {
    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        outputBuffer = inputBuffer;
    }
}
