/*
 * Drives the popup shown after a publish succeeds. postShow reads the published work from its
 * Bundle, fills the cover, song and singer views, and builds the share list with this object as
 * listener. Each share tap is reported to the server, then routed by item type: sending the work
 * to chosen friends as IM messages, ShareListHelper.shareUgc, or an external platform share built
 * in share(). newUgcModel is the shared state every path reads, and most paths stop early when it
 * is null.
 */
package com.brabevel.duibusiness.business.sing.publish;

import android.os.Bundle;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.MultilinkLoader;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.LiveShareChooseFriends;
import com.brabevel.im.IMClient;
import com.brabevel.im.IMException;
import com.brabevel.im.IMMessageBuilder;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.UgcIMContent;
import com.brabevel.moblib.share.ShareCallback;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.ShareManager;
import com.brabevel.moblib.share.ShareUninstaller;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcShareReportParams;
import com.brabevel.net.business.urlform.ShareUgcParams;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.sharepay.business.ShareUtil;

import java.util.HashMap;

import utils.ShareItem;
import utils.ShareListHelper;

/**
 * 发布成功后的弹窗
 */

public class PublishSucc extends PlayerIconBusinessSuper implements ShareListHelper.ShareListener {

    /**
     * Set in postShow from the "newUgcModel" parcelable; when null, reporting, friend sending and
     * platform sharing all do nothing.
     */
    UgcModel newUgcModel;
    String songName;
    private String mPath;

    /**
     * Read from the bundle with default 0; only value 4 selects the two-name chorus share title.
     */
    int mode;


    private void initShareView() {
        TlkgRecyclerView recyclerView = (TlkgRecyclerView) findView("rv_common_share");
        // Registers this object as the confirm listener, so taps on the list's items arrive at
        // onShareClick.
        ShareListHelper.create2(this)
                .setRecyclerView(recyclerView)
                .setChannels(true, true)
                .setConfirmListener(true, this)
                .setDefaultTextColor()
                .updateContent();
    }
    private ShareUtil shareUtil;

    /**
     * Fire-and-forget report with a null callback; shareAccount is the tapped item's type string.
     */
    private void reportShare(String shareAccount) {
        if (newUgcModel == null) return;
        NetFactory.getInstance().getUgcNet().ugcShareReport(new UgcShareReportParams(
                newUgcModel.getUserModel().getUid(),
                newUgcModel.getUgcId(),
                shareAccount, UgcShareReportParams.Type_UGC), null);
    }

    private void share(int platformType) {
        if (newUgcModel == null) return;
        final ShareContent shareModel = new ShareContent();
        shareModel.setPlatformType(platformType);
        // Platform types 7 and 6 use content type 13 and all others use 11; for example,
        // platformType 3 gives 11.
        shareModel.setContentType(platformType != 7 && platformType != 6 ? 11 : 13);
        shareModel.setImageUrl(MultilinkLoader.getExcellentUrl(newUgcModel.getCoverResourceId()));

        String text;
        // For a chorus, "%s1" is replaced before "%s2", and the second name falls back to "" when
        // there is no accompany user. Other modes fill a single "%s" with the publisher's name.
        if (mode == 4) {
            text = Manager.StringManager().findAndExecute("@string/share_title_singing_songs_chorus", this).replace("%s1", UserInfoUtil.getName(newUgcModel.getUserModel()));
            final UserModel userModel = newUgcModel.getAccompanyUserModel();
            text = text.replace("%s2", userModel != null ? userModel.getNickname() : "");
        } else {
            text = Manager.StringManager().findAndExecute("@string/share_title_singing_songs", this).replace("%s", UserInfoUtil.getName(newUgcModel.getUserModel()));
        }
        shareModel.setText(text);
        shareModel.setTitle(newUgcModel.getSongName());
        shareModel.setUninstaller(new ShareUninstaller() {
            @Override
            public boolean unInstall(ShareContent shareContent) {
                // Runs when the share library reports that the target app is not installed,
                // telling the user with a toast.
                Toast.show(PublishSucc.this, "@string/login_toast_noInstalled");
                return true;
            }
        });
        shareModel.setCallback(new ShareCallback() {
            @Override
            public void onComplete(ShareContent s, int i, HashMap<String, Object> data) {
                Toast.show(PublishSucc.this, "@string/share_toast_share_success");
            }

            @Override
            public void onError(ShareContent s, int i, Throwable throwable) {
                Toast.show(PublishSucc.this, "@string/share_toast_share_fail");
            }

            @Override
            public void onCancel(ShareContent shareContent, int i) {

            }
        });
        shareModel.setUrl(UrlFomatUtils.getUgcShareUrl(new ShareUgcParams(newUgcModel.getUserModel().getUid(), newUgcModel.getUgcId())));
        // The share is posted 200 ms later on the main thread, not started inside the click
        // handler.
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareManager.instance.share(shareModel);
            }
        }, 200L);
    }

    @Override
    public void onClose() {
        // After the base close, the activity-result registration is removed on a pool thread, and
        // only if a ShareUtil exists.
        super.onClose();
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                if (shareUtil != null) {
                    MainActivity.removeActivityResultForever(shareUtil.requestCode);
                }
            }
        });
    }

    @Override
    public void onShareClick(ShareItem shareItem) {
        // Every tap is reported before routing, including taps that then do nothing because the
        // model is null.
        reportShare(shareItem.type);
        switch (shareItem.type) {
            // Type "1" opens a friend chooser limited to 9 picks. Each chosen friend gets a UGC IM
            // message, and an IMException for one friend is printed without stopping the others.
            case "1":
                if (newUgcModel == null) break;
                LiveShareChooseFriends.creater creater = new LiveShareChooseFriends.creater();
                creater.setShowPlayState(false)
                        .setTypes(3, 2, 1).setMax(9).setOnChooseFriends(new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriendAsyn(UserModel userModel) {
                        try {
                            IMMessage<UgcIMContent> ugcIMContentIMMessage = IMMessageBuilder.getInstance().buildUgcMessage(userModel.getUid(), newUgcModel.getUgcId(), newUgcModel.getCoverResourceId(), newUgcModel.getTitle(), newUgcModel.getUserModel());
                            IMClient.getInstance().sendMessage(ugcIMContentIMMessage, userModel);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                }).enter();
                break;
            case "5":
                ShareListHelper.shareUgc(PublishSucc.this, newUgcModel);
                break;
            default:
                // Any type other than "1" and "5" is shared to an external platform, using the
                // item's order as the platform type.
                share(shareItem.order);
                break;
        }
    }

    @Override
    public void postShow(Bundle bundle) {

        super.postShow(bundle);
        newUgcModel = bundle.getParcelable("newUgcModel");
        songName = bundle.getString("songName");
        // The stored path always starts with "/", even when the bundle has no "videoPath".
        mPath = "/" + bundle.getString("videoPath");
        mode = bundle.getInt("mode", 0);

        // The cover comes from its own bundle key rather than from newUgcModel, so it shows even
        // when the model is null.
        findView("publish_user_icon").setValue("src", bundle.getString("coverResourceId"));
        findView("publish_song_name").setValue("text", songName);
        // The singer label is the user name prefixed with ": ".
        findView("publish_singer_name").setValue("text", ": " + UserInfoUtil.getName());

        initShareView();

    }


    public void playUGC(ViewSuper playView) {

    }


}
