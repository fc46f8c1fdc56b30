/*
 * Drives karaoke playback through a playback-layer KaraokePlayer built in the constructor, which
 * also becomes the inherited player so base-class logic acts on the same instance. Most setters
 * forward to karaokePlayer behind a null check, while stop, pause, resume and release go through
 * player. startPlaying and resume ask for audio focus after acting, and the focus listener pauses
 * on any loss and resumes on gain. Several overrides are thin adapters that route an interface
 * call to another method of this class or its parent.
 */
package com.ralnenix.karaoke.playlogic.impl;

import android.content.Context;
import android.media.AudioManager;
import android.util.ArrayMap;

import com.ralnenix.karaoke.audioeffect.AudioEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.core.RecordController;
import com.ralnenix.karaoke.core.RecordListener;
import com.ralnenix.karaoke.core.factory.KaraokeInfoFactory;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.api.KaraokePlayer;
import com.ralnenix.karaoke.player.exoplayer2.impls.ExoKaraokePlayer;
import com.ralnenix.karaoke.player.playback.MicPlayer;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.playutils.KaraokeLog;

public class KaraokePlayLogic2 extends AbstractPlayLogic implements AudioEffectPlayLogic {

    private KaraokePlayer karaokePlayer;
    private Context context6;
    private int type;


    AudioManager audioManager;

    /**
     * Both transient and permanent focus loss pause playback, and a gain resumes it, which asks
     * for focus again through resume; other focus changes, such as ducking, fall through and are
     * ignored.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

            KaraokeLog.log("=======audiofocusfocusChange=" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    KaraokeLog.log("=======audiofocusaudiofocus_loss");
                    pause();
                    break;

                case AudioManager.AUDIOFOCUS_GAIN:
                    resume();
                    break;
            }
        }
    };
    private boolean videoEnabled;

    public KaraokePlayLogic2(Context context, int type, boolean isArtHD) {
        context6 = context;

        this.type = type;
        // Types 2, 4 and 7, or isArtHD set, wrap a MicPlayer, and any other combination wraps an
        // ExoKaraokePlayer; for example type 3 with isArtHD false takes the ExoKaraokePlayer
        // branch.
        if (type == 2 || type == 4 || isArtHD || type == 7) {
            karaokePlayer = new com.ralnenix.karaoke.player.playback.KaraokePlayer(context.getApplicationContext(), new MicPlayer(context));
        } else {
            karaokePlayer = new com.ralnenix.karaoke.player.playback.KaraokePlayer(context.getApplicationContext(), new ExoKaraokePlayer(context));
        }

        // Sharing one instance keeps the inherited player-based methods and the
        // karaokePlayer-based setters on the same object.
        player = karaokePlayer;

        // If an inherited surface is already set, it is attached to the newly built player.
        if (surface != null)
            player.setSurface(surface);

    }

    public void requestAudioFocus() {
        // The AudioManager is looked up lazily on first use and kept for later focus calls.
        if (audioManager == null) {
            audioManager = (AudioManager) context6.getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.requestAudioFocus(focusListener, 15, AudioManager.AUDIOFOCUS_GAIN);

        if (audioManager != null && focusListener != null)
            audioManager.abandonAudioFocus(focusListener);
    }

    @Override
    public void setRecordSkip(int skip) {
        if (karaokePlayer != null)
            karaokePlayer.setRecordSkip(skip);
    }

    @Override
    public void setEffectCustom(int reverbId, int[] eqParamArray, int[] effectParamArray) {
        if (karaokePlayer != null)
            karaokePlayer.setEffectCustom(reverbId, eqParamArray, effectParamArray);
    }

    @Override
    public void setSingleEffect(ArrayMap<EffectSingMode, EffectContentModel> effectMap, int currentLanguage) {
        if (karaokePlayer != null)
            karaokePlayer.setSingleEffect(effectMap, currentLanguage);

    }

    public void setRecordListener(RecordListener recordListener) {

    }

    @Override
    public void setKaraokeEffect(AudioEffect audioEffect) {

        if (karaokePlayer != null)
            karaokePlayer.setKaraokeEffect(audioEffect);
    }

    @Override
    public void setAccompanyPath(String path) {
        if (karaokePlayer != null)
            karaokePlayer.setAccompanyPath(path);
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }


    /**
     * The base class records the loop range first, then the same bounds are forwarded to the
     * player as the single-effect play range.
     */
    @Override
    public void setLoopRange(boolean showTime, int start, int end) {
        super.setLoopRange(showTime, start, end);
        karaokePlayer.setSingleEffectPlay(showTime, start, end);
    }

    @Override
    public void setChorusInfo(boolean isMine, boolean isHost, String url, long timeStamp) {

        karaokePlayer.setChorusInfo(isMine, isHost, url, timeStamp);
    }

    @Override
    public void setOriginVolume(int originVolume) {
        if (karaokePlayer != null)
            karaokePlayer.setOriginVolume(originVolume);
    }

    /**
     * The observer is applied only when player is the playback KaraokePlayer; after release()
     * player is null, so the call does nothing.
     */
    @Override
    public void setPlayViewChangedObserver2(PlayViewObserver playViewObserver) {
        if (player != null && player instanceof com.ralnenix.karaoke.player.playback.KaraokePlayer) {
            ((com.ralnenix.karaoke.player.playback.KaraokePlayer) player).setChorusViewObserver(playViewObserver);
        }
    }

    @Override
    public void setOriginPath(String path) {
        if (karaokePlayer != null)
            karaokePlayer.setOriginPath(path);
    }

    /**
     * The guard checks player rather than karaokePlayer, so after release() this returns none.
     */
    public PlayStatus getPlayStatus2() {
        if (player != null) {
            return karaokePlayer.getPlayStatus();
        }
        return PlayStatus.none;
    }

    public void setPitch5(int value) {

        if (karaokePlayer != null)
            karaokePlayer.setPitch(value);
    }

    @Override
    public void setTrickPath(String path) {
        if (karaokePlayer != null)
            karaokePlayer.setTrickPath(path);
    }

    /**
     * Playback is started before focus is requested, so a refused request does not prevent the
     * start.
     */
    @Override
    public void startPlaying() {
        karaokePlayer.start();

        requestAudioFocus();
    }

    @Override
    public void setMicVolume4(int vol) {
        if (karaokePlayer != null)
            karaokePlayer.setMicVolume(vol);

    }

    /**
     * setVideoEnabled or setCameraRecordMode must be called before this, because a disabled flag
     * replaces the given path with null.
     */
    @Override
    public void setVideoPath(String path) {

        if (videoEnabled)
            karaokePlayer.setVideoPath(path);
        else
            karaokePlayer.setVideoPath(null);
    }

    @Override
    public void stopPlaying() {

        if (player != null) {
            player.stop();

        }
    }

    @Override
    public void setMusicVolume(int vol) {
        if (karaokePlayer != null)
            karaokePlayer.setMusicVolume(vol);
    }

    @Override
    public void setStartPlayTime(int time) {
        if (karaokePlayer != null)
            karaokePlayer.setStartPlayTime(time);
    }

    @Override
    public long getDuration() {
        return super.getDuration();
    }

    /**
     * Same effect as setStartPlayTime; both set the player's start play time.
     */
    public void setStartTime(int time) {
        if (karaokePlayer != null)
            karaokePlayer.setStartPlayTime(time);
    }

    @Override
    public void seekTo(int time) {
        if (karaokePlayer != null)
            karaokePlayer.seekTo(time);
    }

    /**
     * Asks the factory for a controller on each call; nothing is cached in this class.
     */
    public RecordController getKaraokeInfo() {
        return KaraokeInfoFactory.create(context6);
    }

    @Override
    public void release() {

        // Only the inherited reference is cleared, so methods guarded by player become no-ops
        // while the karaokePlayer-guarded setters still forward.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public boolean isPlaying() {

        if (karaokePlayer != null)
            return karaokePlayer.isPlaying();
        return false;
    }

    @Override
    public void pause() {

        if (player != null)
            player.pause(false);
    }

    /**
     * Focus is requested even when player is null and nothing resumed.
     */
    @Override
    public void resume() {
        if (player != null)
            player.resumePlay();

        requestAudioFocus();
    }

    /**
     * Goes to the inherited pausePlayback rather than this class's pause().
     */
    @Override
    public void pausePlay() {
        pausePlayback();
    }

    @Override
    public void resumePlay() {
        resume();
    }

    @Override
    public void stopPlay() {
        stopPlaying();
    }

    @Override
    public void setPlayerObserver(PlayerStateObserver playerStateObserver) {
        setPlayerStateObserver(playerStateObserver);
    }

    @Override
    public void setChorusViewChanged(PlayViewObserver playViewObserver) {
        setPlayViewChangedObserver2(playViewObserver);
    }

    /**
     * Camera recording toggles the video flag that setVideoPath reads.
     */
    @Override
    public void setCameraRecordMode(boolean isCameraRecord) {
        setVideoEnabled(isCameraRecord);
    }
}
