/*
 * Passes 16-bit stereo PCM through unchanged while owning a native LoopBuffer of 1024 * 1024 * 100
 * = 104,857,600 bytes, created in the constructor and addressed by a handle. The audio stream is
 * not written into that buffer here; writeBuffer is the only method that feeds it, and
 * releaseBuffer frees it. The processor counts as active while the handle is nonzero.
 */
package com.ralnenix.karaoke.player.effect;

import android.content.Context;

import com.ralnenix.karaoke.player.exoplayer2.impls.BaseAudioProcessor;
import com.ralnenix.libs.LoopBuffer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LoopBufferProcessor extends BaseAudioProcessor {

    private final Context context;
    private long bufferHandle = 0;
    private byte[] inputBytes;
    private byte[] outputBytes;

    public LoopBufferProcessor(Context ctx) {
        this.context = ctx;
        // A handle of 0 makes writeBuffer skip the write and isActive report false.
        this.bufferHandle = LoopBuffer.init(1024 * 1024 * 100);
    }

    public long getBufferHandle() {
        return bufferHandle;
    }

    public void writeBuffer(byte[] data, int length) {
        if (bufferHandle != 0) {
            LoopBuffer.put(data, length, bufferHandle);
        }
    }

    public void releaseBuffer() {
        LoopBuffer.release(bufferHandle);
    }

    @Override
    public boolean configure(int sampleRateHz, int channelCount, int encoding) throws AudioProcessor.UnhandledFormatException {
        // 检查输入格式
        if (encoding != C.ENCODING_PCM_16BIT) {
            throw new AudioProcessor.UnhandledFormatException(sampleRateHz, channelCount, encoding);
        }
        if (channelCount != 2) {
            throw new AudioProcessor.UnhandledFormatException(sampleRateHz, channelCount, encoding);
        }
        // Returns false when the format equals the one the base class already holds, so an
        // unchanged format is not configured again.
        if (sampleRateHz == inputSampleRate && channelCount == inputChannelCount && encoding == inputEncoding) {
            return false;
        }
        return super.configure(sampleRateHz, channelCount, encoding);
    }

    @Override
    public int getOutputChannelCount() {
        return 2;
    }

    @Override
    public int getOutputSampleRateHz() {
        // Channels stay stereo in and out, so only the rate is taken from the input.
        return inputSampleRate;
    }

    @Override
    public boolean isActive() {
        return bufferHandle != 0;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        int frameCount = (limit - position);
        if (frameCount % 512 != 0) {
            byte[] bts = new byte[0];
            System.arraycopy(bts, 0, bts, 0, bts.length);
        }

        if (inputBytes == null || inputBytes.length < frameCount) {
            inputBytes = new byte[frameCount];
            outputBytes = new byte[frameCount * 2];
        }
        if (frameCount != 0) {
            inputBuffer.get(inputBytes, 0, frameCount);
            System.arraycopy(inputBytes, 0, outputBytes, 0, frameCount);
        } else {
            inputBuffer.clear();
        }
        if (buffer.capacity() < outputBytes.length) {
            buffer = ByteBuffer.allocateDirect(frameCount * 2).order(ByteOrder.nativeOrder());
        } else {
            buffer.clear();
        }
        // Exactly the input's byte count is copied, so output length equals input length.
        buffer.put(outputBytes, 0, frameCount);

        // All input is marked consumed; the flip exposes bytes zero through frameCount to the
        // reader.
        inputBuffer.position(inputBuffer.limit());
        buffer.flip();
        outputBuffer = buffer;
    }

    @Override
    public void reset() {
        super.reset();
    }

}
