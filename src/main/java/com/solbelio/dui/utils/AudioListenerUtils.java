/*
 * Reports audio interruptions to one OnAudioFouceChange listener. registerPhoneBoradcastReceiver
 * stores the listener and registers a receiver for phone-state and Bluetooth connection changes.
 * requestAudioFocus asks for music-stream focus and sends focus changes to the same listener,
 * which only the register call sets, so that call has to come first. unregist removes the
 * receiver; getBluetConnect checks the current A2DP and headset connections and keeps no state.
 */
package com.solbelio.dui.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

/**
 * Audio output state.
 */
public class AudioListenerUtils {

    public interface OnAudioFouceChange {
        void onAudioFouceChange(boolean loseFocus);

        void showToast();

        void bluetConnectChange(boolean connect);
    }

    private OnAudioFouceChange listener;
    private BroadcastReceiver receiver;

    /** Phone calls take the audio focus away; a Bluetooth headset connecting or leaving is told on. */
    public void registerPhoneBoradcastReceiver(Context context, OnAudioFouceChange listener) {
        this.listener = listener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    // Ringing or an ongoing call is reported as lost focus; going back to idle
                    // sends nothing.
                    if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                        AudioListenerUtils.this.listener.onAudioFouceChange(true);
                    }
                } else {
                    // A missing extra gives -1, and any state other than connected, such as
                    // connecting, is reported as disconnected.
                    boolean connected = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1) == BluetoothAdapter.STATE_CONNECTED;
                    AudioListenerUtils.this.listener.bluetConnectChange(connected);
                    if (connected) {
                        AudioListenerUtils.this.listener.showToast();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        // Both actions go to the same receiver, which tells them apart by the intent's action.
        context.registerReceiver(receiver, filter);
    }

    public void unregist(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field makes a second unregist do nothing.
            receiver = null;
        }
    }

    public void requestAudioFocus(Activity activity) {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Focus-loss codes are negative and gains are positive, so any loss reports true
                // and a gain reports false.
                listener.onAudioFouceChange(focusChange < 0);
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Whether a Bluetooth headset or speaker is connected. */
    public static boolean getBluetConnect() {
        // A SecurityException, which the Bluetooth calls can throw when the app lacks the
        // permission, is treated as not connected.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && (adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                    || adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED);
        } catch (SecurityException e) {
            return false;
        }
    }
}
