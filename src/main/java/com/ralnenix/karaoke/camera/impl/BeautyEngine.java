/*
 * Drives a PreviewControl obtained from CameraEngineImpl. startPreview orients, attaches and
 * resumes it, then wraps the texture id it reports in a new SurfaceTexture for the caller. release
 * tears it down in a fixed sequence and drops the engine, so the next startPreview builds a fresh
 * one.
 */
package com.ralnenix.karaoke.camera.impl;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import us.renbenix.prettifyengine.control.PreviewControl;
import us.renbenix.prettifyengine.CameraEngineImpl;

public class BeautyEngine {

    private PreviewControl engine;
    private SurfaceTexture surfaceTexture;
    private int textureId;

    public BeautyEngine() {
        createEngine();
    }

    private void createEngine() {
        engine = new CameraEngineImpl();
    }

    /**
     * Recreates the engine if release() cleared it. The preview SurfaceTexture wraps the texture
     * id from engine.getCameraState(), kept so release() can pass it back through setZoom(textureId).
     */
    public SurfaceTexture startPreview(SurfaceHolder holder) {
        if (engine == null) {
            createEngine();
        }
        engine.setDisplayOrientation(0);
        engine.setPreviewDisplay(holder);
        engine.resume();
        textureId = engine.getCameraState();
        surfaceTexture = new SurfaceTexture(textureId);
        return surfaceTexture;
    }

    public void release() {

        // Any exception from the teardown is printed and swallowed. If a step throws before engine
        // is set to null, the old engine stays and the next startPreview reuses it.
        try {
            if (engine != null) {
                engine.resume();
            }

            if (surfaceTexture != null) {
                engine.setZoom(textureId);
                surfaceTexture.release();
                surfaceTexture = null;
            }

            if (engine != null) {
                engine.pause();
            }

            if (engine != null) {
                engine.stopPreview();
                engine.startPreview();
                engine = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Uses engine without a null check, so it needs a live engine; between release() and the next
     * startPreview, engine is null.
     */
    public void pause() {
        engine.release();
    }
}
