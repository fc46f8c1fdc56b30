/*
 * Runs the page where a finished recording is published. completeShow reads the recording state
 * from the draft bean in the incoming bundle and prepares the cover, topics, location toggle and
 * agreement text, then registers for EventBus. publish checks the agreement box and scans the
 * description for sensitive words. It uploads the cover, video and mic files through UploadDialog
 * unless they were already uploaded, then realRelease builds the UgcAddParams request. On success
 * it deletes the draft, adds a feed entry for public works, invites the chosen friends, replaces
 * the window and submits a ReleaseUGC statistics event; a failure also submits that event. The
 * fields coverResourceId, coverResourcePath and hasUpload tie cover choice to upload, so choosing
 * a local cover forces a new upload on the next publish.
 */
package com.brabevel.duibusiness.business.sing.publish;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bean.UgcDraftsBean;
import bean.UgcDraftsDao;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.ralnenix.moka.R;
import com.solbelio.dui.Statistics.SourceType;
import com.solbelio.dui.Statistics.StatisticsSubmitter;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.tab.ToggleTab;
import com.solbelio.dui.customview.text.TlkgEditText;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.time.ServerTimeManager;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.LiveShareChooseFriends;
import com.brabevel.duibusiness.business.me.photo.LocalLinkMovement;
import com.brabevel.duibusiness.business.me.photo.PhotoCallBack;
import com.brabevel.duibusiness.business.message.chat.CheckChatIsRight;
import com.brabevel.duibusiness.business.message.chat.InterceptBean;
import com.brabevel.duibusiness.business.message.chat.SendMessage;
import com.brabevel.duibusiness.business.sing.sing.KaraokeHelper;
import com.brabevel.duibusiness.business.sing.sing.Ready;
import com.brabevel.duibusiness.business.sing.sing.ReadyEffect;
import com.brabevel.duibusiness.business.sing.sing.ReadySing;
import com.brabevel.duibusiness.business.sing.sing.base.PlayBusinessUtil;
import com.brabevel.duibusiness.business.sing.topic.AllTopic;
import com.brabevel.duibusiness.business.singercircle.FeedManager;
import com.brabevel.duibusiness.utils.CameraFilterHandler;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.PhotoCtrl;
import com.brabevel.duibusiness.utils.PhotoDialog;
import com.brabevel.duibusiness.utils.ToView;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.duibusiness.utils.UploadDialog;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.karaoke.impls.SongAndSingerModel;
import com.brabevel.net.business.karaoke.impls.SongAndSingerParams;
import com.brabevel.net.business.karaoke.impls.SongModel;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.topic.impls.TopicGetByNameParams;
import com.brabevel.net.business.topic.impls.TopicListModel;
import com.brabevel.net.business.topic.impls.TopicModel;
import com.brabevel.net.business.topic.impls.TopicNet;
import com.brabevel.net.business.topic.impls.TopicParams;
import com.brabevel.net.business.ugc.impls.UgcAddParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.upload.impls.UploadParams;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sensitive.SensitiveWordManager;

/**
 * Builds on PlayerIconBusinessSuper, which supplies findView, context and the completeShow, back,
 * onBack, onResume and onClose hooks used here. Views are looked up by string name, such as
 * publish_input, publish_tab and location_tab, every time they are needed.
 */
public class PublishBusiness extends PlayerIconBusinessSuper {
    private int videoW, videoH;

    /**
     * Filled from the draft bean in completeShow. songId values "1" and "-26" are compared in
     * sensers and realRelease to change the statistics fields and how level and score are chosen.
     */
    String songId, songName, singerId, singerName, ugcId, ugcName, accompanyUserId, accompanyUserName, accompanyUserIcon;

    /**
     * Denominator for the score ratio in realRelease; paired with totalScore, which is the
     * numerator.
     */
    private int songTotalScore;

    /**
     * Sent unchanged as the scores parameter of the add request.
     */
    String lyricScore;
    /**
     * Copied from the draft. It selects where the level comes from, the singType string, whether
     * the at view is shown, and the SingingMode value that Ready.getSingModel returns for
     * statistics.
     */
    private int mode;
    /**
     * Picks the last argument of Window.replaceDui after a successful publish: 2 when true, 1
     * otherwise.
     */
    private boolean addVideo;

    /**
     * 为 true 时不启动本地发布记录
     */
    private boolean isRepair = false;
    /**
     * Set by the upload callback in publish and sent as vocalResourcesId.
     */
    String vocalResourcesId;
    /**
     * Set by the upload callback; becomes the ugc resource id of both the request and newUgc.
     */
    String videoResourceId;
    /**
     * Remote cover id. A non-empty value means the local cover file is not uploaded; setCoverPath
     * resets it to null, and setCoverResource or the three-file upload set it.
     */
    String coverResourceId;
    /**
     * Empty unless the draft supplies a value; passed as the soundId parameter.
     */
    String soundId = "";
    /**
     * An empty string means no images were added, which makes the isAddZpl statistic false.
     */
    String audioImgResourceIds = "";

    /**
     * videoPath and micPath are always uploaded as UGC files by publish when hasUpload is false;
     * videoPath is also passed to the next window.
     */
    String videoPath;
    String micPath;
    /**
     * Local cover file, set by setCoverPath and cleared by setCoverResource. It is uploaded only
     * when coverResourceId is empty.
     */
    String coverResourcePath;
    //草稿id
    int draftsId = 0;
    /**
     * Chooses the SELFIE or AUDIO type and whether album frames can serve as the cover.
     */
    boolean hasCamera = false;
    /**
     * When true, setCoverResource writes the new cover straight into the draft through
     * UgcDraftsDao instead of going through publishLocalPresenter.
     */
    boolean fromDrafts = false;
    /**
     * True only when the drafts_on config value is "1". When false, leaving the page warns the
     * user and deletes the draft.
     */
    boolean draftsOn = false;
    /**
     * Stays null until the friend picker returns. After a successful publish, each user in it gets
     * an invitation message.
     */
    ArrayList<UserModel> chooseFriendResult;
    /**
     * Null means no position: positionId becomes "0" and the feed entry gets an empty address and
     * coordinates.
     */
    AreaModel location;
    int totalScore = 0;
    /**
     * Sent as its decimal string; record_duration is divided by 1000 in realRelease, so 95400
     * becomes "95".
     */
    private long record_start_time;
    private long record_duration;   // 毫秒
    /**
     * Sent as the grchScoreString parameter.
     */
    private int micVolume;
    private int musicVolume;
    /**
     * Sent twice, as audioImgPlayRate and as multiple, through string concatenation, so 1.5f
     * becomes "1.5".
     */
    private float photoStreamSpeed;
    /**
     * Sent as originVolumkString, which is the text "true" or "false".
     */
    boolean hasheadset;
    /**
     * Reported as isSentencesSound in the statistics event.
     */
    private boolean singleEffect = false;

    /**
     * Frame paths from the bundle. onSeek indexes this list by slider position, so the slider max
     * is set to size minus one.
     */
    private ArrayList<String> albumList;
    /**
     * May be null when the page is opened without a draft. The add callback and back both pass it
     * to deleteDraft.
     */
    UgcDraftsBean ugcDraftsBean;
    /**
     * Mapped to the request's chorusRole in realRelease: "A" to 1, "B" to 2, and any other value,
     * including the default "def", to 0.
     */
    private String chorusLrcRole = "def"; // 多人合唱歌词角色

    /**
     * Plain pass-through to sensers, used by both callbacks in sensorsDone.
     */
    private void doSensers(SongModel model, SingerModel model1, boolean ifReleaseSuccess) {
        sensers(model, model1, ifReleaseSuccess);
    }

    /**
     * Builds and submits the ReleaseUGC event from the song and singer models when present, and
     * from this object's fields when they are null. Region, difficulty, theme and genre fall back
     * to empty strings or empty lists.
     */
    private void sensers(SongModel model, SingerModel model1, boolean ifReleaseSuccess) {
        boolean adb;
        // adb is true only for songId "1" or "-26". In that case the singer and song ids, names,
        // chronology and language are reported as "0" whatever the models hold.
        if ("1".equals(songId) || "-26".equals(songId)) {
            adb = true;
        } else {
            adb = false;
        }
        // isVocalsSet is false only when the teaching and origin volumes are both 40. SingingGuide
        // maps music type 2 to one label and every other type to the other. isPrivacySettings
        // reports whether publish_tab is on, and isUsAvatar whether the cover id equals the user's
        // icon.
        StatisticsSubmitter.create("ReleaseUGC")
                .put("original_page", SourceType.PREV_PAGE)//来源页面
                .put("SingingMode", Ready.getSingModel(mode))//演唱模式
                .put("VideoAudioMode", hasCamera ? "SELFIE" : "AUDIO")//音视频模式,手机录制AUDIO,拍摄录制SELFIE
                .put("SingerID", adb ? "0" : model1 == null ? singerId : model1.getId())//歌手ID
                .put("SingerName", adb ? "0" : model1 == null ? singerName : model1.getName())//歌手名称
                .put("SingerNameAudienceEra", "")//歌手听众年代
                .put("SingerRegion", model1 == null ? "" : model1.getRegion())//歌手地区
                .put("SingerEgion", model1 == null ? "" : model1.getEgion())//歌手大区
                .put("SingerLp", model1 == null ? new ArrayList<String>() : model1.getGenre())//歌手流派
                .put("AccompanimentType", "")//伴唱类型
                .put("SongID", adb ? "0" : model == null ? songId : model.getId())//歌曲ID
                .put("SongName", adb ? "0" : model == null ? songName : model.getName())//歌曲名称
                .put("SongDifficulty", model == null ? "" : model.getDifficulty())//歌曲难度
                .put("SongThemeType", model == null ? "" : model.getThemeType())//歌曲主题
                .put("SongChronology", adb ? "0" : model == null ? "" : model.getChronology())//歌曲时代
                .put("SongLanguageType", adb ? "0" : model == null ? "" : model.getLanguageType())//歌曲语言区域
                .put("SongLp", model == null ? new ArrayList<String>() : model.getGenre())//音源流派
                .put("UGCID", ugcId)//伴唱作品ID
                .put("UGCName", ugcName)//伴唱作品名称
                .put("SoundName", Manager.StringManager().findAndExecute(ReadyEffect.getSelectEffect(ReadyEffect.MODE_NORMAL).name, null))//音效名称
                .put("BeautyModeList", Manager.StringManager().
                        findAndExecute("@string/" + Arrays.asList(CameraFilterHandler.filterArray).get(CameraFilterHandler.getFilterSelected()), null))  //美颜名称
                .put("SingingGuide", ReadySing.getMusicType() == 0 ? "伴唱" : ReadySing.getMusicType() == 2  ? "导唱" : "伴唱")      //演唱引导类型
                .put("isVocalsSet", (ReadySing.getTeachingVolume() == 40  && ReadySing.getOriginVolume() == 40)?false:true)  //是否设置人声 人声音量与原声音量有一个不为40即为true
                .put("isSentencesSound", singleEffect)  //是否设置句音效
                .put("isAddZpl", TextUtils.isEmpty(audioImgResourceIds)?false:true)  //是否添加图片
                .put("isUseMVmode", hasCamera + "")  //是否MV模式
                .put("isUsAvatar", (coverResourceId != null && coverResourceId.equals(UserInfoUtil.getIcon())) ? true : false)  //封面是否为用户头像
                .put("isPrivacySettings", findView("publish_tab").getValue("isRight").toString().equalsIgnoreCase("true") ? true : false)
                .put("isReleaseSuccess", ifReleaseSuccess)
                .submit();
    }

    private void sensorsDone(String soundId, boolean ifReleaseSuccess) {
        // Fetches the song's base info before reporting. A network failure still reports, with
        // null models, so fields fall back to this object's values.
        KaraokeNet.getInstance().song_songBaseInfo(new SongAndSingerParams(songId), new BusinessCallBack<BaseHttpResponse<SongAndSingerModel>>() {
            @Override
            public void onFailCallBack(String code, String mess) {
                doSensers(null, null, ifReleaseSuccess);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<SongAndSingerModel> response) {
                SongAndSingerModel content = response.getContent();

                // When the response has no content, no event is submitted at all.
                if (content != null) {
                    SongModel song = content.getSong();
                    SingerModel singer = content.getSinger();
                    doSensers(song, singer, ifReleaseSuccess);
                }
            }
        });
    }

    /**
     * 选择封面
     */
    public void addPhoto(ViewSuper vs) {
        // Opens a picker for one square album photo uploaded as a network path. The result comes
        // back as an EventBus PhotoCallBack tagged PAGE_UGC_PUBLISH, which getPhoto turns into the
        // remote cover.
        new PhotoDialog(this).setUploadType(UploadParams.Album).
                setIsSquare(true).
                setTitle("@string/release_title_cover_setting").
                setNeedPathType(PhotoCtrl.PATH_TYPE_NETWORK).
                setSourcePage(PhotoCtrl.PAGE_UGC_PUBLISH).
                setMax(1).
                create();
    }

    public void agree(ViewSuper vs) {
        // The selected value is stored as an object and parsed from its string form. publish reads
        // the same value from the agreed view.
        boolean selected = Boolean.parseBoolean(vs.getValue("selected").toString());
        vs.setValue("selected", !selected);
    }

    /**
     * 所有话题
     *
     * @param vs
     */
    public void allTopic(ViewSuper vs) {
        // Does nothing until completeShow has found at least one topic and set topicEnable.
        allTopic.call();
    }

    /**
     * Handles the location toggle. Switching it on asks for location permission with the second
     * argument true and then locates; switching it off drops location so the request sends
     * positionId "0".
     */
    ToggleTab.onSwitch onSwitch = new ToggleTab.onSwitch() {
        @Override
        public void onSwitch(boolean on) {
            if (on) {
                //没权限 关闭，获地址了就显示
                com.brabevel.duibusiness.utils.Permission.
                        checkLocationPermission(PublishBusiness.this, true, new Permission.onResult() {
                            @Override
                            public void allow() {
                                //有权限没地址
                                findView("location").setValue("text", "@string/leaderboard_position_title_positioning");
                                com.brabevel.duibusiness.utils.Permission.getLocation(PublishBusiness.this, false, new com.brabevel.duibusiness.utils.Permission.onLocation() {
                                    @Override
                                    public void onLocation(AreaModel areaModel) {
                                        // Area ids "0" and "1" are treated as "not found": the
                                        // toggle is switched back off and location stays
                                        // unchanged.
                                        if (!areaModel.getId().equals("0") && !areaModel.getId().equals("1")) {
                                            location = areaModel;
                                            findView("location").setValue("text", location.getName());
                                        } else {
                                            Toast.show(PublishBusiness.this, "@string/release_toast_position_nofind");
                                            //找不到地址 关闭
                                            findView("location_tab").setValue("isRight", false);
                                            findView("location").setValue("text", "@string/leaderboard_btn_location_no");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void notAllow() {
                                //关闭
                                findView("location_tab").setValue("isRight", false);
                                findView("location").setValue("text", "@string/leaderboard_btn_location_no");
                            }

                        });
            } else {
                // Clearing location here also removes the address from a later feed entry.
                location = null;
                findView("location").setValue("text", "@string/leaderboard_btn_location_no");
            }
        }
    };

    /**
     * Starts at -1 so the first onSeek call always applies a frame, even for progress 0.
     */
    int oldProgress = -1;

    public void onSeek(ViewSuper vs, int progress) {
        // Repeated events at the same position are ignored. Each new position makes that frame the
        // local cover through setCoverPath, which also forces a new upload.
        if (progress != oldProgress) {
            setCoverPath(albumList.get(progress));
            oldProgress = progress;
        }
    }

    /**
     * uploading blocks back while UploadDialog runs. hasUpload lets a retry after a failed add
     * request skip the upload. topicEnable gates the all-topics window.
     */
    boolean uploading = false;
    boolean hasUpload = false;
    boolean topicEnable = false;

    /**
     * Stays null when the page is opened in repair mode, so every use of it is null-checked.
     */
    PublishLocalPresenter publishLocalPresenter;

    public void publish(ViewSuper vs) {
        boolean agreed = Boolean.parseBoolean(findView("agreed").getValue("selected").toString());
        // The agreement box is enforced only when the PUBLISH_AGREE resource flag is true;
        // otherwise an unticked box is ignored.
        if (!agreed && context.getResources().getBoolean(R.bool.PUBLISH_AGREE)) {
            Toast.show(this, "@string/common_title_read_rule");
            return;
        }
        String description = findView("publish_input").getValue("text").toString();

        // The strict sensitive-word check is on only when the config key taboo_words_ugc_mood_on
        // exists and equals "1".
        boolean sensitive_merge_software = TVConfigResponse.off.containsKey("taboo_words_ugc_mood_on") && "1".equals(TVConfigResponse.off.get("taboo_words_ugc_mood_on"));

        SensitiveWordManager.checkSensitive(this,sensitive_merge_software, description, new CallBack() {
            @Override
            public void call(Object... objects) {
                // The checker reports through objects[0]. When it is true, the description
                // contains a flagged word and nothing further happens here.
                Boolean contain = (Boolean) objects[0];
                if (!contain) {
                    //判断有无上传文件
                    if (hasUpload) {
                        realRelease();
                    } else {
                        UploadDialog.UploadFile[] files;
                        // The cover is added only when no remote id exists but a local path does.
                        // The order of this array sets the order of resourceIds in onUpload.
                        if (TextUtils.isEmpty(coverResourceId) && !TextUtils.isEmpty(coverResourcePath)) {
                            files = new UploadDialog.UploadFile[]{
                                    new UploadDialog.UploadFile(UploadParams.Album, coverResourcePath),
                                    new UploadDialog.UploadFile(UploadParams.UGC, videoPath),
                                    new UploadDialog.UploadFile(UploadParams.UGC, micPath)};
                        } else {
                            files = new UploadDialog.UploadFile[]{
                                    new UploadDialog.UploadFile(UploadParams.UGC, videoPath),
                                    new UploadDialog.UploadFile(UploadParams.UGC, micPath)};
                        }
                        new UploadDialog(PublishBusiness.this, new UploadDialog.onUploadSuccess() {
                            @Override
                            public UploadDialog.UploadFile fileAdapter(UploadDialog.UploadFile uploadFile) {
                                // Null entries pass through unchanged; only Album-type files are
                                // run through photoAdapter before upload.
                                if (uploadFile == null) {
                                    return uploadFile;
                                }
                                if (uploadFile.type == UploadParams.Album) {
                                    uploadFile.file = UploadDialog.photoAdapter(uploadFile.file, getContext());
                                }
                                return uploadFile;
                            }

                            @Override
                            public void onUpload(String... resourceIds) {
                                uploading = false;
                                // A three-file upload puts the cover id first, so the video and
                                // mic ids shift to indexes 1 and 2.
                                if (files.length == 3) {
                                    coverResourceId = resourceIds[0];
                                    videoResourceId = resourceIds[1];
                                    vocalResourcesId = resourceIds[2];
                                } else {
                                    videoResourceId = resourceIds[0];
                                    vocalResourcesId = resourceIds[1];
                                }
                                hasUpload = true;
                                realRelease();
                            }
                        }, files).setPreText("@string/release_toast_uploading").setCancelable(false)
                                .setStrictMode(true)
                                .setOnFinish(new CallBack() {
                                    @Override
                                    public void call(Object... os) {
                                        // Also clears the flag when the dialog finishes without
                                        // success, so back works again.
                                        uploading = false;
                                    }
                                }).create();
                        // Set after create, so the flag is raised as soon as the dialog has been
                        // created.
                        uploading = true;
                    }
                }
            }
        });
    }

    /**
     * 最终发布接口
     */
    public void realRelease() {
        // Shown here and closed in both callbacks of addUgc.
        LoadingDialog.show();
        final String level;

        String systemLevel = "";
        // An empty level is used when the config has no cantata_systemLevel entry.
        if (TVConfigResponse.ugcSetting.get("cantata_systemLevel")!=null)
            systemLevel=TVConfigResponse.ugcSetting.get("cantata_systemLevel");
        //计算评级
        if (mode == 2 ||
                mode == 7 ||
                (mode == 4 && "1".equals(songId)) ||
                "-26".equals(songId)) {
            // Modes 2 and 7, mode 4 with songId "1", and songId "-26" in any mode take the
            // configured level instead of a score-based one.
            level = systemLevel;
        } else {
            // Otherwise PlayBusinessUtil.score2type derives the level from the sung score and the
            // song's total score.
            level = PlayBusinessUtil.score2type(totalScore, songTotalScore);
        }

        final String type;
        if (hasCamera) {
            type = "SELFIE";
        } else {
            type = "AUDIO";
        }

        final String recordTime = String.valueOf(record_start_time);

        // songName may be a string-resource key; StringManager resolves it to the title shown to
        // users.
        String titleString=Manager.StringManager().findAndExecute(songName, this);
        final String title = titleString;
        final String duration = String.valueOf(record_duration / 1000);
        String descriptionRead = findView("publish_input").getValue("text").toString();
        // An empty description falls back to the input's hint text, so the request always carries
        // some text.
        if (TextUtils.isEmpty(descriptionRead)) {
            descriptionRead = findView("publish_input").getValue("hint").toString();
        }
        final String description = descriptionRead;

        final String userId = UserInfoUtil.getUid();
        final String grchScoreString = String.valueOf(micVolume);
        final String originVolumkString = String.valueOf(hasheadset);
        final String privacySetting;
        // A toggled-on privacy tab sends CLOSE; CLOSE also skips the feed entry after success.
        if (findView("publish_tab").getValue("isRight").toString().equalsIgnoreCase("true")) {
            privacySetting = "CLOSE";
        } else {
            privacySetting = "OPEN";
        }
        final String soundId = this.soundId;

        String songRateType = "";
        // Without a scored draft, noScoreFile_systemScore is used when configured. Otherwise
        // cantata_systemScore is used, or an empty string when it is also absent.
        if ((ugcDraftsBean == null || !ugcDraftsBean.isHasScore) && TVConfigResponse.ugcSetting.get("noScoreFile_systemScore")!=null) {
            songRateType = TVConfigResponse.ugcSetting.get("noScoreFile_systemScore");
        } else {
            if (TVConfigResponse.ugcSetting.get("cantata_systemScore")!=null)
                songRateType = TVConfigResponse.ugcSetting.get("cantata_systemScore");
        }

        // For a scored draft outside the system-level modes, the rate is replaced by the score
        // ratio to four places. For example, totalScore 7000 and songTotalScore 9000 give 70000000
        // / 9000 = 7777 in integer math, then 7777 / 10000 gives "0.7777".
        if (mode != 2 &&
                mode != 7 &&
                ugcDraftsBean != null && ugcDraftsBean.isHasScore &&
                !(mode == 4 && ("1".equals(songId) || "-26".equals(songId)))) {
            float scoreF = (float) (Math.round(totalScore * 10000 / songTotalScore)) / 10000;
            songRateType = String.valueOf(scoreF);
        }

        //演唱类型
        final String singType;
        // Modes 0, 1, 2 and 5 map to SOLO, 4 to CHORUS, and 3 and 7 to ACCOMPANY; any other mode
        // sends an empty singType.
        if (mode == 0 ||
                mode == 1 ||
                mode == 2 ||
                mode == 5) {
            singType = "SOLO";
        } else if (mode == 4) {
            singType = "CHORUS";
        } else if (mode == 3 ||
                mode == 7) {
            singType = "ACCOMPANY";
        } else {
            singType = "";
        }
        // These final locals copy fields so the request and anonymous callbacks below use the
        // values held at this moment.
        final String coverResourceId = this.coverResourceId;
        final String audioImgResourceIds = this.audioImgResourceIds;
        final String token = UserInfoUtil.getToken();
        final String ostStatus = "1";
        final String positionId;
        // Without a location the request sends "0" as the position id.
        if (location != null) {
            positionId = location.getId();
        } else {
            positionId = "0";
        }
        final String audioImgPlayRate = photoStreamSpeed + "";
        String topic_ids = "";

        // The ids of the topic spans in the description are joined with commas. For example, spans
        // with ids 12 and 34 give "12,34" once the trailing comma is cut.
        List<TlkgEditText.SpanText> list = ((TlkgEditText) findView("publish_input")).getSpanTexts();
        if (list != null && list.size() != 0) {
            StringBuilder text = new StringBuilder();
            for (TlkgEditText.SpanText temp : list) {
                text.append(temp.getId()).append(",");
            }
            text = new StringBuilder(text.substring(0, text.length() - 1));
            topic_ids = text.toString();
        }


        final String singerId = this.singerId;
        final String singerName = this.singerName;
        final String songName = this.songName;
        final String scores = lyricScore;
        final String multiple = photoStreamSpeed + "";
        final String ugcId = this.ugcId;
        final String accompanyUserId = this.accompanyUserId;
        final String vocalResourcesId = this.vocalResourcesId;
        // Any role other than "A" or "B" becomes 0.
        final int chorusRole = "A".equals(chorusLrcRole) ? 1 : "B".equals(chorusLrcRole) ? 2 : 0;

        // A local model mirroring the request, used for the feed entry, friend invitations and the
        // next window. Its ugc id is filled only after the server answers.
        UgcModel newUgc = new UgcModel();
        final UserModel userModel = UserInfoUtil.userModel();
        newUgc.setUgcType(type);
        newUgc.setCoverResourceId(coverResourceId);
        newUgc.setTitle(title);
        newUgc.setSongName(songName);
        newUgc.setUserModel(userModel);
        newUgc.setUserId(LoginManager.getManager().getUserModel().getUid());
        newUgc.setDescription(description);
        newUgc.setUgcResourceId(videoResourceId);
        newUgc.setSingType(singType);
        newUgc.setAccompanyUgcId(ugcId);
        newUgc.setAccompanyUserId(accompanyUserId);
        newUgc.setSongId(songId);
        newUgc.setSystemLevel(level);
        // Uses server time so the feed entry's timestamp matches the server's clock rather than
        // the device's.
        newUgc.setCreateTime(ServerTimeManager.getInstance().getServerTime());
        // An accompany user model is attached only when an accompany user id exists.
        if (!TextUtils.isEmpty(accompanyUserId)) {
            UserModel model1 = new UserModel();
            model1.setUid(accompanyUserId);
            model1.setNickname(accompanyUserName);
            model1.setIco(accompanyUserIcon);
            newUgc.setAccompanyUserModel(model1);
        }
        newUgc.setAudioImgResourceIds(audioImgResourceIds);
        newUgc.setAudioImgPlayRate(audioImgPlayRate);
        final String finalSoundId = soundId;
        // UgcAddParams takes its values by position, so any change to this argument order changes
        // what the server receives.
        UgcNet.getInstance().addUgc(new UgcAddParams(level, coverResourceId, type, recordTime, title,
                duration, description, userId, audioImgResourceIds, grchScoreString, "0", songId,
                originVolumkString, "0", privacySetting, soundId, songRateType, singType, videoResourceId,
                token, "android", ostStatus, positionId, singerId, singerName, songName, scores, multiple, ugcId, accompanyUserId, vocalResourcesId,topic_ids,chorusRole), new BusinessCallBack<BaseHttpResponse<String>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                // The draft is deleted on a background pool so database work stays off the
                // callback thread.
                ThreadPool.submitHighAlt(new Runnable() {
                    @Override
                    public void run() {
                        UgcDraftsDao.getInstance().deleteDraft(ugcDraftsBean);
                    }
                });
                //成功后删除草稿并结束录音
                if (null != publishLocalPresenter) {
                    publishLocalPresenter.endProcessReocder();
                }

                LoadingDialog.close();
                // The new ugc id is read from the response content's string form and stored in
                // newUgc before it is shared.
                String id = response.getContent().toString();
                newUgc.setUgcId(id);
                // Only public works get a feed entry. Coordinates are sent as
                // "latitude,longitude", or as an empty string without a location.
                if (TextUtils.equals(privacySetting, "OPEN")) {
                    //在这里加feed流
                    String latitudeLongitude = "";
                    if (location == null) {
                        latitudeLongitude = "";
                    } else {
                        latitudeLongitude = location.getLatitude() + "," + location.getLongitude();
                    }
                    FeedManager.getInstance().addFeed(newUgc, location != null ? location.getAddress() : "", latitudeLongitude);
                }
                // Runs off the main thread. For each chosen friend, the chat relation is looked up
                // first, and its InterceptBean is passed into the invitation message.
                ThreadPool.submitHighAlt(new Runnable() {
                    @Override
                    public void run() {
                        if (chooseFriendResult != null)
                            for (final UserModel temp : chooseFriendResult) {
                                CheckChatIsRight.getInstance().getRelation(temp.getUid(), userModel.getUid(), new CallBack() {
                                    @Override
                                    public void call(Object... objects) {
                                        SendMessage.getInstance().sendUGVInvitationMsg(PublishBusiness.this, temp.getUid(), newUgc, temp, UserInfoUtil.userModel(), (InterceptBean) objects[0], false);
                                    }
                                });

                            }
                    }
                });

                // The next window receives the new model, the cover id, the song name and the
                // local video path.
                Bundle bundle = new Bundle();
                bundle.putParcelable("newUgcModel", newUgc);
                bundle.putString("coverResourceId", PublishBusiness.this.coverResourceId);
                bundle.putString("songName", PublishBusiness.this.songName);
                bundle.putString("videoPath", PublishBusiness.this.videoPath);
                Window.replaceDui("40013", bundle
                        , addVideo ? 2 : 1);
                // Clears the shared topic so the next publish page does not pick it up again in
                // completeShow.
                ToView.topic = null;
                // Statistics are posted to the main thread. The success path reports
                // isReleaseSuccess true.
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sensorsDone(finalSoundId, true);
                    }
                });
            }

            @Override
            public void onFailCallBack(String code, String mess) {
                // The failure path closes the loading dialog, reports isReleaseSuccess false, then
                // leaves the rest to the base callback. hasUpload stays true, so a retry skips the
                // upload.
                LoadingDialog.close();
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sensorsDone(finalSoundId, false);
                    }
                });
                super.onFailCallBack(code, mess);
            }
        });
    }

    /**
     * Opens the all-topics window with the sing mode, camera flag and song id. Its choice returns
     * through onBack with from set to "topic".
     */
    CallBack allTopic = new CallBack() {
        @Override
        public void call(Object... objects) {
            if (!topicEnable) return;
            Bundle bundle = new Bundle();
            bundle.putInt("singType", mode);
            bundle.putBoolean("isCamera", hasCamera);
            bundle.putString("songId", songId);
            Window.openNewDui("45002", bundle);
        }
    };

    /**
     * 选择邀请的好友
     *
     * @param vs
     */
    public void at(ViewSuper vs) {
        // Opens the friend picker with the current selection preset, allowing an empty choice. The
        // result replaces chooseFriendResult, and %s in the invite label becomes the count; an
        // empty choice clears the label.
        new LiveShareChooseFriends.creater()
                .setSendText("@string/ranking_title_Invitationnumber")
                .setResultList(chooseFriendResult)
                .setCanSelectNone(true)
                .setShowPlayState(false)
                .setTypes(0)
                .setOnChooseFriends(new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriends(ArrayList<UserModel> friends) {
                        chooseFriendResult = friends;
                        findView("publish_friend_second").setValue("text", chooseFriendResult.size() == 0 ? "" : Manager.StringManager().findAndExecute("@string/release_title_invite_friends", PublishBusiness.this).replace("%s", chooseFriendResult.size() + ""));
                    }
                }).
                enter();
    }

    @Override
    public void completeShow(Bundle bundle) {
        // The base setup must run first so the views looked up below exist.
        super.completeShow(bundle);
        // With agreement off the whole row is hidden. Otherwise the rule text is rendered as HTML,
        // with clickable links in a fixed accent color.
        if (!context.getResources().getBoolean(R.bool.PUBLISH_AGREE)) {
            findView("agree_layout").setValue("visibility", View.GONE);
        } else {
            String text = Manager.StringManager().findAndExecute("@string/common_title_readed_rule", this);
            ((TextView) findView("agree_text")).setText(Html.fromHtml(text));
            ((TextView) findView("agree_text")).setMovementMethod(new LocalLinkMovement(((TextView) findView("agree_text")), false));
            ((TextView) findView("agree_text")).setLinkTextColor(Color.parseColor("#FF5265"));
        }

        // When topic_on is "1", the first topic page is requested. The all-topics entry is shown
        // and enabled only if at least one topic comes back.
        if (TVConfigResponse.off.containsKey("topic_on") && "1".equals(TVConfigResponse.off.get("topic_on"))) {
            TopicNet.getInstance().getTopicSelectList(new TopicParams(0, 1), new BusinessCallBack<BaseHttpResponse<TopicListModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<TopicListModel> response) {
                    if (response.getContent() != null) {
                        if (response.getContent().getTopicList().size() >= 1) {
                            topicEnable = true;
                            findView("allTopic").setValue("visibility", View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailCallBack(String code, String msg) {
                    super.onFailCallBack(code, msg);
                }
            });
        }

        // Missing bundle keys give false, null and 0. A null draft leaves the recording fields at
        // their defaults.
        isRepair = bundle.getBoolean("isRepair");
        ugcDraftsBean = (UgcDraftsBean) bundle.getSerializable("ugcDraftsBean");
        draftsId = bundle.getInt("draftsId");
        // Any value other than "1", including a missing key, turns drafts off.
        draftsOn = "1".equals(TVConfigResponse.off.get("drafts_on"));
        fromDrafts = bundle.getBoolean("fromDrafts");

        // Every recording, score, resource and path field is restored from the draft, so
        // realRelease and publish work only from these copies.
        if (null != ugcDraftsBean) {
            addVideo = ugcDraftsBean.addVideo;
            hasCamera = ugcDraftsBean.hasCamera;
            hasheadset = ugcDraftsBean.hasheadset;
            singleEffect = ugcDraftsBean.singleEffect;
            micVolume = ugcDraftsBean.micVolume;
            musicVolume = ugcDraftsBean.musicVolume;
            photoStreamSpeed = ugcDraftsBean.photoStreamSpeed;
            videoW = ugcDraftsBean.videoW;
            videoH = ugcDraftsBean.videoH;
            totalScore = ugcDraftsBean.totalScore;
            songTotalScore = ugcDraftsBean.songTotalScore;
            lyricScore = ugcDraftsBean.lyricScore;
            audioImgResourceIds = ugcDraftsBean.audioImgResourceIds;
            songId = ugcDraftsBean.songId;
            songName = ugcDraftsBean.songName;
            ugcId = ugcDraftsBean.ugcId;
            ugcName = ugcDraftsBean.ugcName;
            singerId = ugcDraftsBean.singerId;
            singerName = ugcDraftsBean.singerName;
            accompanyUserId = ugcDraftsBean.accompanyUserId;
            accompanyUserName = ugcDraftsBean.accompanyUserName;
            accompanyUserIcon = ugcDraftsBean.accompanyUserIcon;
            soundId = ugcDraftsBean.soundId;
            record_start_time = ugcDraftsBean.record_start_time;
            record_duration = ugcDraftsBean.record_duration;
            mode = ugcDraftsBean.mode;
            coverResourceId = ugcDraftsBean.coverResourceId;
            videoPath = ugcDraftsBean.videoPath;
            micPath = ugcDraftsBean.mic_aac_file_path;
            chorusLrcRole = ugcDraftsBean.chorusLrcRole;
        } else {
            // Without a draft, only the chorus role is taken, from KaraokeHelper's current
            // selection.
            chorusLrcRole = KaraokeHelper.getInstance().getLrcSelectedRole();
        }

        TlkgEditText.SpanText topic = null != ugcDraftsBean ? ugcDraftsBean.topic : null;

        // In repair mode no presenter is created, so no process record is started, saved or ended.
        // Otherwise the draft, possibly null, is saved to it.
        if (!isRepair) {
            publishLocalPresenter = PublishLocalPresenter.getInstance(getContext());
            publishLocalPresenter.startPorcessRecorder();
            publishLocalPresenter.savePrcessRecorder(ugcDraftsBean);
        }


        // The draft's topic wins; ToView.topic is used only when the draft has none.
        if (null == topic && null != ToView.topic) {
            topic = ToView.topic;
        }

        final TlkgEditText.SpanText finalTopic = topic;

        // Before the topic is inserted, the server is asked for it by name, with the first "#" and
        // all spaces removed: "#My Song" is sent as "MySong". The span is added at the cursor only
        // if AllTopic.topicUsable calls back.
        if (null != topic) {
            topic.setShowText(topic.getShowText());
            topic.setTextColor(Color.parseColor("#ffFF5265"));
            NetFactory.getInstance().getTopicNet().getTopicByName(new TopicGetByNameParams(topic.getShowText().replaceFirst("#", "").replace(" ", "")), new BusinessCallBack<BaseHttpResponse<TopicModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<TopicModel> response) {

                    if (null != response.getContent()) {
                        AllTopic.topicUsable(getContext(), response.getContent(), new CallBack() {
                            @Override
                            public void call(Object... objects) {
                                if (null != finalTopic) {
                                    TlkgEditText inputView = (TlkgEditText) findView("publish_input");
                                    if (null != inputView) {
                                        inputView.addSpan(finalTopic, TlkgEditText.SpanPos.SELECTION);
                                    }
                                }
                            }
                        }, mode, hasCamera, songId);
                    }
                }

                @Override
                public void onFailCallBack(String code, String mess) {
                    // A failed lookup is logged and the topic is not inserted.
                    DebugLogger.getInstance().log("UGC", "net fail. getTopicByName() code=" + code + " message=" + mess);
                    super.onFailCallBack(code, mess);
                }
            });

        }

        // Read after the draft, because the cover choice below depends on both hasCamera and this
        // list.
        albumList = bundle.getStringArrayList("albumList");

        // The friend-invite entry stays visible only for modes 3 and 7.
        if (mode != 3 && mode != 7 && findView("at") != null) {
            findView("at").setValue("visibility", View.GONE);
        }

        ((ToggleTab) findView("location_tab")).setOnSwitch(onSwitch);

        // With camera frames, the first frame becomes the local cover and the slider spans every
        // index, so 5 frames give max 4. Otherwise the slider is hidden and the cover is the
        // draft's remote id or the user's icon.
        if (hasCamera && albumList != null && albumList.size() != 0) {
            setCoverPath(albumList.get(0));
            findView("audio_stream_progress").setValue("max", albumList.size() - 1);
        } else {
            if (coverResourceId != null) {
                this.findView("audio_stream_progress").setValue("visibility", View.GONE);
                setCoverResource(this.coverResourceId);
            } else {
                this.findView("audio_stream_progress").setValue("visibility", View.GONE);
                setCoverResource(UserInfoUtil.userModel().getIco());
            }
        }

        // Shows the remote cover on the addPhoto view whenever one is set.
        if (!TextUtils.isEmpty(coverResourceId)) {
            findView("addPhoto").setValue("src", coverResourceId);
        }

        // Registered last and unregistered in onClose, so getPhoto receives picker results only
        // while the page is open.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhoto(PhotoCallBack callBack) {
        // Events from pickers on other pages are ignored. Only the first photo id is used as the
        // remote cover.
        if (callBack.getSourcePage() == PhotoCtrl.PAGE_UGC_PUBLISH) {
            setCoverResource(callBack.getPhotos()[0]);
        }
    }

    @Override
    public boolean back(ViewSuper vs) {
        // While files are uploading, back is swallowed so the upload can't be abandoned mid-way.
        if (uploading) return true;
        // back always returns true. The page is left only from the dialog's OK callback through
        // the base back.
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setTitle("@string/release_popup_btn_release_cancel");
        if (!draftsOn)
            dialog.setContent("@string/release_popup_title_release_cancel_delete");
        dialog.setOk("@string/common_popup_btn_ok", new CallBack() {
            @Override
            public void call(Object... objects) {
                PublishBusiness.super.back(vs);
                // With drafts turned off, leaving also deletes the draft on a background pool.
                if (!draftsOn) {
                    ThreadPool.submitHighAlt(new Runnable() {
                        @Override
                        public void run() {
                            UgcDraftsDao.getInstance().deleteDraft(ugcDraftsBean);
                        }
                    });
                }
            }
        }).create();
        return true;
    }

    @Override
    public void onBack(Bundle bundle) {
        // Handles the return from the all-topics window; other returns and a null bundle are
        // ignored.
        super.onBack(bundle);
        if (bundle == null) return;
        String from = bundle.getString("from");
        if ("topic".equals(from)) {
            TopicModel topicModel = (TopicModel) bundle.getSerializable("topic");
            if (topicModel == null) return;
            TlkgEditText inputView = (TlkgEditText) findView("publish_input");
            List<TlkgEditText.SpanText> topics = inputView.getSpanTexts();
            // The description holds at most five topics. A topic whose id is already present is
            // not added again.
            if (topics.size() >= 5) return;  //最多只能添加5个话题
            if (topics != null && topics.size() != 0) {
                for (TlkgEditText.SpanText temp : topics) {
                    if (temp.getId().equals(topicModel.getTopicid())) return;
                }
            }
            TlkgEditText.SpanText span = new TlkgEditText.SpanText(topicModel.getName(), topicModel.getTopicid());
            span.setTextColor(Color.parseColor("#ffFF5265"));
            inputView.addSpan(span, TlkgEditText.SpanPos.SELECTION);
        }
    }

    @Override
    public void onClose() {
        // Unregisters before the base close and ends the presenter's process record when a
        // presenter exists.
        EventBus.getDefault().unregister(this);
        super.onClose();
        if (null != publishLocalPresenter) {
            publishLocalPresenter.endProcessReocder();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume with the second argument false. If permission was granted and
        // no location is held, the toggle turns on and locating starts; if it was refused, the
        // toggle turns off.
        com.brabevel.duibusiness.utils.Permission.
                checkLocationPermission(this, false, new Permission.onResult() {
                    @Override
                    public void allow() {
                        // An existing location is kept, so returning to the page does not locate
                        // again.
                        if (location == null) {
                            findView("location_tab").setValue("isRight", true);
                            findView("location").setValue("text", "@string/leaderboard_position_title_positioning");
                            com.brabevel.duibusiness.utils.Permission.getLocation(PublishBusiness.this, false, new com.brabevel.duibusiness.utils.Permission.onLocation() {
                                @Override
                                public void onLocation(AreaModel areaModel) {
                                    // Uses the same "0" and "1" id rule as the toggle handler.
                                    if (!areaModel.getId().equals("0") && !areaModel.getId().equals("1")) {
                                        location = areaModel;
                                        findView("location").setValue("text", location.getName());
                                    } else {
                                        Toast.show(PublishBusiness.this, "@string/release_toast_position_nofind");
                                        //找不到地址 关闭
                                        findView("location_tab").setValue("isRight", false);
                                        findView("location").setValue("text", "@string/leaderboard_btn_location_no");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void notAllow() {
                        findView("location_tab").setValue("isRight", false);
                        findView("location").setValue("text", "@string/leaderboard_btn_location_no");
                    }

                });
    }

    /**
     * 设置本地封面
     *
     * @param path
     */
    void setCoverPath(String path) {
        // Clearing the remote id and hasUpload makes the next publish upload this file as the
        // cover, using the three-file branch.
        coverResourceId = null;
        hasUpload = false;
        this.coverResourcePath = path;
        this.findView("user_icon_publish").setValue("src", "@file/" + path);
    }

    /**
     * 设置远程封面
     *
     * @param coverResourceId
     */
    void setCoverResource(final String coverResourceId) {
        // Clearing the local path stops publish from uploading a file for the cover. The id is
        // then saved to the draft when fromDrafts is true, or passed to publishLocalPresenter
        // otherwise.
        coverResourcePath = null;
        this.coverResourceId = coverResourceId;
        if (fromDrafts) {
            // The draft update runs on a background pool; the bean's coverResourceId is changed
            // there before updateDraft.
            ThreadPool.submitNormal(
                    new Runnable() {
                        @Override
                        public void run() {
                            ugcDraftsBean.coverResourceId = coverResourceId;
                            UgcDraftsDao.getInstance().updateDraft(ugcDraftsBean);
                        }
                    }
            );
        } else {
            if (null != publishLocalPresenter) {
                publishLocalPresenter.setCoverResource(coverResourceId);
            }

        }

        // The addPhoto view may be absent from the layout, so it is null-checked before its source
        // is set.
        ViewSuper viewSuper = this.findView("addPhoto");
        if (null != viewSuper) {
            viewSuper.setValue("src", coverResourceId);
        }
    }
}
