/*
 * Implements SkinEngineControl on the EngineDispatcher shared through EngineHolder, holding the
 * slot passed as true while CameraEngineImpl uses the other. No dispatcher reference is stored:
 * each method calls EngineHolder.getEngine afresh, so after the dispatcher is stopped and a new
 * acquire replaces it, later calls reach the new one. Arguments go through unchanged and results
 * come straight back.
 */
package us.renbenix.prettifyengine;

import android.content.Context;

import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.renbenix.prettifyengine.entity.CameraInfo;

public class SharedEngineBackend implements us.renbenix.prettifyengine.control.SkinEngineControl {
    public SharedEngineBackend(Context context) {
        // Acquiring before initRenderManager guarantees getEngine returns a dispatcher; one still
        // live from CameraEngineImpl is reused.
        EngineHolder.acquire(true);
        EngineHolder.getEngine().initRenderManager(context);
    }

    /**
     * Frees the true slot only; the dispatcher is stopped just when the false slot is free as
     * well.
     */
    public void release() {
        EngineHolder.release(true);
    }

    @Override
    public void setFeature(int key, boolean value) {
        EngineHolder.getEngine().setCameraOrientation(key, value);
    }

    @Override
    public boolean setPixelFormat(PGSkinPrettifyEngine.PG_PixelFormat pixelFormat) {
        return EngineHolder.getEngine().setOutputFormat(pixelFormat);
    }

    @Override
    public boolean loadModel(String path, boolean is3D, byte[] key) {
        // Reached from PrettifySdk.loadModel, initialising the shared engine with the model path
        // and key.
        return EngineHolder.getEngine().initialiseEngine(path, is3D, key);
    }

    @Override
    public boolean setOrientation(PGSkinPrettifyEngine.PG_Orientation rotationMode) {
        return EngineHolder.getEngine().setOrientForAdjustInput(rotationMode);
    }

    @Override
    public boolean setSize(int width, int height) {
        return EngineHolder.getEngine().setSizeForAdjustInput(width, height);
    }

    @Override
    public boolean setSoftenAlgorithm(PGSkinPrettifyEngine.PG_SoftenAlgorithm algorithm) {
        return EngineHolder.getEngine().setSkinSoftenAlgorithm(algorithm);
    }

    @Override
    public int getVersion() {
        return EngineHolder.getEngine().getOutputTextureId();
    }

    @Override
    public boolean processFrame(byte[] stream, int gl, int format) {
        // Receives PrettifySdk.processImage's width as gl and its height as format.
        return EngineHolder.getEngine().setInputFrameByNV21(stream, gl, format);
    }

    @Override
    public void setCameraInfo(CameraInfo cameraInfo) {
        EngineHolder.getEngine().setCameraInfo(cameraInfo);
    }

    @Override
    public void destroy() {
        // Reached from PrettifySdk.start, so starting the SDK runs the engine shared by both
        // owners.
        EngineHolder.getEngine().runEngine();
    }

    @Override
    public void setEnabled(boolean enabled) {
        EngineHolder.getEngine().setSwitch2DStickerWH(enabled);
    }

    @Override
    public void setModelData(byte[] customData) {
        // Bytes from PrettifySdk.setFrameData are rendered as sticker data.
        EngineHolder.getEngine().renderSticker(customData);
    }

    @Override
    public boolean applySkinLevel(float filterStrength, float softenStrength, float colorStrength) {
        return EngineHolder.getEngine().setSkinColor(filterStrength, softenStrength, colorStrength);
    }

    @Override
    public boolean enableFeature(int option) {
        return EngineHolder.getEngine().setColorFilterStrength(option);
    }

    @Override
    public boolean setRegion(int faceX, int faceY, int faceAngle) {
        return EngineHolder.getEngine().setInputFrameByTexture(faceX, faceY, faceAngle);
    }

    @Override
    public boolean checkOrientation(PGSkinPrettifyEngine.PG_Orientation rotationMode) {
        return EngineHolder.getEngine().setOutputOrientation(rotationMode);
    }

    @Override
    public boolean loadFile(String file) {
        return EngineHolder.getEngine().setColorFilterByName(file);
    }

    @Override
    public void setDebug(boolean debug) {
        // The flag from PrettifySdk.setDebug ends up in setUseBigEyeSlimFace.
        EngineHolder.getEngine().setUseBigEyeSlimFace(debug);
    }

    @Override
    public boolean isFeatureEnabled(int feature) {
        // PrettifySdk.isFeatureSupported reaches this soften-strength setter.
        return EngineHolder.getEngine().setSkinSoftenStrengthAsync(feature);
    }

    @Override
    public boolean checkSize(int surfaceWidth, int surfaceHeight) {
        return EngineHolder.getEngine().getOutputToScreen(surfaceWidth, surfaceHeight);
    }

    @Override
    public void init() {
        // PrettifySdk.reset reaches this.
        EngineHolder.getEngine().removeSticker();
    }

    @Override
    public void setPreviewSize(int width, int height) {
        EngineHolder.getEngine().setFaceShapingParam(width, height);
    }

    @Override
    public void reset() {
        EngineHolder.getEngine().prepare();
    }

    @Override
    public void stop() {
        // The dispatcher is released before the slot is given up, so EngineHolder's stop call may
        // follow a release on the same dispatcher.
        EngineHolder.getEngine().release();
        release();
    }

    @Override
    public void setModelPath(String path) {
        // PrettifySdk.setLicense passes its path here.
        EngineHolder.getEngine().setSticker(path);
    }
}
