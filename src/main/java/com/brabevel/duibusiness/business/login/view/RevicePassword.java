/*
 * Runs a change-password page with old, new and repeated password fields inside the
 * title_revise_input panel. postShow reads the phone number and country from the bundle, masks all
 * three fields, wires clear, focus and show-hide listeners, and keeps the finish button disabled
 * until every field is filled. Finish sends the three values to the presenter, the forgot-password
 * link opens FindPassword with the same number and country, and revisePasswordSuccess leaves the
 * page with back(null).
 */
package com.brabevel.duibusiness.business.login.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.solbelio.dui.create.ViewSuper;
import com.brabevel.net.business.system.impls.TVConfigResponse;

public class RevicePassword extends BasePhoneNum {
    ViewSuper title_revise_input;
    ViewSuper input_three_finish;
    ViewSuper input_three_forget_password;
    /**
     * Stay null unless postShow receives a bundle; they are passed on unchanged to revisePassword
     * and FindPassword.enter.
     */
    private String phoneNumber,country;
    ViewSuper password_one_input,password_two_input,password_three_input;
    ViewSuper ed_input_old,input_clear_old,password_hinit_show_old;
    ViewSuper ed_input_new,input_clear_new,password_hinit_show_two;
    ViewSuper ed_input_rep,input_clear_rep,password_hinit_show_three;

    private boolean isShow;

    @Override
    public void onViewSuperClick(String viewId, ViewSuper view) {
        switch (viewId) {
            case "input_three_finish":{//完成
                // keySame is applied only to the new and repeated passwords; the old password is
                // not compared.
                if(!keySame(ed_input_new,ed_input_rep))return;
                // Sends nothing when any of the three fields was not found in the layout.
                if(ed_input_old !=null&& ed_input_new !=null&& ed_input_rep !=null)
                {
                    String oldPass = (String) ed_input_old.getValue("text");
                    String newPass = (String) ed_input_new.getValue("text");
                    String repPass = (String) ed_input_rep.getValue("text");
                    phoneNumLoginPresenter.revisePassword(phoneNumber, oldPass, newPass, repPass,country);
                }
            }
            break;
            case "input_three_forget_password": { //忘记密码
                // The "revice" argument tells FindPassword which page it was opened from.
                FindPassword.enter(phoneNumber,country,"revice");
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
        if(bundle!=null)
        {
            phoneNumber = bundle.getString("phoneNumber");
            country = bundle.getString("country");
        }
        title_revise_input = findView("title_revise_input");
        if(title_revise_input!= null)
        {
            input_three_finish = title_revise_input.findView("input_three_finish");
            input_three_forget_password = title_revise_input.findView("input_three_forget_password");


            password_one_input = title_revise_input.findView("password_one_input");
            if(password_one_input!= null)
            {
                // Each panel reuses the ids "ed_input", "input_clear" and "password_hinit_show",
                // so the same lookup is repeated per panel and stored in separate fields.
                this.ed_input_old = password_one_input.findView("ed_input");
                this.input_clear_old = password_one_input.findView("input_clear");
                this.password_hinit_show_old = password_one_input.findView("password_hinit_show");
                ((EditText)ed_input_old).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            password_two_input = title_revise_input.findView("password_two_input");
            if(password_two_input!= null)
            {
                this.ed_input_new = password_two_input.findView("ed_input");
                this.input_clear_new = password_two_input.findView("input_clear");
                this.password_hinit_show_two = password_two_input.findView("password_hinit_show");
                ((EditText) this.ed_input_new).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            password_three_input = title_revise_input.findView("password_three_input");
            if(password_three_input!= null)
            {
                this.ed_input_rep = password_three_input.findView("ed_input");
                this.input_clear_rep = password_three_input.findView("input_clear");
                this.password_hinit_show_three = password_three_input.findView("password_hinit_show");
                ((EditText)ed_input_rep).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Starts the finish button disabled; the empty listener below enables it once all
            // three fields are filled.
            btnStatus(input_three_finish,false);
        }
        // The forgot-password link is shown only when the config map has
        // "user_mobile_verification_code_on" equal to "1"; a missing key or any other value such
        // as "0" hides it.
        if (TVConfigResponse.off.containsKey("user_mobile_verification_code_on")&&"1".equals(TVConfigResponse.off.get("user_mobile_verification_code_on"))) {
            //1", 手机验证码可用
            input_three_forget_password.setValue("visibility", View.VISIBLE);
        } else {
            //0", 手机验证码不可用
            input_three_forget_password.setValue("visibility", View.GONE);
        }
        addToViewClickListener(input_three_finish, input_three_forget_password);
        // Registers this page as the presenter's listener, which revisePasswordSuccess and
        // showToast depend on.
        phoneNumLoginPresenter.setListener(this);
        //输入框
        editTextKeyListener((EditText) ed_input_old, input_clear_old, password_hinit_show_old);
        editTextKeyListener((EditText) ed_input_new, input_clear_new, password_hinit_show_two);
        editTextKeyListener((EditText) ed_input_rep, input_clear_rep, password_hinit_show_three);
        setEditFocusChangeListener((EditText) ed_input_old, input_clear_old, password_hinit_show_old);
        setEditFocusChangeListener((EditText) ed_input_new, input_clear_new, password_hinit_show_two);
        setEditFocusChangeListener((EditText) ed_input_rep, input_clear_rep, password_hinit_show_three);

        // All three fields pass the same isShow flag, which is never set on this page and so stays
        // false.
        hinitAndShowClick(password_hinit_show_old, ed_input_old, isShow);
        hinitAndShowClick(password_hinit_show_two, ed_input_new, isShow);
        hinitAndShowClick(password_hinit_show_three, ed_input_rep, isShow);
        // The callback's complete flag drives the finish button, enabling it only when none of the
        // three fields is empty.
        addEmptyListener(new EditCallBack() {
                @Override
                public void editComplate(Editable s, boolean complete) {
                    btnStatus(input_three_finish,complete);
                }
            }
                , ed_input_old, ed_input_new, ed_input_rep);
    }

    @Override
    public void revisePasswordSuccess() {
        super.revisePasswordSuccess();
        // After the base handling, back(null) leaves the page once the password has been changed.
        back(null);
    }
    @Override
    public void showToast(String toast) {
        super.showToast(toast);
    }
}
