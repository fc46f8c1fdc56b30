package com.ralnenix.karaoke.audioeffect.utils;

/**
 * One lyric section [startTime, endTime) in ms and the effect mode that applies to it; the key of
 * the single-track effect maps.
 */
public class EffectSingMode {
    private final int startTime;
    private final int endTime;
    private final int index;

    public EffectSingMode(int startTime, int endTime, int index) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.index = index;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getIndex() {
        return index;
    }

    public int getStart() {
        return startTime;
    }

    public int getEnd() {
        return endTime;
    }

    public int getMode() {
        return index;
    }
}
