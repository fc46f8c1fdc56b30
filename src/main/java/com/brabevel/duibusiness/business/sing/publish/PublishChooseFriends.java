/*
 * Lets the user pick people, either from their follow list or from a user search, and returns the
 * picks to the previous page. The search helper switches current_mode and triggers a refresh, and
 * onSwipeLoad then fetches pages for that mode. Picks are kept in resultList and, at the same
 * indexes, their uids in map. Both lists redraw after every change, so the main list's selected
 * icons and the top row of chosen users stay in step. finish sends resultList back under
 * "ChooseFriendResult".
 */
package com.brabevel.duibusiness.business.sing.publish;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.utils.SearchBusinessSuper;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.FlowsListParams;
import com.brabevel.net.business.user.impls.UserByKeyWordParamas;
import com.brabevel.net.business.user.impls.UserFollowResponse;
import com.brabevel.net.business.user.impls.UserListResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.UserRelationModel;

import java.util.ArrayList;

public class PublishChooseFriends extends RecyclerViewSwipeLoadBusiness {
    private final int MODE_FOLLOW = 1;
    private final int MODE_SEARCH = 2;
    private TlkgRecyclerView publish_show_rv;
    private TlkgRecyclerView publish_result_rv;

    /**
     * Read by onSwipeLoad and getPageItemQuantity; the search helper sets it before each refresh
     * so the page size follows the new mode.
     */
    int current_mode = MODE_FOLLOW;

    /**
     * resultList and map are parallel: the uid at each map index belongs to the user at the same
     * resultList index, and toggle and cancel rely on this.
     */
    private ArrayList<UserModel> resultList = new ArrayList<>();
    private ArrayList<String>  map = new ArrayList<>();

    /**
     * Search helper bound to this page: clearing returns to follow mode and searching switches to
     * search mode; both reload from offset 0.
     */
    SearchBusinessSuper SearchFriend = new SearchBusinessSuper(){

        @Override
        public void onClear() {
            current_mode = MODE_FOLLOW;
            PublishChooseFriends.this.onSwipeLoad(true, 0, PublishChooseFriends.this.getPageItemQuantity());
        }

        @Override
        public void onSearch(ViewSuper vs, String searchText) {
            current_mode = MODE_SEARCH;
            PublishChooseFriends.this.onSwipeLoad(true, 0, PublishChooseFriends.this.getPageItemQuantity());
        }

        @Override
        public void onStatusViewButtonClick() {
            PublishChooseFriends.this.onStatusViewButtonClick();
        }
    };

    @Override
    protected void onSwipeLoad(boolean isRefresh, int start, int offset) {
        if(current_mode == MODE_FOLLOW){
            // The follow list is fetched from the start and offset the swipe loader asks for.
            NetFactory.getInstance().getUserNet().getFriendsList(new FlowsListParams(start, offset), new BusinessCallBack<UserFollowResponse>(){
                @Override
                public void onFailCallBack(String errorCode, String errorMsg) {
                    // A start of 0 marks the first page; the default error handling runs only when
                    // setLoadFail returns true.
                    if(setLoadFail(start == 0)){
                        super.onFailCallBack(errorCode, errorMsg);
                    }
                }

                @Override
                public void onSucCallBack(UserFollowResponse response) {
                    // Followed users are kept only if the relation cache marks them, so a page can
                    // hold fewer items than offset.
                    ArrayList<UserModel> list = getFriendsFromList(response.getList());
                    setLoadData(list, start == 0);
                }
            });
        }else{
            // Search uses the current text from the search helper, again paged by start and offset.
            UserNet.getInstance().searchUsers(new UserByKeyWordParamas(SearchFriend.getSearchText(), start, offset), new BusinessCallBack<UserListResponse>(){
                @Override
                public void onFailCallBack(String errorCode, String errorMsg) {
                    if(setLoadFail(start == 0)){
                        super.onFailCallBack(errorCode, errorMsg);
                    }
                }

                @Override
                public void onSucCallBack(UserListResponse response) {
                    // Search results are shown as returned, without the follow filter.
                    setLoadData(response.getContent().getrUser(), start == 0);
                }
            });
        }
    }

    @Override
    public int getPageItemQuantity() {
        // Page length comes from config keyed by mode: follow reads ("my", "follow"), search reads
        // ("publish", "searchFriend").
        String type = current_mode == MODE_FOLLOW ? "my" : "publish";
        String action = current_mode == MODE_FOLLOW ? "follow" : "searchFriend";
        return TVConfigResponse.getPageLength(type, action);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("publish_result_rv");
    }

    //filter friends in follow list
    private ArrayList<UserModel> getFriendsFromList(ArrayList<UserModel> list){
        ArrayList<UserModel> friends = new ArrayList<>();
        for(UserModel model : list){
            String uid = model.getUid();
            boolean isFriend = RelationCacheManager.getInstance().isFollowed(uid);
            if(isFriend){
                friends.add(model);
            }
        }
        return friends;
    }

    @Override
    public void postShow(Bundle params) {
        // The swipe list from the base class holds follow or search results; publish_result_rv
        // holds the chosen users.
        publish_show_rv = getTlkgRecyclerView();
        publish_show_rv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new PublishShowListBinder();
            }
        });
        publish_result_rv = (TlkgRecyclerView) findView("publish_result_rv");

        publish_result_rv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new PublishResultListBinder();
            }
        });
        // Earlier picks passed back in are loaded into both parallel lists so their rows show as
        // selected. Without params the top row is left as laid out.
        if(params != null){
            ArrayList<UserModel> array = params.getParcelableArrayList("ChooseFriendResult");
            if(array != null && array.size() > 0){
                for(UserModel model : array){
                    map.add(model.getUid());
                }
                resultList.addAll(array);
                showTopView();
                publish_result_rv.setContent(resultList);
            }else{
                hideTopView();
            }
        }
        // Binders and earlier picks are set before the base postShow; the search helper is then
        // copied from this page, kept from opening the keyboard, and shown.
        super.postShow(params);
        SearchFriend.clone(this);
        SearchFriend.autoShowKeyboard = false;
        SearchFriend.postShow(params);
    }

    public void startToSearch(ViewSuper vs, String searchText) {
        SearchFriend.startToSearch(vs, searchText);
    }

    public void search_clear(ViewSuper vs) {
        SearchFriend.search_clear(vs);
    }

    /**
     * Toggles a user by uid. Example: map ["a","b"], resultList [A,B]; clicking b finds index 1,
     * removes B, then "b", giving ["a"], [A]; clicking c appends to both.
     */
    public void showItemClick(Object data) {
        // Rows may hold a relation wrapper or a plain user, so the wrapper is unwrapped first.
        UserModel item = data instanceof UserRelationModel ? ((UserRelationModel) data).getUser() : (UserModel) data;
        if(map.contains(item.getUid())){
            resultList.remove(map.indexOf(item.getUid()));
            map.remove(item.getUid());
        }else{
            map.add(item.getUid());
            resultList.add(item);
        }
        if(resultList.size() > 0){
            showTopView();
            publish_result_rv.setContent(resultList);
        }else{
            hideTopView();
        }
        // Both lists redraw so the main list's selected icons match the new picks.
        publish_show_rv.notifyDataSetChanged();
        publish_result_rv.notifyDataSetChanged();
    }

    /**
     * Showing the chosen row takes another 90dp from the main list's height, which hideTopView
     * gives back.
     */
    private void showTopView(){
        publish_result_rv.setValue("visibility",View.VISIBLE);
        publish_show_rv.setValue("h","100h+-88dp+-90dp");
    }

    private void hideTopView(){
        publish_result_rv.setValue("visibility", View.GONE);
        publish_show_rv.setValue("h","100h+-88dp");

    }
    public void bindResultData(ViewSuper vs, UserModel userModel, final int position, final int dataPosition) {
        vs.findView("iv_icon").setValue("src", UserInfoUtil.getIcon(userModel));
    }

    /**
     * The uid is removed at the model's index before the model leaves resultList, because
     * afterwards that index can no longer be found.
     */
    public void cancel(UserModel userModel) {
        map.remove(resultList.indexOf(userModel));
        resultList.remove(userModel);
        // When picks remain the top row stays as it is; only an empty list hides it.
        if(resultList.size() > 0){
        }else{
            hideTopView();
        }
        publish_result_rv.notifyDataSetChanged();
        publish_show_rv.notifyDataSetChanged();
    }

    /**
     * Returns to the caller with "from" set to "friend" and the current picks, possibly empty.
     */
    public void finish(ViewSuper vs) {
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("from", "friend");
        paramsBundle.putParcelableArrayList("ChooseFriendResult", resultList);
        backWithParams(paramsBundle);
    }

    /**
     * Binds the chosen-user row; its cancel icon removes that user through cancel.
     */
    private class PublishResultListBinder extends DUIRecyclerBinder<UserModel> {
        ViewSuper iv_icon;
        ViewSuper iv_cancel;

        public PublishResultListBinder(){

        }

        @Override
        public void onInitView(ViewSuper itemView, int viewType) {
            iv_icon = itemView.findView("iv_icon");
            iv_cancel = itemView.findView("iv_cancel");
            addToViewClickListener(iv_cancel);
        }

        @Override
        public void onBindView(UserModel model, int dataIndex, int viewType) {
            iv_icon.setValue("src", UserInfoUtil.getIcon(model));
        }

        @Override
        public void onViewClick(ViewSuper view, UserModel baseData, int position) {
            PublishChooseFriends.this.cancel(baseData);
        }
    }

    /**
     * Untyped because rows can be a relation wrapper or a plain user.
     */
    private class PublishShowListBinder extends DUIRecyclerBinder{

        ViewSuper publish_avatar;
        ViewSuper publish_name;
        ViewSuper publish_state;
       public PublishShowListBinder(){

       }
        @Override
        public void onInitView(ViewSuper itemView, int viewType) {
            publish_avatar = itemView.findView("publish_avatar");
            publish_name =  itemView.findView("publish_name");
            publish_state = itemView.findView("publish_state");
            addToItemClickListener();
        }

        @Override
        public void onBindView(Object baseData, int dataIndex, int viewType) {
            UserModel model = baseData instanceof UserRelationModel ? ((UserRelationModel)baseData).getUser() : (UserModel)baseData;
            publish_avatar.setValue("src", UserInfoUtil.getIcon(model));
            publish_name.setValue("text", UserInfoUtil.getName(model));
            // Selected state comes from the uid map, so notifyDataSetChanged after a toggle
            // updates it.
            String value = map.contains(model.getUid()) ? "@img/publish_selected.png" : "@img/publish_default.png";
            publish_state.setValue("src", value);
        }

        @Override
        public void onItemClick(Object baseData, int position) {
            // The base click runs first, then the selection is toggled.
            super.onItemClick(baseData, position);
            showItemClick(baseData);
        }
    }
}
