/*
 * Lists online friends through the swipe-to-load base, one page per getOnlineFriendList call.
 * Tapping a row enters the friend's room as a one-room list, while tapping the avatar opens user
 * screen 41001 with the UserModel in the bundle. postShow installs the row binder factory and
 * completeShowScheduleLoad before the base postShow, then hides playstate_view.
 */
package com.brabevel.duibusiness.business.live.hall;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.OnlineFriendModel;
import com.brabevel.net.business.live.impls.params.OnlineFriendParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

public class OnlineFriends extends RecyclerViewSwipeLoadBusiness {

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_friends");
    }

    @Override
    public int getPageItemQuantity() {
        // Page size is read under the "live"/"OnlineFriends" keys.
        return TVConfigResponse.getPageLength("live","OnlineFriends");
    }

    @Override
    public void completeShow(Bundle savedInstanceState) {
        super.completeShow(savedInstanceState);
    }

    @Override
    protected void onSwipeLoad(boolean isRefresh, final int pageIndex, int pageIndexQuantity) {
        // Unlike the room lists, these params set no cache flag; pageIndex is final because the
        // callback reads it.
        NetFactory.getInstance().getLiveNet().getOnlineFriendList(new OnlineFriendParams(pageIndex, pageIndexQuantity), new BusinessCallBack<BaseHttpResponse<OnlineFriendModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<OnlineFriendModel> response) {
                // The first-page flag is true only for page 0, mirroring the failure branch below.
                setLoadData(response.getContent().getUsers(), pageIndex == 0);
            }

            @Override
            public void onFailCallBack(String code, String message) {
                // Default failure handling runs only when setLoadFail returns true.
                if(setLoadFail(pageIndex == 0)){
                    super.onFailCallBack(code, message);
                }
            }
        });
    }

    /**
     * Builds a single-element list from the friend's room and opens it at index 0, so LiveRoom
     * gets no neighbouring rooms from this list.
     */
    public void friendItemClick(UserModel model) {
        ArrayList<LiveRoomModel> list = new ArrayList<>();
        list.add(model.getRoom());
        LiveRoom.enter(this, list, 0);
    }

    /**
     * Passes the whole UserModel as a Parcelable under "userModel" to screen 41001.
     */
    public void goUser(UserModel tag) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", tag);
        Window.openDui("41001", bundle);
    }

    @Override
    public void postShow(Bundle savedInstanceState) {
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new OnlineFriendsBinder();
            }
        });
        completeShowScheduleLoad = true;
        super.postShow(savedInstanceState);
        findView("playstate_view").setValue("visibility", View.GONE);
    }

    private class OnlineFriendsBinder extends DUIRecyclerBinder<UserModel> {
        ViewSuper avatar;
        ViewSuper sex;
        ViewSuper user_name;
        ViewSuper room_name;
        ViewSuper audience_count;

        @Override
        public void onInitView(ViewSuper view, int postion) {
            avatar = view.findView("avatar");
            // The avatar gets its own click listener, and onViewClick routes avatar taps to
            // goUser, separately from the row's item listener.
            addToViewClickListener(avatar);
            sex = view.findView("sex");
            user_name = view.findView("user_name");
            room_name = view.findView("room_name");
            audience_count = view.findView("audience_count");
            addToItemClickListener();
        }

        @Override
        public void onViewClick(ViewSuper view, UserModel model, int position) {
            if (view == avatar) {
                goUser(model);
            }
        }

        @Override
        public void onBindView(UserModel bindData, int position, int postion) {
            // Icon, sex icon and display name are all taken from UserInfoUtil rather than read
            // directly from the model.
            avatar.setValue("src", UserInfoUtil.getIcon(bindData));
            sex.setValue("src", UserInfoUtil.getSexIcon(bindData));
            user_name.setValue("text", UserInfoUtil.getName(bindData));
            // Rows recycled from a friend who had a room get their room text cleared when the new one
            // has none.
            if(bindData.getRoom() != null){
                room_name.setValue("text", bindData.getRoom().getRoomName());
                // The room's user number is passed through Tools.formatCount before it is
                // displayed.
                audience_count.setValue("text", Tools.formatCount(bindData.getRoom().getRoomUserNumber()));//观看人数
            } else {
                room_name.setValue("text", "");
                audience_count.setValue("text", "");
            }
        }

        @Override
        public void onItemClick(UserModel model, int position) {
            friendItemClick(model);
        }
    }


}
