/*
 * Shows a combined search result for the keyword typed in the parent Search page's input view. It
 * asks for up to three songs, three singers and three chorus works, and turns each non-empty list
 * into a recycler group. Each row binder picks a song, singer or chorus binder from its group's
 * label and forwards calls to it. Clicking a group's header image asks the parent to open the full
 * tab: 1 for songs, 2 for singers, 3 for chorus. The first successful response may also switch
 * tabs on its own from the exact-match field. postShow must run first, because it wires the input
 * view, the recycler and the binder factory before it calls onResume to load.
 */
package com.brabevel.duibusiness.business.sing.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerGroupViewAdapter;
import com.brabevel.duibusiness.business.SingerBinder;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.SearchAllModel;
import com.brabevel.net.business.karaoke.impls.SearchSongParams;

import java.util.ArrayList;
import java.util.List;

public class SearchResultMultiple extends PlayerIconBusinessSuper{
    private String keyWord;
    private ViewSuper search;
    private ViewSuper empty_data;
    /**
     * Cleared only after a successful response, so the automatic tab jump fires at most once per
     * instance. A failed request leaves it set, so a later success can still jump.
     */
    private boolean autoJump=true;
    TlkgRecyclerView mRecyclerView;

    @Override
    public void postShow(Bundle args) {
        // Must be assigned before onResume runs, because onResume reads the keyword from this
        // view.
        search = ((Search)parentBusiness).getSearchInputView();
        keyWord = search.getValue("text").toString();
        super.postShow(args);
        mRecyclerView = (TlkgRecyclerView) this.findView("rv_search_result1");
        // The factory is installed before onResume fills the recycler, so every row gets a
        // SearchMultipleBinder wrapper.
        mRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<SearchMultipleBinder>() {
            @Override
            public SearchMultipleBinder createNewBinder() {
                return new SearchMultipleBinder();
            }
        });
        empty_data = findView("empty_data");
        // Runs the first search as soon as the page is shown. With an empty keyword nothing is
        // loaded.
        onResume();
    }
    /**
     * Forwards its work to proxyBinder, which stays null until create() finds a known group label.
     * Click and bind calls are dropped while the proxy is null.
     */
    private class SearchMultipleBinder extends DUIRecyclerBinder{
        ViewSuper tv_group_name;
        ViewSuper iv_group_img;
        private DUIRecyclerBinder proxyBinder;
        ViewSuper root;

        @Override
        public int getItemViewArrayIndex(Object data) {
            // Uses the group position as the view type, so each group gets its own type.
            // onInitView's typeIndex is then the group index that create() looks up. For example,
            // a singer group at position 1 yields type 1, which becomes a SingerBinder.
            return groupPosition;
        }



        @Override
        public void onInitView(ViewSuper view, int typeIndex) {
            create(typeIndex);
            // Passes this wrapper to the proxy's copyInfo before delegating, so the proxy works
            // with the wrapper's current info.
            proxyBinder.copyInfo(this);
            proxyBinder.onInitView(view,typeIndex);
        }
        @Override
        public void onItemClick(Object allModel,int index) {
            if(proxyBinder!=null){
                proxyBinder.onItemClick(allModel,index);
            }
        }

        @Override
        public void onBindView(Object mData, int position, int typeIndex) {
            if(proxyBinder!=null){
                // Repeated on every bind because the wrapper's positions change with each bound
                // item.
                proxyBinder.copyInfo(this);
                proxyBinder.onBindView(mData,position,typeIndex);
            }
        }

        @Override
        public void onViewClick(ViewSuper view, Object mData, int dataIndex) {
            if(proxyBinder!=null){
                proxyBinder.onViewClick(view,mData,dataIndex);
            }
        }

        @Override
        public void onInitGroupView(ViewSuper itemView) {
            this.root=itemView;
            tv_group_name = this.root.findView("tv_name");
            iv_group_img = this.root.findView("iv_img");
            // Only the image is registered for clicks; the group name is not.
            addToViewClickListener(iv_group_img);
        }
        @Override
        public void onGroupViewClick(ViewSuper view, DUIRecyclerGroupViewAdapter.Group mData, int groupPosition) {
            // A header click goes through more(), which maps the group label to a tab number.
            more(mData);
        }
        @Override
        public void onBindGroupView(DUIRecyclerGroupViewAdapter.Group bean, int groupPosition) {
            // Picks the proxy here as well, so a wrapper whose header binds first still gets the
            // right delegate.
            create(groupPosition);
            // Header height depends on dataPosition: 0 gives 44dp and any other value gives 74dp.
            if(dataPosition!=0){
                root.setValue("h","74dp");
            }else{
                root.setValue("h","44dp");
            }
            tv_group_name.setValue("text", bean.group.toString());
            // The image shows only when the group holds exactly its maximum. With a max of 3,
            // three songs show the image and two hide it. The hidden branch does not reset
            // clickable.
            if (bean.max==bean.child.size()){
                iv_group_img.setValue("visibility", View.VISIBLE);
                iv_group_img.setValue("clickable", true);
            }else{
                iv_group_img.setValue("visibility", View.GONE);
            }
        }

        @Override
        public void onCreated() {

        }


        /**
         * Runs its lookup only while proxyBinder is null, so the first known label fixes the
         * delegate for the wrapper's lifetime. The index must point at a Group in the adapter's
         * data list. An unknown label leaves the proxy null.
         */
        private void create(int index) {
            if(proxyBinder==null) {
                DUIRecyclerBinder creator = null;
                String group = ((DUIRecyclerGroupViewAdapter.Group)mRecyclerView.getAdapter().getData().get(index)).group.toString();
                switch (group) {
                    case "@string/search_navbtn_song":
                        creator = new SearchResultSong.SearchResultSongBinder(SearchResultMultiple.this);
                        break;
                    case "@string/search_navbtn_singer":
                        creator = new SingerBinder();
                        break;
                    case "@string/search_navbtn_chorus":
                        creator = new SearchResultChorus.SearchResultChorusBinder(SearchResultMultiple.this);
                        break;
                }
                if (creator != null) {
                    proxyBinder=creator;
                }
            }
        }

    }
    @Override
    public void onResume()
    {
        // The keyword is read again so that returning to the page searches the current input. An
        // empty keyword returns before clearing, so earlier results stay on screen.
        keyWord = search.getValue("text").toString();
        if(TextUtils.isEmpty(keyWord))
        {
            return;
        }
        mRecyclerView.clearData();
        // Offset 0 and size 3 match the max of 3 given to each group below.
        KaraokeNet.getInstance().searchAllList(new SearchSongParams(keyWord, 0, 3)
                , new BusinessCallBack<BaseHttpResponse<SearchAllModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<SearchAllModel> bean) {
                // Groups are added in the order songs, singers, chorus. Null or empty lists are
                // skipped, so the list can hold zero to three groups.
                List<DUIRecyclerGroupViewAdapter.Group> data=new ArrayList<>();
                if (bean.getContent()!=null){
                    if(bean.getContent().getSongList()!=null && bean.getContent().getSongList().size()!=0){
                        data.add(new DUIRecyclerGroupViewAdapter.Group("@string/search_navbtn_song",3,
                                bean.getContent().getSongList(),0));
                    }
                    if(bean.getContent().getCategoryList()!=null && bean.getContent().getCategoryList().size()!=0){
                        data.add(new DUIRecyclerGroupViewAdapter.Group("@string/search_navbtn_singer",3,
                                bean.getContent().getCategoryList(),1));
                    }
                    if(bean.getContent().getUgcList()!=null &&
                            bean.getContent().getUgcList().getUgcs()!=null &&
                            bean.getContent().getUgcList().getUgcs().size()!=0){
                        data.add(new DUIRecyclerGroupViewAdapter.Group("@string/search_navbtn_chorus",3,
                                bean.getContent().getUgcList().getUgcs(),2));
                    }
                }

                // The recycler was already cleared in onResume, so an empty result shows only the
                // empty_data view.
                if(data.size()==0){
                    findView("empty_data").setValue("visibility", View.VISIBLE);
                }else{
                    findView("empty_data").setValue("visibility", View.GONE);
                    if(mRecyclerView!=null){
                        mRecyclerView.setGroupContent(data);
                    }
                }
                //自动跳转
                if (autoJump){
                    if (bean.getContent()!=null){
                        // Values 1, 2 and 3 use the same tab numbers as more(). Any other value
                        // keeps the combined view.
                        switch (bean.getContent().getExactlyField()){
                            case 1:
                                ((Search)parentBusiness).more(1);
                                break;
                            case 2:
                                ((Search)parentBusiness).more(2);
                                break;
                            case 3:
                                ((Search)parentBusiness).more(3);
                                break;
                        }
                    }
                    autoJump=false;
                }
            }

            @Override
            public void onFailCallBack(String errorCode, String errorMsg) {
                super.onFailCallBack(errorCode, errorMsg);
                // A failure shows the empty view after the base callback handles the error. The
                // recycler stays cleared.
                findView("empty_data").setValue("visibility", View.VISIBLE);
            }
        });
    }
    /**
     * Maps a group label to the parent's tab number: songs 1, singers 2, chorus 3. An unknown
     * label leaves tab at -1 and nothing happens.
     */
    public void more(DUIRecyclerGroupViewAdapter.Group mData) {
        String group = mData.group.toString();
        int tab = -1;
        switch (group) {
            case "@string/search_navbtn_song":
                tab = 1;
                break;
            case "@string/search_navbtn_singer":
                tab = 2;
                break;
            case "@string/search_navbtn_chorus":
                tab = 3;
                break;
        }
        if (tab != -1) {
            ((Search) parentBusiness).more(tab);
        }
    }

}
