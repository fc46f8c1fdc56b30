/*
 * Plays a raw PCM file from originPath through a streaming AudioTrack on its own thread.
 * prepareAsync starts the thread once. run creates the track, opens the file, reports its
 * duration, and then loops while running. When not paused, the loop reads 1024-byte chunks,
 * converts them with stereoMono or the audio effect, applies micVolume and writes them to the
 * track. When paused, it sleeps and turns a preparing status into prepared. start, resumePlay and
 * pause flip the volatile paused flag, stop clears running to end the loop and free the track and
 * stream, and a seek is recorded by seekTo and applied by the play thread at its next read.
 */
package com.ralnenix.karaoke.player.playback;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralnenix.karaoke.audioeffect.AudioEffect;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.base.DefaultKaraokePlayer;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.libs.AudioUtil;
import com.brabevel.karaoke.log.impl.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 实现通过AudioTrack 播放声音
 */
public class MicPlayer extends DefaultKaraokePlayer implements AudioTrack.OnPlaybackPositionUpdateListener, Runnable {

    private Context context;
    /**
     * Last position reported to the observer, in milliseconds.
     */
    private int positionMs;
    private int seekPositionMs;
    /**
     * Written on the play thread and read in the position callback, hence volatile.
     */
    private volatile AudioTrack track;
    private Thread playThread;
    volatile boolean running = false;
    volatile boolean paused = true;
    /**
     * Hands a seek from the caller's thread to the play thread, which clears it and repositions
     * the stream.
     */
    private volatile boolean seekPending;
    /**
     * Frames counted since the track was created or since the last seek; it drives position
     * reporting.
     */
    private int playedFrames = 0;
    FileInputStream musicStream;

    public MicPlayer(Context context) {
        this.context = context;
    }

    private void createTrack() {
        // 44100 Hz, 16-bit stereo track with the minimum buffer size, notifying every 200 frames.
        // The counters are reset, and the track plays at once while the loop supplies data.
        int minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize, AudioTrack.MODE_STREAM);
        track.setPositionNotificationPeriod(200);
        track.setPlaybackPositionUpdateListener(this);
        playedFrames = 0;
        positionMs = 0;
        track.play();
    }


    @Override
    public void onMarkerReached(AudioTrack audioTrack) {

    }

    @Override
    public void onPeriodicNotification(AudioTrack audioTrack) {
        try {
            if (track == null) {
                return;
            }
            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                // Adds the notification period each time and converts frames to milliseconds at
                // 44100 Hz: 4410 frames gives 4410 * 10 / 441 = 100 ms.
                playedFrames += audioTrack.getPositionNotificationPeriod();
                int newPosMs = playedFrames * 10 / 441;
                // Throttles reports to changes of at least 50 ms, about every eleventh 200-frame
                // notification.
                if (Math.abs(newPosMs - positionMs) >= 50) {
                    positionMs = newPosMs;
                    if (observer != null) {
                        observer.onPlayPositionChanged(positionMs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause(boolean pauseOrStop) {
        super.pause(pauseOrStop);
        paused = true;
        if (observer != null) {
            observer.onPaused();
        }
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();
        if (playThread == null) {
            playThread = new Thread(this);
            running = true;
            playThread.start();
        }
    }

    @Override
    public void resumePlay() {
        super.resumePlay();
        paused = false;
        if (observer != null) {
            observer.onStarted();
        }

    }

    @Override
    public void run() {
        createTrack();
        byte[] micDecodeArray = new byte[1024];
        byte[] micPlayArray = new byte[2048];
        try {
            if (!TextUtils.isEmpty(originPath)) {
                if (new File(originPath).exists()) {
                    musicStream = new FileInputStream(originPath);
                }
            }
            if (musicStream != null) {
                try {
                    // 按 88200 字节/秒 换算为毫秒
                    duration = (int) (musicStream.getChannel().size() * 5 / 441);
                    if (observer != null) {
                        observer.onPlayDurationChanged(duration);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        int pos = 0;
        // running and paused are volatile fields written from other threads, so a change is seen
        // here at the next check.
        while (running) {
            Logger.log("PreviewPlayer", " mic player doWhile");
            if (!paused) {
                Logger.log("PreviewPlayer", " mic player isPlaying");
                try {
                    if (seekPending) {
                        seekPending = false;
                        // 88.2 bytes per millisecond, so 1000 ms becomes 88200 bytes. An odd
                        // result is rounded up to keep reads on 16-bit sample boundaries; 5 ms
                        // gives 441, which becomes 442.
                        int seekBytes = (int) (seekPositionMs * 441 * 2L / 10L);
                        if (seekBytes % 2 != 0) {
                            seekBytes += 1;
                        }
                        if (musicStream != null) {
                            musicStream.getChannel().position(seekBytes);
                        }
                    }
                    if (musicStream != null) {
                        pos = musicStream.read(micDecodeArray);
                    }
                    // At end of file, playback pauses and reports completion; continue sends the
                    // loop to its idle branch.
                    if (pos == -1) {
                        paused = true;
                        if (observer != null) {
                            observer.onPlayCompleted();
                        }
                        continue;
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
                // Mode 0 converts the 1024 read bytes into the 2048-byte play buffer with
                // stereoMono. Any other mode needs an effect set through setKaraokeEffect.
                if (effectMode == 0) {
                    AudioUtil.stereoMono(micDecodeArray, micPlayArray, micDecodeArray.length, 1);
                } else {
                    effect.process(micDecodeArray, micPlayArray, micDecodeArray.length);
                }
                AudioUtil.volumeChange(micPlayArray, micPlayArray.length, micVolume);
                if (track != null) {
                    int pos2 = 0;
                    // Keeps writing until the whole buffer is accepted; a negative return abandons
                    // the rest of the chunk.
                    do {
                        int written = track.write(micPlayArray, pos2, micPlayArray.length - pos2);
                        if (written < 0) {
                            break;
                        }
                        pos2 += written;
                    } while (pos2 < micPlayArray.length);
                }
            } else {
                SystemClock.sleep(5L);
                // While idle, a preparing status becomes prepared once, and onPrepared is posted
                // to the main thread.
                if (getPlayStatus() == PlayStatus.preparing) {
                    setPlayStatus(PlayStatus.prepared);
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (observer != null) {
                                Logger.log("PreviewPlayer", " mic player onPrepared");
                                observer.onPrepared();
                            }
                        }
                    });
                }
            }
        }
        // Runs once running is false: the track is flushed, stopped and released, the stream is
        // closed, and completion is posted to the main thread.
        if (track != null) {
            track.flush();
            track.stop();
            if (observer != null) {
                observer.onStarted();
            }
            track.release();
        }
        try {
            if (musicStream != null) {
                musicStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onPlayCompleted();
                }
            }
        });
        track = null;
        // Clearing the thread reference lets a later prepareAsync start a new play thread.
        playThread = null;
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        Logger.log("PreviewPlayer", " mic player seeTo " + positionMs);
        seekPositionMs = msec;
        // Resets the frame counter to the target so position reports continue from there: 1000 ms
        // gives 44100 frames.
        playedFrames = (seekPositionMs * 441) / 10;
        seekPending = true;
    }

    private int effectMode;
    private long effectId;
    private int[] effectParamsA;
    private int[] effectParamsB;
    private AudioEffect effect;

    @Override
    public void setEffectCustom(int type, int[] paramsA, int[] paramsB) {
        this.effectMode = type;
        this.effectParamsA = paramsA;
        this.effectParamsB = paramsB;
        if (effect != null) {
            effect.setCustomParams(effectParamsA, effectParamsB);
        }
    }

    @Override
    public void setKaraokeEffect(AudioEffect audioEffect) {
        effect = audioEffect;
        // Throws if audioEffect is null, since init is called on it directly.
        this.effectId = effect.init(context);
    }

    private int currentMicVolume = 100;

    @Override
    public void setMicVolume(int volume) {
        super.setMicVolume(volume);
        currentMicVolume = volume;
    }

    @Override
    public void setMusicVolume(int musicVolume) {
        // Stored only; the loop scales output by micVolume alone.
        this.musicVolume = musicVolume;
    }

    @Override
    public void setPlayStatus(PlayStatus playStatus) {
        super.setPlayStatus(playStatus);
    }

    @Override
    public void setStartPlayTime(int startPlayTime) {
        super.setStartPlayTime(startPlayTime);
        seekTo(startPlayTime);
    }

    @Override
    public void start() {
        super.start();
        paused = false;
        if (observer != null) {
            observer.onStarted();
        }
    }

    @Override
    public void stop() {
        // Only asks the loop to end; the play thread finishes its current pass and then cleans up.
        super.stop();
        running = false;
    }
}
