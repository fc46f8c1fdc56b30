package us.renbenix.prettifyengine.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.app.device.AppContext;
import com.app.device.DeviceReporter;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

import us.renbenix.pgskinprettifyengine.PGGLContextManager;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine.PG_BlendMode;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine.PG_Orientation;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine.PG_PixelFormat;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine.PG_SoftenAlgorithm;
import us.renbenix.prettifyengine.AuthManager;
import us.renbenix.prettifyengine.ByteHolder;
import us.renbenix.prettifyengine.FaceActionDetector;
import us.renbenix.prettifyengine.PrettifySdk;
import us.renbenix.prettifyengine.processor.PrettifyProcessor;
import us.renbenix.prettifyengine.utils.PrettifyFlags;
import us.renbenix.prettifyengine.utils.TextFileReader;
import us.renbenix.prettifyengine.entity.CameraInfo;
import us.renbenix.prettifyengine.entity.SkNative;
import us.renbenix.prettifyengine.entity.SkNative.MaterialInfo;

/**
 * Facade over one engine, renderer, sticker and GL context manager. All state is static, so every
 * instance shares it and the last initialise() call wins.
 */
public class SkinPrettifyFacade {

    private static PrettifyProcessor renderer;

    private static SkNative sticker;

    private static PGSkinPrettifyEngine skinEngine;

    private static PGGLContextManager glContextManager;

    private static CameraInfo cameraInfo;

    private static Thread workerThread;

    private static Context context;

    /* public start */

    public void initialise(Context context) {
        // Always builds a fresh engine and renderer, dropping any previous ones without
        // DestroyEngine(). Call release() first when re-initialising.
        skinEngine = new PGSkinPrettifyEngine();
        renderer = new PrettifyProcessor(context, skinEngine);
        // Stored for initEngineWithKey(), which passes it to InitialiseEngine(). Until
        // initialise() runs it is null.
        SkinPrettifyFacade.context = context;
        AppContext.setContext(context);
    }

    /**
     * Recreates the engine after release(), along with a renderer built on the new engine.
     * Reapplies a sticker loaded earlier so it survives the recreate.
     */
    public void prepareEngine() {
        if (null == skinEngine) {
            skinEngine = new PGSkinPrettifyEngine();
            renderer = new PrettifyProcessor(context, skinEngine);
        }
        // With no sticker loaded the renderer config is left unchanged.
        if (sticker != null) {
            renderer.applyConfig(sticker);
            if (sticker.itemList != null) {
                applyMaterials(sticker.itemList);
                // Replaces any earlier listener, so only the latest sticker's renderer receives
                // face actions.
                FaceActionDetector.getInstance().setListener(new FaceActionDetector.ActionListener() {
                    @Override
                    public void onAction(String action) {
                        renderer.setStickerId(action);
                    }
                });
            }
        }
    }

    /**
     * Order: destroy the engine first, then the renderer. After this every checkEngine() call
     * throws until prepareEngine() runs. renderer must be non-null here, so initialise() must have
     * run.
     */
    public void release() {
        if (null != skinEngine) {
            skinEngine.DestroyEngine();
            skinEngine = null;
        }
        renderer.release();
        // Only the most recent runInBackground thread is tracked. Earlier ones are not
        // interrupted, and a thread that finished normally is still interrupted here.
        if(workerThread != null && !workerThread.isInterrupted()) {
            workerThread.interrupt();
            workerThread = null;
        }
    }

    public void setPrimaryFlag(boolean enable) {
        PrettifyFlags.debugMode = enable;
    }

    /**
     * 移除sticker
     */
    public void releaseSticker() {
        // The cast picks the SkNative overload of applyConfig for the null argument.
        renderer.applyConfig((SkNative) null);
        sticker = null;
    }


    /**
     * 支持item sticker
     * @param path sticker path (root path)
     */
    public void loadSticker(String path) {
        try {
            String authString = TextFileReader.readFileText(new File(path + "/index.json"));
            String config = AuthManager.encrypt(authString);
            // An empty result ends the load without touching the current sticker.
            if (TextUtils.isEmpty(config)) {
                Log.e(PrettifySdk.TAG, "sticker config file err!");
                return;
            }
            // The sticker field is assigned before applyConfig, so prepareEngine() will reapply it
            // even if applyConfig throws.
            sticker = SkNative.build(config, path);
            renderer.applyConfig(sticker);
            if (sticker.itemList != null) {
                applyMaterials(sticker.itemList);
                FaceActionDetector.getInstance().setListener(new FaceActionDetector.ActionListener() {
                    @Override
                    public void onAction(String action) {
                        renderer.setStickerId(action);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置滤镜强度
     * @param strength 滤镜强度
     * @return engine result
     */
    public boolean setColorFilterStrength(int strength) {
        checkEngine();
        return skinEngine.SetColorFilterStrength(strength);
    }


    /**
     * 滤镜item切换
     * @param filterName name of filter item
     * @return engine result
     */
    public boolean setColorFilterByName(String filterName) {
        checkEngine();
        return skinEngine.SetColorFilterByName(filterName);
    }




    /**
     * 将实时数据传入给render，由render统一处理
     * @param frame camera frame buffer
     */
    public void renderFrame(byte[] frame) {
        // Frames can only be rendered after setCameraInfo2(). Without camera info it throws
        // instead of rendering a frame with no orientation.
        if(cameraInfo != null) {
            renderer.processFrame(frame, cameraInfo);
        } else {
            throw new IllegalStateException("need call setCameraInfo() first");
        }
    }

    /**
     * 设置美型参数
     * @param index 面部特征索引
     * @param value 参数值
     */
    public void setFaceShapingParam(int index, int value) {
        checkEngine();
        skinEngine.SetFaceShapingParam(index, value);
    }

    /**
     * 设置相机帧方向
     * @param orientation camera orientation
     * @param front camera facing
     */
    public void notifyCameraOrientation(int orientation, Boolean front) {
        renderer.setDetectorLevel(orientation, front);
    }

    /**
     * 设置相机帧方向, 方向被调整时同步到camera info
     * @param orientation camera orientation
     * @param front camera facing
     */
    public void updateCameraOrientation(int orientation, Boolean front) {
        // The renderer may adjust the orientation. Only a changed value is written back to
        // cameraInfo, and if setCameraInfo2() has not run the write throws NullPointerException.
        int adjOriention = renderer.updateDetectorLevel(orientation, front);
        if(adjOriention != orientation) {
            cameraInfo.screenOri = adjOriention;
        }
    }

    /**
     * 启动异步任务
     * @param type task type
     */
    public void runInBackground(final int type) {
        // Each call starts a new thread and overwrites workerThread. release() interrupts only the
        // last one.
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                new DeviceReporter(type).report();
            }
        });
        workerThread.start();
    }

    /**
     * 保存camera info
     * @param cameraInfo camera info
     */
    public void setCameraInfo2(CameraInfo cameraInfo) {
        SkinPrettifyFacade.cameraInfo = cameraInfo;
    }

    /*engine public api*/

    /**
     * 设置输入图片的调整方向
     * @param orient 图片调整方向参数
     * @return engine result
     */
    public boolean setInputOrientation(PG_Orientation orient) {
        checkEngine();
        return skinEngine.SetOrientForAdjustInput(orient);
    }


    /**
     * 定义输入图片的分辨率
     * @param inputWidth 输入的图片宽度
     * @param inputHeight 输入图片高度
     * @return engine result
     */
    public boolean setInputSize(int inputWidth, int inputHeight) {
        checkEngine();
        return skinEngine.SetSizeForAdjustInput(inputWidth, inputHeight);
    }


    /**
     * 调整显示矩阵
     * @param mat 矩阵数据
     * @return engine result
     */
    public boolean setDisplayMatrix(float[] mat) {
        checkEngine();
        return skinEngine.SetMatrixForAdjustDisplay(mat);
    }

    /**
     * 设置输出图片的方向
     * @param orient 图片调整方向参数
     * @return engine result
     */
    public boolean setOutputOrientation(PG_Orientation orient) {
        checkEngine();
        return skinEngine.SetOutputOrientation(orient);
    }

    /**
     * 设置输出数据的像素格式。
     * @param pixelFormat 输出的数据格式
     * @return engine result
     */
    public boolean setOutputFormat(PG_PixelFormat pixelFormat) {
        checkEngine();
        return skinEngine.SetOutputFormat(pixelFormat);
    }

    /**
     * 输出纹理ID
     * @return texture id
     */
    public int getOutputTextureId() {
        checkEngine();
        return skinEngine.GetOutputTextureID();
    }

    /**
     * 设置磨皮算法
     * @param algorithm PG_SoftenAlgorithm
     * @return engine result
     */
    public boolean setSoftenAlgorithm(PG_SoftenAlgorithm algorithm) {
        checkEngine();
        return skinEngine.SetSkinSoftenAlgorithm(algorithm);
    }

    /**
     * 调整磨皮强度
     * @param strength 磨皮强度
     * @return engine result
     */
    public boolean setSkinSoftenStrength(int strength) {
        checkEngine();
        return skinEngine.SetSkinSoftenStrength(strength);
    }

    /**
     * 调整人脸肤色
     * @param bright 亮度调整程度
     * @param redenss 红润调整程度
     * @param yellowness 黄色调整程度
     * @return engine result
     */
    public boolean setSkinColor(float bright, float redenss, float yellowness) {
        checkEngine();
        return skinEngine.SetSkinColor(bright, redenss, yellowness);
    }

    /**
     * 调整对比度强度
     * @param strength 调整程度
     * @return engine result
     */
    public boolean setContrastStrength(int strength) {
        checkEngine();
        return skinEngine.SetAdjustContrastStrength(strength);
    }

    /**
     * 设定水印的调节参数.
     * @param centerX 中心点x
     * @param centerY 中心点y
     * @param sizeRatio 水印大小比例
     * @param alpha 透明度
     * @param rotateAngle 旋转角度
     * @return engine result
     */
    public boolean setWatermarkParam(float centerX, float centerY, float sizeRatio,
            float alpha, float rotateAngle, float sizeRatioToSubWidth) {
        checkEngine();
        return skinEngine.SetParamForAdjustWatermark(
                centerX,
                centerY,
                sizeRatio,
                alpha,
                rotateAngle,
                sizeRatioToSubWidth);
    }

    /**
     * 对sticker进行宽高互换
     * @param swapped when true w<->h
     */
    public void switchStickerWH(boolean swapped) {
        checkEngine();
        skinEngine.Switch2DStickerWH(swapped);
    }

    /**
     * 设置镜像
     * @param mirrored when true
     * @return engine result
     */
    public boolean setDisplayMirrored(boolean mirrored) {
        checkEngine();
        return skinEngine.SetDisplayMirroredEnable(mirrored);
    }

    /**
     * 面部点传入
     * @param morphFacePoints To-be morph facial points.
     * @param baseFacePoints Base facial points.
     * @param eyesAndFaceBorder Eyes and face border points.
     * @param morphFaceSkinMask1 To-be morph facial deforming mask.
     * @return engine result
     */
    public boolean setFacialPoints(PointF morphFacePoints,
                                   ArrayList<PointF> baseFacePoints,
                                   ArrayList<PointF> eyesAndFaceBorder,
                                   ArrayList<PointF> morphFaceSkinMask1) {
        checkEngine();
        return skinEngine.SetFacialPointsForShaping(
                morphFacePoints,
                baseFacePoints,
                eyesAndFaceBorder,
                morphFaceSkinMask1);
    }

    /**
     * 设置输入纹理ID和传入的宽和高
     * @param textureId gl texture id
     * @param inputWidth 输入的图片宽度
     * @param inputHeight 输入图片高度
     * @return engine result
     */
    public boolean setInputTexture(int textureId, int inputWidth, int inputHeight) {
        checkEngine();
        return skinEngine.SetInputFrameByTexture(textureId, inputWidth, inputHeight);
    }

    public boolean setInputTextureWithSize(int textureId, int inputWidth, int inputHeight, int format) {
        checkEngine();
        return skinEngine.SetInputFrameByTexture(textureId, inputWidth, inputHeight, format);
    }

    /**
     * 设置NV21格式的输入帧
     * @param frame 帧数据
     * @param width 帧宽度
     * @param height 帧高度
     * @return engine result
     */
    public boolean setInputNV21(byte[] frame, int width, int height) {
        checkEngine();
        return skinEngine.SetInputFrameByNV21(frame, width, height);
    }

    /**
     * 设置YV12格式的输入帧
     * @param frame 帧数据
     * @param width 帧宽度
     * @param height 帧高度
     * @return engine result
     */
    public boolean setInputYV12(byte[] frame, int width, int height) {
        checkEngine();
        return skinEngine.SetInputFrameByYV12(frame, width, height);
    }

    /**
     * 设置I420格式的输入帧
     * @param frame 帧数据
     * @param width 帧宽度
     * @param height 帧高度
     * @return engine result
     */
    public boolean setInputI420(byte[] frame, int width, int height) {
        checkEngine();
        return skinEngine.SetInputFrameByI420(frame, width, height);
    }

    /**
     * 设置输入图片
     * @param bitmap 传入的bitmap
     * @return engine result
     */
    public boolean setInputBitmap(Bitmap bitmap) {
        checkEngine();
        return skinEngine.SetInputImageByBitmap(bitmap);
    }

    /**
     * 设置输入图片
     * @param inputJpegPath 输入的Jpeg路径
     * @return engine result
     */
    public boolean setInputJpegPath(String inputJpegPath, int maxOutputBitmapWidth) {
        checkEngine();
        return skinEngine.SetInputImageByJpegPath(inputJpegPath, maxOutputBitmapWidth);
    }

    /**
     * 设置输入图片
     * @param bitmapBuffer 传入的Jpeg数据
     * @return engine result
     */
    public boolean setInputJpegBuffer(byte[] bitmapBuffer, int maxOutputBitmapWidth) {
        checkEngine();
        return skinEngine.SetInputImageByJpegBuffer(bitmapBuffer, maxOutputBitmapWidth);
    }

    /**
     * 设置输入图片
     * @param inputPngPath 输入的png路径
     * @return engine result
     */
    public boolean setInputPngPath(String inputPngPath) {
        checkEngine();
        return skinEngine.SetInputImageByPngPath(inputPngPath);
    }

    /**
     * 设置传入的图片为水印
     * @param watermarkBitmap 传入的bitmap
     * @param blendMode PG_BlendMode
     * @return engine result
     */
    public boolean setWatermarkBitmap(Bitmap watermarkBitmap, PG_BlendMode blendMode) {
        checkEngine();
        return skinEngine.SetWatermarkByBitmap(watermarkBitmap, blendMode);
    }

    /**
     * 设置水印图片
     * @param watermarkPath 水印路径
     * @param blendMode PG_BlendMode
     * @return engine result
     */
    public boolean setWatermarkPath(String watermarkPath, PG_BlendMode blendMode) {
        checkEngine();
        return skinEngine.SetWatermarkByPath(watermarkPath, blendMode);
    }

    /**
     * 设置水印强度
     * @param strength 水印强度
     * @return engine result
     */
    public boolean setWatermarkStrength(int strength) {
        checkEngine();
        return skinEngine.SetWatermarkStrength(strength);
    }

    /**
     * 初始化引擎
     * @param authFilePath 需要传入授权信息
     * @param hascolorfilter2 传给引擎的filter2开关
     * @param rawEncryptData 加密数据
     * @return false when key is empty, else engine result
     */
    public boolean initEngineWithKey(String authFilePath, boolean hascolorfilter2, byte[] rawEncryptData) {
        checkEngine();
        // Set before loadAuthInfo so that AuthManager can read it. initEngine passes null.
        ByteHolder.data = rawEncryptData;
        AuthManager.loadAuthInfo(authFilePath);
        // With an empty key the engine is not initialised and no materials are registered.
        String k = AuthManager.getKey();
        if(TextUtils.isEmpty(k)) {
            Log.e(PrettifySdk.TAG, "InitialiseEngine() params key is wrong");
            return false;
        }
        // Registers actions from the auth materials before InitialiseEngine. getNs() must not
        // return null, because applyMaterials iterates it directly.
        applyMaterials(AuthManager.getNs());
        return skinEngine.InitialiseEngine(context, k, hascolorfilter2);
    }

    /**
     * 初始化引擎
     * @param hascolorfilter2 传给引擎的filter2开关
     * @param authFilePath 需要传入授权信息
     * @return false when key is empty, else engine result
     */
    public boolean initEngine(String authFilePath, boolean hascolorfilter2) {
        return initEngineWithKey(authFilePath,  hascolorfilter2, null);
    }

    /**
     * 运行引擎
     */
    public void runEngine() {
        checkEngine();
        skinEngine.RunEngine();
    }

    /**
     * 获取输出图片的宽度
     * @return int 输出宽度
     */
    public int getActualOutputWidth() {
        checkEngine();
        return skinEngine.GetActualOutputWidth();
    }

    /**
     * 获取输出图片的高度
     * @return int 输出高度
     */
    public int getActualOutputHeight() {
        checkEngine();
        return skinEngine.GetActualOutputHeight();
    }

    /**
     * RunEngine() 运行之后调用，指定输出到Bitmap
     * @param bitmap 输出的bitmap
     * @return engine result
     */
    public boolean getOutputToBitmap(Bitmap bitmap){
        checkEngine();
        return skinEngine.GetOutputToBitmap(bitmap);
    }

    /**
     * RunEngine() 运行之后调用，指定输出到JPG文件并指定路径和质量
     * @param outputPath 保存的路径
     * @param jpegQuality jpeg 质量
     * @return engine result
     */
    public boolean outputToJpegPath(String outputPath, int jpegQuality){
        checkEngine();
        return skinEngine.GetOutputToJpegPath(outputPath, jpegQuality);
    }

    /**
     * RunEngine() 运行之后调用，指定输出到PNG文件并指定路径
     * @param outputPath 保存的路径
     * @param saveAlpha 是否保存alpha通道
     * @return engine result
     */
    public boolean outputToPngPath(String outputPath, boolean saveAlpha){
        checkEngine();
        return skinEngine.GetOutputToPngPath(outputPath, saveAlpha);
    }

    /**
     * RunEngine() 运行之后调用，指定输出到屏幕
     * @param monitorWidth 输出区域宽度
     * @param monitorHeight 输出区域高度
     * @return engine result
     */
    public boolean getOutputToScreen(int monitorWidth, int monitorHeight) {
        checkEngine();
        return skinEngine.GetOutputToScreen(monitorWidth, monitorHeight);
    }

    /**
     * RunEngine() 运行之后调用，通过EGL image取回磨皮结果
     * @return result buffer
     */
    public ByteBuffer getSkinSoftenResultByEGL() {
        checkEngine();
        return skinEngine.SkinSoftenGetResultByEGLImage();
    }

    /**
     * RunEngine() 运行之后调用，找回磨皮操作结果
     * @return result buffer
     */
    public ByteBuffer getSkinSoftenResult() {
        checkEngine();
        return skinEngine.SkinSoftenGetResult();
    }

    /**
     * engine status check
     */
    public void checkEngine() {
        // Guard used by every engine call. The engine is null before initialise/prepareEngine and
        // after release().
        if(null == skinEngine) {
            throw new IllegalStateException("PGSkinPrettifyEngine release already or do not call prePare()");
        }
    }

    /**
     * 设置第二个全局标志
     */
    public void setSecondaryFlag(boolean enabled) {
        PrettifyFlags.traceMode = enabled;
    }

    /**
     * 指定sticker的强制旋转方向
     */
    public void setStickerForceRotate(PG_Orientation orientation) {
        checkEngine();
        skinEngine.SetStickerForceRotate(orientation);
    }

    /**
     * 初始化EGL Context, 未创建管理器时不做处理
     */
    public void initGLContext(int difficulty) {
        // Does nothing until ensureGLContext() creates the manager.
        if(glContextManager != null) {
            glContextManager.initGLContext(difficulty);
        }
    }

    /**
     * 创建并初始化GL Context管理器(若尚未创建)
     */
    public void ensureGLContext() {
        // Creates the manager at most once and initialises it with 0. Use releaseContext() to
        // allow a fresh one.
        if(null == glContextManager) {
            glContextManager = new PGGLContextManager();
            glContextManager.initGLContext(0);
        }
    }

    /**
     * 获取EGL Context, 未创建管理器时返回null
     */
    public EGLContext getEGLContext() {
        if(glContextManager != null) {
            return glContextManager.getEGLContext();
        } else {
            return null;
        }
    }

    public void addSurface(SurfaceHolder surface) {
        if(glContextManager != null) {
            glContextManager.addSurface(surface);
        }
    }

    public void addCodecSurface(Surface surface) {
        if(glContextManager == null) {
            return;
        }
        glContextManager.addCodecSurface(surface);
    }

    /**
     * 激活编码surface的GL Context
     */
    public void activateCodecContext(){
        if(glContextManager != null) {
            glContextManager.activateCodecGLContext();
        }
    }

    /**
     * 激活引擎自己的GL Context
     */
    public void activateOwnContext() {
        if(glContextManager != null) {
            glContextManager.activateOurGLContext();
        }
    }

    /**
     * 取消激活引擎自己的GL Context
     */
    public void deactivateOwnContext() {
        if(glContextManager != null) {
            glContextManager.deactivateOurGLContext();
        }
    }

    public void presentCodecSurface(){
        if(glContextManager != null) {
            glContextManager.presentCodecSurface();
        }
    }

    /**
     * 提交surface的内容
     */
    public void presentSurface() {
        if(glContextManager != null) {
            glContextManager.presentSurface();
        }

    }

    public void releaseSurface() {
        if(glContextManager != null) {
            glContextManager.releaseSurface();
        }
    }

    /**
     * 释放GL Context并丢弃管理器
     */
    public void releaseContext() {
        if(glContextManager != null) {
            // Clearing the field lets ensureGLContext() build a new manager later.
            glContextManager.releaseContext();
            glContextManager = null;
        }
    }

    /**
     * 创建外部纹理, 未创建管理器时返回0
     */
    public int createGLExtTexture() {
        if(glContextManager != null) {
            return glContextManager.createGLExtTexture();
        } else {
            // 0 means no texture was created, because the manager is absent.
            return 0;
        }
    }

    public void deleteGLExtTexture(int id) {
        if(glContextManager != null) {
            glContextManager.deleteGLExtTexture(id);
        }
    }

    /**
     * 登记素材中需要检测的动作
     */
    public void applyMaterials(List<MaterialInfo> itemList) {
        // itemList must be non-null. Null entries, entries with no control or an empty action are
        // skipped, and duplicate actions are passed on as they are.
        for(MaterialInfo info : itemList) {
            if(info != null && info.control != null) {
                if (!TextUtils.isEmpty(info.control.action)) {
                    FaceActionDetector.getInstance().addPendingAction(info.control.action);
                }
            }
        }
    }

}
