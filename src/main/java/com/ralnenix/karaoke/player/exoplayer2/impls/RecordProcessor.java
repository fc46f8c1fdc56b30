package com.ralnenix.karaoke.player.exoplayer2.impls;

import com.google.android.exoplayer2.audio.AudioProcessor;

/**
 * The take stage of ExoKaraokePlayer: mixes the recorded vocal file (16-bit mono PCM) into the
 * music through an effect processor, telling the player the take's length and its end.
 */
public class RecordProcessor extends MappedPcmProcessor {
    public interface Listener {
        void onCompleted();

        void onLengthChanged(long length);
    }

    private int sampleRate;
    private int channelCount;
    private int bitsPerSample;

    public RecordProcessor(final Listener listener) {
        super(new PlaybackListener() {
            @Override
            public void onUnderflow() {
                listener.onCompleted();
            }

            @Override
            public void onSizeKnown(long size) {
                listener.onLengthChanged(size);
            }
        });
    }

    public void setEffectProcessor(AudioProcessor effectProcessor) {
        subProcessor = effectProcessor;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        setTargetSampleRate(sampleRate);
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public void setPath(String path) {
        setFilePath(path);
    }

    public void setMicVolume(int volume) {
        setVolume(volume);
    }

    public void seekTo(int ms) {
        seekToMillis(ms);
    }

    /** Starts the take at ms into the recording. */
    public void setRecordSkip(int ms) {
        seekToMillis(ms);
    }
}
