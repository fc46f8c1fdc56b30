/*
 * Shows a scoring display by handing all drawing and state to a ScoreHandler, which the
 * constructor builds on a looper from getLooper(0), so its messages run on a new background
 * HandlerThread. Setters forward values to the handler. setValue turns string attributes into
 * sizes, colours or text through SizeFormula and the managers, then calls those setters. Drawing
 * only starts after the first layout: onLayout passes the size to the handler and sets
 * isSurfaceCreated. After that, drawScore posts an invalidate and onDraw calls handler.draw while
 * the view is shown. release quits the handler's looper and the owned thread and clears both
 * fields.
 */
package com.solbelio.dui.customview.score;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tallazo.singscore.MI;
import com.tallazo.singscore.SingMI;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.base.Manager;

public class ScoreView extends View implements ViewSuper, IScoreView {

    /**
     * Set once in the constructor and cleared by release. Setters that check it for null do
     * nothing after release.
     */
    ScoreHandler handler;
    /**
     * The background thread this view owns. getLooper replaces it and release shuts it down, so at
     * most one is held at a time.
     */
    private HandlerThread mHandlerThread;
    static String TAG = "ScoreView:::";

    public ScoreView(Context context) {
        super(context);
        // 设置背景透明
        setBackgroundColor(0);
        setDrawingCacheBackgroundColor(0);
        // The check is always true in a new instance, because the field has no initializer.
        // Passing 0 takes the default branch of getLooper, so the handler does not run on the main
        // thread.
        if (handler == null) {
            handler = new ScoreHandler(getContext(), getLooper(0), this);
        }

    }

    // threadType 1 uses the main looper; 2, 3 and any other value start a handler thread
    // with priority -8, 19 or 0 respectively
    protected Looper getLooper(int threadType) {
        // Quitting the old thread first keeps a repeated call from leaving an orphaned looper
        // running.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        Looper looper;
        switch (threadType) {
            case 1:
                looper = Looper.getMainLooper();
                break;
            default:
                int threadPriority;
                if (threadType == 2) {
                    threadPriority = -8;
                } else if (threadType == 3) {
                    threadPriority = 19;
                } else {
                    threadPriority = 0;
                }
                // The name carries the priority, for example "DFM Handler Thread #-8" for
                // threadType 2.
                String threadName = "DFM Handler Thread #" + threadPriority;
                mHandlerThread = new HandlerThread(threadName, threadPriority);
                // start() must come first, because getLooper() returns null for a thread that is
                // not alive and otherwise waits until its looper exists.
                mHandlerThread.start();
                looper = mHandlerThread.getLooper();
                break;
        }
        return looper;
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void init() {

    }

    /**
     * Becomes true on the first layout and is never reset. onDraw and drawScore both use it to
     * skip work until the handler knows the view size.
     */
    private boolean isSurfaceCreated;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning early before the first layout keeps the handler from drawing with an unknown
        // size.
        if (!isSurfaceCreated || handler == null) {
            return;
        }
        if (!isShown()) {
            return;
        }
        handler.draw(canvas, this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (handler != null) {
            // The size comes from the layout bounds, so left 0 and right 720 give a width of 720.
            handler.onSizeChange(right - left, bottom - top);
        }
        // This is set after onSizeChange, so the handler has its size before any draw is allowed.
        isSurfaceCreated = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only logs the new size; the handler learns the size in onLayout instead.
        Log.d(TAG, "onSizeChanged--w:" + w + "--h:" + h);
    }

    @Override
    public void onVolumChange(int db) {
        if (handler != null) {
            handler.onVolumChange(db);
        }
    }

    @Override
    public void release() {
        if (handler != null) {
            // Quitting the looper stops the handler's message loop. On the thread made in the
            // constructor, that lets the thread end so the join below can return.
            handler.getLooper().quit();
            handler = null;
        }
        if (mHandlerThread != null) {
            // The field is cleared before joining, so a later getLooper call will not quit this
            // thread again.
            HandlerThread thread = mHandlerThread;
            mHandlerThread = null;
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread.quit();
        }
    }


    @Override
    public void setBaseLineColor(int baseLineColor) {
        handler.setBaseLineColor(baseLineColor);
    }

    @Override
    public void setBaseLineH(int baseLineH) {
        handler.setBaseLineH(baseLineH);
    }

    @Override
    public void setBasePitch(MI basePitch) {
        if (handler != null)
            handler.setBasePitch(basePitch);
    }

    @Override
    public void setBoundLineColor(int boundLineColor) {
        handler.setBoundLineColor(boundLineColor);
    }

    @Override
    public void setBoundLineW(int boundLineW) {
        handler.setBoundLineW(boundLineW);
    }

    @Override
    public void setDbColor(int dbColor) {
        handler.setDbColor(dbColor);
    }

    @Override
    public void setDbRadius(int dbRadius) {
        handler.setDbRadius(dbRadius);
    }

    @Override
    public void setPitchBitmap(Bitmap pitchBitmap) {
        if (handler != null)
            handler.setPitchBitmap(pitchBitmap);
    }

    @Override
    public void setPitchBitmapSize(int pitchBitmapSize) {
        if (handler != null) {
            handler.setPitchBitmapSize(pitchBitmapSize);
        }
    }

    @Override
    public void setPosition(int index) {
        if (handler != null) {
            handler.setPosition(index);
        }
    }


    @Override
    public void setScoreTextColor(int scoreTextColor) {
        handler.setScoreTextColor(scoreTextColor);
    }

    @Override
    public void setScoreTextFomat(String scoreTextFomat) {
        handler.setScoreTextFomat(scoreTextFomat);
    }

    @Override
    public void setScoreTextSize(int scoreTextSize) {
        handler.setScoreTextSize(scoreTextSize);
    }

    @Override
    public void setSimpleScore(int score) {
        if (handler != null) {
            handler.setSimpleScore(score);
        }
    }

    @Override
    public void setSingPitch(SingMI pitches) {
        if (handler != null)
            handler.setSingPitch(pitches);
    }

    @Override
    public void setTimeRate(int timeRate) {
        handler.setTimeRate(timeRate);
    }

    @Override
    public void setValidLineColor(int validLineColor) {
        handler.setValidLineColor(validLineColor);
    }

    @Override
    public void setValidWidth(int validWidth) {
        handler.setValidWidth(validWidth);
    }


    @Override
    public boolean setValue(String tag, Object o) {
        // o must be non-null, since every tag, including ones passed to BaseViewSuper, first goes
        // through toString().
        String value = o.toString();
        switch (tag) {
            case "pitchBitmapSize":
                setPitchBitmapSize(SizeFormula.size(getContext(), value));
                break;
            case "pitchBitmap":
                // Only values that start with "@img" are loaded. The bitmap comes back
                // asynchronously through the callback, and args[0] is cast to Bitmap.
                if (!TextUtils.isEmpty(o.toString()) && o.toString().startsWith("@img")) {
                    ImageManager.instance().getBitmapByImgName(getContext(), o.toString(), new CallBack() {
                        @Override
                        public void call(Object... args) {
                            if (args != null)
                                setPitchBitmap((Bitmap) args[0]);
                        }
                    });
                }
                break;
            case "boundLineW":
                setBoundLineW(SizeFormula.size(getContext(), value));
                break;
            case "boundLineColor":
                // Colour tags are resolved by ColorManager, which turns the attribute string into
                // an int colour.
                setBoundLineColor(Manager.ColorManager().findAndExecute(value, null));
                break;
            case "baseLineColor":
                setBaseLineColor(Manager.ColorManager().findAndExecute(value, null));
                break;
            case "baseLineH":
                setBaseLineH(SizeFormula.size(getContext(), value));
                break;
            case "validLineColor":
                setValidLineColor(Manager.ColorManager().findAndExecute(value, null));
                break;
            case "validWidth":
                setValidWidth(SizeFormula.size(getContext(), value));
                break;
            case "dbRadius":
                setDbRadius(SizeFormula.size(getContext(), value));
                break;
            case "dbColor":
                setDbColor(Manager.ColorManager().findAndExecute(value, null));
                break;
            case "scoreTextFomat":
                // The format text is looked up through StringManager rather than used as written.
                setScoreTextFomat(Manager.StringManager().findAndExecute(value, null));
                break;
            case "scoreTextSize":
                setScoreTextSize(SizeFormula.size(getContext(), value));
                break;
            case "scoreTextColor":
                setScoreTextColor(Manager.ColorManager().findAndExecute(value, null));
                break;
            default:
                // Tags not handled here go to the shared base handling, and its result is returned
                // instead of true.
                return BaseViewSuper.setValue(this, tag, o);
        }

        return true;
    }

    @Override
    public void start() {
        if (handler != null) {
            handler.start();
        }
    }

    @Override
    public void stop() {
        if (handler != null) {
            handler.stop();
        }
    }

    @Override
    public void drawScore() {
        if (!isSurfaceCreated) {
            return;
        }
        if (!isShown()) {
            return;
        }
        // postInvalidate may be called from any thread. The redraw then runs onDraw, which hands
        // the canvas to the handler.
        postInvalidate();
    }
}
