/*
 * Shows the user's profile rows (avatar, nickname, sex, constellation, tag, signature) and routes
 * taps on them to editors. postShow looks up the rows, fills in avatar and sex, and registers for
 * EventBus events and clicks. onResume refills the text rows from UserInfoUtil, so values changed
 * on other pages appear on return. An avatar change runs PhotoDialog, then a PhotoCallBack event
 * handled by getPhoto, an upload, and setAvatar, which saves the returned id and redraws the icon.
 * Sex is chosen in a two-button dialog and saved by setSex, and onClose unregisters from EventBus.
 */
package com.brabevel.duibusiness.business.me.maininfo;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.me.photo.PhotoCallBack;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.duibusiness.utils.PhotoCtrl;
import com.brabevel.duibusiness.utils.PhotoDialog;
import com.brabevel.duibusiness.utils.UploadDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.upload.impls.UploadParams;
import com.brabevel.net.business.user.impls.info.UserSetParams;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainInfo extends PlayerIconBusinessSuper {
    /**
     * Row views found in postShow; click handling compares taps against them by reference.
     */
    private ViewSuper user_icon_layout, nickname_layout, sex_layout, constellation_layout, tag_layout, signature_layout;

    /**
     * Stores the uploaded resource id as the user's icon on the server. The local cache and the
     * icon view change only on success; a failure just closes the dialog and defers to the base
     * error handling.
     */
    private void setAvatar(String resourceId) {
        LoadingDialog.show();
        UserSetParams userSetParams = new UserSetParams(UserInfoUtil.userModel().getTlkg_id());
        userSetParams.setIco(resourceId);
        NetFactory.getInstance().getUserNet().setUserInfo(userSetParams, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMessage) {
                LoadingDialog.close();
                super.onFailCallBack(errorCode, errorMessage);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                LoadingDialog.close();
                UserInfoUtil.setIco(resourceId);
                updateIcon();
            }
        });
    }

    /**
     * Delivered on the main thread because it creates a dialog and touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhoto(PhotoCallBack photoCallBack) {
        // Photo events from other pages share this type, so only those tagged with this page's id
        // are handled.
        if (photoCallBack.getSourcePage() != PhotoCtrl.PAGE_MAIN_INFO) return;
        String[] photos = photoCallBack.getPhotos();
        new UploadDialog(this, new UploadDialog.onUploadSuccess() {
            @Override
            public UploadDialog.UploadFile fileAdapter(UploadDialog.UploadFile uploadFile) {
                // A null entry is returned as is; otherwise the local file is converted by
                // UploadDialog.photoAdapter before upload.
                if (uploadFile == null) return uploadFile;
                uploadFile.file = UploadDialog.photoAdapter(uploadFile.file, getContext());
                return uploadFile;
            }

            @Override
            public void onUpload(String... urls) {
                // Only the first URL and first photo are used, matching the single-photo limit set
                // in the PhotoDialog.
                setAvatar(urls[0]);
                // The local photo is deleted once the upload reports its URLs, before and
                // regardless of the result of the asynchronous setAvatar call.
                File file = new File(photos[0]);
                if(file.exists()) {
                    file.delete();
                }
            }
        }, new UploadDialog.UploadFile(UploadParams.Album, photos[0])).create();
    }

    @Override
    public void onClose() {
        // Unregistering pairs with the registration in postShow, so the bus no longer delivers to
        // this page after it closes.
        EventBus.getDefault().unregister(this);
        super.onClose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the row fields assigned in postShow and refreshes these four rows each time the
        // page resumes.
        nickname_layout.findView("secondTitle").setValue("text", UserInfoUtil.getName());
        constellation_layout.findView("secondTitle").setValue("text", UserInfoUtil.getConstellation());
        tag_layout.findView("secondTitle").setValue("text", UserInfoUtil.getTagString());
        ViewSuper secondTitle = signature_layout.findView("secondTitle");
        // An empty signature shows a placeholder string instead of blank text.
        secondTitle.setValue("text", TextUtils.isEmpty(UserInfoUtil.getSign())? "@string/profile_title_input_no" : UserInfoUtil.getSign());

    }

    @Override
    public void onViewSuperClick(String action, ViewSuper viewSuper) {
        switch (action) {

        }
        // Taps are matched by identity against the stored rows; anything else goes to the base
        // class.
        if (viewSuper == user_icon_layout) {
            // Limits the picker to one square album photo kept as a local path, and tags it with
            // this page, which getPhoto checks.
            new PhotoDialog(this)
                    .setUploadType(UploadParams.Album)
                    .setIsSquare(true)
                    .setMax(1)
                    .setSourcePage(PhotoCtrl.PAGE_MAIN_INFO)
                    .setTitle("@string/profile_btn_avatar_modify")
                    .setNeedPathType(PhotoCtrl.PATH_TYPE_LOCAL).create();
        } else if (viewSuper == nickname_layout) {
            // Nickname, tag, signature and constellation are edited on separate pages opened by
            // id; onResume shows their results on return.
            Window.openNewDui("41004");
        } else if (viewSuper == sex_layout) {
            new NButtonDialog(this)
                    .setButton(new String[]{"@string/profile_popup_btn_sex_man", "@string/profile_popup_btn_sex_woman"},
                            new CallBack() {
                                @Override
                                public void call(Object... object) {
                                    // The first button maps to 1 and the second to 2.
                                    setSex(1);
                                }
                            },
                            new CallBack() {
                                @Override
                                public void call(Object... object) {
                                    setSex(2);
                                }
                            }).setCancel("@string/common_popup_btn_cancel");
        } else if (viewSuper == tag_layout) {
            Window.openNewDui("41020");
        } else if (viewSuper == signature_layout) {
            Window.openNewDui("41005");
        } else if (viewSuper == constellation_layout) {
            Window.openNewDui("41021");
        } else {
            super.onViewSuperClick(action, viewSuper);
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // Rows must be found before updateIcon and updateSex, which read them.
        user_icon_layout = findView("user_icon_layout");
        nickname_layout = findView("nickname_layout");
        sex_layout = findView("sex_layout");
        constellation_layout = findView("constellation_layout");
        tag_layout = findView("tag_layout");
        signature_layout = findView("signature_layout");
        updateIcon();
        updateSex();
        // Registered after the row fields are set, since the getPhoto chain ends in updateIcon.
        EventBus.getDefault().register(this);
        addToViewClickListener(user_icon_layout, nickname_layout, sex_layout, constellation_layout, tag_layout, signature_layout);
    }

    public void setSex(int value) {
        // Choosing the sex that is already cached sends no request.
        if (UserInfoUtil.getSexValue() != value) {
            LoadingDialog.show();
            UserSetParams userSetParams = new UserSetParams(UserInfoUtil.userModel().getTlkg_id());
            // The number is sent as a string, e.g. 2 becomes "2".
            userSetParams.setSex(String.valueOf(value));
            NetFactory.getInstance().getUserNet().setUserInfo(userSetParams, new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onFailCallBack(String errorCode, String errorMessage) {
                    LoadingDialog.close();
                    super.onFailCallBack(errorCode, errorMessage);
                }

                @Override
                public void onSucCallBack(BaseHttpResponse response) {
                    LoadingDialog.close();
                    // The cache is updated before updateSex so the label reads the new value.
                    UserInfoUtil.setSex(value);
                    updateSex();
                }
            });
        }
    }

    void updateIcon() {
        user_icon_layout.findView("user_icon").setValue("src", UserInfoUtil.getIcon());
    }

    void updateSex() {
        sex_layout.findView("secondTitle").setValue("text", UserInfoUtil.getSex());
    }


}
