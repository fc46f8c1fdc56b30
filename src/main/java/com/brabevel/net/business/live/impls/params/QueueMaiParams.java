/*
 * Two constructors fill the inherited params map. The short one writes only roomId and maiType,
 * and the long one adds the song id, name, song type, sing mode and selection segment.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class QueueMaiParams extends TLBaseParamas {

    public QueueMaiParams(String roomId, int maiType) {
        params.put("${roomId}", roomId);
        params.put("${maiType}", String.valueOf(maiType));
    }

    /**
     * @param roomId
     * @param songId
     * @param songName
     * @param songType       歌曲类型
     * @param singType       唱歌模式
     * @param maiType        麦类型
     * @param selectionSegment 选段信息
     */
    public QueueMaiParams(String roomId, String songId,String songName, int songType, int singType, int maiType, int selectionSegment) {
        // Writes the same ${roomId} and ${maiType} keys as the short form. The four ints are
        // stored as decimal text, so selectionSegment 0 becomes "0".
        params.put("${roomId}", roomId);
        params.put("${songId}", songId);
        params.put("${songName}", songName);
        params.put("${songType}", String.valueOf(songType));
        params.put("${singType}", String.valueOf(singType));
        params.put("${maiType}", String.valueOf(maiType));
        params.put("${selectionSegment}", String.valueOf(selectionSegment));
    }
}
