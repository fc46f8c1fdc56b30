package com.ralnenix.karaoke.media;

/**
 * copy returns a new Cursor2 of the same interface.
 */
public interface Cursor2 {
    long getPosition();
    void setPosition(long position);
    long getDuration();
    void reset();
    Cursor2 copy();

    int getIndex();

    /** Handle of the accompaniment loop buffer the mixer reads. */
    long initMixer();

    /** Handle of the second track's loop buffer. */
    long getAccompanyHandle();
}
