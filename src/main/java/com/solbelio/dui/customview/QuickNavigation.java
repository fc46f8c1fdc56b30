/*
 * Draws a vertically scrolling column of labels onto a canvas and lets the user drag it,
 * auto-scroll it or pick an entry. A drag moves the shared scroll offset by the finger's vertical
 * delta. When the finger rests in the fade band at the top or bottom edge, a self-reposting
 * Runnable moves the offset instead. Both paths pass through setOffset, which clamps the offset
 * and vibrates when a row boundary is crossed. Lifting the finger in the middle band selects the
 * row under it and reports it to the CallBack. onDraw lays out each row from the same offset and
 * fades rows inside the edge bands, while string keys given to setValue configure sizes, colors,
 * speeds and images.
 */
package com.solbelio.dui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//快速导航
public class QuickNavigation extends View implements ViewSuper {
    private static final String BACKGROUND_BITMAP = "backgroundBitmap";
    private static final String HOT = "hot";
    private static final String HOT_SE = "hot_se";
    int width;
    int height;
    List<String> list = new ArrayList<>();
    /**
     * Row height in pixels. The bounds of every row come from it, the offset and
     * transparentHeight.
     */
    int singleHeight = 70;

    int mTextFontSize = 40;
    int mTextFontColor;
    /**
     * Height of the fade and auto-scroll band at both the top and bottom edges. The first row sits
     * this far below the top when offset is 0.
     */
    int transparentHeight = 150;
    CallBack onClick;
    int vibrate_time = 50;
    /**
     * Bounds, in milliseconds, of the delay between auto-scroll steps. step_length is the number
     * of pixels moved per step.
     */
    public int min_speed = 10;
    public int max_speed = 100;
    public int step_length = 10;
    /**
     * Index of the highlighted row, which is drawn with the selected color or images.
     */
    int select = 0;

    PointF down = new PointF(0, 0);
    PointF last = new PointF(0, 0);
    /**
     * Scroll position in pixels, kept by setOffset between 0 and a negative limit. Negative values
     * move rows upward.
     */
    float offset = 0;

    int mode = 0;
    final int move_up = 0;
    final int move_down = 1;
    public int time = 100;
    /**
     * True while the runnable is posted, so repeated startHandler calls during a move don't queue
     * it twice.
     */
    boolean running = false;
    int mTextFontSeColor;

    Handler handler = new Handler();
    Vibrator vibrator;

    /**
     * Moves the offset by one step in the current mode and redraws, then reposts itself after time
     * ms. It keeps running until closeHandler removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            switch (mode) {
                case move_up:
                    setOffset(offset - step_length);
                    invalidate();
                    break;
                case move_down:
                    setOffset(offset + step_length);
                    invalidate();
                    break;
            }
            handler.postDelayed(this, time);
        }
    };

    void startHandler(int _mode, float mul) {
        mode = _mode;
        // Delays are shorter nearer the edge: with min 10, max 100 and mul 0.5 the delay is 55 ms,
        // and at the very edge mul is 0 so the delay is min_speed. It is recomputed on each call,
        // so the running loop picks up the new speed.
        time = (int) (min_speed + (max_speed - min_speed) * mul);
        if (!running) {
            running = true;
            handler.postDelayed(runnable, time);
        }
    }

    void closeHandler() {
        handler.removeCallbacks(runnable);
        running = false;
    }

    /**
     * Returns true while the touch is inside a band and auto-scroll is running, and false after
     * stopping it in the middle area. mul falls from 1 at the inner edge of a band to 0 at the
     * view edge.
     */
    boolean autoMove(PointF touch) {
        if (touch.y < transparentHeight) {
            startHandler(move_up, touch.y / transparentHeight);
            return true;
        } else if (touch.y > height - transparentHeight) {
            startHandler(move_down, (height - touch.y) / transparentHeight);
            return true;
        } else {
            closeHandler();
            return false;
        }
    }

    public QuickNavigation(Context context) {
        super(context);
    }

    /**
     * Always returns true so the view keeps receiving the move and up events of the gesture.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down.set(event.getX(), event.getY());
                // last is the reference point for the next ACTION_MOVE delta.
                last.set(event.getX(), event.getY());
                PointF now = new PointF(event.getX(), event.getY());
                autoMove(now);
                break;
            case MotionEvent.ACTION_MOVE:
                now = new PointF(event.getX(), event.getY());
                // A finger drag only applies in the middle area; inside a band the runnable moves
                // the list instead. last is updated either way, so leaving a band doesn't cause a
                // jump.
                if (!autoMove(now)) {
                    setOffset(offset + event.getY() - last.y);
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Auto-scroll is stopped before deciding whether this lift selects a row.
                closeHandler();
                now = new PointF(event.getX(), event.getY());
                // Only a lift in the middle area selects. A drag that ends there selects too,
                // since the distance moved isn't checked.
                if (now.y >= transparentHeight && now.y <= height - transparentHeight) {
                    for (int i = 0; i < list.size(); i++) {
                        // Row i spans [bottom - singleHeight, bottom). With singleHeight 70,
                        // transparentHeight 150 and offset 0, row 0 covers y 150 to 219.
                        int bottom = (int) (singleHeight * (i + 1) + offset + transparentHeight);
                        if (event.getY() >= bottom - singleHeight && event.getY() < bottom) {
                            if (onClick != null)
                                onClick.call(i, list.get(i));
                            select = i;
                            invalidate();
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                closeHandler();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Clamps to [-(singleHeight * rows - height + 2 * transparentHeight), 0]. With rows of 70, 10
     * rows, height 600 and bands of 150 the range is [-400, 0]. When the rows fit, Math.min turns
     * the limit into 0.
     */
    void setOffset(float val) {
        if (val > 0) {
            val = 0;
        }
        if (((-val) > (singleHeight * list.size() - height) + transparentHeight * 2)) {
            val = Math.min(0, (singleHeight * list.size() - height + transparentHeight * 2) * -1);
        }
        // Vibrates when the integer row index of the offset changes; for example, -60 to -75 with
        // rows of 70 goes from 0 to -1. The vibrator service is fetched once and cached.
        if ((int) (offset / singleHeight) != (int) (val / singleHeight)) {
            if (vibrator == null)
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(vibrate_time);
        }
        offset = val;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on the first draw while width is still 0, and touch handling uses the
        // height set here.
        if (width == 0) {
            width = getWidth();
            height = getHeight();
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mTextFontSize);
        for (int i = 0; i < list.size(); i++) {
            int bottom = (int) (singleHeight * (i + 1) + offset + transparentHeight);
            int alpha;
            // Alpha ramps linearly inside the bands: with bands of 150, a row whose bottom is at
            // 75 gets 127. Rows whose bottom lies below the view get alpha 0.
            if (bottom > height) {
                alpha = 0;
            } else {
                if (bottom < transparentHeight) {
                    alpha = (int) (bottom * 1.0f / transparentHeight * 255);
                } else if (bottom > height - transparentHeight) {
                    alpha = (int) ((height - bottom) * 1.0f / transparentHeight * 255);
                } else {
                    alpha = 255;
                }
            }
            // The selected row gets the se_background image, centered on the row, behind its
            // label.
            if (i == select) {
                if (hashMap != null && hashMap.get(BACKGROUND_BITMAP) != null) {
                    mPaint.setAlpha(alpha);
                    canvas.drawBitmap(hashMap.get(BACKGROUND_BITMAP), (width / 2) - hashMap.get(BACKGROUND_BITMAP).getWidth() / 2
                            , bottom - singleHeight / 2 - hashMap.get(BACKGROUND_BITMAP).getHeight() / 2, mPaint);
                }
            }
            // Hot rows draw the selected or unselected image, and the row is skipped until that
            // image has loaded.
            if (list.get(i).equals("@img/hot")) {
                String key;
                if (i == select) {
                    if (hashMap.get(HOT_SE) == null) continue;
                    key = HOT_SE;
                } else {
                    if (hashMap.get(HOT) == null) continue;
                    key = HOT;
                }
                mPaint.setAlpha(alpha);
                canvas.drawBitmap(hashMap.get(key), width / 2 - hashMap.get(key).getWidth() / 2,
                        bottom - singleHeight / 2 - hashMap.get(key).getHeight() / 2, mPaint);
            } else {
                if (i == select) {
                    mPaint.setColor(mTextFontSeColor);
                } else {
                    mPaint.setColor(mTextFontColor);
                }
                mPaint.setAlpha(alpha);
                // The baseline sits half the spare row space up from the bottom, minus half the
                // font's bottom metric. With rows of 70 and size 40 that is bottom - 15 -
                // fontMetrics.bottom / 2.
                Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
                canvas.drawText(Manager.StringManager().findAndExecute(list.get(i), null), width / 2,
                        bottom - (singleHeight - mTextFontSize) / 2 - fontMetrics.bottom / 2, mPaint);
            }
        }
    }

    /**
     * Replaces the entries without resetting offset or select.
     */
    public void setList(List<String> list) {
        this.list = list;
        invalidate();
    }

    public void setOnClick(CallBack onClick) {
        this.onClick = onClick;
    }

    public void setSelect(int select) {
        // Shifts the offset by the row difference so the new selection lands where the old one was
        // drawn; going from 2 to 5 with rows of 70 subtracts 210. This bypasses setOffset, so
        // there is no clamping or vibration.
        offset += -(select - this.select) * singleHeight;
        this.select = select;
        invalidate();
    }

    Paint mPaint = new Paint();
    private HashMap<String, Bitmap> hashMap = new HashMap<>();

    /**
     * Loads the image asynchronously. The callback stores the first argument under key and
     * redraws, and nothing is drawn for that key until then.
     */
    private void getBitmap(String name, final String key, final HashMap hashMap) {
        ImageManager.instance().getBitmapByImgName(getContext(), name, new CallBack() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    hashMap.put(key, args[0]);
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting runnable so it doesn't keep running after the view leaves the
        // window.
        closeHandler();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean setValue(String key, Object value) {
        // Sizes go through SizeFormula, colors through the color manager, and numeric keys through
        // Integer.parseInt, which throws on non-numeric text. Unhandled keys fall through to
        // BaseViewSuper, whose result is returned; handled keys return true.
        switch (key) {
            case "singleHeight":
                singleHeight = SizeFormula.size(getContext(), value.toString());
                break;
            case "transparentHeight":
                transparentHeight = SizeFormula.size(getContext(), value.toString());
                break;
            case "mTextFontSize":
                mTextFontSize = SizeFormula.size(getContext(), value.toString());
                break;
            case "mTextFontColor":
                mTextFontColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                break;
            case "min_speed":
                min_speed = Integer.parseInt(value.toString());
                break;
            case "max_speed":
                max_speed = Integer.parseInt(value.toString());
                break;
            case "step_length":
                step_length = Integer.parseInt(value.toString());
                break;
            case "vibrate_time":
                vibrate_time = Integer.parseInt(value.toString());
                break;
            case "se_background":
                getBitmap(value.toString(), BACKGROUND_BITMAP, hashMap);
                break;
            case HOT:
                getBitmap(value.toString(), HOT, hashMap);
                break;
            case HOT_SE:
                getBitmap(value.toString(), HOT_SE, hashMap);
                break;
            case "mTextFontSeColor":
                mTextFontSeColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                break;
            default:
                return BaseViewSuper.setValue(this, key, value);
        }
        return true;
    }

    @Override
    public ViewSuper findView(String name) {
        // The name is converted to a view id, and the cast throws if the found view isn't a
        // ViewSuper.
        return (ViewSuper) findViewById(StringUtils.string2Int(name));
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public void init() {

    }

}
