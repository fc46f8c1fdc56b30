/*
 * Shows a paged list of fans' gift contributions to one user, either ranked by contribution value
 * or listed by time. postShow reads the display strings, picks the mode from the model id, takes
 * the user id from the parent MyFansContributionShell and installs a binder factory, all before
 * calling super.postShow. onSwipeLoad sends each page request to reqValueList or reqTimeList, and
 * their callbacks pass the result to setLoadData or setLoadFail. ValueViewBinder and
 * TimeViewBinder draw the rows and both send taps to itemClick, which opens the sender's user page
 * unless the entry is hidden. The mode flags, user id and strings are fields shared by the
 * requests, the binders and itemClick.
 */
package com.brabevel.duibusiness.business.me.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.time.DateTimeUtil;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.DataStatusView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.DUIViewBackgroundBuilder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.contribution.ContributionDetailModel;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.contribution.ContributionResponse;

import java.util.ArrayList;

public class MyFansContributionList extends RecyclerViewSwipeLoadBusiness {

    /**
     * Whose fans are listed; copied from the parent shell in postShow and sent in every
     * ContributionParams.
     */
    private String userId;
    private boolean isValue; // 是否是贡献值榜单
    /**
     * Stays false when userId is empty, so an empty id is always treated as another user's list.
     */
    private boolean isOwn; // 是否是查看自己的粉丝贡献粉丝

    private String strContributionValue; // 粉丝贡献 value

    private String strGiftCount;
    /**
     * Shown as the sender name in the time list when a sender is hidden from the viewer.
     */
    private String strAnonymous;

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_fans_contribution_list");
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from the TV config under the "my" / "userFansContribution" keys.
        return TVConfigResponse.getPageLength("my","userFansContribution");
    }

    /**
     * Loads one page of the time-ordered list. The same endpoint is used for the owner and for
     * others, and TimeViewBinder applies the per-entry anonymity rule.
     */
    private void reqTimeList(boolean isRefresh, final int pager, int loadCount) {
        UserNet.getInstance().getFansGiftByTime(new ContributionParams(userId, pager, loadCount), new BusinessCallBack<ContributionResponse>() {

            @Override
            public void onSucCallBack(ContributionResponse contributionResponse) {
                // A null response becomes a null list for setLoadData. pager == 0 marks the first
                // page.
                ArrayList<ContributionDetailModel> contributions = null;
                if (contributionResponse != null)
                    contributions = contributionResponse.getContributions();
                setLoadData(contributions, pager == 0);
            }

            @Override
            public void onFailCallBack(String errorCode, String msg) {
                // The default failure handling in the base callback runs only when setLoadFail
                // returns true.
                if (setLoadFail(pager == 0))
                    super.onFailCallBack(errorCode, msg);
            }
        });
    }

    /**
     * 按贡献值排序 需要做匿名保护控制
     * @param isRefresh
     * @param pager
     * @param loadCount
     */
    private void reqValueList(boolean isRefresh, final int pager, int loadCount) {
        ContributionParams params = new ContributionParams(userId, pager, loadCount);
        BusinessCallBack<ContributionResponse> callBack = new BusinessCallBack<ContributionResponse>() {
            @Override
            public void onSucCallBack(ContributionResponse contributionResponse) {
                // As in reqTimeList, a null response is treated as an empty page.
                ArrayList<ContributionDetailModel> contributions = null;
                if (contributionResponse != null)
                    contributions = contributionResponse.getContributions();
                setLoadData(contributions, pager == 0);
            }

            @Override
            public void onFailCallBack(String errorCode, String msg) {
                if (setLoadFail(pager == 0))
                    super.onFailCallBack(errorCode, msg);
            }
        };
        // The owner's list and another user's list come from different endpoints but share the
        // same params and callback.
        if (isOwn)
            UserNet.getInstance().getMyselfFansContribution(params, callBack);
        else
            UserNet.getInstance().getFansContribution(params, callBack);

    }

    @Override
    protected void onSwipeLoad(boolean isRefresh, int pager, int loadCount) {
        // isValue is fixed in postShow, so every page of one screen comes from the same kind of
        // list.
        if (isValue)
            reqValueList(isRefresh, pager, loadCount);
        else
            reqTimeList(isRefresh, pager, loadCount);
    }

    @Override
    public void postShow(Bundle bundle) {
        DataStatusView dataStatusView = mSwipeToLoadView().getDataStatusView();
        dataStatusView.setOffsetY("-10w");
        // The three titles are resolved once here and reused for every bound row.
        strContributionValue = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_value", this);
        strGiftCount = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_Number", this);
        strAnonymous = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_anonymous", this);
        // Only model id "41030" selects the value ranking. Any other id shows the time list.
        isValue = "41030".equals(getModelId());
        // The cast requires this page to sit inside MyFansContributionShell. The result is null
        // until the shell's postShow has stored the id.
        userId = ((MyFansContributionShell) parentBusiness).getCurUserId();
        // Compared with the logged-in uid, so the owner is recognised even when the shell was
        // opened with an explicit id.
        if (!TextUtils.isEmpty(userId))
            isOwn = userId.equals(UserInfoUtil.getUid());

        // The factory reads isValue each time it creates a binder, which is why isValue is set
        // above before rows exist.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                if (isValue) {
                    return new ValueViewBinder();
                } else {
                    return new TimeViewBinder();
                }
            }
        });
        // Called last so that every field the loads and binders read is already assigned.
        super.postShow(bundle);
    }

    /**
     * Row for the value ranking. In this list anonymity is signalled only by a null user, and
     * ispublic is not read.
     */
    private class ValueViewBinder extends DUIRecyclerBinder<ContributionDetailModel> {

        ViewSuper iv_head, tv_user_name, tv_contribution, rankView;

        @Override
        public void onInitView(ViewSuper itemView, int position) {
            rankView = itemView.findView("rank_number");
            rankView.setValue("imageType", 1);
            rankView.setValue("imageTypeMinNum", 1);
            rankView.setValue("imageTypeMaxNum", 3);
            iv_head = itemView.findView("iv_head");
            tv_user_name = itemView.findView("tv_user_name");
            tv_contribution = itemView.findView("tv_contribution");
            addToItemClickListener();
        }

        @Override
        public void onBindView(ContributionDetailModel contributionDetailModel, int position, int viewType) {
            // position is zero-based, so the first row shows rank 1 and the tenth shows rank 10.
            rankView.setValue("rank", position + 1);

            // A null user shows the stranger icon with an empty name and no anonymous label,
            // unlike the time list.
            UserModel userModel = contributionDetailModel.getUser();
            if (userModel != null) {
                iv_head.setValue("src", UserInfoUtil.getIcon(userModel));
                tv_user_name.setValue("text", UserInfoUtil.getName(userModel));
            } else { // 匿名 显示陌生人
                iv_head.setValue("src", "@img/stranger_icon.png");
                tv_user_name.setValue("text", "");
            }
            // 显示贡献值
            tv_contribution.setValue("text", strContributionValue + ": " + Tools.formatFloatCount(contributionDetailModel.getValue()));
        }

        @Override
        public void onItemClick(ContributionDetailModel contributionDetailModel, int position) {
            itemClick(contributionDetailModel);
        }
    }

    // 组装不同等级的等级图标(底色和数字)
    private void setItemLevel(ViewSuper tvLevel, int lev){
        // A negative level hides the badge but still sets its text, for example "V-1".
        tvLevel.setValue("visibility", lev >= 0 ? View.VISIBLE : View.INVISIBLE);
        tvLevel.setValue("text", "V" + lev); // 显示对应等级

        // The default is always overwritten below. Level 5 gets the 1–9 background, 10 and 30 get
        // the 10–30 one, and 0, 31 or above fall into the last branch.
        String levBg = "@img/level_bg_1_9.png";
        if (lev >= 1 && lev < 10)
            levBg = "@img/level_bg_1_9.png"; // V1~9
        else if (lev >= 10 && lev <= 30)
            levBg = "@img/level_bg_10_30.png"; // V10~V30
        else
            levBg = "@img/level_bg_31_.png"; // 其他等级

        // 根据等级选用对应的底色
        DUIViewBackgroundBuilder.setBackground(tvLevel, levBg);
    }


    private class TimeViewBinder extends DUIRecyclerBinder<ContributionDetailModel> {

        /**
         * Row for the time list: sender, send time, gift icon and gift count.
         */
        ViewSuper tv_gift_num, iv_gift, iv_head, tv_time, tv_user_name;

        @Override
        public void onInitView(ViewSuper itemView, int position) {
            iv_head = itemView.findView("iv_head");
            tv_user_name = itemView.findView("tv_user_name");
            tv_time = itemView.findView("tv_time");
            iv_gift = itemView.findView("iv_gift");
            tv_gift_num = itemView.findView("tv_gift_num");
            addToItemClickListener();
        }

        @Override
        public void onBindView(ContributionDetailModel contributionDetailModel, int position, int viewType) {
            // The owner always sees real senders, and anyone else sees them only when ispublic is
            // nonzero. A public entry with a null user shows the stranger icon and a blank name.
            if (isOwn || contributionDetailModel.getIspublic() != 0) { // 非匿名保护用户信息
                // A public entry can still lack a user; it then gets the stranger icon and an
                // empty name instead of the anonymous label.
                if (contributionDetailModel.getUser() != null) {
                    iv_head.setValue("src", UserInfoUtil.getIcon(contributionDetailModel.getUser()));
                    tv_user_name.setValue("text", UserInfoUtil.getName(contributionDetailModel.getUser()));
                } else {
                    iv_head.setValue("src", "@img/stranger_icon.png");
                    tv_user_name.setValue("text", "");
                }
            } else {
                // Hidden sender for a non-owner: stranger icon plus the localised anonymous title.
                iv_head.setValue("src", "@img/stranger_icon.png");
                tv_user_name.setValue("text", strAnonymous);
            }
            // createTime may be in seconds or milliseconds; timestampToString turns it into
            // milliseconds before formatting.
            tv_time.setValue("text", timestampToString(contributionDetailModel.getCreateTime()));
            // Falls back to the ready icon when either the gift or its ext is missing.
            if (contributionDetailModel.getGift() != null && contributionDetailModel.getGift().getExt() != null)
                iv_gift.setValue("src", contributionDetailModel.getGift().getExt().getIcon());
            else
                iv_gift.setValue("src", "@img/ready_icon.png");
            // The count is shown after an "x" prefix.
            tv_gift_num.setValue("text", "x"+Tools.formatCount(contributionDetailModel.getGift_num()));
        }

        @Override
        public void onItemClick(ContributionDetailModel contributionDetailModel, int position) {
            itemClick(contributionDetailModel);
        }
    }

    public void itemClick(ContributionDetailModel contributionDetailModel){
        // The ispublic check applies only to the time list: a hidden entry is not clickable for a
        // non-owner. Value-list rows skip this check.
        if (!isValue && !isOwn && contributionDetailModel.getIspublic()==0)
            return;
        // Entries without a user have nothing to open, which covers the anonymous value-list rows.
        if (contributionDetailModel.getUser()==null)
            return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", contributionDetailModel.getUser());
        // Opens the user page "41001" with the sender's UserModel, the same way
        // MyFollow.goToUserInfo does.
        Window.openNewDui("41001", bundle);
    }

    /**
     * 将10位和13位时间戳统一格式为13位时间戳
     * @param time 时间戳
     * @return 日期字符串
     */
    private String timestampToString(long time) {
        // Only a 10-digit value is treated as seconds: 1500000000 becomes 1500000000000. Any other
        // length is passed on unchanged.
        String ts = String.valueOf(time);
        if (ts.length() == 10)
            ts += "000";
        long timestamp = Long.parseLong(ts);
        return DateTimeUtil.formatByType(timestamp, 2);
    }

}
