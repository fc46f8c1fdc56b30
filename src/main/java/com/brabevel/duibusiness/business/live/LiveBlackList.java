/*
 * Popup listing users under a restriction in a live room: blacklisted, mic-banned, message-banned,
 * or room managers, chosen by the mode that enter puts in the bundle. postShow reads roomId and
 * mode, installs the row binder, calls the base postShow and sets the title for the mode.
 * onSwipeLoad fetches pages from the limit-list service for modes 0 to 2, or from the audience
 * service's manager list for mode 3, and hands them to setLoadData. Rows show icon, name and time
 * left; revoking through the "more" dialog or the swipe delete goes to moreDelete, which clears
 * the restriction on the server and then drops the row.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.time.ServerTimeManager;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.event.RefreshManagerEvent;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.RoomBlackListResponse;
import com.brabevel.net.business.live.impls.model.AudienceListModel;
import com.brabevel.net.business.live.impls.model.RoomBlackUserModel;
import com.brabevel.net.business.live.impls.params.LimitListParams;
import com.brabevel.net.business.live.impls.params.LimitSetParams;
import com.brabevel.net.business.live.impls.params.ManagerSetParams;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class LiveBlackList extends RecyclerViewSwipeLoadBusiness {

    /**
     * These values are sent as the mode of LimitListParams and LimitSetParams; for any mode
     * outside 0 to 3, no title is set, nothing is loaded and nothing is revoked.
     */
    int MODE_BLACK = 0;
    int MODE_MIC = 1;
    int MODE_MSG = 2;
    int MODE_MANAGER = 3;
    String roomId;
    int mode;

    TlkgRecyclerView mRecyclerView;

    /**
     * Opens the popup window with the room id and mode that postShow reads back.
     */
    public static void enter(BusinessSuper businessSuper, String roomId, int mode) {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("mode", mode);
        Window.openDUIPop(businessSuper, "50013", "@window/live_black",bundle);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("black_rv");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void postShow(Bundle bundle) {
        // With no bundle, roomId stays null and mode stays 0, the blacklist mode.
        if(bundle != null){
            roomId = bundle.getString("roomId");
            mode = bundle.getInt("mode");
        }

        // The binder factory is installed before super.postShow(bundle) runs.
        mRecyclerView = (TlkgRecyclerView)findView("black_rv");
        mRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LiveBlackListBinder();
            }
        });

        super.postShow(bundle);

        if(mode == MODE_BLACK){
            findView("title").setValue("text", "@string/privacysetting_btn_setting_blacklist");
        }else if(mode == MODE_MIC){
            findView("title").setValue("text", "@string/ranking_title_speak_list");
        }else if(mode == MODE_MSG){
            findView("title").setValue("text", "@string/ranking_title_microphone_list");
        }else if(mode == MODE_MANAGER){
            findView("title").setValue("text", "@string/room_Label_Administrators");
        }
        findView("playstate_view").setValue("visibility", View.GONE);
    }


    @Override
    public int getPageItemQuantity() {
        // Page size comes from the TV config under the "live"/"BlackList" keys.
        return TVConfigResponse.getPageLength("live", "BlackList");
    }

    @Override
    protected void onSwipeLoad(boolean isRefresh, final int start, int limit) {
        if(mode == MODE_BLACK || mode == MODE_MIC || mode == MODE_MSG)
        NetFactory.getInstance().getLiveNet().getRoomLimitList(
                (LimitListParams)new LimitListParams(roomId,mode,start,limit).setReturnCach(false),
                new BusinessCallBack<RoomBlackListResponse>() {
                    @Override
                    public void onSucCallBack(RoomBlackListResponse response) {
                        // start == 0 marks the first page for setLoadData, and likewise for
                        // setLoadFail below.
                        setLoadData(response.getContent().getUserList(),start==0);
                    }

                    @Override
                    public void onFailCallBack(String type, String msg) {
                        // The base failure handling runs only when setLoadFail returns true.
                        if(setLoadFail(start==0))super.onFailCallBack(type, msg);
                    }
                });
        else if(mode == MODE_MANAGER)
            NetFactory.getInstance().getLiveNet().getAudienceList(
                    (RoomCommonParams)new RoomCommonParams(roomId,0,1).setReturnCach(false),
                    new BusinessCallBack<BaseHttpResponse<AudienceListModel>>() {
                         @Override
                         public void onSucCallBack(BaseHttpResponse<AudienceListModel> response) {
                             // If content or the manager list is null, setLoadData is not called.
                             if(response.getContent()!=null){
                                 ArrayList<UserModel> itemArrayList = response.getContent().getManagerList();
                                 if(itemArrayList != null){
                                     // The room owner is not listed among the managers
                                     Iterator<UserModel> iterator = itemArrayList.iterator();
                                     while (iterator.hasNext()) {
                                         UserModel user = iterator.next();
                                         // Removes the room owner by uid through the iterator,
                                         // which avoids a concurrent modification while looping.
                                         if(user.getUid().equals(RoomConfig.getMasterUid()))
                                             iterator.remove();
                                     }
                                     setLoadData(itemArrayList, start == 0);
                                 }
                             }
                         }

                         @Override
                         public void onFailCallBack(String type, String msg) {
                             if(setLoadFail(start==0))super.onFailCallBack(type, msg);
                         }
                     });

    }

    /**
     * Shows a dialog with a single revoke button; pressing it runs moreDelete for the same user
     * and position.
     */
    public void moreClick(final UserModel model, final int position) {
        new NButtonDialog(LiveBlackList.this).setButton(new String[]{"@string/room_btn_list_revoke"}, new CallBack() {
            @Override
            public void call(Object... args) {
                moreDelete(model, position);
            }
        });
    }


    private class LiveBlackListBinder extends DUIRecyclerBinder<UserModel> {
        /**
         * Views of the row this binder is bound to; swipe_tv_del comes from the swipe view's
         * hidden part.
         */
        ViewSuper swipe_tv_del;
        ViewSuper black_user_icon;
        ViewSuper black_name;
        ViewSuper black_time;
        ViewSuper more;

        /**
         * Formats a time span as whole hours and minutes with translated unit words; seconds are
         * dropped. Example: 5,400,000 gives 1 hour with 1,800,000 left, then 30 minutes, so "1"
         * plus the hour unit plus "30" plus the minute unit.
         */
        private String millis2FitTimeSpan(long millis) {

            String[] units
                    = new String[]{
                    Manager.StringManager().findAndExecute("@string/room_title_admin_hour", null),
                    Manager.StringManager().findAndExecute("@string/room_title_admin_minute", null)};
            // Zero is shown as "0" with the minute unit.
            if (millis == 0) return "0" + units[units.length - 1];
            StringBuilder sb = new StringBuilder();
            if (millis < 0) {
                sb.append("-");
                millis = -millis;
            }

            // Milliseconds per hour and per minute, in the same order as units.
            int[] unitLen = {3600000, 60000};
            for (int i = 0; i < unitLen.length; i++) {
                if (millis >= unitLen[i]) {
                    long mode = millis / unitLen[i];
                    millis -= mode * unitLen[i];
                    sb.append(mode).append(units[i]);
                }
            }
            return sb.toString();
        }

        @Override
        public void onInitSwipeView(SwipeView swipeView, int viewType) {
            swipe_tv_del = swipeView.getHiddenDuiView().findView("chat_delete");
            addToViewClickListener(swipe_tv_del);
        }

        @Override
        public void onInitView(ViewSuper mainView, int position) {
            black_user_icon = mainView.findView("black_user_icon");
            black_name = mainView.findView("black_name");
            black_time = mainView.findView("black_time");
            more = mainView.findView("more");
            addToViewClickListener(more);
        }

        @Override
        public void onBindView(UserModel data, int dataIndex, int viewType) {
            black_user_icon.setValue("src", UserInfoUtil.getIcon(data));
            black_name.setValue("text", UserInfoUtil.getName(data));

            // Only RoomBlackUserModel rows get a time text; other models leave black_time
            // untouched.
            if(data instanceof RoomBlackUserModel){
                // The failure time is compared with the server clock, not the device clock, to get
                // the time left.
                long time = ((RoomBlackUserModel)data).getBlack().getFailureTime();
                if(time > 0){
                    black_time.setValue("text", millis2FitTimeSpan(time - ServerTimeManager.getInstance().getServerTime()));
                }else {
                    if(mode == MODE_BLACK){
                        black_time.setValue("text","@string/room_btn_admin_permanentblack" );
                    }else if(mode == MODE_MIC){
                        black_time.setValue("text","@string/room_btn_admin_permanentmicro" );
                    }else if(mode == MODE_MSG){
                        black_time.setValue("text","@string/room_btn_admin_permanentwords" );
                    }else {
                        black_time.setValue("text","" );
                    }
                }
            }
        }

        @Override
        public void onViewClick(ViewSuper dui, UserModel target, int i) {
            // Both the "more" button and the swipe delete end in moreDelete; the first goes
            // through the confirm dialog.
            if(dui == more){
                moreClick(target,position);
            }else if(dui == swipe_tv_del){
                moreDelete(target,position);
            }
        }
    }

    /**
     * Only success is handled. For modes 0 to 2 the user's limit is sent again with zero values,
     * and in manager mode the manager flag is set to 0. Either way the row at position is deleted,
     * a toast is shown, and the list turns to its empty status when no rows remain.
     */
    public void moreDelete(final UserModel model,final int position) {
        if(mode == MODE_BLACK || mode == MODE_MIC || mode == MODE_MSG)
            NetFactory.getInstance().getLiveNet().setRoomLimit(new LimitSetParams(roomId, model.getUid(), mode, 0,0L), new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onSucCallBack(BaseHttpResponse response) {
                    mRecyclerView.deleteItem(position);
                    Toast.show(LiveBlackList.this, "@string/ranking_toast_public_revoke");
                    if (mRecyclerView.getDataCount() == 0) {
                        mSwipeToLoadView().setStatusEmpty();
                    }
                }
            });
        else if(mode == MODE_MANAGER)
            NetFactory.getInstance().getLiveNet().setRoomManager(new ManagerSetParams(roomId, model.getUid(), 0), new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onSucCallBack(BaseHttpResponse response) {
                    mRecyclerView.deleteItem(position);
                    Toast.show(LiveBlackList.this,"@string/ranking_toast_public_revoke");
                    if(mRecyclerView.getDataCount() == 0){
                        mSwipeToLoadView().setStatusEmpty();
                    }
                    // Only in manager mode, subscribers are told that this uid is no longer a
                    // manager.
                    EventBus.getDefault().post(new RefreshManagerEvent(false, model.getUid()));
                }
            });
    }

    public void remove(ViewSuper mRecyclerView, UserModel model, int position, int lastDataCount) {
    }

    private void goUserInfo(UserModel item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", item);
        Window.openDui("41001", bundle);
    }
}
