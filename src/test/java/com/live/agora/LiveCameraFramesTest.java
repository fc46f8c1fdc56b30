/*
 * Checks that camera preview frames reach the live engine's consumer as textures, with every
 * render and queued GL event running at once on the test thread. The GL view must get its renderer
 * through setSurfaceView before the test calls the surface callbacks. Those callbacks must run
 * before onInitialize and onStart. The camera is then read by reflection from CameraCapture and
 * fed two preview buffers, and each one should reach the consumer before the call returns.
 * Stopping and disposing the source must release the device.
 */
package com.live.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.welteria.capture.CameraCapture;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.MediaIO;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * A live room's camera: frames from Robolectric's camera go through CameraCapture, CameraRenderer
 * and the beauty processor and reach the live engine's frame consumer as textures.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraFramesTest {

    /** Stands in for GLSurfaceView's GL thread: the test calls the renderer as that thread would. */
    static class GlThread extends GLSurfaceView {
        /**
         * Set only through setRenderer, so the test can call the surface callbacks itself, and
         * requestRender needs it set first.
         */
        Renderer renderer;

        GlThread(Context context) {
            super(context);
        }

        @Override
        public void setRenderer(Renderer renderer) {
            this.renderer = renderer;
        }

        /**
         * Ignored, so drawing happens only when requestRender is called.
         */
        @Override
        public void setRenderMode(int renderMode) {
        }

        @Override
        public void requestRender() {
            // Draws on the caller's thread with a null GL10, so a frame that asks for a render is
            // drawn before the call returns.
            renderer.onDrawFrame(null);
        }

        @Override
        public void queueEvent(Runnable event) {
            // Runs each event at once, in the order queued, instead of on a separate GL thread.
            event.run();
        }
    }

    @Test(timeout = 30000)
    public void cameraFramesReachTheLiveEngine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        List<String> engineFrames = new ArrayList<>();
        IVideoFrameConsumer engine = new IVideoFrameConsumer() {
            @Override
            public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
            }

            @Override
            public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
            }

            @Override
            public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
                // Records each frame as format and size, for example TEXTURE_2D's int value
                // followed by ":720x1280".
                engineFrames.add(format + ":" + width + "x" + height);
            }
        };

        BufferCameraSource source = new BufferCameraSource(context);
        GlThread gl = new GlThread(context);
        source.setSurfaceView(gl);
        // Both surface callbacks run before onInitialize and onStart, so the GL side exists when
        // the first frame arrives.
        gl.renderer.onSurfaceCreated(null, null);
        gl.renderer.onSurfaceChanged(null, 720, 1280);
        source.onInitialize(engine);
        source.onStart();

        // The device sits in a private field of CameraCapture, read by reflection to reach its
        // shadow.
        Field field = CameraCapture.class.getDeclaredField("camera");
        field.setAccessible(true);
        ShadowCamera device = shadowOf((Camera) field.get(source.camera));
        assertTrue(device.isPreviewing());
        // A 4:2:0 buffer for 1280x720 holds 12 bits per pixel: 1280 * 720 * 3 / 2 = 1,382,400
        // bytes.
        device.invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
        device.invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);

        // No waiting is needed, since requestRender and queueEvent both run inline on this thread.
        assertEquals(2, engineFrames.size());
        // The texture carries the 720x1280 surface size, not the camera's 1280x720 buffer size.
        assertEquals(MediaIO.PixelFormat.TEXTURE_2D.intValue() + ":720x1280", engineFrames.get(0));
        source.onStop();
        source.onDispose();
        assertTrue(device.isReleased());
    }
}
