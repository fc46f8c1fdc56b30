/*
 * Draws a row of up to four white dots along the top edge that count down by one each second.
 * startCountdown sets the count to 4 and posts a delayed message to the view's Handler. Each
 * message removes one dot and reposts itself until the count reaches zero; the next message then
 * hides the countdown and calls the listener's WhitePointDismiss. cancelCountdown stops the chain
 * without notifying anyone. mPaint is only created in init, so init must run before a draw with an
 * active countdown.
 */
package com.solbelio.dui.customview.lrc.impls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

public class UnaccompanyCountDownView extends View implements ViewSuper {
    private Paint mPaint;

    private int countDownTime = 0;
    private int height = 0;
    private int width = 0;

    private boolean showTimeDown = false;

    public int mCountdownPadding = 10;
    public int mCountdownRadius = 10;
    public int mCountdownColor = Color.WHITE;

    public void cancelCountdown() {
        showTimeDown = false;
        countDownTime = 0;
        // Dropping the pending tick stops a cancelled countdown from later decrementing or firing
        // the dismiss callback.
        handler.removeMessages(1);
    }

    public void startCountdown() {
        showTimeDown = true;
        countDownTime = 4;
        // Clearing any queued tick first means a restart never runs two one-second chains side by
        // side.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public boolean isShowTimeDown() {
        return showTimeDown;
    }



    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Trace: ticks at 1s, 2s, 3s and 4s take the count 4→3→2→1→0, and the tick at 5s
                // sees 0 and ends it. No dots are drawn while the count is 0.
                if (countDownTime > 0) {
                    countDownTime--;
                    invalidate();
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    showTimeDown = false;
                    handler.removeMessages(1);
                    if (listener != null) {
                        listener.WhitePointDismiss();
                    }
                }
            }
        }
    };

    private void drawCountDown(Canvas canvas) {
        if (showTimeDown) {
            if (countDownTime <= 0) {
                return;
            }
            if (countDownTime > 4) {
                return;
            }
            mPaint.setColor(mCountdownColor);
            // This is the width of five dot slots with four gaps, although at most four are drawn.
            // With radius 10 and padding 10 it is (20+10)*5-10 = 140, so in a 300px view the first
            // centre is at 80+10 = 90, then 120, 150, 180.
            int tw = (mCountdownRadius * 2 + mCountdownPadding) * 5 - mCountdownPadding;
            for (int i = 0; i < countDownTime; i++) {
                // The centre y equals the radius, so each dot touches the top edge.
                canvas.drawCircle(((width - tw) / 2 + (mCountdownPadding + mCountdownRadius * 2) * i + mCountdownRadius), mCountdownRadius, mCountdownRadius, mPaint);
            }
        }
    }

    public interface IListener {
        public void WhitePointDismiss();
    }

    public IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }


    public UnaccompanyCountDownView(Context context) {
        this(context, null);
    }

    public UnaccompanyCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is read once, on the first draw that happens while the cached height is still
        // 0.
        if (height == 0) {
            height = getHeight();
            width = getWidth();
        }
        drawCountDown(canvas);
    }

    @Override
    public void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mCountdownColor);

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
    public ViewSuper findView(String requiredID) {
        return BaseViewSuper.findView(this, requiredID);
    }
}
