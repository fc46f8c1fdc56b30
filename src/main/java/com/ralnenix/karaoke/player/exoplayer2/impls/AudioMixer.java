package com.ralnenix.karaoke.player.exoplayer2.impls;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * First stage of ExoKaraokePlayer's chain for a two-track song (stereo 16-bit: accompaniment on the
 * left channel, guide vocal on the right): accompaniment mode plays the left track on both
 * channels, otherwise the accompaniment is mixed with the guide vocal at the teaching volume.
 */
public class AudioMixer extends BaseAudioProcessor {
    private boolean accompanyMode = true;
    private int musicVolume = 100;
    private int teachingVolume = 100;

    public void setAccompanyMode(boolean accompanyMode) {
        this.accompanyMode = accompanyMode;
    }

    public void setMusicVolume(int musicVolume) {
        this.musicVolume = musicVolume;
    }

    public void setTeachingVolume(int teachingVolume) {
        this.teachingVolume = teachingVolume;
    }

    @Override
    public void queueInput(ByteBuffer input) {
        int size = input.remaining();
        if (internalBuffer.capacity() < size) {
            internalBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            internalBuffer.clear();
        }
        input.order(ByteOrder.nativeOrder());
        while (input.remaining() >= 4) {
            int accompany = input.getShort();
            int guide = input.getShort();
            int out = accompanyMode ? accompany : accompany + guide * teachingVolume / 100;
            out = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, out));
            internalBuffer.putShort((short) out);
            internalBuffer.putShort((short) out);
        }
        input.position(input.limit());
        internalBuffer.flip();
        outputBuffer = internalBuffer;
    }
}
