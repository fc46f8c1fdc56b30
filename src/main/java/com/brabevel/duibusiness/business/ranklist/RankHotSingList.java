/*
 * Loads one tab of a hot performance ranking inside RankHotSing, page by page, through the
 * swipe-load base class. postShow takes the list id and solo flag from the parent and derives DAY
 * or WEEK from the page's model id. onSwipeLoad then sends either the solo or the chorus request,
 * and both requests feed setData, which drops entries that have no performance before handing the
 * rest on. The first page is kept in mRankedModels for item taps, and onResume reloads the list
 * when the parent's area has changed.
 */
package com.brabevel.duibusiness.business.ranklist;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.utils.AreaUtile;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.rank.impls.RankListParamas;
import com.brabevel.net.business.rank.impls.RankModleNew;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.RankedModel;
import com.brabevel.net.business.ugc.impls.UgcModel;

import java.util.ArrayList;

public class RankHotSingList extends RecyclerViewSwipeLoadBusiness {

    private String listId = "1";
    private String areaId = "1";
    /**
     * Stays empty, with isWeek left false, when the model id matches neither tab in postShow.
     */
    private String timeType = "";

    /**
     * Entries of the latest first page, used to build the playback list when an item is tapped.
     * Later pages do not change it.
     */
    public ArrayList<RankedModel> mRankedModels;
    private boolean isSolo;
    private boolean isWeek;

    @Override
    public void postShow(Bundle bundle) {
        String tag = getModelId();
        isSolo = ((RankHotSing) parentBusiness).isSolo;
        listId = ((RankHotSing) parentBusiness).listId;
        // Model id 36003 selects the daily tab and 36004 the weekly one. isWeek also chooses which
        // page length getPageItemQuantity reads.
        if ("36003".equals(tag)) {
            timeType = "DAY";
            isWeek = false;
        } else if ("36004".equals(tag)) {
            timeType = "WEEK";
            isWeek = true;
        }
        areaId = getAreaId();
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<RankListBinder>() {
            @Override
            public RankListBinder createNewBinder() {
                return new RankListBinder();
            }
        });
        // The base postShow is called last, once timeType, areaId and the binder factory are in
        // place.
        super.postShow(bundle);
    }

    @Override
    protected void onSwipeLoad(boolean isFirstPage, int scopeStart, int lenght) {
        if (isSolo) {
            requestSolo(isFirstPage, scopeStart, lenght);
        } else {
            requestChorus(isFirstPage, scopeStart, lenght);
        }
    }

    /**
     * Uses the same parameters and result handling as requestSolo and differs only in the
     * endpoint. The area is resolved through AreaUtile.getAvailableAreaId, and the cache flag is
     * set only for the first page.
     */
    private void requestChorus(final boolean isFirstPage, final int scopeStart, int scopeLength) {
        String areaId = AreaUtile.getAvailableAreaId(this.areaId);

        NetFactory.getInstance().getRankListNet().getHitChorus((RankListParamas) new RankListParamas("", areaId, "2", timeType, scopeStart, scopeLength).setReturnCach(isFirstPage), new BusinessCallBack<BaseHttpResponse<RankModleNew>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<RankModleNew> stringModleNew) {
                RankModleNew rankModleNew = stringModleNew.getAssembledContent();
                // A page counts as first when it starts at 0, so scopeStart, not isFirstPage,
                // decides how setData treats the result.
                setData(rankModleNew, scopeStart == 0);

            }

            @Override
            public void onFailCallBack(String errorNo, String errorMsg) {
                // The base failure handling runs only when setLoadFail returns true.
                if (setLoadFail(scopeStart == 0))
                    super.onFailCallBack(errorNo, errorMsg);
            }
        });
    }

    private void requestSolo(final boolean isFirstPage, final int scopeStart, int scopeLength) {
        String areaId = AreaUtile.getAvailableAreaId(this.areaId);

        NetFactory.getInstance().getRankListNet().getHitSolo((RankListParamas) new RankListParamas("", areaId, "2", timeType, scopeStart, scopeLength).setReturnCach(isFirstPage),
                new BusinessCallBack<BaseHttpResponse<RankModleNew>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<RankModleNew> response) {
                        RankModleNew rankModleNew = response.getAssembledContent();
                        setData(rankModleNew, scopeStart == 0);
                    }

                    @Override
                    public void onFailCallBack(String errNo, String errMsg) {
                        if (setLoadFail(scopeStart == 0))
                            super.onFailCallBack(errNo, errMsg);
                    }
                });
    }

    @Override
    public int getPageItemQuantity() {
        // The page size comes from config, keyed by tab: hotSingleWeek for the weekly tab and
        // hotSingleToday otherwise.
        return TVConfigResponse.getPageLength("rankList", isWeek ? "hotSingleWeek" : "hotSingleToday");
    }

    private void setData(RankModleNew rankModleNew, boolean isFirstPage) {
        ArrayList<RankedModel> list = getRankedModelList(rankModleNew);
        // A null list still goes on to setLoadData, but mRankedModels is replaced only by a
        // non-null first page.
        if (null != list && isFirstPage) {
            mRankedModels = list;
        }
        setLoadData(list, isFirstPage);
    }

    /**
     * Returns null for a missing model or an empty ordered list. Otherwise it returns that list
     * with every entry lacking a UgcModel removed, which can leave it empty rather than null.
     */
    public static ArrayList<RankedModel> getRankedModelList(RankModleNew rankModleNew) {
        if (null == rankModleNew) {
            return null;
        }
        ArrayList<RankedModel> list = rankModleNew.getOrdered();
        if (null == list || list.isEmpty()) {
            return null;
        }
        // Walking from the end keeps the indices still to be checked valid after a removal. For
        // [A, B without a ugc, C]: i=2 keeps C, i=1 removes B and i=0 keeps A, giving [A, C].
        for (int i = list.size() - 1; i >= 0; i--) {
            RankedModel rankedModel = list.get(i);
            if (null != rankedModel.getUgcModel()) {
                continue;
            } else {
                list.remove(i);
            }
        }
        return list;
    }

    private String getAreaId() {
        return ((RankHotSing) parentBusiness).getCurAreaId();
    }

    @Override
    public void onResume() {
        super.onResume();
        String newAreaId = getAreaId();
        // When the parent's area id is not the same as the stored one, for example after an area
        // was picked on the search page, the new id is stored and the list reloads through
        // onRefresh.
        if (areaId != newAreaId) {
            areaId = newAreaId;
            onRefresh();
        }
    }

    /**
     * Binds one row: onInitView caches the row's child views once, and onBindView fills them for
     * each entry.
     */
    private class RankListBinder extends DUIRecyclerBinder<RankedModel> {

        ViewSuper rank_number, iv_head, tv_song_name, tv_singer_name, tv_mv;

        @Override
        public void onBindView(RankedModel rankedModel, int positionInAdapter, int viewType) {
            // ugcModel is not null here, because getRankedModelList removes every entry without
            // one before data is loaded.
            UgcModel ugcModel = rankedModel.getUgcModel();
            // The rank shown is the position plus one, so the first row shows 1.
            rank_number.setValue("rank", positionInAdapter + 1);
            iv_head.setValue("src", ugcModel.getCoverResourceId());
            tv_song_name.setValue("text", ugcModel.getTitle());
            tv_singer_name.setValue("text", RankMain.getChorusNameCompound(ugcModel, 8));
            // Both branches set visibility so that a reused row never keeps the marker from an
            // earlier entry. VIDEO and SELFIE match in any letter case.
            if ("VIDEO".equalsIgnoreCase(ugcModel.getUgcType()) || "SELFIE".equalsIgnoreCase(ugcModel.getUgcType())) {
                tv_mv.setValue("visibility", View.VISIBLE);
            } else {
                tv_mv.setValue("visibility", View.GONE);
            }
        }

        @Override
        public void onItemClick(RankedModel rankedModel, int positionInAdapter) {
            // Opens playback over the list built from mRankedModels, starting at the tapped
            // position.
            UGC.open(RankHotSingList.this, RankMain.getUgcListByRankedList(mRankedModels), positionInAdapter);
        }

        @Override
        public void onInitView(ViewSuper item, int type) {
            rank_number = item.findView("rank_number");
            iv_head = item.findView("iv_head");
            tv_song_name = item.findView("tv_song_name");
            tv_singer_name = item.findView("tv_singer_name");
            tv_mv = item.findView("tv_mv");
            addToItemClickListener();
        }
    }

    @Override
    public ViewSuper getAutoScrollId() {
        // This recycler view is what RankHotSing returns from its own getAutoScrollId while this
        // page is on top.
        return findView("rv_rank_hot_sing");
    }
}
