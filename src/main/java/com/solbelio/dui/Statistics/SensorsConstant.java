/*
 * Defines shared string constants, which blank lines split into groups. Each value equals the
 * field name with any EVENT_ prefix removed, except PreviewOthersPages, whose value differs in
 * case. The class has no behavior, so callers depend only on the exact string values.
 */
package com.solbelio.dui.Statistics;

public class SensorsConstant {
    /**
     * These four are public static but not final, so any code can reassign them at runtime, unlike
     * every other field here.
     */
    public static String LoginWay = "LoginWay";//登录方式
    public static String AccountID = "AccountID";//用户ID
    public static String FirstTimeLogin = "FirstTimeLogin";//是否第一次登录
    public static String AssociatedAccount = "AssociatedAccount";//用关联账号


    /**
     * GiftgivingUGC sits among these event constants without the EVENT_ prefix, so the prefix
     * alone does not find all of them.
     */
    public static final String EVENT_StartplayingUGC = "StartplayingUGC";
    public static final String EVENT_EndplayingUGC = "EndplayingUGC";
    public static final String EVENT_PlayUGCoperations = "PlayUGCoperations";//播放UGCOperations(playortopause)
    public static final String EVENT_Previewotherspages = "Previewotherspages";
    /**
     * Holds the same value as EVENT_Previewotherspages, so both names give one identical string.
     */
    public static final String PreviewOthersPages = "Previewotherspages";
    public static final String EVENT_sendscommentsUGC = "sendscommentsUGC";
    public static final String EVENT_ShareUGC = "ShareUGC";//分享
    public static final String EVENT_CollectUGC = "CollectUGC";//收藏
    public static final String GiftgivingUGC = "GiftgivingUGC";//赠送礼物
    public static final String EVENT_ReleaseUGC = "ReleaseUGC";//发布UGC


    /**
     * original_page is the only snake-case key in this group, and its value keeps that form.
     */
    public static final String CurrentPage = "CurrentPage";//当前页面
    public static final String original_page = "original_page";//唱歌的原因
    public static final String SourceModule = "SourceModule";//歌曲来源模块
    public static final String LoginSuccessful = "LoginSuccessful";//是否登录成功
    public static final String OperationName = "OperationName";//正在进行的操作


    public static final String SongID = "SongID";//歌曲ID
    public static final String SongName = "SongName";//歌曲名称
    public static final String SongLp = "SongLp";//歌曲LP号
    public static final String SongThemeType = "SongThemeType";//歌曲所属类型
    public static final String SongChronology = "SongChronology";//歌曲历史/新歌
    public static final String SongLanguageType = "SongLanguageType";//歌曲语言类型
    public static final String SongDifficulty = "SongDifficulty";//歌曲难度类型


    public static final String SingerID = "SingerID";//歌手id
    public static final String SingerName = "SingerName";//歌手名称
    public static final String SingerLp = "SingerLp";//歌手lp号
    /**
     * SingerEgion and SingerRegion are different strings, so a value stored under one is not found
     * under the other.
     */
    public static final String SingerEgion = "SingerEgion";//歌手地区
    public static final String SingerRegion = "SingerRegion";//歌手地区
    public static final String SingerNameAudienceEra = "SingerNameAudienceEra";//歌手受众年代（80后/90后）


    public static final String AccompanimentType = "AccompanimentType";//伴奏类型  音频/视频
    /**
     * Keys beginning with is keep their lowercase first letter in the value as well.
     */
    public static final String isComplete = "isComplete";//伴奏状态
    public static final String isVocalsSet = "isVocalsSet";//是否设置人声标准音


    /**
     * GiftisSendSuccess here and isSendSuccess further down are separate strings.
     */
    public static final String GiftID = "GiftID";//礼物id
    public static final String GiftNumber = "GiftNumber";//礼物数量
    public static final String GiftPrice = "GiftPrice";//礼物单价
    public static final String GiftType = "GiftType";//礼物类型
    public static final String GiftisSendSuccess = "GiftisSendSuccess";//送礼是否成功
    public static final String isSentencesSound = "isSentencesSound";
    public static final String SoundName = "SoundName";


    /**
     * PlayingTime, SingingTime and LoadingTime are distinct keys; nothing here fixes their units.
     */
    public static final String PlayingTime = "PlayingTime";//播放时长
    public static final String SingingTime = "SingingTime";//唱歌时长
    public static final String SingingMode = "SingingMode";
    public static final String VideoAudioMode = "VideoAudioMode";//音视频模式
    public static final String BeautyModeList = "BeautyModeList";//美颜模式

    public static final String isLoadSuccess = "isLoadSuccess";//加载是否成功
    public static final String isPrivacySettings = "isPrivacySettings";//普通消息，同家族AB好友私密消息，所有用户私密消息
    public static final String UGCID = "UGCID";//ugcid
    public static final String UGCName = "UGCName";//UGCName
    public static final String UGCAuthorID = "UGCAuthorID";//作者ID
    public static final String UGCAuthorRole = "UGCAuthorRole";//发布者在UGC里的角色
    public static final String UGCAuthorGender = "UGCAuthorGender";//性别
    public static final String UGCAuthorRegion = "UGCAuthorRegion";//地区
    public static final String UGCAuthorConstellation = "UGCAuthorConstellation";//星座
    public static final String UGCAuthorSongDifficulty = "UGCAuthorSongDifficulty";//难度
    public static final String UGCAuthorSongLevel = "UGCAuthorSongLevel";//曲风
    public static final String UGCAuthorTone = "UGCAuthorTone";//音色
    public static final String UGCAuthorTrait = "UGCAuthorTrait";//形象
    public static final String isUsAvatar = "isUsAvatar";//是否使用头像


    public static final String isUseMVmode = "isUseMVmode";//是否使用MV模式
    public static final String isReleaseSuccess = "isReleaseSuccess";//普是否发布成功
    public static final String isAddZpl = "isAddZpl";//是否关联到左屏


    public static final String LoadingTime = "LoadingTime";//加载时长
    public static final String ShareWay = "ShareWay";//分享方式
    public static final String TabName = "TabName";//标签名称
    /**
     * The entries from SingingGuide to isSendSuccess have no EVENT_ prefix, and each value equals
     * its field name.
     */
    public static final String SingingGuide = "SingingGuide";//引导（普通引导/红包引导）
    public static final String Loadaccompaniment = "Loadaccompaniment";//加载伴奏
    public static final String Endsinging = "Endsinging";//结束唱歌
    public static final String Freegift = "Freegift";//免费礼物
    public static final String Entersinginginterface = "Entersinginginterface";//进入唱歌界面
    public static final String isSendSuccess = "isSendSuccess";//是否发送成功
    /**
     * Holds the same value as EVENT_ReleaseUGC, so either constant gives the same string.
     */
    public static final String ReleaseUGC = "ReleaseUGC";//发布作品

}
