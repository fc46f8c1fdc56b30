/*
 * Shows a paged list of friends' chorus accompaniment recordings. The base class drives paging by
 * calling onSwipeLoad with a start offset and page size. The page size comes from TVConfigResponse
 * under "chorus"/"friendsChorus". Each response goes to setLoadData and each failure to
 * setLoadFail, and rows are drawn by SearchResultChorusBinder.
 */
package com.brabevel.duibusiness.business.sing.chorus;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.sing.search.SearchResultChorus;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcGetModelNew;
import com.brabevel.net.business.ugc.impls.UserUgcAccompanyParams;

public class ChorusFriend extends RecyclerViewSwipeLoadBusiness {
    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_chorus_friend");
    }


    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("chorus", "friendsChorus");
    }

    @Override
    protected void onSwipeLoad(final boolean isScrollCache, final int start, int defaultSize) {
        UserUgcAccompanyParams params = new UserUgcAccompanyParams(start, defaultSize);
        NetFactory.getInstance().getUgcNet().friendUgcAccompany(params, new BusinessCallBack<BaseHttpResponse<UgcGetModelNew>>() {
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

        // The factory is installed before super.postShow so it is already in place when the base
        // class's show logic runs.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new SearchResultChorus.SearchResultChorusBinder(ChorusFriend.this);
            }
        });


        super.postShow(pArg);
    }
}
