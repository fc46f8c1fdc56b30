package com.megvii.facepp.sdk;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Stand-in for the face-detection SDK (closed native library, not available). It keeps its
 * config and model bytes but has no detector, so a(frame, ...) finds no faces.
 */
public class a_2 {
    private c_2 config = new c_2();
    private byte[] model;

    /** A detected face: c confidence, g bounding rect, h landmarks. */
    public static class b_2 {
        public float c;
        public Rect g;
        public PointF[] h;
    }

    /** Detector config: a min face size, b rotation, c interval, d mode. */
    public static class c_2 {
        public int a;
        public int b;
        public int c;
        public int d;
    }

    public String a(Context context, byte[] model) {
        this.model = model;
        return null;
    }

    public b_2[] a(byte[] frame, int width, int height, int format) {
        return new b_2[0];
    }

    public void a(b_2 face, int points) {
        face.h = new PointF[points];
        for (int i = 0; i < points; i++) {
            face.h[i] = new PointF();
        }
    }

    public c_2 a() {
        return config;
    }

    public void a(c_2 config) {
        this.config = config;
    }

    public void b() {
        model = null;
    }
}
