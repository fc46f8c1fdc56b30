/*
 * Drives the phone-number account flows: password and verification-code login, registration,
 * binding, password find and revise, and sending and checking SMS codes. Each public method starts
 * one request, through the login network service, LoginManager or SmsManager, and reports the
 * outcome asynchronously to the listener given to setListener. Country codes and feature switches
 * come from static TVConfigResponse data keyed by the app's package name. A per-phone daily count
 * of sent codes is kept in SharedPrefsStore and mirrored in verCodeCount. Failures from login-type
 * requests first go through loginFail, which may show a blocking dialog, before any toast or
 * default handling.
 */
package com.brabevel.duibusiness.business.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralnenix.karaoke.context.AppContext;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.brabevel.duibusiness.business.login.view.PhoneNumLogin;
import com.brabevel.duibusiness.business.login.view.PhoneNumRegist;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.duibusiness.utils.PwdCheckUtil;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.moblib.sms.SmsCallback;
import com.brabevel.moblib.sms.SmsManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.PhoneNumCountryCodeModel;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.BindPhoneParmas;
import com.brabevel.net.business.login.impls.CheckBindPhoneParmas;
import com.brabevel.net.business.login.impls.CheckPhoneIsRegisterParmas;
import com.brabevel.net.business.login.impls.FindPasswordParams;
import com.brabevel.net.business.login.impls.LoginPhoneNumParmas;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.login.impls.LoginResponse;
import com.brabevel.net.business.login.impls.RegistPhoneNumParmas;
import com.brabevel.net.business.login.impls.RevisePasswordParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.time.ServerTimeManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DateUtils;

/**
 * Presenter behind the phone-number pages; businessSuper is the owner for the dialogs loginFail
 * opens, and context is used for toasts and for the package name in country-code lookups.
 */
public class PhoneNumLoginPresenter implements IPhoneNumPresenter {
    /**
     * Used only as the constructor argument of OneButtonDialog in loginFail.
     */
    BusinessSuper businessSuper;
    private final Context context;
    /**
     * May be null; nearly every asynchronous callback checks it before use, so results that arrive
     * after the listener is cleared are dropped.
     */
    public IPhoneNumPresenterListerer listener;
    /**
     * Holds the sent-code count of the phone last passed to getVerifyCode; sendCode's success
     * callback increments this field and persists it under that phone's key.
     */
    private int verCodeCount;

    public PhoneNumLoginPresenter(BusinessSuper businessSuper, Context context) {
        this.businessSuper=businessSuper;
        this.context=context;
    }

    @Override
    public void checkBindPhone(String phone, String code) {
        // Only success is handled here; failures fall through to BusinessCallBack's default
        // handling.
        NetFactory.getInstance().getLoginNet().checkBindPhoneNumber(new CheckBindPhoneParmas(phone,code), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                if (null != listener)
                    listener.checkPhoneSuccess();
            }
        });
    }

    /**
     * Returns true only for a non-empty password that PwdCheckUtil does not flag; null or ""
     * returns false silently, while a flagged password shows the special-character toast and
     * returns false.
     */
    public boolean checkPassword(String password) {
        boolean ret = false;
        if (password != null && password.length() > 0) {
            if (PwdCheckUtil.isNotLetterOrDigit(password)) {
                com.solbelio.dui.utils.Toast.show(context,"@string/login_toast_Specialcharacters");
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Links a text field to its clear button: the button is hidden while the field is empty and
     * shown otherwise, and releasing a touch on it empties the field.
     */
    public void editTextKeyListener(final EditText editText, final ViewSuper clear) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A null Editable takes the else branch, so the clear view is made VISIBLE; only a
                // non-null empty text hides it.
                if (s != null && s.length() <= 0) {
                    if (clear == null) {
                        return;
                    }
                    clear.setValue("visibility", "GONE");
                } else {

                    if (clear == null) {
                        return;
                    }
                    clear.setValue("visibility", "VISIBLE");
                }
            }
        });
        // clear is cast to View here, so the ViewSuper passed in must be a View at runtime.
        if (clear != null)
            ((View) clear).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch event on the clear view, but only
                    // ACTION_UP clears the text; the resulting empty text then hides the view
                    // through the watcher above.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (editText != null) {
                            editText.setText("");
                        }
                    }
                    return true;
                }
            });
    }

    @Override
    public String getCountryCode() {
        // Reads the list stored under "mobile_" plus the package name and returns the code of its
        // first entry; a missing map, a missing or empty list, or a null first entry all yield "".
        if (TVConfigResponse.phone_num_country_code!=null){
            ArrayList<PhoneNumCountryCodeModel>list=TVConfigResponse.phone_num_country_code.get("mobile_"+context.getPackageName());
            if (list!=null&&list.size()>0){
                PhoneNumCountryCodeModel phoneNumCountryCodeModel=list.get(0);
                if (phoneNumCountryCodeModel!=null){
                    return phoneNumCountryCodeModel.getCode();
                }
            }
        }
        return "";
    }

    @Override
    public List<PhoneNumCountryCodeModel> getCountryCodeList() {
        // Returns the list object held in the config map itself, or null when the map or a
        // non-empty list for this package is missing.
        if (TVConfigResponse.phone_num_country_code!=null){
            ArrayList<PhoneNumCountryCodeModel>list=TVConfigResponse.phone_num_country_code.get("mobile_"+context.getPackageName());
            if (list!=null&&list.size()>0){
                return list;
            }
        }
        return null;
    }

    @Override
    public void getVerifyCode(String phoneNum, String code) {
        // Enforces the daily send limit per phone number, using prefs keys phoneNum (count) and
        // "lastSendCodeTime"+phoneNum (server time of the last send).
        SharedPrefsStore sharedPrefsStore=SharedPrefsStore.getInstance();
        verCodeCount=sharedPrefsStore.getInt2(phoneNum,0);
        long lastSenTime=sharedPrefsStore.getLong2("lastSendCodeTime"+phoneNum,0);
        // A phone never seen before reads time 0 and count 0, and its result depends on how
        // DateUtils.isSameDay treats 0.
        if (DateUtils.isSameDay(lastSenTime)){
            DUI.log("getVerifyCode"+verCodeCount+"--"+lastSenTime+"---"+TVConfigResponse.short_message_limit_day);
            // short_message_limit_day must be a decimal integer string. Example with limit "5": a
            // stored count of 4 sends and becomes 5 on success; the next request the same day
            // finds 5 >= 5 and only reports the frequent-message text.
            if (verCodeCount>=Integer.valueOf(TVConfigResponse.short_message_limit_day)){
                // No null check on listener in this branch, unlike the callbacks.
                listener.showToast("@string/login_toast_messagefrequent");
                listener.codeCountVery("@string/login_toast_messagefrequent");
            }else {
                sendCode(phoneNum,code,"4724276");
            }
        }else {
            // New day: the count is reset to 0 and the timestamp is stored before sending, so the
            // next request is judged against today even if this send fails.
            DUI.log("getVerifyCode=6666=="+verCodeCount+"--"+lastSenTime);
            verCodeCount=0;
            sharedPrefsStore.setInt(phoneNum,0);
            sharedPrefsStore.setLong("lastSendCodeTime"+phoneNum, ServerTimeManager.getInstance().getServerTime());
            sendCode(phoneNum,code,"4724276");
        }

        getCountryCode();
    }

    /**
     * Sends the code and, only on success, bumps the count and refreshes the stored server time;
     * the same-day branch of getVerifyCode relies on this to keep the timestamp current.
     */
    private void sendCode(final String phoneNum, String code,String templeteId) {
        SmsManager.instance.sendVerifyCode(phoneNum, code,templeteId, new SmsCallback() {
            @Override
            public void onSucceed(int type, String errorCode, String errorMessage) {
                verCodeCount++;
                SharedPrefsStore.getInstance().setInt(phoneNum,verCodeCount);
                SharedPrefsStore.getInstance().setLong("lastSendCodeTime"+phoneNum, ServerTimeManager.getInstance().getServerTime());
                if (listener!=null){
                    listener.sendCodeSuccess();
                }
            }

            @Override
            public void onFailed(int type, String errorCode, String errorMessage) {
                DUI.log("getVerifyCode=6676=="+errorCode+"--"+errorMessage);
                // A non-empty errorCode is parsed as an integer: 462, 463, 464, 465, 476, 477 and
                // 478 map to the frequent-message text and any other number to the send-failed
                // text; an empty code keeps the SMS service's own message.
                if (!TextUtils.isEmpty(errorCode)) {
                    int num = Integer.valueOf(errorCode);
                    if (num == 465 || num == 464 || num == 463 || num == 462||num==477||num==478||num==476) {
                        errorMessage = "@string/login_toast_messagefrequent";
                    }else {
                        errorMessage = "@string/login_toast_messagefailed";
                    }
                }
                if (listener != null) {
                    listener.showToast(errorMessage);
                }
                // Called on every failure with the frequent-message text, whatever the error code
                // was.
                if (listener!=null){
                    listener.codeCountVery("@string/login_toast_messagefrequent");
                }
            }
        });
    }

    @Override
    public void passwordFind(String phone, String code, String password, String verifyCode, String userId) {
        // FindPasswordParams takes password before the country code, unlike this method's
        // parameter order; failures are turned into a toast by replaceToast.
        NetFactory.getInstance().getLoginNet().findPassword(new FindPasswordParams(phone,password,code,verifyCode,userId), new BusinessCallBackNew<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMsg, Object objct) {
                replaceToast(errorCode,errorMsg,objct);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                if (listener != null)
                    listener.findSuccess();
            }
        });
    }

    @Override
    public void phoneNumBind(String phone, String code, String password, String userId, String verCode) {
        // The failure override only delegates to the superclass, so failures get
        // BusinessCallBack's default handling.
        NetFactory.getInstance().getLoginNet().bindPhoneNumber(new BindPhoneParmas(phone,code,password,userId,verCode), new BusinessCallBack<BaseHttpResponse>() {

            @Override
            public void onFailCallBack(String errorCode, String errorMsg) {
                super.onFailCallBack(errorCode, errorMsg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                if (listener != null)
                    listener.bindPhoneNumSuccess();
            }
        });
    }

    @Override
    public void phoneNumPwdLogin(String phoneNum, String code, String pwd) {
        // Failures first go to loginFail; when it shows no dialog, a toast is built here with the
        // same placeholder rules as replaceToast, but for codes ending in "Bj".
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(phoneNum,code,pwd), new BusinessCallBackNew<LoginResponse>() {

            @Override
            public void onFailCallBack(String errorCode, String errorMsg, Object objct) {
                if (loginFail(errorCode,errorMsg,objct)){
                    return;
                }
                // Nothing is shown without an application context. An empty message becomes the
                // generic unknown-error text, and a null objct leaves the message unchanged.
                if (AppContext.getInstance().getAppContext()!=null){
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = NetWorkExcutor.UNKNOWN_ERROR_TXT;
                    }else if (objct!=null) {
                        if (errorCode != null) {
                            // codes ending in "Bj" carry a value in seconds, shown as minutes
                            if ( "Bj".equals(errorCode.substring(errorCode.length() - 2))) {
                                Long count;
                                // objct is expected to be an Integer or a numeric String; an empty
                                // String leaves count null and the message unchanged.
                                if (objct instanceof Integer) {
                                    count = Long.valueOf((Integer) objct);
                                } else {
                                    String countStr = (String) objct;
                                    if (!TextUtils.isEmpty(countStr)) {
                                        count = Long.valueOf(countStr);
                                    } else {
                                        count = null;
                                    }
                                }
                                if (count!=null){
                                    if(errorMsg.contains("%s")) {
                                        // Integer division drops the remainder: objct 300 gives
                                        // "5", and 90 gives "1".
                                        errorMsg = errorMsg.replace("%s", (count / 60) + "");
                                    }
                                }
                            }else {
                                if(errorMsg.contains("%s")) {
                                    // Codes without the "Bj" suffix insert objct's string form
                                    // unchanged, for example 3 becomes "3".
                                    errorMsg = errorMsg.replace("%s", objct + "");
                                }
                            }
                        }
                    }
                    Toast.makeText(AppContext.getInstance().getAppContext(),errorMsg,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onSucCallBack(LoginResponse response) {
                // A null response is ignored without notifying the listener.
                if (response != null && listener != null)
                    listener.loginSuccess(response);

            }
        });
    }

    @Override
    public void phoneNumRegist(String phoneNum, String code, String password, String phoneCode, String codeAvatar) {
        // A dialog from loginFail replaces the default failure handling; otherwise the superclass
        // handles it.
        LoginManager.getManager().registerByPhoneNumber(new RegistPhoneNumParmas(phoneNum,code,password,phoneCode,codeAvatar), new BusinessCallBackNew<LoginResponse>() {

            @Override
            public void onFailCallBack(String errorCode, String errorMsg, Object objct) {
                if (loginFail(errorCode,errorMsg,objct)){
                    return;
                }
                super.onFailCallBack(errorCode, errorMsg, objct);
            }

            @Override
            public void onSucCallBack(LoginResponse response) {
                if (response != null) {
                    if (listener != null) {
                        // The listener is notified before LoginManager stores the new login info,
                        // so code it runs still sees the previous login model.
                        listener.registSuccess(response);
                    }
                    // Assumes getContent() is non-null for a non-null response.
                    LoginManager.getManager().setLoginModel(response.getContent().getInfo());
                }
            }
        });
    }

    @Override
    public void phoneNumVerCodeLogin(String phoneNum, String code, String verCode) {
        LoginManager.getManager().phoneNumVerCodeLogin(new LoginPhoneNumParmas(phoneNum,code,verCode), new BusinessCallBackNew<LoginResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMsg, Object objct) {
                // The listener hears of every failure, including those for which loginFail then
                // shows a dialog.
                if (listener != null) {
                    listener.verifyVerifyCodeFail();
                }
                // Default failure handling runs only when loginFail did not already show a dialog.
                if (!loginFail(errorCode,errorMsg,objct)) {
                    super.onFailCallBack(errorCode, errorMsg, objct);
                }
                DUI.log("=======verify_code_input==="+listener);
            }
            @Override
            public void onSucCallBack(LoginResponse response) {
                if (response != null && listener != null ) {
                    listener.loginSuccess(response);
                }
            }
        });
    }

    @Override
    public void revisePassword(String phoneNum, String code, String password, String verCode, String userId) {
        // Success needs a non-null response; failures go to replaceToast just like passwordFind.
        NetFactory.getInstance().getLoginNet().revicePassword(new RevisePasswordParams(phoneNum,code,password,verCode,userId), new BusinessCallBackNew<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMsg, Object objct) {
                replaceToast(errorCode,errorMsg,objct);
            }
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                if (response != null && listener != null)
                    listener.revisePasswordSuccess();
            }
        });
    }

    @Override
    public void setListener(IPhoneNumPresenterListerer listener) {
        this.listener=listener;
    }

    @Override
    public void toLoginPage(String number, String countryCode) {
        PhoneNumLogin.enter(number,countryCode);
    }

    @Override
    public void toRegistPage(String number, String countryCode) {
        // Registration is reachable only when the config switch "user_mobile_verification_code_on"
        // is exactly "1"; otherwise the user sees the not-registered toast and stays on the page.
        if (TVConfigResponse.off.containsKey("user_mobile_verification_code_on")
                && "1".equals(TVConfigResponse.off.get("user_mobile_verification_code_on"))) {
            PhoneNumRegist.enter(number,countryCode);
        }else {
            com.solbelio.dui.utils.Toast.show(context,"@string/login_toast_unregistered");
        }

    }

    @Override
    public void toforgetPassordPage(String number) {

    }

    @Override
    public void verifyVerifyCode(String phoneNum, String verifyCode, String countryCode,PhoneNumControlType type) {
        // The SMS service checks the code directly; a failure shows its message first and then
        // reports verifyVerifyCodeFail.
        SmsManager.instance.checkVerifyCode2(countryCode, verifyCode, phoneNum, new SmsCallback() {
            @Override
            public void onSucceed(int type, String errorCode, String errorMessage) {
                if (listener!=null)
                    listener.verifyVerifyCodeSuccess();
            }

            @Override
            public void onFailed(int type, String errorCode, String errorMessage) {
                if(listener!=null)
                    listener.showToast(errorMessage);
                if (listener != null) {
                    listener.verifyVerifyCodeFail();
                }
            }
        });
    }

    @Override
    public void toVerifyPhoneNumber(final String phoneNum, final String countryCodeStr) {
        // Every "+" is removed for the request, for example "+86" is sent as "86", while
        // navigation below still receives the original countryCodeStr.
        String countryCode=countryCodeStr;
        if (countryCodeStr!=null&&countryCodeStr.contains("+")){
            countryCode = countryCodeStr.replace("+", "");
        }
        NetFactory.getInstance().getLoginNet().checkPhoneIsRegister(new CheckPhoneIsRegisterParmas(phoneNum,countryCode), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMsg) {
                super.onFailCallBack(errorCode, errorMsg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                // The content is cast to String; only "0" leads to registration, and any other
                // value, null included, opens the login page.
                String responseString= (String) response.getContent();
                if ("0".equals(responseString)) {
                    toRegistPage(phoneNum,countryCodeStr);
                }else{
                    toLoginPage(phoneNum,countryCodeStr);
                }
            }
        });
    }

    @Override
    public void toVerifyCodeLoginPage(String phoneNum) {

    }

    /**
     * Returns true when it has shown a dialog for the error, so callers skip their own handling.
     * Codes ending "5e" or "5h" show errorMsg as is; codes ending "5d" or "5g" fill a "${key}"
     * placeholder with a formatted time; any other code, or a null code, returns false.
     */
    private boolean loginFail(String errorCode, String errorMsg, Object objct) {
        if (errorCode!=null&&(errorCode.endsWith("5e") || errorCode.endsWith("5h"))) {
            OneButtonDialog dailog = new OneButtonDialog(businessSuper).setTitle(errorMsg);
            dailog.setOk("@string/common_popup_btn_ok").create();
            return true;
        }else if(errorCode!=null&&(errorCode.endsWith("5d")|| errorCode.endsWith("5g"))){
            // the first entry of "keys" names the placeholder; its value is a timestamp in seconds
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String key="";
            String value="";
            try {
                // objct's string form is parsed as JSON whose "keys" object supplies the
                // placeholder name and its value.
                JSONObject jsonObject = new JSONObject(objct.toString());
                JSONObject jsonObjectData= jsonObject.optJSONObject("keys");
                Iterator<String> jsonkeys= jsonObjectData.keys();
                while (jsonkeys.hasNext()) {
                    key = jsonkeys.next();
                    value = jsonObjectData.optString(key);
                    // Only the first key of "keys" is used; any others are ignored.
                    break;
                }
                // Appending "000" turns the seconds value into milliseconds, for example "12"
                // becomes 12000.
                long longtime = Long.valueOf(value+"000");
                String time = sdr.format(new Date(longtime));
                value=time;
            } catch (JSONException e) {
                // On a JSONException the dialog still opens, with whatever key and value were read
                // before it.
                e.printStackTrace();
            }
            OneButtonDialog dailog = new OneButtonDialog(businessSuper).setTitle(errorMsg.replace("${"+key+"}",value));
            dailog.setOk("@string/common_popup_btn_ok").create();
            return true;
        }else {
            return false;
        }
    }

    // codes ending in "Bk" carry a value in seconds, shown as minutes
    private void replaceToast(String errorCode,String errorMsg,Object objct){
        // Shows the failure toast for passwordFind and revisePassword, with the same rules as
        // phoneNumPwdLogin but for the "Bk" suffix and without any loginFail dialog check.
        if (AppContext.getInstance().getAppContext()!=null){
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = NetWorkExcutor.UNKNOWN_ERROR_TXT;
            }else if (objct!=null) {
                if (errorCode != null) {
                    if ( "Bk".equals(errorCode.substring(errorCode.length() - 2))) {
                        Long count;
                        // Other objct types are cast to String, so only Integer or String values
                        // are expected here.
                        if (objct instanceof Integer) {
                            count = Long.valueOf((Integer) objct);
                        } else {
                            String countStr = (String) objct;
                            if (!TextUtils.isEmpty(countStr)) {
                                count = Long.valueOf(countStr);
                            } else {
                                count = null;
                            }
                        }
                        if (count!=null){
                            if(errorMsg.contains("%s")) {
                                // Seconds are shown as whole minutes: 125 gives "2".
                                errorMsg = errorMsg.replace("%s", (count / 60) + "");
                            }
                        }
                    }else {
                        if(errorMsg.contains("%s")) {
                            // Other codes put objct's string form into the first and every further
                            // "%s".
                            errorMsg = errorMsg.replace("%s", objct + "");
                        }
                    }
                }
            }
            Toast.makeText(AppContext.getInstance().getAppContext(),errorMsg,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Names the phone-number flows; in this class it appears only as the parameter type of
     * verifyVerifyCode.
     */
    public enum PhoneNumControlType {
        longin,regist,bind,revisePassword,replacePhoneNum,findPassword
    }
}
