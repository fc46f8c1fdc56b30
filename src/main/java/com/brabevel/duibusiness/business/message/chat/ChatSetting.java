/*
 * Runs the settings screen for one chat, identified by the userId passed to postShow: pin and
 * do-not-disturb toggles, clearing the history and reporting the user. Reporting loads a page of
 * messages and writes them as JSON to a file in the app's files directory. It then uploads that
 * file, deletes it on success, files a report carrying the upload's resource id and shows a
 * confirmation. postShow must run first, since every action uses userId and the toggles it looks
 * up.
 */
package com.brabevel.duibusiness.business.message.chat;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.tab.ToggleTab;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.ConversationManager;
import com.brabevel.im.ImClient;
import com.brabevel.im.IMClient;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.storage.SortOrder;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.upload.UpLoadManager;
import com.brabevel.net.business.upload.UploadResultModel;
import com.brabevel.net.business.upload.impls.UploadParams;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.report.ReportParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChatSetting extends PlayerIconBusinessSuper {

    private String userId;
    private ToggleTab noTroubleTab;
    private ToggleTab msgTopTab;

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        if (bundle != null) {
            // Without a bundle, userId stays null and every lookup and action below uses null.
            userId = bundle.getString("userId");
        }
        // Each toggle sits in its row's "secondTitle" child.
        noTroubleTab = (ToggleTab) findView("chat_quiet").findView("secondTitle");
        msgTopTab = (ToggleTab) findView("chat_top").findView("secondTitle");
        setTabStatu();
    }

    private void setTabStatu() {
        // The pin and do-not-disturb rows show only when RelationCacheManager reports the user as
        // muted; otherwise they are hidden and the report row moves up to 44dp.
        if (RelationCacheManager.getInstance().isMuted(userId)) {
            findView("chat_quiet").setValue("visibility", View.VISIBLE);
            findView("quiet_line").setValue("visibility", View.VISIBLE);
            findView("chat_top").setValue("visibility", View.VISIBLE);
            findView("top_line").setValue("visibility", View.VISIBLE);
        } else {
            findView("chat_quiet").setValue("visibility", View.GONE);
            findView("quiet_line").setValue("visibility", View.GONE);
            findView("chat_top").setValue("visibility", View.GONE);
            findView("top_line").setValue("visibility", View.GONE);
            findView("chat_police").setValue("y", "44dp");
        }
        //消息置顶

        IMConversation conversation = ConversationManager.getInstance().getConversation(userId,ImClient.CmdType.CHAT);
        // With no stored conversation, the toggles keep their default state.
        if (conversation!=null){
            msgTopTab.setIsRight(conversation.isTop());
            // The toggle is on when notifications are off, so its state is the inverse of
            // isNotification.
            noTroubleTab.setIsRight(!conversation.isNotification());
        }
        msgTopTab.setOnSwitch(new ToggleTab.onSwitch() {
            @Override
            public void onSwitch(boolean isOn) {
                if (isOn) {
                    IMClient.getInstance().setTop(userId, true);
                } else {
                    IMClient.getInstance().setTop(userId, false);
                }
            }
        });
        // Inverted as above: switching on disables notifications for this user.
        noTroubleTab.setOnSwitch(new ToggleTab.onSwitch() {
            @Override
            public void onSwitch(boolean isOn) {
                if (isOn) {
                    IMClient.getInstance().setNotification(userId, false);
                } else {
                    IMClient.getInstance().setNotification(userId, true);
                }
            }
        });
    }


    /**
     * Asks for confirmation, then clears the stored conversation and posts the plain string
     * "clearChatList" on the default EventBus so that subscribers can react.
     */
    public void clearChatList(ViewSuper view) {
        new TwoButtonDialog(this)
                .setTitle("@string/chatsetting_popup_title_clean")
                .setCancel("@string/common_popup_btn_cancel")
                .setOk("@string/chating_forward_popup_btn_ok", new CallBack() {
                    @Override
                    public void call(Object... args) {
                        IMClient.getInstance().clearConversation(userId, ImClient.CmdType.CHAT);
                        EventBus.getDefault().post("clearChatList");
                    }
                }).create();
    }

    /**
     * Confirmation starts the upload-and-report sequence in getReport.
     */
    public void showPoliceDialog(ViewSuper view) {

        new TwoButtonDialog(this)
                .setTitle("@string/chatsetting_popup_title_report")
                .setCancel("@string/common_popup_btn_cancel")
                .setOk("@string/chating_forward_popup_btn_ok", new CallBack() {
                    @Override
                    public void call(Object... args) {
                        getReport();
                    }
                }).create();

    }

    private void getReport() {
        // Takes at most the configured page length of messages, starting at offset 0 in ascending
        // order.
        ArrayList<IMMessage> data = IMClient.getInstance().getMessages(userId, 0, getPageItemQuantity(), SortOrder.asc, ImClient.CmdType.CHAT);
        String jsonData = new Gson().toJson(data);
        DUI.log("jsonData = " + jsonData);
        // Writing also points filePath at the app's files directory, which the upload callback
        // relies on to find the same file.
        File file = writeToFile(jsonData);
        // Kept in a field so that back() can release it.
        upLoadManager = new UpLoadManager(context);
        upLoadManager.startUpload(new UploadParams(1), file, new UpLoadManager.OnUploadListener() {
            @Override
            public void success(UploadResultModel uploadResultModel) {
                // Rebuilt from the same filePath and fileName as the written file, so the copy is
                // removed once uploaded; a failed upload leaves it until the next report
                // overwrites it.
                File file = new File(filePath, fileName);
                if (file.exists()) {
                    file.delete();
                }
                if (uploadResultModel != null) {
                    // A null result ends the flow without filing a report.
                    startToReport(uploadResultModel);
                }

            }

            @Override
            public void failed(String msg, int error) {
                DUI.log("uploadResultModel  failed s = " + msg + "; i = " + error);
            }

            @Override
            public void progress(int progress) {
                DUI.log("uploadResultModel  progress i = " + progress);
            }
        });
    }

    private void startToReport(UploadResultModel uploadResultModel) {
        DUI.log("uploadResultModel resId = " + uploadResultModel.getResourceId());
        // Sends the chat partner's userId together with the uploaded resource id; the other
        // arguments are fixed.
        ReportParams params = new ReportParams(userId, "1", 1, "", "", uploadResultModel.getResourceId());
        UserNet.getInstance().report(params, new BusinessCallBack<BaseHttpResponse<Integer>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<Integer> baseHttpResponse) {
                // Only success shows a dialog; a failure is just logged.
                new OneButtonDialog(ChatSetting.this)
                        .setTitle("@string/chatsetting_popup_title_report_success")
                        .setOk("@string/chating_forward_popup_btn_ok")
                        .create();
            }

            @Override
            public void onFailCallBack(String code, String message) {
                DUI.log("ChatSetting 举报失败  s= " + code + "; " + message);
            }
        });
    }

    /**
     * This starting value is replaced by the app's files directory in makeRootDirectory before any
     * file is created.
     */
    private String filePath = "/storage/emulated/0/";
    private String fileName = "chat_report.txt";
    private UpLoadManager upLoadManager;

    /**
     * Releases an uploader still held from a report before leaving the screen.
     */
    @Override
    public boolean back(ViewSuper viewSuper) {
        if (upLoadManager!=null){
            upLoadManager.release();
        }
        return super.back(viewSuper);
    }

    /**
     * Writes the JSON text into the report file and returns that File even when writing fails,
     * since errors are only printed.
     */
    private File writeToFile(String jsonData) {
        makeFilePath();
        File f = new File(filePath, fileName);
        try {
            if (!f.exists()) {
                // makeFilePath normally creates the file already, so this branch runs only when
                // that creation did not happen.
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            StringBuffer sb = new StringBuffer();
            sb.append(jsonData);
            // Opening the stream truncates any earlier contents, so the file holds only this
            // call's JSON.
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(sb.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }


    /**
     * Page length comes from the server configuration under the "chat" and "report" keys.
     */
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("chat", "report");
    }


    /**
     * Sets the directory, then creates the empty file if it is absent; writeToFile ignores the
     * returned File and builds its own.
     */
    private File makeFilePath() {
        File file = null;
        makeRootDirectory();
        try {
            file = new File(filePath, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void makeRootDirectory() {
        // Points filePath at the app's internal files directory, replacing the field's initial
        // value.
        filePath = getContext().getFilesDir().getPath();
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
