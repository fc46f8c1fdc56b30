/*
 * Fills one picker tab with either hot chorus songs, paged from the network, or the locally stored
 * history, chosen by the type in the page bundle. Rows use the shared online song binder. Their
 * added and full flags come from this page's own resultList, which selectCall toggles with a cap
 * of max. The page registers with OnlineLiveSongsManager in postShow and unregisters in onClose.
 * addAready reloads only the history tab.
 */
package com.brabevel.duibusiness.business.live.linkmai;

import android.content.Context;
import android.os.Bundle;

import bean.HistoryDao;
import bean.SongInfo;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.SongOnlineBinder;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.LiveHotSongListParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OnlineLiveSongsList extends RecyclerViewSwipeLoadBusiness implements OnlineLiveSongsManager.CallBack {

    private TlkgRecyclerView   mRecyclerView;
    /**
     * Tab kind, one of ChooseType. It stays hot when the bundle is null or lacks the key.
     */
    int                        type         = 0;
    int                        max          = 3;
    /**
     * Picks tracked by this tab alone. It starts empty and changes only in selectCall.
     */
    private ArrayList<KSongModel> resultList = new ArrayList<>();

    @Override
    protected void onSwipeLoad(boolean onRefresh, final int start, int size) {
        // Hot songs are paged from the network. Start 0 marks a fresh first page for both success
        // and failure handling.
        if (type == ChooseType.hot) {
            KaraokeNet.getInstance().getChorusHotSongs(new LiveHotSongListParams(start, size), new BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>>() {
                @Override
                public void onFailCallBack(String type, String msg) {
                    if (setLoadFail(start == 0)) {
                        super.onFailCallBack(type, msg);
                    }

                }

                @Override
                public void onSucCallBack(BaseHttpResponse<ListModel<KSongModel>> response) {
                    setLoadData(response.getContent().getList(), start == 0);
                }
            });
        } else if (type == ChooseType.already) {
            // History is read in full on the first page, whatever size is.
            if (start != 0) {
                // Any later page request is answered with an empty, non-first page.
                setLoadData(new ArrayList<SongInfo>(), false);
                return;
            }
            List<SongInfo> local_result = HistoryDao.getInstance().queryHistory(null);
            // A null or empty history is reported as a null first page.
            if (local_result != null && local_result.size() > 0) {
                setLoadData(local_result, start == 0);
            } else {
                setLoadData(null, true);
            }
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        if (bundle != null) {
            type = bundle.getInt("type", ChooseType.hot);
        }
        // The flag is set before super.postShow, so it is in place when the base setup runs.
        completeShowScheduleLoad = true;
        super.postShow(bundle);

        mRecyclerView = (TlkgRecyclerView) findView("online_live_song_rv");
        mRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LiveHotListBinder();
            }
        });
        // Registered after mRecyclerView is set, so callbacks from the manager can redraw it.
        OnlineLiveSongsManager.getInstance().registCallBack(this);
    }

    @Override
    public void onClose() {
        super.onClose();
        // Unregistering stops the manager from calling into this page after it closes.
        OnlineLiveSongsManager.getInstance().unregistCallBack(this);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("online_live_song_rv");
    }

    /**
     * Adapts the shared online song row to this tab. The added and full flags come from
     * resultList, and refresh redraws the base class's recycler view.
     */
    private class LiveHotListBinder extends SongOnlineBinder {

        @Override
        protected BusinessSuper getBusiness() {
            return OnlineLiveSongsList.this;
        }

        @Override
        protected Context getContext() {
            return OnlineLiveSongsList.this.getContext();
        }

        @Override
        protected boolean isAdd(KSongModel ksm) {
            return OnlineLiveSongsList.this.isAdd(ksm);
        }

        @Override
        protected boolean isMax() {
            return resultList.size() >= max;
        }

        @Override
        protected void refresh() {
            OnlineLiveSongsList.this.getTlkgRecyclerView().notifyDataSetChanged();
        }
    }

    /**
     * Linear scan by id: a song counts as added when any pick shares its id.
     */
    boolean isAdd(KSongModel ksm) {

        for (KSongModel ksmm : resultList) {
            if (ksmm.getId().equals(ksm.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void selectCall(KSongModel ksm) {
        // A song already picked is removed. Returning at once ends the for-each loop before the
        // iterator advances after the removal.
        for (KSongModel ksmm : resultList) {
            if (ksmm.getId().equals(ksm.getId())) {
                resultList.remove(ksmm);
                // The redraw is skipped when the recycler view has not been looked up.
                if (mRecyclerView != null) {
                    mRecyclerView.notifyDataSetChanged();
                }
                return;
            }
        }

        // Full list: the song is ignored. Example: with max 3 and three picks, a fourth changes
        // nothing.
        if (resultList.size() == max) {
            return;
        }
        resultList.add(ksm);
        if (mRecyclerView != null) {
            mRecyclerView.notifyDataSetChanged();
        }
    }

    /**
     * 新增
     */
    @Override
    public void addAready() {
        // Only the already tab, whose rows come from history, reloads. The hot tab is left as it
        // is.
        if (type == ChooseType.already) {
            onRefresh();
        }
    }

    /**
     * 刷新
     */
    @Override
    public void refreshCall() {
        if (mRecyclerView != null) {
            mRecyclerView.notifyDataSetChanged();
        }
    }

    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("live", "Hot");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on resume so their added and full flags are read again from resultList.
        if (mRecyclerView != null) {
            mRecyclerView.notifyDataSetChanged();
        }
    }

    /**
     * Tab kinds matching the type value in the page bundle: 0 is the network hot list and 1 is
     * local history.
     */
    public static class ChooseType implements Serializable {
        public static final int hot     = 0;
        public static final int already = 1;
    }
}
