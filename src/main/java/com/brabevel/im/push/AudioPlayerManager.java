/*
 * Keeps a single MediaPlayer with its path and listener, and play stops any current playback first
 * so the old listener gets onStop. Completion, error and stop all go through release, which hands
 * back the listener and clears it. Each listener therefore hears at most one ending event per
 * play. All state changes are synchronized on the singleton.
 */
package com.brabevel.im.push;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one voice message at a time; the listener gets the played path as its command.
 */
public class AudioPlayerManager {

    private static AudioPlayerManager instance = new AudioPlayerManager();

    private MediaPlayer player;
    private String playingPath;
    private StateListener listener;

    public static AudioPlayerManager getInstance() {
        return instance;
    }

    public synchronized void play(Context context, final String path, StateListener stateListener) throws Exception {
        // Ends the previous playback and notifies its listener with its own path before the new
        // state is set.
        stop();
        playingPath = path;
        listener = stateListener;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Uses the path captured at play time, since release has already cleared
                // playingPath.
                StateListener l = release();
                if (l != null) {
                    l.onComplete(path);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                StateListener l = release();
                if (l != null) {
                    l.onError(path);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            player.setDataSource(context, Uri.parse(path));
            // prepare is synchronous, so play blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Releases without calling the listener: the failure reaches the caller only as the
            // rethrown exception, and onStart is not sent.
            release();
            throw e;
        }
        if (listener != null) {
            listener.onStart(path);
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public synchronized String getPlayingPath() {
        return playingPath;
    }

    public synchronized void stop() {
        String path = playingPath;
        StateListener l = release();
        if (l != null) {
            l.onStop(path);
        }
    }

    /**
     * Clears the listener before returning it, so a later stop, completion or error finds null and
     * notifies nobody.
     */
    private synchronized StateListener release() {
        StateListener l = listener;
        if (player != null) {
            player.release();
        }
        player = null;
        playingPath = null;
        listener = null;
        return l;
    }
}
