/*
 * Hosts the score drawing on a non-opaque, hardware-layered TextureView, which is composited with
 * the other views, and paints it from a background HandlerThread. Construction creates that thread
 * and a ScoreHandler on its looper. All settings and the start, stop and position calls are passed
 * to the handler, whose redraw requests come back into drawScore. SurfaceTextureListener callbacks
 * track whether the texture is available and what size it has, and release() ends the thread.
 */
package com.solbelio.dui.customview.score;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.tallazo.singscore.MI;
import com.tallazo.singscore.SingMI;
import com.brabevel.karaoke.debug.log.DebugLogger;

public class ScoreTextureView extends TextureView implements TextureView.SurfaceTextureListener, IScoreView {
    static String TAG = "ScoreTextureView:::";
    ScoreHandler handler;
    private HandlerThread mHandlerThread;
    private boolean isSurfaceCreated;

    public ScoreTextureView(Context context) {
        super(context);
        init();
    }

    public ScoreTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoreTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // A hardware layer that is not opaque lets pixels cleared to transparent each frame show
        // the views behind.
        setOpaque(false);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        setWillNotDraw(true);
        setSurfaceTextureListener(this);
        if (handler == null) {
            // getLooper(0) uses the default-priority case, so drawing runs on a new HandlerThread.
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
        // Runs on the handler thread and skips the frame while no surface texture is available or
        // the view is hidden.
        if (!isSurfaceCreated)
            return;
        if (!isShown()) {
            return;
        }
        Canvas canvas = null;
        canvas = lockCanvas();
        if (canvas != null) {
            // A local copy keeps the null check and the call on the same reference if release()
            // clears the field.
            ScoreHandler handler = this.handler;
            if (handler != null)
                handler.draw(canvas, this);
            // The canvas is posted only if the texture was not reported destroyed while drawing.
            if (isSurfaceCreated)
                unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void setBasePitch(MI basePitch) {
        handler.setBasePitch(basePitch);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        DebugLogger.getInstance().log(TAG, "onSurfaceTextureAvailable--w:" + width + "--h:" + height);
        isSurfaceCreated = true;
        // Availability also supplies the first size, since onSizeChanged passes nothing to the
        // handler.
        handler.onSizeChange(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        DebugLogger.getInstance().log(TAG, "surfaceChanged--w:" + width + "--h:" + height);
        handler.onSizeChange(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        DebugLogger.getInstance().log(TAG, "onSurfaceTextureDestroyed");
        isSurfaceCreated = false;
        // Returning true lets the TextureView release the SurfaceTexture itself; the cleared flag
        // makes later drawScore calls skip.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    // threadType 1 uses the main looper; 2 and 3 pick a thread priority, anything else the default one
    protected Looper getLooper(int threadType) {
        // Quits any earlier thread, so the view owns at most one HandlerThread.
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

        String threadName = "DFM Handler Thread #" + priority;
        mHandlerThread = new HandlerThread(threadName, priority);
        mHandlerThread.start();
        // HandlerThread.getLooper waits until the thread has prepared its looper.
        return mHandlerThread.getLooper();
    }

    @Override
    public void start() {
        handler.start();
    }

    @Override
    public void release() {
        if (this.handler != null) {
            // Quitting the looper ends the thread's loop, which the join below relies on to
            // return.
            handler.getLooper().quit();
            // After this, forwarders other than drawScore and onVolumChange would dereference
            // null, so they must not be called after release.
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
