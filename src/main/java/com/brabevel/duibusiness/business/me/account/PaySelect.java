/*
 * Lets the user pick a payment method for a chosen goods item and then starts the payment.
 * postShow reads the payWays list and the good from the bundle, then shows the price and the list.
 * Tapping a row sets selectIndex and redraws the list. Pressing ok requests an order for the
 * selected method, then passes the order info for ALIPay or WXPay to PayManager. When the order
 * request succeeds the screen closes.
 */
package com.brabevel.duibusiness.business.me.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.pay.PayManager;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.pay.impls.PayNet;
import com.brabevel.net.business.pay.impls.PayOrderInfoModel;
import com.brabevel.net.business.pay.impls.PayParams;
import com.brabevel.net.business.user.impls.info.AccountGoodsModel;

import java.util.ArrayList;

import org.json.JSONException;

public class PaySelect extends BusinessSuper {
    ArrayList<PaySelectModel> payWays;
    AccountGoodsModel.BillingInfoBean good;
    TlkgRecyclerView mRv;
    ViewSuper ok;
    /**
     * Holds the key of the method that was requested, so the success callback reads the matching
     * section of the order info.
     */
    String payKey = "";

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        ok = findView("ok");
        mRv = (TlkgRecyclerView) findView("pay_select_rv");
        mRv.setBinderFactory(new DUIRecyclerBinder.Factory<ListBinder>() {
            @Override
            public ListBinder createNewBinder() {
                return new ListBinder();
            }
        });

        // Either value may be missing, and the null checks below skip the related display.
        if(bundle != null){
            payWays = bundle.getParcelableArrayList("payWays");
            good = bundle.getParcelable("good");
        }

        if(good != null){
            findView("money").setValue("text", "¥ " + good.getCurrency_cost());
        }
        if(payWays != null){
            mRv.setContent(payWays);
        }

        // ok is registered as a ViewSuper, and onViewSuperClick tells it apart from other views by
        // comparing references.
        addToViewClickListener(ok);
    }

    private void getOrder(final PaySelectModel data){
        // Without a good, nothing happens and no loading dialog is shown.
        if(good == null){
            return;
        }
        // Both callbacks close the dialog.
        LoadingDialog.show();
        payKey = data.getKey();
        PayNet.getInstance().getDiamondOrderNum(new PayParams(good.getBill_id(), data.getKey()),
                new BusinessCallBack<BaseHttpResponse<PayOrderInfoModel>>() {
                    @Override
                    public void onFailCallBack(String code, String msg) {
                        super.onFailCallBack(code, msg);
                        LoadingDialog.close();
                    }

                    @Override
                    public void onSucCallBack(final BaseHttpResponse<PayOrderInfoModel> data) {
                        LoadingDialog.close();
                        if(data.getContent() != null){
                            try {
                                // ALIPay gets the "info" string from its JSON section, while WXPay
                                // gets the whole section. If the section or the field is missing,
                                // getJSONObject or getString throws JSONException, which is
                                // printed and the screen still closes.
                                if(TextUtils.equals(payKey, "ALIPay")) {
                                    PayManager.getInstance().setPayType(PayManager.PayType.ALIPAY).pay(getContext()
                                            , data.getContent().getOrderId(), data.getContent().getOrderInfo().getJSONObject(payKey).getString("info"));
                                }
                                else if(TextUtils.equals(payKey, "WXPay")) {
                                    PayManager.getInstance().setPayType(PayManager.PayType.WXPAY).pay(getContext()
                                            , data.getContent().getOrderId(), data.getContent().getOrderInfo().getJSONObject(payKey));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs on every success, including when there is no content or the key
                        // matches neither method.
                        back(null);
                    }
                });
    }

    @Override
    public void onViewSuperClick(String stringId, ViewSuper data) {
        if(data == ok){
            // If the list is missing or selectIndex is past its end, nothing happens.
            if(payWays != null && payWays.size() > selectIndex){
                getOrder(payWays.get(selectIndex));
            }
        }else {
            super.onViewSuperClick(stringId, data);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    /**
     * Static, so every PaySelect shares the selection and keeps it after the screen closes. It
     * starts at 0, so the first row begins selected.
     */
    static int selectIndex = 0;
    private class ListBinder extends DUIRecyclerBinder<PaySelectModel> {

        ViewSuper select;
        ViewSuper icon;
        ViewSuper name;
        @Override
        public void onBindView(PaySelectModel data, int position, int forType) {
            icon.setValue("src", data.getIcon());
            name.setValue("text", data.getName());
            // Only the selected row shows its marker.
            select.setValue("visibility", selectIndex == position ? View.VISIBLE:View.GONE);
        }

        @Override
        public void onInitView(ViewSuper itemView, int forType) {
            icon = itemView.findView("icon");
            name = itemView.findView("name");
            select = itemView.findView("select");
            addToItemClickListener();
        }

        @Override
        public void onViewClick(ViewSuper view, PaySelectModel itemData, int position) {
        }

        @Override
        public void onItemClick(PaySelectModel itemData, int position) {
            selectIndex = position;
            // Redraws the whole list so the marker moves from the old row to the new one.
            mRv.notifyDataSetChanged();
        }
    }
}
