/*
 * Turns a component name into a native Android view wrapped in a DUIView, or returns null. The
 * first switch maps each recognised name to an index from 0 to 64, and the second switch builds
 * the view for that index using the context taken from businessSuper. Container, text, progress,
 * pull-to-load, data-status and transform views also get a matching DUIView subclass, built from
 * the same businessSuper, view and new Android view. Every other view falls back to the base
 * DUIView after the second switch. An unknown name or a missing context yields null instead of a
 * wrapper.
 */
package com.solbelio.dui;

import android.content.Context;

import com.business.ViewBuilder2;
import com.solbelio.dui.DUIView.DUIAbsoluteLayout;
import com.solbelio.dui.DUIView.view.DUIDataStatusView;
import com.solbelio.dui.DUIView.view.DUIProgressBar;
import com.solbelio.dui.DUIView.view.DUISwipeToLoadView;
import com.solbelio.dui.DUIView.view.DUITextView;
import com.solbelio.dui.DUIView.view.DUITransformView;
import com.solbelio.dui.DUIView.viewgroup.DUIIndicatorViewGroup;
import com.solbelio.dui.DUIView.viewgroup.DUIViewPagerGroup;
import com.solbelio.dui.bean.View;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.customview.BounceLoadingView;
import com.solbelio.dui.customview.DataStatusView;
import com.solbelio.dui.customview.DiffusionCircleView;
import com.solbelio.dui.customview.ImageSwitcher.NetworkImageSwitcher;
import com.solbelio.dui.customview.NBitmapView.NBitmapView;
import com.solbelio.dui.customview.NDimensionalGraph;
import com.solbelio.dui.customview.PlayerIconView;
import com.solbelio.dui.customview.PointView;
import com.solbelio.dui.customview.QuickNavigation;
import com.solbelio.dui.customview.RankView;
import com.solbelio.dui.customview.SplashBlingBling;
import com.solbelio.dui.customview.SplashLineView;
import com.solbelio.dui.customview.TextFlowView;
import com.solbelio.dui.customview.TextGallery;
import com.solbelio.dui.customview.TransformView;
import com.solbelio.dui.customview.UniversalVideoView;
import com.solbelio.dui.customview.banner.ShadowContainer;
import com.solbelio.dui.customview.button.CirclePlayButton;
import com.solbelio.dui.customview.button.RecordButton;
import com.solbelio.dui.customview.datetimepicker.DateTimePickerView;
import com.solbelio.dui.customview.datetimepicker.PickerView;
import com.solbelio.dui.customview.dialog.HorizontalEquivaleneView;
import com.solbelio.dui.customview.dialog.NButtonDialogView;
import com.solbelio.dui.customview.image.AlbumImageView;
import com.solbelio.dui.customview.image.CustomImageView;
import com.solbelio.dui.customview.indicator.IndicatorView;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.lrc.impls.UnaccompanyCountDownView;
import com.solbelio.dui.customview.progress.ArcProgressBar;
import com.solbelio.dui.customview.progress.DBHorizontalProgressBar;
import com.solbelio.dui.customview.progress.HorizontalProgressBar;
import com.solbelio.dui.customview.progress.LLHorizontalProgressBar;
import com.solbelio.dui.customview.progress.RoundProgressBar;
import com.solbelio.dui.customview.progress.StartCenterHorizontalProgressBar;
import com.solbelio.dui.customview.progress.StepHorizontalProgressBar;
import com.solbelio.dui.customview.progress.VerticalLineHorizontalProgressBar;
import com.solbelio.dui.customview.recycler.BannerRecyclerView;
import com.solbelio.dui.customview.recycler.GradualRecyclerView;
import com.solbelio.dui.customview.recycler.HorizontalScrollView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.score.ScoreAnimationView;
import com.solbelio.dui.customview.score.ScoreProgressBar;
import com.solbelio.dui.customview.score.ScoreView;
import com.solbelio.dui.customview.swipeload.SwipeToLoadView;
import com.solbelio.dui.customview.system.CustomVideoView;
import com.solbelio.dui.customview.system.CustomWebView;
import com.solbelio.dui.customview.system.TlkgLayout;
import com.solbelio.dui.customview.system.TlkgLiveGiftFullScreenView;
import com.solbelio.dui.customview.system.TlkgNestedScrollView;
import com.solbelio.dui.customview.system.TlkgRadioGroup;
import com.solbelio.dui.customview.system.TlkgSpinner;
import com.solbelio.dui.customview.system.TlkgView;
import com.solbelio.dui.customview.system.TlkgZXingView;
import com.solbelio.dui.customview.tab.ToggleTab;
import com.solbelio.dui.customview.text.TlkgButton;
import com.solbelio.dui.customview.text.TlkgEditText;
import com.solbelio.dui.customview.text.TlkgTextView;
import com.solbelio.dui.customview.viewpager.VerticalViewPager;
import com.solbelio.dui.play.UniversalMediaController;
import com.view.GiftNumView;
import com.view.StaticGiftView;

public class DUIViewBuilder implements ViewBuilder2 {

    /**
     * Builds the native view and its wrapper for one component, and callers must treat null as
     * nothing built. For example, name "Button" sets i to 12, creates a TlkgButton and wraps it in
     * a DUITextView. Name "Foo" leaves i at -1, builds nothing and returns null.
     */
    @Override
    public DUIView build(String name, BusinessSuper businessSuper, View view) {
        // The context is read from businessSuper, so businessSuper must not be null, and every
        // view below is constructed with this context.
        Context reactContext = businessSuper.getContext();
        // Without a context no Android view can be constructed, so the method gives up here before
        // it looks at the name.
        if (reactContext == null) {
            return null;
        }
        // Stays null when no index case matches, and that null is what makes the method return
        // null for unknown names.
        android.view.View androidView = null;
        // Set only by cases that need a specialised wrapper; if it is left null, a plain DUIView
        // replaces it after the second switch.
        DUIView duiView = null;
        // The value -1 matches no case in the second switch, so any name missing from the first
        // switch produces no view.
        int i = -1;
        // A String switch compares with equals, so matching is exact and case-sensitive, and a
        // null name throws NullPointerException here.
        switch (name) {
            // The keys are the component names callers pass in, and the numbers only link this
            // switch to the next one. A new component therefore needs an entry in both switches
            // with the same index.
            case "View":
                i = 0;
                break;
            case "DiffusionCircleView":
                i = 1;
                break;
            case "RadioGroup":
                i = 2;
                break;
            case "IndicatorViewGroup":
                i = 3;
                break;
            case "ScrollView":
                i = 4;
                break;
            case "DUILayout":
                i = 5;
                break;
            case "ViewPager":
                i = 6;
                break;
            case "LrcView":
                i = 7;
                break;
            case "UnaccompanyCountDownView":
                i = 8;
                break;
            case "DateTimePickerView":
                i = 9;
                break;
            case "PickerView":
                i = 10;
                break;
            case "Spinner":
                i = 11;
                break;
            case "Button":
                i = 12;
                break;
            case "EditText":
                i = 13;
                break;
            case "TextView":
                i = 14;
                break;
            case "ImageView":
                i = 15;
                break;
            case "AlbumImageView":
                i = 16;
                break;
            case "Tab":
                i = 17;
                break;
            case "ViewPagerIndicator":
                i = 18;
                break;
            case "ViewPagerView":
                i = 19;
                break;
            case "IndicatorView":
                i = 20;
                break;
            case "HorizontalProgressBar":
                i = 21;
                break;
            case "RoundProgressBar":
                i = 22;
                break;
            case "ArcProgressBar":
                i = 23;
                break;
            case "DBHorizontalProgressBar":
                i = 24;
                break;
            case "VerticalLineHorizontalProgressBar":
                i = 25;
                break;
            case "StepHorizontalProgressBar":
                i = 26;
                break;
            case "StartCenterHorizontalProgressBar":
                i = 27;
                break;
            case "ScoreProgressBar":
                i = 28;
                break;
            case "LLHorizontalProgressBar":
                i = 29;
                break;
            // The name "ScoreView" selects index 30, which builds a ScoreAnimationView; the
            // ScoreView class itself is built for "ScoreSurfaceView" at index 52.
            case "ScoreView":
                i = 30;
                break;
            case "RecyclerView":
                i = 31;
                break;
            case "GradualRecyclerView":
                i = 32;
                break;
            case "BannerRecyclerView":
                i = 33;
                break;
            case "TextFlowView":
                i = 34;
                break;
            case "SwipeToLoadView":
                i = 35;
                break;
            case "DataStatusView":
                i = 36;
                break;
            case "TransformView":
                i = 37;
                break;
            case "WebView":
                i = 38;
                break;
            case "PointView":
                i = 39;
                break;
            case "ZXingView":
                i = 40;
                break;
            case "VideoView":
                i = 41;
                break;
            case "TextGallery":
                i = 42;
                break;
            case "RecordButton":
                i = 43;
                break;
            case "CirclePlayButton":
                i = 44;
                break;
            // Only this exact key selects index 45 and the NetworkImageSwitcher.
            case "NetwokImageSwicher":
                i = 45;
                break;
            case "UniversalVideoView":
                i = 46;
                break;
            case "UniversalMediaController":
                i = 47;
                break;
            case "LiveGiftFullScreenView":
                i = 48;
                break;
            case "StaticGiftView":
                i = 49;
                break;
            case "QuickNavigation":
                i = 50;
                break;
            case "RankView":
                i = 51;
                break;
            case "ScoreSurfaceView":
                i = 52;
                break;
            case "NButtonDialog":
                i = 53;
                break;
            case "SplashLineView":
                i = 54;
                break;
            case "SplashBlingBling":
                i = 55;
                break;
            case "PlayerIconView":
                i = 56;
                break;
            case "LoadingView":
                i = 57;
                break;
            case "NDimensionalGraph":
                i = 58;
                break;
            case "VerticalViewPager":
                i = 59;
                break;
            case "HorizontalScrollView":
                i = 60;
                break;
            case "GiftNumView":
                i = 61;
                break;
            // Only this exact key selects index 62 and the ShadowContainer.
            case "ShadwContainer":
                i = 62;
                break;
            case "HorizontalEquivaleneView":
                i = 63;
                break;
            case "NBitmapView":
                i = 64;
                // Index 64 is the last one, and the second switch has a case for each index from 0
                // to 64.
                break;

        }
        // Each case builds one Android view from the context. Cases that also set duiView choose
        // which DUIView subclass drives that view.
        switch (i) {
            case 0: //点击view
                androidView = new TlkgView(reactContext);
                break;
            case 1://扩散效果view
                androidView = new DiffusionCircleView(reactContext);
                break;
            case 2: //单选按钮
                androidView = new TlkgRadioGroup(reactContext);
                // The radio group is treated as an absolute-layout container, which is the same
                // wrapper used for indexes 4, 5 and 60.
                duiView = new DUIAbsoluteLayout(businessSuper, view, androidView);
                break;
            case 3: //自带指示器
                androidView = new TlkgLayout(reactContext);
                // Indexes 3, 5 and 6 all build a TlkgLayout, and only the wrapper differs between
                // them; here it is DUIIndicatorViewGroup.
                duiView = new DUIIndicatorViewGroup(businessSuper, view, androidView);
                break;
            case 4://重写的scrollerview
                androidView = new TlkgNestedScrollView(reactContext);
                // The nested scroll view gets the same container wrapper as the plain layout at
                // index 5.
                duiView = new DUIAbsoluteLayout(businessSuper, view, androidView);
                break;

            case 5: //容器layout
                androidView = new TlkgLayout(reactContext);
                duiView = new DUIAbsoluteLayout(businessSuper, view, androidView);
                break;
            case 6: //ViewPager自带lay
                androidView = new TlkgLayout(reactContext);
                // This is the same TlkgLayout as index 5, so the DUIViewPagerGroup wrapper is the
                // only thing that sets this case apart.
                duiView = new DUIViewPagerGroup(businessSuper, view, androidView);
                break;
            case 7: //歌词
                androidView = new LrcView(reactContext);
                break;

            case 8: //无伴奏倒计时
                androidView = new UnaccompanyCountDownView(reactContext);
                break;

            case 9: //日期选择器
                androidView = new DateTimePickerView(reactContext);
                break;
            case 10: //单个日期选择控件
                androidView = new PickerView(reactContext);
                break;
            case 11: //下拉选择
                androidView = new TlkgSpinner(reactContext);
                break;
            case 12: //按钮
                androidView = new TlkgButton(reactContext);
                // Button, EditText and TextView, at indexes 12 to 14, all share DUITextView as
                // their wrapper.
                duiView = new DUITextView(businessSuper, view, androidView);
                break;
            case 13: //输入框
                androidView = new TlkgEditText(reactContext);
                duiView = new DUITextView(businessSuper, view, androidView);
                break;

            case 14: //文字展示
                androidView = new TlkgTextView(reactContext);
                duiView = new DUITextView(businessSuper, view, androidView);
                break;

            case 15: //网络请求图片和本地图片
                androidView = new CustomImageView(reactContext);
                break;
            case 16: //唱片机
                androidView = new AlbumImageView(reactContext);
                break;

            case 17: //tab
                androidView = new ToggleTab(reactContext);
                break;
            case 18: //viewpager指示器
                androidView = new TabPageIndicator(reactContext);
                break;
            case 19: //竖向的viewpager对应竖向的indecatorview
                androidView = new TargetView(reactContext);
                break;
            case 20: //带流动背景的indecator
                androidView = new IndicatorView(reactContext);
                break;

            case 21: //水平进度条
                androidView = new HorizontalProgressBar(reactContext);
                // Each progress bar at indexes 21 to 29 is paired with DUIProgressBar.
                duiView = new DUIProgressBar(businessSuper, view, androidView);
                break;
            case 22: //圆形进度条
                androidView = new RoundProgressBar(reactContext);
                duiView = new DUIProgressBar(businessSuper, view, androidView);
                break;
            case 23: //半圆形进度条
                androidView = new ArcProgressBar(reactContext);
                duiView = new DUIProgressBar(businessSuper, view, androidView);
                break;
            case 24: //多块进度条
                androidView = new DBHorizontalProgressBar(reactContext);
                duiView = new DUIProgressBar(businessSuper, view, androidView);
                break;
            case 25: //竖线间隔进度条
                androidView = new VerticalLineHorizontalProgressBar(reactContext);
                duiView = new DUIProgressBar(businessSuper, view, androidView);
                break;
            case 26: //步进进度条
                androidView = new StepHorizontalProgressBar(reactContext);
                duiView = new DUIProgressBar(businessSuper, view, androidView);
                break;
            case 27: //中间开始进度条
                androidView = new StartCenterHorizontalProgressBar(reactContext);
                duiView = new DUIProgressBar(businessSuper, view, androidView);
                break;
            case 28: //独立的分数板调长度进度条
                androidView = new ScoreProgressBar(reactContext);
                duiView = new DUIProgressBar(businessSuper, view, androidView);
                break;
            case 29: //电量条
                androidView = new LLHorizontalProgressBar(reactContext);
                duiView = new DUIProgressBar(businessSuper, view, androidView);
                break;
            case 30: //独立的分数板数字动画
                // Unlike indexes 21 to 29, this score view gets no DUIProgressBar, so it falls
                // back to the base DUIView.
                androidView = new ScoreAnimationView(reactContext);
                break;

            case 31://自动加载recyclerview
                // The recycler views at indexes 31, 32 and 33 set no wrapper and are handled by
                // the base DUIView.
                androidView = new TlkgRecyclerView(reactContext);
                break;

            case 32:
                androidView = new GradualRecyclerView(reactContext);
                break;
            case 33:
                androidView = new BannerRecyclerView(reactContext);
                break;
            case 34: //自动换行控件
                androidView = new TextFlowView(reactContext);
                break;

            case 35: //静态刷新加载
                androidView = new SwipeToLoadView(reactContext);
                // Indexes 35, 36 and 37 each have a dedicated wrapper that is named after their
                // view.
                duiView = new DUISwipeToLoadView(businessSuper, view, androidView);
                break;

            case 36: //加载视图
                androidView = new DataStatusView(reactContext);
                duiView = new DUIDataStatusView(businessSuper, view, androidView);
                break;

            case 37: //翻转控件
                androidView = new TransformView(reactContext);
                duiView = new DUITransformView(businessSuper, view, androidView);
                break;
            case 38: //网页展示
                androidView = new CustomWebView(reactContext);
                break;
            case 39: //下陷效果View
                androidView = new PointView(reactContext);
                break;
            case 40:
                androidView = new TlkgZXingView(reactContext);
                break;

            case 41://本地视频控件
                androidView = new CustomVideoView(reactContext);
                break;
            case 42:
                androidView = new TextGallery(reactContext);
                break;
            case 43://录制音频按钮
                androidView = new RecordButton(reactContext);
                break;
            case 44://圆形播放按钮
                androidView = new CirclePlayButton(reactContext);
                break;
            case 45://网络图片切换控件
                androidView = new NetworkImageSwitcher(reactContext);
                break;
            case 46:
                androidView = new UniversalVideoView(reactContext);
                break;
            case 47:
                androidView = new UniversalMediaController(reactContext);
                break;
            case 48://直播礼物界面
                androidView = new TlkgLiveGiftFullScreenView(reactContext);
                break;
            case 49://直播静态礼物展示
                androidView = new StaticGiftView(reactContext);
                break;
            case 50:
                androidView = new QuickNavigation(reactContext);
                break;
            case 51:
                androidView = new RankView(reactContext);
                break;
            case 52:
                androidView = new ScoreView(reactContext);
                break;
            case 53:
                androidView = new NButtonDialogView(reactContext);
                break;
            case 54:
                androidView = new SplashLineView(reactContext);
                break;
            case 55:
                androidView = new SplashBlingBling(reactContext);
                break;
            case 56:
                androidView = new PlayerIconView(reactContext);
                break;
            case 57:
                androidView = new BounceLoadingView(reactContext);
                break;
            case 58:
                androidView = new NDimensionalGraph(reactContext);
                break;
            case 59:
                androidView = new VerticalViewPager(reactContext);
                break;
            case 60:
                androidView = new HorizontalScrollView(reactContext);
                // Like the ScrollView at index 4, this horizontal scroll view is wrapped as a
                // DUIAbsoluteLayout container.
                duiView = new DUIAbsoluteLayout(businessSuper, view, androidView);
                break;
            case 61:
                androidView = new GiftNumView(reactContext);
                break;
            case 62:
                androidView = new ShadowContainer(reactContext);
                break;
            case 63:
                androidView = new HorizontalEquivaleneView(reactContext);
                break;
            case 64://静态图片动态处理
                androidView = new NBitmapView(reactContext);
                break;

        }
        // This is reached with a null view only when i is -1, because every case from 0 to 64
        // assigns a newly constructed view.
        if (androidView == null) {
            return null;
        }
        // Cases without a specialised wrapper, such as index 0 or 38, get the generic DUIView
        // around their view.
        if (duiView == null) {
            duiView = new DUIView(businessSuper, view, androidView);
        }
        // The result is never null at this point.
        return duiView;
    }
}
