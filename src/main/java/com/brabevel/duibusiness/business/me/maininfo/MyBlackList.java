/*
 * Shows the current user's blocked users as a paged, swipe-loaded list and lets each one be
 * unblocked. The base class drives paging through getPageItemQuantity and onSwipeLoad, which
 * fetches one page and hands it back with a first-page flag. Each row shows avatar, VIP badge and
 * name. Tapping the row or the avatar opens the user's info page, and the delete button revealed
 * by swiping calls remove. A successful remove notifies relation listeners, drops the row and the
 * cached blacklist entry, shows a toast and reloads the list.
 */
package com.brabevel.duibusiness.business.me.maininfo;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.relation.RelationChangeNotifier;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.AddBlackParams;
import com.brabevel.net.business.user.impls.FlowsListParams;
import com.brabevel.net.business.user.impls.FolloweeModel;
import com.brabevel.net.business.user.impls.UserFollowResponse;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.List;

public class MyBlackList extends RecyclerViewSwipeLoadBusiness {

    /**
     * Rows without a user are ignored; position is the row index captured when the delete button
     * was tapped.
     */
    public void remove(FolloweeModel followee, int position) {
        if (followee == null || followee.getUser() == null) {
            return;
        }
        NetFactory.getInstance().getUserNet().removeBlack(new AddBlackParams(followee.getUser().getUid()), new BusinessCallBack<BaseHttpResponse<Integer>>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMessage) {
                // A failure only defers to the base error handling, and the row stays.
                super.onFailCallBack(errorCode, errorMessage);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<Integer> response) {
                // The integer content of the response is passed on, with the user id, as the new
                // relation value.
                RelationChangeNotifier.notifyRelationChanged(followee.getUser().getUid(), response.getContent().intValue());
                // Checks that the list view was found before deleting the row from it.
                if (((TlkgRecyclerView) findView("black_rv")) != null) {
                    ((TlkgRecyclerView) findView("black_rv")).deleteItem(position);
                }
                Toast.show(MyBlackList.this, "@string/blacklist_popup_title_remove_success");
                // Drops the cached blacklist entry under this key before onRefresh reloads the
                // list.
                KaraokeNet.getInstance().deleteCache("relation_get_blackes");
                RelationChangeNotifier.notifyRelationChanged(followee.getUser().getUid(), response.getContent().intValue());
                onRefresh();

            }
        });
    }

    /**
     * Passes the row's user model under the "userModel" key to the page opened by id.
     */
    private void goUserInfo(FolloweeModel followeeModel) {
        Bundle args = new Bundle();
        args.putParcelable("userModel", followeeModel.getUser());
        Window.openDui("41001", args);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("black_rv");
    }

    @Override
    public int getPageItemQuantity() {
        // Page size is read from the TV config under the "my" / "blackList" entry.
        return TVConfigResponse.getPageLength("my", "blackList");
    }

    @Override
    protected void onSwipeLoad(final boolean isRefresh, final int start, int len) {
        // start and len give the offset and page size; e.g. start 0 with len 20 asks for the first
        // 20 entries.
        NetFactory.getInstance().getUserNet().getBlackList(new FlowsListParams(UserInfoUtil.getUid(), start, len), new BusinessCallBack<UserFollowResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMessage) {
                // start 0 marks the first page; setLoadFail's result decides whether the base
                // error handling also runs.
                if (setLoadFail(start == 0)) {
                    super.onFailCallBack(errorCode, errorMessage);
                }
            }

            @Override
            public void onSucCallBack(UserFollowResponse response) {
                // The raw cast lets the model list pass to the base class's list parameter.
                setLoadData((List) response.getContent(), start == 0);

            }
        });
    }


    @Override
    public void postShow(Bundle bundle) {
        // The binder factory is set before super.postShow, so it is in place before the base setup
        // runs.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<BlackListBinder>() {
            @Override
            public BlackListBinder createNewBinder() {
                return new BlackListBinder();
            }
        });
        super.postShow(bundle);
    }

    private class BlackListBinder extends DUIRecyclerBinder<FolloweeModel> {
        ViewSuper friend_user_icon;
        ViewSuper friend_icon;
        ViewSuper friend_right_icon;
        ViewSuper friend_name;
        ViewSuper chat_delete;

        @Override
        public void onBindView(FolloweeModel fg, int position, int itemViewType) {
            UserModel userModel = fg.getUser();
            // Each view is null-checked, since the item layout may lack any of them.
            if (friend_user_icon != null) {
                friend_user_icon.setValue("src", UserInfoUtil.getIcon(userModel));
            }
            if (friend_icon != null) {
                friend_icon.setValue("visibility", UserInfoUtil.isVip(userModel) ? View.VISIBLE : View.GONE);
            }
            if (friend_right_icon != null) {
                // The right-hand icon is always hidden on this list.
                friend_right_icon.setValue("visibility", View.GONE);
            }
            if (friend_name != null) {
                friend_name.setValue("text", UserInfoUtil.getName(userModel));
            }
        }

        @Override
        public void onInitSwipeView(SwipeView swipeView, int viewType) {
            // The delete button lives in the swipe view's hidden part, so it is looked up there
            // rather than in the row layout.
            chat_delete = swipeView.getHiddenDuiView().findView("chat_delete");
            addToViewClickListener(chat_delete);
        }

        @Override
        public void onInitView(ViewSuper viewSuper, int position) {
            friend_user_icon = viewSuper.findView("friend_user_icon");
            // The avatar gets its own click handler, routed through onViewClick, on top of the
            // whole-row click.
            addToViewClickListener(friend_user_icon);
            friend_icon = viewSuper.findView("friend_icon");
            friend_right_icon = viewSuper.findView("friend_right_icon");
            friend_name = viewSuper.findView("friend_name");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(FolloweeModel followeeModel, int position) {
            //点击跳转
            goUserInfo(followeeModel);
        }

        @Override
        public void onViewClick(ViewSuper vs, FolloweeModel data, int position) {
            // Views are matched by reference against those found when the row was set up.
            if (friend_user_icon == vs) {
                //点击跳转
                goUserInfo(data);

            } else if (chat_delete == vs) {
                remove(data, position);
            }
        }
    }
}
