/*
 * Draws a horizontal score bar with a row of level labels above it, a tick mark at each level and,
 * optionally, a score number near the end of the filled part. onDraw paints in a fixed order. The
 * labels come first because drawing them recomputes progressMarginTop, the top of the bar, from
 * the label height. The bar and ticks then use that value, and the score text uses the filled
 * rectangle the bar step left behind. Levels, colours and sizes arrive as key and string pairs
 * through setValue, and onMeasure reserves room for the labels and bar when the parent does not
 * fix the height.
 */
package com.solbelio.dui.customview.score;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.customview.progress.BaseProgressBar;
import com.solbelio.dui.manager.base.Manager;

public class ScoreProgressBar extends BaseProgressBar {
    private static final String TAG = "ScoreProgressBar : ";
    private Paint mPaint;
    private Rect mTextBounds;

    /**
     * Top edge of the bar. It is 40 px only until the first draw; after that drawScoreLevel
     * replaces it with the label height plus a 3dp gap.
     */
    private int progressMarginTop = 40;
    private RectF progressRect;
    private RectF progressRect1;
    private RectF bgRect;
    /**
     * Default labels. The number of entries sets how many equal columns the width is split into.
     */
    private String[] scoreLevel = {"D", "C", "B", "A", "S", "SS", "SSS"};

    private int levelTextSize;
    private int levelFColor;
    private int levelSColor;

    private int scaleWidth;
    private int scaleColor;

    private int progressHeight;
    private float scoreProgress;

    private int progressTextSize;
    private int progressTextColor;
    private String progressTextEnd = "";
    private boolean isShowProgressTest = false;

    public ScoreProgressBar(Context context) {
        this(context, null);
    }

    public ScoreProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextBounds = new Rect();
        bgRect = new RectF();
        progressRect = new RectF();
        progressRect1 = new RectF();
    }

    private void drawProgress(Canvas canvas,int size) {

        mPaint.setColor(unreachedColor);
        // The unreached track always spans the full width; the reached part is painted over it.
        bgRect.set(0, progressMarginTop, getWidth(), progressMarginTop + progressHeight);
        canvas.drawRoundRect(bgRect, bg_radius, bg_radius, mPaint);
        mPaint.setColor(reachedColor);

        DUI.logInfo( "drawProgress progress = " + getProgressValue() + "; max = " + getMax());

        // The filled width scales with progress over max. On a 700 px view at progress 50 of max
        // 100, the filled part ends at x 350.
        progressRect.set(0, progressMarginTop, getWidth() * getProgressValue() / getMax(), progressMarginTop + progressHeight);

        canvas.drawRoundRect(progressRect, bg_radius, bg_radius, mPaint);

        mPaint.setShader(null);
    }

    private boolean level_s(int size) {
        return getWidth() * getProgressValue() / getMax() > getWidth() / size * 7;
    }

    /**
     * Centres each label on x = width / size * i, so 7 labels on a 700 px view centre on 0, 100,
     * up to 600. Integer division drops the remainder, so 705 / 7 still gives 100. The baseline
     * sits at 1.5 times the text height.
     */
    private void drawScoreLevel(Canvas canvas,int size) {

        DUI.logInfo(  "drawScoreLevel  height = "+getHeight());
        if (size <= 0)
            return;
        mPaint.setColor(levelFColor);
        mPaint.setTextSize(levelTextSize);

        for (int i = 0; i < size; i++) {
            String level = scoreLevel[i];
            mPaint.getTextBounds(level, 0, level.length(), mTextBounds);
            float width = mTextBounds.width();
            float height = mTextBounds.height();
            float y = height + height / 2.0F;
            mPaint.setColor(levelFColor);
            canvas.drawText(level, getWidth() / size * i - width / 2.0F
                    , y, mPaint);

            // Assigned inside the loop, so the value that sticks comes from the last label's
            // height.
            progressMarginTop = (int) (y + SizeFormula.size(getContext(), "3dp"));
            mPaint.setShader(null);


        }
    }

    /**
     * Ticks share the label x positions, shifted left by half of scaleWidth using integer
     * division. Entries left empty get no tick, for example one produced by a doubled comma in
     * score_level.
     */
    private void drawScoreScale(Canvas canvas,int size) {
        if (size <= 0)
            return;
        mPaint.setColor(scaleColor);

        for (int i = 0; i < size; i++) {
            if (TextUtils.isEmpty(scoreLevel[i]))
                continue;
            float x = getWidth() / size * i - scaleWidth / 2;
            canvas.drawLine(x,
                    progressMarginTop,
                    x,
                    progressMarginTop + progressHeight, mPaint);
        }
    }

    private void drawScoreText(Canvas canvas) {
        if (!isShowProgressTest){
            return;
        }
        // The shown score is progress minus max / 11. With max 110 and progress 60, the text reads
        // 50.
        int score = (int) (getProgressValue() - (max / 11f));
        String text = score + progressTextEnd;
        mPaint.setColor(progressTextColor);
        mPaint.setTextSize(progressTextSize);
        float width = mPaint.measureText(text);
        // Right-aligns the text 30 px inside the end of the filled rectangle. This relies on
        // drawProgress having set progressRect earlier in the same frame.
        int x = (int) (progressRect.width() - width - 30);

        mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        float height = mTextBounds.height();
        int y = (int) (progressMarginTop + (( height + height / 2.0F)));

        // A score at or below zero is shown as "0" instead.
        if (!TextUtils.isEmpty(text) && score > 0) {
            canvas.drawText(text, x, y, mPaint);
        } else {
            canvas.drawText("0", x, y, mPaint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int size = 0;
        // A null or empty level list leaves size at 0; the label and tick steps then return early,
        // while the bar and score text still draw.
        if (scoreLevel != null && scoreLevel.length > 0)
            size = scoreLevel.length;
        drawScoreLevel(canvas,size);
        drawProgress(canvas,size);
        drawScoreScale(canvas,size);
        drawScoreText(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact height, the view asks for the label area plus the bar. Before the first
        // draw that is 40 px plus progressHeight.
        if (heightMode != MeasureSpec.EXACTLY) {
            height = progressMarginTop + progressHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void setLineHeight(int lineHeight) {
        // Bar thickness, used by drawing and by onMeasure.
        this.progressHeight = lineHeight;
    }

    public void setScoreLevel(String[] levels) {
        scoreLevel = levels;
    }

    public void setLevelSColor(Integer levelSColor) {
        this.levelSColor = levelSColor;
    }

    public void setLevelFColor(Integer levelFColor) {
        this.levelFColor = levelFColor;
    }

    public void setScaleColor(int scaleColor) {
        this.scaleColor = scaleColor;
    }

    public void setLevelTextSize(int levelTextSize) {
        this.levelTextSize = levelTextSize;
    }

    public void setScaleWidth(int scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    @Override
    public boolean setValue(String key, Object value) {
        switch (key) {
            case "score_level":
                // Strips brackets and quotes, then splits on commas, so ["D","C"] becomes D and C.
                // Spaces after commas stay part of the labels.
                setScoreLevel(value.toString().replace("[", "").replace("]", "").replaceAll("\"", "").split(","));
                break;
            case "scale_width":
                setScaleWidth(SizeFormula.size(getContext(), value.toString()));
                break;
            case "scale_color":
                setScaleColor(Manager.ColorManager().findAndExecute(value.toString(), null));
                break;
            case "level_f_color":
                setLevelFColor(Manager.ColorManager().findAndExecute(value.toString(), null));
                break;
            case "level_s_color":
                setLevelSColor(Manager.ColorManager().findAndExecute(value.toString(), null));
                break;
            case "level_text_size":
                setLevelTextSize(SizeFormula.size(getContext(), value.toString()));
                break;
            case "progress_score_size":
                progressTextSize = SizeFormula.size(getContext(), value.toString());
                break;
            case "progress_score_color":
                progressTextColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                break;
            case "progress_score_end":
                progressTextEnd = value.toString();
                break;
            case "is_show_progress_score":
                // The score text is shown only when the value equals the string "0"; any other
                // value, including a non-string 0, hides it.
                isShowProgressTest = value.equals("0");
                break;
            default:
                // Handled keys return true; all other keys go to the base class.
                return super.setValue(key, value);
        }
        return true;
    }
}
