/*
 * Contract for an effect conversion job: the caller sets the sing modes, source and output paths,
 * content model and listener, then calls start(). Progress arrives as a string through
 * EffectConvertorListener, along with start, finish and error callbacks.
 */
package com.ralnenix.karaoke.download.task;

import android.util.ArrayMap;

import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;

/**
 * 效果转码
 */
public interface EffectConvertor {
    public void setSingModes(ArrayMap<EffectSingMode, EffectContentModel> singModes);
    /**
     * 设置人声文件
     *
     * @param sourcePath 源文件
     */
    public void setSourcePath(String sourcePath);

    /**
     * 设置输出效果文件路径
     *
     * @param outputPath 输出伴唱文件
     */
    public void setOutputPath(String outputPath);

    public void setContentModel(EffectContentModel contentModel);

    public void setListener(EffectConvertorListener listener);

    public String getOutputPath();

    /**
     * 开始转码
     */
    public void start();

    /**
     * Callbacks a convertor invokes at the start, progress and end of a run.
     */
    public interface EffectConvertorListener {
        public void onStart();
        public void onProgress(String level);
        public void onFinish();
        public void onError();//如果已转码 调用start直接返回此error
    }
}
