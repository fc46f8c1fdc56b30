package com.brabevel.duibusiness.business.live.room;
import android.os.Bundle;
import android.view.View;

import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.player.earphone.EarphoneChecker;
import com.util.MainThreadPoster;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.recycler.HorizontalScrollView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.live.LiveMaiList;
import com.brabevel.duibusiness.business.live.LiveMoreSetting;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.event.KickEvent;
import com.brabevel.duibusiness.business.live.event.LiveMsgReadEvent;
import com.brabevel.duibusiness.business.live.event.LiveRoomLoadCurrentItem;
import com.brabevel.duibusiness.business.live.event.LiveRoomLoadFirstItem;
import com.brabevel.duibusiness.business.live.event.LiveRoomLoadPreItem;
import com.brabevel.duibusiness.business.live.event.LiveRoomRemoveLastItem;
import com.brabevel.duibusiness.business.live.msg.EnterRoomHelper;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPlayerPesenter;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPresenter;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomSharePresenter;
import com.brabevel.duibusiness.business.sing.sing.base.FunctionBusinessSuper;
import com.brabevel.duibusiness.utils.GuidePageManager;
import com.brabevel.duibusiness.utils.PlayController;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.karaoke.log.debug.DebugLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.log.InfoReportUtils;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoom extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {
    public MaiInfoModel mCurrentMaiInfo;
    public int mMyIdentify;
    public boolean mOnLineChorus;
    MainActivity.OnKeyboardListener OnKeyboardListener;
    boolean isKeyBordShow;
    public LiveMsgEngin msgEngin;
    public LiveRoomModel roomModel;
    private String roomNumString;
    private HashMap<String, String> mApplyChorusUserMap;
    public UserModel mAnchor;
    public UserModel mChorister;
    public PagerListBinder curBinder;
    private boolean mNeedSelectPartner = false;
    public boolean mAlreadySelectedPartner = false;
    private int index;
    private ArrayList<LiveRoomModel> rooms;
    private long enterRoomcurrent;
    private boolean enterSuccessed;
    private boolean singListenRoom;
    public LiveRoomPresenter mPresenter;
    LiveRoomSharePresenter liveRoomSharePresenter;
    public EnterRoomHelper enterRoomHelper;
    LiveRoomPlayerPesenter liveRoomPlayerPesenter;
    public boolean ROOM_HAVE_MAIING;
    private View lastItemView;
    public int mChorusSelectedPosition;
    private TlkgRecyclerView mChorusRv;
    public ViewSuper mChorusRvLayout;
    public ViewSuper mInteractiveView;
    String isJoinedMaiId;
    GiftListItemModel giftListItemModel;


    public void initRequestChorusView(UserModel model) {
        if (model == null) {
            return;
        }
        if (mApplyChorusUserMap == null) {
            // The field keeps the map returned by get() directly, so it lives as long as this room
            // does.
            mApplyChorusUserMap = new SoftReference<>(new HashMap<String, String>()).get();
        }
        // A request is dropped if its uid is already in the map or the map already holds more than
        // 100 entries. The check runs before the put, so up to 101 applicants can be recorded. For
        // example, at size 100 the check passes and the put makes 101, after which every further
        // request is dropped.
        if (mApplyChorusUserMap.containsKey(model.getUid()) || mApplyChorusUserMap.size() > 100) {
            // 申请用户已存在，或者当前申请人数已大于100，则不再显示
            return;
        }
        if (mChorusRvLayout == null) {
            mChorusRvLayout = findView("chorus_rv_layout");
        }
        // Each new applicant resets the select button to unselected.
        mChorusRvLayout.findView("btn_select").setValue("selected", false);
        mApplyChorusUserMap.put(model.getUid(), UserInfoUtil.getName(model));
        // A GONE layout means this is the first applicant shown. The previous interactive view is
        // hidden, this layout becomes the interactive view, and the list is rebuilt with only this
        // user. Otherwise the user is appended after the current items.
        if (((View) mChorusRvLayout).getVisibility() == View.GONE) {
            // 显示layout
            if (mInteractiveView != null) {
                mInteractiveView.setValue("visibility", View.GONE);
            }
            mChorusRvLayout.setValue("visibility", View.VISIBLE);
            mInteractiveView = mChorusRvLayout;
            if (mChorusRv != null) {
                mChorusRv.clearData();
            } else {
                // The recycler view is looked up once. Later first-applicant passes reuse it and
                // only clear its data.
                mChorusRv = (TlkgRecyclerView) mInteractiveView.findView("rv_audio_request_chorus");
            }
            initRequestChorusRV(mChorusRv);
            ArrayList<UserModel> list = new ArrayList<>();
            list.add(model);
            mChorusRv.setContent(list);
        } else {
            // 当前已经显示layout，只需要更新数据
            mChorusRv.addItem(model, mChorusRv.getDataCount());
        }
    }

    private UserModel giftUser;
    public LiveLogicControl livePlayLogic;
    private int continueNum;
    private long gift_click_time;

    public boolean isEnterSuccessed() {
        return enterSuccessed;
    }

    @Override
    public boolean isSelfContolInput() {
        return true;
    }

    //是否进入了房间成功
    private boolean alreadyEnterRoom;

    private LiveRoomSmoother mSmoother;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void kick(KickEvent event) {
        closeAllPop();
        stopPlay();
        if (mMyIdentify != 0) {
            mPresenter.notifyServerOnMai(true, false, LiveRoomPresenter.HEART_TYPE_ONLINE);
        }

    }

    public void lastSend() {
        // Sends nothing if no gift has been chosen yet.
        if (giftListItemModel != null) {
            mPresenter.liveSendGift(giftListItemModel, continueNum, giftUser, true);
        }
    }

    public void lianGiftClick(final LiveRoomModel model, final int position) {
        final long time = System.currentTimeMillis();
        // Clicks less than 500 ms after the last accepted one are ignored. Only accepted clicks
        // move gift_click_time forward. For example, clicks at 0, 300 and 600 ms send twice, at 0
        // and 600.
        if (time - gift_click_time > 500) {
            gift_click_time = time;
            lianSend();
        }

    }

    /**
     * Runs when the pager settles on another room. Partner and mai flags are cleared before init
     * so the new room does not inherit the old room's state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadCurrentItem(LiveRoomLoadCurrentItem item) {
        clearLastView();
        mAlreadySelectedPartner = false;
        mNeedSelectPartner = false;
        ROOM_HAVE_MAIING = false;
        curBinder = item.binder;

        // The scroll is posted so it runs after the new item has been laid out. It puts the
        // horizontal pager one screen width ("100w") in, on the main page.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                curBinder.scrollView.scrollTo(SizeFormula.size(getContext(), "100w"), 0);
            }
        });

        curBinder.scrollView.setClickCallBack(new HorizontalScrollView.ClickCallBack() {
            @Override
            public void onClick() {
                if (isKeyBordShow) {
                    InputUtil.hide(LiveRoom.this);
                } else {
                    showPhotoStream();
                }
            }
        });
        // The previous room is left through the old presenter before init loads the new room.
        if(mPresenter != null){
            mPresenter.leaveRoom();
        }
        init(curBinder, item.position, item.liveModel, false);

        changeGiftBtn(1);
        changeGiftBtn(4);

        enterRoomcurrent = System.currentTimeMillis();

        getGiftLrcStatus();
        // Presenter scroll offset and parameters are reset after init, once the new room is in
        // place.
        mPresenter.mDy=0;
        mPresenter.resetParams();
    }

    /**
     * Used for the first room after the page opens. The smoother is told the entry finished before
     * any binding happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadFirstItem(LiveRoomLoadFirstItem item) {
        mSmoother.intoComplete();
        mAlreadySelectedPartner = false;
        mNeedSelectPartner = false;
        curBinder = item.binder;
        enterRoom();
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                curBinder.scrollView.scrollTo(SizeFormula.size(getContext(), "100w"), 0);
            }
        });

        curBinder.scrollView.setClickCallBack(new HorizontalScrollView.ClickCallBack() {
            @Override
            public void onClick() {
                if (isKeyBordShow) {
                    InputUtil.hide(LiveRoom.this);
                } else {
                    showPhotoStream();
                }
            }
        });

        init(curBinder, item.position, item.liveModel, true);

        changeGiftBtn(1);
        changeGiftBtn(4);

        enterRoomcurrent = System.currentTimeMillis();

        getGiftLrcStatus();

        // This posted block runs after init and the gift setup above. The helper gets the room
        // model and the online-chorus and already-entered flags read in postShow.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                enterRoom();
                enterRoomHelper.enterRoom(roomModel, mOnLineChorus, alreadyEnterRoom);
            }
        });
    }

    /**
     * Without a threadMode this runs on the posting thread. The lyric view is hidden and its
     * lyrics cleared so the previous room shows no stale lyrics.
     */
    @Subscribe
    public void loadPreItem(LiveRoomLoadPreItem item) {
        item.binder.lrcView.setVisibility(View.GONE);
        item.binder.lrcView.setLrc(null);
    }

    /**
     * Ignored until the room has been entered successfully. The same rule applies to moreClick and
     * onCollectClick.
     */
    public void micListClick(final LiveRoomModel model, final int position) {
        if (!enterSuccessed) {
            return;
        }
        LiveMaiList list = new LiveMaiList(new CallBack() {
            @Override
            public void call(Object... args) {
                // The selected mai id comes back from the list pop-up. It is sent in the bundle
                // the next time the list opens.
                isJoinedMaiId = (String) args[0];
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomModel.getRoomId());
        bundle.putString("isJoinedMaiId", isJoinedMaiId);
        bundle.putInt("right", RoomConfig.getRight());
        bundle.putInt("roomPlayModel", roomModel.getPlayModel());
        // Sent as 0 when there is no current mai info.
        bundle.putInt("isOnLimit", mCurrentMaiInfo == null ? 0 : mCurrentMaiInfo.getIsUnlimit());
        // The cancel-chorus extras are added only when the presenter flag is set and mai info
        // exists, because they need its mai id.
        if (mPresenter.cancelApplyChorus && mCurrentMaiInfo != null) {
            bundle.putString("maiId", mCurrentMaiInfo.getMaiId());
            bundle.putBoolean("cancelApplyChorus", true);
        }

        Window.openDUIPop(this, "50027", "@window/live_mai_list", list, bundle);
    }

    public void moreClick(final LiveRoomModel model, final int position) {
        if (!enterSuccessed) {
            return;
        }
        LiveMoreSetting setting = new LiveMoreSetting(LiveRoom.this, roomModel, mCurrentMaiInfo);
        Bundle bundle = new Bundle();
        bundle.putBoolean("mOnLineChorus", mOnLineChorus);
        Window.openDUIPop(LiveRoom.this, "50025", "@window/live_more_operation_pop", setting, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgReadRefresh(LiveMsgReadEvent event){
        IMConversation imConversation = LiveMsgEngin.getEngin().getChatUnreadConversation();
        // With an unread conversation, the more button shows that user's icon instead of the
        // normal image.
        if(imConversation != null) {
            //有未读消息，显示消息提示图标
            curBinder.btn_more.setValue("src",UserInfoUtil.getIcon(imConversation.getUserModel()));
        }else {
            //无未读消息，显示正常的图标
            curBinder.btn_more.setValue("src", "@img/btn_room_more.png");
        }
    }

    @Override
    public void onAudioFouceChange(boolean loseFocus) {
        if (loseFocus) {
            // Identity 1 or 2 means this user is on the mai, so losing audio focus ends it with
            // code 2. Other identities only log the event.
            if (mMyIdentify == 2 || mMyIdentify == 1) {
                mPresenter.endMai(2);
            }
            DebugLogger.getInstance().log("endMai","onAudioFouceChange失去焦点");
        }
    }

    @Override
    public void onClose() {
        // The room is closed and gift info reported before the base class close runs last.
        closeRoom();
        InfoReportUtils.getInfoReportUtils().reportGiftInfo();
        GiftPlayHelper.getInstance().clearGiftStaticLayoutTopMargin();
        EarphoneChecker.getInstance(context).release();
        super.onClose();
    }

    public void onCollectClick(final ViewSuper view, LiveRoomModel model, int position) {
        if (!enterSuccessed) {
            return;
        }
        NetFactory.getInstance().getLiveNet().collectRoom(new RoomCommonParams(roomModel.getRoomId(), roomModel.getUid()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMsg) {
                Toast.show(LiveRoom.this, "@string/room_toast_collection_fail");
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                // On success the collect button is hidden through the smoother.
                mSmoother.hideView((View) view, false);
                Toast.show(LiveRoom.this, "@string/ranking_toast_public_collection");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        GiftPlayHelper.getInstance().stopAll();
        showGift = false;
        // The earphone checker is paused while the page is not visible.
        if(EarphoneChecker.getInstance(context).isRunning()) {
            EarphoneChecker.getInstance(context).setRunning(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        keepScreenLight(true);
        showGift = true;
        // Playback is resumed only when this user has a nonzero identity and the player is paused.
        if (mMyIdentify != 0) {
            if (livePlayLogic != null && livePlayLogic.isPaused()) {
                livePlayLogic.resume(true);
            }
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // The EventBus subscription and the three presenters are set up before the bundle is read.
        // The load events and room setup depend on them.
        foreverHideFragment = true;
        roomNumString = (String) Manager.StringManager().findAndExecute("@string/hall_title_roomid", this);
        PlayController.getInstance(getContext()).stop();

        EventBus.getDefault().register(this);
        mPresenter = new LiveRoomPresenter(this);
        liveRoomSharePresenter = new LiveRoomSharePresenter(this);
        liveRoomPlayerPesenter = new LiveRoomPlayerPesenter(this);

        if (bundle != null) {
            index = bundle.getInt("index");
            rooms = bundle.getParcelableArrayList("rooms");
            // The smoother receives the room list and start index before the chorus flags below
            // are read.
            mSmoother.into(this, rooms, index);
            mOnLineChorus = bundle.getBoolean("onLineChorus", false);
            alreadyEnterRoom = bundle.getBoolean("alreadyEnterRoom", false);
            singListenRoom = bundle.getBoolean("singListenRoom", false);
            // Anchor and chorister go into RoomConfig only for online chorus. Otherwise they are
            // cleared so a previous room's pair does not remain.
            if (mOnLineChorus) {
                mAnchor = bundle.getParcelable("anchor");
                mChorister = bundle.getParcelable("chorister");
                RoomConfig.setmAnchor(mAnchor);
                RoomConfig.setmChorister(mChorister);
            } else {
                RoomConfig.setmAnchor(null);
                RoomConfig.setmChorister(null);
            }
            initRoomRv();

        }

        MainActivity.addOnKeyBoardListener(OnKeyboardListener);
        GuidePageManager.getInstance().liveGuideFlow(this);
    }

    public void refreshFollowView() {
        if (curBinder == null) {
            return;
        }
        UserModel userModel = getMaiUser(false);
        UserModel userModel2 = getMaiUser(true);
        String uid1 = userModel == null ? null : userModel.getUid();
        String uid2 = userModel2 == null ? null : userModel2.getUid();
        // The solo avatar takes precedence over the chorus avatars. The video-mai avatar is
        // checked separately. Follow views are shown only for users that have a uid.
        if (((View) curBinder.solo_avatar).getVisibility() == View.VISIBLE) {
            if (uid1 != null)
                showFollowViewAndCheck(curBinder.solo_one_avatar_follow, userModel);
        } else if (((View) curBinder.chorus_avatar).getVisibility() == View.VISIBLE) {
            if (uid1 != null)
                showFollowViewAndCheck(curBinder.chorus_one_avatar_follow, userModel);
            if (uid2 != null)
                showFollowViewAndCheck(curBinder.chorus_two_avatar_follow, userModel2);

        }
        if (((View) curBinder.video_mai_solo_avatar).getVisibility() == View.VISIBLE) {
            if (uid1 != null)
                showFollowViewAndCheck(curBinder.video_mai_solo_iv_avatar_follow, userModel);
        }
    }

    /**
     * Without a threadMode this runs on the posting thread. It resets the outgoing item's pager,
     * player, overlays, avatars, live views and lyrics.
     */
    @Subscribe
    public void removeLastItem(LiveRoomRemoveLastItem item) {
        item.binder.scrollView.initParams();
        // The player is stopped before it is released.
        if (livePlayLogic != null) {
            livePlayLogic.stop();
            livePlayLogic.release();
        }
        if (mInteractiveView != null) {
            mInteractiveView.setValue("visibility", View.GONE);
        }
        item.binder.mNoSingImg.setValue("visibility", View.GONE);
        if (item.binder.mNoSingNoticeView != null) {
            item.binder.mNoSingNoticeView.setValue("visibility", View.GONE);
        }
        item.binder.chorus_avatar.setValue("visibility", View.GONE);
        item.binder.solo_avatar.setValue("visibility", View.GONE);
        hideLeftTopAvatar(false);

        if (curBinder != null && curBinder.playLive != null && curBinder.playLive.getChildCount() > 0) {
            item.binder.playLive.removeAllViews();
        }
        if (curBinder != null && curBinder.playLive1 != null && curBinder.playLive1.getChildCount() > 0) {
            item.binder.playLive1.removeAllViews();
        }
        item.binder.lrcView.setVisibility(View.GONE);
        item.binder.lrcView.setLrc(null);

        item.binder.room_no_lrc_id.setValue("visibility", View.GONE);
        DUI.log("room_no_lrc_id-----GONE");

    }

    /**
     * Only one item stays highlighted. The previous view is deselected and the chosen position is
     * remembered for selectChorusUser.
     */
    public void requestChorusItemClick(View view, UserModel userModel, int position) {
        view.setTag(position);
        view.setSelected(true);
        if (lastItemView != null && lastItemView != view) {
            lastItemView.setSelected(false);
        }
        lastItemView = view;
        mChorusSelectedPosition = position;
    }

    public void selectChorusUser(ViewSuper view) {
        // The request is refused if the button is already selected or no applicant has been picked
        // (position -1 or lower).
        if (((View) view).isSelected() || mChorusSelectedPosition <= -1) {
            Toast.show(this, "@string/room_toast_chorus_no");
        } else {
            // The position indexes the adapter data, so it must still match the list contents.
            UserModel mCurrentChorusRequest = (UserModel) mChorusRv.getAdapter().getData().get(mChorusSelectedPosition);
            mPresenter.sendOnlineConfirm(msgEngin, true, mCurrentMaiInfo.getUser().getUid(), mCurrentChorusRequest.getUid(),
                    mChorusSelectedPosition, (View)view);
        }
    }

    /**
     * All three slots must be bound, otherwise nothing is changed.
     */
    public void setContribution(ArrayList<UserModel> model) {
        if (curBinder == null || curBinder.contribute_first == null || curBinder.contribute_second == null || curBinder.contribute_third == null) {
            return;
        }
        // The contributors are hidden for a null list or in online chorus mode. Otherwise all
        // three slots are shown, and missing ranks get the placeholder icon. For example, a list
        // of 1 shows one avatar and two placeholders.
        if (model == null || mOnLineChorus) {
            curBinder.contribute_first.setValue("visibility", View.GONE);
            curBinder.contribute_second.setValue("visibility", View.GONE);
            curBinder.contribute_third.setValue("visibility", View.GONE);
        } else {
            curBinder.contribute_first.setValue("visibility", View.VISIBLE);
            if (model.size() >= 1) {
                curBinder.contribute_first.findView("icon").setValue("src", UserInfoUtil.getIcon(model.get(0)));
            } else {
                curBinder.contribute_first.findView("icon").setValue("src", "@img/stranger_contribution_icon.png");
            }
            curBinder.contribute_second.setValue("visibility", View.VISIBLE);
            if (model.size() >= 2) {
                curBinder.contribute_second.findView("icon").setValue("src", UserInfoUtil.getIcon(model.get(1)));
            } else {
                curBinder.contribute_second.findView("icon").setValue("src", "@img/stranger_contribution_icon.png");
            }
            curBinder.contribute_third.setValue("visibility", View.VISIBLE);
            if (model.size() >= 3) {
                curBinder.contribute_third.findView("icon").setValue("src", UserInfoUtil.getIcon(model.get(2)));
            } else {
                curBinder.contribute_third.findView("icon").setValue("src", "@img/stranger_contribution_icon.png");
            }
        }
    }

    /**
     * Static, so the flag is shared by every LiveRoom instance. onPause and onResume toggle it.
     */
    public static boolean showGift = true;

    public void setControlMaiTimeVisible(boolean visible) {

    }

    public void showAndHinitGift(boolean isShow) {
        LiveRoom.showGift = isShow;
    }


    public void showAndHinitLrc(boolean isShow) {
        curBinder.lrcView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showLoadingView(boolean show) {
        // Unlimited mai (flag 1) never shows the no-singer notice. This method requires
        // mCurrentMaiInfo to be set.
        if (mCurrentMaiInfo.getIsUnlimit() == 1) {
            return;
        }
        if (curBinder.mNoSingNoticeView != null) {
            curBinder.mNoSingNoticeView.setValue("visibility", show ? View.VISIBLE : View.GONE);
        }
        if (curBinder.mNoSingImg != null) {
            curBinder.mNoSingImg.setValue("visibility", show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showToast() {
        Toast.showLong(this, "@string/room_singing_toast_Bluetooth");
    }

}
