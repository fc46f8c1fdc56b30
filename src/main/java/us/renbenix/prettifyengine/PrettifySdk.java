/*
 * Picks a skin-engine backend once and forwards every call to it, provided the device runs API
 * level 18 or later. With hasCamera true it uses SharedEngineBackend, which joins the dispatcher
 * kept by EngineHolder; otherwise it uses LocalEngineBackend with a private facade. Below level 18
 * each method skips the backend and returns nothing, false or 0, so a false result may mean either
 * an old device or a failed backend call.
 */
package us.renbenix.prettifyengine;

import android.content.Context;
import android.os.Build;

import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.renbenix.prettifyengine.entity.CameraInfo;

public class PrettifySdk {
    /**
     * Minimum API level checked by every public method.
     */
    private final int minSdk = 18;
    private us.renbenix.prettifyengine.control.SkinEngineControl engine;

    /**
     * Read from Build.VERSION.SDK_INT once in the constructor.
     */
    private int sdkVersion;
    public static String TAG = "PGPrettifySDK";

    public PrettifySdk(Context context, boolean hasCamera) {
        // The backend is constructed even below level 18, so its constructor work, including the
        // EngineHolder acquire for the shared backend, runs regardless of the version gate.
        engine = hasCamera ? new SharedEngineBackend(context) : new LocalEngineBackend(context);
        sdkVersion = Build.VERSION.SDK_INT;
    }

    public void start() {
        if (sdkVersion < minSdk) {
            return;
        }
        // Calls the backend's destroy, which runs the engine in both backends.
        engine.destroy();
    }

    public void setOption(int key, boolean value) {
        if (sdkVersion < minSdk) {
            return;
        }
        engine.setFeature(key, value);
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        if (sdkVersion < minSdk) {
            return;
        }
        engine.setCameraInfo(cameraInfo);
    }

    public void setEnabled(boolean enabled) {
        if (sdkVersion < minSdk) {
            return;
        }
        engine.setEnabled(enabled);
    }

    public void setFrameData(byte[] data) {
        if (sdkVersion < minSdk) {
            return;
        }
        // Frame bytes go to setModelData, which passes them to renderSticker or renderFrame
        // depending on the backend.
        engine.setModelData(data);
    }

    public boolean setThresholds(float blemish, float smooth, float brightness) {
        if (sdkVersion < minSdk) {
            return false;
        }
        return engine.applySkinLevel(blemish, smooth, brightness);
    }

    public boolean isFeatureEnabled(int option) {
        if (sdkVersion < minSdk) {
            return false;
        }
        // Forwards to enableFeature, which applies option as the color filter strength in both
        // backends.
        return engine.enableFeature(option);
    }

    public boolean setSize(int width, int height) {
        if (sdkVersion < minSdk) {
            return false;
        }
        return engine.setSize(width, height);
    }

    public boolean setRange(int x, int y, int textureId) {
        if (sdkVersion < minSdk) {
            return false;
        }
        // x, y and textureId map onto setRegion's faceX, faceY and faceAngle, which both backends
        // pass to their texture input method.
        return engine.setRegion(x, y, textureId);
    }

    public boolean loadModelFile(String file) {
        if (sdkVersion < minSdk) {
            return false;
        }
        return engine.loadFile(file);
    }

    public boolean loadModel(String path, boolean is3D, byte[] key) {
        if (sdkVersion < minSdk) {
            return false;
        }
        return engine.loadModel(path, is3D, key);
    }

    public boolean setOrientation(PGSkinPrettifyEngine.PG_Orientation orientation) {
        if (sdkVersion < minSdk) {
            return false;
        }
        return engine.setOrientation(orientation);
    }

    public boolean setPixelFormat(PGSkinPrettifyEngine.PG_PixelFormat format) {
        if (sdkVersion < minSdk) {
            return false;
        }
        return engine.setPixelFormat(format);
    }

    public boolean setSoftenAlgorithm(PGSkinPrettifyEngine.PG_SoftenAlgorithm algorithm) {
        if (sdkVersion < minSdk) {
            return false;
        }
        return engine.setSoftenAlgorithm(algorithm);
    }

    public boolean processImage(byte[] data, int width, int height) {
        if (sdkVersion < minSdk) {
            return false;
        }
        // width and height fill processFrame's gl and format parameters, which both backends pass
        // on as NV21 input.
        return engine.processFrame(data, width, height);
    }

    public int getState() {
        if (sdkVersion < minSdk) {
            return 0;
        }
        return engine.getVersion();
    }

    public void setLicense(String path) {
        if (sdkVersion < minSdk) {
            return;
        }
        // The license path goes to setModelPath, which loads or sets a sticker in the backend.
        engine.setModelPath(path);
    }

    public void setDebug(boolean debug) {
        if (sdkVersion < minSdk) {
            return;
        }
        engine.setDebug(debug);
    }

    public boolean isFeatureSupported(int feature) {
        if (sdkVersion < minSdk) {
            return false;
        }
        // Calls isFeatureEnabled, which applies feature as the skin soften strength.
        return engine.isFeatureEnabled(feature);
    }

    public boolean isValidSize(int surfaceWidth, int surfaceHeight) {
        if (sdkVersion < minSdk) {
            return false;
        }
        return engine.checkSize(surfaceWidth, surfaceHeight);
    }

    public boolean isOrientationSupported(PGSkinPrettifyEngine.PG_Orientation rotationMode) {
        if (sdkVersion < minSdk) {
            return false;
        }
        return engine.checkOrientation(rotationMode);
    }

    public void flush() {
        if (sdkVersion < minSdk) {
            return;
        }
        // For the shared backend this also releases its EngineHolder slot, stopping the dispatcher
        // when the other slot is free.
        engine.stop();
    }

    public void setViewSize(int offWidth, int offHeight) {
        if (sdkVersion < minSdk) {
            return;
        }
        engine.setPreviewSize(offWidth, offHeight);
    }

    public void reset() {
        if (sdkVersion < minSdk) {
            return;
        }
        // Calls the backend's init, which removes or releases the current sticker.
        engine.init();
    }

    public void stopEngine() {
        if (sdkVersion < minSdk) {
            return;
        }
        engine.reset();
    }
}
