/*
 * Shows a paged list of chorus accompaniments the user can join. The base class calls onSwipeLoad
 * with a start offset and page size. The page size comes from TVConfigResponse under
 * "chorus"/"joinChorus". Results go to setLoadData and failures to setLoadFail. Unlike the friends
 * list, requests may ask for cached data, and tapping a row opens UGC with every loaded item
 * instead of a single one.
 */
package com.brabevel.duibusiness.business.sing.chorus;

import android.os.Bundle;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.business.sing.search.SearchResultChorus;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcAccompanyParams;
import com.brabevel.net.business.ugc.impls.UgcGetModelNew;
import com.brabevel.net.business.ugc.impls.UgcModel;

import java.util.ArrayList;

public class ChorusJoin extends RecyclerViewSwipeLoadBusiness {
    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_chorus_join");
    }


    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("chorus", "joinChorus");
    }

    @Override
    protected void onSwipeLoad(final boolean isScrollCache, final int start, int defaultSize) {
        UgcAccompanyParams params = new UgcAccompanyParams(start, defaultSize);
        // Only a first-page load that is not a scroll-cache load asks for no cache. For example,
        // start 0 with isScrollCache false gives false, while start 20 gives true whatever the
        // flag.
        params.setReturnCach(isScrollCache || start != 0);
        NetFactory.getInstance().getUgcNet().ugcAccompany(params, new BusinessCallBack<BaseHttpResponse<UgcGetModelNew>>() {
            @Override
            public void onFailCallBack(String code, String msg) {

                // The inherited failure handling runs only when setLoadFail returns true for this
                // failure.
                if (setLoadFail(start == 0)) {
                    super.onFailCallBack(code, msg);
                }

            }


            @Override
            public void onSucCallBack(BaseHttpResponse<UgcGetModelNew> msg) {
                setLoadData(msg.getContent().getUgcs(), start == 0);
            }
        });
    }

    @Override
    public void postShow(Bundle pArg) {

        // Installed before super.postShow so the custom row binder is in place when the base
        // class's show logic runs.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new ChorusJoinListBinder(ChorusJoin.this);
            }
        });


        super.postShow(pArg);
    }

    /**
     * Keeps the search-result chorus row and replaces only what a tap does.
     */
    private class ChorusJoinListBinder extends SearchResultChorus.SearchResultChorusBinder {
        ChorusJoinListBinder(BusinessSuper businessSuper) {
            super(businessSuper);
        }

        @Override
        public void onItemClick(UgcModel item, int position) {
            // UGC.open receives the whole loaded list plus the tapped position, not just the
            // tapped item.
            ArrayList<UgcModel> datas = (ArrayList<UgcModel>) getTlkgRecyclerView().getAdapter().getData();
            UGC.open(ChorusJoin.this, datas, position);
        }
    }
}
