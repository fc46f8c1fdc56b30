/*
 * Stores three constructor arguments as string entries in the inherited params map.
 */
package com.brabevel.net.business.ugc.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class SongCategoryParams extends TLBaseParamas {

    public SongCategoryParams(String fileId, int songId, int path) {
        params.put(  "${songId}",fileId);
        // The int arguments are turned into decimal strings with String.valueOf, so 7 becomes "7".
        params.put(  "${categoryId}",String.valueOf(songId));
        params.put(  "${type}",String.valueOf(path));
    }
}
