package b.a.a.a.a;

import android.opengl.GLES20;

/**
 * Stand-in for the GL filter pack's overlay renderer: owns the texture the camera previews into.
 * a() gives its texture id, a(w, h) its size, e() frees it.
 */
public class a_2 {
    private final int[] texture = new int[1];
    private int width;
    private int height;

    public int a() {
        if (texture[0] == 0) {
            GLES20.glGenTextures(1, texture, 0);
        }
        return texture[0];
    }

    public void a(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void e() {
        GLES20.glDeleteTextures(1, texture, 0);
        texture[0] = 0;
    }
}
