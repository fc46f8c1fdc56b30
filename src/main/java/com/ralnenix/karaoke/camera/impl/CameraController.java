/*
 * Ties together a CameraDeviceImpl that sends preview frames to the given callback, a BeautyEngine
 * that supplies the SurfaceTexture the camera previews into, and a SkinPrettifier that processes
 * frames. configurePreview is the central step: it stores the requested size, pushes it to the
 * camera and the prettifier, and builds a CameraInfo from what the camera reports. Frames arrive
 * at processFrame from outside and go to the prettifier, whose result texture getSkinTexture
 * returns. release drops the BeautyEngine and resume recreates it before it reopens the camera and
 * restarts the prettifier.
 */
package com.ralnenix.karaoke.camera.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.ralnenix.karaoke.camera.CameraDevice;

import us.renbenix.prettifyengine.entity.CameraInfo;

public class CameraController {

    CameraDevice cameraSource;
    BeautyEngine beautyEngine;
    SkinPrettifier skinPrettifier;
    private int previewHeight;
    private CameraInfo cameraInfo;
    private int previewWidth;
    private boolean paused = false;
    private Context context;

    public CameraController(Context context, String modelPath, Camera.PreviewCallback cb) {
        this.context = context;
        cameraSource = new CameraDeviceImpl(cb);
        beautyEngine = new BeautyEngine();
        skinPrettifier = new SkinPrettifier(context, modelPath);
    }

    /**
     * Reuses the size from the last configurePreview call; before any such call, both fields are
     * 0. updateCameraInfo then resets the prettifier's orientation from the new CameraInfo.
     */
    public void openCamera() {
        cameraSource.switchCamera();

        this.configurePreview(previewWidth, previewHeight);
        skinPrettifier.updateCameraInfo(this.cameraInfo);
    }

    public void setLutPath(String lutPath) {
        this.skinPrettifier.setLutPath(lutPath);
    }

    public void setZoom(float zoom) {
        if (this.cameraSource != null) {
            this.cameraSource.setZoom(zoom);
        }
    }

    public void setSkinParams(float smoothness, float tone, float contrast) {
        this.skinPrettifier.setSoftenStrengths(smoothness, tone, contrast);
    }

    public void setSkinLevel(int level) {
        this.skinPrettifier.setLevel(level);
    }

    public void configurePreview(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
        this.cameraSource.setViewSize(this.previewWidth, this.previewHeight);
        this.skinPrettifier.setFrameSize(this.previewWidth, this.previewHeight);
        // Uses the preview size read back from the camera after setViewSize, not the requested
        // width and height, and passes facing value 1 as the front-camera flag. SkinPrettifier
        // reads this CameraInfo on its first and every later frame, so this must run before the
        // first processFrame.
        this.cameraInfo = new CameraInfo(this.cameraSource.getPreviewWidth(), this.cameraSource.getPreviewHeight(), 0, this.cameraSource.getOrientation(), this.cameraSource.getFacing() == 1);
        this.skinPrettifier.setCameraInfo(this.cameraInfo);
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        if (this.cameraSource != null) {
            this.cameraSource.setPreviewDisplay( holder);
        }

        // BeautyEngine gets a null holder. The camera preview goes instead to the SurfaceTexture
        // that BeautyEngine wraps around its texture id. beautyEngine is null after release(), so
        // resume() has to run before this.
        SurfaceTexture surfaceTexture = beautyEngine.startPreview(null);
        this.cameraSource.startPreview(surfaceTexture);
    }

    public void addCallbackBuffer(byte[] buffer) {
        if (this.cameraSource != null) {
            this.cameraSource.addCallbackBuffer(buffer);
        }

    }

    public void processFrame(byte[] data, int textureId, boolean reconfigure, boolean useGpu) {
        this.skinPrettifier.processFrame(data, textureId, reconfigure, useGpu);
        this.skinPrettifier.setOutputSize(this.previewWidth, this.previewHeight);
        // The CameraInfo is rebuilt from the stored size and pushed again only when the caller
        // asks for it and the camera reports facing 0.
        if (reconfigure && this.getCameraFacing() == 0) {
            this.configurePreview(previewWidth, previewHeight);
            this.skinPrettifier.updateCameraInfo(this.cameraInfo);
        }

        if (this.paused) {
            this.beautyEngine.pause();
        }

    }

    public void restartPreview() {
        this.cameraSource.open();
        this.configurePreview(this.previewWidth, this.previewHeight);
    }

    public void setSkinIntensity(int intensity) {
        this.skinPrettifier.setIntensity(intensity);
    }

    public void setOutputSize(int x, int y) {
        this.skinPrettifier.setOffset(x, y);
    }

    public void closeCamera() {
        this.cameraSource.release();
    }

    public void setDisplayOrientation(int orientation) {
        if ( cameraSource != null ) {
            cameraSource.setFacing(orientation);
        }
    }

    /**
     * The prettifier is stopped before destroy. destroy frees its engine only if start() has run
     * on it.
     */
    public void release() {
        this.skinPrettifier.stop();
        this.skinPrettifier.destroy();
        this.beautyEngine.release();
        this.beautyEngine = null;
    }

    /**
     * Recreates the BeautyEngine only if release() nulled it. It then reopens and reconfigures the
     * camera before start() marks the prettifier active and queues its level and hint for the next
     * frame.
     */
    public void resume() {
        if (this.beautyEngine == null) {
            this.beautyEngine = new BeautyEngine();
        }

        this.restartPreview();
        this.skinPrettifier.start();
    }

    public int getCameraWidth() {
        return this.cameraSource.getPreviewWidth();
    }

    public int getCameraHeight() {
        return this.cameraSource.getPreviewHeight();
    }

    public void stopSkin() {
        this.skinPrettifier.stop();
    }

    public int getCameraFacing() {
        // With no camera device, facing reads as 1, the value that configurePreview treats as
        // front-facing.
        return this.cameraSource != null ? this.cameraSource.getFacing() : 1;
    }

    public int getSkinTexture() {
        return this.skinPrettifier != null ? this.skinPrettifier.getOutputTexture() : 0;
    }

    public void startPreview() {
        this.cameraSource.stopPreview();
    }

    public Camera getCamera() {
        return this.cameraSource != null ? this.cameraSource.getCamera() : null;
    }

    // The names CameraRecorder calls, each on the implementation above that does the job (as in
    // Camera360Camera: bitrate is intensity, frame rate is level, mode is the camera facing).
    public void open() {
        this.resume();
    }

    /**
     * finish and destroySurface both release only the camera device. Neither touches the
     * prettifier or the BeautyEngine; release() tears those down.
     */
    public void finish() {
        this.closeCamera();
    }

    public void flashOn() {
        this.openCamera();
    }

    public void stop() {
        this.stopSkin();
    }

    public void destroySurface() {
        this.closeCamera();
    }

    public void setViewSize(int width, int height) {
        this.configurePreview(width, height);
    }

    public void setPreviewSize(int x, int y) {
        this.setOutputSize(x, y);
    }

    public void setMixParams(float smoothness, float tone, float contrast) {
        this.setSkinParams(smoothness, tone, contrast);
    }

    public void setCoverPath(String lutPath) {
        this.setLutPath(lutPath);
    }

    public void setMode(int facing) {
        this.setDisplayOrientation(facing);
    }

    public void setBitrate(int intensity) {
        this.setSkinIntensity(intensity);
    }

    public void setFrameRate(int level) {
        this.setSkinLevel(level);
    }

    public int getPreviewWidth() {
        return this.getCameraWidth();
    }

    public int getPreviewHeight() {
        return this.getCameraHeight();
    }

    public int getFacing() {
        return this.getCameraFacing();
    }

    public int getOrientation() {
        return this.cameraSource.getOrientation();
    }
}
