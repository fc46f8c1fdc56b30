/*
 * Draws a round record button and turns touches into record start, stop and zoom events for an
 * OnRecordStateChangedListener. onTouchEvent picks its behaviour from recordMode. Every state
 * change goes through setRecording, which ignores repeats, redraws and notifies. onDraw shows a
 * square while recording and a filled circle otherwise. reset clears the state without telling the
 * listener.
 */
package com.solbelio.dui.customview.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

/**
 * Round record button. ORIGIN_LONG_CLICK records while pressed (dragging up while pressed reports
 * a zoom of 0..1); ORIGIN_CLICK starts on one tap and stops on the next.
 */
public class RecordButton extends View implements ViewSuper {

    public enum RecordMode {
        ORIGIN_LONG_CLICK, ORIGIN_CLICK
    }

    public interface OnRecordStateChangedListener {
        void onRecordStart();

        void onRecordStop();

        void onZoom(float percentage);
    }

    private RecordMode recordMode = RecordMode.ORIGIN_LONG_CLICK;
    private OnRecordStateChangedListener listener;
    private boolean recording;
    /**
     * Raw screen Y of the press; it is the origin for the upward zoom drag.
     */
    private float downY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecordButton(Context context) {
        super(context);
    }

    public void setRecordMode(RecordMode recordMode) {
        this.recordMode = recordMode;
    }

    public void setOnRecordStateChangedListener(OnRecordStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike setRecording, this sends no onRecordStop, so the listener is not told that recording
     * ended.
     */
    public void reset() {
        recording = false;
        invalidate();
    }

    private void setRecording(boolean start) {
        // Repeats are dropped, so the listener never gets two starts or two stops in a row, for
        // example a cancel when nothing is recording.
        if (recording == start) {
            return;
        }
        recording = start;
        invalidate();
        if (listener != null) {
            if (start) {
                listener.onRecordStart();
            } else {
                listener.onRecordStop();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates keep the zoom distance in screen space even if the view itself
                // moves during the drag.
                downY = event.getRawY();
                if (recordMode == RecordMode.ORIGIN_LONG_CLICK) {
                    setRecording(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recordMode == RecordMode.ORIGIN_LONG_CLICK && recording && listener != null) {
                    // Dragging up by half the root view's height gives full zoom. With a 1920px
                    // root the range is 960, so 480px up reports 0.5; moving down clamps to 0 and
                    // going past 960 clamps to 1. A root of height 0 falls back to a range of 1.
                    float range = getRootView().getHeight() > 0 ? getRootView().getHeight() / 2f : 1f;
                    listener.onZoom(Math.max(0f, Math.min(1f, (downY - event.getRawY()) / range)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (recordMode == RecordMode.ORIGIN_LONG_CLICK) {
                    setRecording(false);
                } else {
                    // ORIGIN_CLICK does nothing on down, move or cancel; only the release toggles
                    // the state.
                    setRecording(!recording);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (recordMode == RecordMode.ORIGIN_LONG_CLICK) {
                    setRecording(false);
                }
                return true;
        }
        // Actions not listed above, such as extra pointers, get the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the shorter side so the ring stays inside a non-square view. With a
        // radius of 90, the recording square is 60px wide and the idle dot has a radius of 67.5.
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66FFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFFFF4081);
        if (recording) {
            float half = radius / 3;
            canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
        } else {
            canvas.drawCircle(cx, cy, radius * 0.75f, paint);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public boolean setValue(String key, Object value) {
        return BaseViewSuper.setValue(this, key, value);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }
}
