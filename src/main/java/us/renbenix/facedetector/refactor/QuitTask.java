/*
 * Releases the engine, and the worker loop exits right after running it.
 */
package us.renbenix.facedetector.refactor;

public class QuitTask extends DetectTask {
    public QuitTask(FaceEngine detector) {
        super(detector);
    }

    @Override
    public void execute() {
        detector.release();
    }
}
