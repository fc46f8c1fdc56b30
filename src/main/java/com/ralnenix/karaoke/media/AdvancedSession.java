/*
 * Adds encoding settings to Session: bitrate, codec, channel count and sample rate.
 */
package com.ralnenix.karaoke.media;

public interface AdvancedSession extends Session {

    void setBitrate(int bitrate);

    void setCodec(String title);

    void setChannelCount(int channelCount);

    void setSampleRate(int sampleRate);


}
