/*
 * Builds song link parameters under the ID_KEY, TYPE_KEY and AREA_ID_KEY placeholders, with each
 * integer stored as a decimal string.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 歌曲链接
 */

public class SongUrlParams extends TLBaseParamas {

    private static final String ID_KEY = "${id}";
    private static final String TYPE_KEY = "${type}";
    private static final String AREA_ID_KEY = "${areaId}";

    public SongUrlParams(int id, int areaId) {
        params.put(ID_KEY, String.valueOf(id));
        params.put(AREA_ID_KEY, String.valueOf(areaId));
    }

    /**
     * Adds type as a third value; the two-argument form leaves "${type}" unset instead of giving
     * it a default.
     */
    public SongUrlParams(int id, int type, int areaId) {
        params.put(ID_KEY, String.valueOf(id));
        params.put(TYPE_KEY, String.valueOf(type));
        params.put(AREA_ID_KEY, String.valueOf(areaId));
    }
}
