/*
 * Shows the current user's followed users as a paged, swipe-to-load list and lets the user chat
 * with them, open their page, or follow and unfollow them. The RecyclerViewSwipeLoadBusiness base
 * asks onSwipeLoad for each page. onSwipeLoad fetches that page through the user net service and
 * hands the rows back with setLoadData, or reports setLoadFail. Each row is a
 * MessageFollowListBinder that routes taps back to the outer class. A follow change goes through
 * AddFollowUtils, and upDataList writes the returned status into the matching rows of list and
 * redraws rv. After any pause, the next resume reloads the list.
 */
package com.brabevel.duibusiness.business.message.search;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.message.RelationUtil;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.FlowsListParams;
import com.brabevel.net.business.user.impls.UserFollowResponse;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

/**
 *关注的人列表
 */
public class MessageFollow extends RecyclerViewSwipeLoadBusiness {
    /**
     * Holds the rows of the latest successful response only, because onSucCallBack replaces it.
     * upDataList searches this list.
     */
    private ArrayList<UserModel> list;
    private TlkgRecyclerView rv;
    /**
     * Stays false until the first onPause, so the first onResume after showing does not trigger an
     * extra refresh.
     */
    private boolean refreshOnResume = false;

    @Override
    public TlkgRecyclerView getAutoScrollId() {
        return rv;
    }

    @Override
    public int getPageItemQuantity() {
        // The page size comes from server config under the "message" and "follow" keys.
        return TVConfigResponse.getPageLength("message", "follow");
    }

    @Override
    protected void onSwipeLoad(boolean isRefresh, int start, int length) {
        //关注的人

        FlowsListParams flowsListParams = new FlowsListParams(start, length);
        // The start == 0 flag in both callbacks tells the base class whether this is the first
        // page. For example, start 0 gives true and start 20 gives false.
        NetFactory.getInstance().getUserNet().getMyFlowList(flowsListParams, new BusinessCallBack<UserFollowResponse>() {
            @Override
            public void onFailCallBack(String errorMsg, String code) {
                super.onFailCallBack(errorMsg, code);
                // On failure no data is handed back, so the rows already shown stay as they are.
                setLoadFail(start == 0);
            }

            @Override
            public void onSucCallBack(UserFollowResponse response) {
                // Assigned, not appended. After a second page loads, list holds only that page's
                // users.
                list = response.getList();
                DUI.log("start = " +start + "; length = " + length);
                setLoadData(list, start == 0);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as leaving for a chat or user page, makes the next onResume call
        // onRefresh.
        refreshOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(refreshOnResume){
            onRefresh();
        }
    }


    @Override
    public void postShow(Bundle bundle) {
        // Set before super.postShow so the base class sees the flag during its own postShow.
        completeShowScheduleLoad = true;
        rv = (TlkgRecyclerView) findView("search_choose_rv");
        // Each row gets a fresh MessageFollowListBinder, which keeps its own child view
        // references.
        rv.setBinderFactory(new DUIRecyclerBinder.Factory<MessageFollowListBinder>() {
            @Override
            public MessageFollowListBinder createNewBinder() {
                return new MessageFollowListBinder();
            }
        });
        // The swipe view may be absent, so the empty-state text is set only when it exists.
        if(mSwipeToLoadView() != null) {
            mSwipeToLoadView().getDataStatusView().setEmptyText("@string/msg_find_title_follow_no");
        }
        super.postShow(bundle);
    }

    /**
     * Passes the tapped user under the "userModel" key to page 41001. Unlike SearchFromFollow, it
     * sends no relation value.
     */
    public void jumpToUser(UserModel userModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", userModel);
        Window.openDui("41001", bundle);
    }

    public void jumpToThird(final ViewSuper viewSuper){
        Window.openDui("39005");
    }

    /**
     * onInitView looks up the child views by name and registers their click handlers. onBindView
     * then fills the same views for each bound UserModel.
     */
    private class MessageFollowListBinder extends DUIRecyclerBinder<UserModel> {
        ViewSuper friend_user_icon;
        ViewSuper friend_right_icon;
        ViewSuper friend_icon;
        ViewSuper friend_name;

        ViewSuper btn_text;

        @Override
        public void onBindView(UserModel follow, final int position, int type) {
            friend_name.setValue("text", UserInfoUtil.getName(follow));
            friend_user_icon.setValue("src", UserInfoUtil.getIcon(follow));
            // The VIP badge shows only when UserInfoUtil.isVip is true. Otherwise it is GONE and
            // takes no space.
            friend_icon.setValue("visibility", UserInfoUtil.isVip(follow) ? View.VISIBLE : View.GONE);
            // The follow icon is hidden on every row of this list, whatever the relation.
            friend_right_icon.setValue("visibility", View.GONE);
        }

        @Override
        public void onInitView(ViewSuper viewSuper, final int position) {
            friend_name = viewSuper.findView("friend_name");
            friend_user_icon = viewSuper.findView("friend_user_icon");
            addToViewClickListener(friend_user_icon);
            friend_icon = viewSuper.findView("friend_icon");
            friend_right_icon = viewSuper.findView("friend_right_icon");
            btn_text = viewSuper.findView("btn_text");

            addToViewClickListener(friend_right_icon);
            addToItemClickListener();
        }

        /**
         * A tap on the row itself, outside the registered views, opens a chat with that followed
         * user.
         */
        @Override
        public void onItemClick(final UserModel follow, final int position) {
            ChatListBusiness.enter(follow);
        }


        /**
         * The views are compared by reference against the ones found in onInitView. The avatar
         * opens the user's page, and the right icon toggles follow.
         */
        @Override
        public void onViewClick(ViewSuper viewSuper, UserModel follow, int position) {
            if (viewSuper == friend_user_icon) {
                jumpToUser(follow);

            } else if (viewSuper == friend_right_icon) {
                addToFollow(follow);
            }
        }
    }

    public void emptyClick(ViewSuper viewSuper){
        //跳转第三方页面
        Window.openDui("39005");
    }

    /**
     * If the relation counts as friend or follow, a confirm dialog runs removeFollowList only
     * after OK. Any other relation follows at once. Both paths pass the returned status to
     * upDataList.
     */
    public void addToFollow(UserModel userModel){
        int relationShip = userModel.getMyRelationShip();
        if (RelationUtil.isFriend(relationShip) || RelationUtil.isFollow(relationShip)) {
            new TwoButtonDialog(this)
                    .setTitle("@string/common_popup_title_follow_no")
                    .setOk("@string/vip_popup_btn_ok", new CallBack() {
                        @Override
                        public void call(Object... args) {

                            AddFollowUtils.getInstance().removeFollowList(MessageFollow.this, userModel.getUid(), new AddFollowUtils.AddFollowStatus() {
                                @Override
                                public void addResult(int status) {
                                    upDataList(userModel, status);
                                }
                            });
                        }
                    })
                    .create();
        } else {
            AddFollowUtils.getInstance().addFollow(userModel.getUid(), new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int status) {
                    upDataList(userModel, status);
                }
            });
        }
    }

    /**
     * Every row in list whose uid matches gets the new status. Duplicates are all updated, then rv
     * redraws.
     */
    private void upDataList(UserModel userModel,int status) {
        for (UserModel recordeModel : list) {
            if (recordeModel.getUid().equals(userModel.getUid())){
                recordeModel.setMyRelationShip(status);
            }
        }

        rv.notifyDataSetChanged();
    }
}
