/*
 * Shows a swipe-loaded list of people a live share can go to and tracks which of them are chosen.
 * The bundle given to postShow picks the source through type (friends, fans, follows or recent
 * chats) and seeds map with uids already chosen. onSwipeLoad then fetches pages from the user
 * network service, or takes conversations from the local IM client for recent chats.
 * FriendListBinder draws each row and marks it selected when its uid is in map. Row clicks are
 * posted on EventBus as ShareUserEnvent, and shareUser changes map only for events whose isAdd is
 * false, then redraws the list.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.support.v7.widget.SimpleItemAnimator;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.message.chat.ChatListDataHelper;
import com.brabevel.im.ImClient;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.IMClient;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.FlowsListParams;
import com.brabevel.net.business.user.impls.UserFollowResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserRelationModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveShareChooseFriendsList extends RecyclerViewSwipeLoadBusiness {
    public TlkgRecyclerView recyclerView;

    /**
     * Source selector read from the bundle in postShow. Values 0 to 3 match the ChooseType
     * constants and pick a branch in onSwipeLoad; any other value loads nothing.
     */
    int type =0;
    /**
     * Uids of the chosen users, seeded from the bundle's "map" list and toggled by shareUser.
     */
    private ArrayList<String> map = new ArrayList<>();


    @Override
    public ViewSuper getAutoScrollId() {
        return findView("publish_show_rv");
    }

    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("my", "follow");
    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSwipeLoad(boolean isComfromRereshEvent, final int start, int length) {
        BusinessCallBack<UserFollowResponse> bcb = new BusinessCallBack<UserFollowResponse>() {
            @Override
            public void onFailCallBack(String code, String msg) {
                // setLoadFail is told whether the failed request was the first page (start 0), and
                // the base callback's failure handling runs only when it returns true.
                if (setLoadFail(start == 0)) {
                    super.onFailCallBack(code, msg);
                }
            }

            @Override
            public void onSucCallBack(UserFollowResponse userFollowResponse) {
                setLoadData(userFollowResponse.getList(), start == 0);
            }
        };

        FlowsListParams friendlist = new FlowsListParams(start, length);
        // The flag is false only for a first page that does not come from a refresh event. Start 0
        // from a normal load passes false, while start 0 from a refresh, or any later page such as
        // start 20, passes true.
        friendlist = (FlowsListParams) friendlist.setReturnCach(isComfromRereshEvent || start != 0);
        if (type == 0)
            NetFactory.getInstance().getUserNet().getFriendsList(friendlist, bcb);//好友
        else if (type == 1)
            NetFactory.getInstance().getUserNet().getMyFanList(friendlist, bcb);//粉丝
        else if (type == 2)
            //关注
            NetFactory.getInstance().getUserNet().getMyFlowList(friendlist, bcb);
        else if (type == 3) {
            // Recent chats come from the local IM client, not the network, so the whole sorted
            // list is handed over at once on the first page and later pages add nothing.
            if (start == 0) {
                ArrayList<IMConversation> list = IMClient.getInstance().getConversations(ImClient.CmdType.CHAT);
                setLoadData(ChatListDataHelper.getHelper().sortChatMsg(list), true);
            } else {
                setLoadData(new ArrayList<IMConversation>(), false);
            }
        }
    }


    @Override
    public void postShow(Bundle bundle) {

        // Type and the chosen uids are read, and the recycler is set up, before super.postShow, so
        // they are in place for the base class's show handling. A null bundle leaves type 0
        // (friends) and nothing chosen.
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            ArrayList<String> list = bundle.getStringArrayList("map");
            if (list != null && list.size() > 0) {
                map.addAll(list);
            }
        }

        recyclerView = (TlkgRecyclerView) findView("publish_show_rv");
        // Change animations are turned off on the next line, so the full rebind after a toggle
        // swaps state icons without a cross-fade. The cast assumes the recycler's item animator is
        // a SimpleItemAnimator.
        recyclerView.setAdapterHasStableIds(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new FriendListBinder();
            }
        });


        super.postShow(bundle);
        EventBus.getDefault().register(this);
    }




    /**
     * Only events whose isAdd is false change the selection: the uid is removed if present and
     * added if absent, then every row is rebound so each state icon is redrawn. Events with isAdd
     * true, such as those posted by showItemClick, leave map untouched here.
     */
    @Subscribe
    public void shareUser(ShareUserEnvent event) {
        if (event.isAdd == false) {

            UserModel model = event.getUserModel();
            if(map.contains(model.getUid())){
                map.remove(model.getUid());
            }else {
                map.add(model.getUid());
            }

            recyclerView.notifyDataSetChanged();


        }
    }


    /**
     * Named values for the bundle's "type" int, matching the branches in onSwipeLoad.
     */
    public static class ChooseType implements Serializable{
        public static final int friend=0;
        public static final int fans=1;
        public static final int follow=2;
        public static final int recently_chat=3;
    }








    /**
     * Unwraps a clicked row to its UserModel: conversations and relation models give their user,
     * and anything else is cast directly, so an item of another type throws ClassCastException.
     * The selection is not changed here; the user is posted as a ShareUserEnvent with isAdd true.
     */
    public void showItemClick(Object item){
        UserModel userModel = null;
        if (item instanceof IMConversation) {
            userModel = ((IMConversation) item).getUserModel();
        } else if (item instanceof UserRelationModel) {
            userModel = ((UserRelationModel) item).getUser();
        } else {
            userModel = (UserModel) item;
        }


        EventBus.getDefault().post(new ShareUserEnvent(true, userModel));

    }









    /**
     * Unwraps data the same way as showItemClick, fills avatar and name through UserInfoUtil, and
     * picks the selected or default state image by whether the user's uid is in map.
     */
    private class FriendListBinder extends DUIRecyclerBinder {
        ViewSuper publish_avatar;
        ViewSuper publish_name, publish_state;

        @Override
        public void onBindView(Object data, int position, int action) {


            UserModel userModel = null;
            if (data instanceof IMConversation) {
                userModel = ((IMConversation) data).getUserModel();
            } else if (data instanceof UserRelationModel) {
                userModel = ((UserRelationModel) data).getUser();
            } else {
                userModel = (UserModel) data;
            }



            publish_avatar.setValue("src", UserInfoUtil.getIcon(userModel));
            publish_name.setValue("text", UserInfoUtil.getName(userModel));

            publish_state.setValue("src", map.contains(userModel.getUid()) ? "@img/publish_selected.png" : "@img/publish_default.png");
        }

        @Override
        public void onInitView(ViewSuper v, int index) {
            publish_avatar = v.findView("publish_avatar");
            publish_name = v.findView("publish_name");
            publish_state = v.findView("publish_state");
            addToItemClickListener();
        }

        /**
         * Clicks hand the row's raw data to showItemClick, which does the unwrapping.
         */
        @Override
        public void onItemClick(Object data, int itemPosition) {
            showItemClick(data);


        }
    }

}
