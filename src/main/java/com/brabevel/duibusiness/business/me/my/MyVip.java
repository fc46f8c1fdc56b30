/*
 * Drives the membership screen: it loads the member's VIP expiry, the membership goods and the
 * payment platforms, then lets the user buy an item or claim a free trial through GPayUtil.
 * completeShow starts three independent requests whose replies meet in shared fields: mSKUList
 * comes from the goods list and mPayId from the platform list, and initPay builds the payment
 * helper that toBuy needs only once both are set. A purchase goes from toBuy to the server for an
 * order number, then to GPayUtil, back through buySuccess, and on to goConfirm, which reports it
 * to the server. Any purchase not yet confirmed is kept as JSON in shared preferences and retried
 * the next time the screen opens.
 */
package com.brabevel.duibusiness.business.me.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnenix.karaoke.time.DateTimeUtil;
import com.google.gson.Gson;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.ActivityResult;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.me.photo.LocalLinkMovement;
import com.brabevel.duibusiness.business.sing.sing.base.ModeBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.member.impls.MemberGModel;
import com.brabevel.net.business.pay.impls.ConfirmOrderParams;
import com.brabevel.net.business.pay.impls.PayOrderInfoModel;
import com.brabevel.net.business.pay.impls.PayVipParams;
import com.brabevel.net.business.pay.impls.PayWayModel;
import com.brabevel.net.business.pay.impls.PayWayResponse;
import com.brabevel.net.business.pay.impls.VipTimeModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.sharepay.business.GPayUtil;
import com.brabevel.sharepay.business.pay.Purchase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyVip extends PlayerIconBusinessSuper {

    /**
     * Preference key under which the JSON of a purchase still awaiting server confirmation is
     * stored; an empty string stored there means nothing is pending.
     */
    private static String ORDER_CONFIRM_FAILED = "orderConfirmFailed";
    private TlkgRecyclerView mRv;

    /**
     * Id of the GooglePay entry from the payment platform list; it stays -1 until getPayWay finds
     * it, and initPay builds nothing while it is -1.
     */
    private int mPayId = -1;

    /**
     * Payment helper built by initPay; toBuy returns at once while it is null, and buy and
     * setOnResult use it without a check because they are reached only after toBuy has passed that
     * check.
     */
    private GPayUtil payUtil;

    /**
     * Purchase JSON read from preferences in preShow; initPay retries its confirmation whenever it
     * is not empty.
     */
    private String mNeedConfirmOrder;


    /**
     * Product ids passed to GPayUtil, filled by initSKU from goods whose pay type is "goods"; null
     * until the goods list arrives.
     */
    private ArrayList<String> mSKUList;
    /**
     * Free-trial item found by initSKU; it is taken out of the displayed list and bought only
     * through getSevenFreeVip.
     */
    private MemberGModel mSevenFreeModel;
    // -101 means the VIP info has not been loaded yet
    private Long vipData = -101L;

    /**
     * Opens page 43000 with the membership rule URL as its "url" argument; goRenewService does the
     * same with the renewal rule URL.
     */
    public void goVIPService(ViewSuper viewSuper) {
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlFomatUtils.getMemberRuleUrl(new TLBaseParamas()));
        Window.openDui("43000", bundle);
    }

    public void goRenewService(ViewSuper viewSuper) {
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlFomatUtils.getXufeiRuleUrl(new TLBaseParamas()));
        Window.openDui("43000", bundle);
    }

    /**
     * Claims the free trial only after the VIP info has arrived and a free item exists; the boxed
     * Long is unboxed here, so the check compares values. It still needs payUtil, since toBuy
     * returns early without it.
     */
    public void getSevenFreeVip(ViewSuper viewSuper) {
        if (vipData != -101) {
            if (mSevenFreeModel != null) {
                toBuy(mSevenFreeModel, true);
            }

        }

    }

    public static void enter() {
        Window.openNewDui("41013");
    }


    /**
     * Binds one MemberGModel per row of member_list_rv; the views are looked up once in onInitView
     * and refilled in onBindView as rows are reused.
     */
    private class MyVipListBinder extends DUIRecyclerBinder<MemberGModel> {

        ViewSuper member_month;
        ViewSuper member_money;
        ViewSuper goods_desc;
        ViewSuper member_vip_recommend;

        @Override
        public void onInitView(ViewSuper view, int position) {
            member_month = view.findView("member_month");
            member_money = view.findView("member_money");
            goods_desc = view.findView("goods_desc");
            member_vip_recommend = view.findView("member_vip_recommend");
            addToItemClickListener();
        }

        @Override
        public void onBindView(MemberGModel data, int position, int viewtype) {
            MemberGModel.GoodsBean bean = data.getGoods();
            // Title and description are resolved through the string manager with a reference built
            // from the localisation key, a comma, and the plain text sent by the server.
            member_month.setValue("text", Manager.StringManager().findAndExecute("@string/" + bean.getNameKey() + "," + bean.getName(), MyVip.this));
            member_money.setValue("text", String.valueOf(bean.getPrice()));
            goods_desc.setValue("text", Manager.StringManager().findAndExecute("@string/" + bean.getExt().getIntroduceKey() + "," + bean.getExt().getIntroduce(), MyVip.this));
            String icon = data.getIcon();
            // An icon that is null, empty or "0" hides the recommendation badge; any other value
            // is used as the badge's image source.
            if (TextUtils.isEmpty(icon) || icon.equals("0")) {
                member_vip_recommend.setValue("visibility", View.GONE);
            } else {
                member_vip_recommend.setValue("visibility", View.VISIBLE);
                member_vip_recommend.setValue("src", data.getIcon());
            }
        }

        @Override
        public void onItemClick(MemberGModel data, int position) {
            // A tapped row always starts a paid purchase; the free trial goes through
            // getSevenFreeVip instead.
            toBuy(data, false);
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // The binder factory is set here, before getGoodsList can hand content to the list, so
        // each row gets its own MyVipListBinder.
        mRv = (TlkgRecyclerView) findView("member_list_rv");
        mRv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new MyVipListBinder();
            }
        });
        LoadingDialog.show();
    }

    @Override
    public void completeShow(Bundle bundle) {
        // Starts the VIP, goods and payment-platform requests; they run on the io scheduler, so
        // the loading dialog opened in postShow is closed here without waiting for any reply.
        super.completeShow(bundle);
        getVipData();
        getGoodsList();
        initData();
        LoadingDialog.close();
    }

    @Override
    public void preShow(Bundle bundle) {
        super.preShow(bundle);
        // Reads the purchase still waiting for confirmation before completeShow starts the
        // requests, so the first initPay call can retry it.
        mNeedConfirmOrder = getOrderConfirmFailed();

    }


    private void getGoodsList() {
        // Fetches the membership goods. On success initSKU runs before onNext, so the free-trial
        // item is already gone from the list the recycler view receives; a failure only completes
        // the stream and leaves the list empty.
        Observable.create(new ObservableOnSubscribe<ArrayList<MemberGModel>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<MemberGModel>> e) throws Exception {
                NetFactory.getInstance().getMemberNet().getMemberList(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<ArrayList<MemberGModel>>>() {
                    @Override
                    public void onFailCallBack(String errCode, String message) {
                        super.onFailCallBack(errCode, message);
                        e.onComplete();
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<ArrayList<MemberGModel>> response) {
                        if (response.getContent() != null) {
                            initSKU(response.getContent());
                            e.onNext(response.getContent());
                            // mSKUList is set by now, so this call builds the payment helper if
                            // the GooglePay id has already arrived; otherwise the call in
                            // getPayWay does it.
                            initPay();
                            e.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<MemberGModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<MemberGModel> value) {
                // Delivered on the Android main thread by observeOn, so the recycler view is
                // updated there.
                mRv.setContent(value);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getPayWay() {
        // Fetches the payment platforms and keeps the id of the first entry keyed "GooglePay"; if
        // there is no such entry, mPayId stays -1 and no payment helper is built.
        Observable.create(new ObservableOnSubscribe<PayWayResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<PayWayResponse> e) throws Exception {
                NetFactory.getInstance().getPayNet().getPayPlatform(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<PayWayResponse>>() {
                    @Override
                    public void onFailCallBack(String errCode, String message) {
                        super.onFailCallBack(errCode, message);
                        e.onComplete();
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<PayWayResponse> response) {
                        PayWayResponse content = response.getContent();
                        if (content != null) {
                            e.onNext(content);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PayWayResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PayWayResponse value) {
                List<PayWayModel> list = value.getNode();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getKey().equals("GooglePay")) {
                        mPayId = list.get(i).getId();
                        // Pairs with the call in getGoodsList: whichever of the two responses
                        // arrives last finds both mSKUList and mPayId set and builds payUtil.
                        initPay();
                        break;
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fills the header with the user's icon and name, and shows the rule text from
     * vip_title_jion_rule_android as HTML with clickable links; a null or empty text hides that
     * view.
     */
    private void initData() {
        findView("user_icon_member").setValue("src", UserInfoUtil.getIcon());
        findView("user_name_member").setValue("text", UserInfoUtil.getName());
        ViewSuper descView = findView("statement_content");
        String content = Manager.StringManager().findAndExecute("@string/vip_title_jion_rule_android", this);
        if (!TextUtils.isEmpty(content)) {
            Spanned htmlContent = Html.fromHtml(content);

            ((TextView) (descView)).setText(htmlContent);
            ((TextView) (descView)).setMovementMethod(new LocalLinkMovement(((TextView) (descView)), false));
            ((TextView) (descView)).setLinkTextColor(Color.parseColor("#628ECB"));
        } else {
            descView.setValue("visibility", View.GONE);
        }
    }

    /**
     * Fetches the VIP expiry and redraws the VIP header through initFreeView. It also starts
     * getPayWay from inside subscribe, so every refresh, including those after a confirmed
     * purchase or a claimed trial, reloads the platform id and can rebuild payUtil.
     */
    private void getVipData() {
        Observable.create(new ObservableOnSubscribe<VipTimeModel>() {
            @Override
            public void subscribe(final ObservableEmitter<VipTimeModel> e) throws Exception {
                getPayWay();
                NetFactory.getInstance().getUserNet().getVipInfo(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<VipTimeModel>>() {
                    @Override
                    public void onFailCallBack(String errCode, String message) {
                        super.onFailCallBack(errCode, message);
                        // RxJava 2 turns a null passed to onNext into a NullPointerException
                        // error, so a failed request ends in onError below, which still calls
                        // initFreeView with the previous vipData.
                        e.onNext(null);
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<VipTimeModel> response) {
                        if (response.getContent() != null) {
                            e.onNext(response.getContent());
                        }
                    }
                });

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VipTimeModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VipTimeModel value) {
                vipData = value.getDisable_time();
                // The user counts as VIP only when the expiry is later than the server time:
                // expiry 1000 and server time 400 give 600, so VIP is set to 1, while equal values
                // give 0 and clear it.
                if ((vipData - value.getServerTime()) > 0) {
                    UserInfoUtil.userModel().setVip(1);
                } else {
                    UserInfoUtil.userModel().setVip(0);
                }
                initFreeView();
            }

            @Override
            public void onError(Throwable e) {
                initFreeView();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Redraws the VIP part of the header from vipData and the cached user model. A positive expiry
     * hides the free-trial button; while vipData is still -101 or not positive, that button keeps
     * whatever initSKU set.
     */
    private void initFreeView() {
        ViewSuper getFreeVip = findView("get_free_vip");
        ViewSuper vipTime = findView("vip_date");

        if (vipData > 0) {
            getFreeVip.setValue("visibility", View.GONE);
            if (UserInfoUtil.isVip()) {
                String date = Manager.StringManager().findAndExecute("@string/vip_title_maturity", this);
                // Replaces the %s placeholder in the localized expiry text with vipData formatted
                // by DateTimeUtil style 0.
                String formateDate = date.replace("%s", DateTimeUtil.formatByType(vipData, 0));
                findView("vip_date").setValue("visibility", View.VISIBLE);
                vipTime.setValue("text", formateDate);
            }
        }


        if (UserInfoUtil.isVip()) {
            findView("icon_vip").setValue("src", "@img/me_vip.png");
            findView("icon_sex").setValue("visibility", View.VISIBLE);
            findView("icon_sex").setValue("src", UserInfoUtil.getSexIcon());
            findView("open_vip").setValue("visibility", View.GONE);
            // With no tag icon, the tag view is hidden and the constellation block is positioned
            // after the sex icon instead.
            String tagIcon = UserInfoUtil.getTagIcon(UserInfoUtil.userModel());
            if (!TextUtils.isEmpty(tagIcon)) {
                ((ImageView) (findView("mine_tag"))).setAdjustViewBounds(true);
                findView("mine_tag").setValue("src", tagIcon);
            } else {
                findView("mine_tag").setValue("visibility", View.GONE);
                findView("cons_layout").setValue("x", "@view/icon_sex|right|8dp");
            }

            int value = UserInfoUtil.getConstellationValue(UserInfoUtil.userModel());
            if (value > 0) {
                // Picture keys are a configured prefix followed by the number, so a constellation
                // value of 3 gives the picture_constellation_icon prefix with 3 appended. A value
                // of 0 or less hides the block and moves the identity block after the sex icon or
                // the tag, whichever is shown.
                String constellationIconKey = TVConfigResponse.getPictureKey().get("picture_constellation_icon") + value;
                String constellationContentKey = TVConfigResponse.getPictureKey().get("picture_constellation") + value;
                String constellationIcon = Manager.PicManager().findAndExecute("@pic/" + constellationIconKey, this);
                String constellationContent = Manager.PicManager().findAndExecute("@pic/" + constellationContentKey, this);

                findView("cons_layout").setValue("visibility", View.VISIBLE);
                findView("cons_icon").setValue("src", constellationIcon);
                ((ImageView) (findView("cons_content"))).setAdjustViewBounds(true);
                findView("cons_content").setValue("src", constellationContent);

            } else {
                findView("cons_layout").setValue("visibility", View.GONE);
                if (TextUtils.isEmpty(tagIcon)) {
                    findView("identity_layout").setValue("x", "@view/icon_sex|right|8dp");
                } else {
                    findView("identity_layout").setValue("x", "@view/mine_tag|right|8dp");
                }
            }
            // Identity pictures are keyed the same way from the user's identity number; nothing is
            // changed here when that number is 0 or less.
            if (UserInfoUtil.userModel().getIdentity() > 0) {
                String identityIconKey = TVConfigResponse.getPictureKey().get("picture_identity_icon") + UserInfoUtil.userModel().getIdentity();
                String identityContentKey = TVConfigResponse.getPictureKey().get("picture_identity") + UserInfoUtil.userModel().getIdentity();

                String identityIcon = Manager.PicManager().findAndExecute("@pic/" + identityIconKey, this);
                String identityContent = Manager.PicManager().findAndExecute("@pic/" + identityContentKey, this);
                // only show the identity badge when both pictures were resolved
                if (!identityIcon.equals(identityIconKey) && !identityContent.equals(identityContentKey)) {
                    findView("identity_layout").setValue("visibility", View.VISIBLE);
                    findView("identity_icon").setValue("src", identityIcon);
                    ((ImageView) (findView("identity_content"))).setAdjustViewBounds(true);
                    findView("identity_content").setValue("src", identityContent);
                }
            }

        } else {
            // Non-VIP users get only the open_vip button; the other header views are left as they
            // were.
            findView("open_vip").setValue("visibility", View.VISIBLE);
        }
    }

    /**
     * Sends the purchase JSON and its signature to the server. A failure stores the JSON again so
     * the next opening retries it; success clears the stored value, refreshes accompaniment
     * permission and reloads the VIP data so the header shows the new expiry. A null purchase is
     * ignored.
     */
    private void goConfirm(Purchase data, final String json) {
        if (data == null) {
            return;
        }
        NetFactory.getInstance().getPayNet().confirmPayState(new ConfirmOrderParams(json, data.getSignature()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errCode, String message) {
                saveOrderConfirmFailed(json);
                super.onFailCallBack(errCode, message);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                saveOrderConfirmFailed("");
                ModeBusinessSuper.checkAccompanyPermission(MyVip.this);
                getVipData();

            }
        });
    }

    private void initPay() {
        // retry confirming a purchase whose confirmation failed earlier
        if (!TextUtils.isEmpty(mNeedConfirmOrder)) {
            Purchase purchase = new Gson().fromJson(mNeedConfirmOrder, Purchase.class);
            goConfirm(purchase, mNeedConfirmOrder);
        }

        if (mSKUList != null && mPayId != -1) {
            payUtil = new GPayUtil((Activity) getContext(), mSKUList, new GPayUtil.OnBuyListener() {
                @Override
                public void buySuccess(Purchase data) {
                    // The purchase is saved before confirming, so if the app stops or the server
                    // call fails, the next opening of this screen retries it from preferences.
                    String json = new Gson().toJson(data);
                    saveOrderConfirmFailed(json);
                    goConfirm(data, json);
                }

                @Override
                public void buySucConsumeFailed(Purchase data) {

                }

                @Override
                public void buyFailed(String error) {

                }

                @Override
                public void consumeFailed(List<Purchase> noConsumePurchases) {

                }

                @Override
                public void initUtil(boolean result) {
                    // A helper that failed to initialise shows a waiting toast; unSupport shows a
                    // not-supported toast.
                    if (!result) {
                        Toast.show(MyVip.this, "@string/common_toast_pay_waiting");
                    }
                }

                @Override
                public void unSupport() {
                    Toast.show(MyVip.this, "@string/vip_toast_pay_unsupport");
                }
            });
        }
    }

    /**
     * Splits the goods: pay type "goods" adds the goods' introduce text to the product ids, and
     * otherwise a pay id of "BION_FREE_VIP" marks the free-trial item. Any other entry is shown
     * but adds no product id, and if several free items exist the last one wins.
     */
    private void initSKU(ArrayList<MemberGModel> data) {
        if (data != null) {
            mSKUList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                MemberGModel.GoodsBean bean = data.get(i).getGoods();
                if (bean.getExt().getPayType().equals("goods")) {
                    mSKUList.add(bean.getIntroduce());
                } else if (bean.getExt().getPayId().equals("BION_FREE_VIP")) {
                    mSevenFreeModel = data.get(i);
                }
            }
            if (mSevenFreeModel != null) {
                // Removing the free item here keeps it out of the list given to the recycler view,
                // and the free-trial button is shown instead.
                data.remove(mSevenFreeModel);
                findView("get_free_vip").setValue("visibility", View.VISIBLE);
            } else {
                findView("get_free_vip").setValue("visibility", View.GONE);
            }
        }
    }

    /**
     * Asks the server for an order number for the item and the GooglePay id, then either finishes
     * a free claim or hands the order id to GPayUtil; isFree is true only when called from
     * getSevenFreeVip.
     */
    private void toBuy(final MemberGModel data, final boolean isFree) {
        if (payUtil == null) {
            return;
        }
        LoadingDialog.show();
        final MemberGModel.GoodsBean bean = data.getGoods();
        NetFactory.getInstance().getPayNet().getOrderNum(new PayVipParams(String.valueOf(data.getId()), String.valueOf(mPayId)), new BusinessCallBack<BaseHttpResponse<PayOrderInfoModel>>() {
            @Override
            public void onFailCallBack(String errCode, String message) {
                LoadingDialog.close();
                super.onFailCallBack(errCode, message);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<PayOrderInfoModel> response) {
                if (response.getContent() != null) {
                    if (isFree) {
                        // A free claim counts as granted only when the result is 1; setState then
                        // refreshes permission and the VIP data.
                        if (response.getContent().getResult() == 1) {
                            setState();
                        }
                    } else {
                        // Subscriptions go to buySubGoods without consuming, and every other pay
                        // type is bought as a consumable. The order id is read from the GooglePay
                        // object inside the order info JSON.
                        boolean subscription = bean.getExt().getPayType().equals("subscribe");
                        try {
                            if (subscription) {
                                buy(bean, false, response.getContent().getOrderInfo().getJSONObject("GooglePay").getString("orderId"));
                            } else {
                                buy(bean, true, response.getContent().getOrderInfo().getJSONObject("GooglePay").getString("orderId"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void setState() {
        LoadingDialog.close();
        ModeBusinessSuper.checkAccompanyPermission(this);
        getVipData();
    }

    /**
     * Registers the activity-result handler before launching the purchase flow so the payment
     * screen's result reaches payUtil, then closes the loading dialog opened in toBuy.
     */
    private void buy(MemberGModel.GoodsBean bean, boolean needConsume, String orderId) {
        setOnResult();
        LoadingDialog.close();
        if (needConsume) {
            payUtil.buyConsumeGoods(bean.getExt().getPayId().trim(), orderId);
        } else {
            payUtil.buySubGoods(bean.getExt().getPayId().trim(), orderId);
        }
    }

    private void setOnResult() {
        MainActivity.registerActivityResultForever(new ActivityResult.onResult() {
            @Override
            public void onResultOk(Intent data, int requestCode) {
                // Forwards the result under request code 100, with -1 for OK and 0 for cancel, the
                // values of Activity.RESULT_OK and RESULT_CANCELED.
                payUtil.handleActivityResult(100, -1, data);
            }

            @Override
            public void onResultCancel(Intent data, int requestCode) {
                payUtil.handleActivityResult(100, 0, data);
            }
        }, 100);
    }

    @Override
    public void onClose() {
        super.onClose();
        // Removes the request-code-100 handler added by setOnResult, since that handler is
        // registered with MainActivity rather than with this screen.
        MainActivity.removeActivityResultForever(100);
    }

    /**
     * Stores the given purchase JSON, or an empty string to mark that nothing is pending.
     */
    private void saveOrderConfirmFailed(String value) {
        SharedPrefsStore.getInstance().setString(ORDER_CONFIRM_FAILED, value);
    }

    private String getOrderConfirmFailed() {
        return SharedPrefsStore.getInstance().getString2(ORDER_CONFIRM_FAILED, "");
    }

}
