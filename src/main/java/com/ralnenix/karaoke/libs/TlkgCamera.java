/*
 * Opens an Android camera through the legacy android.hardware.Camera API, picks a preview format
 * and size for a requested recording size, and streams preview frames into an OpenGL texture.
 * configCameraFromNative must run first: it releases any open camera, opens the chosen one via
 * setUpCamera and returns orientation, preview size and format in a CameraConfigInfo.
 * setCameraPreviewTexture then attaches a SurfaceTexture and starts the preview. Each new frame is
 * signalled through the ITlkgCameraCallback, after which updateTexImage latches it and records its
 * timestamp. Several public static fields hold the last computed orientation and sizes, so all
 * instances share them.
 */
package com.ralnenix.karaoke.libs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;

import java.lang.reflect.Field;
import java.util.List;

public class TlkgCamera implements ITlkgCamera {
	private final static String TAG = "TlkgCamera";

	protected Context mContext;

	/**
	 * Holds the camera id last requested through configCameraFromNative, stored before it is
	 * clamped to the camera count.
	 */
	protected int mCameraFacingId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	protected SurfaceTexture mCameraSurfaceTexture;
	protected Camera mCamera;

	protected int mDataTexture;

	/**
	 * Preview size actually applied to the camera, set by setUpCamera or by the fallback in
	 * configCameraFromNative; getPreViewBufferSize derives from it.
	 */
	protected int mPreviewHeight;
	protected int mPreviewWidth;

	protected ITlkgCameraCallback mCallback;

	/**
	 * Display rotation in degrees and the sensor orientation, both written as side effects of
	 * getCameraDisplayOrientation.
	 */
	public static int degrees;
	public static int orientation = 0;
	public static int videoFrameRate = 24;

	/**
	 * Target preview size; setUpCamera overwrites it with the requested size, swapped when the
	 * display orientation is 90 or 270.
	 */
	public static int FORCE_VIDEO_WIDTH = 640;
	public static int FORCE_VIDEO_HEIGHT = 480;
	/**
	 * Best fitting supported size found in the last size search, or 0 when no size was large
	 * enough.
	 */
	public static int SUPPORT_FIT_WIDTH = 0,SUPPORT_FIT_HEIGHT=0;
	/**
	 * Timestamp of the last latched frame from SurfaceTexture.getTimestamp, in nanoseconds.
	 */
	private long curTimestamp;

	public TlkgCamera(Context context) {
		mContext = context;

	}

	/**
	 * Maps the window rotation to degrees and combines it with the sensor orientation: front
	 * cameras add, back cameras subtract. For example a front sensor at 270 with the display at 90
	 * gives (270 + 90) % 360 = 0, and a back sensor at 90 with the display at 90 gives (90 - 90 +
	 * 360) % 360 = 0.
	 */
	public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		TlkgCamera.orientation = info.orientation;
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}

		return result;
	}

	/**
	 * Returns 1 for a front-facing camera and 0 for any other facing.
	 */
	public static int getCameraFacing(int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = 1;
		} else {
			result = 0;
		}

		return result;
	}

    /**
     * Any failure of Camera.open, such as a camera held elsewhere or a denied permission, is
     * rethrown as a plain Exception carrying a user-facing message.
     */
    private Camera getCameraInstance(int camera_id) throws Exception {
		Camera camera = null;
		Log.i("problem", "getCameraInstance id is" + camera_id);
		try {
            camera = Camera.open(camera_id); // attempt to get a Camera instance

        }
        catch ( Exception e ) {
            Log.e("tlkg","open falsed");
			throw new Exception("拍摄权限被禁用或被其他程序占用, 请确认后再录制");
        }
		return camera;
	}

    // reads the hidden mHasPermission flag of the opened camera
    private boolean hasPermission() {
        // With no open camera the result is false; with one, it stays true unless the flag can be
        // read and is false.
        boolean result = false;
        if (mCamera != null) {
            result = true;
            try {
                Field field = mCamera.getClass().getDeclaredField("mHasPermission");
                if(field != null) {
                    field.setAccessible(true);
                    result = (boolean) field.get(mCamera);
                }
            } catch (Exception e) {
                // flag not readable, assume the permission is granted
            }
        }
        return result;
    }

	/**
	 * Requires an exact width and height match against the supported list; an empty list gives
	 * false.
	 */
	private boolean isSupportPreviewSize(List<Camera.Size> list, int width, int height){
		boolean result = false;
		for (Camera.Size s : list) {
			if(width == s.width && height == s.height){
				result = true;
				break;
			}
		}
		return result;
	}

	@TargetApi(14)
	private CameraConfigInfo setUpCamera(int camera_id, int recordingWidth, int recordingHeight, int fmt) throws Exception {

		// mContext must be an Activity; otherwise this cast throws and configCameraFromNative
		// takes its fallback path.
		int display_orientation = TlkgCamera.getCameraDisplayOrientation((Activity) mContext, camera_id);
		int facing = TlkgCamera.getCameraFacing(camera_id);
		// At 90 or 270 degrees the preview is rotated, so the requested width and height are
		// swapped; for example 1280x720 at 90 becomes a forced size of 720x1280.
		if(display_orientation == 90 || display_orientation == 270){
			FORCE_VIDEO_WIDTH = recordingHeight;
			FORCE_VIDEO_HEIGHT = recordingWidth;
		}else {
			FORCE_VIDEO_WIDTH = recordingWidth;
			FORCE_VIDEO_HEIGHT = recordingHeight;
		}
		Log.e("tlkg","width"+FORCE_VIDEO_WIDTH+"height"+FORCE_VIDEO_HEIGHT);
		try {
			// mCamera is assigned before the later checks, so if any of them throws, the camera
			// stays open and configCameraFromNative can still read its preview size.
			mCamera = getCameraInstance(camera_id);
			if(!hasPermission()){
				Log.e("tlkg","没有权限");
				throw new Exception("拍摄权限被禁用或被其他程序占用, 请确认后再录制");
			}

			Camera.Parameters parameters = mCamera.getParameters();

			List<Integer> fmts = parameters.getSupportedPreviewFormats();
			// The requested format must be one the camera lists; there is no fallback format.
			if (!fmts.contains(fmt)) {
				Log.e("tlkg","视频参数设置错误:设置预览图像格式异常");
				throw new Exception("视频参数设置错误:设置预览图像格式异常");
			}
			parameters.setPreviewFormat(fmt);

			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			// max_size carries a height and max_width a width; both start at the forced size so
			// the exact match is tried first.
			int max_size = FORCE_VIDEO_HEIGHT, max_width = FORCE_VIDEO_WIDTH;
			if(isSupportPreviewSize(sizes,max_width, max_size)){
				// support preview
                Log.e("tlkg","支持force"+max_width+"+"+max_size);
                parameters.setPreviewSize(max_width, max_size);		//自定义采样分辨率例如640*480
            } else {
                // Without an exact match, the loop collects two candidates. The fit is the first
                // size at least as large as the forced size in both dimensions, replaced by a
                // later one whenever its width or its height is smaller. The largest size moves
                // only when both dimensions grow. For example forcing 800x600 with 640x480,
                // 1280x720 and 1920x1080 gives the fit 1280x720 and the largest 1920x1080.
                max_size = 0;
                max_width = 0;
                SUPPORT_FIT_WIDTH = 0;
                SUPPORT_FIT_HEIGHT = 0;
                for (int i =0; i < sizes.size(); i++) {
                    if (sizes.get(i).height >= FORCE_VIDEO_HEIGHT && sizes.get(i).width >= FORCE_VIDEO_WIDTH) {
                        // SUPPORT_FIT_WIDTH/HEIGHT are static but reset above, so only this
                        // camera's sizes compete here.
                        if(SUPPORT_FIT_WIDTH == 0 || sizes.get(i).width < SUPPORT_FIT_WIDTH || sizes.get(i).height < SUPPORT_FIT_HEIGHT){
                            SUPPORT_FIT_WIDTH = sizes.get(i).width;
                            SUPPORT_FIT_HEIGHT = sizes.get(i).height;
                        }

                    }
                    Log.e("tlkg", "support width=" + sizes.get(i).width + " height" + sizes.get(i).height);
                    // track the largest supported size as a fallback
                    if(sizes.get(i).height > max_size && sizes.get(i).width> max_width){
                        max_size = sizes.get(i).height;
                        max_width = sizes.get(i).width;
                    }
                }

                // A fitting size wins over the largest one; the largest is used only when no size
                // covers the forced size.
                if (SUPPORT_FIT_HEIGHT != 0) {
                    max_size = SUPPORT_FIT_HEIGHT;
                    max_width = SUPPORT_FIT_WIDTH;
                }
                //不支持forcesize，但fit
                if(isSupportPreviewSize(sizes, max_width, max_size)){
                    parameters.setPreviewSize(max_width, max_size);		//自定义采样分辨率例如640*480
                    Log.e("tlkg","支持fit"+max_width+"+"+max_size);
                } else {
                    Log.e("tlkg","视频参数设置错误:设置预览的尺寸异常");
                    throw new Exception("视频参数设置错误:设置预览的尺寸异常");
                }
            }

            List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous video focus is set only when offered; otherwise the camera's default
			// focus mode is kept.
			if(focusModes.contains(parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
				parameters.setFocusMode(parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			try {
				// Rejected parameter combinations surface here as a generic setup error.
				mCamera.setParameters(parameters);

			} catch (Exception e) {
				Log.e("tlkg","视频参数设置错误");
				throw new Exception("视频参数设置错误");
			}

			// Records the size actually applied, which may differ from the forced size.
			mPreviewWidth = max_width;
			mPreviewHeight = max_size;

		} catch (Exception ex) {
            // Rewraps every failure as a new Exception carrying only the message, which
            // configCameraFromNative forwards to the callback.
            throw new Exception(ex.getMessage());
		}

		return new CameraConfigInfo(display_orientation, mPreviewWidth, mPreviewHeight, facing, fmt);
	}

	@Override
	public CameraConfigInfo configCameraFromNative(int camera_id, int recordingWidth, int recordingHeight, int fmt) {
		mCameraFacingId = camera_id;
		// The previous camera is released first, so only one instance is held at a time.
		if(mCamera != null){
			releaseCamera();
		}

		// Ids at or beyond the camera count fall back to camera 0.
		if (camera_id >= getNumberOfCameras())
			camera_id = 0;


		try {
			return setUpCamera(camera_id,recordingWidth,recordingHeight, fmt);
		} catch (Exception e) {
			// mCallback is dereferenced without a null check, so setCallback must be called before
			// configuring.
			mCallback.onPermissionDismiss(e.getMessage());
		}

		Log.e("tlkg","degress 270 ");
		// Fallback after a failed setup: start from the forced size and, if a camera was opened
		// before the failure, use its current preview size instead.
		int WIDTH = FORCE_VIDEO_WIDTH,HEIGHT = FORCE_VIDEO_HEIGHT;
		Log.e("tlkg","WH"+WIDTH+" "+HEIGHT);
		if(mCamera != null) {
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				Camera.Size size = parameters.getPreviewSize();
				WIDTH = size.width;
				HEIGHT = size.height;
				Log.e("tlkg","WH1"+WIDTH+" "+HEIGHT);

			} catch (Exception e){
				e.printStackTrace();
			}
		}
		mPreviewWidth = WIDTH;
		mPreviewHeight = HEIGHT;
		// The fallback always reports an orientation of 270 and passes camera_id where setUpCamera
		// passes the facing value.
		return new CameraConfigInfo(270, WIDTH, HEIGHT, camera_id, fmt);
	}

	@Override
	public void deInit() {

	}


	public Camera getCamera() {
		return mCamera;
	}


	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	protected int getPreViewBufferSize() {

		// NV21 uses 12 bits per pixel, so a 640x480 preview needs 640 * 480 * 12 / 8 = 460800
		// bytes.
		return mPreviewWidth * mPreviewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
	}

	public long getTimestamp(){
		return curTimestamp;
	}

	@Override
	public void init() {

	}

	@TargetApi(14)
	@Override
	public void releaseCamera() {

		try{
			// The frame listener is detached before the texture is released, so onFrameAvailable
			// no longer reaches mCallback through this texture.
			if (mCameraSurfaceTexture != null) {
				mCameraSurfaceTexture.setOnFrameAvailableListener(null);
				mCameraSurfaceTexture.release();
				mCameraSurfaceTexture = null;
			}

			// Fields are cleared after release, so calling releaseCamera again does nothing; any
			// exception is only printed.
			if (mCamera != null) {
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.release();
				mCamera = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setCallback(ITlkgCameraCallback cb) {
		this.mCallback = cb;
	}

	@TargetApi(16)
	@Override
	public void setCameraPreviewTexture(int inputTex, int surfaceTex) {

		Log.i(TAG, "setCameraPreviewTexture...");

		// inputTex must be a GL texture name that the SurfaceTexture fills with camera frames;
		// surfaceTex is only stored in mDataTexture.
		mCameraSurfaceTexture = new SurfaceTexture(inputTex);
		mDataTexture = surfaceTex;
		try {
			// Requires an open camera from configCameraFromNative; without one the failure is only
			// printed and no preview starts.
			mCamera.setPreviewTexture(mCameraSurfaceTexture);
			mCameraSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {

				@Override
				public void onFrameAvailable(SurfaceTexture texture) {
					if(mCallback !=null)
						mCallback.notifyFrameAvailable();
				}

			});
			// The preview starts only after the texture and listener are attached.
			mCamera.startPreview();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@TargetApi(11)
	@Override
	public int updateTexImage() {

		try {
			if (mCameraSurfaceTexture != null) {
				// SurfaceTexture.updateTexImage latches the newest frame and must run on the
				// thread whose GL context owns the texture.
				mCameraSurfaceTexture.updateTexImage();
				curTimestamp = mCameraSurfaceTexture.getTimestamp();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returns -1 on failure and 0 otherwise, including when no texture is attached yet.
			return -1;
		}

		return 0;
	}

}
