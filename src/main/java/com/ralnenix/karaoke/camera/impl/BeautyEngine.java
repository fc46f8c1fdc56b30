package com.ralnenix.karaoke.camera.impl;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import us.renbenix.prettifyengine.control.a_2;
import us.renbenix.prettifyengine.c_2;

public class BeautyEngine {

    private a_2 engine;
    private SurfaceTexture surfaceTexture;
    private int textureId;

    public BeautyEngine() {
        createEngine();
    }

    private void createEngine() {
        engine = new c_2();
    }

    /**
     * Recreates the engine if release() cleared it. The preview SurfaceTexture wraps the texture
     * id from engine.f(). That id is kept so release() can pass it back through b(textureId).
     */
    public SurfaceTexture startPreview(SurfaceHolder holder) {
        if (engine == null) {
            createEngine();
        }
        engine.a(0);
        engine.a(holder);
        engine.e();
        textureId = engine.f();
        surfaceTexture = new SurfaceTexture(textureId);
        return surfaceTexture;
    }

    public void release() {

        // Exceptions are only printed, so release() never throws. A failure partway skips the
        // remaining steps and leaves engine non-null.
        try {
            if (engine != null) {
                engine.e();
            }

            if (surfaceTexture != null) {
                engine.b(textureId);
                surfaceTexture.release();
                surfaceTexture = null;
            }

            if (engine != null) {
                engine.d();
            }

            if (engine != null) {
                engine.b();
                engine.a();
                engine = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void pause() {
        engine.c();
    }
}
