/*
 * Buffers skin-smoothing settings and hands them to a PrettifySdk engine on the frame path.
 * Setters store a value and raise a pending flag. On its first call, processFrame initializes the
 * engine; on every call it applies each pending setting once and clears its flag, feeds the frame
 * as NV21 bytes or a texture id, and runs the engine. start and destroy bracket the engine's
 * active period, and getOutputTexture returns the engine's state as the result.
 */
package com.ralnenix.karaoke.camera.impl;

import android.content.Context;

import com.ralnenix.karaoke.player.R;

import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.renbenix.prettifyengine.PrettifySdk;
import us.renbenix.prettifyengine.utils.ResourceReader;
import us.renbenix.prettifyengine.entity.CameraInfo;

public class SkinPrettifier {
    private Context context;
    private String modelPath;
    private PrettifySdk engine;
    private boolean pendingSoftenStrengths;
    private boolean pendingHint;
    private boolean pendingIntensity;
    private boolean pendingLevel;
    private int offsetX;
    private int offsetY;
    private int frameWidth;
    private int frameHeight;
    private CameraInfo cameraInfo;
    private float smoothness;
    private float tone;
    private float contrast;
    private int intensity;
    private String lutPath;
    private String hint;
    private int level;
    private PGSkinPrettifyEngine.PG_SoftenAlgorithm softenAlgorithm;
    private boolean pendingAlgorithm;
    private boolean pendingPathUpdate;
    boolean engineActive;
    boolean configured;
    byte[] lastFrame;

    public SkinPrettifier(Context context, String modelPath) {
        // Defaults that the first initEngine uses until a setter changes them.
        this.smoothness = 0.6F;
        this.tone = 0.5F;
        this.contrast = 0.6F;
        this.intensity = 70;
        this.hint = "";
        this.level = 100;
        this.softenAlgorithm = PGSkinPrettifyEngine.PG_SoftenAlgorithm.PG_SoftenAlgorithmContrast;
        this.pendingPathUpdate = false;
        this.engineActive = false;
        this.configured = false;
        this.lastFrame = null;
        this.context = context;
        this.modelPath = modelPath;
        this.engine = new PrettifySdk(context, false);
    }

    public void stop() {
        this.engine.reset();
    }

    public void setSoftenStrengths(float smoothness, float tone, float contrast) {
        this.pendingSoftenStrengths = true;
        this.smoothness = smoothness;
        this.tone = tone;
        this.contrast = contrast;
    }

    public void setLevel(int level) {
        this.pendingLevel = true;
        this.level = level;
    }

    public void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    /**
     * The path is applied at once and also flagged. The next processFrame applies it again, or
     * resets the engine if the path is by then null or empty.
     */
    public void setLutPath(String lutPath) {
        this.lutPath = lutPath;
        this.pendingPathUpdate = true;
        this.engine.setLicense(lutPath);
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.engine.setCameraInfo(cameraInfo);
        this.cameraInfo = cameraInfo;
    }

    /**
     * Runs once, on the first processFrame. cameraInfo must already be set, because
     * updateCameraInfo reads its fields. Intensity and soften strengths are applied here; level
     * waits for the pending flag that setLevel or start() raises.
     */
    public void initEngine(boolean useGpu) {

        engine.loadModel(modelPath, useGpu, ResourceReader.readRawResource(context, R.raw.megviifacepp_0_5_2_model));
        this.updateCameraInfo(this.cameraInfo);
        this.engine.setPixelFormat(PGSkinPrettifyEngine.PG_PixelFormat.PG_Pixel_NV21);
        this.engine.setThresholds(this.smoothness, this.tone, this.contrast);
        this.engine.isFeatureEnabled(this.intensity);
        this.engine.setEnabled(false);
        this.engine.setSoftenAlgorithm(PGSkinPrettifyEngine.PG_SoftenAlgorithm.PG_SoftenAlgorithmContrast);
        this.engine.isOrientationSupported(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationRightRotate180Mirrored);
        this.configured = true;
    }

    public void processFrame(byte[] data, int textureId, boolean reconfigure, boolean useGpu) {
        if (!this.configured) {
            this.initEngine(useGpu);
        }

        if (this.pendingHint) {
            this.engine.loadModelFile(this.hint);
            this.pendingHint = false;
        }

        if (this.pendingLevel) {
            this.engine.isFeatureSupported(this.level);
            this.pendingLevel = false;
        }

        if (this.pendingIntensity) {
            this.engine.isFeatureEnabled(this.intensity);
            this.pendingIntensity = false;
        }

        if (this.pendingSoftenStrengths) {
            this.engine.setThresholds(this.smoothness, this.tone, this.contrast);
            this.pendingSoftenStrengths = false;
        }

        if (this.pendingAlgorithm) {
            this.engine.setSoftenAlgorithm(this.softenAlgorithm);
            this.pendingAlgorithm = false;
        }

        // Byte data takes priority. A texture id is used only when data is null and the id is
        // positive; with neither, the engine gets no new image.
        if (data != null) {
            this.engine.processImage(data, this.cameraInfo.previewWidth, this.cameraInfo.previewHeight);
        } else if (textureId > 0) {
            this.engine.setRange(textureId, this.cameraInfo.previewWidth, this.cameraInfo.previewHeight);
        }

        if (this.pendingPathUpdate) {
            if (this.lutPath != null && !this.lutPath.isEmpty()) {
                this.engine.setLicense(this.lutPath);
            } else {
                this.engine.reset();
            }

            this.pendingPathUpdate = false;
        }

        // These calls run on every frame, even when data is null. offsetX and offsetY from
        // setOffset become the engine's view size.
        this.engine.setFrameData(data);
        this.engine.setDebug(true);
        this.engine.setViewSize(this.offsetX, this.offsetY);
        this.engine.start();
    }

    public int getOutputTexture() {
        return this.engine.getState();
    }

    public void setIntensity(int intensity) {
        this.pendingIntensity = true;
        this.intensity = intensity;
    }

    public void setOutputSize(int width, int height) {
        this.engine.isValidSize(width, height);
    }

    /**
     * setSize receives height first, then width. A camera orientation of 90 selects
     * Rotate270Mirrored, and any other value selects Rotate90.
     */
    public void updateCameraInfo(CameraInfo cameraInfo) {
        this.engine.setCameraInfo(cameraInfo);
        this.cameraInfo = cameraInfo;
        this.engine.setOption(cameraInfo.cameraOri, cameraInfo.isFront);
        this.engine.setSize(this.cameraInfo.previewHeight, this.cameraInfo.previewWidth);
        if (this.cameraInfo.cameraOri == 90) {
            this.engine.setOrientation(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationRightRotate270Mirrored);
        } else {
            this.engine.setOrientation(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationRightRotate90);
        }

    }

    /**
     * Does nothing unless start() has marked the engine active. Afterwards engine is null: start()
     * skips its body, while the other methods use engine without a null check.
     */
    public void destroy() {
        if (this.engine != null && this.engineActive) {
            this.engine.flush();
            this.engine = null;
            this.engineActive = false;
        }

    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Raising the hint and level flags makes the next processFrame push both to the engine again.
     */
    public void start() {
        if (this.engine != null) {
            this.engine.stopEngine();
            this.engineActive = true;
            this.pendingHint = true;
            this.pendingLevel = true;
        }
    }
}
