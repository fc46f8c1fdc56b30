/*
 * Copies three strings, unchanged, into the inherited params map. Each key is picked by argument
 * position, not by parameter name.
 */
package com.brabevel.net.business.ugc.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcPlaylogLogParams extends TLBaseParamas {

    public UgcPlaylogLogParams(String softlan, String operationType, String songId) {
        params.put(  "${uid}",softlan);
        params.put(  "${ugcId}",operationType);
        params.put(  "${userId}",songId);
    }
}
