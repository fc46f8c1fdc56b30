/*
 * Opens a device camera and feeds its NV21 preview frames into a CameraRenderer that a
 * GLSurfaceView draws on demand. Most setters pass straight to the renderer, while capture size
 * and mirroring are kept here and read only by start, so they must be set before it. Call
 * setSurfaceView before start: start asks the renderer for its SurfaceTexture and connects the
 * camera to it only if one exists. Each frame goes to the renderer, triggers one render and
 * returns its buffer; release frees the renderer on the GL thread.
 */
package com.welteria.capture;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.welteria.render.CameraRenderer;

import java.io.IOException;

/**
 * Front-camera capture for live rooms: NV21 preview frames go to the CameraRenderer (beauty engine,
 * overlay, recording scale), which the GLSurfaceView draws and which hands each rendered texture to
 * its RenderListener.
 */
public class CameraCapture implements Camera.PreviewCallback {
    private static final String TAG = "CameraCapture";
    private final CameraRenderer renderer;
    private GLSurfaceView surfaceView;
    private Camera camera;
    /**
     * Requested preview size; 1280 x 720 unless setCaptureSize changes it before start.
     */
    private int captureWidth = 1280;
    private int captureHeight = 720;
    private boolean mirrored;

    public CameraCapture(Context context) {
        renderer = new CameraRenderer(context);
    }

    public void setDataSize(int width, int height) {
        renderer.setDataSize(width, height);
    }

    /** Camera capture size, then the size frames are handed on (recorded) at. */
    public void setSizes(int captureWidth, int captureHeight, int outputWidth, int outputHeight) {
        setCaptureSize(captureWidth, captureHeight);
        renderer.setOutputSize(outputWidth, outputHeight);
    }

    public void setCaptureSize(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setFrameSize(int width, int height) {
        renderer.setPreviewSize(width, height);
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setListener(CameraRenderer.RenderListener listener) {
        renderer.setListener(listener);
    }

    public void drawOverlay(int remoteTexture, byte[] data, int width, int height, RectF rect) {
        renderer.drawOverlay(remoteTexture, data, width, height, rect);
    }

    public void setOverlayEnabled(boolean enabled) {
        renderer.setOverlayEnabled(enabled);
    }

    public void setOverlayMode(int mode) {
        renderer.setOverlayMode(mode);
    }

    /** Sticker / beauty style folder for the beauty engine. */
    public void setFilePath(String path) {
        renderer.setBeautyStyle(path);
    }

    public void setBeautyLevel(int level) {
        renderer.setSmoothLevel(level);
    }

    public void setTranslation(float x, float y, float z) {
        if (surfaceView != null) {
            surfaceView.setTranslationX(x);
            surfaceView.setTranslationY(y);
            surfaceView.setTranslationZ(z);
        }
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // The GL version must be set before setRenderer, which starts the GL thread.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        // Frames are drawn only on requestRender, which onPreviewFrame calls once per camera
        // frame.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /** Opens the front camera (or the first one) and starts the preview into the renderer. */
    public void start() {
        // A second start does nothing until stop clears camera.
        if (camera != null) {
            return;
        }
        // Falls back to camera 0 when no front camera is found.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        // Reloads info for the chosen id, because the loop leaves it holding the last camera
        // checked.
        Camera.getCameraInfo(id, info);
        try {
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(captureWidth, captureHeight);
            parameters.setPreviewFormat(17); // ImageFormat.NV21
            camera.setParameters(parameters);
            SurfaceTexture texture = renderer.getSurfaceTexture();
            if (texture != null) {
                camera.setPreviewTexture(texture);
            }
            // NV21 takes 12 bits per pixel, so 1280 x 720 needs 1,382,400 bytes; this single
            // buffer is recycled by onPreviewFrame.
            camera.addCallbackBuffer(new byte[captureWidth * captureHeight * 3 / 2]);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera start failed", e);
            // Releases a camera that opened but failed a later step; the renderer is left
            // unstarted.
            stop();
            return;
        }
        renderer.startBeauty();
        // Front cameras are always mirrored; the flag adds mirroring only for other cameras.
        renderer.updateCameraInfo(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT || mirrored, info.orientation);
        renderer.resume();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        renderer.setFrameData(data, captureWidth, captureHeight);
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
        // Returning the buffer lets the next frame arrive; with only one buffer, skipping this
        // stops the callbacks.
        camera.addCallbackBuffer(data);
    }

    public void pause() {
        renderer.pause();
    }

    public void stop() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
        if (surfaceView != null) {
            // The renderer's GL objects belong to the surface's GL context, so they are freed on
            // its thread.
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.release();
                }
            });
        } else {
            renderer.release();
        }
    }
}
