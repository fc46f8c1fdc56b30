/*
 * Shows the list of gift messages received from other users, backed by local IM storage. Pages are
 * read through getData when the swipe view asks for more and cached in allList. Live gift messages
 * arrive on an EventBus background thread and wait in receiveList until a "msgComplete" title
 * event merges them at the top. String title events from the parent screen also drive read and
 * clicked status, scrolling to the top and the height of the receiving banner. Status changes go
 * to storage and are copied onto the cached IMMessage objects. Each row shows a red dot until its
 * message is ONCLICKED. EventBus registration in postShow is undone in onClose.
 */
package com.brabevel.duibusiness.business.message.gift;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.Home;
import com.brabevel.duibusiness.business.message.MessageTimeHelper;
import com.brabevel.duibusiness.business.message.MessageViewBusiness;
import com.brabevel.duibusiness.business.message.UnReadUpdate;
import com.brabevel.duibusiness.business.message.chat.ChatConstance;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.im.storage.SortOrder;
import com.brabevel.im.event.DraftMessageHolder;
import com.brabevel.im.ImClient;
import com.brabevel.im.msg.GiftIMContent;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.IMClient;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.GiftModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageGiftBusiness extends MessageViewBusiness {

    /**
     * Holds the same messages in the same order as the adapter; remove deletes by one index from
     * both, so the two must stay aligned.
     */
    private ArrayList<IMMessage> allList = new ArrayList<>();
    /**
     * Filled by getMsg on a background thread and drained by complete on the main thread, both
     * under this list's monitor.
     */
    private ArrayList<IMMessage> receiveList = new ArrayList<>();

    /**
     * Kept so onResume can restore the banner height that the last receiving event set.
     */
    private boolean isMsgReceiving = false;
    private TlkgRecyclerView rvView;
    private long lastClickTime;

    private ViewSuper noticeView;
    private ViewSuper swipeView;

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv");
    }

    /**
     * Runs on a background thread and keeps only gift-received commands whose sender is present
     * and is not the current user.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getMsg(DraftMessageHolder message) {
        String type = message.getMessage().getCmdType();
        UserModel user = message.getMessage().getSendUser();
        if (!TextUtils.isEmpty(type) && type.equals(ImClient.CmdType.USER_GIFTS_RECEIVED.getValue()) && user != null &&
                !UserInfoUtil.isMySelf(user.getUid())) {

            isReceived = true;
            synchronized (receiveList) {
                // Inserting at index 0 keeps the buffer newest first, like the descending query:
                // if A then B arrive, the buffer is [B, A].
                receiveList.add(0, message.getMessage());
            }

        }
    }

    /**
     * With nothing loaded yet, the buffer becomes a fresh first page; otherwise it is put in front
     * of the cache and the view, using insertedData when the user has scrolled past the top and
     * addData when the first fully visible row is 0 or there is none (-1).
     */
    private void complete() {
        synchronized (receiveList) {
            if (allList.size() == 0) {
                // A separate copy goes to setLoadData, so the clear two lines below does not empty
                // the list that was handed over.
                ArrayList<IMMessage> list = new ArrayList<>();
                list.addAll(receiveList);
                allList.addAll(receiveList);
                receiveList.clear();
                setLoadData(list, true);
            } else {
                int firstVisibleItem = ((LinearLayoutManager) rvView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                allList.addAll(0, receiveList);
                if (firstVisibleItem > 0) {
                    rvView.insertedData(receiveList, 0);
                } else {
                    rvView.addData(receiveList, 0);
                }
                // Clearing inside the lock means a message that arrives during the merge is kept
                // for the next "msgComplete".
                receiveList.clear();
            }
        }

    }

    /**
     * Set by getMsg and reset after the buffer is merged, so "msgComplete" skips the merge when
     * nothing arrived.
     */
    boolean isReceived = false;
    boolean isListNotifi = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleClick(String event) {
        if (!TextUtils.isEmpty(event)) {
            switch (event) {
                case "msgChatClick":
                case "msgNoticeClick":
                case "msgCommentClick":
                    // Leaving for another tab turns READ rows into ONCLICKED, which hides their
                    // red dots.
                    setAllClicked();
                    break;
                case "msgGiftClick":
                    if (ChatConstance.isCurrentGift) {
                        rvView.smoothScrollToPosition(0);
                    }
                    break;
                case "msgReceiving":
                    isMsgReceiving = true;
                    setReceivingRvHeight(noticeView, swipeView, true, false);
                    break;
                case "msgComplete":
                    isMsgReceiving = false;
                    setReceivingRvHeight(noticeView, swipeView, false, false);
                    // New messages are marked read only while the gift tab is current; otherwise
                    // they stay unread and keep counting toward the badge.
                    if (isReceived) {
                        complete();
                        if (ChatConstance.isCurrentGift) {
                            setAllRead();
                        }
                        isReceived = false;
                    }
                    break;
            }
        }
    }

    /**
     * Works on a copy of the cache. Only READ messages change, and only in memory; UN_READ ones
     * keep their dot. If the adapter is still null, the flag stays set and a later call sends the
     * refresh.
     */
    private synchronized void setAllClicked() {
        ArrayList<IMMessage> list = new ArrayList<>();
        list.addAll(allList);
        for (IMMessage msg : list) {
            if (msg.getReceiveStatus() == IMMessage.ReceiveStatus.READ
                    && msg.getReceiveStatus() != IMMessage.ReceiveStatus.ONCLICKED) {
                msg.setReceiveStatus(IMMessage.ReceiveStatus.ONCLICKED.getValue());
                isListNotifi = true;
            }
        }
        if (rvView.getAdapter() != null) {
            if (isListNotifi) {
                isListNotifi = false;
                rvView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getPageItemQuantity() {
        // The page size comes from the remote configuration under the "chat"/"gift" keys.
        return TVConfigResponse.getPageLength("chat", "gift");
    }

    @Override
    protected void onSwipeLoad(boolean up, int pageIndex, int pageSize) {
        // The swipe direction is ignored; refresh and load-more both go through getData.
        getData(pageIndex, pageSize);
    }

    /**
     * Called for paging: offset 0 replaces the cached list, any larger offset appends the next
     * page. The query runs on the calling thread; the cache update and setLoadData are posted to
     * the main thread.
     */
    private synchronized void getData(final int offset, int pageSize) {
        final ArrayList<IMMessage> list = IMClient.getInstance().
                queryMessages(offset, pageSize, SortOrder.desc, ImClient.CmdType.USER_GIFTS_RECEIVED);
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // For example, offset 0 clears the cache and passes true to setLoadData, so the
                // view is replaced and not appended to.
                if (offset > 0) {
                    allList.addAll(list);
                } else {
                    allList.clear();
                    allList.addAll(list);
                }
                setLoadData(list, offset == 0);
            }
        });
    }

    /**
     * Clears unread in storage for every gift message, tells badge listeners through UnReadUpdate,
     * then moves cached UN_READ to READ. No adapter refresh is needed, because the red dot depends
     * only on ONCLICKED.
     */
    private void setAllRead() {
        IMClient.getInstance().markAllRead(ImClient.CmdType.USER_GIFTS_RECEIVED);
        EventBus.getDefault().post(new UnReadUpdate(2));

        ArrayList<IMMessage> list = new ArrayList<>();
        list.addAll(allList);
        for (IMMessage msg : list) {
            if (msg.getReceiveStatus() == IMMessage.ReceiveStatus.UN_READ) {
                msg.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops "msgComplete" from marking messages read while the tab is
        // hidden, and any gift animation still running is stopped.
        ChatConstance.isCurrentGift = false;
        GiftPlayHelper.getInstance().stopGift();
    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the message from storage, the view and the cache at the same index; the index must
     * be valid in allList. When the cache empties, the empty state is shown.
     */
    public void remove(IMMessage id, int index) {
        if (allList.size() > 0) {
            IMClient.getInstance().deleteMessage(id.getMsgId());
            rvView.deleteItem(index);
            allList.remove(index);
        }
        if (allList.size() == 0) {
            mSwipeToLoadView().setStatusEmpty();
        }
        rvView.notifyDataSetChanged();

    }

    /**
     * Marks the row clicked, then opens the sender's work only when the gift content carries one.
     */
    public void jumpToUgc(IMMessage id, int index) {
        setSingleMsgClicked(id, index);

        IMContent content = id.getContent();
        UgcModel ugcItemModel = ((GiftIMContent) content).getUgc();
        if (ugcItemModel != null) {
            UGC.open(this, ugcItemModel.getUgcId(), ugcItemModel.getUserId());
        }
    }

    public void avatarClick(IMMessage id) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", ((GiftIMContent) id.getContent()).getUser());
        // Opens that DUI page with the sender's user model under the "userModel" key.
        Window.openDui("41001", bundle);
    }


    @Override
    public void onResume() {
        // Coming back to the tab marks everything read again and restores the banner height for
        // the current receiving state.
        super.onResume();
        ChatConstance.isCurrentGift = true;
        setAllRead();
        setReceivingRvHeight(noticeView, swipeView, isMsgReceiving, true);
        /**
         * 延迟检查通知权限
         */
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (parentBusiness != null) {
                    // The grandparent business must be a Home, or this cast throws.
                    checkNoticePermission(noticeView, swipeView, ((Home) parentBusiness.parentBusiness).playbarIsShow());
                }
            }
        }, 200);
    }

    /**
     * 开启权限
     */
    public void openNoticePermission(ViewSuper vs) {
        // The view argument is not used; this only opens the system settings screen.
        Permission.openSetting();
    }

    @Override
    public void postShow(Bundle argument) {
        // The empty-state text is set before the first load so an empty list shows it.
        this.mSwipeToLoadView().getDataStatusView()
                .setEmptyText("@string/msg_gift_title_gift_no");
        ChatConstance.isCurrentGift = true;
        // Registered here and unregistered in onClose; until then getMsg and onTitleClick receive
        // nothing.
        EventBus.getDefault().register(this);
        setRefreshEnabled(false);
        firstLoadShowNoMore = true;
        isLoadMoreFromTop = false;
        noticeView = findView("notice_only");
        rvView = getTlkgRecyclerView();
        swipeView = findView("gift_tab_swipe");
        // Permission is checked at once here, and again with a delay on each onResume.
        if (parentBusiness != null)
            checkNoticePermission(noticeView, swipeView, ((Home) parentBusiness.parentBusiness).playbarIsShow());

        // The binder factory is set before super.postShow runs.
        rvView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new MessageGiftListBinder();
            }
        });
        super.postShow(argument);
        // With no item animator, the single-row updates from setSingleMsgClicked redraw without
        // animation.
        rvView.setItemAnimator(null);
        setAllRead();
    }

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
    }

    public void onContentClick(IMMessage id, int position) {
        // Clicks within 500 ms of the last accepted one are dropped: accepted at 1000 ms, a click
        // at 1300 ms is ignored. Dropped clicks do not move lastClickTime.
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        // A new gift cannot start while one is still playing.
        if (GiftPlayHelper.getInstance().isPlaying()) {
            return;
        }
        setSingleMsgClicked(id, position);
        lastClickTime = System.currentTimeMillis();

        IMContent content = id.getContent();
        GiftIMContent m = (GiftIMContent) content;
        // Rebuilds the gift as the list model that the player takes, with price fixed at 0 and a
        // null icon replaced by an empty string.
        GiftListItemModel model = new GiftListItemModel();
        model.setUserModel(m.getUser());
        model.setNumber(m.getGift().getCount() + "");
        model.setGid(m.getGift().getGid());

        GiftModel giftModel = new GiftModel();
        giftModel.setId(m.getGift().getGid());
        giftModel.setGoods_type(String.valueOf(m.getGift().getType()));
        giftModel.setName(m.getGift().getName());
        giftModel.setPrice(0);
        giftModel.setNameKey(m.getGift().getNameKey()); // 国际化key
        model.setGoods(giftModel);
        GiftModel.ExtBean extBean = new GiftModel.ExtBean();
        extBean.setType(m.getGift().getType());
        extBean.setIcon(m.getGift().getIcon() == null ? "" : m.getGift().getIcon());
        extBean.setName(m.getGift().getName());
        extBean.setId(m.getGift().getGid());
        giftModel.setExt(extBean);
        int count = m.getGift().getCount();
        GiftPlayHelper.getInstance().UgcGiftsPlay(model, count + "", true);

    }

    /**
     * Only a message not yet ONCLICKED is written to storage by room id, command type and message
     * id, then updated locally; the single row is refreshed so its red dot goes away.
     */
    private void setSingleMsgClicked(IMMessage id, int index) {
        if (!id.getReceiveStatus().equals(IMMessage.ReceiveStatus.ONCLICKED)) {
            IMClient.getInstance().updateReceiveStatus(id.getRid(), ImClient.CmdType.fromValue(id.getCmdType()),
                    id.getMsgId(), IMMessage.ReceiveStatus.ONCLICKED);
            id.setReceiveStatus(IMMessage.ReceiveStatus.ONCLICKED.getValue());
            rvView.getAdapter().notifyItemChanged(index);
        }
    }

    /**
     * Each row gets its own binder from the factory, so the view fields below belong to that one
     * row.
     */
    private class MessageGiftListBinder extends DUIRecyclerBinder<IMMessage> {

        ViewSuper chat_delete;

        @Override
        public void onInitSwipeView(SwipeView swiperView, int viewType) {
            // The delete button sits in the swipe's hidden area and is wired to the same click
            // dispatch as the row views.
            chat_delete = swiperView.getHiddenDuiView().findView("chat_delete");
            addToViewClickListener(chat_delete);
        }

        ViewSuper head, content_layout, nickname, works, gift_content, time, view_red;

        @Override
        public void onInitView(ViewSuper owner, int viewType) {
            head = owner.findView("head");
            addToViewClickListener(head);
            content_layout = owner.findView("content_layout");
            addToViewClickListener(content_layout);
            nickname = owner.findView("nickname");
            works = owner.findView("works");
            addToViewClickListener(works);
            gift_content = owner.findView("gift_content");
            time = owner.findView("time");
            view_red = owner.findView("view_red");
        }

        @Override
        public void onViewClick(ViewSuper owner, final IMMessage data, int position) {
            // Clicks are routed by comparing the clicked view with this row's stored views.
            if (owner == head) {
                avatarClick(data);
            } else if (owner == content_layout) {
                onContentClick(data, position);
            } else if (owner == works) {
                jumpToUgc(data, position);
            } else if (owner == chat_delete) {
                remove(data, position);
            }
        }

        @Override
        public void onBindView(final IMMessage data, int position, int viewType) {
            IMContent content = data.getContent();
            if (content != null) {
                // Each part (sender, work, gift) is filled in only if present; a row missing the
                // work has its cover and gift text cleared, otherwise it keeps earlier values.
                if (((GiftIMContent) data.getContent()).getUser() != null) {
                    head.setValue("src", UserInfoUtil.getIcon(((GiftIMContent) data.getContent()).getUser()));
                    nickname.setValue("text", UserInfoUtil.getName(((GiftIMContent) data.getContent()).getUser()));
                }
                if (((GiftIMContent) data.getContent()).getUgc() != null) {
                    works.setValue("src", ((GiftIMContent) data.getContent()).getUgc().getCoverResourceId());
                    if (((GiftIMContent) data.getContent()).getGift() != null) {

                        String msgGetContent = Manager.StringManager()
                                .findAndExecute("@string/msg_gift_msg_get", MessageGiftBusiness.this);
                        String title = ((GiftIMContent) data.getContent()).getUgc().getTitle();
                        int count = ((GiftIMContent) data.getContent()).getGift().getCount();

                        String unitKey = ((GiftIMContent) data.getContent()).getGift().getUnit();
                        String unit = "";
                        if (!TextUtils.isEmpty(unitKey)) {
                            unit = Manager.StringManager().findAndExecute("@string/" + unitKey, MessageGiftBusiness.this);
                        }
                        String name = ((GiftIMContent) data.getContent()).getGift().getName();
                        if (!TextUtils.isEmpty(((GiftIMContent) data.getContent()).getGift().getNameKey())) {
                            name = Manager.StringManager().findAndExecute("@string/" + ((GiftIMContent) data.getContent()).getGift().getNameKey(), MessageGiftBusiness.this);
                        }
                        msgGetContent = replaceContent(msgGetContent, title, count, unit, name);
                        gift_content.setValue("text", msgGetContent);
                    }
                } else {
                    works.setValue("src", "");
                    gift_content.setValue("text", "");
                }
            }
            ((View) gift_content).post(new Runnable() {
                @Override
                public void run() {
                    time.setValue("text", MessageTimeHelper.getHelper().transformTime(data.getTimeMs()));
                }
            });
            // Both UN_READ and READ show the dot; only ONCLICKED hides it.
            view_red.setValue("visibility", !data.getReceiveStatus().equals(IMMessage.ReceiveStatus.ONCLICKED) ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Fills the numbered placeholders %s1 to %s4 with title, count, unit and name. For example,
     * "%s1 got %s2 %s3 %s4" with "Song", 3, "" and "Rose" gives "Song got 3  Rose". A value whose
     * placeholder is present must be non-null, because String.replace throws on a null
     * replacement.
     */
    private String replaceContent(String content, String title, int count, String unit, String nameK) {
        if (content.contains("%s1")) {
            content = content.replace("%s1", title);
        }
        if (content.contains("%s2")) {
            content = content.replace("%s2", String.valueOf(count));
        }
        if (content.contains("%s3")) {
            content = content.replace("%s3", unit);
        }
        if (content.contains("%s4")) {
            content = content.replace("%s4", nameK);
        }
        return content;
    }

}
