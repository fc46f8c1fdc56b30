/*
 * Shows the stored custom audio effects in a sortable, swipeable list and routes edits to other
 * pages and to storage. refreshData loads every effect from EffectDao into the list. ListBinder
 * maps each row's clicks and swipes back to modify, delete and rename. sort and finish switch a
 * drag mode on and off: drag_finish renumbers categories in memory during the drag, and finish
 * writes each item's position through EffectDao. custom and modify open CustomEffectDetail with
 * this object, so that page can call refreshData after a save. While the page is shown,
 * LiveRoom.showGift is held false, and it is reloaded from preferences on close.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bean.EffectDao;

import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.customview.recycler.adapter.RecyclerViewAdapter;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.utils.InputDialog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomEffect extends PlayerIconBusinessSuper {
	/**
	 * Assigned in refreshData. sort, finish, delete, drag_finish and rename all use it, so they
	 * rely on postShow having run first.
	 */
	TlkgRecyclerView lv;
	int mode;
	private PlayLogicControl playLogic;
	private AudioEffectPlayLogic previewPlayer;
	private LiveLogicControl agoraPlayer;

	/**
	 * Keeps the three players and mode only to hand them on to each CustomEffectDetail it opens.
	 */
	public CustomEffect(PlayLogicControl playLogic, AudioEffectPlayLogic previewPlayer, LiveLogicControl agoraPlayer, int mode) {
		this.playLogic = playLogic;
		this.previewPlayer = previewPlayer;
		this.agoraPlayer = agoraPlayer;
		this.mode = mode;
	}

	/**
	 * Maps a modeId to its icon. Listed values get fixed images, and any other value cycles
	 * through five custom icons; for example, 7 gives 7 % 5 + 1 = 3, so
	 * effect_manager_custom3.png.
	 */
	private String value2img(int value) {
		switch (value) {
		case -1:
			return "@img/effect_manager_vocal.png";
		case -2:
			return "@img/effect_manager_studio.png";
		case -3:
			return "@img/effect_manager_KTV.png";
		case -4:
			return "@img/effect_manager_bar.png";
		case -5:
			return "@img/effect_manager_theater.png";
		case -6:
			return "@img/effect_manager_mountain.png";
		case -8:
			return "@img/effect_manager_phonograph.png";
		case 0:
			return "@img/effect_manager_original.png";
		case -10:
			return "@img/effect_manager_add.png";
		default:
			int idx = (value % 5) + 1;
			return "@img/effect_manager_custom" + idx + ".png";
		}
	}

	public void custom(ViewSuper source) {
		// Opens the detail page without a Bundle, unlike modify, so no stored effect id is passed.
		Window.openDUIPop(this, "40005", "@window/effectDetail", new CustomEffectDetail(playLogic, previewPlayer, agoraPlayer, mode, this));
	}

	/**
	 * Removes the record from storage first, then removes the row at dataIndex from the list.
	 */
	public void delete(EffectContentModel m, int dataIndex) {
		EffectDao.getInstance().deleteEffect(m);
		lv.deleteItem(dataIndex);
	}

	/**
	 * Shifts category numbers to follow a drag; nothing is saved until finish. Example: with
	 * fromPos 1 and toPos 3, m takes the category currently at position 2, then positions 1 and 2
	 * each drop by one. A drag that ends where it began changes nothing.
	 */
	public void drag_finish(EffectContentModel m, int fromPos, int toPos) {
		RecyclerViewAdapter adapter = lv.getAdapter();
		if (toPos != fromPos) {
			if (toPos > fromPos) {
				m.category = ((EffectContentModel) adapter.getItemData(toPos - 1)).category;
				for (int pos = fromPos; pos < toPos; pos++) {
					((EffectContentModel) adapter.getItemData(pos)).category--;
				}
			} else {
				// Dragging upward: m takes the category of the row after toPos, and rows toPos+1
				// through fromPos each rise by one.
				m.category = ((EffectContentModel) adapter.getItemData(toPos + 1)).category;
				for (int pos = toPos + 1; pos <= fromPos; pos++) {
					((EffectContentModel) adapter.getItemData(pos)).category++;
				}
			}
		}
	}

	public void finish(ViewSuper source) {
		RecyclerViewAdapter adapter = lv.getAdapter();
		// Entries in the adapter data that are not EffectContentModel are skipped.
		for (Object object : adapter.getData()) {
			if (object instanceof EffectContentModel) {
				EffectContentModel m = (EffectContentModel) object;
				EffectDao.getInstance().updatePosition(m);
			}
		}
		((View) findView("effect_finish")).setVisibility(View.GONE);
		((View) findView("effect_sort")).setVisibility(View.VISIBLE);
		// Leaves drag mode. ListBinder.onBindView reads this flag when deciding whether to show
		// row arrows.
		lv.setValue("dragEnabled", false);
		findView("custom").setValue("visibility", View.VISIBLE);
		findView("effect_title").setValue("visibility", View.VISIBLE);
		findView("custom").setValue("clickable", true);
		findView("tip").setValue("visibility", View.GONE);
		// These offsets and this height reverse the ones set in sort.
		findView("rv_list_first_view").setValue("y", "194dp");
		findView("rv_list_sort").setValue("y", "195dp");
		findView("rv_list_sort").setValue("h", "100h+-205dp");
	}

	/**
	 * Binds one list row. The factory in refreshData creates a new instance each time the list
	 * asks for a binder.
	 */
	private class ListBinder extends DUIRecyclerBinder<EffectContentModel> {
		ViewSuper icon, tv_name, btn_sing, arrow;
		ViewSuper swipe_tv_del, swipe_tv_rename;

		@Override
		public boolean isItemSwipeEnabled(EffectContentModel data, int position) {
			// Only enabled effects can be swiped to reveal delete and rename.
			return data.enabled;
		}

		@Override
		public void onBindView(EffectContentModel m, int position, int type) {
			icon.setValue("src", value2img(m.modeId));
			tv_name.setValue("text", m.name);
			// The flag is compared as the text "true". Arrows hide in drag mode and for disabled
			// effects.
			if (lv.getValue("dragEnabled").equals("true") || !m.enabled) {
				arrow.setValue("visibility", View.GONE);
			} else {
				arrow.setValue("visibility", View.VISIBLE);
			}
		}

		@Override
		public void onDragFinished(EffectContentModel m, int fromPos, int toPos) {
			drag_finish(m, fromPos, toPos);
		}

		@Override
		public void onInitSwipeView(SwipeView swipeView, int viewType) {
			ViewSuper sv = swipeView.getHiddenDuiView();
			swipe_tv_del = sv.findView("swipe_tv_del");
			addToViewClickListener(swipe_tv_del);
			swipe_tv_rename = sv.findView("swipe_tv_rename");
			addToViewClickListener(swipe_tv_rename);
		}

		@Override
		public void onInitView(ViewSuper sv, int type) {
			icon = sv.findView("icon");
			tv_name = sv.findView("tv_name");
			btn_sing = sv.findView("btn_sing");
			arrow = sv.findView("arrow");
			// Row clicks reach onItemClick, which opens the effect for editing.
			addToItemClickListener();
		}

		@Override
		public void onItemClick(EffectContentModel m, int dataIndex) {
			modify(m);
		}

		@Override
		public void onViewClick(ViewSuper source, EffectContentModel m, int dataIndex) {
			// The hidden swipe buttons are told apart by identity against the views stored in
			// onInitSwipeView.
			if (source == swipe_tv_del) {
				delete(m, dataIndex);
			} else if (source == swipe_tv_rename) {
				rename(m);
			}
		}
	}

	public void modify(EffectContentModel m) {
		Bundle msg = new Bundle();
		msg.putInt("effectValue", m.modeId);
		// The modeId travels as "effectValue", which CustomEffectDetail.postShow reads to load the
		// stored effect.
		Window.openDUIPop(this, "40005", "@window/effectDetail", new CustomEffectDetail(playLogic, previewPlayer, agoraPlayer, mode, this), msg);
	}

	@Override
	public void onClose() {
		DUI.log("RefreshEffect customEffect close");
		// Posts a refresh event so other listeners reload effects after this page closes.
		EventBus.getDefault().post(new Single.RefreshEffect());
		// Restores the gift flag that postShow cleared, reading it from preferences with a default
		// of true.
		LiveRoom.showGift = SharedPrefsStore.getInstance().getBoolean2("liveShowGift", true);
		super.onClose();
	}

	@Override
	public void postShow(Bundle msg) {
		super.postShow(msg);
		refreshData();
		// 直播中不显示礼物特效
		LiveRoom.showGift = false;
	}

	public void refreshData() {
		// Rebuilds lv and its binder factory on every call, so CustomEffectDetail can call this
		// after a save to reload from storage.
		List<EffectContentModel> queryList = EffectDao.getInstance().queryEffectList(null);
		lv = (TlkgRecyclerView) findView("rv_list_sort");
		lv.setBinderFactory(new DUIRecyclerBinder.Factory<ListBinder>() {
			@Override
			public ListBinder createNewBinder() {
				return new ListBinder();
			}
		});
		lv.setSortListContent(queryList);
	}

	public void rename(final EffectContentModel m) {
		// Name input is limited to six characters and prefilled with the current name as a hint.
		// An empty entry leaves the effect unchanged.
		new InputDialog(CustomEffect.this).setTitle("@string/singing_effect_popup_title_name").setLimit(6).setHintInput(m.name).setOk("@string/common_popup_btn_ok", new CallBack() {
			@Override
			public void call(Object... args) {
				String newName = (String) args[0];
				if (TextUtils.isEmpty(newName)) {
					return;
				}
				m.name = newName;
				EffectDao.getInstance().updateName(m);
				lv.notifyDataSetChanged();
			}
		}).create();
	}

	/**
	 * Enters drag mode: hides the title and the custom button, shows the tip, and moves the list
	 * up so it gains the freed space.
	 */
	public void sort(ViewSuper source) {
		((View) findView("effect_sort")).setVisibility(View.GONE);
		((View) findView("effect_finish")).setVisibility(View.VISIBLE);
		lv.setValue("dragEnabled", true);
		findView("custom").setValue("visibility", View.GONE);
		findView("tip").setValue("visibility", View.VISIBLE);
		findView("effect_title").setValue("visibility", View.GONE);
		findView("rv_list_first_view").setValue("y", "104dp");
		findView("rv_list_sort").setValue("y", "105dp");
		findView("rv_list_sort").setValue("h", "100h+-105dp");
	}

}
