/*
 * Holds one work's UgcModel with an int type, which WorksBindHelper's list builders set to 0 or 1
 * from the sing type.
 */
package com.brabevel.duibusiness.business.me;

import com.brabevel.net.business.ugc.impls.UgcModel;

public class WorksBean {

	/**
	 * type : 用于设置数据类型
	 */
	private int type;
	private UgcModel ugcModel;

	public int getType() {
		return type;
	}

	public UgcModel getUgcModel() {
		return ugcModel;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUgcModel(UgcModel ugcModel) {
		this.ugcModel = ugcModel;
	}


}
