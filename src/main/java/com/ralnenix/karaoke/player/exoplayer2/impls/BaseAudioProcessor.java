package com.ralnenix.karaoke.player.exoplayer2.impls;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.ralnenix.karaoke.player.audio.LoopBuffer;

import java.nio.ByteBuffer;

/**
 * Base of the karaoke audio processors: keeps the input format, the buffer a subclass writes into
 * (internalBuffer or buffer) and the one it hands out (outputBuffer). A subProcessor, when set, is
 * configured and fed by the subclass; a tap, when set, receives processed bytes.
 */
public abstract class BaseAudioProcessor implements AudioProcessor {
    protected int inputSampleRate = -1;
    protected int inputChannelCount = -1;
    protected int inputEncoding = C.ENCODING_INVALID;
    protected ByteBuffer internalBuffer = EMPTY_BUFFER;
    protected ByteBuffer buffer = EMPTY_BUFFER;
    protected ByteBuffer outputBuffer = EMPTY_BUFFER;
    protected AudioProcessor subProcessor;
    protected boolean subProcessorActive;
    protected LoopBuffer tap;
    private boolean inputEnded;

    /**
     * Stores the format; returns false when it is unchanged.
     */
    @Override
    public boolean configure(int sampleRate, int channelCount, int encoding) throws UnhandledFormatException {
        if (inputSampleRate == sampleRate && inputChannelCount == channelCount && inputEncoding == encoding) {
            return false;
        }
        inputSampleRate = sampleRate;
        inputChannelCount = channelCount;
        inputEncoding = encoding;
        return true;
    }

    @Override
    public boolean isActive() {
        return inputEncoding != C.ENCODING_INVALID;
    }

    @Override
    public int getOutputChannelCount() {
        return inputChannelCount;
    }

    @Override
    public int getOutputEncoding() {
        return inputEncoding;
    }

    @Override
    public int getOutputSampleRateHz() {
        return inputSampleRate;
    }

    @Override
    public void queueEndOfStream() {
        inputEnded = true;
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer out = outputBuffer;
        outputBuffer = EMPTY_BUFFER;
        return out;
    }

    @Override
    public boolean isEnded() {
        return inputEnded && outputBuffer == EMPTY_BUFFER;
    }

    @Override
    public void flush() {
        outputBuffer = EMPTY_BUFFER;
        inputEnded = false;
        if (subProcessor != null) {
            subProcessor.flush();
        }
    }

    @Override
    public void reset() {
        flush();
        internalBuffer = EMPTY_BUFFER;
        buffer = EMPTY_BUFFER;
        inputSampleRate = -1;
        inputChannelCount = -1;
        inputEncoding = C.ENCODING_INVALID;
        if (subProcessor != null) {
            subProcessor.reset();
        }
    }
}
