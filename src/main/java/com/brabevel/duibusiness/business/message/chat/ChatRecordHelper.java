/*
 * Drives hold-to-talk voice recording and voice-message playback. A touch listener on the record
 * button starts AudioRecordManager on press, runs a one-second Timer that enforces the 61-second
 * limit, and runs a polling thread that updates the volume icon. On release it stops, cancels or
 * discards the recording depending on hold time and finger travel. The timer and polling threads
 * never touch views directly; they post message codes to RecordHandler, which updates the overlay
 * on the handler's thread. Finished files reach the caller through the callback installed by
 * setRecordCallBack, and the static isRecording flag blocks playback while a recording runs.
 */
package com.brabevel.duibusiness.business.message.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.brabevel.im.audio.AudioRecordManager;
import com.brabevel.im.push.AudioPlayerManager;
import com.brabevel.im.push.StateListener;
import com.brabevel.net.business.login.LoginManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ChatRecordHelper implements View.OnTouchListener {


    /**
     * Total recording budget in milliseconds; the timer subtracts 1000 per tick, so the limit is
     * reached 61 ticks after the press.
     */
    private static final long RECORD_MAX_TIME = 61000;
    /**
     * A release within this many milliseconds of the press counts as too short, and the overlay is
     * hidden without sending.
     */
    private static final long RECORD_MIN_TIME = 900;
    /**
     * Once the remaining budget drops to this value, the overlay switches to the numeric
     * countdown.
     */
    private static final long RECORD_TIME_DOWN = 10000;
    /**
     * Message codes handled by RecordHandler; each must stay distinct for the switch to route it.
     */
    private static final int RECORD_TIME_OVER = 100;
    private static final int RECORD_TIME_SHORT = 101;
    private static final int RECORD_VOLUME = 102;
    private static final int RECORD_LAST_NOTICE = 103;
    private static final int RECORD_FAILED = 104;
    private static final int RECORD_CANCEL = 105;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Remaining recording budget in milliseconds, reset to RECORD_MAX_TIME on each press and
     * decremented on the timer thread.
     */
    private long delayTime = 0;
    /**
     * Static, so it is shared by every instance; it keeps the volume-polling loop running and
     * makes playRecordMsg ignore taps while recording.
     */
    public static boolean isRecording = false;
    private ViewSuper recordView;
    private ViewSuper recordLeft;
    private ViewSuper recordRight;
    private ViewSuper recordCancel;
    private ViewSuper recordTimer;
    private ViewSuper recordText;
    private ViewSuper sendImg;
    private ViewSuper receiveImg;
    /**
     * Highest volume level, so the volume icon index runs from 0 up to this value.
     */
    private static final int VOLUME_COUNT = 7;
    /**
     * Pause in milliseconds between amplitude samples.
     */
    private static final int VOLUME_SLEEP = 300;
    /**
     * Y coordinate of the press, compared with later move events to detect the slide-to-cancel
     * gesture.
     */
    float downY = 0;
    private boolean isMoveToCancel;
    private RecordHandler handler;
    /**
     * Vertical distance from the press point, in the event's coordinate units, beyond which a
     * release cancels the recording.
     */
    private static final int DOWN_MOVE_DIFF = 100;
    /**
     * True once the countdown has started, so move events keep the timer text instead of restoring
     * the volume or cancel icons.
     */
    private boolean isTimingDown;
    private long downTime;
    private RecordFileCallBack callBack;
    /**
     * Set by the playback listener and read on press, so a playing voice message is stopped before
     * recording starts.
     */
    private boolean isPlaying = false;
    ChatListBusiness business;

    /**
     * Builds the handler and looks up the overlay views through the business; the touch flow needs
     * those views.
     */
    public ChatRecordHelper(ChatListBusiness business) {
        handler = new RecordHandler(new WeakReference<>(this));
        this.business = business;
        initView();
    }

    /**
     * Builds only the handler and leaves the overlay views unset; playRecordMsg and
     * setRecordCallBack do not use them.
     */
    public ChatRecordHelper() {
        handler = new RecordHandler(new WeakReference<>(this));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        startTouch(event);
        // Returning true consumes the whole gesture, so the button keeps receiving MOVE and UP
        // events after DOWN.
        return true;
    }


    /**
     * Holds the helper through a WeakReference so that queued messages do not keep it alive. It
     * runs on the looper of the thread that created it, which turns timer and polling events into
     * view updates.
     */
    private static class RecordHandler extends Handler {

        private final WeakReference<ChatRecordHelper> mHelper;

        private RecordHandler(WeakReference<ChatRecordHelper> mHelper) {
            this.mHelper = mHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            ChatRecordHelper helper = mHelper.get();
            // The helper may have been collected while messages were queued; those messages are
            // then dropped.
            if (helper == null) {
                return;
            }
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case RECORD_TIME_OVER:
                // Both the time limit and a too-short release end by hiding the overlay.
                case RECORD_TIME_SHORT:
                    helper.hideRecordView();
                    break;
                case RECORD_LAST_NOTICE:
                    helper.setLastNotice();
                    break;
                case RECORD_VOLUME:
                    helper.setRightView(msg);
                    break;
                case RECORD_FAILED:
                    helper.recordFailed(msg);
                    break;
                case RECORD_CANCEL:
                    helper.recordCanceled();
                    break;
            }
        }
    }

    private void recordCanceled() {
        DUI.log("录音已取消");
    }

    /**
     * Logs the error text that onFailed stored under "errorMsg"; no view changes.
     */
    private void recordFailed(Message msg) {
        Bundle data = msg.getData();
        if (data != null) {
            String errorMsg = data.getString("errorMsg");
            DUI.log("--------  chatRecordHelper  delayTime  recordFailed : " + errorMsg);
        }

    }


    private void setRightView(Message msg) {
        Bundle data = msg.getData();
        int volume = data.getInt("recordVolume");
        String src = "@img/record_right_" + volume + ".png";
        recordRight.setValue("src", src);
    }

    /**
     * Replaces the microphone, volume and cancel icons with the seconds left; with delayTime at
     * 9000 the overlay shows 9.
     */
    private void setLastNotice() {
        recordTimer.setValue("visibility", View.VISIBLE);
        recordLeft.setValue("visibility", View.GONE);
        recordRight.setValue("visibility", View.GONE);
        recordCancel.setValue("visibility", View.GONE);
        recordTimer.setValue("text", (int) (delayTime / 1000));
    }

    /**
     * Samples the recorder's amplitude every 300 ms on its own thread until isRecording turns
     * false, posting each level to the handler. An amplitude of 4500 gives 4500 / 1000 = 4, while
     * 9000 gives 9, which is capped to 7.
     */
    private void changeVolumeView() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (isRecording) {
                    try {
                        Thread.sleep(VOLUME_SLEEP);
                        // Checked again after the sleep, because a release during the pause clears
                        // isRecording.
                        if (isRecording) {
                            int maxAmplitude = AudioRecordManager.getInstance().getAmplitude();
                            int value = maxAmplitude / 1000;
                            if (value >= VOLUME_COUNT) {
                                value = VOLUME_COUNT;
                            }
                            Message msg = new Message();
                            msg.what = RECORD_VOLUME;
                            Bundle bundle = new Bundle();
                            bundle.putInt("recordVolume", value);
                            msg.setData(bundle);
                            handler.sendMessage(msg);

                        }

                    } catch (Exception e) {
                        // Any failure while sampling, including an interrupted sleep, resets the
                        // icon to level 0, and the loop carries on.
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = RECORD_VOLUME;
                        Bundle b = new Bundle();
                        b.putInt("recordVolume", 0);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }

                }

            }
        }).start();
    }

    /**
     * Looks up the overlay parts by id; the send and receive icons are found later, per message,
     * in playRecordMsg.
     */
    private void initView() {
        recordView = business.findView("record_layout");
        recordLeft = business.findView("record_left");
        recordRight = business.findView("record_right");
        recordCancel = business.findView("record_cancel");
        recordTimer = business.findView("record_timer");
        recordText = business.findView("record_text");
    }

    private void startTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a playing voice message so that playback and recording do not overlap.
                if (isPlaying) {
                    AudioPlayerManager.getInstance().stop();
                }
                downY = event.getY();
                recordView.setValue("visibility", View.VISIBLE);
                showRecordView();
                isRecording = true;
                // Each press starts a fresh budget and a fresh Timer.
                delayTime = RECORD_MAX_TIME;
                downTime = System.currentTimeMillis();
                timer = new Timer();
                // Runs on the Timer thread at once and then every second, so delayTime goes 60000,
                // 59000, and so on. With ticks at 0 s, 1 s and onward, the countdown starts at the
                // 50 s tick (10000 left). The tick at 61 s drives delayTime to -1000, which stops
                // the recording and hides the overlay.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        delayTime -= 1000;
                        if (delayTime < 0) {
                            // Cancelling here ends the ticks; isRecording stays true until the
                            // finger is lifted.
                            timer.cancel();
                            timerTask.cancel();
                            handler.sendEmptyMessage(RECORD_TIME_OVER);
                            AudioRecordManager.getInstance().stopRecord();
                            DUI.log("ChatRecordHelper  onTouch  timeTask");
                            isTimingDown = false;
                        } else if (delayTime <= RECORD_TIME_DOWN) {
                            isTimingDown = true;
                            handler.sendEmptyMessage(RECORD_LAST_NOTICE);
                        }

                    }
                };
                timer.schedule(timerTask, 0, 1000);
                // The polling thread starts after isRecording is set, otherwise its loop would
                // exit at once.
                changeVolumeView();
                AudioRecordManager.getInstance().startRecord();
                DUI.log("ChatRecordHelper event  downY = " + downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    float startY = event.getY();
                    // Distance is measured in either direction from the press point.
                    if (Math.abs(startY - downY) > DOWN_MOVE_DIFF) {
                        isMoveToCancel = true;
                        // During the countdown the timer text stays up, and only the hint text
                        // changes.
                        if (isTimingDown) {
                            handler.sendEmptyMessage(RECORD_LAST_NOTICE);
                            showRecordNotice(true);
                        } else {
                            showCancelView();
                        }
                    } else {
                        // Moving back within range re-arms sending and restores the normal view.
                        isMoveToCancel = false;
                        if (isTimingDown) {
                            handler.sendEmptyMessage(RECORD_LAST_NOTICE);
                            showRecordNotice(false);
                        } else {
                            showRecordView();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isRecording) {
                    DUI.log("ChatRecordHelper  onTouch ACTION_UP  ------");
                    // Cleared first so that the polling thread stops and playRecordMsg accepts
                    // taps again.
                    isRecording = false;
                    long upTime = System.currentTimeMillis();
                    long temp = upTime - downTime;
                    DUI.log("downTime = " + downTime + "; upTime = " + upTime + "; " + temp + "; delayTime = " + delayTime);
                    // For example, a press at 1000 ms released at 1800 ms gives 800, which is at
                    // most 900, so the recording is stopped and the too-short message hides the
                    // overlay.
                    if (upTime - downTime <= RECORD_MIN_TIME) {
                        AudioRecordManager.getInstance().stopRecord();
                        handler.sendEmptyMessage(RECORD_TIME_SHORT);
                        AudioRecordManager.getInstance().stopRecord();
                    } else {
                        // A release past the slide distance discards the file through
                        // cancelRecord. Otherwise stopRecord finishes it, unless the timer already
                        // stopped it (delayTime below 0).
                        if (isMoveToCancel) {
                            AudioRecordManager.getInstance().cancelRecord();
                        } else if (delayTime >= 0) {
                            DUI.log("--------  chatRecordHelper  delayTime  >= 0");
                            AudioRecordManager.getInstance().stopRecord();
                        }
                        hideRecordView();
                    }
                    // Runs on every release while recording, so each press's timer is cancelled.
                    release();
                }
                break;
            // Clears the timer, cancels any running recording and hides the overlay.
            case MotionEvent.ACTION_CANCEL:
                if (isRecording) {
                    isRecording = false;
                    AudioRecordManager.getInstance().cancelRecord();
                }
                release();
                recordView.setValue("visibility", View.GONE);
                break;
        }
    }

    /**
     * Normal recording state: microphone and volume icons visible, cancel icon and timer hidden.
     */
    private void showRecordView() {
        recordLeft.setValue("visibility", View.VISIBLE);
        recordRight.setValue("visibility", View.VISIBLE);
        recordCancel.setValue("visibility", View.GONE);
        recordTimer.setValue("visibility", View.GONE);
        recordText.setValue("text", "@string/chating_toast_speak_cancel");
    }

    /**
     * Hides the whole overlay; the child views keep their last state until the next press calls
     * showRecordView.
     */
    private void hideRecordView() {
        recordView.setValue("visibility", View.GONE);
    }

    /**
     * Slide-to-cancel state: only the cancel icon and the release-to-cancel hint show.
     */
    private void showCancelView() {
        recordLeft.setValue("visibility", View.GONE);
        recordRight.setValue("visibility", View.GONE);
        recordTimer.setValue("visibility", View.GONE);
        recordCancel.setValue("visibility", View.VISIBLE);
        recordText.setValue("text", "@string/chating_toast_speak_speak_release_cancel");
    }

    /**
     * Changes only the hint text, leaving the countdown view in place.
     */
    private void showRecordNotice(boolean isMoveToCancel) {
        if (isMoveToCancel) {
            recordText.setValue("text", "@string/chating_toast_speak_speak_release_cancel");
        } else {
            recordText.setValue("text", "@string/chating_toast_speak_cancel");
        }
    }

    /**
     * Cancels both the task and the timer, so the timer thread ends with every recording.
     */
    private void release() {
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
        }
        // Resets the gesture flags so the next press starts in the normal, non-cancel state.
        isMoveToCancel = false;
        isTimingDown = false;
    }


    /**
     * Plays the voice message at url and animates the send or receive icon inside the given
     * message view. It is ignored while recording, and tapping the message that is already playing
     * only stops it.
     */
    public void playRecordMsg(ViewSuper view, String url, final boolean isSend) {
        DUI.log("playRecordMsg  isSender = " + isSend);

        if (isRecording) {
            return;
        }
        AudioPlayerManager audioPlayerManager = AudioPlayerManager.getInstance();
        String path = audioPlayerManager.getPlayingPath();
        if (audioPlayerManager.isPlaying()) {
            audioPlayerManager.stop();
            // The path was read before stop(), so this compares against the message that was
            // playing; TextUtils.equals also treats two nulls as equal.
            if (TextUtils.equals(path, url)) {
                return;
            }
        }

        // Stored in fields, so the listener below acts on the icons of the most recent call when
        // it fires.
        sendImg = view.findView("chat_voice_info_s");
        receiveImg = view.findView("chat_voice_info_r");
        try {
            // The ViewSuper is cast to View for its Context; a failed cast or a play error is
            // caught and only printed.
            audioPlayerManager.play(((View) view).getContext(), url, new StateListener() {
                @Override
                public void onStart(String playingPath) {
                    ViewSuper v;
                    if (isSend) {
                        v = sendImg;
                    } else {
                        v = receiveImg;
                    }
                    // Starting the icon animation and setting isPlaying lets the next record press
                    // stop this playback.
                    v.setValue("animationdrawable", "true");
                    isPlaying = true;
                }

                // Completion, stop and error all end the animation and clear isPlaying in the same
                // way.
                @Override
                public void onComplete(String playingPath) {
                    ViewSuper v;
                    if (isSend) {
                        v = sendImg;
                    } else {
                        v = receiveImg;
                    }
                    v.setValue("animationdrawable", "false");
                    isPlaying = false;
                }

                @Override
                public void onStop(String playingPath) {
                    ViewSuper v;
                    if (isSend) {
                        v = sendImg;
                    } else {
                        v = receiveImg;
                    }
                    v.setValue("animationdrawable", "false");
                    isPlaying = false;
                }

                @Override
                public void onError(String errorMsg) {
                    ViewSuper v;
                    if (isSend) {
                        v = sendImg;
                    } else {
                        v = receiveImg;
                    }
                    v.setValue("animationdrawable", "false");
                    isPlaying = false;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Routes recorder results: failures go to the handler and to callBack with two nulls,
     * successes reach callBack on the main thread, and cancels are only logged through the
     * handler.
     */
    public void setRecordCallBack(final RecordFileCallBack callBack) {
        AudioRecordManager.getInstance().setCallback(new AudioRecordManager.RecordCallback() {
            @Override
            public void onFailed(AudioRecordManager.RecordError error) {
                Message msg = new Message();
                msg.what = RECORD_FAILED;
                Bundle data = new Bundle();
                // A null error still sends RECORD_FAILED, with an empty bundle.
                if (error != null) {
                    String message = error.getMessage();
                    data.putString("errorMsg", message);
                }
                msg.setData(data);
                handler.sendMessage(msg);
                if (callBack != null) {
                    // Called on whichever thread reports the failure, unlike onSuccess, which
                    // posts to the main thread.
                    callBack.onRecordFinish(null, null);
                }
            }

            @Override
            public void onSuccess(final int time, final String path) {
                DUI.log("onRecordCallBack  onSuccess==" + time + "--" + path);
                // Successful recordings are delivered only while a user is logged in; otherwise
                // the result is dropped.
                if (LoginManager.getManager().isLogin()) {
                    if (callBack != null) {
                        try {
                            MainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Integer division by 1000 truncates, so a time of 12345
                                    // becomes "12".
                                    callBack.onRecordFinish(path, String.valueOf(time / 1000));

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void cancel() {
                DUI.log("onRecordCallBack  cancel");
                handler.sendEmptyMessage(RECORD_CANCEL);
            }

        });
    }

    /**
     * Receives the recorded file path and length string from onSuccess, or two nulls from
     * onFailed.
     */
    interface RecordFileCallBack {
        void onRecordFinish(String recordType, String time);
    }

}
