package com.solbelio.dui.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

/**
 * Audio output state.
 */
public class AudioListenerUtils {

    public interface OnAudioFouceChange {
        void onAudioFouceChange(boolean loseFocus);
    }

    /** Whether a Bluetooth headset or speaker is connected. */
    public static boolean getBluetConnect() {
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
