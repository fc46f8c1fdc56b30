package io.agora.rtc.mediaio;

import java.nio.ByteBuffer;

/**
 * Stand-in for the Agora RTC SDK's video frame consumer (io.agora.rtc.mediaio): takes frames in
 * the three buffer forms.
 */
public interface IVideoFrameConsumer {
    void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp);

    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);

    void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix);
}
