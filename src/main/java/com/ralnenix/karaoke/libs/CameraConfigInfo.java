package com.ralnenix.karaoke.libs;

/**
 * The camera set-up handed to the native player: preview orientation, size, which camera and the
 * preview pixel format.
 */
public class CameraConfigInfo {
    public final int orientation;
    public final int width;
    public final int height;
    public final int facing;
    public final int format;

    public CameraConfigInfo(int orientation, int width, int height, int facing, int format) {
        this.orientation = orientation;
        this.width = width;
        this.height = height;
        this.facing = facing;
        this.format = format;
    }

    public int getTextureWidth() {
        return width;
    }

    public int getTextureHeight() {
        return height;
    }
}
