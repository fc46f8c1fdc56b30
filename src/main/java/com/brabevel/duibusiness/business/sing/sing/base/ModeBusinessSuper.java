/*
 * Runs the screen shown before singing starts: it checks microphone and camera permission,
 * downloads the accompaniment, loads the lyrics, and lets the user pick a chorus part before
 * handing off to the subclass's start(). postShow reads the mode, song and UGC from the bundle,
 * then calls downloadSong() or, in modes 2 and 7, calls ready() directly. A finished download
 * leads to readLrc(), which caches the parsed lyrics and calls ready() to show the start button.
 * start_sing then chooses between start() and the role-selection popup. Statistics events are sent
 * when the screen opens and when loading ends, and an accompaniment-permission check that runs on
 * its own stores its result in a static field.
 */
package com.brabevel.duibusiness.business.sing.sing.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.download.IDownloadObserver;
import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.lyric.LyricParser;
import com.ralnenix.libs.LyricModel;
import com.ralnenix.moka.R;
import com.geo.LocationCallback;
import com.geo.LocationClient;
import com.geo.Place;
import com.google.gson.Gson;
import com.solbelio.dui.Statistics.SourceType;
import com.solbelio.dui.Statistics.StatisticsSubmitter;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.progress.BaseProgressBar;
import com.solbelio.dui.customview.tab.ToggleTab;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.SystemAlert.TrafficInfo;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.duibusiness.business.sing.sing.ChorusSelectLrc;
import com.brabevel.duibusiness.business.sing.sing.KaraokeHelper;
import com.brabevel.duibusiness.business.sing.sing.Ready;
import com.brabevel.duibusiness.business.sing.sing.ReadyVolume;
import com.brabevel.duibusiness.business.sing.sing.ready.ReadyMode;
import com.brabevel.duibusiness.utils.CameraFilterHandler;
import com.brabevel.duibusiness.utils.PlayController;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.ServerParamsUtils;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.base.utils.NetworkUtils;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.karaoke.impls.SongAndSingerModel;
import com.brabevel.net.business.karaoke.impls.SongAndSingerParams;
import com.brabevel.net.business.karaoke.impls.SongModel;
import com.brabevel.net.business.log.InfoReportUtils;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.ugc.impls.AccompanyPermissionModel;
import com.brabevel.net.business.ugc.impls.UgcGetParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.model.UgcChorusSegmentModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;

/**
 * Modes seen here: 2 and 7 skip the download; 3 and 4 can open chorus role selection; 4 also
 * fetches the UGC's sung segment and never shows the camera prompt.
 */
public abstract class ModeBusinessSuper extends CameraBusinessSuper {

    /**
     * Set by readLrc only when the lyric data has more than one role. Stays false in modes 2 and
     * 7, where lyrics are never read.
     */
    protected boolean isSurpotChorusLrc = false;
    /**
     * Optional. When it is present, its resource id goes with every download-manager call;
     * otherwise null is passed.
     */
    public UgcModel ugc;
    /**
     * Required: postShow leaves the screen when the bundle has no song.
     */
    public KSongModel song;
    //判断获取是否允许录制伴唱
    private static int accompanyPermission = -1;
    /**
     * 歌词解析
     */
    private Disposable disposable;
    /**
     * Result of the last readLrc. It is put into the bundle for the chorus popup.
     */
    private LyricModel lrcList;
    /**
     * Response from the song base-info request. sensorsDone reads it again, because the response
     * can arrive after the first statistics event.
     */
    private SongAndSingerModel songAndSingerModel;
    private SingerModel singerThis;
    private SongModel songThis;

    /**
     * Filled from the server in mode 4 only. A value of 1 preselects role B and 2 preselects role
     * A; any other value skips the popup.
     */
    private int selectionSegment = 0; //默认为0


    /**
     * Stays -1 until a checkServerAccompanyPermission request succeeds.
     */
    public static int getAccompanyPermission() {
        return accompanyPermission;
    }

    /**
     * Starts as a bare Song holding only the id. It is replaced by the download manager's record
     * on the first progress callback, on completion, or when the song is already downloaded.
     * readLrc reads its lyricScore path.
     */
    protected Song downloadSong;
    /**
     * Blocks a second downloadSong while one is running. It is cleared on error, when there is no
     * network, and in onPause.
     */
    private boolean downloading = false;

    /**
     * startDown is when the download request was sent, downTime is the last speed sample (0 forces
     * a sample on the first callback), and firstTime is the first progress callback.
     */
    private long startDown, downTime, firstTime, endTime;
    /**
     * True until the first downloading callback records firstTime. It is reset with each download
     * request, so firstTime belongs to the current download.
     */
    private boolean start = true;

    /**
     * Speed samples taken at most once per 5 seconds during a download. They are reported as a
     * list string when the download is done.
     */
    private ArrayList netSpeed = new ArrayList();

    /**
     * The mode toggle listener and the permission chain are set only after the superclass has
     * built the view, since findView needs it.
     */
    @Override
    public void completeShow(Bundle bundle) {
        autoInit = false;
        super.completeShow(bundle);
        ToggleTab switchMode = (ToggleTab) findView("switchMode");
        switchMode.setOnSwitch(onSwitchMode);

        // The camera is set up only after the record-permission result, inside checkPermission.
        checkPermission();


        initFunction(playLogic);


        ReadyMode.checkHeadset(this);

    }

    /**
     * Disposing stops a lyric read that is still running from calling ready() on a closed screen.
     */
    @Override
    public void onClose() {
        super.onClose();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        Window.closePop("@window/headset");
    }

    /**
     * Asks for record permission first; the camera is set up only inside its callbacks. Denying it
     * leaves the screen. Once it is granted, initCamera runs on every path, with the camera flag
     * set by the camera prompt when one is shown.
     */
    private void checkPermission() {

        com.brabevel.duibusiness.utils.Permission.checkRecordPermission(this, new Permission.onResult() {
            @Override
            public void allow() {
                // The camera prompt is skipped in mode 4. Otherwise it shows when the camera is
                // already on, or on the first visit while the "cameraInit" flag still defaults to
                // true.
                if (mode != 4 && (getCamera() || SharedPrefsStore.getInstance().getBoolean2("cameraInit", true))) {
                    // Cleared before asking, so later visits with the camera off go straight to
                    // initCamera.
                    SharedPrefsStore.getInstance().setBoolean("cameraInit", false);
                    com.brabevel.duibusiness.utils.Permission.checkCameraPermission(ModeBusinessSuper.this, new Permission.onResult() {
                        @Override
                        public void allow() {
                            CameraBusinessSuper.setCamera(true);
                            initCamera();
                        }

                        @Override
                        public void notAllow() {
                            CameraBusinessSuper.setCamera(false);
                            initCamera();
                        }
                    });
                } else {
                    initCamera();
                }
            }

            @Override
            public void notAllow() {
                back(null);
            }
        });
    }

    /**
     * Returns the superclass bundle unchanged; selectLrc adds its popup data to it.
     */
    @Override
    public Bundle getParams() {

        Bundle result = super.getParams();

        return result;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen restarts a download that onPause stopped. The song-null and
        // downloading guards inside downloadSong keep this from duplicating or running early.
        if (mode != 2 && mode != 7) {
            downloadSong();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        if (downloadSong != null) {
            // Cleared so the next onResume can call downloadSong again instead of being blocked by
            // the guard.
            downloading = false;
            DownloadFactory.getDownloadManager().puaseDownload(downloadSong.songId, ugc != null ? ugc.getUgcResourceId() : null);
        }
    }

    @Override
    public void initCamera() {
        super.initCamera();
    }

    /**
     * Camera mode hides the avatar placeholder that stands in for the preview.
     */
    @Override
    public void onSwitchCameraTrue() {
        setCamera(true);
        findView("user_icon_bg").setValue("visibility", View.GONE);
        findView("user_icon").setValue("visibility", View.GONE);
    }

    /**
     * Audio-only mode brings back the avatar and hides the switch-camera button.
     */
    @Override
    public void onSwitchCameraFalse() {
        findView("user_icon_bg").setValue("visibility", View.VISIBLE);
        findView("user_icon").setValue("visibility", View.VISIBLE);
        findView("switchCamera").setValue("visibility",View.GONE);
    }

    @Override
    public void postShow(Bundle bundle) {
        // Resets the chorus role, stops playback, and clears pitch and sticker choices before the
        // superclass runs, so nothing carries over from a previous session.
        KaraokeHelper.getInstance().setLrcSelectedRole("def");
        PlayController.getInstance(context).stop();

        ReadyVolume.setPitch(0);
        CameraFilterHandler.setStickerSelect(0);
        super.postShow(bundle);

        // A missing "mode" key gives 0, which falls into the download path below.
        mode = bundle.getInt("mode", 0);
        song = bundle.getParcelable("KSongModel");
        ugc = bundle.getParcelable("UgcModel");
        if (song == null) {
            back(null);
            return;
        }

        findView("title").setValue("text", song.getName());
        findView("user_icon").setValue("src", UserInfoUtil.getIcon());
        //重唱拉取参唱信息
        if (mode == 4) {
            getUgcSelectionSegment();
        }

        if (mode == 2 || mode == 7) { //这些模式无需下载伴奏
            ready();
        } else {
            downloadSong();

        }
        // Song ids "1" and "-26" skip the base-info request. The statistics code sends "0" for
        // them in most song and singer fields.
        if ("1".equals(song.getId()) || "-26".equals(song.getId())) {
            sensores();
        } else {
            // The entry statistics event is sent after success or failure, so it always goes out
            // once the request returns.
            KaraokeNet.getInstance().song_songBaseInfo(new SongAndSingerParams(song.getId()), new BusinessCallBack<BaseHttpResponse<SongAndSingerModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<SongAndSingerModel> dataBaseHttpResponse) {
                    songAndSingerModel = dataBaseHttpResponse.getContent();
                    if (songAndSingerModel != null) {
                        songThis = songAndSingerModel.getSong();
                        singerThis = songAndSingerModel.getSinger();

                    }
                    sensores();
                }

                @Override
                public void onFailCallBack(String code, String msg) {
                    sensores();
                }
            });
        }


    }

    /**
     * isLeft means camera mode. Taps that match the current camera state are ignored.
     */
    ToggleTab.onSwitch onSwitchMode = new ToggleTab.onSwitch() {
        @Override
        public void onSwitch(boolean isLeft) {
            if (isLeft == getCamera()) {
                return;
            }
            if (isLeft) {
                switchCameraTrue();
            } else {
                setCamera(false);

                switchCameraFalse();
            }
        }
    };

    /**
     * Hook called whenever downloadSong is replaced by the download manager's record.
     */
    public void onDownloadSongUpdate() {

    }

    /**
     * Parses lyrics on an IO thread and delivers them on the main thread. Both the success and the
     * error path end in ready(), so the start button appears even without lyrics.
     */
    void readLrc() {
        final String lrcPath = downloadSong.lyricScore;

        disposable = Observable.create(new ObservableOnSubscribe<LyricModel>() {
            @Override
            public void subscribe(ObservableEmitter<LyricModel> e) throws Exception {
                // Parsed lyrics are cached as JSON in SharedPrefsStore, keyed by the lyric file
                // path. A cache hit skips both the file check and the parse.
                String lyric = SharedPrefsStore.getInstance().getString2(lrcPath, "");
                LyricModel model;
                if (TextUtils.isEmpty(lyric)) {
                    // With no cache and no file, an error is emitted, which marks the song as
                    // non-chorus.
                    if (!new File(lrcPath).exists()) {
                        if (e != null && !e.isDisposed()) {
                            e.onError(new Throwable(""));
                        }
                        return;
                    }
                    model = LyricParser.parse(lrcPath);
                    // A null parse result is stored as an empty string, so the next call tries the
                    // file again.
                    SharedPrefsStore.getInstance().setString(lrcPath, model != null ? new Gson().toJson(model) : "");
                } else {
                    model = new Gson().fromJson(lyric, LyricModel.class);
                }

                if (e != null && !e.isDisposed()) {
                    e.onNext(model);
                }

            }

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LyricModel>() {
            @Override
            public void accept(LyricModel s) throws Exception {
                lrcList = s;
                // Chorus is supported only for more than one role. For example, roles of size 2
                // give true, and size 1 or no addition data give false.
                isSurpotChorusLrc = lrcList.getAdditionData() != null && lrcList.getAdditionData().roles != null && lrcList.getAdditionData().roles.size() > 1;
                ready();
                // The lyric stream emits only once, so the subscription is released once the value
                // has arrived.
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }

            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                isSurpotChorusLrc = false;
                ready();

            }
        });
    }

    public void ready() {
        findView("download_progress").setValue("visibility", View.GONE);


        findView("start_sing").setValue("visibility", View.VISIBLE);
        findView("start_sing").setValue("clickable", true);
    }

    /**
     * Ignored while the toggle is still animating. Record permission is checked again before
     * anything starts, and KaraokeHelper gets the mode before the role choice.
     */
    public void start_sing(ViewSuper viewSuper) {
        DUI.log("kege 点击按钮");
        ToggleTab switchMode = (ToggleTab) findView("switchMode");
        if (switchMode.getTransforming()) {
            return;
        }
        DUI.log("kege 检查模式选择按钮状态");
        com.brabevel.duibusiness.utils.Permission.checkRecordPermission(this, new Permission.onResult() {
            @Override
            public void allow() {
                DUI.log("kege 二次检查权限");
                KaraokeHelper.getInstance().setMode(mode);
                if (mode == 3 && isSurpotChorusLrc) {
                    selectLrc();
                } else if (mode == 4 && isSurpotChorusLrc) {
                    // Mode 4 preselects the part the user will sing from the UGC's segment. When
                    // the segment fetch failed or has not returned, the default of 0 starts at
                    // once with no popup.
                    if (selectionSegment == 1) {
                        KaraokeHelper.getInstance().setLrcSelectedRole("B");
                        selectLrc();
                    } else if (selectionSegment == 2) {
                        KaraokeHelper.getInstance().setLrcSelectedRole("A");
                        selectLrc();
                    } else {
                        start();
                    }
                } else {
                    start();
                }
            }

            @Override
            public void notAllow() {

            }
        });
    }

    /**
     * Works only after an error or a no-network result has cleared downloading; otherwise
     * downloadSong returns at the guard.
     */
    public void retry(ViewSuper viewSuper) {
        findView("retry").setValue("visibility", View.GONE);
        findView("download_progress").setValue("progress", 0);
        findView("download_progress").setValue("visibility", View.VISIBLE);
        downloadSong();
    }

    private void down_error() {
        findView("download_progress").setValue("visibility", View.GONE);
        findView("retry").setValue("visibility", View.VISIBLE);
        findView("retry").setValue("clickable", true);
    }

    /**
     * Starts the singing session. It is called directly or after a chorus role is chosen.
     */
    public abstract void start();

    /**
     * Sends status 1 to the server when the located country code is missing or differs from the
     * app's R.string.country. It sends 0 when location permission is denied or no location is
     * returned. Only lowercase app country values can match, because only the location's code is
     * lowercased.
     */
    public static void checkAccompanyPermission(BusinessSuper business) {
        com.brabevel.duibusiness.utils.Permission.checkLocationPermission(business, false, new Permission.onResult() {
            @Override
            public void allow() {
                LocationClient.getInstance().getLocator().locate(business.getContext(), new LocationCallback() {
                    @Override
                    public void completed(Place location) {
                        //校验
                        if (location != null) {
                            Language.getCountryExtend(business.getContext());
                            String country = business.getContext().getString(R.string.country);
                            if (location.getCountryCode() == null
                                    || !location.getCountryCode().toLowerCase().equals(country) && !location.getCountryCode().toLowerCase().equals(country)) {
                                checkServerAccompanyPermission(1);
                                return;
                            }
                        }
                        checkServerAccompanyPermission(0);

                    }
                });
            }

            @Override
            public void notAllow() {
                checkServerAccompanyPermission(0);
            }
        });
    }

    /**
     * 获取用户是否有录制伴唱的权限
     *
     * @param status 1 定位地区与应用地区不同，否则 0
     */
    private static void checkServerAccompanyPermission(final int status) {
        NetFactory.getInstance().getUgcNet().checkAccompanyPermission(new UgcGetParams("" + status), new BusinessCallBack<BaseHttpResponse<AccompanyPermissionModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<AccompanyPermissionModel> accompanyPermissionModelBaseHttpResponse) {
                // Only a successful response updates the static value; on failure the previous
                // value, or -1, is kept.
                accompanyPermission = accompanyPermissionModelBaseHttpResponse.getContent().getRight();

            }
        });
    }

    /**
     * Either starts a network download with an observer tracking it, or loads a finished download
     * and goes straight to readLrc. startdownload is taken before the guards and used as the base
     * for the LoadingTime statistic.
     */
    protected void downloadSong() {
        final long startdownload = System.currentTimeMillis();

        if (song == null) {
            return;
        }
        if (downloading) {
            return;
        }
        downloadSong = new Song();
        // The song id must be a numeric string for parseInt, for example "-26" gives -26.
        downloadSong.songId = Integer.parseInt(song.getId());
        downloading = true;

        if (!DownloadFactory.getDownloadManager().isDownloadCompleted(downloadSong.songId, ugc != null ? ugc.getUgcResourceId() : null)) {
            findView("download_progress").setValue("visibility", View.VISIBLE);
            ((BaseProgressBar) findView("download_progress")).setGetAllText(new BaseProgressBar.getAllText() {
                @Override
                public String getAllText(String progressText) {
                    // Fills the loading string's "%s" with the percentage, for example "40"
                    // becomes "40%".
                    return Manager.StringManager().findAndExecute("@string/singready_title_loading", null).replace("%s", progressText + "%");
                }
            });
            if (NetworkUtils.isConnect(getContext())) {
                //定位数据用于获取当前地区的服务器数据
                com.brabevel.duibusiness.utils.Permission.checkLocationPermissionAndLocation(this, false, true, new com.brabevel.duibusiness.utils.Permission.onLocation() {
                    @Override
                    public void onLocation(AreaModel areaModel) {
                        // -1 is sent when the location gives no area id.
                        int areaId = -1;
                        if (areaModel != null && !TextUtils.isEmpty(areaModel.getId())) {
                            areaId = Integer.parseInt(areaModel.getId());
                        }
                        DownloadFactory.getDownloadManager().downloadSong(downloadSong.songId, ugc != null ? ugc.getUgcResourceId() : null, areaId);
                        // The timers and the start flag are reset only when the request is
                        // actually sent, after the location callback.
                        startDown = System.currentTimeMillis();
                        downTime = 0;
                        start = true;
                    }
                });

                // The observer is registered right after the location request is started, so
                // progress callbacks from this download are handled by this screen.
                DownloadFactory.getDownloadManager().setDownloadObserver(new IDownloadObserver() {
                    @Override
                    public void onDownloadStatusChanged(Song s) {
                        switch (s.getDownloadStatus()) {
                            // Clears downloading so retry can run, shows the retry button, and
                            // sends the load statistic with isLoadSuccess false.
                            case download_status_error:
                                downloading = false;
                                Toast.showShort(ModeBusinessSuper.this, "@string/singmode_toast_toast_download_fail");
                                down_error();
                                sensorsDone(startdownload, false);
                                break;
                            case download_status_downloading:

                                // The first progress callback swaps in the manager's record,
                                // detected by urls still being null on the bare Song.
                                if (downloadSong.urls == null) {
                                    downloadSong = s;
                                    onDownloadSongUpdate();
                                }
                                DUI.log("progress:" + s.progress + " s.total: " + s.total);
                                if (start) {
                                    firstTime = System.currentTimeMillis();
                                    start = false;
                                }
                                // A sample is taken when more than 5000 ms have passed since the
                                // last one. For example, callbacks at 0 s, 3 s and 6 s take
                                // samples at 0 s and 6 s.
                                int interval = 5000;
                                long now = System.currentTimeMillis();
                                if ((now - downTime) > interval) {
                                    netSpeed.add(TrafficInfo.getUpdateSpeed());
                                    downTime = now;
                                }

                                if (findView("download_progress") != null) {
                                    //避免出现 downloadSong.total 参数未赋值的情况做的安全判断
                                    DUI.log("progress:  findView(\"download_progress\") != null");
                                    // total can be 0 before the size is known; the bar stays at 0
                                    // instead of dividing by zero.
                                    if (s.total == 0) {
                                        findView("download_progress").setValue("progress", 0);
                                    } else {
                                        // Percent equals progress*100/total, for example 750 of
                                        // 3000 gives 25.
                                        findView("download_progress").setValue("progress", (int) (s.progress * 100 / s.total));
                                    }

                                }
                                break;
                            case download_status_done:
                                // Lyrics are read from the finished record. The report sends the
                                // delay from the request to the first progress callback (firstTime
                                // - startDown) and the speed samples.
                                downloadSong = s;
                                readLrc();
                                sensorsDone(startdownload, true);
                                endTime = System.currentTimeMillis();
                                InfoReportUtils.getInfoReportUtils().addDownLoadInfo("" + downloadSong.songId, "" + (ugc != null ? "UGC" : "SONG"), "" + 7,
                                        UserInfoUtil.getUid(), "" + (firstTime - startDown), "" + netSpeed.toString(), "" + System.currentTimeMillis(),
                                        "" + ServerParamsUtils.softwareVersion, "" + ServerParamsUtils.deviceOSType);
                                break;

                        }
                    }
                });
            } else {
                // Without a network connection the retry button shows at once, and downloading
                // is cleared so retry() can start the download again.
                downloading = false;
                Toast.showShort(ModeBusinessSuper.this, "@string/common_toast_nonetwork");
                down_error();
            }
        } else {
            // Already downloaded: the stored record is used as-is. If the manager has no record,
            // nothing further happens and the start button stays hidden.
            Song song = DownloadFactory.getDownloadManager().getSong(downloadSong.songId, ugc != null ? ugc.getUgcResourceId() : null);
            if (song == null) {
                return;
            }
            downloadSong = song;
            onDownloadSongUpdate();
            readLrc();
        }
    }

    /**
     * Sends the screen-entry event. Singer fields fall back from the base-info singer to the
     * song's category, and song fields fall back to the bundle's song.
     */
    private void doSensers() {
        boolean tempSong = "1".equals(song.getId()) || "-26".equals(song.getId());

        StatisticsSubmitter.create("Entersinginginterface").put("original_page", SourceType.PREV_PAGE).put("SingerID", tempSong ? "0" : (singerThis != null ? singerThis.getId() : (song.getCategory() == null ? "" : song.getCategory().getId()))).put("SingerName", tempSong ? "0" : (singerThis != null ? singerThis.getName() : (song.getCategory() == null ? "" : song.getCategory().getName()))).put("SingerNameAudienceEra", "").put("SingerRegion", tempSong ? "0" : (singerThis == null ? "" : singerThis.getRegion())).put("SingerEgion", tempSong ? "0" : (singerThis == null ? "" : singerThis.getEgion())).put("SingerLp", singerThis == null ? Ready.defaultList : singerThis.getGenre()).put("AccompanimentType", "").put("SongID", tempSong ? "0" : (songThis == null ? song.getId() : songThis.getId())).put("SongName", tempSong ? "0" : (songThis == null ? song.getName() : songThis.getName())).put("SongDifficulty", songThis == null ? "" : songThis.getDifficulty()).put("SongThemeType", songThis == null ? "" : songThis.getThemeType()).put("SongChronology", tempSong ? "0" : (songThis == null ? "" : songThis.getChronology())).put("SongLanguageType", tempSong ? "0" : (songThis == null ? "" : songThis.getLanguageType())).put("SongLp", songThis == null ? Ready.defaultList : songThis.getGenre()).put("UGCID", tempSong ? "0" : (ugc == null ? "" : ugc.getUgcId())).put("UGCName", tempSong ? "0" : (ugc == null ? "" : ugc.getTitle())).submit();
    }

    /**
     * Sends the accompaniment-load event with the same fallbacks, plus mode, camera or audio,
     * elapsed time since start and the success flag. For example, a start 4200 ms before submit
     * gives LoadingTime 4200.
     */
    private void doS(long start, boolean isSuc) {
        boolean tempSong = "1".equals(song.getId()) || "-26".equals(song.getId());

        StatisticsSubmitter.create("Loadaccompaniment")
                .put("original_page", SourceType.PREV_PAGE)
                .put("SingingMode", Ready.getSingModel(mode))
                .put("VideoAudioMode", getCamera() ? "SELFIE" : "AUDIO")
                .put("SingerID", tempSong ? "0" : (singerThis == null ? (song.getCategory() == null ? "" : song.getCategory().getId()) : singerThis.getId()))
                .put("SingerName", tempSong ? "0" : (singerThis == null ? (song.getCategory() == null ? "" : song.getCategory().getName()) : singerThis.getName()))
                .put("SingerNameAudienceEra", "")
                .put("SingerRegion", tempSong ? "0" : (singerThis == null ? "" : singerThis.getRegion()))
                .put("SingerEgion", tempSong ? "0" : (singerThis == null ? "" : singerThis.getEgion()))
                .put("SingerLp", singerThis == null ? Ready.defaultList : singerThis.getGenre())
                .put("AccompanimentType", "")
                .put("SongID", tempSong ? "0" : (songThis == null ? song.getId() : songThis.getId()))
                .put("SongName", tempSong ? "0" : (songThis == null ? song.getName() : songThis.getName()))
                .put("SongDifficulty", tempSong ? "0" : (songThis == null ? "" : songThis.getDifficulty()))
                .put("SongThemeType", tempSong ? "0" : (songThis == null ? "" : songThis.getThemeType()))
                .put("SongChronology", tempSong ? "0" : (songThis == null ? "" : songThis.getChronology()))
                .put("SongLanguageType", tempSong ? "0" : (songThis == null ? "" : songThis.getLanguageType()))
                .put("SongLp", songThis == null ? Ready.defaultList : songThis.getGenre())
                .put("UGCID", tempSong ? "0" : (ugc == null ? "" : ugc.getUgcId()))
                .put("UGCName", tempSong ? "0" : (ugc == null ? "" : ugc.getTitle()))
                .put("LoadingTime", System.currentTimeMillis() - start)
                .put("isLoadSuccess", isSuc)
                .submit();
    }


    private void sensores() {
        doSensers();
    }

    /**
     * Takes singer and song again from the base-info response in case it arrived after the entry
     * event.
     */
    private void sensorsDone(long start, boolean isSuc) {

        if (songAndSingerModel != null) {
            songThis = songAndSingerModel.getSong();
            singerThis = songAndSingerModel.getSinger();
        }

        doS(start, isSuc);
    }


    /**
     * Mode 4 only, using the UGC's id and user id. A failed response leaves selectionSegment at 0.
     */
    private void getUgcSelectionSegment() {
        NetFactory.getInstance().getUgcNet().getUgcChorusSelectionSegment(new UgcGetParams(ugc.getUgcId(),ugc.getUserId()), new BusinessCallBack<BaseHttpResponse<UgcChorusSegmentModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<UgcChorusSegmentModel> ugcChorusSegmentModelBaseHttpResponse) {
                selectionSegment = ugcChorusSegmentModelBaseHttpResponse.getContent().getSelectionSegment();
            }

            @Override
            public void onFailCallBack(String code, String msg) {
            }

        });

    }

    /**
     * Opens the chorus popup with the lyrics, the title and any preselected role. The callback
     * receives the chosen role as its first argument and then calls start().
     */
    private void selectLrc() {
        ChorusSelectLrc chorusSelectLrc = new ChorusSelectLrc(new CallBack() {
            @Override
            public void call(Object... objects) {
                String lrcSelectedColor = (String) objects[0];
                KaraokeHelper.getInstance().setLrcSelectedRole(lrcSelectedColor);
                // Mode 3 shows only the user's avatar, on the chosen side, and leaves the other
                // empty. Mode 4 puts the UGC owner's avatar on the side not chosen.
                if (mode == 3) {
                    if (KaraokeHelper.getInstance().isSelectA()) {
                        KaraokeHelper.getInstance().setImgA(LoginManager.getManager().getUserModel().getIco());
                        KaraokeHelper.getInstance().setImgB(null);
                    } else {
                        KaraokeHelper.getInstance().setImgA(null);
                        KaraokeHelper.getInstance().setImgB(LoginManager.getManager().getUserModel().getIco());
                    }

                } else if (mode == 4) {
                    if (KaraokeHelper.getInstance().isSelectA()) {
                        KaraokeHelper.getInstance().setImgA(LoginManager.getManager().getUserModel().getIco());
                        KaraokeHelper.getInstance().setImgB(ugc.getUserModel().getIco());
                    } else {
                        KaraokeHelper.getInstance().setImgA(ugc.getUserModel().getIco());
                        KaraokeHelper.getInstance().setImgB(LoginManager.getManager().getUserModel().getIco());
                    }
                }
                start();
            }

        });
        Bundle bundle = getParams();
        bundle.putSerializable("lrcList", lrcList);
        bundle.putString("title", song.getName());
        bundle.putString("lrcSelectedRole", KaraokeHelper.getInstance().getLrcSelectedRole());
        Window.openDUIPop(this, "40003e", "@window/chorus_lrc_select", chorusSelectLrc, bundle);
    }
}
