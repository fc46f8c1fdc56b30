/*
 * Builds on Recharge by adding an entry to the account records, the diamond and flower counts, the
 * recharge rule text with links, and a title bar that changes style as the content scrolls.
 * changeTitleStatus switches the title between a transparent look and a white look and records the
 * current one in isTransparent. The scroll listener reads that flag so it restyles only when
 * scrollY crosses 44. initView sets the list height from the number of billing entries.
 */
package com.brabevel.duibusiness.business.me.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.me.photo.LocalLinkMovement;
import com.brabevel.net.business.user.impls.info.AccountGoodsModel;

import java.util.HashMap;
import java.util.Map;

public class MyAccount extends Recharge{

    /**
     * Records which title style is shown now. Only changeTitleStatus changes it.
     */
    private boolean isTransparent;

    /**
     * A single map is reused for the background value, and each call overwrites its "background"
     * key.
     */
    private Map<String, String> mBgMap;

    private String mNeedConfirmOrder; //需要重新确认的订单

    private static String ORDER_CONFIRM_FAILED = "orderConfirmFailed";

    @Override
    public void onViewSuperClick(String id, ViewSuper data) {
        switch (id) {
            case "AccountRecords":
                // Opens the records screen and passes on this screen's params.
                Window.openDui("41028b", params);
                break;
            default:
                // Any other id goes to Recharge's click handling.
                super.onViewSuperClick(id, data);
        }
    }

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
        addToViewClickListener("AccountRecords");
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        setChangeListener();
        if(bundle != null && !bundle.getBoolean("playstate_view", true)){
            ((View) findView("playstate_view")).setVisibility(View.GONE);
        }
        // The screen starts with a transparent title.
        changeTitleStatus(true);
    }

    private void changeTitleStatus(boolean isTransparent){
        if(mBgMap == null) {
            mBgMap = new HashMap<>();
        }
        if (isTransparent) {
            mBgMap.put("background","@color/transparent");
            findView("common_title_layout").setValue("bg",mBgMap);
            findView("back").setValue("src","@img/back.png");
            findView("title").setValue("text_color","@color/white");
            findView("playstate_view").setValue("color", 2);
            this.isTransparent = true;
        }else{
            mBgMap.put("background","@color/white");
            findView("common_title_layout").setValue("bg",mBgMap);
            findView("back").setValue("src","@img/back_arrow.png");
            findView("title").setValue("text_color","@color/chat_allow_color");
            findView("playstate_view").setValue("color", 0);
            this.isTransparent = false;
        }
    }

    private void setChangeListener(){
        View view = (View) findView("content_layout");
        // Assumes that content_layout's direct parent is a NestedScrollView, otherwise the cast
        // throws ClassCastException.
        NestedScrollView scrollview = ((NestedScrollView)view.getParent());
        scrollview.setFillViewport(true);
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For example, scrolling to 50 while transparent switches to white, and scrolling
                // back to 10 switches back. The flag check stops the title being restyled on every
                // scroll event.
                if(scrollY >= 44 && isTransparent) {
                    changeTitleStatus(false);
                }else if(scrollY < 44 && !isTransparent){
                    changeTitleStatus(true);
                }
            }
        });
    }

    @Override
    public void initNum(AccountGoodsModel.UserAccountBean userAccountBean){
        super.initNum(userAccountBean);
        // Negative counts show as 0, so a diamond count of -3 shows "0".
        findView("diamond").findView("count").setValue("text",String.valueOf(userAccountBean.getDiamond() < 0 ? 0:userAccountBean.getDiamond()));
        findView("flower").findView("count").setValue("text",String.valueOf(userAccountBean.getFlowers() < 0 ? 0:userAccountBean.getFlowers()));
    }

    @Override
    public void initView(AccountGoodsModel model) {
        super.initView(model);
        changeTitleStatus(true);
        // Sets the list height from the number of billing entries.
        setHeight(model.getBillingInfo().size());
        ViewSuper view = findView("charge_statement_content");
        String rulelink = Manager.StringManager().findAndExecute("@string/wallet_title_recharge_rulelink",this);
        // If the rule-link string is empty, the text view is hidden. Otherwise the HTML is shown
        // with links that LocalLinkMovement handles.
        if(!TextUtils.isEmpty(rulelink)) {
            Spanned spanned = Html.fromHtml(rulelink);
            TextView t = (TextView) view;
            t.setText(spanned);
            t.setMovementMethod(new LocalLinkMovement(t, false, this));
            t.setLinkTextColor(Color.parseColor("#ff5265"));
        }else{
            view.setValue("visibility", View.GONE);
        }
    }

    private void setHeight(int num){
        // Each entry takes 50dp, plus 12w, so 3 entries give "150dp+12w".
        mRv.setValue("h", num * 50 + "dp+12w");
    }
}
