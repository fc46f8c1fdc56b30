/*
 * Records from the camera by joining a CameraController, a GlRenderer and a SurfaceView under the
 * BaseRecorder life cycle. start() builds the view, hands it to the listener and creates the
 * controller and renderer; surfaceCreated() gives the surface to the renderer and opens the camera
 * inside a renderer event. Each preview frame is wrapped in a PreviewFrame, submitted to the
 * high-priority pool and queued on the renderer; its run() feeds the controller, returns the
 * buffer and draws. stop() marks the next frame for saving, and saveImage turns that frame into a
 * faded cover passed to the listener.
 */
package com.ralnenix.karaoke.camera.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.ralnenix.karaoke.core.CoverListener;
import com.ralnenix.karaoke.core.RecordListener;
import com.ralnenix.karaoke.core.RecordState;
import com.ralnenix.karaoke.core.recording.BaseRecorder;
import com.ralnenix.karaoke.core.render.GlRenderer;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.brabevel.karaoke.log.impl.Logger;
import video.record.sdk.core.media.muxer.VideoMuxer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;

public class CameraRecorder extends BaseRecorder
  implements Camera.PreviewCallback, SurfaceHolder.Callback, CoverListener
{
  private String savePath;
  /**
   * start() replaces this with viewWidth * viewHeight * 3 before configuring the renderer; for
   * example, 720 x 1280 gives 2,764,800.
   */
  private int bufferSize = 700000;
  private CameraController cameraController;
  private Context context;
  private int frameRate2 = 15;
  private boolean recordingStarted = false;
  private SurfaceView previewView;
  private GlRenderer renderer;
  private int viewWidth;
  private int viewHeight;
  private boolean firstFrame = true;
  /**
   * Set once the controller opens inside the surfaceCreated event; cleared by release().
   */
  boolean cameraOpened = false;
  byte[] savedFrame = null;
  PreviewFrame previewFrame;
  /**
   * Written by stop() and read and cleared in onPreviewFrame, so one request saves exactly one
   * frame.
   */
  volatile boolean captureRequested = false;

  /**
   * The most recent hand-off of a PreviewFrame to the renderer; cancelling it before it runs lets
   * that frame's buffer go back to the camera.
   */
  Future pendingTask;

  Bitmap lastBitmap;

  public CameraRecorder(Context context)
  {
    this.context = context;
  }

  /**
   * Combines the camera's mounting orientation with the display rotation: a front camera with
   * orientation 270 at rotation 0 gives (360 - 270) % 360 = 90, and a back camera with orientation
   * 90 at rotation 1 (90 degrees) gives 0.
   */
  public int getCameraRotation(int cameraId)
  {
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, cameraInfo);
    int rotation = ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay().getRotation();
    int degrees = 0;
    switch (rotation)
    {
    case 1:
      degrees = 90;
      break;
    case 2:
      degrees = 180;
      break;
    case 3:
      degrees = 270;
      break;
    default:
      degrees = 0;
    }
    // front-facing cameras are mirrored, so the display rotation is applied the other way
    if (cameraInfo.facing == 1)
      return (360 - (degrees + cameraInfo.orientation) % 360) % 360;
    return (360 + (cameraInfo.orientation - degrees)) % 360;
  }

  @Override
  public void cancel()
  {
    if (this.renderer != null)
      this.renderer.cancel();
  }

  @Override
  public void finish()
  {
    if (this.cameraController != null)
      this.cameraController.finish();
  }

  @Override
  public void flashOn()
  {
    this.cameraController.flashOn();
    this.renderer.setPreviewArea(this.viewWidth, this.viewHeight, this.cameraController.getPreviewWidth(), this.cameraController.getPreviewHeight());
  }

  @Override
  public List<String> getFilePaths()
  {
    return VideoMuxer.getVideoList();
  }

  @Override
  public int getDuration()
  {
    // Reports the controller's preview height, or 0 when there is no controller.
    if (this.cameraController != null)
      return this.cameraController.getPreviewHeight();
    return 0;
  }

  @Override
  public int getPosition()
  {
    // Reports the controller's preview width.
    if (this.cameraController != null)
      return this.cameraController.getPreviewWidth();
    return 0;
  }

  @Override
  public int getState()
  {
    // Reports the controller's facing, defaulting to 1 when there is no controller; saveImage uses
    // this value both as the camera index for rotation and to decide the flip.
    if (this.cameraController != null)
      return this.cameraController.getFacing();
    return 1;
  }

  @Override
  public boolean isPaused()
  {
    if (this.renderer != null)
      return this.renderer.isPaused();
    return false;
  }

  @Override
  public boolean isPrepared()
  {
    return this.state == RecordState.RECORDING;
  }

  @Override
  public boolean isRecording()
  {
    // True from a successful camera open in surfaceCreated until release().
    return this.cameraOpened;
  }

  @Override
  public void onCoverCaptured(Bitmap bitmap)
  {
    if (this.listener != null)
      this.listener.onPreparedPauseCover(bitmap);
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera)
  {
    // A new PreviewFrame is made for each callback. If the previous hand-off is cancelled before
    // it runs, that frame never reaches PreviewFrame.run to return its buffer, so the buffer is
    // handed back to the camera here.
    PreviewFrame previous = this.previewFrame;
    this.previewFrame = new PreviewFrame();
    this.previewFrame.frameData = data;
    this.previewFrame.saveRequested = this.captureRequested;
    this.captureRequested = false;
    if ((this.pendingTask != null) && this.pendingTask.cancel(false) && (previous != null) && (this.cameraController != null))
      this.cameraController.addCallbackBuffer(previous.frameData);
    final PreviewFrame frame = this.previewFrame;
    // queueEvent receives the PreviewFrame itself, whose run() does the per-frame work.
    this.pendingTask = ThreadPool.highPriorityPool.submit(new Runnable()
    {
      @Override
      public void run() {
        CameraRecorder.this.renderer.queueEvent(frame);
      }
    });
  }

  @Override
  public void pause()
  {
    // Marks recording as started and passes BaseRecorder's path prefix, path suffix and frame rate
    // to the renderer.
    this.recordingStarted = true;
    if (this.renderer != null)
      this.renderer.setPauseParams(this.pathPrefix, this.pathSuffix, this.frameRate);
  }

  @Override
  public void prepare()
  {
    super.prepare();
    if (this.renderer != null)
      this.renderer.resume();
  }

  /**
   * The preview view is hidden on the main thread because view changes must happen
   * there.
   */
  @Override
  public void release()
  {
    // Resetting these means the next session gets the first-frame flag again and resume() calls
    // pause() once more.
    this.firstFrame = true;
    this.recordingStarted = false;
    this.cameraOpened = false;
    if (this.cameraController != null)
      this.cameraController.stop();
    if (this.renderer != null)
      this.renderer.pause();
    if (this.previewView != null)
    {
      final SurfaceView view = this.previewView;
      // Nulling the field lets the next start() build a new view.
      this.previewView = null;
      MainThreadHandler.post(new Runnable()
      {
        @Override
        public void run() {
          view.setVisibility(View.GONE);
        }
      });
    }
    if (this.renderer != null)
    {
      this.renderer.release();
      return;
    }
  }

  @Override
  public void reset()
  {
    super.reset();
    if (this.renderer != null)
      this.renderer.pause();
    // Does the same buffer hand-back as onPreviewFrame, for the latest frame whose task had not
    // yet run.
    if ((this.pendingTask != null) && this.pendingTask.cancel(false) && (this.previewFrame != null) && (this.cameraController != null))
      this.cameraController.addCallbackBuffer(this.previewFrame.frameData);
  }

  @Override
  public void resume()
  {
    // The state is read before super.resume(); from PAUSE or RECORDING only the renderer resumes,
    // otherwise an opened camera gets pause() once and the renderer is stopped.
    if ((this.state == RecordState.PAUSE) || (this.state == RecordState.RECORDING))
    {
      super.resume();
      if (this.renderer != null)
        this.renderer.resume();
      return;
    }
    super.resume();
    if (this.cameraOpened)
    {
      if (!this.recordingStarted)
        pause();
      if (this.renderer != null)
        this.renderer.stop();
    }
  }

  /**
   * Encodes an NV21 frame to JPEG, decodes, rotates and (for getState() == 1) flips it, fades it
   * to 20% alpha, then delivers it on the main thread. The frame has the preview's own width and
   * height; the rotation is applied afterwards.
   */
  public void saveImage(final byte[] frame)
  {
    ThreadPool.lowPriorityPool.execute(new Runnable()
    {
      @Override
      public void run() {
        // Returns quietly when the preview size is unknown or the camera is closed.
        if ((CameraRecorder.this.cameraController.getPreviewWidth() == 0) || (CameraRecorder.this.cameraController.getPreviewHeight() == 0))
          return;
        Logger.log("saveImage start");
        int imageWidth = CameraRecorder.this.cameraController.getPreviewWidth();
        int imageHeight = CameraRecorder.this.cameraController.getPreviewHeight();
        if (CameraRecorder.this.cameraController.getCamera() == null)
        {
          Logger.log("saveImage camera null");
          return;
        }
        // NV21 matches the preview format set on the camera.
        YuvImage yuvImage = new YuvImage(frame, ImageFormat.NV21, imageWidth, imageHeight, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compresses the whole frame at JPEG quality 80; YuvImage needs at least width * height *
        // 3 / 2 bytes of NV21 data.
        yuvImage.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), 80, stream);
        byte[] jpegData = stream.toByteArray();
        CameraRecorder.this.lastBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
        if (CameraRecorder.this.lastBitmap == null)
        {
          Logger.log("saveImage bitmap null");
          return;
        }
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(CameraRecorder.this.getCameraRotation(CameraRecorder.this.getState()));
        if (CameraRecorder.this.getState() == 1)
          matrix.postScale(1.0F, -1.0F);
        CameraRecorder.this.lastBitmap = Bitmap.createBitmap(CameraRecorder.this.lastBitmap, 0, 0, CameraRecorder.this.lastBitmap.getWidth(), CameraRecorder.this.lastBitmap.getHeight(), matrix, true);
        CameraRecorder.this.lastBitmap = BitmapUtils.applyAlpha(CameraRecorder.this.lastBitmap, 20);
        try {
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          // Posting from finally delivers lastBitmap to onCoverCaptured even if closing the stream
          // throws.
          MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
              CameraRecorder.this.onCoverCaptured(CameraRecorder.this.lastBitmap);
            }
          });
        }
      }
    });
  }

  @Override
  public void seekTo(int position)
  {
    super.seekTo(position);
    if (this.renderer != null)
      this.renderer.seekTo(position);
  }

  @Override
  public void setAudioPath(String path)
  {
    this.savePath = path;
    // Each call replaces the controller with a new one for this path.
    this.cameraController = new CameraController(this.context, path, this);
  }

  @Override
  public void setBitrate(int bitrate)
  {
    if (this.cameraController != null)
      this.cameraController.setBitrate(bitrate);
  }

  @Override
  public void setCoverPath(String path)
  {
    if (this.cameraController != null)
      this.cameraController.setCoverPath(path);
  }

  @Override
  public void setFrameRate(int frameRate)
  {
    // There is no null check here, so setAudioPath() or start() must have created the controller
    // first.
    this.cameraController.setFrameRate(frameRate);
  }

  @Override
  public void setListener(RecordListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void setMixParams(float first, float second, float third)
  {
    if (this.cameraController != null)
      this.cameraController.setMixParams(first, second, third);
  }

  @Override
  public void setMode(int mode)
  {
    if (this.cameraController != null)
      this.cameraController.setMode(mode);
  }

  @Override
  public void setOffset(int offset, int unused)
  {
    if (this.renderer != null)
      this.renderer.setOffset(offset, this.context);
  }

  @Override
  public void setPreviewSize(int width, int height)
  {
    if (this.cameraController != null)
      this.cameraController.setPreviewSize(width, height);
  }

  @Override
  public void setSize(int width, int height)
  {
    this.viewWidth = width;
    this.viewHeight = height;
  }

  @Override
  public void setSpeed(float speed)
  {
    super.setSpeed(speed);
    // The speed value also drives the camera zoom through the controller.
    if (this.cameraController != null)
      this.cameraController.setZoom(speed);
  }

  @Override
  public void start()
  {
    try
    {
      // Does nothing while a preview view exists, so repeated start() calls build the view,
      // controller and renderer only once.
      if (this.previewView == null)
      {
        this.previewView = new SurfaceView(this.context);
        this.previewView.getHolder().setFormat(-2);
        SurfaceHolder holder = this.previewView.getHolder();
        holder.addCallback(this);

        // The listener must be set first; a null listener throws here, and the catch drops the
        // view without notifying anyone.
        this.listener.addCameraView(previewView);

        if (this.cameraController == null)
          this.cameraController = new CameraController(this.context, this.savePath, this);

        this.cameraController.setViewSize(this.viewWidth, this.viewHeight);
        bufferSize = viewWidth * viewHeight * 3;

        renderer = new GlRenderer(this, context);
        renderer.configure(bufferSize, frameRate2);

        return;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      if (this.listener != null) {
        this.listener.openBackCameraFailed();
      }

      // Clearing the view lets a later start() try again.
      this.previewView = null;
    }
  }

  @Override
  public void stop()
  {
    super.stop();
    Logger.log("saveImage set true");
    // The next preview frame will be copied and saved as the cover image.
    this.captureRequested = true;
    if (this.renderer != null)
      this.renderer.requestCapture();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    Logger.logWithTag("Camera", "Camera360 RecorderSurface surfaceChanged");

    if (this.cameraController != null)
      this.cameraController.setViewSize(width, height);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    // Ignores holders other than the current preview view; start() must have run, because renderer
    // and previewView are used without checks.
    if ((holder == null) || (holder != this.previewView.getHolder()))
      return;
    this.renderer.setSurface(holder.getSurface());
    this.renderer.queueEvent(new Runnable()
    {
      @Override
      public void run() {
        try {
          // Opening runs as a renderer event; a RuntimeException is reported as openForeCameraFail
          // and leaves cameraOpened false.
          CameraRecorder.this.cameraController.open();
          CameraRecorder.this.cameraOpened = true;
          if (CameraRecorder.this.listener != null)
            CameraRecorder.this.listener.openCameraSuccess();
        }
        catch (RuntimeException e) {
          if (CameraRecorder.this.listener != null)
            CameraRecorder.this.listener.openForeCameraFail();
          return;
        }

        // Gives the renderer the view size and the preview size chosen during open.
        CameraRecorder.this.renderer.setPreviewArea(CameraRecorder.this.viewWidth, CameraRecorder.this.viewHeight, CameraRecorder.this.cameraController.getPreviewWidth(), CameraRecorder.this.cameraController.getPreviewHeight());

        CameraRecorder.this.cameraController.setPreviewDisplay(null);
      }
    });
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    if (this.cameraController != null)
      this.cameraController.destroySurface();
  }

  @Override
  public void switchCamera()
  {
    if (this.cameraController != null)
    {
      // Releases and drops the controller; setAudioPath() or a start() with no preview view
      // creates the next one.
      this.cameraController.release();
      this.cameraController = null;
      return;
    }
  }

  class PreviewFrame implements Runnable {
    byte[] frameData;
    boolean saveRequested = false;

    PreviewFrame()
    {
    }

    @Override
    public void run()
    {
      // Without a renderer or controller the frame is skipped, but its buffer still goes back so
      // the camera keeps delivering frames.
      if ((CameraRecorder.this.renderer != null) && (CameraRecorder.this.cameraController != null))
      {
        Logger.log("saveImage is " + this.saveRequested);

        if (this.saveRequested)
        {
          // The frame is copied because its buffer goes back to the camera a few lines below while
          // saveImage runs on another thread; savedFrame is reallocated only when the frame length
          // changes.
          if ((CameraRecorder.this.savedFrame == null) || (CameraRecorder.this.savedFrame.length != this.frameData.length))
            CameraRecorder.this.savedFrame = new byte[this.frameData.length];

          System.arraycopy(this.frameData, 0, CameraRecorder.this.savedFrame, 0, this.frameData.length);
          Logger.log("saveImage will start");
          CameraRecorder.this.saveImage(CameraRecorder.this.savedFrame);
        }

        // firstFrame is true only for the first frame after construction or after release().
        CameraRecorder.this.cameraController.processFrame(this.frameData, 0, CameraRecorder.this.firstFrame, false);

        CameraRecorder.this.cameraController.addCallbackBuffer(this.frameData);
        CameraRecorder.this.firstFrame = false;

        CameraRecorder.this.renderer.drawFrame(null, CameraRecorder.this.cameraController.getPreviewWidth(), CameraRecorder.this.cameraController.getPreviewHeight(), CameraRecorder.this.cameraController.getOrientation());
      } else if (CameraRecorder.this.cameraController != null) {
        CameraRecorder.this.cameraController.addCallbackBuffer(this.frameData);
      }
    }
  }

  // Called by the video take screens (AddVideo, CameraBusinessSuper).

  public void setZoom(float zoom)
  {
    if (this.cameraController != null)
      this.cameraController.setZoom(zoom);
  }

  /** Chooses the camera (0 back, 1 front) for the next open. */
  public void setCameraId(int cameraId)
  {
    // Passes the value on to the controller's setDisplayOrientation.
    if (this.cameraController != null)
      this.cameraController.setDisplayOrientation(cameraId);
  }

  /**
   * Selects the camera through setCameraId, then calls the inherited open().
   */
  public void openCamera(int cameraId)
  {
    setCameraId(cameraId);
    open();
  }
}
