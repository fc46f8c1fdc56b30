/*
 * Extends the ExoPlayer karaoke player with a LoopBufferPlayer core that is passed to the audio
 * sink and receives play, pause, stop and volume calls. prepareAsync builds or restarts the core
 * first and runs the parent's prepare later on the main thread, so the core exists when the
 * parent's initPlayer asks createAudioSink for a sink. A headset listener switches the core's
 * mixer path and stores the choice in shared preferences; stop unregisters it. Progress reporting
 * adds an end check that stops playback when fewer than 100 ms remain.
 */
package com.ralnenix.karaoke.player.exoplayer2.impls;

import android.content.Context;
import android.media.MediaPlayer;

import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.base.KaraokeStateAdapter;
import com.ralnenix.karaoke.player.headset.HeadsetMonitor;
import com.ralnenix.karaoke.player.engine.LoopBufferPlayer;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

public class HwAudioPlayer extends ExoKaraokePlayer {
    /**
     * Kept separate from the parent's audioSink field, which this class's createAudioSink leaves
     * unset.
     */
    HwAudioSink hwAudioSink;
    private LoopBufferPlayer karaokeCore;
    /**
     * Loop range in ms taken from the constructor array and passed to the core when it is first
     * built.
     */
    private final long loopStartMs;
    private final long loopEndMs;
    private boolean voiceInputOn;
    private Context context2;

    /**
     * Connected maps to voice input 0 and disconnected to 1 through this class's own
     * startPlayback. The parent's private startPlayback is not involved.
     */
    HeadsetMonitor.HeadsetListener voiceListener = new HeadsetMonitor.HeadsetListener() {

        @Override
        public void onHeadsetChanged(boolean isConncet) {
            voiceInputOn = isConncet;
            startPlayback(isConncet);

        }
    };

    /**
     * loopPoint must hold at least two values: start then end. The listener registered here is
     * removed in stop.
     */
    public HwAudioPlayer(Context context, long[] loopPoint) {
        super(context);
        this.context2 = context;
        loopStartMs = loopPoint[0];
        loopEndMs = loopPoint[1];
        HeadsetMonitor.getInstance(context).addListener(voiceListener);
    }

    /**
     * Passes the core to the sink; prepareAsync makes sure the core is built before the parent's
     * initPlayer reaches this call.
     */
    @Override
    protected AudioSink createAudioSink(AudioCapabilities capabilities, AudioProcessor[] audioProcessors, boolean offload) {
        hwAudioSink = new HwAudioSink(capabilities, audioProcessors, offload, karaokeCore);
        return hwAudioSink;
    }

    /**
     * A private method separate from the parent's buildUris, which initPlayer still uses for the
     * media URI. The first call builds and prepares the core; later calls restart it.
     */
    private void buildUris() {
        if (karaokeCore == null) {

            karaokeCore = new LoopBufferPlayer(context2, loopStartMs, loopEndMs);
            // Only onReset and onPlayError from the core are forwarded to this player's observers;
            // the other callbacks are empty.
            karaokeCore.setKaraokeStateObserver(new KaraokeStateAdapter() {
                @Override
                public void onReset() {
                    if (karaokeStateObserver != null) {
                        karaokeStateObserver.onReset();
                    }
                }
            });

            karaokeCore.setPlayerStateObserver(new PlayerStateObserver() {
                @Override
                public void onPrepareing() {

                }

                @Override
                public void onVideoSizeChange(int width, int height) {

                }

                @Override
                public void onPrepared() {

                }

                @Override
                public void onPlayPositionChanged(int playDuration) {

                }

                @Override
                public void onPlayDurationChanged(int playDuration) {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onPaused() {

                }

                @Override
                public void onStoped() {

                }

                @Override
                public boolean onInfo(int what, int extra) {
                    return false;
                }

                @Override
                public void onSeekCompleted() {

                }

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }

                @Override
                public void onPlayCompleted() {

                }

                @Override
                public boolean onPlayError(int errorCode, String msg) {
                    // With no observer attached, the error is reported as handled by returning
                    // true.
                    if (observer != null) {
                        return observer.onPlayError(errorCode, msg);
                    } else {
                        return true;
                    }
                }
            });

            // playMusicType 0 means accompaniment and 1 means origin; any other value falls
            // through to teaching.
            if (playMusicType == 0) {
                karaokeCore.setAccompany();
            } else if (playMusicType == 1) {
                karaokeCore.setOrigin();
            } else {
                karaokeCore.setTeaching();
            }
            karaokeCore.setTeachingVolume(teachingVolume);
            karaokeCore.setMusicVolume(musicVolume);
            karaokeCore.setMicVolume(micVolume);
            karaokeCore.setPitch(pitch);
            karaokeCore.prepareAsync();
        } else {

            karaokeCore.restart();
        }
    }

    @Override
    protected void reportProgress() {
        super.reportProgress();


        // Treats the last 100 ms as the end, for example a duration of 180000 and a position of
        // 179950. Setting stop also ends the parent's polling loop, and nothing happens when no
        // observer is attached.
        if (exoPlayer != null && (exoPlayer.getDuration() - exoPlayer.getCurrentPosition()) < 100) {
            if (observer != null) {
                setPlayStatus(PlayStatus.stop);
                if (observer != null)
                    observer.onPlayCompleted();

            }
        }
    }


    /**
     * Only 0 and 1 are handled; each stores the choice under "voiceInput" even when no core exists
     * yet, then sets the core's mixer path with the same value as both arguments. Other values are
     * ignored.
     */
    public void setVoiceInput(int op) {
        if (op == 0) {
            SharedPrefsStore.getInstance().setInt("voiceInput", op);
            if (karaokeCore == null) {
                return;
            }
            karaokeCore.setMixerPath(op, 0);
        } else if (op == 1) {
            SharedPrefsStore.getInstance().setInt("voiceInput", op);
            if (karaokeCore == null) {
                return;
            }
            karaokeCore.setMixerPath(op, 1);
        }

    }

    @Override
    public void pause(boolean auto) {
        super.pause(auto);
        if (karaokeCore != null)
            karaokeCore.pause(auto);

    }

    private void startPlayback(boolean isOpen) {
        setVoiceInput((!isOpen) ? 1 : 0);
    }


    /**
     * Both branches defer the parent's prepare on the main thread: 300 ms after a fresh build, or
     * 800 ms before restarting an existing core.
     */
    @Override
    public void prepareAsync() {
        if (karaokeCore == null) {
            buildUris();
            MainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HwAudioPlayer.super.prepareAsync();
                }
            }, 300);
        } else {

            MainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    buildUris();
                    HwAudioPlayer.super.prepareAsync();
                }
            }, 800);
        }

    }

    @Override
    public void resumePlay() {
        super.resumePlay();
        if (karaokeCore != null)
            karaokeCore.resumePlay();

    }

    /**
     * The second argument picks the channel on the core: 0 here for the mic, 1 in setMusicVolume
     * for music.
     */
    @Override
    public void setMicVolume(int vol) {
        if (karaokeCore != null)
            karaokeCore.setVolume(vol, 0);
        super.setMicVolume(vol);
    }

    @Override
    public void setMusicVolume(int vol) {
        if (karaokeCore != null)
            karaokeCore.setVolume(vol, 1);
        super.setMusicVolume(vol);
    }

    /**
     * The core starts before the parent switches the ExoPlayer to play.
     */
    @Override
    public void start() {
        if (karaokeCore != null)
            karaokeCore.start();
        super.start();

    }

    /**
     * The parent releases the ExoPlayer first; the core is then stopped and the headset listener
     * unregistered.
     */
    @Override
    public void stop() {
        super.stop();
        if (karaokeCore != null)
            karaokeCore.stop();


        if (voiceListener != null)
            HeadsetMonitor.getInstance(context2).removeListener(voiceListener);
    }
}
