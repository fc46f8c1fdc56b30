/*
 * Applies face and skin retouching to camera frames through a prettify engine, and can dump a GL
 * texture to an image file for debugging. Setters only record a value and raise a matching dirty
 * flag. processFrame pushes flagged values to the engine just before handling each frame, then
 * runs the engine; callers read the result texture through getTextureId. When the caller reports a
 * change, configureEngine reloads the model and frame geometry from the CameraInfo stored by
 * setCameraInfo, so that call must come first.
 */
package com.welteria.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.welteria.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.renbenix.prettifyengine.PrettifySdk;
import us.renbenix.prettifyengine.utils.ResourceReader;
import us.renbenix.prettifyengine.entity.CameraInfo;

public class BeautyProcessor {
    private Context context;

    private float smoothValue = 0.6f;
    private float whitenValue = 0.5f;
    private float ruddyValue = 0.6f;
    /**
     * Set by setSkinParams; the next processFrame sends the three skin values to the engine once
     * and clears it.
     */
    private boolean skinDirty;//皮肤的设置
    /**
     * Level passed to the engine both in configureEngine and whenever smoothDirty is raised.
     */
    private int smoothLevel = 70;
    private boolean smoothDirty;//磨皮的设置
    private String stylePath = "";
    private boolean styleDirty;//类型的设置
    private int intensity = 100;
    private boolean intensityDirty;//强度的设置
    private PGSkinPrettifyEngine.PG_SoftenAlgorithm softenAlgorithm = PGSkinPrettifyEngine.PG_SoftenAlgorithm.PG_SoftenAlgorithmContrast;
    private boolean softenDirty;
    /**
     * Replaced in the constructor by a string resource whenever a context is given.
     */
    private String licenseKey = "YOUR_CAMERA360_KEY";
    private PrettifySdk engine;
    /**
     * Set by setSurfaceSize and passed to the engine again on every processed frame.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Null until setCameraInfo runs; configureEngine, processFrame and the debug capture all read
     * its preview size.
     */
    private CameraInfo cameraInfo;


    public BeautyProcessor(Context context) {
        this.context = context;
        // The engine is built even with a null context; the key then keeps its default text.
        engine = new PrettifySdk(context,false);
        if (this.context != null) {
            licenseKey =this.context.getResources().getString(R.string.Camera360Key);
        }
    }
    /**
     * Reads the texture back through a temporary framebuffer as RGBA bytes, e.g. 720x1280 gives
     * 3,686,400 bytes.
     */
    public static void saveTexture(int textureId, int width, int height) {
        // Four bytes per pixel, one each for R, G, B and A.
        int byterNum = 4;
        byte[] bt = new byte[width * height * byterNum];
        int[] frame = new int[1];
        GLES20.glGenFramebuffers(1, frame, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        ByteBuffer rgbaBuf = ByteBuffer.allocate(width * height * byterNum);
        // Needs a current GL context on the calling thread; reads from the temporary framebuffer,
        // whose colour attachment is the given texture, with rows starting at GL's bottom-left
        // origin.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuf);

        // Rebinds the default framebuffer so later draws go back to the screen; deleting the
        // temporary one leaves the texture itself intact.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, frame, 0);

        byte[] pixs = new byte[width * height * byterNum];
        rgbaBuf.get(pixs, 0, pixs.length);
        System.arraycopy(pixs, 0, bt, 0, pixs.length);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 keeps bytes in memory as R, G, B, A, the same order glReadPixels wrote, so no
        // channel swap is needed.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bt));
        Matrix matrix = new Matrix();
        int degrees = 0;
        // With 0 degrees the matrix is the identity, so the new bitmap keeps the source's size and
        // orientation.
        matrix.postRotate(degrees);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (resizedBitmap != null) {
            saveBitmap(resizedBitmap);
        }
    }

    public static void saveBitmap(Bitmap bm) {
        if (bm == null) {
            return;
        }
        // Fixed output path; each call overwrites the file from the previous call.
        File f = new File("/sdcard/", "test.jpg");
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void configureEngine(boolean isGen){
        engine.loadModel(licenseKey,isGen,ResourceReader.readRawResource(context, R.raw.megviifacepp_0_5_2_model));
        // Width and height are passed swapped for the rotated preview; a 1280x720 preview gives
        // setSize(720, 1280).
        engine.setSize(cameraInfo.previewHeight,cameraInfo.previewWidth);
        // A cameraOri of 90 selects the 270-degree rotation; any other value, e.g. 270, selects 90
        // degrees.
        if(cameraInfo.cameraOri == 90){
            engine.setOrientation(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationRightRotate270);
        }else{
            engine.setOrientation(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationRightRotate90);
        }
        engine.setPixelFormat(PGSkinPrettifyEngine.PG_PixelFormat.PG_Pixel_NV21);
        // Reapplies the current settings so a freshly loaded model keeps the user's values.
        engine.setThresholds(smoothValue,whitenValue,ruddyValue);
        engine.isFeatureEnabled(smoothLevel);
        engine.setEnabled(false);
        engine.setSoftenAlgorithm(PGSkinPrettifyEngine.PG_SoftenAlgorithm.PG_SoftenAlgorithmContrast);
        engine.isOrientationSupported(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationRightRotate180Mirrored);
    }

    public void startEngine(){
        // Resets the engine; reached through CameraRenderer.startBeauty.
        engine.reset();
    }

    /**
     * 各种参数的设置
     */
    public void setSkinParams(float smoothLevel,float whiten,float animation){
        // Only records the values; the engine receives them at the next processFrame.
        this.skinDirty = true;
        this.smoothValue = smoothLevel;
        this.whitenValue=whiten;
        this.ruddyValue = animation;
    }
    public void setSmoothLevel(int lev){
        this.smoothDirty = true;
        this.smoothLevel = lev;
    }
    public void setSurfaceSize(int w,int h){
        surfaceWidth = w;
        surfaceHeight = h;
        // Applied to the engine at once, and repeated on every processFrame.
        engine.setViewSize(w,h);
    }
    public void setStyle(String licPath){
        // Passes the path straight to the engine without raising any dirty flag.
        engine.setLicense(licPath);
    }

    /**
     * 初始化信息
     */
    public void setCameraInfo(CameraInfo info){
        // Front cameras get a plain 90-degree rotation, others a mirrored 270; a later
        // configureEngine call sets the orientation again from cameraOri.
        engine.setCameraInfo(info);
        this.cameraInfo = info;
        engine.setOption(info.cameraOri,info.isFront);
        if(info.isFront){
            engine.setOrientation(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationRightRotate90);
        }else{
            engine.setOrientation(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationRightRotate270Mirrored);
        }
        engine.setSize(info.previewHeight,info.previewWidth);
    }

    /**
     * When true, the next processFrame saves its output texture to a file and clears the flag, so
     * one frame is captured per request.
     */
    boolean needsReprocess = false;



    /**
     * 帧处理
     */
    byte[] frameBytes = null;
    /**
     * Order matters: configuration first, then pending setting changes, then the input, and start
     * last, so every setting is in place before the frame runs.
     */
    public void processFrame(byte[] frameData,int textureId,boolean changed, boolean isGen){
        if(changed){
            configureEngine(isGen);
        }
        if(styleDirty){
            engine.loadModelFile(stylePath);
            styleDirty = false;
        }
        if(intensityDirty){
            engine.isFeatureSupported(intensity);
            intensityDirty = false;
        }
        if(smoothDirty){
            engine.isFeatureEnabled(smoothLevel);
            smoothDirty = false;
        }
        if(skinDirty){
            engine.setThresholds(smoothValue,whitenValue,ruddyValue);
            skinDirty = false;
        }
        if(softenDirty){
            engine.setSoftenAlgorithm(softenAlgorithm);
            softenDirty = false;
        }

        // A byte frame wins over a texture; a textureId of 0 is never a valid GL texture name, so
        // it counts as no input.
        if (frameData != null) {
            engine.processImage(frameData, cameraInfo.previewWidth, cameraInfo.previewHeight);
        } else if (textureId > 0) {
            engine.setRange(textureId, cameraInfo.previewWidth, cameraInfo.previewHeight);
        }
        engine.setFrameData(frameData);
        engine.setDebug(true);
        engine.setViewSize(surfaceWidth, surfaceHeight);
        engine.start();
        // debug capture of the processed texture
        if (needsReprocess) {
            needsReprocess = false;
            // Height and width are swapped to match the rotated size given to setSize.
            saveTexture(getTextureId(), cameraInfo.previewHeight, cameraInfo.previewWidth);
        }
    }

    public int getTextureId(){
       // The engine's getState value serves as the id of the processed output texture.
       return engine.getState();
    }

    public void destroy(){
        engine.flush();
    }
}
