/*
 * Response whose content is a UserListModel. After the base assignment runs, non-null content goes
 * through reForm so getrUser holds the paired users.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;

public class UserListResponse extends BaseHttpResponse<UserListModel> {
    @Override
    public void assignment() {
        super.assignment();
        if (getContent() != null) {
            //UserListModel类型的对象，需要对数据进行重新组装
            getContent().reForm();
        }
    }
}
