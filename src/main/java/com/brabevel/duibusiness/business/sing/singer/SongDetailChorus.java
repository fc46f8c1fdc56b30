/*
 * Lists the chorus recordings that others have joined for one song, loaded page by page. postShow
 * reads the song from the bundle and either fills the title bar or hides it. It then installs the
 * chorus row binder before calling super. Each load asks the UGC service for the song's
 * join-chorus list and hands the result to the base class's load handlers.
 */
package com.brabevel.duibusiness.business.sing.singer;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.sing.search.SearchResultChorus;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.rank.impls.SongChorusModle;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.BestSongUgcParams;

public class SongDetailChorus extends RecyclerViewSwipeLoadBusiness {
	private KSongModel song;

	public SongDetailChorus() {

	}

	@Override
	public int getPageItemQuantity() {
		return TVConfigResponse.getPageLength("singerDetails", "joinChorus");
	}

	@Override
	public void postShow(Bundle param) {
		// The song is expected in the bundle, because it is used for the title and in every load.
		song = (KSongModel) param.getParcelable("KSongModel");
		if (param.getBoolean("showTitle")) {
			ViewSuper view = findView("title");
			view.setValue("text", song.getName());
			view = findView("secondTitle");
			view.setValue("text", song.getCategory().getName());
		} else {
			findView("title_layout").setValue("visibility", View.GONE);
		}
		// The title and binder factory are set before super.postShow, so they are in place when
		// the base class sets up the list.
		getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
			@Override
			public SearchResultChorus.SearchResultChorusBinder createNewBinder() {
				return new SearchResultChorus.SearchResultChorusBinder(SongDetailChorus.this);
			}
		});
		super.postShow(param);

	}

	@Override
	protected void onSwipeLoad(final boolean showTips, final int maxCount, int page) {
		// maxCount == 0 tells both handlers this is the first page. The request may use cached
		// data when showTips is true or maxCount is non-zero, so a first load with showTips false
		// passes false.
		NetFactory.getInstance().getUgcNet().songugc_join_chorus(
				(BestSongUgcParams) new BestSongUgcParams(song.getId(), maxCount, page).setReturnCach(showTips || maxCount != 0),
				new BusinessCallBack<BaseHttpResponse<SongChorusModle>>() {

					@Override
					public void onFailCallBack(String errorCode, String msg) {
						if (setLoadFail(maxCount == 0)) {
							super.onFailCallBack(errorCode, msg);
						}
					}

					@Override
					public void onSucCallBack(BaseHttpResponse<SongChorusModle> response) {
						setLoadData(response.getContent().getUgcs(), maxCount == 0);
					}
				});

	}

	@Override
	public ViewSuper getAutoScrollId() {
		return findView("rv_song_detail_chorus");
	}
}
