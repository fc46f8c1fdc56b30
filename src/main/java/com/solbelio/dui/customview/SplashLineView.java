/*
 * Draws up to two bitmaps, each loaded by name through ImageManager, as endless bands scrolling
 * left across the view. Each setSrc call stores its bitmap in a callback, then replaces that
 * layer's infinite linear animator. The animator drives an x offset from 0 to minus the bitmap
 * width and requests a redraw on every frame. onDraw reads those offsets, centres each bitmap
 * vertically and adds a second copy so the band looks continuous; detaching from the window
 * cancels both animators.
 */
package com.solbelio.dui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.manager.ImageManager;

@Deprecated
public class SplashLineView extends View {
	Paint mPaint = new Paint();
	Bitmap bitmap1, bitmap2;
	String src1, src2;
	int time1, time2;
	int width, height;
	ValueAnimator anim1,anim2;
	int offsetX1 = 0, offsetX2 = 0;

	public SplashLineView(Context context) {
		super(context);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (anim1!=null&&anim1.isRunning()) {
			anim1.cancel();
		}
		if (anim2!=null&&anim2.isRunning()) {
			anim2.cancel();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// View size is captured only on the first draw where width is still zero, so later size
		// changes are not picked up.
		if (width==0) {
			width = getWidth();
			height = getHeight();
		}
		if (bitmap1!=null) {
			canvas.drawBitmap(bitmap1, offsetX1, (height - bitmap1.getHeight()) / 2, mPaint);
			// Once the bitmap's right edge has moved left of the view's right edge, a second copy
			// is drawn directly after it; for a 1000 px bitmap in a 600 px view at offset -500,
			// the copy starts at 500 and covers the rest of the view.
			if(offsetX1<-(bitmap1.getWidth() - width)){
				canvas.drawBitmap(bitmap1, (offsetX1 + bitmap1.getWidth()), (height - bitmap1.getHeight()) / 2, mPaint);
			}
		}
		if (bitmap2!=null) {
			canvas.drawBitmap(bitmap2, offsetX2, (height - bitmap2.getHeight()) / 2, mPaint);
			if(offsetX2<-(bitmap2.getWidth() - width)){
				canvas.drawBitmap(bitmap2, (offsetX2 + bitmap2.getWidth()), (height - bitmap2.getHeight()) / 2, mPaint);
			}
		}
	}

	public void setSrc1(String imgName) {
		ImageManager.instance().getBitmapByImgName(getContext(), imgName, new CallBack() {
			@Override
			public void call(Object... value) {
				if (value != null && value.length > 0) {
					bitmap1 = (Bitmap) value[0];
					invalidate();
					// A previous animator for this layer is cancelled first so two animators never
					// write offsetX1 at once.
					if (anim1!=null&&anim1.isRunning()) {
						anim1.cancel();
					}
					// One full bitmap width passes every time1 milliseconds, then the offset
					// restarts at 0, which looks the same as -width because the trailing copy then
					// sits at 0.
					anim1 = ValueAnimator.ofInt(0, -bitmap1.getWidth());//最好是等宽或者把Bitmap裁剪到等宽,否则自己处理一下offset
					anim1.setInterpolator(new LinearInterpolator());
					anim1.setRepeatMode(ValueAnimator.RESTART);
					anim1.setRepeatCount(ValueAnimator.INFINITE);
					anim1.setDuration(time1);
					anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							offsetX1 = (int) animation.getAnimatedValue();
							invalidate();
						}
					});
					anim1.start();
				}
			}
		});
	}

	public void setSrc2(String imgName) {
		ImageManager.instance().getBitmapByImgName(getContext(), imgName, new CallBack() {
			@Override
			public void call(Object... value) {
				if (value != null && value.length > 0) {
					bitmap2 = (Bitmap) value[0];
					invalidate();
					if (anim2!=null&&anim2.isRunning()) {
						anim2.cancel();
					}
					anim2 = ValueAnimator.ofInt(0, -bitmap2.getWidth());//最好是等宽或者把Bitmap裁剪到等宽,否则自己处理一下offset
					anim2.setInterpolator(new LinearInterpolator());
					anim2.setRepeatMode(ValueAnimator.RESTART);
					anim2.setRepeatCount(ValueAnimator.INFINITE);
					anim2.setDuration(time2);
					anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							offsetX2 = (int) animation.getAnimatedValue();
							invalidate();
						}
					});
					anim2.start();
				}
			}
		});
	}
}
