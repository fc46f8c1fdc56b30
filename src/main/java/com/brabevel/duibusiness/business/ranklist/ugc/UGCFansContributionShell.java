/*
 * Shows the fan-contribution panel for one recording. postShow reads the UgcModel from the bundle,
 * notes the current user's uid and whether that user authored the recording, hides the give-gift
 * bar for the author and loads the title strings. completeShow then fetches the recording's
 * cumulative totals and, for non-authors, the user's own contribution. Giving a gift opens a gift
 * pop whose callback schedules refreshTask two seconds later; that task reloads both totals and
 * asks a contribution list in the top child fragment to refresh. Each successful cumulative load
 * is also posted on the default EventBus as an onUgcUpdate of kind contribution.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.util.MainThreadPoster;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.core.base.BaseFragment;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.TargetView;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.ranklist.onUgcUpdate;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.duibusiness.utils.UGCGiftsNumUtil;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.ugc.impls.model.BatContributeModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.ContributionNumModel;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;

import org.greenrobot.eventbus.EventBus;

public class UGCFansContributionShell extends PlayerIconBusinessSuper {
    private TargetView viewPager;
    private String ugcId;

    private String strContributionValue;
    private String strGiftCount;

    private String ownUid;//自己的UID

    private boolean isOwn;//是否作者自己

    private UgcModel ugcModel;

    /**
     * One shared instance, so onClose can remove the exact callback that the gift pop queued;
     * refreshData also returns early once the panel is closed.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshData();
        }
    };

    @Override
    public void completeShow(Bundle params) {
        super.completeShow(params);
        // ugcId stays null when postShow returned early because the bundle or its ugcModel was
        // missing, so nothing is fetched.
        if (ugcId == null)//不存在ugcId无法刷新数据
            return;
        setContributionCumulative();//设置累计贡献值
        // Authors have the give bar hidden, so their own contribution is never requested.
        if (!isOwn)
            setMyContribution();
    }

    @Override
    public void postShow(Bundle params) {
        if (params == null)
            return;
        ugcModel = params.getParcelable("ugcModel");
        if (ugcModel == null)
            return;
        this.ugcId = ugcModel.getUgcId();
        this.ownUid = UserInfoUtil.getUid();
        // With no logged-in uid isOwn stays false, so a guest is treated as a non-author and sees
        // the give bar.
        if (!TextUtils.isEmpty(ownUid))
            isOwn = ownUid.equals(ugcModel.getUserId());

        // initView runs after super.postShow and reads isOwn, so ugcModel, ugcId and isOwn must be
        // set before this point.
        super.postShow(params);
        initView();

        strContributionValue = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_value", this);
        strGiftCount = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_Number", this);

        UGCGift.init(1);
    }

    private void refreshData() {
        // Reached from the delayed refreshTask, which can fire after the panel closed; the closed
        // flag stops any further requests.
        if (closed)
            return;
        //刷新累计数
        setContributionCumulative();
        //刷新用户贡献值
        setMyContribution();
        //刷新贡献值榜单
        BaseFragment top = DUIFragmentManager.get().getTopFragment();
        // The list is refreshed only when the top fragment is a DUIFragment whose child is a
        // DUIFragment with modelId "37004" and a UGCFansContributionList business; in any other
        // case only the two totals above are reloaded.
        if (top == null || !(top instanceof DUIFragment))
            return;
        BaseFragment childTop = ((DUIFragment) top).childFragment;
        if (childTop == null || !(childTop instanceof DUIFragment))
            return;
        if (!"37004".equals(childTop.modelId)) {
            return;
        }
        BusinessSuper childFragmentBs = ((DUIFragment) childTop).getBusiness();
        if (childFragmentBs == null || !(childFragmentBs instanceof UGCFansContributionList))
            return;
        ((UGCFansContributionList) childFragmentBs).onRefresh();
    }

    private void initView() {
        viewPager = (TargetView) findView("target_view");
        //自己是作者时不显示赠予栏
        if (isOwn) {
            // Hiding the give layout is paired with a new height for target_view, so the list
            // takes up the freed space.
            findView("give_layout").setValue("visibility", View.GONE);
            findView("target_view").setValue("h", "100h+-40.8w");
        }
    }

    public void onGiveGiftClick(ViewSuper view) {
        Window.openDUIPop(this, "37001g", "@window/ugc_gift_pop", new UGCGift(ugcModel, 1, new CallBack() {
            @Override
            public void call(Object... objects) {
                //动态重刷
                if (ugcModel == null)
                    return;
                // The refresh waits 2000 ms after the gift pop reports back; the callback does
                // nothing when ugcModel is null.
                MainThreadPoster.postDelayed(refreshTask, 2000L);
            }
        }));

    }

    /**
     * 设置我的贡献值
     */
    private void setMyContribution() {
        UserModel us = UserInfoUtil.userModel();
        if (us != null) {
            findView("iv_give_user_head").setValue("src", UserInfoUtil.getIcon(us));
            findView("tv_give_user_name").setValue("text", UserInfoUtil.getName(us));
        }
        final String strGiftByMe = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_me", this);
        final String strContributionByMe = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_mevalue", this);

        // On success, a missing response or content leaves both counts at 0, so the labels show
        // zero; on failure the labels keep their previous text.
        UgcNet.getInstance().getUserToUgcContributionNum(new ContributionParams(ownUid, ugcId, 0, 1), new BusinessCallBack<BaseHttpResponse<ContributionNumModel>>() {
            @Override
            public void onFailCallBack(String code, String desc) {
                super.onFailCallBack(code, desc);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<ContributionNumModel> info) {
                int giftCount = 0;
                float contributionCount = 0;
                if (info != null) {
                    ContributionNumModel contributionNumModel = info.getContent();
                    if (contributionNumModel != null) {
                        giftCount = contributionNumModel.getGift_num();
                        contributionCount = contributionNumModel.getValue();
                    }
                }
                // The formatted count replaces %s in the localized template, e.g. a template with
                // %s and 12 gifts gives the template text with 12 in place.
                findView("tv_give_gift_count").setValue("text", replaceString(strGiftByMe, Tools.formatCount(giftCount)));
                findView("tv_give_contribution_count").setValue("text", replaceString(strContributionByMe, Tools.formatFloatCount(contributionCount)));
            }
        });
    }

    /**
     * 设置粉丝贡献累计
     */
    private void setContributionCumulative() {
        UgcNet.getInstance().getUgcContributionNum(new ContributionParams(0, 1, ugcId), new BusinessCallBack<BaseHttpResponse<ContributionNumModel>>() {

            @Override
            public void onFailCallBack(String code, String desc) {
                super.onFailCallBack(code, desc);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<ContributionNumModel> info) {
                // A null response or content returns before any view changes, so view_line stays
                // in its earlier state until a load succeeds.
                if (info == null)
                    return;
                ContributionNumModel contributionNumModel = info.getContent();
                if (contributionNumModel == null)
                    return;
                findView("view_line").setValue("visibility", View.VISIBLE);
                findView("tv_cumulative_gift_count").setValue("text", strGiftCount + " " + Tools.formatCount(contributionNumModel.getGift_num()));
                findView("tv_cumulative_count").setValue("text", strContributionValue + " " + Tools.formatFloatCount(contributionNumModel.getValue()));

                //发送动态刷新
                UgcModel ugcModel = new UgcModel();
                ugcModel.setUgcId(ugcId);
                ugcModel.setContributeModel(new BatContributeModel());
                // The event carries the contribution cast to int, so a value of 12.7 is sent as 12
                // while the label shows the float format.
                ugcModel.getContributeModel().setContribution((int) contributionNumModel.getValue());
                ugcModel.getContributeModel().setGifts(contributionNumModel.getGift_num());
                EventBus.getDefault().post(new onUgcUpdate(ugcModel, onUgcUpdate.contribution));
            }
        });
    }

    @Override
    public void onClose() {
        super.onClose();
        MainThreadPoster.removeCallback(refreshTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        GiftPlayHelper.getInstance().stopGift();
    }

    /**
     * Kept as an empty hook; drag changes are ignored.
     */
    public void setViewPagerDragDisable(boolean viewPagerDragDisable) {
        //拖动开关不做任何处理
    }

    @Override
    public ViewSuper getAutoScrollId() {
        // Scroll control is passed to the business of the top fragment's child; with no top
        // fragment or no child there is no auto-scroll view.
        BaseFragment top = DUIFragmentManager.get().getTopFragment();
        if (top == null) {
            return null;
        }
        BaseFragment child = top.childFragment;
        if (child == null) {
            return null;
        }
        return ((DUIFragment) child).getBusiness().getAutoScrollId();
    }

    @Deprecated
    public void addGiftsCount(float num) {
        // Adds num to the current gift count parsed with a default of 0 and floors the sum at 0;
        // e.g. gifts "3" with num 2 stores "5.0", and with num -5 stores "0.0".
        num = num + UGCHelper.getGiftFloatNum(ugcModel.getGifts(), 0);
        if (num <= 0)
            num = 0;
        ugcModel.setGifts(String.valueOf(num));
        UGCGiftsNumUtil.getInstance().update(ugcModel.getUgcId(), ugcModel.getGifts());
    }

    public UgcModel getUgcModel() {
        return ugcModel;
    }

    /**
     * A null template gives null, and an empty value returns the template unchanged; both the
     * ASCII "%s" and the full-width "％s" are replaced.
     */
    private String replaceString(String template, String value) {
        if (template == null)
            return null;
        if (TextUtils.isEmpty(value))
            return template;
        return template.replace("%s", value).replace("％s", value);
    }
}
