/*
 * Implements ViewSuper with no behavior: init does nothing, findView and getValue return null, and
 * setValue reports false. It only keeps the Context it was given.
 */
package com.solbelio.dui.customview;

import android.content.Context;

import com.solbelio.dui.create.ViewSuper;

public class XmlView implements ViewSuper {
	Context context;
	int xmlResourceId;

	public XmlView(Context context) {
		this.context = context;
	}

	@Override
	public void init() {

	}

	@Override
	public ViewSuper findView(String id) {
		return null;
	}

	@Override
	public Object getValue(String name) {
		return null;
	}

	@Override
	public boolean setValue(String name, Object data) {
		return false;
	}

}
