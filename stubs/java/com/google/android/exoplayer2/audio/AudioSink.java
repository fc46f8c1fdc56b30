/* Stand-in for ExoPlayer 2.9 (not served at that version): only the members the karaoke player calls. */
package com.google.android.exoplayer2.audio;

import java.nio.ByteBuffer;

/** Where a renderer writes the decoded PCM: the sink runs it through its audio processors. */
public interface AudioSink {
    final class ConfigurationException extends Exception {
        public ConfigurationException(Throwable cause) {
            super(cause);
        }
    }

    void configure(int inputEncoding, int inputChannelCount, int inputSampleRate, int specifiedBufferSize,
                   int[] outputChannels, int trimStartFrames, int trimEndFrames) throws ConfigurationException;

    /** Takes the buffer's PCM (presentationTimeUs is its place in the media); true when all was taken. */
    boolean handleBuffer(ByteBuffer buffer, long presentationTimeUs);

    /** Drops what is pending (a seek). */
    void flush();
}
