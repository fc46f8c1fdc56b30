/*
 * Hosts the DUI fragment stack in a single activity and passes system events to it and to static
 * callback registries. onCreate clamps the font scale and sends a restarted process back to
 * SplashActivity. Otherwise it sets up DUIFragmentManager, the headset receiver, gift playback and
 * the log timer, and onDestroy releases them. Static maps let other code register callbacks for
 * activity results and permission results by request code. A global-layout listener writes
 * navigation-bar and keyboard state into ScreenUitls and notifies keyboard listeners. Touches,
 * back presses and D-pad keys are filtered before they reach the fragment stack.
 */
package com.solbelio.dui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ralnenix.karaoke.dui.SplashActivity;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.util.GiftManager;
import com.util.ScreenAdapter;
import com.solbelio.dui.Statistics.ReportOperation;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.utils.ActivityResult;
import com.solbelio.dui.utils.HeadSetReceiver;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.net.business.log.InfoReportUtils;
import com.brabevel.net.business.log.TimerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener, AndroidFragmentApplication.Callbacks {
    private static final String ARG_MODEL_ID = "modelID";
    /**
     * A callback here serves the first matching result and is then removed. If a code is in both
     * maps, only this one is used.
     */
    private static final Map<Integer, ActivityResult.onResult> onActivityResultOnce = new HashMap<>();  //只作用一次后清理的
    private static final Map<Integer, ActivityResult.onResult> onActivityResultForever = new HashMap<>();//永远长存的
    /**
     * onRequestPermissionsResult calls each entry once, using only the first grant result, and
     * then removes it.
     */
    public static Map<Integer, Permission.onResult> onPermissionResult = new HashMap<>();
    private static List<OnKeyboardListener> onKeyBoardListeners = new ArrayList<>();
/**
 * start() sets this to true before launching the activity. Because it is static, it is back to
 * false after the process is recreated, and onCreate uses that to tell a process restart from an
 * activity restart.
 */
public static boolean INITIALIZED;
    /**
     * Being static, it reflects the last onResume or onStop of any instance. It starts true,
     * before the first resume.
     */
    public static boolean isBackground = true;
    /**
     * While this count is nonzero, onBackPressed returns at once and leaves the back press to the
     * open dialogs.
     */
    public  static AtomicInteger dialogNumber=new AtomicInteger(0);
    private FrameLayout content;
    private HeadSetReceiver mReceiver;
    private View v;
    /**
     * Time in milliseconds of the last back press at the bottom of the stack. Because it starts at
     * 0, the first press always shows the hint.
     */
    long time = 0;


    /**
     * contains() uses equals, so a listener registered twice is notified once. Add, remove and
     * update all take the same class lock.
     */
    public static synchronized void addOnKeyBoardListener(OnKeyboardListener onKeyBoardListener) {
        if (!onKeyBoardListeners.contains(onKeyBoardListener)) {
            onKeyBoardListeners.add(onKeyBoardListener);
        }
    }





    /**
     * 判断是否需要隐藏键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds are the view's position in its window plus its size. For example, an EditText
            // at (100, 200) sized 300x50 spans x 100 to 400 and y 200 to 250.
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on the border counts as outside. With
            // the bounds above, (150, 220) keeps the keyboard, while (150, 300) or (100, 220)
            // hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token makes this a no-op.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 将系统设置里的字号缩放限制在1.0到1.15之间
     */
    private void keepFontSize(Context context) {
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        Configuration configuration = resources.getConfiguration();
        // A system scale of 1.3 becomes 1.15, 0.85 becomes 1.0, and 1.1 is kept.
        // updateConfiguration writes the value back into these resources, so onCreate calls this
        // before setContentView inflates the layout.
        if (configuration.fontScale > 1.15f) {
            configuration.fontScale = 1.15f;
        } else if (configuration.fontScale < 1.00f) {
            configuration.fontScale = 1.00f;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private void onNavigationBarStatusChanged() {
        // Called only from onGlobalLayout, when the navigation bar's visibility has flipped.
        ScreenUitls.heightPixels = -1;
    }

    /**
     * Maps every given code to the same callback, overwriting any earlier entry; with no codes
     * nothing is registered. Entries stay until removeActivityResultForever drops them.
     */
    public static void registerActivityResultForever(ActivityResult.onResult onActivityResult, int... requestCode) {
        synchronized (onActivityResultForever) {
            if (requestCode.length != 0) {
                for (int i = 0; i < requestCode.length; i++) {
                    onActivityResultForever.put(requestCode[i], onActivityResult);
                }
            }
        }
    }

    /**
     * A later registration for the same code replaces the earlier callback before it fires.
     */
    public static void registerActivityResultOnce(ActivityResult.onResult onActivityResult, int requestCode) {
        synchronized (onActivityResultOnce) {
            onActivityResultOnce.put(requestCode, onActivityResult);
        }

    }

    /**
     * Codes that were never registered are ignored.
     */
    public static void removeActivityResultForever(int... requestCode) {
        if (requestCode.length != 0) {
            for (int i = 0; i < requestCode.length; i++) {
                onActivityResultForever.remove(requestCode[i]);
            }
        }
    }

    public static synchronized void removeKeyBoardListener(OnKeyboardListener onKeyBoardListener) {
        onKeyBoardListeners.remove(onKeyBoardListener);
    }

    /**
     * INITIALIZED is set before startActivity, so any later recreation in this process skips the
     * splash redirect. onCreate reads the modelID extra back to choose the main fragment.
     */
    public static void start(Activity context, String modelID) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra(ARG_MODEL_ID, modelID);
        MainActivity.INITIALIZED=true;

        context.startActivity(intent);
        //重定义进入动画（淡入淡出效果）
        context.overridePendingTransition(R.anim.activity_go_enter_alpha, R.anim.activity_go_exit_alpha);

    }

    /**
     * Records the state in InputUtil.isKeyboardShow before notifying listeners. It holds the class
     * lock that add and remove also take, so another thread cannot change the list during the
     * loop.
     */
    private static synchronized void updateKeyBoardListener(boolean isKeyboardShow) {
        DUI.logInfo("keyboard updateKeyBoardListener " + isKeyboardShow);
        InputUtil.isKeyboardShow = isKeyboardShow;
        for (OnKeyboardListener lis : onKeyBoardListeners) {
            if (isKeyboardShow) {
                lis.show();
            } else {
                lis.hide();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Stays false if the top fragment is not a DUIFragment or its business lookup throws, so
        // the automatic keyboard hiding below applies in those cases.
        boolean isSelfControlInput = false;
        if (DUIFragmentManager.get().getTopFragment() instanceof DUIFragment) {
            try {
                isSelfControlInput = ((DUIFragment) DUIFragmentManager.get().getTopFragment()).getBusiness().isSelfContolInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // 如果不需要业务自己控制输入法显示隐藏，则直接隐藏键盘
        if (!isSelfControlInput) {

            // Acts only when the finger lifts. getCurrentFocus may return null, and
            // isShouldHideKeyboard treats that as "do not hide".
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public void exit() {
        // Callback from the libGDX fragment host; here it only logs.
        Log.d("66666666", "exit");
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Global fragment containers are searched first and take precedence over a view with the
        // same id in the activity layout. The onCreate lookup of android.R.id.content also goes
        // through this method.
        v = DUIFragmentManager.get().findGlobalFragmentContainerById(id);
        if (v != null) {
            T project = (T) v;
            this.v = null;
            return project;
        } else return super.findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A once-callback gets onResultOk for RESULT_OK and onResultCancel for any other code,
        // such as RESULT_CANCELED or a custom result, and is then dropped.
        if (onActivityResultOnce.containsKey(requestCode)) {
            synchronized (onActivityResultOnce) {
                if (resultCode == Activity.RESULT_OK) {
                    onActivityResultOnce.get(requestCode).onResultOk(data, requestCode);
                } else {
                    onActivityResultOnce.get(requestCode).onResultCancel(data, requestCode);
                }
                onActivityResultOnce.remove(requestCode);
            }
        } else if (onActivityResultForever.containsKey(requestCode)) {
            // Forever-callbacks use the same split between OK and everything else, but they stay
            // registered.
            synchronized (onActivityResultForever) {
                if (resultCode == Activity.RESULT_OK) {
                    onActivityResultForever.get(requestCode).onResultOk(data, requestCode);
                } else {
                    onActivityResultForever.get(requestCode).onResultCancel(data, requestCode);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        if(dialogNumber.get()!=0)return;//当前有dialog时不处理返回键
        // back() returns false when the fragment stack is already at its bottom, and only then
        // does the double-press exit rule apply.
        if (!DUIFragmentManager.get().back()) {//是否回退到最底层
            long currentTime = System.currentTimeMillis();
            // Two presses within 5000 ms exit. A press at 10000 shows the hint and stores 10000. A
            // press at 12000, 2000 ms later, finishes the activity and calls exitApp(false), which
            // keeps the process alive. A press at 16000 would show the hint again instead.
            if (currentTime - time < 5000) {
                Toast.close();
                super.onBackPressed();
                ((MyApplication) getApplication()).exitApp(false);
            } else {
                Toast.show(MainActivity.this, "@string/common_title_sagain");
            }
            // Stored after either branch, so each hint starts a fresh 5-second window.
            time = currentTime;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //限制activity的字体缩放范围
        this.keepFontSize(this);
        if (savedInstanceState != null) {
            // When the state is restored but INITIALIZED is false, startup goes back to
            // SplashActivity before any manager or receiver is set up.
            if (!INITIALIZED) {
                //App重启，需要重走SplashActivity的逻辑
                DUI.logInfo("App重启");
                Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                startActivity(intent);
                this.finish();
                return;
            } else {
                DUI.logInfo("MainActivity重启");
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(android.R.color.black));
        }


        setContentView(R.layout.activity_main);
        ScreenAdapter.init(this);

        content = (FrameLayout) findViewById(android.R.id.content);
        int sdkInt = Build.VERSION.SDK_INT;
        // Each global layout of the content view tree calls onGlobalLayout, which is how keyboard
        // and navigation-bar changes are detected.
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
        String modelID = getIntent().getStringExtra(ARG_MODEL_ID);
        // The fragment manager must be initialised with the container id before openMainFragment.
        // openMainFragment gets the modelID passed to start(), or null if the activity was
        // launched without that extra.
        DUIFragmentManager.get().init(this, R.id.id_content);
        ReportOperation.getInstance().init();
        DUIFragmentManager.get().openMainFragment(modelID);
        // Listens for headset plug changes and for audio becoming noisy; onDestroy unregisters it.
        mReceiver = new HeadSetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        registerReceiver(mReceiver, filter);
        DUI.log("GiftDirPath=====" + GiftManager.getGiftDir() + "/46" + "/icon.png");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, the whole view tree is excluded from the platform autofill
            // service.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        //礼物播放
        GiftPlayHelper.getInstance().attach(this);


        //-----------------------------------日志--------------------------------------------

        // 上报管理类初始化
        InfoReportUtils.getInfoReportUtils().setUserId(UserInfoUtil.getUid());

        // 初始化日志上报定时器
        TimerUtils.getInstance(this).startUpLogTimer(UserInfoUtil.getUid(), 5 * 60 * 1000, new TimerUtils.TimerTaskBack() {
            @Override
            public void callBack() {
                // 5分钟上传一次日志
                InfoReportUtils.getInfoReportUtils().reportInfo();
            }
        });

        InfoReportUtils.getInfoReportUtils().allPathUp();

        //----------------------------------日志结束--------------------------------------------
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the singletons that onCreate attached.
        GiftPlayHelper.getInstance().release();
        ReportOperation.getInstance().exit();
        DUIFragmentManager.get().release();

        // onDestroy also runs after onCreate returned early for the splash redirect. mReceiver is
        // still null then, so this step is skipped.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        // 释放之前上报日志
        InfoReportUtils.getInfoReportUtils().reportInfo();
        // 结束日志上报定时器
        TimerUtils.getInstance(this).cancel();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onGlobalLayout() {
        Log.d("MainActivity", "onGlobalLayout");
        // isChanged tracks only the navigation bar; keyboard changes notify listeners directly
        // below.
        boolean isChanged = false;
        //1检测虚拟按键是否显示
        boolean isShowNavigationBar = ScreenUitls.checkNavigationBarShow(this, getWindow());
        if (isShowNavigationBar != ScreenUitls.showNavigationBar) {
            ScreenUitls.showNavigationBar = isShowNavigationBar;
            isChanged = true;
        }
        //2检测键盘是否显示
        boolean isKeyboardShow = ScreenUitls.checkKeyboardShow(getWindow());

        // Listeners fire when visibility flips, or while the keyboard is shown and its height
        // changes. For example, shown at 800 px and then resized to 900 px fires show() again.
        // Layouts while it stays hidden reset the stored height to 0.
        if (isKeyboardShow != ScreenUitls.showKeyboard) {
            ScreenUitls.showKeyboard = isKeyboardShow;
            preKeyBoardHeight = ScreenUitls.getKeyboardHeight();
            updateKeyBoardListener(isKeyboardShow);
        } else if (isKeyboardShow) {
            int keyBoardHeight = ScreenUitls.getKeyboardHeight();
            if (keyBoardHeight != preKeyBoardHeight) {
                preKeyBoardHeight = keyBoardHeight;
                updateKeyBoardListener(true);
            }
        } else {
            preKeyBoardHeight = 0;
        }


        if (isChanged) {
            onNavigationBarStatusChanged();
        }
    }

    /**
     * The last keyboard height reported to listeners, compared on each layout to detect a resize.
     */
    int preKeyBoardHeight;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Maps D-pad keys to DUI focus movement only when launched by link and the top
        // fragment is a DUIFragment.
        if(SplashActivity.isLaunchedByLink && DUIFragmentManager.get().getTopFragment() instanceof DUIFragment){
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    ((DUIFragment)DUIFragmentManager.get().getTopFragment()).moveFocusUp();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ((DUIFragment)DUIFragmentManager.get().getTopFragment()).moveFocusDown();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    ((DUIFragment)DUIFragmentManager.get().getTopFragment()).moveFocusLeft();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    ((DUIFragment)DUIFragmentManager.get().getTopFragment()).moveFocusRight();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    ((DUIFragment)DUIFragmentManager.get().getTopFragment()).focusDUI.performClick();
                    return true;
                // Routed through onBackPressed so that the dialog check and the double-press exit
                // rule still apply.
                case KeyEvent.KEYCODE_BACK:
                    onBackPressed();
                    return true;
            }
        }
        // Unlisted keys, and every key when the activity was not launched by link or the top
        // fragment is not a DUIFragment, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        try {
            // Any throwable from the superclass is printed, so the analytics pause and the gift
            // stop below still run.
            super.onPause();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (getResources().getBoolean(R.bool.isOpenUmeng)) {
            MobclickAgent.onPause(this);
        }


        // Stops any running gift animation whenever the activity is paused.
        GiftPlayHelper.getInstance().stopGift();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves the callback registered. Only the first entry decides
        // between allow and notAllow, even when several permissions were requested.
        if (onPermissionResult.containsKey(requestCode) && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionResult.get(requestCode).allow();
            } else {
                onPermissionResult.get(requestCode).notAllow();
            }
            onPermissionResult.remove(requestCode);
        }


    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //不调用父类的方法，不让系统自动恢复fragment
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getResources().getBoolean(R.bool.isOpenUmeng)) {
            MobclickAgent.onResume(this);
        }
        // Paired with onStop: the flag and the broadcast mark the move between foreground and
        // background for other components.
        isBackground = false;
        Intent intent = new Intent();
        intent.setAction("com.brabevel.moka.APP_INFRONTGROUND_NOTIFY");
        sendBroadcast(intent);
    }


    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        //不调用父类的方法，让dui自己管理fragment
    }


    @Override
    protected void onStop() {
        super.onStop();
        isBackground = true;
        Intent intent = new Intent();
        intent.setAction("com.brabevel.moka.APP_INBACKGROUND_NOTIFY");
        sendBroadcast(intent);
    }


    public interface OnKeyboardListener {
        void show();

        void hide();
    }



}
