/*
 * Wraps a native karaoke player that is reached through a long handle created in the constructor.
 * Most public methods forward to a native call only while that handle is nonzero. Native code
 * calls back into invokeIntMethod with an event code and up to three ints. Listener events are
 * reposted to a main-looper Handler, while camera events run on the caller's thread against the
 * pluggable ITlkgCamera. After onPrepared, a 50 ms main-thread polling runnable reports position
 * and record time, and in NORMAL chorus mode pauses or resumes playback according to how far
 * buffering runs ahead. Teardown goes through Stop, then Destory, which zeroes the handle and
 * posts releaseComplete.
 */
package com.ralnenix.karaoke.player.tlkg;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.ralnenix.player.callback.AudioProcessor2;
import com.ralnenix.player.callback.PlayerListener;
import com.ralnenix.player.callback.RecordTimeListener;
import com.ralnenix.player.callback.ChorusMode2;
import com.ralnenix.karaoke.libs.CameraConfigInfo;
import com.ralnenix.karaoke.libs.ITlkgCamera;
import com.ralnenix.karaoke.libs.ITlkgCameraCallback;
import com.tallazo.singscore.MI;

/**
 * Player engine
 */
public class KaraokePlayerEngine implements ITlkgCameraCallback {
    /**
     * Native player returned by creatplayer; zero means there is no player, and the wrappers that
     * test it then do nothing or return 0, false or -1. Destory sets it back to zero.
     */
    private long playhandle = 0;

    private static final String TAG = "KaraokePlayerEngine";
    /**
     * Media-type codes passed as the last argument of setworksurl so the native side knows which
     * file a path names; each setXxxPath method below picks one of these.
     */
    private static final int AccompanyPath = 1;
    private static final int VoiceRecordPath = 2;
    private static final int CameraPath = 3;
    private static final int ReRecordPath = 4;
    private static final int MergeMP4Path = 5;
    //原唱
    private static final int OriginalPath = 6;

    /**
     * 混音
     */
    private static final int MixPath = 7;
    private static final int ChorusPicPath = 8;
    private static KaraokePlayerEngine karaokePlayerEngine;
    /**
     * Play state chosen by the user; the polling runnable compares it with PlayStatus.PLAY_PAUSE
     * so that automatic resume after buffering does not override a pause the user asked for.
     */
    private int playStatusByUser = 0;// 判断暂停和播放

    /**
     * Camera supplied through setTlkgCamera; every camera hook below checks it for null and skips
     * the call when none is set.
     */
    private ITlkgCamera mCamera;
    /**
     * Configuration last returned by the camera in configCameraFromNative.
     */
    private CameraConfigInfo mConfigInfo;

    /**
     * 是否要开始检测播放进度
     */
    public boolean isChecking = false;
    /**
     * 是否正在播放
     */
    public boolean isPlaying = false;
    /**
     * Read afresh on the main thread by each posted runnable, so clearing it stops delivery of
     * events that are queued but have not yet run.
     */
    public PlayerListener playerCallback;
    /**
     * Last value given to setPlayType, kept even when no handle exists; the polling runnable only
     * does its buffering pause and resume when this equals ChorusMode2.NORMAL.
     */
    private int playType;

    /**
     * Processor that the video-effect hooks delegate to; while it is null those hooks return -1.
     */
    private AudioProcessor2 externalVideoEffectListener;
    public IKaraokeHandleListener handleListener = null;
    /**
     * Subtracted from the playback position to give the elapsed time sent to the
     * RecordTimeListener.
     */
    private long recordStartTime = 0;
    /**
     * Last camera id passed to configCameraFromNative.
     */
    private int defaultCameraFacingId = 1;

    private static native int canKaraoke();

    static {
        // Loads the native library at class initialisation, before any native method here can be
        // used; a missing library makes loading the class fail.
        System.loadLibrary("tlkgplayer");
    }

    public static boolean checkKaraoke() {
        // Any nonzero native answer counts as supported.
        return canKaraoke() != 0;
    }

    public KaraokePlayerEngine() {
        // registerCallJava runs before creatplayer, which receives this instance so native code
        // can call invokeIntMethod and the FromNative methods on it.
        registerCallJava();
        playhandle = creatplayer(this);
    }



    public static int fastStart(String filePath) {
        // A null or empty path returns -1 without reaching native code; otherwise the native
        // result is returned unchanged.
        if (TextUtils.isEmpty(filePath)) {
            Log.d("lgj", "file path is null");
            return -1;
        }
        int result = faststart(filePath);
        Log.d("lgj", "faststart result is " + result);
        return result;
    }

    public static native int faststart(String filePath);

    public static native String stringFromJNI();

    public static boolean HasMic() {
        // True only when the native answer is exactly 1; any other value, including other nonzero
        // values, gives false.
        return hasMic() == 1;
    }

    private static native int hasMic();

    public static native String getSerialnum();

    public static native String getInUseDeviceInfo();

    public static native void setVoiceOffset(long handle, int offset);

    private native void setEffectCustomPhone(long handle, int effectId, int[] effectparam1, int[] effectparam2);

    /**
     * Returns 0 whatever the native call did, so callers cannot learn of a failure from this
     * value; the same holds for setEffectCustom and setMixEq.
     */
    public int setEffectCustomPhone(int effectId, int[] effectparam1, int[] effectparam2) {
        setEffectCustomPhone(playhandle, effectId, effectparam1, effectparam2);
        return 0;
    }

    private native void setEffectCustom(long handle, int effectId, int[] jarray_V, int len_V, int[] jarray_L, float[] jarray_G, int[] effectparam, int len_Q);

    public int setEffectCustom(int effectId, int[] jarray_V, int len_V, int[] jarray_L, float[] jarray_G, int[] effectparam, int len_Q) {
        setEffectCustom(playhandle, effectId, jarray_V, len_V, jarray_L, jarray_G, effectparam, len_Q);
        return 0;
    }

    private native void setMixEq(long handle, int[] eqV, float[] eqG, int[] eqQ, int len, int initswitch);

    public int setMixEq(int[] eqV, float[] eqG, int[] eqQ, int len, int initswitch) {
        setMixEq(playhandle, eqV, eqG, eqQ, len, initswitch);
        return 0;
    }

    private native void setBackToEar(long handle, int isBackToEar);

    public void SetBackToEar(boolean isBackToEar) {
        // The native side takes an int, so true maps to 1 and false to 0.
        setBackToEar(playhandle, isBackToEar ? 1 : 0);
    }

    private native void setDirectProp(int type, int directProp);

    public void SetDirectProp(int type, int directProp) {
        setDirectProp(type, directProp);
    }

    /**
     * Only acts while native code reports recording. It stops recording, stops playback, then
     * destroys the player; stopRecord has to run first because Destory zeroes playhandle.
     */
    private void toFinish() {
        if (this.IsRecording()) {
            this.stopRecord(playhandle);
            this.Stop();
            this.Destory();
            Log.d("lgj", "toFinish---");
            // onRecordFinished is posted to the main thread only when a listener is set at this
            // moment, and recordStartTime is reset in that case only.
            if (playerCallback != null) {
                recordStartTime = 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Copying the field to a local means the null check and the call see the
                        // same listener even if setListener runs in between.
                        PlayerListener playerCallbackTemp = playerCallback;
                        if (playerCallbackTemp != null) {
                            playerCallbackTemp.onRecordFinished();
                        }
                    }
                });
            }
        }
    }

    public void StopRecord() {
        Log.e("wlong", "StopRecord----playhandle-" + playhandle);
        // With no handle there is nothing to finish, so the call is ignored.
        if (this.playhandle != 0) {
            toFinish();
        }
    }

    public int GetMixData(byte[] data, int size) {
        return getMixData(playhandle, data, size);
    }

    public int GetVoiceData(byte[] data, int size) {
        return getVoiceData(playhandle, data, size);
    }

    public boolean IsRecording() {
        // After Destory the handle is zero and this returns false without calling native code.
        if (playhandle != 0) {
            return this.isRecording(playhandle) != 0;
        }
        return false;
    }

    public long GetRecordTime() {
        return getRecordTime(playhandle);
    }

    /**
     * The state value is passed to native code unchanged.
     */
    public void SetOriginal(int state) {
        if (playhandle != 0) {
            this.setOriginal(playhandle, state);
        }
    }

    /**
     * set play type
     */
    public void setPlayType(int playType) {
        this.playType = playType;
        // The native player gets the type only when it exists; the field above is set either way.
        if (playhandle != 0) {
            this.setPlayType(playhandle, playType);
            Log.d("lgj", "set play type ==" + playType);
        }
    }

    public void StartRecord() {
        if (playhandle != 0) {
            startRecord(playhandle);
        }
    }

    public void PauseRecord() {
        if (playhandle != 0) {
            this.pauseRecord(playhandle);
        }
    }

    public void ResumeRecord() {
        if (playhandle != 0) {
            resumeRecord(playhandle);
        }
    }

    public void PauseBack() {
        if (playhandle != 0) {
            pauseBack(playhandle);
        }
    }

    public void ResumeBack() {
        if (playhandle != 0) {
            resumeBack(playhandle);
        }
    }

    /**
     * Forwards to the static native setVoiceOffset with this instance's handle.
     */
    public void SetVoiveOffset(int offset) {
        if (playhandle != 0) {
            this.setVoiceOffset(playhandle, offset);
        }
    }

    public void SetPitch(int pitch) {
        if (playhandle != 0) {
            this.setPitch(playhandle, pitch);
        }
    }

    public void SetTeachVolume(int volume) {
        Log.d("lgj", "set teach volume==" + volume + "   playhandle==" + playhandle);
        if (playhandle != 0) {
            this.setTeachVolume(playhandle, volume);
            Log.d("lgj", "set teach volume==" + volume + "   end");
        }
    }

    public void SetMusicVolume(int volume) {
        Log.d("lgj", "set music volume==" + volume + "   playhandle==" + playhandle);
        if (playhandle != 0) {
            this.setMusicVolume(playhandle, volume);
            Log.d("lgj", "set music volume==" + volume + "   end");
        }
    }

    public void SetVoiceVolume(int volume) {
        Log.d("lgj", "set mic volume==" + volume + "   playhandle==" + playhandle);
        if (playhandle != 0) {
            this.setVoiceVolume(playhandle, volume);
            Log.d("lgj", "set mic volume==" + volume + "   end");
        }
    }

    public void Displaysize(int width, int height) {
        if (playhandle != 0)
            this.displaysize(playhandle, width, height);
    }

    public void Encodestart(int mode, int frequency, int heightBitRate) {
        if (playhandle != 0)
            this.encodestart(playhandle, mode, frequency, heightBitRate);
    }

    public void Encodestop(int frameFilp) {
        if (playhandle != 0)
            this.encodestop(playhandle, frameFilp);

    }

    /**
     * 初始化view的大小
     */
    public void ViewPort(int width, int height) {
        if (playhandle != 0)
            this.viewPort(playhandle, width, height);
    }

    /**
     * @param surface 预览画面所在的surface
     */
    public void setSurface(Surface surface) {
        if (playhandle != 0) {
            setSurface(playhandle, surface);
        }
    }

    /**
     * start play mode of KTV
     */
    public void start(int startPos, int endPos, int delayMs) {
        // isPlaying is set even when no handle exists, so the polling runnable treats the player
        // as playing.
        isPlaying = true;
        if (playhandle != 0) {
            this.start(playhandle, startPos, endPos, delayMs);
        }
    }

    public void start() {
        isPlaying = true;
        if (playhandle != 0) {
            // Plays the whole track: from 0 to the native duration with no delay.
            this.start(playhandle, 0, GetDuration(), 0);
        }
    }

    public void start(int startPos, int endPos) {
        isPlaying = true;
        if (playhandle != 0)
            this.start(playhandle, startPos, endPos, 0);
    }

    public void Seek(long pos, long seekTime) {
        if (playhandle != 0)
            this.seek(playhandle, pos, seekTime);
    }

    public void Xpause() {
        Log.d("lgj", "Xpause()---- ,playhandle==" + playhandle);
        // Clearing isPlaying lets the polling runnable resume later once enough data is buffered,
        // unless the user has paused.
        isPlaying = false;
        if (playhandle != 0)
            this.xpause(playhandle);
    }

    //   enbale 0 close 1 open
    public void SetDenoiseEnable(boolean enbale) {
        // true is sent as 1 and false as 0, as the note above states.
        this.setDenoiseEnable(playhandle, enbale ? 1 : 0);
    }

    public void Stop() {
        Log.d("lgj", "Stop()---- ,playhandle==" + playhandle);
        // Clearing isChecking makes the polling runnable stop rescheduling itself on its next
        // tick.
        isPlaying = false;
        isChecking = false;
        if (playhandle != 0) {
            // Voice and music are muted, then the calling thread sleeps 100 ms before the native
            // stop; an interrupt only prints its stack trace and the stop still runs.
            this.setVoiceVolume(playhandle, 0);
            this.setMusicVolume(playhandle, 0);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.stop(playhandle);
            Log.d("lgj", "playerengine stop playhandle==" + playhandle);
        }
    }

    public void Destory() {

        Log.d("lgj", "Destory()---- ,playhandle==" + playhandle);
        // Both flags are cleared even when no handle exists, which also ends polling.
        isPlaying = false;
        isChecking = false;
        // A second call sees a zero handle and does nothing, so destroy and releaseComplete happen
        // at most once per player.
        if (playhandle != 0) {
            destory(playhandle);
            Log.d("lgj", "player engine is destory ,playhandle==" + playhandle);
            playhandle = 0;

            // releaseComplete is delivered on the main thread after the native destroy has
            // returned and the handle has been zeroed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IKaraokeHandleListener handleListenerTemp = handleListener;

                    Log.d("lgj", "player release ----playerCallbackTemp==" + handleListenerTemp);
                    if (handleListenerTemp != null) {
                        Log.d("lgj", " release ----");
                        handleListenerTemp.releaseComplete();
                    }
                    Log.d("lgj", " release ----end");
                }
            });
        }
    }

    /**
     * geting play position
     */
    public long GetPosition() {
        // Returns 0 when no player exists; GetDuration below does the same.
        if (playhandle != 0) {
            return getPosition(playhandle);
        }
        return 0;
    }

    public long GetDuration() {
        if (playhandle != 0) {
            return getDuration(playhandle);
        }
        return 0;
    }

    public long GetBufferingPosition() {
        return getBufferingPosition(playhandle);
    }

    public void SetMinBufferMs(long ms) {
        this.setMinBufferMs(playhandle, ms);
        Log.d("lgj", "setMinBufferMs------playhandle==" + playhandle + "   ms==" + ms);
    }

    public long GetMinBufferMs() {
        return this.getMinBufferMs(playhandle);
    }

    /**
     * Returns the native status, unlike getPlayStatusByUser, which only returns what callers
     * stored.
     */
    public int GetPlayStatus() {
        return getPlayStatus(playhandle);
    }

    public int HasMusicVideo() {
        if (playhandle != 0)
            return this.hasMusicVideo(playhandle);
        return 0;
    }

    public int GetVideoWidth() {
        if (playhandle != 0)
            return this.getVideoWidth(playhandle);
        return 0;
    }

    public int GetVideoHeight() {
        if (playhandle != 0)
            return this.getVideoHeight(playhandle);
        return 0;
    }

    /**
     * 获取用户设置的播放状态
     */
    public int getPlayStatusByUser() {
        return playStatusByUser;
    }

    public void setPlayStatusByUser(int playStatusByUser) {
        this.playStatusByUser = playStatusByUser;
    }

    public native void pauseRecord(long handle);

    private native void pauseBack(long handle);

    private native void resumeBack(long handle);

    public native void resumeRecord(long handle);

    public void setAccompanyPath(String path) {
        // Every path setter ignores the call while no handle exists; this one and
        // setVoiceRecordPath only add logging around the native call.
        if (playhandle != 0) {
            Log.d("lgj", "setworkurl--start--palyhandle==" + playhandle + "    path==" + path + "    AccompanyPath==" + AccompanyPath);
            setworksurl(playhandle, path, AccompanyPath);
            Log.d("lgj", "setworkurl--end--palyhandle==" + playhandle + "    path==" + path + "    AccompanyPath==" + AccompanyPath);
        }
    }

    public void setVoiceRecordPath(String path) {
        if (playhandle != 0) {
            Log.d("lgj", "setworkurl--start--palyhandle==" + playhandle + "    path==" + path + "    AccompanyPath==" + VoiceRecordPath);
            setworksurl(playhandle, path, VoiceRecordPath);
            Log.d("lgj", "setworkurl--start--palyhandle==" + playhandle + "    path==" + path + "    AccompanyPath==" + VoiceRecordPath);
        }
    }

    public void setCameraPath(String path) {
        if (playhandle != 0) {
            setworksurl(playhandle, path, CameraPath);
        }
    }

    public void setChorusPicturePath(String path) {
        if (playhandle != 0) {
            Log.d("lgj", "set workurl path==" + path);
            setworksurl(playhandle, path, ChorusPicPath);
        }
    }

    public void setReRecordPath(String path) {
        if (playhandle != 0) {
            setworksurl(playhandle, path, ReRecordPath);
        }
    }

    public void setOriginalPath(String path) {
        if (playhandle != 0) {
            setworksurl(playhandle, path, OriginalPath);
        }
    }

    public void setMergeMP4Path(String path) {
        if (playhandle != 0) {
            setworksurl(playhandle, path, MergeMP4Path);
        }
    }

    public void setMixPath(String path) {
        if (playhandle != 0) {
            Log.d("lgj", "set workurl path==" + path);
            setworksurl(playhandle, path, MixPath);
        }
    }

    /**
     * 设置评分参数，第六个原生参数固定为0
     */
    public void SetScoreParams(String key, String file_md5, String enc_file_md5, int totalPitch, int pitchCount, int isEncode) {
        // Identical to the overload below except that isHasHeadInfo is fixed.
        if (playhandle != 0)
            this.setScoreParams(playhandle, key, file_md5, enc_file_md5, totalPitch, pitchCount, 0, isEncode);
    }

    public void SetScoreParams(String key, String file_md5, String enc_file_md5, int totalPitch, int pitchCount, int isHasHeadInfo, int isEncode) {
        if (playhandle != 0)
            this.setScoreParams(playhandle, key, file_md5, enc_file_md5, totalPitch, pitchCount, isHasHeadInfo, isEncode);
    }

    public native void setworksurl(long handle, String workurl, int mediaType);

    public native void setMusicVolume(long handle, int volume);

    public native void setTeachVolume(long handle, int volume);

    public native long getRecordTime(long handle);

    public native void setPitch(long handle, int pitch);

    public native long getDuration(long handle);

    public native long getBufferingPosition(long handle);

    public native long getMinBufferMs(long handle);

    public native void setMinBufferMs(long handle, long ms);

    public native long getPosition(long handle);

    public native int getPlayStatus(long handle);

    public native void setOriginal(long handle, int state);

    public native void setPlayType(long handle, int playtype);

    public native void startRecord(long handle);

    private native void setCameraId(long handle, int cameraId);

    public native void stopRecord(long handle);

    public native int isRecording(long handle);

    public native void stop(long handle);

    public native void destory(long handle);

    public native void start(final long handle, long startPos, long endPos, long delayMs);

    public native void setVoiceVolume(long handle, int volume);

    public native void seek(long handle, long pos, long seekTime);

    public native void xpause(long handle);

    public native void setSurface(long handle, Surface surface);

    public native void displaysize(long handle, int width, int height);

    public native void encodestart(long handle, int mode, int frequency, int heightBitRate);

    public native void encodestop(long handle, int frameFilp);

    public native void viewPort(long handle, int width, int height);

    public native void setDenoiseEnable(long handle, int enable);

    public native void setScoreParams(long handle, String key, String file_md5, String enc_file_md5, int totalPitch, int pitchCount, int isHasHeadInfo, int isEncode);

    public native long creatplayer(Object onPlayerCallback);

    public native int getMixData(long handle, byte[] data, int size);

    public native int getVoiceData(long handle, byte[] data, int size);

    public native int getVideoWidth(long handle);

    public native int getVideoHeight(long handle);

    public native int hasMusicVideo(long handle);


    public static final int ECO_CAM_REALTIME = 0;
    public static final int ECO_AAC_VOICE_MERGE = 1;

    public static native void setCollectPolicy(int policy);

    public static native void stopTrace();

    /**
     * invoked by native code
     */
    public void invokeIntMethod(final int methodType, final int arg1, final int arg2, final int arg3) {
        // Compares methodType with each CallJavaEvent status in turn; the first match is handled
        // and unknown codes are ignored. Listener events are posted to the main-thread handler,
        // while the camera events run directly on the calling native thread.
        if (methodType == CallJavaEvent.onPrepared.getStatus()) {
            Log.d("lgj", "playerCallback.onPrepare()---");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.onPrepare();
                    }
                    // Reads the field directly rather than the local copy, then reports the native
                    // duration truncated to int.
                    if (playerCallback != null) {
                        playerCallback.onPlayDurationChanged((int) GetDuration());
                    }
                }
            });
            // isChecking is set on the native thread before the runnable is posted, so the first
            // tick on the main thread already sees it true and keeps polling.
            isChecking = true;
            handler.post(runnable);
        } else if (methodType == CallJavaEvent.onBuffering.getStatus()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.onBufferStart();
                    }
                }
            });
        } else if (methodType == CallJavaEvent.onBufferingEnd.getStatus()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.onBufferEnd();
                    }
                }
            });
        } else if (methodType == CallJavaEvent.releaseCamera.getStatus()) {

            // Camera release and texture update run synchronously on the native thread, not
            // through the handler.
            if (mCamera != null) {
                mCamera.releaseCamera();
            }
        } else if (methodType == CallJavaEvent.updateTexImage.getStatus()) {
            if (mCamera != null) {
                mCamera.updateTexImage();
            }
        } else if (methodType == CallJavaEvent.playfinished.getStatus()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.onPlayComplete();
                    }
                }
            });
        } else if (methodType == CallJavaEvent.onScore.getStatus()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.updateScore(arg1, arg2, arg3);
                    }
                }
            });
        } else if (methodType == CallJavaEvent.onMessage.getStatus()) {
            // 消息事件不做处理
        } else if (methodType == CallJavaEvent.startPreviewTexure.getStatus()) {
            if (mCamera != null) {
                // The first two event arguments become the preview texture size, as in
                // startPreviewFromNative.
                mCamera.setCameraPreviewTexture(arg1, arg2);
            }
        } else if (methodType == CallJavaEvent.onEncoderProcess.getStatus()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.synthesisProcess(arg1);
                    }
                }
            });
        } else if (methodType == CallJavaEvent.onEncoderFinished.getStatus()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.synthesisFinished();
                    }
                }
            });
        } else if (methodType == CallJavaEvent.onStartRecord.getStatus()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.onRecordStarted();
                    }
                }
            });
        } else if (methodType == CallJavaEvent.onVideoSizeChanged.getStatus()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.onVideoSizeChanged(arg1, arg2);
                    }
                }
            });
        } else if (methodType == CallJavaEvent.error.getStatus()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        // Only error code 10012 reaches the listener, as the code string with a
                        // fixed message; every other error code is dropped.
                        if (arg1 == 10012) {
                            tempCallback.onError("10012", "地址解析失败");
                        }
                    }
                }
            });
        } else if (methodType == CallJavaEvent.onScoreFinish.getStatus()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.onScoreFinish();
                    }
                }
            });
        } else if (methodType == CallJavaEvent.updateVoiceLevel.getStatus()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.updateVoiceLevel(arg1, arg2);
                    }
                }
            });
        }
    }

    /**
     * Polling interval of the position runnable, in milliseconds.
     */
    private static final int REFRESH_TIME = 50; //ms

    /**
     * Bound to the main looper, so every listener callback and the polling runnable run on the
     * main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reports position changes and handles buffering in each tick while isChecking holds. Example
     * with min buffer 2000 ms: the threshold is 200 ms, so at position 10000 with data buffered to
     * 10150 the 150 ms gap pauses playback. It resumes once the gap exceeds 1000 ms, or the buffer
     * lies within 300 ms of the end.
     */
    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Once isChecking is false the runnable returns without rescheduling, so polling ends
            // until the next onPrepared.
            if (isChecking) {
                long pos = GetPosition();
                // position holds the last reported value and starts at 0, so a first reading of 0
                // is not reported.
                if (pos != position) {
                    position = pos;
                    PlayerListener tempCallback = playerCallback;
                    if (tempCallback != null) {
                        tempCallback.onPlayPositionChanged((int) position);
                    }
                    if (recordTimeListener != null) {
                        // Record time is only reported while native code says a recording is in
                        // progress.
                        if (IsRecording()) {
                            RecordTimeListener tmp = recordTimeListener;
                            if (tmp != null) {
                                tmp.onRecordTimeChanged((int) (position - recordStartTime));
                            }
                        }
                    }
                }
                // Both pause and resume are skipped in the last tenth of the minimum buffer before
                // the end; with 2000 ms and a 180000 ms track, checks stop after position 179800.
                long bufferMS = GetMinBufferMs();
                long bufferPosition = GetBufferingPosition();
                if (pos <= (GetDuration() - bufferMS / 10)) {
                    // Xpause runs before onBufferStart and clears isPlaying, so later ticks with a
                    // short buffer do not pause or notify again.
                    if (bufferPosition - pos < bufferMS / 10 && (playType == ChorusMode2.NORMAL.getValue())) {
                        Log.d("lgj", "Going to onBufferStart ,pause-------isPlaying==" + isPlaying);
                        PlayerListener tempCallback = playerCallback;
                        if (tempCallback != null && isPlaying) {
                            Xpause();
                            tempCallback.onBufferStart();
                        }
                    }
                    // 缓冲足够且用户未暂停时恢复播放
                    if ((bufferPosition - pos > (bufferMS / 2) || (GetDuration() - bufferPosition < 300))
                            && getPlayStatusByUser() != PlayStatus.PLAY_PAUSE.getStatus()
                            && playType == ChorusMode2.NORMAL.getValue()) {

                        // Play sets isPlaying again, so a long buffer on later ticks does not
                        // resume or send onBufferEnd twice.
                        PlayerListener tempCallback = playerCallback;
                        if (tempCallback != null && !isPlaying) {
                            Log.d("lgj", "Going to onBufferEnd ,play------");
                            Play();
                            tempCallback.onBufferEnd();
                        }
                    }
                }
                // Reposts itself every 50 ms for as long as isChecking stays true.
                handler.postDelayed(runnable, REFRESH_TIME);
            }
        }
    };
    long position = 0;
    long duration = 0;

    public native void setEffect(long handle, int effectId);

    public native void registerCallJava();

    public native void release(long handle);

    public native void prepare(long handle);

    public native void play(long handle);

    public void setEffect(int effect) {
        if (playhandle != 0) {
            setEffect(playhandle, effect);
        }
    }

    public void prepare() {
        Log.e("wlong", "---KaraokePlayerEngine-----prepare-------------");
        Log.d("lgj", "prepare----playhandle----" + playhandle);
        if (playhandle != 0) {
            this.prepare(playhandle);
        }
    }

    public void Play() {
        Log.d("lgj", "Play----playhandle----" + playhandle);
        // isPlaying becomes true before the native call, even when no handle exists.
        isPlaying = true;
        if (playhandle != 0)
            this.play(playhandle);

    }

    public void setListener(PlayerListener callback) {
        // A null callback is allowed; posted events then find nothing to call.
        playerCallback = callback;
    }

    public RecordTimeListener recordTimeListener;

    public void setRecordTimeListener(RecordTimeListener listener) {
        // Read by the polling runnable on each position change while recording.
        recordTimeListener = listener;
    }


    /************* camera begin ***********************/
    public void releaseCameraFromNative() {
        // Same camera release as the releaseCamera event handled in invokeIntMethod.
        if (mCamera != null) {
            mCamera.releaseCamera();
        }
    }

    public void startPreviewFromNative(final int width, final int height) {
        if (mCamera != null) {
            mCamera.setCameraPreviewTexture(width, height);
        }
    }

    public CameraConfigInfo configCameraFromNative(int cameraId, int width, int height, int maxFramerate) {
        // The camera id and the returned configuration are stored only when a camera is set;
        // otherwise null is returned and nothing changes.
        if (mCamera != null) {
            defaultCameraFacingId = cameraId;
            mConfigInfo = mCamera.configCameraFromNative(cameraId, width, height, maxFramerate);
            return mConfigInfo;
        }
        return null;
    }

    public int updateTexImageFromNative() {
        // Returns the camera's result, or -1 when no camera is set.
        if (mCamera != null) {
            return mCamera.updateTexImage();
        }
        return -1;
    }

    public void switchCamera() {
        switchCamera(playhandle);
    }
    public void SetCameraId(int CameraId) {
        setCameraId(playhandle, CameraId);
    }

    public native void switchCamera(long handle);


    public void setTlkgCamera(ITlkgCamera camera) {
        // Registers this engine as the camera's callback so frame notifications come back to
        // notifyFrameAvailable; a null camera throws NullPointerException at setCallback.
        mCamera = camera;
        this.mCamera.setCallback(this);
    }

    // called by camera
    @Override
    public void notifyFrameAvailable() {
        // Frames arriving after Destory are dropped because the handle is zero.
        if (playhandle != 0)
            this.notifyFrameAvailable(playhandle);
    }

    @Override
    public void updateTexMatrix(float[] matrix) {

    }

    @Override
    public void onPermissionDismiss(final String permission) {
        // A refused camera permission is only logged; no listener is told.
        Log.e("tlkg", "open camera failed " + permission);
    }

    public native void notifyFrameAvailable(long handle);
    /************* camera end ***********************/

    /************* video effect  begin ***********************/
    public void setExternalVideoEffectListener(final AudioProcessor2 listener) {
        // Replaces any earlier processor; the old one is not released here.
        externalVideoEffectListener = listener;
    }

    public int videoEffectInit() {
        // Returns the processor's getProgress value, or -1 when no processor is set.
        if (externalVideoEffectListener != null) {
            return externalVideoEffectListener.getProgress();
        }
        return -1;
    }

    public int progressVideoEffect(final int effectId, final int userType, final int startRate, final int endRate, final int width, final int height, final int pixelFormat) {
        if (externalVideoEffectListener != null) {
            // Passes every argument through unchanged and returns the processor's result, or -1
            // when no processor is set.
            return externalVideoEffectListener.process(effectId, userType, startRate, endRate, width, height, pixelFormat);
        }
        return -1;
    }

    public void videoEffectRelease() {
        // Deinitialises the camera and releases the processor, each only if set; both references
        // stay in place afterwards.
        if (mCamera != null) {
            mCamera.deInit();
        }
        if (externalVideoEffectListener != null) {
            externalVideoEffectListener.release();
        }
    }
    /************* video effect  end ***********************/

    /************* score  begin ***********************/
    public void onScoreInitFromNative(final MI miSrc) {
        // Hands the native score object to onScoreInit on the main thread; the listener is read
        // when the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback != null) {
                    playerCallback.onScoreInit(miSrc);
                }
            }
        });
    }
    /************* score  end ***********************/

    public interface IKaraokeHandleListener {
        /**
         * Called on the main thread after Destory has destroyed the native player and zeroed its
         * handle.
         */
        void releaseComplete();
    }


}
