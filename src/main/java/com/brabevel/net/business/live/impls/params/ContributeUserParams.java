/*
 * Keeps timeType in a field that getTimeType reads back. roomId, startIndex and length go into the
 * inherited params map as strings.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class ContributeUserParams extends TLBaseParamas {

    /**
     * Not written to the map, so it reaches callers only through getTimeType.
     */
    int timeType = 0;

    public ContributeUserParams(String roomId, int timeType, int startIndex, int length) {
        this.timeType = timeType;
        params.put("${roomId}", roomId);
        // The key is the lowercase ${startindex}, which is a different key from the ${start} and
        // ${startIndex} used by other classes here.
        params.put("${startindex}", String.valueOf(startIndex));
        params.put("${length}", String.valueOf(length));
    }

    public int getTimeType() {
        return timeType;
    }
}
