/*
 * Compiles a pass-through shader and draws one texture through it as a four-vertex strip. a() must
 * run before drawing, because the program field stays 0 until then.
 */
package b.a.a.a.a;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Stand-in for the GL filter pack's base filter (closed library, not available): a plain
 * pass-through shader. a() builds the program, a(w, h) takes the output size, a(texture, vertices,
 * texCoords) draws the texture, d() deletes the program, h() is the program id.
 */
public class b_2 {
    protected static final String VERTEX = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\nvoid main() {\n gl_Position = position;\n"
            + " textureCoordinate = inputTextureCoordinate.xy;\n}";
    protected static final String FRAGMENT = "precision mediump float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\nvoid main() {\n"
            + " gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
    protected int program;
    protected int width;
    protected int height;
    private final String fragment;
    private final int target;

    public b_2() {
        this(FRAGMENT, GLES20.GL_TEXTURE_2D);
    }

    protected b_2(String fragment, int target) {
        this.fragment = fragment;
        this.target = target;
    }

    public void a() {
        int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vs, VERTEX);
        GLES20.glCompileShader(vs);
        int fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fs, fragment);
        GLES20.glCompileShader(fs);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
    }

    public void a(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coord = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(position);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(target, 0);
        return textureId;
    }

    public void d() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }

    public int h() {
        return program;
    }
}
