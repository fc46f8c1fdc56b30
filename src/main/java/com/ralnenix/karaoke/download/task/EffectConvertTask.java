/*
 * Applies a reverb effect to a raw audio file on a background thread and writes the result to a
 * new file. start4 stores the inputs and launches run(). run() reads the source in 2048-byte
 * blocks, lets the effect pick a preset for each block by elapsed time, and writes each processed
 * block. Progress percentages and the final result go through a Handler built in the constructor,
 * so listener calls happen on the thread that created the task, and that thread must have a
 * Looper.
 */
package com.ralnenix.karaoke.download.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;

import com.ralnenix.karaoke.audioeffect.impl.ReverbEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.libs.AudioUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class EffectConvertTask implements Runnable {

    private int readCount = 0;
    /**
     * Checked by the loop and by the handler; once it is set, the loop stops and no further
     * message, including the final result, reaches the listener.
     */
    boolean cancelled = false;
    public interface ConvertListener {
        void onProgress(String progress);
        void onFinish(int result,String songId);
    }
    private ConvertListener listener;
    private ArrayMap<EffectSingMode,EffectContentModel> singModes;
    Handler handler;
    private String sourcePath;
    private EffectContentModel contentModel;
    private String outputPath;
    private byte[] inBuffer;
    private byte[] outBuffer;
    /**
     * Handed back unchanged as the songId argument of onFinish.
     */
    String key;
    private final ReverbEffect audioEffect;

    public EffectConvertTask(Context context,ConvertListener listener) {
        this.listener = listener;
        audioEffect = new ReverbEffect();
        audioEffect.init(context);
        handler = new Handler() {
            @Override public void handleMessage(Message msg) {
                try {
                    if (listener == null || cancelled) return;
                    switch (msg.what) {
                        case 0:
                            String value = (String) msg.obj;
                            listener.onProgress(value);
                            break;
                        // obj is the boxed Integer from obtainMessage: 1 for a completed pass, 0
                        // for cancellation or an exception.
                        case 1:
                            listener.onFinish((int) msg.obj,key);
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * 转码伴唱效果
     * @param contentModel 用户在编辑界面选择的效果
     * @param source  人声源文件
     * @param outPutPath  输出路径
     */
    public void start4(EffectContentModel contentModel,ArrayMap<EffectSingMode, EffectContentModel> singModes,
                      String source, String outPutPath,String key) {
        this.sourcePath = source;
        this.outputPath = outPutPath;
        this.contentModel = contentModel;
        this.key = key;
        this.singModes = singModes;
        // Each call starts a new thread, and run() reads all its inputs from the fields set above.
        new Thread(this).start();
    }

    @Override
    public void run(){
        FileInputStream inputStream = null;
        FileOutputStream outPutStream = null;
        try{
            final File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            inBuffer = new byte[2048];
            // Holds readCount*2 bytes, the amount written per block, so a full 2048-byte read fits
            // exactly.
            outBuffer = new byte[4096];

            // 设置自定义效果的参数
            audioEffect.setCustomParams(contentModel.toSecondaryParams(), contentModel.toPrimaryParams());


            inputStream = new FileInputStream(new File(sourcePath));
            outPutStream = new FileOutputStream(outputFile);

            long processOffset = 0;
            int process = 0;
            // Used as the 100% mark for progress; for a FileInputStream this is the file size
            // still unread.
            long totalByteSize = inputStream.available();
            while (true) {
                // 根据当前处理数据流偏移位置，选择效果
                int currentTimeMs = (int)processOffset*5/441;
                audioEffect.selectPreset(singModes,currentTimeMs);
                // 读取数据
                readCount = inputStream.read(inBuffer, 0, 2048);

                // 是否结束转码
                if (readCount <= 0 || cancelled) {
                    break;
                }
                // A final block shorter than 2048 bytes also ends the loop, so that block is
                // neither processed nor written.
                if (readCount < 2048) {
                    break;
                }


                // 处理一个效果
                if(contentModel.modeId == 0){ // 无人声效果
                    // Both branches write twice the bytes read, which matches the size of
                    // outBuffer.
                    AudioUtil.stereoMono(inBuffer, outBuffer, readCount,1);
                    outPutStream.write(outBuffer, 0, readCount*2);
                }else{

                    // 处理一个效果
                    audioEffect.process(inBuffer, outBuffer, readCount);
                    outPutStream.write(outBuffer, 0, readCount*2);
                }



                processOffset += readCount;
                // Percent of bytes read so far, posted only when it rises, so there are at most
                // 100 progress messages; with 409600 bytes in total, the first block gives
                // 2048*100/409600 = 0 and the second gives 1.
                int newProcess = (int)(processOffset*100 / totalByteSize);
                if(newProcess > process){
                    process = newProcess;
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(0, process+""));
                    }
                }

            }


            // Sends 0 when the loop stopped for cancellation and 1 otherwise, including a stop on
            // a short block.
            if(handler != null){
                if(cancelled)
                    handler.sendMessage(handler.obtainMessage(1, 0));
                else
                    handler.sendMessage(handler.obtainMessage(1, 1));
            }

            outPutStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a missing source file, reports result 0.
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1, 0));
            }
        } finally {
            // The effect is released when the run ends, on every path.
            audioEffect.release();
            // Covers the exception path; closing again after the closes in the try block is
            // harmless for file streams.
            try {
                if (outPutStream != null) outPutStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
