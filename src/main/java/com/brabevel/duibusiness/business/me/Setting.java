/*
 * Builds the settings screen. After show, it binds the rows and wires the ear-return switch and a
 * floating-window switch that appears only in debug builds. It also starts two separate cache-size
 * measurements whose results are added together in the cache row's subtitle. Row clicks go by id
 * to other DUI screens, to the VIP entry, or to a confirm dialog whose OK runs realLogout.
 * realLogout is static so any context can clear the login state; it ends by closing every window
 * and opening the 40001 fragment. onResume uses the language view that postShow looks up, so
 * postShow must have run first.
 */
package com.brabevel.duibusiness.business.me;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.ralnenix.karaoke.download.IDownloadManager;
import com.ralnenix.karaoke.download.impls.DownloadManager;
import com.ralnenix.karaoke.playlogic.storage.PlayerFilePaths;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.ralnenix.moka.R;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.tab.ToggleTab;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.SystemAlert.SystemAlertWindow;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.VipUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.linkmai.LinkMaiChorusStateManager;
import com.brabevel.duibusiness.business.me.my.MyVip;
import com.brabevel.duibusiness.business.message.search.SearchFriends;
import com.brabevel.duibusiness.utils.EarReturn;
import com.brabevel.duibusiness.utils.PlayController;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class Setting  extends PlayerIconBusinessSuper {


    /**
     * Row views looked up in postShow; vip and language are matched by reference in
     * onViewSuperClick, while erfan and sys_alert get switch listeners there.
     */
    private ViewSuper vip;
    private ViewSuper language;
    private ViewSuper erfan;
    private ViewSuper sys_alert;
    /**
     * Byte counts of the image/cache folders and of the song cache, each starting at -1. Whichever
     * of the two callbacks in postShow runs shows imageSize + songSize. So while the other is
     * still pending, its -1 is added in: for example, 5000 bytes of images shows as 5000 + -1 =
     * 4999.
     */
    long imageSize =-1;
    long songSize =-1;
    Future futureTask;

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("setting_content");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The language row is shown only when the server config lists more than one language. Its
        // subtitle is reset on every resume, so a language picked in the language screen appears
        // on return.
        if (TVConfigResponse.getLanguageList().size() > 1) {
            language.setValue("visibility", View.VISIBLE);
            ViewSuper secondTitle = language.findView("secondTitle-ii");
            secondTitle.setValue("text", Language.getLanguageName());
        }
    }

    @Override
    public void postShow(Bundle parameter) {
        super.postShow(parameter);
        vip = findView("vip");
        language = findView("language");
        erfan = findView("erfan");
        sys_alert = findView("sys_alert");
        // When EarReturn.finish is set, the ear-return row is hidden, yet its switch still gets
        // the current value and a listener that stores each toggle.
        if(EarReturn.finish) {
            erfan.setValue("visibility", View.GONE);
            erfan.findView("switchtab").setValue("isRight", EarReturn.getEarReturn());
            ((ToggleTab) erfan.findView("switchtab")).setOnSwitch(new ToggleTab.onSwitch() {
                @Override
                public void onSwitch(boolean on) {
                    EarReturn.setEarReturn(on);
                }
            });
        }

        // The floating-window row is shown only when the isDebug boolean resource is true;
        // otherwise it is hidden.
        if(getContext().getResources().getBoolean(R.bool.isDebug)){
            sys_alert.setValue("visibility", View.VISIBLE);
            // The stored enable flag is shown only when overlay permission is already granted on
            // Android M or later. Otherwise, including on every earlier version, the flag is
            // cleared and the switch keeps its default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getContext())) {
                sys_alert.findView("switchtab").setValue("isRight", SystemAlertWindow.getEnable());
            } else{
                SystemAlertWindow.setEnable(false);
            }

            ((ToggleTab) sys_alert.findView("switchtab")).setOnSwitch(new ToggleTab.onSwitch() {
                @Override
                public void onSwitch(boolean on) {
                    if (on) {
                        // Turning on asks for overlay permission first. If granted, the window is
                        // shown and true is saved; if refused, false is saved and the switch is
                        // set back to off.
                        com.brabevel.duibusiness.utils.Permission.checkSystemAlertPermission(getContext(), new Permission.onResult() {
                            @Override
                            public void allow() {
                                SystemAlertWindow.showFloatWindow(getContext());
                                SystemAlertWindow.setEnable(true);
                            }

                            @Override
                            public void notAllow() {
                                SystemAlertWindow.setEnable(false);
                                sys_alert.findView("switchtab").setValue("isRight", false);

                            }
                        });
                    }
                    else{
                        // Turning off hides the window and saves false without any permission
                        // check.
                        SystemAlertWindow.hideFloatWindow();
                        SystemAlertWindow.setEnable(false);
                    }


                }
            });
        }
        else {
            sys_alert.setValue("visibility", View.GONE);
        }

        // vip and language are registered as view objects, the rest by id; every click lands in
        // onViewSuperClick.
        addToViewClickListener(vip,language);
        addToViewClickListener("info", "account","identification","privacy", "notice", "cache", "about", "logout");

        // On a pool thread, adds up the image cache folder, the app cache dir and the player root
        // dir. If an exception is thrown, the sum keeps whatever was added before it. The label
        // update is posted to the main thread and null-checked, since the cache row may be gone by
        // then.
        futureTask = ThreadPool.submitCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                long fileSize=0;
                try {
                    File file = new File(ImageManager.instance().getImgCachePath(getContext()));
                    fileSize = DataCleanManager.getFolderSize(file);
                    fileSize += DataCleanManager.getFolderSize(getContext().getCacheDir());
                    fileSize += DataCleanManager.getFolderSize(new File(PlayerFilePaths.getRootDir()));
                }catch (Exception e){

                }
                imageSize = fileSize;
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        float totalS = imageSize + songSize;
                        if(findView("cache") != null && findView("cache").findView("secondTitle-ii") !=null)
                        findView("cache").findView("secondTitle-ii").setValue("text", DataCleanManager.getFormatSize(totalS));
                    }
                });

                return fileSize;
            }
        });

        // The song cache size comes back through the download manager listener, with 1 passed as
        // the first argument. The label is set inside the callback without posting and uses
        // whatever imageSize holds at that moment.
        DownloadManager.getInstance().asynGetSongsCacheSize(1, new IDownloadManager.IGetSongsCacheSizeListener() {
            @Override
            public void onGetSongsCacheSizeSuccess(int cacheSize) {
                DUI.log("Cache getSongSize i = "+cacheSize);
                songSize =cacheSize;
                float total = imageSize+songSize;
                if(findView("cache") != null &&findView("cache").findView("secondTitle-ii") !=null)
                findView("cache").findView("secondTitle-ii").setValue("text", DataCleanManager.getFormatSize(total));
            }
        });

    }

    @Override
    public void onViewSuperClick(String clickId, ViewSuper clickView) {
        // Rows registered by id route here; each case opens a DUI page by its code, using
        // openNewDui except for account, which uses openDui.
        switch (clickId){
            case "info":
                Window.openNewDui("41003");
                break;
            case "account":
                Window.openDui("41028a");
                break;
            case "logout":
                // Logout asks for confirmation first; only OK runs realLogout, and no cancel
                // handler is set.
                new TwoButtonDialog(this)
                        .setTitle("@string/setting_popup_title_signout")
                        .setOk("@string/setting_btn_ok", new CallBack() {
                            @Override
                            public void call(Object... parameters) {
                                realLogout(getContext());
                            }
                        })
                        .create();
                break;
            case "identification":
                Window.openNewDui("41006");
                break;
            case "privacy":
                Window.openNewDui("41007");
                break;
            case "notice":
                Window.openNewDui("41008");
                break;
            case "cache":
                Window.openNewDui("41009");
                break;
            case "about":
                Window.openNewDui("41011");
                break;
            default:
                // vip and language reach the default branch because they were registered as views,
                // so they are matched by reference; any other click goes to the base class.
                if(clickView ==vip){
                    MyVip.enter();
                }
                else if(clickView == language){
                    Window.openNewDui("41010");
                }
                else
                super.onViewSuperClick(clickId, clickView);
                break;
        }
    }

    /**
     * 真正退出登录
     */
    public static void realLogout(Context context) {
        // Closes the live-limit popup and ends any chorus, then clears VIP time, user info, login,
        // friend-search auth and the stored openid, and stops and releases the player. The last
        // call closes every window and opens 40001, so it runs after all state is cleared.
        Window.closePop("@window/live_limit");
        LinkMaiChorusStateManager.getInstance().endChorus(true);
        VipUtil.clearTime();
        UserInfoUtil.logout();
        LoginManager.getManager().logout();
        SearchFriends.clearAuth();
        SharedPrefsStore.getInstance().setString("openid",null);
        //停歌并清掉播放信息
        PlayController pc = PlayController.getInstance(context);
        pc.stop();
        pc.release();
        Window.closeAllAndOpenFragment("40001");
    }
}
