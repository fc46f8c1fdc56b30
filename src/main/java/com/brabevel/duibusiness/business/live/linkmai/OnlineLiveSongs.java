/*
 * Runs the main song picker for a live session: a pager with hot and already tabs, a search panel
 * that replaces the pager while a query is active, a strip of picked songs and a finish button.
 * Picks change only in selectCall, reached as the OnlineLiveSongsManager callback registered in
 * postShow. Each change also updates the finish button. finish passes a copy of the picks to the
 * constructor's CallBack and goes back, while toSearch opens a search window with its own copy.
 * While shown, download events are forwarded to the manager.
 */
package com.brabevel.duibusiness.business.live.linkmai;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bean.HistoryDao;
import bean.SongInfo;

import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.PagerGroup;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.SongOnlineBinder;
import com.brabevel.duibusiness.utils.DownLoadUtils;
import com.brabevel.duibusiness.utils.SearchBusinessSuper;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.SearchSongParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;
import java.util.List;

public class OnlineLiveSongs extends RecyclerViewSwipeLoadBusiness implements OnlineLiveSongsManager.CallBack {

    /**
     * Songs picked so far, matched by getId. postShow may replace it with the bundle's copy.
     */
    private ArrayList<KSongModel> resultList = new ArrayList<>();
    private TlkgRecyclerView result_rv;
    private TlkgRecyclerView search_rv;
    /**
     * Tab kinds in display order. postShow sets them to hot then already, and setInviteData reads
     * them in completeShow.
     */
    private int[] types;
    /**
     * Default cap on picks. postShow replaces it with the bundle's max when that key is present.
     */
    private int max = 3;
    SearchFriendBusiness SearchFriend = new SearchFriendBusiness();
    /**
     * Receives the final picks in finish. It is null when the no-argument constructor is used, and
     * then finish does nothing.
     */
    private CallBack mFinishCallback;

    public OnlineLiveSongs(CallBack ca) {
        super();
        mFinishCallback = ca;
    }

    public OnlineLiveSongs() {
        super();
    }

    /**
     * With at least one pick the button is enabled with dark text; with none it is disabled and
     * light. The label always carries the count built by replace. The method does nothing if the
     * layout has no finish view.
     */
    private void changeFinishStatus() {
        ViewSuper finish = findView("finish");
        if (finish != null) {
            if (resultList.size() > 0) {

                finish.setValue("text_color", "#595959");
                ((View) finish).setEnabled(true);
            } else {

                finish.setValue("text_color", "#D8D8D8");
                ((View) finish).setEnabled(false);
            }
            ((TextView) finish).setText(this.replace(resultList.size()));
        }
    }

    /**
     * Appends a count only when there are picks. Example: label "Done" with size 2 becomes
     * "Done(%s)", then "Done(2)". With size 0 the label stays as it is, though any %s already in
     * it would still become 0.
     */
    private String replace(int size) {
        String result = Manager.StringManager().findAndExecute("@string/onlinechorus_btn_done", OnlineLiveSongs.this);
        if (size > 0) {
            result += "(%s)";
        }
        result = result.replace("%s", String.valueOf(size));
        return result;
    }

    /**
     * Builds one pager group per entry in types, each passing its type in the param bundle to the
     * tab page. The off-screen limit equals the tab count, or 1 when types is null.
     */
    private void setInviteData() {
        TabPageIndicator indicator = (TabPageIndicator) findView("indicator");
        TargetView vp = (TargetView) findView("target_view");
        vp.setOffscreenPageLimit(types != null ? types.length : 1);
        List<PagerGroup> groups = new ArrayList<>();
        if (types != null && types.length != 0) {
            for (int type : types) {
                PagerGroup pg = new PagerGroup();
                pg.modelId = "52004";
                pg.param = new Bundle();
                // Only types 0 and 1 get a title. Any other value still adds a tab, but with no
                // title.
                switch (type) {
                    case 0:
                        pg.title = "@string/onlinechorus_btn_hotchorus";
                        break;
                    case 1:
                        pg.title = "@string/already_title_already";
                        break;

                }

                pg.param.putInt("type", type);
                groups.add(pg);
            }
        }
        indicator.setData(groups);
    }

    public void search_clear(ViewSuper vs) {
        SearchFriendBusiness sfb = this.SearchFriend;
        sfb.search_clear(vs);
    }

    @Override
    public void selectCall(KSongModel ksm) {
        // The search list is redrawn only while a query is active, so its rows show the new added
        // state.
        if (!TextUtils.isEmpty(SearchFriend.getSearchText())) {
            search_rv.notifyDataSetChanged();
        }

        // A song already picked toggles off: it is removed, and returning at once ends the
        // for-each loop before the iterator advances after the removal.
        for (KSongModel ksmm : resultList) {
            if (ksmm.getId().equals(ksm.getId())) {
                resultList.remove(ksmm);
                result_rv.notifyDataSetChanged();
                changeFinishStatus();
                return;
            }
        }

        // A full list ignores the new song without notice, and the finish button is not touched.
        // Example: with max 3 and three picks, a fourth song changes nothing.
        if (resultList.size() == max) {
            return;
        }
        resultList.add(ksm);
        result_rv.notifyDataSetChanged();
        changeFinishStatus();

    }

    @Override
    public void addAready() {

    }

    @Override
    public void refreshCall() {
        if (!TextUtils.isEmpty(SearchFriend.getSearchText())) {
            search_rv.notifyDataSetChanged();
        }
    }

    private class SearchDataListBinder extends SongOnlineBinder {

        protected BusinessSuper getBusiness() {
            return OnlineLiveSongs.this;
        }

        protected Context getContext() {
            return OnlineLiveSongs.this.getContext();
        }

        protected boolean isAdd(KSongModel ksm) {
            return OnlineLiveSongs.this.isAdd(ksm);
        }

        protected boolean isMax() {
            return resultList.size() >= max;
        }

        protected void refresh() {
            OnlineLiveSongs.this.getTlkgRecyclerView().notifyDataSetChanged();
        }
    }

    class SearchFriendBusiness extends SearchBusinessSuper {

        /**
         * A query hides the tab pager, shows the search list, and reloads that list from offset 0
         * after clearing it.
         */
        @Override
        public void onSearch(ViewSuper vs, String key) {
            search_rv.clearData();
            findView("search_slv").setValue("visibility", View.VISIBLE);
            findView("vp").setValue("visibility", View.GONE);
            onSwipeLoad(true, 0, getPageItemQuantity());
        }

        /**
         * Clearing only swaps visibility back. The old search rows stay in search_rv until the
         * next query clears them.
         */
        @Override
        public void onClear() {
            findView("vp").setValue("visibility", View.VISIBLE);
            findView("search_slv").setValue("visibility", View.GONE);
        }
    }

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);

        // Tabs and the finish label are built here, after postShow has set types and restored
        // resultList.
        setInviteData();
        changeFinishStatus();
        // Only one download listener is held: it is installed here and set to null in onClose.
        // Completion, error and progress events each just ask the manager to refresh.
        DownLoadUtils.getInstance().setDownLoadListener(new DownLoadUtils.downLoadListener() {
            @Override
            public void downLoadComplate() {
                OnlineLiveSongsManager.getInstance().refresh();
            }

            @Override
            public void downLoadError() {
                OnlineLiveSongsManager.getInstance().refresh();
            }

            @Override
            public void downLoadPosition(Song song) {
                OnlineLiveSongsManager.getInstance().refresh();
            }

            @Override
            public void addToAlready(final KSongModel mKSongModel) {
                // The history write runs on a high-priority pool thread. The manager is told
                // afterwards on the main thread, so its callbacks can touch views.
                ThreadPool.submitHigh(new Runnable() {
                    @Override
                    public void run() {
                        SongInfo info = new SongInfo();
                        info.setSong(mKSongModel);
                        info.setPath("0");
                        HistoryDao.getInstance().saveHistory(info);
                        MainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                OnlineLiveSongsManager.getInstance().addAready();
                            }
                        });
                    }
                });

            }
        });
    }

    @Override
    public void onClose() {
        super.onClose();
        OnlineLiveSongsManager.getInstance().unregistCallBack(this);
        // The global listener is cleared first, so any event raised after this point is not
        // forwarded to the manager.
        DownLoadUtils.getInstance().setDownLoadListener(null);
        DownLoadUtils.getInstance().stop();
        SearchFriend.onClose();
    }

    @Override
    protected void onSwipeLoad(boolean onRefresh, final int start, int size) {
        // Sends the current search text with the offset and page size. Start 0 marks a first page
        // for both success and failure handling.
        KaraokeNet.getInstance().searchSongList(new SearchSongParams(SearchFriend.getSearchText(), start, size), new BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>>() {
            @Override
            public void onFailCallBack(String type, String msg) {
                // The base failure handling runs only when setLoadFail returns true.
                if (setLoadFail(start == 0)) {
                    super.onFailCallBack(type, msg);
                }

            }

            @Override
            public void onSucCallBack(BaseHttpResponse<ListModel<KSongModel>> response) {
                setLoadData(response.getContent().getList(), start == 0);
            }
        });
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from the TV config entry for live/Hot.
        return TVConfigResponse.getPageLength("live", "Hot");
    }

    @Override
    public void postShow(Bundle bundle) {
        // autoLoad is cleared before super.postShow runs. Search results load only from onSearch.
        autoLoad = false;
        super.postShow(bundle);

        // Two tabs, hot first. setInviteData reads this in completeShow.
        types = new int[]{OnlineLiveSongsList.ChooseType.hot, OnlineLiveSongsList.ChooseType.already};
        if (bundle != null) {
            // Without a "max" key in the bundle the default cap is kept.
            max = bundle.getInt("max", max);
            // If the bundle has no resultList key this yields null, and the check below restores
            // an empty list. Example: a bundle holding only max 2 leaves an empty list capped at
            // 2.
            resultList = bundle.getParcelableArrayList("resultList");
        }
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        result_rv = (TlkgRecyclerView) findView("publish_result_rv");
        // The result binder is set before setContent, so the restored picks are bound with
        // ResultListBinder.
        result_rv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new ResultListBinder();
            }
        });
        result_rv.setContent(resultList);

        // The helper is bound to this page before its own postShow. Its keyboard does not open by
        // itself.
        SearchFriend.clone(this);
        SearchFriend.autoShowKeyboard = false;
        SearchFriend.postShow(bundle);

        search_rv = (TlkgRecyclerView) findView("search_rv");
        search_rv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new SearchDataListBinder();
            }
        });

        // Registered last, after result_rv and search_rv are set, because selectCall uses both
        // without null checks.
        OnlineLiveSongsManager.getInstance().registCallBack(this);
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

    public void startToSearch(ViewSuper vs, final String key) {
        SearchFriend.startToSearch(vs, key);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("search_rv");
    }

    /**
     * Only hands the song to the manager. The strip and finish button change when selectCall is
     * reached.
     */
    public void cancel(KSongModel ksm) {
        OnlineLiveSongsManager.getInstance().select(ksm);
    }

    private class ResultListBinder extends DUIRecyclerBinder<KSongModel> {
        ViewSuper tv_name;
        ViewSuper iv_cancel;

        @Override
        public void onBindView(KSongModel ksm, int position, int type) {
            // The text is a string reference built from the song's name key, followed by the plain
            // name after a comma.
            tv_name.setValue("text", "@string/" + ksm.getNameKey() + "," + ksm.getName());

        }

        public void onInitView(ViewSuper vs, int pos) {
            tv_name = vs.findView("tv_name");
            iv_cancel = vs.findView("iv_cancel");

            // Only the cancel icon gets a click listener. onViewClick tells it apart by reference.
            addToViewClickListener(iv_cancel);
        }

        @Override
        public void onViewClick(ViewSuper view, KSongModel ksm, int position) {
            if (view == iv_cancel) {
                cancel(ksm);
            }
        }

    }

    /**
     * Does nothing without a callback or with no picks. Otherwise the callback gets a separate
     * list, so later changes to resultList do not alter it, and the page goes back.
     */
    public void finish(ViewSuper vs) {
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        if (mFinishCallback != null) {
            if (resultList != null && resultList.size() > 0) {
                ArrayList<KSongModel> list = new ArrayList<>();
                list.addAll(resultList);
                mFinishCallback.call(list);
                back(null);
            }
        }
    }

    /**
     * Passes a copy of the picks under resultList, the same key postShow reads, so the opened
     * window starts from the current selection.
     */
    public void toSearch(ViewSuper vs) {

        Bundle bundle = new Bundle();
        ArrayList<KSongModel> list = new ArrayList<>();
        list.addAll(resultList);
        bundle.putParcelableArrayList("resultList", list);

        Window.openDUIPop(this, "52005", "@window/online_live_song_search", bundle);
    }
}
