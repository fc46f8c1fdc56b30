package io.agora.rtc.mediaio;

/**
 * Stand-in for the Agora RTC SDK's video sink (io.agora.rtc.mediaio): a renderer for one remote
 * user's video, started and stopped by the engine.
 */
public interface IVideoSink extends IVideoFrameConsumer {
    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();

    long getEGLContextHandle();

    int getBufferType();

    int getPixelFormat();
}
