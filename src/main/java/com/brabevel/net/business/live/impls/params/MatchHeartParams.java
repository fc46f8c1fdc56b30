/*
 * Works like HeartParams without a room id: state and type are stored as decimal strings, and the
 * empty constructor adds no keys.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class MatchHeartParams extends TLBaseParamas {

    public MatchHeartParams(){

    }

    public MatchHeartParams(int state, int type) {
        params.put("${type}", String.valueOf(type));
        params.put("${state}", String.valueOf(state));
    }
}
