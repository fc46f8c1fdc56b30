/*
 * Drives a home flow screen with three tabs and a sign-in icon. postShow registers this object on
 * the EventBus, takes the starting tab from the bundle, fills the tab indicator, selects the page,
 * wires the sign icon and checks the sign state. HomeFlowCurrent events switch the selected page
 * until onClose unregisters. Tapping the sign icon fetches the sign list and opens a sign-in
 * popup, whose callback records the user as signed and hides sign_img_point.
 */
package com.brabevel.duibusiness.business.singercircle;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.PagerGroup;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.HomeBaseBusiness;
import com.brabevel.duibusiness.business.me.SignInPop;
import com.brabevel.duibusiness.utils.GuidePageManager;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.user.impls.sign.CheckSignModel;
import com.brabevel.net.business.user.impls.sign.SignResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFlowBusiness extends HomeBaseBusiness {

    /**
     * Index of the selected tab. The three groups built in postShow give indices 0 to 2.
     */
    private int current = 0;

    ViewSuper sign_img;
    ViewSuper sign_img_point;

    /**
     * Requests the sign state with setReturnCach(false). sign_img_point is shown only when the
     * user is not signed. The flag is stored in UserInfoUtil.isSign, which the popup callback in
     * sign() reads.
     */
    private void checkSign(){
        NetFactory.getInstance().getUserNet().checkSign(new TLBaseParamas().setReturnCach(false), new BusinessCallBack<BaseHttpResponse<CheckSignModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<CheckSignModel> checkSignModelBaseHttpResponse) {
                if(checkSignModelBaseHttpResponse.getContent() != null){
                    sign_img_point.setValue("visibility",checkSignModelBaseHttpResponse.getContent().isSignFlag() ? View.GONE : View.VISIBLE);
                    UserInfoUtil.isSign = checkSignModelBaseHttpResponse.getContent().isSignFlag();
                }
            }

            @Override
            public void onFailCallBack(String errorNo, String error) {
            }
        });
    }

    /**
     * Delivered only while registered, between postShow and onClose. The adapter is refreshed
     * before the new page is selected.
     */
    @Subscribe
    public void HomeFlowCurrent(HomeFlowCurrent homeFlowCurrent){
        current = homeFlowCurrent.current;
        TargetView targetView = (TargetView) findView("target_view");
        targetView.getAdapter().notifyDataSetChanged();
        targetView.setCurrentItem(current);
    }

    /**
     * Delegates to the business of the fragment two childFragment levels below the top fragment.
     * Both levels must be DUIFragment instances.
     */
    @Override
    public ViewSuper getAutoScrollId() {
        DUIFragment flowFragment = (DUIFragment) ((DUIFragment) DUIFragmentManager.get().getTopFragment().childFragment).childFragment;
        return flowFragment.getBusiness().getAutoScrollId();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Pairs with the register call in postShow, so the bus drops its reference to this object.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewSuperClick(String id, ViewSuper viewSuper) {
        // Compares by identity with the view found in postShow. Any other click goes to the base
        // class.
        if(viewSuper == sign_img){
            sign();
        }else {
            super.onViewSuperClick(id, viewSuper);
        }
    }

    @Override
    public void postShow(Bundle param) {
        super.postShow(param);
        EventBus.getDefault().register(this);
        if (param != null) {
            // Defaults to tab 0 when the bundle lacks "current".
            current = param.getInt("current", 0);
        }

        findView("bg_icon1");
        GuidePageManager.getInstance().guideFlow(this);
        TabPageIndicator tabPageIndicator = (TabPageIndicator) findView("indicator");
        List<PagerGroup> groups = new ArrayList<>();
        // The order of addition fixes the tab index: the follow group is 0, the live group is 1
        // and the look group is 2.
        PagerGroup pagerGroup = new PagerGroup();
        pagerGroup.title = "@string/follow_title_follow";
        pagerGroup.param = new Bundle();
        pagerGroup.modelId = "53000";
        groups.add(pagerGroup);
        pagerGroup = new PagerGroup();
        pagerGroup.title = "@string/follow_title_live";
        pagerGroup.param = new Bundle();
        pagerGroup.modelId = "51002";
        groups.add(pagerGroup);
        pagerGroup = new PagerGroup();
        pagerGroup.title = "@string/follow_title_look";
        pagerGroup.param = new Bundle();
        pagerGroup.modelId = "39005";
        groups.add(pagerGroup);
        tabPageIndicator.setData(groups);
        ((TabPageIndicator) findView("indicator")).currentPosition = current;
        TargetView targetView = (TargetView) findView("target_view");
        targetView.getAdapter().notifyDataSetChanged();

        targetView.setCurrentItem(current);
        sign_img = findView("sign_img");
        sign_img_point = findView("sign_img_point");
        // Registers the click listener that routes taps to onViewSuperClick, which compares
        // against sign_img. checkSign runs last because its callback uses sign_img_point.
        addToViewClickListener(sign_img);
        checkSign();
    }

    public void sign(){
        // The loading dialog is closed in both callbacks.
        LoadingDialog.show();
        NetFactory.getInstance().getUserNet().getSignList(new TLBaseParamas().setReturnCach(false), new BusinessCallBack<BaseHttpResponse<SignResponse>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<SignResponse> signModelBaseHttpResponse) {
                LoadingDialog.close();
                if(signModelBaseHttpResponse.getContent() != null){
                    Window.openDUIPop(HomeFlowBusiness.this,"41026","@window/sign_in",new SignInPop(signModelBaseHttpResponse.getContent(), new CallBack() {
                        @Override
                        public void call(Object... objects) {
                            // Only the first call after an unsigned state flips the flag and hides
                            // the point. Later calls change nothing.
                            if(!UserInfoUtil.isSign){
                                UserInfoUtil.isSign = true;
                                sign_img_point.setValue("visibility", View.GONE);
                            }
                        }
                    }),null);
                }
            }
            @Override
            public void onFailCallBack(String errorNo, String error) {
                LoadingDialog.close();
                // Falls back to BusinessCallBack's default failure handling after the dialog
                // closes.
                super.onFailCallBack(errorNo, error);
            }
        });
    }

    /**
     * Event carrying the tab index. The field is package-private and is read directly by the
     * handler above.
     */
    public static class HomeFlowCurrent{
        int current;
        public HomeFlowCurrent(int current){
            this.current = current;
        }
    }

}
