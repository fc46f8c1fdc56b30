/*
 * Runs the splash screen. Once shown, it starts language setup and initialises the audio recorder
 * on a pool thread. It then chooses, from the login status, what the language-ready callback will
 * do. While login is in progress, it registers a listener that reruns that choice when the status
 * changes. A successful login goes on to Login.loginSuccess, and any other status replaces the
 * screen with window "40001". If language setup fails, the error view becomes a reload button, and
 * clicking it retries setup.
 */
package com.brabevel.duibusiness.business;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralnenix.karaoke.threads.ThreadPool;
import com.ralnenix.moka.R;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.im.audio.AudioRecordManager;
import com.brabevel.net.business.login.ILoginManagerListener;
import com.brabevel.net.business.login.LoginManager;

public class Splash extends PlayerIconBusinessSuper {

    /**
     * error is reused as the reload button; bling is hidden if the layout has it.
     */
    ViewSuper error,bling;
    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
        error=findView("error");
        Language.initLanguage(context);
        switchLoginStatus();
        // Recorder setup runs on a pool thread, off the thread showing this screen.
        ThreadPool.normalPool.execute(new Runnable() {
            @Override
            public void run() {
                AudioRecordManager.getInstance().init(getContext());
            }
        });
        // If language setup fails, the error view turns into a reload button.
        Language.setLanguageInitFalseListener(new CallBack() {
            @Override
            public void call(Object... objects) {
                error.setValue("visibility", View.VISIBLE);
                error.setValue("clickable",true);
                error.setValue("text",getContext().getResources().getString(R.string.splash_reload));
            }
        });

        bling=findView("bling");
        if(bling!=null){
            bling.setValue("visibility", View.GONE);
        }
        addToViewClickListener(error);
    }

    private void switchLoginStatus() {
        // The login_ing branch returns before any callback is set, so the language listener stays
        // as it was until the status changes.
        CallBack callBack = null;

        Log.d("loginAndGetInfo", "status==" + LoginManager.getManager().getStatus());
        switch (LoginManager.getManager().getStatus()) {

            // No language callback is chosen yet; the listener calls switchLoginStatus again when
            // the login finishes.
            case login_ing:
                LoginManager.getManager().addListener(iLoginManagerListener);
                return;
            case login_success:
                callBack = new CallBack() {
                    @Override
                    public void call(Object... objects) {
                        // Stops the icon animation before leaving this screen.
                        if(findView("icon")!=null){
                            ((View)findView("icon")).clearAnimation();
                        }
                        // Removing the listener keeps later status changes from rerunning the
                        // choice after navigation.
                        LoginManager.getManager().removeListener(iLoginManagerListener);
                        Login.loginSuccess(Splash.this,null);
                    }
                };
                break;
            default:
                callBack = new CallBack() {
                    @Override
                    public void call(Object... objects) {
                        if(findView("icon")!=null){
                            ((View)findView("icon")).clearAnimation();
                        }
                        LoginManager.getManager().removeListener(iLoginManagerListener);
                        Window.replaceDui("40001");
                    }
                };
                break;
        }
        Language.setLanguageInitListener(callBack);
    }
    @Override
    public void onViewSuperClick(String name, ViewSuper view) {
        // Hides the error and starts language setup again; the listeners registered earlier still
        // apply.
        if(view==error){
            error.setValue("visibility", View.GONE);
            Language.initLanguage(getContext());
        }
    }
    private ILoginManagerListener iLoginManagerListener = new ILoginManagerListener() {
        @Override
        public void onLoginStatusChanged() {
            switchLoginStatus();
        }
    };

    @Override
    public void postShow(Bundle bundle) {
        canQuitApp = true;
        super.postShow(bundle);
        findView("content").setValue("visibility",  "GONE");
    }
}
