/*
 * Records microphone audio to AAC in MPEG-4 files under an app-private "audio" directory, through
 * one shared instance. init must run first to set the context and directory; startRecord then
 * takes audio focus and starts MediaRecorder, and stopRecord or cancelRecord ends the session. The
 * flags cancelled, failed and stopped, together with startTime and stopTime, carry the session's
 * outcome between these calls. The result reaches the registered RecordCallback as onSuccess with
 * the duration in milliseconds, as onFailed, or as cancel, and files of failed, cancelled or
 * too-short recordings are deleted.
 */
package com.brabevel.im.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecordManager {
    /**
     * Error kinds passed to RecordCallback.onFailed; each carries a code and a message, and only
     * the message has a getter.
     */
    public enum RecordError {
        FILE_IO_ERROR(-1, "文件读写出错"), TIME_SHORT_ERROR(-3, "文件读写出错"), UNKNOWN_ERROR(-2, "未知错误");
        private int code;
        private String message;

        RecordError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    static String logTag = "AudioRecorder--";
    private static AudioRecordManager instance = new AudioRecordManager();
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private MediaRecorder recorder;
    private AudioManager audioManager;
    Context context;
    /**
     * Millisecond timestamps from System.currentTimeMillis; stopTime minus startTime is the
     * duration checked and reported by stopRecord.
     */
    long startTime = 0;
    long stopTime = 0;
    RecordCallback callback;
    boolean cancelled = false;
    boolean failed = false;
    /**
     * Starts true, so a stop before any startRecord skips the recorder teardown.
     */
    boolean stopped = true;
    String outputPath;

    public static AudioRecordManager getInstance() {
        return instance;
    }

    /**
     * When bMute is true, requests transient audio focus on the music stream for the length of the
     * recording. When it is false, abandons focus and drops the listener; below FROYO it only
     * logs.
     */
    private void muteAudioFocus(AudioManager audioManager, boolean bMute) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            Log.d("AudioRecordManager", "muteAudioFocus Android 2.1 and below can not stop music");
        } else {
            Log.d("AudioRecordManager", "muteAudioFocus");

            if (bMute) {
                audioManager.requestAudioFocus(focusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                audioManager.abandonAudioFocus(focusListener);
                focusListener = null;
            }

        }
    }

    public interface RecordCallback {
        void onSuccess(int duration, String file);

        void onFailed(RecordError error);

        void cancel();
    }

    /**
     * MediaRecorder needs the source, format and encoder set before prepare and start, so the
     * order here matters. startTime is taken only after start succeeds. On failure the recorder is
     * released, failed is set and the callback gets FILE_IO_ERROR for an IOException or
     * UNKNOWN_ERROR for anything else.
     */
    private void startRecording() {
        Log.d(logTag, "startRec--" + startTime);

        try {

            muteAudioFocus(audioManager, true);
            audioManager.setMode(AudioManager.MODE_NORMAL);

            recorder = new MediaRecorder();
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(48000);
            recorder.setAudioChannels(1);

            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The name comes from the current millisecond time, and ".mp4" is appended for the
            // path handed to the recorder.
            File file = new File(audioDir, "voice_" + System.currentTimeMillis());

            outputPath = file.getPath() + ".mp4";
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (IOException e) {

            Log.d("AudioRecorder", "startRec--IOException");
            e.printStackTrace();
            releaseRecorder();
            failed = true;
            if (callback != null)
                callback.onFailed(RecordError.FILE_IO_ERROR);
        } catch (Exception ex) {

            Log.d("AudioRecorder", "startRec--Exception");
            releaseRecorder();
            failed = true;
            if (callback != null)
                callback.onFailed(RecordError.UNKNOWN_ERROR);
        }
    }

    /**
     * stopTime is updated on every call, but the recorder is only stopped while stopped is false.
     * Setting stopped to true afterwards makes repeated calls leave the recorder alone.
     */
    private void stopRecording() {
        Log.d(logTag, "stopRec--");
        stopTime = System.currentTimeMillis();
        if (!stopped) {
            try {
                muteAudioFocus(audioManager, false);
                // 停止录音
                if (recorder != null) {
                    // MediaRecorder.stop throws when no valid audio was captured; the catch then
                    // releases the recorder, marks the session failed and reports UNKNOWN_ERROR.
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                }
            } catch (Exception ex) {
                Log.d(logTag, "stopRec--Exception");
                ex.printStackTrace();
                releaseRecorder();
                failed = true;
                if (callback != null)
                    callback.onFailed(RecordError.UNKNOWN_ERROR);
            }
        }
        stopped = true;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    String audioDir;

    /**
     * Must run before startRecord, which reads the audio service from this context. The
     * application context is kept so the singleton holds no activity, and getDir creates the
     * directory when it is absent.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        audioDir = this.context.getDir("audio", Context.MODE_PRIVATE).getPath();
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public String getAudioDir() {
        return audioDir;
    }

    /**
     * Resets the session flags and outputPath, replaces any earlier focus listener, then starts
     * recording. The new listener abandons focus itself when focus is lost permanently.
     */
    public void startRecord() {
        Log.d(logTag, "startRecord--");
        stopped = false;
        cancelled = false;
        failed = false;
        outputPath = null;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            if (null != focusListener) {
                audioManager.abandonAudioFocus(focusListener);
                focusListener = null;
            }
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.d(logTag, "OnAudioFocusChangeListener " + focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                            audioManager.abandonAudioFocus(focusListener);
                            focusListener = null;
                            break;
                    }
                }
            };

        }
        startRecording();
    }

    /**
     * cancelled is set before stopping, so a later stopRecord returns without any callback.
     */
    public void cancelRecord() {
        cancelled = true;
        stopRecording();
        // outputPath is null if startRecord never reached path creation, and the delete is then
        // skipped.
        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists())
                file.delete();
        }
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * If failed, the file is deleted with no callback here, since the failure was already
     * reported. A cancelled session does nothing more. Under 1000 ms, TIME_SHORT_ERROR is reported
     * and the file deleted; for example, start 10000 and stop 10800 give 800 ms. Otherwise
     * onSuccess gets the duration in ms. With no callback set and no failure, the file is kept.
     */
    public void stopRecord() {
        Log.d(logTag, "stopRecord--" + startTime);
        stopRecording();
        audioManager = null;
        if (!failed) {
            if (callback != null) {
                if (cancelled) {
                    return;
                } else if ((stopTime - startTime) < 1000) {
                    callback.onFailed(RecordError.TIME_SHORT_ERROR);
                    File file = new File(outputPath);
                    if (file.exists())
                        file.delete();
                    return;
                }

                callback.onSuccess((int) (stopTime - startTime), outputPath);
            }
        } else if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists())
                file.delete();
        }
    }

    /**
     * Returns the recorder's peak amplitude since the previous call, or 0 when no recording is
     * active.
     */
    public int getAmplitude() {
        if (recorder != null) {
            return (recorder.getMaxAmplitude());
        } else {
            return 0;
        }

    }
}
