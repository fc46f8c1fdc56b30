/*
 * Passes angle, which defaults to 0, to FaceEngine.setOrientation when the worker runs the task.
 */
package us.renbenix.facedetector.refactor;

public class RotateTask extends DetectTask {
    public int angle = 0;

    public RotateTask(FaceEngine detector) {
        super(detector);
    }

    @Override
    public void execute() {
        detector.setOrientation(angle);
    }
}
