/*
 * Binds the payload type to LoginModel, letting LoginNet pass a plain Class.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;

public class LoginResponse extends BaseHttpResponse<LoginModel> {

}
