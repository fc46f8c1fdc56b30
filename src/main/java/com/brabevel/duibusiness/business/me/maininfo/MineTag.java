/*
 * Lets the user choose one tag from a list fetched from the server and saves it when the page is
 * left. completeShow wires the recycler, builds the two row styles, takes the cached tag as the
 * starting choice and starts the fetch. onStatusViewButtonClick runs that fetch and also serves as
 * the status view's retry. Row clicks change only the local tag_se and rebind the rows. onFinish
 * sends the choice to the server only if it differs from the cached tag, then goes back after the
 * save succeeds, or goes back at once if nothing changed.
 */
package com.brabevel.duibusiness.business.me.maininfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.DataStatusView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.FinishBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.user.impls.AgeTagModel;
import com.brabevel.net.business.user.impls.info.GetTagParams;
import com.brabevel.net.business.user.impls.info.GetTagResponse;
import com.brabevel.net.business.user.impls.info.SetTagParams;

import java.util.HashMap;
import java.util.Map;

public class MineTag extends FinishBusinessSuper {
    private TlkgRecyclerView mRv;
    private DataStatusView mEmptyView;
    private Map<String, String> selectBgMap;
    private Map<String, String> defaultBgMap;
    /**
     * Tag chosen on this page; it starts as the cached tag and may be null if the user has none.
     */
    private AgeTagModel tag_se;


    /**
     * On success caches the new tag, so a later onFinish finds no change; on failure call never
     * runs and the page stays open.
     */
    private void changeTag(AgeTagModel id, CallBack call) {
        LoadingDialog.show();
        NetFactory.getInstance().getUserNet().setUserTag(new SetTagParams(id.getId()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMessage) {
                LoadingDialog.close();
                super.onFailCallBack(errorCode, errorMessage);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                LoadingDialog.close();
                UserInfoUtil.setTag(id);
                if (call != null) call.call();
            }
        });
    }

    private void setBgMap() {
        selectBgMap = new HashMap<>();
        selectBgMap.put("bg_radius", "4dp");
        selectBgMap.put("background", "@color/btn_search_color");
        defaultBgMap = new HashMap<>();
        defaultBgMap.put("bg_border_color", "@color/chat_color_59");
        defaultBgMap.put("bg_radius", "4dp");
        defaultBgMap.put("background", "@color/white");
        defaultBgMap.put("bg_border_size", "1dp");
    }

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
        mEmptyView = (DataStatusView) findView("empty_view");
        mRv = (TlkgRecyclerView) findView("tags_rv");
        findView("playstate_view").setValue("visibility", View.GONE);
        findView("finish").setValue("x", "right|20dp");
        mRv.setBinderFactory(new DUIRecyclerBinder.Factory<MineTagListBinder>() {
            @Override
            public MineTagListBinder createNewBinder() {
                return new MineTagListBinder();
            }
        });
        // The style maps and tag_se are set before the fetch so rows have them when they bind.
        setBgMap();
        tag_se = UserInfoUtil.getTag();
        onStatusViewButtonClick();
    }

    @Override
    protected void onFinish() {
        // Saves only when the choice is non-null with a non-empty id, and either no tag is cached
        // or the cached id differs. Example: with cached id "a", choosing "b" sends a request,
        // while choosing "a" again goes straight back.
        if (tag_se != null && !TextUtils.isEmpty(tag_se.getId()) && (UserInfoUtil.getTag() == null || !tag_se.getId().equals(UserInfoUtil.getTag().getId()))) {
            changeTag(tag_se, new CallBack() {
                @Override
                public void call(Object... object) {
                    MineTag.this.back(null);
                }
            });
        } else {
            back(null);
        }
    }

    /**
     * Shows loading, then either the fail state or the list. A failure only sets the fail status
     * and skips the base error handling; pressing the status button again repeats the request.
     */
    @Override
    public void onStatusViewButtonClick() {
        mEmptyView.setStatusLoading();
        NetFactory.getInstance().getUserNet().getTags(new GetTagParams(), new BusinessCallBack<GetTagResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMessage) {
                mEmptyView.setStatusFail();
            }

            @Override
            public void onSucCallBack(GetTagResponse response) {
                mEmptyView.setStatusHide();
                mRv.setContent(response.getList());
            }
        });
    }

    private class MineTagListBinder extends DUIRecyclerBinder<AgeTagModel> {
        ViewSuper item_my_tag;

        @Override
        public void onBindView(AgeTagModel model, int dataIndex, int viewType) {
            // With no choice yet, neither style is applied and the row keeps its current look.
            if (tag_se != null) {
                // Rows are matched by id, so the chosen tag highlights the row with the same id
                // even if it is a different object.
                if (tag_se.getId().equals(model.getId())) {
                    item_my_tag.setValue("bg", selectBgMap);
                    item_my_tag.setValue("text_color", "@color/white");
                } else {
                    item_my_tag.setValue("bg", defaultBgMap);
                    item_my_tag.setValue("text_color", "@color/chat_color_59");
                }
            }
            // The view gets the key-based string resource and the plain name in one value, joined
            // by a comma.
            item_my_tag.setValue("text", "@string/" + model.getNameKey() + "," + model.getName());
        }

        @Override
        public void onInitView(ViewSuper viewSuper, int viewType) {
            item_my_tag = viewSuper.findView("item_my_tag");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(AgeTagModel id, int position) {
            // Stores the clicked model; notifyDataSetChanged rebinds every row so only the new
            // choice is highlighted.
            tag_se = id;
            mRv.notifyDataSetChanged();
        }
    }
}
