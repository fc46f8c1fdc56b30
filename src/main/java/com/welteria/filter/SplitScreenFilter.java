/*
 * Composites a local and a remote frame into one BaseFilter output. setFrame chooses the remote
 * source: either a texture id from the caller, or RGBA bytes uploaded into a texture this filter
 * owns. draw clears the output, then draws each frame over the full quad with a scissor that keeps
 * only a half-width strip. The local frame takes the half chosen by setSide, and the remote frame
 * takes the other half or starts at rect's left edge.
 */
package com.welteria.filter;

import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Puts the local frame and a remote RGBA frame side by side: setSide picks the half the local
 * frame takes (0 left, else right), setFrame gives the remote frame and where it goes.
 */
public class SplitScreenFilter extends BaseFilter {
    private final int[] remoteTexture = new int[1];
    private int side;
    /**
     * -1 means no remote frame; draw uses the id only when it is greater than 0.
     */
    private int remoteId = -1;
    private RectF rect;

    public void setSide(int side) {
        this.side = side;
    }

    /** remoteTextureId -1 means the remote frame comes as RGBA bytes of width x height. */
    public void setFrame(int remoteTextureId, byte[] data, int width, int height, RectF rect) {
        this.rect = rect;
        // A given texture id, or missing bytes, is used as is; -1 with null data leaves no remote
        // frame.
        if (remoteTextureId >= 0 || data == null) {
            remoteId = remoteTextureId;
            return;
        }
        if (remoteTexture[0] == 0) {
            GLES20.glGenTextures(1, remoteTexture, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, remoteTexture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads on the calling thread, so setFrame must run where the GL context is current;
        // data must hold width * height * 4 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        remoteId = remoteTexture[0];
    }

    @Override
    public void draw() {
        // The input texture is saved because drawPart overwrites textureId, and it is restored at
        // the end.
        int local = textureId;
        onBeforeDraw();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        onAfterDraw();
        int half = width / 2;
        drawPart(local, side == 0 ? 0 : half, half);
        if (remoteId > 0) {
            // rect.left is a fraction of the output width: 0.5 on a 720-wide output starts the
            // remote strip at x = 360.
            int x = rect != null ? (int) (rect.left * width) : (side == 0 ? half : 0);
            drawPart(remoteId, x, half);
        }
        textureId = local;
    }

    private void drawPart(int texture, int x, int partWidth) {
        textureId = texture;
        onBeforeDraw();
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        // The quad still covers the whole viewport, so each frame keeps its own position and only
        // the strip from x to x + half is written.
        GLES20.glScissor(x, 0, partWidth, height);
        super.draw();
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    @Override
    public void release() {
        super.release();
        GLES20.glDeleteTextures(1, remoteTexture, 0);
        remoteTexture[0] = 0;
    }
}
