/*
 * Base of a chain of GLES 2.0 passes that each draw one texture over a full-viewport quad, using a
 * shared vertex shader and a fragment shader chosen by the subclass. Construct a filter, call init
 * on the GL thread, then set the input texture, size and matrix before draw. draw wraps the quad
 * in onBeforeDraw and onAfterDraw, which subclasses use to pick the target, and getOutputTexture
 * passes the result to the next pass.
 */
package com.welteria.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One GL pass: draws the input texture over a full quad with the MVP matrix. Subclasses decide
 * where it draws (onBeforeDraw / onAfterDraw) and what comes out (getOutputTexture).
 */
public abstract class GlFilter {
    static final String VERTEX = "uniform mat4 uMVPMatrix;\nattribute vec4 aPosition;\nattribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\nvoid main() {\n gl_Position = uMVPMatrix * aPosition;\n vTexCoord = aTexCoord;\n}";
    static final String FRAGMENT = "precision mediump float;\nvarying vec2 vTexCoord;\nuniform sampler2D uTexture;\n"
            + "void main() {\n gl_FragColor = texture2D(uTexture, vTexCoord);\n}";
    /**
     * Clip-space corners in triangle-strip order (bottom left, bottom right, top left, top right),
     * so two triangles cover the whole viewport.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates matched to QUAD corner for corner, so the whole texture spans the quad.
     */
    private static final float[] COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected int program;
    protected int textureId;
    protected int width;
    protected int height;
    /**
     * Subclasses that sample another kind of texture, such as OesFilter, replace the target used
     * to bind the input.
     */
    protected int textureTarget = GLES20.GL_TEXTURE_2D;
    protected float[] mvpMatrix = new float[16];
    private final String fragment;
    private final FloatBuffer vertexBuffer = floatBuffer(QUAD);
    private final FloatBuffer coordBuffer = floatBuffer(COORDS);

    protected GlFilter(String fragment) {
        this.fragment = fragment;
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    static FloatBuffer floatBuffer(float[] values) {
        // A direct buffer in native order, 4 bytes per float, as glVertexAttribPointer needs;
        // position(0) makes GL read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void init() {
        program = GLES20.glCreateProgram();
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, VERTEX);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragment);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Shaders are only flagged for deletion while attached and are freed with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setMvpMatrix(float[] matrix) {
        // Keeps the caller's array rather than a copy, so later changes to it show up in the next
        // draw.
        this.mvpMatrix = matrix;
    }

    protected abstract void onBeforeDraw();

    protected abstract void onAfterDraw();

    public abstract int getOutputTexture();

    public void draw() {
        onBeforeDraw();
        // The viewport follows setSize, so the quad fills exactly width x height of whatever
        // target onBeforeDraw bound.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, coordBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glBindTexture(textureTarget, 0);
        onAfterDraw();
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }
}
