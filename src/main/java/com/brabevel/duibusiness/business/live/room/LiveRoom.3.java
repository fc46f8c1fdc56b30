package com.brabevel.duibusiness.business.live.room;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.HorizontalScrollView;
import com.solbelio.dui.customview.text.TlkgEditText;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.live.LiveUserInfo;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.linkmai.LinkMaiChorusStateManager;
import com.brabevel.duibusiness.business.live.msg.EnterAniHelper;
import com.brabevel.duibusiness.business.live.msg.EnterRoomHelper;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.msg.PublicMsgBindHelper;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPresenter;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomSharePresenter;
import com.brabevel.duibusiness.business.sing.sing.base.FunctionBusinessSuper;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.GradeApp;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.ImClient;
import com.brabevel.im.msg.FansIMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.live.LiveOrderMaiMContent;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.EnterRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.live.impls.model.RoomBlackModel;
import com.brabevel.net.business.live.impls.model.SystemMsgModel;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.user.impls.UserModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * Live room page. It keeps the state of the room being shown (room model, mic info, own identity)
 * and reacts to enter-room success or failure. Most fields are rebuilt by init() each time the
 * paged room changes.
 */
public class LiveRoom extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {

    public boolean mOnLineChorus;
    /**
     * 房间麦和点歌的状态
     */
    public boolean ROOM_HAVE_MAIING;
    public MaiInfoModel mCurrentMaiInfo;
    /**
     * Zero means the current user holds no mic in this room. Any other value makes a successful
     * enter call endMai(2) first.
     */
    public int mMyIdentify;
    public class ORDER_MAI {
    }
    private LiveRoomAdapter mAdapter;
    private ArrayList<LiveRoomModel> rooms;
    private int index;
    public LiveRoomModel roomModel;
    public LiveMsgEngin msgEngin;
    public LiveLogicControl livePlayLogic;
    public PagerListBinder curBinder;
    public LiveRoomPresenter mPresenter;
    private Future collectFuture;
    public EnterRoomHelper enterRoomHelper;
    private boolean enterSuccessed;
    private boolean alreadyEnterRoom;
    private LiveRoomSmoother mSmoother;
    LiveRoomSharePresenter liveRoomSharePresenter;
    boolean isKeyBordShow;
    int unreadNum;
    boolean comment;
    String s;
    private boolean singListenRoom;
    private String roomNumString;
    private CountDownTimer limitTimer;
    public ViewSuper mInteractiveView;
    public static boolean showGift = true;
    private boolean mNeedSelectPartner = false;//是否需要自动选择合唱邀请
    private int mChorusApplyNum;//申请数量
    public boolean mAlreadySelectedPartner = false;

    /**
     * Opens the contribution fragment for the current room. It does nothing until the enter call
     * has succeeded, because roomModel may still be the list entry rather than the server room.
     */
    private void contributionClick() {
        if (!enterSuccessed) {
            return;
        }
        if (isKeyBordShow) {
            InputUtil.hide(this);
        }
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomModel.getRoomId());
        // The fragment is placed into the container whose id is read from the root_layout view. A
        // non-numeric id value throws NumberFormatException here.
        addFragment(Integer.parseInt(findView("root_layout").getValue("id").toString()), "50007", bundle);
    }

    public static void enter(BusinessSuper parent, ArrayList<LiveRoomModel> rooms, int index) {
        enter(parent, rooms, index, null);
    }

    /**
     * Each step runs only after its gate passes: the room version check first, then waiting on the
     * link-mic chorus state. The room is then entered from rooms.get(index). An index outside the
     * list throws when the callback runs, not when enter is called.
     */
    public static void enter(final BusinessSuper parent, final ArrayList<LiveRoomModel> rooms, final int index, final String code) {

        GradeApp.checkRoomVersion(parent, new CallBack() {
            @Override
            public void call(Object... args) {
                LinkMaiChorusStateManager.getInstance().whenWaiting(new CallBack() {
                    @Override
                    public void call(Object... args) {
                        LiveRoomPresenter.enterOtherRoom(rooms.get(index), rooms, index,
                                parent, false, false, null, null, code, null);
                    }
                });
            }
        });
    }

    /**
     * This overload skips the chorus-state wait. It passes the sing-listen and online-chorus flags
     * plus the mic and chorus users straight to enterOtherRoom.
     */
    public static void enter(final BusinessSuper parent, final ArrayList<LiveRoomModel> rooms,
                             final int index, final boolean singListen, final boolean onLineChorus,
                             final UserModel maiUser, final UserModel chorusUser) {

        GradeApp.checkRoomVersion(parent, new CallBack() {
            @Override
            public void call(Object... args) {
                LiveRoomPresenter.enterOtherRoom(rooms.get(index), rooms, index, parent, singListen, onLineChorus, maiUser, chorusUser);
            }
        });
    }

    /**
     * Sets up the public-message click handlers and the EnterRoomHelper callbacks. init() calls
     * this only once, while enterRoomHelper is still null, so these handlers persist across room
     * switches.
     */
    private void enterRoom() {
        PublicMsgBindHelper.setCallBack(new PublicMsgBindHelper.MsgClickCallBack() {
            @Override
            public void msgClick(int type, String clickedString, IMMessage message) {
                // A type 1 click acts on the message itself. The message type selects a share, a
                // follow-back, joining an ordered chorus mic, or opening the song-request page.
                if (type == 1) {
                    ImClient.MsgType msgtype = ImClient.MsgType.fromValue(message.getMsgType());
                    if (msgtype == ImClient.MsgType.ROOM_SHARE_FEEDBACK) {
                        if (liveRoomSharePresenter != null) {
                            liveRoomSharePresenter.shareClick(roomModel, 0);
                        }
                    } else if (msgtype == ImClient.MsgType.RELATION_NEW_FANS) {
                        final FansIMContent content = (FansIMContent) message.getContent();
                        AddFollowUtils.getInstance().addFollow(content.gettUser().getUid(), new AddFollowUtils.AddFollowStatus() {
                            @Override
                            public void addResult(int statusCode) {
                                // A status code of zero or below is treated as a failed follow. No
                                // message is sent and the view is not refreshed.
                                if (statusCode > 0) {
                                    LiveMsgEngin.getEngin().sendFlowMsg(content.gettUser());
                                    refreshFollowView();
                                    Toast.show(LiveRoom.this, "@string/ugc_follow_success");
                                }
                            }
                        });
                    }else if(msgtype == ImClient.MsgType.ORDER_MAI){
                        LiveOrderMaiMContent orderContent = (LiveOrderMaiMContent) message.getContent();
                        if(orderContent.getMai() != null) {
                            mPresenter.chorusMaiApplyJoinChorus(mInteractiveView, roomModel, orderContent.getMai());
                        }
                    }
                    //跳转到点歌台
                    else if (msgtype == ImClient.MsgType.ENTRY_ROOM) {
                        singClick(null, 0);
                    }
                }
                // type=2, 打开个人资料
                else if (type == 2) {
                    LiveUserInfo.enter(LiveRoom.this, clickedString, roomModel.getRoomId());
                }
            }

            @Override
            public boolean msgLongClick(int type, String uid, IMMessage message) {
                // A long press on a user's text message inserts an "@name" mention at the end of
                // the comment box. Returning true consumes the long press. Every other case falls
                // through to false.
                if (type == 2) {
                    ImClient.MsgType msgtype = ImClient.MsgType.fromValue(message.getMsgType());
                    if (msgtype == ImClient.MsgType.TXT) {
                        TlkgEditText.SpanText span = new TlkgEditText.SpanText();
                        span.setPre("@");
                        span.setShowText(UserInfoUtil.getName(message.getSendUser()));
                        comment(span, TlkgEditText.SpanPos.END);
                        return true;
                    }
                }
                return false;
            }
        });
        enterRoomHelper = new EnterRoomHelper(this);
        enterRoomHelper.setCallback(new EnterRoomHelper.EnterRoomCallback() {
            @Override
            public void failed(EnterRoomHelper.EnterError error, Object extraInfo) {
                // For black or banned errors, extraInfo is expected to be a Long. If it is not,
                // the cast throws ClassCastException. Every other error offers a retry or leaving
                // the page.
                if (error == EnterRoomHelper.EnterError.black) {
                    showLimit(1, (Long) extraInfo);
                } else if (error == EnterRoomHelper.EnterError.banned) {
                    showLimit(0, (Long) extraInfo);
                } else {
                    TwoButtonDialog dialog = new TwoButtonDialog(LiveRoom.this);
                    dialog.setTitle(Tools.replace((String) Manager.StringManager().findAndExecute("@string/ranking_title_public_fail", null), error.getValue() + ""));
                    dialog.setCancel("@string/common_popup_btn_cancel", new CallBack() {
                        @Override
                        public void call(Object... args) {
                            finishPage();
                        }
                    });
                    dialog.setOk("@string/common_popup_btn_try", new CallBack() {
                        @Override
                        public void call(Object... args) {
                            // The retry reuses the current roomModel and flags, so it re-enters
                            // the same room.
                            enterRoomHelper.start(roomModel, mOnLineChorus, alreadyEnterRoom);
                        }
                    });
                    dialog.create();
                }
            }

            @Override
            public void success(EnterRoomModel enterRoomModel) {
                // The server room replaces the list entry. roomModel is dereferenced on the next
                // line, so the later null check on it never guards anything.
                roomModel = enterRoomModel.getRoom();
                mPresenter.joinRoom(roomModel.getRoomId());
                alreadyEnterRoom = false;
                if (roomModel != null && curBinder.coverView != null) {
                    curBinder.coverView.setValue("src", roomModel.getRoomCover());
                    if (!TextUtils.isEmpty(roomModel.getStarName())) {
                        curBinder.room_id.setValue("text", roomNumString + ":" + roomModel.getStarName());
                    }
                }
                setRoomCover();
                RoomConfig.setMasterUid(roomModel.getUid());
                RoomConfig.setRight(enterRoomModel.getRight());
                if (enterRoomModel.getRoomBlack() != null) {
                    // Room black entries are keyed "2" for message mute and "1" for mic mute. A
                    // missing key or map leaves that mute time at 0.
                    RoomConfig.setMuteMsgTime(enterRoomModel.getRoomBlack().get("2") != null ?
                            enterRoomModel.getRoomBlack().get("2").getFailureTime() : 0);
                    RoomConfig.setMuteMicTime(enterRoomModel.getRoomBlack().get("1") != null ?
                            enterRoomModel.getRoomBlack().get("1").getFailureTime() : 0);
                } else {
                    RoomConfig.setMuteMsgTime(0);
                    RoomConfig.setMuteMicTime(0);
                }
                if (enterRoomModel.getRoomMessage() != null) {
                    ArrayList<SystemMsgModel> roomMsgs = enterRoomModel.getRoomMessage();
                    ArrayList msgs = new ArrayList<>();
                    for (SystemMsgModel msg : roomMsgs) {
                        // Title and message are resource keys, resolved through the string manager
                        // before the public message is built.
                        String type = (String) Manager.StringManager().findAndExecute("@string/" + msg.getTitle(), null);
                        String m = (String) Manager.StringManager().findAndExecute("@string/" + msg.getMessage(), null);
                        msgs.add(msgEngin.createPublicMsg(type, m));
                    }
                    if (curBinder!=null && curBinder.rvPublicMsg != null) {
                        curBinder.rvPublicMsg.getAdapter().addData(msgs);
                        scrollMsgToBottom();
                        mSmoother.showRvPublicMse(curBinder);
                        setupGiftLocation();
                    }
                }
                // enterRoomModel was already dereferenced above, so only the mic-info check can
                // fail here.
                if (enterRoomModel != null && enterRoomModel.getMaiInfo() != null) {
                    //设置当前用户的身份
                    setMyIdentityAndMai(enterRoomModel.getMaiInfo());

                    //歌手麦和点播歌曲的麦
                    if (mMyIdentify != 0) {
                        //再次进入房间时先下麦
                        DebugLogger.getInstance().log("endMai", "success: 再次进入房间endMai");
                        mPresenter.endMai(2);
                    } else {
                        if (curBinder.lrcView != null && curBinder.lrcView.getmLrcBeans() == null) {
                            curBinder.room_no_lrc_id.setValue("visibility", View.VISIBLE);
                        }
                        //手机录音歌手
                        if (mCurrentMaiInfo.getIsUnlimit() == 1) {
                            if(mCurrentMaiInfo.getSong() != null) {
                                mPresenter.playOtherMaiPrepare(mCurrentMaiInfo);
                            }else{
                                curBinder.room_no_lrc_id.setValue("visibility", View.GONE);
                            }
                            if (curBinder.mNoSingNoticeView != null) {
                                curBinder.mNoSingNoticeView.setValue("visibility", View.GONE);
                                curBinder.mNoSingImg.setValue("visibility", View.GONE);
                            }
                            //对主持人的操作用
                            mPresenter.playOtherControlMai(mCurrentMaiInfo, mCurrentMaiInfo.getSongType() == 1);
                            setMaiAvatar();
                            showLoadingView(true);
                            if (curBinder.lrcView != null) {
                                curBinder.lrcView.setValue("mShowGradual", false);
                            }
                        }
                        //点歌的麦
                        else {
                            //点播中
                            if (mCurrentMaiInfo.getStatus() == 2 && !ROOM_HAVE_MAIING) {
                                mPresenter.playOtherMai(mCurrentMaiInfo, mCurrentMaiInfo.getSongType() == 1);
                                setMaiAvatar();
                                if (curBinder.mNoSingNoticeView != null) {
                                    curBinder.mNoSingNoticeView.setValue("visibility", View.GONE);
                                    curBinder.mNoSingImg.setValue("visibility", View.GONE);
                                }
                                if (curBinder.lrcView != null) {
                                    curBinder.lrcView.setValue("mShowGradual", false);
                                }
                            }
                        }

                        //合唱
                        if(mCurrentMaiInfo.getStatus() == 4){
                            mChorusApplyNum = enterRoomModel.getApplyCount();
                            mNeedSelectPartner = true;
                            mAlreadySelectedPartner = false;
                            audienceAgreeChorusVideoMai(mCurrentMaiInfo.getList());
                        }
                        ROOM_HAVE_MAIING = true;
                    }
                    if (mMyIdentify != 0) {
                        if (livePlayLogic != null && livePlayLogic.isPlaying()) {
                            livePlayLogic.setPaused(false);
                        }
                    }
                } else {
                    if (curBinder.mNoSingNoticeView != null) {
                        Log.v("LiveRoom", " mNoSingNoticeView set Visibility");
                        curBinder.mNoSingNoticeView.setValue("visibility", View.VISIBLE);
                        curBinder.mNoSingImg.setValue("visibility", View.VISIBLE);
                    }
                }
                mPresenter.getMaiTime();//试试更新一下时时长
                enterSuccessed = true;
                msgEngin.setEnterRoomSuccess(true);
                if (mOnLineChorus && !singListenRoom) {
                    showLoadingView(false);
                    LoadingDialog.show();
                    mPresenter.isFirstEnter = true;
                    // Message 9 fires after 20 s for online chorus. It acts as the fallback for
                    // the loading dialog shown just above. Sing-listen rooms use 10 s instead, and
                    // this branch is skipped for them.
                    mPresenter.mHandler.sendMessageDelayed(mPresenter.mHandler.obtainMessage(9, 0, 0), 20 * 1000);
                }

                if (singListenRoom) {
                    showLoadingView(false);
                    LoadingDialog.show();
                    if (mPresenter != null && mPresenter.mHandler != null) {
                        mPresenter.isFirstEnter = true;
                        mPresenter.mHandler.sendMessageDelayed(mPresenter.mHandler.obtainMessage(9, 0,
                                0), 10 * 1000);
                    }
                }
            }
        });
    }

    /**
     * Pops fragments until the one with this page's model id is on top, then goes back from it. If
     * that id is never on top, the loop does not end.
     */
    private void finishPage() {
        closeAllPop();
        closeAllFragment();
        String modelId = getModelId();
        while (true) {
            String thisModelId = DUIFragmentManager.get().getTopFragment().modelId;
            if (thisModelId.equals(modelId)) {
                break;
            } else {
                DUIFragmentManager.get().back();
            }
        }
        super.back(null);
    }

    /**
     * Aside selects the chorus user over the main mic user. The follow view is updated at once,
     * before the network result arrives. The result callback ignores the status, so a failed
     * follow is not reverted.
     */
    private void follow(boolean aside, ViewSuper view) {
        UserModel maiUser = getMaiUser(aside);
        if (maiUser == null) {
            return;
        }
        String uid = maiUser.getUid();
        if (uid == null) {
            return;
        }
        if (RelationCacheManager.getInstance().isFollowing(uid) || RelationCacheManager.getInstance().isFriend(uid)) {
            showFollowViewAndCheck(view, maiUser);
        } else {
            followSucceedImmediately(maiUser, view);
            AddFollowUtils.getInstance().addFollow(uid, false, new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int statusCode) {
                }
            });
        }
    }

    private void hideLimit() {
        if (curBinder != null)
            curBinder.limit_layout.setValue("visibility", View.GONE);
        if (limitTimer != null)
            limitTimer.cancel();
    }

    /**
     * Resets the per-room state for the paged room. The enter call is skipped when insertFirst is
     * true, leaving enterSuccessed false until a later start.
     */
    private void init(final PagerListBinder binder, int position, LiveRoomModel model, boolean insertFirst) {
        if (curBinder.btn_more != null) {
            curBinder.btn_more.setValue("src", "@img/btn_room_more.png");
        }
        LiveMsgEngin.getEngin().stop();
        enterSuccessed = false;
        RoomConfig.setRoomId(model.getRoomId());
        EnterAniHelper.getInstance().stopAnimation();
        roomModel = model;
        binder.lrcView.setClickEnable(false);
        if (binder.rvPublicMsg != null) {
            // The shared touch listener is removed before the message list is re-initialised, so
            // it is not registered twice on a reused binder.
            binder.rvPublicMsg.removeOnItemTouchListener(mPresenter.onItemTouchListener);
        }
        initPublicMsgRv(binder.rvPublicMsg);
        collectFuture = NetFactory.getInstance().getLiveNet().collectStatus(new RoomCommonParams(roomModel.getRoomId()), new BusinessCallBack<BaseHttpResponse<Boolean>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<Boolean> response) {
                binder.iv_avatar_collect.setValue("visibility", response.getContent() ? View.GONE : View.VISIBLE);
            }
        });
        mPresenter.updateOnlineNum(model.getNum());
        RoomConfig.reset();
        PublicMsgBindHelper.isShowSingBtn = true;
        mPresenter.initContribution();

        // The collect-status request is cancelled right after it is issued. Its callback can
        // therefore be skipped, which leaves the collect icon unchanged.
        if (collectFuture != null) {
            collectFuture.cancel(true);
        }
        if (!insertFirst) {
            if (enterRoomHelper == null) {
                enterRoom();
            }
            enterRoomHelper.start(roomModel, mOnLineChorus, alreadyEnterRoom);
        }

        // Scrolling left stops all gift animations and hides gifts. Scrolling right restores the
        // user's saved "liveShowGift" preference, which defaults to true.
        binder.scrollView.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
            @Override
            public void toLeft() {
                GiftPlayHelper.getInstance().stopAll();
                showGift = false;
            }

            @Override
            public void toRight() {
                showGift = SharedPrefsStore.getInstance().getBoolean("liveShowGift", true);
            }
        });
    }

    private void inflateRoomRvContent() {
        if (rooms != null)
            mAdapter.init(rooms, index);
    }

    /**
     * Resets the unread counter to zero whether or not an unread view exists.
     */
    private void hideUnread() {
        unreadNum = 0;
        if (curBinder.unreadView != null) {
            curBinder.unreadView.setValue("visibility", View.GONE);
        }

    }

    private void hideLeftTopAvatar(boolean leftTop) {
        if (curBinder != null) {
            mSmoother.hideView((View) curBinder.video_mai_chorus_avatar, leftTop);
            mSmoother.hideView((View) curBinder.video_mai_solo_avatar, leftTop);
        }
    }

    private void hideOnLineChorusHeader(boolean aside) {
        if (curBinder != null) {
            mSmoother.hideView((View) curBinder.lian_mai_a_avatar, aside);
            mSmoother.hideView((View) curBinder.lian_mai_b_avatar, aside);
            ((View) curBinder.coverView_a_leave).setVisibility(View.GONE);
            ((View) curBinder.coverView_b_leave).setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when no mic info is known. With aside set, it returns the chorus user instead
     * of the main mic user.
     */
    private UserModel getMaiUser(boolean aside) {
        if (mCurrentMaiInfo != null) {
            return aside ? mCurrentMaiInfo.getChorusUser() : mCurrentMaiInfo.getUser();
        }
        return null;
    }
}
