/*
 * Shows a room's audience in a paged, swipe-loaded popup. enter passes the room id in a bundle
 * that postShow reads, and onSwipeLoad fetches each page from the live network and feeds the
 * result back through setLoadData or setLoadFail. Tapping a row opens that user's live profile for
 * the same room.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.AudienceListModel;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

public class AudienceList extends RecyclerViewSwipeLoadBusiness {
    /**
     * Set from the bundle in postShow; it stays null if the popup opens without a bundle.
     */
    String roomId;


    @Override
    public ViewSuper getAutoScrollId() {
        return findView("live_audience_rv");
    }

    @Override
    public int getPageItemQuantity() {
        // The page size comes from server config for the live Audience list.
        return TVConfigResponse.getPageLength("live", "Audience");
    }

    @Override
    protected void onSwipeLoad(final boolean isClean, final int hasHadCount, int wantPageItemCount) {
        // hasHadCount is sent as the offset and wantPageItemCount as the page size; isClean is not
        // used here.
        NetFactory.getInstance()
                .getLiveNet()
                .getAudienceList((RoomCommonParams) new RoomCommonParams(roomId, hasHadCount, wantPageItemCount).setReturnCach(false), new BusinessCallBack<BaseHttpResponse<AudienceListModel>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<AudienceListModel> model) {
                        // If the content or its audience list is null, nothing is reported, so the
                        // loader gets neither data nor a failure. Example: on the first page with
                        // 2 managers and 10 audience members, setLoadData gets 12 items with the
                        // managers first; a later page gets only the audience items.
                        if ((model.getContent() != null) && (model.getContent().getAudienceList() != null)) {
                            ArrayList<UserModel> list = model.getContent().getAudienceList();
                            ArrayList<UserModel> managerlist = model.getContent().getManagerList();
                            // 首页时把管理员放在列表最前面
                            if (managerlist != null && hasHadCount == 0) {
                                list.addAll(0, model.getContent().getManagerList());
                            }
                            // The hasHadCount == 0 flag tells setLoadData this is the first page.
                            setLoadData(list, hasHadCount == 0);
                        }
                    }

                    @Override
                    public void onFailCallBack(String errorCode, String errorStr) {
                        // setLoadFail decides from the first-page flag whether the default failure
                        // handling in BusinessCallBack also runs.
                        if (AudienceList.this.setLoadFail(hasHadCount == 0)) {
                            super.onFailCallBack(errorCode, errorStr);
                        }
                    }
                });
    }

    /**
     * Opens the popup with roomId in the bundle that postShow reads.
     */
    public static void enter(BusinessSuper business, String roomId) {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        Window.openDUIPop(business, "50014", "@window/live_audience", bundle);
    }

    public void jumpToUser(UserModel user) {
        LiveUserInfo.enter(this, user.getUid(), roomId);
    }

    public void remove(ViewSuper v, UserModel user, int position, int vdc) {
    }

    private void goUserInfo(UserModel userModel){
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", userModel);
        Window.openDui("41001",bundle);
    }


    @Override
    public void postShow(Bundle saveInstance) {
        if (saveInstance != null) {
            roomId = saveInstance.getString("roomId");
        }
        // The room id and the binder factory are both set before super.postShow runs.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new AudienceListBinder();
            }
        });
        super.postShow(saveInstance);

        // The player icon is hidden in this popup.
        findView("playstate_view").setValue("visibility", View.GONE);
    }

    /**
     * Row binder that reuses LiveUserBinder and sends row clicks to jumpToUser.
     */
    private class AudienceListBinder extends LiveUserBinder {
        @Override
        public void onItemClick(UserModel data, int position) {
            jumpToUser(data);
        }
    }
}
