/*
 * Handles third-party login on the Login screen. The constructor fills three icons from the first
 * three channel types that ShareChannelIds returns and registers their clicks. A click shows a
 * toast when the user has not agreed; otherwise it opens a confirm dialog, and OK runs auth. auth
 * checks that the client app is installed where required, then calls ThirdLoginManager. It passes
 * any non-null user to Login.thirdLoginSuccess. Static helpers map platform type codes to display
 * info and login-way names.
 */
package com.brabevel.duibusiness.business;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.moblib.login.ThirdLoginManager;
import com.brabevel.moblib.login.LoginSession;
import com.brabevel.moblib.login.LoginUser;
import com.brabevel.moblib.login.LoginCallback;
import utils.ShareChannelIds;

public class ThirdLoginHelper {

    /**
     * Supplies the views, toasts and dialogs, and receives the successful login.
     */
    private Login mLogin;

    public ThirdLoginHelper(Login login) {
        mLogin = login;
        // The icons are set up in the constructor, so Login's views must already exist when this
        // helper is created.
        initIcon();
    }

    private void initIcon() {
        // If fewer than three channel types exist, out-of-range indexes fall back to index 0.
        // Example: with two types, icon3 shows the same platform as icon1.
        mLogin.findView("third_login_icon1").setValue("src",getCompatPlatformInfo(0).icon);
        mLogin.findView("third_login_icon2").setValue("src",getCompatPlatformInfo(1).icon);
        mLogin.findView("third_login_icon3").setValue("src",getCompatPlatformInfo(2).icon);
        mLogin.addToViewClickListener("third_login_icon1",
                "third_login_icon2",
                "third_login_icon3");
    }

    public void clearAuth() {
    }

    private void auth(final PlatformInfo info) {
        // Only infos with checkInstall set, types 2 and 7, are checked for an installed client.
        if (info.checkInstall && !ThirdLoginManager.instance.isClientValid(info.platformType)) {
            // 还未安装指定的三方客户端
            Toast.show(mLogin, "@string/login_toast_noInstalled");
            return;
        }

        // 发起授权请求
        ThirdLoginManager.instance.login(info.platformType, true, new LoginCallback() {

            @Override
            public void onError(LoginSession loginSession) {
                // 登录失败
                Toast.show(mLogin, Manager.StringManager().find("@string/login_toast_login_fail", null));
            }

            @Override
            public void onComplete(LoginSession loginSession, LoginUser loginUser, boolean isFromRecord) {
                // 登录成功回调（获取的信息保存在loginUser)
                DUI.log("Login -> " + loginUser);
                // A null user is dropped without a message.
                if (loginUser == null) {
                    return;
                }
                mLogin.thirdLoginSuccess(loginUser);
            }

            @Override
            public void onCancel(LoginSession loginSession) {

            }
        });
    }

    /**
     * Asks for confirmation first; auth runs only when OK is pressed.
     */
    private void promptPopu(final PlatformInfo info) {
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(mLogin);
        twoButtonDialog.setTitle(info.popupTitle);
        twoButtonDialog.setCancel("@string/common_popup_btn_cancel");
        twoButtonDialog.setOk("@string/login_popup_btn_open", new CallBack() {
                    @Override
                    public void call(Object... objects) {
                        auth(info);
                    }
                });
        twoButtonDialog.create();
    }

    /**
     * 登录图标点击
     *
     * @param tag 图标TAG
     * @return true:被点击的TAG已处理  false:TAG没找到
     */
    public boolean onIconClick(final String tag, boolean agree) {
        // The three icon tags return true even when agreement is missing, since the toast counts
        // as handling; any other tag returns false for the caller to handle.
        switch (tag) {
            case "third_login_icon1":
                if(!agree){
                    Toast.show(mLogin,"@string/common_login_toast_yszefwtk");
                } else {
                    promptPopu(getCompatPlatformInfo(0));
                }

                return true;
            case "third_login_icon2":
                if(!agree){
                    Toast.show(mLogin,"@string/common_login_toast_yszefwtk");
                } else {
                    promptPopu(getCompatPlatformInfo(1));
                }
                return true;
            case "third_login_icon3":
                if(!agree){
                    Toast.show(mLogin,"@string/common_login_toast_yszefwtk");
                } else {
                    promptPopu(getCompatPlatformInfo(2));
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps codes 0, 1, 2, 7, 8 and 10 to names; every other code, such as 5, gives "PHONE".
     */
    public static String getLoginWay(int platformType){
        switch (platformType) {
            case 0:
                return "Twitter";
            case 1:
                return "Facebook";
            case 2:
                return "Line";
            case 7:
                return "Wechat";
            case 8:
                return "QQ";
            case 10:
                return "SinaWeibo";
         }
        return "PHONE";
    }

    /**
     * A null or empty channel list gives a blank PlatformInfo with null icon and type 0.
     */
    public static PlatformInfo getCompatPlatformInfo(int index) {
        int[] validTypes = ShareChannelIds.getChannelTypes();
        if (validTypes == null || validTypes.length == 0) {
            return new PlatformInfo();
        }

        if (index >= validTypes.length) {
            index = 0;
        }

        return getPlatformInfo(validTypes[index]);
    }

    /**
     * An unlisted type returns defaults: null strings, false checkInstall, and 0 for platformType
     * and sourceId. Example: type 5 yields platformType 0.
     */
    public static PlatformInfo getPlatformInfo(int platformType) {
        PlatformInfo info = new PlatformInfo();
        switch (platformType) {

            case 0:
                info.platformType = 0;
                info.icon = "@img/login_twitter.png";
                info.popupTitle = "@string/login_popup_title_open_Twitter";
                info.sourceId = 9;
                info.bindIcon = "@img/user_twiter.png";

                info.bindText = "@string/msg_find_icon_Twitter";
                break;
            case 1:
                info.platformType = 1;
                info.icon = "@img/login_facebook.png";
                info.popupTitle = "@string/login_popup_title_open_facebook";
                info.sourceId = 8;
                info.bindIcon = "@img/user_facebook.png";

                info.bindText = "@string/msg_find_icon_facebook";
                break;
            case 2:
                info.platformType = 2;
                info.icon = "@img/login_line.png";
                info.popupTitle = "@string/login_popup_title_open_line";
                info.checkInstall = true;
                info.sourceId = 36;
                info.bindIcon = "@img/user_line.png";
                info.bindText = "@string/msg_find_icon_line";
                break;
            case 8:
                info.platformType = 8;
                info.icon = "@img/login_qq.png";
                info.popupTitle = "@string/login_popup_title_open_QQ";
                info.sourceId = 3;
                info.bindIcon = "@img/user_qq.png";

                info.bindText = "@string/login_btn_QQ";
                break;
            case 7:
                info.platformType = 7;
                info.icon = "@img/login_wechat.png";
                info.popupTitle = "@string/login_popup_title_open_wechat";
                info.checkInstall = true;
                info.sourceId = 16;
                info.bindIcon = "@img/user_chat.png";

                info.bindText = "@string/login_btn_wechat";
                break;
            case 10:
                info.platformType = 10;
                info.icon = "@img/login_weibo.png";
                info.popupTitle = "@string/login_popup_title_open_Sina";
                info.sourceId = 2;
                info.bindIcon = "@img/user_sina.png";

                info.bindText = "@string/login_btn_Sina";

                break;
        }
        return info;
    }

    /**
     * Plain holder with public fields, filled by getPlatformInfo and read for icons, dialog titles
     * and install checks.
     */
    public static class PlatformInfo {
        public String icon;
        public String popupTitle;
        public int platformType;
        public boolean checkInstall;
        public int sourceId;

        public String bindIcon;
        public String bindText;
    }

}
