/*
 * Runs face detection on camera frames and turns each result into sticker placement data for
 * PrettifyProcessor. setFrame records the frame size and hands the frame to FaceDetector, which
 * reports back through onSuccess because this object is its callback. onSuccess feeds every
 * detected face to the FaceActionDetector singleton and copies as many faces as the pool holds
 * into the shared FaceSet. It then recomputes the set's feature points and pushes the face list to
 * the owner; in traceMode it also sends landmark points. The FaceSet belongs to PrettifyProcessor,
 * which fills its feature point maps in fillMaterials, so this class only overwrites the pooled
 * entries in place.
 */
package us.renbenix.prettifyengine.processor;

import android.content.Context;

import java.util.List;

import us.renbenix.facedetector.Face;
import us.renbenix.facedetector.model.FaceInfo;
import us.renbenix.facedetector.model.FaceSet;
import us.renbenix.facedetector.refactor.DetectResult;
import us.renbenix.facedetector.refactor.FaceDetector;
import us.renbenix.facedetector.refactor.Frame;
import us.renbenix.prettifyengine.FaceActionDetector;
import us.renbenix.prettifyengine.utils.PrettifyFlags;

public class FrameProcessor implements FaceDetector.DetectCallback {
    private FaceDetector detector;
    private PrettifyProcessor owner;
    /**
     * Face pool shared with PrettifyProcessor; entries are overwritten field by field for each
     * result rather than replaced.
     */
    private FaceSet tracker;
    /**
     * Size of the latest frame given to setFrame, read back in onSuccess when feature points are
     * computed.
     */
    private int frameWidth;
    private int frameHeight;
    // sent as face points when no face is found
    private float[] points;

    public FrameProcessor(Context context, PrettifyProcessor owner, PrettifyProcessor.FrameParams params,
                          FaceSet tracker) {
        this.owner = owner;
        // Allocated once and never written in this class, so a frame with no face sends 212 zeros
        // to updateFacePoints.
        points = new float[212];
        // Orientation and facing come from the FrameParams captured on the first frame; later
        // changes reach the detector only through setDetectorMode.
        this.detector = new FaceDetector(context, params.screenOri, params.cameraOri,
                params.isFront);
        this.detector.setCallback(this);
        this.tracker = tracker;
    }

    /**
     * Clears the callback first and then quits the detector; PrettifyProcessor.release calls it
     * when shutting down.
     */
    public void startDetection() {
        detector.clearCallback();
        detector.quit();
    }

    /**
     * Receives the value PrettifyProcessor resolves from FaceOrientation and hands it to the
     * detector's rotate.
     */
    public void setDetectorMode(int mirror) {
        detector.rotate(mirror);
    }

    public void setFrame(Frame<byte[]> frame, int rotate) {
        // The size is stored before detection so onSuccess can pass it to computeFeaturePoints;
        // PrettifyProcessor always passes rotate as 0.
        this.frameWidth = frame.width;
        this.frameHeight = frame.height;
        detector.detect(frame, rotate);
    }

    /**
     * Copies every detection field into a pooled entry; PrettifyProcessor's FaceInfo objects are
     * passed as target, so the tracker keeps its own instances across frames.
     */
    private void copyParams(Face source, Face target) {
        target.left = source.left;
        target.top = source.top;
        target.right = source.right;
        target.bottom = source.bottom;
        target.centerX = source.centerX;
        target.centerY = source.centerY;
        target.faceWidth = source.faceWidth;
        target.faceHeight = source.faceHeight;
        target.trackId = source.trackId;
        target.pitch = source.pitch;
        target.yaw = source.yaw;
        target.roll = source.roll;
        target.confidence = source.confidence;
        target.leftEyeX = source.leftEyeX;
        target.leftEyeY = source.leftEyeY;
        target.rightEyeX = source.rightEyeX;
        target.rightEyeY = source.rightEyeY;
        target.noseX = source.noseX;
        target.noseY = source.noseY;
        target.mouthLeftX = source.mouthLeftX;
        target.mouthLeftY = source.mouthLeftY;
        target.mouthRightX = source.mouthRightX;
        target.mouthRightY = source.mouthRightY;
        target.eyeDistance = source.eyeDistance;
        target.mouthCenterX = source.mouthCenterX;
        target.mouthCenterY = source.mouthCenterY;
        target.leftBrowX = source.leftBrowX;
        target.leftBrowY = source.leftBrowY;
        target.rightBrowX = source.rightBrowX;
        target.rightBrowY = source.rightBrowY;
        target.mouthOpen = source.mouthOpen;
        target.eyeBlink = source.eyeBlink;
        target.headShake = source.headShake;
        target.offsetX = source.offsetX;
        target.offsetY = source.offsetY;
        target.scaleX = source.scaleX;
        target.scaleY = source.scaleY;
        target.rotation = source.rotation;
        target.leftEyeX = source.leftEyeX;
        target.leftEyeY = source.leftEyeY;
        target.rightEyeX = source.rightEyeX;
        target.rightEyeY = source.rightEyeY;
        target.noseX = source.noseX;
        target.noseY = source.noseY;
        target.mouthLeftX = source.mouthLeftX;
        target.mouthLeftY = source.mouthLeftY;
        target.mouthRightX = source.mouthRightX;
        target.mouthRightY = source.mouthRightY;
        target.smoothX = source.smoothX;
        target.smoothY = source.smoothY;
        target.chinX = source.chinX;
        target.chinY = source.chinY;
        target.foreheadX = source.foreheadX;
        target.foreheadY = source.foreheadY;
    }

    @Override
    public void onSuccess(DetectResult result, int id) {
        Face faceParams;
        FaceInfo faceInfo;
        // With no faces the active count drops to 0 and the list is still pushed, so the sticker
        // stage receives the faces with feature points recomputed as inactive.
        if (result.faces == null) {
            tracker.setActiveCount(0);
            // Outside debugMode height is passed before width, the same order
            // PrettifyProcessor.updateFacePoints uses for the frame size.
            if (!PrettifyFlags.debugMode) {
                tracker.computeFeaturePoints(frameHeight, frameWidth, false);
            } else {
                tracker.computeFeaturePoints(frameWidth, frameHeight, false);
            }
            owner.setStickerList(tracker.getFaces());
            if (PrettifyFlags.traceMode) {
                owner.updateFacePoints(points);
            }
            return;
        }

        // update action flag
        for(Face face : result.faces){
            // Each face's landmarks are fed to the singleton one by one, and process then runs
            // once for the whole frame.
            FaceActionDetector.getInstance().onFrame(face.landmarks, face);
        }
        FaceActionDetector.getInstance().process();

        int resultCount = result.faces.length;
        List<FaceInfo> faces = tracker.getFaces();
        // check bounds
        if (resultCount > faces.size()) {
            // Example: with a pool of 2 entries and 3 detected faces, resultCount becomes 2 and
            // the third face is neither copied nor counted.
            resultCount = faces.size();
        }
        // Faces are matched by position, so result face i always lands in pool entry i whatever
        // its trackId.
        for (int i = 0; i < resultCount; i++) {
            faceInfo = tracker.getFaces().get(i);
            faceParams = result.faces[i];
            this.copyParams(faceParams, faceInfo);
        }
        tracker.setActiveCount(resultCount);
        if (!PrettifyFlags.debugMode) {
            tracker.computeFeaturePoints(frameHeight, frameWidth, true);
        } else {
            tracker.computeFeaturePoints(frameWidth, frameHeight, true);
        }
        // The owner forwards this list only while its sticker stage is current; otherwise the call
        // has no effect.
        owner.setStickerList(tracker.getFaces());
        if (PrettifyFlags.traceMode) {
            // Only the first detected face's landmarks reach the face point stage.
            owner.updateFacePoints(result.faces[0].landmarks);
        }
    }

    /**
     * A failed detection leaves the tracker and owner untouched, so the previous frame's faces
     * stay in place.
     */
    @Override
    public void onFailure(DetectResult result, int id) {
    }
}
