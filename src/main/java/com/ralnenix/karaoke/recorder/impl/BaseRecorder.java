/*
 * Owns the PCM output file and the primary loop buffer, and drains that buffer into the file on a
 * worker thread. prepareRecording sets status to prepare and starts that thread. The thread waits
 * while status is not recording, applies any pending seek by clearing the buffer and moving the
 * file pointer, then copies buffered chunks into the file until status becomes stop. The seek
 * setters communicate through mode and seekPosition, which the thread reads under the same
 * monitor. Paths must be set before prepareRecording, because the thread reads them as it starts.
 */
package com.ralnenix.karaoke.recorder.impl;

import android.media.AudioFormat;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.karaoke.playutils.PcmDurationUtil;
import com.ralnenix.karaoke.recorder.AudioRecorder;
import com.ralnenix.karaoke.recorder.RecordListener;
import com.ralnenix.karaoke.recorder.RecordStatus;
import com.ralnenix.karaoke.recorder.factory.RecorderType;
import com.ralnenix.libs.LoopBuffer;

import java.io.File;
import java.io.RandomAccessFile;

public class BaseRecorder implements AudioRecorder {
    protected RecordListener listener;
    /**
     * Volatile because worker threads poll it while other threads change it; stop is both the
     * initial value and the signal that ends the loops.
     */
    protected volatile RecordStatus status = RecordStatus.stop;
    private String path; //pcm临时录音路径
    protected int sampleRate = 44100; //采样率 默认44100
    protected int channelConfig = AudioFormat.CHANNEL_IN_MONO;//声道 单声道 默认 单声道
    protected boolean ready = false; // 是否准备录音
    protected int startRecordPosition;
    private String secondaryPath;// 第二个备份录音文件

    /**
     * Seek target in milliseconds, which recordLoop converts to a byte offset in the file.
     */
    protected volatile int seekPosition;
    /**
     * 0 means not created: recordLoop creates it lazily and releaseBuffer sets it back to 0.
     */
    protected long loopBufferHandle; // LoopBuffer句柄
    private boolean keepBuffer = false; // 释放后是否保留LoopBuffer句柄
    private boolean recordFlag = false; //true 时不创建第二个环形缓冲区

    protected String sourcePath;
    /**
     * recordLoop resets modes 1, 2 and 3 to 0 after seeking, while mode 4 is read only once, when
     * the loop picks its output file.
     */
    protected volatile int mode = 0; // 0: start from here, 1: seek acc, 2: seek acc + ori,
    // 3: seek record start pos, 4:seek record end pos

    protected long startTimeMillis;// 开始录音的时间戳

    protected RecorderType recorderType;

    protected boolean denoiseEnabled = true;


    /**
     * Runs on the thread started by prepareRecording. With an empty path, it reports error 1 and
     * returns from inside the try, which leaves before the final releaseBuffer call.
     */
    private void recordLoop() {
        RandomAccessFile saveFile = null;
        final int bufferSize = 2048;  //缓存大小
        byte[] audioTemp = new byte[bufferSize];
        try {
            if (TextUtils.isEmpty(getPath())) {
                if(listener != null)
                    listener.onRecordError(1);
                return;
            }

            // Kept across prepares until releaseBuffer; the size argument is 100 times the
            // 2048-byte chunk.
            if (loopBufferHandle == 0) {
                loopBufferHandle = LoopBuffer.init(100 * 2048);
            }

            File saveFileConfig;
            // Mode 4, set by setRecordEndPosition, sends output to the secondary path instead; any
            // existing file at the chosen path is deleted, so the recording starts empty.
            if(mode == 4){
                saveFileConfig = new File(getSecondaryPath());
                if (saveFileConfig.exists()) {
                    saveFileConfig.delete();
                }
            }else {
                saveFileConfig = new File(getPath());
                if (saveFileConfig.exists()) {
                    saveFileConfig.delete();
                }
            }
            saveFileConfig.createNewFile();
            saveFile = new RandomAccessFile(saveFileConfig, "rw");

            while (status != RecordStatus.stop) {

                if(!isRecording()){
                    SystemClock.sleep(10);
                    continue;
                }

                // Synchronized with the seek setters so that mode and seekPosition are read as a
                // pair. For example, a 1500 ms seek in mono is 441 * 1500 * 1 * 2 / 10 = 132300
                // bytes.
                synchronized (this) {
                long seekPos = PcmDurationUtil.pcmBytesForDurationWithChannels(channelConfig==AudioFormat.CHANNEL_IN_MONO ? 1: 2, seekPosition);

                if (mode == 3) {
                    // A mode-3 seek to 0 keeps both the buffered data and the file position.
                    if (seekPosition != 0) {
                        LoopBuffer.clear(loopBufferHandle);
                        saveFile.seek(Math.max(0, seekPos));
                    }
                    mode = 0;
                } else if(mode == 2 || mode == 1){
                    LoopBuffer.clear(loopBufferHandle);
                    saveFile.seek(seekPos);
                    mode = 0;
                }
                }

                int nRead = -1; // -1: no data fetched
                // Polls the buffer without sleeping until a chunk arrives or status turns stop, so
                // the else branch below is reached only after a stop.
                do {
                    // check status, maybe it have been stopped
                    if (status == RecordStatus.stop)
                        break;

                    nRead = LoopBuffer.read(audioTemp, audioTemp.length, loopBufferHandle);

                } while (nRead == -1);

                if (nRead != -1) {

                    saveFile.write(audioTemp, 0, audioTemp.length);

                } else {
                    Thread.sleep(5);
                }
            }


        }catch (Exception e){
            // A failed seek or write ends the loop and reports error 1 on this worker thread.
            e.printStackTrace();
            if(listener != null)
                listener.onRecordError(1);
        }finally {
            if(saveFile != null) {
                try {
                    saveFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null)
                        listener.onRecordError(1);
                }
            }
        }
        // Dispatches to any subclass override, so in AudioRecordRecorder this takes one share off
        // openCount.
        releaseBuffer();
    }

    @Override
    public long getStartRecordPosition() {
        return startRecordPosition;
    }

    @Override
    public void setStartRecordPosition(int startRecordPositionMillisInSong) {
        this.startRecordPosition = startRecordPositionMillisInSong;
        KaraokeLog.log("setStartRecordPositionInSong: " + startRecordPositionMillisInSong);
    }

    /**
     * The first parameter is ignored. The call queues a mode-3 seek to the given song position and
     * lowers startRecordPosition when the seek falls before it.
     */
    @Override
    @Deprecated
    public synchronized void seekRecordPosition(int sampleRate, int startRecordPositionMillisInSong) {
        this.seekPosition = startRecordPositionMillisInSong;
        this.mode = 3;
        if(startRecordPositionMillisInSong < startRecordPosition)
            startRecordPosition = startRecordPositionMillisInSong;
    }

    @Override
    public void setRecordListener(RecordListener recordListener) {
        this.listener = recordListener;
    }

    public void setRecordStatus(RecordStatus status) {
        this.status = status;
        KaraokeLog.log("Ready -- setRecorderStatus............." + status);
    }

    @Override
    public void setPath(String pcmPath) {
        this.path = pcmPath;
    }

    /**
     * Stores into sourcePath, not path, so the file written by recordLoop still comes from
     * setPath.
     */
    @Override
    public void setPathAndType(String pcmPath, RecorderType recorderType) {
        this.recorderType = recorderType;
        this.sourcePath = pcmPath;
    }

    @Override
    public void setRecordFlag(boolean isBZ) {
        recordFlag = isBZ;
    }


    /**
     * Synchronized so recordLoop never sees the new mode paired with the old seekPosition; the
     * seek is applied on the loop's next recording pass.
     */
    @Override
    public synchronized void setSeekPosition(int seekPos) {
        this.mode = 3;
        this.seekPosition = seekPos;
    }

    @Override
    public void setSecondaryPath(String path) {
        secondaryPath = path;
    }

    @Override
    public void setDenoiseEnabled(boolean denoiseEnabled) {
        this.denoiseEnabled = denoiseEnabled;
    }

    @Override
    public boolean isRecording() {
        return status == RecordStatus.recording;
    }

    @Override
    public void startRecording() {
        // Switching to recording wakes the worker loops, which sleep while status is prepare or
        // pause.
        setRecordStatus(RecordStatus.recording);
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Mode 4 only changes the output file if it is set before the worker thread opens that file;
     * recordLoop neither seeks nor clears for it.
     */
    @Override
    public synchronized void setRecordEndPosition(int endRecordPositionMillisInSong) {
        this.seekPosition = endRecordPositionMillisInSong;
        this.mode = 4;
    }

    @Override
    public void stopRecording() {
        setRecordStatus(RecordStatus.stop);
    }

    @Override
    public void pauseRecording() {
        // Worker loops keep running but sleep 10 ms per pass, so resumeRecording continues at the
        // same file position.
        setRecordStatus(RecordStatus.pause);
    }

    @Override
    public void resumeRecording() {
        setRecordStatus(RecordStatus.recording);
    }

    @Override
    public String getSecondaryPath() {
        return secondaryPath;
    }


    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void prepareRecording() {
        setRecordStatus(RecordStatus.prepare);
        new Thread(new Runnable() {
            @Override
            public void run() {
                recordLoop();
            }
        }).start();
    }

    @Override
    public long getBufferHandle() {
        // Base recorders expose no secondary buffer.
        return 0;
    }

    @Override
    public void releaseBuffer() {
        // Once the handle is zeroed, a repeat call does nothing.
        if(loopBufferHandle != 0) {
            LoopBuffer.release(loopBufferHandle);
            if(!keepBuffer)
                loopBufferHandle = 0;
        }
    }

    public boolean getRecordFlag() {
        return recordFlag;
    }
}
