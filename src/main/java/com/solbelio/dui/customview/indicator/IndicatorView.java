/*
 * Draws a configurable tab bar on a Canvas and turns taps on it into tab selection and
 * child-fragment switching. setValue("indicator") parses JSON into an IndicatorBean, and
 * setIndicatorBean copies sizes, colours, texts and image names from it and starts async bitmap
 * preloads; this must happen before the first measure, since onMeasure and getTabSize read the
 * bean. Each onDraw paints the background and line, then either image tabs with labels below or
 * text-only tabs (plain, boxed, or a horizontally scrollable chat style with badges).
 * dispatchTouchEvent hit-tests the tabs and calls tabSelected, which notifies the listener and
 * starts a 25 ms Handler tick that steps through per-tab animation frames held in bitmapArray.
 */
package com.solbelio.dui.customview.indicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.google.gson.Gson;
import com.solbelio.dui.DUIView.viewgroup.DUIIndicatorViewGroup;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.core.DUIChildFragmentManager;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.core.base.BaseFragment;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.customview.NBitmapView.NBitmapView;
import com.solbelio.dui.customview.indicator.bean.IndicatorBean;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.ResImageHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.ScreenUitls;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Implements ViewSuper so the script layer can read and write properties by name; everything
 * except "indicator" is passed on to BaseViewSuper.
 */
public class IndicatorView extends View implements ViewSuper {

    /**
     * Told the 1-based index of the tab picked by a tap; programmatic changes through toView or
     * setDefaultIndex do not reach it.
     */
    public DUIIndicatorViewGroup.IndicatorSelectedListener mListener;

    /**
     * Null until setDuiFragmentManager is called, and while null setIndicatorData does nothing at
     * all.
     */
    private DUIChildFragmentManager duiFragmentManager;

    /**
     * Prefix for the sizing log lines written in getTabSize and setValue.
     */
    private static final String LOG = IndicatorView.class.getSimpleName() + "  log ******************* ";
    /**
     * Size of the drawn tab image, or of one text cell when there are no images; both values are
     * set by calculationTabSize on every draw.
     */
    private int radioTabWidth;
    private int radioTabHeight;

    /**
     * Must be set before measure and draw; almost every method reads it without a null check.
     */
    private IndicatorBean mIndicatorBean;
    /**
     * Taken from an EXACTLY width spec in onMeasure; it stays at its previous value (0 at first)
     * under other spec modes.
     */
    private int parentWidth;
    /**
     * An EXACTLY height spec sets it, but a positive bean height replaces it in onMeasure.
     */
    private int parentHeight;

    /**
     * Width of one tab slot: parentWidth divided by the tab count, capped at maxTabSize. Example:
     * parentWidth 1080 with 4 images and 4 texts gives 270 per slot.
     */
    private int radioGroupWidth;
    /**
     * Height left for the tabs once the separator line is taken out: parentHeight minus
     * lineHeight.
     */
    private int radioGroupHeight;
    private int current;
    private int lineHeight;
    /**
     * Current animation frame of the selected tab; tabSelected resets it to 0 and each handler
     * tick adds one. From 21 on, the static selected image is drawn in place of a frame.
     */
    private int ImageAimalcurrent;
    /**
     * Canvas of the onDraw call now running; the draw helpers write to it, so they may only run
     * from inside onDraw.
     */
    private Canvas mCanvas;
    private float downX;
    private float downY;

    private int nbvLeft;
    private int nbvTop;
    private int nbvWidth;
    private int nbvHeight;
    /**
     * Most slots the bar divides its width into; the bean replaces the value and getTabSize can
     * raise it to the real tab count.
     */
    private int maxTabSize = 5;
    /**
     * 1-based selection: the 0-based tab n counts as selected when n + 1 equals this value.
     */
    private int selectedIndex = 1;

    private String indicatorLocation = INDICATOR_BOTTOM;
    private int indicatorTextSize;
    private int indicatorTextColor;
    private String[] indiTexts;
    private String[] indiDImages;
    private String[] indiSImages;
    private Bitmap[] indiDBitmaps;
    private Bitmap[] indiSBitmaps;
    /**
     * Animation frames, one row of 21 per tab: imageInit(k) fills row k - 1, and every row starts
     * as 21 nulls until its async load succeeds.
     */
    private Bitmap[][] bitmapArray = new Bitmap[5][21];

    /**
     * Reused to measure the real pixel width of each chat-style label, which sets where the next
     * label starts.
     */
    Rect rect = new Rect();
    /**
     * Background box for the boxed text style, reset for every tab it draws.
     */
    private RectF textBgRect = new RectF();

    private int textImageMargin = ScreenUitls.sp2px(getContext(), 0F);
    /**
     * Message 0 is a frame tick: each tick advances the frame and redraws, then posts itself again
     * after 25 ms. It stops once the frame index reaches the length of the selected tab's row, so
     * 21 frames run for about 525 ms.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (bitmapArray == null)
                        return;
                    //播放下一帧，播放完后停止
                    ImageAimalcurrent++;
                    // The first test keeps selectedIndex from indexing past the five rows; the
                    // second ends the run after the last frame.
                    if (selectedIndex > bitmapArray.length || ImageAimalcurrent >= bitmapArray[selectedIndex - 1].length) {
                        mHandler.removeMessages(0);
                    } else {
                        invalidate();
                        mHandler.sendEmptyMessageDelayed(0, 25);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Animator for motionOffset; setMotionOffset cancels it before starting a new one so two
     * animations never fight over the offset.
     */
    ValueAnimator va;
    /**
     * Horizontal scroll applied to chat-style tabs and their hit rects; setMotionOffset clamps it
     * so it is at most 0.
     */
    private float motionOffset;
    /**
     * When true, setMotionOffset applies a new offset at once instead of animating toward it.
     */
    private boolean isUserTouch;

    /**
     * The 21 frame names for row 0 of bitmapArray, loaded by imageInit(1); imgNames_1 to
     * imgNames_4 fill rows 1 to 4 the same way.
     */
    String[] imgNames_0 = new String[]{
            "@img/tab_gift_animation_0_0.png", "@img/tab_gift_animation_1_0.png", "@img/tab_gift_animation_2_0.png", "@img/tab_gift_animation_3_0.png",
            "@img/tab_gift_animation_4_0.png", "@img/tab_gift_animation_5_0.png", "@img/tab_gift_animation_6_0.png", "@img/tab_gift_animation_7_0.png",
            "@img/tab_gift_animation_8_0.png", "@img/tab_gift_animation_9_0.png", "@img/tab_gift_animation_10_0.png", "@img/tab_gift_animation_11_0.png",
            "@img/tab_gift_animation_12_0.png", "@img/tab_gift_animation_13_0.png", "@img/tab_gift_animation_14_0.png", "@img/tab_gift_animation_15_0.png",
            "@img/tab_gift_animation_16_0.png", "@img/tab_gift_animation_17_0.png", "@img/tab_gift_animation_18_0.png", "@img/tab_gift_animation_19_0.png",
            "@img/tab_gift_animation_20_0.png"
    };
    String[] imgNames_1 = new String[]{
            "@img/tab_gift_animation_0_1.png", "@img/tab_gift_animation_1_1.png", "@img/tab_gift_animation_2_1.png", "@img/tab_gift_animation_3_1.png",
            "@img/tab_gift_animation_4_1.png", "@img/tab_gift_animation_5_1.png", "@img/tab_gift_animation_6_1.png", "@img/tab_gift_animation_7_1.png",
            "@img/tab_gift_animation_8_1.png", "@img/tab_gift_animation_9_1.png", "@img/tab_gift_animation_10_1.png", "@img/tab_gift_animation_11_1.png",
            "@img/tab_gift_animation_12_1.png", "@img/tab_gift_animation_13_1.png", "@img/tab_gift_animation_14_1.png", "@img/tab_gift_animation_15_1.png",
            "@img/tab_gift_animation_16_1.png", "@img/tab_gift_animation_17_1.png", "@img/tab_gift_animation_18_1.png", "@img/tab_gift_animation_19_1.png",
            "@img/tab_gift_animation_20_1.png"
    };
    String[] imgNames_2 = new String[]{
            "@img/tab_gift_animation_0_2.png", "@img/tab_gift_animation_1_2.png", "@img/tab_gift_animation_2_2.png", "@img/tab_gift_animation_3_2.png",
            "@img/tab_gift_animation_4_2.png", "@img/tab_gift_animation_5_2.png", "@img/tab_gift_animation_6_2.png", "@img/tab_gift_animation_7_2.png",
            "@img/tab_gift_animation_8_2.png", "@img/tab_gift_animation_9_2.png", "@img/tab_gift_animation_10_2.png", "@img/tab_gift_animation_11_2.png",
            "@img/tab_gift_animation_12_2.png", "@img/tab_gift_animation_13_2.png", "@img/tab_gift_animation_14_2.png", "@img/tab_gift_animation_15_2.png",
            "@img/tab_gift_animation_16_2.png", "@img/tab_gift_animation_17_2.png", "@img/tab_gift_animation_18_2.png", "@img/tab_gift_animation_19_2.png",
            "@img/tab_gift_animation_20_2.png"
    };
    String[] imgNames_3 = new String[]{
            "@img/tab_gift_animation_0_3.png", "@img/tab_gift_animation_1_3.png", "@img/tab_gift_animation_2_3.png", "@img/tab_gift_animation_3_3.png",
            "@img/tab_gift_animation_4_3.png", "@img/tab_gift_animation_5_3.png", "@img/tab_gift_animation_6_3.png", "@img/tab_gift_animation_7_3.png",
            "@img/tab_gift_animation_8_3.png", "@img/tab_gift_animation_9_3.png", "@img/tab_gift_animation_10_3.png", "@img/tab_gift_animation_11_3.png",
            "@img/tab_gift_animation_12_3.png", "@img/tab_gift_animation_13_3.png", "@img/tab_gift_animation_14_3.png", "@img/tab_gift_animation_15_3.png",
            "@img/tab_gift_animation_16_3.png", "@img/tab_gift_animation_17_3.png", "@img/tab_gift_animation_18_3.png", "@img/tab_gift_animation_19_3.png",
            "@img/tab_gift_animation_20_3.png"
    };
    String[] imgNames_4 = new String[]{
            "@img/tab_gift_animation_0_4.png", "@img/tab_gift_animation_1_4.png", "@img/tab_gift_animation_2_4.png", "@img/tab_gift_animation_3_4.png",
            "@img/tab_gift_animation_4_4.png", "@img/tab_gift_animation_5_4.png", "@img/tab_gift_animation_6_4.png", "@img/tab_gift_animation_7_4.png",
            "@img/tab_gift_animation_8_4.png", "@img/tab_gift_animation_9_4.png", "@img/tab_gift_animation_10_4.png", "@img/tab_gift_animation_11_4.png",
            "@img/tab_gift_animation_12_4.png", "@img/tab_gift_animation_13_4.png", "@img/tab_gift_animation_14_4.png", "@img/tab_gift_animation_15_4.png",
            "@img/tab_gift_animation_16_4.png", "@img/tab_gift_animation_17_4.png", "@img/tab_gift_animation_18_4.png", "@img/tab_gift_animation_19_4.png",
            "@img/tab_gift_animation_20_4.png"
    };

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both lead here; nothing is read from attrs, since all
     * configuration comes later through setValue or setIndicatorBean.
     */
    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 计算Tab图片的尺寸
     */
    private void calculationTabSize(int width, int height) {
        // A zero dimension means no scaled image is available yet, so the tab falls back to the
        // whole slot: radioGroupWidth by radioGroupHeight. Otherwise the given image size is kept
        // as it is.
        if (height == 0 || width == 0) {
            radioTabHeight = radioGroupHeight;
            width = radioGroupWidth;
        } else {
            int scale = width / height;
            radioTabHeight = height;
        }
        radioTabWidth = width;
    }

    /**
     * Time in milliseconds of the last selection, stamped by tabSelected and setDefaultIndex; 0
     * lets the first tap through.
     */
    private long lastOperationTimeRecord = 0;

    /**
     * True only when more than 500 ms have passed since the last selection. Example: selection at
     * 700 and a tap at 1000 gives 300, so that tap is swallowed.
     */
    private boolean checkOperationShake() {
        long now = System.currentTimeMillis();
        return now - lastOperationTimeRecord > 500;
    }

    /**
     * 绘制TabItem
     */
    private void drawIndicator() {
        // Order matters: background and line are painted first, then setImageAndTextLocation
        // rescales the images and resets radioTabWidth and radioTabHeight before any tab position
        // is computed from them.
        indicatorLocation = mIndicatorBean.getIndicatorLocation();
        mIndicatorBean.getText();
        setIndicatorLocation(indicatorLocation);
        setImageAndTextLocation();
        // A text location of 0 means unset and is treated as bottom; TEXT_TOP and every other
        // value draw nothing beyond the background.
        int textLocation = mIndicatorBean.getTextLocation();
        if (textLocation == 0)
            textLocation = TEXT_BOTTOM;
        // Selected text colour; the boxed and chat styles overwrite it per tab.
        int indicatorColor = Manager.ColorManager().findAndExecute(mIndicatorBean.getTextSColor(), null).intValue();
        switch (textLocation) {
            case TEXT_TOP:
                break;
            case TEXT_BOTTOM:
                //图片在上，文字在下
                int top = (parentHeight - radioTabHeight) / 2;
                // Image mode when there are default images, text-only mode otherwise.
                if (indiDImages.length > 0) {
                    // Any exception thrown inside the loop, including a badge text that does not
                    // parse as a number, ends drawing of the remaining image tabs for this frame
                    // only.
                    try {
                        for (int i = 0; i < indiDImages.length; i++) {
                            int imgTop, imgBottom, imgLeft, imgRight;
                            // The third tab (index 2) gets a taller rect that is 10 px wider,
                            // starting at a quarter of the vertical slack. Example: parentHeight
                            // 150 and radioTabHeight 100 give offsetT 12, top 12 and bottom 100 +
                            // 24 + 4 + 3 = 131.
                            if (i == 2) {
                                int offsetT = (parentHeight - radioTabHeight) / 4;
                                imgTop = offsetT;
                                imgBottom = radioTabHeight + offsetT * 2 + (offsetT / 3) + 3;
                                imgLeft = radioGroupWidth * i + (radioGroupWidth - radioTabWidth) /2 - 5;
                                imgRight = radioGroupWidth * i + (radioGroupWidth - radioTabWidth) / 2 + radioTabWidth + 5;
                                imageRect.set(imgLeft, imgTop, imgRight, imgBottom);
                            } else {
                                // Normal tabs are centred in their slot. Example: slot 270, tab
                                // 144 and height slack 50 give top 25, bottom 125 and left 270 * i
                                // + 63.
                                imgTop = top;
                                imgBottom = top + radioTabHeight;
                                imgLeft = radioGroupWidth * i + (radioGroupWidth - radioTabWidth) /2;
                                imgRight = radioGroupWidth * i + (radioGroupWidth - radioTabWidth) / 2 + radioTabWidth;
                                imageRect.set(imgLeft, imgTop, imgRight, imgBottom);
                            }
                            //文字颜色
                            if (i + 1 == selectedIndex) {
                                //选中状态
                                if (indiSBitmaps == null) {
                                    // Allocated lazily in case drawing starts before
                                    // getSelectBitMap has run.
                                    indiSBitmaps = new Bitmap[indiSImages.length];
                                }
                                if (indiSBitmaps[i] == null) {
                                    getBitmap(indiSImages[i], indiSBitmaps, i);
                                }
                                mPaint.setColor(indicatorColor);
                                // clickBool is first set by a tap; before that the selected tab
                                // shows its static image. After it, every draw asks imageInit to
                                // load this tab's frame row again.
                                if (clickBool) {
                                    imageInit(selectedIndex);
                                    if (bitmapArray != null) {
                                        DUI.log("========HAHHA==---" + i + "---" + ImageAimalcurrent);
                                        // 21 is the row length, so reaching it means the run is
                                        // over and the static selected image is shown.
                                        if (ImageAimalcurrent >= 21) {
                                            if (indiSBitmaps[i] != null)
                                                mCanvas.drawBitmap(indiSBitmaps[i], null, imageRect, mPaint);
                                        } else {
                                            // This indexes by the tab's own position i, while the
                                            // handler reads the row of selectedIndex - 1. Both
                                            // point to the same row because i + 1 == selectedIndex
                                            // here. A frame that is not loaded yet is skipped
                                            // for this redraw.
                                            if (bitmapArray[i][ImageAimalcurrent] != null)
                                                mCanvas.drawBitmap(bitmapArray[i][ImageAimalcurrent], null, imageRect, mPaint);
                                        }
                                    }
                                } else {
                                    if (indiSBitmaps[i] != null)
                                        mCanvas.drawBitmap(indiSBitmaps[i], null, imageRect, mPaint);
                                }
                            } else {
                                // Unselected tabs use the default image and the default text
                                // colour, with the same lazy allocation and fetch as the selected
                                // branch.
                                if (indiDBitmaps == null)
                                    indiDBitmaps = new Bitmap[indiDImages.length];
                                if (indiDBitmaps[i] == null) {
                                    getBitmap(indiDImages[i], indiDBitmaps, i);
                                }
                                mPaint.setColor(indicatorTextColor);
                                if (indiDBitmaps[i] != null)
                                    mCanvas.drawBitmap(indiDBitmaps[i], null, imageRect, mPaint);
                            }
                            // Labels come from imgTextMap keyed by the default image name, so two
                            // tabs sharing a default image also share one label.
                            mPaint.setTextSize(indicatorTextSize);
                            String userName = imgTextMap.get(indiDImages[i]);
                            // Centring treats every character as indicatorTextSize wide. Example:
                            // "Home" at size 30 in a 270 px slot gives x = 270 * i + 75; y sits
                            // under the image after the 25dp textMargin.
                            int x = radioGroupWidth * i + (radioGroupWidth - (userName.length() * indicatorTextSize)) / 2;
                            int y = radioTabHeight + SizeFormula.size(getContext(), textMargin) + indicatorTextSize;
                            mCanvas.drawText(userName, x, y, mPaint);

                            // Only the fourth tab (index 3) can carry a badge, and only when
                            // hasNotice is 1; an empty notice text skips it.
                            if (i == 3 && mIndicatorBean.getHasNotice() == 1) {
                                int len = SizeFormula.size(getContext(), mIndicatorBean.getNoticeRadius());
                                String showText = mIndicatorBean.getNoticeText();
                                int textSize = SizeFormula.size(getContext(), mIndicatorBean.getNoticeTextSize());
                                if (TextUtils.isEmpty(showText)) {
                                    continue;
                                }

                                // The ".." tag draws a plain dot 2·len square, ending len left of
                                // the image's right edge. Example: len 8 and right edge 207 give a
                                // dot from 183 to 199.
                                if (showText.equals(CHAT_RECEIVING_TAG)) {
                                    noticeRect.set(imageRect.right - len - len * 2, imgTop,
                                            imageRect.right + len - 2 * len, imgTop + len * 2);
                                    //实现点的效果
                                    drawNoticeDot(len, showText, textSize);
                                } else {
                                    // Counts above 99 show as "99+" in text 5 px smaller, and the
                                    // badge grows with the text length: 2·len for one character,
                                    // 2.5·len for two and 3.5·len for three, starting a third of
                                    // the image width left of its right edge.
                                    int number = Integer.parseInt(showText);
                                    if (number > 99) {
                                        mPaint.setTextSize(textSize - 5);
                                    } else {
                                        mPaint.setTextSize(textSize);
                                    }
                                    if (number > 99) {
                                        showText = "99+";
                                    }
                                    int length = showText.length();
                                    float right = imageRect.right - imageRect.width() / 3 + len * 2;
                                    switch (length) {
                                        case 2:
                                            right = (float) (imageRect.right - imageRect.width() / 3 + len * 2.5);
                                            break;
                                        case 3:
                                            right = (float) (imageRect.right - imageRect.width() / 3 + len * 3.5);
                                            break;
                                    }
                                    noticeRect.set(imageRect.right - imageRect.width() / 3, imgTop,
                                            right,
                                            imgTop + len * 2);
                                    // Zero and negative counts still size the rect but draw no
                                    // badge.
                                    if (number > 0) {
                                        drawNoticeDot(len, showText, textSize);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Text-only mode: offset is the 15dp gap between chat-style labels, and the
                    // hit rects are rebuilt from scratch on every draw.
                    int tabSize = indiTexts.length;
                    int offset = SizeFormula.size(getContext(), "15dp");
                    int startLeft = offset;
                    touchRectList = new ArrayList<>();
                    for (int n = 0; n < tabSize; n++) {
                        String text = indiTexts[n];
                        if (!TextUtils.isEmpty(text)) {
                            // "@string" references are resolved through StringManager; any other
                            // text is drawn as it is.
                            if (text.startsWith("@string")) {
                                text = Manager.StringManager().findAndExecute(text, null);
                            }
                            // The stroke type picks the style: "1" boxed, "2" chat; null draws
                            // plain centred labels, and other values draw nothing for the tab.
                            String stoke = mIndicatorBean.getStokeType();
                            if (stoke != null) {
                                switch (stoke) {
                                    // Boxed style: the selected cell is filled with the select
                                    // colour and the others are only outlined. Example:
                                    // radioTabWidth 200, marginTop 5 and radioTabHeight 100 give
                                    // tab 1 the box 200..400 by 10..90.
                                    case "1"://选中有背景框
                                        if (n + 1 == selectedIndex) {
                                            mPaint.setStyle(Paint.Style.FILL);
                                            mPaint.setColor(Manager.ColorManager().findAndExecute(mIndicatorBean.getStokeSelectColor(), null).intValue());
                                            textBgRect.set(radioTabWidth * n, mIndicatorBean.getMarginTop() * 2, (n + 1) * radioTabWidth, radioTabHeight - mIndicatorBean.getMarginTop() * 2);
                                            indicatorColor = Manager.ColorManager().findAndExecute(mIndicatorBean.getTextSelectColor(), null).intValue();
                                        } else {
                                            mPaint.setStyle(Paint.Style.STROKE);
                                            mPaint.setColor(Manager.ColorManager().findAndExecute(mIndicatorBean.getStokeNormalColor(), null).intValue());
                                            textBgRect.set(radioTabWidth * n, mIndicatorBean.getMarginTop() * 2, (n + 1) * radioTabWidth, radioTabHeight - mIndicatorBean.getMarginTop() * 2);
                                            indicatorColor = Manager.ColorManager().findAndExecute(mIndicatorBean.getTextNormalColor(), null).intValue();
                                        }
                                        mPaint.setStrokeWidth(mIndicatorBean.getStokeSize());
                                        mCanvas.drawRoundRect(textBgRect, 10, 10, mPaint);
                                        // The style goes back to FILL so the label is not drawn as
                                        // outlined glyphs.
                                        mPaint.setStyle(Paint.Style.FILL);
                                        drawStokeText(n, text, indicatorColor, indicatorTextSize, mPaint);
                                        break;
                                    // Chat style: labels run left to right at their real widths
                                    // from 15dp, shifted by motionOffset, with the selected one
                                    // bold and larger; isChatTab switches tap handling to
                                    // touchRectList.
                                    case "2":
                                        //显示聊天功能
                                        isChatTab = true;
                                        // The local shadows the field so the per-tab size can
                                        // change without touching textSize.
                                        int textSize = this.textSize;
                                        if (n + 1 == selectedIndex) {
                                            mPaint.setFakeBoldText(true);
                                            textSize = selectTextSize;
                                            mPaint.setTextSize(textSize);
                                            indicatorColor = Manager.ColorManager().findAndExecute(mIndicatorBean.getTextSColor(), null).intValue();
                                        } else {
                                            mPaint.setFakeBoldText(false);
                                            mPaint.setTextSize(textSize);
                                            indicatorColor = Manager.ColorManager().findAndExecute(mIndicatorBean.getTextDColor(), null).intValue();
                                        }
                                        mPaint.setColor(indicatorColor);
                                        mPaint.getTextBounds(text, 0, text.length(), rect);
                                        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
                                        // The baseline is computed once, from the font of the
                                        // first label drawn, 20 px above the bottom less the
                                        // descent, and then reused so labels of both sizes share
                                        // it.
                                        if (baseLine == 0)
                                            baseLine = getHeight() - fontMetricsInt.descent - 20;

                                        DUI.log("drawText---:motionOffset===============" + motionOffset);

                                        // motionOffset is added here once, since startLeft holds
                                        // only the unscrolled position.
                                        mCanvas.drawText(text, startLeft + motionOffset, baseLine, mPaint);
                                        // The selected label gets a 25 by 13 px marker 20 px under
                                        // the baseline, starting 10 px left of the estimated text
                                        // centre. Example: size 40 and "Chat" give a centre 80 px
                                        // in, so the marker spans 70..95.
                                        if (n + 1 == selectedIndex) {
                                            int tWidth = selectTextSize * text.length();
                                            int color = Manager.ColorManager().findAndExecute(mIndicatorBean.getNoticeColor(), null).intValue();
                                            mPaint.setColor(color);
                                            RectF touchRect = new RectF(startLeft + motionOffset + tWidth / 2 - 10, baseLine + 20,
                                                    startLeft + motionOffset + tWidth / 2 + 25 - 10, baseLine + 33);
                                            mCanvas.drawRoundRect(touchRect, 10, 10, mPaint);
                                        }

                                        //消息提示
                                        int len = SizeFormula.size(getContext(), mIndicatorBean.getNoticeRadius());
                                        if (mIndicatorBean.getNotice_list() != null && n < mIndicatorBean.getNotice_list().length){
                                            String notice = mIndicatorBean.getNotice_list()[n];
                                            // Notice counts are integer strings; anything else,
                                            // zero or negative hides the badge.
                                            if (!TextUtils.isEmpty(notice) && parseNotice(notice) > 0) {
                                                int noticeTextSize = SizeFormula.size(getContext(), mIndicatorBean.getNoticeTextSize());
                                                // This parse cannot fail, since parseNotice has just
                                                // returned a positive value for the same string.
                                                int num = Integer.valueOf(notice);
                                                if (num > 99) {
                                                    mPaint.setTextSize(noticeTextSize - 5);
                                                    notice = "99+";
                                                } else {
                                                    mPaint.setTextSize(noticeTextSize);
                                                }
                                                // The badge is placed from the estimated end of the
                                                // label: for one digit it spans len either side of
                                                // it (2·len wide), two digits give 2.5·len, and
                                                // "99+" gives 3.5·len and is shifted left by len.
                                                float right = text.length() * textSize + len;
                                                int offseSize = 0;
                                                int length = notice.length();
                                                switch (length) {
                                                    case 2:
                                                        offseSize = 0;
                                                        right = (float) (text.length() * textSize + len * 1.5);
                                                        break;
                                                    case 3:
                                                        offseSize = len;
                                                        right = (float) (text.length() * textSize + len * 2.5);
                                                        break;
                                                }
                                                // The selected tab's badge sits 5 px lower; both
                                                // variants are 2·len tall, measured up from the
                                                // bottom by half the text size, len and
                                                // noticeTopMargin.
                                                if (n + 1 == selectedIndex) {
                                                    noticeRect.set(startLeft + text.length() * textSize - len + motionOffset - offseSize, getHeight() - textSize / 2 - len * 3 - noticeTopMargin + 5,
                                                            right + startLeft + motionOffset - offseSize, getHeight() - textSize / 2 - len - noticeTopMargin + 5);
                                                } else {
                                                    noticeRect.set(startLeft + text.length() * textSize - len + motionOffset - offseSize, getHeight() - textSize / 2 - len * 3 - noticeTopMargin,
                                                            right + startLeft + motionOffset - offseSize, getHeight() - textSize / 2 - len - noticeTopMargin);
                                                }
                                                drawNoticeDot(len, notice, noticeTextSize);
                                            }
                                        }
                                        // The hit rect covers the estimated label width and the
                                        // full height, shifted by motionOffset, so a tap matches
                                        // where the label is drawn now; list order follows the
                                        // order labels are drawn.
                                        RectF touchRect = null;
                                        if (n < touchRectList.size()) {
                                            touchRect = touchRectList.get(n);
                                        }
                                        if (touchRect == null) {
                                            touchRect = new RectF();
                                        }
                                        touchRect.set(startLeft + motionOffset, 0, startLeft + motionOffset + (text.length() * textSize), getHeight());
                                        touchRectList.add(touchRect);
                                        // The next label starts after the measured width plus the
                                        // 15dp gap, while the hit rect uses the estimated width.
                                        startLeft += rect.width() + offset;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Plain style: coloured by selection and centred in its cell with
                                // the same character-width estimate, roughly centred vertically.
                                if (n + 1 == selectedIndex) {
                                    mPaint.setColor(indicatorColor);
                                } else {
                                    mPaint.setColor(indicatorTextColor);
                                }
                                mPaint.setTextSize(indicatorTextSize);
                                int x = (radioTabWidth - (text.length() * indicatorTextSize)) / 2 + radioTabWidth * n;
                                int y = (radioTabHeight / 2) + (indicatorTextSize / 2);
                                mCanvas.drawText(text, x, y, mPaint);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tap positions, overwritten on every ACTION_DOWN.
     */
    PointF down = new PointF();
    PointF last = new PointF();

    /**
     * Set by the chat style during drawing, so taps are only hit-tested against touchRectList
     * after one chat-style draw has happened.
     */
    private boolean isChatTab;// 是否为聊天样式的Tab
    private ArrayList<RectF> touchRectList;

    /**
     * Claims each gesture on down, hands it back to the parent when vertical motion wins, and on
     * up treats less than 50 px of horizontal travel as a tap. It returns true in every other
     * case, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //设置父容器不要拦截点击事件
                getParent().requestDisallowInterceptTouchEvent(true);

                downY = event.getY();
                downX = event.getX();
                down.set(event.getX(), event.getY());
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Once vertical travel is larger than horizontal, the parent may intercept again
                // and this move is refused.
                if (Math.abs(event.getY() - downY) > Math.abs(event.getX() - downX)) {
                    //冲突时，父布局来拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Taps within 500 ms of the last selection are consumed without effect.
                if (!checkOperationShake())
                    return true;
                float x_up = event.getX();
                float y_up = event.getY();
                //滑动距离小于点击的阀值
                if (Math.abs(x_up - downX) < 50) {
                    boolean isClicked = false;
                    // Chat mode: when the tap lands on another tab, test plays the overlay
                    // animation at that tab's centre x, passing the index that was selected before
                    // the tap.
                    if (isChatTab) {
                        if (touchRectList != null && touchRectList.size() > 0) {
                            for (int n = 0; n < touchRectList.size(); n++) {
                                if (touchRectList.get(n).contains(x_up, y_up)) {
                                    if (selectedIndex != n + 1) {
                                        test(touchRectList.get(n).centerX(), 0, selectedIndex);
                                    }
                                    selectedIndex = n + 1;
                                    isClicked = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        // Grid mode: tab n covers the open interval between (n - 1) and n slot
                        // widths. Example: slot 270 and x 300 give tab 2; an x exactly on a
                        // boundary hits no tab.
                        for (int n = 1; n <= indiTexts.length; n++) {
                            if (x_up > ((n - 1) * radioGroupWidth) && x_up < (radioGroupWidth * n)) {
                                //执行点击事件
                                clickBool = true;
                                if (selectedIndex != n) {
                                    imageInit(selectedIndex);
                                }
                                selectedIndex = n;
                                isClicked = true;
                                break;
                            }
                        }
                    }
                    // Only a real hit notifies the listener and restarts the animation; the redraw
                    // happens for any short tap.
                    if (isClicked) {
                        tabSelected(selectedIndex);
                    }

                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 绘制描边文字
     */
    private void drawStokeText(int n, String text, Integer indicator, int indicatrTab, Paint paint) {
        // Centres the label in cell n using the character-width estimate. Example: cell 200, two
        // characters at size 30 and height 100 give x = 200n + 70 and y = 65.
        paint.setColor(indicator);
        int x = (radioTabWidth - (text.length() * indicatrTab)) / 2 + radioTabWidth * n;
        int y = (radioTabHeight / 2) + (indicatrTab / 2);
        paint.setTextSize(indicatrTab);
        mCanvas.drawText(text, x, y, paint);
    }

    /**
     * Non-numeric text gives 0, and the callers draw a badge only for values above 0, so "abc" and
     * "-3" both hide it.
     */
    private int parseNotice(String notice) {
        try {
            return Integer.parseInt(notice);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 绘制消息提示的点或者文字信息,红点类型
     */
    private void drawNoticeDot(int len, String showText, int textSize) {
        // Draws three layers: a white border rect 1dp larger on every side, the coloured pill on
        // noticeRect, then the text. Corner radii equal to the height make both rects fully
        // rounded, and the text uses whatever size mPaint was left with by the caller.
        int textColor = Manager.ColorManager().findAndExecute(mIndicatorBean.getNoticeTextColor(), null).intValue();
        int noticeColor = Manager.ColorManager().findAndExecute(mIndicatorBean.getNoticeColor(), null).intValue();
        //背景
        mPaint.setColor(Color.WHITE);
        float v = noticeRect.top - noticeBoardSize;
        float noticeRightBoardRect = noticeRect.bottom + noticeBoardSize;
        noticeBoardRect.set(noticeRect.left - noticeBoardSize, v, noticeRect.right + noticeBoardSize, noticeRightBoardRect);
        mCanvas.drawRoundRect(noticeBoardRect, noticeBoardRect.height(), noticeBoardRect.height(), mPaint);

        mPaint.setColor(noticeColor);
        mCanvas.drawRoundRect(noticeRect, noticeRect.height(), noticeRect.height(), mPaint);
        mPaint.setColor(textColor);
        // Single characters shift left by len / 2 and longer texts by len, which roughly centres
        // them in the badge.
        float x = noticeRect.centerX() - len;
        if (showText.length() <= 1) {
            x = noticeRect.centerX() - len / 2;
        }
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
        mPaint.getTextBounds(showText, 0, showText.length(), textRect);
        // Baseline is the badge's vertical centre plus the font's bottom metric and 2 px.
        mCanvas.drawText(showText, x, noticeRect.centerY() + fontMetricsInt.bottom + 2, mPaint);
    }

    private static final int TEXT_TOP = 1;
    private static final int TEXT_BOTTOM = 2;

    /**
     * Draws the background and separator line. "top" puts the background above and the line below
     * it to the full height; "bottom" puts the line at y 0 and the background from lineHeight down
     * to radioGroupHeight.
     */
    private void setIndicatorLocation(String indicatorLocation) {
        // Null means bottom; any other unknown value paints nothing here.
        if (indicatorLocation == null)
            indicatorLocation = INDICATOR_BOTTOM;
        switch (indicatorLocation) {
            case INDICATOR_TOP:
                mPaint.setColor(Manager.ColorManager().findAndExecute(mIndicatorBean.getBgColor(), null).intValue());
                indicatorRect.set(0, 0, parentWidth, radioGroupHeight);
                mCanvas.drawRect(indicatorRect, mPaint);

                mPaint.setColor(Manager.ColorManager().findAndExecute(mIndicatorBean.getLineColor(), null).intValue());
                lineRect.set(0, radioGroupHeight, parentWidth, parentHeight);
                mCanvas.drawRect(lineRect, mPaint);
                break;
            case INDICATOR_BOTTOM:
                mPaint.setColor(Manager.ColorManager().findAndExecute(mIndicatorBean.getLineColor(), null).intValue());
                lineRect.set(0, 0, parentWidth, lineHeight);
                mCanvas.drawRect(lineRect, mPaint);

                mPaint.setColor(Manager.ColorManager().findAndExecute(mIndicatorBean.getBgColor(), null).intValue());
                indicatorRect.set(lineRect.left, lineHeight, parentWidth, radioGroupHeight);
                mCanvas.drawRect(indicatorRect, mPaint);
                break;
            default:
                break;
        }
    }

    /**
     * Gap between the image area and the label in image mode, turned into pixels by SizeFormula on
     * each draw.
     */
    String textMargin = "25dp";

    /**
     * 图文混排的位置设置
     */
    private void setImageAndTextLocation() {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        // Each loaded "@img" default bitmap is scaled to 48dp wide with its aspect ratio kept, and
        // the last one scaled sets the tab size. Example: 96x64 with 48dp = 144 px gives 144x96.
        // Entries not loaded yet are skipped.
        int count = indiDImages.length;
        int imgWidth = 0;
        // The height starts at 1 so that, with no image loaded, calculationTabSize still sees a
        // zero width and falls back to the full slot.
        int imgHeight = 1;
        for (int i = 0; i < count; i++) {
            String name = indiDImages[i];
            if (indiDBitmaps == null)
                indiDBitmaps = new Bitmap[indiDImages.length];
            if (name == null || !name.startsWith("@img") || indiDBitmaps[i] == null) {
                continue;
            }
            int width = indiDBitmaps[i].getWidth();
            int height = indiDBitmaps[i].getHeight();
            float scale = 1;
            if (width > 0) {
                scale = (height * 1F) / (width * 1F);
            }
            int w = SizeFormula.size(getContext(), "48dp");
            indiDBitmaps[i] = zoomImg(indiDBitmaps[i], w, w * scale);
            if (indiDBitmaps[i] != null) {
                imgWidth = indiDBitmaps[i].getWidth();
                imgHeight = indiDBitmaps[i].getHeight();
            }
        }
        calculationTabSize(imgWidth, imgHeight);
    }

    private void getImportantInfo() {
        // textSize and indicatorTextSize come from the same bean value; selectTextSize is used
        // only for the selected chat label.
        textSize = ScreenUitls.sp2px(getContext(), mIndicatorBean.getTextSize());
        selectTextSize = ScreenUitls.sp2px(getContext(), mIndicatorBean.getSelectedTextSize());
        indicatorTextSize = ScreenUitls.sp2px(getContext(), mIndicatorBean.getTextSize());
        indicatorTextColor = Manager.ColorManager().findAndExecute(mIndicatorBean.getTextDColor(), null).intValue();
        maxTabSize = mIndicatorBean.getMaxTabSize();
        imgTextMap = new HashMap<>();
        // Both image lists start async preloads at once; draws before they finish show empty tabs
        // or fetch single images on demand.
        indiDImages = mIndicatorBean.getImageDefault();
        indiSImages = mIndicatorBean.getImageSelected();
        getDefaultBitMap();
        getSelectBitMap();
        mPaint.setTypeface(mIndicatorBean.getTextStyle());
        indiTexts = mIndicatorBean.getText();
        // Needs at least as many texts as default images, since indiTexts is read at each image
        // index.
        for (int i = 0; i < indiDImages.length; i++) {
            imgTextMap.put(indiDImages[i], Manager.StringManager().findAndExecute(indiTexts[i], null));
        }
    }

    /**
     * Maps a default image name to its resolved label for image mode; rebuilt on every
     * setIndicatorBean.
     */
    private HashMap<String, String> imgTextMap;

    private void getDefaultBitMap() {
        // A placeholder array keeps draws safe until the preload swaps in the whole loaded array
        // and redraws.
        if (indiDBitmaps == null)
            indiDBitmaps = new Bitmap[indiDImages.length];
        ImageManager.instance().preloadResImage(getContext(), new ResImageHelper(indiDImages) {
            @Override
            public void loadSuccess(Bitmap[] bitmaps) {
                indiDBitmaps = bitmaps;
                invalidate();
            }
        });
    }

    private void getSelectBitMap() {
        if (indiSBitmaps == null)
            indiSBitmaps = new Bitmap[indiSImages.length];
        ImageManager.instance().preloadResImage(getContext(), new ResImageHelper(indiSImages) {
            @Override
            public void loadSuccess(Bitmap[] bitmaps) {
                indiSBitmaps = bitmaps;
                invalidate();
            }
        });
    }

    private void getBitmap(String indiDImage, Bitmap[] bitmaps, int i) {
        // Async fetch of one image into slot i of the array passed in, followed by a redraw; an
        // empty result changes nothing.
        ImageManager.instance().getBitmapByImgName(getContext(), indiDImage, new CallBack() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    bitmaps[i] = (Bitmap) args[0];
                    invalidate();
                }
            }
        });
    }

    /**
     * Label sizes in pixels for the chat style: normal and selected.
     */
    int textSize;
    int selectTextSize;

    /**
     * Width of the white border drawn around every badge.
     */
    private int noticeBoardSize = SizeFormula.size(getContext(), "1dp");

    private void getTabSize() {
        //指示线高度
        lineHeight = SizeFormula.size(getContext(), mIndicatorBean.getLineSize());
        int imgCount = indiDImages.length;

        int texCount = indiTexts.length;
        int max = Math.max(imgCount, texCount);
        // Slot width uses the cap held before this call, and only afterwards is the cap raised to
        // the real count. Example: 7 texts, cap 5 and width 1000 give 200 per slot, and a later
        // measure divides by 7 for 142.
        if (max > maxTabSize) {
            radioGroupWidth = parentWidth / maxTabSize;
        } else if (imgCount == texCount) {
            radioGroupWidth = parentWidth / imgCount;
        } else {
            radioGroupWidth = parentWidth / Math.max(imgCount, texCount);
        }
        radioGroupHeight = parentHeight - lineHeight;

        if (imgCount > maxTabSize || texCount > maxTabSize) {
            maxTabSize = Math.max(imgCount, texCount);
        }

        DUI.log(LOG + "radioGroupWidth = " + radioGroupWidth + "; parentWidth = " + parentWidth + ";" + parentHeight + ";" + imgCount + ";" + texCount + "; line " + lineHeight + "; radioGroupHeight =" + radioGroupHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize = MeasureSpec.getSize(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        if (wMode == MeasureSpec.EXACTLY) {
            //精确值
            parentWidth = w;
        }
        if (hMode == MeasureSpec.EXACTLY) {
            //精确值
            parentHeight = wSize;
        }
        // The bean height is turned into pixels by SizeFormula; a zero or negative result keeps
        // the measured height.
        String height = mIndicatorBean.getHeight();
        int h = SizeFormula.size(getContext(), height);
        if (h > 0) {
            parentHeight = h;
        }
        getTabSize();
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        // Requests rows 0 to 4 of bitmapArray; this runs again on every measure pass.
        imageInit(1);
        imageInit(2);
        imageInit(3);
        imageInit(4);
        imageInit(5);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Maps a 1-based tab index to its frame-name row and loads it into bitmapArray; indices
     * outside 1 to 5 do nothing.
     */
    public void imageInit(int i) {
        switch (i) {
            case 1:
                getBitMap(i - 1, imgNames_0);
                break;
            case 2:
                getBitMap(i - 1, imgNames_1);
                break;
            case 3:
                getBitMap(i - 1, imgNames_2);
                break;
            case 4:
                getBitMap(i - 1, imgNames_3);
                break;
            case 5:
                getBitMap(i - 1, imgNames_4);
                break;
        }

    }


    private void getBitMap(int i, String[] imgNames) {
        // A successful load replaces the whole row; a null result leaves the old row, so draws
        // meanwhile find nulls and skip those frames.
        ImageManager.instance().preloadResImage(getContext(), new ResImageHelper(imgNames) {
            @Override
            public void loadSuccess(Bitmap[] bitmaps) {
                if (bitmaps != null)
                    bitmapArray[i] = bitmaps;
            }
        });
    }


    /**
     * 获取图片地址列表
     *
     * @return 图片名数组
     */
    private String[][] getImgNames() {
        // Builds 5 rows of 20 names by splitting the pattern on "%s" into three pieces and
        // inserting j from 1 to 20 and selectedIndex - 1, so every row gets the same names; it
        // returns null if the split gives fewer than two pieces.
        String[][] imgName = new String[5][20];
        for (int i = 0; i < 5; i++) {
            StringBuilder name = new StringBuilder(35);
            String[] split = "@img/tab_gift_animation_%s_%s.png".split("%s");
            if (split.length < 2) {
                return null;
            }
            for (int j = 1; j <= 20; j++) {
                DUI.log("========555eee--" + split);
                name.append(split[0]).append(j).append(split[1]).append(selectedIndex - 1).append(split[2]);
                imgName[i][j - 1] = name.toString();
                name.delete(0, name.length());
                DUI.log("========555" + imgName[i][j - 1]);
            }
        }
        return imgName;
    }

    /**
     * Programmatic selection: switches the fragment as a user click, then moves the highlight and
     * stamps the time, so taps in the next 500 ms are ignored. The listener is not notified and no
     * animation starts.
     */
    public void toView(int toPos) {
        setIndicatorData(toPos, true);
        setDefaultIndex(toPos);
    }

    /**
     * False until the first tap; while false the selected image tab is drawn without animation
     * frames.
     */
    private boolean clickBool = false;

    /**
     * Gives each overlay view a random id so ConstraintSet can address it.
     */
    Random r = new Random();


    private void test(final float motionOffset, final float y, final int selectedIndex) {
        // Returns at once unless the bean enables the overlay. Otherwise it adds a one-shot
        // NBitmapView that plays 20 frames from the image row numbered by the selectedIndex
        // argument, placed over the tapped tab and removed when it ends. The parent must be a
        // ConstraintLayout, since the constraints are applied to it.
        if (!mIndicatorBean.getShowFlower())
            return;
        DUI.log("===========selectedIndex" + selectedIndex);
        final NBitmapView te = new NBitmapView(getContext());
        te.setValue("BitmapArraySize", 20);
        te.setValue("FullBitmapSource", "@img/tab_gift_animation_%s_" + selectedIndex + ".png");
        te.setValue("VisibleStartAndGoneStop", true);
        te.setValue("OneShot", true);
        te.setValue("BitmapResudebceTimne", 30);
        te.init();
        te.setId(r.nextInt());

        int[] p = new int[2];
        // Margins are this view's window position plus the given x and y, less the fixed overlay
        // offsets, so the overlay sits over the tab that was hit.
        getLocationInWindow(p);
        initNBitmapViewInfo();
        ConstraintSet set = new ConstraintSet();
        set.connect(te.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, (int) (motionOffset + p[0]) - nbvLeft);
        set.connect(te.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, (int) (y + p[1]) - nbvTop + SizeFormula.size(getContext(), "0dp"));
        set.constrainWidth(te.getId(), nbvWidth);
        set.constrainHeight(te.getId(), nbvHeight);
        te.setFocusable(false);
        te.setOnShotListener(new CallBack() {
            @Override
            public void call(Object... s) {
                // Runs once the overlay finishes its single run and removes it from the parent it
                // was added to.
                ViewGroup vg = (ViewGroup) te.getParent();
                vg.removeView(te);
            }
        });
        ((ViewGroup) getParent()).addView(te);
        set.applyTo((ConstraintLayout) te.getParent());

    }

    private void initNBitmapViewInfo() {
        // Overlay offsets and size are computed once; a zero nbvWidth marks them as not yet set.
        if (nbvWidth == 0) {
            nbvLeft = SizeFormula.size(getContext(), "9w");
            nbvTop = SizeFormula.size(getContext(), "15dp");
            nbvWidth = SizeFormula.size(getContext(), "18w");
            nbvHeight = SizeFormula.size(getContext(), "19w");
        }
    }

    private void updateCurrent() {
        // A frame step that goes back to frame 0 and cancels pending ticks when it reaches the end
        // of the selected row, where the handler simply stops.
        if (bitmapArray == null)
            return;
        ImageAimalcurrent++;
        if (ImageAimalcurrent >= bitmapArray[selectedIndex - 1].length) {
            mHandler.removeMessages(0);
            ImageAimalcurrent = 0;
        }
    }

    /**
     * 缩放图片
     */
    private Bitmap zoomImg(Bitmap bm, int newImg, float h) {
        // 获得图片的宽高
        int width = bm.getWidth();
        // Scales width and height by separate factors to reach exactly newImg by h. Example: 96x64
        // to 144 by 96 uses 1.5 on both axes.
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        //缩放比例
        float scale = (float) newImg / width;
        float scaleHeight = (h * 1F) / (height * 1F);
        matrix.postScale(scale, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    @Override
    public Object getValue(String property) {
        return BaseViewSuper.getValue(this, property);
    }

    int noticeTopMargin = 0;

    @Override
    public boolean setValue(String property, final Object value) {
        switch (property) {
            case "indicator":
                IndicatorBean mIndicatorBean = new Gson().fromJson(value.toString(), IndicatorBean.class);
                DUI.logInfo(LOG + "indicator toString  \n" + mIndicatorBean.toString());
                setIndicatorBean(mIndicatorBean);
                noticeTopMargin = mIndicatorBean.noticeTopMargin;
                return true;
        }
        return BaseViewSuper.setValue(this, property, value);
    }

    @Override
    public void init() {

    }

    @Override
    public ViewSuper findView(String viewName) {
        return BaseViewSuper.findView(this, viewName);
    }

    public IndicatorBean getmIndicatorBean() {
        return mIndicatorBean;
    }

    /**
     * Loads all bean-derived state and starts the image preloads; call it before the view is first
     * measured.
     */
    public void setIndicatorBean(IndicatorBean mIndicatorBean) {
        this.mIndicatorBean = mIndicatorBean;
        getImportantInfo();
    }

    public void setOnTabSelectedListener(DUIIndicatorViewGroup.IndicatorSelectedListener mListener) {
        this.mListener = mListener;
    }

    public DUIIndicatorViewGroup.IndicatorSelectedListener getListener() {
        return mListener;
    }

    /**
     * 传入索引，切换到对应的子fragment
     */
    public void setIndicatorData(int selectedIndex, boolean userClick) {
        if (duiFragmentManager != null) {
            duiFragmentManager.exchange(getmIndicatorBean().getDui_view()[selectedIndex - 1], userClick, business);
            setChildFragment(duiFragmentManager.getCurrentFragment());
            if (callBack != null) {
                callBack.call(selectedIndex);
            }
        }
    }

    /**
     * 设置子fragment：子fragment属于tab页面的那一层替换为新的，否则挂到最底层的fragment上
     *
     * @param duiFragment duiFragment
     */
    public synchronized void setChildFragment(BaseFragment duiFragment) {
        // Walks down the childFragment chain from the top fragment. When a link's child has the
        // model id of one of this bar's tabs, that child is replaced by the new fragment and the
        // walk ends; with no match the new fragment is attached to the deepest fragment. A
        // fragment is never made its own child.
        BaseFragment lastBaseFragment = DUIFragmentManager.get().getTopFragment();
        while (lastBaseFragment != null && lastBaseFragment.childFragment != null) {
            String[] dui_view_array = getmIndicatorBean().getDui_view();
            if (null != dui_view_array) {
                for (String dui_view : dui_view_array) {
                    if (lastBaseFragment.childFragment.modelId != null && lastBaseFragment.childFragment.modelId.equals(dui_view)) {
                        if (lastBaseFragment != duiFragment) {
                            lastBaseFragment.childFragment = duiFragment;
                        }
                        return;
                    }
                }
            }
            lastBaseFragment = lastBaseFragment.childFragment;
        }

        if (lastBaseFragment != null && lastBaseFragment != duiFragment) {
            lastBaseFragment.childFragment = duiFragment;
        }
    }

    /**
     * Moves the highlight without notifying anyone and stamps the time, so taps in the next 500 ms
     * are ignored.
     */
    public void setDefaultIndex(int index) {
        selectedIndex = index;
        lastOperationTimeRecord = System.currentTimeMillis();
        invalidate();
    }

    /**
     * Both values are needed by setIndicatorData; business is passed to every exchange call.
     */
    public void setDuiFragmentManager(DUIChildFragmentManager duiFragmentManager, BusinessSuper business) {
        this.duiFragmentManager = duiFragmentManager;
        this.business = business;
    }

    public DUIChildFragmentManager getDuiFragmentManager() {
        return duiFragmentManager;
    }

    /**
     * Stamps the time for the 500 ms guard, tells the listener the current selectedIndex, then
     * restarts the frame run: pending ticks are dropped, the frame goes to 0 and the first tick is
     * posted after 25 ms.
     */
    private void tabSelected(int currentTab) {
        lastOperationTimeRecord = System.currentTimeMillis();
        if (mListener != null) {
            mListener.onTabSelected(selectedIndex);
        }
        mHandler.removeMessages(0);
        ImageAimalcurrent = 0;
        mHandler.sendEmptyMessageDelayed(0, 25);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        mCanvas.setDrawFilter(drawFilter);
        drawIndicator();
    }

    /**
     * Adds anti-aliasing and bitmap filtering to every paint used on the canvas, which smooths the
     * scaled tab images.
     */
    DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * 0 means not yet computed; the first chat-style draw sets it and it is kept after that.
     */
    int baseLine = 0;
    private Rect lineRect = new Rect();
    private Rect indicatorRect = new Rect();
    /**
     * Border rect behind each badge, set from noticeRect in drawNoticeDot.
     */
    private RectF noticeBoardRect = new RectF();
    private Rect textRect = new Rect();
    BusinessSuper business;
    private CallBack callBack;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Badge bounds, set by the badge code just before each drawNoticeDot call.
     */
    private RectF noticeRect = new RectF();
    /**
     * One paint shared by all drawing; each step sets the colour, size and style it needs, and
     * settings such as fake bold carry over to later draws.
     */
    private Paint mPaint = new Paint();

    void setMotionOffset(float motionOffset) {
        float minMotionOffset = Math.min(motionOffset, 0f);
        ((Integer) getTag(BaseViewSuper.w)).intValue();
        // Clamps the offset between temp and 0, where temp is 90% of the view width less
        // parentWidth. Example: width 1080 and parentWidth 1080 give temp -180, so -300 becomes
        // -180 and 50 becomes 0.
        int radioGroupRectWidth = getWidth();
        int temp = radioGroupRectWidth / 100 * 90 - parentWidth;
        DUI.log("Indicator---:motionOffset:" + "parentWidth-=" + parentWidth + "temp:" + temp + "radioGroupWidth:" + radioGroupRectWidth);
        final float tempMotionOffset = Math.max(minMotionOffset, temp);
        DUI.log("Indicator---:motionOffset:" + tempMotionOffset);
        // An unchanged target does nothing, which also keeps a running animation going.
        if (this.motionOffset == tempMotionOffset) {
            return;
        }
        if (isUserTouch) {
            this.motionOffset = tempMotionOffset;
            invalidate();
        } else {
            // Any earlier animation is cancelled so the new one starts from the offset that is
            // showing now, over 200 ms at a linear rate.
            if (va != null) {
                va.cancel();
                va = null;
            }
            va = ValueAnimator.ofFloat(this.motionOffset, tempMotionOffset);
            va.setInterpolator(new LinearInterpolator());
            va.setDuration((long) (200));
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each update applies the animated value, so the offset moves toward the
                    // target over 200 ms.
                    IndicatorView.this.motionOffset = (float) animation.getAnimatedValue();
                    invalidate();
                    DUI.log("PageIndicator---:motionOffset:" + IndicatorView.this.motionOffset + "invalidate");
                }
            });
            va.start();
        }
    }

    /**
     * Gets the 1-based index after each fragment switch done by setIndicatorData.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private Rect imageRect = new Rect();
    /**
     * A notice text equal to this draws a fixed-size dot instead of a number.
     */
    private static final String CHAT_RECEIVING_TAG = "..";
    /**
     * Matched against the bean's indicator location in setIndicatorLocation.
     */
    private static final String INDICATOR_BOTTOM = "bottom";
    private static final String INDICATOR_TOP = "top";
    /**
     * drawIndicator has no branch for this value or TEXT_RIGHT, so either one draws only the
     * background and line.
     */
    private static final int TEXT_LEFT = 3;
    
    private static final int TEXT_RIGHT = 4;
}
