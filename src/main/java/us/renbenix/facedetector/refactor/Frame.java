/*
 * Detector input: pixel data with its size, stride, format, rotation and mirror flag.
 */
package us.renbenix.facedetector.refactor;

public class Frame<T> {
    public T data;

    public int width;

    public int height;

    public int stride;

    public int pixelFormat;

    public int rotation;

    public boolean mirror;
}
