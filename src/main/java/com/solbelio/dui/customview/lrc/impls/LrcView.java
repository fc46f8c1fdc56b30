/*
 * Draws a scrolling karaoke lyric list from a LyricModel and colours the sung part of each word as
 * playback time comes in through seekLrcToTime. Touch input sets mDisplayMode on ACTION_DOWN,
 * choosing free drag and fling, start and end cut cursors, a single-select band or multi-select
 * icons. onTouchEvent, doSeek and onDraw all read that mode. Rows share one pitch from
 * getLineHeight, stacked below getLineTop with mHignlightRow as the first row shown. aniY adds a
 * pixel offset that drags, flings and the line-change animation drive and that scrolled() turns
 * into whole rows. Settings arrive as string tags through setValue: sizes go through SizeFormula
 * and colours through the colour manager.
 */
package com.solbelio.dui.customview.lrc.impls;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ralnenix.libs.LyricModel;
import com.solbelio.dui._interface.Acceptor;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.customview.lrc.ILrcView;
import com.solbelio.dui.customview.lrc.ILrcViewListener;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.ScreenUitls;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.log.impl.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ViewSuper for tag-based setValue, getValue and findView, and ILrcView for setLrc,
 * seekLrcToTime, pause and the listener hook that receives pause, resume, seek and countdown
 * events.
 */
public class LrcView extends View implements ViewSuper, ILrcView {
    /**
     * Values stored in mDisplayMode. Only NORMAL lets seekLrcToTime move the highlight and lets
     * the current row get per-word progress colouring. A touch-enabled gesture picks another mode
     * on ACTION_DOWN and goes back to NORMAL on ACTION_UP or ACTION_CANCEL.
     */
    public static final int DISPLAY_MODE_NORMAL = 0; //普通歌词
    public static final int DISPLAY_MODE_SEEK = 1; //滑动选择
    public static final int DISPLAY_MODE_START = 2; //截取开头
    public static final int DISPLAY_MODE_END = 3; //截取结尾
    public static final int DISPLAY_MODE_SINGLE = 4; //单选
    public static final int DIAPLAY_MODE_MULTI = 5; //多选
    /**
     * Compared against gravity in drawLrc. Any other string starts each row at x = 0.
     */
    private static final java.lang.String GRIVATY_LEFT = "LEFT";
    private static final java.lang.String GRIVATY_MIDDLE = "MIDDLE";
    private static final java.lang.String GRYVATY_RIGHT = "RIGHT";
    /**
     * Stays null until setLrc. drawEmptyTip and onTouchEvent check it before use, but
     * getStartTime, getEndTime, the auto-scroll runnable and the drag methods read it without a
     * check.
     */
    private LyricModel mLrcBeans;
    //正常字体大小
    private int mLrcFontSize;
    //高亮字体大小
    private int mHighlightLrcFontSize;
    //高亮行颜色
    private int mHighlightRowColor;
    //高亮字体颜色
    private int mHighlightFontColor;
    //普通行颜色
    private int mNormalRowColor;
    //空间高度
    private int mPaddingY;
    //当前高亮行
    private int mHignlightRow;
    public boolean mNormalRowBold;
    public boolean mHighlightRowBold;
    //隐藏距离
    private int mHighlightOffset;
    /**
     * When nonzero, drawLrc stops the whole frame once a row is maxLine or more rows past
     * mHignlightRow - mHighlightOffset. For example, with maxLine 3, row 5 and offset 1, rows 4 to
     * 6 are drawn and row 7 ends the frame.
     */
    public int maxLine;
    public String multiSelectedSrc;
    public String multiUnselectedSrc;
    public int multiTextSize;
    public int multiTextColor;
    public int multiMaxLength;
    private ILrcViewListener mLrcViewListener;
    /**
     * Receives startIndex and endIndex when a cut-cursor drag ends.
     */
    private ICuttingLrcListener listener;
    private Paint mPaint;
    /**
     * Draws the grey offset copy of each word when mShowShade is set. It is set up separately from
     * mPaint so its colour and size do not disturb the main paint.
     */
    private Paint shadePaint = new Paint();
    private Canvas textCanvas = new Canvas();
    //当前时间播放时间
    private int playPosition;
    /**
     * Direction the auto-scroll runnable applies, one of start_up, start_down, end_up or end_down.
     * startHandler sets it on every drag event, so one running runnable can switch direction.
     */
    int mode;
    /**
     * Written by drawLrc on every frame and read by the cursor-drag methods to decide when to
     * auto-scroll. lastVisibleIndex only changes when drawLrc finds a row past the bottom edge, so
     * it stays 0 while every row has fit on screen. The drag methods treat 0 as the case where
     * auto-scroll is not needed.
     */
    private int firstVisibleIndex;
    private int lastVisibleIndex = 0;
    int mSecondPadding;
    private boolean mShowGradual = true;
    public boolean mShowShade = false;
    /**
     * Drawn by drawEmptyTip while there are no lyrics. The empty default draws nothing visible,
     * and null skips the text, but both still stop the rest of onDraw.
     */
    private String mLoadingLrcTip = "";
    String singing_practice_title_accuracy_rate;
    //touch点坐标
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Obtained on the first event of a gesture, fed each event, then recycled and set to null on
     * ACTION_UP or ACTION_CANCEL so the next gesture starts from a fresh tracker.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * When false, onTouchEvent hands every event to View.onTouchEvent and this class does none of
     * its own touch handling.
     */
    private boolean clickEnable = true;
    /**
     * Time of ACTION_DOWN in ms. In non-touchable mode, a press released within 100 ms toggles
     * pause and resume.
     */
    long touchTime = 0;
    /**
     * Codes for the auto-scroll runnable, naming which cut cursor moves and in which direction.
     */
    final int start_up = 1;
    final int start_down = 2;
    final int end_up = 3;
    final int end_down = 4;
    /**
     * new Handler() binds to the Looper of the thread that builds the view. The runnable therefore
     * runs on that thread and can safely change indices that onDraw reads.
     */
    Handler handler;

    Runnable runnable;
    /**
     * Playback time in ms before which seekLrcToTime shows countdown dots and leaves the
     * highlighted row alone.
     */
    int countDownTime = 0;
    int endTime;
    private boolean isSingScorce;
    /**
     * Created on the first startAniY call and reused afterwards. Its start value is fixed at
     * creation, so later changes to line height are not picked up.
     */
    ValueAnimator animator;

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    /**
     * When false, seekLrcToTime returns at once, so neither playPosition nor the highlight follows
     * playback.
     */
    private boolean autoSeek = true;
    /**
     * Per-row scores indexed by lyric row, read by drawScore. Rows at or past the list size show
     * no score.
     */
    List<Integer> score;
    /**
     * Makes WhitePointDismiss fire once after time passes countDownTime. It is cleared whenever
     * time falls back into the countdown and on pause, so the event can fire again.
     */
    boolean isInvokeWhitePointDismiss = false;

    public void setOnSingleSelect(onSingleSelect onSingleSelect) {
        this.onSingleSelect = onSingleSelect;
    }

    public void setOnMulti(onMulti onMulti) {
        this.onMulti = onMulti;
    }

    onSingleSelect onSingleSelect;
    onMulti onMulti;
    /**
     * 触发移动的最小距离
     */
    private int mMinSeekFiredOffset = 10;
    /**
     * Cut-cursor settings. mCursorPosition is the horizontal inset of each cursor pill from its
     * own side of the view.
     */
    public int mCursorPosition;
    public int mCursorTextSize;
    public int mCursorTextColor;
    public int mCursorLineColor;
    public int mCursorRectColor;

    private int mSeekLineColor = Color.CYAN;
    private int mSeekRectColor = Color.CYAN;
    private int mSeekLinePaddingX = 0;
    private int mSeekLineTextColor = Color.CYAN;
    private int mSeekLineTextSize = 25;
    /**
     * Whole seconds left in the countdown, set by seekLrcToTime. drawCountDown only draws values
     * from 1 to 4.
     */
    private int whitePointNumber = 0;
    private int mCountdownPadding = 10;
    private int mCountdownRadius = 10;
    private int mCountdownColor = Color.WHITE;
    private boolean showTimeDown = true;
    /**
     * Horizontal alignment of each row: one of the three constants, stored as a string and set
     * through setValue.
     */
    public String gravity = GRIVATY_MIDDLE;
    public int leftPadding = 0;
    public int rightPadding = 0;
    /**
     * Role-colouring mode. Rows are coloured by role (A, B or both) and the per-word progress
     * colouring is switched off.
     */
    boolean isSubLrc = false;
    int subColorA = 0xFFFF0000;
    int subColorB = 0xFF0000FF;
    int subColorAB = 0xFFFFFF00;
    /**
     * When set, a round head image is drawn beside a row only when its role differs from the role
     * of the row before it.
     */
    boolean showHeadImg = false;
    String initiatorRole = "A";
    String headAImg;
    String headBImg;
    String defHeadImg;
    Bitmap headABitmap;
    Bitmap headBBitmap;
    Bitmap defHeadBBitmap;

    /**
     * Score colours: 80 or more uses good, 60 to 79 uses normal, and anything lower uses bad.
     */
    int mScoreGoodColor = Color.GREEN;
    int mScoreNormalColor = Color.YELLOW;
    int mScoreBadColor = Color.RED;
    int mScoreFontSize = 24;
    int mScorePadding = 50;
    private boolean showScore = false;
    /**
     * Percentage printed in the precision header box that drawPrecision draws above the lyrics.
     */
    int mPrecision = 83;
    int mPrecisionWidth = 200;
    int mPrecisionHeight = 50;
    int mPrecisionFontSize = 36;
    int mPrecisionColor = Color.BLACK;
    int mPrecisionBackgroundColor = Color.WHITE;
    private RectF mPrecisionCursor = new RectF();
    int mPrecisionRadius = 40;
    private boolean showPrecision = false;
    int mPrecisionTrianglePadding = 10;
    /**
     * Field initialisers run when the object is built, while mLrcFontSize still holds 0.
     */
    int mPrecisionTriangleSize = mLrcFontSize / 2;
    int mPrecisionTriangleColor = Color.WHITE;
    int mPrecisionTriangleLrcColor = Color.RED;

    /**
     * Paint for head images and their coloured rings. drawHeadImg switches it to STROKE for the
     * ring, and drawBitmap does not use the style, so it is never switched back.
     */
    private Paint bitmapPaint;

    /**
     * Start time of row startIndex. Lyrics must be loaded and startIndex must lie within the list.
     */
    public int getStartTime() {
        return mLrcBeans.getLyricData().getLyricList().get(startIndex).getStartTime();
    }

    /**
     * If endIndex is the last row or beyond, returns the last row's end time. Otherwise returns
     * the midpoint between the end of row endIndex and the start of the next row. For example, an
     * end at 12000 and a next start at 13000 give 12500.
     */
    public int getEndTime() {
        if (endIndex >= mLrcBeans.getLyricData().getLyricList().size() - 1)
            return mLrcBeans.getLyricData().getLyricList().get(mLrcBeans.getLyricData().getLyricList().size() - 1).getEndTime();
        else {
            return (mLrcBeans.getLyricData().getLyricList().get(endIndex).getEndTime() + mLrcBeans.getLyricData().getLyricList().get(endIndex + 1).getStartTime()) / 2;
        }
    }

    /**
     * Listener for play events: touchPause, touchResume, onLrcSeeked, overSkip and
     * WhitePointDismiss. The ICuttingLrcListener overload is a separate slot used only by the cut
     * cursors.
     */
    @Override
    public void setListener(ILrcViewListener listener) {
        mLrcViewListener = listener;
    }

    public void setListener(ICuttingLrcListener listener) {
        this.listener = listener;
    }

    /**
     * 显示模式： 0  普通模型
     * 1  滑动选择模式
     * 2  裁剪模式
     */
    private int mDisplayMode = DISPLAY_MODE_NORMAL;

    /**
     * When true, flings and settling may scroll until the last row reaches the top. When false
     * they stop earlier, so the rows keep filling the view.
     */
    boolean canLastLrcToTop = true;

    /**
     * Only this constructor resolves the accuracy title and the two cursor labels. The
     * two-argument constructor leaves them at their field defaults.
     */
    public LrcView(Context context) {
        this(context, null);
        singing_practice_title_accuracy_rate = Manager.StringManager().findAndExecute("@string/singing_practice_title_accuracy_rate", null);
        btn_start = Manager.StringManager().find("@string/singing_jqpd_popup_btn_start", null);
        btn_finish = Manager.StringManager().find("@string/singing_jqpd_popup_btn_finish", null);
    }

    /**
     * Field initialisers, including the Scroller and the ViewConfiguration values that need
     * getContext(), run right after super(), so the context is already available to them.
     */
    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        //拖动截取游标到边缘时自动滚动
        runnable = new Runnable() {
            @Override
            public void run() {
                int size = mLrcBeans.getLyricData().getLyricList().size();
                if (mode == start_up) {
                    if (startIndex > 0)
                        startIndex--;
                    if (mHignlightRow > 0)
                        mHignlightRow--;
                    invalidate();
                } else if (mode == start_down) {
                    if (startIndex < size - 2)
                        startIndex++;
                    if (mHignlightRow < size - 2)
                        mHignlightRow++;
                    if (endIndex < startIndex)
                        endIndex = startIndex;
                    invalidate();
                } else if (mode == end_up) {
                    if (endIndex > 0)
                        endIndex--;
                    if (mHignlightRow > 0)
                        mHignlightRow--;
                    if (startIndex > endIndex)
                        startIndex = endIndex;
                    invalidate();
                } else if (mode == end_down) {
                    if (endIndex < size - 1)
                        endIndex++;
                    if (mHignlightRow < size - 1)
                        mHignlightRow++;
                    invalidate();
                }
                // The repost happens even when an index can no longer move, so the loop only ends
                // through closeHandler.
                handler.postDelayed(this, 100);
            }
        };
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // mPaint is shared by every drawing step, and each step sets its own size, colour and
        // alignment. A step that skips one of these draws with whatever the previous step left.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mLrcFontSize);
    }

    @Override
    public void init() {
    }

    /**
     * Compares squared distance from the down point against 50, which is about 7.07 px. A release
     * 5 px right and 5 px down gives exactly 50 and counts as a drag, not a click.
     */
    private boolean isClicked(MotionEvent ev) {
        final float y = ev.getY();
        final float x = ev.getX();
        double distance = Math.pow(mLastMotionX - x, 2) + Math.pow(mLastMotionY - y, 2);
        return distance < 50;
    }

    /**
     * 对滑动的控制
     */
    Scroller mScroller = new Scroller(getContext());
    /**
     * 滚动的临界值
     */
    int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    //滑动的最小速度
    int mMinimumVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    //滑动的最大速度
    int mMaximumVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();

    /**
     * Slot 0 holds the unselected multi-select icon and slot 1 the selected one. drawMulti fills
     * them lazily.
     */
    private Bitmap[] bitmaps;
    private void getBitmap(String url, String type) {
        if (TextUtils.isEmpty(url))
            return;
        if (!url.startsWith("@img")) {
            ImageManager.instance().getBitmapByResourceId(getContext(), url, new Acceptor<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    if (bitmap != null) {
                        DebugLogger.getInstance().log("lrc-getbitmap=com=",type);
                        if (type.equals("headA")) {
                            headABitmap = createCircleBitmap(bitmap);
                        }else if (type.equals("headB")) {
                            headBBitmap = createCircleBitmap(bitmap);
                        }else if (type.equals("headDef")) {
                            defHeadBBitmap = createCircleBitmap(bitmap);
                        }
                        invalidate();
                    }else{
                        DebugLogger.getInstance().log("lrc-getbitmap=null=",type);
                    }
                }
            });
        } else {
            ImageManager.instance().getBitmapByImgName(getContext(), url, new CallBack() {
                @Override
                public void call(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        if (type.equals("headA")) {
                            headABitmap = createCircleBitmap((Bitmap) objects[0]);
                        }else if (type.equals("headB")) {
                            headBBitmap = createCircleBitmap((Bitmap) objects[0]);
                        }else if (type.equals("headDef")) {
                            defHeadBBitmap = createCircleBitmap((Bitmap) objects[0]);
                        }
                        invalidate();
                    }
                }
            });
        }
    }

    /**
     * Returns null at once; the bitmap arrives later in the callback and goes into bitmaps[index]
     * before a redraw. drawMulti calls this on each frame while a slot is still null, so a new
     * request goes out every frame until one answers.
     */
    private Bitmap getBitmap(String url, final Bitmap[] bitmaps, final int index) {
        ImageManager.instance().getBitmapByImgName(getContext(), url, new CallBack() {
            @Override
            public void call(Object... objects) {
                if (objects != null && objects.length > 0) {
                    bitmaps[index] = (Bitmap) objects[0];
                    invalidate();
                }
            }
        });
        return null;
    }

    /**
     * View size is cached on the first onDraw while height is 0. resetHeight clears it so the next
     * frame reads the size again.
     */
    int width = 0;
    int height = 0;
    /**
     * Pixel offset added to every row's vertical position. Drags, flings and startAniY set it, and
     * scrolled() folds it into whole rows and sets it back to 0.
     */
    private int aniY = 0;


    /**
     * When false, touches can only toggle pause and resume by a quick tap. No mode is chosen and
     * nothing scrolls.
     */
    boolean touchable = true;

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Returns true for every event once lyrics exist and clickEnable is set, so the view keeps the
     * whole gesture. Without lyrics, or with clickEnable false, it defers to View.onTouchEvent.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("lrc", "onTouchEvent: "+listener);
        if (!clickEnable || mLrcBeans == null || mLrcBeans.getLyricData().getLyricList().size() == 0)
            return super.onTouchEvent(event);
        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            // Records the down time and point before the touchable check, because the tap-toggle
            // path and isClicked both need them. The mode is then chosen in this order:
            // multi-select icons, then cut cursors, then the single-select button, and otherwise
            // SEEK.
            case MotionEvent.ACTION_DOWN: {
                //手指坐在屏幕上的时候，立刻停止列表的自动滑动
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                touchTime = System.currentTimeMillis();
                mLastMotionY = event.getY();
                mLastMotionX = event.getX();
                if (!touchable)
                    break;
                // multiContains toggles the touched row's selection during ACTION_DOWN, so the
                // toggle happens on press, not on release.
                if (showMulti) {//多区间模式
                    if (multiContains()) {
                        mDisplayMode = DIAPLAY_MODE_MULTI;
                    } else {
                        mDisplayMode = DISPLAY_MODE_SEEK;
                    }
                } else {
                    if (showCursor) {//开始-结束模式
                        if (startCursor.contains(mLastMotionX, mLastMotionY)) {
                            mDisplayMode = DISPLAY_MODE_START;
                        } else if (endCursor.contains(mLastMotionX, mLastMotionY)) {
                            mDisplayMode = DISPLAY_MODE_END;
                        } else
                            mDisplayMode = DISPLAY_MODE_SEEK;
                    } else {
                        if (showSingle) {
                            if (singleCursor.contains(mLastMotionX, mLastMotionY)) {
                                mDisplayMode = DISPLAY_MODE_SINGLE;
                            } else
                                mDisplayMode = DISPLAY_MODE_SEEK;
                        } else
                            mDisplayMode = DISPLAY_MODE_SEEK;
                    }
                }
                // Entering SEEK while playing pauses playback and sets justpause. A plain click
                // released right away then seeks to the row instead of resuming.
                if (mDisplayMode == DISPLAY_MODE_SEEK && !pausing) {
                    justpause = true;
                    pause();
                }
                invalidate();
                break;
            }
            // Only SEEK and the two cut modes react to movement; doSeek ignores moves in the other
            // modes.
            case MotionEvent.ACTION_MOVE: {
                if (!touchable)
                    break;
                doSeek(event);
            }
            break;
            // Both end events run the same path, so a cancelled drag still commits its scroll or
            // cut range and returns to NORMAL.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchable) {
                    if (mDisplayMode == DISPLAY_MODE_SEEK) {
                        // A click in SEEK seeks to mHignlightRow with fromTouch set, so the
                        // listener gets onLrcSeeked. The one exception is a click while playback
                        // was already paused before this press, which resumes instead.
                        if (isClicked(event)) {
                            //如果抬起时时点击的歌词，则seek到歌词
                            if (pausing) {
                                if (!justpause) {
                                    //正在暂停状态，则播放
                                    resume();
                                }else{
                                    // Playback was paused by this same press, so the click means
                                    // "play from this row": seek there instead of resuming.
                                    justpause = false;
                                    seekLrc(mHignlightRow, true);
                                }
                            } else {
                                //没有暂停，则seek
                                seekLrc(mHignlightRow, true);
                            }
                        } else {
                            //否则，执行滚动
                            //计算手指离开屏幕时的速度
                            mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                            // Speed in px per second, capped at mMaximumVelocity. A speed under
                            // mMinimumVelocity becomes 0, and scrollLrc2 then settles at once
                            // instead of flinging.
                            float velocityY = (int) mVelocityTracker.getYVelocity();
                            //如果手指离开屏幕时的速度不大于最小速度，则不惯性滚动
                            if (!(Math.abs(velocityY) > mMinimumVelocity)) {
                                velocityY = 0;
                            }
                            // The drag offset already in aniY is the fling's starting point.
                            scrollLrc2(event, velocityY);
                        }
                    } else if (mDisplayMode == DISPLAY_MODE_START || mDisplayMode == DISPLAY_MODE_END) {
                        // Reported only when the gesture ends, not on every cursor step.
                        if (listener != null) {
                            listener.onCuttingChanged(startIndex, endIndex);
                        }
                    } else if (mDisplayMode == DISPLAY_MODE_SINGLE) {
                        // The selected row is the one under the band: mHignlightRow -
                        // mHighlightOffset + singleLine. drawLrc highlights the row with the same
                        // expression.
                        if (onSingleSelect != null)
                            onSingleSelect.onSingleSelect(mHignlightRow - mHighlightOffset + singleLine);
                    }
                    // Going back to NORMAL lets seekLrcToTime move the highlight again.
                    // closeHandler stops any cursor auto-scroll still posted.
                    mDisplayMode = DISPLAY_MODE_NORMAL;
                    invalidate();
                    closeHandler();
                    justpause=false;
                } else if (clickEnable) {
                    long distance = System.currentTimeMillis() - touchTime;
                    Logger.log("LrcView", "LrcView onTouch click distance=" + distance + ",pausing=" + pausing);
                    // Non-touchable mode: a press released within 100 ms flips between pause and
                    // resume.
                    if (distance < 100) {
                        if (pausing) {
                            resume();
                        } else {
                            pause();
                        }
                    }
                }
                touchTime = 0;
                // Recycled here and set to null, so the next ACTION_DOWN obtains a new tracker.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            break;
        }
        return true;
    }

    public int getmHignlightRow() {
        return mHignlightRow;
    }

    public LyricModel getmLrcBeans() {
        return mLrcBeans;
    }

    /**
     * 移动截止歌词
     *
     * @param event
     */
    private void moveEndCursor(MotionEvent event) {
        // Needs mLrcFontSize + mPaddingY to be nonzero, because the integer division below throws
        // ArithmeticException for 0.
        final float y = event.getY();
        final float distance = y - mLastMotionY;
        if (Math.abs(distance) < mMinSeekFiredOffset) {
            return;
        }
        // Whole rows moved, measured as text plus padding. For example, a drag of 130 px with 60
        // px rows moves 2 rows. mLastMotionY is only reset once rowCount > 0, so small moves add up until
        // they reach a full row.
        int rowCount = Math.abs((int) distance / (mLrcFontSize + mPaddingY));
        // Dragging up moves the end cursor to earlier rows and dragging down moves it to later
        // rows. The result is then clamped to 0 to size - 1.
        if (distance<0) {
            endIndex -= rowCount;
        } else if (distance>0){
            endIndex += rowCount;
        }
        endIndex = Math.max(endIndex, 0);
        endIndex = Math.min(endIndex, mLrcBeans.getLyricData().getLyricList().size() - 1);

        // The end cursor pushes the start cursor ahead of it, keeping startIndex <= endIndex.
        if (endIndex <= startIndex) {
            startIndex = endIndex;
        }
        // At or past the last visible row, with rows still below, auto-scroll runs downward.
        // Strictly between the first and last visible rows it stops. At or above the first visible
        // row it runs upward. When lastVisibleIndex is 0 the list fits the screen, and the middle
        // branch stops any auto-scroll.
        if (endIndex >= lastVisibleIndex && lastVisibleIndex != 0 && lastVisibleIndex < mLrcBeans.getLyricData().getLyricList().size() - 1) {
            if (lastVisibleIndex < mLrcBeans.getLyricData().getLyricList().size() - 1)
                startHandler(end_down);
            // Advances the highlight by the same row count so the list follows a cursor dragged
            // past the visible rows.
            if (endIndex > lastVisibleIndex) {
                mHignlightRow = Math.min(mLrcBeans.getLyricData().getLyricList().size() - 1,mHignlightRow+rowCount);
            }
        } else if (endIndex > firstVisibleIndex || lastVisibleIndex == 0) {
            closeHandler();
        } else {
            startHandler(end_up);
            if (endIndex < firstVisibleIndex) {
                mHignlightRow = Math.max(0,mHignlightRow-rowCount);
            }
        }

        // The anchor only moves once a full row has been applied. Smaller steps keep adding up
        // against the old mLastMotionY.
        if (Math.abs(rowCount) > 0) {
            mLastMotionY = y;
            invalidate();
        }

    }

    /**
     * 移动截取开始
     *
     * @param event
     */
    private void moveStartCursor(MotionEvent event) {
        // Same row arithmetic as moveEndCursor, including the need for a nonzero mLrcFontSize +
        // mPaddingY.
        final float y = event.getY();
        final float distance = y - mLastMotionY;
        if (Math.abs(distance) < mMinSeekFiredOffset) {
            return;
        }
        int rowCount = Math.abs((int) distance / (mLrcFontSize + mPaddingY));
        if (distance<0) {
            startIndex -= rowCount;
        } else if (distance>0){
            startIndex += rowCount;
        }
        startIndex = Math.max(startIndex, 0);
        startIndex = Math.min(startIndex, mLrcBeans.getLyricData().getLyricList().size() - 1);

        // The start cursor pushes the end cursor ahead of it, then endIndex is clamped again to
        // the last row.
        if (startIndex >= endIndex) {
            endIndex = startIndex;
        }
        endIndex = Math.min(endIndex, mLrcBeans.getLyricData().getLyricList().size() - 1);
        // Unlike moveEndCursor, this does not check whether more rows exist below. The runnable
        // itself stops startIndex at size - 2.
        if (startIndex >= lastVisibleIndex && lastVisibleIndex != 0) {
            startHandler(start_down);
            if (startIndex > lastVisibleIndex) {
                mHignlightRow = Math.min(mLrcBeans.getLyricData().getLyricList().size() - 1,mHignlightRow+rowCount);
            }
        } else if (startIndex > firstVisibleIndex || lastVisibleIndex == 0) {
            closeHandler();
        } else {
            startHandler(start_up);
            if (startIndex < firstVisibleIndex) {
                mHignlightRow = Math.max(0,mHignlightRow-rowCount);
            }
        }
        if (Math.abs(rowCount) > 0) {
            mLastMotionY = y;
            invalidate();
        }
    }

    /**
     * Updates the direction on every call but posts only when nothing is running, so repeated drag
     * events never stack more than one runnable.
     */
    void startHandler(int mode) {
        this.mode = mode;
        if (!running) {
            running = true;
            handler.postDelayed(runnable, 100);
        }
    }

    boolean running = false;

    /**
     * Only acts while running is set, so calling it on every release is harmless.
     */
    void closeHandler() {
        if (running) {
            handler.removeCallbacks(runnable);
            running = false;

        }
    }

    /**
     * Steps the highlight one row per mLrcFontSize px of drag, ignoring padding and opposite to
     * the finger. In single mode the range is [mHighlightOffset - singleLine, size - 1 -
     * singleLine + mHighlightOffset]. For example, offset 2, singleLine 3 and 20 rows allow -1 to
     * 18.
     */
    private void scrollLrc(MotionEvent event) {
        final float y = event.getY();
        final float distance = y - mLastMotionY;
        if (Math.abs(distance) < mMinSeekFiredOffset) {
            return;
        }
        int rowCount = Math.abs((int) distance / mLrcFontSize);
        // 滚动行数和移动方向相反
        if (distance < 0) {
            mHignlightRow += (rowCount);
        } else if (distance > 0) {
            mHignlightRow -= (rowCount);
        }
        mHignlightRow = showSingle ? Math.max(-singleLine, mHignlightRow - mHighlightOffset)+mHighlightOffset : Math.max(0, mHignlightRow);
        mHignlightRow = showSingle ? Math.min(mHignlightRow - mHighlightOffset, mLrcBeans.getLyricData().getLyricList().size() - 1 - singleLine) +mHighlightOffset: Math.min(mHignlightRow, mLrcBeans.getLyricData().getLyricList().size() - 1);

        if (rowCount > 0) {
            //重绘歌词
            mLastMotionY = y;
            invalidate();
        }
    }

    /**
     * mLastMotionY is not updated here, so aniY is the full finger travel since ACTION_DOWN. Rows
     * are only committed when the finger lifts.
     */
    private void scrollLrc1(MotionEvent event) {
        final float y = event.getY();
        final float distance = y - mLastMotionY;
        aniY = (int) distance;
        invalidate();
    }

    boolean isStartScroll = false;

    /**
     * Fling bounds in aniY pixels. maxY lets the list move down until row 0 is at the top, and
     * minY lets it move up until the last row reaches the top. For example, a 60 px pitch, row 5
     * and 20 rows give a range of -900 to 300. With canLastLrcToTop false, the lower bound becomes
     * 60 × (20 - 5 + 2) minus the view height.
     */
    private void scrollLrc2(MotionEvent event, float velocityY) {
        if (velocityY != 0) {
            int maxY = 0, minY = 0;
            if (mLrcBeans != null) {
                // 最大滚动的距离
                int hang = mLrcBeans.getLyricData().getLyricList().size();
                maxY = getLineHeight(0) * mHignlightRow;
                if (canLastLrcToTop) {
                    minY = getLineHeight(0) * (hang - mHignlightRow);
                } else {
                    minY = getLineHeight(0) * (hang - mHignlightRow + 2) - getHeight();
                }
            }
            // Tells computeScroll to copy the scroller position into aniY until the fling ends.
            isStartScroll = true;
            mScroller.fling(0, aniY, 0, (int) velocityY, 0, 0, -minY, maxY);
            invalidate();
        } else {
            scrolled();
        }
    }

    /**
     * Turns aniY into whole rows, opposite to its sign, and drops the rest. With a 60 px pitch,
     * aniY -130 moves the highlight 2 rows forward and the extra 10 px is lost when aniY goes back
     * to 0.
     */
    private void scrolled() {
        float y = aniY;
        int rowCount = Math.abs((int) y / getLineHeight(0));
        // 滚动行数和移动方向相反
        if (y < 0) {
            mHignlightRow += (rowCount);
        } else if (y > 0) {
            mHignlightRow -= (rowCount);
        }
        mHignlightRow = !showSingle ? Math.max(0, mHignlightRow) : Math.max(-singleLine, mHignlightRow - mHighlightOffset) + mHighlightOffset;
        if (!showSingle) {
            // Rows that fit between the top inset and the bottom. getPaddingTop returns
            // lrcPaddingTop here. With canLastLrcToTop false, the highlight stops at size -
            // screenHang so the last screen stays full.
            int screenHang = (getHeight() - getPaddingTop()) / getLineHeight(0);
            mHignlightRow = canLastLrcToTop ? Math.min(mHignlightRow, mLrcBeans.getLyricData().getLyricList().size() - 1) : Math.min(mHignlightRow, mLrcBeans.getLyricData().getLyricList().size() - screenHang);
        } else {
            mHignlightRow = Math.min(mHignlightRow - mHighlightOffset, mLrcBeans.getLyricData().getLyricList().size() - 1 - singleLine) + mHighlightOffset;
        }

        aniY = 0;
        invalidate();
    }


    /**
     * Called by the framework during drawing. While the fling runs, aniY follows the scroller and
     * another frame is requested. When it ends with an offset left, scrolled() commits the rows.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (isStartScroll)
            if (mScroller.computeScrollOffset()) {
                aniY = mScroller.getCurrY();
                invalidate();
            } else if (mScroller.isFinished() && aniY != 0) {
                isStartScroll = false;
                scrolled();
            }
    }

    /**
     * Resets the highlight to row 0 and the play position to 0. It does not touch aniY, the cut
     * indices or the multi-select state.
     */
    @Override
    public void setLrc(LyricModel lrc) {
        this.mLrcBeans = lrc;
        this.mHignlightRow = 0;
        playPosition = 0;
        invalidate();
    }

    /**
     * Does nothing unless paused. Otherwise it notifies touchResume, clears the flag and redraws.
     */
    public void resume() {
        if (pausing) {
            if (mLrcViewListener != null)
                mLrcViewListener.touchResume();
            DUI.logInfo("ScoreO  lrcresume = ");
            pausing = false;
            invalidate();
        }
    }

    /**
     * Changes the flag and redraws without telling the listener, unlike pause and resume.
     */
    public void setPausing(boolean pausing) {
        this.pausing = pausing;
        invalidate();
    }

    private boolean justpause = false;
    /**
     * Notifies touchPause on every call, even when already paused. It then resets playPosition to
     * 0, so the current row loses its sung colouring until the next time update, and lets
     * WhitePointDismiss fire again.
     */
    @Override
    public void pause() {
        if (mLrcViewListener != null)
            mLrcViewListener.touchPause();
        pausing = true;
        playPosition = 0;
        invalidate();
        isInvokeWhitePointDismiss = false;
    }

    /**
     * Rejects a negative line but accepts one equal to the list size. A playback-driven step
     * forward of exactly one row is animated by startAniY. Only touch seeks report onLrcSeeked to
     * the listener.
     */
    public void seekLrc(int line, boolean fromTouch) {
        if (mLrcBeans == null)
            return;
        if (line < 0 || line > mLrcBeans.getLyricData().getLyricList().size())
            return;
        // Runs before mHignlightRow changes. Every row has the same pitch, so the height startAniY
        // reads is the same either way.
        if (!fromTouch && line > 0) {
            if (line == mHignlightRow + 1) {
                startAniY();
            }
        }
        mHignlightRow = line;
        invalidate();
        if (mLrcViewListener != null && fromTouch)
            mLrcViewListener.onLrcSeeked(line);
    }

    /**
     * Raising mHignlightRow by one shifts every row up by one pitch. Starting aniY at +pitch keeps
     * the rows where they were, and the 500 ms animation to 0 lets them slide up smoothly.
     * Cancelling a running animation runs the cancel callback, which sets aniY to 0 before the
     * restart sets it again.
     */
    void startAniY() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(getLineHeight(mHignlightRow + 1), 0);
            animator.setDuration(500);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    aniY = 0;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    aniY = 0;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    aniY = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
        } else {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
        aniY = getLineHeight(mHignlightRow + 1);
        animator.start();
    }

    /**
     * Formats ms as zero-padded mm:ss, and a negative value gives "00:00". 125000 gives "02:05".
     * Minutes are not wrapped into hours, so 3600000 gives "60:00".
     */
    public static String timeConversion(long millis) {
        if (millis >= 0) {

            long minutes = millis / 1000 / 60;
            long seconds = (millis - minutes * 60 * 1000) / 1000;
            return (minutes < 10 ? (0 + "" + minutes) : (minutes + "")) + ":" + (seconds < 10 ? (0 + "" + seconds) : (seconds + ""));
        } else {
            return "00:00";
        }
    }

    /**
     * Drawing order sets the layering: the precision header and the single band first, lyrics over
     * them, then the countdown dots and the pause hint on top. With no lyrics only the tip and the
     * pause hint are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (height == 0) {
            height = getHeight();
            width = getWidth();
        }
        if (drawEmptyTip(canvas)) {
            drawPausing(canvas);
            return;
        }
        drawPrecision(canvas);
        drawSingle(canvas);
        drawLrc(canvas);
        drawCountDown(canvas);
        drawPausing(canvas);
    }

    /**
     * Draws a filled circle, then draws the source with SRC_IN so only pixels inside the circle
     * remain. The source is stretched to the square without keeping its aspect ratio. With font
     * size 40 the edge is 52 px, and mLrcFontSize must be set first because Bitmap.createBitmap
     * rejects a size of 0.
     */
    private Bitmap createCircleBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float f = 1.3f;
        int edge = (int) (mLrcFontSize * f);
        float radius = edge / 2f;
        Bitmap circleBitmap = Bitmap.createBitmap(edge, edge,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect circleRect = new Rect(0, 0, edge, edge);
        canvas.drawBitmap(bitmap, rect, circleRect, paint);
        return circleBitmap;
    }

    /**
     * Scales any bitmap to a square of 1.5 × mLrcFontSize, so font 40 gives 60 × 60.
     */
    private Bitmap getScaleBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(mLrcFontSize * 1.5f / width, mLrcFontSize * 1.5f / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    int getPrecisionTriangleHeight() {
        return (showPrecision ? mPrecisionTrianglePadding + mPrecisionTriangleSize : 0);
    }


    int getSecondHeight() {
        return (showSecond ? mSecondFontSize + mSecondPadding : 0);
    }

    /**
     * The argument is not used: every row has the same pitch, which is why callers pass 0 or any
     * index. For example, padding 20 plus font 40 plus precision triangle 20 + 10, with spell and
     * second line off, gives 90 px.
     */
    private int getLineHeight(int i) {
        return mPaddingY + mLrcFontSize
                + (showPrecision ? mPrecisionTriangleSize + mPrecisionTrianglePadding : 0)
                + (showSpell ? mSpellFontSize + mSpellPadding : 0)
                + (showSecond ? mSecondFontSize + mSecondPadding : 0);
    }

    /**
     * y of the top edge of the first visible row: the top inset plus the precision header height
     * when that header is shown.
     */
    private int getLineTop() {
        return lrcPaddingTop + (showPrecision ? mPrecisionHeight : 0);
    }


    private boolean showSpell = false;
    int mSpellPadding = 10;
    /**
     * Copied when the object is built, while mLrcFontSize is still 0. The mSpellFontSize tag in
     * setValue sets it.
     */
    int mSpellFontSize = mLrcFontSize * 2;
    int mSpellColor = Color.WHITE;

    /**
     * Draws mSpellPadding above y using whatever colour and alignment mPaint already has. It
     * changes the paint's text size, which is why drawLrc sets the size again before each word.
     */
    void drawSpell(Canvas canvas, float x, float y, String spell) {
        if (!showSpell)
            return;
        mPaint.setTextSize(mSpellFontSize);
        canvas.drawText(spell, x, y - mSpellPadding, mPaint);
    }


    int mSecondFontSize = mLrcFontSize;
    int mSecondColor = Color.WHITE;
    private boolean showSecond = false;

    /**
     * Draws a fixed string centred near the row bottom and returns whether second-language rows
     * are on. getSecondHeight adds that height to each row.
     */
    private boolean drawSecond(Canvas canvas, int currentPosition) {
        if (showSecond) {
            mPaint.setTextSize(mSecondFontSize);
            mPaint.setColor(mSecondColor);
            canvas.drawText("this is second language", width / 2, currentPosition - mSecondPadding, mPaint);
        }
        return showSecond;
    }

    private boolean showCursor = false;
    /**
     * Default cut range used until setValue or the setters change it.
     */
    private int startIndex = 3;
    private int endIndex = 6;
    public int mCursorRadius = 40;
    public int mCursorPadding = 20;
    public boolean mCursorTextBold = false;
    /**
     * Hit rectangles are twice as tall as the visible pills, extending a full cursorHeight above
     * and below the line. With a 30 px label and padding 20, the pill is 70 px tall and the touch
     * area 140 px.
     */
    private RectF startCursor = new RectF();
    private RectF startShowCursor = new RectF();
    private RectF endCursor = new RectF();
    private RectF endShowCursor = new RectF();
    String btn_start;
    String btn_finish;


    /**
     * Draws a rounded pill mCursorPosition in from the left, a rule from the pill to the right
     * edge, and the start label centred in the pill. It also updates startCursor for hit testing
     * on the next ACTION_DOWN, then resets the typeface.
     */
    private void drawStartCursor(Canvas canvas, float currentPosition) {

        //画 开始
        mPaint.setTextSize(mCursorTextSize);
        if (mCursorTextBold)
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Rect bounds = new Rect();
        Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
        mPaint.getTextBounds(btn_start, 0, btn_start.length(), bounds);
        int cursorHeight = bounds.height() + mCursorPadding * 2;
        int cursorWidth = bounds.width() + mCursorPadding * 2;
        startCursor.set(mCursorPosition, currentPosition - cursorHeight, mCursorPosition + cursorWidth, currentPosition + cursorHeight);

        mPaint.setColor(mCursorRectColor);
        startShowCursor.set(mCursorPosition, currentPosition - cursorHeight / 2, mCursorPosition + cursorWidth, currentPosition + cursorHeight / 2);
        canvas.drawRoundRect(startShowCursor, mCursorRadius, mCursorRadius, mPaint);
        //画横线
        mPaint.setColor(mCursorLineColor);
        canvas.drawLine(mCursorPosition + cursorWidth, currentPosition, width, currentPosition, mPaint);


        mPaint.setColor(mNormalRowColor);

        mPaint.setColor(mCursorTextColor);

        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(btn_start, mCursorPosition + cursorWidth / 2, currentPosition + mCursorTextSize / 2 - metrics.bottom / 2, mPaint);
        mPaint.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Mirror of drawStartCursor: the pill sits on the right, the rule runs from the left edge to
     * the pill, and endCursor becomes the touch target.
     */
    private void drawEndCursor(Canvas canvas, float currentPosition) {
        //画截止
        mPaint.setTextSize(mCursorTextSize);
        if (mCursorTextBold)
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Rect bounds = new Rect();
        Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
        mPaint.getTextBounds(btn_finish, 0, btn_finish.length(), bounds);

        int cursorHeight = bounds.height() + mCursorPadding * 2;
        int cursorWidth = bounds.width() + mCursorPadding * 2;
        endCursor.set(this.width - mCursorPosition - cursorWidth, currentPosition - cursorHeight,
                this.width - mCursorPosition, currentPosition + cursorHeight);

        mPaint.setColor(mCursorRectColor);
        endShowCursor.set(this.width - mCursorPosition - cursorWidth, currentPosition - cursorHeight / 2,
                this.width - mCursorPosition, currentPosition + cursorHeight / 2);
        canvas.drawRoundRect(endShowCursor, mCursorRadius, mCursorRadius, mPaint);
        //画横线
        mPaint.setColor(mCursorLineColor);

        canvas.drawLine(0, currentPosition, this.width - mCursorPosition - cursorWidth, currentPosition, mPaint);

        mPaint.setColor(mCursorTextColor);

        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(btn_finish, this.width - mCursorPosition - cursorWidth / 2, currentPosition + mCursorTextSize / 2 - metrics.bottom / 2, mPaint);
        mPaint.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Inclusive range, so a row equal to startIndex or endIndex counts as inside.
     */
    private boolean lineInCursor(int index) {
        return showCursor && startIndex <= index && index <= endIndex;
    }

    /**
     * currentPosition is the row's bottom. The start rule sits half a text-and-padding step below
     * the row's top and the end rule the same step below its bottom, so the two rules bracket the
     * range. With font 40, padding 20 and bottom 300, the rules fall at 270 and 330.
     */
    private void drawCursor(Canvas canvas, int i, int currentPosition) {
        if (!showCursor)
            return;
        if (i == startIndex)
            drawStartCursor(canvas, (currentPosition - getLineHeight(i) + (mLrcFontSize + mPaddingY) / 2));
        if (i == endIndex)
            drawEndCursor(canvas, (currentPosition + (mLrcFontSize + mPaddingY) / 2));
    }


    /**
     * Unlike the showSingle tag in setValue, this redraws at once.
     */
    public void setShowSingle(boolean showSingle) {
        this.showSingle = showSingle;
        invalidate();
    }

    private boolean showSingle = false;
    int mSingleHeight = 0;
    int mSingleBackgroundColor = Color.GRAY;
    int mSingleRectBackgroundColor = Color.WHITE;
    int mSingleRectPadding = 50;
    int mSingleRectWidth = 100;
    int mSingleRectHeight = 60;
    int mSingleRectRadius = 40;
    int mSingleFontSize = mLrcFontSize;
    int mSingleFontColor = Color.BLACK;
    boolean mSingleBold = false;
    int mSingleLine = 0;
    /**
     * Copied from mSingleLine on every drawSingle, so the touch and scroll code read the value
     * from the last frame.
     */
    int singleLine = 0;
    private RectF singleCursor = new RectF();

    /**
     * Draws a full-width band over row singleLine, then a rounded button on the band's top edge,
     * and records singleCursor for the ACTION_DOWN hit test. The band top uses font metrics from
     * whatever text size mPaint still holds from the previous step.
     */
    private void drawSingle(Canvas canvas) {
        if (showSingle) {
            singleLine = mSingleLine;
            if (mSingleHeight == 0) {
                mSingleHeight = getLineHeight(singleLine);
            }
            mPaint.setColor(mSingleBackgroundColor);
            mPaint.setStyle(Paint.Style.FILL);
            Paint.FontMetricsInt metricsInt = mPaint.getFontMetricsInt();
            float top = singleLine * getLineHeight(singleLine) + getLineTop() + metricsInt.bottom * 2 + 20;
            float bottom = (singleLine + 1) * getLineHeight(singleLine) + getLineTop() + mPaddingY;
            canvas.drawRect(0, top, width, bottom, mPaint);
            mPaint.setColor(mSingleRectBackgroundColor);
            singleCursor.set(mSingleRectPadding, top - mSingleRectHeight / 2, mSingleRectPadding + mSingleRectWidth, top + mSingleRectHeight / 2);
            canvas.drawRoundRect(singleCursor, mSingleRectRadius, mSingleRectRadius, mPaint);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(mSingleFontColor);
            mPaint.setTextSize(mSingleFontSize);
            if (mSingleBold) {
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            Paint.FontMetricsInt metricsInt1 = mPaint.getFontMetricsInt();
            canvas.drawText(Manager.StringManager().find("@string/singend_fraction_btn_record", null), mSingleRectPadding + mSingleRectWidth / 2, top + mSingleFontSize / 2 - metricsInt1.bottom, mPaint);
            mPaint.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Dots are laid out inside a block five slots wide centred on the view, starting from the left
     * slot, and they touch the top edge. With radius 10 and padding 10 the block is 140 px, so a
     * 1080 px view starts it at 470 and the dot centres fall at 480, 510 and so on.
     */
    void drawCountDown(Canvas canvas) {
        if (!showTimeDown)
            return;
        if (whitePointNumber <= 0)
            return;
        if (whitePointNumber > 4)
            return;
        mPaint.setColor(mCountdownColor);
        int cursorWidth = mCountdownRadius * 2 + mCountdownPadding;
        int width = cursorWidth * 5 - mCountdownPadding;
        int left;
        for (int i = 0; i < whitePointNumber; i++) {
            left = (this.width - width) / 2;
            canvas.drawCircle(left + (mCountdownPadding + mCountdownRadius * 2) * i + mCountdownRadius, mCountdownRadius, mCountdownRadius, mPaint);
        }
    }

    private void drawLrc(Canvas canvas) {
        //高亮显示的行
        int central_line = Math.max(0, mHignlightRow) ;

        // Row index shown first, counting the offset rows above the highlight. The cursor-drag
        // methods read it.
        firstVisibleIndex = Math.max(mHignlightRow - mHighlightOffset, 0);
        // Cleared each frame and refilled by drawMulti for the rows drawn, so multiContains can
        // only hit rows that were on screen in the last frame.
        multiRectFs.clear();
        // Starts one pitch above the first row, so after the += inside the loop it holds each
        // row's bottom. With top 100, pitch 60, row 5 and aniY 0 it starts at -200. Row 5's bottom
        // lands at 160 and is drawn, while row 4's bottom lands at 100 and is skipped.
        int currentPosition = aniY + getLineTop() + (0 - mHignlightRow) * getLineHeight(0);
        //总共多少行
        int hang = mLrcBeans.getLyricData().getLyricList().size();
        // The role is tracked for every row, drawn or not. A visible row therefore shows a head
        // when the row just above it had another role, even if that row is off screen.
        String role = "AB";
        boolean needHeop = false;
        String lastRole = null;
        for (int i = 0; i < hang; i++) {
            currentPosition += getLineHeight(i);

            LyricModel.LyricDataBean.LyricListBean timeLineBean = mLrcBeans.getLyricData().getLyricList().get(i);
            if(showHeadImg){
                if(timeLineBean.rolesList!=null&&timeLineBean.rolesList.length==1){
                    role = timeLineBean.rolesList[0];
                }else{
                    role = "AB";
                }
                //角色变化时才画头像
                if(!(lastRole!=null&&lastRole.equals(role))){
                    lastRole = role;
                    needHeop = true;
                }else{
                    needHeop = false;
                }
            }
            // Only rows whose bottom is below the top edge are drawn.
            if (currentPosition > getLineTop() && i >= 0) {

                // Returning here ends the frame's lyric drawing without updating lastVisibleIndex.
                if (maxLine != 0 && i - (mHignlightRow - mHighlightOffset) >= maxLine)
                    return;
                mPaint.setTextAlign(Paint.Align.CENTER);
                drawCursor(canvas, i, currentPosition);
                drawSecond(canvas, currentPosition);

                // Raises this row's lyric baseline above the second-language text. currentPosition
                // carries the change into the rows that follow.
                currentPosition -= getSecondHeight();
                drawScore(canvas, currentPosition, i);
                // Row bottom before any word is drawn. Multi-select icons and head images are
                // placed against it.
                float lineBottom = currentPosition;
                drawMulti(canvas, i, lineBottom);

                // Set before measuring so the cached word widths match the size the row is drawn
                // at: the current row uses the highlight size.
                mPaint.setTextSize(i == central_line ? mHighlightLrcFontSize : mLrcFontSize);
                //整行文字宽度，用于换行
                float width = 1;
                for (LyricModel.LyricDataBean.LyricListBean.BlockListBean blockListBean : timeLineBean.getBlockList()) {
                    // Blocks with status 255 are skipped both when measuring and when drawing, so
                    // they take no space.
                    if (blockListBean.getColorSchemes().getStatus() == 255)
                        continue;
                    // The block's words are joined so one getTextWidths call gives a width per
                    // character. pos then walks those widths word by word: for words "ab" and "c",
                    // word 0 gets widths 0 and 1 and word 1 gets width 2.
                    String blockText = "";
                    for (String word : blockListBean.getWordCtxList()) {
                        blockText += word;
                    }
                    if (blockText.length() > 0) {
                        int length = blockText.length();
                        float[] floats = new float[length];
                        mPaint.getTextWidths(blockText, floats);
                        int pos = 0;
                        for (int k = 0; k < blockListBean.getWordCtxList().size(); k++) {
                            // Widths are written back into the block's own list by word index.
                            // Each word's width is the sum of its characters' widths. The drawing
                            // loop and the clip of the sung word read these cached values.
                            float w = 0;
                            for (int n = 0; n < blockListBean.getWordCtxList().get(k).length(); n++)
                                w += floats[pos++];
                            blockListBean.getWordWidthList().set(k, (int) w);
                            width += (int) w;
                        }
                        // Gap after each non-empty block, a third of the font size: 12 px for font
                        // 36.
                        width += mLrcFontSize / 3;
                    }
                }

                float start;
                // Min of width with itself is just the row width. For example, a 1080 px view and
                // a 601 px row start centred rows at 239.5 px, while left and right alignment use
                // their paddings.
                switch (gravity) {
                    case GRIVATY_LEFT:
                        start = leftPadding;
                        break;
                    case GRIVATY_MIDDLE:
                        start = (this.width - Math.min(width, width)) / 2;
                        break;
                    case GRYVATY_RIGHT:
                        start = (this.width - rightPadding - Math.min(width, width));
                        break;
                    default:
                        start = 0;
                        break;
                }
                // A single-role row gets its own head at start. A shared row draws the
                // non-initiator's head at start and the initiator's head one font size further
                // left. drawHeadImg shifts both another 1.5 image widths to the left.
                if(showHeadImg&&needHeop){
                    float headX;
                    Bitmap bitmap;
                    int color;
                    if("A".equals(role)){
                        bitmap = headABitmap;
                        color = subColorA;
                        headX = start;
                    }else if("B".equals(role)){
                        bitmap = headBBitmap;
                        color = subColorB;
                        headX = start;
                    }else {
                        if(TextUtils.equals(initiatorRole,"A")){
                            drawHeadImg(canvas,start,lineBottom,headBBitmap,subColorB);
                            headX = (int)(start-mLrcFontSize);
                            bitmap = headABitmap;
                            color = subColorA;
                        }else{
                            drawHeadImg(canvas,start,lineBottom,headABitmap,subColorA);
                            headX = (int)(start-mLrcFontSize);
                            bitmap = headBBitmap;
                            color = subColorB;
                        }
                    }
                    drawHeadImg(canvas,headX,lineBottom,bitmap,color);
                }
                // ms into this row. Each word's duration is taken off as the loop passes it,
                // across blocks, so what is left decides that word's state. For example, a row
                // starting at 10000, playPosition 10700 and durations of 300 each give: word 0
                // sung (400 left), word 1 sung (100 left), word 2 one third sung.
                float playTime = playPosition - timeLineBean.getStartTime();
                float currentPos = 0;
                for (int k = 0; k < timeLineBean.getBlockList().size(); k++) {

                    if(timeLineBean.getBlockList().get(k).getColorSchemes().getStatus()==255)
                        continue;

                    // Colour priority: rows inside the cut range, then the row under the single
                    // band, then role colours, then selected multi rows, then the current row in
                    // plain mode, else the normal colour. Bold is only turned off after the whole
                    // row.
                    if (showCursor&&lineInCursor(i)) {
                        mPaint.setColor(mHighlightRowColor);
                        if (mHighlightRowBold)
                            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (showSingle && i == mHignlightRow - mHighlightOffset + singleLine) {
                        mPaint.setColor(mHighlightRowColor);
                        if (mHighlightRowBold)
                            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (isSubLrc) {
                        if (timeLineBean.rolesList != null && timeLineBean.rolesList.length == 1) {
                            String singleRole = timeLineBean.rolesList[0];
                            if (TextUtils.equals(singleRole, "A"))
                                mPaint.setColor(subColorA);
                            else if (TextUtils.equals(singleRole, "B"))
                                mPaint.setColor(subColorB);
                            else
                                mPaint.setColor(subColorAB);
                        } else {
                            mPaint.setColor(subColorAB);
                        }
                        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (showMulti && multiSelect.contains(i)) {
                        mPaint.setColor(mHighlightRowColor);
                    } else {
                        if (i == mHignlightRow && !showCursor && !showSingle && !showMulti) {
                            mPaint.setColor(mHighlightRowColor);
                            if (mHighlightRowBold)
                                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            mPaint.setColor(mNormalRowColor);
                            if (mNormalRowBold)
                                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                        }
                    }

                    LyricModel.LyricDataBean.LyricListBean.BlockListBean blockListBean = timeLineBean.getBlockList().get(k);


                    // Kana positions are measured from the row's first block, scaled by toReal,
                    // and centred on each kana's width. The same % width and / width wrapping as
                    // the words moves them onto later lines.
                    if (showSpell) {
                        for (int i2 = 0; i2 < blockListBean.getKanaList().size(); i2++) {
                            LyricModel.LyricDataBean.LyricListBean.BlockListBean.KanaListBean kanaListBean = blockListBean.getKanaList().get(i2);
                            float spellPos = (blockListBean.getPositionX() + kanaListBean.getOffsetX() - timeLineBean.getBlockList().get(0).getPositionX()) * toReal(i == mHignlightRow);
                            for (int j = 0; j < kanaListBean.getWordCtxList().size(); j++) {
                                spellPos += (int) kanaListBean.getWordWidthList().get(j) / 2 * toReal(i == mHignlightRow);
                                drawSpell(canvas, start + spellPos % width, currentPosition - (i == central_line ? mHighlightLrcFontSize : mLrcFontSize) - getPrecisionTriangleHeight() + Math.max(0, (int) (spellPos / width) * getLineHeight(i)), kanaListBean.getWordCtxList().get(j));
                                spellPos += (int) kanaListBean.getWordWidthList().get(j) / 2 * toReal(i == mHignlightRow);
                            }
                        }
                    }


                    // currentPos moves half a word before drawing and half after. With CENTER
                    // alignment each word is drawn centred on its own slot.
                    for (int j = 0; j < blockListBean.getWordCtxList().size(); j++) {
                        mPaint.setTextSize(i == central_line ? mHighlightLrcFontSize : mLrcFontSize);


                        currentPos += (int) blockListBean.getWordWidthList().get(j) / 2;
                        // The grey copy is drawn first so the real word covers it. It is offset 2
                        // px on the current row and 1 px on the others.
                        if (mShowShade) {
                            shadePaint.setTextSize(i == central_line ? mHighlightLrcFontSize : mLrcFontSize);
                            shadePaint.setColor(Color.parseColor("#707070"));
                            shadePaint.setTextAlign(Paint.Align.CENTER);
                            canvas.drawText(blockListBean.getWordCtxList().get(j), start + currentPos % width + (i == mHignlightRow ? 2 : 1), Math.max(0, (int) (currentPos / width) * getLineHeight(i)) + currentPosition + (i == mHignlightRow ? 2 : 1), shadePaint);
                        }

                        float f = 0;

                        // Progress colouring only applies to the current row in NORMAL mode, for
                        // status-0 blocks that have durations, and not in role mode.
                        if (!isSubLrc) {
                            if (i == central_line && mShowGradual && mDisplayMode == DISPLAY_MODE_NORMAL && (blockListBean.getColorSchemes().getStatus() == 0) && blockListBean.getWordDurationList().size() != 0) {
                                // The row has not started, so every word keeps the row highlight
                                // colour. playTime is not reduced, so later words take this branch
                                // too.
                                if (playTime <= 0) {
                                    mPaint.setColor(mHighlightRowColor);
                                } else if (playTime >= blockListBean.getWordDurationList().get(j)) {
                                    //已经播放过的歌词设置高亮
                                    if (showHeadImg) {
                                        if ("A".equals(role)){
                                            mPaint.setColor(subColorA);
                                        }else if ("B".equals(role)){
                                            mPaint.setColor(subColorB);
                                        }else{
                                            mPaint.setColor(subColorAB);
                                        }
                                    }else
                                        mPaint.setColor(mHighlightFontColor);
                                    playTime -= blockListBean.getWordDurationList().get(j);
                                } else {
                                    // Fraction of the word already sung, greater than 0 and less
                                    // than 1. It sizes the clip that paints the sung part below.
                                    f = playTime / blockListBean.getWordDurationList().get(j);
                                    mPaint.setColor(mHighlightRowColor);
                                    playTime -= blockListBean.getWordDurationList().get(j);
                                }
                            }
                        }
                        // A position past width wraps: x restarts from start and y drops by
                        // (currentPos / width) whole pitches.
                        canvas.drawText(blockListBean.getWordCtxList().get(j), start + currentPos % width, Math.max(0, (int) (currentPos / width) * getLineHeight(i)) + currentPosition, mPaint);

                        //正在唱的字按进度裁剪绘制高亮部分
                        if (!showMulti && !showCursor && f > 0) {
                            // The word has just been drawn in the row colour. Here it is drawn
                            // again in the sung colour, clipped from its left edge to f of its
                            // width, so the colour change moves through the word as time passes.
                            Paint.FontMetricsInt metricsInt = mPaint.getFontMetricsInt();
                            float width1 = blockListBean.getWordWidthList().get(j);
                            if(showHeadImg) {
                                if ("A".equals(role)){
                                    mPaint.setColor(subColorA);
                                }else if ("B".equals(role)){
                                    mPaint.setColor(subColorB);
                                }else{
                                    mPaint.setColor(subColorAB);
                                }
                            }else
                                mPaint.setColor(mHighlightFontColor);
                            // save and restore keep the clip limited to this one word.
                            canvas.save();
                            float left = start + currentPos % width - width1 / 2;
                            float top = currentPosition - mHighlightLrcFontSize + Math.max(0, (int) (currentPos / width) * getLineHeight(i));
                            canvas.clipRect(left, top, f * width1 + left, mHighlightLrcFontSize + top + metricsInt.bottom);
                            canvas.drawText(blockListBean.getWordCtxList().get(j), start + currentPos % width, Math.max(0, (int) (currentPos / width) * getLineHeight(i)) + currentPosition, mPaint);
                            canvas.restore();
                        }

                        currentPos += (int) blockListBean.getWordWidthList().get(j) / 2;
                    }
                    // Same block gap as in the measuring pass, so positions match the measured row
                    // width.
                    currentPos += mLrcFontSize / 3;
                    // Extra wrapped lines of this block push later rows down. It reads the block's
                    // last word, so every drawn block needs at least one word.
                    currentPosition += Math.max(0, (int) ((currentPos - (int) blockListBean.getWordWidthList().get(blockListBean.getWordCtxList().size() - 1) / 2) / width) * getLineHeight(i));
                }

                mPaint.setTypeface(Typeface.DEFAULT);

                // Stops once a row bottom leaves less than one pitch at the bottom, plus the
                // cursor radius when cursors are shown. The row that stopped it becomes
                // lastVisibleIndex.
                if (showCursor ? currentPosition > height - getLineHeight(i) - mCursorRadius : currentPosition > height - getLineHeight(i)) {
                    lastVisibleIndex = i;
                    return;
                }
            }
        }
    }

    /**
     * The width parameter is the x the image is placed against; the image's left edge goes 1.5
     * image widths left of it. Vertically, a 52 px image with font 40 and bottom 300 lands at 300
     * - 52 + 6 + 4 = 258. A 2dp ring in the role colour is drawn just outside the image.
     */
    private void drawHeadImg(Canvas canvas, float width, float currentPosition, Bitmap bitmap,int color) {
        if(bitmap==null)
            bitmap = defHeadBBitmap;
        if (bitmap != null) {
            int h = bitmap.getHeight();
            float y = currentPosition - h;
            y += (bitmap.getHeight() - mLrcFontSize)/2f;
            y += (mLrcFontSize)/10f;

            int x = (int)(width - bitmap.getWidth() - bitmap.getWidth()/2f);
            canvas.drawBitmap(bitmap, x, y, bitmapPaint);
            bitmapPaint.setStyle(Paint.Style.STROKE);
            int strokeSize = SizeFormula.size(getContext(),"2dp");
            bitmapPaint.setStrokeWidth(strokeSize);
            bitmapPaint.setColor(color);
            float radius = bitmap.getWidth()/2f+strokeSize/2f;
            canvas.drawCircle(x+bitmap.getWidth()/2f,y+bitmap.getHeight()/2f,radius,bitmapPaint);
        }

    }

    /**
     * Draws the unselected or selected icon at the row's left and records a hit rectangle covering
     * the row's height and the icon plus both paddings. Until a bitmap loads, no rectangle is
     * stored and the row cannot be toggled. A row's effect text is cut to multiMaxLength
     * characters plus "...", so a 10-character effect with max 6 shows 6 characters and the dots.
     */
    void drawMulti(Canvas canvas, int i, float currentPosition) {
        if (!showMulti)
            return;
        if (bitmaps == null) {
            bitmaps = new Bitmap[2];
        }
        if (bitmaps[0] == null) {
            getBitmap(multiUnselectedSrc, bitmaps, 0);
        }
        if (bitmaps[1] == null) {
            getBitmap(multiSelectedSrc, bitmaps, 1);
        }
        if (multiSelect.contains(i)) {
            if (bitmaps[1] != null) {
                RectF rectF = new RectF(0, currentPosition - getLineHeight(i), multiLeftPadding * 2 + bitmaps[1].getWidth(), currentPosition);
                multiRectFs.put(i, rectF);
                canvas.drawBitmap(bitmaps[1], multiLeftPadding, currentPosition - bitmaps[1].getHeight(), mPaint);
            }
        } else if (bitmaps[0] != null) {
            RectF rectF = new RectF(0, currentPosition - getLineHeight(i), multiLeftPadding * 2 + bitmaps[0].getWidth(), currentPosition);
            multiRectFs.put(i, rectF);
            canvas.drawBitmap(bitmaps[0], multiLeftPadding, currentPosition - bitmaps[0].getHeight(), mPaint);
        }
        if (effectShow.containsKey(i)) {
            mPaint.setTextSize(multiTextSize);
            mPaint.setColor(multiTextColor);
            String effect = Manager.StringManager().findAndExecute(effectShow.get(i), null);
            canvas.drawText(effect.length() > multiMaxLength ? effect.substring(0, multiMaxLength) + "..." : effect, width - multiRightPadding, currentPosition - multiTextSize + (mLrcFontSize / 2), mPaint);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /**
     * Draws a rounded box centred at the top, from lrcPaddingTop to getLineTop, with the accuracy
     * title and mPrecision as a percent. The baseline is (top + bottom - fm.bottom - fm.top) / 2:
     * for box 0 to 50, top -30 and bottom 8, that gives 36.
     */
    private void drawPrecision(Canvas canvas) {
        if (!showPrecision)
            return;
        mPaint.setColor(mPrecisionBackgroundColor);
        mPrecisionCursor.set(width / 2 - mPrecisionWidth / 2, lrcPaddingTop, width / 2 + mPrecisionWidth / 2, getLineTop());
        canvas.drawRoundRect(mPrecisionCursor, mPrecisionRadius, mPrecisionRadius, mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mPrecisionFontSize);
        mPaint.setColor(mPrecisionColor);
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        //文字在区域内垂直居中的基线
        int baseline = (getLineTop() + lrcPaddingTop - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(singing_practice_title_accuracy_rate + ":" + mPrecision + "%", width / 2, baseline, mPaint);

    }

    /**
     * Each direction draws a triangle of mPrecisionTriangleSize sitting mPrecisionTrianglePadding
     * above y. 0 points up, 1 right, 2 down and 3 left, and any other value draws nothing and
     * returns false. It leaves mPaint in FILL style.
     */
    private boolean drawPrecisionTriangle(Canvas canvas, float x, float y, int direction) {
        if (!showPrecision)
            return false;
        Path path = new Path();
        boolean drawn = true;
        switch (direction) {
            case 0:
                path.moveTo(x - mPrecisionTriangleSize / 2, y - mPrecisionTrianglePadding);
                path.lineTo(mPrecisionTriangleSize / 2 + x, y - mPrecisionTrianglePadding);
                y -= mPrecisionTriangleSize;
                path.lineTo(x, y - mPrecisionTrianglePadding);
                break;
            case 1:
                path.moveTo(x - mPrecisionTriangleSize / 2, y - mPrecisionTrianglePadding);
                path.lineTo(x - mPrecisionTriangleSize / 2, y - mPrecisionTriangleSize - mPrecisionTrianglePadding);
                x += mPrecisionTriangleSize / 2;
                y -= mPrecisionTriangleSize * 0.5f;
                path.lineTo(x, y - mPrecisionTrianglePadding);
                break;
            case 2:
                path.moveTo(x - mPrecisionTriangleSize / 2, y - mPrecisionTriangleSize - mPrecisionTrianglePadding);
                path.lineTo(mPrecisionTriangleSize / 2 + x, y - mPrecisionTriangleSize - mPrecisionTrianglePadding);
                path.lineTo(x, y - mPrecisionTrianglePadding);
                break;
            case 3:
                path.moveTo(mPrecisionTriangleSize / 2 + x, y - mPrecisionTrianglePadding);
                path.lineTo(mPrecisionTriangleSize / 2 + x, y - mPrecisionTriangleSize - mPrecisionTrianglePadding);
                x -= mPrecisionTriangleSize / 2;
                y -= mPrecisionTriangleSize * 0.5f;
                path.lineTo(x, y - mPrecisionTrianglePadding);
                break;
            default:
                drawn = false;
                break;
        }
        if (drawn) {
            mPaint.setColor(mPrecisionTriangleColor);
            mPaint.setStyle(Paint.Style.FILL);
            path.close();
            canvas.drawPath(path, mPaint);
        }
        return drawn;
    }

    /**
     * A null model, null data or empty row list counts as empty. The tip is drawn one font size
     * above centre in the highlight colour, and true tells onDraw to skip the lyrics.
     */
    private boolean drawEmptyTip(Canvas canvas) {
        if (mLrcBeans == null || mLrcBeans.getLyricData() == null || mLrcBeans.getLyricData().getLyricList().size() == 0) {
            if (mLoadingLrcTip != null) {
                mPaint.setColor(mHighlightRowColor);
                mPaint.setTextSize(mLrcFontSize);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mLoadingLrcTip, width / 2, height / 2 - mLrcFontSize, mPaint);
            }
            return true;
        }
        return false;
    }

    /**
     * Does not redraw. The value also changes getLineTop and the getPaddingTop override.
     */
    public void setLrcPaddingTop(int lrcPaddingTop) {
        this.lrcPaddingTop = lrcPaddingTop;
    }

    private int lrcPaddingTop, lrcPaddingBottom;
    int lrcWidth;

    public boolean showMulti = false;
    public int multiLeftPadding = 0;
    public int multiRightPadding = 0;
    private Map<Integer, RectF> multiRectFs = new HashMap<>();
    /**
     * Selected row indices as boxed Integers. Removal passes the Integer key, so it removes by
     * value rather than by position.
     */
    private List<Integer> multiSelect = new ArrayList<>();
    /**
     * Row index mapped to a string key. drawMulti resolves the key through the string manager on
     * every frame.
     */
    Map<Integer, String> effectShow = new HashMap<>();
    private boolean pausing = false;
    private int mPausingFontSize = 36;
    private int mPausingFontColor = Color.WHITE;

    public void setTouchResumeText(String touchResumeText) {
        this.touchResumeText = touchResumeText;
    }

    /**
     * Draws touchResumeText at bottom centre while paused. It is hidden while cut cursors are
     * shown.
     */
    void drawPausing(Canvas canvas) {
        if (!pausing || showCursor)
            return;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mPausingFontSize);
        mPaint.setColor(mPausingFontColor);
        Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
        canvas.drawText(touchResumeText, width / 2, height - metrics.bottom, mPaint);

    }

    /**
     * Applies one tag without redrawing. Booleans use parseBoolean, so anything but "true" in any
     * case gives false, and integer tags throw NumberFormatException on bad text. Sizes go through
     * SizeFormula and colours through the colour manager. Head image tags start loading at once,
     * and unknown tags go to BaseViewSuper.
     */
    @Override
    public boolean setValue(String tag, Object value) {
        switch (tag){
            case "gravity":
                gravity = value.toString();
                return true;
            case "touchResumeText":
                touchResumeText = Manager.StringManager().findAndExecute(value.toString(),null);
                return true;
            case "multiSelectedSrc":
                multiSelectedSrc = value.toString();
                return true;
            case "multiUnselectedSrc":
                multiUnselectedSrc = value.toString();
                return true;
            case "isSubLrc":
                isSubLrc = Boolean.parseBoolean(value.toString());
                return true;
            case "showSpell":
                showSpell = Boolean.parseBoolean(value.toString());
                return true;
            case "showSecond":
                showSecond = Boolean.parseBoolean(value.toString());
                return true;
            case "autoSeek":
                autoSeek = Boolean.parseBoolean(value.toString());
                return true;
            case "mShowGradual":
                mShowGradual = Boolean.parseBoolean(value.toString());
                return true;
            case "mCursorTextBold":
                mCursorTextBold = Boolean.parseBoolean(value.toString());
                return true;
            case "showMulti":
                showMulti = Boolean.parseBoolean(value.toString());
                return true;
            case "touchable":
                touchable = Boolean.parseBoolean(value.toString());
                return true;
            case "showSingle":
                showSingle = Boolean.parseBoolean(value.toString());
                return true;
            case "showPrecision":
                showPrecision = Boolean.parseBoolean(value.toString());
                return true;
            case "showScore":
                showScore = Boolean.parseBoolean(value.toString());
                return true;
            case "showCursor":
                showCursor = Boolean.parseBoolean(value.toString());
                return true;
            case "mNormalRowBold":
                mNormalRowBold = Boolean.parseBoolean(value.toString());
                return true;
            case "showTimeDown":
                showTimeDown = Boolean.parseBoolean(value.toString());
                return true;
            case "mHighlightRowBold":
                mHighlightRowBold = Boolean.parseBoolean(value.toString());
                return true;
            case "mShowShade":
                mShowShade = Boolean.parseBoolean(value.toString());
                return true;
            case "countDownTime":
                countDownTime = Integer.parseInt(value.toString());
                return true;
            case "mHighlightOffset":
                mHighlightOffset = Integer.parseInt(value.toString());
                return true;
            case "mSingleLine":
                mSingleLine = Integer.parseInt(value.toString());
                return true;
            case "maxLine":
                maxLine = Integer.parseInt(value.toString());
                return true;
            case "multiMaxLength":
                multiMaxLength = Integer.parseInt(value.toString());
                return true;
            case "startIndex":
                startIndex = Integer.parseInt(value.toString());
                return true;
            case "endIndex":
                endIndex = Integer.parseInt(value.toString());
                return true;
            case "lrcPaddingTop":
                lrcPaddingTop = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mCountdownRadius":
                mCountdownRadius = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mSingleRectWidth":
                mSingleRectWidth = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mHighlightLrcFontSize":
                mHighlightLrcFontSize = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mScorePadding":
                mScorePadding = SizeFormula.size(getContext(),value.toString());
                return true;
            case "multiLeftPadding":
                multiLeftPadding = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mSpellFontSize":
                mSpellFontSize = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mCountdownPadding":
                mCountdownPadding = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mCursorTextSize":
                mCursorTextSize = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mCursorPosition":
                mCursorPosition = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mPrecisionFontSize":
                mPrecisionFontSize = SizeFormula.size(getContext(),value.toString());
                return true;
            case "multiRightPadding":
                multiRightPadding = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mSingleRectRadius":
                mSingleRectRadius = SizeFormula.size(getContext(),value.toString());
                return true;
            case "rightPadding":
                rightPadding = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mSpellPadding":
                mSpellPadding = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mScoreFontSize":
                mScoreFontSize = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mSingleFontSize":
                mSingleFontSize = SizeFormula.size(getContext(),value.toString());
                return true;
            case "lrcPaddingBottom":
                lrcPaddingBottom = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mLrcFontSize":
                mLrcFontSize = SizeFormula.size(getContext(),value.toString());
                return true;
            case "lrcWidth":
                lrcWidth = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mSecondPadding":
                mSecondPadding = SizeFormula.size(getContext(),value.toString());
                return true;
            case "leftPadding":
                leftPadding = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mPaddingY":
                mPaddingY = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mPrecisionWidth":
                mPrecisionWidth = SizeFormula.size(getContext(),value.toString());
                return true;
            case "multiTextSize":
                multiTextSize = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mPausingFontSize":
                mPausingFontSize = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mSingleRectHeight":
                mSingleRectHeight = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mSingleRectPadding":
                mSingleRectPadding = SizeFormula.size(getContext(),value.toString());
                return true;
            case "mScoreNormalColor":
                mScoreNormalColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mHighlightRowColor":
                mHighlightRowColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mPrecisionColor":
                mPrecisionColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mNormalRowColor":
                mNormalRowColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mCursorTextColor":
                mCursorTextColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mCursorLineColor":
                mCursorLineColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mSingleFontColor":
                mSingleFontColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mScoreGoodColor":
                mScoreGoodColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mSingleBackgroundColor":
                mSingleBackgroundColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mPrecisionBackgroundColor":
                mPrecisionBackgroundColor =  Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mHighlightFontColor":
                mHighlightFontColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "multiTextColor":
                multiTextColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mScoreBadColor":
                mScoreBadColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mSingleRectBackgroundColor":
                mSingleRectBackgroundColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mCursorRectColor":
                mCursorRectColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "mPausingFontColor":
                mPausingFontColor = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "subColorA":
                subColorA = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "subColorB":
                subColorB = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "subColorAB":
                subColorAB = Manager.ColorManager().findAndExecute(value.toString(),null);
                return true;
            case "showHeadImg":
                showHeadImg = Boolean.valueOf(value.toString());
                return true;
            case "initiatorRole":
                initiatorRole = value.toString();
                return true;
            case "defHeadImg":
                defHeadImg = value.toString();
                // Loading starts right away, so set mLrcFontSize before image tags:
                // createCircleBitmap sizes the circle from it when the callback arrives.
                getBitmap(defHeadImg,"headDef");
                return true;
            case "headAImg":
                headAImg = value.toString();
                getBitmap(headAImg,"headA");
                return true;
            case "headBImg":
                headBImg = value.toString();
                getBitmap(headBImg,"headB");
                return true;
            case "canLastLrcToTop":
                canLastLrcToTop = Boolean.valueOf(value.toString());
                return true;
        }
        return BaseViewSuper.setValue(this, tag, value);
    }

    /**
     * startTime and endTime are computed from the lyrics, so they need a loaded model and valid
     * indices. The index tags return the stored values.
     */
    @Override
    public Object getValue(String tag) {
        switch (tag) {
            case "startTime":
                return getStartTime();
            case "endTime":
                return getEndTime();
            case "startIndex":
                return startIndex;
            case "endIndex":
                return endIndex;
        }
        return BaseViewSuper.getValue(this, tag);
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }

    /**
     * Returns the lyric top inset instead of the View's own padding, so scrolled() and any
     * framework caller see lrcPaddingTop.
     */
    @Override
    public int getPaddingTop() {
        return lrcPaddingTop;
    }

    /**
     * Draws the row's score near the right edge, roughly centred on the text line. A score of 75
     * uses the normal colour.
     */
    private void drawScore(Canvas canvas, int currentPosition,int i){
        if (showScore) {
            if (score == null)
                return ;
            if (i >= score.size())
                return ;
        }else
            return ;
        if (score.get(i) >= 80)
            mPaint.setColor(mScoreGoodColor);
        else if (score.get(i) >= 60)
            mPaint.setColor(mScoreNormalColor);
        else
            mPaint.setColor(mScoreBadColor);

        mPaint.setTextSize(mScoreFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText("" + score.get(i), width - mScorePadding, currentPosition - (mLrcFontSize / 2) + (mScoreFontSize / 2), mPaint);


    }

    /**
     * Merges into the current map, unlike setEffectShow, which replaces it.
     */
    public void addEffectShow(Map<Integer, String> effectShows) {
        effectShow.putAll(effectShows);
        invalidate();
    }

    /**
     * Tells onMulti the new count, which is 0.
     */
    public void clearMultiSelect() {
        multiSelect.clear();
        if(onMulti!=null)onMulti.onMulti(multiSelect.size());
        invalidate();
    }

    /**
     * Toggles the first stored row rectangle that contains the down point and reports the new
     * count to onMulti. The return value tells onTouchEvent whether to enter multi mode or fall
     * back to SEEK.
     */
    boolean multiContains() {
        int hand = multiRectFs.size();
        if (hand != 0) {
            boolean selected = false;
            for (Map.Entry<Integer, RectF> rectFEntry : multiRectFs.entrySet()) {
                if (rectFEntry.getValue().contains(mLastMotionX, mLastMotionY)) {
                    if (multiSelect.contains(rectFEntry.getKey())) {
                        // getKey() is an Integer, so this calls remove(Object) and removes the
                        // matching value rather than an index.
                        multiSelect.remove(rectFEntry.getKey());
                    } else {
                        multiSelect.add(rectFEntry.getKey());
                    }
                    selected = true;
                    break;
                }
            }
            if(selected&&onMulti!=null){
                onMulti.onMulti(multiSelect.size());
            }
            return selected;
        }
        return false;
    }

    /**
     * Multi and single modes ignore movement. Only SEEK drags and cut-cursor drags react.
     */
    private void doSeek(MotionEvent event) {
        if (mDisplayMode == DISPLAY_MODE_SEEK) {
            scrollLrc1(event);
        } else if (mDisplayMode == DISPLAY_MODE_START) {
            //开始截取时间的移动判断
            moveStartCursor(event);
        } else if (mDisplayMode == DISPLAY_MODE_END) {
            //结束截取时间的移动判断
            moveEndCursor(event);
        }
    }

    String touchResumeText = "";

    /**
     * The expression reduces to 0.4 × size / mLrcFontSize × px per dp, with size being the
     * highlight size for the current row. For example, font 40, highlight 48 and 3 px per dp give
     * 1.44 for the current row and 1.2 for the others.
     */
    float toReal(boolean highlight){
        return mLrcFontSize * 0.4f * (highlight?mHighlightLrcFontSize:mLrcFontSize) / mLrcFontSize/ mLrcFontSize * ScreenUitls.dp2px(getContext(),1);
    }

    /**
     * Call after the view size changes; the next onDraw reads width and height again.
     */
    public void resetHeight() {
        this.height = 0;
    }

    public interface onSingleSelect {
        void onSingleSelect(int selectedIndex);
    }

    public interface onMulti {
        void onMulti(int size);
    }

    /**
     * Receives the inclusive cut range when a cursor drag ends.
     */
    public interface ICuttingLrcListener {
        void onCuttingChanged(int startIndex, int endIndex);
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes show up on the next redraw.
     * It also clears the selection and reports 0.
     */
    public void setEffectShow(Map<Integer,String> effectShow) {
        this.effectShow = effectShow;
        multiSelect.clear();
        if(onMulti!=null)onMulti.onMulti(multiSelect.size());
        invalidate();
    }

    public Map<Integer, String> getEffectShow() {
        return effectShow;
    }

    public List<Integer> getMultiSelect() {
        return multiSelect;
    }

    public void setClickEnable(boolean isCanTouch) {
        this.clickEnable = isCanTouch;
    }

    /**
     * These setters do not redraw; the new value appears on the next frame.
     */
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * Index i holds the score for lyric row i. drawScore checks the list size before reading.
     */
    public void setScore(List<Integer> score) {
        this.score = score;
    }

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }

    public void setShowSecond(boolean showSecond) {
        this.showSecond = showSecond;
    }

    public void setShowTimeDown(boolean showTimeDown) {
        this.showTimeDown = showTimeDown;
    }

    /**
     * Stores the time first, even when a touch mode makes it return early, so the progress
     * colouring stays current. overSkip fires on every update from 5 s before the first row's
     * start onward, not just once.
     */
    @Override
    public void seekLrcToTime(int time) {
        if (!autoSeek)
            return;
        playPosition = time;
        if (mLrcBeans != null && mLrcBeans.getLyricData().getLyricList().size() != 0) {
            if (mDisplayMode != DISPLAY_MODE_NORMAL)
                return;
            if(time >= mLrcBeans.getLyricData().getLyricList().get(0).getStartTime() - 5000){
                if(mLrcViewListener!=null)
                    mLrcViewListener.overSkip();
            }
            //倒计时单独
            if (time < countDownTime) {
                // Whole seconds left, rounded down: countDownTime 5000 at time 1500 gives 3 dots.
                // The highlight does not move during the countdown.
                whitePointNumber = (countDownTime - time)/1000;
                invalidate();
                isInvokeWhitePointDismiss=false;
                return;
            }else{
                if(mLrcViewListener!=null&&!isInvokeWhitePointDismiss){
                    isInvokeWhitePointDismiss=true;
                    mLrcViewListener.WhitePointDismiss();
                }
                whitePointNumber = 0;
            }
            int hang = mLrcBeans.getLyricData().getLyricList().size();
            // Searches from the last row back for the latest row with a positive end time already
            // reached, then highlights the next row, capped at the last. For example, rows ending
            // at 3000, 6000 and 9000 at time 7000 highlight row 2.
            for (int i = hang - 1; i >= 0; i--) {
                //找到<=time的位置；
                LyricModel.LyricDataBean.LyricListBean l = mLrcBeans.getLyricData().getLyricList().get(i);
                if (l.getEndTime()>0&&time >= l.getEndTime()) {
                    seekLrc(Math.min(i + 1, mLrcBeans.getLyricData().getLyricList().size() - 1), false);
                    return;
                }
            }
            // No row has ended yet, so the first row is highlighted.
            seekLrc(0, false);
        }
    }

    /**
     * Null suppresses the tip text, but drawEmptyTip still stops the rest of onDraw while there
     * are no lyrics.
     */
    public void setmLoadingLrcTip(String mLoadingLrcTip) {
        this.mLoadingLrcTip = mLoadingLrcTip;
    }

    public void setmScorePadding(int mScorePadding) {
        this.mScorePadding = mScorePadding;
    }
}
