/*
 * Holds one a_2 object, which init creates and passes a config, detect uses for each frame, and
 * release drops. For each kept face, detectFaces copies 106 points into the reused array f, takes
 * an angle from those raw points, maps points and rectangle to the output orientation, and hands
 * them to FaceBuilder. PrettifyFlags.debugMode picks the mapping: when off, it uses
 * buildTransform's inverted Matrix and normalizes by height then width; when on, it uses
 * rotateLandmarks and normalizes by width then height. f and faceRect are shared across calls
 * without locking, and in this program only FaceDetector's worker thread calls in.
 */
package us.renbenix.facedetector.refactor;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.megvii.facepp.sdk.a_2;

import us.renbenix.facedetector.Face;
import us.renbenix.prettifyengine.ByteHolder;
import us.renbenix.prettifyengine.utils.PrettifyFlags;

public class FaceEngine {
    private a_2 engine;
    /**
     * Holds interleaved x,y pairs, with x at even and y at odd indices. rotateLandmarks may
     * replace it with a new array, and release sets it to null.
     */
    private float f[] = new float[212];
    private RectF faceRect = new RectF();

    /**
     * Overwritten by init from needHDR and read by setOrientation.
     */
    private boolean mirror = true;

    /**
     * Replaces f with a new array of remapped pairs and leaves faceRect unchanged. Orientation 0,
     * or any value other than 90, 180 or 270, leaves f as it is.
     */
    private void rotateLandmarks(boolean mirror, int orientation, int width, int height) {
        if(mirror){
            if(orientation == 0){
                return;
            } else if(orientation == 270){
                // Mirrored 270 maps (x, y) to (y, height - x), so with height 480 the point (10,
                // 20) becomes (20, 470). Mirrored 90 maps it to (width - y, x).
                float[] f_r = new float[212];
                for (int i = 0; i < f_r.length; i++) {
                    if( i % 2 == 0 ){
                        f_r[i] = f[i + 1];
                    } else {
                        f_r[i] = height - f[i - 1];
                    }
                }
                f = f_r;
            }else if(orientation == 180){
                // 180 maps (x, y) to (width - x, height - y) in both branches.
                float[] f_r = new float[212];
                for (int i = 0; i < f_r.length; i++) {
                    if( i % 2 == 0 ){
                        f_r[i] = width - f[i];
                    } else {
                        f_r[i] = height - f[i];
                    }
                }
                f = f_r;
            }else if(orientation == 90){
                float[] f_r = new float[212];
                for (int i = 0; i < f_r.length; i++) {
                    if( i % 2 == 0 ){
                        f_r[i] = width - f[i+1];
                    } else {
                        f_r[i] = f[i - 1];
                    }
                }
                f = f_r;
            }
        }else{
            if(orientation == 0){
                return;
            } else if(orientation == 270){
                // Unmirrored 270 maps (x, y) to (width - y, x), and unmirrored 90 maps it to (y,
                // height - x). These match mirrored 90 and mirrored 270.
                float[] f_r = new float[212];
                for (int i = 0; i < f_r.length; i++) {
                    if( i % 2 == 0 ){
                        f_r[i] = width - f[i + 1];
                    } else {
                        f_r[i] = f[i - 1];
                    }
                }
                f = f_r;
            }else if(orientation == 180){
                float[] f_r = new float[212];
                for (int i = 0; i < f_r.length; i++) {
                    if( i % 2 == 0 ){
                        f_r[i] = width - f[i];
                    } else {
                        f_r[i] = height - f[i];
                    }
                }
                f = f_r;
            }else if(orientation == 90){
                float[] f_r = new float[212];
                for (int i = 0; i < f_r.length; i++) {
                    if( i % 2 == 0 ){
                        f_r[i] = f[i+1];
                    } else {
                        f_r[i] = height - f[i - 1];
                    }
                }
                f = f_r;
            }
        }
    }

    /**
     * Builds a transform for each case, inverts it, then appends a 90 degree rotation about the
     * origin and an x flip, which together send (x, y) to (y, x). Unmirrored 0 and any unlisted
     * orientation get the identity matrix, so their points keep frame coordinates.
     */
    private Matrix buildTransform(boolean mirror, int orientation, int width, int height) {
        Matrix transform = new Matrix();
        Matrix invertTransform = new Matrix();
        switch (orientation) {
            // Example, unmirrored 90: the transform sends x to width - x and its inverse is the
            // same, so the appended steps give (y, width - x). With width 640, (10, 20) becomes
            // (20, 630). Mirrored 90 inverts the identity, so its points are only swapped.
            case 90:
                if (!mirror) {
                    transform.postScale(-1, 1);
                    transform.postTranslate(width, 0);
                }
                break;
            case 180:
                if (!mirror) {
                    transform.postRotate(90);
                    transform.postScale(1, -1);
                    transform.postTranslate(height, width);
                } else {
                    transform.postRotate(-90);
                    transform.postTranslate(0, width);
                }
                break;
            case 270:
                if (mirror) {
                    transform.postScale(-1, -1);
                    transform.postTranslate(width, height);
                } else {
                    transform.postScale(1, -1);
                    transform.postTranslate(0, height);
                }
                break;
            case 0:
                if (mirror) {
                    transform.postRotate(90);
                    transform.postTranslate(height, 0);
                } else {
                    return invertTransform;
                }
                break;
            default:
                return invertTransform;
        }
        transform.invert(invertTransform);
        invertTransform.postRotate(90);
        invertTransform.postScale(-1, 1);

        return invertTransform;
    }

    public FaceEngine() {

    }

    /**
     * Returns null when the engine is missing, when the detector returns null or an empty array,
     * or when no entry is kept. Otherwise it returns an array of only the kept faces, in detector
     * order.
     */
    private Face[] detectFaces(Frame<byte[]> frame) {
        byte[] data = frame.data;
        final int width = frame.width;
        final int height = frame.height;
        final int rotation = frame.rotation;
        final boolean needMirror = frame.mirror;

        if (null != engine) {

            final a_2.b_2[] faceArr = engine.a(data, width,
                    height, 2);
            if (faceArr == null) {
                return null;
            }
            int size = faceArr.length;
            if (size <= 0) {
                return null;
            }
            Face[] faces = new Face[size];

            int actualFaceNum = 0;
            for (int i = 0; i < size; ++i) {
                final a_2.b_2 faceR = faceArr[i];
                // Entries whose c is below 0.5 are skipped and take no slot.
                if (faceR.c < 0.5) {
                    continue;
                }
                // request the 106-point landmarks
                engine.a(faceR, 106);
                PointF[] p = faceR.h;
                for (int j = 0; j < f.length; j++) {
                    PointF pointF = p[j / 2];
                    if( j % 2 == 0 ){
                        f[j] = pointF.x;
                    } else {
                        f[j] = pointF.y;
                    }
                }

                // Computed before any mapping, so the angle uses the detector's raw coordinates.
                float angle = computeAngle(f, needMirror, rotation);
                faceRect.set(faceR.g.left, faceR.g.top,
                        faceR.g.right, faceR.g.bottom);
                if(!PrettifyFlags.debugMode){
                    // Apart from the identity cases, the matrix swaps axes, which matches the
                    // height, width order passed below.
                    Matrix transform = buildTransform(needMirror, rotation, width, height);
                    transform.mapPoints(f);
                    transform.mapRect(faceRect);
                    faces[actualFaceNum++] = FaceBuilder.buildFace(angle, faceRect, f,
                            height, width);
                }else{
                    // Rewrites f instead of using the matrix. faceRect is passed on unmapped and
                    // divided by width and height.
                    rotateLandmarks(needMirror, rotation, width, height);
                    faces[actualFaceNum++] = FaceBuilder.buildFace(angle, faceRect, f,
                            width, height);
                }
            }

            if (actualFaceNum == 0) {
                return null;
            }

            // When every entry is kept, the array is returned as it is. Otherwise the filled
            // prefix is copied, so three entries with one skipped yield a two-element array.
            if (actualFaceNum == size) {
                return faces;
            }

            Face[] copy = new Face[actualFaceNum];
            System.arraycopy(faces, 0, copy, 0, actualFaceNum);
            return copy;
        }

        return null;
    }

    /**
     * Logs, calls b on the engine, and drops it together with the buffers. detect then returns
     * null until init runs, which recreates all three.
     */
    public void release() {
        synchronized (FaceDetector.log) { FaceDetector.log.add("DM-des-" + engine); }
        if (null != engine) {
            engine.b();
            engine = null;
        }
        f = null;
        faceRect = null;
    }

    /**
     * Has no effect before init or after release. Otherwise it changes only field b of the config
     * read from the engine and passes it back, with mirror taken from the last init.
     */
    public void setOrientation(int orientation) {
        if (engine != null) {
            a_2.c_2 config = engine.a();
            config.b = adjustAngle(orientation, mirror);
            engine.a(config);

        }
    }

    /**
     * Recreates whatever release cleared. Unless debugMode is on, it then remaps screenOrientation
     * (s below) using width and needHDR before building a fresh config.
     */
    public void init(Context context, int screenOrientation, int width, boolean needHDR) {
        synchronized (FaceDetector.log) { FaceDetector.log.add("DM-init-" + engine); }
        if (engine == null)
            engine = new a_2();
        if (f == null)
            f = new float[212];
        if (faceRect == null)
            faceRect = new RectF();
        if(!PrettifyFlags.debugMode){
            if( needHDR ){
                // With needHDR and width 90, s becomes (540 - (s + 90)) % 360, so s 0 gives 90 and
                // s 90 gives 0. Other widths give |width - s|, so width 270 with s 90 gives 180.
                if( width != 90 ){
                    screenOrientation = Math.abs( width - screenOrientation );
                }else{
                    screenOrientation = 540 - (screenOrientation + width);
                    screenOrientation = screenOrientation % 360;
                }
            }else{
                // Without needHDR, width 270 adds 270 and any other width adds 90, then % 360
                // applies, so s 0 with width 90 gives 90.
                if( width == 270 ){
                    screenOrientation = screenOrientation + 270;
                }else{
                    screenOrientation = screenOrientation + 90;
                }
                screenOrientation = screenOrientation % 360;
            }
        }
        // The context is passed to the engine only when ByteHolder.data is set.
        if( ByteHolder.data != null )
            engine.a(context, ByteHolder.data);
        mirror = needHDR;

        a_2.c_2 config = new a_2.c_2();
        config.d = 3;
        config.a = 33;
        config.c = 25;
        config.b = adjustAngle(screenOrientation, mirror);

        engine.a(config);
    }

    public Face[] detect(Frame<byte[]> frame) {
        if (engine == null) {
            return null;
        }
        return detectFaces(frame);
    }


    /**
     * Uses points 77 and 74, at indices 154-155 and 148-149. atan keeps alignAngle between -90 and
     * 90 degrees, and equal x values skip the slope.
     */
    private float computeAngle(float[] f, boolean const_mirror,int orientation) {
        float x = f[77*2]*(1.0f);
        float y = f[77*2+1]*(1.0f);
        float left_x = f[74*2]*(1.0f);
        float left_y = f[74*2+1]*(1.0f);
        float alignAngle = 0.0f;
        float angle = 0.0f;
        if (!PrettifyFlags.debugMode) {
            if(0.0f != left_x-x){
                alignAngle = (float) Math.toDegrees(Math.atan((left_y-y)/(left_x-x)));
                float realP = alignAngle + orientation;
                if(!const_mirror){
                    // Without debugMode, unmirrored gives |360 - (orientation - align)| and
                    // mirrored gives |360 - (align + orientation)|. Orientation 90 with align 10
                    // gives 280 and 260, and equal x values return 0.
                    realP = 360 - (orientation - alignAngle);
                }else{
                    realP = 360 - realP;
                }
                angle = Math.abs(realP);
            }
        } else {

            if(0.0f != x-left_x){
                alignAngle = (float) Math.toDegrees(Math.atan((y-left_y)/(x-left_x)));
            }
            // In debugMode, unmirrored 90 or 270 adds 180 and wraps, so 270 with align 10 gives
            // 100. Otherwise the sum is returned without wrapping, so mirrored 270 with align 10
            // gives 280.
            if(!const_mirror && orientation != 0 && orientation != 180){
                angle = (alignAngle + orientation + 180.0f);
                angle = angle % 360;
            } else {
                angle = (alignAngle + orientation);
            }
        }
        return angle;
    }

    /**
     * Changes the angle only in debugMode. Mirrored angles become 360 - angle (90 becomes 270, 0
     * becomes 360), and unmirrored 0 and 180 become 360 and 180. Every other angle is returned
     * unchanged.
     */
    private int adjustAngle(int angle, boolean needMirror) {
        if (PrettifyFlags.debugMode) {
            if (needMirror) {
                angle = 360 - angle;
            } else {
                if(angle == 0 || angle == 180){
                    angle = 360 - angle;
                }
            }
        }
        return angle;
    }
}
