/*
 * Implements the format and data path of an ExoPlayer AudioSink over a fixed processor array.
 * configure must run before handleBuffer, because it sets each processor's format. handleBuffer
 * then passes data through the active processors in array order, each one's output becoming the
 * next one's input.
 */
package com.ralnenix.karaoke.player.exoplayer2.impls;

import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;

import java.nio.ByteBuffer;

/**
 * The audio sink that runs ExoKaraokePlayer's processor chain: configure passes the format along
 * the chain, each buffer goes through the active processors in order; release resets the chain.
 */
public class TlkgAudioSink implements AudioSink {
    protected final AudioProcessor[] audioProcessors;

    public TlkgAudioSink(AudioCapabilities audioCapabilities, AudioProcessor[] audioProcessors, boolean enableConvertHighResIntPcmToFloat) {
        this.audioProcessors = audioProcessors;
    }

    @Override
    public void configure(int inputEncoding, int inputChannelCount, int inputSampleRate, int specifiedBufferSize,
                          int[] outputChannels, int trimStartFrames, int trimEndFrames) throws ConfigurationException {
        int encoding = inputEncoding, channels = inputChannelCount, rate = inputSampleRate;
        // An inactive processor leaves encoding, channels and rate unchanged, so the next
        // processor gets the same format.
        for (AudioProcessor processor : audioProcessors) {
            try {
                // Every processor is configured, active or not, because with BaseAudioProcessor
                // configure is what makes a processor active.
                processor.configure(rate, channels, encoding);
            } catch (AudioProcessor.UnhandledFormatException e) {
                // A format a processor rejects ends configuration as an AudioSink
                // ConfigurationException.
                throw new ConfigurationException(e);
            }
            if (processor.isActive()) {
                encoding = processor.getOutputEncoding();
                channels = processor.getOutputChannelCount();
                rate = processor.getOutputSampleRateHz();
            }
        }
    }

    @Override
    public boolean handleBuffer(ByteBuffer buffer, long presentationTimeUs) {
        ByteBuffer data = buffer;
        for (AudioProcessor processor : audioProcessors) {
            if (processor.isActive()) {
                processor.queueInput(data);
                // BaseAudioProcessor.getOutput empties outputBuffer as it returns it, so it must
                // be read exactly once per queued buffer.
                data = processor.getOutput();
            }
        }
        // Marks the whole input consumed and reports it accepted.
        buffer.position(buffer.limit());
        return true;
    }

    @Override
    public void flush() {
        for (AudioProcessor processor : audioProcessors) {
            processor.flush();
        }
    }

    /**
     * After reset a BaseAudioProcessor has no format and is inactive, so configure is needed again
     * before new buffers.
     */
    public void release() {
        for (AudioProcessor processor : audioProcessors) {
            processor.reset();
        }
    }
}
