/*
 * Shows the chorus applicants for one mic slot and lets the user pick one. postShow reads maiId
 * and roomId, sets a binder that numbers rows and wires a details button, then fetches the
 * applicant list with one request, fills the list, shows an empty view when there are none and
 * writes the count into the title. Tapping a row's button calls chorus_details, which sends a
 * choose-chorus request and on success closes the "@window/live_chorus_list" pop-up and posts the
 * "notifyMaiList" string on the default EventBus.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.ChoruserListModel;
import com.brabevel.net.business.live.impls.params.ChooseChorusParams;
import com.brabevel.net.business.live.impls.params.ChorusListParams;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 合唱申请以上列表
 */
public class LiveMaiChorusList extends PlayerIconBusinessSuper {
    String maiId,roomId;

    /**
     * No failure override is given, so the pop-up closes only when the choice request succeeds.
     */
    public void chorus_details(UserModel userModel) {
        NetFactory.getInstance().getLiveNet().chooseChorus(new ChooseChorusParams(roomId,maiId,userModel.getUid()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                Window.closePop("@window/live_chorus_list");
                EventBus.getDefault().post("notifyMaiList");
            }
        });
    }

    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        // params is used without a null check, so this pop-up must be opened with a Bundle
        // carrying "maiId" and "roomId".
        maiId = params.getString("maiId");
        roomId = params.getString("roomId");
        mRecyclerView = (TlkgRecyclerView) findView("rv_already");
        mRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LiveMaiChorusListBinder();
            }
        });
        // The list is requested with 0 and 100 as its range arguments; no further pages are loaded
        // here.
        NetFactory.getInstance().getLiveNet().getChoruserList(new ChorusListParams(maiId, 0, 100, roomId), new BusinessCallBack<BaseHttpResponse<ChoruserListModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<ChoruserListModel> response) {
                ArrayList<UserModel> list = response.getContent().getList();
                mRecyclerView.setContent(list);
                // The empty view is only made visible here and never hidden again.
                if (list.size() == 0){
                    findView("empty_view").setValue("visibility", View.VISIBLE);
                }

                // The "%s" in the localized title is replaced by the applicant count, e.g. three
                // applicants put "3" there.
                String name = Manager.StringManager().findAndExecute("@string/ranking_title_applicants", LiveMaiChorusList.this).replace("%s", Integer.toString(list.size()));
                findView("live_mai_list_title").setValue("text",name);
            }
        });
    }

    /**
     * Shared between postShow and the async success callback, which fills it with the fetched
     * list.
     */
    TlkgRecyclerView mRecyclerView;

    @Override
    public TlkgRecyclerView getAutoScrollId() {
        return (TlkgRecyclerView) findView("rv_already");
    }

    /**
     * Extends LiveUserBinder's row with a 1-based position number and a details button whose click
     * chooses that row's user.
     */
    private class LiveMaiChorusListBinder extends LiveUserBinder{
        ViewSuper tv_index;
        ViewSuper btn_details;

        @Override
        public void onInitView(ViewSuper view, int pos) {
            super.onInitView(view, pos);
            tv_index = view.findView("tv_index");
            btn_details = view.findView("btn_details");
            addToViewClickListener(btn_details);
        }

        @Override
        public void onBindView(UserModel item, final int pos, int width) {
            super.onBindView(item, pos, width);
            // pos is 0-based, so the first row shows 1.
            tv_index.setValue("text",pos + 1);
        }

        @Override
        public void onViewClick(ViewSuper view, UserModel data, int position) {
            // Clicks on any other view passed here are ignored.
            if (view == btn_details) {
                chorus_details(data);
            }
        }
    }

}
