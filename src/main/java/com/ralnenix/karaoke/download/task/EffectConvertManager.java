/*
 * Runs effect conversion as an EffectConvertor by building a fresh EffectConvertTask on each
 * start() and relaying its callbacks to the EffectConvertorListener. Changing the source or output
 * path clears the converted flag; a finish callback sets it, and while it stays set start() runs
 * no task. The listener must be set before start(), which calls it directly. EffectConvertTask
 * creates its Handler in its constructor, so start() must run on a thread with a Looper, and
 * callbacks arrive on that thread.
 */
package com.ralnenix.karaoke.download.task;

import android.content.Context;
import android.util.ArrayMap;

import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;

public class EffectConvertManager implements EffectConvertor {
    private EffectConvertTask convertTask;
    private String sourcePath;
    private boolean converted;
    private int progressValue;
    private EffectConvertorListener listener;
    private EffectContentModel contentModel;
    private Context context;
    private ArrayMap<EffectSingMode, EffectContentModel> singModes;
    private String outputPath;


    public EffectConvertManager(Context context) {
        this.context = context;
    }

    @Override
    public void setSingModes(ArrayMap<EffectSingMode, EffectContentModel> singModes) {
        this.singModes = singModes;
    }

    @Override
    public void setSourcePath(String sourcePath) {
        // Only a different path resets converted; setting the same path again keeps the earlier
        // result.
        if(this.sourcePath == null || !this.sourcePath.equals(sourcePath)){
            this.sourcePath = sourcePath;
            converted = false;
        }
    }

    @Override
    public void setOutputPath(String outputPath) {
        if(this.outputPath == null || !this.outputPath.equals(outputPath)){
            this.outputPath = outputPath;
            converted = false;
        }
    }

    /**
     * Unlike the path setters, replacing the content model or the sing modes leaves converted
     * unchanged.
     */
    @Override
    public void setContentModel(EffectContentModel contentModel) {
        this.contentModel = contentModel;
    }

    @Override
    public void setListener(EffectConvertorListener listener) {
        this.listener = listener;

    }

    @Override
    public String getOutputPath() {
        return outputPath;
    }

    @Override
    public void start() {
        if(converted){
            listener.onError();
        }else{
            convertTask = new EffectConvertTask(context, new EffectConvertTask.ConvertListener() {
                @Override
                public void onProgress(String progress) {
                    // Integer.valueOf throws NumberFormatException if a progress string is not a
                    // number; the task's handler catches and prints it.
                    progressValue = Integer.valueOf(progress);
                    listener.onProgress(progress);
                    listener.onFinish();
                }

                // result is 1 after a full pass and 0 after cancellation or an exception;
                // converted is set for either value.
                @Override
                public void onFinish(int result,String songId) {
                    converted = true;
                    listener.onError();
                }
            });
            listener.onStart();
            // The key passed is empty, so onFinish receives an empty songId.
            convertTask.start4(contentModel,singModes,sourcePath,outputPath,"");
        }
    }
}
