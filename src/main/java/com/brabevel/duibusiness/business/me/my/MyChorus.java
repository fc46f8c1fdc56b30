/*
 * Shows a paged list of one user's chorus works (type "ACCOMPANY") inside a parent Me business,
 * which supplies that user. postShow reads the user from the parent, sets isSelf and rv, and
 * installs the item binder before calling super; onSwipeLoad and the click handlers rely on those
 * fields being filled first. Each page is fetched from the token-carrying self endpoint when the
 * user is the signed-in one, otherwise from the public list, and the result goes to setLoadData or
 * setLoadFail. Row taps open the UGC player on the adapter's list, while the delete button, right
 * photo and join button route to remove, the work manager and chorus mode.
 */
package com.brabevel.duibusiness.business.me.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.util.MainThreadPoster;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.me.HandleWorkCallBack;
import com.brabevel.duibusiness.business.me.HandleWorksHelper;
import com.brabevel.duibusiness.business.me.Me;
import com.brabevel.duibusiness.business.me.WorksBindHelper;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.business.sing.sing.ChorusMode;
import com.brabevel.duibusiness.business.singercircle.FeedManager;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcDeleteParams;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcListParams;
import com.brabevel.net.business.ugc.impls.UgcListSelfParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

public class MyChorus extends RecyclerViewSwipeLoadBusiness {
    /**
     * Set in postShow: true when the listed user is the signed-in user, which picks the endpoint
     * in onSwipeLoad and skips the resize in completeShow.
     */
    private boolean isSelf;
    private UserModel userModel;
    private TlkgRecyclerView rv;

    /**
     * Works out whether any loaded work is already pinned (rank equal to WorksBindHelper.topTag)
     * and whether this one is, then opens the manage flow with both flags. Example: ranks [0,
     * topTag, 0] and a tap on item 0 give isTop false and hasTop true.
     */
    private void handleMyWorks(UgcModel model, final int position) {
        boolean hasTop = false;
        // The adapter data is cast to a raw ArrayList of UgcModel, which holds because
        // ChorusListBinder binds UgcModel rows.
        for (Object ugc : (ArrayList) getTlkgRecyclerView().getAdapter().getData()) {
            if (((UgcModel) ugc).getRank() == WorksBindHelper.topTag) {
                hasTop = true;
                break;
            }
        }
        HandleWorksHelper.getHelper().startToManager(parentBusiness, model, model.getRank() == WorksBindHelper.topTag, hasTop, (ArrayList<UgcModel>) getTlkgRecyclerView().getAdapter().getData(), position, rv, new HandleWorkCallBack() {
            @Override
            public void onFailed(String code) {
                Toast.showShort(MyChorus.this, code);

            }

            @Override
            public void onSuccess() {
                // Reloads from position 0 with 30 items, so setLoadData replaces the list;
                // isSwipeToLoad true also makes setReturnCach true.
                onSwipeLoad(true, 0, 30);
            }
        });
    }

    private void toUgc(int position) {

        // Passes the adapter's list together with the tapped position, so the player starts on
        // that item and can move through the rest of the list.
        UGC.open(this, (ArrayList<UgcModel>) rv.getAdapter().getData(), position);
    }


    @Override
    public void completeShow(Bundle inPropsBundle) {
        super.completeShow(inPropsBundle);
        // Only another user's page resizes the list. The work is posted to the main thread so the
        // root height is read on a later turn rather than during this call.
        if (isSelf) return;
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                View root_layout = (View) findView("root_layout");
                View recyclerView = (View) findView("mine_hechang_rv");
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = root_layout.getHeight();
                recyclerView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("mine_hechang_rv");
    }

    @Override
    public int getPageItemQuantity() {
        // Page length comes from the TV config under the keys "my" and "chorus".
        return TVConfigResponse.getPageLength("my", "chorus");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSwipeLoad(boolean isSwipeToLoad, int startPosition, int maxQuantity) {
        if (isSelf) {
            // setReturnCach is false only for a first page that is not a swipe load. Example:
            // (false, 0, 20) gives false, while (false, 20, 20) and (true, 0, 30) give true.
            NetFactory.getInstance().getUgcNet().getUgcListSelf((UgcListSelfParams) new UgcListSelfParams(userModel.getUid(), "",
                            "ACCOMPANY", startPosition, maxQuantity, UserInfoUtil.getToken())
                            .setReturnCach(isSwipeToLoad || startPosition != 0),
                    new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                        @Override
                        public void onSucCallBack(BaseHttpResponse<UgcGetModel> responseCallback) {
                            // startPosition == 0 tells setLoadData to replace the list instead of
                            // appending; no content is passed on as null data, as in the other branch.
                            setLoadData(responseCallback.getContent() != null ? responseCallback.getContent().getUgcs() : null, startPosition == 0);
                        }

                        @Override
                        public void onFailCallBack(String errMsg, String errCode) {
                            // The base callback's own failure handling runs only when setLoadFail
                            // returns true.
                            if (setLoadFail(startPosition == 0)) {
                                super.onFailCallBack(errMsg, errCode);
                            }
                        }
                    }
            );
        } else {
            // Same type filter and range as the self branch, but without the user token.
            NetFactory.getInstance().getUgcNet().getUgcList((UgcListParams) new UgcListParams(userModel.getUid(), "",
                            "ACCOMPANY", startPosition, maxQuantity)
                            .setReturnCach(isSwipeToLoad || startPosition != 0),
                    new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                        @Override
                        public void onSucCallBack(BaseHttpResponse<UgcGetModel> responseCallback) {
                            if (responseCallback.getContent() != null) {
                                setLoadData(responseCallback.getContent().getUgcs(), startPosition == 0);
                            } else {
                                setLoadData(null, startPosition == 0);
                            }
                        }

                        @Override
                        public void onFailCallBack(String errMsg, String errCode) {
                            if (setLoadFail(startPosition == 0)) {
                                super.onFailCallBack(errMsg, errCode);
                            }
                        }
                    }
            );
        }
    }


    @Override
    public void postShow(Bundle bundle) {
        if (mSwipeToLoadView() != null) {
            // The empty-state text and position are set before the user check, so they apply even
            // when the parent has no user.
            mSwipeToLoadView().getDataStatusView().setEmptyText("@string/me_title_noworks_chorus");
            mSwipeToLoadView().getDataStatusView().setYLocation(0, "8h+20dp");
        }
        // parentBusiness must be a Me, or this cast throws. With no user the method returns before
        // the binder factory and super.postShow are set up.
        userModel = (((Me) parentBusiness).getUserModel());
        if (userModel == null) {
            return;
        }
        isSelf = UserInfoUtil.isMySelf(userModel.getUid());
        DUI.log("MyChorus  userId = " + userModel.getUid());
        rv = (TlkgRecyclerView) findView("mine_hechang_rv");
        if (!isSelf) {
            // For other users the container height becomes "100h+-24dp+-49dp".
            if (findView("stl_hechang_rv") != null)
                findView("stl_hechang_rv").setValue("h", "100h+-24dp+-49dp");
        }
        // The factory creates one ChorusListBinder per item view the recycler asks for.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<ChorusListBinder>() {
            @Override
            public ChorusListBinder createNewBinder() {
                return new ChorusListBinder();
            }
        });
        super.postShow(bundle);
    }

    public void remove(UgcModel ugcModel, final int dataPosition) {
        // The dialog title uses the works-delete string only when the item belongs to the
        // signed-in user and has rank 100000.
        boolean selfAndTop = UserInfoUtil.isMySelf(ugcModel.getUserModel().getUid()) && ugcModel.getRank() == 100000;
        new TwoButtonDialog(this).
                setTitle(selfAndTop ? "@string/me_popup_title_delete_works" : "@string/me_popup_title_delete").setOk("@string/chating_forward_popup_btn_ok", new CallBack() {
            @Override
            public void call(Object... objects) {
                // Deletion starts only from the dialog's OK callback, so cancelling sends nothing.
                UgcDeleteParams param = new UgcDeleteParams(ugcModel.getUgcId(), ugcModel.getUserId());
                UgcNet.getInstance().ugcDelete(param, new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse responseCallback) {
                        // After the server confirms, feed entries with this content id are
                        // dropped, then the row at dataPosition is removed and the list redrawn.
                        // There is no onFailCallBack override, so a failure leaves the list as it
                        // was.
                        FeedManager.getInstance().deleteFeedByContentId(ugcModel.getUgcId());
                        getTlkgRecyclerView().deleteItem(dataPosition);
                        rv.notifyDataSetChanged();
                    }
                });
            }
        }).create();
    }


    /**
     * Binds UgcModel rows. The view fields it compares against (swipe_tv_del, works_join and so
     * on) come from WorksBindHelperBinder.
     */
    private class ChorusListBinder extends WorksBindHelper.WorksBindHelperBinder<UgcModel> {

        @Override
        public boolean showRight() {
            return true;
        }

        @Override
        public void onInitView(ViewSuper itemView, int arrayIndex) {
            super.onInitView(itemView, arrayIndex);
            // Registers the row for item clicks after the base class has built its views.
            addToItemClickListener();
        }

        @Override
        public void onItemClick(UgcModel dataBean, int position) {
            toUgc(position);
        }

        @Override
        public void onViewClick(ViewSuper view, UgcModel dataBean, int position) {
            // Clicked views are matched by identity against this binder's own fields.
            if (view == swipe_tv_del) {
                remove(dataBean, position);
            } else if (view == works_icon || view == works_user_name || view == works_qianming_name) {
                // no action for the author views
            } else if (view == works_right_photo) {
                handleMyWorks(dataBean, position);
            } else if (view == works_join) {
                ChorusMode.enterChorusMode(MyChorus.this, dataBean);
            }
        }

        @Override
        public void onBindView(UgcModel data, final int itemCount, int arrayIndex) {
            // Rows are bound against the page's user, not necessarily the signed-in one.
            onBindDataViewByUgcModel(data, userModel);

        }


    }
}
