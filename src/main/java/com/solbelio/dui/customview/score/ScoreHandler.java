/*
 * Drives score redraws through a message queue on the Looper it is given, and passes every pitch
 * and style setting on to a DrawTask that does the painting. Message 1 is the only redraw request.
 * Its handling copies the latest position into the DrawTask and calls view.drawScore(). That view
 * locks a canvas and calls back into draw(), which clears the canvas and lets the DrawTask paint.
 * start() clears the stop flag and posts the first request, setPosition() posts one request per
 * update while running, and stop() sets the flag, empties the queue and stops the DrawTask.
 */
package com.solbelio.dui.customview.score;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.tallazo.singscore.MI;
import com.tallazo.singscore.SingMI;

public class ScoreHandler extends Handler {
    IScoreView view;
    DrawTask drawTask;
    int position = 0;
    /**
     * Starts true, so position updates post nothing until start() has been called.
     */
    private volatile boolean isStop = true;
    /**
     * Guards the stop flag together with the post in setPosition and the queue clearing in stop. A
     * request therefore cannot be posted after stop() has set the flag but before it has emptied
     * the queue.
     */
    private final Object stopLock = new Object();
    boolean isDrawing = false;

    public ScoreHandler(Context con, Looper lop, IScoreView view) {
        super(lop);
        this.view = view;
        this.drawTask = new DrawTask(con);
    }

    public void setSingPitch(SingMI singPitch) {
        drawTask.setSingPitch(singPitch);
    }

    /**
     * On TextureView and SurfaceView the locked canvas is wiped to transparent before each frame,
     * so areas the DrawTask leaves unpainted show what lies beneath.
     */
    public void draw(Canvas canvas, View view) {
        if (view instanceof TextureView || view instanceof SurfaceView) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        drawTask.onDraw(canvas, view);
    }

    public void setBasePitch(MI basePitch) {
        drawTask.setBasePitch(basePitch);
    }

    public void onSizeChange(int w, int h) {
        drawTask.onSizeChange(w, h);
    }

    public void setPosition(int pos) {
        // The position is stored even while stopped, so the request posted by the next start()
        // draws at the latest value.
        this.position = pos;
        synchronized (stopLock) {
            if (!isStop) this.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // A request that arrives while a draw is still marked in progress is dropped
                // rather than queued; the next position update asks again.
                if (view != null && !isDrawing) {
                    synchronized (this) {
                        isDrawing = true;
                        drawTask.setCurPosition(position);
                        // Calls back into the view, which locks its canvas and re-enters draw() on
                        // this same handler thread.
                        view.drawScore();
                        isDrawing = false;
                    }
                }
                break;
            default:
                break;
        }

    }

    public void start() {
        isStop = false;
        this.obtainMessage(1).sendToTarget();

    }

    public void stop() {
        synchronized (stopLock) {
            isStop = true;
            removeMessages(1);
            removeCallbacksAndMessages(null);
        }
        // The DrawTask is stopped outside the lock, after the queue is already empty.
        drawTask.stop();
    }

    void onVolumChange(int volum) {
        drawTask.onVolumChange(volum);
    }

    public void setBaseLineH(int baseLineH) {
        drawTask.setBaseLineH(baseLineH);
    }

    public void setBaseLineColor(int baseLineColor) {
        drawTask.setBaseLineColor(baseLineColor);
    }

    public void setValidLineColor(int validLineColor) {
        drawTask.setValidLineColor(validLineColor);
    }

    public void setBoundLineW(int boundLineW) {
        drawTask.setBoundLineW(boundLineW);
    }

    public void setBoundLineColor(int boundLineColor) {
        drawTask.setBoundLineColor(boundLineColor);
    }

    public void setValidWidth(int validWidth) {
        drawTask.setValidWidth(validWidth);
    }

    public void setDbColor(int dbColor) {
        drawTask.setDbColor(dbColor);
    }

    public void setDbRadius(int dbRadius) {
        drawTask.setDbRadius(dbRadius);
    }

    public void setPitchBitmap(Bitmap pitchBitmap) {
        drawTask.setPitchBitmap(pitchBitmap);
    }

    public void setScoreTextColor(int scoreTextColor) {
        drawTask.setScoreTextColor(scoreTextColor);
    }

    public void setScoreTextSize(int scoreTextSize) {
        drawTask.setScoreTextSize(scoreTextSize);
    }

    public void setScoreTextFomat(String scoreTextFomat) {
        drawTask.setScoreTextFomat(scoreTextFomat);
    }

    public void setTimeRate(int timeRate) {
        drawTask.setTimeRate(timeRate);
    }

    public void setSimpleScore(int simpleScore) {
        drawTask.setSimpleScore(simpleScore);
    }

    public void setPitchBitmapSize(int pitchBitmapSize) {
        drawTask.setPitchBitmapSize(pitchBitmapSize);
    }

}
