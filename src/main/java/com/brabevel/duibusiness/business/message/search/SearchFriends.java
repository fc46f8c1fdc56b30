/*
 * Builds a find-friends screen with three third-party platform cells, an invite cell with a reward
 * state and a list of recommended users that can be followed or unfollowed. On postShow it loads
 * saved bind results from shared preferences on a background thread, fills the cells from the
 * first three share channel keys, asks the server for the invite-reward state and the account's
 * bindings, and registers for relation changes, which onClose removes again. Tapping an unbound
 * cell asks for confirmation, runs a third-party login, sends the returned user id to the server
 * with a bind type code and then switches that cell to bound. Tapping a bound cell either shares
 * an invite link or pulls that platform's friend list, reports it and opens a result screen. The
 * field clickType links the invite popup to shareSuccess, which reports a share and may show a
 * reward only when the popup set it to 1000.
 */
package com.brabevel.duibusiness.business.message.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.relation.RelationChangeNotifier;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.message.RelationUtil;
import com.brabevel.duibusiness.business.singercircle.HomeFlowBusiness;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.ShareFlowDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.moblib.PlatformUtils;
import com.brabevel.moblib.friend.ContactsReader;
import com.brabevel.moblib.friend.FriendListCallback;
import com.brabevel.moblib.friend.FriendManager;
import com.brabevel.moblib.friend.FriendPage;
import com.brabevel.moblib.login.LoginCallback;
import com.brabevel.moblib.login.LoginSession;
import com.brabevel.moblib.login.LoginUser;
import com.brabevel.moblib.login.ThirdLoginManager;
import com.brabevel.moblib.share.ShareCallback;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.ShareManager;
import com.brabevel.moblib.share.ShareUninstaller;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.impls.BindThirdListModel;
import com.brabevel.net.business.login.impls.BindThirdModel;
import com.brabevel.net.business.login.impls.BindThirdParamas;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.net.business.user.impls.RecommendFriendsParamas;
import com.brabevel.net.business.user.impls.ReportThirdPartFriendsParams;
import com.brabevel.net.business.user.impls.ShareUrlParams;
import com.brabevel.net.business.user.impls.UserListResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.UserRelationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ShareChannelIds;
import utils.ShareItem;
import utils.ShareListHelper;

/**
 * Listens to RelationChangeNotifier so that follow changes made on other screens reach change(),
 * which updates the matching row in interestList.
 */
public class SearchFriends extends PlayerIconBusinessSuper implements RelationChangeNotifier.ChangeListener {

    /**
     * List view whose visibility and contents getFriendList sets; getAutoScrollId also hands it to
     * the base class.
     */
    private TlkgRecyclerView rvView;
    /**
     * Recommended users from the last successful getFriendList call; change() searches it by uid
     * and rows edit their relation in place.
     */
    private ArrayList<UserRelationModel> interestList;
    private ViewSuper emptyView;

    int registSourceid = 0;
    volatile String mFaceBookeOpenId = null;
    volatile String mTwitterId = null;
    volatile boolean mHasGetOpenId = false;
    int action = -1;
    boolean mIsChecking = false;
    /**
     * Saved bind results read in postShow and written by saveStatus; -1 is the default used when
     * nothing is stored.
     */
    int faceBookBindSucc = -1;
    int twitterBindSucc = -1;
    int lineBindSucc = -1;

    /**
     * Source ids from the latest successful checkIsBind response; each success clears and refills
     * it, and changeBindStatusBack reads it to decide every cell.
     */
    ArrayList<Integer> arrayList = new ArrayList<>();


    /**
     * The three platform cells, in the same order as the first three channel keys, so cellN shows
     * iconInfoN.
     */
    private ViewSuper cell1;
    private ViewSuper cell2;
    private ViewSuper cell3;

    private ShareItem iconInfo1;
    private ShareItem iconInfo2;
    private ShareItem iconInfo3;


    /**
     * Texts read from preferences on a pool thread in postShow; saveStatus writes them back under
     * the same keys.
     */
    String faceBookCode;
    String faceBookMessage;
    String twitterBookCode;
    String twitterBookMessage;

    /**
     * shareSuccess reports a share only when this is 1000, which doBindClick_inv sets;
     * doBindClickHave2 overwrites it with an item order, so the most recent click decides whether
     * a later completed share is reported.
     */
    private int clickType;

    /**
     * Removes the listener added in postShow so the notifier stops calling change() on a closed
     * screen.
     */
    @Override
    public void onClose() {
        super.onClose();
        RelationChangeNotifier.removeListener(this);
    }

    /**
     * Asks for the bindings again on each resume, so a bind made on another screen or in a login
     * flow shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkIsBind();
    }

    /**
     * Action codes for saveStatus; any value other than FACEBOOK_ACTION writes the twitter keys.
     */
    static final int FACEBOOK_ACTION = 0;
    static final int TWITTERACTION = 1;

    /**
     * Resets the saved bind results to the same defaults postShow reads (-1 and empty text); the
     * writes run on the low-priority pool, so they may not be done when this returns.
     */
    public static void clearAuth() {
        ThreadPool.lowPriorityPool.submit(new Runnable() {
            @Override
            public void run() {
                SharedPrefsStore.getInstance().setInt("faceBook-rs", -1);
                SharedPrefsStore.getInstance().setInt("twitter-rs", -1);
                SharedPrefsStore.getInstance().setString("FaceBook-code", "");
                SharedPrefsStore.getInstance().setString("FaceBook-message", "");
                SharedPrefsStore.getInstance().setString("twitter-code", "");
                SharedPrefsStore.getInstance().setString("twitter-message", "");
            }
        });
    }

    /**
     * The preference reads run on the high-priority pool and assign the fields whenever they
     * finish, so code running right after postShow may still see the initial values.
     */
    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        emptyView = findView("search_empty_layout");

        ThreadPool.highPriorityPool.submit(new Runnable() {
            @Override
            public void run() {
                faceBookBindSucc = SharedPrefsStore.getInstance().getInt2("faceBook-rs", -1);
                twitterBindSucc = SharedPrefsStore.getInstance().getInt2("twitter-rs", -1);
                faceBookCode = SharedPrefsStore.getInstance().getString2("FaceBook-code", "");
                faceBookMessage = SharedPrefsStore.getInstance().getString2("FaceBook-message", "");
                twitterBookCode = SharedPrefsStore.getInstance().getString2("twitter-code", "");
                twitterBookMessage = SharedPrefsStore.getInstance().getString2("twitter-message", "");
            }
        });

        // Hides the title when the screen is embedded in HomeFlowBusiness; the instanceof check
        // alone already rejects null.
        if (parentBusiness != null && parentBusiness instanceof HomeFlowBusiness) {
            findView("title").setValue("visibility", "GONE");
        }
        // Registration comes after the cells are set up, so a relation change cannot arrive before
        // the screen's views exist.
        initFindFriendsIcon();
        RelationChangeNotifier.addListener(this);
    }

    /**
     * Requests recommended friends with the arguments 0 and 50; a non-empty result replaces
     * interestList and shows the list, while an empty or null result, or a failure, shows the
     * empty view and hides the list.
     */
    private void getFriendList() {
        RecommendFriendsParamas recommendFriendsParamas = new RecommendFriendsParamas(0, 50);

        UserNet.getInstance().getRecommendFriends(recommendFriendsParamas, new BusinessCallBack<UserListResponse>() {

            @Override
            public void onSucCallBack(UserListResponse response) {
                interestList = response.getContent().getrUser();
                if (interestList != null && interestList.size() > 0) {
                    DUI.log("SearchFriends  array :" + interestList.size());
                    emptyView.setValue("visibility", View.GONE);
                    rvView.setValue("visibility", View.VISIBLE);
                    rvView.setContent(interestList);
                } else {
                    DUI.log("SearchFriends  array list = null");
                    emptyView.setValue("visibility", View.VISIBLE);
                    rvView.setValue("visibility", View.GONE);
                }
            }

            @Override
            public void onFailCallBack(String errorType, String errorMesg) {
                super.onFailCallBack(errorType, errorMesg);
                emptyView.setValue("visibility", View.VISIBLE);
                rvView.setValue("visibility", View.GONE);
            }
        });
    }

    /**
     * Needs getChannelKeys to return at least three keys, or indexing thirdArr throws; cell1 is
     * hidden from the start even though it is filled and updated like the others.
     */
    private void initFindFriendsIcon() {
        cell1 = findView("cell_find_friends1");
        cell1.setValue("visibility", View.GONE);
        cell2 = findView("cell_find_friends2");
        cell3 = findView("cell_find_friends3");
        String[] thirdArr = ShareChannelIds.getChannelKeys();

        iconInfo1 = new ShareItem(thirdArr[0]);
        iconInfo2 = new ShareItem(thirdArr[1]);
        iconInfo3 = new ShareItem(thirdArr[2]);

        setIcon(cell1, iconInfo1);
        setIcon(cell2, iconInfo2);
        setIcon(cell3, iconInfo3);

        // Both requests run at once and may finish in either order; each updates different views,
        // so the order does not matter.
        checkHasShare();
        checkIsBind();
    }


    /**
     * A missing cell or item is skipped quietly, leaving that cell without an icon or label.
     */
    private void setIcon(ViewSuper vs, ShareItem shareInfo) {
        if (vs == null || shareInfo == null) {
            return;
        }
        vs.findView("third_icon").setValue("src", shareInfo.iconPath);
        vs.findView("third_name").setValue("text", shareInfo.label);
    }

    /**
     * The result field is compared through its string form: a value printing as "1.0" shows the
     * reward-received text and hides the icon and flow views, while anything else (a value
     * printing as "1", or null printing as "null") shows the reward offer with both views visible.
     */
    public void checkHasShare() {
        NetFactory.getInstance().getUserNet().share_check_shareapp(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                if ("1.0".equals("" + response.c)) {
                    // The invite cell may be missing from the layout; the update is then dropped.
                    ViewSuper allbum11 = findView("cell_invitate");
                    if (allbum11 == null) {
                        return;
                    }
                    allbum11.findView("tv_isbind").setValue("text", "@string/msg_find_title_getreward");
                    allbum11.findView("tv_isbind_icn").setValue("visibility", View.GONE);
                    allbum11.findView("tv_isbind_flow").setValue("visibility", View.GONE);

                } else {
                    ViewSuper allbum11 = findView("cell_invitate");
                    if (allbum11 == null) {
                        return;
                    }
                    allbum11.findView("tv_isbind").setValue("text", "@string/msg_find_title_reward");
                    allbum11.findView("tv_isbind_icn").setValue("visibility", View.VISIBLE);
                    allbum11.findView("tv_isbind_flow").setValue("visibility", View.VISIBLE);
                }
            }
        });
    }

    /**
     * Bound-cell handler for cell1: shares directly to the first platform and leaves clickType
     * unchanged, so the share is reported only if an earlier invite click left it at 1000.
     */
    public void doBindClickHave1(ViewSuper vs) {
        share(iconInfo1);
    }

    public void doBindClickHave2(ViewSuper vs) {
        //直接跳应用分享
        clickType = iconInfo2.order;
        share(iconInfo2);
    }

    /**
     * Bound-cell handler for cell3: goes to the friend-list flow, and the 2 is the bind type used
     * if that flow falls back to the bind prompt.
     */
    public void doBindClickHave3(ViewSuper vs) {
        findFriendsClick(iconInfo3, 2);
    }

    /**
     * Unbound-cell handlers pass the bind type sent to the server; changeBindStatus maps it back
     * to a cell, here 3 to cell1, 16 to cell2 and 2 to cell3.
     */
    public void doBindClick1(ViewSuper vs) {
        promptPopu(iconInfo1, 3);
    }

    public void doBindClick2(ViewSuper vs) {
        promptPopu(iconInfo2, 16);
    }

    public void doBindClick3(ViewSuper vs) {
        promptPopu(iconInfo3, 2);
    }

    @Override
    public TlkgRecyclerView getAutoScrollId() {
        return rvView;
    }

    /**
     * Holds one row's views; onInitView registers the avatar and right icon for clicks, and
     * onViewClick tells them apart by comparing references to these fields.
     */
    private class SearchFiendsListBinder extends DUIRecyclerBinder<UserRelationModel> {

        ViewSuper friend_name, friend_user_icon, friend_right_icon, friend_icon;

        @Override
        public void onInitView(ViewSuper view, int index) {
            friend_name = view.findView("friend_name");
            friend_user_icon = view.findView("friend_user_icon");
            addToViewClickListener(friend_user_icon);
            friend_icon = view.findView("friend_icon");
            friend_right_icon = view.findView("friend_right_icon");
            addToViewClickListener(friend_right_icon);
            addToItemClickListener();
        }

        /**
         * Name and avatar come from the nested user; the right icon shows the current relation
         * code through RelationUtil.
         */
        @Override
        public void onBindView(UserRelationModel userModel, int viewType, int position) {
            friend_name.setValue("text", UserInfoUtil.getName(userModel.getUser()));
            friend_user_icon.setValue("src", UserInfoUtil.getIcon(userModel.getUser()));
            setRelationView(userModel.getRelation(), friend_right_icon);
        }

        @Override
        public void onItemClick(UserRelationModel userModel, int position) {
            SearchFriends.this.jumpToUser(userModel);
        }

        /**
         * The right icon starts a follow or unfollow for the row; the avatar and the row itself
         * open the user's page.
         */
        @Override
        public void onViewClick(ViewSuper view, UserRelationModel userModel, int index) {
            if (view == friend_right_icon) {
                handlerRelation(userModel, userModel.getRelation(), rvView);
            } else if (view == friend_user_icon) {
                jumpToUser(userModel);
            }
        }

    }

    private void setRelationView(int relation, ViewSuper view) {
        RelationUtil.setIconByMyRelationShip(relation, view);
    }

    /**
     * A null row model is ignored instead of opening an empty profile.
     */
    public void jumpToUser(UserRelationModel userModel) {
        if (userModel != null) {
            jumpToUserView(userModel.getUser());
        }
    }

    /**
     * Opens the user page screen with the user parcelled under the key "userModel", which that
     * screen reads.
     */
    private void jumpToUserView(UserModel userModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", userModel);
        Window.openDui("41001", bundle);
    }

    /**
     * With neither follow nor friend relation the user is followed at once; otherwise a confirm
     * dialog comes first and OK unfollows. In both cases the callback stores the returned relation
     * in the row model and redraws the whole list passed in.
     */
    private void handlerRelation(UserRelationModel userModel, int selfRelation, TlkgRecyclerView rvView) {
        if (!RelationUtil.isFollow(selfRelation) && !RelationUtil.isFriend(selfRelation)) {
            //关注
            AddFollowUtils.getInstance().addFollow(userModel.getUser().getUid(), new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int relation) {
                    userModel.setRelation(relation);
                    rvView.notifyDataSetChanged();
                }
            });
        } else {
            new TwoButtonDialog(this).setTitle("@string/common_popup_title_follow_no").setOk("@string/vip_popup_btn_ok", new CallBack() {
                @Override
                public void call(Object... objects) {
                    AddFollowUtils.getInstance().removeFollowList(SearchFriends.this, userModel.getUser().getUid(), new AddFollowUtils.AddFollowStatus() {
                        @Override
                        public void addResult(int relation) {
                            userModel.setRelation(relation);
                            rvView.notifyDataSetChanged();
                        }
                    });
                }
            }).create();
        }
    }

    /**
     * A null item shows no dialog; only OK starts the login, and cancel just closes the dialog.
     */
    private void promptPopu(ShareItem shareInfo, int type) {
        if (shareInfo == null) {
            return;
        }
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setTitle(shareInfo.titleKey);
        dialog.setOk("@string/login_popup_btn_open", new CallBack() {
            @Override
            public void call(Object... objects) {
                thirdOuth(shareInfo, type);
            }
        });
        dialog.setCancel("@string/search_btn_cancel");
        dialog.create();
    }


    /**
     * Only order 7 checks that the client is installed first and shows a toast if not; every other
     * order goes straight to login. A cancel does nothing, a null user is ignored, and an error
     * shows the login-failed toast.
     */
    private void thirdOuth(ShareItem shareInfo, final int type) {
        int order = shareInfo.order;
        if (order == 7 && !ThirdLoginManager.instance.isClientValid(7)) {
            com.solbelio.dui.utils.Toast.show(SearchFriends.this, "@string/login_toast_noInstalled");
            return;
        }

        ThirdLoginManager.instance.login(order, true, new LoginCallback() {
            @Override
            public void onCancel(LoginSession session) {
            }

            @Override
            public void onComplete(LoginSession session, LoginUser user, boolean prefetch) {
                DUI.log("Login -> " + user);
                if (user == null) {
                    return;
                }
                // The third-party user id is bound with the type chosen in promptPopu, not with
                // the login order.
                doBind(type, user.getUserId());
            }

            @Override
            public void onError(LoginSession session) {
                Toast.show(SearchFriends.this, Manager.StringManager().find("@string/login_toast_login_fail", null));
            }
        });
    }

    /**
     * Shared callback: success shows the bind-success toast; failure runs the base handling and
     * closes the loading dialog.
     */
    BusinessCallBack callBack = new BusinessCallBack<BaseHttpResponse>() {
        @Override
        public void onSucCallBack(BaseHttpResponse response) {
            Toast.show(SearchFriends.this, "@string/accsetting_toast_binding_success");
        }

        @Override
        public void onFailCallBack(String errorType, String errorMesg) {
            super.onFailCallBack(errorType, errorMesg);
            LoadingDialog.close();
        }
    };

    /**
     * On success the cell for type is switched to bound; on failure only the base handling runs,
     * so the cell keeps its unbound look until the next checkIsBind.
     */
    private void doBind(final int type, String openId) {
        BindThirdParamas params = new BindThirdParamas(openId, type);
        params.setReturnCach(false);

        NetFactory.getInstance().getLoginNet().bindingThird(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                changeBindStatus(type);
            }

            @Override
            public void onFailCallBack(String errorType, String errorMesg) {
                super.onFailCallBack(errorType, errorMesg);
            }
        });
    }

    /**
     * Maps bind type codes to cell updates: 3, 16 and 2 use the invite wording, 8, 9 and 36 the
     * find-friends wording on cells 1, 2 and 3. Any other code, such as the 1 used after reading
     * contacts, changes nothing; for example 9 calls cell2ChangeBind_JP.
     */
    private void changeBindStatus(int type) {
        if (3 == type) {
            cellChange1Bind();
        } else if (16 == type) {
            cell2ChangeBind();
        } else if (2 == type) {
            cell3ChangeBind();
        } else if (8 == type) {
            cellChange1Bind_JP();
        } else if (9 == type) {
            cell2ChangeBind_JP();
        } else if (36 == type) {
            cell3ChangeBind_JP();
        }

    }

    /**
     * Each cell is written by two checks in a row. The second check for a cell decides what it
     * finally shows when its code is present, and resets the cell to unbound only when both codes
     * are missing. For example, with only 3 in the list, cell1 stays bound.
     */
    private void changeBindStatusBack() {
        if (null != arrayList && arrayList.contains(3)) {
            cellChange1Bind();
        } else {
            cell1ChangeUnbind();
        }
        if (null != arrayList && arrayList.contains(8)) {
            cellChange1Bind_JP();
        } else if (null == arrayList || !arrayList.contains(3)) {
            cell1ChangeUnbind();
        }
        if (null != arrayList && arrayList.contains(16)) {
            cell2ChangeBind();
        } else {
            cell2ChangeUnbind();
        }
        if (null != arrayList && arrayList.contains(9)) {
            cell2ChangeBind_JP();
        } else if (null == arrayList || !arrayList.contains(16)) {
            cell2ChangeUnbind();
        }
        if (null != arrayList && arrayList.contains(2)) {
            cell3ChangeBind();
        } else {
            cell3ChangeUnbind();
        }
        if (null != arrayList && arrayList.contains(36)) {
            cell3ChangeBind_JP();
        } else if (null == arrayList || !arrayList.contains(2)) {
            cell3ChangeUnbind();
        }
    }

    /**
     * Bound state for a cell: label set to bound, bind button hidden, second button shown with its
     * text; the bound variants differ only in the text key.
     */
    private void cellChange1Bind() {
        cell1.findView("tv_isbind").setValue("text", "@string/msg_find_title_Bound");
        cell1.findView("btn_text").setValue("visibility", View.GONE);
        cell1.findView("btn_text_have").setValue("visibility", View.VISIBLE);
        cell1.findView("btn_text_have").setValue("text", "@string/msg_find_btn_invitefriend");
    }

    private void cellChange1Bind_JP() {
        cell1.findView("tv_isbind").setValue("text", "@string/msg_find_title_Bound");
        cell1.findView("btn_text").setValue("visibility", View.GONE);
        cell1.findView("btn_text_have").setValue("visibility", View.VISIBLE);
        cell1.findView("btn_text_have").setValue("text", "@string/msg_find_btn_findfriend ");
    }

    private void cell2ChangeBind() {
        cell2.findView("tv_isbind").setValue("text", "@string/msg_find_title_Bound");
        cell2.findView("btn_text").setValue("visibility", View.GONE);
        cell2.findView("btn_text_have").setValue("visibility", View.VISIBLE);
        cell2.findView("btn_text_have").setValue("text", "@string/msg_find_btn_invitefriend");
    }

    private void cell2ChangeBind_JP() {
        cell2.findView("tv_isbind").setValue("text", "@string/msg_find_title_Bound");
        cell2.findView("btn_text").setValue("visibility", View.GONE);
        cell2.findView("btn_text_have").setValue("visibility", View.VISIBLE);
        cell2.findView("btn_text_have").setValue("text", "@string/msg_find_btn_findfriend");
    }

    private void cell3ChangeBind() {
        cell3.findView("tv_isbind").setValue("text", "@string/msg_find_title_Bound");
        cell3.findView("btn_text").setValue("visibility", View.GONE);
        cell3.findView("btn_text_have").setValue("visibility", View.VISIBLE);
        cell3.findView("btn_text_have").setValue("text", "@string/msg_find_btn_findfriend ");
    }

    private void cell3ChangeBind_JP() {
        cell3.findView("tv_isbind").setValue("text", "@string/msg_find_title_Bound");
        cell3.findView("btn_text").setValue("visibility", View.GONE);
        cell3.findView("btn_text_have").setValue("visibility", View.VISIBLE);
        cell3.findView("btn_text_have").setValue("text", "@string/msg_find_btn_invitefriend");
    }

    /**
     * Unbound state: label set to unbound, bind button shown and the second button hidden; its
     * text is still set so it is ready when the cell later switches to bound.
     */
    private void cell1ChangeUnbind() {
        cell1.findView("tv_isbind").setValue("text", "@string/msg_find_title_unBound");
        cell1.findView("btn_text").setValue("visibility", View.VISIBLE);
        cell1.findView("btn_text_have").setValue("visibility", View.GONE);
        cell1.findView("btn_text_have").setValue("text", "@string/msg_find_btn_invitefriend");
    }

    private void cell2ChangeUnbind() {
        cell2.findView("tv_isbind").setValue("text", "@string/msg_find_title_unBound");
        cell2.findView("btn_text").setValue("visibility", View.VISIBLE);
        cell2.findView("btn_text_have").setValue("visibility", View.GONE);
        cell2.findView("btn_text_have").setValue("text", "@string/msg_find_btn_invitefriend");
    }

    private void cell3ChangeUnbind() {
        cell3.findView("tv_isbind").setValue("text", "@string/msg_find_title_unBound");
        cell3.findView("btn_text").setValue("visibility", View.VISIBLE);
        cell3.findView("btn_text_have").setValue("visibility", View.GONE);
        cell3.findView("btn_text_have").setValue("text", "@string/msg_find_btn_findfriend ");
    }

    /**
     * On success with content the list is rebuilt: the register source id is applied at once and
     * added, then each binding's source id is added, and changeBindStatusBack sets all three cells
     * from the full list. For example, register id 16 with bindings [2] gives [16, 2], so cell2
     * and cell3 show bound and cell1 unbound. Empty content or a failure leaves the list and cells
     * as they were.
     */
    private void checkIsBind() {
        NetFactory.getInstance().getLoginNet().queryBindingThirdListByUid(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<BindThirdListModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<BindThirdListModel> response) {
                if (response.getContent() != null) {
                    arrayList.clear();

                    if (response.getContent().getRegisterMessage() != null) {
                        changeBindStatus(response.getContent().getRegisterMessage().getSourceid());
                        arrayList.add(response.getContent().getRegisterMessage().getSourceid());
                    }

                    if (response.getContent().getBindingRelation() != null) {
                        for (BindThirdModel model : response.getContent().getBindingRelation()) {
                            arrayList.add(model.getSourceid());
                        }
                    }
                    changeBindStatusBack();

                }
            }

            @Override
            public void onFailCallBack(String errorType, String errorMesg) {
            }
        });
    }

    /**
     * The Runnable reads the fields when it runs on the pool, not at call time, so changes made
     * between the call and the run are the ones written.
     */
    private void saveStatus(int action) {
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                if (action == FACEBOOK_ACTION) {
                    SharedPrefsStore.getInstance().setInt("faceBook-rs", faceBookBindSucc);
                    SharedPrefsStore.getInstance().setString("FaceBook-code", faceBookCode);
                    SharedPrefsStore.getInstance().setString("FaceBook-message", faceBookMessage);
                } else {
                    SharedPrefsStore.getInstance().setInt("twitter-rs", twitterBindSucc);
                    SharedPrefsStore.getInstance().setString("twitter-code", twitterBookCode);
                    SharedPrefsStore.getInstance().setString("twitter-message", twitterBookMessage);
                }
            }
        });

    }

    /**
     * Maps the item type to a friend-list type: "2" to 1, "3" to 0, "10" to 10; any other type
     * falls back to the bind prompt with the given code.
     */
    private void findFriendsClick(ShareItem shareInfo, int order) {
        if (shareInfo == null) {
            return;
        }
        switch (shareInfo.type) {
            case "2":
                reqThirdFriendList(1);
                break;
            case "3":
                reqThirdFriendList(0);
                break;
            case "10":
                reqThirdFriendList(10);
                break;
            default:
                promptPopu(shareInfo, order);
                break;
        }
    }

    private void reqThirdFriendList(final int type) {
        // 100 reads the phone contacts, other types query the third-party platform
        if (type == 100) {
            // The contacts branch runs only after the permission is granted, and a refusal does
            // nothing. A non-empty contact list is reported with platform 1, and the result screen
            // opens with tag 100 even when the list is empty or null.
            com.brabevel.duibusiness.utils.Permission.checkContactsPermission(this, new Permission.onResult() {
                @Override
                public void allow() {
                    ContactsReader.readContacts(getContext(), new ContactsReader.ContactsCallback() {
                        @Override
                        public void onComplete(List<FriendPage.FriendUser> list) {
                            if (list != null && list.isEmpty() == false) {
                                changeBindStatus(1);
                                NetFactory.getInstance().getUserNet()
                                        .reportThirdPartFriends(
                                                new ReportThirdPartFriendsParams(1, getThirdFriendJson(list)),
                                                new BusinessCallBack<BaseHttpResponse>() {
                                                    @Override
                                                    public void onSucCallBack(BaseHttpResponse response) {

                                                    }

                                                    @Override
                                                    public void onFailCallBack(String errorType, String errorMesg) {

                                                    }
                                                });
                            }
                            goThirdPage(type);
                        }
                    });
                }

                @Override
                public void notAllow() {

                }
            });
        } else {
            // Asks the friend manager with the arguments 200 and 0. An error only shows a toast.
            // An empty page still opens the result screen; a non-empty one converts the code with
            // PlatformUtils.toSdkCode, updates the cell for that code and reports the friends. The
            // screen opens without waiting for the report, whose result is ignored.
            FriendManager.instance.listFriends(type, 200, 0, new FriendListCallback() {
                @Override
                public void onError(int code) {
                    Toast.show(SearchFriends.this, "@string/accsetting_toast_binding_fail");
                }

                @Override
                public void onComplete(int sdkCode, FriendPage page) {
                    if (page == null || page.friends == null || page.friends.isEmpty()) {
                        goThirdPage(sdkCode);
                        return;
                    }
                    int platform = PlatformUtils.toSdkCode(sdkCode);
                    changeBindStatus(platform);
                    NetFactory.getInstance().getUserNet()
                            .reportThirdPartFriends(
                                    new ReportThirdPartFriendsParams(platform, getThirdFriendJson(page.friends)),
                                    new BusinessCallBack<BaseHttpResponse>() {
                                        @Override
                                        public void onSucCallBack(BaseHttpResponse response) {

                                        }

                                        @Override
                                        public void onFailCallBack(String errorType, String errorMesg) {

                                        }
                                    });
                    goThirdPage(sdkCode);
                }
            });
        }
    }

    /**
     * Builds one JSON object per friend with the keys openid, name and headimage; a friend whose
     * put throws is left out while the rest are kept, and an empty list gives "[]".
     */
    private String getThirdFriendJson(List<FriendPage.FriendUser> friends) {
        JSONArray jsonArray = new JSONArray();
        for (FriendPage.FriendUser friend : friends) {
            JSONObject object = new JSONObject();
            try {
                object.put("openid", friend.uid);
                object.put("name", friend.name);
                object.put("headimage", friend.icon);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Opens the result screen with the friend-list type under the int key "tag".
     */
    private void goThirdPage(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag", type);
        Window.openDui("39023", bundle);
    }

    /**
     * Shares the friend download link with content type 11, the same string as title and text, and
     * the item order as the platform. If the app is not installed a short toast shows and true is
     * returned. Only a completed share calls shareSuccess; errors and cancels are ignored.
     */
    public void share(ShareItem shareInfo) {
        String url = UrlFomatUtils.getDownloadFriendShare(new TLBaseParamas());
        ShareContent shareContent = new ShareContent();
        shareContent.setContentType(11);
        shareContent.setUrl(url);
        shareContent.setImageUrl("https://cdn.example/share/images/logo.png");
        shareContent.setTitle(Manager.StringManager().find("@string/msg_find_share", this));

        shareContent.setText(Manager.StringManager().find("@string/msg_find_share", this));
        shareContent.setPlatformType(shareInfo.order);
        shareContent.setUninstaller(new ShareUninstaller() {
            @Override
            public boolean unInstall(ShareContent shareContent) {
                Toast.showShort(SearchFriends.this, "@string/login_toast_noInstalled");
                return true;
            }
        });
        shareContent.setCallback(new ShareCallback() {
            @Override
            public void onComplete(ShareContent shareContent, int platform, HashMap<String, Object> shareResult) {
                shareSuccess(shareInfo);
            }

            @Override
            public void onError(ShareContent shareContent, int platform, Throwable throwable) {
            }

            @Override
            public void onCancel(ShareContent shareContent, int platform) {
            }
        });
        ShareManager.instance.share(shareContent);
    }

    /**
     * Sets clickType to 1000 before opening the popup, so a share completed from the popup counts
     * as an invite in shareSuccess.
     */
    public void doBindClick_inv(ViewSuper vs) {
        clickType = 1000;
        Window.openDUIPop(this, "39005a", "@window/friend_share_pop", new Share());
    }

    public void toSearchPage(ViewSuper vs) {
        Window.openDui("39024");
    }

    /**
     * Updates only the first row whose user uid matches, then redraws just that position and
     * stops, so any later row with the same uid keeps its old relation. An empty uid, a null list
     * or no match changes nothing.
     */
    @Override
    public void change(String relationUid, int newRelation) {
        if (!TextUtils.isEmpty(relationUid) & interestList != null && interestList.size() > 0) {
            for (UserRelationModel model : interestList) {
                if (TextUtils.equals(model.getUser().getUid(), relationUid)) {
                    UserRelationModel newRelationModel = model;
                    model.setRelation(newRelation);
                    rvView.notifyDataSetChanged(interestList.indexOf(newRelationModel));
                    return;
                }
            }
        }
    }

    /**
     * 分享
     */
    class Share extends PlayerIconBusinessSuper implements ShareListHelper.ShareListener {

        /**
         * Fills the popup's recycler with the share channels and sets this object as the confirm
         * listener, so a tap arrives in onShareClick.
         */
        @Override
        public void postShow(Bundle bundle) {
            super.postShow(bundle);
            TlkgRecyclerView recyclerView = (TlkgRecyclerView) findView("rv_common_share");
            ShareListHelper.create2(this)
                    .setRecyclerView(recyclerView)
                    .setDefaultTextColor()
                    .setChannels(false, true)
                    .setConfirmListener(true, this)
                    .updateContent();
        }

        /**
         * Closes the popup before acting. Type "5" copies the download link and counts as a
         * finished share straight away; any other type goes through the platform share and reports
         * only when that share completes.
         */
        @Override
        public void onShareClick(ShareItem itemInfo) {
            back(null); //关闭弹窗
            switch (itemInfo.type) {
                case "5":
                    ShareListHelper.copyLink(this, UrlFomatUtils.getDownloadFriendShare(new TLBaseParamas()));
                    shareSuccess(itemInfo);
                    break;
                default:
                    share(itemInfo);
                    break;
            }
        }
    }

    /**
     * Reports the share with the item's order only when clickType is 1000. A result code ending in
     * "a1" shows the reward dialog and switches the invite cell to the reward-received look, the
     * same views checkHasShare sets for "1.0"; other codes change nothing.
     */
    private void shareSuccess(ShareItem iconInfo) {
        if (clickType == 1000) {
            NetFactory.getInstance().getUserNet().share_appurl(new ShareUrlParams(iconInfo.order), new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onSucCallBack(BaseHttpResponse response) {
                    if ((response.getResultCode()).endsWith("a1")) {
                        ShareFlowDialog shareFlowDialog = new ShareFlowDialog(SearchFriends.this);
                        shareFlowDialog.setOk("@string/common_popup_btn_ok1");
                        shareFlowDialog.setTitle("@string/msg_find_pup_reward");
                        shareFlowDialog.create();
                        if (findView("cell_invitate") != null) {
                            findView("cell_invitate").findView("tv_isbind").setValue("text", "@string/msg_find_title_getreward");
                            findView("cell_invitate").findView("tv_isbind_icn").setValue("visibility", View.GONE);
                            findView("cell_invitate").findView("tv_isbind_flow").setValue("visibility", View.GONE);
                        }
                    }
                }
            });
        }
    }
}
