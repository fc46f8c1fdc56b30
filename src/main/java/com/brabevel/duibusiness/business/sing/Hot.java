/*
 * Shows a pull-to-refresh list of songs for one category, using the category id passed in the
 * page's Bundle. postShow parses the id, wires the refresh gesture to getData and triggers the
 * first load. Each response stops the refresh spinner and, on success, replaces the list content
 * using SearchResultSong's item binder.
 */
package com.brabevel.duibusiness.business.sing;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.customview.swipeload.SwipeToLoadView;
import com.solbelio.dui.customview.swipeload.core.OnRefreshListener;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.sing.search.SearchResultSong;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.SongListByCategory;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.List;

public class Hot extends PlayerIconBusinessSuper {

    /**
     * Holds the parsed category id and stays 0 until postShow runs.
     */
    int id = 0;
    SwipeToLoadView swipeToLoadView;

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_home_sing_hot");
    }

    private void getData() {
        // The page length comes from config keyed by "HomeSing"/"Hot". The other constructor
        // arguments are passed as fixed values.
        KaraokeNet.getInstance().getSongListByCategory(new SongListByCategory(id, 0, 1, 0, TVConfigResponse.getPageLength("HomeSing", "Hot")), new BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>>() {
            @Override
            public void onFailCallBack(String code, String msg) {
                // The spinner is stopped on both failure and success so that a failed refresh does
                // not leave it spinning.
                swipeToLoadView.setRefreshing(false);
                super.onFailCallBack(code, msg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<ListModel<KSongModel>> response) {
                swipeToLoadView.setRefreshing(false);
                // getContent() and getList() are used without null checks.
                setListData(response.getContent().getList());
            }
        });
    }

    private void setListData(List<KSongModel> listData) {
        TlkgRecyclerView homeSingRecyclerView = (TlkgRecyclerView) findView("rv_home_sing_hot");
        // The binder factory is re-set on every load, before the content it will bind.
        homeSingRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<SearchResultSong.SearchResultSongBinder>() {
            @Override
            public SearchResultSong.SearchResultSongBinder createNewBinder() {
                return new SearchResultSong.SearchResultSongBinder(Hot.this);
            }
        });
        homeSingRecyclerView.setContent(listData);
    }

    @Override
    public void postShow(Bundle data) {
        // Integer.parseInt throws NumberFormatException if "id" is missing or not numeric, so
        // callers must pass a numeric string.
        id = Integer.parseInt(data.getString("id"));
        // swipeToLoadView must be assigned before the first getData, because both callbacks
        // dereference it.
        swipeToLoadView = (SwipeToLoadView) findView("hsh_swipe_view");
        swipeToLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        getData();
    }
}
