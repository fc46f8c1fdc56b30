/*
 * Places a target view between a header and a footer and moves them all by one shared offset that
 * follows the finger or an animation. onInterceptTouchEvent claims a vertical drag only when the
 * target cannot scroll further that way. onTouchEvent then turns half the finger movement into
 * offset and moves status between swiping and release. On release it starts the action or slides
 * back. The header must also implement SwipeRefreshTrigger, the footer SwipeLoadMoreTrigger, and
 * both SwipeTrigger, since they are cast to these types.
 */
package com.solbelio.dui.customview.swipeload.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.solbelio.dui.create.base.BaseViewSuper;

/**
 * Pull-to-refresh and pull-to-load-more container. Pulling the content down at its top past the
 * header's height and letting go starts a refresh; pulling up at its bottom past the footer's
 * height starts a load more. Only one of the two runs at a time. setRefreshing / setLoadingMore
 * start or finish them from code. The optional status view lies over everything.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Negative statuses belong to the refresh side and positive ones to the load-more side,
     * matching the sign of offset.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = -1;
    private static final int STATUS_RELEASE_TO_REFRESH = -2;
    private static final int STATUS_REFRESHING = -3;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 1;
    private static final int STATUS_RELEASE_TO_LOAD_MORE = 2;
    private static final int STATUS_LOADING_MORE = 3;

    /**
     * CLASSIC joins the header and footer to the target's edges. ABOVE keeps the target still and
     * draws them over it. BLEW pins them at the layout edges under the moving target. SCALE moves
     * them by half the offset.
     */
    private static final int STYLE_CLASSIC = 0;
    private static final int STYLE_ABOVE = 1;
    private static final int STYLE_BLEW = 2;
    private static final int STYLE_SCALE = 3;

    /**
     * Example: a 200px finger drag moves the content 100px.
     */
    private static final float DRAG_RATIO = 0.5f;
    private static final int ANIMATION_DURATION = 200;

    private View headerView;
    private View targetView;
    private View footerView;
    private View statusView;
    private int style = STYLE_CLASSIC;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private int status = STATUS_DEFAULT;
    /**
     * Pixels the content is pulled: above 0 the header shows, below 0 the footer, and 0 is rest.
     */
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public SwipeToLoadLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeStyle(int style, boolean requestLayout) {
        this.style = style;
        // Z-order decides which children cover the others, so it is redone whenever the style
        // changes.
        orderChildren();
        if (requestLayout) {
            requestLayout();
        }
    }

    public void setContentView(View target, SwipeRefreshHeaderLayout header, SwipeLoadMoreFooterLayout footer) {
        // Children are added header, footer, target and then status; orderChildren then fixes the
        // drawing order for the style.
        removeAllViews();
        headerView = header;
        targetView = target;
        footerView = footer;
        if (header != null) {
            addView(header);
        }
        if (footer != null) {
            addView(footer);
        }
        if (target != null) {
            addView(target);
        }
        if (statusView != null) {
            addView(statusView);
        }
        orderChildren();
    }

    public void setStatusView(View view) {
        if (statusView != null) {
            removeView(statusView);
        }
        statusView = view;
        if (view != null) {
            addView(view);
            // Marked as placed, as ViewBuilder marks a layout's children: until then a DUI view's
            // setValue("visibility") only goes into its ConstraintSet, and the status view could
            // never be hidden again (DataStatusView.setStatusHide).
            BaseViewSuper.applyTo(view);
        }
    }

    private void orderChildren() {
        // bringToFront puts a child last in the drawing order. The status view is brought last, so
        // it always ends on top.
        if (style == STYLE_ABOVE) {
            if (headerView != null) {
                headerView.bringToFront();
            }
            if (footerView != null) {
                footerView.bringToFront();
            }
        } else if (targetView != null) {
            targetView.bringToFront();
        }
        if (statusView != null) {
            statusView.bringToFront();
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setRefreshEnabled(boolean enable) {
        refreshEnabled = enable;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return status == STATUS_REFRESHING;
    }

    public void setRefreshing(boolean refreshing) {
        // Starting is ignored in any status but DEFAULT, so a running load more or a drag is never
        // interrupted. Stopping acts only on a running refresh.
        if (!refreshEnabled || headerView == null) {
            return;
        }
        if (refreshing) {
            if (status == STATUS_DEFAULT) {
                cancelAnimation();
                // The header gets onPrepare before onRefresh as in a drag, but without onRelease.
                trigger(headerView).onPrepare();
                startRefresh();
            }
        } else if (status == STATUS_REFRESHING) {
            finish(headerView);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (!loadMoreEnabled || footerView == null) {
            return;
        }
        if (loadingMore) {
            if (status == STATUS_DEFAULT) {
                cancelAnimation();
                trigger(footerView).onPrepare();
                startLoadMore();
            }
        } else if (status == STATUS_LOADING_MORE) {
            finish(footerView);
        }
    }

    private static SwipeTrigger trigger(View view) {
        return (SwipeTrigger) view;
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private void startRefresh() {
        status = STATUS_REFRESHING;
        // Slides to exactly the header height and stays there while refreshing. complete is false
        // during this slide.
        animateTo(headerView.getMeasuredHeight(), false, null);
        ((SwipeRefreshTrigger) headerView).onRefresh();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        status = STATUS_LOADING_MORE;
        // A negative offset uncovers the footer at the bottom.
        animateTo(-footerView.getMeasuredHeight(), false, null);
        ((SwipeLoadMoreTrigger) footerView).onLoadMore();
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Completes a refresh or load more (or drops a pull that did not reach the trigger) and slides
     * back; the trigger is reset once the slide ends.
     */
    private void finish(final View triggerView) {
        // onComplete goes only to a refresh or load more that really ran. A pull let go short of
        // the trigger slides straight back.
        if (status == STATUS_REFRESHING || status == STATUS_LOADING_MORE) {
            trigger(triggerView).onComplete();
        }
        // Status is DEFAULT during the slide back, so a new drag or setRefreshing may start at
        // once and cancel the slide.
        status = STATUS_DEFAULT;
        animateTo(0, true, new Runnable() {
            @Override
            public void run() {
                trigger(triggerView).onReset();
            }
        });
    }

    private void animateTo(int to, final boolean complete, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so a slide begun mid-drag or mid-slide continues from
        // where the views are.
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((int) animation.getAnimatedValue(), complete, true);
            }
        });
        if (end != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs when the slide is cancelled, since ValueAnimator ends a cancelled
                    // run with onAnimationEnd; a new action therefore still resets the trigger
                    // before its own onPrepare.
                    end.run();
                }
            });
        }
        animator.start();
    }

    private void setOffset(int newOffset, boolean complete, boolean automatic) {
        offset = newOffset;
        // Only the side the offset points to gets onMove. At 0 neither side is told, so a slide
        // back ends without an onMove(0).
        View triggerView = offset > 0 ? headerView : offset < 0 ? footerView : null;
        if (triggerView != null) {
            trigger(triggerView).onMove(offset, complete, automatic);
        }
        // Nothing is translated directly; onLayout places the children for the new offset.
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a fresh gesture and drops any drag that was marked before.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // No new swipe starts while a refresh or load more is running.
                if (status != STATUS_DEFAULT || targetView == null) {
                    break;
                }
                // Distance is measured from the press, not from the last move, and must pass
                // touchSlop before a swipe is claimed.
                float dy = ev.getY() - downY;
                // canScrollVertically(-1) is false once the target is at its top, so a downward
                // pull refreshes only then.
                if (dy > touchSlop && refreshEnabled && headerView != null && !targetView.canScrollVertically(-1)) {
                    cancelAnimation();
                    status = STATUS_SWIPING_TO_REFRESH;
                    trigger(headerView).onPrepare();
                } else if (dy < -touchSlop && loadMoreEnabled && footerView != null && !targetView.canScrollVertically(1)) {
                    cancelAnimation();
                    status = STATUS_SWIPING_TO_LOAD_MORE;
                    trigger(footerView).onPrepare();
                } else {
                    break;
                }
                dragging = true;
                // lastY starts at the claim point, so the touchSlop already moved is not added to
                // offset.
                lastY = ev.getY();
                // Returning true takes the gesture from the target: the target gets ACTION_CANCEL,
                // and later events come to onTouchEvent.
                return true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taking the press makes later moves reach this method when no child took the
                // down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // A move that comes here before any swipe was claimed gets the same threshold
                    // test, so the layout can start the drag itself.
                    onInterceptTouchEvent(ev);
                    return true;
                }
                // Example: with offset 40 and the finger 30px lower than at the last event, moved
                // is 40 + 15 = 55; the int cast truncates.
                int moved = offset + (int) ((ev.getY() - lastY) * DRAG_RATIO);
                lastY = ev.getY();
                if (status == STATUS_SWIPING_TO_REFRESH || status == STATUS_RELEASE_TO_REFRESH) {
                    // The refresh side clamps at 0, so pushing back up stops at rest instead of
                    // switching to load more. With a 120px header, an offset of 120 or more is
                    // RELEASE_TO_REFRESH.
                    moved = Math.max(0, moved);
                    status = moved >= headerView.getMeasuredHeight() ? STATUS_RELEASE_TO_REFRESH : STATUS_SWIPING_TO_REFRESH;
                } else {
                    // Mirrors the refresh side: the offset stays at or below 0 and the footer
                    // height is the threshold.
                    moved = Math.min(0, moved);
                    status = -moved >= footerView.getMeasuredHeight() ? STATUS_RELEASE_TO_LOAD_MORE : STATUS_SWIPING_TO_LOAD_MORE;
                }
                setOffset(moved, false, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    // Not a swipe, so the event is left unhandled.
                    return false;
                }
                dragging = false;
                // Past the threshold, the release sends onRelease and starts the action. Short of
                // it, finish slides the views back to 0.
                if (status == STATUS_RELEASE_TO_REFRESH) {
                    trigger(headerView).onRelease();
                    startRefresh();
                } else if (status == STATUS_RELEASE_TO_LOAD_MORE) {
                    trigger(footerView).onRelease();
                    startLoadMore();
                } else if (status == STATUS_SWIPING_TO_REFRESH) {
                    finish(headerView);
                } else if (status == STATUS_SWIPING_TO_LOAD_MORE) {
                    finish(footerView);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout's own size comes from the parent's spec alone; its children do not affect it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int exactWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
        int exactHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
        // UNSPECIFIED lets the header and footer pick their own height. That height becomes both
        // the release threshold and the resting offset while refreshing or loading more.
        int wrapHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (targetView != null) {
            targetView.measure(exactWidth, exactHeight);
        }
        if (headerView != null) {
            headerView.measure(exactWidth, wrapHeight);
        }
        if (footerView != null) {
            footerView.measure(exactWidth, wrapHeight);
        }
        if (statusView != null) {
            statusView.measure(exactWidth, exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // ABOVE keeps the target at rest and moves only the header and footer.
        int targetTop = style == STYLE_ABOVE ? top : top + offset;
        if (targetView != null) {
            targetView.layout(left, targetTop, left + targetView.getMeasuredWidth(), targetTop + targetView.getMeasuredHeight());
        }
        if (headerView != null) {
            int h = headerView.getMeasuredHeight();
            int headerTop;
            if (style == STYLE_BLEW) {
                headerTop = top;
            } else if (style == STYLE_SCALE) {
                // Example: with offset 100 and h 60, headerTop is top + 50 - 30, so the header's
                // centre sits midway in the 100px gap.
                headerTop = top + Math.max(0, offset) / 2 - h / 2;
            } else {
                // The header's bottom edge follows the target's top; at offset 0 the header lies
                // fully above the content box.
                headerTop = top + Math.max(0, offset) - h;
            }
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + h);
        }
        if (footerView != null) {
            int h = footerView.getMeasuredHeight();
            int bottom = top + height;
            int footerTop;
            if (style == STYLE_BLEW) {
                footerTop = bottom - h;
            } else if (style == STYLE_SCALE) {
                footerTop = bottom + Math.min(0, offset) / 2 - h / 2;
            } else {
                // The footer's top follows the target's bottom; at offset 0 it lies just below the
                // content box.
                footerTop = bottom + Math.min(0, offset);
            }
            footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(), footerTop + h);
        }
        if (statusView != null) {
            // The status view covers the content box at rest and ignores offset.
            statusView.layout(left, top, left + statusView.getMeasuredWidth(), top + statusView.getMeasuredHeight());
        }
    }
}
