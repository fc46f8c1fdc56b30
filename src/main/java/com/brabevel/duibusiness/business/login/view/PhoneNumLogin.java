/*
 * Logs a user in with a phone number by password or by SMS code, using one screen that holds a
 * password panel and a code panel. postShow reads the phone and country code from the Bundle,
 * finds each panel's views and fills the area-code and phone labels. It applies the remote config
 * switch in codeOff and registers this screen as the presenter's listener. The "finish" click
 * switches to the code panel and requests a code, and back() returns to the password panel.
 * Completed code input or the password button calls the presenter, and loginSuccess hands the
 * result to Login.
 */
package com.brabevel.duibusiness.business.login.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.Login;
import com.brabevel.net.business.login.impls.LoginResponse;
import com.brabevel.net.business.system.impls.TVConfigResponse;

public class PhoneNumLogin extends BasePhoneNum {
    ViewSuper title_login_code;
    ViewSuper title_login_password;
    ViewSuper title_login_phone;
    ViewSuper title_login_content;
    ViewSuper finish;
    ViewSuper page_title_content;
    ViewSuper verify_code_login;
    ViewSuper password_phone;
    ViewSuper password_input;
    ViewSuper ed_input;
    ViewSuper input_login_forget_password;
    ViewSuper verify_code_input;
    ViewSuper verify_code_input_phone;
    ViewSuper tv_area_code;
    ViewSuper input_one_finish;
    ViewSuper input_clear;
    ViewSuper edit_clear;
    ViewSuper password_hinit_show;
    /**
     * Phone number and country code from the opening Bundle; onBack and onResume put this number
     * back into the phone field.
     */
    private String phoneNumber;
    /**
     * Holds the current password display mode, flipped on each password_hinit_show click.
     */
    private boolean isShow;
    private String country;
    private ViewSuper tv_area_code1;

    /**
     * Opens the login screen with the phone and country code used for all of its requests.
     */
    public static void enter(String phone, String code) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phone);
        bundle.putString("country", code);
        Window.openDui("40001a", bundle);
    }

    /**
     * Builds the same Bundle as enter but calls replaceDui instead of openDui.
     */
    public static void replaceEnter(String phone, String code) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phone);
        bundle.putString("country", code);
        Window.replaceDui("40001a", bundle);
    }

    @Override
    public void onViewSuperClick(String key, ViewSuper view) {
        switch (key) {
            case "input_login_forget_password":
                // Opens the find-password screen with type "login", so a successful reset there
                // logs in instead of going back.
                FindPassword.enter(phoneNumber, country, "login");
                break;
            // Hides the password panel and finish button, shows the code panel and fills in its
            // phone field.
            case "finish":
                if (title_login_password != null) {
                    title_login_password.setValue("visibility", "GONE");
                }
                if (title_login_code != null) {
                    title_login_code.setValue("visibility", "VISIBLE");
                }
                if (finish != null) {
                    finish.setValue("visibility", "GONE");
                }

                if (verify_code_input_phone != null) {
                    verify_code_input_phone.setValue("text", phoneNumber);
                }

                // The title replaces %s in the resource text with "+" + country + phone, e.g. "44"
                // and "7700900123" give "+447700900123"; if the text is missing or has no %s, the
                // resource key itself is set instead.
                String sendMessage = Manager.StringManager().findAndExecute("@string/login_title_sendmessage", null);
                if (sendMessage != null && sendMessage.contains("%s") && page_title_content != null) {
                    page_title_content.setValue("text", sendMessage.replace("%s", "+" + country + phoneNumber));
                } else {
                    if (page_title_content != null)
                        page_title_content.setValue("text", "@string/login_title_sendmessage");
                }
                // A running countdown means a code was already requested, so neither the timer nor
                // a new request starts.
                if (isTimer) {
                    break;
                }
                codeTimeDown(verify_code_login);
                phoneNumLoginPresenter.getVerifyCode(phoneNumber, country);
                break;
            case "verify_code_login":
                if (isTimer) {
                    break;
                }
                phoneNumLoginPresenter.getVerifyCode(phoneNumber, country);
                break;
            case "input_one_finish":
                // The phone is read from the password panel's phone field, not from phoneNumber,
                // so the text in that field is the number used to log in.
                String phone = (String) password_phone.getValue("text");
                String text = (String) ed_input.getValue("text");
                // Passwords shorter than 6 characters are dropped before checkPassword runs.
                if (text == null || text.length() < 6) {
                    return;
                }
                if (phoneNumLoginPresenter != null && phoneNumLoginPresenter.checkPassword(text)) {
                    phoneNumLoginPresenter.phoneNumPwdLogin(phone, text, country);
                }
                break;
            case "password_hinit_show":
                // Flips isShow and passes mode 4 to setPasswordType when it was set and mode 1
                // when it was not.
                if (isShow) {
                    setPasswordType(ed_input, password_hinit_show, 4);
                    isShow = false;
                } else {
                    setPasswordType(ed_input, password_hinit_show, 1);
                    isShow = true;
                }
                break;
            default:
                super.onViewSuperClick(key, view);
                break;
        }
    }

    @Override
    public void postShow(Bundle data) {
        super.postShow(data);
        if (data != null) {
            phoneNumber = data.getString("phoneNumber");
            country = data.getString("country");
        }
        title_login_code = findView("title_login_code");
        title_login_password = findView("title_login_password");
        title_login_phone = findView("title_login_phone");
        title_login_content = findView("title_login_content");
        if (title_login_phone != null) {
            finish = title_login_phone.findView("finish");
        }

        if (title_login_content != null) {
            page_title_content = title_login_content.findView("page_title_content");
        }

        if (title_login_code != null) {
            verify_code_login = title_login_code.findView("verify_code_login");
            verify_code_input = title_login_code.findView("verify_code_input");
            tv_area_code1 = title_login_code.findView("tv_area_code");
            if (tv_area_code1 != null) {
                tv_area_code1.setValue("text", "+" + country);
            }
            verify_code_input_phone = title_login_code.findView("verify_code_input_phone");
        }

        if (title_login_password != null) {
            input_login_forget_password = title_login_password.findView("input_login_forget_password");
            input_one_finish = title_login_password.findView("input_one_finish");
            edit_clear = title_login_password.findView("edit_clear");
            tv_area_code = title_login_password.findView("tv_area_code");
            if (tv_area_code != null) {
                tv_area_code.setValue("text", "+" + country);
            }

            // In the password panel the "verify_code_input" key names the phone field; the code
            // panel has its own view with that key.
            password_phone = title_login_password.findView("verify_code_input");
            if (password_phone != null) {
                password_phone.setValue("text", phoneNumber);
            }
            password_input = title_login_password.findView("password_input");
            if (null != password_input) {
                password_hinit_show = password_input.findView("password_hinit_show");
                ed_input = password_input.findView("ed_input");
                input_clear = password_input.findView("input_clear");
                ((EditText) ed_input).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            editTextKeyListener((EditText) ed_input, input_clear, password_hinit_show);

            // The login button starts disabled, and the watcher below enables it once the field
            // reaches 6 characters; the watcher never disables it again, so the click handler
            // repeats the length check.
            btnStatus(input_one_finish, false);
            ((EditText) ed_input).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && s.length() >= 6) {
                        btnStatus(input_one_finish, true);
                    }
                }
            });
        }
        // Must run after finish and input_login_forget_password are looked up, because codeOff
        // sets their visibility directly.
        codeOff();

        addToViewClickListener(input_login_forget_password, input_one_finish, finish, password_hinit_show, verify_code_login);
        phoneNumLoginPresenter.setListener(this);
        // When the code field reports completion, the trimmed code (empty when null) is sent for
        // code login; a rejected code comes back through verifyVerifyCodeFail.
        editVerifyCodeListener((EditText) verify_code_input, new EditCallBack() {
            @Override
            public void editComplate(Editable editText, boolean empty) {
                phoneNumLoginPresenter.phoneNumVerCodeLogin(
                        phoneNumber,
                        editText == null ? "" : editText.toString().trim(),
                        country);
            }
        });
    }

    private void codeOff() {
        // Only the config value "1" for this key shows the forget-password link and the switch to
        // code login; a missing key or any other value hides both.
        if (TVConfigResponse.off.containsKey("user_mobile_verification_code_on")) {
            if ("1".equals(TVConfigResponse.off.get("user_mobile_verification_code_on"))) {
                int state = View.VISIBLE;
                input_login_forget_password.setValue("visibility", state);
                finish.setValue("visibility", state);
                return;
            }
        }
        int state = View.GONE;
        input_login_forget_password.setValue("visibility", state);
        finish.setValue("visibility", state);
    }

    @Override
    public void codeCountVery(String text) {
        // Re-enables the resend button with its resend label; the text argument is not used.
        btnStatus(verify_code_login, true);
        verify_code_login.setValue("text", "@string/login_btn_againtwo");
    }

    @Override
    public void sendCodeSuccess() {
        // Starts the countdown whenever a code is sent, without checking isTimer.
        codeTimeDown(verify_code_login);
    }

    @Override
    public void loginSuccess(LoginResponse response) {
        Login.loginSuccess(this, response);
    }

    @Override
    public boolean back(ViewSuper view) {
        // While the code panel reports visibility "1", back brings back the password panel, finish
        // button and registration title, and consumes the event; otherwise the base class handles
        // it.
        if ("1".equals((String) title_login_code.getValue("visibility"))) {
            if (title_login_password != null) {
                title_login_password.setValue("visibility", "VISIBLE");
            }
            if (title_login_code != null) {
                title_login_code.setValue("visibility", "GONE");
            }
            if (finish != null) {
                finish.setValue("visibility", "VISIBLE");
            }
            if (page_title_content != null) {
                page_title_content.setValue("text", "@string/login_title_Registered");
            }
            return true;
        }
        return super.back(view);
    }

    @Override
    public void onBack(Bundle data) {
        // Resets the phone field to the stored number when another screen returns here.
        if (password_phone != null) {
            password_phone.setValue("text", phoneNumber);
        }
        super.onBack(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also resets the phone field whenever the screen resumes.
        if (password_phone != null) {
            password_phone.setValue("text", phoneNumber);
        }
    }

    @Override
    public void verifyVerifyCodeFail() {
        DUI.log("=======verify_code_input===" + verify_code_input);
        if (verify_code_input != null) {
            // Clears the code field after a rejected code so the user can type a new one.
            verify_code_input.setValue("text", "");
        }
    }

}
