/*
 * Six constructors each fill the inherited params map with a different set of keys, so which keys
 * are present depends only on the overload chosen. Every numeric argument is stored as a decimal
 * string.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class MaiCommonParams extends TLBaseParamas {

    /**
     * Adds no keys, so the map holds only what the base class puts there.
     */
    public MaiCommonParams() {

    }

    public MaiCommonParams(String maiId) {
        params.put("${maiId}", maiId);
    }

    /**
     * @param roomId
     * @param maiType 麦类型
     */
    public MaiCommonParams(String roomId, int maiType) {
        // The compiler picks this form over the (String, String) one when the second argument is
        // an int. MaiCommonParams("r", 2) stores ${maiType} as "2", while MaiCommonParams("r",
        // "2") stores ${maiId} as "2".
        params.put("${roomId}", roomId);
        params.put("${maiType}", String.valueOf(maiType));
    }

    /**
     * @param eventType
     * @param startIndex 开始搜索的位置
     * @param length     搜索的数量
     * @param id         对应eventType的id
     */
    public MaiCommonParams(String eventType, int startIndex, int length, int id) {

        params.put("${eventType}", eventType);
        // Uses the lowercase ${startindex} key, not ${start}.
        params.put("${startindex}", String.valueOf(startIndex));
        params.put("${length}", String.valueOf(length));
        params.put("${id}", String.valueOf(id));
    }

    public MaiCommonParams(String roomId, String maiId) {
        params.put("${roomId}", roomId);
        params.put("${maiId}", maiId);
    }

    /**
     * @param roomId
     * @param maiId
     * @param songId
     * @param progressDate 当前歌曲播放进度
     * @param type         操作类型
     * @param controlSingId
     */
    public MaiCommonParams(String roomId, String maiId, String songId, long progressDate, int type, String controlSingId) {
        params.put("${roomId}", roomId);
        params.put("${songId}", songId);
        params.put("${maiId}", maiId);
        // progressDate is a long and is stored as its decimal string, so 95000L becomes "95000".
        params.put("${progressDate}", String.valueOf(progressDate));
        params.put("${type}", String.valueOf(type));
        params.put("${controlSingId}", controlSingId);
    }
}
