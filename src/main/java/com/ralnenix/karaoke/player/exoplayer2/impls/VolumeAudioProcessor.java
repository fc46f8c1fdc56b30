/*
 * Scales every 16-bit sample by a volume gain taken from a 0 to 100 percentage, leaving the
 * channel count unchanged. Input builds up in an accumulator and is processed in multiples of 1024
 * bytes, with any remainder kept for the next call. The processor is active as soon as any
 * encoding has been configured, and volume starts at 0.8 from ProcessorConfig's defaults.
 */
package com.ralnenix.karaoke.player.exoplayer2.impls;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VolumeAudioProcessor extends BaseAudioProcessor {
    private double volume;
    private double balance; //平衡
    /**
     * 5120 bytes as the accumulator's starting capacity; it grows when a block doesn't fit.
     */
    private final int bufferSize = 5 * 1024;
    private ByteBuffer inputBuffer;
    private byte[] scratchBytes;
    private final ProcessorConfig config;

    VolumeAudioProcessor() {
        config = new ProcessorConfig();
        setVolume(config.getSequenceMs());
        setBalance(config.getOverlapMs());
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
     * Percent to gain, clamped to [0, 1]: 80 gives 0.8 and -5 gives 0.
     */
    public void setVolume(int volume) {
        this.volume = clampUnit(volume / 100.0);
    }

    public void setBalance(int balance) {
        this.balance = clampUnit(balance / 100.0);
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
        inputBuffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
        scratchBytes = new byte[bufferSize];
        return true;
    }

    @Override
    public int getOutputChannelCount() {
        return inputChannelCount;
    }

    @Override
    public int getOutputEncoding() {
        return C.ENCODING_PCM_16BIT;
    }

    @Override
    public boolean isActive() {
        // 已配置编码即生效
        return (inputEncoding !=  0);
    }


    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int curLeft;
        int curRight;
        if (inputEncoding != C.ENCODING_PCM_16BIT) {
            throw new IllegalStateException();
        }
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        int count = limit - position;
        if (count < 0) {
            return;
        }
        if (this.inputBuffer != null && this.inputBuffer.remaining() < count) {
            ByteBuffer newBuffer = ByteBuffer.allocateDirect(count + this.inputBuffer.position()).order(ByteOrder.nativeOrder());
            this.inputBuffer.flip();
            newBuffer.put(this.inputBuffer);
            this.inputBuffer = newBuffer;
        }
        this.inputBuffer.put(inputBuffer);
        // Only whole 1024-byte blocks are processed, and the leftover is kept: 2500 held bytes
        // mean 2048 processed and 452 carried over.
        int bufferCount = this.inputBuffer.position() / 1024 * 1024;
        int outSize = bufferCount; // 输出和输入相同
        if (internalBuffer.capacity() < outSize) {
            internalBuffer = ByteBuffer.allocateDirect(outSize).order(ByteOrder.nativeOrder());
        } else {
            internalBuffer.clear();
        }
        if (bufferCount > 0) {
            this.inputBuffer.flip();
            while (bufferCount > 0) {
                curLeft = this.inputBuffer.getShort(); //short 2个字节 = byte * 2
                curRight = this.inputBuffer.getShort();
                // The cast truncates toward zero: 10000 at 0.8 gives 8000, and -3 gives -2.
                internalBuffer.putShort((short) (curLeft * volume));
                internalBuffer.putShort((short) (curRight * volume));
                bufferCount -= 4; //每次从静态缓冲读取4个bytes，输出 左右两个声道 byte
            }
            // The remainder is under 1024 bytes, so it fits in scratchBytes on its way back to the
            // front of the accumulator.
            int remaining = this.inputBuffer.remaining();
            //读取剩余的数量
            this.inputBuffer.get(scratchBytes, 0, remaining); //full read. replace buffer,  re-use scratch buffer
            this.inputBuffer.clear();
            this.inputBuffer.put(scratchBytes, 0, remaining); //top-up . dirty buffer
            this.internalBuffer.flip();
        } else {
            //没有数据.
            this.internalBuffer.position(0);
            this.internalBuffer.limit(0);
        }
        inputBuffer.position(inputBuffer.limit()); //full consumed.
        outputBuffer = internalBuffer;
    }
}
