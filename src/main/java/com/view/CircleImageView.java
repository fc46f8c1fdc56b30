/*
 * ImageView that clips its drawing to the largest circle centred in the view. When a border width
 * is set, it also strokes a ring of that width just inside the circle's edge. Images can be set
 * directly, or loaded by url through Universal Image Loader with a placeholder and memory and disk
 * caching.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image clipped to a circle with an optional border ring.
 */
public class CircleImageView extends ImageView {

    private int borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER_CROP fills the whole view, so the circle is covered by the image without gaps.
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * Shows the placeholder (0 for none) and loads the url over it; an empty url keeps the
     * placeholder.
     */
    public void loadImage(String url, int placeholderResId) {
        if (placeholderResId != 0) {
            setImageResource(placeholderResId);
        } else {
            setImageDrawable(null);
        }
        // Skipped when the loader has not been initialised, which leaves the placeholder shown.
        if (!TextUtils.isEmpty(url) && ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholderResId)
                    .showImageOnFail(placeholderResId).cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoader.getInstance().displayImage(url, this, options);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The shorter half-side is used: a 200x100 view gets radius 50, centred at (100, 50).
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // The stroke is centred on its path, so shrinking the radius by half the width keeps
            // the whole ring inside the clip circle. With width 4 and radius 50 the ring is drawn
            // at 48, covering 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
