/*
 * Binds online chorus song rows so that one progress button shows and drives each song's state.
 * onBindView recomputes three fields: added, list full (isMax), and download status. The button's
 * colours, fill and text, via the getAllText callback, follow from them, and onViewClick uses them
 * to select, pause or start a download. isMax, isAdd, getContext, getBusiness and refresh are
 * hooks with default values of false, null or no-op, which subclasses can override to supply real
 * state and a redraw.
 */
package com.brabevel.duibusiness.business;

import android.content.Context;

import com.ralnenix.karaoke.download.DownloadStatus;
import com.ralnenix.karaoke.download.db.Song;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.progress.BaseProgressBar;
import com.solbelio.dui.manager.base.Manager;
import com.brabevel.duibusiness.business.live.linkmai.OnlineLiveSongsManager;
import com.brabevel.duibusiness.utils.DownLoadUtils;
import com.brabevel.net.business.karaoke.impls.KSongModel;

import java.util.HashMap;
import java.util.Map;

public class SongOnlineBinder extends SongBinder {

    /**
     * White rounded background with a red border for the active button; grayBg swaps in a grey
     * border when the list is full and the song is not added.
     */
    Map<String, String> defaultBg = new HashMap<>();
    Map<String, String> grayBg = new HashMap<>();

    /**
     * These three fields hold the values from the latest onBindView call, and both getAllText and
     * onViewClick read them.
     */
    boolean isAdd = false;
    boolean isMax = false;

    DownloadStatus status;

    ViewSuper lian_mai_download_progress;

    public SongOnlineBinder() {
        showDownedStatus = false;

        defaultBg.put("background", "@color/white");
        defaultBg.put("bg_radius", "8dp");
        defaultBg.put("bg_border_color", "#FF5265");
        defaultBg.put("bg_border_size", "1dp");

        grayBg.put("background", "@color/white");
        grayBg.put("bg_radius", "8dp");
        grayBg.put("bg_border_color", "#C0C0C0");
        grayBg.put("bg_border_size", "1dp");

    }

    /**
     * Chooses button text in priority order. Added wins. Then a finished download shows "add to",
     * even when the list is full. Waiting shows "0%" and downloading shows the percentage, both
     * only when not full. Every other case, including full while waiting, shows "download".
     * Example: progress "42" while downloading gives "42%".
     */
    BaseProgressBar.getAllText getAllText = new BaseProgressBar.getAllText() {

        @Override
        public String getAllText(String progress) {
            if (isAdd) {
                return Manager.StringManager().findAndExecute("@string/onlinechorus_btn_added", null);
            } else {
                if (status == DownloadStatus.download_status_done) {
                    return Manager.StringManager().findAndExecute("@string/onlinechorus_btn_addto", null);
                } else if (!isMax && status == DownloadStatus.download_status_wait) {
                    return "0%";
                } else if (!isMax && status == DownloadStatus.download_status_downloading) {
                    return progress + "%";
                } else {
                    return Manager.StringManager().findAndExecute("@string/onlinechorus_btn_download", null);
                }
            }
        }
    };

    /**
     * 初始化View，给下载进度按钮设置点击监听和文字回调
     *
     * @param view
     * @param viewType
     */
    @Override
    public void onInitView(ViewSuper view, int viewType) {
        // The super call runs first so inherited row views are set up before the progress button
        // is looked up.
        super.onInitView(view, viewType);
        lian_mai_download_progress = view.findView("lian_mai_download_progress");
        // Registering the button routes its clicks to onViewClick.
        addToViewClickListener(lian_mai_download_progress);

        ((BaseProgressBar) lian_mai_download_progress).setGetAllText(getAllText);

    }


    @Override
    public void onBindView(Object object, int position, int viewType) {
        super.onBindView(object, position, viewType);
        KSongModel data = getSong(object);
        // A null song returns early, leaving the state fields as the previous bind set them.
        if (data == null) {
            return;
        }
        isAdd = isAdd(data);
        isMax = isMax();
        status = DownLoadUtils.getInstance().getStatus(data.getId());
        // An added song shows a fully filled bar at 100.
        if (isAdd) {
            setButtonColor("@color/white");
            lian_mai_download_progress.setValue("progress_color", "#FF5281");
            lian_mai_download_progress.setValue("progress", 100);
        } else {
            // When the list is full, the bar is empty and setButtonColor applies the grey look.
            if (isMax) {
                setButtonColor("@color/red");
                lian_mai_download_progress.setValue("progress", 0);
            } else {
                setButtonColor("@color/red");
                if (status == DownloadStatus.download_status_done) {
                    lian_mai_download_progress.setValue("progress", 0);
                } else if (status == DownloadStatus.download_status_wait) {
                    lian_mai_download_progress.setValue("progress", 0);
                } else if (status == DownloadStatus.download_status_downloading) {
                    // A translucent fill is used while the download is running.
                    lian_mai_download_progress.setValue("progress_color", "#33FF5281");
                    Song progressSong = DownLoadUtils.getInstance().getDownloadSong();
                    // A zero total would divide by zero, so the bar shows 0 instead.
                    if (progressSong.total > 0) {
                        // Multiplying before dividing keeps the integer result exact enough.
                        // Example: progress 30 of total 120 gives 3000 / 120 = 25.
                        int progress = (int) (progressSong.progress * 100 / progressSong.total);
                        lian_mai_download_progress.setValue("progress", progress);
                    } else {
                        lian_mai_download_progress.setValue("progress", 0);
                    }
                } else {
                    lian_mai_download_progress.setValue("progress", 0);

                }
            }
        }
    }

    /**
     * The color argument is ignored when the list is full and the song is not added; grey text and
     * the grey border are used instead.
     */
    void setButtonColor(String color) {
        if (isMax && !isAdd) {
            lian_mai_download_progress.setValue("text_color", "#C0C0C0");
            lian_mai_download_progress.setValue("bg", grayBg);
        } else {
            lian_mai_download_progress.setValue("text_color", color);
            lian_mai_download_progress.setValue("bg", defaultBg);
        }

    }

    /** Rows act only through their progress button. */
    @Override
    public void onItemClick(KSongModel data, int position) {
    }

    /**
     * 点击列表中行中组件
     *
     * @param view
     * @param data
     * @param position
     */
    @Override
    public void onViewClick(ViewSuper view, KSongModel data, int position) {

        if (view == lian_mai_download_progress) {
            // This matches the grey look: while full and not added, clicks do nothing.
            if (isMax && !isAdd)
                return;

            // Done selects the song, waiting or downloading pauses it, and anything else starts a
            // download. In every case refresh follows so rows can rebind with the new status.
            if (status == DownloadStatus.download_status_done) {
                OnlineLiveSongsManager.getInstance().select(data);
            } else if (status == DownloadStatus.download_status_wait || status == DownloadStatus.download_status_downloading) {
                DownLoadUtils.getInstance().pauseDownload(getBusiness(), getContext(), data.getId());
                OnlineLiveSongsManager.getInstance().refresh();
            } else {
                DownLoadUtils.getInstance().downloadSong(getBusiness(), getContext(), data);
            }
            refresh();

        }
    }

    /**
     * Hook defaults. With them, downloads get a null context and business, isMax and isAdd are
     * false, and refresh does nothing.
     */
    protected Context getContext() {
        return null;
    }

    protected BusinessSuper getBusiness() {
        return null;
    }

    protected boolean isMax() {
        return false;
    }

    protected boolean isAdd(KSongModel data) {
        return false;
    }

    protected void refresh() {
    }

}
