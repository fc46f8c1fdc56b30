/*
 * Shows one song's UgcModel items, loaded page by page from the songugc_bestsing request, as a
 * ranked list, and defines the row binder that SongDetailHistory also uses. postShow keeps the
 * time type and song from the bundle and installs the binder factory before the base class takes
 * over. onSwipeLoad turns each page request (start position and count) into a query, and feeds the
 * results or the failure back with a first-page flag. Each bound row shows its rank, a cover and a
 * user name, and a click passes the item to UGC.open.
 */
package com.brabevel.duibusiness.business.sing.singer;

import android.os.Bundle;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.BestSongUgcParams;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcModel;

public class SongDetailRankList extends RecyclerViewSwipeLoadBusiness {
    private KSongModel song;
    private String timeType;

    //初始化 接受参数
    public void postShow(Bundle data) {
        // Read before super.postShow, so song and timeType are in place before onSwipeLoad can use
        // them; the bundle must carry KSongModel, or song.getId() throws.
        timeType = data.getString("timeType");
        song = data.getParcelable("KSongModel");
        //获得控件
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<SongDetailListBinder>() {
            @Override
            public SongDetailListBinder createNewBinder() {
                return new SongDetailListBinder(SongDetailRankList.this);
            }
        });

        super.postShow(data);
    }

    public ViewSuper getAutoScrollId() {
        return findView("rv_song_detail_ranklist");
    }

    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("singerDetails", "bestToday");
    }

    protected void onSwipeLoad(boolean isRefresh, final int dataPosition, final int dataQuantity) {
        // The flag for setReturnCach is true for a refresh or for any page after the first; only
        // an initial first-page load passes false.
        NetFactory.getInstance().getUgcNet().songugc_bestsing(
                (BestSongUgcParams) new BestSongUgcParams(timeType, song.getId(), dataPosition, dataQuantity).setReturnCach(isRefresh || dataPosition != 0),
                new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                    @Override
                    public void onFailCallBack(String errorCode, String errorMsg) {
                        // setLoadFail is told whether the failed page was the first, and only when
                        // it returns true does the default failure handling run.
                        if (setLoadFail(dataPosition == 0)) {
                            super.onFailCallBack(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<UgcGetModel> response) {
                        // The loaded list goes to the base class together with the same first-page
                        // flag, dataPosition == 0.
                        setLoadData(response.getContent().getUgcs(), dataPosition == 0);
                    }
                });
    }

    /**
     * The constructor is package-private, so only classes in this package can create the binder;
     * both song-detail lists pass themselves in as the business used for click navigation.
     */
    public static class SongDetailListBinder extends DUIRecyclerBinder<UgcModel> {

        ViewSuper rank_number_item;
        ViewSuper song_detail_ranklist_head;
        ViewSuper song_detail_ranklist_name;
        private BusinessSuper business;

        SongDetailListBinder(BusinessSuper business){
            this.business = business;
        }

        @Override
        public void onBindView(UgcModel data, int position, int viewType) {
            if (null != rank_number_item) {
                // Rank is one-based: the item at position 0 shows 1 and the item at position 9
                // shows 10.
                rank_number_item.setValue("rank", position + 1);
            }

            if (null != song_detail_ranklist_head) {
                // The placeholder is set first and the item's cover resource second, so the cover
                // is the last src value given.
                song_detail_ranklist_head.setValue("src", "@img/cover.png");
                song_detail_ranklist_head.setValue("src", data.getCoverResourceId());
            }

            if (null != song_detail_ranklist_name) {
                song_detail_ranklist_name.setValue("text", UserInfoUtil.getName(data.getUserModel()));
            }
        }

        @Override
        public void onInitView(ViewSuper view, int viewType) {
            // onBindView null-checks each of these views, so an item layout without one of these
            // ids just skips that field.
            rank_number_item = view.findView("rank_number_item");
            song_detail_ranklist_head = view.findView("song_detail_ranklist_head");
            song_detail_ranklist_name = view.findView("song_detail_ranklist_name");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(UgcModel data, int position) {
            UGC.open(business, data);
        }
    }
}
