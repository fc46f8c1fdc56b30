/*
 * Keeps one process-wide holder for a `d` object and the `c_2` object it returns for
 * HWAUDIO_FEATURE_KARAOKE, and offers setters for denoise, reverb mode, vocal volume and equalizer
 * mode. Construction runs init, which builds the `d` object with this instance as its second
 * argument and only then asks it for the karaoke feature, so the feature lookup always follows
 * creation. Result codes arrive through a(int): code 0 only logs query results, and code 1000
 * sends a vocal volume of 100. Each of the four setters does nothing while the feature object is
 * null.
 */
package com.ralnenix.karaoke.player.effect;

import android.content.Context;

import com.huawei.multimedia.audiokit.a.c_2;
import com.huawei.multimedia.audiokit.a.d;
import com.huawei.multimedia.audiokit.a.e;
import com.brabevel.karaoke.log.impl.Logger;

import java.util.List;

public class EarphoneChecker implements e {

    d audioKit;
    c_2 karaokeFeature;

    private String tag = "mHwAudioKit";
    private Context context;


    /**
     * The first call fixes the context; later calls return the same instance and ignore their
     * argument until release clears it.
     */
    public static EarphoneChecker getInstance(Context context){
        if (instance == null){
            instance = new EarphoneChecker(context);
        }
        return instance;
    }

    private static EarphoneChecker instance;
    private EarphoneChecker(Context context) {
        this.context = context;
        init();
    }

    /**
     * Clearing the static reference first means the next getInstance builds a fresh object, which
     * repeats creation and the feature lookup.
     */
    public void release() {
        instance = null;
        audioKit.b();
        if (karaokeFeature != null) {
            karaokeFeature.a();
        }

    }

    /**
     * Under code 0 the query results are logged and no field changes; under code 1000 nothing
     * happens unless the feature object already exists.
     */
    @Override
    public void a(int resultType) {
        Logger.error(tag, "resultType = "+resultType);
        final int AUDIO_KIT_SUCCESS = 0;
        final int KARAOKE_SUCCESS = 1000;
        if (resultType == AUDIO_KIT_SUCCESS) {
            Logger.error(tag,"resultType = AUDIO_KIT_SUCCESS");
            List capability = audioKit.c();
            Logger.error(tag,"list"+capability);
            boolean isKaraokeFeatureSupported = audioKit.a(d.a_2.HWAUDIO_FEATURE_KARAOKE);
            Logger.error(tag,"isFeatureSupported===" + isKaraokeFeatureSupported);
        } else if(resultType==KARAOKE_SUCCESS){
            Logger.error(tag,"resultType = KARAOKE_SUCCESS");
            if (karaokeFeature != null) {
                int get_HwAudio_KaraokeFeature_Latency = karaokeFeature.c();
                Logger.verbose(tag, "mHwAudioKaraokeFeatureKit = latency " + get_HwAudio_KaraokeFeature_Latency);

                boolean isMic = karaokeFeature.b();
                Logger.verbose(tag, "mHwAudioKaraokeFeatureKit = iskgeok " + isMic);
                // Sends 100 with the same command that setVocalVolume uses, each time code 1000
                // arrives.
                karaokeFeature.a(c_2.a_2.CMD_SET_VOCAL_VOLUME_BASE, 100);
                Logger.verbose(tag, "mHwAudioKaraokeFeatureKit = 999");



            }
        }
    }

    public void setDenoiseEnabled(boolean isDenoiseEnabled){
        if (karaokeFeature != null) {
            int number = karaokeFeature.a(isDenoiseEnabled);
            Logger.debug(tag, "setmHwEnableKaraokeFeature" + number +"==denoiseEnable==" + isDenoiseEnabled);
        }
    }

    public void init(){
        createAudioKit();
        initKaraokeFeature();
    }

    public void setReverbMode(int mode){
        if (karaokeFeature != null) {
            int number = karaokeFeature.a(c_2.a_2.CMD_SET_AUDIO_EFFECT_MODE_BASE, mode);
            Logger.debug(tag, "setReverbeation"+number);
        }
    }

    //创建华为audioKit实例
    public void createAudioKit() {
        Logger.verbose(tag,"HwAudioKit = 111");
        audioKit = new d(context, this);
        Logger.verbose(tag,"HwAudioKit = "+audioKit);
        audioKit.a();

    }

    public void setVocalVolume(int value){
        if (karaokeFeature != null) {
            int number = karaokeFeature.a(c_2.a_2.CMD_SET_VOCAL_VOLUME_BASE, value);
            Logger.debug(tag, "setHumanVolume" + number);
        }
    }

    //获取mic的人声功能
    public void initKaraokeFeature() {
        Logger.verbose(tag, "HwAudioKit = 222");
        karaokeFeature = (c_2) audioKit.b(d.a_2.HWAUDIO_FEATURE_KARAOKE);
        Logger.verbose(tag, "mHwAudioKaraokeFeatureKit = mHwAudioKaraokeFeatureKit");
    }

    public void setEqualizerMode(int number){
        if (karaokeFeature != null) {
            int equalizer = karaokeFeature.a(c_2.a_2.CMD_SET_VOCAL_EQUALIZER_MODE, number);
            Logger.debug(tag, "setEq" + equalizer);
        }
    }

    /**
     * Returns false without querying when no `d` object exists.
     */
    public boolean isKaraokeSupported() {
        boolean isMicKaraoke;
        if (audioKit != null) {
            isMicKaraoke = audioKit.a(d.a_2.HWAUDIO_FEATURE_KARAOKE);
            Logger.debug(tag, "isKaraokeFeatureSupport" + isMicKaraoke);
        } else {
            isMicKaraoke = false;
        }
        return isMicKaraoke;
    }


}
