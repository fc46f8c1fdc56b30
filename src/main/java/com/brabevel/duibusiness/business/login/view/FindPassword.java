/*
 * Drives a two-step password screen for one phone number: the user first enters a verification
 * code, then a new password twice. postShow reads the phone number, country code and type from the
 * Bundle and finds the views in both panels. It wires the text and click listeners and registers
 * this screen as the presenter's listener. Unless isTimer is set, it also starts the countdown and
 * requests a code. Presenter callbacks then move the flow: verifyVerifyCodeSuccess swaps the code
 * panel for the password panel, findSuccess goes back or logs in, and back() returns from the
 * password panel to the code panel before leaving.
 */
package com.brabevel.duibusiness.business.login.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.Login;
import com.brabevel.duibusiness.business.login.PhoneNumLoginPresenter;
import com.brabevel.net.business.login.impls.LoginResponse;

import utils.CountdownHelper;

public class FindPassword extends BasePhoneNum {
    ViewSuper phone_num_code_input;
    ViewSuper title_find_content;
    ViewSuper two_password_content;
    ViewSuper input_two_finish;
    ViewSuper verify_code_input;
    ViewSuper password_one_input;
    ViewSuper password_two_input;
    ViewSuper phoneInput;
    ViewSuper page_title_content;
    ViewSuper verify_code_input_phone;
    ViewSuper verify_code_login;
    ViewSuper ed_input_one;
    ViewSuper ed_input_two;
    ViewSuper input_clear_one;
    ViewSuper input_clear_two;
    ViewSuper password_hinit_show_one;
    ViewSuper password_hinit_show_two;

    /**
     * Phone number and country code from the opening Bundle; every presenter request carries both,
     * and the title and area-code labels show the code with a "+" prefix.
     */
    private String phoneNumber;
    private String country;
    /**
     * Never assigned in this class, so both password toggles are set up with its default false.
     */
    private boolean isShow;
    /**
     * 根据参数判断是找回密码页面还是第一次设置密码页面
     */
    private String type;
    /**
     * 注册第一次需要登录
     */
    private String paddword;
    /**
     * Both area-code labels get "+" plus the country code; tv_area_code1 is assigned twice, and
     * the later lookup in the code panel is the one kept.
     */
    private ViewSuper tv_area_code1;
    private ViewSuper tv_area_code2;

    /**
     * Opens the screen with a phone, country code and type; type "revice" makes findSuccess go
     * back, and any other value makes it log in with the new password.
     */
    public static void enter(String phone, String area_code, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phone);
        bundle.putString("country", area_code);
        bundle.putString("type", type);
        Window.openDui("40001e", bundle);
    }

    /**
     * Builds the same Bundle as enter but calls replaceDui instead of openDui.
     */
    public static void enterRep(String phone, String area_code, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phone);
        bundle.putString("country", area_code);
        bundle.putString("type", type);
        Window.replaceDui("40001e", bundle);
    }

    @Override
    public void onViewSuperClick(String key, ViewSuper view) {
        switch (key) {
            case "input_two_finish":
                // Nothing is sent unless keySame accepts the two password fields.
                if (!keySame(ed_input_one, ed_input_two)) {
                    return;
                }
                String code = (String) verify_code_input.getValue("text");
                String newPwd = (String) ed_input_two.getValue("text");
                // The first entry is kept in paddword because findSuccess logs in with it after
                // the reset succeeds.
                paddword = (String) ed_input_one.getValue("text");
                if (phoneNumLoginPresenter == null) {
                    break;
                }
                // Only the second entry goes through checkPassword; the request then carries both
                // entries, the code typed in the code panel and the country code.
                if (phoneNumLoginPresenter.checkPassword(newPwd)) {
                    phoneNumLoginPresenter.passwordFind(phoneNumber, paddword, code, newPwd, country);
                }
                break;
            case "verify_code_login":
                // While isTimer is set the tap does nothing, so no new code is requested during a
                // countdown.
                if (!isTimer) {
                    phoneNumLoginPresenter.getVerifyCode(phoneNumber, country);
                }
                break;
            // Handled as a no-op so this key never falls through to the base class handler.
            case "password_hinit_show":
                break;

            default:
                super.onViewSuperClick(key, view);
                break;
        }
    }

    @Override
    public void postShow(Bundle data) {
        super.postShow(data);
        // Without a Bundle the three strings stay null, and the area-code labels are then built
        // from "+" and null.
        if (null != data) {
            country = data.getString("country");
            type = data.getString("type");
            phoneNumber = data.getString("phoneNumber");
        }
        phone_num_code_input = findView("phone_num_code_input");
        title_find_content = findView("title_find_content");
        two_password_content = findView("two_password_content");

        if (two_password_content != null) {
            input_two_finish = two_password_content.findView("input_two_finish");
            password_one_input = two_password_content.findView("password_one_input");
            tv_area_code2 = two_password_content.findView("tv_area_code");
            if (tv_area_code2 != null) {
                tv_area_code2.setValue("text", "+" + country);
            }
            if (password_one_input != null) {
                ed_input_one = password_one_input.findView("ed_input");
                ed_input_one.setValue("hint", "@string/login_title_inputnew ");
                input_clear_one = password_one_input.findView("input_clear");
                password_hinit_show_one = password_one_input.findView("password_hinit_show");
                ((EditText) ed_input_one).setTransformationMethod(PasswordTransformationMethod.getInstance());
                tv_area_code1 = password_one_input.findView("tv_area_code");
                if (tv_area_code1 != null) {
                    tv_area_code1.setValue("text", "+" + country);
                }
            }

            password_two_input = two_password_content.findView("password_two_input");
            // This is the password panel's own "verify_code_input" view, separate from the code
            // field in phone_num_code_input; verifyVerifyCodeSuccess later writes the phone number
            // into it.
            phoneInput = two_password_content.findView("verify_code_input");
            if (password_two_input != null) {
                ed_input_two = password_two_input.findView("ed_input");
                ed_input_two.setValue("hint", "@string/login_title_inputnewagain ");
                input_clear_two = password_two_input.findView("input_clear");
                password_hinit_show_two = password_two_input.findView("password_hinit_show");
                ((EditText) ed_input_two).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
        if (title_find_content != null) {
            page_title_content = title_find_content.findView("page_title_content");
            String title = null;
            String sendMessage = Manager.StringManager().findAndExecute("@string/login_title_sendmessage", null);
            // The title replaces %s in the resource text with "+" + country + phone, e.g. country
            // "44" and phone "7700900123" give "+447700900123"; with no phone, %s is replaced by
            // an empty string.
            if (TextUtils.isEmpty(phoneNumber)) {
                title = "";
            } else {
                title = "+" + country + phoneNumber;
            }
            page_title_content.setValue("text", sendMessage.replace("%s", title));
        }

        if (phone_num_code_input != null) {
            verify_code_login = phone_num_code_input.findView("verify_code_login");
            verify_code_input = phone_num_code_input.findView("verify_code_input");
            verify_code_input_phone = phone_num_code_input.findView("verify_code_input_phone");
            verify_code_input_phone.setValue("text", phoneNumber);
            tv_area_code1 = phone_num_code_input.findView("tv_area_code");
            if (tv_area_code1 != null) {
                tv_area_code1.setValue("text", "+" + country);
            }
        }

        // Only these four views route their clicks to onViewSuperClick.
        addToViewClickListener(input_two_finish, verify_code_login, password_hinit_show_two, password_hinit_show_one);

        editTextKeyListener((EditText) ed_input_one, input_clear_one, password_hinit_show_one);
        editTextKeyListener((EditText) ed_input_two, input_clear_two, password_hinit_show_two);

        setEditFocusChangeListener((EditText) ed_input_one, input_clear_one, password_hinit_show_one);
        setEditFocusChangeListener((EditText) ed_input_two, input_clear_two, password_hinit_show_two);

        hinitAndShowClick(password_hinit_show_one, ed_input_one, isShow);
        hinitAndShowClick(password_hinit_show_two, ed_input_two, isShow);

        phoneNumLoginPresenter.setListener(this);
        // Each time the code field reports completion, the typed text (empty when null) is
        // verified for the find-password flow, and the result arrives in verifyVerifyCodeSuccess
        // or verifyVerifyCodeFail.
        editVerifyCodeListener((EditText) verify_code_input, new EditCallBack() {
            @Override
            public void editComplate(Editable editText, boolean empty) {
                phoneNumLoginPresenter.verifyVerifyCode(
                        phoneNumber,
                        editText == null ? "" : editText.toString(),
                        country,
                        PhoneNumLoginPresenter.PhoneNumControlType.findPassword);
            }
        });
        ((EditText) verify_code_input).requestFocus();
        showInputMethod(this.getContext());
        // The finish button starts disabled; afterwards the empty listener on both password fields
        // sets its state from the isEmpty flag on each change.
        btnStatus(input_two_finish, false);
        addEmptyListener(new EditCallBack() {
            @Override
            public void editComplate(Editable editText, boolean isEmpty) {
                btnStatus(input_two_finish, isEmpty);
            }
        }, ed_input_one, ed_input_two);
        // Skipped while isTimer is set; otherwise the countdown starts before the first code
        // request is sent.
        if (!isTimer) {
            codeTimeDown(verify_code_login);
            phoneNumLoginPresenter.getVerifyCode(phoneNumber, country);
        }
    }

    @Override
    public void codeCountVery(String text) {
        // Re-enables the resend button and switches it to the resend label; the text argument is
        // not used.
        btnStatus(verify_code_login, true);
        verify_code_login.setValue("text", "@string/login_btn_againtwo");
    }


    private void showInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state rather than forcing the keyboard open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void loginSuccess(LoginResponse response) {
        Login.loginSuccess(this, response);
    }

    @Override
    public boolean back(ViewSuper view) {
        // While the password panel reports visibility "1", back shows the code panel again, hides
        // the password panel and consumes the event; otherwise the base class handles it.
        if ("1".equals((String) two_password_content.getValue("visibility"))) {
            if (phone_num_code_input != null) {
                phone_num_code_input.setValue("visibility", "VISIBLE");
            }
            if (two_password_content != null) {
                two_password_content.setValue("visibility", "GONE");
            }
            return true;
        }
        return super.back(view);
    }

    @Override
    public void sendCodeSuccess() {
        // Starts the countdown only when none is already running.
        if (!isTimer) {
            codeTimeDown(verify_code_login);
        }
    }

    @Override
    public void verifyVerifyCodeFail() {
        if (verify_code_input != null) {
            // Clears the rejected code so the user can type a new one.
            verify_code_input.setValue("text", "");
        }
    }

    @Override
    public void verifyVerifyCodeSuccess() {
        // A correct code swaps the code panel for the password panel and changes the title to the
        // new-password text.
        if (phone_num_code_input != null) {
            phone_num_code_input.setValue("visibility", "GONE");
        }
        if (two_password_content != null) {
            two_password_content.setValue("visibility", "VISIBLE");
        }
        if (page_title_content != null) {
            page_title_content.setValue("text", "@string/login_title_Settingnew");
        }
        if (phoneInput != null) {
            phoneInput.setValue("text", phoneNumber);
        }
        btnStatus(verify_code_login, true);
        verify_code_login.setValue("text", "@string/login_btn_againtwo");
        // The code has been accepted, so the running countdown is cancelled and the resend button
        // is re-enabled with its resend label.
        CountdownHelper.getInstance().cancel();
    }

    @Override
    public void findSuccess() {
        // For type "revice" the password panel is hidden and the screen goes back; for any other
        // type, including null, the stored first entry logs in at once.
        if (TextUtils.equals("revice", type)) {
            two_password_content.setValue("visibility", View.GONE);
            back(null);
        } else {
            if (phoneNumLoginPresenter != null) {
                phoneNumLoginPresenter.phoneNumPwdLogin(phoneNumber, paddword, country);
            }
        }
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

}
