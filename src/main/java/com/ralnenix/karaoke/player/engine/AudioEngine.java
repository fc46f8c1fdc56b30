/*
 * Contract for a playback and recording engine: authorize a session, push accompaniment PCM, pull
 * microphone PCM, set volume, seek, sync and report the play position.
 */
package com.ralnenix.karaoke.player.engine;

public interface AudioEngine {

    void authorize(int session, String key, String pass);

    void setRecording(boolean startRecording);

    int initPlay();

    int getMicBuffer(byte[] bytes, int length);

    int putAccompany(byte[] audio, int length);

    int stop();

    void setVolume(int left, int right);

    void setAccompanyEnabled(boolean enabled);

    boolean seekTo(int position);

    void setSyncEnabled(boolean enabled);

    void syncAv();

    int getPlayPosition();
}
