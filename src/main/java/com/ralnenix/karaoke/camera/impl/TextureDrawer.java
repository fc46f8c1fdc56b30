/*
 * Copies one GL texture onto another through a framebuffer, using a pass-through shader and alpha
 * blending. createProgram must run first: it compiles the program, looks up its locations and
 * fills the quad buffers. drawTexture then renders with them, and release deletes the program.
 */
package com.ralnenix.karaoke.camera.impl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureDrawer {
    /**
     * Texture v runs opposite to vertex y, with v = 1 at the bottom vertices, so the copied image
     * is flipped vertically.
     */
    private final float[] texCoords = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
    private float[] vertices = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
    private int[] framebufferIds = new int[1];
    private int program;
    private int textureLocation;
    private int texCoordLocation;
    private int positionLocation;
    private FloatBuffer texCoordBuffer;
    private FloatBuffer vertexBuffer;

    public TextureDrawer() {
    }

    public int createProgram() {
        String vertexShader = "attribute vec4 a_position;\nattribute vec2 a_texcoord;\nvarying vec2 v_texcoord;\nvoid main() {\n  gl_Position = a_position;\n  v_texcoord = a_texcoord;\n}\n";
        String fragmentShader = "precision mediump float;\nuniform sampler2D tex_sampler;\nvarying vec2 v_texcoord;\nvoid main() {\n  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n}\n";
        // The method returns 0 whatever linkProgram returns; the linked handle stays in program.
        this.program = GlUtils.linkProgram(vertexShader, fragmentShader);
        this.textureLocation = GLES20.glGetUniformLocation(this.program, "tex_sampler");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "a_texcoord");
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "a_position");
        this.texCoordBuffer = ByteBuffer.allocateDirect(this.texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer.put(this.texCoords).position(0);
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(this.vertices).position(0);
        return 0;
    }

    /**
     * targetFbo is used as a texture id and attached as colour attachment 0 of framebuffers[0], so
     * that array needs at least one element. The draw writes into that texture within the given
     * viewport.
     */
    public int drawTexture(int sourceTexture, int targetFbo, int x, int y, int width, int height, int[] framebuffers) {
        GLES20.glUseProgram(this.program);
        GlUtils.checkGlError("glUseProgram");
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetFbo, 0);
        GLES20.glViewport(x, y, width, height);
        GlUtils.checkGlError("glViewport");
        // Blending stays off while the attributes and texture are bound. It is switched on with
        // source alpha over one minus source alpha only for the draw, so the source is composited
        // over what the target already holds.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GlUtils.checkGlError("vertex attribute setup");
        GLES20.glActiveTexture('蓀');
        GlUtils.checkGlError("glActiveTexture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTexture);
        GlUtils.checkGlError("glBindTexture");
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GlUtils.checkGlError("glBlendFunc");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtils.checkGlError("glDrawArrays");
        GLES20.glDisable(GLES20.GL_BLEND);
        GlUtils.checkGlError("glDisable");
        // Rebinds framebuffer 0 so later draws go to the default framebuffer instead of the target
        // texture; the return value is always 0.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return 0;
    }

    public void release() {
        // Afterwards program is 0, and createProgram must run again before another drawTexture.
        GLES20.glDeleteProgram(this.program);
        this.program = 0;
    }
}
