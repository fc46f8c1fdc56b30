/*
 * Runs a live-room panel where the user picks how to sing a song (chorus or solo) and how to take
 * the stage (audio or video), or, in control mode, just the stage type. postShow reads the passed
 * parameters, builds a grid of two-item pages, and either uses the song's finished download or
 * starts it and tracks progress. readLrc then parses the downloaded lyrics to decide whether a
 * chorus role choice is offered. A click stores singType, maiType and lrcSelectedRole in fields
 * and moves to the second page or sends a queue, control or choose-song request, then closes the
 * panel. Room play-mode messages from EventBus update roomPlayModel between postShow, which
 * registers, and onClose, which unregisters.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bean.HistoryDao;
import bean.SongInfo;

import com.ralnenix.karaoke.download.IDownloadObserver;
import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.download.impls.DownloadManager;
import com.ralnenix.karaoke.lyric.LyricParser;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.ralnenix.libs.LyricModel;
import com.google.gson.Gson;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.PagerLayoutManager;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.SystemAlert.TrafficInfo;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.sing.sing.ChorusSelectLrc;
import com.brabevel.duibusiness.utils.Permission;
import com.brabevel.im.msg.live.LivePlayModeIMContent;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.ServerParamsUtils;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.base.utils.NetworkUtils;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.live.impls.params.ControlMaiChooseSongParams;
import com.brabevel.net.business.live.impls.params.MaiCommonParams;
import com.brabevel.net.business.live.impls.params.QueueMaiParams;
import com.brabevel.net.business.log.InfoReportUtils;
import com.brabevel.net.business.system.impls.AreaModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Panel screen whose fields are filled in postShow and read later by the click handlers and
 * network requests.
 */
public class LiveChooseSong extends PlayerIconBusinessSuper {


    /**
     * Parsed lyrics from readLrc, handed to the chorus role popup as "lrcList".
     */
    private LyricModel lrcList;
    //用于判断是否合唱模式
    protected boolean isSurpotChorusLrc = false;
    /**
     * When true, the chorus/solo page is left out and stage choices go to controlMai instead of
     * the queue.
     */
    boolean isControl;
    /**
     * Null when the show parameters lack it; orderaMai then sends an empty id and name.
     */
    KSongModel song;
    String roomId;
    /**
     * When its isUnlimit is 1, the stage page is left out and a chorus or solo choice goes
     * straight to limitPlayClick.
     */
    private MaiInfoModel maiInfo;
    /**
     * Holds only songId until the download manager returns the finished record; its lyricScore
     * path feeds readLrc and its total feeds limitPlayClick.
     */
    private Song downloadSong = new Song();
    private Disposable disposable;
    /**
     * Reset to true by each download request so firstTime is taken once per attempt.
     */
    boolean start = true;
    /**
     * startDown is set when the download is requested, firstTime at the first downloading status,
     * and downTime at the last speed sample.
     */
    private long startDown, firstTime, endTime, downTime;
    /**
     * Speed samples taken during the download, reported as one string when it completes.
     */
    private ArrayList netSpeed = new ArrayList();
    /**
     * Set by a first-page click before the list moves to page 1, then read by orderMaiClick when
     * the stage is chosen.
     */
    int singType = 0;//合唱 1      独唱  0
    /**
     * 0 for audio and 1 for video, matching the maiType values initList gives the two stage items.
     */
    int maiType;//上台追加类型
    /**
     * Chorus role from the popup; "A" is sent as lrcSelect 1 and any other role as 2.
     */
    String lrcSelectedRole = "A";
    /**
     * 1 when controlling or when the song id is "1"; such shows skip the download and its check in
     * the click handlers.
     */
    int songType;
    /**
     * getInt gives 0 when the key is absent; 1 removes the audio item and forces video; updated
     * later by receiveRoomModel.
     */
    private int roomPlayModel;

    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        if (params != null) {
            song = params.getParcelable("KSongModel");
            roomId = params.getString("roomId");
            isControl = params.getBoolean("isControl", false);
            maiInfo = params.getParcelable("maiInfo");
            roomPlayModel = params.getInt("roomPlayModel");

            // Example: isControl false and song id "1" gives 1; a normal song with id "52" gives
            // 0.
            songType = 0;
            if (isControl || (song != null && song.getId().equals("1"))) {
                songType = 1;
            }
        }
        // Must run after the fields above are read, because the pages built depend on isControl,
        // maiInfo and roomPlayModel.
        initList();
        // Resets the click debounce so the first stage click is never ignored.
        first = 0;
        // No song or songType 1 means nothing is downloaded, so the title shows at once.
        if (song == null || songType == 1) {
            findView("pre_loading_progress_new").setValue("visibility", View.GONE);
            findView("gift_title").setValue("visibility", View.VISIBLE);
        } else {
            // Integer.parseInt throws NumberFormatException for a non-numeric id.
            downloadSong.songId = Integer.parseInt(song.getId());
            DownloadManager.isTest = false;
            // A finished download is taken from the manager's record so its lyric path and total
            // are available; the early return on a null record also skips the EventBus
            // registration below.
            if (DownloadFactory.getDownloadManager().isDownloadCompleted(downloadSong.songId, null)) {
                Song download = DownloadFactory.getDownloadManager().getSong(downloadSong.songId, null);
                if (download == null) return;
                downloadSong = download;
                findView("pre_loading_progress_new").setValue("visibility", View.GONE);
                findView("gift_title").setValue("visibility", View.VISIBLE);
                readLrc();
            } else {
                downloadSong();
            }
        }
        // Control mode hides the progress bar and swaps both title texts, even when a download was
        // started above.
        if (isControl) {
            findView("pre_loading_progress_new").setValue("visibility", View.GONE);
            findView("gift_content").setValue("text", "@string/ranking_title_micro_controlsubtitle");
            findView("gift_title").setValue("text", "@string/ranking_title_micro_control");
        }

        // Paired with the unregister in onClose; needed for receiveRoomModel to receive play-mode
        // changes.
        EventBus.getDefault().register(this);
    }

    private TlkgRecyclerView mRecyclerView;

    /**
     * Builds up to two pages, each a list of one or two models. Example: isControl false, maiInfo
     * null, roomPlayModel 1 gives page 0 with chorus and solo, and page 1 with only video.
     */
    private void initList() {

        List<List<ChooseSongModel>> newList = new ArrayList<>();
        if (!isControl) {
            List<ChooseSongModel> itemList1 = new ArrayList<>();
            ChooseSongModel chorus = new ChooseSongModel();
            //合唱
            chorus.setChooseName("ranking_btn_chorus");
            chorus.setIcon("@img/chorus.png");
            itemList1.add(chorus);
            //独唱
            ChooseSongModel solo = new ChooseSongModel();
            solo.setChooseName("ranking_btn_solo");
            solo.setIcon("@img/live_solo.png");
            itemList1.add(solo);
            newList.add(itemList1);
        }
        if (maiInfo == null || maiInfo.getIsUnlimit() != 1) {
            List<ChooseSongModel> itemList2 = new ArrayList<>();
            //audio
            if (roomPlayModel != 1) {
                ChooseSongModel audio = new ChooseSongModel();
                audio.setChooseName("ranking_btn_rowwheat_audio");
                audio.setIcon("@img/live_audio.png");
                audio.setMaiType(0);
                itemList2.add(audio);
            }
            //videoItem
            ChooseSongModel video = new ChooseSongModel();
            video.setChooseName("ranking_btn_rowwheat_vidio");
            video.setIcon("@img/live_video.png");
            video.setMaiType(1);
            itemList2.add(video);
            newList.add(itemList2);
        }

        mRecyclerView = (TlkgRecyclerView) findView("live_choose_song_list");
        mRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LiveChooseSongBinder();
            }
        });
        mRecyclerView.setContent(newList);

        PagerLayoutManager layoutManager = (PagerLayoutManager) mRecyclerView.getLayoutManager();
        // Swiping is turned off; the code moves to the stage page with scrollToPosition(1) after a
        // sing choice.
        layoutManager.canScrollHorizontal(false);
    }

    /**
     * Binds one page with a fixed pair of slots, whatever the list size.
     */
    private class LiveChooseSongBinder extends DUIRecyclerBinder<List<ChooseSongModel>> {
        List<ItemHolder> items;

        @Override
        public void onBindView(List<ChooseSongModel> giftItems, int parentPosition, int position) {
            // Both slots are always bound; a slot past the end gets a null model, and the
            // exception from reading its name is caught so the other slot still binds.
            for (int i = 0; i < 2; i++) {
                ChooseSongModel eventWallPostInfo;

                if (i < giftItems.size()) {
                    eventWallPostInfo = giftItems.get(i);
                } else {
                    eventWallPostInfo = null;
                }
                try {
                    bindChooseSongItemItem(items.get(i), eventWallPostInfo, parentPosition, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onInitView(ViewSuper self, int viewType) {
            // Looks up slots "live_choose_song0" and "live_choose_song1" and registers clicks on
            // their icons only.
            items = new ArrayList<>(2);
            for (int i = 0; i < 2; i++) {
                ItemHolder itemHolder = new ItemHolder();
                itemHolder.itemView = self.findView("live_choose_song" + i);
                itemHolder.findChildren();
                addToViewClickListener(itemHolder.iv_gift);
                items.add(itemHolder);
            }
        }

        @Override
        public void onViewClick(ViewSuper view, List<ChooseSongModel> onLiveMsgModel, int position) {
            // The slot is found by comparing view identity with the icon of each holder.
            if (view == items.get(0).iv_gift) {
                onLiveSongItemClickOne(onLiveMsgModel, position);
            } else if (view == items.get(1).iv_gift) {
                onLiveSongItemClickTwo(onLiveMsgModel, position);
            }
        }
    }


    /**
     * Sets slot widths before the texts, so a slot with a null model is still resized before the
     * name lookup fails.
     */
    private void bindChooseSongItemItem(ItemHolder itemHolder, ChooseSongModel model, int parentPosition, int position) {
        // In control mode page 0 is the stage page, so with roomPlayModel 1 only the video item
        // exists: slot 0 gets the full width and slot 1 collapses to zero.
        switch (parentPosition) {
            case 0:
                if (isControl && roomPlayModel == 1) {
                    if (position == 0) {
                        itemHolder.itemView.setValue("w", "100w");
                    }
                    if (position == 1) {
                        itemHolder.itemView.setValue("w", "0");
                    }
                }
                break;
            // Page 1 is the stage page outside control mode and gets the same stretch when audio
            // is left out.
            case 1:
                if (roomPlayModel == 1) {
                    if (position == 0) {
                        itemHolder.itemView.setValue("w", "100w");
                    }
                    if (position == 1) {
                        itemHolder.itemView.setValue("w", "0");
                    }
                }
                break;
        }

        // The model holds a bare resource key, turned here into a string reference.
        itemHolder.tv_gift_name.setValue("text", "@string/" + model.getChooseName());
        itemHolder.iv_gift.setValue("src", model.getIcon());
        DUI.log("bindChooseSongItemItem===" + parentPosition + "---" + position);
    }

    private static class ItemHolder {
        ViewSuper itemView;
        ViewSuper iv_gift;
        ViewSuper tv_gift_name;

        void findChildren() {
            iv_gift = itemView.findView("iv_gift");
            tv_gift_name = itemView.findView("tv_gift_name");
        }


    }


    /**
     * Shows the content again, hides the error view and requests the download anew.
     */
    public void retry(ViewSuper self) {

        findView("live_choose_song_content").setValue("visibility", View.VISIBLE);
        findView("live_choose_song_error").setValue("visibility", View.GONE);
        downloadSong();
    }

    /**
     * Offline shows the error view at once; online the download starts only after the location
     * callback supplies an area id.
     */
    void downloadSong() {
        if (NetworkUtils.isConnect(getContext())) {
            Permission.checkLocationPermissionAndLocation(this, false, true, new Permission.onLocation() {
                @Override
                public void onLocation(AreaModel model) {
                    // -1 is used when the location model or its id is empty.
                    int areaId = -1;
                    if (model != null && !TextUtils.isEmpty(model.getId())) {
                        areaId = Integer.parseInt(model.getId());
                    }
                    DownloadFactory.getDownloadManager().downloadSong(downloadSong.songId, null, areaId);
                    // Timing fields restart with each request, so the speed sampling and
                    // first-byte time apply to this attempt only.
                    startDown = System.currentTimeMillis();
                    downTime = 0;
                    start = true;
                }
            });
            DownloadFactory.getDownloadManager().setDownloadObserver(new IDownloadObserver() {
                @Override
                public void onDownloadStatusChanged(Song song) {
                    switch (song.getDownloadStatus()) {
                        case download_status_done:
                            // 下载完成
                            downloadSong = song;

                            // Saves the song to history on a pool thread before the lyrics are
                            // read.
                            add();
                            readLrc();
                            DUI.log("download_status_done");
                            // Each view lookup is checked for null before use inside the observer.
                            if (findView("pre_loading_progress_new") != null) {
                                findView("pre_loading_progress_new").setValue("visibility", View.GONE);
                            }
                            if (findView("gift_title") != null) {
                                findView("gift_title").setValue("visibility", View.VISIBLE);
                            }
                            endTime = System.currentTimeMillis();
                            // The fifth value is the time to first progress; example: startDown
                            // 1000 and firstTime 1800 give "800".
                            InfoReportUtils.getInfoReportUtils().addDownLoadInfo(downloadSong.songId + "", "ROOM", "7", UserInfoUtil.getUid(), (firstTime - startDown) + "", netSpeed.toString(), System.currentTimeMillis() + "",
                                    ServerParamsUtils.softwareVersion + "", ServerParamsUtils.deviceOSType + "");
                            break;
                        case download_status_downloading:
                            // start is reset to true when each download begins, so firstTime holds
                            // the first downloading time of the current attempt.
                            if (start) {
                                firstTime = System.currentTimeMillis();
                                start = false;
                            }
                            long nowTime = System.currentTimeMillis();

                            // Sampling at most once every 5000 ms keeps netSpeed short; downTime
                            // starts at 0 on each download, so the first downloading status always
                            // records a sample.
                            if (nowTime - downTime > 5000) {// 大于5000毫秒，则触发
                                netSpeed.add(TrafficInfo.getUpdateSpeed());
                                downTime = nowTime;
                            }
                            DUI.log("download_status_downloading====" + song.progress + "-----" + song.total + "----" + netSpeed.toString());
                            if (findView("pre_loading_progress_new") != null) {
                                // Percent as a long division; example: progress 512 of total 2048
                                // gives 25, and a total of 0 throws ArithmeticException.
                                findView("pre_loading_progress_new").setValue("progress", (int) (song.progress * 100L / song.total));
                            }
                            break;
                        case download_status_error:
                            // The error view is shown only while the panel is open.
                            if (!closed) {

                                findView("live_choose_song_content").setValue("visibility", View.GONE);
                                findView("live_choose_song_error").setValue("visibility", View.VISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // Swaps the title for the progress bar until the done status restores it.
            findView("gift_title").setValue("visibility", View.GONE);
            findView("pre_loading_progress_new").setValue("visibility", View.VISIBLE);
        } else {
            findView("live_choose_song_content").setValue("visibility", View.GONE);
            findView("live_choose_song_error").setValue("visibility", View.VISIBLE);
        }
    }

    /**
     * Runs addHistory off the calling thread through the high-priority pool.
     */
    void add() {
        ThreadPool.submitHigh(new Runnable() {
            @Override
            public void run() {
                addHistory(song);
            }
        });
    }

    /**
     * Stores the song with path "0".
     */
    public void addHistory(KSongModel model) {
        SongInfo songInfo = new SongInfo();
        songInfo.setSong(model);
        songInfo.setPath("0");
        HistoryDao.getInstance().saveHistory(songInfo);
    }

    /**
     * Handles the left slot of a page; positionItem is the page index, so 0 means chorus outside
     * control mode and the stage otherwise.
     */
    public void onLiveSongItemClickOne(final List<ChooseSongModel> itemList, int positionItem) {
        //合唱,普通模式,没有下载
        if (songType != 1 && !isControl && (song == null || !DownloadFactory.getDownloadManager().isDownloadCompleted(Integer.parseInt(song.getId()), null))) {
            return;
        }

        //合唱
        if (positionItem == 0) {
            //合唱模式
            if (isSurpotChorusLrc) {
                // The callback stores the chosen role and then does what a chorus click without
                // role choice does.
                ChorusSelectLrc chorusSelectLrc = new ChorusSelectLrc(new CallBack() {
                    @Override
                    public void call(Object... params) {
                        lrcSelectedRole = (String) params[0];
                        if (isControl) {
                            orderMaiClick(0, itemList.get(0));
                        } else {
                            singType = 1;
                            if (maiInfo != null && maiInfo.getIsUnlimit() == 1) {
                                limitPlayClick(singType);
                            } else {
                                ((TlkgRecyclerView) findView("live_choose_song_list")).getLayoutManager().scrollToPosition(1);
                            }
                        }
                    }
                });
                // Adds the lyrics and title to the bundle from this show before it goes to the
                // popup.
                Bundle params = getParams();
                params.putSerializable("lrcList", lrcList);
                params.putString("title", song.getName());
                Window.openDUIPop(this, "40003e", "@window/chorus_lrc_select", chorusSelectLrc, params);
            } else {
                // Lyrics with fewer than two roles leave isSurpotChorusLrc false, so chorus goes
                // on without a role choice.
                if (!isControl) {
                    singType = 1;
                    if (maiInfo != null && maiInfo.getIsUnlimit() == 1) {
                        limitPlayClick(singType);
                    } else {
                        ((TlkgRecyclerView) findView("live_choose_song_list")).getLayoutManager().scrollToPosition(1);
                    }
                } else {
                    orderMaiClick(0, itemList.get(0));
                }
            }
        } else if (positionItem == 1) {
            //上台
            orderMaiClick(0, itemList.get(0));
        }
        DUI.log("onLiveSongItemClick===" + positionItem + "---" + 0);
    }

    /**
     * Handles the right slot; page 0 means solo outside control mode and the stage otherwise,
     * which always maps to video through mode 1.
     */
    public void onLiveSongItemClickTwo(final List<ChooseSongModel> itemList, int positionItem) {

        //合唱,普通模式,没有下载
        if (songType != 1 && !isControl && (song == null || !DownloadFactory.getDownloadManager().isDownloadCompleted(Integer.parseInt(song.getId()), null))) {
            return;
        }

        if (positionItem == 0) {//独唱
            if (!isControl) {
                singType = 0;
                if (maiInfo != null && maiInfo.getIsUnlimit() == 1) {
                    limitPlayClick(singType);
                } else {
                    ((TlkgRecyclerView) findView("live_choose_song_list")).getLayoutManager().scrollToPosition(1);
                }
            } else {
                orderMaiClick(1, itemList.get(0));
            }
        } else if (positionItem == 1) {
            //上台
            orderMaiClick(1, itemList.get(0));
        }

    }

    public void btn1(ViewSuper self, List<ChooseSongModel> itemList, int parentPosition, int position) {
    }

    private long first;

    /**
     * Turns a stage choice into maiType and sends it; example: clicks at 1000 ms and 1300 ms are
     * 300 ms apart, so the second is ignored.
     */
    private void orderMaiClick(int mode, ChooseSongModel itemList) {

        // 500毫秒内重复点击则忽略
        if (System.currentTimeMillis() - first < 500) {
            // Ignored clicks also move the timestamp, so clicks less than 500 ms apart keep being
            // dropped.
            first = System.currentTimeMillis();
            return;
        }
        first = System.currentTimeMillis();
        if (mode == 0) {//上台
            // With roomPlayModel 0, maiType 0 is used whatever the item's own maiType is.
            if (roomPlayModel == 0) {//音视频模式
                maiType = 0;
                if (isControl) {
                    orderaControlMai(maiType);
                    return;
                }
            } else {
                // Other play modes accept only a video item; an audio item shows a notice and
                // stops.
                if (itemList.getMaiType() == 1) {
                    maiType = 1;
                    if (isControl) {
                        orderaControlMai(maiType);
                        return;
                    }
                } else {
                    Toast.show(this, "@string/room_title_attribute_video");
                    return;
                }
            }
        } else if (mode == 1) {//上台直播
            // Mode 1 always means video.
            maiType = 1;
            if (isControl) {
                orderaControlMai(maiType);
                return;
            }
        } else {
            return;
        }
        // Outside control mode the singType from the first page is sent with the stage type.
        orderaMai(singType, maiType);
    }

    /**
     * Closes the panel right after sending; only on success is the "hinitControlBtn" event posted.
     */
    private void orderaControlMai(int maiType) {
        NetFactory.getInstance().getLiveNet().controlMai(
                new MaiCommonParams(roomId, maiType),
                new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse maiUserInfoModelBaseHttpResponse) {
                        EventBus.getDefault().post("hinitControlBtn");
                    }
                });
        back(null);
    }

    private void orderaMai(int mode, int maiType) {


        // A muted user gets the limit screen with the remaining mute time instead of a queue
        // request.
        if (RoomConfig.isMuteMic()) {
            long muteTime = RoomConfig.getMuteMicTime();
            LiveLimit.enter(this, 3, muteTime);
            return;
        }

        // lrcSelect is 0 without role choice, 1 for role "A" and 2 for any other role.
        int lrcSelect;
        if (isSurpotChorusLrc) {
            //A为主唱
            if ("A".equals(lrcSelectedRole)) {
                lrcSelect = 1;
            } else {
                lrcSelect = 2;
            }
        } else {
            lrcSelect = 0;
        }


        // Sends the queue request and closes at once without waiting for the answer.
        NetFactory.getInstance().getLiveNet().queueMai(new QueueMaiParams(roomId, song != null ? song.getId() : "",
                        song != null ? song.getName() : "", songType, mode, maiType, lrcSelect),
                new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse maiUserInfoModelBaseHttpResponse) {

                    }
                });
        back(null);
    }

    /**
     * The songType parameter shadows the field; the request gets the field as this.songType and
     * the parameter, which is singType, next to it.
     */
    private void limitPlayClick(int songType) {
        int lrcSelect;
        if (isSurpotChorusLrc) {
            //A为主唱
            if ("A".equals(lrcSelectedRole)) {
                lrcSelect = 1;
            } else {
                lrcSelect = 2;
            }
        } else {
            lrcSelect = 0;
        }
        // The long value is total * 10 / 2 / 2 / 441; example: total 1764000 gives 17640000 / 4 =
        // 4410000, then / 441 = 10000.
        ControlMaiChooseSongParams controlMaiChooseSongParams = new ControlMaiChooseSongParams(roomId, song.getId(), maiInfo.getMaiId(), this.songType, songType, (downloadSong.total * 10L / 2 / 2) / 441, lrcSelect);
        // The song name is added under the "${songName}" key after the params object is built.
        controlMaiChooseSongParams.params.put("${songName}", song.getName());
        LiveNet.getInstance().controlMaiChooseSong(controlMaiChooseSongParams, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse maiUserInfoModelBaseHttpResponse) {
                // Only the success callback is given; it updates maiInfo and closes the panel.
                if (maiInfo != null) {
                    maiInfo.setSongType(songType);
                    maiInfo.setSong(song);
                }

                back(null);
            }
        });
    }

    /**
     * Sends a queue request with fixed type values of 0 and closes on success.
     */
    public void btn2(ViewSuper self, List<ChooseSongModel> itemList, int parentPosition, int position) {
        int lrcSelect;
        if (isSurpotChorusLrc) {
            //A为主唱
            if ("A".equals(lrcSelectedRole)) {
                lrcSelect = 1;
            } else {
                lrcSelect = 2;
            }
        } else {
            lrcSelect = 0;
        }
        NetFactory.getInstance().getLiveNet().queueMai(new QueueMaiParams("23", song.getId(), song.getName(), 0, 0, 0, lrcSelect),
                new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse maiUserInfoModelBaseHttpResponse) {
                        back(null);
                    }
                });
    }


    /**
     * Loads the lyrics on the io scheduler and delivers them on the main thread, caching the
     * parsed model as JSON under the file path.
     */
    void readLrc() {
        final String lrcPath = downloadSong.lyricScore;
        disposable = Observable.create(new ObservableOnSubscribe<LyricModel>() {
            @Override
            public void subscribe(ObservableEmitter<LyricModel> emitter) throws Exception {
                LyricModel pitch = null;
                String lrcStr = SharedPrefsStore.getInstance().getString2(lrcPath, "");
                // With no cache the file is parsed and cached; a missing file ends in the error
                // consumer.
                if (TextUtils.isEmpty(lrcStr)) {
                    if (new File(lrcPath).exists()) {
                        pitch = LyricParser.parse(lrcPath);
                        // A null parse stores "", so the next call parses again; emitting null in
                        // RxJava 2 also reaches the error consumer.
                        SharedPrefsStore.getInstance().setString(lrcPath, pitch != null ? new Gson().toJson(pitch) : "");
                    } else {
                        if (emitter != null && !emitter.isDisposed())
                            emitter.onError(new Throwable(""));
                        return;
                    }
                } else {
                    pitch = new Gson().fromJson(lrcStr, LyricModel.class);
                }
                if (emitter != null && !emitter.isDisposed())
                    emitter.onNext(pitch);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LyricModel>() {
                    @Override
                    public void accept(LyricModel videoValueModel) throws Exception {
                        lrcList = videoValueModel;
                        // Chorus role choice is offered only when the lyrics list more than one
                        // role.
                        isSurpotChorusLrc = lrcList.getAdditionData() != null && lrcList.getAdditionData().roles != null && lrcList.getAdditionData().roles.size() > 1;
                        // Disposes after the single value so the subscription is not kept.
                        if (!disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any load failure turns off chorus role choice.
                        isSurpotChorusLrc = false;
                    }
                });
    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
        if (downloadSong != null) {
            DownloadFactory.getDownloadManager().puaseDownload(downloadSong.songId, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRoomModel(LivePlayModeIMContent livePlayModeIMContent) {
        // Integer.valueOf throws NumberFormatException for a non-numeric play mode.
        roomPlayModel = Integer.valueOf(livePlayModeIMContent.getPlayModel());
    }

}
