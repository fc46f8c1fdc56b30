/*
 * Animates a chat thumbnail into a full-screen black preview and back. openPreview builds an
 * overlay on the decor view once (checkInit), records the thumbnail's on-screen box (setPreParams)
 * and an aspect-fit box inside the root (setPostParams), then runs a 200 ms animator whose updates
 * interpolate between the two boxes. closePreview replays the same animator in reverse, and the
 * end listener either fires the open callback or detaches the overlay. closePreview only acts
 * after an open, because isOpenAnim gates it.
 */
package com.brabevel.duibusiness.business.message.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.customview.image.CustomImageView;

public class ImagePreviewTransitionHelper implements ValueAnimator.AnimatorUpdateListener
{

	BusinessSuper mBusinessSuper;
	private ViewGroup rootView;
	private FrameLayout mBackgroundView;
	private CustomImageView mImageView;
	private ValueAnimator mAnimator;
	private CallBack animOpenCallback;

	/**
	 * Screen y of the root, taken once on first init and subtracted so that thumbnail positions
	 * become margins inside the root.
	 */
	private int rootViewTop;

	private int originalLeft;
	private int originalTop;
	private int originalWidth;
	private int originalHeight;
	private int originalBorderRadius;

	private int targetLeft;
	private int targetTop;
	private int targetWidth;
	private int targetHeight;

	private FrameLayout.LayoutParams mLayoutParams;
	/**
	 * True while the preview is opening or open; it picks the animation direction and decides what
	 * happens when the animator ends.
	 */
	private boolean isOpenAnim = false;

	public ImagePreviewTransitionHelper(BusinessSuper businessSuper)
	{
		mBusinessSuper = businessSuper;
		rootView = (ViewGroup) businessSuper.getDecorView();
	}

	private void checkInit(CustomImageView targetImageView)
	{
		// A non-null overlay marks that the views and animator already exist, so later opens reuse
		// them.
		if (mBackgroundView != null)
		{
			return;
		}
		// init views
		mBackgroundView = new FrameLayout(mBusinessSuper.getDecorView().getContext());
		mBackgroundView.setBackgroundColor(Color.BLACK);
		mImageView = new CustomImageView(mBackgroundView.getContext());
		mBackgroundView.addView(mImageView);
		// top of the root view on screen
		rootViewTop = getLocation(rootView)[1];

		mAnimator = ValueAnimator.ofFloat(0, 1.0f);
		mAnimator.setDuration(200);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(this);
		mAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				if (isOpenAnim)
				{
					if (animOpenCallback != null)
					{
						animOpenCallback.call();
					}
				}
				else
				{
					rootView.removeView(mBackgroundView);
				}
			}
		});
	}

	private int[] getLocation(View targetView)
	{
		int[] intArr = new int[2];
		targetView.getLocationOnScreen(intArr);
		return intArr;
	}

	private void setPostParams(Drawable drawable)
	{
		int originalImageWidth = drawable.getIntrinsicWidth();
		int originalImageHeight = drawable.getIntrinsicHeight();

		int rootH = rootView.getHeight();
		int rootW = rootView.getWidth();
		// Width divided by height; comparing it with the root's ratio decides which side fills the
		// root. Example: a root of 1080x1920 (0.5625) and an image of 1000x500 (2.0) take the else
		// branch, giving width 1080, height 540 and top (1920 - 540) >> 1 = 690.
		float imageHWRate = (originalImageWidth * 1.0f) / originalImageHeight;
		if ((rootW * 1.0f / rootH) > imageHWRate)
		{
			targetHeight = rootH;
			targetWidth = (int) (imageHWRate * targetHeight);
			// Subtraction binds before the shift, so this halves the leftover width to centre the
			// image.
			targetLeft = rootW - targetWidth >> 1;
			targetTop = 0;
		}
		else
		{
			targetWidth = rootW;
			targetHeight = (int) (targetWidth / imageHWRate);
			targetTop = rootH - targetHeight >> 1;
			targetLeft = 0;
		}
	}

	private void setPreParams(CustomImageView targetImageView)
	{
		mImageView.setScaleType(targetImageView.getScaleType());
		mImageView.setType(targetImageView.getType());
		// set imageView drawable
		mImageView.setImageDrawable(targetImageView.getDrawable());

		int[] intArr = getLocation(targetImageView);
		originalLeft = intArr[0] + targetImageView.getPaddingLeft();
		// Padding is added so the copy lines up with the drawn content rather than with the view's
		// outer box.
		originalTop = intArr[1] - rootViewTop + targetImageView.getPaddingTop();
		originalWidth = targetImageView.getWidth() - targetImageView.getPaddingLeft() - targetImageView.getPaddingRight();
		originalHeight = targetImageView.getHeight() - targetImageView.getPaddingTop() - targetImageView.getPaddingBottom();
		originalBorderRadius = targetImageView.getBorderRadius();

		mLayoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
		setTransitionValue(originalLeft, originalTop, originalWidth, originalHeight, originalBorderRadius, 0);

	}

	private void setTransitionValue(int left, int top, int width, int height, int borderRadius, int alpha)
	{
		mLayoutParams.leftMargin = left;
		mLayoutParams.topMargin = top;
		mLayoutParams.width = width;
		mLayoutParams.height = height;

		mImageView.setLayoutParams(mLayoutParams);
		// Alpha runs from 0 to 255 to fade in the black backdrop; setPreParams passes 0, so the
		// page stays visible on the first frame.
		mBackgroundView.getBackground().setAlpha(alpha);
		mImageView.setBorderRadius(borderRadius);
	}

	public boolean back()
	{
		// While the animator runs, the back press is consumed and ignored, so the transition is
		// not cut short.
		if (mAnimator != null && mAnimator.isRunning())
		{
			return true;
		}
		if (rootView != null && mBackgroundView != null && mBackgroundView.getParent() != null)
		{
			rootView.removeView(mBackgroundView);
			return true;
		}
		return false;
	}

	public void closePreview()
	{
		if (isOpenAnim)
		{
			isOpenAnim = false;
			mAnimator.start();
		}
	}

	public BusinessSuper getBusinessSuper()
	{
		return mBusinessSuper;
	}

	public Drawable getTransitionDrawable()
	{
		if (mImageView != null)
		{
			// Returns a new drawable built from the shared constant state, so the caller gets its
			// own instance.
			return mImageView.getDrawable().getConstantState().newDrawable();
		}
		return null;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator)
	{
		float anim = (float) valueAnimator.getAnimatedValue();
		if (!isOpenAnim)
		{
			// Closing runs the animator forward but flips the progress, so the values move from
			// the target box back to the original.
			anim = 1.0f - anim;
		}
		int left = (int) (originalLeft + (targetLeft - originalLeft) * (anim));
		int top = (int) (originalTop + (targetTop - originalTop) * (anim));
		int width = (int) (originalWidth + (targetWidth - originalWidth) * (anim));
		int height = (int) (originalHeight + (targetHeight - originalHeight) * (anim));
		// Example: an original left of 100, a target left of 0 and a radius of 20 at progress 0.5
		// give left 50, radius 10 and alpha 127; the corners reach 0 at full size.
		int borderRadius = (int) (originalBorderRadius * (1.0f - anim));
		int alpha = (int) (255 * anim);
		setTransitionValue(left, top, width, height, borderRadius, alpha);
	}

	public void openPreview(CustomImageView targetImageView, CallBack callback)
	{
		checkInit(targetImageView);
		setPreParams(targetImageView);
		Drawable transitionDrawable = targetImageView.getDrawable();
		// The views were already prepared above; a missing drawable returns before the overlay is
		// attached or animated.
		if (transitionDrawable == null)
		{
			return;
		}
		setPostParams(transitionDrawable);
		isOpenAnim = true;
		animOpenCallback = callback;
		rootView.addView(mBackgroundView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mAnimator.start();
	}
}
