/*
 * Runs the share popup for the UGC work currently open in a UGC business. The constructor copies
 * the work, its owner, whether it is a chorus, and the partner's name from that business. postShow
 * fills the channel list and registers this object as its listener, so onShareClick receives the
 * chosen channel. It then closes the popup, reports the share, sends the work to friends, to an
 * in-app target or to an external platform, and records the share in statistics. After a
 * successful report, the UGC business refreshes its counters.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.os.Bundle;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.MultilinkLoader;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.moblib.share.ShareCallback;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.ShareManager;
import com.brabevel.moblib.share.ShareUninstaller;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcShareReportParams;
import com.brabevel.net.business.urlform.ShareUgcParams;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.HashMap;

import utils.ShareItem;
import utils.ShareListHelper;

public class UGCShare extends PlayerIconBusinessSuper implements ShareListHelper.ShareListener {
    private UGC ugcBusiness;
    private boolean mIsChorus;
    private UgcModel mUgcModel;
    private UserModel mUserModel;
    private UserModel mChorusUser;
    private String mChorusName;


    /**
     * Leaves every field null. postShow still works, but onShareClick needs the fields set by the
     * other constructor.
     */
    public UGCShare(){

    }

    public UGCShare(UGC businessSuper){
        ugcBusiness = businessSuper;
        mUgcModel = ugcBusiness.curUgcModel;
        mUserModel = mUgcModel.getUserModel();
        mIsChorus = ugcBusiness.mUGCHelper.ugcIsChorus(mUgcModel);
        // The partner's name is resolved only when a partner exists. Otherwise mChorusName stays
        // null, and share fills it in as an empty string.
        mChorusUser = ugcBusiness.getAccompanyUser(mUgcModel);
        if (mChorusUser != null) {
            mChorusName = UserInfoUtil.getName(mChorusUser);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void postShow(Bundle extra) {
        super.postShow(extra);

        TlkgRecyclerView shareRecyclerView = (TlkgRecyclerView) findView("rv_common_share");
        // The "true" passed to setConfirmListener comes with this object as the listener, which is
        // what routes channel picks to onShareClick.
        ShareListHelper.create2(this)
                .setRecyclerView(shareRecyclerView)
                .setChannels(true, true)
                .setConfirmListener(true, this)
                .updateContent();
    }

    /**
     * 分享上报
     * @param channel	分享渠道
     */

    private void reportShare(String channel) {

        // Reports the owner's uid, the work id and the channel type, with the UGC type constant.
        // Failures are ignored.
        NetFactory.getInstance().getUgcNet().ugcShareReport(new UgcShareReportParams(mUgcModel.getUserModel().getUid(), mUgcModel.getUgcId(),channel,UgcShareReportParams.Type_UGC), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String message) {

            }

            @Override
            public void onSucCallBack(BaseHttpResponse baseHttpResponse) {
                // Counters are refreshed 500 ms after a successful report, on the main thread. The
                // closed check skips the refresh if the UGC page was closed during that wait.
                MainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ugcBusiness.closed) return;

                        ugcBusiness.setCommentCollectShareNum(false);
                    }
                },500L);

            }
        });

    }


    @Override
    public void onShareClick(ShareItem channel) {
        Window.closePop("@window/ugc_share_pop");
        // The report is sent for every channel before the channel-specific share runs.
        reportShare(channel.type);
        switch (channel.type){
            // Type "1" shares to in-app friends and "5" uses the helper's own UGC share. Any other
            // type goes to an external platform chosen by the channel's order value.
            case "1":
                ShareListHelper.shareUgcToFriends(mUgcModel);
                break;
            case "5":
                ShareListHelper.shareUgc(this, mUgcModel);
                break;
            default:
                share(channel.order);
                break;

        }

        // Statistics use the channel's display name, not its type code.
        ugcBusiness.mUGCHelper.statisticeShare(mUgcModel, channel.channelName);

    }

    //分享
    private void share(int platformType) {

        if(mUgcModel==null){
            return;
        }

        ShareContent shareContent = new ShareContent();
        // platformType is the channel's order value from onShareClick.
        shareContent.setPlatformType(platformType);
        shareContent.setContentType(14);
        shareContent.setImageUrl(MultilinkLoader.getExcellentUrl(mUgcModel.getCoverResourceId()));
        if (mIsChorus){
            // Fills "%s1" with the singer and "%s2" with the partner. A null partner name is
            // filled as an empty string.
            shareContent.setText(Manager.StringManager().findAndExecute("@string/share_title_singing_songs_chorus",this).replace("%s1", UserInfoUtil.getName(mUgcModel.getUserModel())).replace("%s2", mChorusName == null ? "" : mChorusName));
        } else {
            // Solo works replace a single "%s" with the singer's name.
            shareContent.setText(Manager.StringManager().findAndExecute("@string/share_title_singing_songs",this).replace("%s", UserInfoUtil.getName(mUgcModel.getUserModel())));
        }
        shareContent.setMediaUrl(MultilinkLoader.getExcellentUrl(mUgcModel.getSourceUgcResourceId()));
        shareContent.setTitle(mUgcModel.getSongName());
        // When the target app is missing, a "not installed" toast is shown and true is returned.
        shareContent.setUninstaller(new ShareUninstaller() {
            @Override
            public boolean unInstall(ShareContent shareContent) {
                Toast.show(UGCShare.this,"@string/login_toast_noInstalled");
                return true;
            }
        });

        shareContent.setCallback(new ShareCallback() {
            @Override
            public void onComplete(ShareContent shareContent, int platformType, HashMap<String, Object> hashMap) {
                Toast.show(UGCShare.this,"@string/share_toast_share_success");
            }

            @Override
            public void onError(ShareContent shareContent, int platformType, Throwable throwable) {
                Toast.show(UGCShare.this,"@string/share_toast_share_fail");
            }

            @Override
            public void onCancel(ShareContent shareContent, int platformType) {

            }
        });
        // The share link is built from the owner's uid and the work id, the same pair that
        // reportShare sends.
        shareContent.setUrl(UrlFomatUtils.getUgcShareUrl(new ShareUgcParams(mUgcModel.getUserModel().getUid(), mUgcModel.getUgcId())));
        // The share call is made 200 ms later on the main thread.
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareManager.instance.share(shareContent);
            }
        },200L);

    }

}
