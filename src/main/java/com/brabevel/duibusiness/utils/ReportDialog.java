/*
 * Shows a report-reason menu for a user, live room, UGC item, comment or song, and sends the
 * chosen reason to the server. The constructor fixes the report type, and one initData overload
 * then stores the ids for that target and looks up the reason list in
 * TVConfigResponse.getReportType() by a per-target key. initDialog shows either a plain button
 * menu or one whose first row is a title. Each reason button goes through goReport, which asks for
 * free text only for the last reason, and reports builds ReportParams from the type and stored ids
 * before calling the user network report.
 */
package com.brabevel.duibusiness.utils;

import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.Toast;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.report.ReportParams;

import java.util.ArrayList;

/**
 * 举报
 */
public class ReportDialog {
    BusinessSuper mLocal;
    private int mType;
    /**
     * Default title for the free-text input of the last reason; initData overloads that take
     * otherTitle replace it only when otherTitle is non-empty.
     */
    private String mOtherTitle="@string/me_reportpopup_title_report_reason";
    private String mUgcAuthorId;
    private String mUgcId;
    private String mUgcCommentId;
    private UserModel mUserModel;
    private String mTitle;
    private String mSongId;
    LiveRoomModel roomModel;
    /**
     * Report type codes passed to the constructor; reports branches on them, and REPORT_WHISPER
     * and REPORTLIVE__ROOM_SONG match none of its branches.
     */
    public static final int REPORT_USER = 0;
    public static final int REPORT_WHISPER = 1;
    public static final int REPORT_UGC_COMMENT = 2;
    public static final int REPORT_UGC = 3;
    public static final int REPORT_SINGING = 4;
    public static final int REPORT_AFTER_SING = 5;
    public static final int REPORT_LIVE_ROOM_USER = 6;
    public static final int REPORT_LIVE_ROOM = 7;
    public static final int REPORTLIVE__ROOM_SONG = 8;

    /**
     * Kept as a field across calls, and reports only assigns it inside a matching branch, so it
     * stays null until a branch has matched on this instance.
     */
    private ReportParams reportParams;

    public ReportDialog(BusinessSuper business, int type) {
        this.mLocal = business;
        this.mType = type;
    }

    /**
     * The ugcauthorId stored here is the second id that the REPORT_LIVE_ROOM_USER branch of
     * reports sends, and the reason list comes from the user_in_room_report key.
     */
    public void initData(UserModel model, String ugcauthorId, String title,String otherTitle) {
        mUgcAuthorId = ugcauthorId;
        mTitle = title;
        if (!TextUtils.isEmpty(otherTitle)){
            mOtherTitle = otherTitle;
        }
        mUserModel = model;
        initDialog(TVConfigResponse.getReportType().get("user_in_room_report"));
    }

    /**
     * mUserModel must be set by an overload like this one before a REPORT_USER or
     * REPORT_LIVE_ROOM_USER report is sent, because reports calls getUid on it directly.
     */
    public void initData(UserModel model, String title,String otherTitle) {
        mTitle = title;
        if (!TextUtils.isEmpty(otherTitle)){
            mOtherTitle = otherTitle;
        }
        mUserModel = model;
        initDialog(TVConfigResponse.getReportType().get("user_report"));
    }

    /**
     * Only the REPORT_LIVE_ROOM branch reads roomModel, and that branch builds no parameters while
     * it is null.
     */
    public void initData(LiveRoomModel model){
        roomModel = model;
        initDialog(TVConfigResponse.getReportType().get("room_report"));
    }

    public void initData(String ugcauthorId, String ugcid, String commentid, String title,String otherTitle) {
        mUgcAuthorId = ugcauthorId;
        mUgcId = ugcid;
        mUgcCommentId = commentid;
        mTitle = title;
        if (!TextUtils.isEmpty(otherTitle)){
            mOtherTitle = otherTitle;
        }
        // Any type other than REPORT_UGC, REPORT_UGC_COMMENT included, gets the comment reason
        // list here.
        initDialog(mType == REPORT_UGC ? TVConfigResponse.getReportType().get("ugc_report") : TVConfigResponse.getReportType().get("ugc_comment_report"));
    }
    public void initData(String  id, String title,String otherTitle) {
        mSongId = id;
        mTitle = title;
        if (!TextUtils.isEmpty(otherTitle)){
            mOtherTitle = otherTitle;
        }
        // REPORT_SINGING selects the in-singing list; every other type gets the post-processing
        // list.
        initDialog(mType == REPORT_SINGING ? TVConfigResponse.getReportType().get("KGe_inSinging_report") : TVConfigResponse.getReportType().get("KGe_post_processing_report"));

    }


    /**
     * A missing config entry gives null and no dialog is shown; a non-empty mTitle adds a title
     * row above the reasons.
     */
    private void initDialog(ArrayList<SettingNoteModel> report) {
        if (report != null) {
            if (!TextUtils.isEmpty(mTitle)) {
                showTitleDialog(report);
            } else {
                showDialog(report);

            }
        }
    }

    private void showDialog(final ArrayList<SettingNoteModel> reportList) {
        String[] name = new String[reportList.size()];
        CallBack[] call = new CallBack[reportList.size()];
        for (int i = 0; i < reportList.size(); i++) {
            SettingNoteModel notlemodel = reportList.get(i);
            name[i] = "@string/" + notlemodel.key +","+notlemodel.name;
            call[i] = new CallBack() {
                @Override
                public void call(Object... objects) {
                    // objects[0] is used as the pressed button's index, and the last reason in the
                    // list is the free-text choice. For a list of 4, index 3 opens the input
                    // dialog, while indexes 0 to 2 report at once.
                    goReport(reportList.get((int) objects[0]).value, (int) objects[0] == reportList .size()-1);
                }
            };
        }
        new NButtonDialog(mLocal).setButton(name,call);
    }

    /**
     * value is the chosen SettingNoteModel's value and becomes the reason id that reports sends.
     */
    private void goReport(String value, boolean isOthers) {
        if (isOthers) {
            new InputDialog(mLocal).setTitle(mOtherTitle).setOk("@string/common_popup_btn_ok", new CallBack() {
                @Override
                public void call(Object... objects) {
                    String msg = (String) objects[0];
                    // An empty message sends nothing; setLimit caps the input at 20 characters.
                    if (!TextUtils.isEmpty(msg)){
                        reports(value,msg);
                    }

                }
            }).setLimit(20).create();
        } else {
            // Fixed reasons are sent with an empty message.
            reports(value, "");
        }
    }
    /**
     * Each branch picks the ReportParams constructor and ids that fit mType. The id fields it
     * reads must have been set by the matching initData overload beforehand.
     */
    private void reports(String id,String msg) {
        if (mType == REPORT_USER) {
            reportParams = new ReportParams(mUserModel.getUid(), mType, id, msg);
        }else if (mType == REPORT_UGC){
            reportParams = new ReportParams(mUgcId, mUgcAuthorId, mType, id, msg,"");

        }else if (mType == REPORT_LIVE_ROOM_USER){
            reportParams = new ReportParams(mUserModel.getUid(), mUgcAuthorId, mType, id, msg,"");
        }else if (mType == REPORT_UGC_COMMENT){
            // Comment reports pass the comment id and its UGC id but not mType.
            reportParams = new ReportParams(mUgcCommentId, mUgcId, id, msg);

        }else if (mType == REPORT_SINGING||mType == REPORT_AFTER_SING){
            reportParams = new ReportParams(mSongId, mType ,id, msg);

        }else if (mType == REPORT_LIVE_ROOM&&roomModel!=null){
            // The whole room model is serialised with the shared Gson parser and sent as the extra
            // argument.
            String roomModelJson = ParserFactory.getInstance().getGsonParser().toJson(roomModel);
            reportParams = new ReportParams(roomModel.getRoomId(),"", mType,id, msg,roomModelJson);
        }
        // Only success is handled in this class, with a feedback toast.
        if (reportParams != null){
            NetFactory.getInstance().getUserNet().report(reportParams, new BusinessCallBack<BaseHttpResponse<Integer>>(){

                @Override
                public void onSucCallBack(BaseHttpResponse<Integer> baseHttpResponse) {
                    Toast.show(mLocal, "@string/singing_toast_feedback");
                }
            });

        }
    }

    private void showTitleDialog(final ArrayList<SettingNoteModel> reportList) {
        // One extra slot holds the title at index 0, so every reason is shifted up by one.
        String[] name = new String[reportList.size() + 1];
        CallBack[] call = new CallBack[reportList.size() + 1];
        name[0] = mTitle;
        // The title row's callback does nothing, so tapping it sends no report.
        call[0] = new CallBack() {
            @Override
            public void call(Object... objects) {

            }
        };
        for (int i = 0; i < reportList.size(); i++) {
            SettingNoteModel notlemodel = reportList.get(i);
            name[i + 1] = "@string/" + notlemodel.key +","+notlemodel.name;
            call[i + 1] = new CallBack() {
                @Override
                public void call(Object... objects) {
                    // Subtracting one undoes the title offset, and the last reason sits at index
                    // reportList.size(). For 3 reasons, button 3 maps to reportList.get(2) and
                    // opens the free-text input.
                    goReport(reportList.get((int) objects[0] - 1).value, (int) objects[0] == reportList.size());

                }
            };
        }
        new NButtonDialog(mLocal).setButton(name,call).setFirstIsTitle();
    }

}
