/*
 * Shows a paged list of one user's collected works, wrapping each UgcModel in a WorksBean whose
 * type picks the row layout. postShow reads the user from the Me parent, sets isSelf and rv, and
 * installs CollectListBinder before super.postShow. onSwipeLoad then fetches each page and wraps
 * it through WorksBindHelper.setModelType. toUgc remembers the chosen bean and position before
 * opening the player; onBack uses them to copy play, comment and collect counts back into that row
 * and refresh only it.
 */
package com.brabevel.duibusiness.business.me.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.util.MainThreadPoster;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.me.HandleWorkCallBack;
import com.brabevel.duibusiness.business.me.HandleWorksHelper;
import com.brabevel.duibusiness.business.me.Me;
import com.brabevel.duibusiness.business.me.WorksBean;
import com.brabevel.duibusiness.business.me.WorksBindHelper;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.business.sing.sing.ChorusMode;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcCollectModel;
import com.brabevel.net.business.ugc.impls.UgcCollectParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.List;

public class MyCollect extends RecyclerViewSwipeLoadBusiness {
    private UserModel userModel;
    private TlkgRecyclerView rv;
    private boolean isSelf;
    /**
     * Height expression for the list area. checkPlayBar subtracts another 50dp from it when a play
     * bar is shown, giving "100h+-24dp+-49dp+-49dp+-50dp".
     */
    private String rvOriHeight = "100h+-24dp+-49dp+-49dp";
    /**
     * Both are set by toUgc and read in onBack to update the row that was opened.
     */
    private WorksBean selectWorkBean;
    private int selectPosition;

    private void checkPlayBar(ViewSuper view, boolean hasPlayBar) {
        view.setValue("h", hasPlayBar ? rvOriHeight + "+-50dp" : rvOriHeight);
    }

    private void getMyCollection() {
        // Fetches the first 50 collected items (start 0, count 50) and sets the returned UGC list
        // straight onto rv, outside setLoadData's paging.
        NetFactory.getInstance().getUgcNet().getUgcCollectList(new UgcCollectParams(userModel.getUid(), 0, 50), new BusinessCallBack<BaseHttpResponse<UgcCollectModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<UgcCollectModel> responseCallback) {
                rv.setContent(responseCallback.getContent().getUGCList());
            }
        });
    }

    @Override
    public void completeShow(Bundle inPropsBundle) {
        super.completeShow(inPropsBundle);
        if (isSelf) return;
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                View root_layout = (View) findView("root_layout");
                View recyclerView = (View) findView("mine_collection_rv");
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = root_layout.getHeight();
                recyclerView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("mine_collection_rv");
    }

    @Override
    public int getPageItemQuantity() {
        // Page length comes from the TV config under the keys "my" and "collection".
        return TVConfigResponse.getPageLength("my", "collection");
    }

    public void handleMyWorks(WorksBean bean) {
        HandleWorksHelper.getHelper().deleteMyCollection(parentBusiness, bean.getUgcModel(), userModel, new HandleWorkCallBack() {
            @Override
            public void onFailed(String code) {
                DUI.log("MyCollect handle  failed " + code);
            }

            @Override
            public void onSuccess() {
                // Reloads from position 0 with 30 items and isSwipeToLoad false, so setReturnCach
                // is false and the first page replaces the list.
                onSwipeLoad(false, 0, 30);
            }
        });
    }

    public void joinChorus(WorksBean workBean) {
        ChorusMode.enterChorusMode(this, workBean.getUgcModel());
    }

    @Override
    public void onBack(Bundle openProduct) {
        // Only a bundle whose sourcePage is 101 triggers the update.
        if (openProduct != null && openProduct.getInt("sourcePage") == 101) {
            UgcModel ugcModel = openProduct.getParcelable("UGC");
            if (ugcModel != null) {
                UgcModel model = selectWorkBean.getUgcModel();
                // Adds one to the remembered item's play count (for example 7 becomes 8) and
                // copies the comments and collects counts from the returned model.
                model.setPlayTimes(model.getPlayTimes() + 1);
                model.setComments(ugcModel.getComments());
                model.setCollects(ugcModel.getCollects());
            }
            // The row at selectPosition is refreshed even when no UGC parcelable came back;
            // super.onBack runs in every case.
            rv.getAdapter().notifyItemChanged(selectPosition, selectWorkBean);
        }
        super.onBack(openProduct);
    }

    @Override
    protected void onSwipeLoad(boolean isSwipeToLoad, final int startPosition, int maxQuantity) {
        // setReturnCach is false only for a non-swipe load of the first page, as in the other
        // lists of this package.
        NetFactory.getInstance().getUgcNet().getUgcCollectList((UgcCollectParams) new UgcCollectParams(userModel.getUid(), startPosition,
                maxQuantity).setReturnCach(isSwipeToLoad || startPosition != 0), new BusinessCallBack<BaseHttpResponse<UgcCollectModel>>() {
            @Override
            public void onFailCallBack(String errMsg, String errCode) {
                if (setLoadFail(startPosition == 0)) {
                    super.onFailCallBack(errMsg, errCode);
                }
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<UgcCollectModel> responseCallback) {
                if (responseCallback.getContent() != null) {
                    // Each UgcModel is wrapped in a WorksBean, and its type later picks the row
                    // layout in getItemViewArrayIndex.
                    ArrayList<WorksBean> list = WorksBindHelper.setModelType(responseCallback.getContent().getUGCList());
                    setLoadData(list, startPosition == 0);
                } else {
                    setLoadData(null, startPosition == 0);
                }

            }
        });
    }

    @Override
    public void postShow(Bundle bundle) {
        if (mSwipeToLoadView() != null) {
            mSwipeToLoadView().getDataStatusView().setEmptyText("@string/me_title_noworks_collection");
            mSwipeToLoadView().getDataStatusView().setYLocation(0, "8h+20dp");
        }
        userModel = (((Me) parentBusiness).getUserModel());
        if (userModel == null) {
            return;
        }
        DUI.log("MyCollect  userId = " + userModel.getUid());

        // Fetches and checks the user again in the same way as above.
        userModel = (((Me) parentBusiness).getUserModel());
        if (userModel == null) {
            return;
        }
        isSelf = UserInfoUtil.isMySelf(userModel.getUid());
        rv = (TlkgRecyclerView) findView("mine_collection_rv");
        if (!UserInfoUtil.isMySelf(userModel.getUid())) {
            // For other users the container height becomes "100h+-24dp+-49dp".
            findView("stl_collection_rv").setValue("h", "100h+-24dp+-49dp");
        }
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<CollectListBinder>() {
            @Override
            public CollectListBinder createNewBinder() {
                return new CollectListBinder();
            }
        });
        super.postShow(bundle);
    }

    public void toUgc(WorksBean workBean, int position) {
        UgcModel ugcModel = workBean.getUgcModel();
        selectPosition = position;
        selectWorkBean = workBean;
        List<WorksBean> content = (List<WorksBean>) rv.getAdapter().getData();
        // Builds a UgcModel list in the same order as the adapter's beans, so the position points
        // to the same work in the player.
        ArrayList<UgcModel> ugcModels = new ArrayList<>(content.size());
        for (WorksBean bean : content) {
            ugcModels.add(bean.getUgcModel());
        }
        UGC.open(this, ugcModels, position);
    }

    private class CollectListBinder extends WorksBindHelper.WorksBindHelperBinder<WorksBean> {

        @Override
        public boolean showRight() {
            return true;
        }

        @Override
        public int getItemViewArrayIndex(WorksBean dataBean) {
            // The bean's type, set by setModelType, is used as the view array index for the row
            // layout.
            return dataBean.getType();
        }

        @Override
        public void onInitView(ViewSuper itemView, int arrayIndex) {
            super.onInitView(itemView, arrayIndex);
            addToItemClickListener();
        }

        @Override
        public void onItemClick(WorksBean dataBean, int position) {
            toUgc(dataBean, position);
        }

        @Override
        public void onViewClick(ViewSuper view, WorksBean dataBean, int position) {
            if (view == works_right_photo) {
                handleMyWorks(dataBean);
            } else if (view == works_join) {
                joinChorus(dataBean);
            }
        }


        @Override
        public void onBindView(WorksBean data, final int itemCount, int arrayIndex) {
            // Binds against the page's user, then wires the author avatar.
            onBindDataViewByUgcModel(data.getUgcModel(), userModel);
            final String userId = data.getUgcModel().getUserId();
            // The avatar opens page "41001" for the author only when the work belongs to someone
            // other than the signed-in user. Otherwise the listener is cleared, so a reused row
            // view keeps no listener from an earlier bind.
            if (!TextUtils.isEmpty(userId) && !userId.equals(UserInfoUtil.userModel().getUid())) {
                ((View) works_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", userId);
                        Window.openNewDui("41001", bundle);
                        // Reports the click to the Sensors analytics SDK after the page is opened.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                ((View) works_icon).setOnClickListener(null);
            }

        }
    }
}
