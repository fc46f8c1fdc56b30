/*
 * Response holding a list of photo strings, a share url and a type as public fields; only list has
 * a getter.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;

import java.util.List;

public class GetPhotoRespones extends BaseHttpResponse {
    public GetPhotoRespones() {
    }

    public List<String> getList() {
        return list;
    }

    public String shareurl;
    public List<String> list;
    public int type;
}
