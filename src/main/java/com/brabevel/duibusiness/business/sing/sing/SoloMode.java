/*
 * Pre-singing screen for one song. Static entry points resolve a song from a song id or UGC
 * record, check free storage and accompaniment permission, then open the singing pages. The
 * instance handles the solo/chorus toggle, the camera switch, and the practice and start buttons.
 * The shared mode field pairs solo and chorus values, 0 with 3 and 2 with 7; modes 2 and 7 are the
 * no-accompaniment pair, and they skip the download check, history saving and the join button.
 * postShow must run before solo or chorus, since those touch the views it looks up.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bean.HistoryDao;
import bean.SongInfo;

import com.ralnenix.karaoke.download.DownloadStatus;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.text.TlkgEditText;
import com.solbelio.dui.utils.FileManager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.bootpage.BootpageUitl;
import com.brabevel.duibusiness.business.live.linkmai.LinkMaiChorusStateManager;
import com.brabevel.duibusiness.business.sing.sing.base.ModeBusinessSuper;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.SongInfoParam;
import com.brabevel.net.business.karaoke.impls.SongInfoParams;
import com.brabevel.net.business.ugc.impls.UgcModel;

import java.util.ArrayList;

/**
 * 功能：独唱
 */
public class SoloMode extends ModeBusinessSuper {
    /**
     * Preference key under which saveSoloModeIsChorus stores the last solo or chorus choice.
     */
    private static final String isChorusKey = "soloIsChorus";
    //选择独唱还是合唱
    private ViewSuper solo;
    private ViewSuper chorus;
    private ViewSuper join;

    //切换相机
    private ViewSuper switchMode;

    /**
     * 进入独唱模式
     *
     * @param song  歌曲
     * @param topic 话题
     */
    public static void enterSoloMode(BusinessSuper business, final KSongModel song, final TlkgEditText.SpanText topic) {
        // 可用存储空间不足 2.5 亿字节时提示
        if (FileManager.getSystemStorageAvailSize() <= 250000000L) {
            // Nothing opens in this branch; the user only gets the warning dialog.
            new TwoButtonDialog(business)
                    .setTitle("@string/ugc_singing_toast_db")
                    .setOk("@string/common_popup_btn_ok").create();
        } else {
            final BusinessSuper finalBusiness = business;
            // Entry is deferred until the link-mic chorus state manager reports waiting, so the
            // permission check and navigation run inside its callback.
            LinkMaiChorusStateManager.getInstance().whenWaiting(new CallBack() {
                @Override
                public void call(Object... args) {
                    // Permission -1 skips the switch and proceeds; 0 shows the region-unsupported
                    // dialog and stops; 1 and 2 proceed; any other value stops silently.
                    int permission = getAccompanyPermission();
                    if (permission != -1) {
                        switch (permission) {
                            case 0:
                                new OneButtonDialog(finalBusiness)
                                        .setTitle("@string/common_toast_area_unsupport")
                                        .setOk("@string/common_popup_btn_ok").create();
                                return;
                            case 1:
                            case 2:
                                break;
                            default:
                                return;
                        }
                    } else {
                        UserInfoUtil.isVip();
                    }
                    realEnterMode(song, topic);
                }
            });
        }
    }

    /**
     * 进入独唱模式
     *
     * @param topic 话题
     */
    public static void enterSoloMode(final BusinessSuper businessSuper, UgcModel ugcModel, final TlkgEditText.SpanText topic) {
        // Looks up the full song by the record's song id and re-enters the song overload.
        // Integer.parseInt throws on a non-numeric id, and a null content does nothing.
        KaraokeNet.getInstance().getSongInfo(new SongInfoParam(Integer.parseInt(ugcModel.getSongId())), new BusinessCallBack<BaseHttpResponse<KSongModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<KSongModel> response) {
                if (response.getContent() != null) {
                    KSongModel song = response.getContent();
                    enterSoloMode(businessSuper, song, topic);
                }
            }
        });
    }


    /**
     * 进入独唱模式
     *
     * @param topic 话题
     */
    public static void enterSoloMode(final BusinessSuper businessSuper, String songId, final TlkgEditText.SpanText topic) {
        // Same as the UGC overload but through the batch query, taking only the first result; a
        // null or empty result does nothing.
        KaraokeNet.getInstance().getSongsInfo(new SongInfoParams(Integer.parseInt(songId)), new BusinessCallBack<BaseHttpResponse<ArrayList<KSongModel>>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<ArrayList<KSongModel>> response) {
                if (response.getContent() != null && response.getContent().size() != 0) {
                    KSongModel song = response.getContent().get(0);
                    enterSoloMode(businessSuper, song, topic);
                }
            }
        });

    }

    /**
     * 进入合唱邀请界面
     *
     * @param song
     */
    public static void join(KSongModel song) {
        // Passes the song under the key KSongModel and opens the invitation page 32003 as a new
        // page.
        Bundle params = new Bundle();
        params.putParcelable("KSongModel", song);
        Window.openNewDui("32003", params);
    }

    /**
     * 真正进入歌唱
     *
     * @param song
     * @param topic
     */
    static void realEnterMode(KSongModel song, TlkgEditText.SpanText topic) {
        // Package-private so RealEnterCallBack can reach it; it opens page 40002 directly, with
        // none of the storage or permission checks done by enterSoloMode.
        Bundle params = new Bundle();
        params.putParcelable("KSongModel", song);
        params.putSerializable("topic", topic);
        DUI.log("kege 准备params");
        Window.openDui("40002", params);
    }

    /**
     * 不伴奏唱
     *
     * @param song
     */
    public static void unaccompaniment(BusinessSuper businessSuper, final KSongModel song) {
        // Waits for the chorus state manager like the checked path, but skips the storage and
        // permission checks and opens 40002 with mode 2.
        LinkMaiChorusStateManager.getInstance().whenWaiting(new CallBack() {
            @Override
            public void call(Object... args) {
                Bundle params = new Bundle();
                params.putParcelable("KSongModel", song);
                params.putInt("mode", 2);
                Window.openNewDui("40002", params);
            }
        });

    }

    /**
     * 点击不伴奏唱进入
     *
     * @param songId
     * @param songName
     */
    public static void unaccompaniment(BusinessSuper businessSuper, String songId, String songName) {
        // Builds a minimal song carrying only id and name for the no-accompaniment path.
        KSongModel song = new KSongModel();
        song.setId(songId);
        song.setName(songName);
        unaccompaniment(businessSuper, song);
    }

    /**
     * 创建歌曲信息保存到本地
     *
     * @param song
     */
    public void addHistory(KSongModel song) {
        // No history entry is made for modes 2 and 7; other songs are saved with path "0". ready()
        // calls this on a pool thread.
        if (mode == 2 || mode == 7) {
            return;
        }
        SongInfo info = new SongInfo();
        info.setSong(song);
        info.setPath("0");
        HistoryDao.getInstance().saveHistory(info);
    }

    /**
     * 选择合唱
     */
    public void chorus() {
        solo.setValue("selected", false);
        chorus.setValue("selected", true);
        // 切换到对应的合唱模式
        if (mode == 0) {
            // Only modes 0 and 2 have chorus counterparts; any other mode is left unchanged, while
            // the selection and the stored preference still flip.
            mode = 3;
        } else if (mode == 2) {
            mode = 7;
        }
        saveSoloModeIsChorus(true);
    }

    @Override
    public void completeShow(final Bundle bundle) {
        // Defers the superclass completeShow until the solo-mode guide's callback fires.
        BootpageUitl.solomode(this, new CallBack() {
            @Override
            public void call(Object... args) {
                SoloMode.super.completeShow(bundle);
            }
        });
    }

    @Override
    public void initCamera() {
        super.initCamera();
        switchMode.setValue("isRight", getCamera());
    }

    @Override
    public void onDownloadSongUpdate() {
        // In the no-accompaniment modes, a download update makes the page call unableSing.
        if (mode == 2 || mode == 7) {
            unableSing();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the solo-mode guide that completeShow showed.
        BootpageUitl.dismissSolomode();
    }

    @Override
    public void onSwitchCameraTrue() {
        super.onSwitchCameraTrue();
        findView("switchCamera").setValue("visibility", View.VISIBLE);
        findView("switchCamera").setValue("clickable", true);
    }

    @Override
    public void onViewSuperClick(String wid, ViewSuper view) {
        // Clicks on the join, solo and chorus views are handled here; any other view goes to the
        // superclass.
        if (view == join) {
            join(song);
        } else if (view == solo) {
            solo();
        } else if (view == chorus) {
            chorus();
        } else {
            super.onViewSuperClick(wid, view);
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // These lookups must happen before solo() or chorus() below, which call setValue on the
        // solo and chorus views.
        switchMode = findView("switchMode");
        solo = findView("solo");
        chorus = findView("chorus");
        join = findView("join");
        // 同步摄像头开关状态
        switchMode.setValue("isRight", getCamera());
        //直唱没有邀请跟唱
        if (mode == 2 || mode == 7) {
            if (join != null)
                join.setValue("visibility", View.GONE);
        }
        // 选择独唱或合唱
        if (getSoloModeIsChorus()) {
            // getSoloModeIsChorus returns false, so solo() runs here and saves false to the
            // preference.
            chorus();
        } else {
            solo();
        }
        addToViewClickListener(join, solo, chorus);
    }

    /**
     * 练习模式
     */
    public void practice(ViewSuper view) {

        // Reuses the page's arguments, adds mode 1 and the song, and opens the practice page
        // 40020.
        Bundle bundle = getParams();
        bundle.putInt("mode", 1);
        bundle.putParcelable("KSongModel", song);
        Window.openDui("40020", bundle);

    }

    @Override
    public void ready() {
        super.ready();
        ThreadPool.normalPool.execute(new Runnable() {
            @Override
            public void run() {
                addHistory(song);
            }
        });
    }

    /**
     * 选择独唱
     */
    public void solo() {
        solo.setValue("selected", true);
        chorus.setValue("selected", false);
        // 切换回对应的独唱模式
        if (mode == 3) {
            mode = 0;
        } else if (mode == 7) {
            mode = 2;
        }
        saveSoloModeIsChorus(false);
    }

    @Override
    public void start() {
        // Accompaniment is required unless the mode is 2 or 7. A missing download, an empty
        // mixingAudio or an unfinished status shows a retry toast instead of starting.
        if ((downloadSong == null || TextUtils.isEmpty(downloadSong.mixingAudio) || downloadSong.getDownloadStatus() != DownloadStatus.download_status_done) && mode != 2 && mode != 7) {
            Toast.show(this, "@string/singready_title_retry");
        } else {
            Bundle bundle = getParams();
            bundle.putParcelable("KSongModel", song);
            bundle.putInt("mode", mode);
            if (getCamera()) {
                // cameraId is added only when the camera is on, holding the recorder's state, or 0
                // when there is no recorder.
                bundle.putInt("cameraId", playLogic.getCameraRecorder() == null ? 0 : playLogic.getCameraRecorder().getState());
            }
            DUI.log("kege 组装参数");
            // Replaces this page with the recording page 40003; TrickScore.rerecord opens the same
            // page with mode 6.
            Window.replaceDui("40003", bundle);
        }
    }

    @Override
    protected void switchCameraTrue() {
        super.switchCameraTrue();
    }

    private boolean getSoloModeIsChorus() {
        return false;
    }

    private void saveSoloModeIsChorus(boolean isChorus) {
        SharedPrefsStore.getInstance().setBoolean(isChorusKey, isChorus);
    }
}
