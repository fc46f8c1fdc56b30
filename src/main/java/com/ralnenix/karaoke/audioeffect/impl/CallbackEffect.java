/*
 * Forwards effect lifecycle events to an optional EffectCallback instead of processing audio.
 * process always returns 0 and leaves the output buffer untouched.
 */
package com.ralnenix.karaoke.audioeffect.impl;

import android.content.Context;

import com.ralnenix.karaoke.audioeffect.AudioEffect;

public class CallbackEffect implements AudioEffect {


    private EffectCallback callback;

    @Override
    public int process(byte[] input, byte[] output, int length) {

        return 0;
    }

    @Override
    public long init(Context context) {

        // When a callback is set, init calls open and then close, in that order.
        if (callback != null) {
            callback.open();
            callback.close();
        }

        return 0;
    }

    @Override
    public void setCustomParams(int[] secondary, int[] primary) {
        // The parameter arrays are not read; only update is signalled.
        if (callback != null) {
            callback.update();
        }
    }
}
