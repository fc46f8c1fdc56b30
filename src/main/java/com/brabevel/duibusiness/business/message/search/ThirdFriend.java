/*
 * Shows the signed-in user's friends from one third-party platform as a paged list, lets them
 * follow, unfollow or chat with each one, and lets them invite others through a share popup.
 * postShow reads the platform code from the bundle, sets the titles and installs the row binder.
 * The base class then calls onSwipeLoad, which passes the request to getFriendsData. Each response
 * feeds setLoadData or setLoadFail. The first response also schedules one delayed reload through
 * retryHandler. Follow changes are written back into the row's UserModel and the list is redrawn.
 */
package com.brabevel.duibusiness.business.message.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.message.RelationUtil;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.moblib.PlatformUtils;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.ShareManager;
import com.brabevel.moblib.share.ShareUninstaller;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.net.business.user.impls.ThirdPartFriendsParams;
import com.brabevel.net.business.user.impls.ThirdUserListResponse;
import com.brabevel.net.business.user.impls.ThirdUserMode;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserNet;

import utils.ShareItem;
import utils.ShareListHelper;

public class ThirdFriend extends RecyclerViewSwipeLoadBusiness {

    /**
     * Converts fromPage with PlatformUtils.toSdkCode before each request; retryHandler also calls
     * this with refresh true and start 0.
     */
    @Override
    protected void onSwipeLoad(boolean refresh,  int start, int pageSize) {
        getFriendsData(PlatformUtils.toSdkCode(fromPage),start,pageSize);
    }

    /**
     * Read from the bundle key "tag" in postShow; stays 0 when no bundle is given, which selects
     * the Twitter title.
     */
    private int fromPage;
    /**
     * Used in the header and as the "title:name" prefix of each row's tag, so it must be set
     * before rows bind; it stays null without a bundle.
     */
    String title ;

    @Override
    public void postShow(Bundle bundle) {
        if (mSwipeToLoadView() != null) {
            mSwipeToLoadView().getDataStatusView().setEmptyText("@string/msg_find_title_invite_friends_no");
        }
        if(bundle != null) {
            fromPage = bundle.getInt("tag");
            // 10 picks the Sina title key, 1 the Facebook key, and any other value the Twitter
            // key.
            title = Manager.StringManager().find(fromPage == 10?"@string/msg_find_btn_Sina":
                    fromPage == 1?"@string/msg_find_title_facebook":"@string/msg_find_title_Twitter", this);
            findView("title").setValue("text",title);
            findView("third_name").setValue("text",title);
        }
        // Set before super.postShow(bundle), so rows built from then on use ThirdFriendListBinder.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new ThirdFriendListBinder();
            }
        });
        super.postShow(bundle);

    }

    private void getFriendsData(int source,final int start, final int psize) {
        ThirdPartFriendsParams params = new ThirdPartFriendsParams(source,2,start,psize);
        UserNet.getInstance().getThirdPartFriends(params, new BusinessCallBack<ThirdUserListResponse>() {
            @Override
            public void onFailCallBack(String code, String msgCode) {
                // start == 0 marks the first page; setLoadFail's answer decides whether the
                // default failure handling runs.
                if (setLoadFail(start == 0)) {
                    super.onFailCallBack(code, msgCode);
                }
                // After the first response, success or failure, one reload from offset 0 is queued
                // 3000 ms later; handleMessage sets retry first, so the reload's own response
                // queues nothing more.
                if(!retry){
                    retryHandler.sendEmptyMessageDelayed(1,3000);
                }
                // Only the failure path closes the loading dialog.
                LoadingDialog.close();
            }
            @Override
            public void onSucCallBack(ThirdUserListResponse response) {
                DUI.log("getThirdPartFriends  response succ ");
                // Passes the first-page flag so the base class can tell a reload from an appended
                // page.
                setLoadData(response.getContent().getList(),start == 0);
                if(!retry){
                    retryHandler.sendEmptyMessageDelayed(1,3000);
                }
            }
        });
    }


    public void invite(ViewSuper viewSuper){
        // The Share instance drives the popup and reports the user's pick back through
        // onShareClick.
        Window.openDUIPop(this,"39005a","@window/friend_share_pop",new Share());
    }
    /**
     * Shares the friend-download link with the same string as text and title; the item's order
     * value selects the target platform.
     */
    public void doinvite(ShareItem from){
        ShareContent r = new ShareContent();
        r.setContentType(11);
        TLBaseParamas paramas = new TLBaseParamas();
        String url = UrlFomatUtils.getDownloadFriendShare(paramas);
        r.setText(Manager.StringManager().find("@string/msg_find_share",this));
        r.setTitle(Manager.StringManager().find("@string/msg_find_share",this));
        r.setUrl(url);
        r.setPlatformType(from.order);
        // When the share manager reports the target app as absent, a not-installed toast is shown
        // and true is returned.
        r.setUninstaller(new ShareUninstaller() {
            @Override
            public boolean unInstall(ShareContent shareContent) {
                Toast.showShort(ThirdFriend.this,"@string/login_toast_noInstalled");
                return true;
            }
        });
        ShareManager.instance.share(r);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("third_rv");
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from server config under "my" / "thirdPartyFriends".
        return TVConfigResponse.getPageLength("my","thirdPartyFriends");
    }


    /**
     * Popup body that fills rv_common_share with share channels and registers itself as the
     * confirm listener.
     */
    class Share extends PlayerIconBusinessSuper implements ShareListHelper.ShareListener {
        @Override
        public void postShow(Bundle bundle) {
            super.postShow(bundle);
            TlkgRecyclerView recyclerView = (TlkgRecyclerView) findView("rv_common_share");
            ShareListHelper.create2(this).setRecyclerView(recyclerView)
                    .setDefaultTextColor()
                    .setChannels(false,true)
                    .setConfirmListener(true,this)
                    .updateContent();

        }

        @Override
        public void onShareClick(ShareItem shareItem) {
            // Closes the popup before acting, so a copy or share starts from the underlying page.
            back(null);
            switch (shareItem.type){
                // Type "5" copies the download link instead of sharing; every other type goes
                // through doinvite.
                case "5":
                    TLBaseParamas paramas = new TLBaseParamas();
                    String url = UrlFomatUtils.getDownloadFriendShare(paramas);
                    ShareListHelper.copyLink(this, url);
                    break;
                default:
                    doinvite(shareItem);
                    break;
            }
        }
    }


    /**
     * 跳转用户页面
     * @param model
     */
    public void jumpToUser(final ThirdUserMode model) {
        // A null model is ignored; otherwise page 41001 opens with the user under "userModel".
        if (model != null) {
            UserModel userModel = model.getUser();
            Bundle bundle = new Bundle();
            bundle.putParcelable("userModel", userModel);
            Window.openDui("41001", bundle);
        }
    }

    /**
     * 添加到关注
     */
    public void addToFollow(final ThirdUserMode model) {
        // Uses the relationship stored in the model at click time; expects a non-null model and
        // user.
        handlerRelation(model.getUser(),model.getUser().getMyRelationShip());
    }

    private void handlerRelation(final UserModel userModel, int relation) {
        // Following or friend leads to a confirmation dialog, and the unfollow request runs only
        // on OK; any other relation follows at once.
        if (RelationUtil.isFollow(relation) || RelationUtil.isFriend(relation)) {
            new TwoButtonDialog(this)
                    .setTitle("@string/common_popup_title_follow_no")
                    .setOk("@string/vip_popup_btn_ok", new CallBack() {
                        @Override
                        public void call(Object... params) {
                            AddFollowUtils.getInstance().removeFollowList(ThirdFriend.this,userModel.getUid(), new AddFollowUtils.AddFollowStatus() {
                                @Override
                                public void addResult(int myRelationShip) {
                                    // Writes the new relationship into the same UserModel the row
                                    // shows, then redraws the whole list so onBindView recomputes
                                    // the button text.
                                    userModel.setMyRelationShip(myRelationShip);
                                    getTlkgRecyclerView().notifyDataSetChanged();
                                }

                            });
                        }
                    })
                    .create();
        } else {
            AddFollowUtils.getInstance().addFollow(userModel.getUid(), new AddFollowUtils.AddFollowStatus() {

                @Override
                public void addResult(int myRelationShip) {
                    userModel.setMyRelationShip(myRelationShip);
                    getTlkgRecyclerView().notifyDataSetChanged();
                }

            });
        }
    }



    //第三方好友列表条目绑定器
    private class ThirdFriendListBinder extends DUIRecyclerBinder<ThirdUserMode> {

        /**
         * Views of the row this binder serves, looked up once in onInitView and reused on every
         * bind.
         */
        ViewSuper friend_user_icon_r;
        ViewSuper friend_name;
        ViewSuper friend_name_tag;
        ViewSuper friend_right_icon;
        ViewSuper btn_text;

        @Override
        public void onInitView(ViewSuper contentView, int viewType) {
            friend_user_icon_r = contentView.findView("friend_user_icon_r");
            friend_name = contentView.findView("friend_name");
            friend_name_tag = contentView.findView("friend_name_tag");
            friend_right_icon = contentView.findView("friend_right_icon");
            btn_text = contentView.findView("btn_text");
            // The two views go to onViewClick, and a tap elsewhere on the row goes to onItemClick.
            addToViewClickListener(friend_right_icon, btn_text);
            addToItemClickListener();
        }

        @Override
        public void onBindView(ThirdUserMode itemData, int position, int viewType) {
            friend_user_icon_r.setValue("src", UserInfoUtil.getIcon(itemData.getUser()));
            friend_name.setValue("text", UserInfoUtil.getName(itemData.getUser()));
            friend_name_tag.setValue("text", title+":"+itemData.getName());
            int relation = itemData.getUser().getMyRelationShip();
            RelationUtil.setIconByMyRelationShip(relation,friend_right_icon);
            // The icon is set from the relationship and then always hidden, so btn_text is the
            // only visible action.
            friend_right_icon.setValue("visibility", View.GONE);
            // Following shows "chat", anything else shows "add follow"; the button is visible in
            // both cases.
            if (RelationUtil.isFollow(relation)) {
                btn_text.setValue("visibility", View.VISIBLE);
                btn_text.setValue("text","@string/common_btn_chat");
            } else {
                btn_text.setValue("visibility", View.VISIBLE);
                btn_text.setValue("text","@string/common_btn_addfollow");
            }
        }


        @Override
        public void onItemClick(ThirdUserMode itemData, int position) {
            jumpToUser(itemData);
        }

        @Override
        public void onViewClick(ViewSuper viewSuper, ThirdUserMode thirdUserMode, int position) {
            if (viewSuper == friend_right_icon) {
                addToFollow(thirdUserMode);
            } else if (viewSuper == btn_text) {
                // Re-reads the relationship on click, since a follow change may have landed after
                // binding.
                if (RelationUtil.isFollow(thirdUserMode.getUser().getMyRelationShip())) {
                    ChatListBusiness.enter(thirdUserMode.getUser());
                } else {
                    addToFollow(thirdUserMode);
                }
            }

        }
    }

    /**
     * Stays false until the delayed reload fires; after that no further reloads are queued.
     */
    boolean retry = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object;
     * handleMessage ignores the message code and reloads the first page.
     */
    Handler retryHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            retry = true;
            ThirdFriend.this.onSwipeLoad(true,0,getPageItemQuantity());
        }
    };
}
