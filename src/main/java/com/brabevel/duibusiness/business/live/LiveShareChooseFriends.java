/*
 * Lets the user pick users to share with. It shows one tab page per relation type, an optional
 * keyword search list, and a strip of the users chosen so far. A caller builds options with
 * creater, which packs them into a Bundle and opens the "50010" screen; postShow unpacks them. The
 * selection is held in two lists kept in the same order: map holds uids and resultList holds
 * UserModels. shareUser toggles a user; it runs as an EventBus subscriber and is also called
 * directly for search taps. After each change it posts a ShareUserEnvent with isAdd false for the
 * other pages. finish asks for confirmation and then gives the selection to the onChooseFriends
 * callback.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.view.View;

import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.dialog.HorizontalEquivaleneView;
import com.solbelio.dui.customview.indicator.PagerGroup;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.utils.SearchBusinessSuper;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.FriendByKeyWordParamas;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.UserRelationModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Search results load through the base class's swipe-load paging, and the tab pages are hosted
 * inside the indicator set up by setInviteData.
 */
public class LiveShareChooseFriends extends RecyclerViewSwipeLoadBusiness {
    /**
     * Search result list; its binder is installed at the end of postShow.
     */
    private TlkgRecyclerView search_rv;
    /**
     * Chosen users, shown in publish_result_rv; index i always matches map index i.
     */
    private ArrayList<UserModel> resultList = new ArrayList<>();
    private TlkgRecyclerView result_rv;
    /**
     * Uids of the chosen users, in the same order as resultList; search rows check it to draw the
     * selected mark.
     */
    private ArrayList<String> map = new ArrayList<>();

    /**
     * Search helper bound to this business in postShow; its onSearch and onClear switch between
     * the tab pager and the search list.
     */
    SearchFriendBusiness SearchFriend = new SearchFriendBusiness();
    /**
     * Relation type codes; 0 to 3 each give a tab and, with needAll, an "all" button.
     */
    int[] types;
    /**
     * Selection limit, where -1 means no limit.
     */
    int max;
    boolean needAll;
    boolean needSearch;
    onChooseFriends onChoose;
    String sendText;
    boolean canSelectNone;

    /**
     * Builder whose fields hold the defaults used when a setter is not called; each setter returns
     * the builder for chaining.
     */
    public static class creater {
        int[] types;
        int max = -1;
        onChooseFriends onChoose;
        boolean showPlayState = true;
        boolean needAll = false;
        boolean needSearch = false;
        ArrayList<UserModel> resultList;
        /**
         * String key resolved for the send button; "%s" in the resolved text is replaced with the
         * selected count.
         */
        String sendText = "@string/chating_add_btn_send_number";
        boolean canSelectNone = false;

        public creater setTypes(int... types) {
            this.types = types;
            return this;
        }

        public creater setMax(int max) {
            this.max = max;
            return this;
        }

        public creater setOnChooseFriends(onChooseFriends onChoose) {
            this.onChoose = onChoose;
            return this;
        }

        public creater setShowPlayState(boolean showPlayState) {
            this.showPlayState = showPlayState;
            return this;
        }

        public creater setNeedAll(boolean needAll) {
            this.needAll = needAll;
            return this;
        }

        public creater setSendText(String base_btn_send_number) {
            this.sendText = base_btn_send_number;
            return this;
        }

        public creater setNeedSearch(boolean needSearch) {
            this.needSearch = needSearch;
            return this;
        }

        public creater setResultList(ArrayList<UserModel> resultList) {
            this.resultList = resultList;
            return this;
        }

        public creater setCanSelectNone(boolean canSelectNone) {
            this.canSelectNone = canSelectNone;
            return this;
        }

        /**
         * The Bundle keys here must match the ones postShow reads; onChoose goes in as a
         * Serializable, so any subclass must be serializable.
         */
        public void enter() {
            Bundle param = new Bundle();
            param.putIntArray("types", types);
            param.putInt("max", max);
            param.putSerializable("onChoose", onChoose);
            param.putBoolean("showPlayState", showPlayState);
            param.putBoolean("needAll", needAll);
            param.putString("sendText", sendText);
            param.putBoolean("needSearch", needSearch);
            param.putParcelableArrayList("resultList", resultList);
            param.putBoolean("canSelectNone", canSelectNone);
            Window.openDui("50010", param);

        }
    }

    /**
     * Callback base with empty defaults; callers override what they need. It is Serializable so it
     * can travel inside the Bundle.
     */
    public static class onChooseFriends implements Serializable {
        //选择所有好友
        public void onChooseAll(int type, CallBack onCancel) {

        }

        /**
         * 选择用户
         */
        public void onChooseFriends(ArrayList<UserModel> userList) {

        }

        //onChooseFriends后的异步调用
        public void onChooseFriendAsyn(UserModel userModel) {

        }
    }


    /**
     * Builds one PagerGroup per type for page "50011", each carrying the uid list and its type
     * code. The target view's offscreen limit is set to the number of types, or 1 when types is
     * null. For example types {0, 2} gives two tabs with the friend and follow titles.
     */
    private void setInviteData() {
        TabPageIndicator mIndicator = (TabPageIndicator) findView("indicator");
        ((TargetView) findView("target_view")).setOffscreenPageLimit(types != null ? types.length : 1);
        List<PagerGroup> data = new ArrayList<>();
        if (types != null && types.length != 0)
            for (int type : types) {
                PagerGroup group1 = new PagerGroup();
                group1.modelId = "50011";
                group1.param = new Bundle();
                group1.param.putStringArrayList("map", map);
                // A type outside 0 to 3 still gets a page, but its title stays null.
                switch (type) {
                    case 0:
                        group1.title = "@string/ranking_title_friend";
                        break;
                    case 1:
                        group1.title = "@string/chating_Forward_fans";
                        break;
                    case 2:
                        group1.title = "@string/chating_forward_navbtn_follow";
                        break;
                    case 3:
                        group1.title = "@string/chating_forward_navbtn_recently_chat";
                        break;
                }
                group1.param.putInt("type", type);
                data.add(group1);
            }
        mIndicator.setData(data);
    }

    /**
     * The model must be in resultList. Its index is read before resultList.remove, and
     * map.remove(int) then removes that same slot, which keeps both lists aligned. A model that is
     * not there gives indexOf -1, and map.remove(-1) throws.
     */
    public void cancel(UserModel model) {
        map.remove(resultList.indexOf(model));
        resultList.remove(model);
        result_rv.notifyDataSetChanged();
        // Posted with isAdd false, which this class's own shareUser ignores; other subscribers on
        // the default bus learn of the removal.
        EventBus.getDefault().post(new ShareUserEnvent(false, model));
        findView("enter").setValue("text", replace(map.size()));
        search_rv.notifyDataSetChanged();
    }

    /**
     * Resolves sendText and puts the count where "%s" is; with three users chosen, "%s" becomes
     * "3".
     */
    private String replace(int size) {
        return Manager.StringManager().findAndExecute(this.sendText, this).replace("%s", String.valueOf(size));
    }

    /**
     * The tabs are built after the base completeShow, and the button text starts with the count of
     * any preselected users.
     */
    @Override
    public void completeShow(Bundle param) {
        super.completeShow(param);
        setInviteData();
        findView("enter").setValue("text", replace(map.size()));
    }


    @Override
    public ViewSuper getAutoScrollId() {
        return findView("search_rv");
    }

    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("live", "ShareChooseFriends");
    }


    @Override
    public void onClose() {
        super.onClose();
        // Pairs with the register call in postShow so this instance stops getting ShareUserEnvent
        // after closing.
        EventBus.getDefault().unregister(this);
        SearchFriend.onClose();
    }

    @Override
    protected void onSwipeLoad(boolean refresh, int next, int max_count) {
        // Search asks for max_count items starting at next; next == 0 also decides replace versus
        // append.
        UserNet.getInstance().searchFriend(new FriendByKeyWordParamas(SearchFriend.getSearchText(), 1, next, max_count), new BusinessCallBack<BaseHttpResponse<ArrayList<UserModel>>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<ArrayList<UserModel>> baseHttpResponse) {
                setLoadData(baseHttpResponse.getContent(), next == 0);
            }

            @Override
            public void onFailCallBack(String errorCode, String msg) {
                if (setLoadFail(next == 0)) {
                    super.onFailCallBack(errorCode, msg);
                }
            }
        });
    }

    @Override
    public void postShow(Bundle param) {
        // autoLoad is cleared before super.postShow, so the base class sees it cleared while
        // showing; search results are requested from onSearch.
        autoLoad = false;
        super.postShow(param);
        types = param.getIntArray("types");
        max = param.getInt("max", -1);
        onChoose = (onChooseFriends) param.getSerializable("onChoose");
        needAll = param.getBoolean("needAll", false);
        needSearch = param.getBoolean("needSearch", false);
        resultList = param.getParcelableArrayList("resultList");
        // A missing "resultList" leaves no preselection; it becomes an empty list so later size
        // and index calls work.
        if (resultList == null) resultList = new ArrayList<>();
        result_rv = (TlkgRecyclerView) findView("publish_result_rv");
        result_rv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new ResultListBinder();
            }
        });
        result_rv.setContent(resultList);
        // Rebuilds map from the preselected users in the same order, so the two lists line up from
        // the start.
        for (UserModel model : resultList) {
            map.add(model.getUid());
        }
        sendText = param.getString("sendText");
        canSelectNone = param.getBoolean("canSelectNone", false);
        // The helper is bound to this business and its keyboard flag is cleared before its own
        // postShow runs.
        SearchFriend.clone(this);
        SearchFriend.autoShowKeyboard = false;
        SearchFriend.postShow(param);
        if (!param.getBoolean("showPlayState", true)) {
            findView("playstate_view").setValue("visibility", View.GONE);
        }
        // From here shareUser receives ShareUserEnvent posted on the default bus, for example from
        // the tab pages.
        EventBus.getDefault().register(this);
        if (!needSearch) {
            findView("search_layout").setValue("visibility", View.GONE);
        }
        // With needAll, types must not be null, because the loop reads it directly. Button i maps
        // to types[i], so types {1, 3} gives the all-fans and all-recent-chat buttons.
        if (needAll) {
            List<String> titleList = new ArrayList<>();
            for (int type : types) {
                switch (type) {
                    case 0:
                        titleList.add("@string/ranking_btn_Invitation_allfriend");
                        break;
                    case 1:
                        titleList.add("@string/ranking_btn_Invitation_allfans");
                        break;
                    case 2:
                        titleList.add("@string/ranking_btn_Invitation_allfollow");
                        break;
                    case 3:
                        titleList.add("@string/ranking_btn_Invitation_allrecently_chat");
                        break;
                }
            }
            ((HorizontalEquivaleneView) findView("all")).setContent(titleList);
            ((HorizontalEquivaleneView) findView("all")).setOnClick(new HorizontalEquivaleneView.OnClick() {
                @Override
                public void click(int index) {
                    // With a callback, the screen closes only when onChooseAll calls the CallBack
                    // it was given; without one it closes at once.
                    if (onChoose != null)
                        onChoose.onChooseAll(types[index], new CallBack() {
                            @Override
                            public void call(Object... args) {
                                back(null);
                            }
                        });
                    else
                        back(null);
                }
            });
        } else
            findView("all").setValue("visibility", View.GONE);
        search_rv = ((TlkgRecyclerView) findView("search_rv"));
        search_rv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new SearchDataListBinder();
            }
        });
    }

    /**
     * Raw-typed binder because a row can hold an IMConversation, a UserRelationModel or a plain
     * UserModel; each is turned into a UserModel before binding.
     */
    private class SearchDataListBinder extends DUIRecyclerBinder {
        ViewSuper publish_avatar, publish_name, publish_state;

        @Override
        public void onInitView(ViewSuper contentView, int pos) {
            publish_avatar = contentView.findView("publish_avatar");
            publish_name = contentView.findView("publish_name");
            publish_state = contentView.findView("publish_state");
            addToItemClickListener();
        }

        @Override
        public void onBindView(Object data, int pos, int typeInRecyclerView) {
            UserModel model;
            if (data instanceof IMConversation) {
                IMConversation conversation = (IMConversation) data;
                model = conversation.getUserModel();
            } else if (data instanceof UserRelationModel) {
                UserRelationModel relationModel = (UserRelationModel) data;
                model = relationModel.getUser();
            } else {
                model = (UserModel) data;
            }

            publish_avatar.setValue("src", UserInfoUtil.getIcon(model));
            publish_name.setValue("text", UserInfoUtil.getName(model));
            // The selected or default mark comes from whether the user's uid is in map, so a
            // notify after each toggle redraws it.
            publish_state.setValue("src", map.contains(model.getUid()) ? "@img/publish_selected.png" : "@img/publish_default.png");

        }

        @Override
        public void onItemClick(Object data, int position) {
            searchItemClick(data, position);
        }
    }

    /**
     * Uses the same unwrapping as the search binder, then calls shareUser directly instead of
     * posting, and redraws only the tapped row.
     */
    public void searchItemClick(Object data, int position) {
        UserModel model;
        if (data instanceof IMConversation) {
            IMConversation conversation = (IMConversation) data;
            model = conversation.getUserModel();
        } else if (data instanceof UserRelationModel) {
            UserRelationModel relationModel = (UserRelationModel) data;
            model = relationModel.getUser();
        } else {
            model = (UserModel) data;
        }
        ShareUserEnvent e = new ShareUserEnvent(true, model);
        shareUser(e);
        search_rv.notifyDataSetChanged(position);
    }

    @Subscribe
    public void shareUser(ShareUserEnvent envent) {
        // Events with isAdd false are ignored here; they only tell other subscribers about a
        // change.
        if (envent.isAdd) {
            UserModel selectedUser = envent.getUserModel();
            if (map.contains(selectedUser.getUid())) {
                // The index is read from map before the uid is removed, and it is used to drop the
                // matching UserModel, so both lists shrink at the same slot; map.remove with a
                // String removes by value.
                resultList.remove(map.indexOf(selectedUser.getUid()));
                map.remove(selectedUser.getUid());
            } else {
                // With max 3 and three users already chosen, a fourth tap shows the toast and
                // returns without posting or changing anything.
                if (max != -1 && map.size() >= max) {
                    Toast.show(getContext(), "@string/chating_toast_Forward");
                    return;
                }
                map.add(selectedUser.getUid());
                resultList.add(selectedUser);
            }
            // The strip is rebound with the updated list, then the change is broadcast and the
            // button count refreshed.
            result_rv.setContent(resultList);
            EventBus.getDefault().post(new ShareUserEnvent(false, selectedUser));
            findView("enter").setValue("text", replace(map.size()));
        }
    }

    /**
     * Binder for the chosen-user strip; only the cancel icon takes clicks, and it removes that
     * user.
     */
    private class ResultListBinder extends DUIRecyclerBinder<UserModel> {
        ViewSuper iv_icon, iv_cancel;

        @Override
        public void onInitView(ViewSuper contentView, int pos) {
            iv_icon = contentView.findView("iv_icon");
            iv_cancel = contentView.findView("iv_cancel");
            addToViewClickListener(iv_cancel);
        }

        @Override
        public void onBindView(UserModel data, int pos, int typeInRecyclerView) {
            iv_icon.setValue("src", UserInfoUtil.getIcon(data));
        }


        @Override
        public void onViewClick(ViewSuper view, UserModel data, int position) {
            if (view == iv_cancel) cancel(data);
        }
    }

    /**
     * Search helper: onSearch empties the results, shows the search list over the pager and loads
     * the first page; onClear shows the pager again.
     */
    class SearchFriendBusiness extends SearchBusinessSuper {
        @Override
        public void onSearch(ViewSuper vp, String searchText) {
            search_rv.clearData();
            findView("search_slv").setValue("visibility", View.VISIBLE);
            findView("vp").setValue("visibility", View.GONE);
            // refresh true with next 0 starts the results over, asking for one configured page of
            // matches.
            LiveShareChooseFriends.this.onSwipeLoad(true, 0, LiveShareChooseFriends.this.getPageItemQuantity());
        }

        @Override
        public void onClear() {
            findView("vp").setValue("visibility", View.VISIBLE);
            findView("search_slv").setValue("visibility", View.GONE);
        }
    }

    public void search_clear(ViewSuper contentView) {
        SearchFriend.search_clear(contentView);
    }

    /**
     * A null resultList is replaced first so the size check can run; with nothing chosen and
     * canSelectNone false, the screen just closes without a dialog.
     */
    public void finish(ViewSuper contentView) {
        if (resultList == null) {
            resultList = new ArrayList<>();
        }

        if (resultList.size() <= 0 && !canSelectNone) {
            back(null);
            return;
        }

        new TwoButtonDialog(this).setTitle("@string/chating_forward_title_send").setOk("@string/common_popup_btn_ok", new CallBack() {
            @Override
            public void call(Object... args) {
                if (onChoose != null) {
                    // On confirm, onChooseFriendAsyn runs on a ThreadPool task for each non-null
                    // user in a copy made inside that task.
                    ThreadPool.submitHigh(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<UserModel> arry = new ArrayList<>();
                            arry.addAll(resultList);
                            for (UserModel user : arry) {
                                if (user != null)
                                    onChoose.onChooseFriendAsyn(user);
                            }
                        }
                    });
                    // onChooseFriends gets the live selection list on the current thread, while
                    // the pooled task works from its own copy.
                    onChoose.onChooseFriends(resultList);
                }
                // The success toast is skipped when an empty selection is allowed; either way the
                // screen then closes.
                if (!canSelectNone)
                    Toast.show(LiveShareChooseFriends.this, "@string/msg_chat_toast_send_success");
                back(null);
            }
        }).setCancel("@string/common_popup_btn_cancel", new CallBack() {
            @Override
            public void call(Object... args) {

            }
        }).create();
    }

    /**
     * Passes the view and key through to the search helper's startToSearch.
     */
    public void startToSearch(ViewSuper contentView, String key) {
        SearchFriend.startToSearch(contentView, key);
    }
}
