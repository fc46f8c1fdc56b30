/*
 * Shows a list of five string-resource keys in the mai_list_setting recycler and renders each key
 * as localized text in its tv_name view; tapping an item only logs its data and index.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

import java.util.ArrayList;

public class LiveMaiListSetting extends PlayerIconBusinessSuper {
	private ArrayList<String> ls = new ArrayList<>();
	String roomId;
	public void bind(ViewSuper view, String data, int index, int fun) {
		// Items are resource names, so prefixing @string/ makes the key resolve to its visible
		// label.
		view.findView("tv_name").setValue("text", "@string/"+data);
	}

	@Override
	public TlkgRecyclerView getAutoScrollId() {
		return (TlkgRecyclerView) findView("mai_list_setting");
	}

	public void itemLiveSettingClick(ViewSuper view, String data, int index, int fun) {
		DUI.log(data + "----" + index);
	}

	@Override
	public void postShow(Bundle data) {
		super.postShow(data);
		// The five keys go into the list in this order, and the recycler gets the whole list at
		// once.
		ls.add("ranking_btn_mic_top");
		ls.add("ranking_btn_mic_promote");
		ls.add("ranking_btn_mic_out");
		ls.add("ranking_btn_mic_finish");
		ls.add("login_popup_btn_close");
		((TlkgRecyclerView) findView("mai_list_setting")).setSortListContent(ls);
	}
}
