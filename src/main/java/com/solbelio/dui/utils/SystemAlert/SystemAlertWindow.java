/*
 * Shows a draggable overlay window with live network speed, ping, heap memory, CPU frequency as a
 * percentage and GPU frequency. showFloatWindow inflates and attaches the view, then updateData
 * starts a Timer whose task sends an empty message to mHandler once a second. mHandler reads the
 * statistics and writes them into the text views and progress bars, while the ping runs on a
 * thread pool and is posted back to the main thread. hideFloatWindow detaches the view and stops
 * the timer. All state is static, so there is one overlay per process, and the enable flag is
 * persisted separately under key.
 */
package com.solbelio.dui.utils.SystemAlert;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnenix.karaoke.threads.ThreadPool;
import com.util.MainThreadPoster;
import com.solbelio.dui.R;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

import java.util.Timer;
import java.util.TimerTask;

public class SystemAlertWindow {

    /**
     * Null until the first showFloatWindow, then kept after hiding so a later show reuses it and
     * the view fields found inside it.
     */
    private static View mFloatingView;
    static TextView netSpeed;
    static TextView PING;
    static TextView CPU;
    static TextView memory;
    static TextView GPU;

    static ProgressBar CPU_progress;
    static ProgressBar memory_progress;
    /**
     * Cached maximum CPU frequency, fetched only while it is still 0.
     */
    static int CPUMax;

    private static WindowManager mWindowManager;

    private static WindowManager.LayoutParams params;

    private static Context context;
    private static Timer mTimer;
    private static String key ="SystemAlertWindow";
    /**
     * The Timer task only sends a message, so every view update happens here, on the thread whose
     * looper this Handler was created on.
     */
    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            double netspeed = TrafficInfo.getNetSpeed();
            netSpeed.setText(netspeed + "kb/s");
            SystemMemory.Memory memory1 = SystemMemory.getMemory(context);
            // Percent of allocated heap in use, truncated to int; for example 64 MB allocated with
            // 16 MB free gives 75.
            memory_progress.setProgress((int) memory1.getProgress());
            memory.setText(memory1.toString());
            if (CPUMax == 0) {
                CPUMax = CPU1Info.getCPUFrequencyMax();
            }
            // Multiplying by 100f before dividing keeps the fraction; for example a current
            // frequency of 1200000 against a maximum of 2400000 gives 50.
            int cpu = (int) ((CPU1Info.getCPUFrequencyCurrent() * 100f) / CPU1Info.getCPUFrequencyMax());
            CPU_progress.setProgress(cpu);
            CPU.setText(cpu  + "%");
            GPU.setText(GPUInfo.getGpuFreq().freq+"Hz");



            // Ping runs off the main thread, the result is shown on the main thread
            ThreadPool.submitHighAlt(new Runnable() {
                @Override public void run() {
                    // The same static entity is passed in on every tick and replaced by the
                    // result, which the posted runnable then reads.
                    pingNetEntity = PingNet.ping(pingNetEntity);
                    MainThreadPoster.post(new Runnable() {
                        @Override public void run() {
                            PING.setText(pingNetEntity.getPingTime());
                        }
                    });
                }
            });



        }
    };

    static PingNetEntity pingNetEntity=new PingNetEntity(" ping-host.example", 1, 1, new StringBuffer());
    /**
     * The getParent check keeps removeView from running on a view that is not attached, so
     * repeated calls are harmless. The view itself is kept for reuse.
     */
    public static void hideFloatWindow() {
        if (mFloatingView != null && mFloatingView.getParent() != null) {
            mWindowManager.removeView(mFloatingView);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Reads the persisted flag and defaults to false when it was never set.
     */
    public static boolean getEnable() {
        return SharedPrefsStore.getInstance().getBoolean2(key, false);
    }

    public static void setEnable(boolean enable) {
         SharedPrefsStore.getInstance().setBoolean(key, enable);
    }

    /**
     * Inflation and the listener happen only the first time, and addView runs only while the view
     * is not attached, so calling this while the overlay is still shown keeps the same window.
     */
    public static void showFloatWindow(Context mContext) {
        // The context stored here is the one later used for every memory read.
        if (mFloatingView == null) {
            context = mContext;
            mFloatingView = LayoutInflater.from(mContext).inflate(R.layout.system_alert, null);
            netSpeed = mFloatingView.findViewById(R.id.netSpeed);
            PING = mFloatingView.findViewById(R.id.PING);
            memory = mFloatingView.findViewById(R.id.memory);
            memory_progress = mFloatingView.findViewById(R.id.memory_progress);
            CPU = mFloatingView.findViewById(R.id.CPU);
            CPU_progress = mFloatingView.findViewById(R.id.CPU_progress);
            GPU = mFloatingView.findViewById(R.id.GPU);


            // FLAG_NOT_FOCUSABLE lets key input keep going to the window behind, and TRANSLUCENT
            // allows a see-through background.
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // Specify the view position
            params.gravity = Gravity.TOP | Gravity.LEFT; // 起始位置与左上角对齐
            // Initial offset in pixels from the top-left corner chosen by gravity.
            params.x = 10;
            params.y = 100;

            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mFloatingView.setOnTouchListener(new View.OnTouchListener() {

                private float startTouchX;
                private float startTouchY;
                private int startX;
                private int startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Records the window and finger positions at the start of a drag.
                        // Returning true keeps the following MOVE events coming.
                        case MotionEvent.ACTION_DOWN:
                            startX = params.x;
                            startY = params.y;
                            startTouchX = event.getRawX();
                            startTouchY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            // The window moves by the finger's raw-screen delta; for example
                            // starting at x 10 and moving the finger from 200 to 260 gives x 70.
                            params.x = startX + (int) (event.getRawX() - startTouchX);
                            params.y = startY + (int) (event.getRawY() - startTouchY);
                            mWindowManager.updateViewLayout(mFloatingView, params);
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        if (mFloatingView.getParent() == null) {
            mWindowManager.addView(mFloatingView, params);
        }
        // Restarts polling each time the overlay is shown.
        updateData();
    }



    static void updateData() {

        // Cancels any running timer first so repeated calls never leave two timers sending
        // messages.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimer == null) {
            mTimer = new Timer();
            // The first tick fires after 1000 ms and then every 1000 ms until the timer is
            // cancelled.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, 1000, 1000);
        }

    }


}
