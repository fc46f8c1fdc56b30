/*
 * Drives a screen that records camera video in fragments while a previously sung take plays back,
 * so the video follows the song. postShow builds two players: previewKaraokePlayer plays the
 * accompaniment and mic files and reports position and duration, while playLogic owns the camera
 * recorder that the record button starts and pauses. Each stop pushes the current play position
 * onto videoFragmentList, which back and deletePreVideo use to undo or reset fragments and to seek
 * the preview back. When playback completes the recorder is finished, and its merge callbacks show
 * a spinner and then replace this screen with "40006", passing the cover bitmap, video size and
 * record path in the params.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnenix.karaoke.audioeffect.factory.AudioEffectFactory;
import com.ralnenix.karaoke.audioeffect.factory.EffectType;
import com.ralnenix.karaoke.core.RecordListener;
import com.ralnenix.karaoke.camera.impl.BitmapUtils;
import com.ralnenix.karaoke.camera.video.impl.VideoMerger;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.ralnenix.karaoke.playlogic.factory.PlayLogicFactory;
import com.ralnenix.karaoke.playlogic.impl.KaraokePlayLogic2;
import com.ralnenix.karaoke.playlogic.storage.PlayerFilePaths;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.impls.EmptyPlayerObserver;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.libs.LyricModel;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.TextGallery;
import com.solbelio.dui.customview.button.RecordButton;
import com.solbelio.dui.customview.image.CustomImageView;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.progress.VerticalLineHorizontalProgressBar;
import com.solbelio.dui.utils.BitmapUitl;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.net.business.karaoke.impls.KSongModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import utils.DateUtils;

public class AddVideo extends PlayerIconBusinessSuper {

    /**
     * Camera id read back from the recorder after each switch; onResume reopens the camera
     * explicitly only while it is 0.
     */
    private int cameraId = 1;
    /**
     * Latest play position from onPlayPositionChanged; also set to a fragment's end position after
     * a delete and to 0 on re-record.
     */
    private int positionPlay = 0;
    /**
     * Play position captured 500 ms after each record stop, one entry per recorded fragment,
     * oldest first; removeLast undoes the newest fragment.
     */
    private LinkedList<Integer> videoFragmentList = new LinkedList<Integer>();

    private VerticalLineHorizontalProgressBar playProgress;
    private RecordButton record_button;
    private LrcView lrcView;
    private TextGallery textGallery;
    private ProgressDialog progressDialog;
    private PlayLogicControl playLogic;
    View cameraView;
    AudioEffectPlayLogic previewKaraokePlayer;
    /**
     * Length of the take in milliseconds, first from params and then recomputed from the mic
     * file's size on each duration change; it is the denominator of the progress percentage.
     */
    long record_duration;
    KSongModel song;
    int mode;
    //判断是否重新打开过dui
    private boolean clsedback;
    /**
     * Shows the given Bitmap (parms[0]) as a center-cropped pause cover in "video_pause"; the
     * image is cleared first, and onRecordStart clears it again when recording resumes.
     */
    CallBack video_pause = new CallBack() {
        @Override
        public void call(Object... parms) {
            ((CustomImageView) (findView("video_pause"))).setImageBitmap(null);
            findView("video_pause").setValue("visibility", View.VISIBLE);
            ((CustomImageView) (findView("video_pause"))).setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((CustomImageView) (findView("video_pause"))).setImageBitmap((Bitmap) parms[0]);
        }
    };
    LyricModel lrcList;
    String mic_file_path = null;
    /**
     * Preview player events: position and duration updates are posted to the main thread before
     * they touch views, and completion ends the camera recording.
     */
    PlayerStateObserver observer = new EmptyPlayerObserver() {
        @Override
        public void onPlayCompleted() {
            // The listener is removed first so further presses on the record button no longer
            // start or stop fragments once the song has ended.
            record_button.setOnRecordStateChangedListener(null);
            playLogic.finishRecording();
            previewKaraokePlayer.stopPlaying();
            if (playLogic != null && playLogic.getCameraRecorder() != null) {
                playLogic.getCameraRecorder().finish();
            }
        }

        @Override
        public void onPlayDurationChanged(int duration) {
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // byte length of the mic recording converted to milliseconds
                    if(mode!= 6){
                        // Size in bytes times 5/441 means 88.2 bytes per millisecond, e.g. a
                        // 882000-byte mic file gives 882000 * 5 / 441 = 10000 ms.
                        record_duration = (int) (new File(mic_file_path).length() * 5 / 441);
                    }else {
                        // In mode 6 the start offset is subtracted and clamped at 0, e.g. 10000 ms
                        // with startTime 3000 gives 7000.
                        record_duration = Math.max(0, (int) (new File(mic_file_path).length() * 5 / 441)-startTime);
                    }
                    if (mode == 5) {
                        // Mode 5 also drops the start offset, so the shown total covers only the
                        // part after startTime.
                        record_duration = Math.max(0, record_duration - startTime);
                    }
                    changePositionDuration();
                }
            });
        }

        @Override
        public void onPlayPositionChanged(final int position) {
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    positionPlay = position;
                    changePositionDuration();
                }
            });
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            // With a start offset the preview is held at seek position 0 and paused, so playback
            // only begins when a fragment starts; seek targets elsewhere are positionPlay minus
            // startTime, clamped at 0.
            if (startTime > 0) {
                previewKaraokePlayer.seekTo(0);
                previewKaraokePlayer.pause();
            }
        }
    };

    int count = 1;
    int positionText = 0;

    /**
     * Moves the lyrics and refreshes the time label, blinking dot and progress bar from
     * positionPlay. While no new position has arrived since the last call, each call pushes the
     * lyrics another 30 ms ahead of positionReal, so they keep moving between coarse position
     * reports; positionText remembers that extrapolated time.
     */
    private void changePositionDuration() {
        // Example: positionReal 5000 and two calls with no new position give count 2 then 3,
        // seeking the lyrics to 5060 then 5090.
        if (positionReal == positionPlay) {
            count++;
            if (lrcView != null)
                lrcView.seekLrcToTime(positionReal + count * 30);
            positionText = positionReal + count * 30;
        } else {
            // A real position only re-seeks the lyrics if it is past the extrapolated one, so they
            // never jump backward; e.g. 5100 after 5090 seeks to 5100, while 5080 leaves them at
            // 5090.
            if (positionPlay > positionText) {
                if (lrcView != null)
                    lrcView.seekLrcToTime(positionPlay);
                positionText = 0;
            }
            positionReal = positionPlay;
            count = 1;
        }
        // Elapsed time is counted from startTime and clamped at 0: positionPlay 75000 with
        // startTime 5000 gives 70 s, shown as "01:10"; record_duration 180500 shows "03:00".
        int pp = Math.max(positionPlay - startTime, 0);
        int sTime = pp / 1000;
        int minute1 = sTime / 60;
        int second1 = sTime % 60;
        int sTime2 = (int) record_duration / 1000;
        int minute2 = sTime2 / 60;
        int second2 = (int) record_duration / 1000 % 60;
        String text = (int2Str(minute1) + ":" + int2Str(second1) + "/" + int2Str(minute2) + ":" + int2Str(second2));
        findView("position_duration").setValue("text", text);
        // The red dot is visible on even elapsed seconds and hidden on odd ones, so it blinks as
        // the position advances.
        if (second1 % 2 == 0)
            findView("redPoint").setValue("visibility", View.VISIBLE);
        else
            findView("redPoint").setValue("visibility", View.GONE);
        // Guarded because progress is a percentage of record_duration; 70000 of 140000 ms gives
        // 50.
        if ((int) record_duration != 0)
            findView("play_progress").setValue("progress", pp * 100 / (int) record_duration);
    }

    /**
     * Pads values below 10 with a leading zero, e.g. 7 becomes "07" and 42 stays "42".
     */
    public String int2Str(int di) {
        if (di < 10) {
            return "0" + di;
        }
        return di + "";
    }

    /**
     * Offset in milliseconds where the take starts, read from params in postShow; it is subtracted
     * from positions before display and seeking.
     */
    int startTime = 0;
    /**
     * 录制结果的回调
     */
    RecordListener cameraRecordObserver = new RecordListener() {
        @Override
        public void addCameraView(View view) {
            // Android's addView throws if the view already has a parent, so an attached camera
            // view is left alone and cameraView is only set for a new one.
            if (view.getParent() == null) {
                cameraView = view;
                ((ViewGroup) findView("addVideo_camera")).addView(view);
            }
        }

        public void onCameraStatusChanged() {
            DUI.log("test摄像头状态改变");
        }

        @Override
        public void onMergeVideoCompleted(android.graphics.Bitmap bitmap) {
            DUI.log("-----------------------addVideo---onMergeVideoCompleted" + bitmap);
            dismissProgressDialog();
            // Result handed to "40006": the cover bitmap under "backgroud", plus the video size
            // and record path while playLogic still exists.
            Bundle params = getParams();
            params.putParcelable("backgroud", bitmap);
            if (playLogic != null) {
                params.putBoolean("isCameraRecord", true);
                params.putInt("videoW", playLogic.getVideoWidth());
                params.putInt("videoH", playLogic.getVideoHeight());
                params.putString("camera_path", playLogic.getRecordPath());
            }
            // Navigation happens only when viewSatate is 0; otherwise the dialog is dismissed and
            // the params are filled, but the screen stays.
            if (viewSatate == 0) {
                CameraBusinessSuper.setCamera(true);
                params.putBoolean("addVideo", true);
                Window.replaceDui("40006", params);
            }
        }

        @Override
        public void onPreparedPauseCover(Bitmap bitmap) {
            if (video_pause != null) {
                video_pause.call(bitmap);
            }
        }

        public void onPreviewError() {
            DUI.log("test预览失败");
        }

        @Override
        public void onStartMergeVideo() {
            // The spinner is not cancelable and stays until onMergeVideoCompleted or onPause
            // dismisses it.
            showProgressDialog(getContext(), "");
            EventBus.getDefault().post("startRecord");
            DUI.log("-----------------------addVideo---onStartMergeVideo");
        }

        @Override
        public void openBackCameraFailed() {
            DUI.log("test打开后置摄像头失败");
        }

        @Override
        public void openCameraSuccess() {
            // The preview player is prepared here, once the camera reports success, not in
            // postShow.
            if (previewKaraokePlayer != null) {
                previewKaraokePlayer.prepare();
            }
            DUI.log("test打开摄像头成功");
        }

        @Override
        public void openForeCameraFail() {
            DUI.log("test打开前置摄像头失败");
        }
    };


    /**
     * Back-press handler. While a camera recorder exists and either the preview is playing or
     * fragments exist, it asks the user first and returns true so the back press is consumed.
     * Otherwise it leaves at once.
     */
    @Override
    public boolean back(ViewSuper viewSuper) {
        if (playLogic != null && playLogic.getCameraRecorder() != null) {
            if (previewKaraokePlayer.isPlaying() || videoFragmentList.size() > 0) {
                NButtonDialog TwoButtonDialog = new NButtonDialog(AddVideo.this);
                String[] btns =
                        {
                                "@string/singing_popup_title_cancel",
                                "@string/singing_popup_btn_save_not",
                                "@string/singing_popup_btn_rerecord"
                        };
                // The first entry is the title and gets no callback. The second puts the recorder
                // back to mode 0 and goes back with an empty bundle. The third resets for a new
                // recording.
                TwoButtonDialog.setButton(btns,
                        null,
                        new CallBack() {
                            @Override
                            public void call(Object... objects) {
                                playLogic.getCameraRecorder().setMode(0);
                                AddVideo.super.backWithParams(new Bundle());
                            }
                        }, new CallBack() {
                            @Override
                            public void call(Object... objects) {
                                // Only a playing preview is paused; the reset below then runs 200
                                // ms later on the progress bar's handler.
                                if (previewKaraokePlayer.getPlayStatus() == PlayStatus.play) {
                                    previewKaraokePlayer.pause();
                                }
                                playProgress.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Re-record returns everything to its initial state: no
                                        // fragments, position 0, preview held at the start, lyrics
                                        // at startTime, record button and recorder reset, and the
                                        // hold/click chooser shown again.
                                        playProgress.reset();
                                        videoFragmentList.clear();
                                        positionPlay = 0;
                                        previewKaraokePlayer.seekTo(Math.max(positionPlay - startTime, 0));
                                        previewKaraokePlayer.pause();
                                        findView("addvideo_delete_pre").setValue("visibility", View.GONE);
                                        changePositionDuration();
                                        if (lrcView != null) {
                                            lrcView.seekLrcToTime(startTime);
                                        }
                                        record_button.reset();
                                        textGallery.setVisibility(View.VISIBLE);
                                        playLogic.getCameraRecorder().reset();
                                    }
                                }, 200);

                            }
                        }
                ).setCancel("@string/common_popup_btn_cancel").setFirstIsTitle();

                return true;
            }
        }

        // Clears the camera flag only when this screen was entered with "addVideo" set in its
        // params.
        if (params.getBoolean("addVideo", false)) {
            CameraBusinessSuper.setCamera(false);
        }
        if (playLogic != null && playLogic.getCameraRecorder() != null) {
            playLogic.getCameraRecorder().setMode(0);
        }
        DUI.log("-----------------------addVideo---back");
        return super.backWithParams(null);
    }

    /**
     * Switches cameras and stores the recorder's resulting state as cameraId for onResume.
     */
    public void switchCamera(ViewSuper viewSuper) {
        if (playLogic != null) {
            playLogic.switchCamera();
            cameraId = playLogic.getCameraRecorder().getState();
        }
    }

    public void beautify(ViewSuper viewSuper) {
        boolean expired = DateUtils.isPastCutoff(DateUtils.cutoffDateTime);
        if(expired){
            Toast.show(this,"@string/360_toast_Expire");
        }
        // Opens the beauty popup with the ReadyBeautify built on playLogic in postShow.
        Window.openDUIPop(this, "40003d", "@window/addVideo_beautiful", beautify);
    }

    ReadyBeautify beautify;
    /**
     * After confirmation, drops the newest fragment: the recorder cancels it, the progress bar
     * removes its segment and the list loses its last entry. The preview then seeks back to the
     * previous fragment's end, e.g. entries [12000, 25000] with startTime 2000 leave [12000] and
     * seek to 10000. With no entries left, the position is 0 and the delete button is hidden.
     */
    public void deletePreVideo(ViewSuper viewSuper) {
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setTitle("@string/singend_addmv_popup_title_delete");
        dialog.setCancel("@string/common_popup_btn_cancel");
        dialog.setOk("@string/common_popup_btn_ok", new CallBack() {
            @Override
            public void call(Object... p) {
                // Nothing happens without a camera recorder, even after confirmation.
                if (playLogic != null && playLogic.getCameraRecorder() != null) {
                    if (videoFragmentList.size() > 0) {
                        playLogic.getCameraRecorder().cancel();
                        playProgress.onDelete();
                        videoFragmentList.removeLast();
                        if (videoFragmentList.size() > 0) {
                            positionPlay = videoFragmentList.getLast();
                        } else {
                            positionPlay = 0;
                            findView("addvideo_delete_pre").setValue("visibility", View.GONE);
                        }
                        changePositionDuration();
                    } else {
                        positionPlay = 0;
                        changePositionDuration();
                        findView("addvideo_delete_pre").setValue("visibility", View.GONE);
                    }
                    previewKaraokePlayer.seekTo(Math.max(positionPlay - startTime, 0));
                    previewKaraokePlayer.pause();
                }
            }
        });
        dialog.create();
    }

    /**
     * Returns true only if a visible dialog was dismissed; it returns false when none exists or it
     * is already hidden.
     */
    public Boolean dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The dialog is created once with the first context passed and reused afterwards; each call
     * only updates the message and shows it again, non-cancelable so back cannot close it.
     */
    public void showProgressDialog(Context context, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void handleMuilteVideo() {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getContext(), "");
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                if (playLogic.getCameraRecorder().getFilePaths().size() == 0) {
                    return null;
                }
                try {
                    if (playLogic.getCameraRecorder().getFilePaths().size() < 2) {
                        File tempCameraFile = new File(playLogic.getCameraRecorder().getFilePaths().get(0));
                        if (tempCameraFile.exists()) {
                            tempCameraFile.renameTo(new File(PlayerFilePaths.getCameraPath()));
                        }
                    } else {
                        VideoMerger videoMerger = new VideoMerger((ArrayList<String>) playLogic.getCameraRecorder().getFilePaths(), PlayerFilePaths.getCameraPath());
                        videoMerger.merge();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return BitmapUtils.extractVideoFrame(PlayerFilePaths.getCameraPath(), getContext());
            }

            @Override
            protected void onPostExecute(Bitmap cover) {
                super.onPostExecute(cover);

                dismissProgressDialog();

                Bundle params = getParams();
                params.putParcelable("backgroud", cover);
                params.putBoolean("isCameraRecord", true);

                if (playLogic != null) {
                    params.putInt("videoW", playLogic.getVideoWidth());
                    params.putInt("videoH", playLogic.getVideoHeight());
                }
                params.putString("camera_path", playLogic.getRecordPath());

                CameraBusinessSuper.setCamera(true);

                params.putBoolean("addVideo", true);
                Window.replaceDui("40006", params);
            }
        }.execute();
    }

    /**
     * Releases both players and nulls them so the null checks in callbacks and onPause skip them
     * afterwards; the preview's observer is cleared as well.
     */
    @Override
    public void onClose() {
        super.onClose();
        if (playLogic != null) {
            playLogic.release();
            playLogic = null;
        }
        if (previewKaraokePlayer != null) {
            previewKaraokePlayer.stopPlaying();
            previewKaraokePlayer.setPlayerStateObserver(null);
            previewKaraokePlayer = null;
        }
        // Undoes keepScreenLight(true) from postShow and onResume.
        keepScreenLight(false);
    }

    /**
     * Last position seen by changePositionDuration; it is compared with positionPlay to tell
     * whether a new position has arrived.
     */
    private int positionReal;

    /**
     * Leaving the foreground puts the recorder back to mode 0, releases playLogic without nulling
     * it, dismisses the spinner and pauses the preview.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playLogic != null && playLogic.getCameraRecorder() != null) {
            playLogic.getCameraRecorder().setMode(0);
        }
        if (playLogic != null) {
            playLogic.release();
        }
        dismissProgressDialog();
        if (previewKaraokePlayer != null) {
            previewKaraokePlayer.pause();
        }
        // Read by onResume, which then leaves this screen instead of continuing here.
        clsedback = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // playLogic survives onPause as a released object, so the camera is reopened on it here.
        if (playLogic != null) {
            // Only camera id 0 is reopened here. Other ids are left to openCamera and the
            // recorder.
            if (cameraId == 0) {
                playLogic.getCameraRecorder().openCamera(cameraId);
            }
            playLogic.openCamera();
        }
        keepScreenLight(true);
        // After any pause the screen goes back with an empty bundle, so returning to it does not
        // resume recording here.
        if (clsedback) {
            super.backWithParams(new Bundle());
        }
        clsedback = false;
    }

    /**
     * Reads the take from params, then wires the lyrics, the record button, the preview player and
     * the camera play logic. The preview player is fully configured and the camera listener is set
     * before openCamera, since openCameraSuccess prepares the preview player.
     */
    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        String music_file_path = null;
        if (params != null) {
            mode = params.getInt("mode", 0);
            song = params.getParcelable("KSongModel");
            // Initial total length; it is replaced by the mic-file size calculation on the first
            // duration change.
            record_duration = params.getLong("record_duration");
            lrcList = (LyricModel) params.getSerializable("lrcList");
            music_file_path = params.getString("music_file_path");
            mic_file_path = params.getString("mic_file_path");
            startTime = params.getInt("startTime");
        }
        if (song != null)
            findView("addview_title").setValue("text", song.getName());
        lrcView = (LrcView) findView("addvideo_lrc");
        lrcView.setMaxLine(3);
        lrcView.resetHeight();
        lrcView.setLrc(lrcList);
        lrcView.setTouchable(false);
        lrcView.setClickEnable(false);
        // The lyrics stay hidden until the first fragment starts recording and cannot be dragged
        // or clicked.
        lrcView.setVisibility(View.GONE);

        playProgress = (VerticalLineHorizontalProgressBar) findView("play_progress");
        textGallery = (TextGallery) findView("textGallery");
        // Index 0 selects hold-to-record and index 1 tap-to-record; index 0 is selected to match
        // the long-click mode set on the button below.
        textGallery.setText(new String[]{"@string/singend_addmv_btn_hold", "@string/singend_addmv_btn_click"});
        textGallery.setSelect(0);
        textGallery.setOnSelected(new TextGallery.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                if (position == 0) {
                    record_button.setRecordMode(RecordButton.RecordMode.ORIGIN_LONG_CLICK);
                } else {
                    record_button.setRecordMode(RecordButton.RecordMode.ORIGIN_CLICK);
                }
            }
        });
        record_button = (RecordButton) findView("record_button");
        record_button.setRecordMode(RecordButton.RecordMode.ORIGIN_LONG_CLICK);
        record_button.setOnRecordStateChangedListener(new RecordButton.OnRecordStateChangedListener() {

            @Override
            public void onRecordStart() {
                DUI.log("onRecordStart");
                ((CustomImageView) (findView("video_pause"))).setImageBitmap(null);
                textGallery.setVisibility(View.GONE);
                // The recorder is started only if it is not already recording, so a repeated start
                // event does not restart it.
                if (playLogic != null && playLogic.getCameraRecorder() != null && !playLogic.getCameraRecorder().isRecording()) {
                    playLogic.getCameraRecorder().start();
                }
                findView("addview_title").setValue("visibility", View.GONE);
                findView("red_point_layout").setValue("visibility", View.VISIBLE);
                // A paused preview resumes where the last fragment stopped; otherwise playback
                // starts from seek position 0.
                if (previewKaraokePlayer.getPlayStatus() == PlayStatus.pause) {
                    previewKaraokePlayer.resume();
                    playProgress.removeCallbacks(null);
                } else {
                    previewKaraokePlayer.seekTo(0);
                    previewKaraokePlayer.startPlaying();
                }
                lrcView.setVisibility(View.VISIBLE);
                new ReadyEffect(previewKaraokePlayer);
                findView("play_progress").setValue("visibility", View.VISIBLE);
                // Camera switch, beautify and delete stay hidden while a fragment records and
                // return in onRecordStop.
                findView("switchCamera").setValue("visibility", View.GONE);
                findView("beautiful").setValue("visibility", View.GONE);
                findView("addvideo_delete_pre").setValue("visibility", View.GONE);
            }

            @Override
            public void onRecordStop() {
                DUI.log("onRecordStop");
                DUI.log("isPlaying:" + previewKaraokePlayer.isPlaying());
                if (previewKaraokePlayer.isPlaying())
                    previewKaraokePlayer.pause();
                if (playLogic != null && playLogic.getCameraRecorder() != null) {
                    playLogic.getCameraRecorder().pause();
                }
                findView("addvideo_delete_pre").setValue("visibility", View.VISIBLE);
                findView("addvideo_delete_pre").setValue("clickable", "true");
                findView("beautiful").setValue("visibility", View.VISIBLE);
                findView("beautiful").setValue("clickable", "true");
                findView("switchCamera").setValue("visibility", View.VISIBLE);
                findView("switchCamera").setValue("clickable", "true");
                // After 500 ms, the position reached then is recorded as the fragment's end, the
                // progress bar marks a pause point and the chooser appears again.
                playProgress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playProgress.onPause();
                        videoFragmentList.add(positionPlay);
                        textGallery.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }

            @Override
            public void onZoom(float percentage) {
                DUI.log("percentage:" + percentage);
                playLogic.getCameraRecorder().setZoom(percentage);
            }
        });

        // The preview player is reused if it already exists, and its paths, observer, volumes and
        // start time are set again either way.
        if (previewKaraokePlayer == null)
            previewKaraokePlayer = new KaraokePlayLogic2(getContext(), mode, false);
        previewKaraokePlayer.setAccompanyPath(music_file_path);
        previewKaraokePlayer.setOriginPath(mic_file_path);
        previewKaraokePlayer.setPlayerStateObserver(observer);
        previewKaraokePlayer.setMicVolume4(100);
        previewKaraokePlayer.setMusicVolume(100);
        // The preview starts playback from startTime within the take.
        previewKaraokePlayer.setStartPlayTime(startTime);

        previewKaraokePlayer.setKaraokeEffect(AudioEffectFactory.create(EffectType.KaraokeGeneralPlayer, getContext()));
        previewKaraokePlayer.setPlayViewChangedObserver2(new PlayViewObserver() {
            @Override
            public void onPlayViewDestory(View view) {
            }

            @Override
            public void onPlayViewCreated(View view) {
                // The player view is added to "preview" only if it has no parent yet and the
                // container exists.
                if (view != null && view.getParent() == null) {
                    if (findView("preview") != null) {
                        ((ViewGroup) (findView("preview"))).addView(view);
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
            }
        });
        // Camera side: video recording is on, the viewport is the full screen size, and a
        // watermark built from the user id is overlaid at 15, 15.
        playLogic = PlayLogicFactory.createAudioOnlyPlayLogic();
        playLogic.initPlayer(getContext(), 2);
        beautify = new ReadyBeautify(playLogic);

        playLogic.setCameraListener(cameraRecordObserver);
        playLogic.setViewPort(ScreenUitls.getWidthPx(getContext()), ScreenUitls.getHeightPx(getContext()));
        playLogic.setRecordVideo(true);
        Bitmap bitmap = BitmapUitl.getWaterMark(getContext(), UserInfoUtil.userModel().getTlkg_id());
        playLogic.setBitmapOverlay(bitmap, 15, 15, 0, 0);
        playLogic.openCamera();
        if (playLogic.getCameraRecorder() != null) {
            // The recorder is put in mode 1 and prepared; back, the second dialog choice and
            // onPause all put it back to mode 0.
            playLogic.getCameraRecorder().setMode(1);
            playLogic.getCameraRecorder().prepare();
        }

        new ReadyEffect(previewKaraokePlayer);

        // Keeps the screen on while this screen records; undone in onClose.
        keepScreenLight(true);
    }

}
