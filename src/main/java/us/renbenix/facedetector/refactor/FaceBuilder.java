/*
 * Turns one face's rectangle and landmark array into a Face whose coordinates are divided by the
 * given width and height, so points inside the frame fall between 0 and 1. Landmarks are read as
 * interleaved x,y pairs through getX and getY, always for face index 0. Only a fixed set of
 * indices is copied into the named fields.
 */
package us.renbenix.facedetector.refactor;

import android.graphics.RectF;

import us.renbenix.facedetector.EyeLandmarks;
import us.renbenix.facedetector.Face;
import us.renbenix.facedetector.NoseMouthLandmarks;

public class FaceBuilder {
    public static Face buildFace(float angle, RectF faceRect, float[] landmarks, int width, int height) {
        Face face = new Face();

        // Stored by reference, not copied, so later writes to the caller's array show through
        // face.landmarks.
        face.landmarks = landmarks;//landmarks

        // These holders are created with default field values and nothing is filled in here.
        face.firstEye = new EyeLandmarks();
        face.secondEye = new EyeLandmarks();
        face.noseMouth = new NoseMouthLandmarks();

        // Example: a left edge of 64 with width 640 gives 0.1.
        face.rectLeft = faceRect.left / width;
        face.rectTop = faceRect.top / height;
        face.rectRight = faceRect.right / width;
        face.rectBottom = faceRect.bottom / height;

        face.point26X = getX(0, 26, landmarks) / width;
        face.point26Y = getY(0, 26, landmarks) / height;
        face.point6X = getX(0, 6, landmarks) / width;
        face.point6Y = getY(0, 6, landmarks) / height;

        face.point77X = getX(0, 77, landmarks) / width;
        face.point77Y = getY(0, 77, landmarks) / height;
        face.point75X = getX(0, 75, landmarks) / width;
        face.point75Y = getY(0, 75, landmarks) / height;
        face.point72X = getX(0, 72, landmarks) / width;
        face.point72Y = getY(0, 72, landmarks) / height;
        face.point74X = getX(0, 74, landmarks) / width;
        face.point74Y = getY(0, 74, landmarks) / height;

        face.point90X = getX(0, 90, landmarks) / width;
        face.point90Y = getY(0, 90, landmarks) / height;
        face.point84X = getX(0, 84, landmarks) / width;
        face.point84Y = getY(0, 84, landmarks) / height;

        // Averages two x values that are already divided. The y centre below averages raw values
        // and then divides, which gives the same result.
        face.centerX90And84 = (face.point90X + face.point84X) / 2.0f;
        face.centerY98And102 = (getY(0, 98, landmarks) + getY(0, 102, landmarks)) / 2.0f / height;

        face.point46X = getX(0, 46, landmarks) / width;
        face.point46Y = getY(0, 46, landmarks) / height;

        face.point87X = getX(0, 87, landmarks) / width;
        face.point87Y = getY(0, 87, landmarks) / height;

        face.point98X = getX(0, 98, landmarks) / width;
        face.point98Y = getY(0, 98, landmarks) / height;
        face.point102X = getX(0, 102, landmarks) / width;
        face.point102Y = getY(0, 102, landmarks) / height;

        face.point93X = getX(0, 93, landmarks) / width;
        face.point93Y = getY(0, 93, landmarks) / height;
        face.point16X = getX(0, 16, landmarks) / width;
        face.point16Y = getY(0, 16, landmarks) / height;

        face.point43X = getX(0, 43, landmarks) / width;
        face.point43Y = getY(0, 43, landmarks) / height;

        // Normalized top plus 0.1, not clamped, so it can exceed 1.
        face.shiftedTop = (face.rectTop + 0.1f);
        face.angle = angle;

        return face;

    }

    /**
     * faceIndex strides 212 floats per face. Landmark 26 of face 0 is at index 52 for x and 53 for
     * y. An index past the array end throws ArrayIndexOutOfBoundsException.
     */
    public static float getX(int faceIndex, int landmarkIndex, float[] pointList) {
        int index = faceIndex * 212 + landmarkIndex * 2;
        return pointList[index];
    }

    public static float getY(int faceIndex, int landmarkIndex, float[] pointList) {
        int index = faceIndex * 212 + (landmarkIndex * 2) + 1;
        return pointList[index];
    }
}
