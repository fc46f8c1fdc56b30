/*
 * Draws a scrolling pitch guide for singing. Reference notes from an MI object become horizontal
 * bars that move left as curPlayTime grows, a vertical line marks the present, and the latest sung
 * pitch is shown as a column of dots and a face bitmap at the matching height, with score text and
 * a rating word on top. Callers set the pitch range with setMinY/setMaxY, the notes with
 * setMIHorLine, the live pitch with setSingData and the clock with setDelayTime. Each onDraw then
 * runs the draw helpers in a fixed order against the stored canvas, and they pass state to each
 * other through shared rectangles and fields. When the sung pitch lands on a bar at the vertical
 * line, a star particle burst fires, and matched pitches are kept in pointList as timed marks that
 * scroll off and are pruned.
 */
package com.solbelio.dui.customview.score;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.tallazo.singscore.MI;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.customview.score.bean.AScoreBean;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.particle.ParticleSystem;
import com.solbelio.dui.utils.ScreenUitls;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ScoreAnimationView extends RelativeLayout implements ViewSuper {
    private static final int TIME_TAG = 5000;
    /**
     * Distance of the lowest round dot's base from the bottom edge. It is set through the
     * "top_bottom_margin" key.
     */
    private int topAndBottomMargin = 20;
    private Paint mPaint;
    private Canvas mCanvas;

    private int roundDotColor = Color.RED;
    private float roundDotRadius = 20;
    private int roundDotCount = 7;
    private float roundDotStartX = 20;
    private long roundDotTime = 3000;

    private long timeReached = 0;

    private String scoreTextContent;
    private int scoreTextColor = Color.BLACK;
    /**
     * Field initializers run after super(context) returns, so getContext() is already usable here.
     */
    private int scoreTextSize = ScreenUitls.sp2px(getContext(), 20);
    /**
     * Computed once from the default margin and text size at construction. Later setValue calls
     * for those keys do not move it; only "scoreTextStartX" does.
     */
    private float scoreTextStartX = topAndBottomMargin + scoreTextSize;

    private int verticalLineColor = 0xff000099;
    private int verticalLineWidth = ScreenUitls.sp2px(getContext(), 0);
    private float verticalLinePercent = 0.5f;
    /**
     * Also fixed at construction from the defaults above. It is the x of the vertical line that
     * bars are compared against in record, singPerfect and the face placement.
     */
    private float verticalStartX = scoreTextStartX + verticalLineWidth;

    private int horLineHeight = 5;
    private int horLineColor = 0xffffffff;
    private int horLineOverColor = 0xffff0000;
    /**
     * Used only as the horizontal gap between the vertical line and the rating text drawn by
     * drawGoodType.
     */
    private int horLineStartX = 50;
    private int horLineStopX = 100;
    /**
     * Used only as the baseline y of the rating text.
     */
    private int horLineStartY = 50;
    private float horLineCorner = 20;

    private String resultImgPath;
    private String resultImgState;
    private Bitmap faceBitmap;
    private int faceCircleRadius;
    private int faceCircleColor;

    private int parentHeight;
    private int parentWidth;

    /**
     * Playback position in milliseconds. Every horizontal position of bars and marks is derived
     * from note times minus this value.
     */
    public long curPlayTime;
    private String LOGTAG = this.getClass().getSimpleName() + ": ";
    private MI mi;
    /**
     * Shortest length among mi.pitch, mi.Start and mi.End, so index i in drawHorLine is valid in
     * all three arrays.
     */
    private int minLength;
    private float imageResultX, imageResultY;
    private float scoreProgressX = 5;
    private TextChangeListener textChangeListener;
    /**
     * Holds the last bar drawn by drawHorLine. singPerfect, record and setResultAnimation read it
     * right after it is set.
     */
    private RectF rightRect = new RectF();
    /**
     * Written by drawVerticalLine each frame. calculateWidth, drawImageResult and drawGoodType
     * read it afterwards.
     */
    private RectF verLineRect = new RectF();
    private RectF leftRect = new RectF();

    private Random random = new Random();

    /**
     * minY and maxY bound the pitch scale. Every vertical fraction divides by maxY - minY, so maxY
     * must be greater than minY.
     */
    private short minY;
    private short maxY;
    private short singPitch;
    private int index = 0;

    private int totalY;
    private RectF disColorRect = new RectF();
    /**
     * Timed marks for pitches that matched the bar at the vertical line. x is a playback time in
     * milliseconds, y a pixel row.
     */
    private ArrayList<Point> pointList = new ArrayList<>();
    private int goodType;
    private String goodTypeMsg;
    private int basicIndex = 8;
    private int totalScore;
    public Timer playTimer;
    public TimerTask playTimerTask;
    private TimerTask task;
    public ValueAnimator animator;
    private Timer timer;
    private NumberFormat numberFormat;

    public ScoreAnimationView(Context context) {
        super(context);
        init();
    }

    @Override
    public void init() {
        mPaint = new Paint();
        // The US locale gives a '.' decimal point, and no grouping avoids separators, so
        // Float.valueOf can parse the formatted text back; the call pair rounds to two decimals.
        numberFormat = NumberFormat.getInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(2);
    }

    @Override
    public boolean setValue(String name, Object value) {
        switch (name) {
            case "top_bottom_margin":
                topAndBottomMargin = SizeFormula.size(getContext(), value.toString());
                break;
            case "roundDotColor":
                roundDotColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                break;
            case "roundDotRadius":
                roundDotRadius = SizeFormula.size(getContext(), value.toString());
                break;
            case "roundDotCount":
                roundDotCount = Integer.parseInt(value.toString());
                break;
            case "roundDotStartX":
                roundDotStartX = SizeFormula.size(getContext(), value.toString());
                break;
            case "roundDotTime":
                roundDotTime = Long.parseLong(value.toString());
                break;
            case "scoreTextContent":
                scoreTextContent = value.toString();
                break;
            case "scoreTextColor":
                scoreTextColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                break;
            case "scoreTextSize":
                scoreTextSize = SizeFormula.size(getContext(), value.toString());
                break;
            case "scoreTextStartX":
                scoreTextStartX = SizeFormula.size(getContext(), value.toString());
                break;
            case "verticalLineColor":
                verticalLineColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                break;
            case "verticalLineWidth":
                verticalLineWidth = SizeFormula.size(getContext(), value.toString());
                break;
            case "verticalStartX":
                verticalStartX = SizeFormula.size(getContext(), value.toString());
                break;
            case "verticalLinePercent":
                verticalLinePercent = Float.parseFloat(value.toString());
                break;
            case "resultImgPath":
                setResultImgPath(value.toString());
                break;
            case "resultImgState":
                resultImgState = value.toString();
                break;
            case "resultImgRadius":
                faceCircleRadius = SizeFormula.size(getContext(), value.toString());
                break;
            case "animator_x":
                scoreProgressX = Float.parseFloat(value.toString());
                break;
            // Accepted and ignored, so returning true keeps the base handler from seeing it.
            case "view_delay":
                break;

            default:
                return BaseViewSuper.setValue(this, name, value);
        }
        return true;
    }

    @Override
    public Object getValue(String name) {
        return BaseViewSuper.getValue(this, name);
    }

    @Override
    public ViewSuper findView(String name) {
        return BaseViewSuper.findView(this, name);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int p_w = getPaddingLeft() + getPaddingRight();
        int p_h = getPaddingBottom() + getPaddingTop();
        if (widthMode == MeasureSpec.AT_MOST) {
            parentWidth = p_w;
        } else {
            parentWidth = Math.max(widthSize, p_w);
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            parentHeight = p_h;
        } else {
            parentHeight = Math.max(heightSize, p_h);
        }

        setMeasuredDimension(parentWidth, parentHeight);
    }

    private void drawRoundDots() {
        try {
            if (singPitch > 0) {

                // The fraction is rounded to two decimals, made positive, scaled and truncated.
                // Example: range 100..500, pitch 300 gives 0.5 × 7 = 3.5, so 3.
                int childCount = (int) (Math.abs(Float.valueOf(numberFormat.format((float) (singPitch - minY) / (maxY - minY)))) * roundDotCount);
                if (childCount > roundDotCount) {
                    childCount = roundDotCount;
                }
                int startY = parentHeight - topAndBottomMargin;
                // Slots step upward by one diameter, but only even slots are drawn. A count of 3
                // draws circles at startY − 2r and startY − 6r.
                for (int i = 0; i < childCount; i++) {
                    mPaint.setColor(roundDotColor);
                    float startY_t = startY - roundDotRadius * 2 * (i + 1);
                    if (i % 2 == 0) {
                        mCanvas.drawCircle(roundDotStartX, startY_t, roundDotRadius, mPaint);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void drawVerticalLine() {
        mPaint.setColor(verticalLineColor);
        // Spans the full height; its right edge becomes the left origin of the time-to-pixel
        // mapping.
        verLineRect.set(verticalStartX, 0, verticalStartX + verticalLineWidth, parentHeight);
        mCanvas.drawRect(verLineRect, mPaint);
    }

    ArrayList<AScoreBean> aScoreBeans;

    private void drawAnimation() {
        imageResultX = verticalStartX - faceBitmap.getWidth() / 2;
        imageResultY = rightRect.centerY() - faceBitmap.getHeight() / 2;
        aScoreBeans = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            AScoreBean bean = new AScoreBean();
            bean.setX(Math.sqrt(100) * random.nextGaussian() + imageResultX);
            bean.setY(Math.sqrt(100) * random.nextGaussian() + imageResultY);
            bean.setEndX(scoreProgressX);
            bean.setRotationAngle(Math.sqrt(10) * random.nextGaussian() + 90);
            aScoreBeans.add(bean);
        }
    }

    private void drawImageResult() {
        if (faceBitmap != null) {
            // A zero x or y is treated as unset; it is then placed centered on the vertical line
            // at verticalLinePercent of the height.
            if (imageResultX == 0 || imageResultY == 0) {

                imageResultX = verticalStartX - faceBitmap.getWidth() / 2;
                imageResultY = verticalLinePercent * parentHeight - faceBitmap.getHeight() / 2;
            }

            float percentYFloat = Float.valueOf(numberFormat.format((float) (singPitch - minY) / (maxY - minY)));
            float percentY = Math.abs(percentYFloat);
            float vTop = verLineRect.height();

            // The face's top edge sits at the pitch fraction of the line height, but at least one
            // face height above the bottom. With height 200 and a 40px face: fraction 0.5 gives
            // 100, and 0.1 gives 160.
            float top = vTop - (percentY * vTop <= faceBitmap.getHeight() ? faceBitmap.getHeight() : percentY * vTop);
            if (top > vTop) top = vTop;
            // A fraction above 1 gives a negative top; the face is then pinned one face height
            // below the top.
            if (top < 0) top = faceBitmap.getHeight();
            mCanvas.drawBitmap(faceBitmap, imageResultX, top, mPaint);
        }
    }

    private void drawScoreText() {
        mPaint.setColor(scoreTextColor);
        mPaint.setTextSize(scoreTextSize);
        if (!TextUtils.isEmpty(scoreTextContent)) {
            // The baseline sits scoreBottom pixels above the bottom. The listener is notified on
            // every draw while the text is non-empty, not only on change.
            mCanvas.drawText(Manager.StringManager().find("@string/singing_title_score_single", null) + scoreTextContent, scoreTextStartX, parentHeight - scoreBottom, mPaint);
            if (textChangeListener != null)
                textChangeListener.setOnTextChange(scoreTextContent);
        }
    }

    private void drawGoodType() {
        if (TextUtils.isEmpty(goodTypeMsg)) {
            return;
        }
        // A raw pixel size, unlike scoreTextSize, which goes through sp or SizeFormula conversion.
        mPaint.setTextSize(16);
        mPaint.setColor(scoreTextColor);
        mCanvas.drawText(goodTypeMsg, verLineRect.right + horLineStartX, horLineStartY, mPaint);

    }

    void drawStar(Canvas canvas) {

    }

    private void drawHorLine() {
        mPaint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < minLength; i++) {
            if (mi == null || mi.pitch == null || mi.End == null) {
                break;
            }
            // Adding 1000 ms shifts the time axis, so a note that began one second ago maps to x =
            // 0.
            int start = (int) (mi.Start[i] - curPlayTime + 1000);
            long startDiff = mi.Start[i] - curPlayTime;
            // Only notes that start between 3 s ago and 8 s ahead are drawn, which keeps the
            // loop's drawing near the visible window.
            if (startDiff > -3000 && startDiff <= 8000) {
                DUI.logInfo("drawHor  startDiff = " + startDiff + "; start " + mi.Start[i] + "; curPlayTime = " + curPlayTime);
                int end = (int) (mi.End[i] - curPlayTime + 1000);
                short pitch = (short) (mi.pitch[i] - minY);
                // Example: range 100..500 and pitch 300 give 0.5; with height 400 the bar top is
                // at 200.
                float percentXFloat = Float.valueOf(numberFormat.format((float) pitch / (maxY - minY)));

                float top = parentHeight - percentXFloat * parentHeight;
                int left = (int) calculateWidth(start);
                int right = (int) calculateWidth(end);
                rightRect.set(left, top, right, top + horLineHeight);
                mPaint.setColor(horLineColor);
                mCanvas.drawRoundRect(rightRect, horLineCorner, horLineCorner, mPaint);

                // Both calls read rightRect, so they must follow its update for this bar.
                singPerfect(left);
                record(pitch);
            }
        }
        DUI.logInfo("draw pointList.size = " + pointList.size());
        mPaint.setColor(horLineOverColor);
        // Iterating from the end lets remove(i) drop a mark without skipping the next one.
        for (int i = pointList.size() - 1; i >= 0; i--) {
            float leftPoint = calculateWidth((int) (pointList.get(i).getX() - curPlayTime));
            float top = pointList.get(i).getY();

            // Integer division halves horLineHeight, so the default 5 gives a 4px-tall, 10px-wide
            // mark. It is drawn once more on the frame it is removed.
            disColorRect.set(leftPoint, top - horLineHeight / 2, leftPoint + 10, top + horLineHeight / 2);
            mCanvas.drawRect(disColorRect, mPaint);
            if (leftPoint + horLineHeight / 2 < 0) {
                pointList.remove(i);
            }
        }
    }


    short recordPitch;
    float recordY;

    private void record(short pitch) {
        // Only a bar that horizontally spans the vertical line is recorded; if several do, the
        // last one in the loop wins. The values persist after the bar passes.
        if (rightRect.left <= verticalStartX && rightRect.right >= verticalStartX) {
            recordY = rightRect.centerY();
            recordPitch = pitch;
        }
    }

    private void singPerfect(int left) {
        // Maps the sung pitch to a y coordinate the same way as the bars and compares it against
        // the bar's top and bottom. A particle burst fires only for bars that have already
        // reached the vertical line.
        float diff = parentHeight - (float) (singPitch - minY) / (maxY - minY) * parentHeight;
        // The bounds are strict, so the sung y must fall inside the horLineHeight band. With
        // height 400 and range 100..500, pitch 300 gives y 200, matching a bar whose top is 198.
        if (diff > rightRect.top && diff < rightRect.bottom) {
            if (left <= verticalStartX) {
                setResultAnimation();
            }
        }
    }

    private void compileCurrentPitch(short currentPitch) {
        // recordPitch is already relative to minY, so the live pitch is shifted the same way. Zero
        // on either side counts as silence. Example: minY 100, record 200, live 330 gives a
        // difference of 30, so a mark is added.
        if (currentPitch != 0 && recordPitch != 0 && Math.abs(recordPitch - (currentPitch - minY)) <= 60) {
            Point point = new Point();
            // The mark stores a time, not a pixel, so drawHorLine can scroll it with curPlayTime.
            point.setX(curPlayTime + 1250);
            point.setY(recordY);
            pointList.add(point);
        }
    }

    private void setResultAnimation() {
        if (faceBitmap != null) {

            // Centers the burst on the vertical line at the height of the bar that was hit.
            imageResultX = verticalStartX - faceBitmap.getWidth() / 2;
            imageResultY = rightRect.centerY() - faceBitmap.getHeight() / 2;
            index++;
            startBezierAnimation(imageResultX, imageResultY);
        }
    }


    /**
     * The width right of verLineRect.right represents 5000 ms. Example: width 600 with the line
     * ending at 100 gives 500px; 2000 ms gives 40% and 200px, measured from x = 0. It returns 0 if
     * parsing fails.
     */
    private float calculateWidth(int v) {
        try {
            float startPoint = verLineRect.right;
            float contentWidth = parentWidth - startPoint;
            float v1 = Float.valueOf(numberFormat.format((float) v / 5000 * 100));
            return (contentWidth * v1 / 100);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void startTimeTask() {
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (playTimerTask != null) {
            playTimerTask.cancel();
        }
        playTimer = new Timer();
        playTimerTask = new TimerTask() {
            @Override
            public void run() {
                curPlayTime += 40;
            }
        };
        playTimer.schedule(playTimerTask, 0, 40);
    }

    /**
     * Only stores the text; drawScoreText renders it after the invalidate.
     */
    public void setCurrentScore(int score) {
        scoreTextContent = String.valueOf(score);
        invalidate();
    }

    public void setResultImgPath(String path) {
        this.resultImgPath = path;
        // "@img" names load a bitmap through a callback and scale it to 20dp square. Until then
        // faceBitmap stays null and the face is not drawn; "@color" names set only a color.
        if (!TextUtils.isEmpty(path) && path.startsWith("@img")) {
            ImageManager.instance().getBitmapByImgName(getContext(), path, new CallBack() {
                @Override
                public void call(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        faceBitmap = (Bitmap) objects[0];
                        faceBitmap = zoomImg(faceBitmap, SizeFormula.size(getContext(), "20dp"), SizeFormula.size(getContext(), "20dp"));
                    }
                }
            });
        } else if (!TextUtils.isEmpty(path) && path.startsWith("@color")) {
            faceCircleColor = Manager.ColorManager().findAndExecute(path, null);
        }
    }

    public long getCurPlayTime() {
        return curPlayTime;
    }

    /**
     * Holds one matched mark: x as a playback time in ms and y as a pixel row.
     */
    class Point {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * Receives the score text on each draw that renders it.
     */
    public interface TextChangeListener {
        void setOnTextChange(String text);
    }

    public static float rad(float angle) {
        return (float) (angle * Math.PI / 180);
    }

    /**
     * Outer points lie at initAngle + perAngle·i on radius r, and inner points on smallR. For n =
     * 5: perAngle 72, initAngle 18 and, by integer division, smallAngle 45 − 9 + 18 = 54, halfway
     * between outer points. y is negated and shifted by r so it grows downward.
     */
    private Path nStarPath(int n, float r, float smallR) {
        Path path = new Path();
        float perAngle = 360 / n;
        float initAngle = perAngle / 2 / 2;
        float smallAngle = 360 / (n - 1) / 2 - initAngle / 2 + initAngle;
        // every point is shifted right and down so the star lies in positive coordinates
        double offsetX = Math.cos(rad(initAngle)) * r;

        path.moveTo((float) (Math.cos(rad(initAngle)) * r + offsetX), (float) (-Math.sin(rad(initAngle)) * r + r));

        for (int i = 0; i < n; i++) {
            float angle = initAngle + perAngle * i;
            path.lineTo((float) (Math.cos(rad(angle)) * r + offsetX), (float) (-Math.sin(rad(angle)) * r + r));
            float innerAngle = perAngle * i + smallAngle;
            path.lineTo((float) (Math.cos(rad(innerAngle)) * smallR + offsetX), (float) (-Math.sin(rad(innerAngle)) * smallR + r));
        }
        path.close();
        return path;
    }

    private ShapeDrawable[] getStarDrawable() {
        ShapeDrawable[] shapeDrawables = new ShapeDrawable[colors.length];
        int width = 45;
        int height = 45;
        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            // r = 100/cos 18° ≈ 105.15 puts the 18° and 162° points at x 100 and −100; offsetX
            // moves them to 200 and 0, filling the 200-wide PathShape, while y runs from 0 to
            // about 190.
            float r = (float) (100 / Math.cos(rad(18)));
            float smallR = r / 2;
            Path path = nStarPath(5, r, smallR);
            PathShape pathShape = new PathShape(path, 200, 200);
            ShapeDrawable drawable = new ShapeDrawable(pathShape);
            drawable.getPaint().setColor(color);
            drawable.getPaint().setStyle(Paint.Style.FILL);
            // The drawable reports 45×45 px regardless of the 200×200 path space, which PathShape
            // scales into.
            drawable.setIntrinsicWidth(width);
            drawable.setIntrinsicHeight(height);
            shapeDrawables[i] = drawable;
        }
        return shapeDrawables;
    }


    ParticleSystem particleSystem;
    /**
     * Each color yields one star drawable, so the particle system gets eight.
     */
    int colors[] = new int[]{
            0xffD391FF, 0xffF9467A, 0xff7DFFBC, 0xffFF9077,
            0xff65EBE9, 0xffFF6FC3, 0xff70E7BF, 0xff7996FF
    };
    /**
     * Time of the last burst, used to throttle startBezierAnimation.
     */
    long spaceTime = 0;

    private void startBezierAnimation(float x, float y) {
        long currentTimeMillis = System.currentTimeMillis();
        // Allows at most one burst per 60 ms, because singPerfect can trigger on every frame while
        // a note is held.
        if (currentTimeMillis - spaceTime > 60) {
            int[] in = new int[2];
            getLocationInWindow(in);
            if (particleSystem == null) {
                // The system is created lazily on the first burst and needs the context to be an
                // Activity, or the cast throws.
                particleSystem = new ParticleSystem((Activity) getContext(), getStarDrawable());
                particleSystem.setSpeedModuleAndAngleRange(0.5f, 1, 260, 340).setRotationSpeed(100);
            }
            // The burst is placed in window coordinates, so the view's window x and y offsets are
            // added to the view-local x and y.
            particleSystem.shot((int) x + in[0], (int) y + in[1], 2, 10_000);
            spaceTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        drawRoundDots();
        drawVerticalLine();
        drawHorLine();
        drawImageResult();
        drawScoreText();
        drawGoodType();
        drawStar(canvas);
    }


    public void setMIHorLine(MI mi) {
        this.mi = mi;
        // mi must not be null here. Example: lengths 120, 118 and 119 give minLength 118.
        int Length = mi.pitch.length;
        int Start = mi.Start.length;
        int END = mi.End.length;
        minLength = Length < Start ? Length : Start;
        minLength = minLength < END ? minLength : END;
    }

    public void clearPointList() {
        pointList.clear();
    }

    public TextChangeListener getOnTextChangeListener() {
        return textChangeListener;
    }

    public void setOnTextChangeListener(TextChangeListener l) {
        this.textChangeListener = l;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (particleSystem != null) {
            // Nulling the field makes the next burst build a new system if the view is attached
            // again.
            particleSystem.release();
            particleSystem = null;
        }
        super.onDetachedFromWindow();
    }

    public void setSingData(short pitch) {
        // There is no invalidate here; the new pitch appears on the next draw.
        singPitch = pitch;
        compileCurrentPitch(pitch);
    }

    public void setMinY(short minY) {
        this.minY = minY;
    }

    public void setMaxY(short maxY) {
        this.maxY = maxY;
    }

    /**
     * Scales x and y by separate factors, so the aspect ratio is not kept. An 80×40 bitmap scaled
     * to 40×40 uses factors 0.5 and 1.0.
     */
    private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    public void setTotalScore(int score) {
        this.totalScore = score;
    }


    /**
     * Sets the clock directly and redraws, which is what scrolls the bars and marks.
     */
    public void setDelayTime(long time) {
        this.curPlayTime = time;
        invalidate();
    }


    public String getResultImgPath() {
        return resultImgPath;
    }

    /**
     * Baseline offset of the score text above the bottom edge.
     */
    int scoreBottom = 5;


    public void setGoodType(int type) {
        this.goodType = type;
        // Values other than 1–3 leave the previous message in place, since there is no default
        // branch.
        switch (goodType) {
            case 1:
                goodTypeMsg = "cool";
                break;
            case 2:
                goodTypeMsg = "great";
                break;
            case 3:
                goodTypeMsg = "perfect";
                break;

        }
    }


}
