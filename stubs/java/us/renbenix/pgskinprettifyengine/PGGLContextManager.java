package us.renbenix.pgskinprettifyengine;

import android.view.Surface;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Stand-in for the vendor engine's EGL context manager (part of the closed renderer). It keeps
 * the surfaces it is given and hands out texture ids; it makes no EGL context of its own.
 */
public class PGGLContextManager {
    private static int nextTexture = 1;
    private SurfaceHolder surface;
    private Surface codecSurface;

    public void initGLContext(int flags) {
    }

    public EGLContext getEGLContext() {
        return null;
    }

    public void addSurface(SurfaceHolder surface) {
        this.surface = surface;
    }

    public void addCodecSurface(Surface surface) {
        this.codecSurface = surface;
    }

    public void activateCodecGLContext() {
    }

    public void activateOurGLContext() {
    }

    public void deactivateOurGLContext() {
    }

    public void presentCodecSurface() {
    }

    public void presentSurface() {
    }

    public void releaseSurface() {
        surface = null;
        codecSurface = null;
    }

    public void releaseContext() {
        releaseSurface();
    }

    public synchronized int createGLExtTexture() {
        return nextTexture++;
    }

    public void deleteGLExtTexture(int id) {
    }
}
