/*
 * Runs a share popup for a web URL. The popup is built either from a ready ShareContent, taking
 * its URL, or from a URL and a user, in which case setShareData builds the content with a titled
 * homepage template. postShow prepares the content, then fills the channel list with this class as
 * the listener. onShareClick closes the popup and dispatches on item.type. Type "1" sends the URL
 * as an IM text to chosen friends, "5" copies the link, and any other type shares through
 * ShareManager using item.order as the platform. Afterwards a share report is sent only when the
 * type is non-empty and a user was supplied.
 */
package com.brabevel.duibusiness.business.me;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.LiveShareChooseFriends;
import com.brabevel.im.IMClient;
import com.brabevel.im.IMException;
import com.brabevel.im.IMMessageBuilder;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.ShareManager;
import com.brabevel.moblib.share.ShareUninstaller;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.ugc.impls.UgcShareReportParams;
import com.brabevel.net.business.user.impls.UserModel;

import utils.ShareItem;
import utils.ShareListHelper;

public class H5ModelShare extends PlayerIconBusinessSuper implements ShareListHelper.ShareListener {
    /**
     * Used for IM messages and link copying whichever constructor ran, not taken from shareModel
     * at click time.
     */
    private String shareUrl;
    /**
     * This stays null with the ShareContent constructor, which skips the share report in
     * onShareClick.
     */
    private UserModel userModel;
    private ShareContent shareModel;

    public H5ModelShare(ShareContent shareModel1) {
        shareModel = shareModel1;
        shareUrl = shareModel.getUrl();
    }

    public H5ModelShare(String url, UserModel userModel) {
        shareUrl = url;
        this.userModel = userModel;
    }

    private void setShareData() {
        // Content is built here only when the URL-and-user constructor was used. Every "%s" in the
        // homepage title template is replaced by the user's display name.
        if (shareModel == null) {
            shareModel = new ShareContent();
            String shareTitle = Manager.StringManager().findAndExecute("@string/common_share_title_homepage", this);
            shareTitle = shareTitle.replace("%s", UserInfoUtil.getName(userModel));
            shareModel.setTitle(shareTitle);
            shareModel.setUrl(shareUrl);
            shareModel.setContentType(11);
        }
        // An uninstaller is set on both paths, so sharing to a missing app shows a "not installed"
        // toast, and unInstall returns true.
        shareModel.setUninstaller(new ShareUninstaller() {
            @Override
            public boolean unInstall(ShareContent url) {
                Toast.show(H5ModelShare.this, "@string/login_toast_noInstalled");
                return true;
            }
        });
    }

    public void cancel(ViewSuper viewSuper) {
        // Closes the same popup window that onShareClick closes.
        Window.closePop("@window/h5_share_pop");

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
    public void onShareClick(final ShareItem item) {
        // The popup is closed before any channel action starts.
        Window.closePop("@window/h5_share_pop");
        switch (item.type) {
            case "1": //私信
                // The chooser is configured with types 3, 2, 1 and a maximum of 9.
                new LiveShareChooseFriends.creater()
                        .setTypes(3, 2, 1)
                        .setMax(9)
                        .setOnChooseFriends(new LiveShareChooseFriends.onChooseFriends() {
                            @Override
                            public void onChooseFriendAsyn(UserModel userModel) {
                                // The userModel parameter shadows the field, so the message goes
                                // to the chosen friend's uid, not the page's user. An IMException
                                // is printed and not rethrown.
                                try {
                                    IMMessage<TextIMContent> imMessage = IMMessageBuilder.getInstance().buildTextMessage(userModel.getUid(), shareUrl);
                                    IMClient.getInstance().sendMessage(imMessage, userModel);
                                } catch (IMException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).enter();
                break;
            case "5": //复制链接
                ShareListHelper.copyLink(this, shareUrl);
                break;
            default:
                // Sets the platform on the shared shareModel, so each default-channel tap
                // overwrites the previous platform before sharing.
                shareModel.setPlatformType(item.order);
                ShareManager.instance.share(shareModel);
                break;
        }
        // Reporting runs after every handled type, including "1" and "5", unless the type is empty
        // or no user was given.
        if (TextUtils.isEmpty(item.type))
            return;
        if (userModel == null)
            return;
        // Both callbacks are empty, so the report's outcome has no effect on the popup.
        NetFactory.getInstance().getUgcNet().ugcShareReport(new UgcShareReportParams(userModel.getUid(), "", item.type, UgcShareReportParams.Type_H5), new BusinessCallBack<BaseHttpResponse>() {

            @Override
            public void onSucCallBack(BaseHttpResponse data) {

            }

            @Override
            public void onFailCallBack(String errorCode, String errorMessage) {

            }
        });
    }

    @Override
    public void postShow(Bundle b) {
        super.postShow(b);
        // Runs before the list is built, so shareModel is non-null by the time a default-channel
        // tap reaches setPlatformType.
        setShareData();
        TlkgRecyclerView rvCommonShare = (TlkgRecyclerView) findView("rv_common_share");
        ShareListHelper.create2(this)
                .setRecyclerView(rvCommonShare)
                .setDefaultTextColor()
                .setChannels(false, true)
                .setConfirmListener(true, this)
                .updateContent();
    }

}
