/*
 * Runs the live room hall: a paged room list loaded through the swipe-to-load base, a fixed
 * four-entry tab row, and entry into listed rooms or the user's own room. onSwipeLoad fetches a
 * page of rooms for setLoadData. postShow installs the row binder, calls the base postShow,
 * restores the title from the bundle, builds the tabs, and hides the title when the parent is a
 * HomeFlowBusiness. Tapping a row hands every loaded room and the tapped index to LiveRoom.enter.
 * The first tab routes through LinkMaiChorusStateManager to myRoom, which either starts room
 * creation or enters the returned room, and sends restriction failures to LiveLimit.
 */
package com.brabevel.duibusiness.business.live.hall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.PlayerIconView;
import com.solbelio.dui.customview.banner.CarouselView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.live.CreateRoom;
import com.brabevel.duibusiness.business.live.LiveLimit;
import com.brabevel.duibusiness.business.live.linkmai.LinkMaiChorusStateManager;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.business.singercircle.HomeFlowBusiness;
import com.brabevel.duibusiness.utils.GradeApp;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.ToView;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.RoomListModel;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.rank.impls.BannerModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomHall extends RecyclerViewSwipeLoadBusiness {


    private CarouselView mCourseView;
    @Override
    public ViewSuper getAutoScrollId() {
        return findView("home_rv");
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from the "live"/"RoomHall" keys, separate from the keys used by the
        // collect and friend lists.
        return TVConfigResponse.getPageLength("live","RoomHall");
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
        // Same cache rule as the collect list: only a non-refresh load of page 0 passes false to
        // setReturnCach, and every refresh or later page passes true.
        NetFactory.getInstance().getLiveNet().getRoomList((RoomCommonParams) new RoomCommonParams(pageIndex,pageIndexQuantity).setReturnCach((isRefresh || pageIndex != 0)), new BusinessCallBack<BaseHttpResponse<RoomListModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<RoomListModel> response) {
                setLoadData(response.getContent().getRoomList(),pageIndex == 0);
            }

            @Override
            public void onFailCallBack(String code, String message) {
                // The default failure handling runs only when setLoadFail returns true for this
                // page index.
                if(setLoadFail(pageIndex == 0)){
                    super.onFailCallBack(code, message);
                }
            }
        });
    }

    @Override
    public void postShow(Bundle savedInstanceState) {
        // The binder factory and completeShowScheduleLoad must be in place before super.postShow,
        // which is called right after them.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new HomeListBinder();
            }
        });
        completeShowScheduleLoad = true;
        super.postShow(savedInstanceState);
        // A non-null bundle replaces the title text with its "title" entry, which enter() fills
        // with a string resource reference. A null bundle leaves the layout's title unchanged.
        if (savedInstanceState != null) {
            findView("title").setValue("text", savedInstanceState.getString("title"));
        }

        // Tabs are built after the base postShow, so tab_rv is looked up only once the base setup
        // has run.
        initTab();
        if(parentBusiness != null && parentBusiness instanceof HomeFlowBusiness){
            findView("title").setValue("visibility","GONE");
        }


    }

    /**
     * Opens the tapped room together with a copy of every room loaded so far; position selects
     * which one is shown first.
     */
    public void homeItemClick(LiveRoomModel model,int position) {
        ArrayList<LiveRoomModel> list = new ArrayList<>();
        list.addAll(getTlkgRecyclerView().getAdapter().getData());
        LiveRoom.enter(this, list, position);
    }

    /**
     * Puts the current search_input text under "key" if that view exists, then opens screen 51003.
     * If there is no input view, the bundle goes out empty.
     */
    public void goSearch(ViewSuper text_title) {
        Bundle bundle = new Bundle();
        TextView et = (TextView) findView("search_input");
        if(et != null){
            bundle.putString("key",et.getText().toString());
        }
        Window.openNewDui("51003", bundle);
    }

    private class HomeListBinder extends LiveHalllBinder {

        @Override
        public void onItemClick(LiveRoomModel model, int position) {
            homeItemClick(model,position);
        }
    }

    /**
     * Static entry point: screen 51002 opens only inside the callback from
     * GradeApp.checkRoomVersion, carrying the title resource that postShow later writes into the
     * title view.
     */
    public static void enter(final BusinessSuper superBusiness) {
        GradeApp.checkRoomVersion(superBusiness, new CallBack() {
            @Override
            public void call(Object... objects) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "@string/homepage_navbtn_songroom");
                Window.openNewDui("51002", bundle);
            }
        });

    }

    /**
     * Binds a banner image from the model's picture URL; a tap hands the model's toview value to
     * ToView.toView with this hall as context.
     */
    private class BannerBinder extends DUIRecyclerBinder<BannerModel> {
        ViewSuper duiImage;

        @Override
        public void onBindView(BannerModel bindData, int position, int postion) {
            duiImage.setValue("src", bindData.getPicUrl());
        }

        @Override
        public void onInitView(ViewSuper view, int postion) {
            duiImage = view.findView("banner_img");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(BannerModel model, int position) {
            ToView.toView(LiveRoomHall.this, model.getToview());
        }
    }

    private class TabListBinder extends DUIRecyclerBinder<SingerModel> {
        ViewSuper tv_button1;
        ViewSuper iv_button1;

        @Override
        public void onBindView(SingerModel bindData, int position, int postion) {

            tv_button1.setValue("text", "@string/" + bindData.getNameKey());
            iv_button1.setValue("src", bindData.getImage());
        }

        @Override
        public void onInitView(ViewSuper view, int postion) {
            tv_button1 = view.findView("tv_button1");
            iv_button1 = view.findView("iv_button1");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(SingerModel model, int position) {
            tabClick(position);
        }
    }

    /**
     * Builds the four tabs in a fixed order, and tabClick depends on that order when it dispatches
     * by index: 0 my room, 1 friends, 2 collection, 3 ranking.
     */
    private void initTab(){
        ArrayList<SingerModel> lst = new ArrayList<>();

        SingerModel model = new SingerModel();
        model.setNameKey("hall_title_myroom");
        model.setImage("@img/icon_live_room.png");
        lst.add(model);
        model = new SingerModel();
        model.setNameKey("hall_title_myfriend");
        model.setImage("@img/icon_live_friend.png");
        lst.add(model);
        model = new SingerModel();
        model.setNameKey("hall_title_mycollection");
        model.setImage("@img/icon_live_collect.png");
        lst.add(model);
        model = new SingerModel();
        model.setNameKey("hall_title_ranking");
        model.setImage("@img/icon_live_rank.png");
        lst.add(model);

        TlkgRecyclerView rv = (TlkgRecyclerView) findView("tab_rv");
        rv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new TabListBinder();
            }
        });
        rv.setContent(lst);

    }

    /**
     * Dispatches by index only, so reordering initTab without changing these branches sends taps
     * to the wrong screen. Indices above 3 do nothing. Tab 0 reaches myRoom only when whenWaiting
     * invokes its callback.
     */
    public void tabClick(int position) {
        if(position == 0){
            LinkMaiChorusStateManager.getInstance().whenWaiting(new CallBack() {
                @Override
                public void call(Object... objects) {
                    myRoom();
                }
            });
        }else if(position == 1){
            Window.openDui("51005");
        }else if(position == 2){
            Window.openDui("50015");
        }else if(position == 3){
            Window.openDui("50004");
        }
    }



    /**
     * Shows a loading dialog, and both callbacks close it first. On success, isIsFirst picks
     * between CreateRoom.enter for the returned room and entering that room as a one-element list
     * at index 0.
     */
    private void myRoom(){
        LoadingDialog.show();
        LiveNet.getInstance().enterMyRoom(new TLBaseParamas(), new BusinessCallBackNew<BaseHttpResponse<CreateRoomModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<CreateRoomModel> response) {
                LoadingDialog.close();
                if(response.getContent().isIsFirst()){
                    CreateRoom.enter(response.getContent().getRoom(),0);
                }else{
                    ArrayList<LiveRoomModel> roomLst = new ArrayList();
                    roomLst.add(response.getContent().getRoom());
                    LiveRoom.enter(LiveRoomHall.this,roomLst,0);
                }
            }

            @Override
            public void onFailCallBack(String code, String message, Object data) {
                LoadingDialog.close();
                // Failure codes are matched by suffix. B1 or B2 opens LiveLimit with kind 0, B3 or
                // B4 with kind 1, and both use failureTime parsed from data as JSON. For example,
                // a code ending in "B3" whose data contains failureTime gives
                // LiveLimit.enter(this, 1, failureTime). If data is null, or getLong throws
                // because failureTime is missing or not numeric, nothing is shown beyond closing
                // the dialog.
                if (code.endsWith("B1") || code.endsWith("B2")) {
                    if (data == null) return;
                    try {
                        JSONObject object = new JSONObject(data.toString());
                        long failureTime = object.getLong("failureTime");
                        LiveLimit.enter(LiveRoomHall.this, 0, failureTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code.endsWith("B3") || code.endsWith("B4")) {
                    if (data == null) return;
                    try {
                        JSONObject object = new JSONObject(data.toString());
                        long failureTime = object.getLong("failureTime");
                        LiveLimit.enter(LiveRoomHall.this, 1, failureTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other code goes to BusinessCallBackNew's default failure handling with
                    // the original data.
                    super.onFailCallBack(code, message,data);
                }
            }
        });
    }

    /**
     * Shared row binder for room lists. It is public static with package-visible fields, which
     * lets LiveCollect's binder extend it and overwrite room_mode after binding.
     */
    public static class LiveHalllBinder extends DUIRecyclerBinder<LiveRoomModel> {
        ViewSuper room_icon;
        ViewSuper room_mode;
        ViewSuper state_icon;
        ViewSuper content;
        ViewSuper room_name;
        ViewSuper sing_count;
        ViewSuper audience_count;
        ViewSuper room_bg;
        @Override
        public void onBindView(LiveRoomModel bindData, int position, int postion) {
            room_icon.setValue("src", bindData.getRoomCover());
            room_mode.setValue("src", bindData.getPlayModel() == 0 ? "@img/live_hall_audio.png" : "@img/live_hall_video.png");
            room_name.setValue("text", bindData.getRoomName());
            // Song info is shown only when both the mai info and its song exist. Otherwise the
            // icon is hidden and the text cleared, so a recycled row does not keep the previous
            // room's song.
            if (bindData.getMaiInfo() == null || bindData.getMaiInfo().getSong() == null) {
                state_icon.setValue("visibility", View.GONE);
                content.setValue("text", "");
            } else {
                state_icon.setValue("visibility", View.VISIBLE);
                content.setValue("text", bindData.getMaiInfo().getSong().getName());
                ((PlayerIconView)state_icon).start();
            }
            sing_count.setValue("text", bindData.getMaiCount());
            audience_count.setValue("text", bindData.getNum());//观看数
            // room_bg may be absent from a row layout, so it is null-checked; when present it
            // shows the room cover as a blurred background.
            if(room_bg != null) {
                room_bg.setValue("urlBlur","200x100");
                room_bg.setValue("src", bindData.getRoomCover());
            }
        }

        /**
         * Looks up the row views when the row is initialised. onBindView then uses each of them
         * without a null check, except room_bg.
         */
        @Override
        public void onInitView(ViewSuper view, int postion) {
            room_icon = view.findView("room_icon");
            room_mode = view.findView("room_mode");
            room_name = view.findView("room_name");
            content = view.findView("content");
            state_icon = view.findView("state_icon");
            sing_count = view.findView("sing_count");
            audience_count = view.findView("audience_count");
            room_bg = view.findView("room_bg");
            addToItemClickListener();
        }
    }
}
