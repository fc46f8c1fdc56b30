/*
 * Hosts one DUI model as a fragment. The model is loaded off the main thread and handed to a
 * Handler. It is then inflated into a full-screen AbsoluteLayout root by creating a business
 * object and building its window's view. Lifecycle events reach that business in a set order:
 * preShow, then postShow, then completeShow 300 ms later, then onResume, onPause, onBack and
 * onClose as they occur, each timed by DUIStatistics under the model name. Root fragments can also
 * show a red focus frame, which the four moveFocus methods shift between clickable views by
 * comparing screen coordinates.
 */
package com.solbelio.dui.core;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.ralnenix.karaoke.dui.SplashActivity;
import com.solbelio.dui.Statistics.Statistics;
import com.solbelio.dui.Statistics.StatisticsInfo;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.bean.Model;
import com.solbelio.dui.bean.Window;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.base.BaseFragment;
import com.solbelio.dui.create.ViewBuilder;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.function.Function;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.RecyclerUitl;
import com.solbelio.dui.utils.ScreenUitls;

public class DUIFragment extends BaseFragment {

    //DUI子线程生成Model后，需要在这里解析生成view，用以下这个handler就很好接受线程消息
    private static final int HANDLER_WHAT_FLAG_INFLATE_VIEW = 0;
    /**
     * Sent 300 ms after postShow so that completeShow runs only once the first layout has had time
     * to happen.
     */
    private static final int HANDLER_WHAT_FLAG_COMPLETE_SHOW = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * both message kinds are handled on that thread.
     */
    private MHandler mHandler = new MHandler();
    private Window currentWindow;
    public BusinessSuper business;
    private ViewGroup rootView;
    /**
     * Set only through newChildFragment. Inflation is dropped while this business is closed, and
     * the child business is linked to it.
     */
    BusinessSuper parentBusiness;
    public StatisticsInfo mStatisticsInfo;

    /**
     * The red frame view, created only for root fragments when the frame is enabled. focus() and
     * focusHandler reposition it.
     */
    View focus;
    /**
     * The clickable view that currently has focus, kept selected, which the moveFocus methods
     * measure from.
     */
    public View focusDUI;
    /**
     * The best candidate so far during one moveFocus scan. It is a field because the anonymous
     * callback must reassign it.
     */
    View tempFocus = null;


    private ViewGroup createRootView() {
        // An AbsoluteLayout lets the focus frame be placed by explicit bounds on top of the built
        // view.
        ViewGroup focusWidget = new AbsoluteLayout(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        focusWidget.setLayoutParams(lp);
        focusWidget.setBackgroundColor(Color.TRANSPARENT);
        return focusWidget;
    }

    /**
     * The pause hook runs only when a window and business exist, but the model is logged off from
     * the Manager in every case. This pairs with registerLocalManager on resume.
     */
    private void dispatchOnPause() {
        if (currentWindow != null) {
            if (business != null) {
                DUIStatistics.get(business.getModelName()).onPause.start();
                business.onPause();
                DUIStatistics.get(business.getModelName()).onPause.end();
            }

        }
        Manager.logoffModel(business);
    }

    /**
     * The order is fixed: the full-screen flag is applied again, the business is registered with
     * the model, pending back results are delivered, and only then does onResume run.
     */
    private void dispatchOnResume() {


        fullScreen();





        registerLocalManager();


        execBackListener();

        if (currentWindow != null) {
            if (business != null) {
                DUIStatistics.get(business.getModelName()).onResume.start();
                business.onResume();
                DUIStatistics.get(business.getModelName()).onResume.end();
            }

        }
    }

    void execBackListener()
    {
        // Back parameters are delivered only when the record reports a pending back. This business
        // gets them first, untimed, and then each fragment down the childFragment chain gets them,
        // timed.
        if (currentWindow != null && getRecord() != null && getRecord().execBackListener()) {
            business.onBack(getRecord().getBackParams());
            if(childFragment != null)
            {
                DUIFragment childDUIFragment = (DUIFragment)childFragment;
                do{
                    if (childDUIFragment.business != null) {
                        DUIStatistics.get(childDUIFragment.business.getModelName()).onBack.start();
                        childDUIFragment.business.onBack(getRecord().getBackParams());
                        DUIStatistics.get(childDUIFragment.business.getModelName()).onBack.end();
                    }

                    // Each child is cast to DUIFragment, so every fragment in the chain is assumed
                    // to be one.
                    childDUIFragment = (DUIFragment) childDUIFragment.childFragment;
                }while (childDUIFragment != null);

            }

            // Clearing the pending back after delivery keeps the next resume from calling onBack
            // again.
            getRecord().clearBack();
        }
    }

    /**
     * A depth-first walk that hands each clickable descendant to the callback. The starting view
     * itself is never reported, and clickable groups are still searched for clickable children.
     */
    private void getAllChildViews(View view,CallBack callBack) {
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View child = vp.getChildAt(i);
                if (child.isClickable()) {
                    callBack.call(child);
                }
                getAllChildViews(child,callBack);
            }
        }
    }

    /**
     * Needs both a business, for its FULLSCREEN flag, and an attached activity, for its decor
     * view. Otherwise it does nothing.
     */
    void fullScreen() {
        if (business == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        ScreenUitls.fullScreen(business.FULLSCREEN, getActivity().getWindow().getDecorView());

    }

    private void inflateView(Model model) {

        if (model == null) {
            Toast.makeText(getActivity(), "模板异常", Toast.LENGTH_LONG).show();
            return;
        }

        // The model is registered under modelId before its type is checked, so a "common" model,
        // or one of any other type, is still registered.
        Manager.registerModel(modelId, model);
        String type = model.type;

        if (type.startsWith("common")) {
            Log.e(DUI.TAG, "通用模型,没有需要加载的窗口");
        } else if (type.startsWith("@window")) {
            // For example, "@window/main" gives the id "main". replace removes every occurrence,
            // not just the prefix.
            String idWindow = type.replace("@window/", "");
            currentWindow = model.windows.get(idWindow);
            if (currentWindow == null) {
                DUI.logInfo("未找到window id=" + idWindow);
                return;
            }
            DUIStatistics.get(model.name).createBusiness.start();
            // When no local business class can be created, a plain BusinessSuper is used, so the
            // rest of this method always has a business.
            business = Function.createLocal(getContext(), currentWindow.business);
            if (business == null) {
                business = new BusinessSuper();
            }
            DUIStatistics.get(model.name).createBusiness.end();

            // The flag must be set before fullScreen(), which reads business.FULLSCREEN.
            business.setFULLSCREEN(model.FULLSCREEN);
            fullScreen();
            business.setContext(getContext());
            business.setModelId(modelId, model.name);
            business.setStatisticsInfo(this.mStatisticsInfo);
            if (parentBusiness != null) {
                business.setParentBusiness(parentBusiness);
            }

            if (business != null) {
                DUIStatistics.get(model.name).preShow.start();
                // preShow runs before the view is built, so the business can prepare the data the
                // builder reads.
                business.preShow(bundleParams);
                DUIStatistics.get(model.name).preShow.end();
            }


            DUIStatistics.get(model.name).createView.start();
            DUIView duiView = ViewBuilder.build(business, currentWindow,isRoot);
            // If the build returns null, the method stops here. The createView timer is never
            // ended, nothing is added to the root, and neither postShow nor completeShow runs.
            if (duiView == null) {
                return;
            }
            DUIStatistics.get(model.name).createView.end();

            // The decor view recorded here is the tree that setFocusTop and the moveFocus methods
            // scan for clickable items.
            business.setDecorView(duiView.view);
            rootView.addView(duiView.getView());

            // The focus frame is built only for the root fragment and only when the splash
            // screen's flag is on. Child fragments never get one.
            if(SplashActivity.showFocusFrame && isRoot)
            {
                creatFocus();
            }
            if (business != null) {
                DUIStatistics.get(model.name).postShow.start();
                business.postShow(bundleParams);
                DUIStatistics.get(model.name).postShow.end();
                mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_FLAG_COMPLETE_SHOW, 300);
            }

        }

    }

    void creatFocus()
    {
        // A transparent fill with a 5 px red stroke and 15 px corners draws only an outline over
        // the focused view.
        GradientDrawable focusBorderDrawable = new GradientDrawable();
        focusBorderDrawable.setColor(Color.TRANSPARENT);
        focusBorderDrawable.setCornerRadius(15);
        focusBorderDrawable.setStroke(5,Color.RED);
        focus = new View(getContext());
        focus.setBackground(focusBorderDrawable);

        // The frame is added after the built view, so it is the last child and draws above it.
        rootView.addView(focus);

        // The initial focus is chosen only after the built view has been added to the root.
        setFocusTop();
    }
    /**
     * A null target, which a moveFocus scan returns when nothing qualifies, leaves both the focus
     * and the frame unchanged. When the target is the current focus, as with setFocusTop, it is
     * deselected and then selected again.
     */
    void focus(View target)
    {
        if(target != null) {
            focusDUI.setSelected(false);
            focusDUI = target;
            focusDUI.setSelected(true);
            moveRecylerView(focusDUI);
            int[] focusLocation = new int[2];
            focusDUI.getLocationOnScreen(focusLocation);
            // The target's screen coordinates become the frame's layout bounds directly. For a
            // view at (100, 200) sized 80×40, the frame is laid out at (100, 200, 180, 240).
            focus.layout(focusLocation[0] , focusLocation[1] , focusLocation[0] + focusDUI.getWidth() , focusLocation[1] + focusDUI.getHeight());
        }
    }
    void setFocusTop()
    {
        final int[] focusLocation = new int[2];
        if(focusDUI != null)
        {
            focusDUI.getLocationOnScreen(focusLocation);
        }
        else {
            // With no focus yet, the first clickable view is taken as
            // focusDUI. Once one is set, a later item replaces it only if it is not both right of
            // and below it, so the walk drifts toward the upper left.
            focusLocation[0] = Integer.MAX_VALUE;
            focusLocation[1] = Integer.MAX_VALUE;
        }
        CallBack callBack = new CallBack() {
            @Override
            public void call(Object... os) {
                View item = (View) os[0];
                int[] itemLocation = new int[2];
                item.getLocationOnScreen(itemLocation);
                if(focusDUI != null  && itemLocation[0] >= focusLocation[0] && itemLocation[1] >= focusLocation[1])
                {
                    return;
                }
                focusDUI = item;
                focusLocation[0] = itemLocation[0];
                focusLocation[1] = itemLocation[1];
            }
        };
        // With no clickable views, focusDUI stays null and focus(null) does nothing.
        getAllChildViews(business.getDecorView(),callBack);
        focus(focusDUI);
    }

    /**
     * Like the other three moveFocus methods, this needs focusDUI to be set, because it reads the
     * current location first.
     */
    public void moveFocusUp()
    {
        final int[] focusLocation = new int[2];
        focusDUI.getLocationOnScreen(focusLocation);
        tempFocus = null;
        CallBack callBack = new CallBack() {
            @Override
            public void call(Object... os) {
                View item = (View) os[0];
                int[] itemLocation = new int[2];
                item.getLocationOnScreen(itemLocation);
                if(tempFocus != null)
                {
                    // tempLocation is a shared field, so it is re-read from tempFocus on every
                    // callback rather than trusted between items.
                    tempFocus.getLocationOnScreen(tempLocation);
                }
                else {
                    tempLocation[0] = Integer.MIN_VALUE;
                    tempLocation[1] = Integer.MIN_VALUE;
                }
                // This keeps the item with the largest y that is still above the current focus.
                // With focus at y=500 and items at 100 and 300, 300 wins. With nothing picked yet
                // the MIN_VALUE start lets any higher item qualify.
                if(itemLocation[1] < focusLocation[1] && itemLocation[1] > tempLocation[1])
                {
                    tempFocus = item;
                }
            }
        };
        getAllChildViews(business.getDecorView(),callBack);
        focus(tempFocus);
    }

    /**
     * This picks the item with the smallest y that is still below the focus. With focus at y=500
     * and items at 600 and 800, 600 wins. Items level with the focus are skipped.
     */
    public void moveFocusDown()
    {
        final int[] focusLocation = new int[2];
        focusDUI.getLocationOnScreen(focusLocation);
        tempFocus = null;
        CallBack callBack = new CallBack() {
            @Override
            public void call(Object... os) {
                View item = (View) os[0];
                int[] itemLocation = new int[2];
                item.getLocationOnScreen(itemLocation);
                if(tempFocus != null)
                {
                    tempFocus.getLocationOnScreen(tempLocation);
                }
                else {
                    tempLocation[0] = Integer.MAX_VALUE;
                    tempLocation[1] = Integer.MAX_VALUE;
                }
                // The MAX_VALUE start means the first item below the focus always qualifies. After
                // that, an item must be strictly higher than the candidate, so ties keep the one
                // found first in the walk.
                if(itemLocation[1] > focusLocation[1] && itemLocation[1] < tempLocation[1])
                {
                    tempFocus = item;
                }
            }
        };
        getAllChildViews(business.getDecorView(),callBack);
        focus(tempFocus);
    }

    public void moveFocusLeft()
    {

        final int[] focusLocation = new int[2];
        focusDUI.getLocationOnScreen(focusLocation);
        tempFocus = null;
        CallBack callBack = new CallBack() {
            @Override
            public void call(Object... os) {
                View item = (View) os[0];
                int[] itemLocation = new int[2];
                item.getLocationOnScreen(itemLocation);
                if(tempFocus != null)
                {
                    tempFocus.getLocationOnScreen(tempLocation);
                }
                else {
                    tempLocation[0] = Integer.MIN_VALUE;
                    tempLocation[1] = Integer.MIN_VALUE;
                }
                // This keeps the nearest item to the left: the largest x smaller than the current
                // one. With nothing picked yet any item further left qualifies.
                if(itemLocation[0] < focusLocation[0] && itemLocation[0] > tempLocation[0])
                {
                    tempFocus = item;
                }
            }
        };
        getAllChildViews(business.getDecorView(),callBack);
        focus(tempFocus);
    }

    /**
     * This mirrors moveFocusDown on x. It picks the smallest x greater than the focus's x, so with
     * focus at x=200 and items at 400 and 300, 300 wins. Vertical distance is ignored.
     */
    public void moveFocusRight()
    {
        final int[] focusLocation = new int[2];
        focusDUI.getLocationOnScreen(focusLocation);
        tempFocus = null;
        CallBack callBack = new CallBack() {
            @Override
            public void call(Object... os) {
                View item = (View) os[0];
                int[] itemLocation = new int[2];
                item.getLocationOnScreen(itemLocation);
                if(tempFocus != null)
                {
                    tempFocus.getLocationOnScreen(tempLocation);
                }
                else {
                    tempLocation[0] = Integer.MAX_VALUE;
                    tempLocation[1] = Integer.MAX_VALUE;
                }
                if(itemLocation[0] > focusLocation[0] && itemLocation[0] < tempLocation[0])
                {
                    tempFocus = item;
                }
            }
        };
        getAllChildViews(business.getDecorView(),callBack);
        focus(tempFocus);
    }

    int[] threadLocation;
    /**
     * Receives screen positions posted by the scroll-watch thread and moves the frame there on the
     * Handler's thread, sized to the current focusDUI.
     */
    Handler focusHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int[] itemLocation = (int[])msg.obj;
            focus.layout(itemLocation[0] , itemLocation[1] , itemLocation[0] + focusDUI.getWidth() , itemLocation[1] + focusDUI.getHeight());
        }
    };
    /**
     * The focused view is assumed to be a direct child of a RecyclerView. If the parent is
     * anything else, the cast throws, the empty catch absorbs it, and no scroll or watch happens.
     */
    void moveRecylerView(View item)
    {
        try{
            if(item.getParent() != null) {
                RecyclerView recyclerView = (RecyclerView) item.getParent();
                // The adapter position of the item asks RecyclerUitl to bring that row into view.
                // The thread below then keeps the frame aligned while the list moves.
                RecyclerUitl.moveToPosition(recyclerView.getChildAdapterPosition(item),recyclerView);
                // follow the focused view while the list scrolls, until its position settles
                new Thread(){
                    // this watch's own last place: each watch starts with none and shares it with no other
                    int[] threadLocation;
                    @Override
                    public void run() {
                        super.run();
                        while(true)
                        {
                            int[] newLocation = new int[2];
                            // Each poll reads focusDUI, not item, so it follows whichever view is
                            // focused at the time.
                            focusDUI.getLocationOnScreen(newLocation);
                            // the loop stops once the view has not moved since its last read
                            if(threadLocation == null || threadLocation[0] != newLocation[0] || threadLocation[1] != newLocation[1])
                            {
                                threadLocation = newLocation;
                                Message message = focusHandler.obtainMessage(0,newLocation);
                                focusHandler.sendMessage(message);
                                try {
                                    // Polls are 40 ms apart. Two equal reads in a row end the
                                    // thread, so a view that never moves ends it after one post.
                                    sleep(40);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                break;
                            }
                        }

                    }
                }.start();
            }
        }
        catch (Exception ex)
        {}
    }

    /**
     * Scratch location of the current best candidate, shared by all four moveFocus scans.
     */
    int[] tempLocation = new int[2];

    class MHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_FLAG_COMPLETE_SHOW:
                    if (business != null) {
                        // completeShow runs here. The business's foreverKeep and foreverHide
                        // choices are then copied into the fragment, which onHiddenChanged reads.
                        DUIStatistics.get(business.getModelName()).completeShow.start();
                        business.completeShow(bundleParams);
                        DUIStatistics.get(business.getModelName()).completeShow.end();
                        foreverKeep = business.foreverKeepFragment;
                        foreverHide = business.foreverHideFragment;
                    }

                    break;
                case HANDLER_WHAT_FLAG_INFLATE_VIEW:
                    if (parentBusiness != null) {
                        if (parentBusiness.closed) {
                            //父亲线程已经的business已经close，所以不要接受 生成view了
                            return;
                        }
                    }
                    // The model is stored before inflation so that onCreateView and
                    // registerLocalManager can reuse it later without loading again.
                    model = (Model) msg.obj;
                    inflateView(model);
                    break;
                default:
                    break;
            }

        }
    }

    private void loadUI()
    {
        // The callback hands the loaded model to mHandler instead of inflating directly, so
        // inflation happens on the Handler's thread.
        DUI.loadUI(modelId, new CallBack() {
            @Override
            public void call(Object... os) {
                Message message = mHandler.obtainMessage(
                        HANDLER_WHAT_FLAG_INFLATE_VIEW, os[0]);
                // With delayedInflate set, the inflate message waits 300 ms.
                if (delayedInflate) {
                    mHandler.sendMessageDelayed(message, 300);
                } else {
                    mHandler.sendMessage(message);
                }

            }
        });
    }

    /**
     * The parent business must not be null, since its statistics info is read. The bundle is
     * created if missing, and isRoot=false is put into it so onCreate marks the child as non-root.
     */
    public static DUIFragment newChildFragment(String modelId, Bundle bundle, BusinessSuper businessParent) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("isRoot", false);
        bundle.putParcelable("PARENT_STATISTICS_INFO", businessParent.getStatisticsInfo());
        DUIFragment duiFragment = newInstance(modelId, bundle);
        duiFragment.setParentBusiness(businessParent);

        return duiFragment;
    }

    /**
     * The caller's bundle is nested under "bundleParams" next to the model id and statistics info,
     * and onCreate unpacks these same keys.
     */
    public static DUIFragment newInstance(String modelId, Bundle bundle) {
        Bundle args = new Bundle();
        args.putString("modelID", modelId);
        args.putBundle("bundleParams", bundle);
        StatisticsInfo statisticsInfo = Statistics.instance().getStatisticsInfo(modelId, bundle);
        args.putParcelable("statisticsInfo", statisticsInfo);
        DUIFragment duiFragment = new DUIFragment();
        duiFragment.setArguments(args);
        return duiFragment;
    }

    private void registerLocalManager() {
        if (model != null) {
            // This links the business to the model on every resume, matching the logoff that
            // dispatchOnPause does.
            Manager.registerModel(business, model);
        }
    }

    /**
     * Returns false when nothing has been inflated. Otherwise it returns whatever the business's
     * back(null) reports.
     */
    public boolean back() {
        if (business == null) {
            return false;
        }
        DUIStatistics.get(business.getModelName()).back.start();
        boolean back = business.back(null);
        DUIStatistics.get(business.getModelName()).back.end();
        return back;
    }

    @Override
    @RequiresApi(api = 21)
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A model already held from an earlier view, or a pending inflation, means the model is
        // not loaded again.
        if (model == null) {
            loadUI();
        }

        if(isRoot)
        {
            // Only the root fragment clears the manager's loading flag, 300 ms after its activity
            // is created. onDestroy clears it as well.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DUIFragmentManager.get().setLoading(false);
                }
            }, 300);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStatisticsInfo = bundle.getParcelable("statisticsInfo");
            modelId = bundle.getString("modelID");
            bundleParams = bundle.getBundle("bundleParams");
            if (bundleParams != null) {
                // isRoot is read from the nested params and defaults to true. Without params it
                // keeps the base class value.
                isRoot = bundleParams.getBoolean("isRoot", true);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept across view recreation. A model already held is
        // inflated straight away, and otherwise inflation waits for the loadUI message.
        if (rootView == null) {
            rootView = createRootView();

            if (model != null) {
                inflateView(model);
            }

        }
        if (business != null) {
            // Marks the business as open again each time the view is handed out.
            business.closed = false;
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DUIFragmentManager.get().setLoading(false);
        // Without a resolved window, the business never got preShow, so onClose is skipped as
        // well.
        if (currentWindow == null) {
            return;
        }
        if (business != null) {
            DUIStatistics.get(business.getModelName()).onClose.start();
            business.onClose();
            DUIStatistics.get(business.getModelName()).onClose.end();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping pending messages keeps inflation and completeShow from running against a view
        // that has been torn down.
        mHandler.removeMessages(HANDLER_WHAT_FLAG_INFLATE_VIEW);
        mHandler.removeMessages(HANDLER_WHAT_FLAG_COMPLETE_SHOW);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show are passed on as pause and resume only when the business asked for
        // foreverHide. Otherwise hiding does not affect the business.
        if (foreverHide) {
            if (!hidden) {
                dispatchOnResume();
            } else {
                dispatchOnPause();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchOnPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        dispatchOnResume();

    }

    /**
     * Must be called before inflation so that inflateView can link the business and the closed
     * check can apply.
     */
    public void setParentBusiness(BusinessSuper parentBusiness) {
        this.parentBusiness = parentBusiness;
    }

    public BusinessSuper getBusiness() {
        return business;
    }
}
