/*
 * Runs a song search popup where the user picks up to max songs for a live session. Text entered
 * through the SearchFriend helper triggers onSearch, which clears the search list and fetches the
 * first page through onSwipeLoad. Later pages come through the same method with a higher start.
 * Songs are added to and removed from resultList only in selectCall, reached as the
 * OnlineLiveSongsManager callback that is registered in postShow and dropped in onClose. The
 * cancel icon in each result row passes its song to the manager's select instead of editing the
 * list itself.
 */
package com.brabevel.duibusiness.business.live.linkmai;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.InputUtil;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.SongOnlineBinder;
import com.brabevel.duibusiness.utils.SearchBusinessSuper;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.SearchSongParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;

public class OnlineLiveSongSearch extends RecyclerViewSwipeLoadBusiness implements OnlineLiveSongsManager.CallBack {

    /**
     * Songs picked so far, matched by getId. postShow replaces it with the bundle copy before
     * result_rv is given the list.
     */
    private ArrayList<KSongModel> resultList = new ArrayList<>();
    private TlkgRecyclerView      result_rv;
    private TlkgRecyclerView      search_rv;
    /**
     * Cap on picks: selectCall ignores a new song once the list holds exactly this many, and the
     * search binder's isMax reports full at or above it.
     */
    int max = 3;
    /**
     * Search helper. Its current text is the query onSwipeLoad sends, and it decides whether
     * search_rv is redrawn on select and refresh.
     */
    SearchFriendBusiness    SearchFriend = new SearchFriendBusiness();

    public void search_clear(ViewSuper vs){
        SearchFriendBusiness sfb = this.SearchFriend;
        sfb.search_clear(vs);
    }

    @Override
    public void selectCall(KSongModel ksm) {
        // The search list is redrawn only while a query is active, so its rows pick up the new
        // added state.
        if(!TextUtils.isEmpty(SearchFriend.getSearchText())) {
            search_rv.notifyDataSetChanged();
        }

        // A song already in the list toggles off: it is removed and the method returns at once.
        // Returning ends the for-each loop before the iterator advances after the removal, so no
        // ConcurrentModificationException is raised.
        for(KSongModel ksmm : resultList){
            if(ksmm.getId().equals(ksm.getId())){
                resultList.remove(ksmm);
                result_rv.notifyDataSetChanged();
                return;
            }
        }

        // A full list ignores the new song silently. Example: with max 3 and three picks, a fourth
        // song leaves the list and result_rv unchanged.
        if(resultList.size() == max){
            return;
        }
        resultList.add(ksm);
        result_rv.notifyDataSetChanged();

    }

    @Override
    public void addAready() {

    }

    @Override
    public void refreshCall() {
        if(!TextUtils.isEmpty(SearchFriend.getSearchText())) {
            search_rv.notifyDataSetChanged();
        }
    }

    /**
     * Adapts the shared online song row to this page. The added and full flags come from
     * resultList, and refresh redraws the base class's recycler view.
     */
    private class SearchDataListBinder extends SongOnlineBinder {

        protected BusinessSuper getBusiness() {
            return OnlineLiveSongSearch.this;
        }

        protected Context getContext() { return OnlineLiveSongSearch.this.getContext(); }

        protected boolean isAdd(KSongModel ksm) {
            return OnlineLiveSongSearch.this.isAdd(ksm);
        }

        protected boolean isMax() {
            return resultList.size() >= max;
        }

        protected void refresh() {
            OnlineLiveSongSearch.this.getTlkgRecyclerView().notifyDataSetChanged();
        }
    }

    class SearchFriendBusiness extends SearchBusinessSuper {

        /**
         * Each new query drops the old rows and loads from offset 0, so setLoadData gets the reply
         * as a first page.
         */
        @Override
        public void onSearch(ViewSuper vs, String key) {
            search_rv.clearData();
            onSwipeLoad(true,0,getPageItemQuantity());
        }

        @Override
        public void onClear() {
            search_rv.clearData();
        }
    }

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);

        // postShow turns the helper's autoShowKeyboard off, so the keyboard is raised here, after
        // the page is fully shown.
        InputUtil.show(OnlineLiveSongSearch.this);
    }

    @Override
    public void onClose() {
        super.onClose();
        // Unregistering stops the manager from calling selectCall on this page after it closes.
        OnlineLiveSongsManager.getInstance().unregistCallBack(this);

        SearchFriend.onClose();
    }

    @Override
    protected void onSwipeLoad(boolean onRefresh,final int start,int size) {
        // Sends the current search text with the offset and page size. Start 0 marks a first page,
        // and that flag is passed on to both the load and the failure handling.
        KaraokeNet.getInstance().searchSongList(new SearchSongParams(SearchFriend.getSearchText(),start,size), new BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>>(){
            @Override
            public void onFailCallBack(String type, String msg) {
                // The base failure handling runs only when setLoadFail returns true.
                if(setLoadFail(start == 0)){
                    super.onFailCallBack(type,msg);
                }

            }

            @Override
            public void onSucCallBack(BaseHttpResponse<ListModel<KSongModel>> response) {
                setLoadData(response.getContent().getList(),start == 0);
            }
        });
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from the TV config entry for live/Hot, the same one the other live song
        // pages use.
        return TVConfigResponse.getPageLength("live", "Hot");
    }

    @Override
    public void postShow(Bundle bundle) {
        // autoLoad is cleared before super.postShow runs. Loading on this page is started from
        // onSearch.
        autoLoad = false;
        result_rv = (TlkgRecyclerView) findView("publish_result_rv");
        search_rv = (TlkgRecyclerView) findView("search_rv");
        super.postShow(bundle);

        // The caller's picks arrive under resultList. A bundle without that key yields null, which
        // the next check turns into an empty list.
        if(bundle != null){
            resultList = bundle.getParcelableArrayList("resultList");
        }
        if(resultList == null){
            resultList = new ArrayList<>();
        }

        result_rv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new ResultListBinder();
            }
        });
        result_rv.setContent(resultList);

        // The helper is bound to this page before its own postShow runs, and its keyboard is left
        // to completeShow.
        SearchFriend.clone(this);
        SearchFriend.autoShowKeyboard = false;
        SearchFriend.postShow(bundle);

        search_rv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new SearchDataListBinder();
            }
        });

        // Registered last, after both recycler views and the result binder exist, because
        // selectCall uses result_rv and search_rv without null checks.
        OnlineLiveSongsManager.getInstance().registCallBack(this);

    }

    /**
     * Linear scan by id: a song counts as added when any pick shares its id, even if it is a
     * different object.
     */
    boolean isAdd(KSongModel ksm) {

        for(KSongModel ksmm : resultList){
            if(ksmm.getId().equals(ksm.getId())){
                return true;
            }
        }
        return false;
    }

    public void startToSearch(ViewSuper vs, final String key) {
        SearchFriend.startToSearch(vs,key);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return search_rv;
    }

    /**
     * Only hands the song to the manager. This page's list changes when selectCall is reached.
     */
    public void cancel(KSongModel ksm){
        OnlineLiveSongsManager.getInstance().select(ksm);
    }

    private class ResultListBinder extends DUIRecyclerBinder<KSongModel> {
        ViewSuper tv_name;
        ViewSuper iv_cancel;

        @Override
        public void onBindView(KSongModel ksm, int position, int layoutPosition) {
            // The text is a string reference built from the song's name key, followed by the plain
            // name after a comma.
            tv_name.setValue("text", "@string/"+ksm.getNameKey()+","+ksm.getName());

        }

        public void onInitView(ViewSuper vs, int pos){
            tv_name = vs.findView("tv_name");
            iv_cancel = vs.findView("iv_cancel");

            // Only the cancel icon gets a click listener. onViewClick tells it apart by reference.
            addToViewClickListener(iv_cancel);
        }

        @Override
        public void onViewClick(ViewSuper view, KSongModel ksm, int position) {
            if(view == iv_cancel){
                cancel(ksm);
            }
        }

    }

}
