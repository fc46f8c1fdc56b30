/*
 * Hooks into the application lifecycle. At creation it initialises MobManager. On exit it stops
 * the shared PlayController, ends any chorus through endChorus(true) and clears GradeApp's
 * room-version cache.
 */
package com.brabevel.duibusiness.business;

import android.app.Application;

import com.solbelio.dui.MyApplication;
import com.brabevel.duibusiness.business.live.linkmai.LinkMaiChorusStateManager;
import com.brabevel.duibusiness.utils.GradeApp;
import com.brabevel.duibusiness.utils.PlayController;
import com.brabevel.moblib.MobManager;

public class ApplicationCallbackImpl implements MyApplication.ApplicationCallback {

    @Override
    public void onExit(Application application) {
        // 结束时,停止播放控制器 , 复位变量
        PlayController.getInstance(application.getApplicationContext()).stop();
        LinkMaiChorusStateManager.getInstance().endChorus(true);
        GradeApp.clearRoomVersionCache();

    }

    @Override
    public void onCrate(Application application) {

        MobManager.init(application);
    }

}
