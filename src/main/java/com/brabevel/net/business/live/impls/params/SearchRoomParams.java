package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * Request data for searching rooms; the key is spelled "keyWork".
 */
public class SearchRoomParams extends TLBaseParamas {

    /**
     * @param keyWork 关键词
     * @param start   起始位置
     * @param length  数量
     */
    public SearchRoomParams(String keyWork, int start, int length) {

        params.put("${keyWork}", keyWork);
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
