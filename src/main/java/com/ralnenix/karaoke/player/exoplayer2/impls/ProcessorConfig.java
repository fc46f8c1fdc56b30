/*
 * Holds a fixed set of timing values and two byte tables, passed in once through the constructor.
 * Only sequenceMs and overlapMs can be read back, and the two processors below use them as
 * starting percentages.
 */
package com.ralnenix.karaoke.player.exoplayer2.impls;

public class ProcessorConfig {

    private final int leadMs;
    private final int sequenceMs;
    private final int seekWindowMs;
    private final int overlapMs;
    private final int maxSkipMs;
    private final int stride;
    private final byte[] tableA;
    private final byte[] tableB;

    /**
     * Default values: sequenceMs and overlapMs of 80 become initial gains of 0.8 in the processors
     * that read them.
     */
    public ProcessorConfig() {
        this(0,80, 80, 80, 80, 1, null, null);
    }

    public ProcessorConfig(int leadMs, int sequenceMs,
                           int seekWindowMs, int overlapMs, int maxSkipMs, int stride, byte[] tableA, byte[] tableB) {
        this.leadMs = leadMs;
        this.sequenceMs = sequenceMs;
        this.seekWindowMs = seekWindowMs;
        this.overlapMs = overlapMs;
        this.maxSkipMs = maxSkipMs;
        this.stride = stride;
        this.tableA = tableA;
        this.tableB = tableB;
    }


    public int getSequenceMs() {
        return sequenceMs;
    }

    public int getOverlapMs() {
        return overlapMs;
    }



}
