/*
 * Implements PreviewControl by forwarding each call to the dispatcher shared through EngineHolder,
 * which the constructor acquires under the slot passed as false and prepares with
 * initContextManager. The constructor must run before any other method, since getEngine returns
 * null until an acquire has happened.
 */
package us.renbenix.prettifyengine;

import android.view.SurfaceHolder;

public class CameraEngineImpl implements us.renbenix.prettifyengine.control.PreviewControl {

    public CameraEngineImpl() {
        boolean isFront = false;
        EngineHolder.acquire(isFront);
        EngineHolder.getEngine().initContextManager();
    }

    /**
     * Gives up the false slot; if the true slot is also free, EngineHolder stops the shared
     * dispatcher.
     */
    @Override
    public void startPreview() {
        boolean isFront = false;
        EngineHolder.release(isFront);
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        EngineHolder.getEngine().initGLContext(orientation);
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        EngineHolder.getEngine().addSurface(surfaceHolder);
    }

    @Override
    public void stopPreview() {
        EngineHolder.getEngine().releaseContext();
    }

    @Override
    public void setZoom(int textureId) {
        EngineHolder.getEngine().createGLExtTexture(textureId);
    }

    @Override
    public void release() {
        EngineHolder.getEngine().presentSurface();
    }

    @Override
    public void pause() {
        EngineHolder.getEngine().releaseSurface();
    }

    @Override
    public void resume() {
        EngineHolder.getEngine().activateOurGLContext();
    }

    @Override
    public int getCameraState() {
        return EngineHolder.getEngine().createGLExtTextureId();
    }
}
