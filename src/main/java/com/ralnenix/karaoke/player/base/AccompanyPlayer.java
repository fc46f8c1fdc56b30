/*
 * Adds a mixing cursor to DefaultKaraokePlayer. prepareAsync builds a PlaybackSource over the
 * accompaniment and origin paths at sampleRate, with this object as its progress callback, and
 * keeps its copy as mixer. Seeks and back-trick jumps are passed to the mixer as well, and stop
 * resets it.
 */
package com.ralnenix.karaoke.player.base;

import android.content.Context;

import com.ralnenix.karaoke.media.Cursor2;
import com.ralnenix.karaoke.media.ProgressListener;
import com.ralnenix.karaoke.media.decode.PlaybackSource;
import com.brabevel.karaoke.log.impl.Logger;

public abstract class AccompanyPlayer extends DefaultKaraokePlayer implements ProgressListener {
    protected Context context;
    protected Cursor2 mixer;

    public AccompanyPlayer(Context context) {
        this.context = context;
    }

    protected void initMixer() {
        Cursor2 mixer = new PlaybackSource()
                .setSampleRate(sampleRate)
                .setCallback(this)
                .prepare(context, accompanyPath, originPath)
                .copy();
        this.mixer = mixer;
    }

    @Override
    public void backTrick(int trackIndex) {
        super.backTrick(trackIndex);
        if (mixer != null) {
            Logger.debug("liming=====", "start4-" + trackIndex);
            // The cursor gets the value plus 1000, so backTrick(5000) sets 6000; seekTo applies
            // the same offset.
            mixer.setPosition(trackIndex + 1000);
        }
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();
        // The mixer is built after the base prepare, so the paths and sampleRate must be set
        // before this call.
        initMixer();
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        if (mixer != null) {
            Logger.debug("liming=====", "start4-" + msec);
            mixer.setPosition(msec + 1000);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (mixer != null) {
            mixer.reset();
        }
    }
}
