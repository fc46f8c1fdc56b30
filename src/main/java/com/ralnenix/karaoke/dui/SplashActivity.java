package com.ralnenix.karaoke.dui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brabevel.net.business.toview.ToviewModel;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.DUIInfoStorage;

/**
 * Launcher: prepares the DUI (settings, local model and image files, the common model) and then
 * opens MainActivity on the first DUI model.
 */
public class SplashActivity extends Activity {
    /** A page to jump to once the app is up (set by notification receivers). */
    public static ToviewModel toviewModel;
    /** toviewModel waits until a page allows the jump. */
    public static boolean hasToview;
    /** Started from a link: the D-pad moves the DUI focus. */
    public static boolean isLaunchedByLink;
    /** A focus frame is drawn around the focused view of root pages. */
    public static boolean showFocusFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isLaunchedByLink = intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
        showFocusFrame = isLaunchedByLink;

        DUI.initConst(this);
        DUI.initLocalModel(this, new CallBack() {
            @Override
            public void call(Object... args) {
                DUI.initCommon(new CallBack() {
                    @Override
                    public void call(Object... args) {
                        Manager.registerModel(Manager.COMMON, DUI.common);
                        MainActivity.start(SplashActivity.this, DUIInfoStorage.getFirstDuiId(SplashActivity.this));
                        finish();
                    }
                });
            }
        });
    }
}
