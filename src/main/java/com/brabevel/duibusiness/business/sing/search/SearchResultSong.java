/*
 * Lists songs matching the keyword from the parent Search page's input view, one page at a time.
 * The swipe-load base class calls onSwipeLoad with an offset and a page size. onResume restarts
 * from offset 0. The page length comes from the "search"/"searchSong" TV config entry. The nested
 * SearchResultSongBinder draws song rows here and in the combined result page.
 */
package com.brabevel.duibusiness.business.sing.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.SongBinder;
import com.brabevel.duibusiness.business.sing.sing.SoloMode;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.SearchSongParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;

public class SearchResultSong extends RecyclerViewSwipeLoadBusiness {
    private String keyWord;
    private ViewSuper search;

    @Override
    public int getPageItemQuantity()
    {
        return TVConfigResponse.getPageLength("search","searchSong");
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
        KaraokeNet.getInstance().searchSongList(new SearchSongParams(keyWord, start, pageSize)
                , new BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>>() {
                    @Override
                    public void onFailCallBack(String errorCode, String errorMsg) {
                        // start==0 tells setLoadFail whether the first page failed. The base error
                        // handling runs only when it returns true.
                        if (setLoadFail(start==0)){
                            super.onFailCallBack(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<ListModel<KSongModel>> responseBean) {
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
        return findView("rv_search_result_song");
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
                return new SearchResultSongBinder(SearchResultSong.this);
            }
        });
        super.postShow(args);
    }
    /**
     * Static so that SearchResultMultiple can create one and pass itself as the business. That
     * business is only used to enter solo mode.
     */
    public static class SearchResultSongBinder extends SongBinder {
        BusinessSuper business;
        public SearchResultSongBinder(BusinessSuper business) {
            this.business = business;
        }

        @Override
        public void onItemClick(KSongModel kSongModel, int index) {
            // A row click opens the DUI window "32003" and passes the clicked song under the
            // "KSongModel" key.
            Bundle bundle = new Bundle();
            bundle.putParcelable("KSongModel",kSongModel);
            Window.openNewDui("32003",bundle);
        }

        @Override
        public void onViewClick(ViewSuper view, KSongModel song, int index) {
            // Only the btn_sing view, inherited from SongBinder, is handled. It enters solo mode
            // for the song with null as the third argument. Clicks on other views are ignored.
            if(view==btn_sing) {
                SoloMode.enterSoloMode(business,song,null);
            }
        }
    }


}
