/*
 * A recorder is opened, given a source, volume, output path, bitrate and title, and then closed.
 * It reports readiness and completion through the nested StateListener.
 */
package com.ralnenix.karaoke.media;

public interface Recorder {

    void open();

    void setSource(String source);

    void setStateListener(StateListener listener);

    void setVolume(int mixVolume);

    void close();

    void setOutputPath(String path);

    interface StateListener {

        void onReady();

        void onFinished();

    }

    void setBitrate(int bitrate);

    void setTitle(String title);

}
