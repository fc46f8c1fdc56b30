/*
 * Encodes PCM audio to AAC with a MediaCodec encoder at 44100 Hz, two channels and 64000 bit/s,
 * and hands each encoded sample to the shared HWFileMuxer. initEcode must run first to create and
 * start the codec. Each hwecode call then goes through encoderBytes, which queues one input buffer
 * stamped from the running frame count and drains every output that is ready. The first format
 * change adds the audio track to the muxer before any samples are written. stop only clears the
 * isencoding flag so that further input is ignored, while finish queues end-of-stream if needed,
 * drains the remaining output and releases the codec.
 */
package com.ralnenix.karaoke.player.HWEncode;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class HWAacEncodec implements IHWAVEcode {
    private int mSampleRate = 44100;
    private int mBitRate = 64000;
    private MediaCodec mMediaCodec = null;
    private HWFileMuxer mediaMutex;
    private long prevPresentationTimes = 0;

    /**
     * Passed to the codec as KEY_MAX_INPUT_SIZE, which is 10240 bytes.
     */
    private int BUFFER_SIZE = 1024 * 10;

    private boolean isRecording;
    private int channel = 2;

    /**
     * Timeout for dequeue calls, in microseconds as MediaCodec expects, so 10000 is 10 ms.
     */
    private static final int TIMEOUT_S = 10000;
    private long prevOutputPTSUs;
    /**
     * Frames queued so far, at four bytes each. Every input timestamp is derived from this count,
     * and initEcode resets it.
     */
    private long ptsframes = 0;

    public static final String TAG = "clsplayer-java";
    public HWAacEncodec() {
        mMediaCodec = null;
    }

    @Override
    public boolean initEcode(int all_w, int all_h, int fps) {
        try {
            // Resetting the counters lets a reused encoder start its timestamps again at zero.
            ptsframes = 0;
            prevOutputPTSUs = 0;
            inputEnded = false;


            Log.e(TAG, "initEcode aac------111--000");
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, channel);
            Log.e(TAG, "initEcode aac------111--111");
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            Log.e(TAG, "initEcode aac------111--222");
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channel);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSampleRate);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, BUFFER_SIZE);
            Log.e(TAG, "initEcode aac------111--333");


            // Only an IOException from here is caught and turned into false. Exceptions from
            // configure or start propagate to the caller.
            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

            Log.e(TAG, "initEcode aac------111--4444");

            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Log.e(TAG, "initEcode aac------111--555");
            mMediaCodec.start();
            Log.e(TAG, "initEcode aac------111--666");
            // Set only after start succeeds, so encoderBytes works only on a codec that has
            // started.
            isencoding = true;
            return true;

        } catch (IOException e) {

            Log.e(TAG, "initEcode aac------111--error!!!!!!");

            e.printStackTrace();
        }

        return false;
    }

    private boolean isencoding = false;
    /**
     * Set once end-of-stream has been queued, so finish does not queue it a second time.
     */
    private boolean inputEnded = false;

    @SuppressLint("NewApi")
    private void encoderBytes(byte[] buff, int size) {
        if (isencoding == true) {
            ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
            boolean endOfStream = false;
            // A null or empty buffer signals end-of-stream, so the call waits without limit (-1)
            // for an input buffer. Normal data waits up to TIMEOUT_S; if no buffer is free, the
            // data is not queued and the frame count does not advance.
            int inputBufIndex = mMediaCodec.dequeueInputBuffer((buff == null || size <= 0) ? -1 : TIMEOUT_S);

            if (inputBufIndex >= 0) {
                ByteBuffer inputBuffer = null;
                if (!isLollipop()) {
                    inputBuffer = inputBuffers[inputBufIndex];
                } else {
                    inputBuffer = mMediaCodec.getInputBuffer(inputBufIndex);
                }
                // The count is raised before stamping, so the timestamp marks the end of this
                // buffer. For 4096 bytes, the first call gives 1024 frames and 1024 * 10000 / 441
                // = 23219 microseconds, and the second call gives 46439. The end-of-stream call
                // adds no frames.
                ptsframes += (size / 4);

                int timestamp = (int) (ptsframes * 10000.0f / (mSampleRate / 100f));
                Log.v(TAG, "SHIJIANxxx================ "+timestamp);

                if (buff != null && size > 0) {
                    inputBuffer.clear();
                    inputBuffer.put(buff);

                }

                if (buff == null || size <= 0) {
                    // End-of-stream is sent as an empty buffer. endOfStream keeps the drain loop
                    // running through timeouts until the encoder returns its final output.
                    mMediaCodec.queueInputBuffer(inputBufIndex, 0, 0, timestamp, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    endOfStream = true;
                    inputEnded = true;
                } else {

                    mMediaCodec.queueInputBuffer(inputBufIndex, 0, size, timestamp, 0);
                }
            }

            Log.v(TAG, "encoderBytes------00000--111");

            // 将编码数据写入文件
            MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

            Log.v(TAG, "encoderBytes------00000--2222");


            int outBufferIndex;

            // Drains every output that is ready. The loop stops on a timeout or a format change
            // (negative index), or after stop or finish. After end-of-stream was queued it keeps
            // draining until the end-of-stream output arrives.
            do {
                Log.v(TAG, "encoderBytes------111--111,"+"mMediaCodec="+mMediaCodec);
                outBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_S);
                if (outBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {//等待输出缓存区超时
                    Log.i(TAG, "获得编码器输出缓存区超时");
                } else if (outBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // 如果API小于21，APP需要重新获取编码器的输出缓存区；
                    // 如果API大于等于21，则无需处理INFO_OUTPUT_BUFFERS_CHANGED
                    Log.v(TAG, "encoderBytes------111--222");
                    // On API 21 and above, buffers are fetched by index, so the cached array is
                    // refreshed only on older versions.
                    if (!isLollipop()) {
                        outputBuffers = mMediaCodec.getOutputBuffers();
                    }

                } else if (outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    //获取到outputFormat，添加音频轨道到混合器
                    Log.i(TAG, "编码器输出缓存区格式改变，添加视频轨道到混合器");
                    synchronized (this) {
                        if (mediaMutex != null) {
                            // Only the first format change adds the track, so a repeated format
                            // event does not register a second audio track.
                            if(!mediaMutex.isAudioTrackExist()) {
                                mediaMutex.addAudioTrack(mMediaCodec.getOutputFormat());
                            }
                        }
                    }
                } else {

                    Log.v(TAG, "encoderBytes------111--333");
                    // 已编码数据是有效的.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // 编解码器配置数据已包含在outputFormat中，不作为样本写入
                        Log.i(TAG, "编码数据被消费，BufferInfo的size属性置0");
                        // Config data is not written as a sample, but its buffer is still returned
                        // through releaseOutputBuffer below.
                        mBufferInfo.size = 0;
                    }
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.i(TAG, "数据流结束，退出循环");
                        break;// out of while
                    }


                    ByteBuffer outputBuffer = null;
                    if (!isLollipop()) {
                        outputBuffer = outputBuffers[outBufferIndex];
                    } else {
                        outputBuffer = mMediaCodec.getOutputBuffer(outBufferIndex);
                    }


                    Log.v(TAG, "encoderBytes------111--444");

                    if (mBufferInfo.size != 0) {

                        if (outputBuffer == null) {
                            Log.v(TAG, "encoderBytes------111--555");
                            throw new RuntimeException("encodecOutputBuffer" + outBufferIndex + "was null");
                        }
                        // On API 19 and below, the buffer is narrowed to the range from offset to
                        // offset + size before it is written.
                        if (isKITKAT()) {
                            outputBuffer.position(mBufferInfo.offset);
                            outputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                        }

                        Log.v(TAG, "encoderBytes------111--666");
                        if (mediaMutex != null) {
                            Log.i(TAG, "------编码混合音频数据-----" + mBufferInfo.size);
                            mediaMutex.WriteDatetoFile(new MutexData(false, outputBuffer, mBufferInfo));
                        }
                    }

                    Log.v(TAG, "encoderBytes------111--777");
                    // Each output buffer must be handed back, or the codec runs out of buffers to
                    // fill.
                    mMediaCodec.releaseOutputBuffer(outBufferIndex, false);
                }


                Log.v(TAG, "encoderBytes------111--888");
            } while ((outBufferIndex >= 0 || endOfStream) && isencoding);

            Log.v(TAG, "encoderBytes------111--999"); 


        } else {
            Log.v(TAG, "SHIJIANxxx================ AAC encoder not start!!");
        }
    }

    private boolean isKITKAT() {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version <= android.os.Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return false;
        }

    }

    private boolean isLollipop() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Microseconds from System.nanoTime, raised to prevPresentationTimes when lower so the value
     * never goes below it.
     */
    private long getPTSUs() {
        long result = System.nanoTime() / 1000L;
        if (result < prevPresentationTimes) result += (prevPresentationTimes - result);
        return result;
    }


    @Override
    public void setFileMuxer(HWFileMuxer m) {
        mediaMutex = m;
    }

    @Override
    public void hwecode(byte[] buf, int size, int isKey) {
        encoderBytes(buf, size);
    }

    @Override
    public void finish() {
        if (mMediaCodec != null && !inputEnded) {
            // Turns encoding back on because stop may have cleared it; otherwise encoderBytes
            // would skip the final end-of-stream and drain. This step is skipped when
            // end-of-stream was already queued.
            isencoding = true;
            encoderBytes(null, 0);
        }
        // Cleared before stop and release, so a later hwecode call only logs and returns instead
        // of reaching the released codec.
        isencoding = false;
        Log.v(TAG, "encodefinishlog------111--111");
        if (mMediaCodec != null) {
            Log.v(TAG, "encodefinishlog------111--222");
            mMediaCodec.stop();
            Log.v(TAG, "encodefinishlog------111--333");
            mMediaCodec.release();
            Log.v(TAG, "encodefinishlog------111--444");
            mMediaCodec = null;
        }
    }
    public void stop() {
        Log.e(TAG, "encodestoplog---aac---stop--111");
        // Leaves the codec running; only finish stops and releases it.
        isencoding = false;
    }

}
