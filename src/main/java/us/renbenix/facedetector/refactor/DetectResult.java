/*
 * Pairs the detected faces with the frame's pixel data, size and stride.
 */
package us.renbenix.facedetector.refactor;

import us.renbenix.facedetector.Face;

public class DetectResult<T> {
    public T data;

    public Face[] faces;

    public int width;

    public int height;

    public int stride;
}
