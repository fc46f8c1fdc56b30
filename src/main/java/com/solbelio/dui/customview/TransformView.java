/*
 * Builds a two-part collapsing view from named cells: an upper layout whose inner elements
 * animate, and a lower layout that slides up over it. The lower layout's translationY is the
 * shared state, running from unstableHeightDeff (expanded) down to 0 (collapsed), and consumeY is
 * the only touch path that moves it, turning it into a progress value from 0 to 1 applied to each
 * collected element. Drags that start above the lower layout's scrolling content, or pull down
 * while that content is at its top and not fully expanded, are intercepted and fed to consumeY,
 * with flings continued by a Scroller through computeScroll. Scrolls inside the content arrive
 * through the nested scrolling callbacks instead. The cell names must be set and
 * init(BusinessSuper) called before the view is measured or touched.
 */
package com.solbelio.dui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.bean.Cell;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewBuilder;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.customview.indicator.BasePagerAdapter;
import com.solbelio.dui.manager.base.Manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two children added by init: unstableLayout first, then fixedLayout, which is drawn above
 * it because it is added later.
 */
public class TransformView extends ViewGroup implements NestedScrollingParent2, ViewSuper {

    /**
     * Filled once by initUnstableLayout from the whole upper tree; every element gets the same
     * progress value on each move.
     */
    private List<TransformViewElement> transformChildren;

    private GestureDetector mGestureDetector;

    // 效果图View
    private DUIView unstableDuiView;
    /**
     * Lower layout; its translationY holds the collapse state, kept within 0..unstableHeightDeff
     * by consumeY.
     */
    private View fixedLayout;
    private View unstableLayout;//效果图
    /**
     * Kept so setUnstableHeight can change the upper layout's height in place.
     */
    private ViewGroup.LayoutParams unstableLp;//效果图
    //效果图剩余可见高度、总高度、与剩余高度的差值
    private int unstableToHeight, unstableHeight, unstableHeightDeff;

    /**
     * Receives every event seen by onInterceptTouchEvent before it is handled, including events
     * later passed on to children.
     */
    private TouchListener touchListener;

    private Scroller mScroller;
    /**
     * Friction given to the lazily created Scroller; a larger friction ends flings sooner.
     */
    private float scrollFriction = 0.4F;//滚动摩擦系数
    /**
     * Fling speed is multiplied by this before being clamped to the system maximum.
     */
    private int velocityMultiplier = 5;
    /**
     * Set on the first move handled in onTouchEvent and cleared on each down; onFling and
     * computeScroll act only while it is true, so a gesture the children handled never starts a
     * fling here.
     */
    private boolean execScroll;
    /**
     * Decided once per gesture: true when the first move past touch slop went down.
     */
    private boolean isDownGlide;//是否是下滑
    /**
     * True once the first move past touch slop was more horizontal than vertical; the rest of that
     * gesture is left to the children.
     */
    private boolean isSideslip = false;

    private int mTouchSlop;
    /**
     * Upper bound for the multiplied fling velocity in either direction.
     */
    private int mMaximumVelocity;

    float downX, downY;
    /**
     * lastY is shared by onInterceptTouchEvent and onTouchEvent so the first intercepted move
     * already has a start point for its delta.
     */
    float lastX, lastY;
    /**
     * checkDirection marks that the slop test has run for this gesture; pressedIsFixed marks a
     * down below the top of the lower layout's scrolling content.
     */
    boolean checkDirection, pressedIsFixed;

    /**
     * Cell names looked up by init; both must be set first, through the setters or setValue.
     */
    private String fixedView;
    private String unstableView;

    public TransformView(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mGestureDetector = new GestureDetector(context, new MyGestureListener());
    }

    @Override
    public void init() {

    }

    /**
     * Order matters: initUnstableLayout computes unstableHeightDeff and creates the element list,
     * and initFixedLayout uses that value for the starting translation.
     */
    public void init(BusinessSuper businessSuper) {
        initUnstableLayout(businessSuper);
        initFixedLayout(businessSuper);
    }

    /**
     * Walks the tree depth-first, adding an element for each node createElement accepts; each
     * child is cast to ViewSuper, so a child that does not implement it throws ClassCastException.
     */
    private void addToTransformChildren(ViewSuper viewSuper) {
        if (viewSuper != unstableDuiView) {
            TransformViewElement element = TransformViewElement.createElement(viewSuper);
            if (element != null) {
                transformChildren.add(element);
            }
        }
        if (viewSuper instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewSuper;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                addToTransformChildren((ViewSuper) viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Y in screen coordinates; only differences of two such values are used, so the origin cancels
     * out.
     */
    private int getAtWindowY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Depth-first search for the first NestedScrollingChild. For a TargetView with a
     * BasePagerAdapter, the current page's fragment view is searched first; an index past the
     * fragment array gives no fragment and falls back to the plain child scan.
     */
    private View getNestedScrollingChildView(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof NestedScrollingChild) {
            return view;
        }
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        if (view instanceof com.solbelio.dui.customview.indicator.TargetView) {
            com.solbelio.dui.customview.indicator.TargetView targetView = (com.solbelio.dui.customview.indicator.TargetView) view;
            PagerAdapter pagerAdapter = targetView.getAdapter();
            if (pagerAdapter != null && pagerAdapter instanceof BasePagerAdapter) {
                BasePagerAdapter basePagerAdapteradapter = (BasePagerAdapter) pagerAdapter;
                if (basePagerAdapteradapter.mFragments != null) {
                    Fragment fragment = targetView.getCurrentItem() < basePagerAdapteradapter.mFragments.length ? basePagerAdapteradapter.mFragments[targetView.getCurrentItem()] : null;
                    if (fragment != null) {
                        View nestedScrollingChild = getNestedScrollingChildView(fragment.getView());
                        if (nestedScrollingChild != null) {
                            return nestedScrollingChild;
                        }
                    }
                }
            }
        }
        ViewGroup viewGroup = (ViewGroup) view;
        if (viewGroup.getChildCount() == 0) {
            return null;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View nestedScrollingChild = getNestedScrollingChildView(viewGroup.getChildAt(i));
            if (nestedScrollingChild != null) {
                return nestedScrollingChild;
            }
        }
        return null;
    }

    /**
     * Distance from the lower layout's top to its scrolling content, for example 60 when a
     * 60-pixel header sits above a list; 0 when there is no such content.
     */
    private int getNestedScrollingOffsetY() {
        View nestedScrollingChild = getNestedScrollingChildView(fixedLayout);
        if (nestedScrollingChild == null) {
            return 0;
        }
        return getAtWindowY(nestedScrollingChild) - getAtWindowY(fixedLayout);
    }

    int pagerCurrentItem = 0;

    /**
     * Returns the adapter of the first ViewPager or TargetView found depth-first, and records that
     * pager's current page in pagerCurrentItem as it goes.
     */
    private PagerAdapter getPagerAdapter(View view) {
        if (view instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) view;
            pagerCurrentItem = viewPager.getCurrentItem();
            return viewPager.getAdapter();
        }
        if (view instanceof com.solbelio.dui.customview.indicator.TargetView) {
            com.solbelio.dui.customview.indicator.TargetView targetView = (com.solbelio.dui.customview.indicator.TargetView) view;
            pagerCurrentItem = targetView.getCurrentItem();
            return targetView.getAdapter();
        }
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            PagerAdapter pagerAdapter = getPagerAdapter(viewGroup.getChildAt(i));
            if (pagerAdapter != null) {
                return pagerAdapter;
            }
        }
        return null;
    }

    /**
     * Returns the first RecyclerView found depth-first, or null.
     */
    private RecyclerView getRecyclerView(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            RecyclerView recyclerView = getRecyclerView(viewGroup.getChildAt(i));
            if (recyclerView != null) {
                return recyclerView;
            }
        }
        return null;
    }

    /**
     * Created on first use so the friction is applied exactly once.
     */
    private Scroller getScroller() {
        if (mScroller == null) {
            mScroller = new Scroller(getContext());
            mScroller.setFriction(scrollFriction);
        }
        return mScroller;
    }

    /**
     * 判断控件是否是在顶部
     */
    public boolean isMostTop(View view) {
        // An empty list counts as at the top. If item 0 is not laid out, the list is scrolled past
        // it; otherwise item 0 must sit exactly at the top padding plus its top margin. Null or
        // any other view type gives false.
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getChildCount() == 0) {
                return true;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            View firtView = layoutManager.findViewByPosition(0);
            if (firtView == null) {
                return false;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firtView.getLayoutParams();
            return layoutManager.getDecoratedTop(firtView) == recyclerView.getPaddingTop() + layoutParams.topMargin;
        } else if (view instanceof NestedScrollView) {
            return ((NestedScrollView) view).getScrollY() == 0;
        }
        return false;
    }

    /**
     * Used by interception to decide whether a downward drag should expand the layouts instead of
     * scrolling the content.
     */
    public boolean childScrollTop() {
        return isMostTop(getNestedScrollingChildView(fixedLayout));
    }

    /**
     * Reads the full height h and the collapsed height toH from the cell style; for example h of
     * 300 and toH of 100 give unstableHeightDeff 200, the distance the lower layout can travel.
     */
    private void initUnstableLayout(BusinessSuper businessSuper) {
        Cell cell = Manager.CellManager().findAndExecute(unstableView, businessSuper);
        unstableDuiView = ViewBuilder.buildView(businessSuper, cell.view);
        transformChildren = new ArrayList<>();
        addToTransformChildren((ViewSuper) unstableDuiView.view);
        unstableLayout = unstableDuiView.getView();
        unstableHeight = SizeFormula.size(unstableLayout.getContext(), cell.view.style.get("h"));
        unstableToHeight = SizeFormula.size(unstableLayout.getContext(), cell.view.style.get("toH"));
        unstableHeightDeff = unstableHeight - unstableToHeight;
        unstableLp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, unstableHeight);
        addView(unstableLayout, unstableLp);
    }

    private void initFixedLayout(BusinessSuper businessSuper) {
        Cell cell = Manager.CellManager().findAndExecute(fixedView, businessSuper);
        fixedLayout = ViewBuilder.buildView(businessSuper, cell.view).getView();
        int height = SizeFormula.size(fixedLayout.getContext(), cell.view.style.get("h"));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        addView(fixedLayout, lp);

        // Starts fully expanded: laid out at unstableToHeight and shifted by the difference, its
        // visible top is at unstableHeight.
        fixedLayout.setTranslationY(unstableHeightDeff);
    }

    /**
     * Matches on each element's stringId value; an empty id or a list not yet filled returns null.
     */
    public TransformViewElement getTransformElement(String stringId) {
        if (!TextUtils.isEmpty(stringId) && transformChildren != null && !transformChildren.isEmpty()) {
            for (int i = 0; i < transformChildren.size(); i++) {
                TransformViewElement element = transformChildren.get(i);
                Object elementStringId = element.view.getValue("stringId");
                if (stringId.equals(elementStringId)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * 设置元素
     */
    private void setTransform(TransformViewElement element, float per) {
        // per is first remapped by the element's own getPreScale, so each element may follow its
        // own curve over the same progress.
        per = element.getPreScale(per);
        if (element.hasX) {
            // Moves linearly from no offset at per 0 to toX minus x at per 1.
            float translationX = (element.toX - element.x) * per;
            ((View) element.view).setTranslationX(translationX);
        }
        if (element.hasY) {
            float translationY = (element.toY - element.y) * per;
            ((View) element.view).setTranslationY(translationY);
        }
        if (element.hasScale) {
            // Scale goes from 1 to toScale; with toScale 0.5 and per 0.5 it is 0.75.
            float scale = 1 + (element.toScale - 1) * per;
            ((View) element.view).setScaleX(scale);
            ((View) element.view).setScaleY(scale);
        }
        if (element.hasAlpha) {
            // Alpha moves linearly from alpha at per 0 to toAlpha at per 1.
            float alpha = element.alpha + (element.toAlpha - element.alpha) * per;
            ((View) element.view).setAlpha(alpha);
            if (per > 0.1f) {
                setClickable(((View) element.view), false);
            } else if (per <= 0.1f) {
                setClickable(((View) element.view), true);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this view's own measured size, which the lower layout's height below depends
        // on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (unstableLayout != null) {
            measureChild(unstableLayout, widthMeasureSpec, heightMeasureSpec);
        }
        if (fixedLayout != null) {
            ViewGroup.LayoutParams layoutParams = fixedLayout.getLayoutParams();
            // Sizing the lower layout to this view's height minus unstableToHeight makes it fill
            // the rest exactly when collapsed, at translationY 0.
            layoutParams.height = getMeasuredHeight() - unstableToHeight;
            measureChild(fixedLayout, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        // Element updates run only after the upper layout has been measured, so they see its new
        // size.
        if (child == unstableLayout) {
            updatElementsToValue();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (unstableLayout != null) {
            // The upper layout always sits at the top at its measured size.
            unstableLayout.layout(0, 0, unstableLayout.getMeasuredWidth(), unstableLayout.getMeasuredHeight());
        }
        if (fixedLayout != null) {
            // The lower layout is placed at the collapsed position; its translationY adds the
            // expanded offset on top of that.
            fixedLayout.layout(0, unstableToHeight, fixedLayout.getMeasuredWidth(), unstableToHeight + fixedLayout.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener sees the event before any interception decision.
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling and resets the per-gesture flags.
                getScroller().forceFinished(true);
                downX = ev.getX();
                downY = ev.getY();
                // A press counts as inside the lower layout only below its scrolling content's
                // on-screen top; a press on the upper layout or on a header above that content is
                // handled like the upper area.
                pressedIsFixed = downY > fixedLayout.getTranslationY() + unstableToHeight + getNestedScrollingOffsetY();
                checkDirection = false;
                isSideslip = false;
                execScroll = false;
                isDownGlide = false;
                break;
            case MotionEvent.ACTION_MOVE:
                DUI.log("====33333--" + ev.getY());
                DUI.log("====5555-----" + downY);
                if (isSideslip) {//放行给子元素横向滑动
                    break;
                }
                if (!checkDirection) {//分开左右滑事件和上下滑事件
                    float moveX = ev.getX() - downX;
                    float moveY = ev.getY() - downY;
                    // Nothing is decided until the finger travels at least touch slop on either
                    // axis.
                    if (Math.abs(moveX) >= mTouchSlop || Math.abs(moveY) >= mTouchSlop) {
                        checkDirection = true;
                    } else {
                        break;
                    }
                    // A mostly horizontal first move hands the whole gesture to the children; a
                    // tie counts as vertical.
                    if (Math.abs(moveX) > Math.abs(moveY)) {
                        isSideslip = true;
                        break;
                    } else {
                        isDownGlide = moveY > 0;
                    }
                }
                // Recorded before intercepting so onTouchEvent measures the first delta from here.
                lastY = ev.getY();
                if (!pressedIsFixed) {//如果按下的是上半部分，由父View部分进行事件分发（滑动效果图动画）
                    return true;
                }
                int fixedY = (int) fixedLayout.getTranslationY();
                // fixedY equal to unstableHeightDeff means fully expanded already, so the pull is
                // left to the content.
                if (childScrollTop() && isDownGlide && fixedY != unstableHeightDeff) {//如果子view到了顶部并且是下滑，由父view进行事件分发（滑动底部view的位置）。否则滑动view(上滑动或者子view未到顶。继续子view进行事件分发)
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void setClickable(View view, boolean isClickable) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event so that onFling can start the Scroller on release.
        mGestureDetector.onTouchEvent(event);
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                execScroll = true;
                if (y != lastY) {
                    // lastY minus y is positive when the finger moves up, which lowers
                    // translationY and collapses; for example lastY 500 and y 480 give
                    // consumeY(20).
                    consumeY((int) (lastY - y));
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        lastY = y;
        return super.onTouchEvent(event);
    }

    private class MyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float velocityY) {
            // Only flings that follow a drag this view handled itself are continued.
            if (execScroll) {
                velocityY *= velocityMultiplier;
                // For example -2000 becomes -10000 and is then capped at minus the system maximum;
                // a negative velocity from an upward finger drives translationY toward 0.
                float velocity = velocityY > 0 ? Math.min(velocityY, mMaximumVelocity) : Math.max(velocityY, -mMaximumVelocity);
                int startY = (int) fixedLayout.getTranslationY();
                // The Scroller's y range 0..unstableHeightDeff matches the translation range, so
                // computeScroll can copy its position straight across.
                getScroller().fling(0, startY, 0, (int) velocity, 0, 0, 0, unstableHeightDeff);
                invalidate();
                return true;
            }
            return false;
        }
    }

    /**
     * Subtracts dy from the translation and clamps it to 0..unstableHeightDeff. With
     * unstableHeightDeff 200 and translation 150, dy 50 gives 100 with per 0.5 and returns 50; dy
     * 250 clamps to 0 and returns 150; dy -80 clamps to 200 and returns 200 minus 150. Elements
     * are updated only when the translation really changes.
     */
    private int consumeY(int dy) {
        int translationY = (int) fixedLayout.getTranslationY();
        int consumedY = dy;
        int showHeight = translationY - consumedY;

        if (showHeight < 0) {
            showHeight = 0;
            consumedY = translationY;
        } else if (showHeight > unstableHeightDeff) {
            showHeight = unstableHeightDeff;
            consumedY = unstableHeightDeff - translationY;
        }

        if (translationY != showHeight) {
            fixedLayout.setTranslationY(showHeight);
            // 0 when fully expanded, 1 when fully collapsed.
            float per = ((unstableHeightDeff - showHeight) * 1f / unstableHeightDeff);
            setChildrenTransform(per);
        }
        return consumedY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result of super is ignored and true returned, so this view keeps receiving the rest
        // of every gesture it is given.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Only Scroller flings started by onFling are applied here; the nested scrolling callbacks
        // never start the Scroller.
        if (!execScroll) {
            return;
        }
        Scroller scroller = getScroller();
        if (scroller.computeScrollOffset()) {
            // Passing translation minus currY makes consumeY set the translation to currY, still
            // clamped.
            consumeY((int) (fixedLayout.getTranslationY() - scroller.getCurrY()));
            invalidate();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Accepts any vertical nested scroll, touch-driven or fling, from any descendant.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    @Override
    public void onStopNestedScroll(View target) {

    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {

        // Only upward content scrolls (dy above 0) are taken first, collapsing the layouts before
        // the content moves; downward scrolls go to the content first and arrive in onNestedScroll
        // as leftover once it is at its top.
        if (dy <= 0) {
            return;
        }
        consumed[1] = consumeY(dy);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        if (dyUnconsumed == 0) {
            return;
        }
        // Leftover scroll moves the layouts; for example dyUnconsumed -30 raises the translation
        // by up to 30, expanding them.
        int consumedY = consumeY(dyUnconsumed);
        // 惯性滚动已无法再消耗时停止嵌套滚动
        if (type == ViewCompat.TYPE_NON_TOUCH && consumedY == 0) {
            ViewCompat.stopNestedScroll(target, type);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    /**
     * 设置由于滑动布局引起的视图位移
     *
     * @param per 0到1.0的范围
     */
    private void setChildrenTransform(float per) {
        // Needs init first, since transformChildren is created there.
        for (TransformViewElement element : transformChildren) {
            setTransform(element, per);
        }
    }

    /**
     * 设置效果图高度
     */
    public void setUnstableHeight(int height) {
        // Puts the lower layout back at fully expanded for the new height; the changed layout
        // parameter is read at the next measure pass.
        unstableHeight = height;
        unstableHeightDeff = unstableHeight - unstableToHeight;
        unstableLp.height = unstableHeight;
        fixedLayout.setTranslationY(unstableHeightDeff);
    }

    public void setUnstableHeight(String heightSize) {
        // Same as the int overload with the height parsed by SizeFormula; unstableToHeight stays
        // as it was.
        unstableHeight = SizeFormula.size(unstableLayout.getContext(), heightSize);
        unstableHeightDeff = unstableHeight - unstableToHeight;
        unstableLp.height = unstableHeight;
        fixedLayout.setTranslationY(unstableHeightDeff);
    }

    /**
     * Does nothing before init or when no elements were collected.
     */
    private void updatElementsToValue() {
        if (transformChildren == null || transformChildren.isEmpty()) {
            return;
        }
        for (TransformViewElement element : transformChildren) {
            element.updatToXByWidth();
            element.updatToYByHeight();
        }
    }

    /**
     * 获取元素已偏移的高度
     */
    public int getTransformOffset() {
        // How far the lower layout has moved up: 0 when expanded, unstableHeightDeff when
        // collapsed; for example 200 minus a translation of 150 is 50.
        return fixedLayout == null ? 0 : (int) (unstableHeightDeff - fixedLayout.getTranslationY());
    }

    public void resetTransformOffset() {
        // Expands fully and returns every element to per 0.
        fixedLayout.setTranslationY(unstableHeightDeff);
        setChildrenTransform(0f);
    }

    public void setFixedView(String fixedView) {
        this.fixedView = fixedView;
    }

    public void setUnstableView(String unstableView) {
        this.unstableView = unstableView;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    @Override
    public boolean setValue(String key, Object value) {
        // fixedView and unstableView only take effect at the next init; reset applies only when
        // its value parses as true, ignoring case, and other keys are handled by BaseViewSuper.
        switch (key) {
            case "fixedView":
                fixedView = value.toString();
                break;
            case "unstableView":
                unstableView = value.toString();
                break;
            case "reset":
                boolean reset = Boolean.parseBoolean(value.toString());
                if (reset) {
                    resetTransformOffset();
                }
                break;
            default:
                return BaseViewSuper.setValue(this, key, value);
        }
        return true;
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public ViewSuper findView(String stringId) {
        return BaseViewSuper.findView(this, stringId);
    }
}
