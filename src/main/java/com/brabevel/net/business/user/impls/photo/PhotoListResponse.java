package com.brabevel.net.business.user.impls.photo;

import com.brabevel.net.business.base.response.BaseHttpResponse;

import java.util.ArrayList;

public class PhotoListResponse extends BaseHttpResponse<ArrayList<PhotoModel>> {

    /**
     * Never returns null: a missing list becomes an empty one and is kept in c.
     */
    public ArrayList<PhotoModel> getList() {
        if (c == null) {
            c = new ArrayList<>(0);
        }
        return c;
    }
}
