/*
 * Runs the share popup. postShow can clear the dimmed backdrop, installs a not-installed handler
 * on the share content and fills the channel list through ShareListHelper, with this class as the
 * confirm listener. onShareClick closes the popup, prepares the content for the chosen channel,
 * hands it to the caller's OnShareCallBack and reports the share type to the server.
 */
package com.brabevel.duibusiness.business.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.utils.DUIViewBackgroundBuilder;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.ShareUninstaller;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.ugc.impls.UgcShareReportParams;

import utils.ShareItem;
import utils.ShareListHelper;

/**
 * 分享弹窗
 */

public class ShareBusiness extends PlayerIconBusinessSuper implements ShareListHelper.ShareListener {

    /**
     * Caller hook for the chosen channel; it may be null, and clicks then still close the popup
     * and send the report.
     */
    private OnShareCallBack callBack;
    private ShareContent shareModel;
    private String shareContent;


    /**
     * Closes the same window id as onShareClick, so both ways out dismiss this popup.
     */
    public void cancel(ViewSuper view) {
        Window.closePop("@window/ugc_share_pop");
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    /**
     * shareModel must not be null, since its content type is set here before anything else.
     */
    public ShareBusiness(String shareContent, ShareContent shareModel, OnShareCallBack callBack) {
        this.shareContent = shareContent;
        this.shareModel = shareModel;
        this.callBack = callBack;
        shareModel.setContentType(11);
    }

    private void setShareData() {
        // When the target app is missing, a toast is shown and true is returned to the share
        // library.
        this.shareModel.setUninstaller(new ShareUninstaller() {
            @Override
            public boolean unInstall(ShareContent model) {
                Toast.show(ShareBusiness.this, "@string/login_toast_noInstalled");
                return true;
            }
        });
    }

    @Override
    public void postShow(Bundle saveInstance) {
        super.postShow(saveInstance);
        // saveInstance must be non-null here. The dim layer stays unless the bundle carries
        // mengban as false, and then root gets a fully transparent ARGB background.
        boolean mengban = saveInstance.getBoolean("mengban", true);
        if (!mengban) {
            DUIViewBackgroundBuilder.build().background("#00000000").toTarget(findView("root"));
        }

        setShareData();
        TlkgRecyclerView recyclerview = (TlkgRecyclerView) findView("rv_common_share");
        ShareListHelper.create2(this)
                .setRecyclerView(recyclerview)
                .setDefaultTextColor()
                .setChannels(true, true)
                .setConfirmListener(true, this)
                .updateContent();
    }

    @Override
    public void onShareClick(ShareItem item) {

        Window.closePop("@window/ugc_share_pop");
        // Type 5 copies the URL first and type 1 passes the content unchanged; every other type
        // first sets the platform type from item.order. All three branches then call the callback
        // with the item's type.
        switch (item.type) {
            case "5":
                /*复制链接*/
                ShareListHelper.copyLink(this, shareModel.getUrl());
                if (callBack != null) {
                    callBack.share(shareModel,item.type);
                }
                break;
            case "1":
                if (callBack != null) {
                    callBack.share(shareModel,item.type);
                }
                break;
            default:
                shareModel.setPlatformType(item.order);
                if (callBack != null) {
                    callBack.share(shareModel,item.type);
                }
                break;
        }


        // Any non-empty type is reported with the user's uid and shareContent; both result
        // callbacks are empty, so the outcome does not affect the UI.
        if (!TextUtils.isEmpty(item.type)) {
            NetFactory.getInstance().getUgcNet()
                    .ugcShareReport(new UgcShareReportParams(UserInfoUtil.userModel().getUid(), "", item.type, shareContent), new BusinessCallBack<BaseHttpResponse>() {
                        @Override
                        public void onFailCallBack(String code, String responseInfo) {
                        }

                        @Override
                        public void onSucCallBack(BaseHttpResponse response) {
                        }
                    });
        }
    }

    public interface OnShareCallBack {
        void share(ShareContent shareModel, String type);
    }


}
