package io.agora.rtc.mediaio;

/**
 * Stand-in for the Agora RTC SDK's camera video source (io.agora.rtc.mediaio): holds the consumer
 * the engine hands in; subclasses capture the frames and push them to it.
 */
public abstract class CameraSource implements IVideoSource {
    protected IVideoFrameConsumer consumer;
}
