/*
 * Runs the room report popup, which has two tabs: one for song errors and one for reporting the
 * room. postShow builds a FeedBackBean list for each tab from the report types in
 * TVConfigResponse, binds both recyclers with RoomFeedbackBinder, and registers a keyboard
 * listener that onClose removes. Tapping an item toggles its selected flag. commit chooses the tab
 * by whether the song-error panel is visible, joins the selected values, builds ReportParams, runs
 * the sensitive-word check and sends the report, closing the popup with a toast on success. It
 * relies on the LiveRoom passed to the one-argument constructor for room, song and mic state.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.MainActivity;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.report.ReportParams;

import java.util.ArrayList;
import java.util.List;

import utils.sensitive.SensitiveWordManager;

public class LiveMoreSettingFeedback extends PlayerIconBusinessSuper {
	List<FeedBackBean> error;
	List<FeedBackBean> report;
	LiveRoom liveBusiness;


	public LiveMoreSettingFeedback() {

	}

	public LiveMoreSettingFeedback(LiveRoom business) {
		this.liveBusiness = business;
	}

	public void commit(ViewSuper view) {
		// The song-error branch runs whenever its panel is visible, and room_feedback_error and
		// room_feedback_report switch that visibility.
		if (((View) findView("room_feedback_error")).getVisibility() == View.VISIBLE) {//歌曲
			// With nobody on the mic there is no song to report, so the popup closes with a notice
			// instead.
			if (!liveBusiness.ROOM_HAVE_MAIING){
				back(null);
				Toast.show(this,"@string/room_toast_report_nobody");
				return;
			}
			String report_type = "";
			// Selected values are joined with a trailing comma, which is cut below; selecting
			// values 3 and 5 gives "3,5," and then "3,5".
			for (FeedBackBean data : error) {
				if (data.selected) {
					report_type += data.model.value + ",";
				}
			}

			if (TextUtils.isEmpty(report_type)) {//选择错误类型
				Toast.show(this, "@string/room_toast_report_null");
				return;
			}
			report_type = report_type.substring(0, report_type.length() - 1);
			String song = ParserFactory.getInstance().getGsonParser().toJson(liveBusiness.mCurrentMaiInfo.getSong());
			// Type 8 is sent with the current song's id, the room id, the chosen types, the free
			// text and the song as JSON.
			final ReportParams feedbackParams = new ReportParams(liveBusiness.mCurrentMaiInfo.getSong().getId(), liveBusiness.roomModel.getRoomId(), 8, report_type, findView("rv_room_feedback_report_other").getValue("text").toString(), song);

			// When the server config flag taboo_words_report_on is "1", true goes to the
			// sensitive-word check; any other value or a missing key passes false.
			boolean mReportPost = TVConfigResponse.off.containsKey("taboo_words_report_on")
					&& "1".equals(TVConfigResponse.off.get("taboo_words_report_on"));
			// The song branch checks an empty text, and the report is sent only when the
			// callback's first argument is false.
			SensitiveWordManager.checkSensitive(this, mReportPost, "", new CallBack() {
				@Override
				public void call(Object... objects) {
					if (!((boolean) objects[0])) {
						NetFactory.getInstance().getUserNet().report(feedbackParams, new BusinessCallBack<BaseHttpResponse<Integer>>() {
							@Override
							public void onSucCallBack(BaseHttpResponse<Integer> response) {
								Toast.show(LiveMoreSettingFeedback.this, "@string/room_toast_submit_tips");
								LiveMoreSettingFeedback.this.back(null);
							}
						});
					}
				}
			});
		} else {//房间
			String report_type = "";
			for (FeedBackBean data : report) {
				if (data.selected) {
					report_type += data.model.value + ",";
				}
			}
			// A room report needs at least one selected type or some free text; when both are
			// empty, a hint is shown and nothing is sent.
			if (TextUtils.isEmpty(report_type)) {//选择举报类型
				if (TextUtils.isEmpty(findView("rv_room_feedback_report_other").getValue("text").toString())) {
					Toast.show(this,"@string/room_title_report_tips3");
					return;
				}
			}
			// The trailing comma is cut only when a type was chosen, since a text-only report
			// leaves report_type empty.
			if (!TextUtils.isEmpty(report_type)) {
				report_type = report_type.substring(0, report_type.length() - 1);
			}
			String room = ParserFactory.getInstance().getGsonParser().toJson(liveBusiness.roomModel);
			String content = findView("rv_room_feedback_report_other").getValue("text").toString();
			// Type 7 is sent with the room id, the room model's uid, the types, the free text and
			// the room as JSON.
			final ReportParams feedbackParams = new ReportParams(liveBusiness.roomModel.getRoomId(), liveBusiness.roomModel.getUid(), 7, report_type, content, room);

			boolean mReportPost = TVConfigResponse.off.containsKey("taboo_words_report_on")
					&& "1".equals(TVConfigResponse.off.get("taboo_words_report_on"));
			SensitiveWordManager.checkSensitive(this, mReportPost, content, new CallBack() {
				@Override
				public void call(Object... objects) {
					if (!((boolean) objects[0])) {
						NetFactory.getInstance().getUserNet().report(feedbackParams, new BusinessCallBack<BaseHttpResponse<Integer>>() {
							@Override
							public void onSucCallBack(BaseHttpResponse<Integer> response) {
								Toast.show(LiveMoreSettingFeedback.this, "@string/room_toast_submit_tips");
								LiveMoreSettingFeedback.this.back(null);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Used by both recyclers. Each item's text is its key and name joined with a comma, and its
	 * icon shows whether it is selected.
	 */
	class RoomFeedbackBinder extends DUIRecyclerBinder<FeedBackBean> {
		ViewSuper name, publish_state;

		public void onBindView(FeedBackBean data, int index, int viewId) {
			name.setValue("text", "@string/" + data.model.key + "," + data.model.name);
			publish_state.setValue("src", data.selected ? "@img/report_selected.png" : "@img/report_default.png");
		}

		@Override
		public void onInitView(ViewSuper view, int viewId) {
			name = view.findView("tv_name");
			publish_state = view.findView("publish_state");
			addToItemClickListener();
		}

		@Override
		public void onItemClick(FeedBackBean data, int index) {
			// The same binder class serves both lists, so both recyclers are refreshed at the
			// tapped index.
			data.selected = !data.selected;
			((TlkgRecyclerView) LiveMoreSettingFeedback.this.findView("rv_room_feedback_error")).notifyDataSetChanged(index);
			((TlkgRecyclerView) LiveMoreSettingFeedback.this.findView("rv_room_feedback_report")).notifyDataSetChanged(index);
		}
	}

	KeyBoardListener listener = new KeyBoardListener();

	/**
	 * When the keyboard shows, the room-report panel moves up by the keyboard height; when it
	 * hides, the panel is placed relative to the commit view again.
	 */
	class KeyBoardListener implements MainActivity.OnKeyboardListener {

		@Override
		public void hide() {
			findView("room_feedback_report").setValue("y", "@view/commit|totop|20dp");
		}

		@Override
		public void show() {
			findView("room_feedback_report").setValue("y", "bottom|" + ScreenUitls.getKeyboardHeight() + "px");
		}
	}

	@Override
	public void onClose() {
		MainActivity.removeKeyBoardListener(listener);
		super.onClose();
	}

	@Override
	public void postShow(Bundle data) {
		super.postShow(data);
		((TlkgRecyclerView) findView("rv_room_feedback_error")).setBinderFactory(new DUIRecyclerBinder.Factory() {
			@Override
			public DUIRecyclerBinder createNewBinder() {
				return new RoomFeedbackBinder();
			}
		});
		error = new ArrayList<FeedBackBean>();
		// A missing report-type map or key leaves the list empty; the raw cast assumes the stored
		// list holds SettingNoteModel items.
		if (TVConfigResponse.getReportType() != null) {
			if (TVConfigResponse.getReportType().get("room_title_btn_lyricerror") != null) {
				for (SettingNoteModel item : (ArrayList<SettingNoteModel>) (ArrayList) TVConfigResponse.getReportType().get("room_title_btn_lyricerror")) {
					error.add(new FeedBackBean(item));
				}
			}
		}
		((TlkgRecyclerView) findView("rv_room_feedback_error")).setContent(error);
		((TlkgRecyclerView) findView("rv_room_feedback_report")).setBinderFactory(new DUIRecyclerBinder.Factory() {
			@Override
			public DUIRecyclerBinder createNewBinder() {
				return new RoomFeedbackBinder();
			}
		});
		report = new ArrayList<FeedBackBean>();
		if (TVConfigResponse.getReportType() != null) {
			if (TVConfigResponse.getReportType().get("room_report") != null) {
				for (SettingNoteModel item : (ArrayList<SettingNoteModel>) (ArrayList) TVConfigResponse.getReportType().get("room_report")) {
					report.add(new FeedBackBean(item));
				}
			}
		}
		((TlkgRecyclerView) findView("rv_room_feedback_report")).setContent(report);
		MainActivity.addOnKeyBoardListener(listener);
	}

	/**
	 * Shows the song-error tab, sets its title to size 17 and the other to 11, and hides the soft
	 * keyboard.
	 */
	public void room_feedback_error(ViewSuper view) {
		findView("room_feedback_error").setValue("visibility", View.VISIBLE);
		findView("room_feedback_report").setValue("visibility", View.INVISIBLE);
		findView("title_error").setValue("text_color", "#FF5265");
		findView("title_error").setValue("text_size", 17);
		findView("title_report").setValue("text_color", "#595959");
		findView("title_report").setValue("text_size", 11);
		InputUtil.hide(this);
	}

	/**
	 * Mirrors room_feedback_error for the report tab, but leaves the keyboard as it is.
	 */
	public void room_feedback_report(ViewSuper view) {
		findView("room_feedback_error").setValue("visibility", View.INVISIBLE);
		findView("room_feedback_report").setValue("visibility", View.VISIBLE);
		findView("title_error").setValue("text_color", "#595959");
		findView("title_error").setValue("text_size", 11);
		findView("title_report").setValue("text_color", "#FF5265");
		findView("title_report").setValue("text_size", 17);
	}

	/**
	 * Wraps one report type with a selection flag, which starts false and is flipped by
	 * RoomFeedbackBinder.onItemClick.
	 */
	public class FeedBackBean {
		boolean selected = false;

		SettingNoteModel model;

		public FeedBackBean(SettingNoteModel model) {
			this.model = model;
		}
	}
}
