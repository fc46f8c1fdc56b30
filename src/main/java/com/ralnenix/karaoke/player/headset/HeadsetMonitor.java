/*
 * Tracks wired headset and headset microphone state from the system headset-plug broadcast and
 * passes each change to listeners. The state is kept in public static flags; wiredHeadsetOn is
 * seeded from AudioManager when the singleton is built. The receiver, registered in the
 * constructor, rewrites the flags on each plug event and then calls the single listener field
 * followed by every added listener.
 */
package com.ralnenix.karaoke.player.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.ArrayList;

public class HeadsetMonitor {
    static HeadsetMonitor instance;
    public static boolean wiredHeadsetOn;
    public static boolean microphoneOn;
    /**
     * Notified before the list members on every event.
     */
    HeadsetListener listener;
    final ArrayList<HeadsetListener> listeners = new ArrayList<>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (!AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
                return;
            }

            if (!intent.hasExtra("state")) {
                return;
            }
            int state = intent.getIntExtra("state", 0);
            // State 0 clears both flags and 1 sets the headset on and reads the microphone extra.
            // Any other value leaves the flags as they were but still notifies listeners.
            if (state == 0) {
                // disconnect
                wiredHeadsetOn = false;
                microphoneOn = false;
            } else if (state == 1) {
                // connect
                wiredHeadsetOn = true;
                // The microphone flag starts off and becomes true only when the microphone extra
                // equals 1.
                microphoneOn = false;
                if (intent.hasExtra("microphone")) {
                    int micState = intent.getIntExtra("microphone", 0);
                    if (micState == 1) {
                        microphoneOn = true;
                    }
                }
            }
            if (listener != null) {
                listener.onHeadsetChanged(wiredHeadsetOn);
            }
            for (HeadsetListener l : listeners) {
                if (l != null) {
                    l.onHeadsetChanged(wiredHeadsetOn);
                }
            }
        }
    };
    Context context;

    public HeadsetMonitor(Context context) {
        this.context = context;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        wiredHeadsetOn = am.isWiredHeadsetOn();
        registerReceiver();
    }

    public static HeadsetMonitor getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the long-lived singleton does not hold a
            // shorter-lived context.
            instance = new HeadsetMonitor(context.getApplicationContext());
        }
        return instance;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        filter.setPriority(1000);
        context.registerReceiver(receiver, filter);
    }

    public void addListener(HeadsetListener listener) {
        if (listener != null) {
            listeners.add(listener);
            // A new listener gets the current headset state immediately. Adding the same listener
            // twice stores it twice, and it is then called twice per event.
            listener.onHeadsetChanged(wiredHeadsetOn);
        }
    }

    public void removeListener(HeadsetListener listener) {
        // Removes the first matching entry; an unknown listener leaves the list unchanged.
        listeners.remove(listener);
    }

    public interface HeadsetListener {
        void onHeadsetChanged(boolean pluggedIn);
    }
}
