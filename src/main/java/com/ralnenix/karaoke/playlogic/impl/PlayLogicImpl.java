/*
 * Plays media through a Player2 and applies voice effects through a shared EarphoneChecker.
 * Playback calls go to player and effect calls go to earphoneChecker, each skipped when its target
 * is null. The surface is stored even without a player so it can be applied once one exists.
 * release() detaches both observers before releasing and clears player, after which queries fall
 * back to 0, false or stop.
 */
package com.ralnenix.karaoke.playlogic.impl;

import com.ralnenix.karaoke.player.headset.HeadsetMonitor;
import android.content.Context;
import android.support.annotation.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayMode;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.Player2;
import com.ralnenix.karaoke.player.api.LyricView;
import com.ralnenix.karaoke.player.effect.EarphoneChecker;
import com.ralnenix.karaoke.player.mediaplayer.PlayerImpl;
import com.ralnenix.karaoke.playlogic.BasePlayLogic;
import com.brabevel.karaoke.log.impl.Logger;

public class PlayLogicImpl implements BasePlayLogic {

    /**
     * Subclasses read and replace this reference, and setPlayer can swap it after construction.
     */
    protected Player2 player;
    /**
     * 音效相关
     **/
    private EarphoneChecker earphoneChecker;
    private Context context;
    private String tag = "mHwAudioKit";

    /**
     * Only stored and returned here; nothing in this class acts on the mode.
     */
    protected PlayMode playMode = PlayMode.SEQUENTIAL;

    Surface surface;

    /**
     * Leaves player and earphoneChecker null, so every call is a no-op until setPlayer supplies a
     * player; the effect methods stay no-ops because only the Context constructor creates the
     * checker.
     */
    public PlayLogicImpl() {

    }

    public PlayLogicImpl(Context context) {
        this.context = context;
        player = new PlayerImpl(context);
        if (surface != null)
            player.setSurface(surface);

        initEffectController();
    }

    private void initEffectController() {
        // Obtains the shared checker for this context rather than building a new one.
        earphoneChecker = EarphoneChecker.getInstance(context);
    }

    @Override
    public boolean isPaused() {
        // With no player, getPlayStatus returns stop, so this path always yields false.
        if (player == null) {
            Logger.log("PlayLogic pleyer is null");
            return getPlayStatus() == PlayStatus.pause;
        }
        return player.getPlayStatus() == PlayStatus.pause;
    }

    @Override
    public PlayMode getPlayMode() {
        return playMode;
    }

    @Override
    public void prepare() {
        if (player != null) {
            player.prepareAsync();
        }
    }

    @Override
    public void setSurface(Surface surface) {

        // Kept even when player is null so a later player can receive it.
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setDisplay(surfaceHolder);
        }
    }

    public void setPlayer(Player2 player) {
        this.player = player;
    }

    @Override
    public void setLrcObserver(LyricView lyricView) {
        if (player != null) {
            player.setLrcObserver(lyricView);
        }
    }

    @Override
    public void setPlayerStateObserver(PlayerStateObserver playerStateObserver) {
        if (player != null) {
            player.setPlayerStateObserver(playerStateObserver);
        }
    }

    @Override
    public void setPlayViewChangedObserver(PlayViewObserver playViewObserver) {
        if (player != null) {
            player.setPlayViewChangedObserver(playViewObserver);
        }
    }

    @Override
    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    @Override
    public void setDataSource(@Size(min = 1) String... path) {
        // A null or empty path array is ignored and the current source is left unchanged.
        if (player != null && path != null && path.length > 0) {
            player.setDataSource(path);
        }
    }

    @Override
    public void setLrcPath(String lrcPath) {
        if (player != null) {
            //  歌词
            player.setLrcPath(lrcPath);
        }
    }

    @Override
    public void stop() {
        if (player == null) return;

        player.stop();
    }

    @Override
    public void setEffectEnabled(boolean enabled) {
        if (earphoneChecker != null) {
            earphoneChecker.setDenoiseEnabled(enabled);
        }
    }

    @Override
    public long getDuration() {
        if (player == null) return 0;
        return player.getDuration();
    }

    @Override
    public void setVoiceEffect(int type) {
        if (earphoneChecker != null) {
            earphoneChecker.setReverbMode(type);
        }
    }

    @Override
    public void setMicVolume(int type) {
        if (earphoneChecker != null) {
            earphoneChecker.setVocalVolume(type);
        }
    }

    @Override
    public void seekTo(int progress) {
        if (player == null) return;

        player.seekTo(progress);
    }

    @Override
    public void seekBack(int progress) {
        if (player == null) return;

        // The player is paused around the back-trick step and resumed afterward regardless of
        // whether it was playing before the call.
        player.pause(false);
        player.backTrick(progress);
        player.resumePlay();
    }

    /**
     * Sets the equalizer mode, the same call setHardwareEffectLevel makes.
     */
    public void setPitch(int type) {
        if (earphoneChecker != null) {
            earphoneChecker.setEqualizerMode(type);
        }
    }

    @Override
    public void release() {
        if (player != null) {
            // Observers are detached before release so they receive no callbacks from the player
            // being torn down.
            player.setPlayerStateObserver(null);
            player.setPlayViewChangedObserver(null);
            player.release();
            player = null;
        }
    }

    @Override
    public boolean isEffectEnabled() {
        // Reports hardware support only; it does not reflect the value last passed to
        // setEffectEnabled.
        return earphoneChecker != null && earphoneChecker.isKaraokeSupported();
    }

    @Override
    public boolean isPlaying() {
        if (player == null) return false;
        return player.isPlaying();
    }

    @Override
    public PlayStatus getPlayStatus() {
        // A missing player reports stop, never none or pause.
        if (player == null) return PlayStatus.stop;
        return player.getPlayStatus();
    }

    @Override
    public void start() {
        if (player == null) return;
        player.start();
    }

    @Override
    public void pause() {
        if (player == null) return;
        player.pause(false);
    }

    @Override
    public void resume() {
        if (player == null) return;
        player.resumePlay();
    }

    @Override
    public long getCurrentPosition() {
        if (player == null) return 0;
        return player.getCurrentPosition();
    }

    /**
     * The accompaniment is the player's data source.
     */
    @Override
    public void setAccompanyPath(String accompanyPath) {
        setDataSource(accompanyPath);
    }

    /** A wired headset is plugged in. */
    public boolean hasEarphone() {
        // Reads a static flag kept by HeadsetMonitor; no device query happens here.
        return HeadsetMonitor.wiredHeadsetOn;
    }

    public void setHardwareEffectLevel(int level) {
        if (earphoneChecker != null) {
            earphoneChecker.setEqualizerMode(level);
        }
    }
}
