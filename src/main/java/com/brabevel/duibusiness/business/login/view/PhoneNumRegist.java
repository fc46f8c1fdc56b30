/*
 * Drives a two-step sign-up page for a phone number: a code panel where the user receives and
 * types a verification code, then a password panel where two passwords are entered and submitted.
 * enter() packs the phone number and country into a Bundle and opens page "40001b". postShow reads
 * them back, looks up the nested views, wires listeners and, unless the inherited isTimer flag is
 * set, starts the send-button countdown and requests a code. Typing the code calls the presenter's
 * verifyVerifyCode with the regist type, verifyVerifyCodeSuccess swaps the panels, and back swaps
 * them back.
 */
package com.brabevel.duibusiness.business.login.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.Login;
import com.brabevel.duibusiness.business.login.PhoneNumLoginPresenter;
import com.brabevel.net.business.login.impls.LoginResponse;

import utils.CountdownHelper;

public class PhoneNumRegist extends BasePhoneNum {

    /**
     * The empty defaults only survive when postShow gets a null bundle; a bundle without these
     * keys makes getString return null.
     */
    String phoneNumber = "",country = "";

    /**
     * The keys "phoneNumber" and "country" must match the ones postShow reads back out of the
     * bundle.
     */
    public static void enter(String phoneNumber, String country){
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("country", country);
        Window.openDui("40001b", bundle);
    }

    /**
     * phoneInput is looked up under the id "verify_code_input" inside the password panel, not the
     * code panel, and is filled with the phone number once the code is accepted.
     */
    ViewSuper phone_num_code_input,title_regist_content,regist_input,phoneInput;
    ViewSuper page_title_content;
    ViewSuper tv_area_code1,tv_area_code;
    ViewSuper verify_code_input,verify_code_login,verify_code_input_phone;
   //注册
    ViewSuper input_two_finish;
    ViewSuper password_one_input,password_two_input;
    ViewSuper ed_input_one,input_clear_one;
    private ViewSuper password_hinit_show_one;
    ViewSuper ed_input_two,input_clear_two;
    private ViewSuper password_hinit_show_two;

    private boolean isShow;
    @Override
    public boolean back(ViewSuper v) {
        // While the password panel reports visibility "1", back returns to the code panel and
        // consumes the event by returning true; otherwise the base class handles it.
        String visibility = (String) regist_input.getValue("visibility");
        if("1".equals(visibility))
        {
            if(phone_num_code_input!= null)phone_num_code_input.setValue("visibility", "VISIBLE");
            if(regist_input!= null)regist_input.setValue("visibility", "GONE");
            if(page_title_content!= null)page_title_content.setValue("visibility", "VISIBLE");
            // Rebuilds the same title as postShow, so the code panel shows the number again after
            // returning from the password panel.
            if(page_title_content!= null)page_title_content.setValue("text", Manager.StringManager().findAndExecute("@string/login_title_sendmessage", null).replace("%s", "+" + country + phoneNumber));
            return true;
        }else {
            return super.back(v);
        }
    }

    @Override
    public void codeCountVery(String time) {
        // The time argument is ignored; the send button is re-enabled and relabelled with the
        // "again" string.
        btnStatus(verify_code_login,true);
        verify_code_login.setValue("text","@string/login_btn_againtwo");
    }

    //注册
    @Override
    public void registSuccess(LoginResponse response) {
        Login.loginSuccess(this,response);
    }

    @Override
    public void verifyVerifyCodeFail() {
        if(verify_code_input!= null)verify_code_input.setValue("text", "");
    }

    @Override
    public void verifyVerifyCodeSuccess() {
        // Hides the code panel and shows the password panel, then puts the number into phoneInput
        // so the user sees which account is being created.
        if(phone_num_code_input!= null)phone_num_code_input.setValue("visibility", "GONE");
        if(regist_input!= null)regist_input.setValue("visibility", "VISIBLE");
        if(page_title_content!= null)page_title_content.setValue("text", "@string/login_title_Setting");
        if(phoneInput!= null)phoneInput.setValue("text", phoneNumber);
        btnStatus(verify_code_login,true);
        verify_code_login.setValue("text","@string/login_btn_againtwo");
        // Cancels the shared CountdownHelper instance after the send button has been reset, so a
        // running countdown stops once the code is accepted.
        CountdownHelper.getInstance().cancel();
    }

    @Override
    public void showToast(String toast) {
        super.showToast(toast);
    }

    @Override
    public void onViewSuperClick(String viewId, ViewSuper view) {
        switch (viewId) {
            case "input_two_finish":{  //确认注册
                // Stops here unless keySame accepts the two password fields.
                if(!keySame(ed_input_one,ed_input_two))return;
                String validateCode = (String) verify_code_input.getValue("text");
                String passwd = (String) ed_input_two.getValue("text");
                String password_one = (String) ed_input_one.getValue("text");
                // The second field's text is what checkPassword validates; the first field is
                // still passed separately to phoneNumRegist.
                if (phoneNumLoginPresenter!=null&&phoneNumLoginPresenter.checkPassword(passwd)) {
                    phoneNumLoginPresenter.phoneNumRegist(phoneNumber, password_one,validateCode, passwd, country);
                }
            }
            break;
            case "verify_code_login":{  //发送验证码
                // While isTimer is set, taps on the send button are ignored, so no second code is
                // requested during a countdown.
                if(!isTimer) phoneNumLoginPresenter.getVerifyCode(phoneNumber, country);
            }
            break;
            default:
                super.onViewSuperClick(viewId, view);
                break;

        }
    }

    @Override
    public void postShow(Bundle bundle)  {
        super.postShow(bundle);
        if (bundle!=null){
            country = bundle.getString("country");
            phoneNumber = bundle.getString("phoneNumber");
        }
        phone_num_code_input = findView("phone_num_code_input");
        title_regist_content = findView("title_regist_content");
        regist_input = findView("regist_input");
        if(regist_input != null)
        {
            input_two_finish = regist_input.findView("input_two_finish");
            password_one_input = regist_input.findView("password_one_input");
            // The password panel's area code view is stored in tv_area_code1, keeping it apart
            // from the code panel's tv_area_code.
            tv_area_code1 = regist_input.findView("tv_area_code");
            if(tv_area_code1!=null)tv_area_code1.setValue("text", "+" + country);
            if(password_one_input != null)
            {
                // ed_input_one is cast to EditText on the next line, so a missing "ed_input" view
                // inside this panel would fail there.
                this.ed_input_one = password_one_input.findView("ed_input");
                this.input_clear_one = password_one_input.findView("input_clear");
                this.password_hinit_show_one = password_one_input.findView("password_hinit_show");
                ((EditText)ed_input_one).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            password_two_input = regist_input.findView("password_two_input");
            // Holds the view with id "verify_code_input" under regist_input, distinct from
            // verify_code_input under the code panel.
            phoneInput = regist_input.findView("verify_code_input");
            if(password_two_input != null)
            {
                this.ed_input_two = password_two_input.findView("ed_input");
                this.input_clear_two = password_two_input.findView("input_clear");
                this.password_hinit_show_two = password_two_input.findView("password_hinit_show");
                ((EditText)ed_input_two).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
        if(title_regist_content!= null) {
            page_title_content = title_regist_content.findView("page_title_content");
            String string = Manager.StringManager().findAndExecute("@string/login_title_sendmessage", null);
            String numberString = "+" + country + phoneNumber;
            // The localized template's "%s" is replaced by "+", country and number; country "1"
            // with number "5550100" gives "+15550100".
            string = string.replace("%s", numberString);
            page_title_content.setValue("text", string);
        }
        if(phone_num_code_input!= null)
        {
            verify_code_login = phone_num_code_input.findView("verify_code_login");
            verify_code_input =  phone_num_code_input.findView("verify_code_input");
            verify_code_input_phone =  phone_num_code_input.findView("verify_code_input_phone");
            // Shows the target number on the code panel itself.
            verify_code_input_phone.setValue("text",phoneNumber);
            tv_area_code =   phone_num_code_input.findView("tv_area_code");
            if(tv_area_code!=null)
                tv_area_code.setValue("text","+" + country);
        }
        // Registers clicks only for the finish and send buttons; other ids fall through to the
        // base class.
        addToViewClickListener(input_two_finish, verify_code_login);
        //输入框
        editTextKeyListener((EditText) ed_input_one, input_clear_one, password_hinit_show_one);
        editTextKeyListener((EditText) ed_input_two, input_clear_two, password_hinit_show_two);

        setEditFocusChangeListener((EditText) ed_input_one, input_clear_one, password_hinit_show_one);
        setEditFocusChangeListener((EditText) ed_input_two, input_clear_two, password_hinit_show_two);

        hinitAndShowClick(password_hinit_show_one, ed_input_one, isShow);
        hinitAndShowClick(password_hinit_show_two, ed_input_two, isShow);
        // Registers this page as the presenter's listener, which the overridden callbacks such as
        // registSuccess and verifyVerifyCodeSuccess depend on.
        phoneNumLoginPresenter.setListener(this);
        //验证码注入
        editVerifyCodeListener((EditText) verify_code_input, new EditCallBack() {
            @Override
            public void editComplate(Editable s, boolean complete) {
                // A null Editable is sent as an empty code rather than null.
                phoneNumLoginPresenter.verifyVerifyCode(phoneNumber,s==null?"":s.toString(),country, PhoneNumLoginPresenter.PhoneNumControlType.regist);
            }
        });
        // The finish button starts disabled and is enabled only when addEmptyListener reports both
        // password fields complete.
        btnStatus(input_two_finish,false);
        addEmptyListener(new EditCallBack() {
                             @Override
                             public void editComplate(Editable s, boolean complete) {
                                 btnStatus(input_two_finish,complete);
                             }
                         }
                , ed_input_one, ed_input_two);
        // Starts the countdown and requests a code immediately on show, unless a countdown is
        // already running.
        if(!isTimer)
        {
            codeTimeDown(verify_code_login);
            phoneNumLoginPresenter.getVerifyCode(phoneNumber, country);
        }
    }
}
