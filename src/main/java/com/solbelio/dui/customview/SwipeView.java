/*
 * A horizontal row that holds a content view and a hidden action view; a leftward drag moves both
 * together to reveal the hidden view, and on release the row snaps open or shut. Touch
 * interception first decides from the early moves whether a gesture is horizontal. onTouchEvent
 * then shifts both children by each move's delta, clamped between 0 and minus the hidden width,
 * and reset chooses open or close on release. Open state lives in isOpen, and starting a drag
 * closes an open sibling SwipeView in the same parent. Static helpers reach a SwipeView from its
 * content view through the view parent.
 */
package com.solbelio.dui.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;

public class SwipeView extends LinearLayout {
	public interface SwipeClickInterceptor {
		public boolean onIntercept(ViewSuper duiView);
	}

	public interface Listener {
		public void close();
	}

	/**
	 * Fallback width used when the hidden view has no layout params; onMeasure overwrites it with
	 * the hidden view's measured width, which open, reset and drag clamping all use.
	 */
	private int hiddenViewWidth = 300;// px
	private int animatorDuration = 150;// 滑入滑出的效果时间
	private View contentView;
	private View hiddenView;
	private ViewSuper hiddenDuiView;
	private boolean isSwipeEnabled = true;
	private boolean isOpen;/*是否是拉开状态*/

	/*tag -closeBrother*/
	private float criticalScale = 0.35f;// 打开关闭的临界比例
	float downX;
	float lastX;
	float lastY;
	float x;
	float y;
	float absX;
	float absY;
	/**
	 * Set once a move becomes horizontal-dominant and kept until the finger lifts, so later
	 * vertical wobble keeps sliding.
	 */
	boolean isSlide = false;// 是否是滑动;
	/**
	 * Makes closeBrother run at most once per gesture; cleared on up or cancel.
	 */
	boolean brotherIsClose = false;
	/*tag - limit direction*/
	private int mTouchSlop;
	/**
	 * Locks the direction in onInterceptTouchEvent, so a gesture judged vertical is not
	 * intercepted for sliding later.
	 */
	int orientation = 0;//0 none  1 vertical  2 horizontal
	private Listener mListener;

	public SwipeView(Context context) {
		super(context);
	}

	public SwipeView(Context context, View contentView, View hiddenView,
			Listener listener) {
		super(context);
		this.contentView = contentView;
		this.hiddenView = hiddenView;
		setOrientation(LinearLayout.HORIZONTAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mListener = listener;
		init();
	}

	private void closeBrother() {
		ViewParent parent = this.getParent();
		if (parent == null) {
			return;
		}
		final ViewGroup parentGroup = (ViewGroup) parent;
		int count = parentGroup.getChildCount();
		// Stops after closing the first open sibling found, so at most one other row is closed per
		// call.
		for (int i = 0; i < count; i++) {
			View v = parentGroup.getChildAt(i);
			if (v instanceof SwipeView) {
				SwipeView sv = (SwipeView) v;
				if (sv != this && sv.isOpen()) {
					sv.close(true);
					return;
				}
			}
		}
	}

	private float getSlideX() {
		return contentView.getTranslationX();
	}

	/***
	 * 返回contentView所在SwipeView的hiddenDuiView,没有则返回null
	 */
	public static ViewSuper getSwipeDuiViewByContentView(
			ViewSuper contentView) {
		// The argument is cast to View, so it must be a View; the hidden ViewSuper is returned
		// only when the direct parent is a SwipeView.
		ViewSuper swipeDuiView = null;
		if (contentView == null) {
			return swipeDuiView;
		}
		if (contentView==null) {
			return swipeDuiView;
		}
		ViewParent parent = (((View) contentView).getParent());
		if (parent == null) {
			return swipeDuiView;
		}
		if (parent instanceof SwipeView) {
			swipeDuiView = ((SwipeView) parent).hiddenDuiView;
		}
		return swipeDuiView;
	}

	private void init() {
		LinearLayout.LayoutParams contentLp;
		// The content view's own layout params are copied into LinearLayout params; without any,
		// it fills the width and wraps its height.
		ViewGroup.LayoutParams vlp = contentView.getLayoutParams();
		if (vlp != null) {
			contentLp = new LinearLayout.LayoutParams(vlp);
		} else {
			contentLp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		addView(contentView, contentLp);

		LinearLayout.LayoutParams hiddenLp;
		ViewGroup.LayoutParams hlp = hiddenView.getLayoutParams();
		if (hlp != null) {
			// The hidden view keeps only its declared width and spans the row's full height,
			// centred vertically.
			hiddenLp = new LinearLayout.LayoutParams(hlp.width,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			hiddenLp = new LinearLayout.LayoutParams(hiddenViewWidth,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		hiddenLp.gravity = Gravity.CENTER_VERTICAL;
		addView(hiddenView, hiddenLp);
	}

	private void setOpenState(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * Both children move by the same translation, so the hidden view slides in from the right as
	 * the content slides out to the left.
	 */
	private void setSlideX(float x) {
		contentView.setTranslationX(x);
		hiddenView.setTranslationX(x);
	}

	public static void setSwipeWidthByContentView(ViewSuper contentView,
			String width) {
		if (contentView==null) {
			return;
		}
		View view = ((View) contentView);
		ViewParent parent = view.getParent();
		if (parent == null) {
			return;
		}
		// The width string is converted to pixels by SizeFormula using the content view's context.
		if (parent instanceof SwipeView) {
			((SwipeView) parent).setHiddenViewWidth(SizeFormula.size(view.getContext(), width));
		}
	}

	public void close(boolean isAnimation) {
		if (!isAnimation) {
			setSlideX(0);
			setOpenState(false);
			if (mListener != null) {
				mListener.close();
			}
		} else {
			// Animates from the current translation back to 0; isOpen is cleared and the listener
			// notified only at the end, whereas the immediate branch does both at once.
			ValueAnimator va = new ValueAnimator();
			va.setFloatValues(getSlideX(), 0);
			va.setDuration(animatorDuration);
			DecelerateInterpolator di = new DecelerateInterpolator(3.0F);
			va.setInterpolator(di);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float x = (Float) animation.getAnimatedValue();
					setSlideX(x);
				}
			});
			AnimatorListenerAdapter al = new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					setOpenState(false);
					if (mListener != null) {
						mListener.close();
					}
				}
			};
			va.addListener(al);
			va.start();
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	public View getContentView() {
		return contentView;
	}

	public ViewSuper getHiddenDuiView() {
		return hiddenDuiView;
	}

	public View getHiddenView() {
		return hiddenView;
	}

	public boolean isOpen() {
		return isOpen;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isSwipeEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				lastX = ev.getX();
				lastY = ev.getY();
				// A down on the visible content of an open row is taken by this view rather than
				// the content; with width 1000 and hiddenViewWidth 300, any x below 700 counts.
				if (isOpen()&&lastX<getWidth() - hiddenViewWidth){
					return true;
				}
			}
			return false;
			case MotionEvent.ACTION_MOVE: {
				// Deltas here are measured from the position recorded on down.
				x = ev.getX() - lastX;
				y = ev.getY() - lastY;
				absX = Math.abs(x);
				absY = Math.abs(y);
				// Horizontal wins once it leads by more than 5 px, unless the gesture is already
				// locked vertical; vertical must lead by the system touch slop and then blocks
				// later interception.
				if (absX - absY > 5 && orientation != 1) {
					orientation = 2;
					return true;
				} else if (absY - absX > mTouchSlop && orientation != 2) {
					orientation = 1;
				}
			}
			break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				orientation = 0;
			}
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		hiddenViewWidth = hiddenView.getMeasuredWidth();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isSwipeEnabled) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				lastX = event.getX();
				lastY = event.getY();
				// Down is always consumed so that the following move and up events reach this
				// view.
				super.onTouchEvent(event);
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				x = event.getX() - lastX;
				y = event.getY() - lastY;
				absX = Math.abs(x);
				absY = Math.abs(y);
				// Sliding starts on a 2 px horizontal lead, smaller than the 5 px interception
				// test.
				if (absX - absY > 2 || isSlide) {
					isSlide = true;
					if (!brotherIsClose) {
						brotherIsClose = true;
						closeBrother();
					}
					// Adds the delta since the last move, then clamps: with width 300 and
					// translation -280, a -50 move gives -330, which becomes -300.
					float newX = getSlideX() + x;
					if (newX < -hiddenViewWidth) {
						newX = -hiddenViewWidth;
						// The parent is asked not to intercept while the row is within range or
						// pinned fully open, but not when it is pinned at 0.
						getParent().requestDisallowInterceptTouchEvent(true);
					} else if (newX > 0) {
						newX = 0;
					} else {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					setSlideX(newX);
				}
				if (isSlide) {
					// lastX advances only while sliding, so each move applies just the new
					// distance.
					lastX = event.getX();
					lastY = event.getY();
					return true;
				}
				super.onTouchEvent(event);
				return false;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				orientation = 0;
				brotherIsClose = false;
				if (isSlide) {
					isSlide = false;
					lastX = 0;
					lastY = 0;
					// Snaps to open or closed from wherever the drag stopped.
					reset();
					return true;
				}
				super.onTouchEvent(event);
				return false;
			}
		}
		super.onTouchEvent(event);
		return false;
	}

	public void open(boolean isAnimation) {
		if (!isAnimation) {
			// Unlike close, neither branch notifies the listener.
			setSlideX(-hiddenViewWidth);
			setOpenState(true);
		} else {
			ValueAnimator va = new ValueAnimator();
			va.setFloatValues(getSlideX(), -hiddenViewWidth);
			va.setDuration(animatorDuration);
			DecelerateInterpolator di = new DecelerateInterpolator(3.0F);
			va.setInterpolator(di);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float x = (Float) animation.getAnimatedValue();
					setSlideX(x);
				}
			});
			AnimatorListenerAdapter al = new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					setOpenState(true);
				}
			};
			va.addListener(al);
			va.start();
		}
	}

	public void reset() {
		float offsetX = getSlideX();
		// The threshold is criticalScale times the hidden width: for 300 px it is -105, so a stop
		// at -80 closes and one at -200 opens; animation is skipped when the translation already
		// equals the target.
		if (offsetX >= -hiddenViewWidth * criticalScale) {
			close(0==offsetX?false:true);
		} else {
			open(-hiddenViewWidth==offsetX?false:true);
		}
	}

	public void setHiddenViewWidth(int width) {
		// Only the layout params change; hiddenViewWidth follows after the next measure.
		hiddenView.getLayoutParams().width = width;
	}

	public void setSwipeEnabled(boolean isSwipeEnabled) {
		this.isSwipeEnabled = isSwipeEnabled;
		if (!this.isSwipeEnabled) {
			// Disabling snaps the row shut at once and notifies the listener.
			close(false);
		}
	}

	public void sethiddenDuiView(ViewSuper hiddenDuiView) {
		this.hiddenDuiView = hiddenDuiView;
	}
}
