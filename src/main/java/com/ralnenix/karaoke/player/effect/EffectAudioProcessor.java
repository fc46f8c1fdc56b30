/*
 * Runs mono 16-bit 44.1 kHz PCM through a ReverbEffect and emits stereo 16-bit output at the same
 * rate. configure accepts only that format, creates the engine on the first accepted call and
 * reapplies any stored equalizer bands and gains. queueInput copies each input chunk into reusable
 * arrays, lets the engine fill the output array, and puts twice the input byte count into the
 * inherited output buffer.
 */
package com.ralnenix.karaoke.player.effect;

import android.content.Context;
import android.util.ArrayMap;

import com.ralnenix.karaoke.audioeffect.impl.ReverbEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.player.exoplayer2.impls.BaseAudioProcessor;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EffectAudioProcessor extends BaseAudioProcessor {

    private final Context context;
    private ReverbEffect effectEngine;
    private boolean formatSupported;

    public EffectAudioProcessor(Context ctx) {
        this.context = ctx;
    }

    public void applyEffect(ArrayMap<EffectSingMode, EffectContentModel> map, int idx) {
        if (effectEngine != null) {
            effectEngine.applyPresets(map, idx);
        }
    }

    private int[] eqBands;
    private int[] eqGains;

    /**
     * The arrays are kept so configure can apply them once it creates the engine; presets passed
     * to applyEffect before then are not kept.
     */
    public void setEqGains(int[] hz, int[] db) {
        eqBands = hz;
        eqGains = db;
        if (effectEngine != null) {
            effectEngine.setCustomParams(hz, db);
        }
    }

    @Override
    public boolean configure(int sampleRateHz, int channelCount, int encoding) throws AudioProcessor.UnhandledFormatException {
        // Computed before the early returns, so isActive reports false for any rejected format.
        formatSupported = sampleRateHz == 44100 && channelCount == 1 && encoding == C.ENCODING_PCM_16BIT;
        if (sampleRateHz != 44100) {
            return false;
        }
        if (channelCount != 1) {
            return false;
        }
        if (encoding != C.ENCODING_PCM_16BIT) {
            return false;
        }
        if (effectEngine == null) {
            effectEngine = new ReverbEffect();
            effectEngine.init(context);
        }
        if (effectEngine != null) {
            if (eqBands != null && eqGains != null) {
                effectEngine.setCustomParams(eqBands, eqGains);
            }
        }
        return super.configure(sampleRateHz, channelCount, encoding);
    }

    @Override
    public int getOutputChannelCount() {
        // Matches output being twice the input bytes: 512 mono samples in 1024 bytes come out as
        // 2048 bytes, which is 512 stereo 16-bit frames.
        return 2;
    }

    @Override
    public int getOutputSampleRateHz() {
        return 44100;
    }

    @Override
    public boolean isActive() {
        return effectEngine != null && formatSupported;
    }

    private byte[] inBytes;
    private byte[] outBytes;

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        // Counts bytes, not frames: for mono 16-bit input, 1024 bytes hold 512 samples.
        int frameCount = (limit - position);
        if (frameCount % 512 != 0) {
            byte[] bts = new byte[0];
            System.arraycopy(bts, 0, bts, 0, bts.length);
        }

        // Both arrays grow together and only when a larger chunk arrives; smaller chunks reuse
        // them.
        if (inBytes == null || inBytes.length < frameCount) {
            inBytes = new byte[frameCount];
            outBytes = new byte[frameCount * 2];
        }
        if (frameCount != 0) {
            inputBuffer.get(inBytes, 0, frameCount);
        } else {
            inputBuffer.clear();
        }
        if (frameCount != 0) {
            if (effectEngine != null) {
                effectEngine.process(inBytes, outBytes, frameCount);
            }
        }
        // The output buffer is reallocated, in native byte order, only when it is too small for
        // the doubled size.
        if (buffer.capacity() < frameCount * 2) {
            buffer = ByteBuffer.allocateDirect(frameCount * 2).order(ByteOrder.nativeOrder());
        } else {
            buffer.clear();
        }
        buffer.put(outBytes, 0, frameCount * 2);

        // All input is marked consumed, and the flip lets readers take bytes from zero up to the
        // amount written.
        inputBuffer.position(inputBuffer.limit());
        buffer.flip();
        outputBuffer = buffer;
    }

    @Override
    public void reset() {
        super.reset();
    }

}
