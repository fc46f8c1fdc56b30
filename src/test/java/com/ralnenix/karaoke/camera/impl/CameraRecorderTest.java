package com.ralnenix.karaoke.camera.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ralnenix.karaoke.camera.CameraEffect;
import com.ralnenix.karaoke.camera.video.impl.VideoMerger;
import com.ralnenix.karaoke.core.RecordController;
import com.ralnenix.karaoke.core.RecordListener;
import com.ralnenix.karaoke.core.factory.KaraokeInfoFactory;
import com.ralnenix.moka.R;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import us.renbenix.prettifyengine.PrettifySdk;

/**
 * Video singing as KaraokePlayLogic drives the camera recorder, with Robolectric's camera as the
 * device: open, preview, record a take, save it; the beauty panel's settings on that camera; and
 * the merge of a take's filmed fragments.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Listener implements RecordListener {
        SurfaceView view;
        final CountDownLatch opened = new CountDownLatch(1);
        final CountDownLatch saved = new CountDownLatch(1);
        boolean failed;

        @Override public void openForeCameraFail() { failed = true; }
        @Override public void onStartMergeVideo() { }
        @Override public void onMergeVideoCompleted(Bitmap bitmap) { saved.countDown(); }
        @Override public void onPreparedPauseCover(Bitmap bitmap) { }
        @Override public void openCameraSuccess() { opened.countDown(); }
        @Override public void addCameraView(View cameraView) { view = (SurfaceView) cameraView; }
        @Override public void openBackCameraFailed() { failed = true; }
    }

    RecordController recorder;
    Listener listener = new Listener();
    CameraController controller;
    ShadowCamera device;

    /** Sets the recorder up as KaraokePlayLogic does and lets its preview view get a surface. */
    void openCamera(String dir) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        recorder = KaraokeInfoFactory.create(context);
        recorder.setAudioPath(context.getString(R.string.Camera360Key));
        recorder.setOutputPath(dir);
        recorder.setMusicPath("camera.mp4");
        recorder.setSize(720, 1280);
        recorder.setListener(listener);
        recorder.start();
        assertNotNull("the preview view goes to the screen", listener.view);

        SurfaceHolder holder = listener.view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(listener.view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue("camera opened", listener.opened.await(20, TimeUnit.SECONDS));
        Field field = CameraRecorder.class.getDeclaredField("cameraController");
        field.setAccessible(true);
        controller = (CameraController) field.get(recorder);
        device = shadowOf(controller.getCamera());
        while (!device.isPreviewing()) {
            Thread.sleep(20);
        }
    }

    /** One camera frame, processed on the render thread until its buffer comes back. */
    void frame() throws InterruptedException {
        int returned = device.getAddedCallbackBuffers().size();
        device.invokePreviewCallback(new byte[controller.getPreviewWidth() * controller.getPreviewHeight() * 3 / 2]);
        while (device.getAddedCallbackBuffers().size() == returned) {
            Thread.sleep(20);
        }
    }

    @Test(timeout = 60000)
    public void recordsAndSavesATake() throws Exception {
        String dir = folder.getRoot().getPath() + "/";
        openCamera(dir);
        assertEquals(1, controller.getFacing());

        // the play logic arms the take (pause), starts it with the song (prepare) and stops it
        recorder.pause();
        recorder.prepare();
        for (int i = 0; i < 3; i++) {
            frame();
        }
        recorder.stop();
        recorder.reset();
        recorder.release();

        // the renderer hands the saved take to the listener on the main thread
        for (int i = 0; i < 400 && listener.saved.getCount() > 0; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals("take saved", 0, listener.saved.getCount());
        String take = dir + "camera.mp4";
        assertTrue(recorder.getFilePaths().contains(take));
        assertTrue(new File(take).length() > 0);
        assertTrue(!listener.failed);
    }

    /** A stop during the take hands the next camera frame to the JPEG encoder for the pause cover, read in the preview's own size. */
    @Test(timeout = 60000)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // an empty JPEG decodes to no cover, which ends the job
    @Config(shadows = CoverFrames.class)
    public void theStopCoverReadsTheFrameInThePreviewsSize() throws Exception {
        CoverFrames.size = null;
        openCamera(folder.getRoot().getPath() + "/");
        recorder.pause();
        recorder.prepare();
        recorder.stop();
        frame();
        while (CoverFrames.size == null) {
            Thread.sleep(20);
        }
        assertEquals(controller.getPreviewWidth() + "x" + controller.getPreviewHeight(), CoverFrames.size);
        recorder.release();
    }

    /** The phone's JPEG encoder (Robolectric has none): notes the size of the frame it is given. */
    @Implements(YuvImage.class)
    public static class CoverFrames {
        static volatile String size;
        @RealObject YuvImage frame;

        @Implementation
        protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
            size = frame.getWidth() + "x" + frame.getHeight();
            return false;
        }
    }

    /** The beauty panel's settings reach the skin engine, which without a licence key refuses. */
    @Test(timeout = 60000)
    public void beautyPanelGetsTheRefusalWithoutAKey() throws Exception {
        openCamera(folder.getRoot().getPath() + "/");
        File sticker = folder.newFolder("sticker");
        try (FileWriter index = new FileWriter(new File(sticker, "index.json"))) {
            index.write("U2FsdGVkX1+stickerconfigcipher==");
        }
        CameraEffect effect = new CameraEffect(recorder);
        effect.setSkinColor(1.0f, 0.4f, 0.2f);
        effect.setSkinSoften(100);
        effect.setSticker(sticker.getPath());
        frame();

        List<String> errors = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PrettifySdk.TAG)) {
            errors.add(item.msg);
        }
        assertTrue(errors.toString(), errors.contains("InitialiseEngine() params key is wrong"));
        assertTrue(errors.toString(), errors.contains("sticker config file err!"));
        recorder.release();
    }

    /** Leaving the take screen and coming straight back shows a preview again. */
    @Test(timeout = 60000)
    public void startRightAfterReleaseShowsANewPreview() throws Exception {
        openCamera(folder.getRoot().getPath() + "/");
        SurfaceView first = listener.view;

        recorder.release();
        recorder.start();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue("a new preview view goes to the screen", listener.view != first);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, listener.view.getVisibility());
        recorder.release();
    }

    /** Two filmed fragments of a take, as AddVideo hands them to the merger; with video if asked. */
    ArrayList<String> fragments(boolean video) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"0_v.mp4", "1_v.mp4"}) {
            String path = folder.newFile(name).getPath();
            if (video) {
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                        MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[64]);
            }
            paths.add(path);
        }
        return paths;
    }

    /** The take's fragments merged into a folder that isn't there: the merge fails. */
    @Test(timeout = 60000)
    public void mergingIntoAMissingFolderFails() throws Exception {
        assertFalse(new VideoMerger(fragments(true), folder.getRoot().getPath() + "/gone/camera.mp4").merge());
    }

    /** Fragments that hold no video: the merge fails. */
    @Test(timeout = 60000)
    public void mergingFragmentsWithoutVideoFails() throws Exception {
        assertFalse(new VideoMerger(fragments(false), folder.getRoot().getPath() + "/camera.mp4").merge());
    }
}
