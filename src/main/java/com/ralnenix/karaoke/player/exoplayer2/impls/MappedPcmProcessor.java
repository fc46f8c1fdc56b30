/*
 * Mixes a second mono 16-bit PCM track, read from a memory-mapped file, into the stereo 16-bit
 * stream passing through this processor. configure checks the format against the target rate and
 * maps the file on first use. Each queueInput reads half as many file bytes as the input block
 * holds and spreads them to stereo, either directly or through subProcessor. It then adds them,
 * scaled by volume, to the input samples. setVocalLevel and seekToMillis run on the caller's side
 * and hand direction, offsetBytes, guideBuffer and the pending seek position to queueInput under
 * lock. setFilePath and setTargetSampleRate must be called before configure.
 */
package com.ralnenix.karaoke.player.exoplayer2.impls;

import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MappedPcmProcessor extends BaseAudioProcessor {

    /**
     * onSizeKnown fires from openMappedFile with the file's byte size. onUnderflow fires at most
     * once between resets, when a read from the mapped file comes up short.
     */
    public interface PlaybackListener {
        void onUnderflow();
        void onSizeKnown(long size);
    }
    private PlaybackListener listener = null;
    /**
     * Bound on the level passed to setVocalLevel, in both directions. The level is a shift in
     * milliseconds, because it is multiplied by the sample rate and divided by 1000.
     */
    private final int maxLevel = 1000; //偏移量最大值
    private final int channelCount = 2;
    private final int sampleRate = 48000; //采样率
    private final int bitDepth = 16; //位深
    /**
     * 48000 * 16 * 2 = 1,536,000 bytes of guide capacity. The largest offset setVocalLevel can ask
     * for at 48 kHz is 96000 bytes.
     */
    private final int bufferSize = sampleRate * bitDepth * 2; //约 1.5M 的导引量
    private String filePath;
    private int targetSampleRate;
    private int sessionId;
    private int bufferMode;
    private MappedByteBuffer mappedBuffer = null;
    private RandomAccessFile file;
    private byte[] convertedBytes;
    private byte[] pcmBytes;
    private long totalBytes;
    /**
     * A zero-filled array that is wrapped once and only ever read, so every byte taken from it is
     * silence. Its limit sets how many bytes of delay are left.
     */
    private ByteBuffer guideBuffer;
    /**
     * 1 delays the file track by feeding guide silence first, -1 skips ahead in the file, and 0
     * reads the file as it is.
     */
    private int direction;
    /**
     * Byte offset into the mapped file that the next queueInput applies while seekPending is set.
     */
    private long resumePosition;
    private double volume;
    private boolean seekPending;
    private Object lock = new Object();
    private boolean underflowReported;
    private int offsetBytes;
    private boolean needsSeek;
    int logCountdown = 0;
    /**
     * Leaves every field at its Java default, for example listener null, targetSampleRate 0 and
     * totalBytes 0.
     */
    public MappedPcmProcessor() {
    }
    /**
     * Puts the settings in their unset (-1) state. With targetSampleRate at -1, configure rejects
     * every real rate until setTargetSampleRate is called.
     */
    public MappedPcmProcessor(PlaybackListener listener
    ) {
        this.filePath = null;
        this.targetSampleRate = -1;
        this.sessionId = -1;
        this.bufferMode = -1;
        this.mappedBuffer = null;
        this.file = null;
        this.pcmBytes = null;
        this.totalBytes = -1;
        this.volume = 0;
        this.seekPending = false;
        this.listener = listener;
        underflowReported = false;
    }

    /**
     * Used by bytesToShort, so samples decode in the platform's byte order.
     */
    private boolean isBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    /**
     * Rejects anything but 16-bit stereo input at exactly targetSampleRate, so setTargetSampleRate must
     * run first. An unchanged format returns false, and the file is opened lazily on the first
     * accepted format.
     */
    @Override
    public boolean configure(int sampleRate, int channelCount, int encoding)
            throws AudioProcessor.UnhandledFormatException {
        // Always require 16 bit input.
        if (encoding != C.ENCODING_PCM_16BIT) {
            throw new AudioProcessor.UnhandledFormatException(sampleRate, channelCount, encoding);
        }
        if (sampleRate != targetSampleRate) { //需要指定目标采样率
            throw new AudioProcessor.UnhandledFormatException(sampleRate, channelCount, encoding);
        }
        if (channelCount != this.channelCount) {
            throw new AudioProcessor.UnhandledFormatException(sampleRate, channelCount, encoding);
        }
        if (inputSampleRate == sampleRate && inputChannelCount == channelCount
                && inputEncoding == encoding) {
            return false;
        }
        super.configure(sampleRate, channelCount, encoding);
        // The sub processor is configured for one channel because it receives the mono bytes read
        // from the file, before they are spread to stereo.
        if (subProcessor != null) {
            //变为单声道
            subProcessor.configure(sampleRate, 1, encoding);
            subProcessorActive = subProcessor.isActive();
        }
        // The file is opened only once, so a later configure with a new format keeps the current
        // mapping and read position.
        if (file == null) {
            //文件可以设置为延迟打开
            openMappedFile();
            if (mappedBuffer != null) {
                assert mappedBuffer.position() == 0;
                assert mappedBuffer.limit() > 0;
                // totalBytes is the mapped length, which queueInput uses to clamp a pending seek.
                totalBytes = mappedBuffer.limit() - mappedBuffer.position();
            }
        }
        return true;
    }

    /**
     * Maps the whole file read-only. onSizeKnown gets the raw file size before mapping. On an I/O
     * error the exception is printed, the file is closed, file and mappedBuffer are left null and
     * totalBytes keeps its previous value.
     */
    private void openMappedFile()  {
        if (mappedBuffer == null) {
            try {
                // A FileNotFoundException comes from this constructor, so file is still null in
                // that branch.
                file = new RandomAccessFile(filePath, "r");
                FileChannel c = file.getChannel();
                if (listener!=null) {
                    // The size is reported before mapping, so the listener hears it even when map
                    // then fails.
                    listener.onSizeKnown(c.size());
                }
                mappedBuffer = c.map(FileChannel.MapMode.READ_ONLY, 0, c.size());
                assert mappedBuffer.limit() - mappedBuffer.position() == c.size();
                assert (mappedBuffer.limit() - mappedBuffer.position())%2 ==0;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    file.close();
                } catch (IOException ignored) {
                }
                file = null;
            }
        }
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setBufferMode(int bufferMode) {
        this.bufferMode = bufferMode;
    }

    /**
     * Values outside 0..100 are ignored and the previous gain is kept; 75 becomes 0.75.
     */
    public void setVolume(int volume) {
        if (volume >= 0 && volume <= 100) {
            this.volume = volume / 100.0;
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTargetSampleRate(int targetSampleRate) {
        this.targetSampleRate = targetSampleRate;
    }

    /**
     * Sets how many milliseconds the file track is shifted against the input and returns the
     * clamped magnitude. It returns 0 and changes nothing when no target rate has been set.
     */
    public int setVocalLevel(int level) {
        int actual;
        if (targetSampleRate == -1) {
            return 0; //未设置目标采样率
        }
        synchronized (lock) {
            if (level > maxLevel) {
                level = maxLevel;
            } else if (level < -maxLevel) {
                level = -maxLevel;
            }
            if (level < 0) {
                direction = -1;
                // Only a negative level arms the one-time skip that queueInput applies to the
                // mapped position.
                needsSeek = true;
            } else if (level > 0) {
                direction = 1;
            } else {
                direction = 0;
            }
            actual = Math.abs(level);
            //跳跃的样本数 = 采样率 x 偏移量 / 1000
            offsetBytes = inputSampleRate * actual / 1000;
            // 样本数取偶数，再乘以每个样本的2字节
            offsetBytes = offsetBytes / 2 * 2 * 2;
            if (guideBuffer == null) {
                guideBuffer = ByteBuffer.wrap(new byte[bufferSize]);
            }
            // Rewinds the guide to its start so that each new level replays the full delay. Its
            // limit then becomes the delay length in bytes.
            guideBuffer.clear();
            guideBuffer.position(0);
            //读取导引量
            guideBuffer.limit(offsetBytes);
        }
        return actual;
    }

    public short bytesToShort(byte[] bytes) {
        return bytesToShortOrdered(bytes, isBigEndian());
    }

    /**
     * Packs up to two bytes into a short. The little-endian branch walks from the last byte, so
     * {0x34, 0x12} gives 0x1234, while big-endian gives 0x3412; an empty array gives 0.
     */
    public short bytesToShortOrdered(byte[] bytes, boolean bigEndian) {
        int i;
        if (bytes == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (bytes.length > 2) {
            throw new IllegalArgumentException("byte array size > 2 !");
        }
        if (bigEndian) {
            i = (short) 0;
            for (int b = 0; b < bytes.length; b++) {
                i = (short) ((i << 8) | (bytes[b] & 0xff));
            }
        } else {
            i = (short) 0;
            for (int b = bytes.length - 1; b >= 0; b--) {
                i = (short) ((i << 8) | (bytes[b] & 0xff));
            }
        }
        return (short) i;
    }

    /**
     * Decodes byte pairs in native order; because the count is bytes.length / 2, an odd trailing
     * byte is dropped.
     */
    public short[] bytesToShorts(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            byte[] byteOne = new byte[2];
            for (int j = 0; j < 2; j++) {
                byteOne[j] = bytes[(i * 2) + j];
            }
            shorts[i] = bytesToShort(byteOne);
        }
        return shorts;
    }

    /**
     * Converts milliseconds to bytes at 44.1 samples per millisecond and 2 bytes per sample: 1000
     * ms gives 44100 samples, or 88200 bytes. It also sets needsSeek, so a negative level's skip
     * is applied again after the seek lands.
     */
    public void seekToMillis(int position) {
        synchronized (lock) {
            resumePosition = position; // millis
            resumePosition = (int) (resumePosition * 44.1);
            resumePosition *= 2; // 2 bytes per sample
            seekPending = true;
        }
        needsSeek = true;
    }

    @Override
    public boolean isActive() {
        // True only after a file has been opened and while the configured input rate equals the
        // target rate.
        return targetSampleRate == inputSampleRate && file != null;
    }

    @Override
    public void queueInput(ByteBuffer buffer) {
        // Assume the input is always 16-bit PCM.
        if (inputEncoding != C.ENCODING_PCM_16BIT) {
            throw new IllegalStateException();
        }
        int position = buffer.position();
        int limit = buffer.limit();
        // The input is interleaved stereo, so the file supplies outputSize/2 bytes of mono
        // samples: 4096 input bytes mean 1024 frames and 2048 file bytes.
        int outputSize = limit - position;
        if (outputSize == 0) {
            return;
        }
        if (internalBuffer.capacity() < outputSize) {
            internalBuffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
        } else {
            internalBuffer.clear();
        }
        if (pcmBytes == null || pcmBytes.length < outputSize) {
            pcmBytes = new byte[outputSize/2];
            convertedBytes = new byte[outputSize];
        }
        synchronized (lock) {
            // The seek is applied here on the audio thread. If no file is mapped yet, it stays
            // pending for a later call.
            if (seekPending) { //确认seek位置
                if (file != null && mappedBuffer != null) {
                    assert resumePosition > 0 && resumePosition <= totalBytes;
                    if (resumePosition > totalBytes) {
                        resumePosition = totalBytes;
                    }
                    mappedBuffer.position((int) resumePosition);
                    KaraokeLog.log("=====resume-memoryMap--"+resumePosition);
                    seekPending = false;
                }
            }
        try {
            if (direction == 1) {
                // Silence alone is read while the guide holds more than half a block. With a
                // 24000-byte guide and 2048 bytes per call, eleven calls leave 1472; the twelfth
                // takes 1472 from the guide and 576 from the file. Once the guide is empty, every
                // later call reads only the file.
                if (guideBuffer.remaining() > outputSize/2) {
                    guideBuffer.get(pcmBytes, 0, outputSize/2); //一次读取全部
                } else { //导引量不足时，剩余部分从文件读取
                    int restInGuide = guideBuffer.remaining();//取值
                    int restInFile = outputSize/2 - restInGuide;//申请的长度
                    guideBuffer.get(pcmBytes, 0, restInGuide);
                    mappedBuffer.get(pcmBytes, restInGuide, restInFile);
                }
            }
            if (direction == -1) {
                if (needsSeek) {
                    // Skips offsetBytes of the file once, clamped to its end, so the file track
                    // runs ahead of the input.
                    mappedBuffer.position(Math.min(mappedBuffer.position() + offsetBytes, mappedBuffer.limit()));
                    needsSeek = false;
                }
                // Near the end of the file, silence from the guide replaces a short read as long
                // as the guide still holds more than half a block.
                if (mappedBuffer.remaining() < outputSize/2) {
                    if (guideBuffer.remaining() > outputSize/2) {
                        guideBuffer.get(pcmBytes, 0, outputSize/2); //一次读取全部
                    } else {
                        mappedBuffer.get(pcmBytes, 0, outputSize/2); //一次读取全部
                    }
                } else {
                    mappedBuffer.get(pcmBytes, 0, outputSize/2); //一次读取全部
                }
            }
            if (direction == 0) {
                if (logCountdown == 0) {
                    KaraokeLog.log("开始播放录音数据的时间==="+System.currentTimeMillis());
                    logCountdown = 9;
                }
                //无偏移，直接从文件读取
                mappedBuffer.get(pcmBytes, 0, outputSize/2);
            }
        } catch (BufferUnderflowException ex) {
            if (listener != null && !underflowReported) {
                listener.onUnderflow();
                underflowReported = true;
            }
        }
        }
        // With an active sub processor, the mono block goes through it and outputSize bytes of its
        // output are taken as the stereo samples.
        if (subProcessorActive) {
            internalBuffer.clear();
            internalBuffer.put(pcmBytes, 0, outputSize/2); //存入实际的长度内，
            internalBuffer.flip();
            subProcessor.queueInput(internalBuffer); //交给子处理器处理
            subProcessor.getOutput().get(convertedBytes, 0, outputSize);
            internalBuffer.clear();
        } else { //一声道数据转成 两声道 int *2
            // Each 2-byte mono sample is copied into both channel slots of a 4-byte frame, keeping
            // its byte order.
            for (int i = 0; i < outputSize / 4; i++) {
                convertedBytes[i * 4 + 0] = convertedBytes[i * 4 + 2] = pcmBytes[i * 2]; //0 2声道各取一个字节
                convertedBytes[i * 4 + 1] = convertedBytes[i * 4 + 3] = pcmBytes[i * 2 + 1]; //1 3声道各取另一个字节
            }
        }
        short[] shorts = bytesToShorts(convertedBytes);
        if (outputSize > 0) {
            for (int currentFrame = 0; currentFrame < outputSize / 4; currentFrame++) {
                for (int channelNum = 0; channelNum < inputChannelCount; channelNum++) {
                    short mix = shorts[currentFrame * 2 + channelNum];
                    // The file sample is scaled by volume and a fixed 1.2 boost, added to the
                    // input sample and clamped. Input 30000 plus a mix of 10000 at volume 0.5
                    // gives 36000, which is clamped to 32767.
                    double sm = (buffer.getShort() + mix * volume * 1.2);
                    if (sm < Short.MIN_VALUE) {
                        sm = Short.MIN_VALUE;
                    } else if (sm > Short.MAX_VALUE) {
                        sm = Short.MAX_VALUE;
                    }
                    internalBuffer.putShort((short) sm);
                }
            }
        }
        assert internalBuffer.limit() - internalBuffer.position() == outputSize;
        // Marks the whole input as consumed; the output carries the same number of bytes.
        buffer.position(buffer.limit());
        internalBuffer.flip();
        outputBuffer = internalBuffer;
    }

    @Override
    public void reset() {
        // Returns the settings to their unset values and closes the file, so setFilePath and
        // setTargetSampleRate are needed again before configure accepts a format. direction,
        // guideBuffer and resumePosition keep their values.
        super.reset();
        this.filePath = null;
        this.targetSampleRate = -1;
        this.sessionId = -1;
        this.bufferMode = -1;
        this.offsetBytes = 0;
        this.mappedBuffer = null;
        this.pcmBytes = null;
        this.totalBytes = -1;
        this.volume = 0;
        this.seekPending = false;
        this.underflowReported = false;

        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        file = null;
    }

}
