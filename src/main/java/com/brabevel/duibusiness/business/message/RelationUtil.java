package com.brabevel.duibusiness.business.message;

import com.brabevel.relation.RelationFlags;
import com.solbelio.dui.create.ViewSuper;

/**
 * Reads a relation value (bit 1: I follow the user, bit 2: the user follows me) for the follow
 * buttons of user lists and pages.
 */
public class RelationUtil {

    /** I follow the user and the user does not follow me back. */
    public static boolean isFollow(int relation) {
        return RelationFlags.isFollowing(relation) && !RelationFlags.isFriend(relation);
    }

    /** We follow each other. */
    public static boolean isFriend(int relation) {
        return RelationFlags.isFriend(relation);
    }

    public static String getRelation(int relation) {
        if (isFriend(relation))
            return "SHIP_IS_FRIEND";
        if (isFollow(relation))
            return "SHIP_IS_FOLLOW";
        return "SHIP_IS_NULL";
    }

    public static void setIconByMyRelationShip(int relation, ViewSuper view) {
        if (view == null)
            return;
        if (isFriend(relation))
            view.setValue("src", "@img/hostpage_other_i_friend.png");
        else if (isFollow(relation))
            view.setValue("src", "@img/hostpage_other_i_follow.png");
        else
            view.setValue("src", "@img/hostpage_other_i_add.png");
    }

    public static void setIconByMyRelationShipnew(int relation, ViewSuper view) {
        if (view == null)
            return;
        if (isFriend(relation))
            view.setValue("text", "@string/common_btn_eachfollow");
        else if (isFollow(relation))
            view.setValue("text", "@string/common_btn_follow");
        else
            view.setValue("text", "@string/common_btn_addfollow");
    }
}
