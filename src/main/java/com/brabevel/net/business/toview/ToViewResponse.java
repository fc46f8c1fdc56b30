/*
 * HTTP response typed to ToviewModel, also holding a separate toview field with a getter.
 */
package com.brabevel.net.business.toview;

import com.brabevel.net.business.base.response.BaseHttpResponse;

public class ToViewResponse extends BaseHttpResponse<ToviewModel> {


    private ToviewModel toview;

    public ToviewModel getToview() {
        return toview;

    }
}
