package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;

import java.util.ArrayList;

public class UgcListResponse extends BaseHttpResponse<ArrayList<UgcModel>>{

	/**
	 * A missing body is replaced by an empty list, so callers never get null; the new list is kept
	 * in c.
	 */
	public ArrayList<UgcModel> getList() {
		if(c == null){
			c = new ArrayList<UgcModel>(0);
		}
		return c;
	}

}
