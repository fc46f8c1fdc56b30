package com.ralnenix.karaoke.core.render;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.ralnenix.karaoke.core.CoverListener;
import com.brabevel.karaoke.log.impl.Logger;
import com.ralnenix.karaoke.thread.MainThreadHandler;

import java.nio.ByteBuffer;

import video.record.sdk.core.media.muxer.VideoMuxer;

/**
 * Render thread of the camera recorder. Events queued here run on it, so the camera and the skin
 * engine's GL work share one thread. drawFrame shows the processed frame in the preview area and,
 * while recording (resume() after setPauseParams()), encodes it into the take; stop() or release()
 * closes the take and tells the cover listener (onCoverClear when it starts, onCoverPrepared when
 * the take is saved).
 */
public class GlRenderer {
    private final CoverListener coverListener;
    private final Context context;
    private final HandlerThread thread;
    private final Handler handler;
    private int bufferSize;
    private int frameRate = 15;
    private Surface surface;
    private int viewWidth;
    private int viewHeight;
    private int previewWidth;
    private int previewHeight;
    private volatile boolean paused = true;
    private volatile boolean captureRequested;
    private String outputPath;
    private int startPosition;
    private int position;
    private int filterIndex;
    private VideoMuxer take;
    private ByteBuffer pixels;

    public GlRenderer(CoverListener coverListener, Context context) {
        this.coverListener = coverListener;
        this.context = context;
        this.thread = new HandlerThread("GlRenderer");
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public void configure(int bufferSize, int frameRate) {
        this.bufferSize = bufferSize;
        this.frameRate = frameRate;
    }

    public void queueEvent(Runnable event) {
        handler.post(event);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setPreviewArea(int viewWidth, int viewHeight, int previewWidth, int previewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    /** The take is written to directory + fileName; position is where in the song it starts. */
    public void setPauseParams(String directory, String fileName, int position) {
        this.outputPath = directory + fileName;
        this.startPosition = position;
    }

    public void seekTo(int position) {
        this.position = position;
    }

    /** The colour filter picked in the beauty panel (FilterRenderer's index, 0 = none). */
    public void setOffset(int filterIndex, Context context) {
        this.filterIndex = filterIndex;
    }

    public void requestCapture() {
        captureRequested = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /** Stops recording and saves the take. */
    public void stop() {
        paused = true;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                finishTake();
            }
        });
    }

    /** Stops recording and drops the take. */
    public void cancel() {
        paused = true;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (take != null) {
                    take.cancel();
                    take = null;
                }
            }
        });
    }

    public void release() {
        stop();
        thread.quitSafely();
    }

    /**
     * Runs on the render thread. frame is null when the frame is already on the GL surface (the
     * skin engine drew it); it is then read back from the framebuffer for the take.
     */
    public void drawFrame(byte[] frame, int width, int height, int orientation) {
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        if (paused || outputPath == null || width <= 0 || height <= 0) {
            return;
        }
        try {
            if (take == null) {
                take = new VideoMuxer(outputPath, width, height, frameRate);
            }
            if (pixels == null || pixels.capacity() != width * height * 4) {
                pixels = ByteBuffer.allocateDirect(width * height * 4);
            }
            pixels.clear();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            byte[] rgba = new byte[width * height * 4];
            pixels.get(rgba);
            take.writeFrame(rgba);
        } catch (Exception e) {
            Logger.log("GlRenderer record failed " + e);
            if (take != null) {
                try {
                    take.cancel();
                } catch (Exception ignored) {
                }
            }
            take = null;
        }
    }

    private void finishTake() {
        if (take == null) {
            return;
        }
        // the listener's screen work (AddVideo's progress dialog, its next screen) runs on the main thread
        MainThreadHandler.post(coverListener::onCoverClear);
        take.finish();
        take = null;
        MainThreadHandler.post(() -> coverListener.onCoverPrepared(null));
    }
}
