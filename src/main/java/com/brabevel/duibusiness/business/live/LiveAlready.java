/*
 * Lists the play history from HistoryDao in the "rv_home_sing_hot" recycler, optionally led by a
 * made-up "sing without accompaniment" entry, and lets the user sing a row or swipe-delete it.
 * completeShow builds the data, assigns lv1 and installs a factory that makes one SongLiveBinder
 * per row from the room id, mic info and play model in the show parameters. Deleting removes the
 * downloaded song, the history record and the row, then shows "empty_view" once nothing is left.
 * delete and onPause use lv1, so completeShow must run first.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.view.View;

import bean.HistoryDao;
import bean.SongInfo;

import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.brabevel.duibusiness.business.SongLiveBinder;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;

import java.util.List;

public class LiveAlready extends PlayerIconBusinessSuper {

    /**
     * Read from the show parameters and shared by every row binder; when absent it counts as a
     * limited mic slot, so the made-up entry is added.
     */
    private MaiInfoModel maiInfo;
    private TlkgRecyclerView lv1;

    @Override
    public void completeShow(Bundle params) {
        super.completeShow(params);

        maiInfo = params.getParcelable("maiInfo");

        // The returned list is changed in place below by inserting at index 0, and is then handed
        // to the recycler.
        List<SongInfo> mDataSet = HistoryDao.getInstance().queryHistory(null);
        // Unless the mic slot is unlimited, offer singing without accompaniment as the first entry
        if (maiInfo == null || maiInfo.getIsUnlimit()!=1) {
            SongInfo info = new SongInfo();
            KSongModel kSong = new KSongModel();
            // The id must be numeric text, because delete parses it with Integer.parseInt.
            kSong.setId("1");
            kSong.setNameKey("room_btn_withoutaccompaniment");
            // The key is resolved to its display text now, so the row shows the translated label
            // rather than the key.
            kSong.setName(Manager.StringManager().findAndExecute("@string/" + kSong.getNameKey(), null));
            info.setSong(kSong);
            info.setPath("0"); // as every history entry (LiveChooseSong.addHistory); SongBinder reads it
            mDataSet.add(0, info);
        }

        lv1 = (TlkgRecyclerView) findView("rv_home_sing_hot");
        // The factory is called for each row binder; all of them share the same roomId, maiInfo
        // and roomPlayModel read from params.
        lv1.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new SongLiveBinder(LiveAlready.this,params.getString("roomId"),maiInfo,params.getInt("roomPlayModel")){
                    @Override
                    public void onBindView(Object data, int dataIndex, int viewType) {
                        super.onBindView(data, dataIndex, viewType);
                        // Runs after the base binding, so this label replaces whatever the base
                        // binder put on the sing button, on every row.
                        btn_sing.setValue("text", "@string/ranking_song_btn_rowwheat");

                    }

                    @Override
                    public void onViewClick(ViewSuper dui, Object target, int dataIndex) {
                        SongInfo info = null;
                        // Targets that are not SongInfo are ignored.
                        if (target instanceof SongInfo)
                            info = (SongInfo) target;
                        if (info == null)
                            return;

                        // Views are matched by identity against this binder's own button fields.
                        if (dui == btn_sing) {
                            play_song(info.getSong());
                        } else if (dui == swipe_tv_del) {
                            delete(info, dataIndex);
                        }
                    }
                };
            }
        });
        lv1.setSortListContent(mDataSet);
        lv1.closeSwipeView();
        // Counts the made-up entry too, so the empty view only appears at open when it was not
        // added and history is empty.
        if (mDataSet.size() == 0) findView("empty_view").setValue("visibility", View.VISIBLE);
    }

    /**
     * A path of "0" is passed on as null to deleteSong. The download, the history record and then
     * the visible row are removed in that order, and the empty view is shown when the last row
     * goes.
     */
    public void delete(SongInfo info, int index) {
        DownloadFactory.getDownloadManager().deleteSong(Integer.parseInt(info.getSong().getId()),
                info.getPath().equals("0") ? null : info.getPath());
        HistoryDao.getInstance().deleteHistory(info);
        lv1.deleteItem(index);
        if (lv1.getDataCount() == 0) findView("empty_view").setValue("visibility", View.VISIBLE);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_home_sing_hot");
    }

    @Override
    public void onPause() {
        super.onPause();
        // lv1 is only assigned in completeShow, so this guard covers a pause that comes before it.
        if (lv1 != null) {
            lv1.closeSwipeView();
        }
    }
}
