/*
 * Shifts the pitch of 16-bit stereo PCM by whole semitones through a native SoundTouch handle,
 * which configure creates, isActive reports and reset releases. queueInput sends each block
 * through the native call, or copies it unchanged when the pitch is 0, and offers the result to
 * tap. It then appends the result to pendingBuffer and emits only whole 1024-byte chunks. Whatever
 * is left is kept at the front of pendingBuffer for the next call, so output can lag input by up
 * to 1023 bytes.
 */
package com.ralnenix.karaoke.player.exoplayer2.impls;

import android.content.Context;

import com.ralnenix.libs.SoundTouch;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SoundTouchPitchProcessor extends BaseAudioProcessor {
    private int pitchSemitones;
    private ByteBuffer pendingBuffer;
    Context context;
    private final int minMode =0;
    /**
     * Output granularity: each emitted block is a multiple of this many bytes.
     */
    private final int chunkSize=1024;
    private byte[] inputBytes;
    private byte[] outputBytes;
    private byte[] tempBytes;
    /**
     * Non-zero only between a successful configure and reset.
     */
    long soundTouchHandle = 0; //0 表示没有可用的句柄

    SoundTouchPitchProcessor(Context context) {
        this.context = context;
        this.pitchSemitones = 0;
        this.soundTouchHandle = 0;
    }

    //[-5;5]
    public void setPitchSemitones(int pitchSemitones) {
        // The range is checked only when assertions are enabled. Without a handle the value is
        // just stored and passed to init at the next configure.
        assert pitchSemitones>=-5&&pitchSemitones<=5;
        this.pitchSemitones = pitchSemitones;
        if (soundTouchHandle != 0)
            SoundTouch.setPitch(this.pitchSemitones, soundTouchHandle);
    }

    @Override
    public boolean configure(int sampleRate, int channelCount, int encoding)
            throws AudioProcessor.UnhandledFormatException {
        if (encoding != C.ENCODING_PCM_16BIT) {
            throw new AudioProcessor.UnhandledFormatException(sampleRate, channelCount, encoding);
        }
        if (channelCount != 2) {
            throw new AudioProcessor.UnhandledFormatException(sampleRate, channelCount, encoding);
        }
        if (inputSampleRate == sampleRate && inputChannelCount == channelCount
                && inputEncoding == encoding) {
            return false;
        }
        // The format is recorded before init, so if init fails, a later configure with the same
        // format returns early and does not retry.
        inputSampleRate = sampleRate;
        inputChannelCount = channelCount;
        inputEncoding = encoding;
        if (soundTouchHandle != 0) {
            SoundTouch.clear(soundTouchHandle);
            soundTouchHandle = 0;
        }
        soundTouchHandle = SoundTouch.init(context, inputSampleRate, inputChannelCount, pitchSemitones);
        if (soundTouchHandle == 0)
            return false;

        if (pendingBuffer == null)
            pendingBuffer = ByteBuffer.allocateDirect(chunkSize).order(ByteOrder.nativeOrder());

        if (tempBytes == null)
            tempBytes  = new byte[chunkSize];

        return true;
    }


    @Override
    public boolean isActive() {
        return soundTouchHandle != 0;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        // Assume the input is always 16-bit PCM.
        if (inputEncoding != C.ENCODING_PCM_16BIT) {
            throw new IllegalStateException();
        }

        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        int remaining = limit - position;
        if (remaining <= 0) {
            return;
        }

        if (inputBytes == null || inputBytes.length < remaining) {
            inputBytes = new byte[remaining];
            outputBytes = new byte[remaining * 2];
        }

        if (remaining != 0)
            inputBuffer.get(inputBytes, 0, remaining);
        int bytesOutCount = 0;
        if (remaining != 0) {
            if (pitchSemitones != 0) {
                // doPitch's result is multiplied by the frame size to get bytes; for 16-bit
                // stereo, 512 returned frames become 2048 bytes.
                bytesOutCount = SoundTouch.doPitch(inputBytes, outputBytes, remaining, soundTouchHandle)
                        * Util.getPcmFrameSize(inputEncoding, inputChannelCount);
            } else {
                System.arraycopy(inputBytes,0, outputBytes,0,remaining);
                bytesOutCount =remaining;
            }
        } //end doPitch
        // tap, when active, receives a copy of the processed bytes before they are chunked.
        if (bytesOutCount != 0) {
            if (tap != null && tap.isActive()) {
                tap.write(outputBytes, bytesOutCount);
            }
        }

        //get pending buffer
        if (pendingBuffer ==null) {
            pendingBuffer = ByteBuffer.allocateDirect(bytesOutCount).order(ByteOrder.nativeOrder());
        } else {
            // The new buffer is sized to exactly the queued bytes plus the new ones, and the old
            // contents are copied in before the append.
            if (pendingBuffer.remaining() <bytesOutCount) { //需要分配新buffer
                ByteBuffer newbuffer = ByteBuffer.allocateDirect(bytesOutCount+pendingBuffer.position()).order(ByteOrder.nativeOrder());
                pendingBuffer.flip();
                newbuffer.put(pendingBuffer);
                pendingBuffer =newbuffer;
            }
            pendingBuffer.put(outputBytes,0,bytesOutCount);
        }
        int pendingCount = pendingBuffer.position();
        // Rounds down to whole chunks: 2500 pending bytes give 2048 to emit and 452 to carry over.
        int outputCount = pendingCount/chunkSize*chunkSize;
        // 管道不够就建立
        if (internalBuffer.capacity() <outputCount) {
            internalBuffer = ByteBuffer.allocateDirect(outputCount).order(ByteOrder.nativeOrder());
        } else {
            internalBuffer.clear();
        }

        if (outputCount > 0) { //bytes
            if (outputBytes.length < outputCount) { //outputbytes分配空间
                outputBytes =new byte[outputCount];
            }
            pendingBuffer.flip();
            pendingBuffer.get(outputBytes,0,outputCount);

            // The carry-over is always under chunkSize, so it fits in tempBytes before being moved
            // to the front of pendingBuffer.
            int left = pendingBuffer.remaining(); //剩余多少字节
            if (left > 0) {
                pendingBuffer.get(tempBytes,0, left);
                pendingBuffer.clear();
                pendingBuffer.put(tempBytes,0, left);
            } else {
                pendingBuffer.clear();
            }
           internalBuffer.put(outputBytes,0, outputCount);
            internalBuffer.flip();
        } else {
            // 不足一个块，不输出
            internalBuffer.position(0);
            internalBuffer.limit(0);
        }

        inputBuffer.position(inputBuffer.limit());
        outputBuffer = internalBuffer;
    }



    @Override
    public void reset() {
        // Releases the native handle and sets the pitch back to 0, so configure must run again
        // before the processor is active.
        super.reset();
        pitchSemitones = 0;
        if (soundTouchHandle != 0)
            SoundTouch.clear(soundTouchHandle);
        soundTouchHandle = 0; // error sign.
    }

}
