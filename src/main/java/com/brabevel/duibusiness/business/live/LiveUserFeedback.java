/*
 * Report form for a user in a live room. postShow lists the reasons from the "user_in_room_report"
 * config as toggleable rows. commit sends the chosen reason values plus free text through the user
 * network report call, then shows a toast and goes back on success. A keyboard listener, added in
 * postShow and removed in onClose, moves the form while the keyboard is open.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.MainActivity;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.report.ReportParams;

import java.util.ArrayList;
import java.util.List;

public class LiveUserFeedback extends PlayerIconBusinessSuper {

	UserModel userModel;
	String roomId;
	String title;
	List<FeedBackBean> list;
	KeyBoardListener listener = new KeyBoardListener();
	LiveRoom liveBusiness;

	public LiveUserFeedback(UserModel userModel, String roomId, String title) {
		this.userModel = userModel;
		this.roomId = roomId;
		this.title = title;
	}

	/**
	 * show sets the form's y position from the keyboard height measured from the bottom; hide sets
	 * it to a position tied to the commit view.
	 */
	class KeyBoardListener implements MainActivity.OnKeyboardListener {

		@Override
		public void hide() {
			findView("room_user_feedback_layout").setValue("y", "@view/commit|totop|20dp");
		}

		@Override
		public void show() {
			findView("room_user_feedback_layout").setValue("y", "bottom|" + ScreenUitls.getKeyboardHeight() + "px");
		}
	}

	class RoomFeedbackBinder extends DUIRecyclerBinder<FeedBackBean> {
		ViewSuper name;
		ViewSuper publish_state;

		@Override
		public void onBindView(FeedBackBean data, int position, int action) {
			name.setValue("text", "@string/" + data.model.key + "," + data.model.name);// 处理国际化
			publish_state.setValue("src", data.selected ? "@img/report_selected.png" : "@img/report_default.png");
		}

		@Override
		public void onInitView(ViewSuper v, int index) {
			name = v.findView("tv_name");
			publish_state = v.findView("publish_state");
			addToItemClickListener();
		}

		/**
		 * Flips the row's flag and rebinds only that position, so just its state image changes.
		 */
		@Override
		public void onItemClick(FeedBackBean data, int itemPosition) {
			data.selected = !data.selected;
			((TlkgRecyclerView) findView("rv_room_user_feedback")).notifyDataSetChanged(itemPosition);
		}
	}

	/**
	 * Joins the values of the selected reasons with commas and drops the trailing comma, so
	 * selected values a and c give "a,c," and then "a,c". With no reason and empty free text, a
	 * tip is shown and nothing is sent; either part alone is enough to submit.
	 */
	public void commit(ViewSuper vs) {
		String reason = "";
		for (FeedBackBean feedBackBean : list) {
			if (feedBackBean.selected) {
				reason = reason + feedBackBean.model.value + ",";
			}
		}

		if (TextUtils.isEmpty(reason)
				&& TextUtils.isEmpty(findView("rv_room_user_feedback_other").getValue("text").toString())) {
			Toast.show(this, "@string/room_title_report_tips3");
			return;
		}
		if (!TextUtils.isEmpty(reason)) {
			reason = reason.substring(0, reason.length() - 1);
		}
		ReportParams reportParams = new ReportParams(userModel.getUid(), roomId, 6, reason,
				findView("rv_room_user_feedback_other").getValue("text").toString(), "");
		NetFactory.getInstance().getUserNet().report(reportParams, new BusinessCallBack<BaseHttpResponse<Integer>>() {
			@Override
			public void onSucCallBack(BaseHttpResponse<Integer> response) {
				Toast.show(LiveUserFeedback.this, "@string/room_toast_submit_tips");
				back(null);
			}

		});

	}

	@Override
	public void onClose() {
		MainActivity.removeKeyBoardListener(listener);
		super.onClose();
	}

	@Override
	public void postShow(Bundle bundle) {
		super.postShow(bundle);
		findView("title").setValue("text", title);
		((TlkgRecyclerView) findView("rv_room_user_feedback")).setBinderFactory(new DUIRecyclerBinder.Factory() {
			@Override
			public DUIRecyclerBinder createNewBinder() {
				return new RoomFeedbackBinder();
			}
		});
		list = new ArrayList<>();
		// A missing config map or key leaves the list empty. The cast through raw ArrayList
		// assumes the stored list holds SettingNoteModel items.
		if (TVConfigResponse.getReportType() != null
				&& TVConfigResponse.getReportType().get("user_in_room_report") != null) {
			for (SettingNoteModel model : (ArrayList<SettingNoteModel>) (ArrayList) TVConfigResponse.getReportType()
					.get("user_in_room_report")) {
				list.add(new FeedBackBean(model));
			}
		}

		((TlkgRecyclerView) findView("rv_room_user_feedback")).setContent(list);
		MainActivity.addOnKeyBoardListener(listener);
	}

	/**
	 * Pairs a configured reason with its row's selection flag, which starts false each time
	 * postShow builds the list.
	 */
	public class FeedBackBean {
		SettingNoteModel model;
		boolean selected = false;

		public FeedBackBean(SettingNoteModel model) {
			this.model = model;
		}
	}
}
