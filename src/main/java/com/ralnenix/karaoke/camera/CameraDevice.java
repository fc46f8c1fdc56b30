/*
 * Declares the camera operations that CameraDeviceImpl implements over android.hardware.Camera:
 * choosing a facing and view size, opening, starting and stopping a texture preview, zoom,
 * callback buffers and switching cameras.
 */
package com.ralnenix.karaoke.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public abstract interface CameraDevice
{
  public abstract void addCallbackBuffer(byte[] buffer);

  public abstract Camera getCamera();

  public abstract int getFacing();

  public abstract int getOrientation();

  public abstract int getPreviewHeight();

  public abstract int getPreviewWidth();

  /**
   * CameraDeviceImpl throws here when neither the requested facing nor the default camera can be
   * opened.
   */
  public abstract void open()
    throws RuntimeException;

  public abstract void release();

  public abstract void setFacing(int facing);

  public abstract void setPreviewDisplay(SurfaceHolder holder);

  public abstract void setViewSize(int width, int height);

  public abstract void setZoom(float zoom);

  public abstract void startPreview(SurfaceTexture texture);

  public abstract void stopPreview();

  public abstract void switchCamera();
}
