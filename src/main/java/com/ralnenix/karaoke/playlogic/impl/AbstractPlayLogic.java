package com.ralnenix.karaoke.playlogic.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnenix.karaoke.player.api.KaraokePlayer;
import com.ralnenix.karaoke.player.api.LoopStartListener;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.ralnenix.karaoke.recorder.RecordListener;
import com.ralnenix.karaoke.score.ScoreListener;

/**
 * Base with no-op or zero defaults for control calls, so subclasses override only what they
 * support.
 */
public abstract class AbstractPlayLogic extends PlayLogicImpl implements PlayLogicControl {

    @Override
    public void enableAccompany() {
    }

    @Override
    public void setEngineParams(int p1, int p2) {

    }

    @Override
    public void syncLoopBuffer() {
    }

    @Override
    public void setPlayMode(int playMode) {
        // Stored in playMode2, separate from the playMode the loop logic in subclasses reads.
        this.playMode2 = playMode;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    protected int playMode2 = 0;

    @Override
    public void setRecordObserver(RecordListener listener) {

    }

    @Override
    public void setLoopObserver(LoopStartListener listener) {

    }

    @Override
    public void clearCache() {

    }

    @Override
    public int getLoopStart() {
        // Defaults report no loop, no duration, no position and type 0; path getters return null.
        return 0;
    }

    @Override
    public void pausePlayback() {

    }

    @Override
    public boolean isEffectEnabled() {
        return false;
    }

    public void initEffectController() {

    }

    @Override
    public void setScoreListener(ScoreListener Listener) {

    }

    @Override
    public void setBitmapOverlay(Bitmap data, int angle, int posX, int posY, int p5) {

    }

    @Override
    public void initPlayer(Context context, int kType) {

    }

    @Override
    public void startEngine() {
    }

    @Override
    public void setOutputPath(String str) {

    }

    @Override
    public void setReverbEnabled(boolean p1) {

    }

    @Override
    public void setSoundEffect(int p1) {

    }

    @Override
    public void setTempo(int p1) {

    }

    @Override
    public void setVoiceEnabled(boolean p1) {

    }

    public void setLoopRange(boolean enabled, int start, int end) {

    }

    @Override
    public void setMicEnabled(boolean enabled) {
    }

    @Override
    public void pollStatus() {

    }

    @Override
    public void setVoiceEffect(final int type) {

    }

    @Override
    public void leaveChannel() {
    }

    @Override
    public long getDuration2() {
        return 0;
    }

    @Override
    public void finishRecording() {

    }

    @Override
    public boolean isPlaying2() {
        return false;
    }

    @Override
    public void setEffectEnabled(boolean enabled) {

    }

    @Override
    public void setMicGain(int p1) {

    }

    @Override
    public long getPlayPosition() {
        return 0L;
    }

    @Override
    public String getLyricPath() {
        return null;
    }

    @Override
    public void synchronize(final int position) {

    }

    @Override
    public void setMicVolume(int volume) {

    }

    @Override
    public String getAccompanyPath() {
        return null;
    }

    @Override
    public String getRecordPath() {
        return null;
    }

    @Override
    public int getPlayerType() {
        return 0;
    }

    @Override
    public void setMusicVolume(int volume) {
        if (player instanceof KaraokePlayer) {
            ((KaraokePlayer) player).setMusicVolume(volume);
        }
    }

    @Override
    public void setRecordListener(RecordListener recordListener) {
        setRecordObserver(recordListener);
    }
}
