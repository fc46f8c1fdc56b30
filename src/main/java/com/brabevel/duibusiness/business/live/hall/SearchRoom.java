/*
 * Shows a live-room search screen: typed text fills a swipe-to-load list with matching rooms, and
 * clicking a result opens the live room view. preShow turns off automatic loading and reads an
 * optional "key" from the launch bundle. completeShow installs the item binder and, if a key was
 * given, writes it into the search input and starts a search. Searches and later pages both go
 * through onSwipeLoad, which fetches a page by start and length and replaces the list when start
 * is 0, otherwise appending.
 */
package com.brabevel.duibusiness.business.live.hall;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.SearchSwipBusinessSuper;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.RoomListModel;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.live.impls.params.SearchRoomParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;

public class SearchRoom extends SearchSwipBusinessSuper {
    /**
     * Search text from the launch bundle; while it is null, showing the screen starts no search.
     */
    String key = null;

    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("live", "SearchRoom");
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("home_rv");
    }

    @Override
    public void completeShow(Bundle paras) {
        // The factory is set before super.completeShow so every item the superclass binds routes
        // its clicks to homeItemClick.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new SearchRoomListBinder();
            }
        });
        super.completeShow(paras);
        if (key != null) {
            ViewSuper ve = findView("search_input");
            if (ve != null) {
                ve.setValue("text", key);
                startToSearch(ve, key);
            }
        }
    }

    @Override
    public void preShow(Bundle paras) {
        // Cleared before super.preShow so the list is not loaded before any search text exists.
        autoLoad = false;
        super.preShow(paras);
        if (paras != null) {
            key = paras.getString("key");
        }
    }

    @Override
    protected int getMaxLenght() {
        return 0;
    }

    @Override
    public void onClear() {
        setRefreshEnabled(false);
        // A null list with the first-page flag empties the results.
        setLoadData(null, true);
    }

    @Override
    public void onSearch(ViewSuper search_input, final String searchText) {
        setRefreshEnabled(true);
        // Each new search starts at offset 0 with one page, so its results replace whatever the
        // list held.
        onSwipeLoad(false, 0, getPageItemQuantity());
    }

    @Override
    protected void onSwipeLoad(boolean refresh, final int start, int length) {
        // The return-cache flag is set for a refresh or any page past the first, and is cleared
        // only for a fresh search from offset 0.
        NetFactory.getInstance().getLiveNet().searchRoom((SearchRoomParams) new SearchRoomParams(getSearchText(), start, length).setReturnCach(refresh || start != 0), new BusinessCallBack<BaseHttpResponse<RoomListModel>>() {
            @Override
            public void onFailCallBack(String code, String message) {
                // The superclass failure handling runs only when setLoadFail, told whether this
                // was the first page, returns true.
                if (setLoadFail(start == 0))
                    super.onFailCallBack(code, message);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<RoomListModel> response) {
                setLoadData(response.getContent().getRoomList(), start == 0);
            }
        });
    }

    public void homeItemClick(LiveRoomModel model, final int position) {
        // A new list is built, so padding it below leaves the search list itself unchanged.
        final ArrayList rooms = new ArrayList<>();
        rooms.addAll(getTlkgRecyclerView().getAdapter().getData());
        // A single search result is padded with the hall's room list so the room view can be swiped
        if (rooms.size() == 1) {
            LoadingDialog.show();
            int pageLength = TVConfigResponse.getPageLength("live", "RoomHall");
            NetFactory.getInstance().getLiveNet().getRoomList(new RoomCommonParams(0, pageLength), new BusinessCallBack<BaseHttpResponse<RoomListModel>>() {
                @Override
                public void onFailCallBack(String code, String message) {
                    // On failure the room still opens, with only the single search result.
                    super.onFailCallBack(code, message);
                    LoadingDialog.close();
                    LiveRoom.enter(SearchRoom.this, rooms, position);
                }

                @Override
                public void onSucCallBack(BaseHttpResponse<RoomListModel> response) {
                    LoadingDialog.close();
                    if (response.getContent() != null && response.getContent().getRoomList() != null)
                        rooms.addAll(response.getContent().getRoomList());
                    LiveRoom.enter(SearchRoom.this, rooms, position);
                }
            });
        } else LiveRoom.enter(this, rooms, position);
    }

    /**
     * Reuses the hall's room binder and overrides only the click, sending it through
     * homeItemClick.
     */
    private class SearchRoomListBinder extends LiveRoomHall.LiveHalllBinder {
        @Override
        public void onItemClick(LiveRoomModel model, int position) {
            homeItemClick(model, position);
        }

    }
}
