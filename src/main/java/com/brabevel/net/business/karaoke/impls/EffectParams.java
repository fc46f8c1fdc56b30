/*
 * Two constructors fill different key sets of the inherited params map: (id, creater) or (owner,
 * creater, effect, name, order). Only "${creater}" is common to both, and every value is stored
 * unchanged.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class EffectParams extends TLBaseParamas {

    public EffectParams(String id, String creater) {
        params.put("${id}", id);
        params.put("${creater}", creater);
    }


    public EffectParams(String owner, String creater, String effect, String name, String order) {
        params.put("${owner}", owner);
        params.put("${creater}", creater);
        params.put("${effect}", effect);
        params.put("${name}", name);
        params.put("${order}", order);
    }
}
