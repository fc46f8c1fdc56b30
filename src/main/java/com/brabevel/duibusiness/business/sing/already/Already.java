/*
 * Shows the locally stored sing history in the "rv_already" list and lets the user replay an entry
 * or delete it. onResume reloads the full history from HistoryDao, installs a binder factory and
 * shows or hides the empty view. The binder sends a tap on its sing button to play_song and a tap
 * on its swipe delete view to delete. The lv field is assigned only in onResume, so delete depends
 * on onResume having run first.
 */
package com.brabevel.duibusiness.business.sing.already;

import bean.HistoryDao;
import bean.SongInfo;

import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.sing.search.SearchResultSong;
import com.brabevel.duibusiness.business.sing.sing.ChorusMode;
import com.brabevel.duibusiness.business.sing.sing.SoloMode;

import android.view.View;

import java.util.List;

public class Already extends PlayerIconBusinessSuper {
    /**
     * Assigned in onResume and null before it.
     */
    private TlkgRecyclerView lv;

    /**
     * Removes the song in three steps: its downloaded files through the download manager, its
     * history record, then the row at currentpostion. A null songInfo is ignored. The song id must
     * be a numeric string, or parseInt throws NumberFormatException before anything is removed.
     */
    public void delete(SongInfo songInfo, int currentpostion) {
        if (songInfo == null)
            return;
        DownloadFactory.getDownloadManager().deleteSong(Integer.parseInt(songInfo.getSong().getId()), songInfo.getLabel());
        HistoryDao.getInstance().deleteHistory(songInfo);
        lv.deleteItem(currentpostion);
        // The empty view is made visible here and in onResume; onResume hides it again when the
        // reloaded list is not empty.
        if (lv.getDataCount() == 0)
            findView("empty_view").setValue("visibility", View.VISIBLE);
    }

    @Override
    public TlkgRecyclerView getAutoScrollId() {
        return (TlkgRecyclerView) findView("rv_already");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The history is queried again on every resume, so the list picks up deletions and new
        // entries made elsewhere.
        List<SongInfo> listHistory = HistoryDao.getInstance().queryAllHistory(null);

        lv = (TlkgRecyclerView) findView("rv_already");
        lv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new AlreadyListBinder(Already.this);
            }
        });
        lv.setSortListContent(listHistory);
        if (listHistory.size() == 0) {
            findView("empty_view").setValue("visibility", View.VISIBLE);
        } else {
            findView("empty_view").setValue("visibility", View.GONE);
        }
    }


    /**
     * item 播放
     */
    public void play_song(SongInfo songInfo) {

        if (songInfo != null) {
            if (songInfo.getPath().equals("0")) {
                if (songInfo.getSong().getId().equals("1")) {
                    SoloMode.unaccompaniment(this, songInfo.getSong());
                } else {
                    SoloMode.enterSoloMode(this, songInfo.getSong(), null);
                }
            } else {
                ChorusMode.enterChorusMode(this, songInfo.getPath(), songInfo.getCover());
            }

        }
    }

    /**
     * Reuses the search-result song row. btn_sing and swipe_tv_del are views inherited from that
     * binder.
     */
    private class AlreadyListBinder extends SearchResultSong.SearchResultSongBinder {
        AlreadyListBinder(BusinessSuper businessSuper) {
            super(businessSuper);
        }

        @Override
        public void onViewClick(ViewSuper pView, Object item, int currentPosition) {
            // Items that are not a SongInfo are ignored.
            SongInfo song = item instanceof SongInfo ? (SongInfo) item : null;
            if (song == null)
                return;
            if (pView == btn_sing) {
                play_song(song);
            } else if (pView == swipe_tv_del) {
                delete(song, currentPosition);
            }
        }
    }
}
