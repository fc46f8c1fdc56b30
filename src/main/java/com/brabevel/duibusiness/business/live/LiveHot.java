/*
 * Lists a room's hot songs in a pull-to-refresh, paged recycler. The base class calls onSwipeLoad
 * with a start index and the page size from getPageItemQuantity; the request result goes back
 * through setLoadData or setLoadFail, with startIndex 0 marking a first page. postShow installs a
 * binder factory so every row binder gets the room id, mic info and play mode from the same show
 * parameters.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.SongLiveBinder;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.LiveHotSongListParams;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;

/**
 * 房间热门歌曲
 */
public class LiveHot extends RecyclerViewSwipeLoadBusiness {
    @Override
    protected void onSwipeLoad(boolean pullDown, final int startIndex, int pageItemQuantity) {
        // pullDown is not passed on; only startIndex and pageItemQuantity go into the request.
        KaraokeNet.getInstance().getLiveHotSongs(new LiveHotSongListParams(startIndex,pageItemQuantity), new BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<ListModel<KSongModel>> response) {
                // The second argument is true only when the request started at index 0, so the
                // base class can tell a first page from a later one.
                setLoadData(response.getContent().getList(),startIndex == 0);
            }

            @Override
            public void onFailCallBack(String errCode, String errMsg) {
                // The inherited failure handling in super.onFailCallBack runs only when
                // setLoadFail returns true.
                if (setLoadFail(startIndex == 0)){
                    super.onFailCallBack(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public int getPageItemQuantity() {
        // The page size comes from TVConfigResponse's page-length setting keyed by "live" and
        // "Hot".
        return TVConfigResponse.getPageLength("live","Hot");
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_home_sing_hot");
    }

    @Override
    public void postShow(final Bundle params) {
        super.postShow(params);
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                // params is captured by the factory and read each time a binder is created, so
                // every row gets the same roomId, maiInfo and roomPlayModel.
                return new SongLiveBinder(LiveHot.this,params.getString("roomId"),(MaiInfoModel) params.getParcelable("maiInfo"),params.getInt("roomPlayModel"));
            }
        });
    }
}
