/*
 * Paged list of the recordings that join a chorus with the given recording. The swipe-load base
 * calls onSwipeLoad with a start and a page size taken from the UGC/joinChorus config; the
 * callback replaces or extends ugcList, hands the page to setLoadData and updates the count label.
 * Each row shows the cover, the author name and the play count. Clicking a row other than the
 * current recording closes the pop and switches UGC to that position in ugcList.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcAccompanyParams;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcModel;

import java.util.ArrayList;

public class UGCJoinChorus extends RecyclerViewSwipeLoadBusiness {

    /**
     * Every loaded page in display order; it stays null until the first load succeeds.
     */
    private ArrayList<UgcModel> ugcList;
    private String listenCountStr;
    private UgcModel mUgcModel;

    public UGCJoinChorus(UgcModel ugcModel) {
        super();
        this.mUgcModel = ugcModel;
    }


    private void setData() {
        final TlkgRecyclerView recyclerView = (TlkgRecyclerView) findView("rv_ugc_join_chorus");
        recyclerView.setContent(ugcList);
    }

    private void setChorusCount() {
        // The count shown is the number of recordings loaded so far into ugcList.
        String countString = Manager.StringManager().findAndExecute("@string/ugc_btn_join_count1", this)
                .replace("%s", Integer.toString(ugcList.size()));
        findView("tv_join_chorus_count").setValue("text", countString);
    }

    @Override
    public void postShow(Bundle params) {
        // 设置BinderFactory，创建列表的创建者
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<JoinChorusBinder>() {
            @Override
            public JoinChorusBinder createNewBinder() {
                return new JoinChorusBinder();
            }
        });
        super.postShow(params);
        // Rows put the formatted play count in place of %s in this template, so it must be loaded
        // before any row is bound.
        listenCountStr = Manager.StringManager().findAndExecute("@string/ugc_title_heard", this);

    }

    public void onJoinChorusItemClick(int position) {
        // Clicking the recording that is already open does nothing, and the pop stays open.
        if (!ugcList.get(position).getUgcId().equals(mUgcModel.getUgcId())) {
            Window.closePop("@window/ugc_join_chorus_pop");
            // ugcList holds every loaded page, so positions match the list shown.
            UGC.replace(ugcList, position);
        }

    }

    /**
     * 获取列表：ListBinder
     */
    private class JoinChorusBinder extends DUIRecyclerBinder<UgcModel> {

        ViewSuper iv_head;
        ViewSuper tv_user_name;
        ViewSuper listenText;

        /**
         * 初始化控件
         */
        @Override
        public void onInitView(ViewSuper view, int viewType) {
            iv_head = view.findView("iv_head");
            tv_user_name = view.findView("tv_user_name");
            listenText = view.findView("cell_listen_count").findView("text");
            // Registers the row so that taps reach onItemClick with the row's data and position.
            addToItemClickListener();
        }

        /**
         * 设置数据
         */
        @Override
        public void onBindView(UgcModel data, int position, int viewType) {
            iv_head.setValue("src", (Object) data.getCoverResourceId());
            tv_user_name.setValue("text", (Object) UserInfoUtil.getName(data.getUserModel()));
            // e.g. the count from getPlayTimes is run through Tools.formatCount and put in place
            // of %s in the heard template.
            listenText.setValue("text", listenCountStr.replace("%s", Tools.formatCount(data.getPlayTimes())));
        }

        /**
         * 监听点击
         */
        @Override
        public void onItemClick(UgcModel data, int position) {
            onJoinChorusItemClick(position);
        }
    }

    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("UGC", "joinChorus");
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_ugc_join_chorus");
    }

    @Override
    protected void onSwipeLoad(final boolean isRefresh, final int start, final int number) {
        // Requests by the current recording's ugcId and its author's userId, starting at start and
        // returning up to number items.
        NetFactory.getInstance().getUgcNet().accompanyChorusUgc(new UgcAccompanyParams(mUgcModel.getUgcId(), mUgcModel.getUserId(), start, number)
                , new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<UgcGetModel> info) {
                        // Only a load starting at 0 is a refresh and replaces ugcList; later pages
                        // are appended to it.
                        boolean refresh = start == 0;
                        UgcGetModel ugcModels = info.getContent();
                        ArrayList<UgcModel> ugcs = ugcModels.getUgcs();
                        if (refresh) {
                            // The page is copied, so later addAll calls change only ugcList and
                            // not the page list passed to setLoadData.
                            ugcList = new ArrayList<>(ugcs);
                        } else {
                            ugcList.addAll(ugcs);
                        }
                        setLoadData(ugcs, refresh);
                        // With a page size of 20, loads at start 0 and then 20 leave 40 items, and
                        // the label shows 40.
                        setChorusCount();
                    }

                    @Override
                    public void onFailCallBack(String code, String desc) {
                        // The base failure handling runs only when setLoadFail returns true for
                        // this refresh or append.
                        if (setLoadFail(start == 0)) {
                            super.onFailCallBack(code, desc);
                        }
                    }
                });

    }

    public void onCloseClick(ViewSuper view) {
        Window.closePop("@window/ugc_join_chorus_pop");
    }
}
