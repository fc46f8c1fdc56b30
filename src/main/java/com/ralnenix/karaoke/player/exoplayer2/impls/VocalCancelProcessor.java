/*
 * Folds three-channel 16-bit PCM (left, right, third) into stereo by adding the third channel,
 * scaled by sideGain, to both left and right unless bypass is set. Input builds up in an
 * accumulator and is processed in multiples of 1536 bytes, with any remainder kept for the next
 * call. The processor is active only when configured for three channels. Gains start at 0.8 from
 * ProcessorConfig's defaults.
 */
package com.ralnenix.karaoke.player.exoplayer2.impls;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VocalCancelProcessor extends BaseAudioProcessor {
    private double centerGain;
    private double sideGain;
    /**
     * 7680 bytes, five 1536-byte blocks, as the starting capacity of the accumulator; it grows as
     * needed.
     */
    private final int bufferSize = 5 * 1536;
    /**
     * Accumulator of unprocessed input; it shadows queueInput's parameter of the same name, hence
     * this.inputBuffer there.
     */
    private ByteBuffer inputBuffer;
    private byte[] scratchBytes;
    private final ProcessorConfig config;
    private boolean bypass;

    VocalCancelProcessor() {
        config = new ProcessorConfig();
        setCenterGain(config.getSequenceMs());
        setSideGain(config.getOverlapMs());
    }

    double clampUnit(double value) {
        if (value < 0.0) {
            value = 0.0;
        }
        if (value > 1.0) {
            value = 1.0;
        }
        return value;
    }

    /**
     * Percent to gain, clamped to [0, 1]: 80 becomes 0.8 and 150 becomes 1.0.
     */
    public void setCenterGain(int centerSize) {
        centerGain = clampUnit(centerSize / 100.0);
    }

    public void setSideGain(int sideSize) {
        sideGain = clampUnit(sideSize / 100.0);
    }

    public void setBypass(boolean bypass) {
        this.bypass = bypass;

        Log.d("ddddddddddddddddddd===",""+this.bypass);
    }

    /**
     * Truncates toward zero and then clamps to the 16-bit range: 34000.7 becomes 32767.
     */
    int clampToShort(double value) {
        int clamped = (int) value;
        if (clamped > Short.MAX_VALUE) {
            clamped = Short.MAX_VALUE;
        }
        if (clamped < Short.MIN_VALUE) {
            clamped = Short.MIN_VALUE;
        }
        return clamped;
    }

    @Override
    public boolean configure(int sampleRate, int channelCount, @C.PcmEncoding int encoding) throws AudioProcessor.UnhandledFormatException {
        if (encoding != C.ENCODING_PCM_16BIT) {
            throw new AudioProcessor.UnhandledFormatException(sampleRate, channelCount, encoding);
        }
        if (inputSampleRate == sampleRate && inputChannelCount == channelCount && inputEncoding == encoding) {
            return false;
        }
        inputSampleRate = sampleRate;
        inputChannelCount = channelCount;
        inputEncoding = encoding;
        // The accumulator is replaced on every format change, so bytes carried over from the old
        // format are dropped.
        inputBuffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
        scratchBytes = new byte[bufferSize];
        return true;
    }

    @Override
    public int getOutputChannelCount() {
        return 2;
    }

    @Override
    public int getOutputEncoding() {
        return C.ENCODING_PCM_16BIT;
    }

    /**
     * Any other channel count leaves the processor inactive.
     */
    @Override
    public boolean isActive() {
        // 仅处理已配置的三声道输入
        return (inputEncoding !=  0) && inputChannelCount ==3;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int curLeft;
        int curRight;
        int curMid;
        if (inputEncoding != C.ENCODING_PCM_16BIT) {
            throw new IllegalStateException();
        }
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        int count = limit - position;
        if (count < 0) {
            return;
        }
        // Grows the accumulator to exactly the bytes already held plus the new ones, keeping the
        // held bytes first.
        if (this.inputBuffer != null && this.inputBuffer.remaining() < count) {
            ByteBuffer newBuffer = ByteBuffer.allocateDirect(count + this.inputBuffer.position()).order(ByteOrder.nativeOrder());
            this.inputBuffer.flip();
            newBuffer.put(this.inputBuffer);
            this.inputBuffer = newBuffer;
        }
        this.inputBuffer.put(inputBuffer);
        // Only whole 1536-byte blocks are processed: 1536 bytes are 256 frames of 6 bytes, which
        // give 1024 output bytes.
        int bufferCount = this.inputBuffer.position() / 1536 * 1536;
        int outSize = bufferCount * 2 / 3; // 输出比输入小
        if (internalBuffer.capacity() < outSize) {
            internalBuffer = ByteBuffer.allocateDirect(outSize).order(ByteOrder.nativeOrder());
        } else {
            internalBuffer.clear();
        }
        if (bufferCount > 0) {
            this.inputBuffer.flip();
            while (bufferCount > 0) {
                curLeft = this.inputBuffer.getShort();
                curRight = this.inputBuffer.getShort();
                curMid = this.inputBuffer.getShort();
                if (!bypass) {
                    // With sideGain 0.8, a frame of L=1000, R=-2000, M=5000 becomes L=5000,
                    // R=2000, and M is dropped.
                    curLeft = clampToShort(curLeft + sideGain * curMid);
                    curRight = clampToShort(curRight + sideGain * curMid);
                }
                internalBuffer.putShort((short) curLeft);
                internalBuffer.putShort((short) curRight);
                bufferCount -= 6; //每次从静态缓冲读取6个bytes，输出 左右两个声道 byte
            }
            // The remainder is under 1536 bytes, so it fits in scratchBytes before moving back to
            // the start of the accumulator.
            int remaining = this.inputBuffer.remaining();
            this.inputBuffer.get(scratchBytes, 0, remaining);
            this.inputBuffer.clear();
            this.inputBuffer.put(scratchBytes, 0, remaining);

            this.internalBuffer.flip();
        } else {
            // Nothing is output until at least one whole block has built up.
            this.internalBuffer.position(0);
            this.internalBuffer.limit(0);
        }
        inputBuffer.position(inputBuffer.limit());
        outputBuffer = internalBuffer;
    }
}
