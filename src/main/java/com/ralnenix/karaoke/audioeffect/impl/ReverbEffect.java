/*
 * Wraps the native AudioReverb engine behind a long handle: init creates it, process and every
 * parameter call pass it along, and release destroys it. Parameters come either from custom arrays
 * given to setCustomParams or from time-ranged presets picked by selectPreset. selectPreset
 * switches to a preset when frameOffset enters its range and falls back to the custom arrays once
 * no range covers it. The active mode and preset are static, so all instances share them.
 */
package com.ralnenix.karaoke.audioeffect.impl;

import android.content.Context;
import android.util.ArrayMap;

import com.ralnenix.karaoke.audioeffect.AudioEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.libs.AudioReverb;

/**
 * 音效效果处理类
 *
 */
public class ReverbEffect implements AudioEffect {
    /**
     * Handle
     */
    public long handle;
    int sessionState=0;
    /**
     * Last arrays from setCustomParams, kept so selectPreset can restore them when no preset range
     * covers the frame.
     */
    private int[] customGains;
    private int[] customBands;
    private boolean presetApplied;
    int defaultPreset = 0;
    /**
     * activePreset holds presetOnValue while a ranged preset is active and defaultPreset
     * otherwise.
     */
    int presetOnValue = 1;
    /**
     * Mode last pushed to the engine, or -1 for none; static, so any instance's init resets it for
     * all.
     */
    public static int activeMode = 0;
    public static int activePreset;

    @Override
    public int process(byte[] input, byte[] output, int length) {
        // Uses the handle from init, so init must have run first.
        return AudioReverb.process(input, output, length, handle);
    }

    @Override
    public long init(Context context) {
        handle = AudioReverb.init(context);
        sessionState = 0;
        // A mode of -1 makes the next matching preset push its parameters even if its mode equals
        // an earlier one.
        activeMode = -1;
        return handle;
    }

    public void release() {
        if (handle != -9L) {
            AudioReverb.destroy(handle);
        }
    }

    /**
     * Same as selectPreset.
     */
    public void applyPresets(ArrayMap<EffectSingMode, EffectContentModel> presets, int frameOffset) {
        this.selectPreset(presets, frameOffset);
    }

    @Override
    public void setCustomParams(int[] secondary, int[] primary) {
        KaraokeLog.log("ZHANGSAN--333---" + secondary + "===" + primary + "----" + handle);
        customGains = secondary;
        customBands = primary;
        // Both arrays are stored even if one is null, but the engine is updated only when both are
        // present.
        if (customGains != null && customBands != null) {
            AudioReverb.setEffectCustomPhone(customGains, customBands, handle);
        }
    }

    /**
     * Takes the first key, in map iteration order, whose half-open range [start, end) contains
     * frameOffset. For example, with a key spanning 1000 to 2000 in mode 3, offset 1500 pushes
     * that preset once if activeMode is not 3. A later call at 1600 changes nothing, and offset
     * 2000 matches no key.
     */
    public void selectPreset(ArrayMap<EffectSingMode, EffectContentModel> presets, int frameOffset) {


        // A null or empty map leaves the engine and static state unchanged.
        if (presets != null && presets.size() > 0) {
            KaraokeLog.log("ZHANGSAN-----" + presets.size());

            presetApplied = false;
            for (EffectSingMode key : presets.keySet()) {
                EffectContentModel preset = presets.get(key);
                if (key.getStart() <= frameOffset && frameOffset < key.getEnd()) {
                    int newMode = key.getMode();
                    // Only a mode change reaches the engine, so repeated calls within one range do
                    // not resend parameters.
                    if (activeMode != newMode) {
                        activeMode = newMode;
                        AudioReverb.setEffectCustomPhone(
                                preset.toSecondaryParams(),
                                preset.toPrimaryParams(),
                                handle
                        );
                        activePreset = presetOnValue;
                    }
                    presetApplied = true;
                    return;
                }
            }
            // Runs only on the first call after leaving a preset. It restores the custom arrays
            // and clears activeMode, so re-entering a range applies its preset again.
            if (activePreset != defaultPreset) {
                activePreset = defaultPreset;
                activeMode = -1;
                if (customGains != null && customBands != null) {
                    if (!presetApplied) {
                        AudioReverb.setEffectCustomPhone(customGains, customBands, handle);
                    }
                }
            }
        }
    }
}
