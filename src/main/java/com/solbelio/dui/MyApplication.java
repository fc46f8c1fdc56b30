/*
 * Sets up process-wide services at startup: multidex, optional analytics, the statistics module,
 * the shared context and preferences, and then a business module loaded by class name through
 * reflection. It keeps a static reference to itself and an optional ApplicationCallback that is
 * told about creation and exit. exitApp, reached from MainActivity's double back press, flushes
 * statistics and can kill the process.
 */
package com.solbelio.dui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.ralnenix.karaoke.context.AppContext;
import com.solbelio.dui.Statistics.Statistics;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.core.DUIStatistics;
import com.brabevel.karaoke.log.impl.Logger;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication mInstance;
    /**
     * Returns null until onCreate assigns it, which includes the whole time umengInit and the
     * Statistics init are running.
     */
    public static MyApplication instance() {
        return mInstance;
    }
    // 启动阶段加载除主dex之外的其余dex
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }



    private ApplicationCallback mCallback;


    /**
     * 退出应用
     * @param isProcessExit  是否退出进程
     */
    public void exitApp(boolean isProcessExit) {
        //调用统计结束接口
        DUIStatistics.logStatistics();
        
        // onExit runs before any process kill. MainActivity passes false, which leaves the process
        // alive.
        if (mCallback != null) mCallback.onExit(this);
        if (isProcessExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * Returns false when the process name cannot be resolved, because equals(null) is false.
     */
    private boolean isMainProcess(){
        return getApplicationInfo().packageName.equals(getCurProcessName());
    }

    /**
     * Looks up this pid in the running-process list. Returns null if the list is unavailable or
     * has no entry for this pid.
     */
    public String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses == null){
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * umeng 统计
     * */
    private  void umengInit(){

        // MainActivity's pause and resume calls check the same resource flag, so analytics is
        // either fully on or fully off.
        if (getResources().getBoolean(R.bool.isOpenUmeng)) {
            Logger.log("==========UmengKey==" + getResources().getString(R.string.UmengKey) +
                    "=UmengChannel=" + getResources().getString(R.string.UmengChannel)
                    + "=DEBUG=" + getResources().getBoolean(R.bool.isDebug));
            //umeng统计初始化
            UMConfigure.init(this, getResources().getString(R.string.UmengKey),
                    getResources().getString(R.string.UmengChannel),
                    UMConfigure.DEVICE_TYPE_PHONE, "");
            // 关闭日志
            UMConfigure.setLogEnabled(false);
            //关闭内部加密
            UMConfigure.setEncryptEnabled(false);

            // 设置U-App统计的debug模式
            MobclickAgent.setDebugMode(getResources().getBoolean(R.bool.isDebug));
        }


    }


    /**
     * 应用创建
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //umeng 统计初始化
        umengInit();
        //数据统计
        Statistics.instance().init(this);
        // Assigned after the analytics and statistics setup, so those steps cannot reach the app
        // through instance().
        mInstance = this;
        AppContext.getInstance().setAppContext(getApplicationContext());
        SharedPrefsStore.getInstance().open(this);
        DUI.logInfo("init -> into initBusiness.");
        try {
            // The business entry point is found by name. Its class needs a public no-argument
            // constructor and a public init(Context, CallBack), and the callback argument is
            // passed as null. Any failure, including the class being absent, is printed and
            // startup continues.
            Class<?> initClass = Class.forName("com.brabevel.duibusiness.business.Init");
            Class<?> parameterTypes[] = {Context.class, CallBack.class};
            Method method = initClass.getMethod("init", parameterTypes);
            Object object= initClass.newInstance();
            Object[] args = {this.getApplicationContext(), null};
            method.invoke(object, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a callback set by this point receives onCrate; setCallback called from the
        // reflective init is one way. A callback set later gets only onExit.
        if (mCallback != null) mCallback.onCrate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public interface ApplicationCallback {
        void onCrate(android.app.Application application);

        void onExit(android.app.Application application);

    }

    /**
     * Replaces any earlier callback; passing null turns both notifications off.
     */
    public void setCallback(ApplicationCallback callback) {
        mCallback = callback;
    }
   
}
