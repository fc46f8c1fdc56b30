/*
 * Shows one song's detail page with a blurred cover, names, a tabbed pager of per-song lists and a
 * play button. postShow takes the song from the bundle's parcelable or, failing that, fetches it
 * by the bundle's "id" and calls init from the callback. init needs song to be set. It builds one
 * tab per configured song-detail tab, mapping each interface key to a model id and parameters,
 * then selects a page after a short delay. The play click starts solo mode with the current song.
 */
package com.brabevel.duibusiness.business.sing.singer;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.PagerGroup;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.SoloMode;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.SongInfoParams;
import com.brabevel.net.business.karaoke.impls.TabsModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;
import java.util.List;

public class SongDetail extends PlayerIconBusinessSuper {
	private KSongModel song;

	public SongDetail() {

	}

	@Override
	public void postShow(Bundle param) {
		super.postShow(param);
		song = param.getParcelable("KSongModel");
		if (song != null) {
			init();
		} else {
			String id = param.getString("id");
			if (!TextUtils.isEmpty(id)) {
				KaraokeNet.getInstance().getSongsInfo(new SongInfoParams(Integer.parseInt(id)), new BusinessCallBack<BaseHttpResponse<ArrayList<KSongModel>>>() {
					@Override
					public void onSucCallBack(BaseHttpResponse<ArrayList<KSongModel>> response) {
						// Only the first song of the response is used. Null or empty content
						// leaves the page without init.
						if (response.getContent() != null && response.getContent().size() != 0) {
							song = response.getContent().get(0);
							init();
						}
					}
				});
			}
		}
		addToViewClickListener("song_detail_play");
	}

	@Override
	public ViewSuper getAutoScrollId() {
		return findView("root_transform");
	}

	void init() {
		findView("title").setValue("text", song.getName());
		findView("iv_bg").setValue("urlBlur", "10x10");
		findView("iv_bg").setValue("src", song.getCategory().getImage());
		findView("secondTitle").setValue("text", song.getCategory().getName());

		TabPageIndicator indicator = (TabPageIndicator) (findView("indicator"));
		List<PagerGroup> list = new ArrayList<>();
		PagerGroup group;
		for (TabsModel.ListBean tab : TVConfigResponse.get_song_detail_tabs) {
			group = new PagerGroup();
			// The tab title is "@string/" plus the name key, a comma, then the plain name.
			group.title = "@string/" + tab.getNameKey() + "," + tab.getName();
			// Three interface keys are recognised: "songugc_bestsing" opens 32004 with timeType
			// DAY, "bestSongUgc" opens 32005 with TOTAL, and "songUgcAccompany" opens 32006 with
			// no time type.
			switch (tab.getInterfaceKey()) {
			case "songugc_bestsing":
				group.modelId = "32004";
				group.param = new Bundle();
				group.param.putString("timeType", "DAY");
				break;

			case "bestSongUgc":
				group.modelId = "32005";
				group.param = new Bundle();
				group.param.putString("timeType", "TOTAL");
				break;

			case "songUgcAccompany":
				group.modelId = "32006";
				group.param = new Bundle();
				break;

			}
			// Every tab's bundle carries the song under "KSongModel", the same key
			// SongDetailChorus reads in its postShow.
			group.param.putParcelable("KSongModel", song);
			list.add(group);

		}
		indicator.setData(list);
		((TabPageIndicator) findView("indicator")).currentPosition = 2;
		((TargetView) findView("target_view")).getAdapter().notifyDataSetChanged();
		// The pager moves to item 1 on the main thread 100 ms later, after the adapter has been
		// told about the new data. The indicator's currentPosition was set to 2 directly just
		// before.
		MainThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((TargetView) findView("target_view")).setCurrentItem(1);
			}
		}, 100L);
	}

	@Override
	public void onViewSuperClick(String clickAction, ViewSuper view) {
		switch (clickAction) {
		case "song_detail_play":
			SoloMode.enterSoloMode(this, song, null);
			break;

		default:
			super.onViewSuperClick(clickAction, view);
			break;
		}

	}

}
