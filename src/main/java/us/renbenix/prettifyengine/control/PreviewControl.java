/*
 * Declares the camera preview operations a caller drives: display setup, start and stop, zoom,
 * pause and resume, release, and a camera state query.
 */
package us.renbenix.prettifyengine.control;

import android.view.SurfaceHolder;

public interface PreviewControl {
    public void startPreview();
    public void setDisplayOrientation(int campara_orientation);
    public void setPreviewDisplay(SurfaceHolder mHolder);
    public void stopPreview();
    public void setZoom(int zoom);
    public void release();
    public void pause();
    public void resume();
    public int getCameraState();
}
