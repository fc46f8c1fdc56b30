/*
 * Captures microphone audio with Android's AudioRecord and feeds it into loop buffers that
 * BaseRecorder's file-writing thread drains. prepareRecording starts two threads. The inherited
 * one writes the primary loop buffer to the PCM file. The capture thread reads 2048-byte chunks,
 * optionally denoises them and doubles their gain, then puts each chunk into the primary buffer
 * and, when recordFlag is false, into a secondary buffer exposed by getBufferHandle. Both threads
 * idle while status is not recording and exit once it becomes stop, and the buffers are freed
 * through a count shared by stopRecording and the two thread exits.
 */
package com.ralnenix.karaoke.recorder.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.karaoke.recorder.RecordStatus;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.libs.KaraokeDenoise;
import com.ralnenix.libs.KaraokeUtils;
import com.ralnenix.libs.LoopBuffer;
import com.brabevel.karaoke.log.impl.Logger;

public class AudioRecordRecorder extends BaseRecorder {

    /**
     * Created in prepareRecording only when getRecordFlag() is false, and 0 otherwise or after
     * releaseBuffer; the capture thread copies every chunk into it so that another reader can
     * consume the same audio.
     */
    private long secondaryLoopHandle;

    private AudioRecord audioRecord;

    /**
     * Counts open users of the buffers. Goes up by three per prepare: the stop and its two worker
     * threads. releaseBuffer frees the buffers only when the count reaches 0, which lets both
     * worker threads finish first.
     */
    private int openCount = 0;

    /**
     * Nulls the field after release, so a repeat call does nothing; it is synchronized because
     * both the capture thread and stopRecording call it. Exceptions from stop or release are
     * printed and swallowed.
     */
    private synchronized void releaseAudioRecord(){
        try {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the microphone as 16-bit PCM at sampleRate and channelConfig, using the minimum buffer
     * size the platform reports. A failure to start is posted through MainThreadHandler as error
     * code 1, and the capture loop still runs afterwards.
     */
    private void startAudioRecord(){
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        Logger.debug("audioRecord ", "channel" + channelConfig + " sampleRateInHz" + sampleRate);
        //创建AudioRecord对象
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, minSize);
        try{
            audioRecord.startRecording();
        }catch (Exception e){
            e.printStackTrace();
            if(listener != null){
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRecordError(1);
                    }
                });
            }
        }
    }

    //循环读取录音数据并写入环形缓冲区
    private void readRecordLoop() {

        // Size in bytes, so each read holds 1024 16-bit samples.
        final int readsize = 2048;  //缓存大小
        byte audiodata[] = new byte[readsize];
        try {
            // One native denoise handle serves the whole loop and is released after the loop ends.
            long denoiseHandle = 0;
            if(denoiseEnabled){
                denoiseHandle = KaraokeDenoise.createDenoiseHandle(null);
            }
            long volumTime = System.currentTimeMillis();
            Logger.info("Karaoke readRecordData start at" + System.currentTimeMillis());
            int readsize2 = 0;
            int readtotalsize = 0;
            long audioTotalSize = 0;
            // Ends when status becomes stop, which stopRecording or the last releaseBuffer sets;
            // whenever status is not recording, the loop sleeps 10 ms per pass instead of reading.
            while (status != RecordStatus.stop) {
                if(isRecording()){
                    if (audioRecord != null)
                        readsize2 = audioRecord.read(audiodata, 0, readsize);
                    //本地消噪
                    if(denoiseEnabled) {
                        KaraokeDenoise.deNoiseProcess(audiodata, readsize2, denoiseHandle);
                    }
                    /**
                     * 音量放大2.0倍
                     */
                    //readsize2 要除2 因为此处当短整形的数组来用了 每两个评为一个short
                    KaraokeUtils.amplitudeGain(audiodata,readsize2/2,2.0f);
                    // primaryPut remembers a successful put into the primary buffer, so a retry
                    // caused by a full secondary buffer writes only to the secondary one and the
                    // primary never gets the chunk twice. The loop retries every 5 ms while
                    // recording and ends once the last buffer tried accepts the chunk.
                    int readpcmsize = -1;
                    int primaryPut = -1;
                    while(isRecording() && readpcmsize == -1 && readsize2 > 0){
                        // readtotalsize only marks that the first chunk arrived, so the timestamp
                        // is logged once; any non-zero value stops further logging.
                        if(readsize2 > 0 && readtotalsize == 0) {
                            KaraokeLog.log("\u5f00\u59cb\u6536\u5f55\u6570\u636e\u7684\u65f6\u95f4===" + System.currentTimeMillis());
                            readtotalsize = 9;
                        }
                        if(primaryPut == -1) {
                            primaryPut = LoopBuffer.put(audiodata, readsize2, loopBufferHandle);
                            if(primaryPut != -1) {
                                // Adds the full 2048-byte array for each accepted chunk; this
                                // total drives the position sent with volume updates.
                                audioTotalSize += audiodata.length;
                            }
                        }
                        readpcmsize = primaryPut;
                        if(secondaryLoopHandle != 0)
                            readpcmsize = LoopBuffer.put(audiodata, readsize2, secondaryLoopHandle);
                        if(readpcmsize == -1) {
                            Thread.sleep(5);
                        }
                    }
                    long curTime = System.currentTimeMillis();
                    // Volume is reported at most every 80 ms. It is the log10 of the mean square
                    // of the chunk's bytes, times 1000, minus 3300, so a mean square of 10000
                    // gives 4000 - 3300 = 700. An all-zero chunk gives negative infinity, which
                    // the short cast turns into 0.
                    if(curTime - volumTime > 80){
                        long sum = 0;
                        for (int i = 0; i < readsize2; i++) {
                            sum += (long) (audiodata[i] * audiodata[i]);  // 求平方和
                        }
                        double realVolum = Math.log10((double) sum / readsize2);
                        double volum = 1000 * realVolum - 3300;
                        Logger.info("audioRecord", "voice volume is :" + volum + ",realvolume is " + realVolum + "|" + readsize2);
                        // The position in ms treats two bytes as one sample at 44100 Hz: 882000
                        // bytes are 441000 samples, which gives 10000 ms. The callback runs on the
                        // capture thread.
                        if (listener != null)
                            listener.onVolumChange((audioTotalSize / 2) * 1000 / 44100, (short) volum);
                        volumTime = curTime;
                    }
                } else {
                    Thread.sleep(10);
                }
            }
            if(denoiseEnabled) {
                KaraokeDenoise.release(denoiseHandle);
            }
        } catch (Exception e) {
            // Errors here reach the listener directly on the capture thread, unlike the start
            // error, which is posted to the main thread.
            e.printStackTrace();
            if (listener != null)
                listener.onRecordError(1);
        }

        // Takes this thread's share off openCount, both after a normal exit and after an
        // exception.
        releaseBuffer();
    }

    @Override
    public synchronized void setStartRecordPosition(int startRecordPositionMillisInSong) {
        super.setStartRecordPosition(startRecordPositionMillisInSong);
        // Mode 3 makes BaseRecorder's file loop seek to seekPosition on its next recording pass;
        // when seekPosition is 0, it only resets the mode.
        mode = 3;
    }

    @Override
    public void startRecording() {
        super.startRecording();
        // Called on the caller's thread, after status is already recording.
        if (listener != null) {
            listener.onStartRecord();
        }
    }

    @Override
    public void stopRecording() {

        // The early return keeps a second stop from calling onRecordFinish again or taking another
        // share off openCount.
        if (status == RecordStatus.stop) {
            return;
        }
        super.stopRecording();
        if (listener != null) {
            listener.onRecordFinish();
        }
        // Takes the stop's share; the buffers are freed only after both worker threads have
        // released too.
        releaseBuffer();
        releaseAudioRecord();
    }

    @Override
    public void prepareRecording() {
        // super leaves status at prepare and starts the file-writing thread, so both threads idle
        // until startRecording.
        super.prepareRecording();
        if(!getRecordFlag()) {
            // Uses the same size argument as the primary buffer in BaseRecorder: 100 times the
            // 2048-byte chunk.
            secondaryLoopHandle = LoopBuffer.init(100*2048);
            KaraokeLog.log("Recorder1-------------------prepareRecord");
        }
        synchronized (this) { openCount += 3; }
        new Thread(new Runnable() {
            @Override
            public void run() {
                KaraokeLog.log("Recorder-------------------prepareRecord");
                // Frees any AudioRecord left from an earlier prepare before opening a new one, and
                // frees the microphone again once capture ends.
                releaseAudioRecord();
                startAudioRecord();
                readRecordLoop();
                releaseAudioRecord();
            }
        }).start();
    }

    /**
     * 获取第二个环形缓冲区的句柄
     *
     * @return return the handle pointer of loop buffer
     */
    @Override
    public long getBufferHandle() {
        // Returns 0 when recordFlag was set before prepare, or once the buffers have been
        // released.
        return secondaryLoopHandle;
    }

    /**
     * Each caller decrements the count; only the last one frees the buffers and forces stop.
     * secondaryLoopHandle is zeroed after release.
     */
    @Override
    public synchronized void releaseBuffer() {
        openCount -- ;
        if(openCount == 0) {
            // Forcing stop here ends any worker loop that is still polling status.
            status = RecordStatus.stop;
            super.releaseBuffer();
            if (secondaryLoopHandle != 0) {
                LoopBuffer.release(secondaryLoopHandle);
                secondaryLoopHandle = 0;
            }
        }
    }

}
