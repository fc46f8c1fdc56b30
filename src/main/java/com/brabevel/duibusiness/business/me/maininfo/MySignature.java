/*
 * Edits the user's signature. postShow fills the input with the current signature, and onFinish
 * runs the text through SensitiveWordManager before saving. The check is switched on only when
 * TVConfigResponse.off maps "taboo_words_signature_on" to "1", and its callback lets the save go
 * ahead only when its first argument is false. changeSign posts the new signature under the user's
 * id; on success it stores the signature locally through UserInfoUtil and leaves the screen.
 */
package com.brabevel.duibusiness.business.me.maininfo;

import android.os.Bundle;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.FinishBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.info.UserSetParams;

import utils.sensitive.SensitiveWordManager;

public class MySignature extends FinishBusinessSuper {

    ViewSuper signature_input;

    private void changeSign(final String sign) {
        LoadingDialog.show();
        UserSetParams params = new UserSetParams(UserInfoUtil.userModel().getTlkg_id());
        params.setSign(sign);
        NetFactory.getInstance().getUserNet().setUserInfo(params, new BusinessCallBack<BaseHttpResponse>() {

            @Override
            public void onFailCallBack(String code, String msg) {
                LoadingDialog.close();
                // On failure the loading dialog closes and the base callback handles the error;
                // back is not called, so the screen stays open for another try.
                super.onFailCallBack(code, msg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                LoadingDialog.close();
                UserInfoUtil.setSign(sign);
                MySignature.this.back(null);
            }
        });
    }

    @Override
    protected void onFinish() {
        // No empty or unchanged check is made here; any text, including an empty one, goes
        // straight to the sensitive-word check.
        final String value = signature_input.getValue("text").toString();

            SensitiveWordManager.checkSensitive(this, TVConfigResponse.off.containsKey("taboo_words_signature_on") &&
                    "1".equals(TVConfigResponse.off.get("taboo_words_signature_on")), value, new CallBack() {
                @Override
                public void call(Object... params) {
                    if (!((boolean) params[0])) {
                        changeSign(value);
                    }
                }
            });
    }

    @Override
    public void postShow(Bundle show_params) {
        super.postShow(show_params);
        signature_input = findView("signature_input");
        signature_input.setValue("text", UserInfoUtil.getSign());
    }
}
