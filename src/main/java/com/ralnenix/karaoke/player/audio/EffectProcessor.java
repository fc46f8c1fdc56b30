package com.ralnenix.karaoke.player.audio;

import android.content.Context;
import android.util.ArrayMap;

import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.player.effect.EffectAudioProcessor;

/**
 * The vocal effect stage of a take: a custom equaliser, or per lyric section the effect chosen for
 * it.
 */
public class EffectProcessor extends EffectAudioProcessor {
    public EffectProcessor(Context context) {
        super(context);
    }

    public void setCustomEffect(int[] bandEffect, int[] personalEffect) {
        setEqGains(bandEffect, personalEffect);
    }

    public void setSingleEffect(ArrayMap<EffectSingMode, EffectContentModel> effects, int position) {
        applyEffect(effects, position);
    }
}
