/*
 * Reads a relation response whose Integer content is a bit set: FANS is 1, FLOW is 2, BLACK is 4,
 * and FRIEND is 3, meaning both of the first two bits are set.
 */
package com.brabevel.net.business.user.impls.relation;

import com.brabevel.net.business.base.response.BaseHttpResponse;

public class RelationResponse extends BaseHttpResponse<Integer> {

    public static final int NONE = 0;
    public static final int FANS = 1;
    public static final int FLOW = 2;
    public static final int FRIEND = FANS | FLOW;
    public static final int BLACK = 4;

    public boolean isBlack() {
        return (getContent() & BLACK) == BLACK;
    }

    public boolean isFLow() {
        return (getContent() & FLOW) == FLOW;
    }

    public boolean isFans() {
        return (getContent() & FANS) == FANS;
    }

    /**
     * Needs both bits: content 1 or 2 gives false, while 3 or 7 gives true.
     */
    public boolean isFriend() {
        return (getContent() & FRIEND) == FRIEND;
    }
}
