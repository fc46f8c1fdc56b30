/*
 * Shows a popup list of rank entries for one UGC work, each row tagged with its list kind, its day
 * or week period, its area, its update time and its rank. Rows come either from the list given to
 * the constructor or, when that is null, from a paged network request. Either way, the rows pass
 * through removeTimeTypeIsHIS and then getAreaModelList, which looks up area names for the rows'
 * area ids and caches them in mAreaModelMap. setLoadData is called only after that lookup returns,
 * so RankListBinder can read each area name from the cache while it binds a row.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralnenix.karaoke.time.DateTimeUtil;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.DUIViewBackgroundBuilder;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.utils.LocationUtil;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcRecordListModel;
import com.brabevel.net.business.ugc.impls.UgcRecordListParams;
import com.brabevel.net.business.ugc.impls.UgcRecordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UGCRankList extends RecyclerViewSwipeLoadBusiness {
    private String mUserId;
    private String mUgcId;

    /**
     * Cache from area id to area, filled by neatenArea. Nothing in this class clears it, so ids
     * from earlier loads stay cached.
     */
    private Map<String, AreaModel> mAreaModelMap = new HashMap<>();

    /**
     * Rows to show. When it is null at load time they are fetched; otherwise the held list is used
     * as is.
     */
    private List<UgcRecordModel> mData;

    public UGCRankList(String ugcId,String mUserId,List<UgcRecordModel> data) {
        this.mUserId = mUserId;
        this.mUgcId = ugcId;
        this.mData = data;
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_ugc_rank_list");
    }

    @Override
    public void postShow(Bundle bundle) {
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<RankListBinder>() {
            @Override
            public RankListBinder createNewBinder() {
                return new RankListBinder();
            }
        });
        super.postShow(bundle);
    }



    @Override
    public int getPageItemQuantity() {
        // Page size comes from the config under the keys "UGC" and "rank".
        return TVConfigResponse.getPageLength("UGC","rank");
    }

    @Override
    protected void onSwipeLoad(boolean isRefresh, int start, int count) {
        // Data passed to the constructor skips the network request. In that case start and count
        // are not used, and the whole held list is filtered and delivered.
        if(mData==null){
            reqData(start,count);
        }else{
            getAreaModelList();
        }
    }

    private void reqData(int pos, int count){
        NetFactory.getInstance().getUgcNet().getTopRankListByUgc(new UgcRecordListParams(mUserId,mUgcId, pos, count), new BusinessCallBack<BaseHttpResponse<UgcRecordListModel>>() {
            @Override
            public void onFailCallBack(String errorCode, String Message) {
                if (closed) return;
                // setLoadFail is told whether the failure was on the first page (pos 0). The base
                // failure handling runs only when it returns true.
                if (setLoadFail(pos == 0)) {
                    super.onFailCallBack(errorCode, Message);
                }
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<UgcRecordListModel> baseHttpResponse) {
                if (closed) return;
                if (baseHttpResponse != null) {
                    UgcRecordListModel model = baseHttpResponse.getContent();
                    if (model != null) {
                        ArrayList<UgcRecordModel> data = model.getList();
                        if (data != null) {
                            // The fetched page replaces mData, so the next onSwipeLoad takes the
                            // preloaded branch and does not request again.
                            mData = data;
                            getAreaModelList();
                            return;
                        }
                    }
                }
                // A null response, content or list is delivered as an empty page rather than as a
                // failure.
                setLoadData(new ArrayList<UgcRecordModel>(), true);
            }
        });
    }

    private void getAreaModelList() {
        // Filtering runs before the area ids are collected, so areas are never requested for rows
        // that get dropped.
        mData = removeTimeTypeIsHIS(mData);
        if (mData != null && mData.size() > 0) {
            ArrayList<String> areaIds = new ArrayList<>();
            for (UgcRecordModel recordModel : mData) {
                String areaId = recordModel.getAreaId();
                // Empty and repeated ids are skipped, so ["a", "b", "a", ""] becomes ["a", "b"]
                // and each area is requested once.
                if (!TextUtils.isEmpty(areaId) && !areaIds.contains(areaId)) {
                    areaIds.add(areaId);
                }
            }
            LocationUtil.getInstance().getAreaByIds(this, areaIds.toArray(new String[]{}), new CallBack() {
                @Override
                public void call(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        List<AreaModel> listModels = (List<AreaModel>) objects[0];
                        if (listModels != null && listModels.size() > 0) {
                            neatenArea(listModels);
                        }
                    }
                    // Rows are delivered even when the lookup returns nothing. Rows with no cached
                    // area then show only their list kind.
                    setLoadData(mData, true);
                }
            });
        } else {
            setLoadData(mData, true);
        }
    }


    private void neatenArea(List<AreaModel> listModels) {
        Map<String, AreaModel> map = new HashMap<>();
        for (AreaModel l : listModels) {
            // If two areas share an id, the later one wins. putAll then adds to the cache, or
            // overwrites it, without dropping earlier entries.
            map.put(l.getId(), l);
        }
        mAreaModelMap.putAll(map);
    }

    /**
     * Changes the given list in place and returns that same list, so a list passed to the
     * constructor loses its "HIS" rows too. A null or empty list is returned unchanged.
     */
    private List<UgcRecordModel> removeTimeTypeIsHIS(List<UgcRecordModel> ugcRecordModelList) {
        if (ugcRecordModelList == null || ugcRecordModelList.isEmpty()) {
            return ugcRecordModelList;
        }

        int size = ugcRecordModelList.size();
        // Scanning from the end means a removal only shifts rows that have already been visited,
        // so no row is skipped.
        for (int scanIndex = size - 1; scanIndex >= 0; scanIndex--) {
            UgcRecordModel ugcRecordModel = ugcRecordModelList.get(scanIndex);
            if ("HIS".equals(ugcRecordModel.getTimeType())) {
                ugcRecordModelList.remove(ugcRecordModel);
            }
        }

        return ugcRecordModelList;
    }

    /**
     * Binds one row. The view references are looked up once in onInitView and reused for each
     * later bind.
     */
    private class RankListBinder extends DUIRecyclerBinder<UgcRecordModel>{
        ViewSuper iv_badge;
        ViewSuper iv_tab;
        ViewSuper tv_time;
        ViewSuper tv_area;
        ViewSuper tv_rank;

        @Override
        public void onInitView(ViewSuper viewSuper, int viewType) {
            iv_badge = viewSuper.findView("iv_badge");
            iv_tab = viewSuper.findView("iv_tab");
            tv_time = viewSuper.findView("tv_time");
            tv_area = viewSuper.findView("tv_area");
            tv_rank = viewSuper.findView("tv_rank");
        }

        @Override
        public void onBindView(UgcRecordModel app, int dataIndex, int viewType) {
            iv_badge.setValue("src",getBadgeImageSrc(app));
            getTimeImageSrc(iv_tab,app);
            // getUpdateTime is a string, so it is parsed to a long before formatting. A value that
            // is not numeric throws NumberFormatException.
            tv_time.setValue("text", DateTimeUtil.formatByType(Long.parseLong(app.getUpdateTime()),0));
            tv_area.setValue("text",getAreaRankString(app));
            String rank = Manager.StringManager().findAndExecute("@string/ugc_title_ranking",UGCRankList.this);
            // The localized title's "%s" is replaced by the row's rank string.
            tv_rank.setValue("text",rank.replace("%s",app.getRank()));
        }
    }

    /**
     * Builds the row's label from its list id: 1 is cover, 2 is chorus, and 3 and 4 share the song
     * label. For example, area "X" with list 2 gives "X " followed by the chorus label; with no
     * cached area, only the label is returned.
     */
    private String getAreaRankString(UgcRecordModel model) {
        if(model == null){
            return null;
        }
        String type = null;
        int listId = model.getListId();
        switch (listId){
            case 1:
                type = Manager.StringManager().findAndExecute("@string/leaderboard_navbtn_hotcover",this);
                break;
            case 2:
                type = Manager.StringManager().findAndExecute("@string/leaderboard_navbtn_hotchorus",this);
                break;
            case 3:
            case 4:
                type = Manager.StringManager().findAndExecute("@string/leaderboard_navbtn_hotsong",this);
                break;
        }
        AreaModel areaModel = mAreaModelMap.get(model.getAreaId());
        if (areaModel != null) {
            return areaModel.getName()+ " " + type;
        }

        return type;
    }

    /**
     * The "DAY" match ignores case, so "day" picks the day image, and any other time type,
     * including null, picks the week image. For example, list 2 with "day" gives
     * ugc_rank_chorus_day.png. A list id outside 1 to 4 gives an empty string.
     */
    private String getBadgeImageSrc(UgcRecordModel model) {
        if(model == null){
            return null;
        }
        boolean isDay = false;
        String timeType = model.getTimeType();
        if ("DAY".equalsIgnoreCase(timeType)) {
            //日榜
            isDay = true;
        }
        int listId = model.getListId();
        switch (listId) {
            case 1:
                return isDay ? "@img/ugc_rank_solo_day.png" : "@img/ugc_rank_solo_week.png";
            case 2:
                return isDay ? "@img/ugc_rank_chorus_day.png" : "@img/ugc_rank_chorus_week.png";
            case 3:
            case 4:
                return isDay ? "@img/ugc_rank_song_day.png" : "@img/ugc_rank_song_week.png";
        }
        return "";
    }

    /**
     * Unlike the badge check, the match here is exact and case-sensitive. Only "DAY" and "WEEK"
     * set a gradient background and a label; other values leave the tag view as it was.
     */
    private void getTimeImageSrc(ViewSuper view,UgcRecordModel model){
        if(model == null){
            return;
        }
        String timeType = model.getTimeType();
        switch (timeType) {
            case "DAY":
                DUIViewBackgroundBuilder.build().radius("4dp").gradientColors("#34B6FA", "#5DFDFF").gradientType("LINEAR_GRADIENT").gradientOrientation("LEFT_RIGHT").toTarget(view);
                view.setValue("text","@string/leaderboard_navbtn_day1");
                break;
            case "WEEK":
                DUIViewBackgroundBuilder.build().radius("4dp").gradientColors("#FF920E", "#F6DF00").gradientType("LINEAR_GRADIENT").gradientOrientation("LEFT_RIGHT").toTarget(view);
                view.setValue("text","@string/leaderboard_navbtn_week1");
                break;
        }
    }

    public void onCloseClick(ViewSuper view) {
        Window.closePop("@window/ugc_rank_list_pop");
    }
}
