package io.agora.rtc.mediaio;

/**
 * Stand-in for the Agora RTC SDK's custom video source (io.agora.rtc.mediaio): the engine hands it
 * a consumer, then starts and stops it while publishing.
 */
public interface IVideoSource {
    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();
}
