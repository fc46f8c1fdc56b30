/*
 * BusinessSuper is a base for page logic shown as a normal page, a popup, a dialog or a child
 * fragment. A host is expected to call setContext, setDecorView and setModelId, then preShow,
 * postShow and completeShow, with onResume and onPause as the page gains and loses focus, and
 * onClose at the end. Clicks on registered views go through one shared listener. That listener
 * debounces them, reports them with the model id and routes them by string id to onViewSuperClick.
 * back() decides by mode: close the top popup or dialog, pop a child fragment, or leave the page
 * through Window. The class also keeps a stack of child fragments and replays any pending toview
 * model held by SplashActivity when the page resumes.
 */
package com.solbelio.dui.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralnenix.karaoke.dui.SplashActivity;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.business.BusinessRegistry;
import com.solbelio.dui.R;
import com.solbelio.dui.Statistics.ReportOperation;
import com.solbelio.dui.Statistics.StatisticsInfo;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.core.FragmentRecord;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.utils.ActivityResult;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.RecyclerUitl;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.net.business.toview.ToviewModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BusinessSuper {
    /**
     * back() switches on these mode values. preShow switches to MODE_CHILD when params carry
     * "MODE_CHILD" set to true, which addFragment puts into every child's params.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_POP = 1;
    public static final int MODE_DIALOG = 2;
    public static final int MODE_CHILD = 3;
    private static final String LOG_TAG = "BusinessSuper -> ";

    /**
     * Static, so it is shared by every instance. While it is false, a pending model flagged
     * hasToview stays pending until some page resumes with it set to true.
     */
    public static boolean allowToView;
    public String prevPage;
    Dialog dialog;
    PopupWindow pop;
    String modelId;
    String modelName;
    protected Context context;
    private View rootDUI;
    public Bundle params;
    private CallBack mCloseCallback;

    public boolean closed;
    protected int curTime = 120;
    /**
     * postShow and onResume set this to VISIBLE, and onPause sets it back to GONE.
     */
    protected int viewSatate = View.GONE;
    public BusinessSuper parentBusiness;
    boolean init = false;
    public boolean FULLSCREEN;
    public boolean canQuitApp = false;

    public int mode = MODE_NORMAL;
    /**
     * Stack of child fragment records, with the newest last. back() in normal mode pops one entry
     * before it lets the page itself go back.
     */
    public List<FragmentRecord> addFragment;

    /**
     * Businesses shown as dialogs and popups over this page. back() in normal mode first offers
     * the back press to the last element of each list.
     */
    public List<BusinessSuper> mDialogBusiness;
    public List<BusinessSuper> mPopBusiness;

    public boolean foreverKeepFragment;
    public boolean foreverHideFragment;

    public PopupWindow popupWindow;

    // 上次记录时间
    private long lastOperationTimeRecord;

    /**
     * A rejected click still reaches the Sensors tracking call but is neither reported nor
     * dispatched. An accepted click is reported as "click" under the view's tag string, then
     * routed by the view's "stringId" value.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The early return also calls trackViewOnClick, so the instrumented tracking runs on
            // both exit paths.
            if (!checkOperationShake()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            ReportOperation.getInstance().submit(getModelId(), v.getTag(BaseViewSuper.tagStringId).toString(), "click");

            if (v instanceof ViewSuper) {
                ViewSuper viewSuper = (ViewSuper) v;
                onViewSuperClick(viewSuper.getValue("stringId").toString(), viewSuper);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 校验操作抖动
     */
    private boolean checkOperationShake() {
        // A click within 300 ms of the last accepted one, inclusive, is rejected and does not move
        // the reference time. For example, with the last click at 1000, a click at 1300 is
        // rejected, while one at 1301 passes and becomes the new reference.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastOperationTimeRecord <= 300) {
            return false;
        }
        lastOperationTimeRecord = currentTime;
        return true;
    }

    // Clears backgrounds and image drawables of the whole view tree
    private void traverse(ViewGroup group) {
        // The group passed in keeps its own background; only its descendants are cleared. Nested
        // groups lose their background before their children are visited.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setBackground(null);
                traverse((ViewGroup) child);
            } else {
                if (child != null) {
                    child.setBackground(null);
                }
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageDrawable(null);
                } else if (child instanceof EditText) {
                    // text fields keep their content
                }
            }
        }
    }

    /**
     * A null array and null entries are skipped. Each remaining view gets the shared click
     * listener, which replaces any listener it had.
     */
    public void addToViewClickListener(ViewSuper... viewsupers) {
        if (viewsupers == null) {
            return;
        }
        for (ViewSuper viewsuper : viewsupers) {
            if (viewsuper == null) continue;
            ((View) viewsuper).setOnClickListener(click);
        }

    }


    /**
     * Empty ids are skipped. Each id is looked up under the decor view, and a failed lookup gives
     * a one-element array holding null, which the other overload then skips.
     */
    public void addToViewClickListener(String... strings) {
        if (strings == null) {
            return;
        }
        for (String viewstr : strings) {
            if (TextUtils.isEmpty(viewstr)) continue;
            addToViewClickListener(findView(viewstr));
        }
    }

    /**
     * Lazily created single instance built with double-checked locking. getPlayer returns null
     * until setPlayer has been called, and later calls replace the stored PlayState.
     */
    public static final class PlayStateFactory {
        private static PlayStateFactory playStateFactory;

        private PlayState playState = null;

        private PlayStateFactory() {

        }

        public static PlayStateFactory getInstance() {
            if (playStateFactory != null) {
                return playStateFactory;
            }
            synchronized (PlayStateFactory.class) {
                if (playStateFactory == null) {
                    playStateFactory = new PlayStateFactory();
                }
            }
            return playStateFactory;
        }


        public PlayState getPlayer() {
            return playState;
        }

        public void setPlayer(PlayState playState) {
            this.playState = playState;
        }
    }

    public interface PlayState {
        boolean isPlaying();

    }

    protected void emptyHook() {

    }

    public void isChild() {
        this.mode = BusinessSuper.MODE_CHILD;
    }

    public void isDialog(Dialog dialog) {
        this.mode = MODE_DIALOG;
        this.dialog = dialog;
    }

    public void isPop(PopupWindow pop) {
        this.mode = MODE_POP;
        this.pop = pop;
    }

    /**
     * The three ids wired here are the ones onViewSuperClick handles in the base class.
     */
    public void postShow(Bundle params) {
        addToViewClickListener("back", "title_layout", "status_btn");
        this.params = params;
        this.viewSatate = View.VISIBLE;
    }

    /**
     * Umeng session tracking runs only when the isOpenUmeng resource flag is true.
     */
    public void onResume() {
        DUI.logInfo(LOG_TAG + "onResume() modelId=" + modelId);
        viewSatate = View.VISIBLE;
        if (getContext().getResources().getBoolean(R.bool.isOpenUmeng)) {
            MobclickAgent.onResume(getContext());
        }

        // The model is captured in a local variable because the static field is cleared before the
        // delayed runnable runs.
        final ToviewModel toviewModel = SplashActivity.toviewModel;

        if (SplashActivity.toviewModel != null) {

            if (SplashActivity.hasToview) {

                // Both statics are cleared before the post, so a second resume within the 2000 ms
                // delay cannot dispatch the same model again.
                if (allowToView) {
                    SplashActivity.toviewModel = null;
                    SplashActivity.hasToview = false;
                    MainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            invokeToView(toviewModel);


                        }
                    }, 2000);

                }


            } else {

                // Without the hasToview flag, the model is dispatched at once and not delayed.
                SplashActivity.toviewModel = null;
                invokeToView(toviewModel);

            }


        }

    }


    /**
     * The keyboard is hidden before the page is marked GONE.
     */
    public void onPause() {
        hideKeyBoard();
        if (getContext().getResources().getBoolean(R.bool.isOpenUmeng)) {
            MobclickAgent.onPause(getContext());
        }
        viewSatate = View.GONE;

    }

    /**
     * A page that is shown again has its closed flag reset here.
     */
    public void preShow(Bundle params) {
        if (params != null && params.getBoolean("MODE_CHILD")) {
            isChild();
        }
        this.closed = false;
    }

    public void completeShow(Bundle params) {
    }

    /**
     * The close callback runs while closed is still false, and closed is set only after it
     * returns.
     */
    public void onClose() {


        if (mCloseCallback != null) {
            mCloseCallback.call();
        }
        this.closed = true;
    }

    /**
     * Applies the page's saved FULLSCREEN setting to the decor view again when this page is
     * returned to.
     */
    public void onBack(Bundle param) {
        ScreenUitls.fullScreen(FULLSCREEN, getDecorView());
    }

    protected void hideKeyBoard() {
        InputUtil.hide(this);

    }


    protected void startActivityForResult(Intent intent, ActivityResult.onResult result) {
        ActivityResult.startActivityForResult(intent, result);
    }

    /**
     * The lookup is limited to the decor view, so setDecorView must be called before this is used.
     */
    public ViewSuper findView(String viewId) {
        return BaseViewSuper.findView(getDecorView(), viewId);
    }

    /**
     * When params is null, each call returns a new empty Bundle, so values written into it are not
     * kept.
     */
    public Bundle getParams() {
        return this.params != null ? this.params : new Bundle();
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public View getDecorView() {
        return this.rootDUI;
    }

    public void setDecorView(View rootDUI) {
        this.rootDUI = rootDUI;
    }

    public String getModelId() {
        return this.modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelId(String modelId, String name) {
        this.modelId = modelId;
        this.modelName = name;
    }

    /**
     * In normal mode the order is: top popup, then top dialog, then canQuitApp, then child
     * fragments, then Window.back. Popup and dialog modes pause the page, tell Window to close it
     * by model id, dismiss it if it is showing and return true. Child mode hands the press to the
     * fragment manager. Any other mode returns false.
     */
    public boolean back(ViewSuper viewSuper) {
        boolean result = false;
        switch (mode) {
            case MODE_NORMAL:
                if (mPopBusiness != null && mPopBusiness.size() > 0 && mPopBusiness.get(mPopBusiness.size() - 1).back(null)) {
                    return true;
                }
                if (mDialogBusiness != null && mDialogBusiness.size() > 0 && mDialogBusiness.get(mDialogBusiness.size() - 1).back(null)) {
                    return true;
                }
                // This check comes before the fragment check, so a page with canQuitApp set
                // returns false even while child fragments are open.
                if (canQuitApp) {
                    return false;
                }
                if (addFragment != null && addFragment.size() > 0) {
                    this.removeFragment();
                    return true;
                }
                InputUtil.hide(this);
                result = Window.back(this);
                break;
            case MODE_POP:
                onPause();
                Window.closePop(this.modelId);
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                result = true;
                break;
            case MODE_DIALOG:
                onPause();
                Window.closeWindow(this.modelId);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                result = true;
                break;

            case MODE_CHILD:
                DUIFragmentManager.get().back();
                result = true;
                break;

            default:
                break;
        }
        return result;
    }


    @Deprecated
    public boolean backWithParams(Bundle bundle) {

        return Window.backWithParams(this, bundle);
    }


    /**
     * Ids other than the three handled here are ignored; subclasses extend this switch for their
     * own views.
     */
    public void onViewSuperClick(String stringId, final ViewSuper v) {

        switch (stringId) {
            case "back":
                this.back(v);
                break;
            case "title_layout":

                ScrollToTop(null);

                break;
            case "status_btn":
                onStatusViewButtonClick();
                break;

            default:
                break;
        }


    }


    /**
     * The checks run in this order: RecyclerView to position 0, a parent NestedScrollView scrolled
     * to the origin, a WebView scrolled to the origin, and any other ViewSuper given "reset" set
     * to true. Exceptions are printed and swallowed. With the base getAutoScrollId returning null,
     * nothing scrolls.
     */
    public void ScrollToTop(ViewSuper viewSuper) {
        try {
            if (getAutoScrollId() != null) {
                if (getAutoScrollId() instanceof RecyclerView) {
                    RecyclerUitl.movePositionToTop(0, ((RecyclerView) getAutoScrollId()));
                } else if (((View) getAutoScrollId()).getParent() != null
                        //如果parent 是nestscrollview
                        && ((View) getAutoScrollId()).getParent() instanceof NestedScrollView) {
                    ((NestedScrollView) ((View) getAutoScrollId()).getParent()).scrollTo(0, 0);
                } else if (getAutoScrollId() instanceof WebView) {//是webview
                    WebView webView = ((WebView) getAutoScrollId());
                    webView.scrollTo(0, 0);
                } else if (getAutoScrollId() instanceof ViewSuper) {
                    getAutoScrollId().setValue("reset", true);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The base version returns null, and in debug builds it also shows a toast each time it is
     * called. Subclasses return the view to scroll.
     */
    public ViewSuper getAutoScrollId() {
        if (context.getResources().getBoolean(R.bool.isDebug))
            Toast.show(context, modelName + " 没有点击标题回到顶部功能\n这个提示只有debug模式才有");
        return null;
    }

    /**
     * Asks the business of the top fragment's child fragment for its scroll target.
     */
    public ViewSuper getChildAutoSscrollId() {
        return ((DUIFragment) DUIFragmentManager.get().getTopFragment().childFragment).getBusiness().getAutoScrollId();
    }

    public void onStatusViewButtonClick() {
        DUI.log("empty onStatusViewButtonClick");

    }


    /**
     * Hands the model to the registry's default toView handler, with this page passed as the
     * source.
     */
    private void invokeToView(ToviewModel toviewModel) {
        //再分发

        BusinessRegistry.getDefaultToView().toView(this, toviewModel);


    }

    public boolean isSelfContolInput() {
        return false;
    }


    protected boolean hasFragmentChild() {
        return addFragment != null && !addFragment.isEmpty();
    }


    public void setFULLSCREEN(boolean fULLSCREEN) {
        FULLSCREEN = fULLSCREEN;
    }

    /**
     * The caller's Bundle is changed in place when it is not null. The MODE_CHILD flag makes the
     * child's preShow switch it to child mode. commitAllowingStateLoss lets the transaction run
     * even after state has been saved.
     */
    public void addFragment(int layoutId, String modelId, Bundle params) {
        if (params == null) {
            params = new Bundle();
        }
        params.putBoolean("MODE_CHILD", true);
        FragmentTransaction transaction = DUIFragmentManager.get().getTopFragment().getChildFragmentManager().beginTransaction();
        // 创建Fragment
        FragmentRecord record = FragmentRecord.createRecord(modelId, MODE_CHILD, params, true);
        ((DUIFragment) record.getFragment()).setParentBusiness(BusinessSuper.this);
        transaction.setCustomAnimations(record.getGoEnterAnim(), record.getGoExitAnim());
        transaction.add(layoutId, record.getFragment());
        transaction.commitAllowingStateLoss();
        if (addFragment == null) {
            addFragment = new ArrayList<>();
        }
        addFragment.add(record);
    }

    /**
     * Removes only the newest record, using the current top fragment's child manager.
     */
    public void removeFragment() {

        if (addFragment == null || addFragment.size() <= 0) {
            return;
        }
        FragmentRecord fragmentRecord = addFragment.get(addFragment.size() - 1);
        FragmentTransaction transaction = DUIFragmentManager.get().getTopFragment().getChildFragmentManager().beginTransaction();
        transaction.remove(fragmentRecord.getFragment());
        transaction.commitAllowingStateLoss();
        addFragment.remove(fragmentRecord);


    }


    /**
     * Each removeFragment call drops one record, so the loop ends once the stack is empty.
     */
    public void closeAllFragment() {
        if (addFragment == null || addFragment.isEmpty()) {
            return;
        }
        while (!addFragment.isEmpty()) {
            removeFragment();
        }


    }

    /**
     * The loop runs over a copy so it stays valid if back(null) changes mPopBusiness. Each popup's
     * back is called, oldest first.
     */
    public void closeAllPop() {
        if (mPopBusiness == null || mPopBusiness.isEmpty()) {
            return;
        }
        List<BusinessSuper> copyList = new ArrayList<>();
        copyList.addAll(mPopBusiness);
        if (!copyList.isEmpty()) {
            for (BusinessSuper businessSuper : copyList) {
                businessSuper.back(null);
            }
        }
    }


    /**
     * The loop runs over a copy so it stays valid if back(null) changes mDialogBusiness. Each
     * dialog's back is called, oldest first.
     */
    public void closeAllDialog() {
        if (mDialogBusiness == null || mDialogBusiness.isEmpty()) {
            return;
        }
        List<BusinessSuper> copyList = new ArrayList<>();
        copyList.addAll(mDialogBusiness);
        if (!copyList.isEmpty()) {
            for (BusinessSuper businessSuper : copyList) {
                businessSuper.back(null);
            }
        }

    }


    public int getMode() {
        return mode;
    }

    public void setParentBusiness(BusinessSuper parentBusiness) {
        this.parentBusiness = parentBusiness;
    }

    /**
     * Copies fullscreen, id, name, mode, context and decor view, and makes the source the parent.
     * Params, child lists and the close callback are not copied.
     */
    public void clone(BusinessSuper businessSuper) {
        if (businessSuper == null) {
            return;
        }
        setFULLSCREEN(businessSuper.FULLSCREEN);
        setModelId(businessSuper.getModelId(), businessSuper.modelName);
        this.mode = businessSuper.getMode();
        setParentBusiness(businessSuper);
        setContext(businessSuper.getContext());
        setDecorView(businessSuper.getDecorView());

    }


    public void setCloseCallback(CallBack mCloseCallback) {
        this.mCloseCallback = mCloseCallback;
    }


    /**
     * 保持屏幕常亮
     */
    public void keepScreenLight(boolean lightOn) {
        // Nothing happens unless the context is an Activity. The flag is added to or cleared from
        // that activity's window.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();

            if (activity != null) {
                android.view.Window window = activity.getWindow();
                if (lightOn) {
                    window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else
                    window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

        }
    }

    private StatisticsInfo mStatisticsInfo;

    public void setStatisticsInfo(StatisticsInfo statisticsInfo) {
        this.mStatisticsInfo = statisticsInfo;
    }

    public StatisticsInfo getStatisticsInfo() {
        return mStatisticsInfo;
    }


}
