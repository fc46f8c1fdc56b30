/*
 * Runs the about screen. postShow looks up its rows, fills in the contact line and the installed
 * version name, then reads remote config flags to reveal the rating row and the update row. When
 * the update row is revealed, an update query also starts, and its answer writes the new version
 * into that row. Taps go through onViewSuperClick, which opens agreement pages, the online service
 * chat, the rating and version flows, or a hidden switch that turns on file logging. One clickNum
 * counter is shared by the logo taps and the version-name taps.
 */
package com.brabevel.duibusiness.business.me.maininfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Config;
import com.solbelio.dui.utils.NetWork;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.utils.GradeApp;
import com.brabevel.im.ConnectCallback;
import com.brabevel.im.IMClient;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.log.impl.FileLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.setting.impls.CheckAppVersonResponse;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.urlform.UrlFomatUtils;

import utils.ShareChannelIds;

public class AboutMoka extends PlayerIconBusinessSuper {

    /**
     * Rows looked up in postShow. initView and the click handler read them, so they stay null
     * until the screen has been shown.
     */
    private ViewSuper contact_way;
    private ViewSuper user_private;
    private ViewSuper moka_checkv;
    private ViewSuper moka_grade;
    /**
     * Right-hand text inside the update row. initView sets it before postShow starts the update
     * query whose callback writes into it.
     */
    private  ViewSuper mVersionView;
    /**
     * Set, together with url, only by an update query that reports an update is available;
     * otherwise they stay false and null.
     */
    private boolean mIsCanUpdate;
    private String url;


    /**
     * Must run after postShow has found the rows, because it reads contact_way and moka_checkv
     * directly.
     */
    private void initView(){
        contact_way.setValue("text", ShareChannelIds.getAccountInfo());
        mVersionView = moka_checkv.findView("secondTitle-ii");
        ViewSuper vs = findView("moka_version_name");
        try {
            // The version name comes from the installed package. If the lookup fails, the stack
            // trace is printed and the label keeps its current text.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            vs.setValue("text", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // While logging is enabled, tapping the version five times logs out of IM and ten times reconnects
        if (DebugLogger.getInstance().isEnabled()) {
            ((View)vs).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    clickNum++;
                    // This branch never resets clickNum, so taps past ten do nothing more. Only
                    // the logo branch resets it, and only when the count reaches five.
                    if (clickNum == 5) {
                        IMClient.getInstance().disconnect();
                        Toast.show(getContext(), "IM Logout");
                    } else if (clickNum == 10) {
                        IMClient.getInstance().connect(new ConnectCallback() {
                            @Override
                            public void onError(ConnectCallback.ErrorCode errorCode) {
                            }

                            @Override
                            public void onSuccess() {
                                Toast.show(AboutMoka.this.getContext(), "IM connect");
                            }
                        });
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * Tap count shared by the logo and the version label. With logging already on, three version
     * taps and then two logo taps make the logo branch reach five.
     */
    int clickNum =0 ;
    @Override
    public void onViewSuperClick(String id, ViewSuper vs) {
        Bundle bundle;
        String url;
        switch (id){
            case "moka_terms":
                bundle = new Bundle();
                // With a network connection the link is built from request parameters; offline it
                // falls back to a fixed Config value. The local url hides the field of the same
                // name, so the stored update link is not touched.
                url = NetWork.isNetworkConnected(AboutMoka.this.context) ? UrlFomatUtils.getSnsRuleUrl(new TLBaseParamas()):Config.vipRule;
                bundle.putString("url", url);
                Window.openDui("43000", bundle);
                break;
            case "moka_lineservice":
                ChatListBusiness.goServiceOnline();
                break;
            case "moka_logo":
                // Tapping the logo five times turns on file logging
                clickNum++;
                if (clickNum == 5) {
                    // Writes logs at level 1 to tlkg.log in the app's private files directory,
                    // then enables the debug logger. clickNum goes back to zero, so five more taps
                    // repeat this.
                    FileLogger fileLogger = new FileLogger();
                    fileLogger.setLogFilePath(context.getFilesDir().getAbsolutePath() + "/tlkg.log");
                    FileLogger.setLevel(1);
                    DebugLogger.setLogger(fileLogger);
                    DebugLogger.getInstance().setEnabled(true);
                    Toast.show(getContext(), "log opened");
                    clickNum = 0;
                }
                break;
            case "user_private":
                bundle = new Bundle();
                url = NetWork.isNetworkConnected(AboutMoka.this.context) ? UrlFomatUtils.getUserPrivateUrl(new TLBaseParamas()):Config.secretRule;
                bundle.putString("url", url);
                Window.openDui("43000", bundle);
                break;
            default:
                // These two rows are registered as objects rather than ids, so they are matched by
                // reference here. Anything unmatched goes to the superclass.
                if(vs==moka_grade) {
                   GradeApp.setScore(getContext(),"");
                    break;
                }else if(vs==moka_checkv){
                   GradeApp.checkVersion(new CallBack() {
                       @Override
                       public void call(Object... returnValue) {
                           // A returned response is handed to alertGrade; an empty call shows the
                           // beta update notice instead.
                           if (returnValue != null && returnValue.length > 0) {
                               CheckAppVersonResponse versonResponse = (CheckAppVersonResponse)returnValue[0];
                              GradeApp.alertGrade(AboutMoka.this,versonResponse);
                           } else {
                               Toast.show(AboutMoka.this.getContext(), "@string/common_update_beta");
                           }
                       }
                   });
                    break;
                }
                super.onViewSuperClick(id, vs);
        }
    }
      
   //  AboutMoka  --   获取ID
    @Override
    public ViewSuper getAutoScrollId() {
        return findView("content");
    }

    @Override
    public void postShow(Bundle bundle) {
        // Order matters: the rows must be found before initView, and initView must set
        // mVersionView before the update query can answer.
        super.postShow(bundle);
        moka_checkv=  findView("moka_checkv");
        moka_grade = findView("moka_grade");
        contact_way = findView("contact_way");
        user_private = findView("user_private");

        initView();


        //是否展示应用商店评分
        if (TVConfigResponse.off.containsKey("user_about_appStore_score_on")){
            // The key must exist in the off map and equal the string "1". A missing key or any
            // other value leaves the row's visibility unchanged.
            if ("1".equals(TVConfigResponse.off.get("user_about_appStore_score_on"))){

                if (moka_grade!=null)
                    moka_grade.setValue("visibility", View.VISIBLE);
            }
        }
        //版本更新查询
        if (TVConfigResponse.off.containsKey("user_about_version_update_on")){
            if ("1".equals(TVConfigResponse.off.get("user_about_version_update_on"))){
                moka_checkv.setValue("visibility", View.VISIBLE);
                NetFactory.getInstance().getSettingNet().checkAppVerson(new TLBaseParamas(), new BusinessCallBack<CheckAppVersonResponse>() {
                    @Override
                    public void onSucCallBack(CheckAppVersonResponse response) {
                        // Only a non-null response that allows an update changes anything;
                        // otherwise the row keeps its current text.
                        if (response != null && response.isCanUpdata()) {
                            mVersionView.setValue("text", response.getVerson());
                            mIsCanUpdate = true;
                            AboutMoka.this.url = response.getUrl();
                        }
                    }
                });
            }
        }




        // Rows are registered both by id and by object; the object pair lands in the default
        // branch of onViewSuperClick.
        addToViewClickListener("moka_terms","moka_lineservice","moka_logo","user_private");
        addToViewClickListener(moka_grade,moka_checkv);
    }

}
