package com.welteria.gl.util;

import android.opengl.Matrix;

/**
 * Display matrices for drawing an image into a view: center-crop fit, rotation and flips.
 */
public class MatrixUtils {

    /** Fills matrix so an imgWidth x imgHeight image fills a viewWidth x viewHeight view, cropped. */
    public static void getShowMatrix(float[] matrix, int imgWidth, int imgHeight, int viewWidth, int viewHeight) {
        Matrix.setIdentityM(matrix, 0);
        if (imgWidth <= 0 || imgHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float imgRatio = (float) imgWidth / imgHeight;
        float viewRatio = (float) viewWidth / viewHeight;
        float[] projection = new float[16];
        float[] camera = new float[16];
        if (imgRatio > viewRatio) {
            float scale = viewRatio / imgRatio;
            Matrix.orthoM(projection, 0, -scale, scale, -1, 1, 1, 3);
        } else {
            float scale = imgRatio / viewRatio;
            Matrix.orthoM(projection, 0, -1, 1, -scale, scale, 1, 3);
        }
        Matrix.setLookAtM(camera, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0);
        Matrix.multiplyMM(matrix, 0, projection, 0, camera, 0);
    }

    public static void rotate(float[] matrix, float angle) {
        Matrix.rotateM(matrix, 0, angle, 0, 0, 1);
    }

    public static void flip(float[] matrix, boolean x, boolean y) {
        Matrix.scaleM(matrix, 0, x ? -1 : 1, y ? -1 : 1, 1);
    }
}
