/*
 * A queued unit of work, whose execute FaceDetector's worker calls in queue order.
 */
package us.renbenix.facedetector.refactor;

public interface Task {
    void execute();
}
