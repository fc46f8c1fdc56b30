/*
 * Shows images one after another with a fade-in and a changing out-transition, built on Android's
 * ImageSwitcher. A view factory fills the switcher with full-size ImageViews, and each addImage
 * call first picks the next transition with setStyle, then hands the drawable to the switcher. The
 * style field carries the rotation between calls, and the chosen scale type is kept so that it can
 * be applied again once the view is attached to a window.
 */
package com.brabevel.duibusiness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

public class TlcyImageSwitcher extends ImageSwitcher {
	public Context context;

	/**
	 * Index of the next transition style, from 0 to 4; setStyle reads it and moves it on.
	 */
	private int style = 0;
	/**
	 * Stored so onAttachedToWindow can apply it to the child views; the factory itself always
	 * starts children at FIT_CENTER.
	 */
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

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
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(3000);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(alpha);
		return set;
	}

	private AnimationSet getOutAlpha() {
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(3000);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(alpha);
		return set;
	}

	/**
	 * Fades out while moving down by one full height of the view (Y from 0 to 1.0 relative to
	 * self), both over 3000 ms.
	 */
	private AnimationSet getOutBootom() {
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(getOutAlpha());
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		translateAnimation.setDuration(3000);
		set.addAnimation(translateAnimation);
		return set;
	}

	/**
	 * Moves left by one full width of the view (X from 0 to -1.0 relative to self) while fading
	 * out.
	 */
	private AnimationSet getOutLeft() {
		TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		trans.setDuration(3000);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(trans);
		set.addAnimation(getOutAlpha());
		return set;
	}

	/**
	 * Moves right by one full width (X to +1.0 relative to self) while fading out.
	 */
	private AnimationSet getOutRight() {
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(getOutAlpha());
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		translateAnimation.setDuration(3000);
		set.addAnimation(translateAnimation);
		return set;
	}

	/**
	 * Moves up by one full height (Y to -1.0 relative to self) while fading out.
	 */
	private AnimationSet getOutTop() {
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(getOutAlpha());
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
		translateAnimation.setDuration(3000);
		set.addAnimation(translateAnimation);
		return set;
	}

	private void setFactory() {
		super.setFactory(new ViewFactory() {
			@Override
			public View makeView() {
				// getContext() is used rather than the context field, because the one-argument
				// constructor calls setFactory before it assigns that field.
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(new ImageSwitcher.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				return imageView;
			}
		});
	}

	public void addImage(Bitmap bitmap) {
		// Wraps the bitmap in a drawable using this view's resources, then follows the same path
		// as a drawable.
		addImage(new BitmapDrawable(context.getResources(), bitmap));
	}

	public void addImage(Drawable drawable) {
		// The transition must be chosen before setImageDrawable, because the switcher uses the in
		// and out animations that are set when the image changes.
		setStyle();
		setImageDrawable(drawable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reapplies the saved scale type, which also covers a setScaleType call made before the
		// views were attached.
		setScaleType(scaleType);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
		// Exceptions are caught and only printed, so a failure leaves the remaining children
		// unchanged and the new type stays stored.
		try {
			View view;
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				view = getChildAt(i);
				if (view == null) {
					continue;
				}
				if (view instanceof ImageView) {
					((ImageView) view).setScaleType(scaleType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Each call advances to the next out-animation style, cycling through all five.
	public void setStyle() {
		AnimationSet animationSet;
		// Example: starting at 0, successive calls use fade, left, right, bottom, top, then fade
		// again; the fade-in is the same every time.
		switch (style) {
		case 0:
			style = 1;
			clearAnimation();
			animationSet = getInAlpha();
			setInAnimation(animationSet);
			animationSet = getOutAlpha();
			break;
		case 1:
			style = 2;
			clearAnimation();
			animationSet = getInAlpha();
			setInAnimation(animationSet);
			animationSet = getOutLeft();
			break;
		case 2:
			style = 3;
			clearAnimation();
			animationSet = getInAlpha();
			setInAnimation(animationSet);
			animationSet = getOutRight();
			break;
		case 3:
			style = 4;
			clearAnimation();
			animationSet = getInAlpha();
			setInAnimation(animationSet);
			animationSet = getOutBootom();
			break;
		case 4:
			style = 0;
			clearAnimation();
			animationSet = getInAlpha();
			setInAnimation(animationSet);
			animationSet = getOutTop();
			break;
		// Not reached while style stays within 0 to 4; it would leave both animations unchanged.
		default:
			return;
		}
		setOutAnimation(animationSet);
	}
}
