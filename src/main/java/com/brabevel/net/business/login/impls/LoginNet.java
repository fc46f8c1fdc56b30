/*
 * A single shared gateway for login, registration, password, phone-binding, third-party-binding
 * and QR-code requests. Each method passes the caller's callback, a fixed action name, the params
 * object and the expected response type to the inherited doTask, always with the flags true then
 * false, and returns its Future unchanged. Payloads with a generic type are described by an
 * anonymous Gson TypeToken subclass so the full BaseHttpResponse<X> type survives erasure; the
 * rest pass a plain Class. Callers obtain the instance through getInstance.
 */
package com.brabevel.net.business.login.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.login.ILoginNet;

import java.util.concurrent.Future;

public class LoginNet extends NetWorkExcutor implements ILoginNet {

    /**
     * The lazily created shared instance; only getInstance assigns it.
     */
    private static volatile LoginNet businiss;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private LoginNet() {
    }

    /**
     * Double-checked lazy creation; businiss is volatile, so another thread cannot see the
     * reference before construction has finished.
     */
    public static LoginNet getInstance() {
        if (businiss == null) {
            synchronized (LoginNet.class) {
                if (businiss == null) {
                    businiss = new LoginNet();

                }

            }
        }
        return businiss;

    }


    @Override
    public Future loginByThird(ThirdLoginParamas paramas, BusinessCallBack<LoginResponse> back) {
        // LoginResponse fixes the payload to LoginModel, so the callback gets the token, uid and
        // user info.
        return doTask(back, "loginAndGetInfo_byThirdParty", paramas, LoginResponse.class, true,
                false);
    }

    @Override
    public Future loginByToken(TokenLoginParamas paramas, BusinessCallBack<LoginResponse> back) {
        return doTask(back, "loginAndGetInfo_byToken", paramas, LoginResponse.class, true,
                false);
    }

    @Override
    public Future loginOut(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "oauth_logout", paramas, BaseHttpResponse.class, true,
                false);
    }

    @Override
    public Future registerByPhone(RegisterByPhone phone, BusinessCallBack<BaseHttpResponse> back) {
        // registerByPhone and resetPasswordByPhone take the same RegisterByPhone params and differ
        // only in the action name.
        return doTask(back, "register_byPhone", phone, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future resetPasswordByPhone(RegisterByPhone phone, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "setting_restPwdByPhone", phone, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future getVerifyCode(VerifyCodeParams phone, BusinessCallBack<BaseHttpResponse<VerifyCodeModel>> back) {
        // The TypeToken subclass captures BaseHttpResponse<VerifyCodeModel>; passing
        // BaseHttpResponse.class instead would drop the payload type.
        return doTask(back, "tools_pic_smsVerifyCode", phone, new TypeToken<BaseHttpResponse<VerifyCodeModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getIMToken(LoginOutParamas paramas, BusinessCallBack<BaseHttpResponse<IMTokenModel>> back) {
        // Takes a LoginOutParamas, which holds a token and a uid.
        return doTask(back, "user_getConnectionInfo", paramas, new TypeToken<BaseHttpResponse<IMTokenModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future loginByPhoneAndVerifyCode(PhoneAndVerifyCodeLoginParams params, BusinessCallBack<LoginResponse> back) {
        // Shares its action name with loginByPhoneNumVerCode; this variant's params also carry
        // createtime and clientCode.
        return doTask(back, "loginAndGetInfo_byPhoneAndVerifyCode", params, LoginResponse.class, true, false);
    }

    @Override
    public Future loginByPhoneAndPassword(PhoneAndPasswordLoginParams params, BusinessCallBack<LoginResponse> back) {
        // Shares its action name with loginByPhoneNumPwd; these params carry no country.
        return doTask(back, "loginAndGetInfo_byPhoneAndPassWord", params, LoginResponse.class, true, false);
    }

    @Override
    public Future getLoginCodeByQRCode(LoginByCodeParams params, BusinessCallBack<BaseHttpResponse<LoginCodeModel>> back) {
        // Returns only a LoginCodeModel, while loginByCode, using the same params class, returns a
        // full LoginResponse.
        return doTask(back, "login_getLoginCodeByQRCode", params, new TypeToken<BaseHttpResponse<LoginCodeModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future checkBindPhoneNumber(CheckBindPhoneParmas parmas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "user_manage_bindingCheckPhone", parmas, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future checkPhoneIsRegister(CheckPhoneIsRegisterParmas parmas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "user_manage_checkPhoneIsRegister", parmas, BaseHttpResponse.class, true, false);
    }





    @Override
    public Future loginByCode(LoginByCodeParams params, BusinessCallBack<LoginResponse> back) {
        return doTask(back, "loginAndGetInfo_byCode", params, LoginResponse.class, true, false);
    }



    @Override
    public Future findPassword(FindPasswordParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "user_manage_updateFindAndUpdatePwd", params, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future checkVerifyCode(CheckVerifyCodeParamas paramas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "login_checkVerifyCode", paramas, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future bindPhoneNumber(BindPhoneParmas parmas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "user_binding_bindPhoneNumber", parmas, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future updateBindPhoneNumber(UpdateBindPhoneParmas parmas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "login_updateBindPhoneNumber", parmas, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future bindingThird(BindThirdParamas paramas, BusinessCallBack<BaseHttpResponse> back) {
        // Binding and unbinding take the same BindThirdParamas; only the action name differs.
        return doTask(back, "user_binding_bindingThird", paramas, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future unBindingRelation(BindThirdParamas paramas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "user_binding_unBindingRelation", paramas, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future queryBindingThirdListByUid(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<BindThirdListModel>> back) {
        // The payload BindThirdListModel holds the registration entry and the list of binding
        // entries.
        return doTask(back, "user_binding_queryBindingThirdListByUid", paramas, new TypeToken<BaseHttpResponse<BindThirdListModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getLoginQRCode(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<ShareLoginCodeModel>> back) {
        // This method and getShareLoginCode both yield a ShareLoginCodeModel with a short url and
        // an end time, under different action names.
        return doTask(back, "tools_QRCode_getQRCodeLoginQRCode", paramas, new TypeToken<BaseHttpResponse<ShareLoginCodeModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getShareLoginCode(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<ShareLoginCodeModel>> back) {
        return doTask(back, "tools_QRCode_getShareAccountQRCode", paramas, new TypeToken<BaseHttpResponse<ShareLoginCodeModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future revicePassword(RevisePasswordParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "user_manage_updateUserPwd", params, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future registerByPhoneNumber(RegistPhoneNumParmas parmas, BusinessCallBack<LoginResponse> back) {
        // Unlike registerByPhone, this registration returns a full LoginResponse.
        return doTask(back, "loginAndGetInfo_registerByPhoneNumber", parmas, LoginResponse.class, true, false);
    }

    @Override
    public Future loginByPhoneNumVerCode(LoginPhoneNumParmas parmas, BusinessCallBack<LoginResponse> back) {
        // Same action name as loginByPhoneAndVerifyCode, with the smaller LoginPhoneNumParmas.
        return doTask(back, "loginAndGetInfo_byPhoneAndVerifyCode", parmas, LoginResponse.class, true, false);
    }

    @Override
    public Future loginByPhoneNumPwd(LoginPhoneNumPwdParmas parmas, BusinessCallBack<LoginResponse> back) {
        // Same action name as loginByPhoneAndPassword, but these params include a country.
        return doTask(back, "loginAndGetInfo_byPhoneAndPassWord", parmas, LoginResponse.class, true, false);
    }
}
