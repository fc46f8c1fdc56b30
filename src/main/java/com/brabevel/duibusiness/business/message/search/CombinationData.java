/*
 * Plain data holder with public fields for a user entry: names, ids, a UserModel, relation and
 * source values.
 */
package com.brabevel.duibusiness.business.message.search;

import com.brabevel.net.business.user.impls.UserModel;

public class CombinationData {
    public String name;
    public String uid;
    public String title;
    public String fuid;
    public UserModel user;
    public String openid;
    public int relation;
    public int sourceid;

}
