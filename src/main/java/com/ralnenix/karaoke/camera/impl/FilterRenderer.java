/*
 * Holds the GL filter chain for the camera preview: a camera pass, an output pass, an overlay
 * renderer, and one selectable effect filter that draws a given texture. All draws share one
 * full-screen quad and one texture coordinate buffer. setTexCoordBuffer can replace that buffer,
 * for example with the cropped coordinates that computeCropBuffer builds. selectFilter maps an
 * index to a lazily built filter, and setFilter swaps it in and releases the previous one. Every
 * method but computeCropBuffer and setTexCoordBuffer issues GLES20 calls, directly or through its
 * filters, so they must run on a thread with a current GL context.
 */
package com.ralnenix.karaoke.camera.impl;

import android.content.Context;
import android.opengl.GLES20;

import b.a.a.a.a.a_2;
import b.a.a.a.a.b_2;
import b.a.a.a.a.d;
import b.a.a.a.a.e;

import b.a.a.a.a.a.c_2;
import b.a.a.a.a.a.f;
import b.a.a.a.a.a.h;
import b.a.a.a.a.a.i;
import b.a.a.a.a.a.j;
import b.a.a.a.a.a.k;
import b.a.a.a.a.a.l;
import b.a.a.a.a.a.m;
import b.a.a.a.a.a.n;
import b.a.a.a.a.a.o;
import b.a.a.a.a.a.p;
import b.a.a.a.a.a.q;
import b.a.a.a.a.a.r;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FilterRenderer {
    /**
     * Texture corners listed in the same order as VERTEX_COORDS, so each vertex pairs with the
     * matching texture corner.
     */
    public static final float[] TEXTURE_COORDS = new float[] {
            0.0F, 0.0F,
            1.0F, 0.0F,
            0.0F, 1.0F,
            1.0F, 1.0F
    };
    /**
     * Full-screen quad in normalized device coordinates, ordered bottom-left, bottom-right,
     * top-left, top-right.
     */
    private static final float[] VERTEX_COORDS = new float[] {
            -1.0F, -1.0F,
            1.0F, -1.0F,
            -1.0F, 1.0F,
            1.0F, 1.0F
    };
    private b_2 filterSlot18;
    private b_2 filterSlot17;
    private b_2 filterSlot16;
    private b_2 filterSlot15;
    private b_2 filterSlot14;
    private b_2 filterSlot13;
    private b_2 filterSlot12;
    private b_2 filterSlot11;
    private b_2 filterSlot10;
    private b_2 filterSlot9;
    private b_2 filterSlot8;
    private b_2 filterSlot7;
    private b_2 filterSlot6;
    private b_2 filterSlot5;
    private b_2 filterSlot4;
    private b_2 filterSlot3;
    private b_2 filterSlot2;
    /**
     * Set by setFilter to the filter it replaced, which has already been released by then.
     */
    private b_2 previousFilter;
    private b_2 activeFilter;
    private FloatBuffer texCoordBuffer;
    private FloatBuffer vertexBuffer;
    private a_2 overlayRenderer;
    private final d cameraFilter;
    private b_2 outputFilter;
    private e primaryFilter;
    private e secondaryFilter;

    public FilterRenderer() {
        this.activeFilter = new b_2();
        // Direct buffers in native byte order with four bytes per float, so GL can read them.
        // position(0) after put rewinds each buffer so reads start at the first coordinate.
        this.texCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer.put(TEXTURE_COORDS).position(0);
        this.vertexBuffer.put(VERTEX_COORDS).position(0);
        this.cameraFilter = new d();
        this.outputFilter = new b_2();
        this.overlayRenderer = new a_2();
    }

    // Crops the texture coordinates so the input keeps its aspect ratio in the output.
    public FloatBuffer computeCropBuffer(int outputWidth, int outputHeight, int inputWidth, int inputHeight) {
        FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer coordBuffer;
        // Compares the two aspect ratios by cross-multiplying, so equal ratios keep the full
        // texture without any float rounding.
        if (outputWidth * inputHeight != outputHeight * inputWidth) {
            // aspectOut holds the input-to-output scale on the width axis and aspectIn the scale
            // on the height axis. The larger one marks the axis where the input overflows, and
            // that axis is trimmed evenly on both sides.
            float aspectOut = (float) inputWidth / (float) outputWidth;
            float aspectIn = (float) inputHeight / (float) outputHeight;
            texCoordBuffer.position(0);
            if (aspectOut > aspectIn) {
                // Example: output 1000x1000 and input 1280x720 give 1.28 and 0.72. The offset is
                // 0.56 / 2.56 = 0.21875, so u runs from 0.21875 to 0.78125 and keeps the centre
                // 0.5625 of the width, which equals 720/1280.
                float offset = (aspectOut - aspectIn) / (aspectOut * 2.0F);
                coordBuffer = texCoordBuffer.put(new float[] {0.0F + offset, 0.0F, 1.0F - offset, 0.0F, 0.0F + offset, 1.0F, 1.0F - offset, 1.0F});
            } else {
                // Applies the same trim to v when the height scale is larger, which keeps the
                // centred band of rows.
                float offset = (aspectIn - aspectOut) / (aspectIn * 2.0F);
                coordBuffer = texCoordBuffer.put(new float[] {0.0F, 0.0F + offset, 1.0F, 0.0F + offset, 0.0F, 1.0F - offset, 1.0F, 1.0F - offset});
            }
        } else {
            coordBuffer = texCoordBuffer.put(TEXTURE_COORDS);
        }

        coordBuffer.position(0);
        // Returns a new buffer rewound to 0. The renderer's own coordinates change only if this
        // buffer is passed to setTexCoordBuffer.
        return texCoordBuffer;
    }

    public void drawCamera() {
        if (this.cameraFilter != null) {
            this.cameraFilter.a(this.overlayRenderer.a(), this.vertexBuffer, this.texCoordBuffer);
        }

    }

    public void drawTexture(int textureId) {
        if (activeFilter != null) {
            activeFilter.a(textureId, vertexBuffer, texCoordBuffer);
        }

    }

    /**
     * The active filter is reinitialized and given the new size while its program is in use. The
     * camera, output and overlay passes are resized whether or not a filter is active.
     */
    public void onSizeChanged(int width, int height) {
        if (this.activeFilter != null) {
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            this.activeFilter.a();
            GLES20.glViewport(0, 0, width, height);
            GLES20.glUseProgram(this.activeFilter.h());
            this.activeFilter.a(width, height);
        }

        this.cameraFilter.a(width, height);
        this.outputFilter.a();
        this.outputFilter.a(width, height);
        this.overlayRenderer.a(width, height);
    }

    /**
     * Each index builds its filter once and caches it in its own field, so choosing the same index
     * again reuses the instance. Indexes 0 and 1 share type e and get argument 0 or 2 after it
     * becomes active; an index outside 0 to 18 changes nothing.
     */
    public void selectFilter(int index, Context context) {
        switch (index) {
            case 0:
                if (primaryFilter == null) {
                    primaryFilter = new e();
                }

                setFilter(primaryFilter);
                primaryFilter.a(0);
                break;
            case 1:
                if (secondaryFilter == null) {
                    secondaryFilter = new e();
                }

                setFilter(secondaryFilter);
                secondaryFilter.a(2);
                break;
            case 2:
                if (filterSlot2 == null) {
                    filterSlot2 = new b.a.a.a.a.a.b_2(context);
                }

                setFilter(filterSlot2);
                break;
            case 3:
                if (filterSlot3 == null) {
                    filterSlot3 = new m(context);
                }

                setFilter(filterSlot3);
                break;
            case 4:
                if (filterSlot4 == null) {
                    filterSlot4 = new r(context);
                }

                setFilter(filterSlot4);
                break;
            case 5:
                if (filterSlot5 == null) {
                    filterSlot5 = new f(context);
                }

                setFilter(filterSlot5);
                break;
            case 6:
                if (filterSlot6 == null) {
                    filterSlot6 = new l(context);
                }

                setFilter(filterSlot6);
                break;
            case 7:
                if (filterSlot7 == null) {
                    filterSlot7 = new q(context);
                }

                setFilter(filterSlot7);
                break;
            case 8:
                if (filterSlot8 == null) {
                    filterSlot8 = new b.a.a.a.a.a.e(context);
                }

                setFilter(filterSlot8);
                break;
            case 9:
                if (filterSlot9 == null) {
                    filterSlot9 = new b.a.a.a.a.a.d(context);
                }

                setFilter(filterSlot9);
                break;
            case 10:
                if (filterSlot10 == null) {
                    filterSlot10 = new n(context);
                }

                setFilter(filterSlot10);
                break;
            case 11:
                if (filterSlot11 == null) {
                    filterSlot11 = new o(context);
                }

                setFilter(filterSlot11);
                break;
            case 12:
                if (filterSlot12 == null) {
                    filterSlot12 = new c_2(context);
                }

                setFilter(filterSlot12);
                break;
            case 13:
                if (filterSlot13 == null) {
                    filterSlot13 = new h(context);
                }

                setFilter(filterSlot13);
                break;
            case 14:
                if (filterSlot14 == null) {
                    filterSlot14 = new i(context);
                }

                setFilter(filterSlot14);
                break;
            case 15:
                if (filterSlot15 == null) {
                    filterSlot15 = new p(context);
                }

                setFilter(filterSlot15);
                break;
            case 16:
                if (filterSlot16 == null) {
                    filterSlot16 = new k(context);
                }

                setFilter(filterSlot16);
                break;
            case 17:
                if (filterSlot17 == null) {
                    filterSlot17 = new b.a.a.a.a.a.a_2(context);
                }

                setFilter(filterSlot17);
                break;
            case 18:
                if (filterSlot18 == null) {
                    filterSlot18 = new j(context);
                }

                setFilter(filterSlot18);
        }

    }

    /**
     * The old filter is released with d() before the new one is set up with a() and its program
     * made current. Passing null leaves no active filter, so drawTexture and the filter step of
     * onSizeChanged do nothing. A cached slot filter keeps its instance after release and goes
     * through a() again when reselected.
     */
    public void setFilter(b_2 filter) {
        this.previousFilter = this.activeFilter;
        this.activeFilter = filter;
        if (this.previousFilter != null) {
            this.previousFilter.d();
        }

        if (this.activeFilter != null) {
            this.activeFilter.a();
            GLES20.glUseProgram(this.activeFilter.h());
        }

    }

    public void setTexCoordBuffer(FloatBuffer texCoordBuffer) {
        this.texCoordBuffer = texCoordBuffer;
    }

    /**
     * Passes the result of cameraFilter.b() through outputFilter, using the shared quad and
     * texture coordinates.
     */
    public void drawOutput() {
        if (this.outputFilter != null) {
            this.outputFilter.a(this.cameraFilter.b(), this.vertexBuffer, this.texCoordBuffer);
        }

    }

    /**
     * Frees the active filter and the three fixed passes. Cached filters that are not active were
     * already released when they were swapped out.
     */
    public void release() {
        if (this.activeFilter != null) {
            this.activeFilter.d();
        }

        if (this.overlayRenderer != null) {
            this.overlayRenderer.e();
        }

        if (this.outputFilter != null) {
            this.outputFilter.d();
        }

        if (this.cameraFilter != null) {
            this.cameraFilter.d();
        }

    }
}
