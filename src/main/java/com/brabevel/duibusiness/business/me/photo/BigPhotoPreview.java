/*
 * Shows one photo full size, with a delete or forward button and a save button, and picks its
 * behaviour from the int "sourcePage" read in postShow. postShow stores the photo, user and chat
 * data and calls initView, which sets the delete button's icon and visibility, the image source
 * and the title. completeShow hides the bottom controls after five seconds unless the type is 6.
 * delete asks for confirmation and removes the photo (types 1, 2, 3 and 5) or forwards the chat
 * message (type 4). save copies the photo to the gallery. A successful deletion closes the page
 * with a "delete" flag for the caller.
 */
package com.brabevel.duibusiness.business.me.photo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.PhotoUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.message.chat.ChatBean;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.photo.DeletePhotoParams;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.io.File;

public class BigPhotoPreview extends PlayerIconBusinessSuper {
    /**
     * Holds "sourcePage"; stays -1 until postShow receives a bundle.
     */
    private int mResourceType = -1;
    private PhotoModel mPhotoModel;
    private UserModel mUserModel;
    private boolean mIsMySelf;


    private ChatBean mChatBean;

    @Override
    public void postShow(Bundle data) {
        super.postShow(data);
        // Without a bundle every field keeps its default and initView is never called.
        if (null == data) return;

        mPhotoModel = data.getParcelable("photoModel");
        String title = data.getString("title");
        mResourceType = data.getInt("sourcePage");
        mChatBean = data.getParcelable("chatBean");
        // Defaults to true when the key is absent.
        mIsMySelf = data.getBoolean("isMySelf", true);
        mUserModel = data.getParcelable("userModel");
        // initView dereferences mPhotoModel here, so the bundle must carry "photoModel".
        initView(mPhotoModel.getResourceId(), title);
    }

    @Override
    public void completeShow(Bundle data) {
        super.completeShow(data);
        // Type 6 keeps its controls visible; every other type schedules the hide on the main
        // thread.
        if (mResourceType != 6) {
            // 5秒后隐藏底部操作栏
            MainThreadHandler.postMessageDelayed(new Message(), 5000L, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    findView("bottom_bg").setValue("visibility", View.GONE);
                    findView("pre_delete_iv").setValue("visibility", View.GONE);
                    findView("pre_save_iv").setValue("visibility", View.GONE);
                    return false;
                }
            });
        }
    }

    private void initView(String url, String title) {
        // Delete button by type: 1 hides it for another user, 4 turns it into a forward button and
        // hides the title bar, 5 hides it for another user, 6 hides it, and any other type shows
        // the delete icon.
        if (mResourceType == 1 && !mIsMySelf) {
            //查看他人头像大图时 不显示删除按钮
            findView("pre_delete_iv").setValue("visibility", View.GONE);
        } else {
            if (mResourceType == 4) {
                findView("pre_delete_iv").setValue("visibility", View.VISIBLE);
                findView("pre_delete_iv").setValue("src", "@img/chat_transmit.png");
                findView("pre_delete_iv").setValue("clickable", "true");
                findView("common_title_layout").setValue("visibility", View.GONE);

            } else if (mResourceType == 5 && !UserInfoUtil.isMySelf(mUserModel.getUid())) {
                // For type 5 mUserModel must have been passed, since its uid is read here.
                findView("pre_delete_iv").setValue("visibility", View.GONE);
            } else if (mResourceType == 6) {
                findView("pre_delete_iv").setValue("visibility", View.GONE);
            } else {
                findView("pre_delete_iv").setValue("src", "@img/photo_delete.png");
            }
        }

        // A path that exists as a local file gets the "@file/" prefix, e.g. "/x/a.jpg" becomes
        // "@file//x/a.jpg"; any other string is passed to the image unchanged.
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            ViewSuper bigImage;
            if (file.exists()) {
                bigImage = findView("pre_big_image");
                url = "@file/" + url;
            } else {
                bigImage = findView("pre_big_image");
            }

            bigImage.setValue("src", url);
        }

        if (!TextUtils.isEmpty(title)) findView("title").setValue("text", title);
    }

    /**
     * 关闭当前页面
     */
    public void closeCurPage(ViewSuper v) {
        if (mResourceType == 1) {
            back(v);
        } else if (mResourceType == 4) {
            back(v);
        } else if (mResourceType == 5) {
            back(v);
        } else {
            back(v);
        }
    }

    /**
     * 删除图片或转发聊天图片
     */
    public void delete(ViewSuper v) {
        // Types 1, 2, 3 and 5 go through the confirmation dialog, type 4 forwards the message, and
        // any other type does nothing.
        if (mResourceType == 1 || mResourceType == 2
                || mResourceType == 3 || mResourceType == 5) {

            deletePhoto();
        } else if (mResourceType == 4) {
            // Forwarding needs the "chatBean" passed in postShow.
            if (mChatBean != null) {
                ChatListBusiness.transmit(mChatBean.imMessage);
            }

        }
    }

    /**
     * 删除图片
     */
    private void deletePhoto() {

        if (null == mPhotoModel) {
            return;
        }

        // confirmDelete runs only when the dialog's OK button is pressed.
        new TwoButtonDialog(this)
                .setTitle("@string/singend_addpic_popup_title_")
                .setOk("@string/singend_addpic_popup_btn", new CallBack() {
                    @Override
                    public void call(Object... args) {
                        confirmDelete();
                    }
                }).create();
    }

    private void confirmDelete() {

        // With no photo id no request is sent and the page closes at once with delete set to 1.
        if (TextUtils.isEmpty(mPhotoModel.getPhotoId())) {
            Bundle data = new Bundle();
            data.putInt("delete", 1);
            backWithParams(data);
            return;
        }

        NetFactory.getInstance().getUserNet().deletePhoto(new DeletePhotoParams(String.valueOf(mPhotoModel.getPhotoId())),
                new BusinessCallBack<BaseHttpResponse<Boolean>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<Boolean> response) {
                        Bundle data = new Bundle();
                        data.putInt("delete", 1);
                        // The server path adds "fromBigPreview", which the local path without a
                        // photo id leaves out.
                        data.putInt("fromBigPreview", 1);
                        backWithParams(data);
                    }

                    @Override
                    public void onFailCallBack(String code, String msg) {
                        // On failure the page stays open and the base callback handles the error.
                        super.onFailCallBack(code, msg);
                    }
                });
    }

    /**
     * 保存图片
     */
    public void save(ViewSuper v) {

        if (null == mPhotoModel) {
            return;
        }
        // Both listener paths close this loading dialog after their toast.
        LoadingDialog.show();
        PhotoUtil.savePhotoToGallery(mPhotoModel.getResourceId(), getContext(), new PhotoUtil.OnSaveListener() {
            @Override
            public void Success(File file) {

                Toast.show(BigPhotoPreview.this, "@string/common_toast_pic_saved");
                LoadingDialog.close();
            }

            @Override
            public void failed() {

                Toast.show(BigPhotoPreview.this, "@string/common_toast_pic_save_fail");
                LoadingDialog.close();
            }
        });

    }
}
