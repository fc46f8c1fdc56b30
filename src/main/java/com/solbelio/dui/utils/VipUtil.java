/*
 * Checks the current user's VIP status with the server and decides whether to open the
 * "@window/open_vip" popup, and in which mode. checkVip stores the caller in the static
 * businessSuper, fetches the VIP time on an io thread and handles it on the Android main thread,
 * setting the vip flag on UserInfoUtil's model. For vipType 0 it goes on to getGoodsList and then
 * getPayId, which open the popup through that stored caller, so both rely on checkVip having run
 * first. Popups for modes 1 and 3 are gated by a formatted time saved in shared preferences under
 * ShowVipPopTime. getFreeVip orders the free goods and re-runs checkVip on success.
 */
package com.solbelio.dui.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralnenix.karaoke.time.DateTimeUtil;
import com.solbelio.dui.business.BusinessSuper;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.member.impls.MemberGModel;
import com.brabevel.net.business.pay.impls.PayOrderInfoModel;
import com.brabevel.net.business.pay.impls.PayVipParams;
import com.brabevel.net.business.pay.impls.PayWayModel;
import com.brabevel.net.business.pay.impls.PayWayResponse;
import com.brabevel.net.business.pay.impls.VipTimeModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VipUtil {
    /**
     * Holds the disable time from the last VIP response.
     */
    private static Long vipData = 0l;
    private static String ShowVipPopTime = "ShowVipPopTime";
    /**
     * The last business passed to checkVip; getGoodsList and getPayId open their popups on it.
     */
    private static BusinessSuper businessSuper;

    public static void checkVip(BusinessSuper business){
        // A null business returns before the static field is written, so the earlier one is kept.
        if(business == null)
            return;
        businessSuper = business;
        Observable.create(new ObservableOnSubscribe<VipTimeModel>() {
            public void subscribe(final ObservableEmitter<VipTimeModel> emitter) {
                NetFactory.getInstance().getUserNet().getVipInfo(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<VipTimeModel>>() {
                    public void onSucCallBack(BaseHttpResponse<VipTimeModel> baseHttpResponse) {
                        // Null content emits nothing, so the observer never gets a value.
                        if(baseHttpResponse.getContent() != null){
                            emitter.onNext(baseHttpResponse.getContent());
                        }
                    }

                    @Override
                    public void onFailCallBack(String errcode, String errmsg) {
                        super.onFailCallBack(errcode, errmsg);
                        // RxJava 2 does not accept a null item, so emitting null becomes an
                        // onError NullPointerException; onError below ignores it, and a failed
                        // request changes nothing.
                        emitter.onNext(null);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VipTimeModel>() {
            public void onSubscribe(Disposable disposable) {
            }

            public void onNext(VipTimeModel vipTimeModel) {
                vipData = vipTimeModel.getDisable_time();

                // The user is VIP only while the disable time is strictly after the server time,
                // both taken from the response, so the device clock plays no part; equal times
                // give vip 0.
                if(vipData - vipTimeModel.getServerTime() > 0)
                    UserInfoUtil.userModel().setVip(1);
                else
                    UserInfoUtil.userModel().setVip(0);
                // Type 0 goes to the goods lookup without looking at the vip flag.
                if(vipTimeModel.getVipType() == 0){
                    getGoodsList();
                }else  if(UserInfoUtil.isVip() && vipTimeModel.getVipType() == 1){
                    // Skips when the stored marker equals formatByType of now with type 0;
                    // saveThisTime after opening records the value, so the popup shows at most
                    // once per distinct formatted value.
                    if(getLastTime().equals(DateTimeUtil.formatByType(System.currentTimeMillis(), 0))){
                        return;
                    }

                    // The mode 1 popup gets the vipType and the parcelable time model.
                    Bundle bundle = new Bundle();
                    bundle.putInt("vipType",vipTimeModel.getVipType());
                    bundle.putParcelable("vipTimeModel",vipTimeModel);
                    Window.openDUIPop(businessSuper,"43001","@window/open_vip",bundle);
                    saveThisTime();
                    return;
                }else  if(UserInfoUtil.isVip() && vipTimeModel.getVipType() == 2){
                    // VIP users of type 2 get no popup and no marker change.
                    return;
                }else {//普通用户
                    if(getLastTime().equals(DateTimeUtil.formatByType(System.currentTimeMillis(), 0))){
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("vipType",3);
                    Window.openDUIPop(businessSuper,"43001","@window/open_vip",bundle);
                    saveThisTime();
                }
            }

            public void onError(Throwable throwable) {
            }

            public void onComplete() {
            }
        });
    }

    public static void getGoodsList() {
        Observable.create(new ObservableOnSubscribe<ArrayList<MemberGModel>>() {
            public void subscribe(final ObservableEmitter<ArrayList<MemberGModel>> emitter) {
                NetFactory.getInstance().getMemberNet().getMemberList(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<ArrayList<MemberGModel>>>() {
                    public void onSucCallBack(BaseHttpResponse<ArrayList<MemberGModel>> bHttpResponse) {
                        if(bHttpResponse.getContent() != null){
                            emitter.onNext(bHttpResponse.getContent());
                        }
                    }

                    @Override
                    public void onFailCallBack(String errcode, String errmsg) {
                        super.onFailCallBack(errcode, errmsg);
                        emitter.onNext(null);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<MemberGModel>>() {
            public void onSubscribe(Disposable disposable) {
            }

            public void onNext(ArrayList<MemberGModel> data) {
                MemberGModel SevenFreeModelTemp = null;
                // The loop has no break, so when several goods carry the BION_FREE_VIP pay id, the
                // last one wins.
                for(int i= 0;i< data.size();i++){
                    if(data.get(i).getGoods().getExt().getPayId().equals("BION_FREE_VIP")){
                        SevenFreeModelTemp = data.get(i);
                    }
                }
                Bundle bundle = new Bundle();
                if(SevenFreeModelTemp != null){
                    // On the free goods path, getPayId opens the popup only after it finds a
                    // Google Pay channel, and this path neither checks nor saves the time marker.
                    getPayId(SevenFreeModelTemp,bundle);
                }else{//没有免费会员商品
                    // No free goods: same time gate and mode 3 popup as in checkVip.
                    if(getLastTime().equals(DateTimeUtil.formatByType(System.currentTimeMillis(), 0))){
                        return;
                    }
                    bundle.putInt("vipType",3);
                    Window.openDUIPop(businessSuper,"43001","@window/open_vip",bundle);
                    saveThisTime();
                }
            }

            public void onError(Throwable throwable) {
            }

            public void onComplete() {
            }
        });

    }

    private static String getLastTime(){
        // Reads the marker last written by saveThisTime or clearTime.
        return SharedPrefsStore.getInstance().getString2(ShowVipPopTime, "");
    }

    public static void clearTime(){
        // Empties the marker, so a later check no longer finds the last saved time and can show
        // the popup again.
        SharedPrefsStore.getInstance().setString(ShowVipPopTime,"");
    }

    private static void saveThisTime() {
        // Stores formatByType(now, 0), the same form the gates compare against, so both sides must
        // keep using the same type.
        SharedPrefsStore.getInstance().setString(ShowVipPopTime,DateTimeUtil.formatByType(System.currentTimeMillis(),0));
    }

    public static void getPayId(MemberGModel sevenFreeModel,Bundle bundle){
        NetFactory.getInstance().getPayNet().getPayPlatform(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<PayWayResponse>>() {
            public void onSucCallBack(BaseHttpResponse<PayWayResponse> page) {
                if(page.getContent() != null){
                    List<PayWayModel> node = page.getContent().getNode();
                    // -1 means no GooglePay channel was found; the break makes the first matching
                    // key win.
                    int tempPayId = -1;
                    for(int i = 0;i<node.size();i++){
                        if(node.get(i).getKey().equals("GooglePay")){
                            tempPayId = node.get(i).getId();
                            break;
                        }
                    }

                    // Without a GooglePay channel no popup opens; the bundle passed in is filled
                    // only here, with mode 0, the free goods and the id as a string.
                    if(tempPayId != -1){
                        bundle.putInt("vipType",0);
                        bundle.putParcelable("freeGood",sevenFreeModel);
                        bundle.putString("payId",String.valueOf(tempPayId));
                        Window.openDUIPop(businessSuper,"43001","@window/open_vip",bundle);
                    }
                }
            }

            // Failures are ignored and no popup opens.
            @Override
            public void onFailCallBack(String errcode, String errmsg) {
            }
        });
    }

    public static void getFreeVip(final BusinessSuper business, MemberGModel sevenFreeModel, String payId){
        // The order uses the goods id and the chosen pay id as strings. Non-null content closes
        // the caller with back(null) and then re-runs checkVip, which refreshes the vip flag and
        // may open another popup.
        NetFactory.getInstance().getPayNet().getOrderNum(new PayVipParams(String.valueOf(sevenFreeModel.getId()),payId), new BusinessCallBack<BaseHttpResponse<PayOrderInfoModel>>() {
            public void onSucCallBack(BaseHttpResponse<PayOrderInfoModel> payOrderInfoModelBaseHttpResponse) {
                if(payOrderInfoModelBaseHttpResponse.getContent() != null){
                    business.back(null);
                    checkVip(business);
                }
            }
            @Override
            public void onFailCallBack(String errcode, String errmsg) {
                // A failure only shows a toast on the caller.
                Toast.show(business, "@string/common_toast_vip_jion_fail");
            }
        });
    }

    public static String getVipTime(VipTimeModel vipTimeModel,BusinessSuper businessSuper){
        // The template is a localized string; an empty one returns "" before any time math.
        String sevenVip = StringUtils.getValue("common_popup_title_vip_free_over", businessSuper);
        if (TextUtils.isEmpty(sevenVip)){
            return "";
        }
        Long disableTime = vipTimeModel.getDisable_time();
        Long currentTime = vipTimeModel.getServerTime();
        Long value = disableTime - currentTime;
        // Treats the gap as milliseconds and truncates to whole days: 216000000 ms (2.5 days)
        // gives 2. Anything under 2 days, expired included, shows "1", and the number replaces
        // every "%@" in the template.
        Long day = value / 1000 / 60 / 60 / 24;
        sevenVip = sevenVip.replace("%@", day > 1? String.valueOf(day) : "1");
        return sevenVip;
    }
}
