/*
 * Sets up the app's shared services at startup. init first configures logging. Only when the
 * current process name equals the package name does it register view builders, network settings,
 * the image loader, database, caches, IM, downloads and other helpers, and then post the caller's
 * CallBack through initHanlder so it runs later on that handler's thread. In debug builds a
 * CrashHandler is created in any process. initIm ties the IM connection to LoginManager's login
 * state, while initPic and replaceHost separately load picture resource ids from the server and
 * host overrides from an asset file.
 */
package com.brabevel.duibusiness.business;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralnenix.karaoke.core.factory.KaraokeInfoFactory;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.playlogic.storage.PlayerFilePaths;
import com.ralnenix.moka.R;
import com.business.BusinessRegistry;
import com.google.gson.reflect.TypeToken;
import com.solbelio.dui.DUIViewBuilder;
import com.solbelio.dui.MyApplication;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.FileUitls;
import com.brivono.DefaultProviderFactory;
import com.brivono.LocationProviderRegistry;
import com.brabevel.duibusiness.builder.BusinessBuilder;
import com.brabevel.duibusiness.builder.ToViewBuilder;
import com.brabevel.duibusiness.business.live.msg.EnterAniHelper;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.duibusiness.utils.AppBackgroundManager;
import com.brabevel.duibusiness.utils.CrashHandler;
import com.brabevel.duibusiness.utils.MsgInternationHelper;
import com.brabevel.im.ConnectCallback;
import com.brabevel.im.IMClient;
import com.brabevel.im.error.IMErrorHandler;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.push.PushMsgProvider;
import com.brabevel.im.push.PushNotifier;
import com.brabevel.karaoke.cache.impl.CacheManager;
import com.brabevel.karaoke.db.impl.DatabaseManagerImpl;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.karaoke.image.impl.DefaultImageLoader;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.log.impl.FileLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.impls.HostReplace;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.ILoginManagerListener;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.system.impls.SystemBusiness;
import com.brabevel.net.business.system.model.PicResponse;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import utils.sensitive.SensitiveWordManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class Init {

    public static final boolean SWITCH_VIP_OPEN = false;

    /**
     * Built with no Looper argument, so it is bound to the Looper of the thread that constructs
     * this Init. It treats every message's obj as a CallBack whatever its what code, and skips a
     * null one.
     */
    Handler initHanlder = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            CallBack callback = (CallBack) msg.obj;
            if (callback != null)
                callback.call();

        }
    };

    private static final int INIT_IM = 0;

    /**
     * Looks up the name of the running process by matching this process's pid against the running
     * app processes. It returns null when ActivityManager or its process list is null or no entry
     * matches, and callers then treat the process as not the main one.
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null && mActivityManager.getRunningAppProcesses() != null)
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        return null;
    }

    /**
     * Routes INIT_IM messages to initIm, taking the Context from msg.obj. The Init is held weakly,
     * so once it has been collected the message is dropped.
     */
    public static class InitImHandler extends Handler {
        private WeakReference<Init> reference;

        private InitImHandler(WeakReference<Init> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Init init = reference.get();
            if (init == null)
                return;
            if (msg.what == INIT_IM) {
                init.initIm((Context) msg.obj);
            }
        }
    }

    /**
     * The IM setup runs only in the main process, whose name equals the package name. In any other
     * process it only writes the final debug log.
     */
    private void initIm(Context mContext) {

        if (mContext.getApplicationInfo().packageName.equals(getCurProcessName(mContext))) {
            // Push notifications are switched off here, and so are their ring and vibrate options.
            PushNotifier.getInstance().setNotifyEnabled(false);
            PushNotifier.getInstance().setRingEnabled(false);
            PushNotifier.getInstance().setVibrateEnabled(false);
            try {
                // If IMClient init throws, the failure is logged and passed to IMErrorHandler.
                // Setup then carries on, so the login listener and push provider are still
                // registered.
                IMClient.getInstance().init(mContext, mContext.getString(R.string.rong_key));
            } catch (Exception e) {
                Log.d("Rong", "Exception==initIm");
                IMErrorHandler.getInstance().handleInitError(mContext);
                e.printStackTrace();
            }



            // Connects IM when the login state becomes logged in, and disconnects when it is no
            // longer logged in.
            LoginManager.getManager().addListener(new ILoginManagerListener() {
                @Override
                public void onLoginStatusChanged() {
                    DebugLogger.getInstance().d("wen--", "onLoginStatusChanged==" + LoginManager.getManager().isLogin());
                    if (LoginManager.getManager().isLogin()) {
                        IMClient.getInstance().connect(new ConnectCallback() {
                            @Override
                            public void onSuccess() {
                                DUI.log("wen-- im 登录成功");
                            }

                            @Override
                            public void onError(ConnectCallback.ErrorCode error) {
                                DUI.log("wen--  initIm  登陆失败  ：" + error.getDescription() + "; " + error.getCode());
                            }
                        });
                    } else {
                        IMClient.getInstance().disconnect();
                    }
                }
            });

            // Supplies the text shown for a pushed IMMessage, built by MsgInternationHelper.
            PushNotifier.getInstance().setPushMsgProvider(new PushMsgProvider() {
                @Override
                public String getPushMsg(IMMessage msg) {
                    return MsgInternationHelper.getHelper().getIntermsg(msg);
                }
            });
        }

        DebugLogger.getInstance().d("wen--", "im 初始化完成");
    }


    /**
     * The CallBack is never invoked unless this runs in the main process, because the message that
     * carries it is only posted inside that branch.
     */
    public void init(final Context context, final CallBack callBack) {

        // When file logging is on, logs go to tlkg.log in the app's files dir at level 1. This
        // happens before the enabled flag below is set.
        if (context.getResources().getBoolean(R.bool.log_to_file)) {
            FileLogger l = new FileLogger();
            l.setLogFilePath(context.getFilesDir().getAbsolutePath() + "/tlkg.log");
            FileLogger.setLevel(1);
            DebugLogger.setFileLogger(l);
        }
        DebugLogger.getInstance().setEnabled(context.getResources().getBoolean(R.bool.log));
        // Despite its name, this is true only when the process name equals the package name, which
        // makes it a process check and not a thread check.
        boolean isMainThread = context.getApplicationInfo().packageName.equals(getCurProcessName(context));

        if (isMainThread) {
            BusinessRegistry.addBuilder(new BusinessBuilder());
            BusinessRegistry.setDefaultToView(new ToViewBuilder());
            BusinessRegistry.setViewBuilder(new DUIViewBuilder());

            if (context.getResources().getBoolean(R.bool.isDebug) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            }

            MyApplication.instance().setCallback(new ApplicationCallbackImpl());

            NetFactory.getInstance().init(context, context.getResources().getInteger(R.integer.vv)
                    , context.getString(R.string.updatechannel), "102", context.getFilesDir().getAbsolutePath(), "android");


            ServerDomainNameConfig.setAllSettingHost(context.getString(R.string.host));

            boolean debug = KaraokeInfoFactory.isDebug();
            // Exposure is on only for a build that is neither debug nor pre-release. For example,
            // debug=false and preRelease=false give isExpose=true, while either flag set to true
            // gives false.
            boolean isExpose = !(debug || KaraokeInfoFactory.isPreRelease());
            DefaultImageLoader.getInstance().init(context.getApplicationContext(), isExpose);
            AppBackgroundManager.getInstance().init(context);

            String path = context.getFilesDir().getAbsolutePath();
            // The bundled database is copied from assets only when karaoke.db is absent. Later
            // runs therefore keep the existing file, which is then opened from the files dir.
            if (!new File(path + "/karaoke.db").exists()) {
                FileUitls.copyFileFromAssets(context, "db/karaoke.db", path + "/karaoke.db");
            }
            DatabaseManagerImpl.getInstance().open(path + File.separator, "karaoke.db");
            DUI.log("com.brabevel.duibusiness.business.Init -> start init...");
            // A saved language id overrides the network language. A null or empty value leaves
            // NetFactory's default in place.
            String language = SharedPrefsStore.getInstance().getString2("language", (String) null);
            if (!TextUtils.isEmpty(language)) {
                NetFactory.setLanguageId(language);
            }

            try {
                ((CacheManager) CacheManager.getInstance()).initCaches(new File(path + "/cache"), 1, 1014, 500L * 1024 * 1024, 5 * 1024 * 1024);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs after NetFactory and the database are set up. It adds a new login listener on
            // every call.
            initIm(context);

            // Songs are stored under the files dir's music folder. The last argument is
            // 24*60*60*1000 = 86,400,000, one day in milliseconds.
            DownloadFactory.getDownloadManager().init(context, path, path + File.separator + "./music/", context.getResources().getBoolean(R.bool.autoDeleleSong), 24 * 60 * 60 * 1000);

            // The root dir must be set before ensureRootDir runs, since that call works on the
            // path set here.
            PlayerFilePaths.setRootDir(path + "/player_temp/");
            PlayerFilePaths.ensureRootDir();

            NetFactory.getInstance().getSystemBusiness(context).setDefaultConfig("default_setting.json");
            NetFactory.getInstance().getSystemBusiness(context).setDefaultLanguage("default_language.json");

            SensitiveWordManager.init(context);

            Language.initLanguage(context);

            LocationProviderRegistry.getInstance().setFactory(new DefaultProviderFactory());
            // sendMessage only queues the CallBack, so it runs on initHanlder's Looper thread and
            // not inside this call. Anything after this line, such as EnterAniHelper init, does
            // not wait for it.
            Message msg = initHanlder.obtainMessage(INIT_IM, callBack);
            initHanlder.sendMessage(msg);
            EnterAniHelper.getInstance().init(context);

        }
        // 捕捉异常信息
        if (context.getApplicationContext().getResources().getBoolean(R.bool.isDebug)) {
            // Unlike the setup above, this debug-only CrashHandler is created in every process.
            new CrashHandler(context);
        }

    }

    /**
     * 获取图片集合Id
     */
    public static void initPic(Context context) {
        // Sends an empty ContributionParams. Only the success path is handled, and a response with
        // a null pic list leaves the "picResourceIds" registration unchanged.
        ContributionParams params = new ContributionParams();
        SystemBusiness.getInstance(context).getPicResourceId(params, new BusinessCallBack<PicResponse>() {
            @Override
            public void onSucCallBack(PicResponse response) {
                if (response.getPic() != null) {
                    Manager.PicManager().register("picResourceIds", response.getPic());
                }
            }

        });

    }

    /**
     * 用于替换调试版本中的host
     */
    private void replaceHost(Context context) {
        // Does nothing unless the isTestHost flag is set.
        if (context.getApplicationContext().getResources().getBoolean(R.bool.isTestHost)) {
            AssetManager am = context.getAssets();
            HashMap<String, String> hosts = null;
            try {

                InputStream is = am.open("domain");
                StringBuilder temp = new StringBuilder();
                // The buffer is sized from available() on the freshly opened "domain" asset, and
                // its bytes are decoded with the platform default charset.
                byte[] er = new byte[is.available()];
                while (is.read(er) != -1) {
                    temp.append(new String(er));
                }
                is.close();
                // The asset text is parsed as a JSON object of string keys to string values. Every
                // pair is handed to HostReplace. On IOException, the hosts already in HostReplace
                // stay as they are.
                hosts = (HashMap<String, String>) ParserFactory.getInstance().getGsonParser().parserT(temp.toString(),
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
                if (hosts != null)
                    HostReplace.putAllHost(hosts);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
