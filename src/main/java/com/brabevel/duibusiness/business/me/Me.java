/*
 * Shows a user's profile page, either the signed-in user's own or another user's, and keeps it in
 * sync with the server. preShow reads the bundle to decide whose page this is and sets isMyself,
 * userId and userModel. postShow then looks up and caches the views, adjusts buttons and tabs, and
 * registers clicks. completeShow draws what is known and starts a fresh user-info request; its
 * result redraws the page, fetches the follow relation, sends a view report and attaches tab
 * reporting. Follow, unfollow and relation responses all pass through setRelationIcon, and fan
 * contributions fill three ranked avatar slots whenever the page shows or resumes.
 */
package com.brabevel.duibusiness.business.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.util.MainThreadPoster;
import com.solbelio.dui.Statistics.SourceType;
import com.solbelio.dui.Statistics.StatisticsSubmitter;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.TransformView;
import com.solbelio.dui.customview.indicator.PagerGroup;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.Home;
import com.brabevel.duibusiness.business.HomeBaseBusiness;
import com.brabevel.duibusiness.business.me.my.MyFans;
import com.brabevel.duibusiness.business.me.my.MyFollow;
import com.brabevel.duibusiness.business.me.my.MyVip;
import com.brabevel.duibusiness.business.message.RelationUtil;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.duibusiness.utils.UserMoreDialog;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.urlform.UidParams;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.UserParams;
import com.brabevel.net.business.user.impls.UserResponse;
import com.brabevel.net.business.user.impls.contribution.ContributionDetailModel;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.contribution.ContributionResponse;
import com.brabevel.net.business.user.impls.photo.PhotoModel;
import com.brabevel.net.business.user.impls.relation.GetRelationParams;
import com.brabevel.net.business.user.impls.relation.RelationResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页，用户信息页面
 */
public class Me extends HomeBaseBusiness {
    /**
     * Set only in preShow. It is true when there is no bundle, when the resolved userId is empty,
     * or when it equals the signed-in uid. It decides which buttons and tabs appear, which
     * contribution endpoint is used, and whether relation and statistics code runs.
     */
    private boolean isMyself = false;

    /**
     * Starts as the bundle's model or the signed-in user's model. It is replaced by the fetched
     * model in getUserInfo, so for another user it can be null until that request succeeds if only
     * a userId was passed.
     */
    private UserModel userModel;
    private String userId;
    private ViewSuper avatar;
    private ViewSuper bg_icon;
    private ViewSuper back;
    private ViewSuper setting;
    private ViewSuper more;
    private ViewSuper contribution_layout;
    private ViewSuper addFollow;
    private ViewSuper addFollowImg;
    private ViewSuper chat;
    private ViewSuper chat_img;
    private ViewSuper vip;
    /**
     * Read in postShow as true only when the config switch drafts_on is the string "1". On the
     * user's own page it inserts a drafts tab at index 0, which shifts every other tab by one;
     * completeShow and reportTab both account for that shift.
     */
    boolean showDrafts = false;
    private String areaId;
    /**
     * The last relation code applied by setRelationIcon. The follow button's click handler reads
     * it to choose between unfollowing and following.
     */
    private int relation = 0;//当前关系
    /**
     * Read from the bundle key "relation", defaulting to 0. setRelationIcon uses it once to
     * override the first server value and then clears it.
     */
    int pageRelation = 0;//上个页面或者详情页传入的关系
    /**
     * Copied from the Home parent in postShow and updated by showPlayBarCallback.
     */
    public boolean isPlayBarShow;

    /**
     * Delegates with a null areaId, so the view report later sends "-1" as the region.
     */
    public static void enter(UserModel userModel) {
        enter(userModel, null);
    }

    public static void enter(UserModel userModel, String areaId) {
        // A model whose identity is 4 opens nothing; the method returns silently.
        if (userModel.getIdentity() == 4){
            return;
        }
        Bundle bundle = new Bundle();
        // These bundle keys must match the ones preShow reads back ("userModel" and "areaId").
        bundle.putParcelable("userModel", userModel);
        bundle.putString("areaId", areaId);
        Window.openDuiAndRemoveOld("41001", bundle);
    }

    public static void enter(String userId) {
        // The loading dialog is closed in both callbacks. A successful response with null content
        // closes it and opens nothing. Forwarding to enter(UserModel) also applies the identity
        // check.
        LoadingDialog.show();
        NetFactory.getInstance().getUserNet().getUserInfo(new UserParams(userId), new BusinessCallBack<UserResponse>() {
            @Override
            public void onSucCallBack(UserResponse userResponse) {
                LoadingDialog.close();
                UserModel userModel = userResponse.getContent();
                if (userModel != null) enter(userModel);

            }

            @Override
            public void onFailCallBack(String error, String error_msg) {
                LoadingDialog.close();
                // Runs the callback's default failure handling after the dialog is closed.
                super.onFailCallBack(error, error_msg);
            }
        });
    }

    @Override
    public void completeShow(Bundle bundle) {
        // On the user's own page the cached model is drawn at once and contributions are
        // requested. The server refresh by userId runs on every show, and its result redraws the
        // page again.
        super.completeShow(bundle);
        if (isMyself) {
            setData(userModel);
            getFansContribution();
        }
        getUserInfo(userId);

        TargetView ia = (TargetView) findView("target_view");
        // The page layout may lack target_view, in which case the rest of the setup is skipped.
        if (ia == null) return;
        if (!isMyself) {
            View iav = (View) findView("target_view");
            ViewGroup.LayoutParams layoutParams = iav.getLayoutParams();
            // On another user's page, the layout height is replaced with the view's current pixel
            // height, fixing it at that size.
            layoutParams.height = ia.getHeight();
            iav.setLayoutParams(layoutParams);
        }

        if (isMyself && showDrafts) {
            // Item 1 is the first tab after the inserted drafts tab, so the page opens on the same
            // tab it would have without drafts.
            ia.setCurrentItem(1);
            ia.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Runs the request on the io scheduler and delivers to the main thread. The user's own page
     * and other pages use different UserNet endpoints with the same ContributionParams(userId, 0,
     * 3). A list is emitted only when it is non-null and non-empty. A failure or an empty result
     * completes without emitting, so the contribution area keeps its previous state. The returned
     * Disposable is not kept, which is what the CheckResult suppression covers.
     */
    @SuppressLint("CheckResult")
    private void getFansContribution() {
        Observable.create(new ObservableOnSubscribe<ArrayList<ContributionDetailModel>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<ContributionDetailModel>> e) throws Exception {
                if (isMyself) {
                    UserNet.getInstance().getMyselfFansContribution(new ContributionParams(userId, 0, 3), new BusinessCallBack<ContributionResponse>() {
                        @Override
                        public void onFailCallBack(String error, String error_msg) {
                            e.onComplete();
                        }

                        @Override
                        public void onSucCallBack(ContributionResponse response) {
                            if (response.getContributions() != null && response.getContributions().size() > 0) {
                                e.onNext(response.getContributions());
                            }
                            e.onComplete();
                        }
                    });
                } else {
                    UserNet.getInstance().getFansContribution(new ContributionParams(userId, 0, 3), new BusinessCallBack<ContributionResponse>() {
                        @Override
                        public void onFailCallBack(String error, String error_msg) {
                            e.onComplete();
                        }

                        @Override
                        public void onSucCallBack(ContributionResponse response) {
                            if (response.getContributions() != null && response.getContributions().size() > 0) {
                                e.onNext(response.getContributions());
                            }
                            e.onComplete();
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io())//指定被观察者 生产事件的一系列操作的线程
                .observeOn(AndroidSchedulers.mainThread())//指定观察者 接收 & 响应事件的线程
                .subscribe(new Consumer<ArrayList<ContributionDetailModel>>() {
                    @Override
                    public void accept(ArrayList<ContributionDetailModel> modelArrayList) throws Exception {
                        setContributionData(modelArrayList);
                    }
                });


    }

    private void setContributionData(ArrayList<ContributionDetailModel> modelArrayList) {
        // The first call finds the layout GONE, reveals it and reconfigures root_transform. Later
        // calls see it visible and go straight to filling the icons.
        if (((View) contribution_layout).getVisibility() == View.GONE) {
            final TransformView tfv = (TransformView) findView("root_transform");
            // Gives the transform 350dp of collapsible height and moves other_layout up by the
            // same 350dp, so the two values must stay equal.
            tfv.setUnstableHeight("350dp");
            tfv.getTransformElement("other_layout").setToY("-350dp");
            contribution_layout.setValue("visibility", View.VISIBLE);
            // Installs a touch listener on root_transform that logs other_layout's current toY on
            // each touch.
            tfv.setTouchListener(new TransformView.TouchListener() {
                @Override
                public void onTouch(MotionEvent event) {
                    DUI.log("====" + tfv.getTransformElement("other_layout").toY);
                    float toY = tfv.getTransformElement("other_layout").toY;
                }
            });
        }
        String one = "";
        String two = "";
        String three = "";
        // Entries without a user are skipped, and a slot counts as filled only when its string is
        // non-empty. So an empty icon does not use up a slot. Example: A(icon "a"), B(no user),
        // C(icon ""), D(icon "d") gives one="a" and two="d", and three stays empty.
        for (int i = 0; i < modelArrayList.size(); i++) {
            ContributionDetailModel m = modelArrayList.get(i);
            if (m.getUser() == null) continue;
            if (TextUtils.isEmpty(one)) {
                one = m.getUser().getIco();
            } else if (TextUtils.isEmpty(two)) {
                two = m.getUser().getIco();
            } else if (TextUtils.isEmpty(three)) {
                three = m.getUser().getIco();
            } else {
                break;
            }
        }
        ViewSuper num_one = findView("num_one");
        ViewSuper num_two = findView("num_two");
        ViewSuper num_three = findView("num_three");
        // Each slot is always written, with the placeholder when it has no icon, so icons from an
        // earlier call never linger.
        if (!TextUtils.isEmpty(one)) {
            num_one.findView("icon").setValue("src", one);
        } else {
            num_one.findView("icon").setValue("src", "@img/stranger_icon.png");
        }
        if (!TextUtils.isEmpty(two)) {
            num_two.findView("icon").setValue("src", two);
        } else {
            num_two.findView("icon").setValue("src", "@img/stranger_icon.png");
        }
        if (!TextUtils.isEmpty(three)) {
            num_three.findView("icon").setValue("src", three);
        } else {
            num_three.findView("icon").setValue("src", "@img/stranger_icon.png");
        }

    }

    /**
     * 获取关系和底部信息
     *
     * @param userModel 用户
     * @return 关系
     */
    private int getRelation(UserModel userModel) {
        //获取关系信息
        GetRelationParams params = new GetRelationParams(userModel.getUid());
        // The request is asynchronous, and the value returned below is the relation field as it is
        // when the request is sent. The response is applied later through setRelationIcon, and
        // only on other users' pages.
        UserNet.getInstance().getRelation(params, new BusinessCallBack<RelationResponse>() {
            @Override
            public void onSucCallBack(RelationResponse response) {
                if (!isMyself) {
                    setRelationIcon(response.getContent());
                }
            }

            // On failure the follow button keeps whatever state it already shows.
            @Override
            public void onFailCallBack(String error, String error_msg) {

            }
        });
        return relation;
    }

    /**
     * Precedence example: the bundle passed relation 2 and the server returns 1, so relation
     * becomes 2. pageRelation is then cleared, so a later follow result of 1 is applied as 1. A
     * code that RelationUtil maps to none of the three cases updates the field but leaves the
     * button unchanged.
     */
    private void setRelationIcon(int relation) {
        this.relation = relation;
        if (pageRelation != 0 && pageRelation != this.relation) {
            this.relation = pageRelation;
        }
        pageRelation = 0;
        switch (RelationUtil.getRelation(this.relation)) {
            case "SHIP_IS_FOLLOW":
                addFollow.setValue("text", "@string/common_btn_follow");
                addFollow.setValue("text_color", "#D8D8D8");
                addFollowImg.setValue("src", "@img/hostpage_other_i_follow.png");
                break;
            case "SHIP_IS_FRIEND":
                addFollow.setValue("text", "@string/common_btn_eachfollow");
                addFollow.setValue("text_color", "#D8D8D8");
                addFollowImg.setValue("src", "@img/hostpage_other_i_friend.png");
                break;
            case "SHIP_IS_NULL":
                addFollow.setValue("text", "@string/common_btn_addfollow");
                addFollow.setValue("text_color", "#595959");
                addFollowImg.setValue("src", "@img/hostpage_other_i_add.png");
                break;
        }
    }

    private void addToFollow() {
        // Does nothing until a user model is available; the relation returned by the follow call
        // updates the button.
        if (userModel != null) {
            AddFollowUtils.getInstance().addFollow(userModel.getUid(), new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int relation) {
                    setRelationIcon(relation);
                }
            });
        }
    }

    private void removeFollow() {
        // Unfollowing requires confirmation: only the OK button calls removeFollowList, and its
        // result redraws the button.
        new TwoButtonDialog(this).setTitle("@string/common_popup_title_follow_no").setOk("@string/common_popup_btn_ok", new CallBack() {
            @Override
            public void call(Object... objects) {
                AddFollowUtils.getInstance().removeFollowList(Me.this, userModel.getUid(), new AddFollowUtils.AddFollowStatus() {
                    @Override
                    public void addResult(int relation) {
                        setRelationIcon(relation);
                    }
                });
            }
        }).create();
    }

    /**
     * Requests the user with returnCach set to false. Only a successful, non-null response emits;
     * a failure or null content leaves the page showing the bundle or signed-in model.
     */
    @SuppressLint("CheckResult")
    private void getUserInfo(final String userId) {
        Observable.create(new ObservableOnSubscribe<UserModel>() {
            @Override
            public void subscribe(final ObservableEmitter<UserModel> e) {
                NetFactory.getInstance().getUserNet().getUserInfo((UserParams) (new UserParams(userId).setReturnCach(false)), new BusinessCallBack<UserResponse>() {
                    @Override
                    public void onSucCallBack(UserResponse response) {
                        if (response.getContent() != null)
                            e.onNext(response.getContent());
                        e.onComplete();
                    }

                    @Override
                    public void onFailCallBack(String error, String error_msg) {
                        e.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())//指定被观察者 生产事件的一系列操作的线程
                .observeOn(AndroidSchedulers.mainThread())//指定观察者 接收 & 响应事件的线程
                .subscribe(new Consumer<UserModel>() {
                    @Override
                    public void accept(UserModel userModel1) {
                        // The field is assigned first because setData, getRelation and
                        // reportPreviewOthersPages, called next, read userModel.
                        Me.this.userModel = userModel1;
                        Me.this.setData(userModel1);
                        getRelation(userModel1);
                        reportPreviewOthersPages();
                    }
                });

    }

    private void scan() {
        MyScan.enter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userModel != null) {
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    avatar.setValue("src", UserInfoUtil.getIcon(userModel));
                    if (isMyself) {
                        setData(UserInfoUtil.userModel());
                    }
                }
            });
        }
        getFansContribution();
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("root_transform");
    }

    @Override
    public void onViewSuperClick(String clickEvent, ViewSuper viewSuper) {
        String toModelId = "";
        if (viewSuper == setting) {
            toModelId = "41002";
        } else if (viewSuper == more) {
            // On the user's own page, a two-option dialog offers sharing, which builds the
            // homepage share URL and opens the share pop, and scanning. On another user's page,
            // UserMoreDialog handles the More button.
            if (isMyself) {
                new NButtonDialog(this).setButton(new String[]{"@string/me_more_btn_share_homepage",
                                "@string/me_more_btn_scan"},
                        new CallBack() {
                            @Override
                            public void call(Object... objects) {
                                String url = UrlFomatUtils.getHomePageShareUrl(new UidParams(userModel.getUid()));
                                UserModelShare userModelShare = new UserModelShare(url, userModel);
                                Window.openDUIPop(Me.this, "41001a", "@window/ugc_share_pop", userModelShare, null);
                            }
                        }, new CallBack() {
                            @Override
                            public void call(Object... objects) {
                                scan();
                            }
                        });
            } else {
                new UserMoreDialog(this, userModel);
            }
            return;
        } else if (viewSuper == contribution_layout) {
            // getUserId falls back to the signed-in uid when userId is empty.
            Bundle bundle = new Bundle();
            bundle.putString("userId", getUserId());
            Window.openNewDui("41029", bundle);
            return;
        } else if (viewSuper == avatar) {
            // Another user's avatar opens the photo viewer with the icon as the resource id. The
            // user's own avatar falls through to open page 41003.
            if (!isMyself) {
                Bundle bundle = new Bundle();
                PhotoModel photoModel = new PhotoModel();
                photoModel.setResourceId(UserInfoUtil.getIcon(userModel));
                bundle.putParcelable("photoModel", photoModel);
                bundle.putInt("sourcePage", 6);
                Window.openDui("42003", bundle);
                return;
            }
            toModelId = "41003";
        } else if (viewSuper == chat || viewSuper == chat_img) {
            ChatListBusiness.enter(userModel);
            return;
        } else if (viewSuper == addFollow || viewSuper == addFollowImg) {
            // A friend or follow relation asks to unfollow. Any other value, including -1,
            // follows.
            if (relation != -1 && (RelationUtil.isFriend(relation) || RelationUtil.isFollow(relation))) {
                removeFollow();
            } else {
                addToFollow();
            }
            return;
        } else {
            // The fans and follow lists need a loaded model and do nothing without one. Unmatched
            // events go to the base class.
            switch (clickEvent) {
                case "fans_layout":
                    if (userModel != null)
                        MyFans.enter(userModel.getUid());
                    break;
                case "follow_layout":
                    if (userModel != null)
                        MyFollow.enter(userModel.getUid());
                    break;
                case "vip":
                    MyVip.enter();
                    break;
                default:
                    super.onViewSuperClick(clickEvent, viewSuper);
                    break;
            }
            return;
        }
        Window.openNewDui(toModelId);
    }

    /**
     * 获取真正的用户id
     *
     * @return 真正的用户id
     */
    public String getUserId() {
        // An empty or null userId resolves to the signed-in user's uid.
        return TextUtils.isEmpty(userId) ? UserInfoUtil.getUid() : userId;
    }

    /**
     * 设置数据
     *
     * @param userModel 用户数据
     */
    private void setData(UserModel userModel) {
        //昵称
        ViewSuper main_name = findView("main_name");
        // The VIP, tag, constellation and identity views are hidden first and shown again only
        // when there is data. This lets repeated calls start from a clean state.
        // userModel.getRelation() must be non-null for the counts below.
        if (!TextUtils.isEmpty(UserInfoUtil.getName(userModel)))
            main_name.setValue("text", UserInfoUtil.getName(userModel));

        //头像
        avatar.setValue("src", UserInfoUtil.getIcon(userModel));
        bg_icon.setValue("urlBlur", "50x40");
        bg_icon.setValue("src", UserInfoUtil.getIcon(userModel));
        //签名
        if (TextUtils.isEmpty(UserInfoUtil.getSign(userModel))) {
            // An empty signature shows the no-data string instead, and the signature view is
            // always made visible.
            findView("mine_qianming").setValue("text", "@string/common_title_page_no_data");
        } else {
            findView("mine_qianming").setValue("text", UserInfoUtil.getSign(userModel));
        }

        findView("mine_qianming").setValue("visibility", View.VISIBLE);
        findView("mine_is_vip").setValue("visibility", View.GONE);
        if (vip != null)
            vip.setValue("visibility", View.GONE);
        //性别
        findView("main_singer_sex").setValue("src", UserInfoUtil.getSexIcon(userModel));

        //标签（数量、作品、介绍）
        findView("mine_fans_count").setValue("text", UserInfoUtil.getFormatNum(userModel.getRelation().getFans_count()));
        findView("mine_follow_count").setValue("text", UserInfoUtil.getFormatNum(userModel.getRelation().getFlow_count()));
        findView("mine_photo_count").setValue("text", UserInfoUtil.getFormatNum(userModel.getPhotoNumber()));
        findView("mine_tag").setValue("visibility", View.GONE);
        findView("cons_layout").setValue("visibility", View.GONE);
        findView("identity_layout").setValue("visibility", View.GONE);
        String mine_tag = UserInfoUtil.getTagIcon(userModel);
        if (!TextUtils.isEmpty(mine_tag)) {
            findView("mine_tag").setValue("visibility", View.VISIBLE);
            findView("mine_tag").setValue("src", mine_tag);
        }

        // Keys are the config prefix with the value appended. For example, prefix P and
        // constellation 5 give P5, looked up as @pic/P5. Values of 0 or less leave the row hidden.
        int constellation_ = UserInfoUtil.getConstellationValue(userModel);
        if (constellation_ > 0) {
            String constellationIconKey = TVConfigResponse.getPictureKey().get("picture_constellation_icon") + constellation_;
            String constellationKey = TVConfigResponse.getPictureKey().get("picture_constellation") + constellation_;
            String constellationIcon = Manager.PicManager().findAndExecute("@pic/" + constellationIconKey, this);
            String constellation = Manager.PicManager().findAndExecute("@pic/" + constellationKey, this);
            findView("cons_layout").setValue("visibility", View.VISIBLE);
            findView("cons_icon").setValue("src", constellationIcon);
            findView("cons_content").setValue("src", constellation);
        }

        if (userModel.getIdentity() > 0) {
            String identityIconKey = TVConfigResponse.getPictureKey().get("picture_identity_icon") + userModel.getIdentity();
            String identityKey = TVConfigResponse.getPictureKey().get("picture_identity") + userModel.getIdentity();
            String identityIcon = Manager.PicManager().findAndExecute("@pic/" + identityIconKey, this);
            String identity = Manager.PicManager().findAndExecute("@pic/" + identityKey, this);
            // A lookup result equal to its key counts as not found, and the identity row is shown
            // only when both the icon and the label resolve.
            if (!identityIcon.equals(identityIconKey) && !identity.equals(identityKey)) {
                findView("identity_layout").setValue("visibility", View.VISIBLE);
                findView("identity_icon").setValue("src", identityIcon);
                findView("identity_content").setValue("src", identity);
            }
        }


        // Only other users' pages react to limits. isLimit 2 covers the page with a shade and
        // opens a dialog that cannot be dismissed by touching outside it. Both dialog buttons
        // leave the page, and when isMuted(userId) is true the cancel button also unfollows first.
        // isLimit 1 only shows limit_tv; other values change nothing.
        if (!isMyself) {
            //标签是严重封禁的话，弹窗提示
            if (userModel.getIsLimit() == 2) {
                findView("shade_limit").setValue("visibility", View.VISIBLE);

                if (RelationCacheManager.getInstance().isMuted(userId)) {
                    new TwoButtonDialog(this).setTitle("@string/other_title_pup_Prohibition")
                            .setCancel("@string/other_pup_btn_cancel", new CallBack() {
                                @Override
                                public void call(Object... objects) {
                                    AddFollowUtils.getInstance().removeFollowList(Me.this, userModel.getUid(), new AddFollowUtils.AddFollowStatus() {
                                        @Override
                                        public void addResult(int relation) {

                                        }
                                    });
                                    back(null);
                                }
                            })
                            .setOk("@string/other_pup_btn_close", new CallBack() {
                                @Override
                                public void call(Object... objects) {
                                    back(null);
                                }
                            })
                            .setOutsideTouchable(false)
                            .create();
                } else {
                    new OneButtonDialog(this, 1).setTitle("@string/other_toast_Prohibition_have")
                            .setOk("@string/other_pup_btn_close", new CallBack() {
                                @Override
                                public void call(Object... objects) {
                                    back(null);
                                }
                            })
                            .setOutsideTouchable(false)
                            .create();
                }

            } else if (userModel.getIsLimit() == 1) {
                findView("limit_tv").setValue("visibility", View.VISIBLE);
            }
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // Caches the views that setData, onResume and onViewSuperClick use.
        back = findView("back");
        setting = findView("setting");
        more = findView("more");
        contribution_layout = findView("contribution_layout");
        avatar = findView("user_icon");
        bg_icon = findView("bg_icon");
        addFollow = findView("bottom_follow");
        addFollowImg = findView("follow_img");
        vip = findView("vip");
        chat = findView("bottom_chat");
        chat_img = findView("chat_img");
        if (isMyself) {
            vip = findView("vip");
            chat = findView("bottom_chat");
        } else {
            hideBtns();
        }
        // Identity 9 hides the follow button.
        if (userModel != null && userModel.getIdentity() == 9) {
            addFollow.setValue("visibility", View.GONE);
        }
        showDrafts = "1".equals(TVConfigResponse.off.get("drafts_on"));
        // Outside Home, the page shows a clickable back button and hides settings.
        if (parentBusiness instanceof Home) {
            isPlayBarShow = ((Home) parentBusiness).playbarIsShow();
        } else {
            back.setValue("visibility", View.VISIBLE);
            back.setValue("clickable", "true");
            setting.setValue("visibility", View.GONE);
        }
        // These names and views must match the cases in onViewSuperClick for clicks to be routed.
        addToViewClickListener(setting, more, contribution_layout, avatar, chat, addFollow, addFollowImg, chat_img);
        addToViewClickListener("follow_layout", "fans_layout", "vip");
        if (isMyself && showDrafts) {
            TabPageIndicator tpi = (TabPageIndicator) findView("indicator");
            PagerGroup pagerGroup = new PagerGroup();
            pagerGroup.modelId = "40017";
            pagerGroup.title = Manager.StringManager().find("@string/drafts_title_drafts", this);
            // Inserting at index 0 shifts the existing tabs, and currentPosition 1 keeps the
            // former first tab selected.
            tpi.list.add(0, pagerGroup);
            tpi.setData(tpi.list);
            tpi.currentPosition = 1;
        }
        final TransformView tfv = (TransformView) findView("root_transform");
        // This listener logs other_layout's toY and the root height on each touch.
        tfv.setTouchListener(new TransformView.TouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                DUI.log("====" + findView("other_layout").getValue("toY"));
                DUI.log("====" + tfv.getTransformElement("other_layout").view.getValue("toY"));
                DUI.log("====" + ((TransformView) findView("root_transform")).getMeasuredHeight());
            }
        });
    }

    /**
     * Runs only on other users' pages, where no drafts tab is inserted, so index 3 is still the
     * tab that gets retitled. The indicator needs at least four tabs.
     */
    private void hideBtns() {
        back.setValue("visibility", View.VISIBLE);
        back.setValue("clickable", "true");
        setting.setValue("visibility", View.GONE);
        findView("bottom_layout").setValue("visibility", View.VISIBLE);
        if (vip != null)
            vip.setValue("visibility", View.GONE);
        TabPageIndicator indicator = (TabPageIndicator) findView("indicator");
        List<PagerGroup> pg = indicator.list;
        PagerGroup pagerGroup = pg.get(3);
        pagerGroup.title = Manager.StringManager().findAndExecute("@string/me_navbtn_about", this);
        pg.set(3, pagerGroup);
        indicator.setData(pg);
    }

    //返回用户数据
    public UserModel getUserModel() {
        // Until the refresh arrives this is the bundle's model, or null when only a userId was
        // passed.
        return userModel;
    }

    @Override
    public void preShow(Bundle bundle) {
        // Example with the signed-in uid u1: a model with uid u2 sets userId to u2, isMyself to
        // false and reads areaId. A bundle with only userId u1, or with no userId, switches to the
        // signed-in model. The fields must be set before super.preShow runs.
        if (bundle != null) {
            userId = bundle.getString("userId");
            userModel = bundle.getParcelable("userModel");
            pageRelation = bundle.getInt("relation", 0);
            //用户模型存在，并且模型id不等于空，并且不等于自己id 那么赋值给userId
            if (userModel != null && userModel.getUid() != null && !userModel.getUid().equals(UserInfoUtil.userModel().getUid()))
                userId = userModel.getUid();
            boolean userIsMine = TextUtils.isEmpty(userId) || userId.equals(UserInfoUtil.userModel().getUid());
            if (!userIsMine) {
                areaId = bundle.getString("areaId");
                isMyself = false;
            } else {
                isMyself = true;
                userModel = UserInfoUtil.userModel();
                userId = userModel.getUid();
            }
        } else {
            isMyself = true;
            userModel = UserInfoUtil.userModel();
            userId = userModel.getUid();
        }
        super.preShow(bundle);
    }

    /**
     * 上报
     */
    private void reportPreviewOthersPages() {
        // Reports only for other users' pages, with a missing areaId sent as "-1". Tab reporting
        // is attached here, so it starts only after a successful user fetch.
        if (isMyself) return;
        StatisticsSubmitter.create("Previewotherspages")
                .put("original_page", SourceType.PREV_PAGE)
                .put("CurrentPage", SourceType.PAGE)
                .put("SourceModule", SourceType.MODULE)
                .put("UGCAuthorID", userModel.getUid())
                .put("UGCAuthorRole", userModel.getIdentity())
                .put("UGCAuthorGender", UserInfoUtil.getChSex(userModel))
                .put("UGCAuthorRegion", areaId == null ? "-1" : areaId)
                .put("UGCAuthorConstellation", userModel.getConstellation())
                .put("UGCAuthorTrait", UserInfoUtil.getTagId(userModel))
                .submit();

        addIndicatorListener();
    }

    public void goPhotoList(ViewSuper viewSuper) {
        // Opens page 40024 with max set to 2 and the current model.
        Bundle bundle = new Bundle();
        bundle.putInt("max", 2);
        bundle.putParcelable("userModel", userModel);
        Window.openDui("40024", bundle);
    }

    /**
     * tab点击监听，用于上报
     */
    private TabPageIndicator.OnTabClickListener indicatorListener = new TabPageIndicator.OnTabClickListener() {
        @Override
        public void clicked(int position, boolean isSuccess) {
            // A tab click is reported only when isSuccess is true.
            if (isSuccess) reportTab(position);
        }
    };

    /**
     * 给tab添加点击监听
     */
    private void addIndicatorListener() {
        // Any failure, such as a missing fixed_layout or a view of another type, is printed and
        // ignored so the page keeps working without tab reports.
        try {
            ViewSuper fixed_layout = findView("fixed_layout");
            TabPageIndicator indicator = (TabPageIndicator) fixed_layout.findView("indicator");
            indicator.setOnTabClickListener(indicatorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tab点击上报
     *
     * @param position 位置
     */
    private void reportTab(int position) {
        if (userModel == null) return;
        // Undoes the drafts shift. With drafts on the user's own page, tab 0 becomes -1 (drafts)
        // and tab 1 becomes 0 (works). Positions outside -1 to 3 send an empty tab name.
        if (isMyself && showDrafts) position--;
        String tabName = "";
        switch (position) {
            case -1:
                tabName = "草稿箱";
                break;
            case 0:
                tabName = "作品";
                break;
            case 1:
                tabName = "发起的合唱";
                break;
            case 2:
                tabName = "收藏";
                break;
            case 3:
                tabName = "个人信息";
                break;
        }

        StatisticsSubmitter.create("Previewotherspages")
                .put("UGCAuthorID", userModel.getUid())
                .put("TabName", tabName)
                .put("UGCAuthorRole", userModel.getIdentity())
                .put("UGCAuthorGender", UserInfoUtil.getChSex(userModel))
                .put("UGCAuthorRegion", areaId == null ? "-1" : areaId)
                .put("UGCAuthorTrait", UserInfoUtil.getTagId(userModel))
                .submit();
    }

    public void showPlayBarCallback(boolean isShow){
        // Updates only when the parent is Home, matching how postShow sets the flag.
        if (parentBusiness==null || !(parentBusiness instanceof Home))return;
        isPlayBarShow = isShow;
    }
}
