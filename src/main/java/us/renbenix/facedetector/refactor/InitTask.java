/*
 * Holds the four construction arguments until the worker thread runs the task, then passes them to
 * FaceEngine.init. width, height and mirror arrive there as screenOrientation, width and needHDR.
 */
package us.renbenix.facedetector.refactor;

import android.content.Context;

public class InitTask extends DetectTask {
    private Context context;
    private int width;
    private int height;
    private boolean mirror;

    public InitTask(FaceEngine detector) {
        super(detector);
    }

    @Override
    public void execute() {
        detector.init(context, width, height, mirror);
    }

    public void setParams(Context context, int width, int height, boolean mirror) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.mirror = mirror;
    }
}
