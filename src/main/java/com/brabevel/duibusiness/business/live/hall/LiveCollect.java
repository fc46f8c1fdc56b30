/*
 * Shows the user's collected live rooms as a swipe-to-load list whose rows can be opened or
 * removed. onSwipeLoad requests one page from the collect-room endpoint and passes it to
 * setLoadData. postShow first sets the row binder factory and completeShowScheduleLoad, then calls
 * the base postShow and hides playstate_view. Tapping a row opens LiveRoom with a copy of every
 * loaded room. The swipe-revealed delete button cancels the collection on the server, and the row
 * is removed only after that call succeeds.
 */
package com.brabevel.duibusiness.business.live.hall;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.CollectListModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;

public class LiveCollect extends RecyclerViewSwipeLoadBusiness {

    TlkgRecyclerView mRecyclerView;
    @Override
    public ViewSuper getAutoScrollId() {
        return findView("home_rv");
    }

    @Override
    public int getPageItemQuantity() {
        // Page size is looked up under the "live"/"Collect" keys, so this list is sized separately
        // from the hall and friend lists.
        return TVConfigResponse.getPageLength("live","Collect");
    }

    @Override
    public void completeShow(Bundle savedInstanceState) {
        super.completeShow(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    protected void onSwipeLoad(boolean isRefresh, int pageIndex, int pageIndexQuantity) {
        // setReturnCach gets true for a refresh or for any page after the first. Only a
        // non-refresh load of page 0 passes false: isRefresh=false with pageIndex=0 gives false,
        // and isRefresh=false with pageIndex=2 gives true.
        NetFactory.getInstance().getLiveNet().getCollectRoomList((RoomCommonParams) new RoomCommonParams(pageIndex,pageIndexQuantity).setReturnCach((isRefresh || pageIndex != 0)), new BusinessCallBack<BaseHttpResponse<CollectListModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<CollectListModel> response) {
                // The flag passed along is true only for page 0, the same first-page test that the
                // failure path uses.
                setLoadData(response.getContent().getRoomList(),pageIndex == 0);
            }

            @Override
            public void onFailCallBack(String code, String message) {
                // The base failure handling, such as showing the message, runs only when
                // setLoadFail returns true for this page.
                if(setLoadFail(pageIndex == 0)){
                    super.onFailCallBack(code, message);
                }
            }
        });
    }

    /**
     * Copies all data currently in the adapter into a new list, so LiveRoom receives every loaded
     * room and position picks which one to open.
     */
    public void homeItemClick(int position) {
        ArrayList<LiveRoomModel> list = new ArrayList<>();
        list.addAll(getTlkgRecyclerView().getAdapter().getData());
        LiveRoom.enter(this, list, position);
    }

    public void remove(final LiveRoomModel model,final int position) {
        // No failure override is given, so a failed cancel leaves the row in place and falls back
        // to BusinessCallBack's default handling.
        NetFactory.getInstance().getLiveNet().cancelCollectRoom(new RoomCommonParams(model.getRoomId()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                // The row is deleted by the position captured when it was tapped, and only after
                // the server confirms. An emptied list then switches the swipe view to its empty
                // state.
                mRecyclerView.deleteItem(position);
                if(mRecyclerView.getDataCount() == 0){
                    mSwipeToLoadView().setStatusEmpty();
                }
            }
        });
    }

    @Override
    public void postShow(Bundle savedInstanceState) {
        // mRecyclerView is assigned only here, and remove() uses it, so remove depends on postShow
        // having already run.
        mRecyclerView = (TlkgRecyclerView) findView("home_rv");
        mRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LiveCollectListBinder();
            }
        });

        // Both the binder factory and this flag are set before super.postShow, the same order the
        // other lists in this package use.
        completeShowScheduleLoad = true;
        super.postShow(savedInstanceState);
        findView("playstate_view").setValue("visibility", View.GONE);
    }


    /**
     * Reuses the hall row binding and adds a delete button in the swipe view's hidden panel.
     * onInitSwipeView is expected to receive a SwipeView whose hidden view contains chat_delete.
     */
    private class LiveCollectListBinder extends LiveRoomHall.LiveHalllBinder {
        ViewSuper chat_delete;

        @Override
        public void onInitSwipeView(final SwipeView view, int viewType) {
            chat_delete = view.getHiddenDuiView().findView("chat_delete");//删除
            addToViewClickListener(chat_delete);
        }

        @Override
        public void onViewClick(ViewSuper view, LiveRoomModel model, int position) {
            // The identity comparison works because each binder instance keeps its own chat_delete
            // reference from onInitSwipeView.
            if (view == chat_delete) {
                remove(model, position);
            }
        }

        @Override
        public void onItemClick(LiveRoomModel model, int position) {
            homeItemClick(position);
        }

        @Override
        public void onBindView(LiveRoomModel bindData, int position, int postion) {
            super.onBindView(bindData, position, postion);
            // Replaces the mode icon that the base bind just set with the collect-list images. It
            // must stay after super.onBindView, or the hall icon would remain.
            room_mode.setValue("src", bindData.getPlayModel() == 0 ? "@img/live_list_audio.png" : "@img/live_list_video.png");
        }
    }

}
