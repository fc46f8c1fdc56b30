/*
 * Backs the Player2 contract with an android.media.MediaPlayer created with each instance, and
 * registers itself as every MediaPlayer listener so that events become calls on the state, view
 * and buffering observers. The expected order is setDataSource, then prepareAsync, then start once
 * onPrepared arrives. The prepared flag gates seeking and stopping. Most playback calls go
 * straight to MediaPlayer and leave the inherited playStatus unchanged; this class sets it only to
 * inited or error, in setDataSource.
 */
package com.ralnenix.karaoke.player.impls;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralnenix.karaoke.player.PlayStatus;

import java.io.IOException;

/**
 * 系统自带的mediaplayer包装器;
 */

public class MediaPlayerImpl extends BasePlayer implements MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener {

    private MediaPlayer player;
    /**
     * Set true in onPrepared and false on a new source or after stop; it records whether
     * MediaPlayer may seek or stop.
     */
    private boolean prepared = false;

    {
        player = new MediaPlayer();
    }

    @Override
    public int getCurrentPosition() {
        // Caches the duration on the first position query, so the base getDuration has a value
        // when playback is not running.
        if (duration == 0) {
            duration = player.getDuration();
        }
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        // While playing, the live MediaPlayer duration is returned; otherwise the cached value,
        // which stays 0 until getCurrentPosition caches one.
        if (player != null && player.isPlaying()) {
            return player.getDuration();
        }

        return super.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (observer != null) {
            observer.onPlayCompleted();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (observer != null) {
            observer.onPrepared();
        }
        prepared = true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        if (viewChangeObserver != null) {
            viewChangeObserver.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void pause(boolean fromUser) {
        player.pause();
    }

    @Override
    public void prepareAsync() {
        // A source that failed to load leaves the player idle, where preparing is illegal.
        if (playStatus != PlayStatus.error) {
            player.prepareAsync();
        }
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void seekTo(int position) {
        // The position is stored before the checks, so a negative seek, or one made before
        // preparation, is still recorded in seekTo but is not sent to MediaPlayer.
        super.seekTo(position);

        if (position < 0) {
            return;
        }

        if (player != null && prepared) {
            player.seekTo(position);
        }


    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setBackground(boolean background) {
        // Only detaches the video output; passing false does not reattach a surface, which needs a
        // later setSurface call.
        if (background) {
            if (player != null) {
                player.setSurface(null);
            }
        }
    }

    @Override
    public void setDataSource(@Size(min = 1) String... paths) {
        prepared = false;

        if (paths != null) {
            try {
                if (paths.length > 0) {
                    // reset returns the player to idle, so a new source can be set even after an
                    // earlier one.
                    player.reset();
                    player.setDataSource(paths[0]);
                    playStatus = PlayStatus.inited;
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Listeners are registered after setDataSource, so if that call throws, they
                    // are not set on this call.
                    player.setOnCompletionListener(this);
                    player.setOnSeekCompleteListener(this);
                    player.setOnPreparedListener(this);
                    player.setOnVideoSizeChangedListener(this);
                    player.setOnErrorListener(this);
                    player.setOnInfoListener(this);
                    player.setOnBufferingUpdateListener(this);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The error status makes a later prepareAsync do nothing, and onError forwards
                // what -1 and the message "-1" to the observer.
                playStatus = PlayStatus.error;
                onError(player, -1, -1);
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        player.setDisplay(surfaceHolder);
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void start() {
        player.start();
    }


    @Override
    public void stop() {
        // Stop and reset when playing or prepared, including when paused.
        if (player.isPlaying() || prepared) {
            player.stop();
            // After reset the player is idle, so another setDataSource and prepareAsync are needed
            // before start.
            player.reset();
            prepared = false;
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (observer != null) {
            // The extra code becomes the message string; for example, extra 100 gives "100". When
            // MediaPlayer itself reports the error, returning false makes it go on to call
            // onCompletion.
            return observer.onPlayError(what, extra + "");
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (observer != null) {
            return observer.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (bufferingObserver != null) {
            bufferingObserver.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (observer != null) {
            observer.onSeekCompleted();
        }
    }
}
