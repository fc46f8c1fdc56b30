/*
 * Parses the map returned by a friend-list request into paging counters and a list of FriendUser
 * entries with name, uid and icon. Users are read from "users", or from "data" when "users" is
 * absent. Both branches pick the icon by the same key priority, and "data" also accepts a nested
 * picture URL. Errors are caught inside the constructor, so a page can come back partly filled.
 */
package com.brabevel.moblib.friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendPage {

    public int previousCursor;
    public int nextCursor;
    public int totalNumber;
    public List<FriendUser> friends;

    public FriendPage(HashMap<String, Object> hasMap) {
        // With a null map every counter stays 0 and friends stays null, which toString shows as
        // friendSize=null.
        if (hasMap == null) {
            return;
        }

        // Any cast or lookup failure jumps to the catch and keeps whatever was set so far. For
        // example, a non-Integer "total_number" leaves totalNumber at 0 and friends null, because
        // the list is created after the counters.
        try {
            if (hasMap.get("previous_cursor")!=null){
                previousCursor = (Integer) hasMap.get("previous_cursor");
            }

            if (hasMap.get("next_cursor")!=null){
                nextCursor = (Integer) hasMap.get("next_cursor");
            }

            if (hasMap.get("total_number")!=null){
                totalNumber = (Integer) hasMap.get("total_number");
            }

            friends = new ArrayList<>();

            if (hasMap.get("users")!=null){
                ArrayList<HashMap<String, Object>> users = (ArrayList<HashMap<String, Object>>) hasMap.get("users");
                FriendUser friendUser;
                for (HashMap<String, Object> userMap : users) {
                    friendUser = new FriendUser();
                    // String.valueOf turns a missing name into the text "null" rather than a null
                    // field. The same holds for uid.
                    friendUser.name = String.valueOf(userMap.get("name"));

                    // The first key present wins: avatar_large, then avatar_hd, then
                    // profile_image_url. A key present with a null value gives the text "null".
                    // With none of the keys present, icon stays null.
                    if (userMap.containsKey("avatar_large")) {
                        friendUser.icon = String.valueOf(userMap.get("avatar_large"));
                    } else if (userMap.containsKey("avatar_hd")) {
                        friendUser.icon = String.valueOf(userMap.get("avatar_hd"));
                    } else if (userMap.containsKey("profile_image_url")) {
                        friendUser.icon = String.valueOf(userMap.get("profile_image_url"));
                    }


                    friendUser.uid = String.valueOf(userMap.get("id"));

                    friends.add(friendUser);
                }
            }else if (hasMap.get("data")!=null){
                ArrayList<HashMap<String, Object>> users = (ArrayList<HashMap<String, Object>>) hasMap.get("data");
                FriendUser friendUser;
                for (HashMap<String, Object> userMap : users) {
                    friendUser = new FriendUser();
                    friendUser.name = String.valueOf(userMap.get("name"));

                    if (userMap.containsKey("avatar_large")) {
                        friendUser.icon = String.valueOf(userMap.get("avatar_large"));
                    } else if (userMap.containsKey("avatar_hd")) {
                        friendUser.icon = String.valueOf(userMap.get("avatar_hd"));
                    } else if (userMap.containsKey("profile_image_url")) {
                        friendUser.icon = String.valueOf(userMap.get("profile_image_url"));
                    } else if (userMap.containsKey("picture")) {
                        HashMap<String, Object> picture = (HashMap<String, Object>) userMap.get("picture");
                        if (picture != null && picture.containsKey("data")) {
                            HashMap<String, Object> data = (HashMap<String, Object>) picture.get("data");
                            if (data != null && data.containsKey("url")) {
                                friendUser.icon = (data.get("url").toString());
                            }
                        }
                    }

                    friendUser.uid = String.valueOf(userMap.get("id"));

                    friends.add(friendUser);
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return new StringBuilder(32)
                .append(getClass().getSimpleName()).append('@')
                .append(Integer.toHexString(hashCode()))
                .append("{previous_cursor=").append(previousCursor)
                .append(" next_cursor=").append(nextCursor)
                .append(" total_number=").append(totalNumber)
                .append(" friendSize=").append(friends == null ? "null" : friends.size())
                .append('}').toString();
    }

    /**
     * One friend entry. uid holds the "id" value for platform friends, but ContactsReader stores a
     * phone number in it.
     */
    public static class FriendUser {
        public String name;
        public String uid;
        public String icon;

        @Override
        public String toString() {
            return new StringBuilder(40)
                    .append(getClass().getSimpleName()).append('@')
                    .append(Integer.toHexString(hashCode()))
                    .append("{uid=").append(uid)
                    .append(" name=").append(name)
                    .append(" icon=").append(icon)
                    .append('}').toString();
        }
    }
}
