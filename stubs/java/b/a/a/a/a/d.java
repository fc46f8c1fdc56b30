/*
 * Draws the source texture into a framebuffer-backed texture of its own. a(w, h) must run before
 * drawing to create them, and the draw returns that texture rather than the input id.
 */
package b.a.a.a.a;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Stand-in for the GL filter pack's camera (external OES) filter: draws the camera texture into
 * its own framebuffer texture, which b() returns.
 */
public class d extends b_2 {
    private final int[] frameBuffer = new int[1];
    private final int[] texture = new int[1];

    public d() {
        super("#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
                + "varying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\n"
                + "void main() {\n gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}", 36197);
    }

    @Override
    public void a(int width, int height) {
        super.a(width, height);
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public int a(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        super.a(textureId, vertices, texCoords);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return texture[0];
    }

    public int b() {
        return texture[0];
    }

    @Override
    public void d() {
        super.d();
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        GLES20.glDeleteTextures(1, texture, 0);
    }
}
