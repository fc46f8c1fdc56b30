/*
 * Draws a two-state slide switch as a rounded track with a square knob whose left offset, current,
 * runs from min to max = width - height. Attributes arrive as strings through setValue, and init()
 * must run before the first draw because onDraw reads the image cache it creates. The first onDraw
 * measures the view and places the knob from isRight. After that, touches, setIsRight and the
 * animator all move the knob through setCurrent, which clamps it and reports a state change when
 * it reaches an end. With transform on, moves animate, and the track colour and label alpha follow
 * the knob.
 */
package com.solbelio.dui.customview.tab;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.ColorUtil;
import com.solbelio.dui.utils.StringUtils;

import java.util.HashMap;

/**
 * right_backgroundColor on背景默认色
 * left_backgroundColor   off背景默认色
 */
public class ToggleTab extends View implements ValueAnimator.AnimatorUpdateListener, ViewSuper {
    /**
     * Touch-down point, used on release to tell a tap from a drag.
     */
    float dx;
    float dy;
    int backgroundColor;
    int backgroundRadius;
    String on, onSe, off, offSe;
    /**
     * Cache keys for the four images; an entry is filled only when the matching label string is
     * non-empty and its image loads.
     */
    private final String onSeDrawable = "onSeDrawable";
    private final String offSeDrawable = "offSeDrawable";
    private final String onDrawable = "onDrawable";
    private final String offDrawable = "offDrawable";
    int borderColor;
    int borderSize;
    int tabColor;
    int left_backgroundColor;
    int right_backgroundColor;
    int left_borderColor;
    int right_borderColor;
    /**
     * When true, state changes animate over resetDuration ms, the track colour blends with the
     * knob position and the label fades near the middle.
     */
    boolean transform = false;
    /**
     * Set while an animation runs and cleared by setCurrent once the knob reaches either end;
     * touches are ignored while it is set.
     */
    boolean transforming = false;
    int width, height;
    int textColor;
    int textSize;
    /**
     * Knob travel range in pixels; min keeps its default 0 here, and max and middle are computed
     * on the first draw.
     */
    float max, min, middle;
    int resetDuration;
    //bitmap按钮的宽度
    int bitmapWidth;
    int bitmapHeight;
    //图片缓存
    private HashMap<String, Bitmap> hashMap;

    RectF rectF = new RectF();
    Rect rect = new Rect();
    Paint mPaint;
    ValueAnimator anim;
    /**
     * current is the knob's left offset; dc saves it at touch-down so a drag moves the knob by the
     * finger's x delta.
     */
    float dc, current = 0;
    onSwitch listener;
    boolean touchable = true;

    /**
     * True means the knob rests at max.
     */
    boolean isRight = false;

    public ToggleTab(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

    }

    /**
     * Becomes true once the first draw has placed the knob; until then setIsRight only stores the
     * state.
     */
    private boolean init = false;


    /**
     * Reads the four label strings, so it belongs after they are set through setValue and before
     * the first draw.
     */
    public void init() {
        hashMap = new HashMap<>();
        getBitmap(onSe, onSeDrawable);
        getBitmap(off, offDrawable);
        getBitmap(offSe, offSeDrawable);
        getBitmap(on, onDrawable);
    }

    /**
     * Skips empty paths; otherwise the loader's callback stores the first returned object as a
     * Bitmap under key and redraws, so images can appear after the first frame.
     */
    private void getBitmap(final String path, final String key) {
        if (TextUtils.isEmpty(path)) return;

        ImageManager.instance().getBitmapByImgName(getContext(), path, new CallBack() {
            @Override
            public void call(Object... objects) {
                if (null != objects && objects.length > 0) {
                    hashMap.put(key, (Bitmap) objects[0]);
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Size is read once, while width is still 0. Example: width 120 and height 40 give max 80
        // and middle 40.
        if (width == 0) {
            width = getWidth();
            height = getHeight();
            max = width - height;
            middle = (max - min) / 2;
            if (!init) {
                if (isRight) {
                    setCurrent(max);
                } else {
                    setCurrent(min);
                }
                init = true;
            }
        }
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Both side colours must be non-zero to be used, so a fully transparent side colour falls
        // back to backgroundColor.
        if (right_backgroundColor != 0 && left_backgroundColor != 0) {
            if (transform) {//变色
                // Blends by position: current 20 of max 80 gives a 0.25 step from the left colour
                // toward the right.
                mPaint.setColor(ColorUtil.gradual(current / max, left_backgroundColor, right_backgroundColor));
            } else {
                if (current >= middle) {
                    mPaint.setColor(right_backgroundColor);
                } else {
                    mPaint.setColor(left_backgroundColor);
                }
            }
        } else {
            mPaint.setColor(backgroundColor);
        }
        rectF.set(0, 0, width, height);
        canvas.drawRoundRect(rectF, backgroundRadius, backgroundRadius, mPaint);

        mPaint.setColor(tabColor);
        // The knob is a height-by-height square inset by borderSize and shifted right by current.
        rectF.set(borderSize + current, borderSize, height - borderSize + current, height - borderSize);
        canvas.drawRoundRect(rectF, backgroundRadius - borderSize, backgroundRadius - borderSize, mPaint);


        mPaint.setTextAlign(Paint.Align.CENTER);         // 样式：居中
        mPaint.setColor(textColor);
        // Caps the text size so it fits the knob: height 40 and borderSize 2 give (36/2)/1.4,
        // about 12.9 px, when textSize is larger.
        mPaint.setTextSize((float) Math.min(textSize, (height - borderSize * 2) / 2 / 1.4));
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        if (transform) {
            // The label is opaque at either end and invisible at the middle: with middle 40,
            // current 0 gives 255, 60 gives 127 and 40 gives 0. The alpha also applies to the
            // bitmaps drawn below.
            mPaint.setAlpha((int) ((Math.abs(current - middle) / middle) * 255));
        }

        // On side: a label starting with "@img/" is drawn as the cached bitmap on the knob, and an
        // "@img/" off image is drawn fixed at the left end where the knob has left. Either is
        // skipped until loaded, and no text is drawn.
        if (current >= middle) {
            if (!TextUtils.isEmpty(onSe) && onSe.startsWith("@img/")) {
                if (null != hashMap.get(onSeDrawable)) {
                    drawScaleBitmap(canvas, hashMap.get(onSeDrawable), height / 2 + current, height / 2);
                }
                if (!TextUtils.isEmpty(off) && off.startsWith("@img/"))
                    if (null != hashMap.get(offDrawable)) {
                        drawScaleBitmap(canvas, hashMap.get(offDrawable), height / 2, height / 2);
                    }
                return;
            } else if (TextUtils.isEmpty(onSe)) {
                return;
            }
            // Plain text labels are centred on the knob, with the baseline shifted by the font's
            // bottom metric.
            canvas.drawText(onSe, height / 2 + current, height / 2 + fontMetrics.bottom, mPaint);
        } else {
            // Mirror of the on side: here the on image stays fixed at the right end while the knob
            // sits left.
            if (!TextUtils.isEmpty(offSe) && offSe.startsWith("@img/")) {
                if (null != hashMap.get(offSeDrawable)) {
                    drawScaleBitmap(canvas, hashMap.get(offSeDrawable), height / 2 + current, height / 2);
                }
                if (!TextUtils.isEmpty(on) && on.startsWith("@img/"))
                    if (null != hashMap.get(onDrawable)) {
                        drawScaleBitmap(canvas, hashMap.get(onDrawable), width - height / 2, height / 2);
                    }
                return;
            } else if (TextUtils.isEmpty(offSe)) {
                return;
            }
            canvas.drawText(offSe, height / 2 + current, height / 2 + fontMetrics.bottom, mPaint);
        }
    }

    /**
     * Centres a bitmapWidth by bitmapHeight box on the point and scales the whole bitmap into it;
     * the half sizes use integer division.
     */
    void drawScaleBitmap(Canvas canvas, Bitmap bitmap, float centerX, float centerY) {
        RectF mRectF = new RectF(centerX - bitmapWidth / 2, centerY - bitmapHeight / 2, centerX + bitmapWidth / 2, centerY + bitmapHeight / 2);
        canvas.drawBitmap(bitmap, null, mRectF, mPaint);
    }

    /**
     * Consumes every event while touchable and not animating; otherwise it returns false so the
     * event passes on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchable && !transforming) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dx = event.getX();
                    dy = event.getY();
                    dc = current;
                    break;
                case MotionEvent.ACTION_MOVE:

                    float x = event.getX();
                    float y = event.getY();
                    // The knob follows the finger from the saved offset. setCurrent clamps it, so
                    // dragging fully to an end flips the state and fires the listener before
                    // release.
                    setCurrent(x - dx + dc);
                    break;

                case MotionEvent.ACTION_UP:
                    float x1 = event.getX();
                    float y1 = event.getY();
                    // The squared distance is compared with 225, so movement under 15 px counts as
                    // a tap: x delta 9 and y delta 11 give 202.
                    float xx = x1 - dx;
                    float yy = y1 - dy;
                    // a short tap toggles, a drag snaps to the nearer side
                    if (xx * xx + yy * yy < 225f) {
                        setIsRight(!(current > middle));
                    } else {
                        setIsRight(current > middle);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // a cancelled gesture snaps to the nearer side
                    setIsRight(current > middle);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Clamps to min..max. Reaching an end clears transforming; only if the state actually flips
     * does it update isRight and post the listener call to the main thread, so isRight is already
     * updated when the listener runs.
     */
    void setCurrent(float current) {
        if (current >= max) {
            transforming = false;
            this.current = max;
            if (!isRight) {
                if (null != listener) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSwitch(true);
                        }
                    });
                }
                isRight = true;
            }
        } else if (current <= min) {//超出范围
            transforming = false;
            this.current = min;
            if (isRight) {
                if (null != listener) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSwitch(false);
                        }
                    });
                }
                isRight = false;
            }
        } else this.current = current;
        invalidate();
    }

    /**
     * 设置状态
     */
    public void setIsRight(boolean isRight) {
        // Once placed, the knob moves to the requested end, animated when transform is on; the
        // state changes only when it arrives.
        if (init) {
            if (isRight) {
                if (transform) {
                    // The animation starts one pixel past the offset toward the target; if the
                    // knob is already at that end, setCurrent clamps the first frame and nothing
                    // is reported.
                    startAnim(current + 1, max);
                } else {
                    setCurrent(max);
                }

            } else {
                if (transform) {
                    startAnim(current - 1, min);
                } else {
                    setCurrent(min);
                }
            }
        } else {
            // Before the first draw, only the flag is stored and the listener is called directly,
            // even for an unchanged value; onDraw later places the knob there.
            this.isRight = isRight;
            if (null != listener) {
                listener.onSwitch(isRight);
            }
        }
    }

    /**
     * 获取状态
     */
    public boolean getIsRight() {
        return isRight;
    }
    public boolean getTransforming(){
        return transforming;
    }

    public void setOnSwitch(onSwitch listener) {
        this.listener = listener;
    }

    public interface onSwitch {
        void onSwitch(boolean isOn);
    }

    /**
     * Cancels any running animation first, so only one animator drives the knob.
     */
    void startAnim(float from, float to) {
        transforming = true;
        if (anim != null && anim.isRunning()) {
            anim.cancel();
        }
        anim = ValueAnimator.ofFloat(from, to);
        anim.setDuration(resetDuration);
        anim.addUpdateListener(this);
        anim.start();
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Every frame goes through setCurrent, so the frame that reaches min or max triggers the
        // state change.
        setCurrent((Float) animation.getAnimatedValue());
    }


    @Override
    public ViewSuper findView(String key) {
        // The key is turned into a numeric id with StringUtils.string2Int and looked up with
        // findViewById; the result is cast to ViewSuper.
        return (ViewSuper) findViewById(StringUtils.string2Int(key));
    }

    @Override
    public boolean setValue(String attribute, Object value) {
        switch (attribute) {
            case "backgroundColor":
                // Colour attributes resolve through the colour manager; size attributes go through
                // SizeFormula with this view's context.
                backgroundColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                break;
            case "transform":
                transform = Boolean.parseBoolean(value.toString());
                break;
            case "resetDuration":
                // Integer.parseInt throws NumberFormatException on a non-integer string; booleans
                // use parseBoolean, so anything but "true" in any case gives false.
                resetDuration = Integer.parseInt(value.toString());
                break;
            case "touchable":
                touchable = Boolean.parseBoolean(value.toString());
                break;
            case "borderSize":
                borderSize = SizeFormula.size(getContext(), value.toString());
                break;
            case "backgroundRadius":
                backgroundRadius = SizeFormula.size(getContext(), value.toString());
                break;
            case "tabColor":
                tabColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                break;
            case "on":
                on = value.toString();
                break;
            case "off":
                off = value.toString();
                break;
            case "onSe":
                onSe = value.toString();
                break;
            case "offSe":
                offSe = value.toString();
                break;
            case "left_backgroundColor":
                left_backgroundColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                break;
            case "right_backgroundColor":
                right_backgroundColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                break;
            case "isRight":
                // Routed through setIsRight: before the first draw it only stores the state and
                // calls the listener; after that it moves the knob.
                setIsRight(Boolean.valueOf(value.toString()));
                break;
            case "bitmapWidth":
                bitmapWidth = SizeFormula.size(getContext(), value.toString());
                break;
            case "bitmapHeight":
                bitmapHeight = SizeFormula.size(getContext(), value.toString());
                break;
            default:
                // Unknown attributes go to BaseViewSuper and its result is returned; handled ones
                // return true.
                return BaseViewSuper.setValue(this, attribute, value);
        }
        return true;
    }

    /**
     * Only isRight is answered here; other keys go to BaseViewSuper.
     */
    public Object getValue(String key) {
        switch (key) {
            case "isRight":
                return isRight;
            default:
                return BaseViewSuper.getValue(this, key);
        }
    }
}
