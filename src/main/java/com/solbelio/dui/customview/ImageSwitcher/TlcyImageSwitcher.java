/*
 * Extends ImageSwitcher so that each new image fades in while the old one leaves with one of five
 * exit animations taken in turn. addImage calls setStyle, which picks the next exit from the style
 * counter and installs both animations, and then setImageDrawable swaps the views and plays them.
 * The animation builders read duraction when they are called, so a setSpeed change applies from
 * the next image onward.
 */
package com.solbelio.dui.customview.ImageSwitcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class TlcyImageSwitcher extends ImageSwitcher {

	/**
	 * Index of the next exit animation in setStyle's cycle of 0 to 4. For any other value setStyle
	 * returns without changing the animations.
	 */
	private int style = 0;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	public Context context;

	public TlcyImageSwitcher(Context context) {
		super(context);
		setFactory();
		this.context = context;
	}

	public TlcyImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDrawingCacheEnabled(false);
		setFactory();
	}

	private AnimationSet getInAlpha() {

		final AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(duraction);
		final AnimationSet set = new AnimationSet(false);
		set.addAnimation(alpha);
		return set;
	}

	private AnimationSet getOutAlpha() {
		final AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(duraction);
		final AnimationSet set = new AnimationSet(false);
		set.addAnimation(alpha);
		return set;
	}

	private AnimationSet getOutBootom() {
		final AnimationSet set = new AnimationSet(false);
		set.addAnimation(getOutAlpha());
		// Slides the old image down by its own height while it fades out. getOutRight and
		// getOutTop differ only in moving it right by its width or up by its height.
		final TranslateAnimation tAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1f);
		tAnimation.setDuration(duraction);
		set.addAnimation(tAnimation);
		return set;
	}

	private AnimationSet getOutLeft() {
		// Grows the old image to 1.5 times its size, anchored at its bottom-right corner, and the
		// reverse repeat shrinks it back, so the two halves together last duraction.
		final ScaleAnimation sa = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f);
		sa.setDuration(duraction / 2);
		sa.setFillAfter(true);
		sa.setRepeatCount(1);
		sa.setRepeatMode(ScaleAnimation.REVERSE);
		final AnimationSet set = new AnimationSet(false);
		sa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				set.addAnimation(getOutAlpha());
			}
		});
		set.addAnimation(sa);
		return set;
	}

	private AnimationSet getOutRight() {
		final AnimationSet set = new AnimationSet(false);
		set.addAnimation(getOutAlpha());
		final TranslateAnimation tAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		tAnimation.setDuration(duraction);
		set.addAnimation(tAnimation);
		return set;
	}

	private AnimationSet getOutTop() {
		final AnimationSet set = new AnimationSet(false);
		set.addAnimation(getOutAlpha());
		final TranslateAnimation tAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1f);
		tAnimation.setDuration(duraction);
		set.addAnimation(tAnimation);
		return set;
	}

	private void setFactory() {
		super.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				final ImageView v = new ImageView(getContext());
				// Children start as FIT_CENTER. onAttachedToWindow later replaces this with the
				// stored scaleType, which is CENTER_CROP unless setScaleType was called.
				v.setScaleType(ImageView.ScaleType.FIT_CENTER);
				v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				return v;
			}
		});
	}

	public void addImage(Bitmap bm) {
		addImage(new BitmapDrawable(context.getResources(), bm));
	}

	public void addImage(Drawable drawable) {
		setStyle();

		// ImageSwitcher puts the drawable in its hidden child and flips to it, running the
		// animations that setStyle just installed.
		setImageDrawable(drawable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Applies the stored scale type to the views the factory created, because setScaleType may
		// have run before they were attached.
		setScaleType(scaleType);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
		// The type is stored before the children are touched, so onAttachedToWindow can reapply it
		// even if no child exists yet.
		try {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child != null && child instanceof ImageView) {
					((ImageView) child).setScaleType(scaleType);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	protected long duraction = 3000;

	public void setSpeed(long duraction) {
		// Rounds down to a whole multiple of 100 ms: 2550 becomes 2500, and any value below 100
		// becomes 0.
		this.duraction = duraction / 100 * 100;
	}

	public void setStyle() {
		AnimationSet outAnimation;
		// Each call advances the counter, giving in turn fade, scale-out, slide right, slide down,
		// slide up and then fade again. The in animation is the same fade-in every time.
		switch (style) {
		case 0:
			this.style = 1;
			clearAnimation();
			setInAnimation(getInAlpha());
			outAnimation = getOutAlpha();
			break;
		case 1:
			style = 2;
			clearAnimation();
			setInAnimation(getInAlpha());
			outAnimation = getOutLeft();
			break;
		case 2:
			style = 3;
			clearAnimation();
			setInAnimation(getInAlpha());
			outAnimation = getOutRight();
			break;
		case 3:
			style = 4;
			clearAnimation();
			setInAnimation(getInAlpha());
			outAnimation = getOutBootom();
			break;
		case 4:
			clearAnimation();
			this.style = 0;
			setInAnimation(getInAlpha());
			outAnimation = getOutTop();
			break;
		default:
			return;
		}

		setOutAnimation(outAnimation);
	}

}
