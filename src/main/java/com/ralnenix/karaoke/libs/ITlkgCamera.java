/*
 * Contract for a camera source that is configured by camera id, size and pixel format, then
 * renders preview frames into GL textures.
 */
package com.ralnenix.karaoke.libs;

public interface ITlkgCamera {

    CameraConfigInfo configCameraFromNative(int cameraId, int width, int height, int fmt);

    void init();
    void deInit();

    void setCallback(ITlkgCameraCallback cb);

	void releaseCamera();

	void setCameraPreviewTexture(int inputTex, int surfaceTex);

	int updateTexImage();
}
