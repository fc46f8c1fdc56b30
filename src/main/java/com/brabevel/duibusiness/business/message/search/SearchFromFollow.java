/*
 * Searches users by keyword and shows them as a paged list with a follow/chat button on each row.
 * A SearchBusinessSuper bound to this page via clone owns the search box. Its onSearch starts the
 * first page directly through onSwipeLoad, and its onClear empties and hides the results.
 * onSwipeLoad sends the text to UserNet.searchUsers and keeps the returned Future so a clear can
 * cancel a request still running. Row taps route through the binder to the page, chat or follow
 * helpers. Follow changes write the new relation into the adapter's UserRelationModel rows and
 * redraw the list.
 */
package com.brabevel.duibusiness.business.message.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.message.RelationUtil;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.SearchBusinessSuper;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserByKeyWordParamas;
import com.brabevel.net.business.user.impls.UserListResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.UserRelationModel;

import java.util.concurrent.Future;

/**
 * 搜索页面
 */
public class SearchFromFollow extends RecyclerViewSwipeLoadBusiness {
    private TlkgRecyclerView resultView;
    private ViewSuper emptyView;
    /**
     * The latest searchUsers request. It is overwritten on each load, so onClear can cancel only
     * the most recent one.
     */
    private Future future;
    private ViewSuper failedText;

    /**
     * onClear cancels with interrupt after hiding the views, so a late response cannot be stopped
     * any other way. onSearch ignores its arguments and reads the text back through getSearchText
     * in onSwipeLoad.
     */
    SearchBusinessSuper businessSuper = new SearchBusinessSuper() {
        @Override
        public void onClear() {
            resultView.clearData();
            resultView.setValue("visibility", View.GONE);
            emptyView.setValue("visibility", View.GONE);
            if (future != null) {
                future.cancel(true);
            }
        }

        @Override
        public void onSearch(ViewSuper viewSuper, String search) {
            onSwipeLoad(true, 0, getPageItemQuantity());
        }

        @Override
        public void onStatusViewButtonClick() {
            SearchFromFollow.this.onStatusViewButtonClick();
        }
    };

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
        // 延迟弹出键盘
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputUtil.show(SearchFromFollow.this);
            }
        }, 500L);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        // Looks the view up by name on every call instead of returning the resultView field.
        return findView("search_rv");
    }

    @Override
    public int getPageItemQuantity() {
        // The page size comes from server config under "search" and "searchFriends". onSearch also
        // uses it as the first page length.
        return TVConfigResponse.getPageLength("search", "searchFriends");
    }

    @Override
    public void postShow(Bundle bundle) {
        // Turning off autoLoad keeps the base class from loading before the user searches.
        autoLoad = false;
        firstLoadShowNoMore = true;

        resultView = (TlkgRecyclerView) findView("search_rv");
        resultView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new SearchFromFollowListBinder();
            }
        });

        emptyView = findView("empty_layout");
        failedText = findView("empty_text");

        super.postShow(bundle);

        // Runs after super.postShow so the helper binds to a page whose views and base state are
        // already set up.
        businessSuper.clone(this);
        businessSuper.autoShowKeyboard = false;
        businessSuper.postShow(bundle);
    }

    /**
     * Tapping your own row does nothing. Any other user is sent to page 41001 with both the user
     * and the relation.
     */
    public void toMyPage(UserRelationModel user) {
        if (user.getUser().getUid().equals(UserInfoUtil.getUid())) {
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("userModel", user.getUser());
            bundle.putInt("relation",user.getRelation());
            Window.openDui("41001", bundle);
        }
    }

    /**
     * The row tap goes through toMyPage, so it gets the same self check and relation extra.
     */
    public void jumpToChat(UserRelationModel user) {
        toMyPage(user);
    }

    /**
     * Unlike toMyPage, this has no self check and sends no relation value.
     */
    public void jumpToUser(UserRelationModel user) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", user.getUser());
        Window.openDui("41001", bundle);
    }

    @Override
    protected void onSwipeLoad(boolean isRefresh, final int start, final int length) {
        // With empty text the load ends at once with null data, so scrolling without a search term
        // makes no request.
        final String search = businessSuper.getSearchText();
        if (TextUtils.isEmpty(search)) {
            setLoadData(null, start == 0);
            return;
        }
        UserByKeyWordParamas params = new UserByKeyWordParamas(search, start, length);
        future = UserNet.getInstance().searchUsers(params, new BusinessCallBack<UserListResponse>() {

            @Override
            public void onFailCallBack(String errorMsg, String code) {

                // The inherited failure handling runs only when setLoadFail returns true.
                if (setLoadFail(start == 0)) {
                    super.onFailCallBack(errorMsg, code);
                }
            }

            @Override
            public void onSucCallBack(UserListResponse response) {
                // When the response has no content, the load ends with no data.
                if (response.getContent() != null) {
                    emptyView.setValue("visibility", View.GONE);
                    resultView.setValue("visibility", View.VISIBLE);
                    // On the first page only, an empty result replaces the empty-state text. The
                    // "no result" string gets the search term inserted via Tools.replace.
                    if (start == 0) {
                        if (response.getContent().getrUser() == null ||
                                response.getContent().getrUser().size() == 0) {
                            String content = Manager.StringManager().findAndExecute("@string/chatwith_title_result_no", null);
                            content = Tools.replace(content, search);
                            mSwipeToLoadView().getDataStatusView().setEmptyText(content);
                        }
                    }

                    // A null or empty rUser list still goes to setLoadData, so the base class
                    // shows the empty state with the text set above.
                    setLoadData(response.getContent().getrUser(), start == 0);
                } else {
                    setLoadData(null, start == 0);
                }
            }
        });


    }


    /**
     * Binds UserRelationModel rows, which carry the relation with each user. The button's look
     * comes from that relation rather than from the UserModel.
     */
    private class SearchFromFollowListBinder extends DUIRecyclerBinder<UserRelationModel> {
        ViewSuper friend_user_icon;
        ViewSuper friend_right_icon;
        ViewSuper friend_icon;
        ViewSuper friend_name;
        ViewSuper btn_text;

        @Override
        public void onBindView(UserRelationModel li, final int position, int type) {
            UserModel user = li.getUser();
            friend_name.setValue("text", UserInfoUtil.getName(user));
            friend_user_icon.setValue("src", UserInfoUtil.getIcon(user));
            UserInfoUtil.isVip(user);
            friend_icon.setValue("visibility",View.GONE);
            // The same relation value drives both the right icon and the btn_text label through
            // RelationUtil.
            int myRelationShip = li.getRelation();
            RelationUtil.setIconByMyRelationShip(myRelationShip, friend_right_icon);
            RelationUtil.setIconByMyRelationShipnew(myRelationShip,btn_text);
            // Runs after the icon is set, so the right icon stays hidden on every row and btn_text
            // is the visible relation control.
            friend_right_icon.setValue("visibility",View.GONE);
        }

        @Override
        public void onInitView(ViewSuper viewSuper, final int position) {
            friend_name = viewSuper.findView("friend_name");
            friend_user_icon = viewSuper.findView("friend_user_icon");
            addToViewClickListener(friend_user_icon);
            friend_icon = viewSuper.findView("friend_icon");
            friend_right_icon = viewSuper.findView("friend_right_icon");
            btn_text = viewSuper.findView("btn_text");
            // Registering both views sends taps on either one to onViewClick.
            addToViewClickListener(friend_right_icon,btn_text);
            addToItemClickListener();
        }

        @Override
        public void onItemClick(UserRelationModel li, final int position) {
            jumpToChat(li);
        }

        @Override
        public void onViewClick(ViewSuper viewSuper, final UserRelationModel user, final int position) {

            if (viewSuper == friend_user_icon) {
                jumpToUser(user);
            } else if(viewSuper == friend_right_icon || viewSuper == btn_text){
                // For btn_text, a follow relation opens chat instead of toggling. A friend
                // relation that is not a follow goes to addToFollow, which then offers unfollow.
                if(viewSuper == btn_text){
                    if(RelationUtil.isFollow(user.getRelation())){
                        ChatListBusiness.enter(user.getUser());
                    }else{
                        addToFollow(user);
                    }
                }else{
                    addToFollow(user);
                }
            }
        }

    }


    public void startToSearch(ViewSuper viewSuper, String search) {
        businessSuper.startToSearch(viewSuper, search);
    }

    public void backToInit(ViewSuper viewSuper) {
        back(viewSuper);
    }

    /**
     *添加关注
     */
    public void addToFollow(UserRelationModel model){
        if(model.getUser().getUid().equals(UserInfoUtil.getUid())){
            Toast.showShort(SearchFromFollow.this,"@string/common_toast_follow_myself_no");
            return;
        }
        int relation = model.getRelation();
        if (RelationUtil.isFriend(relation) || RelationUtil.isFollow(relation)) {
            new TwoButtonDialog(this)
                    .setTitle("@string/common_popup_title_follow_no")
                    .setOk("@string/common_popup_btn_ok", new CallBack() {
                        @Override
                        public void call(Object... args) {

                            AddFollowUtils.getInstance().removeFollowList(SearchFromFollow.this, model.getUser().getUid(), new AddFollowUtils.AddFollowStatus() {
                                @Override
                                public void addResult(int status) {
                                    upDataList(model.getUser(), status);
                                }
                            });
                        }
                    })
                    .create();
        } else {
            AddFollowUtils.getInstance().addFollow(model.getUser().getUid(), new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int status) {
                    upDataList(model.getUser(), status);
                }
            });
        }
    }

    private void upDataList(UserModel userModel,int status) {
        // Scans the adapter's full data, not a cached page. The instanceof and null checks skip
        // any row that is not a UserRelationModel or has no user.
        for (Object object : getTlkgRecyclerView().getAdapter().getData()) {
            if (object instanceof UserRelationModel){
                UserRelationModel model = (UserRelationModel) object;
                UserModel recordeModel = model.getUser();
                if (recordeModel != null && recordeModel.getUid().equals(userModel.getUid())){
                    model.setRelation(status);
                }
            }
        }

        resultView.notifyDataSetChanged();
    }

}
