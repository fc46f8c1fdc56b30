/*
 * Lists singers matching the keyword from the parent Search page's input view, one page at a time.
 * The swipe-load base class calls onSwipeLoad with an offset and a page size. onResume restarts
 * from offset 0. Rows are drawn by SingerBinder, and the page length comes from the
 * "search"/"searchSinger" TV config entry.
 */
package com.brabevel.duibusiness.business.sing.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.SingerBinder;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.SearchSongParams;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;

public class SearchResultSinger extends RecyclerViewSwipeLoadBusiness {
    private String keyWord;
    private ViewSuper search;

    @Override
    public int getPageItemQuantity()
    {
        return TVConfigResponse.getPageLength("search","searchSinger");
    }
    @Override
    protected void onSwipeLoad(final boolean isRefresh, final int start, int pageSize)
    {
        // With no keyword no request is sent, and the load state is not reported as done or
        // failed.
        if(TextUtils.isEmpty(keyWord))
        {
            return;
        }
        KaraokeNet.getInstance().searchSingerList(new SearchSongParams(keyWord, start, pageSize)
                , new BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>>() {
                    @Override
                    public void onFailCallBack(String errorCode, String errorMsg) {
                        // start==0 tells setLoadFail whether the first page failed. The base error
                        // handling runs only when it returns true.
                        if (setLoadFail(start==0)){
                            super.onFailCallBack(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<ListModel<SingerModel>> responseBean) {
                        // start==0 marks this as the first page of results to setLoadData.
                        setLoadData(responseBean.getContent().getList(),start==0);
                    }
                });
    }
    @Override
    public void onResume()
    {
        // Re-reads the keyword, then clears the list and reloads page one as a refresh. An empty
        // keyword leaves the current rows in place.
        keyWord = search.getValue("text").toString();
        if(TextUtils.isEmpty(keyWord))
        {
            return;
        }
        getTlkgRecyclerView().clearData();
        onSwipeLoad(true,0, getPageItemQuantity());
    }

    @Override
    public ViewSuper getAutoScrollId()
    {
        return findView("rv_search_result3");
    }
    @Override
    public void postShow(Bundle args) {
        // The search view and binder factory are set before super.postShow, so they are ready for
        // whatever the base class does on show.
        search = ((Search)parentBusiness).getSearchInputView();
        keyWord = search.getValue("text").toString();
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new SingerBinder();
            }
        });
        super.postShow(args);
    }
}
