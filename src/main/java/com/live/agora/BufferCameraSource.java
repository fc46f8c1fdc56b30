/*
 * Feeds camera frames, rendered through a GL camera capture, into an Agora video consumer as
 * textures, and also acts as a video sink that buffers incoming byte-array frames. Every rendered
 * frame goes to the consumer stored by onInitialize; in the CHORISTER role, the oldest buffered
 * frame that is not yet older than delay is drawn as an overlay first. The sink adds frames to
 * frameQueue and the render listener reads and recycles them, so both sides lock frameQueue. When
 * the surface is destroyed, capture stops, and it restarts when the surface is created again.
 */
package com.live.agora;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.welteria.capture.CameraCapture;
import com.live.LiveTypes;
import com.live.LiveTypes.Role;
import com.brabevel.karaoke.debug.log.DebugLogger;

import io.agora.rtc.mediaio.CameraSource;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class BufferCameraSource extends CameraSource {
	CameraCapture camera;

	/**
	 * Starts at 720x1280 with mirroring on; the identity matrix is sent unchanged with every
	 * texture frame to the consumer.
	 */
	public BufferCameraSource(Context context) {
		camera = new CameraCapture(context);

		camera.setDataSize(720, 1280);
		camera.setSizes(720, 1280, 720, 1280);

		camera.setMirrored(true);
		transformMatrix = new float[]{
				1f, 0, 0, 0,
				0, 1f, 0, 0,
				0, 0, 1.0f, 0,
				0, 0, 0, 1f
		};
		camera.setListener(new com.welteria.render.CameraRenderer.RenderListener() {
			// Returns the oldest queued frame, recycling frames older than the delay
			Frame pollFrame() {
				// Callers hold the frameQueue lock. Removes head frames older than delay ms into
				// freeFrames for reuse, then returns the first that is fresh enough without
				// removing it; with delay 200, a 350 ms old head is recycled and the next one is
				// checked. With the default delay of -1, any frame whose timestamp is not ahead of
				// the clock counts as old, so all are recycled and null is returned.
				if (frameQueue.isEmpty()) {
					return null;
				}
				try {
					Frame frame = frameQueue.getFirst();
					if (frame == null){
						return null;
					}
					long duration = System.currentTimeMillis() - frame.timestamp;
					if (duration > delay){
						frameQueue.removeFirst();
						freeFrames.add(frame);
						return pollFrame();
					}
					return frame;
				} catch (NoSuchElementException e) {
					return null;
				}
			}

			@Override
			public void onSurfaceCreated2() {
				DebugLogger.getInstance().log(TAG, "1-onSurfaceCreated");
			}

			@Override
			public void onSurfaceChanged2(int width, int height) {
				DebugLogger.getInstance().log(TAG, "1-onSurfaceChanged");
				surfaceWidth = width;
				surfaceHeight = height;
			}

			@Override
			public void onFrameRendered(int textureId, int width, int height) {
				// Once set, the sink starts accepting incoming frames, so nothing is buffered
				// before the first local render.
				rendering = true;
				if (role == Role.CHORISTER) {
					// No overlay until the sink has delivered at least one frame.
					if (!frameReceived){
						return;
					}
					// This unlocked check is only a fast path; pollFrame checks again under the
					// lock.
					if (!frameQueue.isEmpty()){
						Frame frame;
						synchronized (frameQueue) {
							frame = pollFrame();
						}
						if (frame != null){
							// The frame stays at the queue head, so the same frame is drawn on
							// each render until it ages past delay.
							camera.drawOverlay(-1, frame.data, frame.width, frame.height, null);
						}
					}
				}

				// consumer is null before onInitialize and after onDispose, and frames rendered
				// then are not passed on.
				if (consumer != null) {
					consumer.consumeTextureFrame(textureId, MediaIO.PixelFormat.TEXTURE_2D.intValue(), width, height, 0, System.currentTimeMillis(), transformMatrix);
				}
			}
		});
	}

	public void pause() {
		if (camera != null)
			camera.pause();
	}

	public void setTranslation(float x, float y, float z) {
		if (camera != null)
			camera.setTranslation(x, y, z);
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setFrameSize(int width, int height) {
		if (camera != null)
			camera.setFrameSize(width, height);
	}

	public void setSurfaceView(GLSurfaceView surfaceView) {
		// Detaches the callback from the previous view so that only one view's surface events
		// start and stop capture.
		if (this.surfaceView != null && holderCallback != null)
			this.surfaceView.getHolder().removeCallback(holderCallback);
		this.surfaceView = surfaceView;
		holderCallback = new SurfaceHolder.Callback2() {
			@Override
			public void surfaceRedrawNeeded(SurfaceHolder holder) {
				DebugLogger.getInstance().log(TAG, "surfaceRedrawNeeded");
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				DebugLogger.getInstance().log(TAG, "surfaceCreated");
				// Restarts only when the last stop came from surface destruction, not from an
				// explicit onStop.
				if (pausedBySurface)
					onStart();
				pausedBySurface = false;
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				DebugLogger.getInstance().log(TAG, "surfaceChanged");

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				DebugLogger.getInstance().log(TAG, "surfaceDestroyed");
				pausedBySurface = true;
				onStop();
			}
		};
		this.surfaceView.getHolder().addCallback(holderCallback);
		camera.setSurfaceView(surfaceView);
	}

	/**
	 * The first parameter is the role; videoSize 0 picks the larger preset. For BROADCASTER the
	 * overlay is turned off and data is 720x1280, or 360x640 for any other size. For other roles,
	 * size 0 turns the overlay off and leaves the data size as it was; any other size sets 720x640
	 * with the overlay on in mode 0.
	 */
	public void setRole(Role broadcaster, int videoSize) {
		this.role = broadcaster;
		if (broadcaster == Role.BROADCASTER) {
			if (camera != null)
				camera.setOverlayEnabled(false);
			if (videoSize == 0) {
				if (camera != null)
					camera.setDataSize(720, 1280);
			} else {
				if (camera != null)
					camera.setDataSize(360, 640);
			}
		} else {
			if (videoSize == 0) {
				if (camera != null)
					camera.setOverlayEnabled(false);
			} else {
				if (camera != null) {
					camera.setDataSize(720, 640);
					camera.setOverlayEnabled(true);
					camera.setOverlayMode(0);
				}
			}
		}
	}

	public void setFilePath(String filePath) {
		if (camera != null)
			camera.setFilePath(filePath);
	}

	public void setMirrored(boolean mirrored) {
		if (camera != null)
			camera.setMirrored(mirrored);
	}

	static class Frame {
		/**
		 * Holds the array reference passed to the sink, stored without copying.
		 */
		byte[] data;
		int width;
		int height;
		long timestamp;
	}

	private int frameCounter = 0;
	/**
	 * volatile because the sink callback writes these and the render listener reads them, and the
	 * two may run on different threads.
	 */
	private volatile boolean frameReceived;
	private volatile boolean rendering;

	Role role = Role.BROADCASTER;
	/**
	 * Maximum age in ms for an overlay frame; at -1 every queued frame counts as stale.
	 */
	int delay = -1;
	int surfaceWidth, surfaceHeight;
	int maxBufferSize = 20;
	float[] transformMatrix;
	/**
	 * Guarded by its own monitor; freeFrames is touched only while that same lock is held.
	 */
	LinkedList<Frame> frameQueue = new LinkedList();
	LinkedList<Frame> freeFrames = new LinkedList();
	GLSurfaceView surfaceView;

	IVideoSink sink = new IVideoSink() {
		RectF overlayRect = new RectF(0.5F, 0.0F, 1.0F, 1.0F);

		@Override
		public void consumeByteArrayFrame(byte[] data, int bufferType, int width, int height, int rotation, long timestamp) {
			frameReceived = true;
			// Drops incoming frames until local rendering has begun, and again after onStop clears
			// rendering.
			if (!rendering){
				return;
			}
			if (role == Role.CHORISTER) {
				synchronized (frameQueue) {
					// Takes a recycled Frame when one is available instead of allocating one per
					// incoming frame.
					Frame frame = freeFrames.poll();
					if (frame == null) {
						frame = new Frame();
					}
					frame.data = data;
					frame.width = width;
					frame.height = height;
					frame.timestamp = timestamp;
					// The queue shrinks only through pollFrame recycling aged frames and through
					// the sink's onStop clearing it.
					frameQueue.add(frame);
				}
			} else if (role == Role.BROADCASTER) {
			}

		}

		@Override
		public void consumeByteBufferFrame(ByteBuffer byteBuffer, int format, int width, int height, int rotation, long timestamp) {

		}

		@Override
		public void consumeTextureFrame(int textureId, int fmt, int width, int height, int rotation, long timestamp, float[] matrix) {

		}

		// The sink asks for RGBA byte arrays, the only form the enqueue path stores.
		@Override
		public int getBufferType() {
			return MediaIO.BufferType.BYTE_ARRAY.intValue();
		}

		@Override
		public int getPixelFormat() {
			return MediaIO.PixelFormat.RGBA.intValue();
		}

		@Override
		public long getEGLContextHandle() {
			return 0;
		}

		@Override
		public boolean onInitialize() {
			return true;
		}

		@Override
		public boolean onStart() {
			return true;
		}

		@Override
		public void onStop() {
			// Drops pending frames; frames already in freeFrames stay there for reuse.
			synchronized (frameQueue) {
				frameQueue.clear();
			}
		}

		@Override
		public void onDispose() {

		}
	};

	public IVideoSink getSink() {
		return sink;
	}

	boolean started = false;
	boolean stopped = false;
	long startTime = System.currentTimeMillis();

	public void setBeautyLevel(int level) {
		if (camera != null)
			camera.setBeautyLevel(level);
	}

	public void setCaptureSize(int width, int height) {
		if (camera != null)
			camera.setCaptureSize(width, height);
	}

	static String TAG = "TlkgBufferCamera";
	boolean pausedBySurface = false;
	private SurfaceHolder.Callback2 holderCallback;

	/**
	 * The source side delivers GL textures, while the sink takes byte arrays.
	 */
	@Override
	public int getBufferType() {
		return MediaIO.BufferType.TEXTURE.intValue();
	}


	@Override
	public void onDispose() {
		DebugLogger.getInstance().log(TAG, "onDispose");
		// After the capture is released and set to null, the null-checked setters do nothing.
		if (surfaceView != null && holderCallback != null)
			surfaceView.getHolder().removeCallback(holderCallback);
		if (camera != null) {
			camera.setListener(null);
			camera.release();
			camera = null;
		}
		consumer = null;
	}


	@Override
	public boolean onInitialize(IVideoFrameConsumer consumer) {
		DebugLogger.getInstance().log(TAG, "onInitialize");
		// Every rendered texture frame from now on is pushed to this consumer.
		this.consumer = consumer;

		return true;
	}

	@Override
	synchronized public boolean onStart() {
		DebugLogger.getInstance().log(TAG, "onStart");
		if (camera != null) {
			camera.start();
		}
		started = true;
		return true;
	}

	@Override
	synchronized public void onStop() {
		DebugLogger.getInstance().log(TAG, "onStop");
		// camera.stop runs only after a start, so a second onStop does not stop it again; clearing
		// rendering makes the sink drop frames until the next render.
		if (camera != null && started) {
			camera.stop();
		}
		started = false;
		rendering = false;
	}
}
