/*
 * Lists saved recording drafts and lets the user preview, upload or delete each one. load queries
 * UgcDraftsDao on a background thread, stores the result in the shared list field, then posts back
 * to the main thread to toggle the empty view and hand the list to the recycler view. ViewBinder
 * fills each row and sends taps to the preview page, upload-button taps to an upload/delete
 * dialog, and swipe-delete taps straight to delete. delete drops the database record
 * asynchronously but removes the row from the in-memory list at once. postShow assigns listView,
 * which the posted callback in load and delete both use.
 */
package com.brabevel.duibusiness.business.sing.drafts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bean.UgcDraftsBean;
import bean.UgcDraftsDao;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.ralnenix.karaoke.player.effect.TimeFormatter;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.base.PlayBusinessUtil;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.net.business.base.utils.NetworkUtils;

import java.util.List;

// 上传/待上传
public class UgcDraftsBusiness extends PlayerIconBusinessSuper {
	/**
	 * Drafts from the last load. They are written on a worker thread and then read and mutated on
	 * the main thread. Row positions index straight into this list.
	 */
	List<UgcDraftsBean> list;

	/**
	 * Binds one draft row. onInitView and onInitSwipeView cache child views once per row view, and
	 * onBindView refills them for each data item.
	 */
	class ViewBinder extends DUIRecyclerBinder<UgcDraftsBean> {
		ViewSuper title;
		ViewSuper score_level;
		ViewSuper score;
		ViewSuper create_time;
		ViewSuper duration;
		ViewSuper upload;
		ViewSuper video;
		/**
		 * 滑动的itemview中的删除按钮
		 */
		ViewSuper swipe_tv_del;

		@Override
		public void onBindView(final UgcDraftsBean data, final int dataPosition, int viewType) {
			title.setValue("text", data.songName);
			// Grades the draft score against the song's total score. An empty grade hides the icon
			// with INVISIBLE, so the row layout keeps its space.
			String score2type = PlayBusinessUtil.score2type(data.totalScore, data.songTotalScore);
			if (!TextUtils.isEmpty(score2type)) {
				score_level.setValue("visibility", View.VISIBLE);
				score_level.setValue("src", PlayBusinessUtil.score2image(score2type));
			} else {
				score_level.setValue("visibility", View.INVISIBLE);
			}
			if (!data.hasCamera) {
				video.setValue("visibility", View.INVISIBLE);
			} else {
				video.setValue("visibility", View.VISIBLE);
			}
			int mode = data.mode;
			// The number appears only for a positive score in modes other than 2 and 7. In mode 4
			// it is also hidden for song ids "1" and "-26". For example, mode 4, songId "1" and
			// score 90 leave the score invisible.
			if (data.totalScore > 0 && mode != 2 && mode != 7 && (mode != 4 || (!"1".equals(data.songId) && !"-26".equals(data.songId)))) {
				score.setValue("visibility", View.VISIBLE);
				score.setValue("text", data.totalScore);
			} else {
				score.setValue("visibility", View.INVISIBLE);
			}

			// The cast applies before the division, so milliseconds become whole seconds: 125400
			// becomes 125.
			duration.setValue("text", TimeFormatter.formatDuration((int) data.record_duration / 1000));
			create_time.setValue("text", TimeFormatter.formatDateTime(data.createTime));
		}

		@Override
		public void onInitSwipeView(SwipeView swipeView, int viewType) {
			/**
			 * 获取子itemview
			 */
			ViewSuper hiddenDuiView = swipeView.getHiddenDuiView();
			/**
			 * 滑动的itemview中的删除按钮
			 */
			swipe_tv_del = hiddenDuiView.findView("swipe_tv_del");
			// Registers the hidden delete button so its clicks reach onViewClick with this row's
			// data and position.
			addToViewClickListener(swipe_tv_del);
		}

		@Override
		public void onInitView(ViewSuper itemView, int viewType) {
			title = itemView.findView("title");
			score_level = itemView.findView("score_level");
			score = itemView.findView("score");
			create_time = itemView.findView("create_time");
			duration = itemView.findView("duration");
			upload = itemView.findView("upload");
			video = itemView.findView("video");

			addToViewClickListener(upload);
			// Whole-row taps go to onItemClick.
			addToItemClickListener();
		}

		@Override
		public void onItemClick(UgcDraftsBean data, int dataPosition) {
			super.onItemClick(data, dataPosition);
			Bundle bundle4 = new Bundle();
			bundle4.putSerializable("ugcDraftsBean", data);
			// Opens page 40016 with the draft serialized under the key "ugcDraftsBean".
			Window.openDui("40016", bundle4);
		}

		@Override
		public void onViewClick(ViewSuper v, final UgcDraftsBean data, final int dataPosition) {
			// Only the upload button opens the upload/delete dialog; a swipe delete click deletes
			// the draft directly.
			if (v != swipe_tv_del && v == upload) {
				// The first button uploads and the second deletes. Both callbacks reuse the row's
				// data and position captured at click time.
				new NButtonDialog(UgcDraftsBusiness.this).setButton(new String[] { "@string/me_btn_drafts_upload", "@string/already_btn_delete" }, new CallBack() {
					@Override
					public void call(Object... param) {
						upload(data, dataPosition);
					}
				}, new CallBack() {
					@Override
					public void call(Object... param) {
						delete(data, dataPosition);
					}
				}).setCancel("@string/common_popup_btn_cancel");
			} else if (v == swipe_tv_del) {
				delete(data, dataPosition);
			}
			// The base handler runs after either branch and also for any other registered view.
			super.onViewClick(v, data, dataPosition);
		}

	}

	TlkgRecyclerView listView;

	private void load() {
		// The DAO query runs off the main thread. All view updates are posted back to it.
		ThreadPool.highPriorityPool.execute(new Runnable() {
			@Override
			public void run() {
				list = UgcDraftsDao.getInstance().queryDrafts(null);
				MainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null or empty result shows the empty view. The result is still passed
						// to setSortListContent.
						if (list == null || list.size() == 0) {
							findView("empty_view").setValue("visibility", View.VISIBLE);
						} else {
							findView("empty_view").setValue("visibility", View.GONE);
						}
						listView.setSortListContent(list);
					}
				});
			}
		});
	}

	private void upload(UgcDraftsBean data, int dataPosition) {
		if (data == null) {
			return;
		}
		// Without a connection only a toast appears and no upload page opens.
		if (!NetworkUtils.isConnect(getContext())) {

			Toast.show(getContext(), "@string/common_toast_nonetwork");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("ugcDraftsBean", data);
		// Uses the same bundle keys as the preview page's upload, and flags that the request comes
		// from drafts.
		bundle.putBoolean("fromDrafts", true);
		Window.openDui("40012", bundle);
	}

	public void delete(final UgcDraftsBean data, int dataPosition) {
		if (data == null) {
			return;
		}

		// The database delete is queued and not awaited, so the list and views below update before
		// it finishes.
		ThreadPool.submitNormal(new Runnable() {
			@Override
			public void run() {
				UgcDraftsDao.getInstance().deleteDraft(data);
			}
		});
		if (data != null && dataPosition >= 0) {
			// Removes only when the index is inside the list. With size 3 and position 3, 3 < 4
			// holds and nothing is removed. The outer check skips negative positions.
			if (list == null || list.size() < dataPosition + 1) {
			} else {
				list.remove(dataPosition);
			}
		}
		// When the last draft is removed, the empty view is shown and the adapter is notified.
		if (list != null && list.size() != 0) {
			listView.notifyDataSetChanged();
		} else {
			listView.notifyDataSetChanged();
			// The empty view appears once the last draft is gone or the list is null.
			findView("empty_view").setValue("visibility", View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so drafts added or removed elsewhere show up.
		load();
	}

	@Override
	public void postShow(Bundle bundle) {
		super.postShow(bundle);
		listView = (TlkgRecyclerView) findView("ugc_drafts_list");
		// The factory builds a fresh ViewBinder for each row view the recycler creates.
		listView.setBinderFactory(new DUIRecyclerBinder.Factory() {
			@Override
			public DUIRecyclerBinder createNewBinder() {
				return new ViewBinder();
			}
		});
		// When isRoot is true, the play-state view is hidden and no load starts here; onResume
		// still calls load.
		boolean root = bundle.getBoolean("isRoot");
		if (root) {
			findView("playstate_view").setValue("visibility", View.GONE);
		} else {
			load();
		}

	}
}
