package com.welteria.filter;

/**
 * Copies the camera's external (OES) texture into a 2D texture.
 */
public class OesFilter extends BaseFilter {
    public OesFilter() {
        super("#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTexCoord;\n"
                + "uniform samplerExternalOES uTexture;\nvoid main() {\n gl_FragColor = texture2D(uTexture, vTexCoord);\n}");
        textureTarget = 36197;
    }
}
