/*
 * Forwards headset broadcasts to a single static listener. A plug event with state 1 calls
 * connected. Any other plug state, and the audio-becoming-noisy event, call disconnected. Setting
 * a listener replaces the previous one, and with none set, broadcasts are ignored.
 */
package com.solbelio.dui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Tells the one registered listener when a headset is plugged in or pulled out.
 */
public class HeadSetReceiver extends BroadcastReceiver {
    private static HeadSetConnectedListener listener;

    public interface HeadSetConnectedListener {
        void connected();

        void disconnected();
    }

    public static void setHeadSetConnectedListener(HeadSetConnectedListener headSetConnectedListener) {
        listener = headSetConnectedListener;
    }

    public static void removeHeadSetConnectedListener() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once into a local so that a concurrent removeHeadSetConnectedListener cannot null
        // it between the check and the call.
        HeadSetConnectedListener l = listener;
        if (l == null || intent == null) {
            return;
        }
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            if (intent.getIntExtra("state", 0) == 1) {
                l.connected();
            } else {
                l.disconnected();
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            l.disconnected();
        }
    }
}
