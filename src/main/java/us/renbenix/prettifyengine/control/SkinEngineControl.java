/*
 * Declares the controls of a skin prettify engine: effect levels, feature flags, frame size, block
 * region, and model loading from a file, a path or bytes. It also covers orientation, pixel format
 * and soften algorithm, plus per-frame processing of YUV bytes. The orientation, pixel format and
 * soften algorithm types come from PGSkinPrettifyEngine, and CameraInfo carries the camera setup.
 * Lifecycle methods init, stop, reset and destroy sit beside the setters, and the interface itself
 * fixes no call order.
 */
package us.renbenix.prettifyengine.control;

import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.renbenix.prettifyengine.entity.CameraInfo;

public interface SkinEngineControl {

    boolean applySkinLevel(float beautyLevel, float skinSoftenLevel, float skinWhitenLevel);
    boolean enableFeature(int featureType);
    boolean setSize(int width, int height);
    boolean setRegion(int blockNumWidth, int blockNumHeight, int blockNumChannel);
    boolean loadModel(String modelFile, boolean needDecrypt, byte[] key);
    boolean setOrientation(PGSkinPrettifyEngine.PG_Orientation orientation);
    boolean setPixelFormat(PGSkinPrettifyEngine.PG_PixelFormat pixelFormat);
    boolean setSoftenAlgorithm(PGSkinPrettifyEngine.PG_SoftenAlgorithm softenAlgorithm);
    boolean processFrame(byte[] yuvData, int dataSize, int cycType);
    void reset();
    void setDebug(boolean debug);
    boolean isFeatureEnabled(int featureType);
    boolean checkSize(int width, int height);
    boolean loadFile(String fileName);
    boolean checkOrientation(PGSkinPrettifyEngine.PG_Orientation orientation);

    void init();

    void setPreviewSize(int width, int height);

    void destroy();

    void stop();
    int getVersion();
    void setFeature(int feature, boolean enable);

    void setModelPath(String mModelPath);

    void setCameraInfo(CameraInfo cameraInfo);

    void setEnabled(boolean enable);

    void setModelData(byte[] modelByteData);
}
