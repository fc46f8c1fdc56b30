/*
 * Drives the camera half of a sing screen on top of the function buttons. One static
 * PlayLogicControl is shared by every instance: preShow releases the old one, and completeShow
 * makes a new one, sets it up once and attaches a RecordListener. That listener reports camera
 * open, failure and preview results back into isCameraPrevewing and the camera container.
 * Camera-versus-audio mode is a static flag read once from SharedPrefsStore and written back on a
 * thread pool. onPause and onResume restart the preview, and an audio focus listener releases the
 * shared player and leaves the screen when focus is lost.
 */
package com.brabevel.duibusiness.business.sing.sing.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralnenix.karaoke.core.RecordListener;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.ralnenix.karaoke.playlogic.factory.PlayLogicFactory;
import com.ralnenix.karaoke.score.ScoreListener;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.business.sing.sing.ReadyBeautify;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

@SuppressWarnings("ConstantConditions")
public abstract class CameraBusinessSuper extends FunctionBusinessSuper {
    
    /**
     * Stays -1 unless the bundle carries "cameraId" or switchCamera reads the recorder state back;
     * setCameraTrue forwards it only when it is 0, and openForeCameraFail shows a toast only for 0
     * or 1.
     */
    private int cameraId = -1;
    /**
     * Set true only by openCameraSuccess; cleared on pause in camera mode, on preview error and in
     * switchCameraFalse, so onResume can tell whether the preview must be reopened.
     */
    private boolean isCameraPrevewing = false;
    
    /**
     * Per-instance guard so initPlayer runs once per screen, even though playLogic itself is
     * static and shared.
     */
    protected boolean inited = false;
    
    /**
     * Subclasses can clear this to skip the automatic initCamera at the end of completeShow and
     * call it themselves.
     */
    protected boolean autoInit = true;
    
    /**
     * Fetched lazily by both focus methods from the screen's context.
     */
    AudioManager manager;
    
    private CallBack onVideoPause;
    
    // region 摄像头状态 静态变量
    
    private static Boolean isCamera;
    
    /**
     * Preference key under which the camera/audio mode flag is persisted.
     */
    private static String modeKey = "isCameraMode";
    
    /**
     * Shared by all instances; preShow and a loss of audio focus release it and set it to null,
     * and completeShow recreates it.
     */
    public static PlayLogicControl playLogic;
    
    /**
     * Reads the stored flag once (passing true to getBoolean2) and caches it in the static field,
     * so later calls skip the store until setCamera replaces the cached value.
     */
    public static boolean getCamera() {
        if (isCamera == null) {
            isCamera = SharedPrefsStore.getInstance().getBoolean2(modeKey, true);
        }
        DUI.log("getCamera 111" + isCamera);
        
        return isCamera;
    }
    
    /**
     * The cached value changes at once, so getCamera sees it immediately; the persisted copy is
     * written later on highPriorityPool.
     */
    public static void setCamera(boolean isCamera) {
        CameraBusinessSuper.isCamera = isCamera;
        ThreadPool.highPriorityPool.submit(new Runnable() {
            @Override
            public void run() {
            
                SharedPrefsStore.getInstance().setBoolean(modeKey, isCamera);
            }
        });
        DUI.log("setCamera 111" + isCamera);
    }
    
    // endregion
    
    public abstract void onSwitchCameraFalse();
    
    protected abstract void onSwitchCameraTrue();
    
    /**
     * Order matters: super runs first for the mode-based UI, then a null playLogic is replaced and
     * initialised, and the listener is attached before initCamera so camera open callbacks reach
     * cameraRecordObserver.
     */
    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
        if (bundle != null && bundle.containsKey("cameraId")) {
            cameraId = bundle.getInt("cameraId");
        }
        if (playLogic == null) {
            playLogic = PlayLogicFactory.createNullPlayLogic();
        }
        if (!inited) {
            playLogic.initPlayer(getContext(), 2);
            inited = true;
        }

        // Preview size is taken from the "camera" container's current width and height at this
        // moment.
        playLogic.setPreviewSize(((View) findView("camera")).getWidth(), ((View) findView("camera"))
                .getHeight());

        playLogic.setCameraListener(cameraRecordObserver);
        if (autoInit) {
            initCamera();
        }
        
    }
    
    /**
     * Takes the preview path (behind a permission check) in camera mode, otherwise hides the
     * camera and disables video recording.
     */
    public void initCamera() {
        if (getCamera()) {
            switchCameraTrue();
        } else {
            switchCameraFalse();
        }
    }
    
    @Override
    public void onClose() {
        super.onClose();
    }
    
    boolean backReturn = false;
    
    @Override
    public void onPause() {
        super.onPause();
        // Tells onResume that the screen is coming back from a pause, so it also calls
        // resumePreview.
        backReturn = true;
        if (playLogic != null && getCamera()) {
            isCameraPrevewing = false;
        }
        
    }
    
    /**
     * In camera mode it re-enters the permission flow when camera permission is not reported as
     * granted, or reopens the preview if none is running. Because onPause clears
     * isCameraPrevewing, a resume after a pause runs setCameraTrue and then resumePreview.
     * abandonAudioFocus runs on every resume, even when playLogic is null.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        if (playLogic != null) {
            if (getCamera()) {
                if (!Permission.getCamera()) {
                    switchCameraTrue();
                } else {
                    if (!isCameraPrevewing) {
                        DUI.log("----------------------onResume");
                        setCameraTrue();
                    }
                }
                
            }
            if (backReturn && playLogic != null) {
                if (getCamera()) {
                    playLogic.resumePreview();
                }
            }
            
            backReturn = false;
        }
        
        abandonAudioFocus();
    }
    
    /**
     * Only AUDIOFOCUS_GAIN, AUDIOFOCUS_LOSS and AUDIOFOCUS_LOSS_TRANSIENT are handled. On either
     * loss it detaches the record and score listeners, releases and clears the shared player, and
     * calls back(null); other focus changes are ignored.
     */
    AudioManager.OnAudioFocusChangeListener audioListener = new AudioManager
            .OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            DUI.log("=======audiofocusfocusChange=" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    DUI.log("=======audiofocusaudiofocus_gain");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    DUI.log("=======audiofocusaudiofocus_loss");
                    if (playLogic != null) {
                        playLogic.setRecordListener((com.ralnenix.karaoke.recorder.RecordListener) null);
                        playLogic.setScoreListener((ScoreListener) null);
                        playLogic.release();
                        playLogic = null;
                        back(null);
                    }
                    break;
                
            }
            
        }
    };
    
    /**
     * Requests full focus on the music stream with audioListener, so a later loss reaches that
     * listener.
     */
    public void requestAudioFocus() {
        
        if (manager == null) {
            manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        manager.requestAudioFocus(audioListener, AudioManager.STREAM_MUSIC, AudioManager
                .AUDIOFOCUS_GAIN);
    }
    
    /**
     * First requests focus with audioListener for stream type 15 and logs the request result, then
     * abandons focus held for that listener.
     */
    public void abandonAudioFocus() {
        if (manager == null) {
            manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        DUI.log("=======audiofocusrequestAudioFocus=" + manager.requestAudioFocus
                (audioListener, 15, AudioManager
                        .AUDIOFOCUS_GAIN));
        
        if (manager != null && audioListener != null)
            
        {
            
            manager.abandonAudioFocus(audioListener);
        }
        
    }
    
    /**
     * Camera callbacks from the play logic, attached in completeShow.
     */
    RecordListener cameraRecordObserver = new RecordListener() {
     
        
        @Override
        public void openCameraSuccess() {
            isCameraPrevewing = true;
            // beautify may still be null if initFunction ran while audio mode was stored, so it is
            // built here once the camera is open.
            if (beautify == null) {
                beautify = new ReadyBeautify(playLogic);
            }
            // In mode 4 only the success log is skipped; the previewing flag and beautify are
            // already set.
            if (4 == mode) {
                return;
            }
            DUI.log("test打开摄像头成功");
        }
        
        @Override
        public void openForeCameraFail() {
            //前置摄像头打开失败
            switchCameraFalse();
            DUI.log("test打开前置摄像头失败");
            
            // Only camera ids 0 and 1 have a toast; the default -1 or any other id just falls back
            // to the audio UI without a message.
            if (cameraId == 0) {
                Toast.show(CameraBusinessSuper.this, "@string/common_toast_frontCamera");
            } else if (cameraId == 1) {
                Toast.show(CameraBusinessSuper.this, "@string/common_toast_HousCamera");
            } else {
                return;
            }
        }
        
        @Override
        public void openBackCameraFailed() {
            //后置摄像头打开失败
            switchCameraFalse();
            DUI.log("test打开后置摄像头失败");
        }
        
        public void onPreviewError() {
            //预览失败
            isCameraPrevewing = false;
            DUI.log("test预览失败");
        }
        
        public void onCameraStatusChanged() {
            //摄像头状态改变
            DUI.log("test摄像头状态改变");
        }
        
        // Clearing the container first keeps a single preview view in it. The view is added only
        // when it has no parent, because ViewGroup.addView throws for a child that already has
        // one.
        @Override
        public void addCameraView(View camera) {
            if (findView("camera") == null) {
                return;
            }
            if (camera == null) {
                return;
            }
            ((ViewGroup) findView("camera")).removeAllViews();
            if (camera.getParent() == null) {
                ((ViewGroup) findView("camera")).addView(camera);
            }
        }
        
        @Override
        public void onStartMergeVideo() {
        
        }
        
        @Override
        public void onMergeVideoCompleted(Bitmap bitmap) {
        
        }
        
        // Hands the pause cover bitmap to the callback registered with setOnVideoPause, if any.
        @Override
        public void onPreparedPauseCover(Bitmap bmp) {
            DUI.log("onPreparedPauseCover.........");
            if (onVideoPause != null) {
                onVideoPause.call(bmp);
            }
        }

    };
    
    public void setOnVideoPause(CallBack onVideoPause) {
        this.onVideoPause = onVideoPause;
    }
    
    /**
     * Dereferences playLogic without a check, so it relies on completeShow having created it.
     * Steps run in order: show the container, enable video recording, pass the id only when it is
     * 0, start the preview, notify the subclass, then re-enable the beautify button.
     */
    void setCameraTrue() {

        findView("camera").setValue("visibility", View.VISIBLE);
        playLogic.setRecordVideo(true);
        DUI.log("---------------setCameraTrue : cameraId：" + cameraId);
        if (cameraId == 0) {
            playLogic.getCameraRecorder().setCameraId(cameraId);
        }
        playLogic.startPreview();
        onSwitchCameraTrue();
        enableBeautify();
    
    }
    
    //切换前后置摄像头
    public void switchCamera(ViewSuper v) {
        // After switching, the recorder's state becomes the new cameraId, which later drives
        // setCameraTrue and the failure toasts.
        if (playLogic != null) {
            playLogic.switchCamera();
            cameraId = playLogic.getCameraRecorder().getState();
        }
    }
    
    /**
     * Closes the camera only when camera mode is stored, but always turns off video recording. It
     * then clears and hides the container. The stored mode flag is not changed here.
     */
    protected void switchCameraFalse() {
        if (playLogic != null) {
            if (getCamera()) {
                playLogic.closeCamera();
            }
            playLogic.setRecordVideo(false);
        }
        
        if (findView("camera") != null) {
            ((ViewGroup) findView("camera")).removeAllViews();
            
            findView("camera").setValue("visibility", View.GONE);
        }
        
        onSwitchCameraFalse();
        unableBeautify();
        isCameraPrevewing = false;
    }
    
    protected void switchCameraTrue() {
        // The outcome arrives through the callback, so the preview opens, or the audio UI is
        // chosen, only after the permission result.
        com.brabevel.duibusiness.utils.Permission.checkCameraPermission(this, new Permission.onResult() {
            @Override
            public void allow() {
                setCameraTrue();
            }
            
            @Override
            public void notAllow() {
                switchCameraFalse();
            }
        });
        
    }
    
    @Override
    public void preShow(Bundle bundle) {
        // Drops any player left by a previous screen before super.preShow, so completeShow always
        // builds a fresh one for this screen.
        if (playLogic != null) {
            playLogic.setRecordListener((com.ralnenix.karaoke.recorder.RecordListener) null);
            playLogic.setScoreListener((ScoreListener) null);
            playLogic.release();
            playLogic = null;
        }
        super.preShow(bundle);
    }
}
