/*
 * Edits the user's nickname. postShow fills the input with the current name and wires a clear
 * button, and onFinish validates the text before saving. Blank input, or text equal to the input's
 * hint, shows a toast; an unchanged name just closes the screen with no request. Anything else
 * goes through SensitiveWordManager, which is enabled only when TVConfigResponse.off maps
 * "taboo_words_nickname_on" to "1". changeName posts the name under the user's id and, on success,
 * stores it in UserInfoUtil and goes back.
 */
package com.brabevel.duibusiness.business.me.maininfo;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.FinishBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.info.UserSetParams;

import utils.sensitive.SensitiveWordManager;

public class NickName extends FinishBusinessSuper {


    private ViewSuper change_name_input;


    private void changeName(final String changeName) {
        LoadingDialog.show();
        UserSetParams params = new UserSetParams(UserInfoUtil.userModel().getTlkg_id());
        params.setNickname(changeName);
        NetFactory.getInstance().getUserNet().setUserInfo(params, new BusinessCallBack<BaseHttpResponse>() {

            @Override
            public void onFailCallBack(String code, String msg) {
                LoadingDialog.close();
                // On failure the loading dialog closes and the base callback handles the error;
                // back is not called, so the user can retry.
                super.onFailCallBack(code, msg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                LoadingDialog.close();
                // The local name is updated only after the server accepts it, so onFinish's
                // unchanged-name test always compares against the last saved value.
                UserInfoUtil.setName(changeName);
                NickName.this.back(null);
            }
        });
    }

    @Override
    protected void onFinish() {
        final String value = change_name_input.getValue("text").toString();
        if (TextUtils.isEmpty(value) || (value).equals(change_name_input.getValue("hint"))) {
            Toast.show(this, "@string/profile_toast_nick_input_blank_no");
        } else if ((value).equals(UserInfoUtil.getName())) {
            back(null);
        } else {
            SensitiveWordManager.checkSensitive(this, TVConfigResponse.off.containsKey("taboo_words_nickname_on") &&
                    "1".equals(TVConfigResponse.off.get("taboo_words_nickname_on")), value, new CallBack() {
                @Override
                public void call(Object... params) {
                    // The save runs only when the callback's first argument is false; otherwise
                    // the screen stays open with the input as typed.
                    if (!((boolean) params[0])) {
                        changeName(value);
                    }
                }
            });
        }
    }

    @Override
    public void onViewSuperClick(String key, ViewSuper viewSuper) {
        switch (key) {
            case "clear_name":
                // Clearing sets empty text, which onFinish would then reject with the blank-name
                // toast.
                change_name_input.setValue("text", "");
                break;
            default:
                super.onViewSuperClick(key, viewSuper);
        }
    }

    @Override
    public void postShow(Bundle show_params) {
        super.postShow(show_params);
        change_name_input = findView("change_name_input");
        change_name_input.setValue("text",  UserInfoUtil.getName());
        addToViewClickListener("clear_name");
    }
}
