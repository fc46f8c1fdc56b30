/*
 * Wraps one call on a SkinPrettifyFacade as a Runnable. A constructor stores the ActionType and
 * that call's arguments in fields; run() switches on the type and passes the stored fields to the
 * matching facade method. Any return value goes into resultOk, intResult, skinResultBuffer or
 * eglContext, which the getters read afterwards. Several constructors share a parameter shape and
 * pick the field to fill by the action type, so pairing a type with a constructor that does not
 * handle it leaves that call's arguments at their defaults. Results are plain fields, so read them
 * only after run() has finished.
 */
package us.renbenix.prettifyengine.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLContext;

import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine.PG_BlendMode;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine.PG_Orientation;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine.PG_PixelFormat;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine.PG_SoftenAlgorithm;
import us.renbenix.prettifyengine.entity.CameraInfo;

/**
 * 封装对Engine的一次操作
 *
 */
public class EngineAction extends ActionBase {

    //<editor-fold desc="内部类 ActionType">

    /**
     * 定义对Engine对象的操作类型
     */
    public enum ActionType {
        /**
         * Codes are explicit and do not follow declaration order (59–66 are declared before
         * 45–58), so ordinal() and code differ; UNDEFINE, the default, makes run() do nothing.
         */
        UNDEFINE(0),
        PGRenderManager (1),
        prePare (2),
        setCameraInfo(3),
        onScreenOriChanged(4),
        onCameraOriChanged(5),
        setSticker(6),
        removeSticker(7),
        InitialiseEngine2(8),
        InitialiseEngine3(9),
        SetSizeForAdjustInput(10),
        SetOutputFormat(11),
        SetDisplayMirroredEnable(12),
        SetWatermarkByPath(13),
        SetParamForAdjustWatermark(14),
        SetWatermarkStrength(15),
        SetSkinSoftenAlgorithm(16),
        SetOrientForAdjustInput(17),
        SetInputFrameByNV21(18),
        SetInputFrameByYV12(19),
        SetInputFrameByI420(20),
        SetInputFrameByTexture4(21),
        SetInputFrameByTexture3(22),
        RunEngine(23),
        GetOutputToScreen(24),
        SetColorFilterStrength(25),
        SetSkinColor(26),
        SetOutputOrientation(27),
        SetSkinSoftenStrength(28),
        SetMatrixForAdjustDisplay(29),
        release(30),
        SkinSoftenGetResult(31),
        SkinSoftenGetResultByEGLImage(32),
        GetActualOutputWidth(33),
        GetActualOutputHeight(34),
        GetOutputTextureID(35),
        SetColorFilterByName(36),
        renderSticker(37),
        SetInputImageByJpegPath(38),
        SetInputImageByPngPath(39),
        SetInputImageByBitmap(40),
        SetInputImageByJpegBuffer(41),
        GetOutputToJpegPath(42),
        GetOutputToPngPath(43),
        GetOutputToBitmap(44),
        setNotUseOrientation(59),
        SetWatermarkByBitmap(60),
        SetAdjustContrastStrength(61),
        SetFacialPointsForShaping(62),
        SetFaceShapingParam(63),
        setUseBigEyeSlimFace(64),
        Switch2DStickerWH(65),
        SetStickerForceRotate(66),
        /**
         * From here through getEGLContext, the types drive GL context, surface and
         * external-texture calls rather than image settings.
         */
        PGContextManager(45),
        initGLContext(46),
        releaseContext(47),
        addSurface(48),
        presentSurface(49),
        addCodecSurface(50),
        activateCodecGLContext(51),
        presentCodecSurface(52),
        releaseSurface(53),
        activateOurGLContext(54),
        deactivateOurGLContext(55),
        createGLExtTexture(56),
        deleteGLExtTexture(57),
        getEGLContext(58),
        /**
         * Runs the Runnable given to the (ActionType, Runnable) constructor instead of calling a
         * facade method.
         */
        PostTaskOnRenderThread(100),
        ;

        private int code;
        ActionType(int code) {
            this.code = code;
        }
    };

    //</editor-fold>

    private ActionType action = ActionType.UNDEFINE;
    /**
     * Only actions whose facade call returns a boolean set this; for all the others it stays
     * false, so false alone does not mean failure.
     */
    private boolean resultOk = false; //如果有需要返回boolean结果,用于动作
    /**
     * Filled only by getEGLContext.
     */
    private EGLContext eglContext = null;
    /**
     * Set by GetActualOutputWidth, GetActualOutputHeight, GetOutputTextureID and
     * createGLExtTexture; it stays 0 otherwise.
     */
    private int intResult = 0; //如果有需要返回int结果,用于动作
    /**
     * Every action builds its own facade object in this initializer, so this field carries nothing
     * over from earlier actions.
     */
    private SkinPrettifyFacade engine = new SkinPrettifyFacade();

    //<editor-fold desc="参数组1">
    private Context context;
    /**
     * Read only by setCameraInfo.
     */
    private CameraInfo cameraInfo;
    /**
     * oriValue and oriFlag are shared by onScreenOriChanged and onCameraOriChanged; oriFlag
     * carries the isFrontCamera argument.
     */
    private int oriValue;
    private boolean oriFlag;
    /**
     * Used for PGRenderManager, which initialises the facade with this context.
     */
    public EngineAction(ActionType action, Context context) {
        this.action = action;
        this.context = context;
    }
    public EngineAction(ActionType action, CameraInfo cameraInfo) {
        this.action = action;
        this.cameraInfo = cameraInfo;
    }
    public EngineAction(ActionType action, int oriValue, boolean isFrontCamera) {
        this.action = action;
        this.oriValue = oriValue;
        this.oriFlag = isFrontCamera;
    }
    //</editor-fold>

    //<editor-fold desc="参数组2">
    private String stickerPath;
    /**
     * Routes the one string to a field chosen by type: setSticker to stickerPath,
     * SetColorFilterByName to colorFilterName, both PNG types to pngPath, both JPEG types to
     * jpegPath and SetWatermarkByPath to watermarkPath. For example, SetInputImageByPngPath and
     * GetOutputToPngPath read the same pngPath, once as the input source and once as the output
     * target. Any other type stores nothing.
     */
    public EngineAction(ActionType action, String stickerPath) {
        this.action = action;
        if(action== ActionType.setSticker) {
            this.stickerPath = stickerPath;
        }else if(action== ActionType.SetColorFilterByName) {
            this.colorFilterName = stickerPath;
        }else if(action == ActionType.SetInputImageByPngPath || action == ActionType.GetOutputToPngPath) {
            pngPath = stickerPath;
        }else if(action == ActionType.SetInputImageByJpegPath || action == ActionType.GetOutputToJpegPath) {
            jpegPath = stickerPath;
        }else if(action == ActionType.SetWatermarkByPath) {
            watermarkPath = stickerPath;
        }
    }
    //</editor-fold>

    //<editor-fold desc="参数组3">
    private String initString;
    private boolean initBool;
    private byte[] initBytes;
    /**
     * Serves InitialiseEngine2 and InitialiseEngine3; only InitialiseEngine3 passes initBytes on,
     * so it may be null for InitialiseEngine2.
     */
    public EngineAction(ActionType action, String inputImagePath, boolean faceDetEnabled, byte[] skinAuthKey) {
        this.action = action;
        this.initString = inputImagePath;
        this.initBool = faceDetEnabled;
        this.initBytes = skinAuthKey;
    }
    //</editor-fold>

    //<editor-fold desc="参数组4">
    private ByteBuffer skinResultBuffer;

    //</editor-fold>

    //<editor-fold desc="其他参数">


    private int inputWidth;
    private int inputHeight;

    private int outputWidth;
    private int outputHeight;

    /**
     * Each flag is filled by the (ActionType, boolean) constructor for its own action type.
     */
    private boolean mirroredEnabled;
    private boolean bigEyeSlimEnabled;

    /**
     * Read by the watermark cases in run(): path and blend mode by SetWatermarkByPath, blend mode
     * also by SetWatermarkByBitmap, the six params by SetParamForAdjustWatermark and the strength
     * by SetWatermarkStrength.
     */
    private String watermarkPath;
    private PG_BlendMode watermarkBlendMode;
    private float watermarkParam1;
    private float watermarkParam2;
    private float watermarkParam3;
    private float watermarkParam4;
    private float watermarkParam5;
    private float watermarkParam6;
    private int watermarkStrength;
    private PG_SoftenAlgorithm softenAlgorithm;
    private int skinSoftenStrength;

    /**
     * Filled by the (ActionType, PG_Orientation) constructor: input for SetOrientForAdjustInput,
     * output for SetOutputOrientation and sticker for SetStickerForceRotate.
     */
    private PG_Orientation inputOrientation;
    private PG_Orientation outputOrientation;
    private PG_Orientation stickerOrientation;
    private PG_PixelFormat pixelFormat;

    /**
     * Raw frame bytes for the NV21, YV12 and I420 input types; the array is kept by reference
     * until run().
     */
    private byte[] inputFrame;
    private int inputFrameWidth;
    private int inputFrameHeight;
    private int texture4Extra;
    private int textureWidth;
    private int textureHeight;
    /**
     * Read by both texture input types and by deleteGLExtTexture.
     */
    private int textureId;

    //skinColor
    private float skinColorRed;
    private float skinColorGreen;
    private float skinColorBlue;

    //color filter
    private String colorFilterName;
    private int colorFilterStrength;

    //sticker
    private byte[] renderData;

    private boolean stickerWHSwitch;
    private byte[] jpegBuffer;
    private int jpegQuality;
    private String jpegPath;
    private String pngPath;
    private boolean pngWithAlpha;
    private int outputJpegQuality;
    private Bitmap bitmap;
    private float[] displayMatrix;
    private int contrastStrength;
    /**
     * The anchor and the three point lists are passed together to setFacialPoints for
     * SetFacialPointsForShaping.
     */
    private PointF shapingAnchorPoint;
    private ArrayList<PointF> shapingPointSet1;
    private ArrayList<PointF> shapingPointSet2;
    private ArrayList<PointF> shapingPointSet3;
    private int faceShapingParam1;
    private int faceShapingParam2;

    /**
     * noOrientation feeds setNotUseOrientation, which calls setPrimaryFlag.
     */
    private boolean noOrientation;
    //</editor-fold>

    //<editor-fold desc="surface相关">
    private int glContextId;
    private SurfaceHolder surfaceHolder;
    private Surface codecSurface;
    //</editor-fold>

    //<editor-fold desc="构造,始化,getter">
    public EngineAction(ActionType action, int id, int w) {
        this.action = action;
        if (action == ActionType.SetSizeForAdjustInput) {
            this.inputWidth = id;
            this.inputHeight = w;
        } else if (action == ActionType.GetOutputToScreen) {
            this.outputWidth = id;
            this.outputHeight = w;
        } else if(action == ActionType.SetFaceShapingParam) {
            this.faceShapingParam1 = id;
            this.faceShapingParam2 = w;
        }
    }

    /**
     * Sets the flag for SetDisplayMirroredEnable, setNotUseOrientation, setUseBigEyeSlimFace or
     * Switch2DStickerWH; other types ignore it.
     */
    public EngineAction(ActionType action, boolean flag) {
        this.action = action;
        if (action == ActionType.SetDisplayMirroredEnable) {
            this.mirroredEnabled = flag;
        } else if(action== ActionType.setNotUseOrientation) {
            noOrientation = flag;
        } else if(action== ActionType.setUseBigEyeSlimFace) {
            bigEyeSlimEnabled = flag;
        } else if(action== ActionType.Switch2DStickerWH) {
            this.stickerWHSwitch = flag;
        }
    }

    /**
     * For SetSkinColor; the three floats go to setSkinColor unchanged.
     */
    public EngineAction(ActionType action, float r, float g, float b) {
        this.action = action;
        this.skinColorRed = r;
        this.skinColorGreen = g;
        this.skinColorBlue = b;
    }

    /**
     * Stores the int in the field for its type, for example initGLContext into glContextId and
     * SetAdjustContrastStrength into contrastStrength; unlisted types store nothing.
     */
    public EngineAction(ActionType action, int strength) {
        this.action = action;
        if (action == ActionType.SetWatermarkStrength) {
            this.watermarkStrength = strength;
        } else if (action == ActionType.SetColorFilterStrength) {
            this.colorFilterStrength = strength;
        } else if (action == ActionType.SetSkinSoftenStrength) {
            this.skinSoftenStrength = strength;
        } else if(action== ActionType.initGLContext) {
            this.glContextId = strength;
        } else if(action== ActionType.createGLExtTexture) {
            this.textureId = strength;
        } else if(action== ActionType.SetAdjustContrastStrength) {
            this.contrastStrength = strength;
        }
    }

    public EngineAction(ActionType action, PG_Orientation value) {
        this.action = action;
        if (action == ActionType.SetOrientForAdjustInput) {
            this.inputOrientation = value;
        } else if (action == ActionType.SetOutputOrientation) {
            this.outputOrientation = value;
        } else if(action== ActionType.SetStickerForceRotate) {
            this.stickerOrientation = value;
        }
    }

    /**
     * Used for SetOutputFormat.
     */
    public EngineAction(ActionType action, PG_PixelFormat value) {
        this.action = action;
        this.pixelFormat = value;
    }

    /**
     * Used for SetSkinSoftenAlgorithm.
     */
    public EngineAction(ActionType action, PG_SoftenAlgorithm value) {
        this.action = action;
        this.softenAlgorithm = value;
    }

    /**
     * For the NV21, YV12 and I420 input types; the frame array is stored, not copied, so the
     * caller must not overwrite it before run() executes.
     */
    public EngineAction(ActionType action, byte[] frame, int width, int height) {
        this.action = action;
        this.inputFrame = frame;
        this.inputFrameWidth = width;
        this.inputFrameHeight = height;
    }

    /**
     * For SetInputFrameByTexture3 and SetInputFrameByTexture4; deleteGLExtTexture also reads the
     * textureId that this constructor sets.
     */
    public EngineAction(ActionType action, int textureId, int width, int height) {
        this.action = action;
        this.textureId = textureId;
        this.textureWidth = width;
        this.textureHeight = height;
    }

    /**
     * For actions that need no arguments, such as RunEngine, release or presentSurface.
     */
    public EngineAction(ActionType action) {
            this.action = action;
    }

    /**
     * For renderSticker; the bytes reach renderFrame as given.
     */
    public EngineAction(ActionType action, byte[] renderData) {
        this.action = action;
        this.renderData = renderData;
    }

    /**
     * For addSurface.
     */
    public EngineAction(ActionType action, SurfaceHolder surfaceHolder) {
        this.action = action;
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * For SetMatrixForAdjustDisplay; the array is passed as-is to setDisplayMatrix.
     */
    public EngineAction(ActionType action, float[] displayMatrix) {
        this.action = action;
        this.displayMatrix = displayMatrix;
    }

    /**
     * One Bitmap field serves SetInputImageByBitmap, GetOutputToBitmap and SetWatermarkByBitmap.
     */
    public EngineAction(ActionType action, Bitmap bitmap) {
        this.action = action;
        this.bitmap = bitmap;
    }

    public EngineAction(ActionType action, PointF anchorPoint, ArrayList<PointF> pointSet1, ArrayList<PointF> pointSet2, ArrayList<PointF> pointSet3) {
        this.action = action;
        this.shapingAnchorPoint = anchorPoint;
        this.shapingPointSet1 = pointSet1;
        this.shapingPointSet2 = pointSet2;
        this.shapingPointSet3 = pointSet3;
    }

    /**
     * For addCodecSurface.
     */
    public EngineAction(ActionType action, Surface codecSurface) {
        this.action = action;
        this.codecSurface = codecSurface;
    }

    /**
     * For PostTaskOnRenderThread; the task runs inside run() on whichever thread executes this
     * action.
     */
    public EngineAction(ActionType action, Runnable postedTask) {
        this.action = action;
        this.postedTask = postedTask;
    }

    /**
     * The getters return whatever run() last wrote; before run() they return null, false or 0.
     */
    public ByteBuffer getSkinResultBuffer() {
        return skinResultBuffer;
    }

    public EGLContext getEglContext() {
        return eglContext;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public int getIntResult() {
        return intResult;
    }

    //</editor-fold>

    //<editor-fold desc="!!!执行action的方法!!!">

    @Override
    public void run() {
        // A null action given to a constructor makes this switch throw NullPointerException.
        switch (action) {
            case UNDEFINE:
                break;
            case PGRenderManager:
                // PGRenderManager initialises the facade with the stored Context.
                engine.initialise(context);
                break;
            case prePare:
                engine.prepareEngine();
                break;
            case setCameraInfo:
                engine.setCameraInfo2(cameraInfo);
                break;
            case onScreenOriChanged:
                // Screen and camera orientation changes use the same two fields but call different
                // facade methods.
                engine.updateCameraOrientation(oriValue, oriFlag);
                break;
            case onCameraOriChanged:
                engine.notifyCameraOrientation(oriValue, oriFlag);
                break;
            case setSticker:
                engine.loadSticker(stickerPath);
                break;
            case removeSticker:
                engine.releaseSticker();
                break;
            case InitialiseEngine2:
                resultOk = engine.initEngine(initString, initBool);
                break;
            case InitialiseEngine3:
                // InitialiseEngine3 differs from InitialiseEngine2 only by also passing the byte
                // key.
                resultOk = engine.initEngineWithKey(initString, initBool, initBytes);
                break;
            case SetSizeForAdjustInput:
                resultOk = engine.setInputSize(inputWidth, inputHeight);
                break;
            case SetOutputFormat:
                resultOk = engine.setOutputFormat(pixelFormat);
                break;
            case SetDisplayMirroredEnable:
                resultOk = engine.setDisplayMirrored(mirroredEnabled);
                break;
            case SetWatermarkByPath:
                resultOk = engine.setWatermarkPath(watermarkPath, watermarkBlendMode);
                break;
            case SetParamForAdjustWatermark:
                resultOk = engine.setWatermarkParam(watermarkParam1, watermarkParam2, watermarkParam3, watermarkParam4, watermarkParam5, watermarkParam6);
                break;
            case SetWatermarkStrength:
                resultOk = engine.setWatermarkStrength(watermarkStrength);
                break;
            case SetSkinSoftenAlgorithm:
                resultOk = engine.setSoftenAlgorithm(softenAlgorithm);
                break;
            case SetOrientForAdjustInput:
                resultOk = engine.setInputOrientation(inputOrientation);
                break;
            case SetInputFrameByNV21:
                // All three YUV formats read the same frame, width and height fields; only the
                // facade method differs.
                resultOk = engine.setInputNV21(inputFrame, inputFrameWidth, inputFrameHeight);
                break;
            case SetInputFrameByYV12:
                resultOk = engine.setInputYV12(inputFrame, inputFrameWidth, inputFrameHeight);
                break;
            case SetInputFrameByI420:
                resultOk = engine.setInputI420(inputFrame, inputFrameWidth, inputFrameHeight);
                break;
            case SetInputFrameByTexture4:
                // The four-argument texture variant passes texture4Extra after the size.
                resultOk = engine.setInputTextureWithSize(textureId, textureWidth, textureHeight, texture4Extra);
                break;
            case SetInputFrameByTexture3:
                resultOk = engine.setInputTexture(textureId, textureWidth, textureHeight);
                break;
            case RunEngine:
                // No result is stored for RunEngine, so resultOk stays false.
                engine.runEngine();
                break;
            case GetOutputToScreen:
                resultOk = engine.getOutputToScreen(outputWidth, outputHeight);
                break;
            case SetColorFilterStrength:
                resultOk = engine.setColorFilterStrength(colorFilterStrength);
                break;
            case SetSkinColor:
                resultOk = engine.setSkinColor(skinColorRed, skinColorGreen, skinColorBlue);
                break;
            case SetOutputOrientation:
                resultOk = engine.setOutputOrientation(outputOrientation);
                break;
            case SetSkinSoftenStrength:
                resultOk = engine.setSkinSoftenStrength(skinSoftenStrength);
                break;
            case SetMatrixForAdjustDisplay:
                resultOk = engine.setDisplayMatrix(displayMatrix);
                break;
            case release:
                engine.release();
                break;
            case SkinSoftenGetResult:
                // The facade's buffer is stored as returned; the caller reads it with
                // getSkinResultBuffer.
                skinResultBuffer = engine.getSkinSoftenResult();
                break;
            case SkinSoftenGetResultByEGLImage:
                skinResultBuffer = engine.getSkinSoftenResultByEGL();
                break;
            case GetActualOutputWidth:
                // Width, height and texture id share intResult, so each query needs its own action
                // instance.
                intResult = engine.getActualOutputWidth();
                break;
            case GetActualOutputHeight:
                intResult = engine.getActualOutputHeight();
                break;
            case GetOutputTextureID:
                intResult = engine.getOutputTextureId();
                break;
            case SetColorFilterByName:
                //用name更新color filter
                resultOk = engine.setColorFilterByName(colorFilterName);
                break;
            case renderSticker:
                //执行一次render
                engine.renderFrame(renderData);
                break;
            case SetInputImageByJpegPath:
                //调用engine的方法
                resultOk = engine.setInputJpegPath(jpegPath, jpegQuality);
                break;
            case SetInputImageByPngPath:
                //调用engine的方法
                resultOk = engine.setInputPngPath(pngPath);
                break;
            case SetInputImageByBitmap:
                //调用engine的方法
                resultOk = engine.setInputBitmap(bitmap);
                break;
            case SetInputImageByJpegBuffer:
                //调用engine的方法
                resultOk = engine.setInputJpegBuffer(jpegBuffer, jpegQuality);
                break;
            case GetOutputToJpegPath:
                //调用engine的方法
                resultOk = engine.outputToJpegPath(jpegPath, outputJpegQuality);
                break;
            case GetOutputToPngPath:
                //调用engine的方法
                resultOk = engine.outputToPngPath(pngPath, pngWithAlpha);
                break;
            case GetOutputToBitmap:
                //调用engine的方法
                resultOk = engine.getOutputToBitmap(bitmap);
                break;
            case setNotUseOrientation:
                // setNotUseOrientation and setUseBigEyeSlimFace map to setPrimaryFlag and
                // setSecondaryFlag respectively.
                engine.setPrimaryFlag(noOrientation);
                break;
            case SetWatermarkByBitmap:
                resultOk = engine.setWatermarkBitmap(bitmap, watermarkBlendMode);
                break;
            case SetAdjustContrastStrength:
                resultOk = engine.setContrastStrength(contrastStrength);
                break;
            case SetFacialPointsForShaping:
                resultOk = engine.setFacialPoints(shapingAnchorPoint, shapingPointSet1, shapingPointSet2, shapingPointSet3);
                break;
            case SetFaceShapingParam:
                engine.setFaceShapingParam(faceShapingParam1, faceShapingParam2);
                break;
            case setUseBigEyeSlimFace:
                engine.setSecondaryFlag(bigEyeSlimEnabled);
                break;
            case Switch2DStickerWH:
                engine.switchStickerWH(stickerWHSwitch);
                break;
            case SetStickerForceRotate:
                engine.setStickerForceRotate(stickerOrientation);
                break;
            case PGContextManager:
                // PGContextManager only calls ensureGLContext; no result is stored.
                engine.ensureGLContext();
                break;
            case initGLContext:
                engine.initGLContext(this.glContextId);
                break;
            case releaseContext:
                engine.releaseContext();
                break;
            case addSurface:
                engine.addSurface(this.surfaceHolder);
                break;
            case presentSurface:
                engine.presentSurface();
                break;
            case addCodecSurface:
                engine.addCodecSurface(this.codecSurface);
                break;
            case activateCodecGLContext:
                engine.activateCodecContext();
                break;
            case presentCodecSurface:
                engine.presentCodecSurface();
                break;
            case releaseSurface:
                engine.releaseSurface();
                break;
            case activateOurGLContext:
                engine.activateOwnContext();
                break;
            case deactivateOurGLContext:
                engine.deactivateOwnContext();
                break;
            case createGLExtTexture :
                // Unlike deleteGLExtTexture, creation returns the new texture id in intResult
                // instead of reading textureId.
                this.intResult = engine.createGLExtTexture();
                break;
            case deleteGLExtTexture:
                engine.deleteGLExtTexture(this.textureId);
                break;
            case getEGLContext :
                // The context is kept for getEglContext; it stays null until this case runs.
                this.eglContext = engine.getEGLContext();
                break;
            case PostTaskOnRenderThread:
                // Exceptions from the posted task propagate out of run(); a null task throws
                // NullPointerException.
                postedTask.run();
                break;
            default:
                // Every constant has its own case, so this branch only guards constants added
                // later.
                break;
        }
    }
    //</editor-fold>
    private Runnable postedTask;

}
