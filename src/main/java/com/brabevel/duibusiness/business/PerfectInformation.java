/*
 * Lets the user set a nickname, sex and avatar, then finishes login through Login.loginSuccess
 * after either save or skip. postShow fills the fields from UserInfoUtil and registers for
 * EventBus events, and onClose unregisters. icon opens a PhotoDialog tagged with this page, and
 * getPhoto keeps the chosen photo id for save. save sends the values through UserNet and copies
 * them into UserInfoUtil only when the request succeeds.
 */
package com.brabevel.duibusiness.business;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.me.photo.PhotoCallBack;
import com.brabevel.duibusiness.utils.PhotoCtrl;
import com.brabevel.duibusiness.utils.PhotoDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.upload.impls.UploadParams;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.info.UserSetParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 完善信息页面控制器
 */
public class PerfectInformation extends PlayerIconBusinessSuper {
    /**
     * Id of a newly chosen avatar. It stays null until getPhoto runs, and while it is empty save
     * neither sends nor stores an icon.
     */
    private String resourceId;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhoto(PhotoCallBack callBack) {
        // EventBus delivers each PhotoCallBack to every registered subscriber, so only results
        // whose source page is this one are taken. Only the first photo is used.
        if (callBack.getSourcePage() == PhotoCtrl.PAGE_PERFECT_INFORMATION) {
            resourceId = callBack.getPhotos()[0];
            ViewSuper icon = findView("icon");
            icon.setValue("src", resourceId);
        }
    }

    public void icon(ViewSuper ctrl) {
        new PhotoDialog(this)
                .setUploadType(UploadParams.Album)
                .setTitle("@string/me_profile_title_popup_avatar")
                .setMoka(false)
                .setIsSquare(true)
                .setNeedPathType(PhotoCtrl.PATH_TYPE_NETWORK)
                .setSourcePage(PhotoCtrl.PAGE_PERFECT_INFORMATION)
                .create();
    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        findView("nickname_input").setValue("text", UserInfoUtil.getName());
        findView("icon").setValue("src", UserInfoUtil.getIcon());
        // The sex tab is selected 100 ms later on the main thread. A stored sex of 1 selects item
        // 1, and any other value selects item 0.
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((TargetView) findView("target_view")).setCurrentItem(UserInfoUtil.userModel().getSex() == 1 ? 1 : 0);
            }
        }, 100);
        EventBus.getDefault().register(this);
    }

    public void save(ViewSuper ctrl) {
        UserSetParams params = new UserSetParams(UserInfoUtil.getTlkg_id());
        String nickname = findView("nickname_input").getValue("text").toString();
        // An empty nickname ends the save with a toast, and no request is sent.
        if (TextUtils.isEmpty(nickname)) {
            Toast.show(this, "@string/profile_toast_nick_input_blank_no");
            return;
        }
        params.setNickname(nickname);
        // Tab position 0 saves sex "2" and any other position saves "1". Either string parses back
        // to an int in the success callback.
        String sex = ((TabPageIndicator) findView("indicator")).getPosition() == 0 ? "2" : "1";
        params.setSex(sex);
        if (!TextUtils.isEmpty(resourceId))
            params.setIco(resourceId);
        UserNet.getInstance().setUserInfo(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse baseHttpResponse) {
                // Local user info changes only after the server accepts the request, and then
                // login completes with no extra data.
                UserInfoUtil.setName(nickname);
                UserInfoUtil.setSex(Integer.parseInt(sex));
                if (!TextUtils.isEmpty(resourceId))
                    UserInfoUtil.setIco(resourceId);
                Login.loginSuccess(PerfectInformation.this, null);
            }
        });
    }

    public void skip(ViewSuper ctrl) {
        Login.loginSuccess(this, null);
    }
}
