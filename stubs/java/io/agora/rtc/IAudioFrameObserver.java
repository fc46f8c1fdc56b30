package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK's raw audio frame observer (io.agora.rtc 2.x API), with the two
 * frame callbacks the app implements.
 */
public interface IAudioFrameObserver {
    boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean onPlaybackFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);
}
