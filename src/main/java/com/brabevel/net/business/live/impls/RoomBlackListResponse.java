/*
 * Room black-list reply that, after the base parsing, runs the assignment step of its
 * RoomBlackListModel content whenever that content is present.
 */
package com.brabevel.net.business.live.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.model.RoomBlackListModel;

public class RoomBlackListResponse extends BaseHttpResponse<RoomBlackListModel> {

	@Override
	public void assignment() {
		super.assignment();
		if(getContent()!=null){
			getContent().assignment();
		}
	}
}
