/*
 * Loads pages of UgcModel items for one song from the UGC songugc_bestsing request into a
 * swipe-loaded list, using a time type and song taken from the show bundle. postShow stores those
 * two values, installs the row binder defined in SongDetailRankList, then hands over to the base
 * class. onSwipeLoad reads them to build each request, and its callbacks pass the items or the
 * failure back to the base class with a flag telling whether this was the first page.
 */
package com.brabevel.duibusiness.business.sing.singer;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.BestSongUgcParams;
import com.brabevel.net.business.ugc.impls.UgcGetModel;

public class SongDetailHistory extends RecyclerViewSwipeLoadBusiness {

    private String timeType;
    private KSongModel song;

    //初始化 接受参数
    public void postShow(Bundle data) {
        // Both fields must be set before any load, since onSwipeLoad reads them; a bundle without
        // KSongModel leaves song null, and the request then throws on song.getId().
        timeType = data.getString("timeType");
        song = data.getParcelable("KSongModel");
        //获得控件
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new SongDetailRankList.SongDetailListBinder(SongDetailHistory.this);
            }
        });
        super.postShow(data);
    }

    public ViewSuper getAutoScrollId() {
        return findView("rv_song_detail_history");
    }

    public int getPageItemQuantity() {
        // Page size comes from the TV config key bestHistory, where SongDetailRankList uses
        // bestToday.
        return TVConfigResponse.getPageLength("singerDetails", "bestHistory");
    }

    protected void onSwipeLoad(boolean isRefresh, final int dataPosition, final int dataQuantity) {
        // setReturnCach gets false only for a first-page load that is not a refresh:
        // isRefresh=false with dataPosition=0 gives false, while dataPosition=20 or any refresh
        // gives true.
        NetFactory.getInstance().getUgcNet().songugc_bestsing(
                (BestSongUgcParams) new BestSongUgcParams(timeType, song.getId(), dataPosition, dataQuantity).setReturnCach(isRefresh || dataPosition != 0),
                new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                    @Override
                    public void onFailCallBack(String errorCode, String errorMsg) {
                        // Default failure handling runs only when setLoadFail, given the
                        // first-page flag, returns true.
                        if (setLoadFail(dataPosition == 0)) {
                            super.onFailCallBack(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<UgcGetModel> response) {
                        setLoadData(response.getContent().getUgcs(), dataPosition == 0);
                    }
                });
    }
}
