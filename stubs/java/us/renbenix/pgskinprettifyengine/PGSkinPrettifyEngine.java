/*
 * Records the last input frame and nothing more: SetInputFrameByTexture keeps the texture id and
 * size that GetOutputTextureID and the two GetActualOutput getters hand back, while the byte-array
 * frame setters keep only the size. Since nothing ever sets initialised to true, every boolean
 * setter and output call returns false, the result buffers are null, and the void methods do
 * nothing.
 */
package us.renbenix.pgskinprettifyengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for the vendor skin-prettify engine (closed native renderer, not available). A plain
 * pass-through renderer: it stores its settings, hands the input texture back as output and never
 * accepts a licence key, so InitialiseEngine always refuses.
 */
public class PGSkinPrettifyEngine {

    public enum PG_Orientation {
        PG_OrientationRightRotate90,
        PG_OrientationRightRotate180Mirrored,
        PG_OrientationRightRotate270,
        PG_OrientationRightRotate270Mirrored
    }

    public enum PG_PixelFormat {
        PG_Pixel_NV21
    }

    public enum PG_SoftenAlgorithm {
        PG_SoftenAlgorithmContrast
    }

    public enum PG_BlendMode {
    }

    private int inputTexture;
    private int outputWidth;
    private int outputHeight;
    private boolean initialised;

    /** The vendor checks the key against its licence; this stand-in has no licence and refuses. */
    public boolean InitialiseEngine(Context context, String key, boolean colorFilter2) {
        initialised = false;
        return false;
    }

    public void DestroyEngine() {
        initialised = false;
    }

    public void RunEngine() {
    }

    public boolean SetInputFrameByTexture(int textureId, int width, int height) {
        inputTexture = textureId;
        outputWidth = width;
        outputHeight = height;
        return initialised;
    }

    public boolean SetInputFrameByTexture(int textureId, int width, int height, int format) {
        return SetInputFrameByTexture(textureId, width, height);
    }

    public boolean SetInputFrameByNV21(byte[] frame, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        return initialised;
    }

    public boolean SetInputFrameByYV12(byte[] frame, int width, int height) {
        return SetInputFrameByNV21(frame, width, height);
    }

    public boolean SetInputFrameByI420(byte[] frame, int width, int height) {
        return SetInputFrameByNV21(frame, width, height);
    }

    public boolean SetInputImageByBitmap(Bitmap bitmap) {
        return initialised;
    }

    public boolean SetInputImageByJpegPath(String path, int maxWidth) {
        return initialised;
    }

    public boolean SetInputImageByJpegBuffer(byte[] buffer, int maxWidth) {
        return initialised;
    }

    public boolean SetInputImageByPngPath(String path) {
        return initialised;
    }

    public int GetOutputTextureID() {
        return inputTexture;
    }

    public int GetActualOutputWidth() {
        return outputWidth;
    }

    public int GetActualOutputHeight() {
        return outputHeight;
    }

    public boolean GetOutputToBitmap(Bitmap bitmap) {
        return initialised;
    }

    public boolean GetOutputToJpegPath(String path, int quality) {
        return initialised;
    }

    public boolean GetOutputToPngPath(String path, boolean saveAlpha) {
        return initialised;
    }

    public boolean GetOutputToScreen(int width, int height) {
        return initialised;
    }

    public ByteBuffer SkinSoftenGetResult() {
        return null;
    }

    public ByteBuffer SkinSoftenGetResultByEGLImage() {
        return null;
    }

    public boolean SetOrientForAdjustInput(PG_Orientation orientation) {
        return initialised;
    }

    public boolean SetSizeForAdjustInput(int width, int height) {
        return initialised;
    }

    public boolean SetMatrixForAdjustDisplay(float[] matrix) {
        return initialised;
    }

    public boolean SetOutputOrientation(PG_Orientation orientation) {
        return initialised;
    }

    public boolean SetOutputFormat(PG_PixelFormat format) {
        return initialised;
    }

    public boolean SetSkinSoftenAlgorithm(PG_SoftenAlgorithm algorithm) {
        return initialised;
    }

    public boolean SetSkinSoftenStrength(int strength) {
        return initialised;
    }

    public boolean SetSkinColor(float bright, float redness, float yellowness) {
        return initialised;
    }

    public boolean SetAdjustContrastStrength(int strength) {
        return initialised;
    }

    public boolean SetColorFilterByName(String name) {
        return initialised;
    }

    public boolean SetColorFilterStrength(int strength) {
        return initialised;
    }

    public boolean SetParamForAdjustWatermark(float centerX, float centerY, float sizeRatio, float alpha, float rotateAngle, float sizeRatioToSubWidth) {
        return initialised;
    }

    public boolean SetWatermarkByBitmap(Bitmap bitmap, PG_BlendMode mode) {
        return initialised;
    }

    public boolean SetWatermarkByPath(String path, PG_BlendMode mode) {
        return initialised;
    }

    public boolean SetWatermarkStrength(int strength) {
        return initialised;
    }

    public boolean SetDisplayMirroredEnable(boolean mirrored) {
        return initialised;
    }

    public void Switch2DStickerWH(boolean switched) {
    }

    public void SetStickerForceRotate(PG_Orientation orientation) {
    }

    public void SetFaceShapingParam(int index, int value) {
    }

    public boolean SetFacialPointsForShaping(PointF morph, ArrayList<PointF> base, ArrayList<PointF> border, ArrayList<PointF> mask) {
        return initialised;
    }

    public void Set2DStickerConfig(Map<String, String>[] stickers) {
    }

    public void Set2DStickerTransition(float x, float y, float z, float scaleX, float scaleY, float rotation, int point, int index, boolean action) {
    }
}
