package com.ralnenix.karaoke.camera.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ralnenix.karaoke.core.RecordController;
import com.ralnenix.karaoke.core.RecordListener;
import com.ralnenix.karaoke.core.factory.KaraokeInfoFactory;
import com.ralnenix.moka.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * Video singing as KaraokePlayLogic drives the camera recorder, with Robolectric's camera as the
 * device: open, preview, record a take, save it.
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

    @Test(timeout = 60000)
    public void recordsAndSavesATake() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        String dir = folder.getRoot().getPath() + "/";

        RecordController recorder = KaraokeInfoFactory.create(context);
        recorder.setAudioPath(context.getString(R.string.Camera360Key));
        recorder.setOutputPath(dir);
        recorder.setMusicPath("camera.mp4");
        recorder.setSize(720, 1280);
        Listener listener = new Listener();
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
        CameraController controller = (CameraController) field.get(recorder);
        ShadowCamera device = shadowOf(controller.getCamera());
        while (!device.isPreviewing()) {
            Thread.sleep(20);
        }
        assertEquals(1, controller.getFacing());

        // the play logic arms the take (pause), starts it with the song (prepare) and stops it
        recorder.pause();
        recorder.prepare();
        byte[] frame = new byte[controller.getPreviewWidth() * controller.getPreviewHeight() * 3 / 2];
        for (int i = 0; i < 3; i++) {
            int returned = device.getAddedCallbackBuffers().size();
            device.invokePreviewCallback(frame);
            while (device.getAddedCallbackBuffers().size() == returned) {
                Thread.sleep(20);
            }
        }
        recorder.stop();
        recorder.reset();
        recorder.release();

        assertTrue("take saved", listener.saved.await(20, TimeUnit.SECONDS));
        String take = dir + "camera.mp4";
        assertTrue(recorder.getFilePaths().contains(take));
        assertTrue(new File(take).length() > 0);
        assertTrue(!listener.failed);
    }
}
