/*
 * Draws frames that arrive on a SurfaceTexture through a filter. create makes an external OES
 * texture and a SurfaceTexture on it, and resize sizes the off-screen frame buffer and initialises
 * the filter. drawFrame latches the newest frame, draws it into the frame buffer and lets the
 * filter draw that buffer's texture. These methods must run on the thread that owns the GL
 * context, and create must come before drawFrame, because surfaceTexture is null until then.
 */
package com.ralnenix.karaoke.player.impls;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import video.gpu.filter.gles.core.BaseFilter;
import video.gpu.filter.gles.core.FrameBuffer;
import video.gpu.filter.gles.core.OesTextureDrawer;
import video.gpu.filter.gles.core.effects.DisplayFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoFilterRenderer {

    private SurfaceTexture surfaceTexture;

    private OesTextureDrawer drawer;

    private FrameBuffer frameBuffer;

    private BaseFilter filter;

    private Context context;

    /**
     * Full-screen quad in normalized device coordinates, ordered top-left, top-right, bottom-left,
     * bottom-right.
     */
    private static final float vertexCoords[] = new float[]{
            -1.0f, 1.0f,
            1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f
    };

    public FloatBuffer vertexBuffer;

    public VideoFilterRenderer(Context context){
        this.context=context;
        drawer=new OesTextureDrawer();
        frameBuffer=new FrameBuffer();
        filter=new DisplayFilter(context);
        // Four bytes per float in a direct buffer of native byte order, which is the form GL
        // reads; position is reset to 0 after filling so drawing starts at the first vertex.
        vertexBuffer = ByteBuffer
                .allocateDirect(vertexCoords.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(vertexCoords).position(0);
    }

    private int createOesTexture(){
        int[] ret = new int[1];
        GLES20.glGenTextures(1, ret, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ret[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        return ret[0];
    }

    public SurfaceTexture getSurfaceTexture(){
        return surfaceTexture;
    }

    public void drawFrame(GL10 gl) {
        // Latches the newest frame into the OES texture; this must run on the GL thread whose
        // context owns that texture.
        surfaceTexture.updateTexImage();

        prepareFrame();
        drawer.draw();
        finishFrame();
        if (filter != null) {
            filter.draw(frameBuffer.getTextureId(), vertexBuffer, drawer.textureBuffer);
        }
    }

    public void resize(GL10 gl, int width, int height){
        frameBuffer.setSize(width, height);
        filter.init();
        filter.onOutputSizeChanged(width, height);
    }

    public void create(GL10 gl, EGLConfig config){
        int cameraTextureId = createOesTexture();

        surfaceTexture = new SurfaceTexture(cameraTextureId);
        drawer.init();
        drawer.setTextureId(cameraTextureId);
    }

    public void prepareFrame() {
        if (frameBuffer != null) {
            frameBuffer.bind();
        }
    }

    public void finishFrame() {
        if (frameBuffer != null) {
            frameBuffer.unbind();
        }
    }

}
