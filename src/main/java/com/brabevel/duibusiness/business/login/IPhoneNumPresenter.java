/*
 * Declares how a phone-number login screen drives its presenter: requesting and checking
 * verification codes, logging in by password or by code, registering, finding or revising a
 * password, binding a phone and opening related pages. Outcomes are reported through the nested
 * listener passed to setListener.
 */
package com.brabevel.duibusiness.business.login;

import com.brabevel.net.business.karaoke.impls.PhoneNumCountryCodeModel;
import com.brabevel.net.business.login.impls.LoginResponse;

import java.util.List;

public interface IPhoneNumPresenter {

    /**
     * Adds one success callback per action to the inherited code-check results, plus showToast for
     * text to display.
     */
    interface IPhoneNumPresenterListerer extends IBasePhoneListener {

        void checkPhoneSuccess();

        void sendCodeSuccess();

        void registSuccess(LoginResponse model);

        void loginSuccess(LoginResponse model);

        void findSuccess();

        void revisePasswordSuccess();

        void bindPhoneNumSuccess();

        void showToast(String showtext);

        void codeCountVery( String platform_id);
    }


    void setListener(IPhoneNumPresenterListerer presenterListerer);


    void verifyVerifyCode(String phoneNumber, String countryCode, String code, PhoneNumLoginPresenter.PhoneNumControlType controlType);

    void getVerifyCode(String phoneNumber, String countryCode);

    void checkBindPhone(String accountId, String token);

    void toVerifyPhoneNumber(String phoneNumber, String countryCode);

    void toforgetPassordPage(String phoneNum);

    void toVerifyCodeLoginPage(String phoneNum);

    void toLoginPage(String phoneNumber, String countryCode);

    void toRegistPage(String phoneNumber, String countryCode);

    void phoneNumPwdLogin(String phoneNumber, String pwd, String countryCode);

    void phoneNumVerCodeLogin(String phoneNumber, String code, String countryCode);

    /**
     * Unlike the login methods, these four take the code first and the phone number third, after
     * the password.
     */
    void phoneNumRegist(String code, String pwd, String phoneNumber, String nickName, String countryCode);

    void passwordFind(String code, String pwd, String phoneNumber, String nickName, String countryCode);

    void revisePassword(String code, String pwd, String phoneNumber, String nickName, String countryCode);

    void phoneNumBind(String code, String pwd, String phoneNumber, String nickName, String countryCode);


    List<PhoneNumCountryCodeModel> getCountryCodeList();

    String getCountryCode();
}
