package com.brabevel.relation;

/**
 * Bits of a relation value, seen from the current user: 1 I follow them, 2 they follow me,
 * 4 they blocked me, 8 I blocked them (RelationCacheManager.encodeRelation swaps the two sides).
 */
public class RelationFlags {

    public static boolean isFollowing(int flags) {
        return (flags & 1) == 1;
    }

    public static boolean isFollowed(int flags) {
        return (flags & 2) == 2;
    }

    public static boolean isFriend(int flags) {
        return (flags & 3) == 3;
    }

    public static boolean isBlocked(int flags) {
        return (flags & 4) == 4;
    }
}
