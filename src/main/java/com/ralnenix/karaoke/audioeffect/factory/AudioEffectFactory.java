/*
 * Maps an EffectType to an AudioEffect implementation. Hisense yields a CallbackEffect, and every
 * other type, including each karaoke player type, yields a ReverbEffect.
 */
package com.ralnenix.karaoke.audioeffect.factory;

import android.content.Context;

import com.ralnenix.karaoke.audioeffect.AudioEffect;
import com.ralnenix.karaoke.audioeffect.impl.CallbackEffect;
import com.ralnenix.karaoke.audioeffect.impl.ReverbEffect;

public class AudioEffectFactory {
    /**
     * The effect is returned uninitialised, so callers must call init before process. A null type
     * throws NullPointerException from the enum switch.
     */
    public static AudioEffect create(EffectType type, Context context) {
        AudioEffect output;

        switch (type) {
            case Hisense:
                output =new CallbackEffect();
                break;
            default:
                output = new ReverbEffect();
                break;
        }
        return output;
    }
}
