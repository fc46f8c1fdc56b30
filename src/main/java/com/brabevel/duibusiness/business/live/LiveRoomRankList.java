/*
 * Shows a paged list of live rooms ranked by contribution, for either the daily or the weekly
 * period. The base class calls onSwipeLoad, which picks requestDay or requestWeek from isWeek.
 * Each request passes a period string, a start offset and a page size, and hands the returned
 * rooms to setLoadData. postShow sets the period from the "flag" parameter and installs the row
 * binder, and after the base show it resolves the label that every row puts in front of its
 * contribution value. Tapping a row enters LiveRoom with the loaded list and the tapped index.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.RankView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.RoomContributeModel;
import com.brabevel.net.business.live.impls.params.RoomContributeParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;

public class  LiveRoomRankList extends RecyclerViewSwipeLoadBusiness {
    /**
     * Starts false, so the daily list is the default; a "flag" that is neither "day" nor "week"
     * leaves the current value unchanged.
     */
    private boolean isWeek;
    /**
     * Label resolved in postShow and put before each row's formatted contribution.
     */
    private String strContributionValue;

    /**
     * 每日贡献榜
     *
     * @param refresh   是否刷新
     * @param next      起始位置
     * @param max_count 每页数量
     */
    private void requestDay(boolean refresh, final int next, int max_count) {

        // The cache flag works out to refresh || next != 0: a first load without refresh (next 0)
        // gives false, while a refresh or any later page (for example next 20) gives true.
        NetFactory.getInstance().getLiveNet().getRoomContributeList((RoomContributeParams) new RoomContributeParams("DAY", next, max_count).setReturnCach(refresh ? true : next != 0), new BusinessCallBack<BaseHttpResponse<RoomContributeModel>>() {

            @Override
            public void onSucCallBack(BaseHttpResponse<RoomContributeModel> baseHttpResponse) {
                // next == 0 marks the result as the first page, so setLoadData can tell it apart
                // from a later page.
                setData(baseHttpResponse.getContent().getRooms(), next == 0);
            }

            @Override
            public void onFailCallBack(String errorCode, String msg) {
                // setLoadFail decides whether the failure is reported; only then does
                // super.onFailCallBack run.
                if (setLoadFail(next == 0)) {
                    super.onFailCallBack(errorCode, msg);
                }
            }
        });
    }

    /**
     * 每周贡献榜
     *
     * @param refresh   是否刷新
     * @param next      起始位置
     * @param max_count 每页数量
     */
    private void requestWeek(boolean refresh, final int next, final int max_count) {

        // Same as the daily request except for the "WEEK" period string; success and failure are
        // handled the same way.
        NetFactory.getInstance().getLiveNet().getRoomContributeList((RoomContributeParams) new RoomContributeParams("WEEK", next, max_count).setReturnCach(refresh ? true : next != 0), new BusinessCallBack<BaseHttpResponse<RoomContributeModel>>() {

            @Override
            public void onSucCallBack(BaseHttpResponse<RoomContributeModel> baseHttpResponse) {
                setData(baseHttpResponse.getContent().getRooms(), next == 0);
            }

            @Override
            public void onFailCallBack(String errorCode, String msg) {
                if (setLoadFail(next == 0)) {
                    super.onFailCallBack(errorCode, msg);
                }
            }
        });
    }

    /**
     * Thin wrapper that forwards the room list and the first-page flag to the base class's
     * setLoadData.
     */
    private void setData(ArrayList<LiveRoomModel> content, boolean first) {
        setLoadData(content, first);
    }

    @Override
    protected void onSwipeLoad(boolean refresh, int next, int max_count) {
        if (isWeek)
            requestWeek(refresh, next, max_count);
        else
            requestDay(refresh, next, max_count);
    }

    @Override
    public void postShow(Bundle param) {
        // getString returns null when "flag" is missing; "day".equals(null) is false, so a null
        // flag just keeps the current period.
        String flag = param.getString("flag");
        if ("day".equals(flag)) {
            isWeek = false;
        } else if ("week".equals(flag)) {
            isWeek = true;
        }
        // The factory is installed before super.postShow, so it is in place for anything the base
        // class does while showing.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LiveRoomRankListBinder();
            }
        });
        super.postShow(param);
        // Resolved only after the base show, against this business.
        strContributionValue = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_value", this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv");
    }

    @Override
    public int getPageItemQuantity() {
        // The page size passed to onSwipeLoad as max_count comes from the "live"/"RoomRank" entry
        // of the TV config.
        return TVConfigResponse.getPageLength("live", "RoomRank");
    }

    /**
     * Row binder: looks up the row's child views once in onInitView and fills them in onBindView
     * for each LiveRoomModel.
     */
    private class LiveRoomRankListBinder extends DUIRecyclerBinder<LiveRoomModel> {
        ViewSuper rank_number, iv_head, title, name, value;

        @Override
        public void onInitView(ViewSuper contentView, int pos) {
            rank_number = contentView.findView("rank_number");
            iv_head = contentView.findView("iv_head");
            title = contentView.findView("title");
            name = contentView.findView("name");
            value = contentView.findView("value");
            ((RankView) rank_number).changeImageType(1,1,3);
            // Registers the row so taps reach onItemClick.
            addToItemClickListener();
        }

        @Override
        public void onBindView(LiveRoomModel data, int pos, int typeInRecyclerView) {
            // Rank is shown one-based: the row at position 0 shows 1, and position 4 shows 5.
            rank_number.setValue("rank", position + 1);
            iv_head.setValue("src", data.getRoomCover());
            title.setValue("text", data.getRoomName());
            // Without a user the name view is cleared, so a recycled row shows no earlier name.
            if (data.getUser() != null) {
                // A row with a user shows UserInfoUtil's display name for that user.
                name.setValue("text", UserInfoUtil.getName(data.getUser()));
            } else {
                name.setValue("text", "");
            }
            // Text is the resolved label followed by Tools.formatFloatCount of the room's
            // contribution.
            value.setValue("text", strContributionValue + Tools.formatFloatCount(data.getContribute()));
        }

        @Override
        public void onItemClick(LiveRoomModel data, int position) {
            itemClick(position);
        }
    }

    /**
     * Called from the row binder with the tapped index in the adapter's data.
     */
    public void itemClick(int position) {
        // The adapter data is copied into a new list, so LiveRoom gets its own list, not the
        // adapter's.
        ArrayList mDatas = new ArrayList<>();
        mDatas.addAll(getTlkgRecyclerView().getAdapter().getData());
        // The position passed on is the index of the tapped room within that copied list.
        LiveRoom.enter(this, mDatas, position);
    }
}
