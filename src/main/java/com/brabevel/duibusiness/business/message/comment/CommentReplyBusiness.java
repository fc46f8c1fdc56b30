/*
 * Sends a reply to a UGC comment from the "et_comment_input" text field. Text from commentSend or
 * sendMsg goes through a sensitive-word check, which is enabled only by a config flag. If the text
 * is not flagged, AddUgcCommentParams is built from the model's UGC and comment, the current user
 * and the token. That object is stored in a field, and the no-argument sendComment then posts it.
 * getRelation asks the server for comment rights first and sends the stored params only when the
 * right is granted, so params must already be set.
 */
package com.brabevel.duibusiness.business.message.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.im.msg.UgcCommentIMContent;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.setting.impls.CheckMsgRightParams;
import com.brabevel.net.business.setting.impls.CheckRightResponse;
import com.brabevel.net.business.setting.impls.SettingNet;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.AddUgcCommentParams;

import java.util.Map;

import utils.sensitive.SensitiveWordManager;

public class CommentReplyBusiness extends PlayerIconBusinessSuper {

    /**
     * postShow assigns this and completeShow focuses it, so postShow must run first.
     */
    private ViewSuper inputView;
    private int keyBoardH;

    /**
     * The loading dialog closes on both success and failure. A null response closes it without
     * sending, toasting or logging. A denied right shows the server's tips.
     */
    private void getRelation(String uid, String srcUid) {
        LoadingDialog.show();
        CheckMsgRightParams params = new CheckMsgRightParams(uid, srcUid);
        SettingNet.getInstance().checkCommentRight(params, new BusinessCallBack<CheckRightResponse>() {

            @Override
            public void onSucCallBack(CheckRightResponse data) {
                LoadingDialog.close();
                if (data != null) {
                    boolean isAllow = data.hasRight();
                    if (isAllow) {
                        sendComment();
                    } else {
                        Toast.show(CommentReplyBusiness.this, data.getTips());
                    }
                    DUI.log("CommentReply  isAllow = " + isAllow + "; tips = " + data.getTips());
                }

            }

            @Override
            public void onFailCallBack(String err, String msg) {
                super.onFailCallBack(err, msg);
                DUI.log("getRelation  isAllow failed ");
                LoadingDialog.close();

            }
        });
    }

    /**
     * sendComment(String) writes this before the no-argument sendComment reads it. Each new send
     * replaces it.
     */
    private AddUgcCommentParams params;

    private UgcCommentIMContent model;

    /**
     * The post counts as successful only when the response content is a Map whose "result" is the
     * string "1". A null response or any other shape shows the failure toast, while a network
     * failure is handled only by the base callback.
     */
    private void sendComment() {
        NetFactory.getInstance().getUgcNet().getAddUgcComment(params, new BusinessCallBack<BaseHttpResponse>() {


            @Override
            public void onFailCallBack(String err, String msg) {
                super.onFailCallBack(err, msg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse data) {
                //新增评论
                if (data == null || !(data.getContent() instanceof Map) || !"1".equals(((Map) data.getContent()).get("result"))) {
                    Toast.showShort(CommentReplyBusiness.this, "@string/chating_toast_send_fail");
                }
            }

        });
    }

    private void sendComment(final String content) {
        SensitiveWordManager.checkSensitive(
                this, TVConfigResponse.off.containsKey("taboo_words_comment_on") && "1".equals(TVConfigResponse.off.get("taboo_words_comment_on")), content, new CallBack() {
                    @Override
                    public void call(Object... args) {
                        // args[0] carries the check result. When it is true the comment is dropped
                        // with no message here.
                        boolean isSensitive = (Boolean) args[0];
                        if (!isSensitive) {
                            String UgcId = model.getUgc().getUgcId();
                            String srcUid = UserInfoUtil.userModel().getUid();
                            String destUid = model.getUgc().getUserId();
                            String commentId = model.getComment().getCommentId();
                            String token = UserInfoUtil.getToken();

                            params = new AddUgcCommentParams(UgcId, srcUid, destUid, content, commentId, token);
                            sendComment();
                        }
                    }
                });
    }

    public void commentSend(ViewSuper vs) {
        EditText etComment = (EditText) findView("et_comment_input");
        // Trimming means "  hi " is sent as "hi". Whitespace-only input sends nothing and leaves
        // the field as it is.
        String content = etComment.getText().toString().trim();

        if (!TextUtils.isEmpty(content)) {
            sendComment(content);
            // The field is cleared as soon as the send starts, before the asynchronous check or
            // post has returned.
            etComment.setText("");
        }
    }

    @Override
    public void completeShow(Bundle b) {
        super.completeShow(b);
        ((View) inputView).requestFocus();
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void postShow(Bundle b) {
        super.postShow(b);

        // The soft keyboard opens before the input field is looked up.
        InputUtil.show(this);

        inputView = findView("et_comment_input");
    }

    public void sendMsg(ViewSuper vs, String msg){

        // Unlike commentSend, msg is not trimmed, so input that is only spaces still gets sent. vs
        // is cleared only when it is non-null and must be an EditText.
        if (!TextUtils.isEmpty(msg)) {
            sendComment(msg);
            if (vs != null)
                ((EditText) vs).setText("");
        }
    }
}
