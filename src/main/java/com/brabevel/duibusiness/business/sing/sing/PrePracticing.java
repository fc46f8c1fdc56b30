/*
 * Prepares a practice session for one song: it shows the title and lyric range, makes sure the
 * song's files are downloaded, and lets the user start practicing a chosen span of lyrics.
 * postShow asks the download manager first. If the files are present, it loads the stored score
 * lyrics directly. Otherwise, when online, it requests a download tagged with the location and
 * registers an observer that updates a progress bar, samples network speed, and on completion
 * parses the lyrics and reports download statistics. parseLrc is where the loading bar is hidden
 * and a start button is shown. start reads the chosen span back from the lyric view and opens the
 * practice screen.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralnenix.karaoke.download.IDownloadObserver;
import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.download.impls.DownloadManager;
import com.ralnenix.karaoke.lyric.LyricParser;
import com.ralnenix.libs.LyricModel;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.utils.SystemAlert.TrafficInfo;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.Permission;
import com.brabevel.net.business.base.params.ServerParamsUtils;
import com.brabevel.net.business.base.utils.NetworkUtils;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.log.InfoReportUtils;
import com.brabevel.net.business.system.impls.AreaModel;

import java.util.ArrayList;

public class PrePracticing extends PlayerIconBusinessSuper {
    /**
     * Set in postShow; onClose uses it as the guard for cleaning up the download.
     */
    KSongModel song;
    /**
     * Holds only songId until the download manager supplies a full Song record, which then
     * replaces it.
     */
    private Song downloadSong = new Song();
    /**
     * When mode is 1, parseLrc shows "pre_start" instead of "start"; when mode is 5, start opens
     * the next screen with an extra argument of 2.
     */
    int mode;
    private Bundle reStartParams;

    @Override
    public boolean back(ViewSuper v) {
        return super.back(v);
    }

    /**
     * The observer is cleared first so that no download callback touches this closed screen, and
     * then the download for this song id is paused.
     */
    public void onClose() {
        super.onClose();
        if (song != null) {
            DownloadFactory.getDownloadManager().setDownloadObserver(null);
            DownloadFactory.getDownloadManager().puaseDownload(Integer.parseInt(song.getId()), null);
        }
    }

    /**
     * Runs once the files are available. If parsing returns null, the lyric view keeps its
     * content, but the loader is still hidden and the start button still enabled.
     */
    void parseLrc(String lrcPath) {
        LyricModel lyricModel = LyricParser.parse(lrcPath);
        if (lyricModel != null) {
            ((LrcView) findView("prepracticing_lrc")).setLrc(lyricModel);
        }
        findView("pre_loading_progress").setValue("visibility", View.GONE);
        String name;
        if (mode == 1) {
            name = "pre_start";
        } else {
            name = "start";
        }
        findView(name).setValue("visibility",
                View.VISIBLE);
        findView(name).setValue("clickable", true);
    }

    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        reStartParams = params.getBundle("reStartParams");
        song = params.getParcelable("KSongModel");
        findView("pre_title").setValue("text", song.getName());
        mode = params.getInt("mode");
        int startIndex = params.getInt("startIndex");
        int endIndex = params.getInt("endIndex");
        findView("prepracticing_lrc").setValue("startIndex", startIndex);
        // An endIndex of 0, which is also the default for a missing key, is passed to the lyric
        // view as 2.
        findView("prepracticing_lrc").setValue("endIndex", endIndex == 0 ? 2 : endIndex);
        DUI.log("DDDDDD"+endIndex);
        // The song id string must parse as an int, or Integer.parseInt throws.
        downloadSong.songId = Integer.parseInt(song.getId());
        DownloadManager.isTest = false;
        if (!DownloadFactory.getDownloadManager().isDownloadCompleted(downloadSong.songId, null)) {
            if (NetworkUtils.isConnect(getContext())) {

                // The download is requested only inside the location callback; areaId stays -1
                // when there is no location or its id is empty.
                Permission.checkLocationPermissionAndLocation(this,false,true,new Permission.onLocation() {
                    @Override
                    public void onLocation(AreaModel locationInfo) {

                        int areaId=-1;
                        if(locationInfo !=null && !TextUtils.isEmpty(locationInfo.getId())){
                            areaId=Integer.parseInt(locationInfo.getId());
                        }
                        DownloadFactory.getDownloadManager().downloadSong(downloadSong.songId, null,areaId);
                        // startDown marks the moment of the request, and setting downTime to 0
                        // makes the first downloading update take a speed sample immediately.
                        startDown =System.currentTimeMillis();
                        downTime=0;
                    }
                });


                // Registered right after the permission request, so it can be in place before the
                // download is actually requested.
                DownloadFactory.getDownloadManager().setDownloadObserver(new IDownloadObserver() {
                    private long endTime;

                    @Override
                    public void onDownloadStatusChanged(Song song) {
                        switch (song.getDownloadStatus()) {
                            case download_status_downloading:
                                // firstTime records the first downloading update. The start flag
                                // is never set back to true, so this happens once per screen
                                // instance.
                                if(start){
                                    firstTime = System.currentTimeMillis();
                                    start = false;
                                }
                              long currentTime =  System.currentTimeMillis();
                                // Takes at most one speed sample per 5000 ms of callbacks.
                                if(currentTime - downTime>5000L){
                                    netSpeed.add(TrafficInfo.getUpdateSpeed());
                                    downTime=currentTime;
                                }
                                DUI.log("download_status_downloading====" + song.progress + "-----" + song.total+"----"+netSpeed.toString());
                                // 100L keeps the multiplication in long arithmetic; 512 of 2048
                                // gives 25.
                                findView("pre_loading_progress").setValue("progress", (int) (song.progress * 100L / song.total));
                                break;
                            case download_status_done:
                                // The completed Song record replaces the placeholder before its
                                // lyric paths are read.
                                downloadSong = song;
                                parseLrc(downloadSong.lrcPath);
                                downloadSong = song;
                                parseLrc(downloadSong.lyricScore);
                                DUI.log("download_status_done");
                                endTime = System.currentTimeMillis();
                                long elapsed = endTime - firstTime;
                                // The divisor is at least 1: 500 ms elapsed gives 500 / 1000 = 0,
                                // then 1, so the speed equals the total.
                                long speed = song.total / Math.max(1L, elapsed / 1000L);
                                // Reports the delay from request to the first progress update, the
                                // list of sampled speeds, the current time, the software version
                                // and the OS type.
                                InfoReportUtils.getInfoReportUtils().addDownLoadInfo(downloadSong.songId + "", "UGC", "7", UserInfoUtil.getUid(),
                                        (firstTime - startDown) + "", netSpeed.toString() + "", System.currentTimeMillis() + "", ServerParamsUtils.softwareVersion + "", ServerParamsUtils.deviceOSType + "");

                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                // Offline: no download and no observer are set up, so parseLrc never runs on this
                // path.
                com.solbelio.dui.utils.Toast.show(this, "@string/common_toast_nonetwork");
            }
        } else {
            // The files are already downloaded, so the stored record supplies the lyric paths. If
            // there is no record, the screen stays in its loading state.
            Song song = DownloadFactory.getDownloadManager().getSong(downloadSong.songId, null);
            if (song == null) {
                return;
            }
            downloadSong = song;
            parseLrc(downloadSong.lyricScore);
        }
    }




    /**
     * The span is read from the lyric view's values via toString and parseInt, so all four values
     * must be set and numeric.
     */
    public void start(ViewSuper v) {
        int startIndex = Integer.parseInt(findView("prepracticing_lrc").getValue("startIndex").toString());
        int endIndex = Integer.parseInt(findView("prepracticing_lrc").getValue("endIndex").toString());

        int startTime = Integer.parseInt(findView("prepracticing_lrc").getValue("startTime").toString());
        int endTime = Integer.parseInt(findView("prepracticing_lrc").getValue("endTime").toString());
        int interval = endTime - startTime;
        // Spans shorter than 5000 are rejected with a toast: 3000 to 7500 gives 4500 and is
        // refused.
        if (interval<5000){
            com.solbelio.dui.utils.Toast.show(this,"@string/process_toast_yanchangPD");
            return;
        }
        // The bundle from getParams is extended with the span and the downloaded Song record.
        Bundle params = getParams();
        params.putInt("startIndex", startIndex);
        params.putSerializable("Song", downloadSong);
        params.putInt("endIndex", endIndex);
        params.putInt("startTime", startTime);
        params.putInt("endTime", endTime);
        DUI.log("截取:" + startIndex + "," + endIndex);
        DUI.log("截取:" + startTime + " endTime:" + endTime + " interval:" + interval);

        // Only mode 5 uses the three-argument replaceDui, with 2 as the extra argument.
        if (mode == 5) {
            Window.replaceDui("40003", params, 2);
        } else {
            Window.replaceDui("40003", params);
        }
    }

    /**
     * Download timing and speed state, shared between postShow's callbacks and the observer.
     */
    private long startDown;
    private long downTime;
    private long firstTime;
    /**
     * Raw speed samples, logged and reported through toString.
     */
    private ArrayList netSpeed=new ArrayList();
    boolean start=true;

}
