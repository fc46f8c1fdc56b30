/*
 * Hosts the score drawing on a transparent SurfaceView layered above the window, painting from a
 * background HandlerThread rather than the UI thread. Construction creates that thread and a
 * ScoreHandler on its looper, and every setter, start, stop and position call is passed to the
 * handler. The handler's redraw requests come back into drawScore, which paints only while the
 * surface exists and the view is shown. SurfaceHolder callbacks keep the surface flag and the
 * drawing size current, and release() ends the thread.
 */
package com.solbelio.dui.customview.score;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tallazo.singscore.MI;
import com.tallazo.singscore.SingMI;
import com.brabevel.karaoke.debug.log.DebugLogger;

public class ScoreSurfaceView extends SurfaceView implements SurfaceHolder.Callback, IScoreView {
    private SurfaceHolder mSurfaceHolder;
    ScoreHandler handler;
    static String TAG = "ScoreSurfaceView:::";
    private HandlerThread mHandlerThread;
    private boolean isSurfaceCreated;

    public ScoreSurfaceView(Context context) {
        super(context);
        init();
    }

    public ScoreSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoreSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setZOrderMediaOverlay(true);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        // The view's own onDraw is not used; all painting goes through the canvas locked from the
        // surface holder.
        setWillNotDraw(true);
        mSurfaceHolder = getHolder();
        setZOrderOnTop(true);
        // The translucent format, with the surface ordered on top, lets the areas cleared to
        // transparent each frame show the window beneath.
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceHolder.addCallback(this);
        if (handler == null) {
            // getLooper(0) falls through to the default-priority case, so drawing runs on a newly
            // started HandlerThread.
            handler = new ScoreHandler(getContext(), getLooper(0), this);
        }
    }

    @Override
    public void setSingPitch(SingMI singPitch) {
        handler.setSingPitch(singPitch);
    }

    @Override
    public void setScoreTextFomat(String scoreTextFomat) {
        handler.setScoreTextFomat(scoreTextFomat);
    }

    @Override
    public void drawScore() {
        // Runs on the handler thread. Before surfaceCreated or after surfaceDestroyed there is no
        // surface to lock, so the frame is skipped.
        if (!isSurfaceCreated)
            return;
        if (!isShown()) {
            return;
        }
        Canvas canvas = null;
        canvas = mSurfaceHolder.lockCanvas();
        if (canvas != null) {
            // A local copy keeps the null check and the call on the same reference, even if
            // release() clears the field meanwhile.
            ScoreHandler handler = this.handler;
            try {
                if (handler != null)
                    handler.draw(canvas, this);
            } finally {
                // A locked canvas is always posted, so the holder's surface lock is released.
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void setBasePitch(MI basePitch) {
        handler.setBasePitch(basePitch);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DebugLogger.getInstance().log(TAG, "onSizeChanged--w:" + w + "--h:" + h);
    }

    /*
     * (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLogger.getInstance().log(TAG, "surfaceCreated");
        isSurfaceCreated = true;
    }

    /*
     * (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
        DebugLogger.getInstance().log(TAG, "surfaceChanged--w:" + w + "--h:" + h + "--f:" + format);
        // This is the only place the DrawTask learns its size here; onSizeChanged above only logs.
        handler.onSizeChange(w, h);
    }

    /*
     * (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        DebugLogger.getInstance().log(TAG, "surfaceDestroyed");
        isSurfaceCreated = false;
    }

    // threadType 1 uses the main looper; 2 and 3 pick a thread priority, anything else the default one
    protected Looper getLooper(int threadType) {
        // Any earlier thread is quit first, so the view keeps at most one HandlerThread.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (threadType == 1) {
            return Looper.getMainLooper();
        }
        int priority;
        switch (threadType) {
            case 2:
                priority = Process.THREAD_PRIORITY_URGENT_DISPLAY;
                break;
            case 3:
                priority = Process.THREAD_PRIORITY_LOWEST;
                break;

            default:
                priority = Process.THREAD_PRIORITY_DEFAULT;
                break;
        }

        // The name carries the priority number; the default priority gives a suffix of 0.
        String threadName = "DFM Handler Thread #" + priority;
        mHandlerThread = new HandlerThread(threadName, priority);
        mHandlerThread.start();
        // HandlerThread.getLooper waits until the new thread has prepared its looper, so the
        // returned looper is ready for a Handler.
        return mHandlerThread.getLooper();
    }

    @Override
    public void start() {
        handler.start();
    }

    @Override
    public void release() {
        if (this.handler != null) {
            // Quitting the looper lets the thread's loop return. The join below waits for that
            // return and would block without it.
            handler.getLooper().quit();
            // After this, every forwarder except drawScore and onVolumChange dereferences handler
            // directly, so those forwarders must not be called after release.
            handler = null;
        }

        if (mHandlerThread != null) {
            HandlerThread t = mHandlerThread;
            mHandlerThread = null;

            try {
                t.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            t.quit();
        }
    }

    @Override
    public void stop() {
        handler.stop();
    }

    @Override
    public void setDbRadius(int dbRadius) {
        handler.setDbRadius(dbRadius);
    }

    @Override
    public void setPosition(int currentPosition) {
        handler.setPosition(currentPosition);
    }

    @Override
    public void onVolumChange(int volum) {
        // The one setter that tolerates a released view.
        if (handler != null)
            handler.onVolumChange(volum);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setBaseLineH(int baseLineH) {
        handler.setBaseLineH(baseLineH);
    }

    @Override
    public void setBaseLineColor(int baseLineColor) {
        handler.setBaseLineColor(baseLineColor);
    }

    @Override
    public void setValidLineColor(int validLineColor) {
        handler.setValidLineColor(validLineColor);
    }

    @Override
    public void setBoundLineW(int boundLineW) {
        handler.setBoundLineW(boundLineW);
    }

    @Override
    public void setBoundLineColor(int boundLineColor) {
        handler.setBoundLineColor(boundLineColor);
    }

    @Override
    public void setValidWidth(int validWidth) {
        handler.setValidWidth(validWidth);
    }

    @Override
    public void setDbColor(int dbColor) {
        handler.setDbColor(dbColor);
    }

    @Override
    public void setPitchBitmap(Bitmap pitchBitmap) {
        handler.setPitchBitmap(pitchBitmap);
    }

    @Override
    public void setScoreTextColor(int scoreTextColor) {
        handler.setScoreTextColor(scoreTextColor);
    }

    @Override
    public void setScoreTextSize(int scoreTextSize) {
        handler.setScoreTextSize(scoreTextSize);
    }

    @Override
    public void setTimeRate(int timeRate) {
        handler.setTimeRate(timeRate);
    }

    @Override
    public void setSimpleScore(int simpleScore) {
        handler.setSimpleScore(simpleScore);
    }

    @Override
    public void setPitchBitmapSize(int pitchBitmapSize) {
        handler.setPitchBitmapSize(pitchBitmapSize);
    }
}
