/*
 * Plays gift animations over an activity through one shared instance that the play queue engine
 * calls back into. attach builds three overlay layers in the window's decor view: a fixed-height
 * fragment container for dynamic gifts, a full-screen layer, and a static layer that holds two
 * combo slot views. giftsPlay sends models by type to GiftPlayQueueEngin, which later calls
 * playDynamicGift, playFullscreen or showStaticGift here; UgcGiftsPlay calls those methods
 * directly without queueing. Finished full-screen animations report back through playComplate so
 * the engine can continue. attach must run before any play method, and release undoes it so a
 * later attach can rebuild the layers.
 */
package com.solbelio.dui.gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.util.GiftManager;
import com.util.ScreenAdapter;
import com.solbelio.dui.GiftPlayQueueEngin;
import com.solbelio.dui.R;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.StringUtils;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.view.Dynamic_Num_View;
import com.view.LiveGiftFullScreenView;
import com.view.StaticGiftView;

import java.util.LinkedList;

public class GiftPlayHelper implements GiftPlayQueueEngin.PlayQueueCallBack {

    /**
     * Host for GiftFragment. Its id comes from getFramentContainerId, and attachGiftViews
     * registers it as a global fragment container.
     */
    private TlkgFrameLayout giftFrameLayout;
    private RelativeLayout giftFullscreenLayout;//全屏礼物父容器
    private RelativeLayout giftStaticLayout;//静态礼物父容器
    private Context appContext;
    /**
     * Static, so every instance shares it. A value of 0 means not yet computed;
     * getFramentContainerId fills it on first use.
     */
    private static int fragmentContainerId;
    private Dynamic_Num_View dynamic_num_view;
    private StaticGiftView dynamic_num_view_new, firstGiftView, secondGiftView;
    /**
     * Latest fragment created by playDynamicGift. Its isPlaying flag feeds isPlaying and
     * isPlayingDynamic, and stopGift clears that flag.
     */
    GiftFragment giftFragment;
    private static final String TAG = "GiftPlayHelper";
    /**
     * Created by getInstance and not cleared by release, so the same object is reused across
     * attach and release cycles.
     */
    private static GiftPlayHelper instance;
    private FragmentManager mFragmentManager;

    private Activity mActivity;

    private GiftPlayHelper() {
    }

    /**
     * True while the first static slot is showing or the dynamic fragment reports playing; the
     * second slot is not checked.
     */
    public boolean isPlaying() {
        Log.d("====zhangsan====44441",
                "==isPlayingDynamic" + (dynamic_num_view_new != null && (dynamic_num_view_new.isShowing())) + "---" + (giftFragment != null &&
                        (giftFragment.isPlaying)));
        return (dynamic_num_view_new != null && (dynamic_num_view_new.isShowing())) //静态新礼物控件动画中
                || (firstGiftView != null && (firstGiftView.isShowing())) //静态礼物控件1动画中
                || (giftFragment != null && (giftFragment.isPlaying));//动态礼物控件动画中
    }

    @Override
    public boolean isPlayingDynamic() {
        Log.d("====zhangsan====44441",
                "==isPlayingDynamic" + (dynamic_num_view_new != null && (dynamic_num_view_new.isShowing())) + "---" + (giftFragment != null &&
                        (giftFragment.isPlaying)));
        return (dynamic_num_view_new != null && (dynamic_num_view_new.isShowing())) || (giftFragment != null && (giftFragment.isPlaying));//动态礼物控件动画中
    }

    /**
     * Lazily creates the instance and attaches it to the activity DUIFragmentManager currently
     * holds. If no activity is available, the instance stays unattached with a null mGiftLayer,
     * and attach must be called before any play method.
     */
    public static GiftPlayHelper getInstance() {
        if (instance == null) {
            Activity activity = DUIFragmentManager.get().getActivity();
            instance = new GiftPlayHelper();
            if (activity != null) {
                instance.attach(activity);
            }
        }
        return instance;
    }

    /**
     * -1 means use the height-based default in initGiftCommon. The value is read only when slot
     * views are created, so a change takes effect once stopStatic has removed the current slots.
     */
    private int giftStaticLayoutTopMargin = -1;

    /**
     * 修改礼物动画移动距离
     */
    public void setGiftStaticLayoutTopMargin(int giftStaticLayoutTopMargin) {
        this.giftStaticLayoutTopMargin = giftStaticLayoutTopMargin;
    }

    public void clearGiftStaticLayoutTopMargin() {
        this.giftStaticLayoutTopMargin = -1;
    }

    private boolean isAttached;
    private IGiftLayer mGiftLayer;

    /**
     * A second call is ignored until release resets isAttached, and a null activity is ignored
     * without marking the helper attached. Layers are built with the embedded variant, so the
     * views go straight into the decor view; the helper then registers as the engine's callback.
     */
    public void attach(Activity activity) {
        if (isAttached) {
            DebugLogger.get().d(TAG, "attach() activity is already attached.");
            return;
        }

        if (activity == null) {
            DebugLogger.get().d(TAG, "attach() activity is null.");
            return;
        }

        isAttached = true;
        mActivity = activity;
        appContext = mActivity.getApplicationContext();
        mFragmentManager = mActivity.getFragmentManager();
        mGiftLayer = new EmbeddedGiftLayer();
        mGiftLayer.create();

        GiftPlayQueueEngin.getEngin().setPlayQueueCallBack(this);
    }

    /**
     * Layer that lives in the activity's decor view. The views stay in the hierarchy and only
     * their own visibility changes, so show and dismiss have nothing to do.
     */
    private class EmbeddedGiftLayer implements IGiftLayer {

        @Override
        public void create() {
            ViewGroup decoreView = (ViewGroup) mActivity.getWindow().getDecorView();
            attachGiftViews(decoreView);
        }

        @Override
        public void show() {
        }

        @Override
        public void dismiss() {
        }

        @Override
        public void release() {
            dismiss();
        }
    }

    /**
     * Alternative layer that hosts the gift views in a full-screen dialog instead of the decor
     * view.
     */
    private class DialogGiftLayer implements IGiftLayer {

        private ViewGroup mContentView;
        private Dialog mDialog;
        private boolean alreadySetupContentView;

        @Override
        public void create() {
            mContentView = new FrameLayout(mActivity);

            attachGiftViews(mContentView);

            AlertDialog alertDialog = new AlertDialog.Builder(mActivity, R.style.FullScreenDialog).create();
            WindowManager.LayoutParams require = alertDialog.getWindow().getAttributes(); // 获取dialog窗口属性
            // Not focusable, not touchable and non-modal, so key and touch events reach the
            // activity under the overlay while gifts play.
            require.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 不可聚焦
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE // 不可触摸
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 非模态
            require.width = WindowManager.LayoutParams.MATCH_PARENT;
            require.height = WindowManager.LayoutParams.MATCH_PARENT;
            require.horizontalMargin = 0;
            alertDialog.getWindow().setAttributes(require); // 使属性生效

            mDialog = alertDialog;
        }

        @Override
        public void show() {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
                // The content view is set once, after the first show; later shows only redisplay
                // the same dialog.
                if (!alreadySetupContentView) {
                    mDialog.setContentView(mContentView);
                    alreadySetupContentView = true;
                }
            }
        }

        @Override
        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void release() {
            dismiss();
            mContentView = null;
            mDialog = null;
        }
    }

    public interface IGiftLayer {

        void create();

        void show();

        void dismiss();

        void release();
    }

    /**
     * Creates the two static slot views once, hidden, inside giftStaticLayout; later calls do
     * nothing while the fields are non-null. Both views must exist before addDynamicNewView or
     * showStaticGift read their data.
     */
    private void initGiftCommon() {
        if (firstGiftView == null) {
            firstGiftView = new StaticGiftView(mActivity, true);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUitls.getWidthPx(appContext), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Default placement comes from screen height. With a height of 1920 and a formula size
            // of 500, the first slot gets scale(1320) and the second gets scale(1150), so the
            // second slot sits 170 units higher.
            if (giftStaticLayoutTopMargin == -1) {
                params.topMargin = ScreenAdapter.scale(ScreenUitls.getHeightPx(appContext) - (SizeFormula.size(appContext, "65dp+25h+20dp") + 100));
            } else {
                // With an override, the first slot is placed 170 pixels below the given margin and
                // the second slot exactly at it, which keeps the same gap.
                params.topMargin = giftStaticLayoutTopMargin + 170;
            }
            firstGiftView.setLayoutParams(params);

            firstGiftView.setVisibility(View.GONE);
            giftStaticLayout.addView(firstGiftView);
        }
        Log.d("====zhangsan====44441", "==SizeFormula" + SizeFormula.size(appContext, "65dp+25h"));
        if (secondGiftView == null) {
            secondGiftView = new StaticGiftView(mActivity, true);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUitls.getWidthPx(appContext), ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (giftStaticLayoutTopMargin == -1) {
                params2.topMargin = ScreenAdapter.scale(ScreenUitls.getHeightPx(appContext) - (SizeFormula.size(appContext, "65dp+25h+20dp") + 270));
            } else {
                params2.topMargin = giftStaticLayoutTopMargin;
            }

            secondGiftView.setLayoutParams(params2);

            secondGiftView.setVisibility(View.GONE);
            giftStaticLayout.addView(secondGiftView);
        }
    }

    /**
     * The fragment container is added at index 0 so it stays behind the parent's existing
     * children. The full-screen and static layers are appended on top, and all three stay hidden
     * until a gift plays.
     */
    private void attachGiftViews(ViewGroup parent) {
        giftFrameLayout = new TlkgFrameLayout(appContext);
        // Height is forced through TlkgFrameLayout's measure override, whatever the MATCH_PARENT
        // layout params ask for.
        giftFrameLayout.setFixedHeight(SizeFormula.size(appContext, "100h"));

        giftFrameLayout.setId(getFramentContainerId());
        giftFrameLayout.setVisibility(View.GONE);
        // Registered so DUIFragmentManager can find this view as a fragment container; release
        // unregisters it.
        DUIFragmentManager.get().registeGlobalFragmentContainer(giftFrameLayout);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(giftFrameLayout, 0, params);

        giftFullscreenLayout = new RelativeLayout(appContext);
        giftFullscreenLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams fullScreenparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SizeFormula.size(appContext, "100h"));
        parent.addView(giftFullscreenLayout, fullScreenparams);


        giftStaticLayout = new RelativeLayout(appContext);
        giftStaticLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params2.setMargins(ScreenUitls.dp2px(appContext, 6), 0, ScreenUitls.dp2px(appContext, 10), 0);
        parent.addView(giftStaticLayout, params2);
    }


    /**
     * Derives the id from a fixed string once and caches it. The same id tags giftFrameLayout and
     * targets the fragment transactions.
     */
    private int getFramentContainerId() {
        if (fragmentContainerId == 0) {
            fragmentContainerId = StringUtils.string2Int("id_gift_fragment_layout");
        }
        return fragmentContainerId;
    }

    /**
     * Returns the gift container only for the id it was tagged with, and null for any other id.
     */
    public View findGiftLayerFragmentContainerView(int containerId) {
        if (containerId == getFramentContainerId()) {
            return giftFrameLayout;
        } else {
            return null;
        }
    }

    private FragmentTransaction ft;

    private boolean isUgc;

    @Override
    public void playDynamicGift(GiftListItemModel model, String giftNum, boolean isContinuous) {
        mGiftLayer.show();
        isUgc = isContinuous;
        try {
            giftFrameLayout.setVisibility(View.VISIBLE);

            ft = mFragmentManager.beginTransaction();

            Bundle args = new Bundle();
            args.putString("gid", model.getGid());
            args.putBoolean("isUgc", isContinuous);

            giftFragment = new GiftFragment();
            giftFragment.setArguments(args);

            // replace removes any fragment still in the container, so only the newest dynamic gift
            // plays there.
            ft.replace(getFramentContainerId(), giftFragment);
            // Allowing state loss keeps the commit from throwing if the activity has already saved
            // its state.
            ft.commitAllowingStateLoss();

            addDynamicNewView(model, giftNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playFullscreen(GiftListItemModel model, String giftNum) {
        mGiftLayer.show();
        giftFullscreenLayout.setVisibility(View.VISIBLE);
        final LiveGiftFullScreenView liveGiftFullScreenView = new LiveGiftFullScreenView(mActivity);
        giftFullscreenLayout.addView(liveGiftFullScreenView);
        liveGiftFullScreenView.setOnFullScrenAnimPlayCompleteListener(new LiveGiftFullScreenView.PlayCompleteListener() {
            @Override
            public void onPlayComplete() {
                DebugLogger.get().info("6666", "666666666_动画结束");
                giftFullscreenLayout.removeView(liveGiftFullScreenView);
                // The layer is hidden only when the last running full-screen view has finished.
                if (giftFullscreenLayout.getChildCount() == 0) {
                    giftFullscreenLayout.setVisibility(View.GONE);
                }
                // Tells the engine this gift is done, which lets it move on in its queue.
                playComplate();
            }
        });
        // The asset path is the gift directory plus the gift id. giftNum must parse as a long, or
        // Long.valueOf throws NumberFormatException here.
        liveGiftFullScreenView.addView(1, GiftManager.getGiftDir() + model.getGid(), Long.valueOf(giftNum));
    }

    /**
     * Pending static gifts for UgcGiftsPlay. showStaticGift takes at most one model out of this
     * list per call, so the rest wait for a later call.
     */
    LinkedList<GiftListItemModel> staticGiftListItemModels1 = new LinkedList<GiftListItemModel>();//本地存储的


    /**
     * 播放UGC礼物
     */
    public void UgcGiftsPlay(GiftListItemModel model, String giftNum, boolean isContinuous) {
        mGiftLayer.show();
        model.setNumber(giftNum);
        // Resolves the display name from a string resource built from the gift's name key, before
        // any view binds the model.
        model.getGoods().getExt().setName(Manager.StringManager().find("@string/" + model.getGoods().getNameKey(), null));
        if (model.getGoods().getExt().getType() == 0) {
            staticGiftListItemModels1.add(model);
            showStaticGift(staticGiftListItemModels1);

            Log.d("====zhangsan====6666", "==postQueue" + model.getTimes());
        } else if (model.getGoods().getExt().getType() == 1) {
            playDynamicGift(model, giftNum, isContinuous);
            Log.d("====zhangsan====6666", "==n().put");
        } else if (model.getGoods().getExt().getType() == 2) {
            playFullscreen(model, giftNum);
        }
    }

    /**
     * 播放礼物，按礼物类型放入播放队列
     */
    public void giftsPlay(GiftListItemModel model, String giftNum) {
        mGiftLayer.show();
        model.setNumber(giftNum);
        model.getGoods().getExt().setName(Manager.StringManager().find("@string/" + model.getGoods().getNameKey(), null));
        if (model.getGoods().getExt().getType() == 0) {
            GiftPlayQueueEngin.getEngin().putStaticGift(model);

            DUI.log("====zhangsan====6666" + "==postQueue" + model.getTimes());
        } else if (model.getGoods().getExt().getType() == 1) {
            // Passes whether no dynamic gift is currently running, as reported by
            // isPlayingDynamic.
            GiftPlayQueueEngin.getEngin().put(model, !isPlayingDynamic());
            DUI.log("====zhangsan====6666" + "==n().put");
        } else if (model.getGoods().getExt().getType() == 2) {
            GiftPlayQueueEngin.getEngin().put(model, !isPlayingDynamic());
        }
    }

    /**
     * Removes the old view from giftStaticLayout before adding a new one, so only one such child
     * is kept.
     */
    public void addDynamicView(GiftListItemModel giftListItemModel, String giftNum) {
        mGiftLayer.show();
        giftStaticLayout.setVisibility(View.VISIBLE);
        if (dynamic_num_view != null) {
            dynamic_num_view.setVisibility(View.GONE);
            giftStaticLayout.removeView(dynamic_num_view);
            dynamic_num_view.destroyDrawingCache();
            dynamic_num_view = null;
        }
        dynamic_num_view = new Dynamic_Num_View(mActivity);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUitls.getWidthPx(appContext), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed offset of 500 before screen scaling, independent of giftStaticLayoutTopMargin.
        params2.topMargin = ScreenAdapter.scale(500);
        giftStaticLayout.addView(dynamic_num_view, params2);
        if (dynamic_num_view != null) {
            dynamic_num_view.bindGift(giftListItemModel, giftNum);
        }
    }

    /**
     * 初始化静态礼物view
     */
    public void addDynamicNewView(GiftListItemModel giftListItemModel, String giftNum) {
        mGiftLayer.show();
        giftStaticLayout.setVisibility(View.VISIBLE);
        DebugLogger.get().info("========6666", "==55" + dynamic_num_view_new);
        initGiftCommon();

        Log.d("====gift====6666", "==addDynamicNewView" + giftListItemModel.getGid() + "=Name=" + giftListItemModel.getGoods().getExt()
                .getName());
        // The model goes into the first empty slot, otherwise the second empty slot; when both
        // slots are busy it is enqueued on the first slot.
        if (firstGiftView.getData() == null) {
            firstGiftView.enqueueGift(giftListItemModel, true);
        } else {
            if (secondGiftView.getData() == null) {
                secondGiftView.enqueueGift(giftListItemModel, true);
            } else {
                firstGiftView.enqueueGift(giftListItemModel, true);
            }
        }
    }

    @Override
    public void showStaticGift(LinkedList<GiftListItemModel> staticGiftListItemModels1) {
        mGiftLayer.show();
        if (giftStaticLayout != null && giftStaticLayout.getVisibility() != View.VISIBLE) {
            giftStaticLayout.setVisibility(View.VISIBLE);
        }
        initGiftCommon();

        // Locked on the list itself, so scans of the same list from different threads run one at a
        // time.
        synchronized (staticGiftListItemModels1) {
            // At most one model is assigned per call. A model whose sender matches a slot's
            // current sender joins that slot's combo; otherwise it takes the first free slot. When
            // both slots hold other senders, the loop skips to the next model. Example: slots hold
            // A and B, pending models are C then A; C is skipped, A merges into the first slot,
            // and C stays in the list.
            for (int i = 0; i < staticGiftListItemModels1.size(); i++) {
                GiftListItemModel giftListItemModel = staticGiftListItemModels1.get(i);
                if (firstGiftView.getData() != null && giftListItemModel.getUserModel().getUid()
                        .equals(((GiftListItemModel) firstGiftView.getData()).getUserModel().getUid())) {
                    //如果第一个gift的model的uid等于要处理的uid，则同一个用户连续送礼放入同一combo
                    Log.d("====gift====6666", "==showStaticGift" + giftListItemModel.getGid() + "=Name=" + giftListItemModel.getGoods().getExt().getName());

                    firstGiftView.setData(giftListItemModel);
                    // The removal by index is followed at once by break, so the loop never
                    // continues over the shifted list.
                    staticGiftListItemModels1.remove(i);

                    break;
                } else if (secondGiftView.getData() != null && giftListItemModel.getUserModel().getUid()
                        .equals(((GiftListItemModel) secondGiftView.getData()).getUserModel().getUid())) {
                    //如果第二个gift的model的uid等于要处理的uid，则同一个用户连续送礼放入同一combo
                    Log.d("====gift====6666", "==showStaticGift" + giftListItemModel.getGid() + "=Name=" + giftListItemModel.getGoods().getExt().getName());

                    secondGiftView.setData(giftListItemModel);
                    staticGiftListItemModels1.remove(i);

                    break;
                } else {
                    if (firstGiftView.getData() == null) {
                        //如果第一个未被占用，优先占用
                        Log.d("====gift====6666", "==showStaticGift" + giftListItemModel.getGid() + "=Name=" + giftListItemModel.getGoods().getExt
                                ().getName());

                        firstGiftView.setData(giftListItemModel);
                        staticGiftListItemModels1.remove(i);

                        break;
                    } else {
                        //从头到尾追踪，看有没有uid相等的，没有的话，再放入新combo
                        if (secondGiftView.getData() != null) {
                            continue;
                        } else {
                            //如果第二个未被占用
                            Log.d("====gift====6666", "==showStaticGift" + giftListItemModel.getGid() + "=Name=" + giftListItemModel.getGoods()
                                    .getExt().getName());

                            secondGiftView.setData(giftListItemModel);
                            staticGiftListItemModels1.remove(i);

                            break;
                        }
                    }
                }
            }
        }

        Log.d("====zhangsan====6666", "==showStaticGift" + staticGiftListItemModels1.size());
    }

    /**
     * Called when a full-screen animation finishes, forwarding completion to the engine.
     */
    public void playComplate() {
        GiftPlayQueueEngin.getEngin().playComplate();
    }

    /**
     * Stops the engine, then hides the dynamic layers and removes the static slot views.
     */
    public void stopAll() {
        GiftPlayQueueEngin.getEngin().stop();
        stopGift();
        stopStatic();
    }

    /**
     * Removes the slot views from giftStaticLayout and nulls them, so the next initGiftCommon()
     * adds fresh views in their place.
     */
    public void stopStatic() {
        if (firstGiftView != null) {
            firstGiftView.reset();
            giftStaticLayout.removeView(firstGiftView);
            firstGiftView = null;
        }
        if (secondGiftView != null) {
            secondGiftView.reset();
            giftStaticLayout.removeView(secondGiftView);
            secondGiftView = null;
        }
    }

    /**
     * Hides the layers without removing them. Unlike stopStatic, the slot views are only hidden
     * and keep their data.
     */
    public void stopGift() {
        if (dynamic_num_view_new != null) {
            dynamic_num_view_new.setVisibility(View.GONE);
            dynamic_num_view_new.destroyDrawingCache();
            dynamic_num_view_new = null;
        }
        if (giftFrameLayout != null) {
            giftFrameLayout.setVisibility(View.GONE);
            giftFrameLayout.destroyDrawingCache();
        }
        if (giftStaticLayout != null) {
            // The static layer is hidden only if the fragment container exists, which holds after
            // attach.
            if (giftFrameLayout != null) {
                giftStaticLayout.setVisibility(View.GONE);
            }
            if (secondGiftView != null) {
                secondGiftView.setVisibility(View.GONE);
            }
            if (firstGiftView != null) {
                firstGiftView.setVisibility(View.GONE);
            }
        }

        // Clears the fragment's views and its playing flag, so isPlaying and isPlayingDynamic
        // report idle even though the fragment is not removed from the fragment manager here.
        if (giftFragment != null) {
            if (giftFragment.mContainer != null) {
                giftFragment.mContainer.removeAllViews();
            }
            giftFragment.isPlaying = false;
        }
        // A no-op for the embedded layer; the dialog layer hides its window.
        mGiftLayer.dismiss();
    }

    /**
     * Releases the layer, removes the slot views and the global container registration, and drops
     * the activity references. Resetting isAttached lets attach run again and build new layers.
     */
    public void release() {
        if (mGiftLayer != null) {
            mGiftLayer.release();
        }
        stopStatic();

        DUIFragmentManager.get().unRegisteGlobalFragmentContainer(giftFrameLayout);
        ft = null;
        mFragmentManager = null;

        mActivity = null;
        appContext = null;

        isAttached = false;
    }
}
