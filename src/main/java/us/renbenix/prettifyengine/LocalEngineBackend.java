/*
 * Implements SkinEngineControl on a SkinPrettifyFacade owned by this instance alone, so it needs
 * no EngineHolder bookkeeping. Each interface method forwards its arguments unchanged to one
 * facade method, often under a different name, and returns its result. PrettifySdk builds this
 * backend when constructed with hasCamera false.
 */
package us.renbenix.prettifyengine;

import android.content.Context;

import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.renbenix.prettifyengine.engine.SkinPrettifyFacade;
import us.renbenix.prettifyengine.entity.CameraInfo;

public class LocalEngineBackend implements us.renbenix.prettifyengine.control.SkinEngineControl {
    private SkinPrettifyFacade engine;

    /**
     * Calls the no-argument constructor first so the facade exists before initialise runs with the
     * context.
     */
    public LocalEngineBackend(Context context) {
        this();
        engine.initialise(context);
    }

    /**
     * Leaves the facade uninitialised; only the Context constructor calls initialise.
     */
    public LocalEngineBackend() {
        engine = new SkinPrettifyFacade();
    }

    @Override
    public void setFeature(int key, boolean value) {
        engine.notifyCameraOrientation(key, value);
    }

    @Override
    public boolean setPixelFormat(PGSkinPrettifyEngine.PG_PixelFormat pixelFormat) {
        return engine.setOutputFormat(pixelFormat);
    }

    @Override
    public boolean loadModel(String path, boolean is3D, byte[] key) {
        return engine.initEngineWithKey(path, is3D, key);
    }

    @Override
    public boolean setOrientation(PGSkinPrettifyEngine.PG_Orientation rotationMode) {
        return engine.setInputOrientation(rotationMode);
    }

    @Override
    public boolean setSize(int width, int height) {
        return engine.setInputSize(width, height);
    }

    @Override
    public boolean setSoftenAlgorithm(PGSkinPrettifyEngine.PG_SoftenAlgorithm algorithm) {
        return engine.setSoftenAlgorithm(algorithm);
    }

    @Override
    public int getVersion() {
        // PrettifySdk.getState returns this texture id as its state value.
        return engine.getOutputTextureId();
    }

    @Override
    public boolean processFrame(byte[] stream, int gl, int format) {
        // PrettifySdk.processImage lands here, so gl receives the image width and format its
        // height.
        return engine.setInputNV21(stream, gl, format);
    }

    @Override
    public void setCameraInfo(CameraInfo cameraInfo) {
        engine.setCameraInfo2(cameraInfo);
    }

    @Override
    public void destroy() {
        // Reached from PrettifySdk.start, so starting the SDK runs the facade engine.
        engine.runEngine();
    }

    @Override
    public void setEnabled(boolean enabled) {
        engine.switchStickerWH(enabled);
    }

    @Override
    public void setModelData(byte[] customData) {
        // PrettifySdk.setFrameData hands its bytes here for renderFrame.
        engine.renderFrame(customData);
    }

    @Override
    public boolean applySkinLevel(float filterStrength, float softenStrength, float colorStrength) {
        return engine.setSkinColor(filterStrength, softenStrength, colorStrength);
    }

    @Override
    public boolean enableFeature(int option) {
        return engine.setColorFilterStrength(option);
    }

    @Override
    public boolean setRegion(int faceX, int faceY, int faceAngle) {
        return engine.setInputTexture(faceX, faceY, faceAngle);
    }

    @Override
    public boolean checkOrientation(PGSkinPrettifyEngine.PG_Orientation rotationMode) {
        return engine.setOutputOrientation(rotationMode);
    }

    @Override
    public boolean loadFile(String file) {
        return engine.setColorFilterByName(file);
    }

    @Override
    public void setDebug(boolean debug) {
        engine.setSecondaryFlag(debug);
    }

    @Override
    public boolean isFeatureEnabled(int feature) {
        // PrettifySdk.isFeatureSupported reaches this, passing its feature value as the soften
        // strength.
        return engine.setSkinSoftenStrength(feature);
    }

    @Override
    public boolean checkSize(int surfaceWidth, int surfaceHeight) {
        return engine.getOutputToScreen(surfaceWidth, surfaceHeight);
    }

    @Override
    public void init() {
        // Reached from PrettifySdk.reset, so a reset releases the loaded sticker.
        engine.releaseSticker();
    }

    @Override
    public void setPreviewSize(int width, int height) {
        engine.setFaceShapingParam(width, height);
    }

    @Override
    public void reset() {
        // Reached from PrettifySdk.stopEngine.
        engine.prepareEngine();
    }

    @Override
    public void stop() {
        // Reached from PrettifySdk.flush; unlike the shared backend, no EngineHolder slot is
        // involved.
        engine.release();
    }

    @Override
    public void setModelPath(String path) {
        // PrettifySdk.setLicense passes its path here as a sticker path.
        engine.loadSticker(path);
    }
}
