/*
 * Shows a paged list of a user's followers, the user given in the bundle or else the current user.
 * enter opens the screen; postShow resolves userId and mIsMyself, sets the empty text and the row
 * binder, and calls super.postShow last. onSwipeLoad requests the page from startItem for quantity
 * items, through the own or the other-user fan list request, and passes the result to setLoadData
 * or setLoadFail, with startItem 0 marking the first page. Each row shows name, icon, VIP badge
 * and an action button; clicks open the profile, follow, or open a chat, and follow results redraw
 * the list.
 */
package com.brabevel.duibusiness.business.me.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.DataStatusView;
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

public class MyFans extends RecyclerViewSwipeLoadBusiness {

    /**
     * userId may be null or empty; postShow then uses the current user.
     */
    public static void enter(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        Window.openNewDui("41019", bundle);
    }

    private String userId;

    /**
     * Decided once in postShow by comparing userId with the current uid; picks the request and the
     * empty text.
     */
    private boolean mIsMyself = false;

    private TlkgRecyclerView rvView;

    private void jumpToUser(UserModel model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", model);
        Window.openNewDui("41001", bundle);
    }

    /**
     * Redraws every row, so each button re-reads its state from RelationCacheManager.
     */
    private void upDataList(UserModel model, int status) {
        rvView.notifyDataSetChanged();

    }

    /**
     * If the relation cache does not report the uid as muted, follows at once; otherwise a
     * TwoButtonDialog asks first and on OK calls removeFollowList. Either path redraws the list
     * when its result arrives.
     */
    public void addToFollow(final UserModel userModel) {
        if (!RelationCacheManager.getInstance().isMuted(userModel.getUid())) {
            AddFollowUtils.getInstance().addFollow(userModel.getUid(), new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int status) {
                    upDataList(userModel, status);
                }
            });
        } else {
            new TwoButtonDialog(this).setTitle("@string/common_popup_title_follow_no")
                    .setOk("@string/common_popup_btn_ok", new CallBack() {
                        @Override
                        public void call(Object... args) {
                            AddFollowUtils.getInstance().removeFollowList(MyFans.this, userModel.getUid(), new AddFollowUtils.AddFollowStatus() {
                                @Override
                                public void addResult(int status) {
                                    upDataList(userModel, status);
                                }
                            });
                        }
                    }).create();
        }
    }

    private class MyFansListBinder extends DUIRecyclerBinder<UserModel> {
        ViewSuper friend_name, friend_user_icon, friend_icon, friend_right_icon, btn_text;

        @Override
        public void onBindView(UserModel data, int position, int viewType) {
            friend_name.setValue("text", UserInfoUtil.getName(data));
            friend_user_icon.setValue("src", UserInfoUtil.getIcon(data));
            // The right icon is always hidden.
            friend_icon.setValue("visibility", UserInfoUtil.isVip(data) ? View.VISIBLE : View.GONE);
            friend_right_icon.setValue("visibility", View.GONE);
            // Own row has no button; other rows show chat when the uid is muted, add-follow
            // otherwise.
            if (UserInfoUtil.isMySelf(data.getUid())) {
                btn_text.setValue("visibility", View.GONE);
            } else {
                if (RelationCacheManager.getInstance().isMuted(data.getUid())) {
                    btn_text.setValue("visibility", View.VISIBLE);
                    btn_text.setValue("text", "@string/common_btn_chat");
                } else {
                    btn_text.setValue("visibility", View.VISIBLE);
                    btn_text.setValue("text", "@string/common_btn_addfollow");
                }
            }
        }

        @Override
        public void onInitView(ViewSuper view, int position) {
            friend_name = view.findView("friend_name");
            friend_user_icon = view.findView("friend_user_icon");
            addToViewClickListener(friend_user_icon);
            friend_icon = view.findView("friend_icon");
            friend_right_icon = view.findView("friend_right_icon");
            btn_text = view.findView("btn_text");
            // The right icon and the button both go to onViewClick; a tap anywhere else on the row
            // goes to onItemClick.
            addToViewClickListener(friend_right_icon, btn_text);
            addToItemClickListener();

        }

        @Override
        public void onItemClick(UserModel item, int position) {
            jumpToUser(item);
        }

        @Override
        public void onViewClick(ViewSuper view, UserModel data, int position) {
            // The avatar and the whole row both open the profile; a button tap on the own row
            // falls through and does nothing.
            if (view == friend_user_icon) {
                jumpToUser(data);
            } else if (view == friend_right_icon || (view == btn_text && !UserInfoUtil.isMySelf
                    (data.getUid()))){
                // the right icon always goes to the follow action; the button opens the chat once followed
                if (view == friend_right_icon || !RelationCacheManager.getInstance().isMuted(data.getUid())) {
                    addToFollow(data);
                } else {
                    ChatListBusiness.enter(data);
                }
            }
        }
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("fans_rv");
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from server config under the "my" and "fans" keys.
        return TVConfigResponse.getPageLength("my", "fans");
    }

    @Override
    protected void onSwipeLoad(boolean isLoadMore, int startItem, int quantity) {
        // Both branches build the same FlowsListParams and differ in the request and in the fan
        // count update.
        if (mIsMyself) {
            NetFactory.getInstance().getUserNet().getMyFanList(new FlowsListParams(userId, startItem, quantity),
                    new BusinessCallBack<UserFollowResponse>() {
                        @Override
                        public void onFailCallBack(String eCode, String eInfo) {
                            // Base error handling runs only when setLoadFail returns true.
                            if (setLoadFail(startItem == 0)) {
                                super.onFailCallBack(eCode, eInfo);
                            }
                        }

                        @Override
                        public void onSucCallBack(UserFollowResponse response) {
                            // A null c field is handled like no data, passed on as a null list.
                            if (response.c != null) {
                                setLoadData(response.getList(), startItem == 0);
                                int fans_count = 0;
                                // Own list only: an empty page sets the cached fans count to the
                                // rows loaded so far. Example: after pages of 20 and 15 rows, an
                                // empty page gives getDataCount 35, which becomes fans_count; an
                                // empty first page gives 0.
                                if (response.getList() != null && response.getList().size() == 0) {
                                    UserModel userModel = UserInfoUtil.userModel();
                                    int count = getTlkgRecyclerView().getDataCount();
                                    fans_count = count;
                                    userModel.getRelation().setFans_count(fans_count);
                                }
                            } else {
                                setLoadData(null, startItem == 0);
                            }
                        }
                    });
        } else {
            NetFactory.getInstance().getUserNet().getFanList(new FlowsListParams(userId, startItem, quantity),
                    new BusinessCallBack<UserFollowResponse>() {
                        @Override
                        public void onFailCallBack(String eCode, String eInfo) {
                            if (setLoadFail(startItem == 0)) {
                                super.onFailCallBack(eCode, eInfo);
                            }
                        }

                        @Override
                        public void onSucCallBack(UserFollowResponse response) {
                            if (response.c != null) {
                                setLoadData(response.getList(), startItem == 0);
                            } else {
                                setLoadData(null, startItem == 0);
                            }
                        }
                    });
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        // userId, mIsMyself, the empty text and the binder factory are all set before
        // super.postShow, which is called last.
        completeShowScheduleLoad = true;
        userId = bundle.getString("userId");
        // A null or empty bundle value falls back to the current uid.
        if (TextUtils.isEmpty(userId))
            userId = UserInfoUtil.getUid();
        if (userId.equals(UserInfoUtil.getUid())) {
            mIsMyself = true;
        }
        // The empty text is set only when the swipe view exists.
        if (mSwipeToLoadView() != null) {
            DataStatusView dataStatusView = mSwipeToLoadView().getDataStatusView();
            if (mIsMyself) {
                dataStatusView.setEmptyText("@string/fans_title_none");
            } else {
                dataStatusView.setEmptyText("@string/other_fans_title_none");
            }
        }
        DUI.log("MyFans userId = " + userId);
        // Kept in rvView so upDataList can redraw after follow changes.
        rvView = (TlkgRecyclerView) findView("fans_rv");
        rvView.setBinderFactory(new DUIRecyclerBinder.Factory<MyFansListBinder>() {
            @Override
            public MyFansListBinder createNewBinder() {
                return new MyFansListBinder();
            }
        });
        super.postShow(bundle);

    }
}
