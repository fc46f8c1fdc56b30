/*
 * Pages through the songs of one singer category as a swipe-load list. completeShow parses the
 * category id before handing control to the base class, and postShow installs the song binder and
 * an initial title. Each page load requests songs by category for the given begin and length. If
 * the response carries a non-empty name, it replaces the title. The list then goes to setLoadData,
 * with begin 0 marking the first page.
 */
package com.brabevel.duibusiness.business.sing.singer;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.sing.search.SearchResultSong;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.SongListByCategory;
import com.brabevel.net.business.system.impls.TVConfigResponse;

public class SingerDetail extends RecyclerViewSwipeLoadBusiness {
    /**
     * Stays 0 when the bundle's "id" is missing or not a number, since the parse exception is
     * swallowed.
     */
    private int id;

    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("kge", "singerDetails");
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_sing_detail");
    }

    @Override
    public void completeShow(Bundle param) {
        try {
            // Parsed before calling super, so the id is already set if the base class starts a
            // load from completeShow.
            id = Integer.parseInt(param.getString("id"));
        } catch (Exception e) {
        }

        super.completeShow(param);
    }


    @Override
    public void postShow(Bundle param) {
        // Set before super.postShow, so the base class sees it during its own setup.
        completeShowScheduleLoad = true;
        super.postShow(param);
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<SearchResultSong.SearchResultSongBinder>() {
            @Override
            public SearchResultSong.SearchResultSongBinder createNewBinder() {
                return new SearchResultSong.SearchResultSongBinder(SingerDetail.this) {

                    @Override
                    protected boolean isShowHead() {
                        // Row heads are hidden only when this page runs as model 32008.
                        return !"32008".equals(SingerDetail.this.getModelId());
                    }
                };
            }
        });

        String name = param.getString("title", "");
        // The title view is written when the bundle asks for it or supplies a non-empty title.
        // With needTitle and no title, the text becomes empty.
        if (param.getBoolean("needTitle", false) || !TextUtils.isEmpty(name)) {
            ViewSuper view = findView("title");
            if (view != null)
                view.setValue("text", name);
        }
    }

    @Override
    protected void onSwipeLoad(final boolean showTips, final int begin, int length) {
        // setReturnCach receives showTips, and begin == 0 tells both handlers that this is the
        // first page.
        KaraokeNet.getInstance().getSongListByCategory((SongListByCategory) new SongListByCategory(id, 0, 1, begin, length).setReturnCach(showTips), new BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>>() {

            @Override
            public void onFailCallBack(String errorCode, String msg) {
                // The inherited error handling runs only when setLoadFail returns true.
                if (setLoadFail(begin == 0)) {
                    super.onFailCallBack(errorCode, msg);
                }
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<ListModel<KSongModel>> response) {
                ViewSuper view = findView("title");
                if (view != null)
                    if (!TextUtils.isEmpty(response.getContent().name)) {
                        view.setValue("text", response.getContent().name);
                    }
                setLoadData(response.getContent().getList(), begin == 0);
            }
        });
    }

}
