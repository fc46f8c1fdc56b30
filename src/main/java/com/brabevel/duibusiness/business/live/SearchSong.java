/*
 * Searches the song catalogue by keyword and shows the results in a paged list whose rows can play
 * a song into a live room. preShow takes the starting keyword, and postShow puts it in the search
 * box and installs a song binder built from the room arguments. onSearch, also called again on
 * every resume, stores the keyword, clears the list and loads the first page. Further pages come
 * through onSwipeLoad using the stored keyword.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.SongLiveBinder;
import com.brabevel.duibusiness.utils.SearchSwipBusinessSuper;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.SearchSongParams;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;

public class SearchSong extends SearchSwipBusinessSuper {

	private ViewSuper search;
	private String keyWord;

	@Override
	public ViewSuper getAutoScrollId() {
		return this.findView("home_rv");
	}

	@Override
	public int getPageItemQuantity() {
		return TVConfigResponse.getPageLength("live", "SearchSong");
	}

	@Override
	public void onClear() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the search with whatever text the box holds now, so returning to this screen
		// refreshes the results.
		onSearch(null, search.getValue("text").toString());
	}

	@Override
	public void onSearch(ViewSuper view, String searchKeywords) {
		this.keyWord = searchKeywords;
		// An empty keyword returns without clearing the list, so the earlier results stay on
		// screen.
		if (TextUtils.isEmpty(keyWord)) {
			return;
		}
		getTlkgRecyclerView().clearData();
		// Loads the first page directly, marked as a pull-down, with the page size from the
		// configuration.
		onSwipeLoad(true, 0, getPageItemQuantity());
	}

	@Override
	protected void onSwipeLoad(final boolean isPullDown, final int offset, final int length) {
		KaraokeNet.getInstance().searchSongList(new SearchSongParams(keyWord, offset, length), new BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>>() {
			@Override
			public void onSucCallBack(BaseHttpResponse<ListModel<KSongModel>> respones) {
				if (respones.getContent() == null) {
					// A reply without content is treated the same as a failed request for this
					// offset.
					SearchSong.this.setLoadFail(offset == 0);
					return;
				}
				SearchSong.this.setLoadData(respones.getContent().getList(), offset == 0);
			}

			@Override
			public void onFailCallBack(String failCode, String failMsg) {
				if (SearchSong.this.setLoadFail(offset == 0)) {
					super.onFailCallBack(failCode, failMsg);
				}
			}
		});
	}

	@Override
	public void postShow(final Bundle params) {
		getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
			@Override
			public DUIRecyclerBinder createNewBinder() {
				// Each row binder gets the room id, mic info and play mode from the screen
				// arguments, so those must be in params when rows are created.
				return new SongLiveBinder(SearchSong.this,params.getString("roomId"),(MaiInfoModel)params.getParcelable("maiInfo"),params.getInt("roomPlayModel")) {
					@Override
					public void play_song(KSongModel song) {
						super.play_song(song);
						// Closes the search screen once a song has been sent to play.
						SearchSong.this.back(null);
					}
				};
			}
		});

		search = findView("search_input");
		// keyWord is set in preShow, which runs before this method, so the box opens showing the
		// starting keyword.
		search.setValue("text", keyWord);
		super.postShow(params);
	}

	@Override
	public void preShow(Bundle params) {
		keyWord = params.getString("keyWord");
		super.preShow(params);
	}

}
