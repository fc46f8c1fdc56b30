/*
 * Runs every engine call on one dedicated worker thread and blocks the caller until that call has
 * finished. Each public method wraps its arguments in an EngineAction tagged with an ActionType
 * and hands it to sendAndWait. Where the method has a result, it reads the action's int or boolean
 * result after waking. The constructor starts the worker, so calls can be made at once; after
 * stop, requests are no longer served.
 */
package us.renbenix.prettifyengine.engine;

import android.content.Context;
import android.view.SurfaceHolder;

import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine.PG_Orientation;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine.PG_PixelFormat;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine.PG_SoftenAlgorithm;
import us.renbenix.prettifyengine.engine.EngineAction.ActionType;
import us.renbenix.prettifyengine.entity.CameraInfo;

/**
 * 把引擎调用投递到请求线程并等待执行完成
 */
public class EngineDispatcher {

    /**
     * Created and started in the constructor and never replaced, so every call made through this
     * dispatcher runs on the same worker thread.
     */
    private RequestQueueThread requestThread;

    public EngineDispatcher() {
        requestThread = new RequestQueueThread();
        requestThread.start();
    }

    /**
     * Holds the action's monitor from before the enqueue until wait releases it. The worker
     * notifies under that same monitor after running the action, so it cannot notify before this
     * thread is waiting; otherwise the wake-up could be lost and the caller would block forever.
     */
    private void sendAndWait(EngineAction action) {
        synchronized (action) {
            requestThread.enqueue(action);
            try {
                action.wait();
            } catch (InterruptedException e) {
                // On interruption the flag is restored and the method returns without waiting any
                // longer for the worker, so a caller that reads a result may see the action before
                // it has run.
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Sets the worker's stop flag and interrupts it; the worker ends at its next take, and actions
     * still in the queue are not run.
     */
    public void stop() {
        if(requestThread != null) {
            requestThread.stopThread();
        }
    }

    /**
     * Every public method is synchronized on the dispatcher, so only one caller at a time is
     * inside sendAndWait; others block here until the current action has run.
     */
    public synchronized void initContextManager() {
        sendAndWait(new EngineAction(ActionType.PGContextManager));
    }

    public synchronized void releaseContext() {
        sendAndWait(new EngineAction(ActionType.releaseContext));
    }

    public synchronized void presentSurface() {
        sendAndWait(new EngineAction(ActionType.presentSurface));
    }

    public synchronized void releaseSurface() {
        sendAndWait(new EngineAction(ActionType.releaseSurface));
    }

    public synchronized void activateOurGLContext() {
        sendAndWait(new EngineAction(ActionType.activateOurGLContext));
    }

    /**
     * Returns the int the worker stored on the action after running it; createGLExtTexture(int)
     * sends the same ActionType with a texture id argument and reads no result.
     */
    public synchronized int createGLExtTextureId() {
        EngineAction action = new EngineAction(ActionType.createGLExtTexture);
        sendAndWait(action);
        return action.getIntResult();
    }

    public synchronized void createGLExtTexture(int texId) {
        sendAndWait(new EngineAction(ActionType.createGLExtTexture, texId));
    }

    public synchronized void prepare() {
        sendAndWait(new EngineAction(ActionType.prePare));
    }

    public synchronized void setUseBigEyeSlimFace(boolean enable) {
        sendAndWait(new EngineAction(ActionType.setUseBigEyeSlimFace, enable));
    }

    public synchronized void release() {
        sendAndWait(new EngineAction(ActionType.release));
    }

    public synchronized void initGLContext(int times) {
        sendAndWait(new EngineAction(ActionType.initGLContext, times));
    }

    public synchronized void setCameraOrientation(int orientation, Boolean front) {
        sendAndWait(new EngineAction(ActionType.onCameraOriChanged, orientation, front));
    }

    public synchronized void initRenderManager(Context context) {
        sendAndWait(new EngineAction(ActionType.PGRenderManager, context));
    }

    public synchronized void addSurface(SurfaceHolder surface) {
        sendAndWait(new EngineAction(ActionType.addSurface, surface));
    }

    public synchronized void removeSticker() {
        sendAndWait(new EngineAction(ActionType.removeSticker));
    }

    public synchronized void setSticker(String path) {
        sendAndWait(new EngineAction(ActionType.setSticker, path));
    }

    public synchronized void setCameraInfo(CameraInfo cameraInfo) {
        sendAndWait(new EngineAction(ActionType.setCameraInfo, cameraInfo));
    }

    public synchronized void renderSticker(byte[] data) {
        sendAndWait(new EngineAction(ActionType.renderSticker, data));
    }

    public synchronized boolean setColorFilterStrength(int strength) {
        EngineAction ret = new EngineAction(ActionType.SetColorFilterStrength, strength);
        sendAndWait(ret);
        // The boolean methods return isResultOk() read from the action only after the worker has
        // run it and woken this thread.
        return ret.isResultOk();
    }

    public synchronized boolean setColorFilterByName(String filterName) {
        EngineAction ret = new EngineAction(ActionType.SetColorFilterByName, filterName);
        sendAndWait(ret);
        return ret.isResultOk();
    }

    public synchronized void setFaceShapingParam(int index, int value) {
        sendAndWait(new EngineAction(ActionType.SetFaceShapingParam, index, value));
    }

    public synchronized void setSwitch2DStickerWH(boolean switched) {
        sendAndWait(new EngineAction(ActionType.Switch2DStickerWH, switched));
    }

    public synchronized void runEngine() {
        sendAndWait(new EngineAction(ActionType.RunEngine));
    }

    public synchronized int getOutputTextureId() {
        EngineAction action = new EngineAction(ActionType.GetOutputTextureID);
        sendAndWait(action);
        return action.getIntResult();

    }
    public synchronized boolean setSkinColor(float r, float g, float b) {
        EngineAction action = new EngineAction(ActionType.SetSkinColor, r, g, b);
        sendAndWait(action);
        return action.isResultOk();
    }

    public synchronized boolean setSizeForAdjustInput(int width, int height) {
        EngineAction action = new EngineAction(ActionType.SetSizeForAdjustInput, width, height);
        sendAndWait(action);
        return action.isResultOk();
    }

    public synchronized boolean setInputFrameByTexture(int width, int height, int tex) {
        EngineAction action = new EngineAction(ActionType.SetInputFrameByTexture3, width, height, tex);
        sendAndWait(action);
        return action.isResultOk();
    }

    /**
     * The path, color2 flag and encryptData are carried to the worker with the action, and the
     * call returns only after initialisation has run there.
     */
    public synchronized boolean initialiseEngine(String path, boolean color2, byte[] encryptData) {
        EngineAction action = new EngineAction(ActionType.InitialiseEngine3, path, color2, encryptData);
        sendAndWait(action);
        return action.isResultOk();
    }

    public synchronized boolean setOrientForAdjustInput(PG_Orientation orientation) {
        EngineAction action = new EngineAction(ActionType.SetOrientForAdjustInput, orientation);
        sendAndWait(action);
        return action.isResultOk();
    }

    public synchronized boolean setOutputFormat(PG_PixelFormat pixelFormat) {
        EngineAction action = new EngineAction(ActionType.SetOutputFormat, pixelFormat);
        sendAndWait(action);
        return action.isResultOk();
    }

    public synchronized boolean setSkinSoftenAlgorithm(PG_SoftenAlgorithm algorithm) {
        EngineAction action = new EngineAction(ActionType.SetSkinSoftenAlgorithm, algorithm);
        sendAndWait(action);
        return action.isResultOk();
    }

    public synchronized boolean setInputFrameByNV21(byte[] buffer, int width, int height) {
        EngineAction action = new EngineAction(ActionType.SetInputFrameByNV21, buffer, width, height);
        sendAndWait(action);
        return action.isResultOk();
    }

    /**
     * Waits, as every other method here does, until the worker has applied the level.
     */
    public synchronized boolean setSkinSoftenStrengthAsync(int level) {
        EngineAction action = new EngineAction(ActionType.SetSkinSoftenStrength, level);
        sendAndWait(action);
        return action.isResultOk();
    }

    public synchronized boolean getOutputToScreen(int screenWidth, int screenHeight) {
        EngineAction action = new EngineAction(ActionType.GetOutputToScreen, screenWidth, screenHeight);
        sendAndWait(action);
        return action.isResultOk();
    }

    /**
     * As with the other boolean setters, the result is read only once sendAndWait has returned.
     */
    public synchronized boolean setOutputOrientation(PG_Orientation orientation) {
        EngineAction action = new EngineAction(ActionType.SetOutputOrientation, orientation);
        sendAndWait(action);
        return action.isResultOk();
    }

}
