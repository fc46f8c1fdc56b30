/*
 * Shows a paged list of the users someone follows, with a per-row button to follow or to open a
 * chat. postShow resolves the user id, falling back to the logged-in user, sets isMyself and the
 * empty-list text, then installs the row binder before super.postShow. onSwipeLoad fetches pages
 * from the own-list or the other-user endpoint. Row buttons call addToFollow, which either adds a
 * follow or asks for confirmation before removing one; both paths end in upDataList redrawing the
 * rows. Returning to this page always refreshes the list.
 */
package com.brabevel.duibusiness.business.me.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.FlowsListParams;
import com.brabevel.net.business.user.impls.UserFollowResponse;
import com.brabevel.net.business.user.impls.UserModel;

public class MyFollow extends RecyclerViewSwipeLoadBusiness {

    private String userId;
    private boolean isMyself = false;

    private TlkgRecyclerView rvView = null;

    /**
     * Opens this page as DUI "41018". A null or empty userId makes postShow show the logged-in
     * user's follows.
     */
    public static void enter(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        Window.openNewDui("41018", bundle);
    }


    @Override
    public ViewSuper getAutoScrollId() {
        return findView("follow_rv");
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from the TV config under the "my" / "follow" keys.
        return TVConfigResponse.getPageLength("my", "follow");
    }

    @Override
    protected void onSwipeLoad(boolean isRefresh, final int pager, int loadCount) {
        // isMyself picks getMyFlowList for the own list and getFlowList for anyone else's. Both
        // pass pager == 0 to mark the first page.
        if (isMyself) {
            NetFactory.getInstance().getUserNet().getMyFlowList(new FlowsListParams(userId, pager, loadCount), new BusinessCallBack<UserFollowResponse>() {
                @Override
                public void onSucCallBack(UserFollowResponse userFollowResponse) {
                    setLoadData(userFollowResponse.getList(), pager == 0);
                    // When a page comes back non-null but empty, the list is complete, so the
                    // cached follow count becomes the number of rows loaded. For example, two
                    // pages of 20 and then an empty third page store 40.
                    if (userFollowResponse.getList() != null && userFollowResponse.getList().size() == 0)
                        UserInfoUtil.userModel().getRelation().setFlow_count(getTlkgRecyclerView().getDataCount());

                }

                @Override
                public void onFailCallBack(String errorCode, String msg) {
                    // The base callback's default failure handling runs only when setLoadFail
                    // returns true.
                    if (setLoadFail(pager == 0))
                        super.onFailCallBack(errorCode, msg);
                }
            });
        } else {
            NetFactory.getInstance().getUserNet().getFlowList(new FlowsListParams(userId, pager, loadCount), new BusinessCallBack<UserFollowResponse>() {
                @Override
                public void onSucCallBack(UserFollowResponse userFollowResponse) {
                    setLoadData(userFollowResponse.getList(), pager == 0);
                }

                @Override
                public void onFailCallBack(String errorCode, String msg) {
                    if (setLoadFail(pager == 0))
                        super.onFailCallBack(errorCode, msg);
                }
            });
        }


    }

    @Override
    public void postShow(Bundle bundle) {

        // A missing or empty id falls back to the logged-in uid, so userId is non-null below
        // unless getUid itself returns null.
        userId = bundle.getString("userId");

        if (TextUtils.isEmpty(userId)) {
            userId = UserInfoUtil.getUid();
        }

        // Only ever set to true here, and the field starts false.
        if (userId.equals(UserInfoUtil.userModel().getUid())) {
            isMyself = true;
        }

        // The empty-list text differs between the own list and someone else's list.
        if (mSwipeToLoadView() != null) {
            if (isMyself)
                mSwipeToLoadView().getDataStatusView().setEmptyText("@string/follow_title_none");// 我的关注 无内容
            else
                mSwipeToLoadView().getDataStatusView().setEmptyText("@string/other_follow_title_none");// 他的关注 无内容
        }

        DUI.log("MyFans userId = " + userId);

        // Kept in a field because upDataList redraws through it after follow changes.
        rvView = (TlkgRecyclerView) findView("follow_rv");

        completeShowScheduleLoad = true;

        rvView.setBinderFactory(new DUIRecyclerBinder.Factory<MyFollowListBinder>() {
            @Override
            public MyFollowListBinder createNewBinder() {
                return new MyFollowListBinder();
            }
        });
        // Called after the binder factory and flags are set, so loads and rows see the resolved
        // state.
        super.postShow(bundle);
    }

    private void goToUserInfo(UserModel userModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", userModel);
        Window.openNewDui("41001", bundle);
    }

    @Override
    public void onBack(Bundle newCreateBundle) {
        // Refreshes on return so follow changes made on other pages show up here.
        super.onBack(newCreateBundle);
        //返回的时候刷新一下,
        onRefresh();
    }

    /**
     * 跳转到查找好友页面
     *
     * @param viewSuper
     */
    public void toSearchFriends(ViewSuper viewSuper) {
        Window.openDui("39005");
    }

    private class MyFollowListBinder extends DUIRecyclerBinder<UserModel> {

        /**
         * View handles found once per row in onInitView and reused on every bind.
         */
        ViewSuper friend_user_icon, friend_name, friend_icon, btn_text, friend_right_icon;

        @Override
        public void onBindView(UserModel playerInfoModel, int position, int viewType) {

            friend_name.setValue("text", UserInfoUtil.getName(playerInfoModel));
            friend_user_icon.setValue("src", UserInfoUtil.getIcon(playerInfoModel));
            friend_icon.setValue("visibility", UserInfoUtil.isVip(playerInfoModel) ? View.VISIBLE : View.GONE);
            // The right icon is always hidden on bind, though it is registered for clicks and
            // routes to addToFollow.
            friend_right_icon.setValue("visibility", View.GONE);
            // Your own row has no button. When RelationCacheManager.isMuted is true for the uid
            // the button reads "chat", otherwise "add follow". onViewClick uses the same test.
            if (UserInfoUtil.isMySelf(playerInfoModel.getUid())) {
                btn_text.setValue("visibility", View.GONE);
            } else if (RelationCacheManager.getInstance().isMuted(playerInfoModel.getUid())) {
                btn_text.setValue("visibility", View.VISIBLE);
                btn_text.setValue("text", "@string/common_btn_chat");
            } else {
                btn_text.setValue("visibility", View.VISIBLE);
                btn_text.setValue("text", "@string/common_btn_addfollow");
            }
        }

        @Override
        public void onInitView(ViewSuper itemView, int position) {
            friend_name = itemView.findView("friend_name");
            friend_user_icon = itemView.findView("friend_user_icon");
            // Avatar clicks are handled in onViewClick. A tap elsewhere on the row reaches
            // onItemClick, and both open the user page.
            addToViewClickListener(friend_user_icon);
            friend_icon = itemView.findView("friend_icon");
            friend_right_icon = itemView.findView("friend_right_icon");
            btn_text = itemView.findView("btn_text");
            addToViewClickListener(friend_right_icon, btn_text);
            addToItemClickListener();
        }

        @Override
        public void onItemClick(final UserModel playerInfoModel, int position) {
            goToUserInfo(playerInfoModel);
        }

        @Override
        public void onViewClick(ViewSuper view, final UserModel playerInfoModel, int position) {
            // Views are matched by identity against this binder's own fields.
            if (view == friend_user_icon) {
                goToUserInfo(playerInfoModel);
            } else if (view == friend_right_icon) {
                addToFollow(playerInfoModel);
            } else if (view == btn_text) {
                // Mirrors the bind rule that hides the button on your own row.
                if (UserInfoUtil.isMySelf(playerInfoModel.getUid())) {
                    return;
                }
                if (RelationCacheManager.getInstance().isMuted(playerInfoModel.getUid())) {
                    ChatListBusiness.enter(playerInfoModel);
                } else {
                    addToFollow(playerInfoModel);
                }
            }
        }
    }

    //添加到关注
    public void addToFollow(final UserModel userModel) {

        // When isMuted is false the follow is added at once. Otherwise removal goes through a
        // confirmation dialog.
        if (!RelationCacheManager.getInstance().isMuted(userModel.getUid())) {
            AddFollowUtils.getInstance().addFollow(userModel.getUid(), new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int status) {
                    upDataList(userModel, status);
                }
            });
        } else {
            cancelFollow(userModel, "@string/common_popup_title_follow_no");//取消关注

        }
    }

    //取消关注
    private void cancelFollow(final UserModel userModel, String msg) {
        // Only the OK button calls removeFollowList. The result then reaches upDataList just as
        // the add path does.
        new TwoButtonDialog(this)
                .setTitle(msg)
                .setOk("@string/common_popup_btn_ok", new CallBack() {
                    @Override
                    public void call(Object... params) {
                        AddFollowUtils.getInstance().removeFollowList(MyFollow.this, userModel.getUid(), new AddFollowUtils.AddFollowStatus() {
                            @Override
                            public void addResult(int status) {
                                upDataList(userModel, status);
                            }
                        });
                    }
                })
                .create();

    }

    private void upDataList(UserModel userModel, int status) {
        // The whole list is redrawn whatever the status, so each row's button text is chosen again
        // from the relation cache in onBindView.
        rvView.notifyDataSetChanged();
    }
}
