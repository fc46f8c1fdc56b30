/*
 * Implements a GLSurfaceView renderer that sends camera frames through a chain of GL filters to
 * the screen and, optionally, to a listener. Frames come either as byte arrays stored by
 * setFrameData and retouched by BeautyProcessor, or through a SurfaceTexture on an external
 * texture drawn by the OES filter; the static useByteFrames flag chooses between them. Each stage
 * takes the previous stage's output texture: optional user filter, split-screen overlay,
 * watermark, a scaled copy for the listener, then the final pass-through to the screen. Calls from
 * other threads that touch GL objects are queued and run on the GL thread at the start of the next
 * drawn frame.
 */
package com.welteria.render;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.welteria.beauty.BeautyProcessor;
import com.welteria.filter.BaseFilter;
import com.welteria.filter.GlFilter;
import com.welteria.filter.OesFilter;
import com.welteria.filter.RecordFilter;
import com.welteria.filter.SplitScreenFilter;
import com.welteria.filter.WatermarkFilter;
import com.welteria.gl.util.MatrixUtils;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import us.renbenix.prettifyengine.entity.CameraInfo;

public class CameraRenderer implements GLSurfaceView.Renderer {
    /**
     * Converts the SurfaceTexture's camera image into a 2D texture; drawn only when useByteFrames
     * is false.
     */
    private final GlFilter oesFilter;
    BeautyProcessor beautyProcessor;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * Last stage, drawing to the screen; sized in onSurfaceChanged, with its matrix set in
     * updateCameraInfo. Both draw hooks are empty.
     */
    private final GlFilter passThroughFilter = new BaseFilter() {
        @Override
        protected void onBeforeDraw() {

        }
        @Override
        protected void onAfterDraw() {

        }
    };
    /**
     * Produces the copy handed to the listener; when the overlay is on, it is resized to the
     * overlay's size.
     */
    private final RecordFilter scaleFilter;
    private final GlFilter idleFilter;
    WatermarkFilter effectFilter;
    /**
     * Guarded by its own monitor in both queueTask and drainTasks.
     */
    private final Queue<Runnable> pendingTasks = new LinkedList<>();
    private GlFilter filter;
    private float[] transformMatrix = new float[16];
    /**
     * Zero until setDataSize runs; while either size is zero, onDrawFrame draws nothing.
     */
    private int dataWidth = 0;
    private int dataHeight = 0;
    private boolean paused = false;
    /**
     * True only until the first byte frame, which passes it as the change flag so the beauty
     * engine is configured once.
     */
    private boolean firstFrame = true;
    /**
     * Latest byte frame, reused on every draw until setFrameData replaces it.
     */
    byte[] pendingFrame;
    private SurfaceTexture surfaceTexture;
    private int textureId;
    EGLContext eglContext;
    RenderListener listener;
    /**
     * When on, the overlay is drawn after the listener copy, so it appears on screen but not in
     * the listener's frame.
     */
    boolean postEnabled = false;
    boolean overlayEnabled;
    SplitScreenFilter overlayFilter;

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public CameraRenderer( Context context) {
        oesFilter = new OesFilter();
        scaleFilter = new RecordFilter();
        idleFilter = new BaseFilter();
        overlayFilter = new SplitScreenFilter();
        overlayEnabled=false;
        beautyProcessor = new BeautyProcessor(context);
    }

    /**
     * Static, so the choice is shared by every renderer instance.
     */
    public static boolean useByteFrames = true;

    /**
     * Holds the lock while tasks run, so a thread queueing a task meanwhile waits until the queue
     * is drained.
     */
    private void drainTasks(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    // external OES texture that receives the camera preview
    private int createTexture() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(36197, texture[0]);
        GLES20.glTexParameterf(36197, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(36197, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Returning here also skips drainTasks, so queued tasks wait until drawing resumes.
        if (paused || dataWidth == 0 || dataHeight == 0) {
            if (!useByteFrames) {
                surfaceTexture.releaseTexImage();
            }
            return;
        }

        drainTasks(pendingTasks);

        // Stays 0 in byte mode until a frame has arrived; this local shadows the field holding the
        // camera texture.
        int textureId = 0;

        if (!useByteFrames) {
            surfaceTexture.updateTexImage();
            oesFilter.draw();
            textureId = oesFilter.getOutputTexture();
        } else if (pendingFrame != null) {
            beautyProcessor.processFrame(pendingFrame, 0, firstFrame, false);
            firstFrame = false;
            textureId = beautyProcessor.getTextureId();
        }

        // Each stage replaces textureId with its own output, so the order filter, overlay,
        // watermark fixes how the layers compose.
        if (filter != null) {
            filter.setTextureId(textureId);
            filter.draw();
            textureId = filter.getOutputTexture();
        }
        if (overlayEnabled) {
            overlayFilter.setTextureId(textureId);
            overlayFilter.draw();
            textureId = overlayFilter.getOutputTexture();
        }

        if (effectFilter != null) {
            effectFilter.setTextureId(textureId);
            effectFilter.draw();
            textureId = effectFilter.getOutputTexture();
        }
        if (listener != null) {
            // E.g. an overlay of 1280x720 with the scale filter at 720x1280 resizes the scale
            // filter to 1280x720 before drawing.
            if (overlayEnabled && (overlayFilter.getWidth() != scaleFilter.getFrameWidth() || overlayFilter.getHeight() != scaleFilter.getFrameHeight())) {
                scaleFilter.setSize(overlayFilter.getWidth(), overlayFilter.getHeight());
            }
            scaleFilter.setTextureId(textureId);
            scaleFilter.draw();
            int frameTexture = scaleFilter.getOutputTexture();
            listener.onFrameRendered(frameTexture, scaleFilter.getWidth(), scaleFilter.getHeight());
        }

        if (postEnabled) {
            overlayFilter.setTextureId(textureId);
            overlayFilter.draw();
            textureId = overlayFilter.getOutputTexture();
        }

        // Draws whatever the last enabled stage produced onto the surface.
        passThroughFilter.setTextureId(textureId);
        passThroughFilter.draw();
    }

    public void setDataSize(int width, int height) {
        // Runs only when the size actually changes; filter resizing is queued for the GL thread,
        // and the task reads the fields when it runs, so it uses the latest size.
        if (dataWidth != width || dataHeight != height) {
            dataWidth = width;
            dataHeight = height;
            Log.d("GlRender", "setDataSize-w=" + surfaceWidth + "-h=" + surfaceHeight + "-dataWidth=" + dataWidth + "-dataHeight=" + dataHeight);
            queueTask(new Runnable() {
                @Override
                public void run() {
                    oesFilter.setSize(dataWidth, dataHeight);
                    scaleFilter.setSize(dataWidth, dataHeight);
                    overlayFilter.setSize(dataWidth, dataHeight);
                    if (filter != null) {
                        filter.setSize(dataWidth, dataHeight);
                    }
                }
            });
        }
    }
    public void setBeautyParams(float smoothLevel, float whiteLevel, float animation){
        // The processor is null after release, so these setters then do nothing.
        if(beautyProcessor!=null){
            beautyProcessor.setSkinParams(smoothLevel, whiteLevel, animation);
        }
    }
    public void setSmoothLevel(int level){
        if(beautyProcessor!=null){
            beautyProcessor.setSmoothLevel(level);
        }
    }

    public void setBeautyStyle(String path){
        if(beautyProcessor!=null){
            beautyProcessor.setStyle(path);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        Log.d("GlRender", "onSurfaceChanged-w=" + width + "-h=" + height + "-dataWidth=" + dataWidth + "-dataHeight=" + dataHeight);

        surfaceWidth = width;
        surfaceHeight = height;

        // Only the screen stage follows the surface size; the other filters follow the data size.
        passThroughFilter.setSize(surfaceWidth, surfaceHeight);
        if (listener != null) {
            listener.onSurfaceChanged2(surfaceWidth, surfaceHeight);
        }

        // Unbinding leaves no 2D texture bound after the resize.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // Records the EGL context current on the GL thread while the surface is created.
        eglContext = EGL14.eglGetCurrentContext();

        // A new camera texture and SurfaceTexture are made on each surface creation and stored in
        // the fields.
        textureId = createTexture();
        surfaceTexture = new SurfaceTexture(textureId);

        oesFilter.init();
        oesFilter.setTextureId(textureId);
        passThroughFilter.init();
        // The user filter and watermark are initialised here only if already set; setFilter
        // initialises filters set later itself.
        if (effectFilter != null) {
            effectFilter.init();
        }
        scaleFilter.init();
        idleFilter.init();

        overlayFilter.init();

        if (filter != null) {
            filter.init();
        }

        if (listener != null) {
            listener.onSurfaceCreated2();
        }
    }

    public void setPreviewSize(int width, int height) {
        if (beautyProcessor != null) {
            beautyProcessor.setSurfaceSize(width, height);
        }
    }

    public void updateCameraInfo(boolean isF, int showOrientation) {
        // Uses the data and surface sizes, so it gives the intended matrix only after setDataSize
        // and onSurfaceChanged have run.
        MatrixUtils.getShowMatrix(transformMatrix, dataWidth, dataHeight, surfaceWidth, surfaceHeight);
        if(!useByteFrames) {
            // In texture mode, front cameras are only rotated 90 degrees; back cameras are flipped
            // vertically first, then rotated.
            if (isF) {
                MatrixUtils.rotate(transformMatrix, 90);
            } else {
                MatrixUtils.flip(transformMatrix, false, true);
                MatrixUtils.rotate(transformMatrix, 90);
            }
            passThroughFilter.setMvpMatrix(transformMatrix);
        }else if (!overlayEnabled) {
            passThroughFilter.setMvpMatrix(transformMatrix);
        }

        CameraInfo cameraInfo = new CameraInfo(dataHeight, dataWidth, 0, showOrientation, isF);
        beautyProcessor.setCameraInfo(cameraInfo);
    }

    public void setOverlayMode(int mode) {
        if (overlayFilter != null) {
            overlayFilter.setSide(mode);
        }
    }


    public void setOutputSize(int width, int height) {
        scaleFilter.setRecordSize(width, height);
    }

    public void setFrameData(byte[] data, int width, int height) {
        // Keeps the array reference; width and height are not used.
        pendingFrame = data;
    }

    public void setFilter(GlFilter ft) {
        // Queued for the GL thread: the old filter is released there, and a non-null new one is
        // initialised and sized to the data; passing null removes the filter stage.
        queueTask(new Runnable() {
            @Override
            public void run() {
                Log.d("GlRender", "setFilter-w=" + surfaceWidth + "-h=" + surfaceHeight + "-dataWidth=" + dataWidth + "-dataHeight=" + dataHeight);
                GlFilter oldFilter = filter;
                filter = ft;
                if (oldFilter != null) {
                    oldFilter.release();
                }
                if (filter != null) {
                    filter.init();
                    filter.setSize(dataWidth, dataHeight);
                }
            }
        });
    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }
    /**
     * Queued tasks run at the start of the next drawn frame, not while paused or while the data
     * size is zero.
     */
    protected void queueTask(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.add(runnable);
        }
    }

    public void pause() {
        // Stops drawing in onDrawFrame; queued tasks stay pending.
        paused = true;
    }

    public void resume() {
        paused = false;
    }


    /**
     * Deletes GL objects, so it must run on the GL thread; afterwards beautyProcessor is null and
     * calls that reach it through updateCameraInfo or onDrawFrame would fail.
     */
    public void release() {
        beautyProcessor.destroy();
        beautyProcessor = null;
        if (oesFilter != null) {
            oesFilter.release();
        }
        if (passThroughFilter != null) {
            passThroughFilter.release();
        }
        if (filter != null) {
            filter.release();
        }
        if (idleFilter != null) {
            idleFilter.release();
        }
        if (effectFilter != null) {
            effectFilter.release();
        }
        if (overlayFilter != null) {
            overlayFilter.release();
        }
        if (scaleFilter != null) {
            scaleFilter.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);

    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        // Read by onDrawFrame for the overlay stage and by updateCameraInfo when choosing the
        // matrix.
        this.overlayEnabled = overlayEnabled;
    }

    public interface RenderListener {
        void onSurfaceCreated2();
        void onSurfaceChanged2(int width, int height);
        void onFrameRendered(int frameTexture, int width, int height);
    }

    public void drawOverlay(int remoteTexture, byte[] data, int width, int height, RectF rect) {
        if (overlayFilter != null) {
            // Hands a texture, bytes, size and target rectangle to the split-screen filter for its
            // overlay region.
            overlayFilter.setFrame(remoteTexture, data, width, height, rect);
        }
    }

    public void startBeauty(){
        // Does nothing after release, once the processor is null.
        if(beautyProcessor!=null){
            beautyProcessor.startEngine();
        }
    }
}
