/*
 * Response carrying one UserModel, as getUserInfo and searchUser receive it.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;

public class UserResponse extends BaseHttpResponse<UserModel> {
}
