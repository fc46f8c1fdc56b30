/*
 * Shares one EngineDispatcher between two owners tracked by two flags: acquire creates the
 * dispatcher only when none is live, and release stops it once both flags are clear. Every method
 * locks the class, so flag updates and creation happen together.
 */
package us.renbenix.prettifyengine;

import us.renbenix.prettifyengine.engine.EngineDispatcher;

public class EngineHolder {

    private volatile static boolean initialized;
    private static boolean frontCameraActive;
    private static boolean backCameraActive;

    private static EngineDispatcher engine;

    public synchronized static EngineDispatcher getEngine() {
        return engine;
    }

    public synchronized static void acquire(boolean front) {
        if (front) {
            frontCameraActive = true;
        } else {
            backCameraActive = true;
        }
        if (initialized) {
            return;
        }
        engine = new EngineDispatcher();
        initialized = true;
    }

    public synchronized static void release(boolean front) {
        if (front) {
            frontCameraActive = false;
        } else {
            backCameraActive = false;
        }
        if (!frontCameraActive && !backCameraActive) {
            // The stopped instance stays in engine, so getEngine keeps returning it until the next
            // acquire replaces it.
            initialized = false;
            if (engine != null) {
                engine.stop();
            }
        }
    }
}
