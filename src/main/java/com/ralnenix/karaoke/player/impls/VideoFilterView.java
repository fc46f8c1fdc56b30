/*
 * Hosts VideoFilterRenderer in a GLSurfaceView that renders only when a new frame arrives. It
 * hands a Surface built over the renderer's SurfaceTexture to a SurfaceListener.
 */
package com.ralnenix.karaoke.player.impls;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoFilterView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private VideoFilterRenderer renderer;
    private Surface surface;
    private SurfaceListener surfaceListener;


    public VideoFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context context) {
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Rendering happens only on requestRender, which the frame-available listener calls for
        // each new frame.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Because the context is not kept across a pause, onSurfaceCreated can run again and
        // rebuild the texture, the SurfaceTexture and the Surface.
        setPreserveEGLContextOnPause(false);
        setCameraDistance(100);
        renderer = new VideoFilterRenderer(context);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        renderer.drawFrame(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        renderer.resize(gl, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The SurfaceTexture of an earlier GL surface is released before the renderer makes a new one.
        if (renderer.getSurfaceTexture() != null)
            renderer.getSurfaceTexture().release();
        renderer.create(gl, config);
        SurfaceTexture surfaceTexture = renderer.getSurfaceTexture();
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                requestRender();
            }
        });
        // The previous Surface wraps the SurfaceTexture released above, so it is released and
        // replaced, and the listener is told each time.
        if (surface != null)
            surface.release();
        surface = new Surface(surfaceTexture);
        if (surfaceListener != null)
            surfaceListener.onSurfaceReady(surface);
    }

    /**
     * Set the listener before the GL surface is created, because a Surface made earlier is not
     * passed to a listener set later.
     */
    public void setListener(SurfaceListener listener) {
        surfaceListener = listener;
    }


    public interface SurfaceListener{
        void onSurfaceReady(Surface surface);
    }



}
