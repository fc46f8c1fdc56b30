/*
 * Renders an external OES texture, such as a camera or video frame, onto a full-viewport quad
 * drawn as a four-vertex triangle strip. init compiles a program from BaseFilter.VERTEX and an
 * external-sampler fragment shader, so it must run on a thread with a current GL context before
 * draw. setTextureId picks the texture that draw binds on unit 0. The public textureBuffer can be
 * replaced to change the mapping while the vertices stay fixed.
 */
package video.gpu.filter.gles.core;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws an external OES texture (camera or video frame) over the full viewport.
 */
public class OesTextureDrawer {
    /**
     * Clip-space corners in strip order: top-left, top-right, bottom-left, bottom-right.
     */
    private static final float[] VERTICES = {-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f};
    /**
     * Each pair maps the vertex in the same position, so top-left (-1,1) samples texture point
     * (0,1).
     */
    private static final float[] COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    public FloatBuffer textureBuffer = buffer(COORDS);
    private final FloatBuffer vertexBuffer = buffer(VERTICES);
    private int program;
    private int textureId;

    private static FloatBuffer buffer(float[] values) {
        // A direct buffer in native order at four bytes per float, because glVertexAttribPointer
        // reads client memory; eight floats take 32 bytes.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is rewound to 0 so GL reads from the first float.
        b.put(values).position(0);
        return b;
    }

    public void init() {
        program = BaseFilter.createProgram(BaseFilter.VERTEX, "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\n"
                + "void main() {\n gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void draw() {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coord = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
    }
}
