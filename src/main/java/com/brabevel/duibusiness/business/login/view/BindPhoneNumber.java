/*
 * Runs a three-step phone binding flow inside one screen: enter the new number, enter the SMS
 * code, then set a password twice. Each step is a container view whose visibility is switched.
 * checkPhoneSuccess moves from the number panel to the code panel and starts the countdown,
 * verifyVerifyCodeSuccess moves on to the password panel, and back walks the panels in reverse
 * before leaving the screen. postShow looks up all views, installs listeners and registers this
 * screen with the presenter, while onBack takes a new country code from the picker. phoneNumber
 * and countryCode are shared across the steps and sent with each presenter request.
 */
package com.brabevel.duibusiness.business.login.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.StringUtils;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.business.login.PhoneNumLoginPresenter;

import utils.CountdownHelper;

public class BindPhoneNumber extends BasePhoneNum {
    ViewSuper phone_next;
    ViewSuper look_code;
    ViewSuper verify_code_login;

    ViewSuper title_bind_input;
    ViewSuper page_title_content;
    ViewSuper input_two_finish;
    /**
     * The number field of the first panel; its text becomes phoneNumber.
     */
    ViewSuper phone_only;

    ViewSuper two_password_content;
    ViewSuper password_one_input;
    ViewSuper password_two_input;
    ViewSuper phone_num_code_input;
    ViewSuper verify_code_input;

    ViewSuper input_clear;
    ViewSuper input_clear_one;
    ViewSuper input_clear_two;

    ViewSuper password_hinit_show_one;
    ViewSuper password_hinit_show_two;

    ViewSuper ed_input_one;
    ViewSuper ed_input_two;
    ViewSuper verify_code_input_phone;
    ViewSuper title_bind_content;
    /**
     * Stays false, so both password reveal icons start in the masked state.
     */
    private boolean isShow;
    private String area_code;
    ViewSuper phoneInput;
    ViewSuper tv_area;

    ViewSuper tv_area1;
    private ViewSuper tv_area_code;

    /**
     * Read from phone_only on "phone_next" and again when a code is complete; it is reused by the
     * later steps and returned in bindPhoneNumSuccess.
     */
    private String phoneNumber;
    /**
     * Stored without the plus sign; it is added only when writing the area labels.
     */
    private String countryCode;

    @Override
    public void postShow(Bundle bundle) {
        // super.postShow creates the presenter, which aboutListener and the country code lookup
        // below depend on.
        super.postShow(bundle);
        title_bind_input = findView("title_bind_input");
        phone_num_code_input = findView("phone_num_code_input");
        two_password_content = findView("two_password_content");
        title_bind_content = findView("title_bind_content");
        if (title_bind_content != null) {
            page_title_content = title_bind_content.findView("page_title_content");
        }
        if (phone_num_code_input != null) {
            verify_code_login = phone_num_code_input.findView("verify_code_login");
            verify_code_input_phone = phone_num_code_input.findView("verify_code_input_phone");
            tv_area = phone_num_code_input.findView("tv_area_code");
            if (tv_area != null) {
                tv_area.setValue("text", "+" + countryCode);
            }
            verify_code_input = phone_num_code_input.findView("verify_code_input");
        }
        if (title_bind_input != null) {
            phone_next = title_bind_input.findView("phone_next");
            // Each of the three panels has its own child named "verify_code_input": here it is the
            // number field, in the code panel the code field, and in the password panel
            // phoneInput.
            phone_only = title_bind_input.findView("verify_code_input");
            input_clear = title_bind_input.findView("input_clear");
            tv_area_code = title_bind_input.findView("tv_area_code");
            look_code = title_bind_input.findView("look_code");
        }

        if (two_password_content != null) {
            input_two_finish = two_password_content.findView("input_two_finish");
            password_one_input = two_password_content.findView("password_one_input");
            tv_area1 = two_password_content.findView("tv_area_code");
            if (password_one_input != null) {
                ed_input_one = password_one_input.findView("ed_input");
                input_clear_one = password_one_input.findView("input_clear");
                password_hinit_show_one = password_one_input.findView("password_hinit_show");
                ((EditText) ed_input_one).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            password_two_input = two_password_content.findView("password_two_input");
            phoneInput = two_password_content.findView("verify_code_input");
            if (password_two_input != null) {
                ed_input_two = password_two_input.findView("ed_input");
                input_clear_two = password_two_input.findView("input_clear");
                password_hinit_show_two = password_two_input.findView("password_hinit_show");
                ((EditText) ed_input_two).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        // Listeners are installed only after all lookups, and aboutListener also registers this
        // screen as the presenter's listener.
        aboutListener();
        if (phoneNumLoginPresenter != null) {
            // The presenter's country code replaces the earlier label text and is copied into the
            // area labels of all three panels with a leading plus.
            countryCode = phoneNumLoginPresenter.getCountryCode();
            if (tv_area_code != null) {
                tv_area_code.setValue("text", "+" + countryCode);
            }
            if (tv_area1 != null) {
                tv_area1.setValue("text", "+" + countryCode);
            }
            if (tv_area != null) {
                tv_area.setValue("text", "+" + countryCode);
            }
        }

        // The picker arrow is hidden only when the presenter gives a list of at most one code; a
        // null presenter or list leaves it visible.
        if (phoneNumLoginPresenter != null &&
                phoneNumLoginPresenter.getCountryCodeList() != null &&
                        phoneNumLoginPresenter.getCountryCodeList().size() <= 1) {
            look_code.setValue("visibility", View.GONE);
        } else {
            look_code.setValue("visibility", View.VISIBLE);
        }
    }

    @Override
    public void onBack(Bundle backParams) {
        if (tv_area_code != null && backParams != null) {
            // The picker's choice comes back under "code" and becomes countryCode for later
            // requests and for all three labels; nothing changes without a bundle.
            String coutryCode = backParams.getString("code");
            tv_area_code.setValue("text", "+" + coutryCode);
            countryCode = coutryCode;
            if (tv_area_code != null) {
                tv_area_code.setValue("text", "+" + countryCode);
            }
            if (tv_area1 != null) {
                tv_area1.setValue("text", "+" + countryCode);
            }
            if (tv_area != null) {
                tv_area.setValue("text", "+" + countryCode);
            }
        }
        super.onBack(backParams);
    }

    /**
     * 启动监听
     */
    private void aboutListener() {
        // Clicks on these views are routed by name to onViewSuperClick.
        addToViewClickListener(phone_next, input_two_finish, verify_code_login, tv_area_code);
        editTextKeyListener((EditText) ed_input_one, input_clear_one, password_hinit_show_one);
        editTextKeyListener((EditText) ed_input_two, input_clear_two, password_hinit_show_two);
        // The number field has no reveal icon, so null is passed and only the clear icon follows
        // its text.
        editTextKeyListener((EditText) phone_only, input_clear, null);

        setEditFocusChangeListener((EditText) ed_input_one, input_clear_one, password_hinit_show_one);
        setEditFocusChangeListener((EditText) ed_input_two, input_clear_two, password_hinit_show_two);
        setEditFocusChangeListener((EditText) phone_only, input_clear, null);

        hinitAndShowClick(password_hinit_show_one, ed_input_one, isShow);
        hinitAndShowClick(password_hinit_show_two, ed_input_two, isShow);
        phoneNumLoginPresenter.setListener(this);

        // When the code reaches six characters, the number is read again from the first panel and
        // verified together with the code and country under the bind control type.
        editVerifyCodeListener((EditText) verify_code_input, new EditCallBack() {
            @Override
            public void editComplate(Editable editable, boolean isComplate) {
                if (phone_only != null) {
                    phoneNumber = (String) phone_only.getValue("text");
                }
                if (phoneNumLoginPresenter != null) {
                    phoneNumLoginPresenter.verifyVerifyCode(phoneNumber,
                            editable == null ? "" : editable.toString(), countryCode,
                            PhoneNumLoginPresenter.PhoneNumControlType.bind);
                }
            }
        });
    }

    @Override
    public boolean back(ViewSuper vs) {
        // Visibility is read back as a string. The password panel is checked first, so back moves
        // one panel at a time: password to code, code to number, then the default handling.
        String twoPassWordVisibility = (String) two_password_content.getValue("visibility");
        String p_l_c_i_Visibility = (String) phone_num_code_input.getValue("visibility");
        if ("1".equals(twoPassWordVisibility)) {//密码设置界面，返回上一步设置验证码界面
            if (phone_num_code_input != null) {
                phone_num_code_input.setValue("visibility", "VISIBLE");
            }
            if (two_password_content != null) {
                two_password_content.setValue("visibility", "GONE");
            }
            return true;
        } else if ("1".equals(p_l_c_i_Visibility)) {//验证码验证界面，返回上一步，设置手机号界面
            if (title_bind_input != null) {
                title_bind_input.setValue("visibility", "VISIBLE");
            }
            if (phone_num_code_input != null) {
                phone_num_code_input.setValue("visibility", "GONE");
            }
            if (page_title_content != null) {
                // Going back to the number step restores the title for entering a new number.
                page_title_content.setValue("text", "@string/setting_title_newphone");
            }
            return true;
        } else {
            // On the number panel the default back handling leaves the screen.
            return super.back(vs);
        }
    }

    @Override
    public void onViewSuperClick(String name, ViewSuper vs) {
        if (tv_area_code != null) {
            area_code = (String) tv_area_code.getValue("text");
        }
        switch (name) {
            case "phone_next"://绑定新手机号界面的下一步
                if (phone_only != null)
                    phoneNumber = (String) phone_only.getValue("text");
                // Validation uses both the number and the current country code; an invalid number
                // stops here with a toast and no request is sent.
                if (!StringUtils.isMobileNO(phoneNumber, countryCode)) {
                    Toast.show(BindPhoneNumber.this, "@string/login_toast_numberwrong");//请输入正确的手机号
                    return;
                }
                if (phoneNumLoginPresenter != null) {
                    // On success the presenter's checkPhoneSuccess callback opens the code step.
                    phoneNumLoginPresenter.checkBindPhone(phoneNumber, countryCode);
                }
                break;
            case "verify_code_login"://重新获取验证码
                // Ignored while the countdown runs; the request uses the phoneNumber saved at
                // "phone_next".
                if (!isTimer) {
                    if (phoneNumLoginPresenter != null) {
                        phoneNumLoginPresenter.getVerifyCode(phoneNumber, countryCode);
                    }
                }
                break;
            case "input_two_finish"://点击确定按钮
                if (!keySame(ed_input_one, ed_input_one)) {
                    return;
                }
                if (phone_only != null && verify_code_input != null
                        && ed_input_one != null && ed_input_two != null) {
                    String phoneOnly = (String) phone_only.getValue("text");
                    String verifyCode = (String) verify_code_input.getValue("text");
                    String one_input = (String) ed_input_one.getValue("text");
                    String two_input = (String) ed_input_two.getValue("text");
                    // Both passwords must match, and the presenter's checkPassword on the second
                    // one gates the bind request, which sends the number, code, country and both
                    // passwords.
                    if (!keySame(one_input, two_input)) {
                        return;
                    }
                    if (phoneNumLoginPresenter != null && phoneNumLoginPresenter.checkPassword(two_input)) {
                        phoneNumLoginPresenter.phoneNumBind(phoneOnly, verifyCode, countryCode, one_input, two_input);
                    }
                }
                break;
            case "tv_area_code":
                if (phoneNumLoginPresenter != null
                        && phoneNumLoginPresenter.getCountryCodeList() != null
                        && phoneNumLoginPresenter.getCountryCodeList().size() > 1) {
                    // The picker opens only when there is more than one code; its choice comes
                    // back through onBack.
                    CountryCodeList.enter();
                }
                break;
            default:
                super.onViewSuperClick(name, vs);
                break;
        }
    }

    @Override
    public void verifyVerifyCodeSuccess() {
        super.verifyVerifyCodeSuccess();
        if (phone_num_code_input != null) {
            phone_num_code_input.setValue("visibility", "GONE");
        }
        if (two_password_content != null) {
            two_password_content.setValue("visibility", "VISIBLE");
        }
        if (page_title_content != null) {
            page_title_content.setValue("text", "@string/login_title_Setting");//设置密码
        }
        if (phoneInput != null) {
            // Copies the number confirmed earlier into the password panel's number field.
            phoneInput.setValue("text", phoneNumber);
        }
        // The finish button starts disabled and then follows addEmptyListener, enabling only when
        // both password fields hold at least six characters.
        btnStatus(input_two_finish, false);
        addEmptyListener(new EditCallBack() {
            @Override
            public void editComplate(Editable editable, final boolean isComplate) {
                btnStatus(input_two_finish, isComplate);
            }
        }, ed_input_one, ed_input_two);//监听密码输入
        // Stops the code countdown and re-enables its button with the resend label; btnStatus also
        // clears isTimer, so going back to the code step allows a new request.
        btnStatus(verify_code_login, true);
        verify_code_login.setValue("text", "@string/login_btn_againtwo");
        CountdownHelper.getInstance().cancel();
    }

    @Override
    public void codeCountVery(String codeNum) {
        // The presenter's signal restores the resend button at once, whatever codeNum holds.
        btnStatus(verify_code_login, true);
        verify_code_login.setValue("text", "@string/login_btn_againtwo");
    }

    @Override
    public void checkPhoneSuccess() {
        if (title_bind_input != null) {
            title_bind_input.setValue("visibility", "GONE");
        }

        if (phone_num_code_input != null) {
            phone_num_code_input.setValue("visibility", "VISIBLE");
        }

        String hint = Manager.StringManager().findAndExecute("@string/login_title_sendmessage",null);
        // The %s in the localized title is replaced by plus, country code and number: code 1 and
        // number 5550100 give "+15550100".
        hint = hint.replace("%s","+" + countryCode + phoneNumber);
        if (page_title_content != null) {
            page_title_content.setValue("text", hint);
        }

        if (verify_code_input_phone != null) {
            verify_code_input_phone.setValue("text", phoneNumber);
        }
        // codeTimeDown sets isTimer before the code request, so a sendCodeSuccess that arrives
        // afterward does not start a second timer.
        if (!isTimer) {
            codeTimeDown(verify_code_login);
            if (phoneNumLoginPresenter != null) {
                phoneNumLoginPresenter.getVerifyCode(phoneNumber, countryCode);
            }
        }
    }

    @Override
    public void bindPhoneNumSuccess() {
        super.bindPhoneNumSuccess();
        Bundle bundle = new Bundle();
        // The previous screen receives bindSuccess as true and the new number under "phoneNum".
        bundle.putBoolean("bindSuccess", true);
        bundle.putString("phoneNum", phoneNumber);
        this.backWithParams(bundle);
    }

    @Override
    public void sendCodeSuccess() {
        // Starts the countdown for a resend from "verify_code_login", which only requests the code
        // and starts no timer itself.
        if (!isTimer) {
            codeTimeDown(verify_code_login);
        }
    }

    @Override
    public void verifyVerifyCodeFail() {
        if (verify_code_input != null) {
            // Emptying the field lets the user type again; the six-character watcher fires again
            // on the next full code.
            verify_code_input.setValue("text", "");
        }
    }
}
