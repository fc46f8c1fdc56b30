/*
 * Response whose content is a list of follow entries; getList flattens it into a list of users
 * carrying each entry's relation and vip.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;

import java.util.ArrayList;

public class UserFollowResponse extends BaseHttpResponse<ArrayList<FolloweeModel>> {

    private ArrayList<UserModel> userModels;

    /**
     * Builds a new list on every call and overwrites userModels. The users are the same objects
     * held by the entries and are changed in place. Null content gives an empty list.
     */
    public ArrayList<UserModel> getList() {
        if (getContent() != null) {
            userModels = new ArrayList<>(getContent().size());

            for (int i = 0; i < getContent().size(); i++) {
                FolloweeModel followeeModel = getContent().get(i);
                UserModel userModel = followeeModel.getUser();
                userModel.setMyRelationShip(followeeModel.getRelation());
                userModel.setVip(followeeModel.getVip());
                userModels.add(userModel);
            }
            return userModels;

        } else {
            return new ArrayList<>(0);
        }
    }
}
