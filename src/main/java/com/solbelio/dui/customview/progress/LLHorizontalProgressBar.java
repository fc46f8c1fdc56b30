/*
 * Draws a horizontal progress track whose fill is a two-colour gradient crossed by translucent
 * slanted stripes, with a knob and an optional text bubble. Dragging maps the finger's x inside
 * leftAndRightMargin onto min..max. Each checkProgress lets the base class check the value, then
 * posts a particle burst to the main thread. The burst is placed at the fill end, and its size
 * depends on how many steps the value moved. onDraw captures the view's y in the window once,
 * refreshes contentWidth, and paints the background, knob and text in that order.
 */
package com.solbelio.dui.customview.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui._interface.Acceptor;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.particle.ParticleSystem;

import java.util.Random;

/**
 * 水平进度条
 */
public class LLHorizontalProgressBar extends BaseProgressBar {

    private GradientDrawable mBg;
    private GradientDrawable mProgressDrawable;
    private GradientDrawable mDrawable;
    protected int leftAndRightMargin = 0;//左右间距
    protected int topAndBottomMargin = 0;//上下间距
    private Bitmap imageThumb;//进度条上的拖动指示图像
    private int imageThumbTop = 0;//拖动指示图像的Top
    RectF rect = new RectF();
    Canvas textCanvas = new Canvas();
    Path path = new Path();
    private Bitmap cellBitmap;
    boolean showPopCell = false;//显示点上的气泡

    public String cellSrc;
    private final Context mContext;
    private int lastW;
    private long lastTime;
    /**
     * Created lazily on the first shot and attached to the parent, which must be a ViewGroup for
     * the cast to succeed.
     */
    ParticleSystem particleSystem;
    /**
     * Eight corner radii as x/y pairs, filled by setRadius; the constructor sets every corner to
     * 50.
     */
    private float[] radiusArray = new float[8];

    public LLHorizontalProgressBar(Context context) {
        super(context);
        mContext = context;
        setRadius(50, 50, 50, 50);
    }

    /**
     * Time of the last particle shot, from System.currentTimeMillis().
     */
    long spaceTime = 0;//上次发射粒子的时间
    Random random = new Random();

    /**
     * 绘制屏幕粒子动画
     *
     * @param x
     * @param y
     * @param num
     */
    private void drawParticleAnimation(float x, float y, int num) {
        DUI.logInfo("LLHorizontalProgressBar " + num);

        // A zero-step change still shows one particle about 30% of the time (nextInt(100) below
        // 30).
        if (num == 0 && random.nextInt(100) < 30) {
            num = 1;
        }
        if (particleSystem == null) {
            particleSystem = new ParticleSystem((ViewGroup) getParent(), getStarDrawable());
            particleSystem.setSpeedModuleAndAngleRange(0.2f, 0.5f, 340, 380).setRotationSpeed(100);
        }
        // Particles start 60 px right of the given x; num particles are shot, with 500 as the last
        // argument.
        particleSystem.shot((int) x + 60, (int) y, num, 500);

        spaceTime = System.currentTimeMillis();
    }

    private ShapeDrawable[] getStarDrawable() {
        ShapeDrawable[] starDrawable = new ShapeDrawable[5];
        for (int i = 0; i < starDrawable.length; i++) {
            ShapeDrawable sd = new ShapeDrawable(new OvalShape());
            sd.getPaint().setColor(0xffee508e);
            sd.getPaint().setStyle(Paint.Style.FILL);
            // Random diameter of 5 to 16 px: Math.random() * 12 + 5 lies in [5, 17) and is
            // truncated.
            int random = (int) ((Math.random() * 12) + 5);
            sd.setIntrinsicWidth(random);
            sd.setIntrinsicHeight(random);
            starDrawable[i] = sd;
        }
        return starDrawable;
    }

    /**
     * 生成星形路径
     *
     * @param number 角的数量
     * @param R      外顶点半径
     * @param r      内顶点半径
     * @return
     */
    private Path nStarPath(int number, float R, float r) {
        Path path = new Path();
        //相邻两个外顶点之间的角度
        float offsetDegree = 360 / number;
        // For number 5: offsetDegree is 72, roffsetDegree is 18, and smalloffsetDegree is 360 / 4
        // / 2 - 9 + 18 = 54. The integer divisions require number of at least 2, because number 1
        // divides by zero.
        float roffsetDegree = offsetDegree / 2.0F / 2.0F;
        //内顶点相对外顶点的角度偏移
        float smalloffsetDegree = 360 / (number - 1) / 2 - roffsetDegree / 2.0F + roffsetDegree;
        //移动到第一个外顶点
        path.moveTo((float) (Math.cos(rad(roffsetDegree)) * R + Math.cos(rad(roffsetDegree)) * R),
                (float) (-Math.sin(rad(roffsetDegree)) * R + R));
        // Each x is shifted by cos(roffsetDegree) * R, and each y is flipped and shifted by R,
        // moving the star into positive canvas coordinates. Each pass adds one outer and one inner
        // vertex.
        for (int i = 0; i < number; i++) {
            float baseDegree = i * offsetDegree;
            float outerDegree = roffsetDegree + baseDegree;
            //外顶点
            path.lineTo((float) (Math.cos(rad(outerDegree)) * R + Math.cos(rad(roffsetDegree)) * R),
                    (float) (-Math.sin(rad(outerDegree)) * R + R));
            float innerDegree = baseDegree + smalloffsetDegree;
            //内顶点
            path.lineTo((float) (Math.cos(rad(innerDegree)) * r + Math.cos(rad(roffsetDegree)) * R),
                    (float) (-Math.sin(rad(innerDegree)) * r + R));
        }
        path.close();
        return path;
    }

    /**
     * 将角度转换为弧度
     *
     * @param degree
     * @return
     */
    public static float rad(float degree) {
        return (float) (degree * Math.PI / 180.0);
    }

    @Override
    float checkProgress(final float progress) {
        DUI.logInfo("LLHorizontalProgressBar checkProgress" + progress);
        // The particle count compares this result with the progress field as it stands when the
        // posted runnable runs.
        final float result = super.checkProgress(progress);

        // Runs on the main thread, where the particle system touches the parent view. y is a
        // random point within the view's height below locationY. A change of 3 with step 1 shoots
        // 3 particles, and step 0 is treated as 1.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                drawParticleAnimation(
                        (int) (width * getProgressPercent()),
                        (int) (locationY + (Math.random() * height)),
                        (int) ((result - LLHorizontalProgressBar.this.progress) / (step == 0 ? 1 : step))
                );
            }
        });
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns the base result when dragging is off or the view is disabled. Otherwise it
        // always returns true, so the whole gesture keeps coming here.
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
                // Keeps a scrolling parent from taking over the drag.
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
        // When lineHeight is 0 the track takes the full height; otherwise it is a centred strip of
        // lineHeight.
        rect.set(0,
                lineHeight == 0 ? 0 : height / 2 - lineHeight / 2,
                width,
                lineHeight == 0 ? height : height / 2 + lineHeight / 2
        );
        canvas.drawRoundRect(rect, bg_radius, bg_radius, mPaint);
        // Skips the fill when it rounds to under one pixel of contentWidth; the fill itself spans
        // width * percent.
        if ((int) (contentWidth * getProgressPercent()) != 0) {
            int coveredWidth = (int) (width * getProgressPercent());
            mPaint.setColor(reachedColor);
            // The gradient spans exactly the filled width, so both end colours show at any
            // progress.
            LinearGradient linearGradient = new LinearGradient(0, height / 2, coveredWidth, height / 2, 0xffd36cff, 0xffee508e, Shader.TileMode.MIRROR);
            mPaint.setShader(linearGradient);
            rect.set(0,
                    lineHeight == 0 ? 0 : height / 2 - lineHeight / 2,
                    coveredWidth,
                    lineHeight == 0 ? height : height / 2 + lineHeight / 2
            );
            canvas.drawRoundRect(rect, bg_radius, bg_radius, mPaint);

            // Clears the shader so later draws with the shared mPaint use flat colours again.
            mPaint.setShader(null);
            mPaint.setColor(0x26e6e8e7);
            mPaint.setStrokeWidth(20);
            // One stripe every 50 px, skipping the first. Each stripe runs from (i * 50 + 30, 0)
            // down to (i * 50, height + 10). A coveredWidth of 230 gives count 4, with stripes at
            // i = 1..3 starting at x 80, 130 and 180.
            int count = coveredWidth / 50;
            for (int i = 1; i < count; i++) {
                canvas.drawLine(i * 50 + 30, 0, i * 50, height + 10, mPaint);
            }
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
                imageThumbTop = imageThumb.getHeight() / 2;
                canvas.drawBitmap(
                        imageThumb,
                        getPaddingLeft() + contentWidth * getProgressPercent() - imageThumb.getWidth() / 2,
                        imageThumbTop,
                        mPaint
                );
            } else {
                mPaint.setColor(border_color);
                // Outer radius is pro_size, or half the view height when pro_size is 0. The
                // pro_color disc is border_size smaller, and the optional center_color dot uses
                // center_size.
                int circleWidth = pro_size != 0 ? pro_size : height / 2;
                canvas.drawCircle(getPaddingLeft() + contentWidth * getProgressPercent(), height / 2, circleWidth, mPaint);
                mPaint.setColor(pro_color);
                circleWidth -= border_size;
                canvas.drawCircle(getPaddingLeft() + contentWidth * getProgressPercent(), height / 2, circleWidth, mPaint);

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
                // Without a bitmap, each draw requests an asynchronous load and paints nothing.
                // The callback stores the bitmap and calls invalidate() to redraw.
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
        // baseline at text_size.
        if (cellBitmap != null) {
            canvas.drawText(getProgressText(), (width - (pro_size * 2) - leftAndRightMargin * 2) * getProgressPercent() + pro_size + leftAndRightMargin, text_size, mPaint);
        }
    }

    /**
     * Stays -1 until the first onDraw stores the view's top in window coordinates; particle y
     * values are offset by it.
     */
    private int locationY = -1;
    int contentWidth;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once only, so later moves of the view within the window are not picked up.
        if (locationY < 0) {
            int[] location = new int[2];
            getLocationInWindow(location);
            locationY = location[1];
        }
        contentWidth = width - getPaddingLeft() - getPaddingRight();
        drawBackground(canvas);
        drawCell(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width_specModel = MeasureSpec.getMode(widthMeasureSpec);
        int height_specModel = MeasureSpec.getMode(heightMeasureSpec);
        int width_specSize = MeasureSpec.getSize(widthMeasureSpec);//宽度size
        int height_specSize = MeasureSpec.getSize(heightMeasureSpec);//高度size
        int w, h;//设置默认的宽高度
        // Only an EXACTLY spec is honoured; AT_MOST and UNSPECIFIED (for example wrap_content)
        // give 0, so sizes must be set explicitly.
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

    /**
     * Stores each corner radius twice, as an x/y pair: x1 at indices 0-1, x2 at 2-3, x3 at 4-5 and
     * x4 at 6-7. This is the layout Path.addRoundRect uses for top-left, top-right, bottom-right
     * and bottom-left.
     */
    public void setRadius(float x1, float x2, float x3, float x4) {
        radiusArray[0] = x1;
        radiusArray[1] = x1;
        radiusArray[2] = x2;
        radiusArray[3] = x2;

        radiusArray[4] = x3;
        radiusArray[5] = x3;
        radiusArray[6] = x4;
        radiusArray[7] = x4;
    }
}
