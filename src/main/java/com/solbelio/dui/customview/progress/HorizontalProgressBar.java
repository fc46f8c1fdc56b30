/*
 * Draws a horizontal progress track with a rounded background, a filled part for the current
 * progress, a knob, and an optional bubble that shows the progress text. It also turns drags into
 * progress values. onDraw first refreshes contentWidth, then paints the background, the knob (and
 * bubble), then the text, so the knob code sees the current frame's width. Touch handling clamps
 * the finger's x inside leftAndRightMargin and maps it linearly onto min..max before calling
 * setProgress. The shared rect, path and mPaint are reused on every draw, so each step resets or
 * recolours them first.
 */
package com.solbelio.dui.customview.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.solbelio.dui._interface.Acceptor;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.utils.MathUtil;

/**
 * 水平进度条
 */
public class HorizontalProgressBar extends BaseProgressBar {

    private GradientDrawable mBg;
    private GradientDrawable mProgressDrawable;
    private GradientDrawable mDrawable;
    /**
     * Horizontal inset in pixels: touch x is clamped to [leftAndRightMargin, width -
     * leftAndRightMargin], and the bubble track is narrowed by it on each side.
     */
    protected int leftAndRightMargin = 0;//左右间距
    protected int topAndBottomMargin = 0;//上下间距
    private Bitmap imageThumb;//进度条上的拖动指示图像
    private int imageThumbTop = 0;//拖动指示图像的Top
    /**
     * Set from half the thumb width only while still 0; the circle knob overwrites it on every
     * draw.
     */
    protected int point_radius = 0;//拖动指示图像的半径
    RectF rect = new RectF();
    RectF rect1 = new RectF();
    Canvas textCanvas = new Canvas();
    Path path = new Path();
    private Bitmap cellBitmap;
    boolean showPopCell = false;//显示点上的气泡

    public String cellSrc;

    public HorizontalProgressBar(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!draggingEnabled) {
            return super.dispatchTouchEvent(event);
        }

        if (!isEnabled()) {
            return super.dispatchTouchEvent(event);
        }

        super.dispatchTouchEvent(event);
        int curX = (int) event.getX();//获取当前在容器的X坐标
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //限制在左右间距之内
                if (curX < leftAndRightMargin) {
                    curX = leftAndRightMargin;
                }
                if (curX > (width - leftAndRightMargin)) {
                    curX = width - leftAndRightMargin;
                }
                //计算进度
                setProgress(min + (curX - leftAndRightMargin) * (max - min) / (width - leftAndRightMargin * 2), true, false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //限制在左右间距之内
                if (curX < leftAndRightMargin) {
                    curX = leftAndRightMargin;
                }
                if (curX > (width - leftAndRightMargin)) {
                    curX = width - leftAndRightMargin;
                }

                //计算进度
                setProgress(min + (curX - leftAndRightMargin) * (max - min) / (width - leftAndRightMargin * 2), true, true);
                break;
        }
        return true;

    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    void drawBackground(Canvas canvas) {
        path.reset();
        mPaint.setColor(unreachedColor);
        // When lineHeight is 0 the track takes the full height; otherwise it is a centred strip.
        // Height 40 and lineHeight 10 give top 15 and bottom 25.
        rect.set(0,
                lineHeight == 0 ? 0 : height / 2 - lineHeight / 2,
                width,
                lineHeight == 0 ? height : height / 2 + lineHeight / 2
        );
        canvas.drawRoundRect(rect, bg_radius, bg_radius, mPaint);
        // Skips the fill when it rounds to under one pixel of contentWidth, while the fill itself
        // is measured against the full width.
        if ((int) (contentWidth * getProgressPercent()) != 0) {
            int coveredWidth = (int) (width * getProgressPercent());
            mPaint.setColor(reachedColor);
            // Pill-shaped track (radius equal to half the height) whose fill still lies inside the
            // left end cap, where a plain rounded rect would not follow the cap's curve.
            if (bg_radius * 2 == height && coveredWidth <= bg_radius * 2) {
                if (coveredWidth <= bg_radius) {
                    // For fill no wider than the radius, only a segment of the left circle is
                    // drawn. The chord half-height is sqrt(r² - (r - w)²). For example, r 20 and w
                    // 5 give sqrt(400 - 225) ≈ 13.
                    float sin = (int) Math.sqrt((Math.pow(bg_radius, 2) - Math.pow((bg_radius - coveredWidth), 2)));
                    // The arc starts at 180 - θ and sweeps 2θ, so it is symmetric about the
                    // leftmost point. With the numbers above, θ = atan2(13, 15) ≈ 41°, giving an
                    // arc from about 139° that sweeps about 82°.
                    float radua = (float) Math.atan2(sin, bg_radius - coveredWidth);
                    RectF a = new RectF(0, 0, bg_radius * 2, bg_radius * 2);
                    path.addArc(a, (float) (180 - (radua * 180 / Math.PI)), (float) (radua * 2 * 180 / Math.PI));
                    canvas.drawPath(path, mPaint);
                    // Returns before restore(), matching this branch never calling save().
                    return;
                } else {

                    RectF a = new RectF(0, 0, bg_radius * 2, bg_radius * 2);
                    // The fill is wider than the radius, so the whole left half-disc is painted
                    // (arc from 90° sweeping 180°).
                    path.addArc(a, 90, 180);
                    canvas.drawPath(path, mPaint);
                    path.reset();
                    canvas.save();
                    // Limits the next circle to the band between the cap centre and the cap's
                    // right edge. The circle comes from MathUtil using the band's top and bottom
                    // points and the fill tip at mid-height.
                    canvas.clipRect(bg_radius, 0, bg_radius * 2, height);
                    Point startPoint = new Point(bg_radius, 0);
                    Point endPoint = new Point(bg_radius, height);
                    Point testPoint = new Point(coveredWidth, height / 2);
                    Point center = MathUtil.findCircleCenter(startPoint, endPoint, testPoint);
                    float r = MathUtil.findCircleRadius(startPoint, endPoint, testPoint);
                    canvas.drawCircle(center.x, center.y, r, mPaint);
                }
            } else {
                path.reset();
                // Clips to the rounded track so the fill's corners stay inside it.
                path.addRoundRect(rect, bg_radius, bg_radius, Path.Direction.CCW);
                canvas.save();
                canvas.clipPath(path);
                rect1.set(0,
                        lineHeight == 0 ? 0 : height / 2 - lineHeight / 2,
                        coveredWidth,
                        lineHeight == 0 ? height : height / 2 + lineHeight / 2
                );
                canvas.drawRoundRect(rect1, bg_radius, bg_radius, mPaint);
            }
            canvas.restore();
        }
    }

    /**
     * 绘制能拖动的点
     *
     * @param canvas
     */

    void drawCell(Canvas canvas) {
        if (showCell) {
            if (imageThumb != null) {
                // The thumb's top sits at half its own height, and it is shifted left by half its
                // width to centre it on the fill end.
                imageThumbTop = imageThumb.getHeight() / 2;
                if (point_radius == 0) {
                    point_radius = imageThumb.getWidth() / 2;
                }
                canvas.drawBitmap(
                        imageThumb,
                        getPaddingLeft() + contentWidth * getProgressPercent() - imageThumb.getWidth() / 2,
                        imageThumbTop,
                        mPaint
                );
            } else {
                mPaint.setColor(border_color);
                // Outer border_color disc of pro_size, or half the view height when pro_size is 0.
                // It is followed by a pro_color disc border_size smaller and an optional
                // center_color dot.
                point_radius = pro_size != 0 ? pro_size : height / 2;
                canvas.drawCircle(getPaddingLeft() + contentWidth * getProgressPercent(), height / 2, point_radius, mPaint);
                mPaint.setColor(pro_color);
                point_radius -= border_size;
                canvas.drawCircle(getPaddingLeft() + contentWidth * getProgressPercent(), height / 2, point_radius, mPaint);

                if (center_size != 0) {
                    mPaint.setColor(center_color);
                    canvas.drawCircle(getPaddingLeft() + contentWidth * getProgressPercent(), height / 2, center_size, mPaint);
                }
            }
        }
        if (showPopCell) {
            drawPopCell(canvas);
        }

    }

    void drawPopCell(Canvas canvas) {
        if (showCell) {

            if (!TextUtils.isEmpty(cellSrc)) {
                // Without a bitmap, each draw starts an asynchronous load and paints nothing. The
                // callback stores the bitmap and calls invalidate() so a later frame draws it.
                if (cellBitmap == null) {
                    ImageManager.instance().getBitmapByImgName(getContext(), cellSrc, new Acceptor<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) {
                            cellBitmap = bitmap;
                            invalidate();
                        }
                    });

                } else {

                    // The x track is inset by pro_size + leftAndRightMargin per side and centred
                    // on the bitmap. Width 300, pro_size 10, margin 20 and 50% give (300 - 20 -
                    // 40) * 0.5 + 30 = 150.
                    canvas.drawBitmap(cellBitmap, (width - (pro_size * 2) - leftAndRightMargin * 2) * getProgressPercent() + pro_size + leftAndRightMargin - cellBitmap.getWidth() / 2, 0, mPaint);

                }
            }
        }

        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(text_size);
        mPaint.setColor(text_color);

        // Text appears only once the bubble bitmap exists, centred at the bubble's x with its
        // baseline at text_size from the top.
        if (cellBitmap != null) {
            canvas.drawText(getProgressText(), (width - (pro_size * 2) - leftAndRightMargin * 2) * getProgressPercent() + pro_size + leftAndRightMargin, text_size, mPaint);
        }
    }

    int contentWidth;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must be computed before drawing, because drawBackground and drawCell read it.
        contentWidth = width - getPaddingLeft() - getPaddingRight();
        drawBackground(canvas);
        drawCell(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an EXACTLY spec is honoured; AT_MOST and UNSPECIFIED (for example wrap_content)
        // give 0, so sizes must be set explicitly.
        int width_specModel = MeasureSpec.getMode(widthMeasureSpec);
        int height_specModel = MeasureSpec.getMode(heightMeasureSpec);
        int width_specSize = MeasureSpec.getSize(widthMeasureSpec);//宽度size
        int height_specSize = MeasureSpec.getSize(heightMeasureSpec);//高度size
        int w, h;//设置默认的宽高度
        if (width_specModel == MeasureSpec.EXACTLY) {
            w = width_specSize;
        } else {
            w = 0;
        }
        if (height_specModel == MeasureSpec.EXACTLY) {
            h = height_specSize;
        } else {
            h = 0;
        }
        setMeasuredDimension(w, h);

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }
}
