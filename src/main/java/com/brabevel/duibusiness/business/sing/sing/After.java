/*
 * Runs the screen shown after a recording is finished. From this screen the user previews the
 * take, edits it, and composes it into a saved work. preShow reads the entry flags and records the
 * process state. postShow builds the UI, then opens either the score popup or the first-use guide,
 * registers for EventBus events and starts the photo slideshow. completeShow picks which save and
 * release buttons are shown. onResume creates the preview player or reattaches to it, and keeps
 * the static staticPreViewLogic pointing at it. release or save calls compose, which hands the
 * audio, camera and effect data to a RecordManager. The manager reports back through listener;
 * getSavePath stores a draft bean on a worker thread, then replaces this page on the main thread.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bean.EffectDao;
import bean.UgcDraftsBean;
import bean.UgcDraftsDao;

import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.audioeffect.impl.ReverbEffect;
import com.ralnenix.karaoke.media.Recorder;
import com.ralnenix.karaoke.media.Session;
import com.ralnenix.karaoke.download.task.CustomDownloader;
import com.ralnenix.karaoke.download.task.EffectConvertManager;
import com.ralnenix.karaoke.download.task.EffectConvertor;
import com.ralnenix.karaoke.download.task.RecordController;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.playlogic.storage.PlayerFilePaths;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.impls.RecordCallback;
import com.ralnenix.karaoke.player.impls.RecordManager;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.LiveImagePlay;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.FileManager;
import com.solbelio.dui.utils.PhotoUtil;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.bootpage.BootpageUitl;
import com.brabevel.duibusiness.business.me.photo.PhotoCallBack;
import com.brabevel.duibusiness.business.sing.sing.base.AfterBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.base.AfterLocalPresenter;
import com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.base.PlayBusinessUtil;
import com.brabevel.duibusiness.business.sing.sing.ready.ReadyMode;
import com.brabevel.duibusiness.utils.InputDialog;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.duibusiness.utils.PhotoCtrl;
import com.brabevel.duibusiness.utils.PhotoDialog;
import com.brabevel.duibusiness.utils.ReportDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.duibusiness.utils.UploadDialog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.upload.impls.UploadParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 储存操作页面
 */
public class After extends AfterBusinessSuper {


    /**
     * Slideshow view for the chosen photos. It is created and added to after_photo_stream in
     * postShow only when addVideo is false.
     */
    private LiveImagePlay netwokImageSwicher;
    private ConstraintLayout after_photo_stream;
    /**
     * Photo ids the user picked. They are mirrored into params under "PhotoList" and joined by
     * getPhotoList into the saved draft.
     */
    private ArrayList<String> photoList;
    /**
     * Progress dialog shown while composing. onWorkProgress updates it and getSavePath finishes
     * it.
     */
    private UploadDialog compose;
    /**
     * Created lazily on the first compose and reused after that. alignSeek updates its track
     * offset only once it exists.
     */
    private RecordManager uploadController;
    /**
     * Read from the entry params in preShow, so it can only become true when those params are
     * non-null.
     */
    private boolean addVideo = false;
    /**
     * When true, getParams detaches this page's player observer before handing the params to the
     * next page.
     */
    private boolean goRecord = false;
    /**
     * Static, so it is shared by every instance and reachable through getStaticPreViewLogic. It
     * follows the current preview player and is cleared when that player is released or torn down
     * for a new recording.
     */
    private static AudioEffectPlayLogic staticPreViewLogic;

    /**
     * Camera flag at page entry. It defaults to the global camera flag and is compared against it
     * when re-recording a repaired take.
     */
    private boolean originCamera = false;
    private EffectDao effectDao;
    /**
     * Target page after composing, chosen in getSavePath and read later by the posted navigation
     * runnable.
     */
    private String toSavePageId = "";

    @Override
    public void preShow(Bundle params) {
        super.preShow(params);
        // Draft saving is enabled only when the config value "drafts_on" equals "1". A missing or
        // different value hides it.
        showDrafts = "1".equals(TVConfigResponse.off.get("drafts_on"));
        afterLocalPresenter = AfterLocalPresenter.getInstance(this.getContext());
        if (params != null) {
            this.addVideo = params.getBoolean("addVideo", false);
            isRepair=params.getBoolean("isRepair");
            originCamera=params.getBoolean("originCamera",CameraBusinessSuper.getCamera());
        }
        // Only an entry that is not a repair starts a new process record and stores the entry
        // params in it.
        if(!isRepair)
        {
            afterLocalPresenter.startPorcessRecorder();
            afterLocalPresenter.savePrcessRecorder(params);
        }


        // When adding video, the params are stored again with the addVideo flag put back in.
        if (addVideo) {
            params.putBoolean("addVideo", addVideo);
            afterLocalPresenter.savePrcessRecorder(params);
        }


    }


    /**
     * Controls whether the save-to-drafts button is shown in completeShow. It is also passed to
     * the guide.
     */
    boolean showDrafts = false;

    /**
     * A camera take shows neither the user icon nor the option to add photos.
     */
    private void setCameraUI() {
        this.findView("user_icon").setValue("visibility", View.GONE);
        ((View) findView("add_photo_layout")).setVisibility(View.GONE);
    }

    /**
     * Set only by save(). It makes getSavePath go to page 40015 instead of 40012.
     */
    boolean toDrafts = false;

    @Override
    public boolean back(ViewSuper view) {
        // Back is ignored while composing. Otherwise an open edit panel is closed first, and only
        // then is the leave dialog offered.
        if (composing) return true;
        if (editLayout != null && editLayout.getVisibility() == View.VISIBLE) {
            editLayout.setVisibility(View.GONE);
            return true;
        }
        if (previewKaraokePlayer != null) {
            // Three choices: re-record, leave without saving, or cancel.
            new NButtonDialog(this).setButton(new String[]{"@string/singing_popup_title_rerecord", "@string/singing_popup_btn_save_no"}, new CallBack() {
                @Override
                public void call(Object... args) {

                    // The preview is paused and released before navigating away to re-record.
                    if(previewKaraokePlayer!=null)
                    {
                        previewKaraokePlayer.pause();
                        previewKaraokePlayer.release();
                    }


                    // When adding video, re-recording goes back to video capture. Otherwise the
                    // sing page is reopened with the current params.
                    if (addVideo) {
                        video(null);
                    } else {
                        Bundle toSingBundle = getParams();
                        String toSingPageId="40003";
                        if(isRepair)
                        {
                            // In repair mode, if the camera is now on but was off at entry
                            // (originCamera false, camera true), page 40006 is opened instead of
                            // 40003 and the camera flag is reset to false.
                            if(!originCamera&&CameraBusinessSuper.getCamera())
                            {
                                toSingPageId="40006";
                                CameraBusinessSuper.setCamera(false);
                            }
                        }

                        Window.replaceDui(toSingPageId, toSingBundle);
                    }
                }
            }, new CallBack() {
                @Override
                public void call(Object... args) {
                    // Leaving an audio take closes the page and deletes its five recorded files on
                    // a background thread. The paths are copied into the runnable at this moment.
                    if (!addVideo) {
                        After.super.back(null);
                        DRunnable dRunnable = new DRunnable();
                        dRunnable.mic_aac_file_path = mic_aac_file_path;
                        dRunnable.camera_path = camera_path;
                        dRunnable.mic_file_path = mic_file_path;
                        dRunnable.music_file_path = music_file_path;
                        dRunnable.trick_file_path = trick_file_path;
                        ThreadPool.submitHighAlt(dRunnable);
                    } else {

                        //不删除文件
                        params.putBoolean("addVideo", false);
                        // Only the addVideo flag in the stored process record is cleared; the
                        // files are kept. This params is the page's own field.
                        afterLocalPresenter.savePrcessRecorder(params);
                        CameraBusinessSuper.setCamera(false);
                        // A repaired take reopens page 40006 with the page params. Otherwise the
                        // normal back runs.
                        if(isRepair){
                            previewKaraokePlayer.pause();
                            Window.replaceDui("40006", After.this.params);
                        }else {
                            After.super.back(null);
                        }
                    }

                }
            }).setCancel("@string/common_popup_btn_cancel");

            return true;
        }
        return super.back(null);
    }

    /**
     * Makes a button unclickable, swaps its "photo" child to the disabled image and clears the
     * colour of its "after_edit_txt" child. A missing root view is ignored, and each missing child
     * is skipped on its own.
     */
    private void disableIcon(String id, String disableIcon) {
        ViewSuper rootView = findView(id);
        if (rootView == null) return;
        rootView.setValue("clickable", false);
        ViewSuper photo = rootView.findView("photo");
        if (photo != null) photo.setValue("src", disableIcon);
        ViewSuper text = rootView.findView("after_edit_txt");
        if (text != null) text.setValue("text_color", "");
    }

    //配置音频编辑图标
    private void configAudioEditLayout() {
        // A song without lyrics cannot get per-line effects.
        if (!this.song.isHasLrc()) {
            disableIcon("add_single_effect", "@img/after_single_unbale.png");
        }

        // Video is disabled in mode 4 or under 5 whole seconds. For example, durationPlay 4999
        // gives 4 and disables it, while 5000 gives 5 and keeps it.
        if (mode == 4 || this.durationPlay / 1000 < 5) {
            disableIcon("add_video", "@img/after_video_unable.png");
            ViewSuper after_edit_layout1 = this.findView("add_video");
            if(after_edit_layout1==null){return;}
            after_edit_layout1.setValue("clickable", false);
            ViewSuper img = after_edit_layout1.findView("photo");
            if (img != null) {
                img.setValue("src", "@img/after_video_unable.png");
            }
        }

        // The null checks run left to right so each level is tested before the next is read.
        // Re-recording needs at least three lyric lines.
        if (this.lrcList == null || lrcList.getLyricData() == null || lrcList.getLyricData().getLyricList() == null || lrcList.getLyricData().getLyricList().size() < 3) {
            disableIcon("add_record", "@img/after_record_unable.png");
        }

    }


    private void configUnaccompaniment() {
        // Modes 2 and 7 and the unaccompanied join hide the alignment slider and the accompaniment
        // volume, and disable both re-recording and per-line effects.
        if (mode == 2 || mode == 7||isUnaccompanimentJoin) {
            this.findView("after_align_progress").setValue("visibility", "GONE");
            this.findView("after_align_line").setValue("visibility", "GONE");
            disableIcon("add_record", "@img/after_record_unable.png");
            disableIcon("add_single_effect", "@img/after_single_unbale.png");
            findView("accompaniment_progress").setValue("visibility", "GONE");
            findView("accompaniment_text_line").setValue("visibility", "GONE");

        }
    }

    //配置视频编辑图片
    private void configVideoEditLayout() {
        // A video take cannot add video again, re-record or beautify the photo stream. The
        // beautify label is changed to the beauty text.
        disableIcon("add_video", "@img/after_video_unable.png");
        disableIcon("add_record", "@img/after_record_unable.png");
        disableIcon("beatitfy_photostream", "@img/ready_beautify_unable.png");
        this.findView("beatitfy_photostream").findView("after_edit_txt").setValue("text", "@string/singend_style2_btn_Beauty");
        if (!this.song.isHasLrc()) {
            disableIcon("add_single_effect", "@img/after_single_unbale.png");
        }
    }


    private void configEditLayout() {
        // The unaccompanied rules run first, then either the video or the audio rules. Both may
        // disable the same button, which disableIcon handles by simply setting it again.
        configUnaccompaniment();
        if (this.addVideo || CameraBusinessSuper.getCamera()) {
            configVideoEditLayout();
        } else {
            configAudioEditLayout();
        }


    }

    /**
     * Builds one comma-separated effect id per lyric line. A line's entry in singleEffect
     * overrides the global normal-mode effect value. For example, with 3 lines, singleEffect {1:
     * modeId 5} and a global value of 2, the result is "2,5,2".
     */
    private String getSoundId() {
        String sound = "";
        if (lrcList == null || lrcList.getLyricData().getLyricList() == null || lrcList.getLyricData().getLyricList().size() == 0) {
            // With no lyrics the result is the empty string.
            return sound;
        }

        int selectEffectValue = ReadyEffect.getSelectEffectValue(ReadyEffect.MODE_NORMAL);


        for (int i = 0; i < lrcList.getLyricData().getLyricList().size(); i++) {
            if (this.singleEffect != null && this.singleEffect.containsKey(i)) {

                sound += singleEffect.get(i).modeId;
            } else {
                sound += selectEffectValue;
            }
            sound += ",";
        }


        // Drops the trailing comma. The loop ran at least once, so the string is non-empty.
        if (sound.length() > 0) {
            sound = sound.substring(0, sound.length() - 1);
        }


        return sound;
    }


    /**
     * Makes sure showEdit configures the edit panel only on its first call.
     */
    boolean hasShow = false;

    @Override
    public void postShow(Bundle params) {

        super.postShow(params);


        // The static output directory is set before any compose can run.
        RecordManager.outputDir = PlayerFilePaths.getRootDir();
        this.findView("user_icon").setValue("src", UserInfoUtil.getIcon());
        if (CameraBusinessSuper.getCamera()) {
            setCameraUI();
        } else {
            // Photos need at least 20 whole seconds; 19999 ms gives 19 and hides the option. This
            // matches the threshold in photo().
            if (this.durationPlay / 1000 < 20) {
                ((View) findView("add_photo_layout")).setVisibility(View.GONE);
            }
        }

        if (!song.isHasScore()) {
            this.findView("after_score_layout").setValue("visibility", "GONE");
        }

        // Mode 4 with song id "1" or "-26" counts as an unaccompanied join. It must be set before
        // the checks below and before showEdit reads it through configUnaccompaniment.
        isUnaccompanimentJoin = (mode == 4 && ("1".equals(song.getId()) || "-26".equals(song.getId())));
        if (mode == 2 || mode == 7||isUnaccompanimentJoin) {
            this.findView("error").setValue("visibility", "GONE");
            if (TextUtils.isEmpty(PlayBusinessUtil.score2type(this.totalScore, this.songTotalScore))) {
                findView("after_score").setValue("", "");
            }
        }

        // Unscored takes go straight to the guide. Scored takes first open the score popup, and
        // the guide follows when a "scoreClose" event arrives.
        if (!song.isHasScore() || mode == 2 ||
                mode == 7||isUnaccompanimentJoin) {
            showGuidePage();
        } else {
            Bundle bundle = new Bundle();
            String scoreString = PlayBusinessUtil.score2type(this.totalScore, this.songTotalScore);
            bundle.putString("scoreString", scoreString);
            bundle.putString("showGuidePage", "AfterScore");
            bundle.putInt("totalScore", this.totalScore);
            bundle.putParcelable("KSongModel", song);
            Window.openDUIPop(this, "", "@window/score", bundle);
        }


        // Registered here and unregistered in onClose. The @Subscribe handlers below depend on it.
        EventBus.getDefault().register(this);
        if (!addVideo) {
            after_photo_stream = (ConstraintLayout) findView("after_photo_stream");
            netwokImageSwicher = new LiveImagePlay(getContext());
            // The width starts at the screen width but is then overridden, so the slideshow fills
            // its parent in both directions.
            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ScreenUitls.getWidthPx(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params1.height = ConstraintLayout.LayoutParams.MATCH_PARENT;

            netwokImageSwicher.setLayoutParams(params1);
            after_photo_stream.addView(netwokImageSwicher);

            this.setNetImageSwitcher(netwokImageSwicher);
            // setPhotos is posted so it runs on a later main-loop turn, after the slideshow is
            // attached.
            ArrayList ps = params.getStringArrayList("PhotoList");
            if (ps != null) {
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPhotos(ps);
                    }
                });
            }
        }
    }

    boolean isUnaccompanimentJoin;

    private void showGuidePage() {
        // The guide opens only if AfterGuide.getAll() returns false. Its callback shows the edit
        // panel through showEdit.
        boolean guideShown = AfterGuide.getAll();
        boolean photoLayoutVisible = "1".equals(this.findView("add_photo_layout").getValue("visibility"));
        if (!guideShown) {
            AfterGuide guide = new AfterGuide(new CallBack() {
                @Override
                public void call(Object... args) {
                    ((View) findView("edit_layout")).setVisibility(View.VISIBLE);
                    showEdit(null);
                }
            }, photoLayoutVisible, CameraBusinessSuper.getCamera(), showDrafts);
            Bundle bundle = new Bundle();
            bundle.putString("showGuidePage", "AfterGuide");
            Window.openDUIPop(this, "", "@window/after_guide_pop", guide, bundle);
        }
    }

    private void setPhotos(ArrayList<String> ps) {

        // A non-empty list rebuilds the URL list for the slideshow. A single photo is repeated
        // three times, and the count is capped at 10: 1 photo gives 3 copies, 12 photos give the
        // first 10.
        if (ps.size() > 0) {
            photos.clear();
            this.findView("user_icon").setValue("visibility", View.GONE);
            for (int i = 0; i < ((ps.size() == 1) ? 3 : ps.size()) && i < 10; i++) {
                String photo = ps.get((ps.size() == 1) ? 0 : i);
                String url = PhotoUtil.getUrl(photo);
                DUI.log("=========" + url);
                photos.add(url);
            }

            netwokImageSwicher.addImageUrls(photos);
            // The raw ids, not the URLs, are stored in the process record.
            afterLocalPresenter.savePhotoList(ps);
            findView("after_photo_stream").setValue("visibility", View.VISIBLE);
        } else {
            // An empty list falls back to the user icon and hides the stream.
            this.findView("user_icon").setValue("src", UserInfoUtil.getIcon());
            this.findView("user_icon").setValue("visibility", View.VISIBLE);
            findView("after_photo_stream").setValue("visibility", View.GONE);
        }

    }

    /**
     * Photo URLs built by setPhotos and handed to the slideshow.
     */
    ArrayList photos = new ArrayList();

    /**
     * A static nested class, so it holds no reference to the page it was created from. It deletes
     * the five paths set on it.
     */
    static class DRunnable implements Runnable {
        String mic_aac_file_path, camera_path, mic_file_path, music_file_path, trick_file_path;

        @Override
        public void run() {
            delete(mic_aac_file_path);
            delete(camera_path);
            delete(music_file_path);
            delete(trick_file_path);
            delete(mic_file_path);
        }
    }

    /**
     * Deletes the file only if it exists. The path must be non-null, since File rejects null.
     */
    public static void delete(String path) {
        File file = new File(path);
        if (file.exists()) file.delete();
    }

    /**
     * Set in completeShow. back, judge and root close it when it is visible.
     */
    View editLayout;

    boolean isRepair = false;

    @Override
    public void completeShow(Bundle params) {
        super.completeShow(params);
        // When adding video, the user icon shows the bitmap passed under "backgroud" and its
        // background is removed.
        if (addVideo && params != null) {
            Bitmap bitmap = params.getParcelable("backgroud");
            ((View) findView("user_icon")).setBackground(null);
            ((ImageView) findView("user_icon")).setImageBitmap(bitmap);
        }

        this.editLayout = (View) this.findView("edit_layout");

        if (addVideo) {
            this.findView("after_photo_stream").setValue("visibility", View.GONE);
        }

        // With drafts enabled the save button is shown. Otherwise it is hidden and the release
        // button is swapped for release2.
        if (this.showDrafts) {
            this.findView("after_save").setValue("visibility", View.VISIBLE);
        } else {
            this.findView("after_save").setValue("visibility", View.GONE);
            this.findView("after_edit").setValue("", "");
            this.findView("release").setValue("visibility", View.GONE);
            this.findView("release2").setValue("visibility", View.VISIBLE);
        }

    }

    public void error(ViewSuper viewSuper) {
        // Opens the report dialog for this song with type 5.
        new ReportDialog(this, 5).initData(song.getId(), null, null);
    }

    @Override
    public Bundle getParams() {
        // Before leaving for an edit page, the player observer is detached. onResume attaches it
        // again on return. A null bundle is replaced with a new one.
        if (!goRecord) return super.getParams();
        if (previewKaraokePlayer != null) {
            previewKaraokePlayer.setPlayerStateObserver((PlayerStateObserver) null);
        }

        if (params == null) {
            params = new Bundle();
        }
        return params;
    }

    private void goPreviewPhoto() {
        // One photo is allowed per 20 seconds, up to 10. For example, 95000 ms gives 4, and 300000
        // ms gives 15, capped to 10.
        int maxCount = Math.min(10, this.durationPlay / 1000 / 20);

        Bundle bundle = getParams();
        // A copy of the list is passed, so the page's own list is not handed over.
        ArrayList copy = new ArrayList();
        if (photoList != null) {
            copy.addAll(photoList);
        }
        goRecord = true;
        shouldPause = false;
        bundle.putStringArrayList("addPhoto", copy);
        bundle.putInt("max", maxCount);
        Window.openDui("40025", bundle);
    }

    public void photo(ViewSuper viewSuper) {
        if (this.durationPlay / 1000 < 20) {
            new OneButtonDialog(this).setTitle("@string/singend_toast_recording_time_short").setOk("@string/common_popup_btn_ok").create();
        } else {
            // The current list is read from params. If it is empty, the picker is opened;
            // otherwise the preview page is.
            photoList = this.params.getStringArrayList("PhotoList");
            if (photoList == null || photoList.size() == 0) {
                int maxCount = Math.min(10, this.durationPlay / 1000 / 20);
                PhotoDialog photoDialog = new PhotoDialog(this).setUploadType(UploadParams.Album).setMax(maxCount).setListener(new PhotoDialog.Listener() {
                    @Override
                    public void onSelect(int type) {
                        goRecord = true;

                        // shouldPause is set only when the user chooses the camera capture option.
                        shouldPause = (type == PhotoDialog.TAKEPHOTO_TYPE_CAMERA);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).setSourcePage(10);

                photoDialog.setNeedPathType(PhotoCtrl.PATH_TYPE_NETWORK).create();
            } else {
                goPreviewPhoto();

            }


        }
    }


    public void showEdit(ViewSuper viewSuper) {
        // The edit panel, effects and volume views are configured only once.
        if (!hasShow) {
            configEditLayout();
            this.effect.initView(params);
            this.volume.initView(this.params);
            hasShow = true;
        }
        ((View) this.findView("edit_layout")).setVisibility(View.VISIBLE);
    }

    public void single(ViewSuper viewSuper) {
        // Opens page 40014 with the current params. goRecord makes getParams detach the observer
        // first.
        shouldPause = false;
        goRecord = true;
        Bundle bundle = getParams();
        Window.openNewDui("40014", bundle);
    }

    public void record(ViewSuper viewSuper) {
        // Same as single, but opens page 40011.
        shouldPause = false;
        goRecord = true;
        Bundle bundle = getParams();
        Window.openNewDui("40011", bundle);
    }


    public void video(ViewSuper viewSuper) {
        // Uses the same 5-second limit as configAudioEditLayout.
        if (this.durationPlay / 1000 < 5) {
            new OneButtonDialog(this).setTitle("@string/singend_toast_recording_time_short1").setOk("@string/common_popup_btn_ok").create();
            return;
        }
        Bundle bundle = getParams();
        if (previewKaraokePlayer != null) {
            previewKaraokePlayer.pausePlay();
        }
        // When already adding video, page 40008 replaces this one; otherwise it is opened on top.
        if (addVideo) {
            Window.replaceDui("40008", bundle);
        } else {
            Window.openNewDui("40008", bundle);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // The process record is ended only when the page was not entered to add video.
        EventBus.getDefault().unregister(this);
        if (!addVideo) afterLocalPresenter.endProcessReocder();
    }


    /**
     * True from the moment the progress dialog is shown until it is cancelled. back() checks it.
     */
    boolean composing = false;

    /**
     * 合成作品
     */
    void compose() {

        // The preview is paused and loses its observer, so composing runs without preview
        // callbacks.
        if(previewKaraokePlayer!=null)
        {
            previewKaraokePlayer.pause();
            previewKaraokePlayer.setPlayerStateObserver((PlayerStateObserver) null);

        }


        if (uploadController == null) uploadController = new RecordManager();

        // Results, progress and processors come back through listener. The encode quality is set
        // from startTime.
        uploadController.setCallback(this.listener);
        uploadController.setEncodeQuality(startTime);
        uploadEffect();
        // The Song entry is only used for its ugcPath in mode 4.
        Song ksong = (Song) params.getSerializable("Song");
        int w = params.getInt("videoW");
        int H = params.getInt("videoH");
        uploadController.setEncodeQuality(startTime);


        // Mic and music tracks are always passed. The ugc track is added only in mode 4 and the
        // camera file only for camera takes.
        uploadController.process(mic_file_path, music_file_path, (this.mode == 4) ? ksong.ugcPath : null, CameraBusinessSuper.getCamera() ? camera_path : null, w, H);

        // The stored alignment is rounded down to a multiple of 10, for example 137 becomes 130.
        int seek = SharedPrefsStore.getInstance().getInt2("alignSeek", 0);
        if (uploadController != null) {
            this.uploadController.setTrackOffset(seek - seek % 10);
        }



        if (CameraBusinessSuper.getCamera()) {
            this.uploadController.startCameraUpload(w, H, this.camera_path);
        } else {
            uploadController.startAudioUpload();
        }


        // A new AAC path is stored in the field, so the draft and the discard deletion use it.
        mic_aac_file_path = PlayerFilePaths.getMicAacPath();
        uploadController.encodeAudio(getContext(), mic_file_path, mic_aac_file_path);

        // The dialog cannot be dismissed by the user. Its cancel button stops all work and clears
        // composing.
        compose=new UploadDialog(this).setPreText("@string/release_toast_synthesis").setCancelable(false).setCancel(new CallBack() {
            @Override
            public void call(Object... args) {
                uploadController.cancelAll();
                composing=false;
            }
        }).create();
        composing=true;
    }

    private void uploadEffect() {
        // Passes the global effect for the current mode together with the per-line effect map.
        uploadController.setEffectModel(ReadyEffect.getSelectEffect(mode));
        uploadController.setEffectMap(this.singleEffect);
    }

    /**
     * Makes sure the rewind after returning from "track" happens at most once.
     */
    int trackResume = 0;

    @Override
    public void onResume() {
        super.onResume();
       // Creates the preview player if it is missing, keeps the static reference on it and
       // reattaches the observer that getParams detached.
       if(previewKaraokePlayer == null) initPlayLogic();

        if(staticPreViewLogic==null||staticPreViewLogic!=previewKaraokePlayer)
        {
            staticPreViewLogic=previewKaraokePlayer;


        }
        previewKaraokePlayer.setPlayerStateObserver(observer);
        if (params != null) {
            String from = params.getString("from");
            // Returning from "track" with a status at or past play in PlayStatus order seeks back
            // to 0 once.
            if (trackResume == 0 && "track".equals(from)) {
                if (previewKaraokePlayer.getPlayStatus().ordinal() >= PlayStatus.play.ordinal()) {
                    trackResume = 1;
                    previewKaraokePlayer.seekTo(0);
                }
            }
        }
    }

    @Override
    public void onPlayLogicInited() {
        // Keeps the static reference on the newly created player.
        staticPreViewLogic = previewKaraokePlayer;
    }

    @Override
    public void onPlayLogicReleased(AudioEffectPlayLogic exPlayLogic) {
        // The static is cleared only if the released player is the current one.
        if (staticPreViewLogic == exPlayLogic) staticPreViewLogic = null;
    }



    /**
     * Returns null when no preview player is alive.
     */
    public static AudioEffectPlayLogic getStaticPreViewLogic() {
        return  staticPreViewLogic;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the boot page's after-screen tip.
        BootpageUitl.dismissAfter();
    }

    public void judge(ViewSuper viewSuper) {
        // Does nothing for unscored modes. Otherwise an open edit panel is closed first, and only
        // a second tap opens page 40007.
        if (this.mode == 2 ||
                mode == 7||isUnaccompanimentJoin) return;
        if (editLayout != null && editLayout.getVisibility() == View.VISIBLE) {
            editLayout.setVisibility(View.GONE);
            return;
        }
        goRecord = true;
        shouldPause = false;
        Window.openNewDui("40007", getParams());



    }


    /**
     * Callbacks RecordManager uses while composing. They supply the processors, the stored volumes
     * and the final output path.
     */
    RecordCallback listener = new RecordCallback() {


        public void setLastMusicVolume(int v) {

        }

        @Override
        public void onFinished(int status) {

        }

        @Override
        public void onWorkProgress(int all, int process) {
            // Converts the progress to a percentage, for example all 200 and process 50 gives 25.
            if (compose != null)
                compose.setProgress((process * 100) / all);
        }

        @Override
        public boolean isActivityResume() {
            return false;
        }

        public Activity getContext() {
            return null;
        }

        @Override
        public Session getEncodeProcessor() {
            // The encoder is built with a flag telling it whether this is mode 4.
            return new CustomDownloader(context, mode == 4);
        }


        @Override
        public EffectConvertor getEffectProcessor() {


            return new EffectConvertManager(context);
        }

        @Override
        public Recorder getCameraProcessor() {
            return new RecordController(context);
        }

        @Override
        public Recorder getVideoProcessor() {
            return new RecordController(context);
        }

        @Override
        public int getLastRecordVolume() {
            // Stored mic volume, defaulting to 70. The music volume below defaults to 100.
            int mv = SharedPrefsStore.getInstance().getInt2("micVolume", 70);

            return mv;
        }

        @Override
        public int getLastMusicVolume() {
            return SharedPrefsStore.getInstance().getInt2("musicVolume", 100);
        }

        // Receives the finished video path. It closes the dialog, fills a draft bean from the page
        // state, saves it on a worker thread, then navigates on the main thread.
        @Override
        public void getSavePath(String videoPath) {
            if (compose != null) compose.finish();
            UgcDraftsBean ugcDraftsBean = new UgcDraftsBean();
            ugcDraftsBean.videoPath = videoPath;
            ugcDraftsBean.hasCamera = CameraBusinessSuper.getCamera();
            ugcDraftsBean.hasheadset = ReadyMode.headset;
            ugcDraftsBean.micVolume = ReadyVolume.getMicVolume();
            ugcDraftsBean.musicVolume = ReadyVolume.getMusicVolume();
            ugcDraftsBean.photoStreamSpeed = ReadyPhotoStream.getPhotoStreamSpeed();
            ugcDraftsBean.soundId = getSoundId();
            ugcDraftsBean.totalScore = totalScore;
            ugcDraftsBean.lyricScore = getScoreResult();
            ugcDraftsBean.singleEffect = (singleEffect != null) && (singleEffect.size() > 0);
            ugcDraftsBean.audioImgResourceIds = getPhotoList();
            ugcDraftsBean.accompanyUserId = (ugc != null) ? ugc.getUserId() : "";
            ugcDraftsBean.songTotalScore = songTotalScore;
            ugcDraftsBean.songId = song == null ? "-1" : song.getId();
            ugcDraftsBean.record_start_time=startTime;
            ugcDraftsBean.songName = song == null ? "" : Manager.StringManager().findAndExecute(song.getName(), After.this);

            ugcDraftsBean.singerId = song == null || song.getCategory() == null ? "" : song.getCategory().getId();
            ugcDraftsBean.singerName = song == null || song.getCategory() == null ? "" : song.getCategory().getName();
            ugcDraftsBean.ugcId = ugc == null ? "" : ugc.getUgcId();
            ugcDraftsBean.ugcName = ugc == null ? "" : ugc.getTitle();
            ugcDraftsBean.accompanyUserId = (ugc != null) ? ugc.getUserId() : "";
            ugcDraftsBean.accompanyUserName = ugc == null || ugc.getUserModel() == null ? "" : ugc.getUserModel().getNickname();
            ugcDraftsBean.accompanyUserIcon = ugc == null || ugc.getUserModel() == null ? "" : ugc.getUserModel().getIco();
            ugcDraftsBean.createTime = System.currentTimeMillis();

            ugcDraftsBean.record_duration = durationPlay;
            ugcDraftsBean.addVideo = addVideo;
            ugcDraftsBean.videoW = videoW;
            ugcDraftsBean.videoH = videoH;
            ugcDraftsBean.mic_aac_file_path = mic_aac_file_path;
            ugcDraftsBean.startIndex = startIndex;
            ugcDraftsBean.endIndex = endIndex;
            ugcDraftsBean.mode = mode;
            ugcDraftsBean.isHasLrc = song.isHasLrc();
            ugcDraftsBean.isHasScore=song.isHasScore();
            ugcDraftsBean.record_start_time=startTime;
            ugcDraftsBean.chorusLrcRole= KaraokeHelper.getInstance().getLrcSelectedRole();
            // Chosen before the async save, so the posted runnable reads it: 40015 for drafts,
            // otherwise 40012.
            toSavePageId = toDrafts ?"40015":"40012";


            ThreadPool.submitNormal(new Runnable() {
                @Override
                public void run() {
                    UgcDraftsDao.getInstance().saveDraft(ugcDraftsBean);
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isRoot", true);
                            bundle.putSerializable("ugcDraftsBean", ugcDraftsBean);

                            // The third argument is 2 only for a draft save with addVideo;
                            // otherwise it is 1.
                            Window.replaceDui(toSavePageId, bundle, "40015".equals(toSavePageId) && addVideo ? 2 : 1);


                        }
                    });
                }
            });

        }
    };


    /**
     * Joins the photo ids with commas, for example ["a","b"] becomes "a,b". An empty or null list
     * gives "".
     */
    public String getPhotoList() {
        String joined = "";
        if (this.photoList == null || this.photoList.size() == 0) return joined;

        for (String photo : photoList) {

            joined += photo;
            joined += ",";
        }
        joined = joined.substring(0, joined.length() - 1);
        return joined;
    }

    /**
     * Builds a JSON map from lyric line index to score. Each value is the larger of the ugc's
     * stored score (mode 4 only) and this take's score.
     */
    public String getScoreResult() {

        JSONObject jsonObject = new JSONObject();

        if (lrcList != null) {
            try {
                // The range is inclusive from startIndex to endIndex. When endIndex is 0 it runs
                // up to the lyric count. For example, startIndex 0, endIndex 2, ugc {"1":"80"} and
                // scoreMap {1:60, 2:90} give {"0":"0","1":"80","2":"90"}.
                for (int i = startIndex; i <= (endIndex != 0 ? endIndex : lrcList.getLyricData().getLyricList().size()); i++) {
                    int obserboScore = 0;
                    if (mode == 4 && ugc != null && ugc.getLyricScore() != null && ugc.getLyricScore().containsKey("" + i)
                            && ugc.getLyricScore().get("" + i) != null) {
                        obserboScore = Integer.parseInt(ugc.getLyricScore().get("" + i));
                    }
                    int myScore = (scoreMap != null && scoreMap.containsKey(i)) ? scoreMap.get(i) : 0;

                    jsonObject.put("" + i, "" + Math.max(obserboScore, myScore));
                }
            } catch (Exception e) {
                // A failure part-way through keeps the entries already added.
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    @Override
    public void onBack(Bundle params) {

        // Dispatches on the "from" value of the returning page before the superclass handles the
        // return.
        if (params != null) {
            if ("addPhoto".equals(params.getString("from"))) {
                ArrayList<String> phonoList_back = params.getStringArrayList("PhotoList");
                // A null list becomes empty, which hides the slideshow in setPhotos.
                if (phonoList_back == null) phonoList_back = new ArrayList<>();
                this.params.putStringArrayList("PhotoList", phonoList_back);
                this.photoList = phonoList_back;
                setPhotos(phonoList_back);
            } else if ("single".equals(params.getString("from"))) {

                // Copies the per-line effects into the page params, reloads them and resets the
                // reverb active mode to -1.
                this.params.putSerializable("effects", params.getSerializable("effects"));
                setSingleEffect();
                ReverbEffect.activeMode = -1;
            } else if ("score".equals(params.getString("from"))) {
                this.params.putString("from", "score");
            } else if ("CustomEffectDetail".equals(params.getString("from"))) {
                // Returning from a custom effect detail page redraws the effect view from the page
                // params.
                effect.initView(this.params);

            }

        }
        super.onBack(params);
    }

    @Override
    public void changePositionDuration() {
        super.changePositionDuration();
    }


    @Override
    public void pausePhoto() {
        super.pausePhoto();



    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void getPhoto(PhotoCallBack callBack) {

        if (callBack == null) return;

        if (callBack.getSourcePage() != 10) return;

        String[] photo = callBack.getPhotos();


        if (photoList == null) {
            photoList = new ArrayList<String>();
        }


        // Only the first non-empty batch opens the preview page, after a 500 ms delay.
        boolean firstPhoto = photoList.size() == 0;

        photoList.addAll(Arrays.asList(photo));
        params.putStringArrayList("PhotoList", photoList);
        setPhotos(photoList);
        if (firstPhoto)
            MainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goPreviewPhoto();
                }
            }, 500);
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void scoreClose(String instruction) {
        if (instruction == null) return;
        if ("scoreClose".equals(instruction)) {
            showGuidePage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void refreshEffect(Single.RefreshEffect refresh) {
        if (effect != null) effect.initView(params);

    }

    @Override
    public void unableBeautify() {
        super.unableBeautify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void startRecord(String instruction) {
        if (instruction == null) return;
        if ("startRecord".equals(instruction)) {
            previewKaraokePlayer.stop();
            previewKaraokePlayer.release();
            previewKaraokePlayer.setPlayerStateObserver((PlayerStateObserver) null);
            previewKaraokePlayer.setChorusViewChanged((PlayViewObserver) null);
            previewKaraokePlayer = null;
            staticPreViewLogic = null;


        }

    }

    /**
     * Rounds progress down to a multiple of 10, for example 47 becomes 40. The rounded value goes
     * to the player, the label and the manager, while the raw value is stored and compose rounds
     * it again.
     */
    public void alignSeek(ViewSuper viewSuper, int progress) {
        Log.v("After", "alignSeek");
        this.previewKaraokePlayer.setRecordSkip(progress - progress % 10);
        // Calls the observer's completion callback right after the skip is changed.
        this.observer.onPlayCompleted();
        SharedPrefsStore.getInstance().setInt("alignSeek", progress);
        this.findView("after_align_content").setValue("text", (progress - progress % 10));
        if (uploadController != null) {
            uploadController.setTrackOffset(progress - progress % 10);
        }
    }

    public void save(ViewSuper viewSuper) {
        // Takes of 5000 ms or less are rejected, the same check release runs.
        if (this.durationPlay <= 5 * 1000) {
            Toast.show(this, "@string/upload_toast_uploadworks_fail");
            return;
        }
        toDrafts = true;
        release(viewSuper);

    }

    /**
     * Checks in order: duration over 5000 ms, then free storage above 5*50*1000*1000 = 250,000,000
     * as reported by getSystemStorageAvailSize.
     */
    public void release(ViewSuper viewSuper) {

        if (this.durationPlay <= 5 * 1000) {
            Toast.show(this, "@string/upload_toast_uploadworks_fail");
            return;
        }

        if (FileManager.getSystemStorageAvailSize() <= 5 * 50 * 1000 * 1000) {
            new TwoButtonDialog(this).setTitle("@string/singend_style2_toast_Insufficientspace").setOk("@string/common_popup_btn_ok").create();
            return;
        }

        // Unaccompanied takes first ask for a song name of up to 20 characters. An empty input
        // keeps the current name.
        if (this.mode == 2 ||
                mode == 7||isUnaccompanimentJoin) {
            new InputDialog(this).setTitle("@string/common_title_song_name").setHintInput("@string/common_title_input_songs_name").setLimit(20).setOk("@string/common_popup_btn_ok", new CallBack() {
                @Override
                public void call(Object... args) {
                    String songName = (String) args[0];

                    if (!TextUtils.isEmpty(songName)) {
                        song.setName(songName);
                        params.putParcelable("KSongModel", song);
                    }
                    compose();
                }
            }).create();
        } else {
            compose();
        }


    }

    /**
     * Closes the edit panel if it is visible. ScrollToTop routes here.
     */
    public void root(ViewSuper viewSuper) {
        if (editLayout != null && editLayout.getVisibility() == View.VISIBLE) {
            editLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void ScrollToTop(ViewSuper rootView) {
        root(rootView);
    }
}
