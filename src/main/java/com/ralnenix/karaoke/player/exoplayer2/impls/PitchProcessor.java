package com.ralnenix.karaoke.player.exoplayer2.impls;

import android.content.Context;

import com.ralnenix.karaoke.player.audio.LoopBuffer;

/**
 * The music pitch stage of ExoKaraokePlayer: SoundTouch pitch shifting whose output is also
 * written to the player's loop buffer.
 */
public class PitchProcessor extends SoundTouchPitchProcessor {
    PitchProcessor(Context context) {
        super(context);
    }

    public void setPitch(int pitch) {
        setPitchSemitones(pitch);
    }

    public void setLoopBuffer(LoopBuffer loopBuffer) {
        tap = loopBuffer;
    }
}
