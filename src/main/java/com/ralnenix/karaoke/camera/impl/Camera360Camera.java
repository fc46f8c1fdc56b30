/*
 * Runs the camera preview through a skin-smoothing/LUT renderer and then a selectable filter pass
 * on the GL thread, and hands the result back as a texture. configCameraFromNative calls init,
 * which creates the GL texture, the framebuffer, the SkinPrettifier and the drawing program.
 * setCameraPreviewTexture then binds the camera to a SurfaceTexture and copies each NV21 preview
 * frame into previewFrame under frameLock. updateTexImage takes that frame and renders it through
 * both stages into mDataTexture. After that it runs the GL work that drawOverlay and setOffset put
 * in taskQueue from other threads.
 */
package com.ralnenix.karaoke.camera.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;

import com.ralnenix.karaoke.context.AppContext;
import com.ralnenix.karaoke.core.RecordController;
import com.ralnenix.karaoke.core.RecordListener;
import com.ralnenix.karaoke.libs.CameraConfigInfo;
import com.ralnenix.karaoke.libs.ITlkgCameraCallback;
import com.ralnenix.karaoke.libs.TlkgCamera;
import com.ralnenix.karaoke.player.R;
import com.ralnenix.karaoke.player.tlkgplayer.impls.KaraokeTlkgplayerEngine;
import com.brabevel.karaoke.log.impl.Logger;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;

import render.gl.util.texture.loader.TextureHelper;
import us.renbenix.prettifyengine.entity.CameraInfo;

public class Camera360Camera extends TlkgCamera implements RecordController {

    SkinPrettifier renderer;
    KaraokeTlkgplayerEngine engine;
    private FilterRenderer overlayRenderer;
    /**
     * Number of framebuffers generated in init; releaseTextures deletes exactly one, which matches
     * this value.
     */
    private final int frameCount = 1;
    /**
     * Switched between 1 and 0 by flashOn, set directly by setMode, and returned by getState.
     */
    private int cameraId = 1;
    /**
     * Latest preview frame, written on the camera callback thread and read in updateTexImage; both
     * sides touch it only while holding frameLock.
     */
    private byte[] previewFrame;
    private boolean ready = true;
    private Object frameLock = new Object();
    /**
     * GL-thread copy of previewFrame, so processFrame can read it outside the lock while the
     * camera writes the next frame.
     */
    private byte[] copiedFrame;
    private int previewTextureId;
    /**
     * Set after overlayRenderer.onSizeChanged has run once; later preview size changes do not call
     * it again.
     */
    boolean textureReady = false;
    TextureDrawer fboHelper = new TextureDrawer();
    int textureWidth;
    int textureHeight;
    private int[] textureIds;
    private int[] framebufferIds;
    /**
     * LUT path kept so that updateCameraInfo can apply it to a renderer that was created after
     * setCoverPath.
     */
    private String cameraKey;


    public Camera360Camera(Context context, KaraokeTlkgplayerEngine karaokeTlkgplayerEngine) {
        super(context);
        engine = karaokeTlkgplayerEngine;
        overlayRenderer = new FilterRenderer();
    }

    @Override
    public void init() {


        if (textureIds == null) {
            textureIds = GlUtils.createTextures(1, GLES20.GL_TEXTURE_2D);
        }
        if (framebufferIds == null) {
            framebufferIds = new int[frameCount];
            GLES20.glGenFramebuffers(frameCount, framebufferIds, 0);
        }
        if (renderer == null) {
            renderer = new SkinPrettifier(mContext,
                    AppContext.getInstance().getAppContext().getResources().getString(R.string.Camera360Key));
            updateCameraInfo();
            renderer.initEngine(false);
        }
        updateCameraInfo();
        fboHelper.createProgram();
    }

    /**
     * GL work posted from any thread; the concurrent deque allows adding without locking, and
     * updateTexImage runs the tasks on the GL thread.
     */
    Queue<Runnable> taskQueue = new ConcurrentLinkedDeque<>();

    @Override
    public void open() {
        prepare();
    }

    @Override
    public void prepare() {

    }

    /**
     * Each call also calls renderer.start and reapplies the stored LUT path. A renderer built by a
     * later init therefore gets the current preview size, orientation, facing and LUT.
     */
    void updateCameraInfo() {
        if (renderer != null) {
            CameraInfo info;
            // The front flag is true only when mCameraFacingId is 1.
            info = new CameraInfo(mPreviewWidth, mPreviewHeight, 0, orientation, mCameraFacingId == 1 ? true : false);
            renderer.updateCameraInfo(info);
            renderer.start();
            if(cameraKey!=null){
                renderer.setLutPath(cameraKey);
            }
        }
    }


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void finish() {
        if (renderer != null) {
            renderer.stop();
        }

    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setOutputPath(String full) {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void flashOn() {
        if (engine != null) {
            engine.switchCamera();
            if (cameraId == 1) {
                cameraId = 0;
            } else {
                cameraId = 1;
            }
        }
    }

    @Override
    public void switchCamera() {

    }

    @Override
    public void setMode(int mode) {
        cameraId = mode;
        if (engine != null) {
            engine.setCameraId(cameraId);
        }
    }

    @Override
    public int getState() {
        return cameraId;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void seekTo(int time) {

    }

    @Override
    public List<String> getFilePaths() {
        return null;
    }

    @Override
    public void setAudioPath(String path) {

    }

    @Override
    public boolean isPrepared() {
        return false;
    }

    @Override
    public void setListener(RecordListener listener) {

    }

    @Override
    public String getOutputPath() {
        return null;
    }

    @Override
    protected int getPreViewBufferSize() {
        // NV21 uses 12 bits per pixel, so a 1280x720 preview needs 1280*720*12/8 = 1,382,400 bytes
        // per callback buffer.
        return mPreviewWidth * mPreviewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
    }

    @Override
    public void cancel() {

    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void setMusicPath(String full) {

    }

    @Override
    public void drawOverlay(final Bitmap bitmap, final int x, final int y, final int flip) {
        // The bitmap and its position are stored at once. The texture upload waits for the GL
        // thread and runs at the end of a later updateTexImage; a null bitmap queues nothing and
        // keeps the old texture.
        overlayBitmap = bitmap;
        overlayX = x;
        overlayY = y;
        overlayRotation = flip;
        if (bitmap != null) {
            taskQueue.add(new java.lang.Runnable() {
                @Override
                public void run() {
                    // 0 and -1 both mean no texture was loaded, so there is nothing to delete.
                    if (overlayTexture != -1 && overlayTexture != 0) {
                        GLES20.glDeleteTextures(1, new int[]{overlayTexture}, 0);
                    }
                    overlayTexture = TextureHelper.loadTexture(bitmap, -1, true);
                }
            });
        }

    }

    private Bitmap overlayBitmap;
    private int overlayX;
    private int overlayY;
    private int overlayRotation;
    private int overlayTexture = -1;

    @Override
    public void setOffset(final int filterIndex, final int strength) {
        taskQueue.add(new java.lang.Runnable() {
            @Override
            public void run() {
                if (overlayRenderer != null) {
                    overlayRenderer.selectFilter(filterIndex, mContext);
                }
            }
        });
    }


    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void setBitrate(int bitrate) {
        if (renderer != null) {
            renderer.setIntensity(bitrate);
        }
    }

    @Override
    public void setFrameRate(int frameRate) {
        if (renderer != null) {
            renderer.setLevel(frameRate);
        }
    }

    @Override
    public void setPreviewSize(int w, int h) {
        if (renderer != null) {
            renderer.setOffset(w, h);
        }
    }

    @Override
    public void setSize(int outputWidth, int outputHeight) {
        if (engine != null) {
            engine.viewPort(outputWidth, outputHeight);
        }

    }

    @Override
    public void deInit() {
        Logger.error("TlkgCameraWith360", "TlkgCameraWith360 finalize");
        if (renderer != null) {
            renderer.stop();
            renderer.destroy();
            renderer = null;
        }
    }

    @Override
    public void setMixParams(float smoothness, float tone, float contrast) {
        if (renderer != null) {
            renderer.setSoftenStrengths(smoothness, tone, contrast);
        }

    }

    @Override
    public void setCoverPath(String key) {
        // Stores the key even if the renderer does not exist yet, so updateCameraInfo can apply it
        // later.
        cameraKey = key;
        applyCameraKey(key);
    }

    public void applyCameraKey(String key) {
        cameraKey = key;
        if (renderer != null) {
            renderer.setLutPath(key);
        }
    }

    @Override
    public CameraConfigInfo configCameraFromNative(int width, int height, int orientation, int flag) {
        CameraConfigInfo nativeCameraInfo = super.configCameraFromNative(width, height, orientation, flag);
        init();
        textureWidth = nativeCameraInfo.getTextureWidth();
        textureHeight = nativeCameraInfo.getTextureHeight();
        return nativeCameraInfo;
    }

    @Override
    public void setCameraPreviewTexture(int cameraTextureId, int outDataTextureId) {
        Logger.info("TlkgCameraWith360", "setCameraPreviewTexture...");
        // mDataTexture is the render target of the filter pass in updateTexImage.
        this.mDataTexture = outDataTextureId;
        this.previewTextureId = cameraTextureId;
        try {
            // Failures here are printed, and the callback setup below is skipped.
            mCameraSurfaceTexture = new SurfaceTexture(cameraTextureId);

            // If the SurfaceTexture cannot be attached, the method returns before registering the
            // frame callback, so previewFrame stays null and updateTexImage keeps returning 0.
            mCamera.setPreviewTexture(mCameraSurfaceTexture);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            mCamera.setPreviewCallbackWithBuffer(
                    new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            synchronized (frameLock) {
                                // The array is reallocated only when the frame size changes;
                                // otherwise each frame overwrites it in place.
                                if (previewFrame == null || previewFrame.length != data.length) {
                                    previewFrame = new byte[data.length];
                                }
                                System.arraycopy(data, 0, previewFrame, 0, data.length);
                            }
                            // The buffer goes back to the camera only after its data is copied,
                            // because the camera fills queued buffers with the next frames.
                            mCamera.addCallbackBuffer(data);
                            if (mCallback != null) {
                                mCallback.notifyFrameAvailable();
                            }
                        }
                    });
            // One buffer is queued, and each callback hands it back, so the camera has a buffer to
            // write the next frame into.
            mCamera.addCallbackBuffer(new byte[getPreViewBufferSize()]);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCallback(ITlkgCameraCallback callback) {
        super.setCallback(callback);
    }

    @Override
    public void releaseCamera() {
        super.releaseCamera();
        releaseTextures();
    }

    private void releaseTextures() {
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            framebufferIds = null;
        }
        if (fboHelper != null) {
            fboHelper.release();
        }

        if (overlayTexture != -1 && overlayTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{overlayTexture}, 0);
            overlayTexture = -1;
        }
        copiedFrame = null;
    }

    //预览帧回调后，调用该函数转变和处理纹理
    @Override
    public int updateTexImage() {
        // Latches the newest camera image into previewTextureId; this must run on the thread whose
        // GL context owns that texture.
        mCameraSurfaceTexture.updateTexImage();

        // Returns 0 until both the renderer and a first preview frame exist; queued tasks also
        // wait until then.
        if (renderer != null&&previewFrame!=null) {
            synchronized (frameLock) {
                // Only the copy is done under the lock, so processFrame does not block the camera
                // callback thread.
                if (copiedFrame == null || copiedFrame.length != previewFrame.length) {
                    copiedFrame = new byte[previewFrame.length];
                }
                System.arraycopy(previewFrame, 0, copiedFrame, 0, previewFrame.length);
            }
            //处理原摄像头的纹理
            renderer.processFrame(copiedFrame, previewTextureId, false, false);
            //得到变换后的纹理
            int texture = renderer.getOutputTexture();

            int dataTexture = texture;
            // overlayRenderer is assigned only in the constructor, so this filter pass runs every
            // frame.
            if (overlayRenderer != null) {
                if (!textureReady) {
                    // Width and height are swapped for a portrait target, e.g. a 1280x720 preview
                    // draws into a 720x1280 area, matching the viewport below.
                    overlayRenderer.onSizeChanged(mPreviewHeight, mPreviewWidth);
                    textureReady = true;
                }

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
                // Attaching mDataTexture to framebufferIds[0] makes the filter draw into that
                // texture and not to the screen.
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                        GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D,
                        mDataTexture,
                        0);
                GLES20.glViewport(0, 0, mPreviewHeight, mPreviewWidth);
                //绘制到mDataTexture（滤镜）
                overlayRenderer.drawTexture(dataTexture);
                //切换回源来的帧缓存
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
                // Binding framebuffer 0 again restores the default target for the caller's
                // drawing.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                dataTexture = mDataTexture;
            }
            //执行在GL线程排队的任务
            while (true) {
                Runnable task = taskQueue.poll();
                if (task == null) {
                    break;
                }
                task.run();
            }
            // A non-positive texture id is reported as -1, which callers can tell apart from the 0
            // returned when no frame exists yet.
            return dataTexture > 0 ? dataTexture : -1;
        } else {
            return 0;
        }

    }
}
