package io.agora.rtc.mediaio;

import java.nio.ByteBuffer;

/**
 * Stand-in for the Agora RTC SDK's default remote video renderer (io.agora.rtc.mediaio): the sink
 * that leaves drawing to the view set by setupRemoteVideo, so it takes frames and draws nothing.
 */
public class AgoraDefaultRender implements IVideoSink {
    @Override
    public boolean onInitialize() {
        return true;
    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDispose() {
    }

    @Override
    public long getEGLContextHandle() {
        return 0;
    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    @Override
    public int getPixelFormat() {
        return MediaIO.PixelFormat.I420.intValue();
    }

    @Override
    public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
    }

    @Override
    public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
    }
}
