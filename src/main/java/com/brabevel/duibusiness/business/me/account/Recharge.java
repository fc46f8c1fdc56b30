/*
 * Shows the diamond recharge screen: it loads the user's balance and the list of purchasable
 * diamond packages, and opens a payment-method popup when a package is tapped. getAccountInfo
 * fills the list, builds the SKU ids, then getPayWay reads the configured pay methods and hides
 * the status view. After PayManager reports success, the background handler polls the order status
 * every three seconds until the server answers with a final code, then refreshes the balance. A
 * second route runs purchases through GPayUtil and confirms them through OrderInfoUtil, whose
 * listener also refreshes the balance. onClose unregisters the callbacks and stops the polling
 * handler.
 */
package com.brabevel.duibusiness.business.me.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralnenix.pay.PayCallback;
import com.ralnenix.pay.PayManager;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.DataStatusView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.ActivityResult;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCGift;
import com.brabevel.duibusiness.utils.CreateThreadHandler;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.data.OrderInfoUtil;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.pay.impls.PayNet;
import com.brabevel.net.business.pay.impls.PayOrderInfoModel;
import com.brabevel.net.business.pay.impls.PayParams;
import com.brabevel.net.business.pay.impls.PayStatusParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.UserParams;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.info.AccountGoodsModel;
import com.brabevel.sharepay.business.GPayUtil;
import com.brabevel.sharepay.business.pay.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/***********************************************************************
 *
 *         Description:账户-充值钻石
 *
 ***********************************************************************
 */
public class Recharge extends PlayerIconBusinessSuper implements Handler.Callback {
    TlkgRecyclerView mRv;
    private DataStatusView mEmptyView;
    /**
     * Created only by initPayUtil; while it stays null, getOrder returns without requesting an
     * order.
     */
    private GPayUtil mPayUtil;
    /**
     * Bill ids of the loaded packages, in list order, handed to GPayUtil as the SKU set.
     */
    private ArrayList<String> mSKUList;
    /**
     * Id of the "GooglePay" entry from the pay-method config; -1 means no such entry was found,
     * and initPayUtil then skips building mPayUtil.
     */
    private int mPayId = -1;
    ArrayList<SettingNoteModel> payWays;
    /**
     * Created in postShow and set back to null in onClose, so every post is guarded by a null
     * check to avoid posting after the screen is closed.
     */
    Handler handler;
    final int HANDLER_ORDER_STATUS = 1;
    /**
     * Delay between order-status polls: 3 * 1000 = 3000 ms.
     */
    final int loopTime = 3 * 1000;
    /**
     * Registered with PayManager in postShow and cleared in onClose; only success starts the
     * status polling, and failure just shows a toast.
     */
    PayCallback payCallback = new PayCallback() {
        @Override
        public void success() {
            Toast.show(Recharge.this, "支付成功");
            // The handler is null once the screen is closed, so a late success shows the toast but
            // starts no poll and opens no loading dialog.
            if (handler != null) {
                LoadingDialog.show();
                handler.sendEmptyMessage(HANDLER_ORDER_STATUS);
            }
        }

        @Override
        public void failed() {
            Toast.show(Recharge.this, "支付失败");
        }

        @Override
        public void cancel() {

        }
    };

    @Override
    public void onStatusViewButtonClick() {
        getAccountInfo();
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        mRv = (TlkgRecyclerView) findView("goods_list_rv");
        mRv.setBinderFactory(new DUIRecyclerBinder.Factory<MyAccountListBinder>() {
            @Override
            public MyAccountListBinder createNewBinder() {
                return new MyAccountListBinder();
            }
        });
        mEmptyView = (DataStatusView) findView("empty_view");
        if (findView("gift_balance") != null) {
            // Negative balances show as 0, so a cached value of -1 displays "0".
            findView("gift_balance").setValue("text", UGCGift.balance.get() < 0 ? 0 : UGCGift.balance.get());
        }

        onStatusViewButtonClick();

        PayManager.getInstance().setCallback(payCallback);
        // Polling messages posted here arrive in handleMessage because this screen is passed as
        // the handler callback.
        handler = CreateThreadHandler.create("Recharge", this);
    }

    /**
     * Binds one diamond package row; the binder fields hold the row's child views found once in
     * onInitView.
     */
    private class MyAccountListBinder extends DUIRecyclerBinder<AccountGoodsModel.BillingInfoBean> {
        ViewSuper icon;
        ViewSuper count;
        ViewSuper diamond;
        ViewSuper money;
        ViewSuper money_layout;

        @Override
        public void onInitView(ViewSuper view, int viewType) {
            icon = view.findView("icon");
            count = view.findView("count");
            diamond = view.findView("diamond");
            money = view.findView("money");
            money_layout = view.findView("money_layout");

            // Layouts with a money_layout child take clicks only on that child, and other layouts
            // make the whole row clickable; both routes end in toPaySelect.
            if (money_layout != null) {
                this.addToViewClickListener(money_layout);
            }else {
                this.addToItemClickListener();
            }
        }

        @Override
        public void onBindView(AccountGoodsModel.BillingInfoBean model, int position, int viewType) {
            icon.setValue("src", "@img/mine_account_diamond.png");
            // The package label comes from a string resource named by the model's name_key, with
            // every "%s" placeholder removed, so "%s diamonds" becomes " diamonds".
            String key = Manager.StringManager().findAndExecute("@string/" + model.getName_key(), null);
            key = key.replace("%s", "");
            count.setValue("text", String.valueOf(model.getGoodsNum()));
            diamond.setValue("text",key);
            // The cost is cast to int, which truncates, so 6.99 is shown as "¥ 6".
            money.setValue("text", "¥ " + ((int) model.getCurrency_cost()));
        }

        @Override
        public void onItemClick(AccountGoodsModel.BillingInfoBean model, int position) {

            toPaySelect(model);
        }

        @Override
        public void onViewClick(ViewSuper view, AccountGoodsModel.BillingInfoBean model, int position) {
            if (view == money_layout){
                toPaySelect(model);
            }
        }
    }

    /**
     * Only the "WXPay" and "ALIPay" entries from payWays reach the popup, each with its own label
     * and icon; other keys such as "GooglePay" are dropped. If payWays is not loaded yet or holds
     * no supported entry, the tap does nothing.
     */
    private void toPaySelect(AccountGoodsModel.BillingInfoBean model) {
        if (payWays != null && !payWays.isEmpty()) {
            ArrayList<PaySelectModel> list = new ArrayList<>();
            for (SettingNoteModel it : payWays) {
                if ("WXPay".equals(it.key)) {
                    PaySelectModel paySelectModel = new PaySelectModel();
                    paySelectModel.setKey(it.key);
                    paySelectModel.setName("@string/android_pay_Wechatpay");
                    paySelectModel.setIcon("@img/icon_wxpay.png");
                    list.add(paySelectModel);
                } else if ("ALIPay".equals(it.key)) {
                    PaySelectModel paySelectModel = new PaySelectModel();
                    paySelectModel.setKey(it.key);
                    paySelectModel.setName("@string/android_pay_Alipay");
                    paySelectModel.setIcon("@img/icon_alipay.png");
                    list.add(paySelectModel);
                }
            }

            if (!list.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("payWays", list);
                bundle.putParcelable("good", model);

                // The popup gets the filtered methods under "payWays" and the tapped package under
                // "good".
                Window.openDUIPop(this,"41028e", "@window/paySelect", bundle);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_ORDER_STATUS:
                getOrderStatus();
                return true;
        }
        return false;
    }

    /**
     * Stores the server's diamond count in the shared UGCGift balance, then redraws it with the
     * same clamp at zero that postShow uses.
     */
    public void initNum(AccountGoodsModel.UserAccountBean userAccount) {
        UGCGift.balance.set(userAccount.getDiamond());
        if (findView("gift_balance") != null) {
            findView("gift_balance").setValue("text", UGCGift.balance.get() < 0 ? 0 : UGCGift.balance.get());
        }
    }

    public void initView(AccountGoodsModel content) {
        mRv.setContent(content.getBillingInfo());
        initNum(content.getUserAccount());
    }

    /**
     * Sets the status view to loading, then on success fills the SKU list, rows and balance before
     * getPayWay, which hides the status view. A response with no content shows the empty state,
     * and a failed request shows the fail state.
     */
    private void getAccountInfo() {
        mEmptyView.setStatusLoading();
        UserParams params = new UserParams();

        UserNet.getInstance().getAccountGoodsInfo(params, new BusinessCallBack<BaseHttpResponse<AccountGoodsModel>>() {
            @Override
            public void onFailCallBack(String errCode, String errMsg) {
                mEmptyView.setStatusFail();
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<AccountGoodsModel> impBaseHttpResponse) {
                if (impBaseHttpResponse.getContent() != null) {
                    initSKU(impBaseHttpResponse.getContent().getBillingInfo());
                    initView(impBaseHttpResponse.getContent());
                    getPayWay();
                } else {
                    mEmptyView.setStatusEmpty();
                }
            }
        });
    }

    /**
     * Also attaches the confirm listener and lets OrderInfoUtil process unconfirmed orders each
     * time the goods load. The pay methods come from the shared TVConfigResponse.payList rather
     * than a new request. A missing or empty list leaves the screen in the fail state even though
     * the goods are already shown.
     */
    private void getPayWay() {
        OrderInfoUtil.getInstance(getContext()).setmConfirmListener(mConfirmListener);
        OrderInfoUtil.getInstance(getContext()).dealUnconfirmedOrder();
        payWays = TVConfigResponse.payList;
        if (payWays != null && !payWays.isEmpty()) {
            for (int i = 0; i < payWays.size(); i++) {
                if ("GooglePay".equals(payWays.get(i).key)) {
                    // parseInt needs the id to be a decimal string; the loop stops at the first
                    // "GooglePay" entry.
                    mPayId = Integer.parseInt(payWays.get(i).id);
                    break;
                }
            }
            mEmptyView.setStatusHide();
        } else {
            mEmptyView.setStatusFail();
        }
    }

    /**
     * Reloads only the account balance, showing the loading dialog until either callback closes
     * it.
     */
    private void getAccountNum() {
        LoadingDialog.show();
        UserNet.getInstance().getAccountNum(new ContributionParams(), new BusinessCallBack<BaseHttpResponse<AccountGoodsModel.UserAccountBean>>() {
            @Override
            public void onFailCallBack(String errCode, String errMsg) {
                LoadingDialog.close();
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<AccountGoodsModel.UserAccountBean> impBaseHttpResponse) {
                LoadingDialog.close();
                if (impBaseHttpResponse.getContent() != null) {
                    initNum(impBaseHttpResponse.getContent());
                }
            }
        });
    }

    /**
     * A null list keeps the previous SKU list unchanged.
     */
    private void initSKU(List<AccountGoodsModel.BillingInfoBean> data) {
        if (data != null) {
            mSKUList = new ArrayList<>(data.size());
            for (int i = 0; i < data.size(); i++) {
                AccountGoodsModel.BillingInfoBean bean = data.get(i);
                mSKUList.add(bean.getBill_id());
            }
        }
    }

    /**
     * Needs both the SKU list and a GooglePay id; without them mPayUtil stays as it was. Each
     * listener outcome except buySuccess and initUtil closes the loading dialog, and buySuccess
     * hands the purchase on to goConfirm.
     */
    private void initPayUtil() {
        if (mSKUList != null && mPayId != -1) {
            mPayUtil = new GPayUtil((Activity) getContext(), mSKUList, new GPayUtil.OnBuyListener() {
                @Override
                public void buyFailed(String message) {
                    LoadingDialog.close();
                }

                @Override
                public void buySuccess(Purchase purchase) {
                    goConfirm(purchase);
                }


                @Override
                public void buySucConsumeFailed(Purchase purchase) {
                    LoadingDialog.close();
                }

                @Override
                public void consumeFailed(List<Purchase> list) {
                    LoadingDialog.close();

                }

                @Override
                public void unSupport() {
                    LoadingDialog.close();
                    Toast.show(Recharge.this, "@string/vip_toast_pay_unsupport");
                }

                @Override
                public void initUtil(boolean success) {
                    if (!success) {
                        Toast.show(Recharge.this, "@string/common_toast_pay_waiting");
                    }
                }
            });
        }
    }


    /**
     * A null purchase only closes the dialog; otherwise the dialog stays open until a
     * mConfirmListener callback closes it.
     */
    private void goConfirm(Purchase purchase) {
        if (purchase == null) {
            LoadingDialog.close();
            return;
        }
        LoadingDialog.show();
        OrderInfoUtil.getInstance(getContext()).goConfirm(purchase);
    }

    /**
     * Every outcome closes the loading dialog; success and updateAccount also reload the balance,
     * and failure opens the pay_failed popup.
     */
    private OrderInfoUtil.ConfirmListener mConfirmListener = new OrderInfoUtil.ConfirmListener() {
        @Override
        public void success(Purchase purchase) {
            getAccountNum();
            LoadingDialog.close();
        }

        @Override
        public void failed(String code, String msg) {
            LoadingDialog.close();
            Window.openDUIPop(Recharge.this, "43002", "@window/pay_failed");
        }

        @Override
        public void updateAccount() {
            getAccountNum();
            LoadingDialog.close();
        }
    };

    /**
     * Asks the server for an order for the package's bill id, then takes the order id from the
     * "GooglePay" object inside the returned order info and passes it to buy as a consumable
     * purchase.
     */
    private void getOrder(AccountGoodsModel.BillingInfoBean bean) {
        if (mPayUtil == null) {
            return;
        }
        LoadingDialog.show();
        PayNet.getInstance().getDiamondOrderNum(new PayParams(bean.getBill_id()), new BusinessCallBack<BaseHttpResponse<PayOrderInfoModel>>() {
            @Override
            public void onFailCallBack(String errCode, String errMsg) {
                LoadingDialog.close();
                super.onFailCallBack(errCode, errMsg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<PayOrderInfoModel> obj) {
                if (obj.getContent() != null) {
                    try {
                        buy(bean.getBill_id(), true, obj.getContent().getOrderInfo().getJSONObject("GooglePay").getString("orderId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LoadingDialog.close();
                }
            }
        });
    }

    /**
     * The result hook is registered before the purchase starts, so the activity result for request
     * code 100 reaches mPayUtil. isConsume chooses between a consumable buy and a subscription
     * buy.
     */
    private void buy(String sku, boolean isConsume, String orderId) {

        setOnResult();
        LoadingDialog.close();
        if (isConsume) {
            mPayUtil.buyConsumeGoods(sku, orderId);
        } else {
            mPayUtil.buySubGoods(sku, orderId);
        }

    }

    /**
     * Registered for request code 100 and removed only in onClose, so it survives between
     * purchases. The codes -1 and 0 passed on are Activity.RESULT_OK and Activity.RESULT_CANCELED.
     */
    private void setOnResult() {
        MainActivity.registerActivityResultForever(new ActivityResult.onResult() {
            @Override
            public void onResultOk(Intent data, int requestCode) {
                mPayUtil.handleActivityResult(100, -1, data);
            }

            @Override
            public void onResultCancel(Intent data, int requestCode) {
                mPayUtil.handleActivityResult(100, 0, data);
            }
        }, 100);
    }

    @Override
    public void onClose() {
        super.onClose();
        MainActivity.removeActivityResultForever(100);
        PayManager.getInstance().setCallback(null);
        if (handler != null) {
            handler.removeMessages(HANDLER_ORDER_STATUS);
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * Asks for the status of PayManager's current order id. Network and business errors, and
     * result codes ending in "a0", schedule another poll after loopTime. A code ending in "a1"
     * closes the dialog and reloads the balance.
     */
    private void getOrderStatus() {
        NetFactory.getInstance().getPayNet().getPayStatus(new PayStatusParams(PayManager.getInstance().getOrderId()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errCode, String errMsg) {
                if (TextUtils.equals(errCode, "NETWORK_ERROR") || TextUtils.equals(errCode, "BUSINESS_ERROR")) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(HANDLER_ORDER_STATUS, loopTime);
                    }
                } else {
                    // Any other error code stops polling and closes the loading dialog.
                    super.onFailCallBack(errCode, errMsg);
                    LoadingDialog.close();
                }
            }

            @Override
            public void onSucCallBack(BaseHttpResponse httpResponse) {
                if (httpResponse.getResultCode() != null) {
                    // A result code that is null or ends in neither suffix schedules no further
                    // poll and leaves the loading dialog open.
                    if (httpResponse.getResultCode().endsWith("a0")) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(HANDLER_ORDER_STATUS, loopTime);
                        }
                    } else if (httpResponse.getResultCode().endsWith("a1")) {
                        LoadingDialog.close();
                        getAccountNum();
                    }
                }
            }
        });
    }
}
