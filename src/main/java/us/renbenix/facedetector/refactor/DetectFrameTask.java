/*
 * Runs detection on one queued frame and reports the faces, with that frame's data, width, height
 * and stride, as a DetectResult, passing on the orientation stored when the task was queued.
 */
package us.renbenix.facedetector.refactor;

import us.renbenix.facedetector.Face;

public class DetectFrameTask extends DetectTask {
    public Frame<byte[]> frame;

    public int orientation;

    public DetectFrameTask(FaceEngine detector) {
        super(detector);
    }

    @Override
    public void execute() {
        // Null when the engine is released or not yet initialized, or when no face is kept.
        Face[] faces = detector.detect(frame);
        DetectResult<byte[]> result = new DetectResult<>();
        result.faces = faces;
        result.data = frame.data;
        result.width = frame.width;
        result.height = frame.height;
        result.stride = frame.stride;
        if (listener != null) {
            listener.onResult(result, orientation);
        }
    }
}
