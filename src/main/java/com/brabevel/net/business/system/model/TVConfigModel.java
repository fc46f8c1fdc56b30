/*
 * Configuration model for the TV client that groups player state, page links, instructions,
 * microphone settings, keyboard and search tips, and display names as public fields. None of the
 * nested types override the parcel methods, so parceling them writes no data of their own.
 */
package com.brabevel.net.business.system.model;

public class TVConfigModel extends BaseModel {

    public PlayerState playerState;//播放器相关
    public String homePageUrl;
    public String logOutUrl;
    public String instructions;//TV填写码使用说明
    public MicConfigModel micConfig;//麦克风配置

    public SearchConfigInfoModel searchConfigInfo;//遥控器键盘
    public TwoStageModel twoStage;
    public VoiceSearchTips voiceSearchTips;

    /**
     * Non-static inner classes like this one hold a reference to an enclosing TVConfigModel;
     * PlayerState is static and does not.
     */
    public class VoiceSearchTips extends BaseModel {
        public String[] homeVoiceSearchTips;
        public String[] dancingVoiceSearchTips;
    }

    public class SearchConfigInfoModel extends BaseModel {
        public String keyboardTips;
        public String photosIphone;
        public String photosAndroid;
        public String tips1;
        public String tips2;
        public String tips3;
        public String tips4;
        public String tips;
        public String appDownloadUrl;
    }

    public static class PlayerState extends BaseModel {
        /**
         * Starts at 1 unless overwritten.
         */
        public int state = 1;
    }

    public class TwoStageModel extends BaseModel{
        public String activityName;
        public String topName;
        public String geRenZhongXinName;
    }

}
