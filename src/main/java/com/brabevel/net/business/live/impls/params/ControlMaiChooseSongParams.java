/*
 * Collects seven values into the inherited params map. roomId, songId and maiId go in as given,
 * while songType, singType, songLen and selectionSegment are turned into decimal text.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class ControlMaiChooseSongParams extends TLBaseParamas {

    public ControlMaiChooseSongParams(String roomId, String songId, String maiId, int songType, int singType, long songLen, int selectionSegment) {
        params.put("${roomId}", roomId);
        params.put("${songId}", songId);
        params.put("${maiId}", maiId);
        params.put("${songType}", String.valueOf(songType));
        params.put("${singType}", String.valueOf(singType));
        // songLen is a long, so values past int range still print exactly: 3000000000 is stored as
        // "3000000000".
        params.put("${songLen}", String.valueOf(songLen));
        params.put("${selectionSegment}", String.valueOf(selectionSegment));
    }
}
