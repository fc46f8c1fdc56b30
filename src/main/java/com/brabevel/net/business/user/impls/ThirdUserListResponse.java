/*
 * Response whose content is a ThirdUserListModel. After the base assignment runs, non-null content
 * is passed through reForm so each entry carries its user.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;

public class ThirdUserListResponse extends BaseHttpResponse<ThirdUserListModel> {
    @Override
    public void assignment() {
        super.assignment();
        if (getContent() != null) {
            //ThirdUserListModel类型的对象，需要对数据进行重新组装
            getContent().reForm();
        }
    }
}
