/*
 * Drives one android.hardware.Camera for a buffered NV21 preview into a SurfaceTexture. open()
 * picks a camera by the facing field, sizes the preview through chooseSize and registers the
 * preview callback; startPreview() attaches the texture and queues one buffer sized by
 * computeBufferSize(). The lock guards open() and release() as they swap the camera field, and
 * switchCamera() chains release, a facing toggle, open and startPreview on the stored texture.
 * setFacing() and setViewSize() must come before open(), and open() must come before
 * startPreview().
 */
package com.ralnenix.karaoke.camera.impl;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.ralnenix.karaoke.camera.CameraDevice;
import com.ralnenix.karaoke.core.factory.KaraokeInfoFactory;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraDeviceImpl
  implements CameraDevice
{
  /**
   * These form the target size used in chooseSize: a size matches when its width equals
   * defaultHeight (1280) and its height equals defaultWidth (720).
   */
  int defaultHeight = 1280;
  int defaultWidth = 720;
  /**
   * Compared with CameraInfo.facing, where 0 is back and 1 is front; it is also appended to the
   * preferences key, so each facing keeps its own saved size.
   */
  private int facing = 1;
  private Object lock = new Object();
  Camera.PreviewCallback previewCallback;
  private int orientation;
  private int previewHeight = 0;

  private int previewWidth = 0;
  private Camera camera;
  int viewHeight;
  int viewWidth;
  SurfaceTexture surfaceTexture;

  public CameraDeviceImpl(Camera.PreviewCallback previewCallback)
  {
    this.previewCallback = previewCallback;
  }

  // NV21 buffer size with the luma and chroma strides aligned to 16
  private int computeBufferSize()
  {
    // With previewWidth 1280 and previewHeight 720: lumaStride is 1280, chromaStride is ceil(640 /
    // 16) * 16 = 640, and the size is 1280 * 720 + 2 * (640 * 720 / 2) = 1,382,400 bytes; a width
    // of 1000 rounds lumaStride up to 1008.
    int lumaStride = (int)Math.ceil(this.previewWidth / 16.0D) * 16;
    int chromaStride = (int)Math.ceil(lumaStride / 2 / 16.0D) * 16;
    return lumaStride * this.previewHeight + 2 * (chromaStride * this.previewHeight / 2);
  }

  @Override
  public void addCallbackBuffer(byte[] buffer)
  {
    if (this.camera != null)
      this.camera.addCallbackBuffer(buffer);
  }

  @Override
  public Camera getCamera()
  {
    return this.camera;
  }

  @Override
  public int getFacing()
  {
    return this.facing;
  }

  @Override
  public int getOrientation()
  {
    return this.orientation;
  }

  @Override
  public int getPreviewHeight()
  {
    return this.previewHeight;
  }

  @Override
  public int getPreviewWidth()
  {
    return this.previewWidth;
  }

  @Override
  public void open()
    throws RuntimeException
  {
    // Returns without taking the lock when a camera is already open, so a second open() keeps the
    // current camera and settings.
    if (this.camera != null)
    {
      return;
    }

    synchronized (this.lock)
    {
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      int cameraCount = Camera.getNumberOfCameras();
      int cameraIndex = 0;

      while (cameraIndex < cameraCount) {
        Camera.getCameraInfo(cameraIndex, cameraInfo);

        // Only the first camera with the requested facing is tried; if opening it fails, the loop
        // still ends and the fallback below runs.
        if (cameraInfo.facing != this.facing) {
          ++cameraIndex;
          continue;
        }
        try {
          this.camera = Camera.open(cameraIndex);
        }
        catch (RuntimeException e)
        {
          this.camera = null;
        }
        this.orientation = cameraInfo.orientation;
        break;
      }
      if (this.camera == null)
      {
        try {
          this.camera = Camera.open();
        }
        catch (RuntimeException e)
        {
          this.camera = null;
        }
      }
      if (this.camera == null)
      {
        throw new RuntimeException("Unable to open camera");
      }
      Camera.Parameters parameters = this.camera.getParameters();
      // Continuous video focus is set only for the back camera (facing 0).
      if (this.facing == 0)
      {
        parameters.setFocusMode("continuous-video");
      }

      chooseSize(this.viewWidth, this.viewHeight, parameters.getSupportedPreviewSizes());
      KaraokeLog.log("---------------viewWitdh:" + this.viewWidth + " viewHeight:" + this.viewHeight + " size:" + this.previewWidth + "X" + this.previewHeight);
      // Falls back to the camera's current preview size when chooseSize left the width at 0.
      if (this.previewWidth == 0)
      {
        Camera.Size previewSize = parameters.getPreviewSize();
        this.previewWidth = previewSize.width;
        this.previewHeight = previewSize.height;
      }

      if (this.previewWidth != 0)
        parameters.setPreviewSize(this.previewWidth, this.previewHeight);

      parameters.setPreviewFormat(ImageFormat.NV21);
      parameters.setRecordingHint(true);
      this.camera.setParameters(parameters);

      // With a buffered callback, frames arrive only while a buffer added through
      // addCallbackBuffer is free, so each delivered buffer must be handed back.
      this.camera.setPreviewCallbackWithBuffer(this.previewCallback);
      int[] fpsRange = new int[2];
      parameters.getPreviewFpsRange(fpsRange);
      return;
    }
  }

  @Override
  public void release()
  {
    if (this.camera == null)
    {
      return;
    }
    synchronized (this.lock) {
      // The callback is cleared before release and the field is nulled afterwards, so a later
      // open() builds a fresh camera.
      this.camera.stopPreview();
      this.camera.setPreviewCallbackWithBuffer(null);
      this.camera.release();
      this.camera = null;
      return;
    }
  }

  @Override
  public void setFacing(int facing)
  {
    this.facing = facing;
  }

  @Override
  public void setPreviewDisplay(SurfaceHolder holder)
  {
  }

  @Override
  public void setViewSize(int width, int height)
  {
    this.viewWidth = width;
    this.viewHeight = height;
  }

  @Override
  public void setZoom(float zoom)
  {
    if (this.camera == null)
      return;
    // Any exception while reading or setting parameters is printed and swallowed.
    try
    {
      Camera.Parameters parameters = this.camera.getParameters();
      if (!parameters.isZoomSupported())
      {
        return;
      }
      int maxZoom = parameters.getMaxZoom();
      if (maxZoom == 0)
      {
        return;
      }
      int defaultZoom = parameters.getZoom();
      // The argument is scaled by half the maximum and added to the current zoom, then clamped to
      // 0..maxZoom, so repeated calls accumulate; with maxZoom 60 and current zoom 10, 0.5 gives
      // 25, and -1 gives -20, which is clamped to 0.
      int zoomValue = (int)(maxZoom * zoom / 2.0F) + defaultZoom;

      if (zoomValue < 0) {
        zoomValue = 0;
      } else if (zoomValue > maxZoom) {
        zoomValue = maxZoom;
      }
      KaraokeLog.log("-----------------------defaultZoom:" + defaultZoom + "zoomValue:" + zoomValue + "Max:" + maxZoom + " getZoom:" + parameters.getZoom());
      parameters.setZoom(zoomValue);
      parameters.setFocusMode("auto");
      this.camera.setParameters(parameters);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }

  @Override
  public void startPreview(SurfaceTexture texture)
  {
    // Needs a successful open(), because camera is used without a null check; a failed
    // setPreviewTexture is only printed and the preview still starts.
    try {
      this.surfaceTexture = texture;
      this.camera.setPreviewTexture(this.surfaceTexture);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // A single buffer is queued, so the consumer must return each frame's buffer before the camera
    // can deliver the next one.
    byte[] buffer = new byte[computeBufferSize()];
    addCallbackBuffer(buffer);

    this.camera.startPreview();
  }

  /**
   * Picks the preview size in this order: a fixed 1280x720 when KaraokeInfoFactory asks for it,
   * then a "WxH" string saved for this facing, then an exact 1280x720 match, then the smallest
   * size at least 1280 wide and 720 high, then the widest. The search result is saved so later
   * opens for the same facing skip the search.
   */
  protected void chooseSize(int width, int height, List<Camera.Size> sizes)
  {
    if (KaraokeInfoFactory.useFixedPreviewSize()) {
      this.previewWidth = 1280;
      this.previewHeight = 720;
      return;
    }
    String savedSize = SharedPrefsStore.getInstance().getString2("shared_key_camera_preview3_w_h" + this.facing, null);
    if (!TextUtils.isEmpty(savedSize)) {
      String[] parts = savedSize.split("x");
      this.previewWidth = Integer.parseInt(parts[0]);
      this.previewHeight = Integer.parseInt(parts[1]);
      return;
    }
    Camera.Size size = null;
    Iterator<Camera.Size> iterator = sizes.iterator();

    while (iterator.hasNext())
    {
      Camera.Size candidate = iterator.next();
      if ((candidate.height == this.defaultWidth) && (candidate.width == this.defaultHeight)) {
        size = candidate;
        break;
      }
    }
    if (size == null)
    {
      // Sorts ascending by width, then by height; {1920x1080, 1280x960, 640x480} becomes 640x480,
      // 1280x960, 1920x1080, and the loop below picks 1280x960.
      Collections.sort(sizes, new Comparator() {
        @Override
        public int compare(Object first, Object second) {
          return compareSizes((Camera.Size)first, (Camera.Size)second);
        }

        int compareSizes(Camera.Size first, Camera.Size second) {
          if (first.width == second.width)
            return first.height - second.height;
          return first.width - second.width;
        }
      });
      iterator = sizes.iterator();

      // smallest size that is at least the default size
      while (iterator.hasNext()) {
        Camera.Size candidate = iterator.next();
        if ((candidate.height < this.defaultWidth) || (candidate.width < this.defaultHeight))
          continue;
        size = candidate;

        break;
      }
    }
    if (size == null) {
      // This is reached only after the sort, so it takes the widest size; an empty size list
      // throws here.
      size = sizes.get(sizes.size() - 1);
    }

    if (size != null) {
      SharedPrefsStore.getInstance().setString("shared_key_camera_preview3_w_h" + this.facing, size.width + "x" + size.height);
      KaraokeLog.log("----------width:" + size.width + " height:" + size.height);
      this.previewWidth = size.width;
      this.previewHeight = size.height;
    }
  }

  @Override
  public void stopPreview()
  {
    if (this.camera != null)
      this.camera.stopPreview();
  }

  @Override
  public void switchCamera()
  {
    // Needs the texture from an earlier startPreview(); otherwise nothing happens.
    if (this.surfaceTexture == null)
      return;
    release();
    // XOR with 1 swaps facing between 0 and 1; open() may throw if the other camera cannot be
    // opened.
    this.facing = (0x1 ^ this.facing);
    open();
    startPreview(this.surfaceTexture);
  }
}
