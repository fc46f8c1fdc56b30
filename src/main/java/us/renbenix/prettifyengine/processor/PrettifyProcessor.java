/*
 * Connects per-frame face detection to the PGSkinPrettifyEngine and runs one of two stages on each
 * frame. processFrame builds the FrameProcessor lazily from the first frame's camera info and
 * hands it the frame. It then executes the current stage and, in traceMode, pushes the cached face
 * points. applyConfig selects SkNativeStage, whose execute passes the config to ConfigThread; that
 * thread builds sticker maps, calls Set2DStickerConfig and switches the current stage to
 * StickerStage. StickerStage sends per-point sticker transitions from the faces FrameProcessor
 * delivers, while currentStage is guarded by this processor's lock and frameSignal wakes the
 * config thread.
 */
package us.renbenix.prettifyengine.processor;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.ConditionVariable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.facedetector.FaceOrientation;
import us.renbenix.facedetector.model.FaceInfo;
import us.renbenix.facedetector.model.FaceSet;
import us.renbenix.facedetector.model.FeaturePoint;
import us.renbenix.facedetector.refactor.FaceBuilder;
import us.renbenix.facedetector.refactor.Frame;
import us.renbenix.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.renbenix.prettifyengine.utils.PrettifyFlags;
import us.renbenix.prettifyengine.entity.CameraInfo;
import us.renbenix.prettifyengine.entity.SkNative;

public class PrettifyProcessor {
    /**
     * Started in the constructor and never restarted; once release shuts it down, later configs
     * are stored in pendingConfig but never reach the engine.
     */
    private final ConfigThread configThread;

    /**
     * Every stage implements all inputs, but each acts only on the ones it uses; execute runs per
     * frame on the current stage, and isReady is called only on the face point stage.
     */
    interface PipelineStage {
        boolean execute();

        boolean isReady();

        void setConfig(SkNative config);

        void setStickerId(String stickerId);

        void setMaterials(List<FaceInfo> materials);

        void applyFacePoints(float[] rawPoints, int width, int height);
    }

    /*
     *
     * dealing sticker only
     */
    private class StickerStage implements PipelineStage {
        /**
         * Set by setStickerId under the processor's lock and consumed once by execute.
         */
        private String stickerId;
        /**
         * Face list from FrameProcessor, replaced under this stage's lock and read as a whole by
         * execute.
         */
        private List<FaceInfo> materials;

        /**
         * Sends every placed point with the final flag false; stickerIdx runs across all faces, so
         * two faces with three placed points each get indices 0 to 5, while j restarts per face.
         */
        private void applyTransitions(List<FaceInfo> stickers) {
            FeaturePoint point;
            int stickerIdx = 0;
            for (int i = 0; i < stickers.size(); i++) {
                FaceInfo face = stickers.get(i);
                for (int j = 0; j < face.featurePoints.size(); j++) {
                    point = face.featurePoints.get(j);
                    if (point == null) {
                        continue;
                    }
                    // A point at exactly 0,0 is skipped and uses up no index.
                    if (point.normX == 0 && point.normY == 0) {
                        continue;
                    }

                    engine.Set2DStickerTransition(point.normX, point.normY, 0,
                            point.scaleX, point.scaleY, point.rotation,
                            j, stickerIdx, false);
                    stickerIdx++;
                }
            }
        }

        @Override
        public boolean execute() {
            List<FaceInfo> stickers;
            // the sticker id is taken once and then cleared
            String id = null;
            // Copying the id and clearing it inside the lock makes one setStickerId trigger fire
            // on a single frame.
            synchronized (this) {
                stickers = materials;
                if (!TextUtils.isEmpty(stickerId)) {
                    id = new String(stickerId);
                    stickerId = null;
                }
            }
            // Nothing is sent until FrameProcessor has delivered a face list.
            if (stickers == null) {
                return false;
            }
            applyTransitions(stickers);
            // The second pass sends the points whose action id matches with the final flag true;
            // it skips and counts points the same way as the pass above.
            PrettifyProcessor.this.applyTransitions(stickers, id);
            return true;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void setConfig(SkNative config) {
        }

        @Override
        public void setStickerId(String stickerId) {
            this.stickerId = stickerId;
        }

        @Override
        public void setMaterials(List<FaceInfo> stickers) {
            synchronized (this) {
                this.materials = stickers;
            }
        }

        @Override
        public void applyFacePoints(float[] rawPoints, int width, int height) {
        }
    }

    /*
     * send face points to engine
     */
    private class FacePointsStage implements PipelineStage {
        /**
         * Point lists are reused and filled in place by applyFacePoints and read by isReady, both
         * under this stage's lock.
         */
        private volatile ArrayList<PointF> eyePoints = new ArrayList<PointF>();
        private volatile ArrayList<PointF> browPoints = new ArrayList<PointF>();
        private volatile ArrayList<PointF> contourPoints = new ArrayList<PointF>();
        private volatile PointF frameSize = new PointF();
        /**
         * Stays false until the first applyFacePoints, so isReady sends nothing before any
         * landmarks arrive.
         */
        private volatile boolean pointsReady = false;

        private void flipPoints(float[] points) {
            // mirror every y coordinate against the preview width
            for (int i = 1; i < points.length; i += 2) {
                // Example: with previewWidth 640, a value of 100 becomes 540.
                points[i] = frameParams.previewWidth - points[i];
            }
        }

        @Override
        public boolean execute() {
            return false;
        }

        /**
         * runFacePoints calls this only to send the cached eye, brow and contour points and
         * ignores the engine's result.
         */
        @Override
        public boolean isReady() {
            synchronized (this) {
                if (pointsReady == false) {
                    return false;
                }
                return engine
                        .SetFacialPointsForShaping(frameSize, eyePoints, browPoints,
                                contourPoints);
            }
        }

        @Override
        public void setConfig(SkNative config) {
        }

        @Override
        public void setStickerId(String stickerId) {
        }

        @Override
        public void setMaterials(List<FaceInfo> stickers) {
        }

        @Override
        public void applyFacePoints(float[] rawPoints, int width, int height) {
            synchronized (this) {
                // Works on a copy, so the caller's array, such as FrameProcessor's zero array, is
                // never flipped in place.
                float[] points = new float[rawPoints.length];
                System.arraycopy(rawPoints, 0, points, 0, rawPoints.length);
                if (!PrettifyFlags.debugMode) {
                    flipPoints(points);
                }
                frameSize.set(width, height);
                // The lists are padded only once, to 5, 5 and 33 entries; later calls overwrite
                // those PointF objects in place.
                if (eyePoints.size() < 5) {
                    for (int i = 0; i < 5; i++) {
                        eyePoints.add(new PointF());
                    }
                }

                if (browPoints.size() < 5) {
                    for (int i = 0; i < 5; i++) {
                        browPoints.add(new PointF());
                    }
                }

                if (contourPoints.size() < 33) {
                    for (int i = 0; i < 33; i++) {
                        contourPoints.add(new PointF());
                    }
                }
                eyePoints.get(0).set(FaceBuilder.getX(0, 104, points),
                        FaceBuilder.getY(0, 104, points));
                eyePoints.get(1).set(FaceBuilder.getX(0, 55, points),
                        FaceBuilder.getY(0, 55, points));
                eyePoints.get(2).set(FaceBuilder.getX(0, 72, points),
                        FaceBuilder.getY(0, 72, points));
                eyePoints.get(3).set(FaceBuilder.getX(0, 52, points),
                        FaceBuilder.getY(0, 52, points));
                eyePoints.get(4).set(FaceBuilder.getX(0, 73, points),
                        FaceBuilder.getY(0, 73, points));

                browPoints.get(0).set(FaceBuilder.getX(0, 105, points),
                        FaceBuilder.getY(0, 105, points));
                browPoints.get(1).set(FaceBuilder.getX(0, 58, points),
                        FaceBuilder.getY(0, 58, points));
                browPoints.get(2).set(FaceBuilder.getX(0, 75, points),
                        FaceBuilder.getY(0, 75, points));
                browPoints.get(3).set(FaceBuilder.getX(0, 61, points),
                        FaceBuilder.getY(0, 61, points));
                browPoints.get(4).set(FaceBuilder.getX(0, 76, points),
                        FaceBuilder.getY(0, 76, points));

                // outer contour
                for (int i = 0; i < 33; i++) {
                    contourPoints.get(i).set(FaceBuilder.getX(0, i, points),
                            FaceBuilder.getY(0, i, points));
                }
                // Set after all slots are filled; from then on every isReady call resends the
                // latest points.
                pointsReady = true;
            }
        }
    }

    /**
     * Idle stage: holds the config from queueConfig and hands it to the config thread on each
     * frame until that thread switches the current stage away.
     */
    private class SkNativeStage implements PipelineStage {
        private SkNative config;

        @Override
        public boolean execute() {
            // Repeated calls across frames only reopen frameSignal, and the thread merges those
            // into one run.
            configThread.setConfig(config);
            return true;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void setConfig(SkNative config) {
            this.config = config;
        }

        @Override
        public void setStickerId(String stickerId) {
        }

        @Override
        public void setMaterials(List<FaceInfo> stickers) {
        }

        @Override
        public void applyFacePoints(float[] rawPoints, int width, int height) {
        }
    }

    /**
     * Applies sticker configs to the engine away from the frame path; it sleeps on frameSignal and
     * reads pendingConfig under its own lock.
     */
    private class ConfigThread extends Thread {
        /**
         * Cleared by shutdown and checked again after each wait, so a shutdown wake exits the loop
         * instead of applying a config.
         */
        private AtomicBoolean running = new AtomicBoolean(true);
        /**
         * Last config handed over; it is kept after use, so each later wake applies it again.
         */
        private SkNative pendingConfig;
        private int priority = Thread.MIN_PRIORITY;

        public ConfigThread(int priority) {
            this.priority = priority;
        }

        /**
         * The flag is cleared before the signal opens, so a thread blocked in run wakes and sees
         * it.
         */
        public void shutdown() {
            running.set(false);
            frameSignal.open();
        }

        public void setConfig(SkNative config) {
            synchronized (this) {
                // A null config is dropped only when nothing is pending; otherwise null replaces
                // the pending config and the next run sends an empty array. Example:
                // applyConfig(null) on a fresh processor keeps the idle stage running every frame
                // without waking this thread.
                if (config == null && this.pendingConfig == null) {
                    return;
                }
                this.pendingConfig = config;
            }
            frameSignal.open();
        }

        private Map<String, String>[] buildStickerMaps(SkNative config) {
            HashMap<String, String>[] maps = null;
            HashMap<String, String> map = null;
            List<SkNative.MaterialInfo> stickers = config.itemList;
            if (stickers != null) {
                // One map per non-null item; null items are skipped, as in fillMaterials.
                maps = new HashMap[stickers.size()];
                int count = 0;
                for (int i = 0; i < stickers.size(); i++) {
                    SkNative.MaterialInfo sticker = stickers.get(i);
                    if (sticker == null) {
                        continue;
                    }
                    String filepath = sticker.stickerPath;
                    String encrypt = sticker.encrypt;
                    map = new HashMap<>();
                    map.put("pngPath", filepath);
                    map.put("pngKey", encrypt);
                    // Only type "B" marks a back sticker, the same test fillMaterials uses to
                    // enable a point.
                    if ("B".equals(sticker.type)) {
                        map.put("type", "back");
                    }
                    // Action stickers are flagged only with a non-empty actionId; playCount is
                    // sent as decimal text.
                    if (sticker.control != null && !TextUtils.isEmpty(sticker.control.actionId)) {
                        map.put("isNeedActionSticker", "1");
                        map.put("playCount", String.valueOf(sticker.control.playCount));
                    }
                    maps[count++] = map;
                }
                // Example: an item list of A, null, B allocates 3 slots, fills 2 and trims to
                // length 2.
                maps = Arrays.copyOf(maps, count);
            }
            return maps;
        }

        /**
         * Runs on the config thread. Switching to the sticker stage stops SkNativeStage from
         * resending the config on later frames. queueConfig then reaches StickerStage, whose
         * setConfig keeps nothing, and the listener, when set, is called on this thread.
         */
        private void onConfigDone(SkNative config) {
            useStickerStage();
            queueConfig(config);
            if (resultListener != null) {
                resultListener.onConfigReady(config);
            }
        }

        @Override
        public void run() {
            super.run();
            while (running.get()) {
                // Closing after blocking keeps a wake that arrived while busy, and wakes
                // while busy are merged.
                frameSignal.block();
                frameSignal.close();
                if (!running.get()) {
                    break;
                }
                SkNative config;
                synchronized (this) {
                    config = pendingConfig;
                }
                // An empty array is sent when the config is null or has no item list, so
                // Set2DStickerConfig never receives null.
                Map<String, String>[] stickers = new HashMap[0];
                if (config != null) {
                    Map<String, String>[] configedSticker = buildStickerMaps(config);
                    if (configedSticker != null) {
                        stickers = configedSticker;
                    }
                }
                engine.Set2DStickerConfig(stickers);
                onConfigDone(config);
            }
        }
    }

    private PGSkinPrettifyEngine engine;
    private FrameProcessor frameProcessor;
    private FaceSet stickerTracker;
    /**
     * Wake signal for ConfigThread: opened by setConfig and shutdown, closed by the thread after
     * each wake.
     */
    private ConditionVariable frameSignal = new ConditionVariable();

    private Context context;
    /**
     * Null until applyConfig or useStickerStage runs; queueConfig needs it set, while
     * wakeConfigThread, setStickerId and setStickerList accept null.
     */
    private PipelineStage currentStage;
    private PipelineStage facePointsStage;
    private PipelineStage stickerStage;
    private PipelineStage skNativeStage;

    private FaceOrientation faceDetector;

    private FrameParams frameParams;

    private ResultListener resultListener;

    public PrettifyProcessor(Context context, PGSkinPrettifyEngine engine) {
        this.context = context;
        this.engine = engine;
        skNativeStage = new SkNativeStage();
        stickerStage = new StickerStage();
        facePointsStage = new FacePointsStage();
        // configThread created once
        configThread = new ConfigThread(2);
        // The thread starts at once and blocks until a config is first handed over.
        configThread.start();
        stickerTracker = new FaceSet();
        // Sizes the face pool that FrameProcessor clamps detections to.
        stickerTracker.setFaceCount(2);
    }

    /**
     * Runs the current stage under the processor lock: in the idle stage this passes the config to
     * ConfigThread, and in the sticker stage it sends transitions.
     */
    private void wakeConfigThread() {
        synchronized (this) {
            if (currentStage == null) {
                return;
            }
            currentStage.execute();
        }
    }

    /**
     * Resends whatever points the last updateFacePoints cached; nothing is sent before the first
     * one.
     */
    private void runFacePoints() {
        if (!PrettifyFlags.traceMode) {
            return;
        }
        facePointsStage.isReady();
    }

    public synchronized void processFrame(byte[] data, CameraInfo cameraInfo) {
        // Frame parameters, detector and FaceOrientation are built once from the first frame;
        // later size or orientation changes reach the Frame but not frameParams, which the face
        // point stage keeps using.
        if (frameParams == null) {
            frameParams = new FrameParams();
            frameParams.previewWidth = cameraInfo.previewWidth;
            frameParams.previewHeight = cameraInfo.previewHeight;
            frameParams.cameraOri = cameraInfo.cameraOri;
            frameParams.screenOri = cameraInfo.screenOri;
            frameParams.isFront = cameraInfo.isFront;
            frameProcessor = new FrameProcessor(context, this, frameParams, stickerTracker);
            faceDetector = new FaceOrientation();
            faceDetector.setSensorAngle(cameraInfo.cameraOri);
        }
        final Frame<byte[]> frame = new Frame<>();
        frame.data = data;
        frame.width = cameraInfo.previewWidth;
        frame.height = cameraInfo.previewHeight;
        frame.mirror = cameraInfo.isFront;
        frame.pixelFormat = ImageFormat.NV21;
        frame.rotation = cameraInfo.screenOri;
        frameProcessor.setFrame(frame, 0);
        wakeConfigThread();
        runFacePoints();
    }

    /**
     * Needs currentStage set; applyConfig selects the idle stage just before calling it.
     */
    public void queueConfig(SkNative config) {
        synchronized (this) {
            currentStage.setConfig(config);
        }
    }

    /**
     * Has no effect unless the sticker stage is current; the id is consumed by the next frame's
     * execute.
     */
    public void setStickerId(String stickerId) {
        synchronized (this) {
            if (currentStage == this.stickerStage) {
                currentStage.setStickerId(stickerId);
            }
        }
    }

    public void setStickerList(List<FaceInfo> stickers) {
        synchronized (this) {
            if (currentStage == this.stickerStage) {
                currentStage.setMaterials(stickers);
            }
        }
    }

    public void useIdleStage() {
        synchronized (this) {
            currentStage = skNativeStage;
        }
    }

    public void useStickerStage() {
        synchronized (this) {
            currentStage = stickerStage;
        }
    }

    /**
     * Example: applyConfig(config) switches to SkNativeStage, stores config there and rebuilds
     * every pooled face's feature points from config.itemList; the next processFrame then hands
     * config to ConfigThread.
     */
    public void applyConfig(SkNative config) {
        useIdleStage();
        queueConfig(config);
        if (config != null) {
            fillMaterials(config.itemList, stickerTracker.getFaces());
        }
    }

    /**
     * Before the first frame there is no FaceOrientation and the angle comes back unchanged.
     * Otherwise a detector mode is pushed only when the stored angle changes; the method then
     * returns the new stored angle, and with no change it returns the input.
     */
    public int updateDetectorLevel(int angle, Boolean isFacingFront) {
        if (faceDetector == null) {
            return angle;
        }
        int oldAngle = faceDetector.getAngle();
        faceDetector.setAngle(angle);
        int newAngle = faceDetector.getAngle();
        if (oldAngle != newAngle) {
            int mode = faceDetector.resolveAngle(isFacingFront);
            frameProcessor.setDetectorMode(mode);
            return newAngle;
        }
        return angle;
    }

    /**
     * Unlike updateDetectorLevel, this always resolves and pushes a detector mode; before the
     * first frame it does nothing.
     */
    public void setDetectorLevel(int sensorAngle, Boolean isFacingFront) {
        if (faceDetector == null) {
            return;
        }
        faceDetector.setSensorAngle(sensorAngle);
        int angle = faceDetector.resolveAngle(isFacingFront);
        frameProcessor.setDetectorMode(angle);
    }

    /**
     * Called from FrameProcessor's callback; frameParams is set by then, because FrameProcessor is
     * created only after it.
     */
    public void updateFacePoints(float[] rawPoints) {
        synchronized (this) {
            if (!PrettifyFlags.debugMode) {
                facePointsStage.applyFacePoints(rawPoints, frameParams.previewHeight,
                        frameParams.previewWidth);
            } else {
                facePointsStage.applyFacePoints(rawPoints, frameParams.previewWidth,
                        frameParams.previewHeight);
            }
        }
    }

    /**
     * Detection stops first, then the config thread; a Java Thread can't be started again, so no
     * new config reaches the engine afterwards.
     */
    public void release() {
        if (frameProcessor != null) {
            frameProcessor.startDetection();
        }
        configThread.shutdown();
    }

    /**
     * Example: with placed points p0 matching, p1 not and p2 matching, calls go out with indices 0
     * and 2, the same indices the first pass used.
     */
    private void applyTransitions(List<FaceInfo> faces, String stickerId) {
        if (faces == null || TextUtils.isEmpty(stickerId)) {
            return;
        }
        int stickerIdx = 0;
        for (int i = 0; i < faces.size(); i++) {
            FaceInfo face = faces.get(i);
            for (int j = 0; j < face.featurePoints.size(); j++) {
                FeaturePoint point = face.featurePoints.get(j);
                if (point == null || (point.normX == 0 && point.normY == 0)) {
                    continue;
                }
                if (point.featureType != null
                        && stickerId.equals(point.featureType.actionId)) {
                    engine.Set2DStickerTransition(point.normX, point.normY, 0,
                            point.scaleX, point.scaleY, point.rotation, j,
                            stickerIdx, true);
                }
                stickerIdx++;
            }
        }
    }

    /**
     * Every pooled face gets a fresh map, so a null list clears all feature points; keys count
     * only non-null materials, so A, null, B gives keys 0 and 1.
     */
    private void fillMaterials(List<SkNative.MaterialInfo> materials, List<FaceInfo> faces) {
        FeaturePoint point;
        for (FaceInfo face : faces) {
            face.featurePoints = new LinkedHashMap<>();
            if (materials == null) {
                continue;
            }
            int i = 0;
            for (SkNative.MaterialInfo material : materials) {
                if (material == null) {
                    continue;
                }
                point = new FeaturePoint();
                // Only type "B" materials start enabled.
                point.enabled = "B".equals(material.type);
                point.label = material.type;
                point.caption = material.stickerPath;
                point.refWidth = material.width;
                point.refHeight = material.height;
                point.baseWidth = material.dimenW;
                point.baseHeight = material.dimenH;
                point.offsetX = material.x;
                point.offsetY = material.y;
                point.featureType = material.control;
                face.featurePoints.put(i, point);
                i++;
            }
        }
    }

    /**
     * Snapshot of the first frame's camera info, kept for the processor's lifetime.
     */
    public static class FrameParams {
        public int previewWidth;
        public int previewHeight;
        public int cameraOri;
        public int screenOri;
        public Boolean isFront;
    }

    /**
     * onConfigReady runs on ConfigThread after Set2DStickerConfig has returned.
     */
    public interface ResultListener {
        void onConfigReady(SkNative config);
    }
}
