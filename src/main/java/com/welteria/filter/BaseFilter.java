/*
 * Renders a GlFilter pass into an offscreen framebuffer whose color texture becomes the pass's
 * output for the next filter to read. onBeforeDraw creates the framebuffer and texture on first
 * use, or rebuilds them when the size has changed, and binds the framebuffer; onAfterDraw rebinds
 * the default framebuffer. All of it needs the GL thread with a current context.
 */
package com.welteria.filter;

import android.opengl.GLES20;

/**
 * Draws into its own framebuffer texture, which is its output; a subclass that overrides the
 * draw hooks with empty ones draws to the current surface instead.
 */
public class BaseFilter extends GlFilter {
    private final int[] frameBuffer = new int[1];
    private final int[] outputTexture = new int[1];
    private int bufferWidth;
    private int bufferHeight;

    public BaseFilter() {
        super(FRAGMENT);
    }

    protected BaseFilter(String fragment) {
        super(fragment);
    }

    @Override
    protected void onBeforeDraw() {
        // A size change from setSize frees and rebuilds both objects, e.g. going from 720 x 1280
        // to 540 x 960.
        if (outputTexture[0] == 0 || bufferWidth != width || bufferHeight != height) {
            deleteBuffer();
            bufferWidth = width;
            bufferHeight = height;
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glGenTextures(1, outputTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture[0]);
            // Null data only allocates storage; the pass's draw fills it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture[0], 0);
        }
        // Bound on every draw, not only after creation, because other passes may have bound a
        // different framebuffer in between.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
    }

    @Override
    protected void onAfterDraw() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public int getOutputTexture() {
        return outputTexture[0];
    }

    private void deleteBuffer() {
        // Zeroing the names makes a second release a no-op and makes the next draw rebuild the
        // buffers.
        if (frameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(1, outputTexture, 0);
            frameBuffer[0] = 0;
            outputTexture[0] = 0;
        }
    }

    @Override
    public void release() {
        super.release();
        deleteBuffer();
    }
}
