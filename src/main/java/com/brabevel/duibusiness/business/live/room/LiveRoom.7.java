package com.brabevel.duibusiness.business.live.room;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.player.device.EarphoneChecker;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.live.LiveMaiSetting;
import com.brabevel.duibusiness.business.live.event.FollowEvent;
import com.brabevel.duibusiness.business.live.event.LiveUpdateEvent;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPlayerPesenter;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPresenter;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCGift;
import com.brabevel.duibusiness.business.sing.sing.base.FunctionBusinessSuper;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.GuidePageManager;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.ListMaiInfoModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.live.impls.params.RoomParams;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.ContributionDetailModel;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoom extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {
    boolean loadingMaiInfo;
    public MaiInfoModel mCurrentMaiInfo;
    public int mMyIdentify;
    public LiveLogicControl livePlayLogic;
    public UserModel mAnchor;
    public UserModel mChorister;
    String mAnchorBack;
    String mChoristerBack;
    public ViewSuper mInteractiveView;
    public CountDownTimer mDownTimer;
    private int mChorusApplyNum;
    public boolean mOnLineChorus;

    boolean isKeyBordShow;
    public static boolean showGift = true;
    private boolean showLrc;

    private boolean isBluet;
    private boolean isLoading;

    public PagerListBinder curBinder;

    public boolean ROOM_HAVE_MAIING;
    private AudioListenerUtils audioListenerUtils;
    LiveRoomPlayerPesenter liveRoomPlayerPesenter;
    private TlkgRecyclerView mChorusRv;
    public ViewSuper mChorusRvLayout;
    private long[] mCountTimer;
    public LiveRoomPresenter mPresenter;
    public LiveRoomModel roomModel;
    String s;
    private boolean mNeedSelectPartner = false;
    public boolean mAlreadySelectedPartner = false;
    private boolean enterSuccessed;
    boolean comment;
    public int mChorusSelectedPosition;

    /**
     * 根据主唱和合唱者的回应更新合唱互动状态
     */
    private void updateChorusInteractiveMsg(boolean isAnchor) {
        if (isAnchor) {
            // Reached only when this client sings the lead. An empty chorister reply with the
            // lead's OK means the lead keeps waiting; OK from both starts the chorus; CANCEL from
            // the chorister falls back to a solo mic. mAnchorBack must be non-null here, since
            // equals is called on it directly.
            if (TextUtils.isEmpty(mChoristerBack) && mAnchorBack.equals("OK")) {
                anchorWaitRequestChorus(false);
            } else if (mChoristerBack.equals("OK") && mAnchorBack.equals("OK")) {
                anchorStartChorus(false);
            } else if (mChoristerBack.equals("CANCEL") && mAnchorBack.equals("OK")) {
                mPresenter.chorusToSoloMai(false, null);
            }
        } else if (TextUtils.isEmpty(mAnchorBack) && mChoristerBack.equals("OK")) {
            waitResponse(false);
        } else if (mAnchorBack.equals("OK") && mChoristerBack.equals("OK")) {
            choristerStartChorus(false);
        }
    }

    private void updateContributionData(ArrayList<ContributionDetailModel> list) {
        ArrayList<UserModel> users = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            users.add(list.get(i).getUser());
        }
        setContribution(users);
    }

    /**
     * 等待对方回应合唱，倒计时结束后取消
     */
    private void waitResponse(final boolean isAnchor) {
        final ViewSuper view = resetInteractiveParams(curBinder.invitee_chorus_layout);
        setChoristersAvatar(view, 1);
        setAvatar(view, "one_avatar",
                UserInfoUtil.getIcon(isAnchor ? mCurrentMaiInfo.getUser() : mCurrentMaiInfo.getChorusUser()));
        String chorusWith = (String) Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
        UserModel otherUser = isAnchor ? mCurrentMaiInfo.getChorusUser() : mCurrentMaiInfo.getUser();
        view.findView("song_name").setValue("text", chorusWith.replace("%s", UserInfoUtil.getName(otherUser)));
        final String responseTime = (String) Manager.StringManager()
                .findAndExecute("@string/ranking_title_chorus_response", this);
        // The countdown length comes from mCountTimer[0], so that array must be filled and hold at
        // least one element before this runs. The timer ticks once per second.
        mDownTimer = new CountDownTimer(mCountTimer[0], 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // If the count_down view is gone, the timer stops itself instead of writing into a
                // missing view. It stops without calling onFinish, so neither the solo fallback
                // nor the identity reset happens.
                if (view.findView("count_down") != null) {
                    view.findView("count_down").setValue("text",
                            responseTime.replace("%s", String.valueOf(millisUntilFinished / 1000L)));
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On timeout the lead drops the chorus back to a solo mic, while the chorister
                // only resets its own identity to 0.
                view.setValue("visibility", View.GONE);
                if (isAnchor) {
                    mPresenter.chorusToSoloMai(false, null);
                } else {
                    mMyIdentify = 0;
                }
            }
        };
        mDownTimer.start();
        if (view.findView("layout_join_chorus") != null) {
            view.findView("layout_join_chorus").setValue("selected", true);
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode")
                    .setValue("visibility", View.GONE);
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus")
                    .setValue("text", isAnchor ? "@string/ranking_title_chorus_lodingadmission"
                            : "@string/ranking_title_chorus_lodingresponse");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LiveUpdateEvent(LiveUpdateEvent event) {
        // Type 1 copies only the cover, name, bulletin, play model and access model into the
        // existing roomModel, so the object reference stays the same. Type 2 closes the page. Any
        // other type is ignored.
        if (event.getType() == 1) {
            // 更新房间信息
            LiveRoomModel model = (LiveRoomModel) event.getObjects()[0];
            roomModel.setRoomCover(model.getRoomCover());
            roomModel.setRoomName(model.getRoomName());
            roomModel.setRoomBulletin(model.getRoomBulletin());
            roomModel.setPlayModel(model.getPlayModel());
            roomModel.setAccessModel(model.getAccessModel());
            setRoomCover();
        } else if (event.getType() == 2) {
            finishPage();
        }
    }

    @Override
    public boolean back(ViewSuper vs) {
        // Child fragments and explicit view-triggered backs use the default handling. Only a bare
        // back (vs == null), as closeRoom sends, shows the leave-room notice.
        if (hasFragmentChild()) {
            return super.back(vs);
        }
        if (vs != null) {
            return super.back(vs);
        }
        if (mOnLineChorus) {
            boolean isFollowed = false;
            boolean isAnchor = false;
            // If the user is neither the lead nor the chorister, isFollowed stays false and
            // isAnchor stays false, so the notice is shown with argument 1. The chorister check
            // runs second and wins if both ids match.
            if (UserInfoUtil.isMySelf(mAnchor == null ? "" : mAnchor.getUid())) {
                isFollowed = RelationCacheManager.getInstance().isFollowed(mChorister == null ? "" : mChorister.getUid());
                isAnchor = true;
            }
            if (UserInfoUtil.isMySelf(mChorister == null ? "" : mChorister.getUid())) {
                isFollowed = RelationCacheManager.getInstance().isFollowed(mAnchor == null ? "" : mAnchor.getUid());
                isAnchor = false;
            }
            // The argument is 0 when the other singer is already followed and 1 otherwise.
            mPresenter.closeRoomNoticeNew(isFollowed ? 0 : 1, isAnchor);
            return true;
        }
        // The argument is 0 for anyone holding a non-zero identity (on the mic) and 1 for the
        // audience.
        mPresenter.closeRoomNotice(mMyIdentify != 0 ? 0 : 1);
        return true;
    }

    @Override
    public void bluetConnectChange(boolean isConnected) {
        isBluet = isConnected;
    }

    public void changeGiftBtn(final int type) {
        if (curBinder == null) {
            return;
        }
        // Types 1 and 3 swap the gift button with the combo progress ring; type 3 also starts the
        // combo countdown. Types 2 and 4 show or hide the effect and cut buttons. Any other value
        // does nothing.
        switch (type) {
            case 1:
                curBinder.btn_gift.setValue("visibility", View.VISIBLE);
                curBinder.gift_lian_round_pb_layout.setValue("visibility", View.GONE);
                // Only type 1 clears isLoading.
                isLoading = false;
                break;
            case 2:
                curBinder.btn_right_effect.setValue("visibility", View.VISIBLE);
                curBinder.btn_right_cut.setValue("visibility", View.VISIBLE);
                GuidePageManager.getInstance().liveMaiSettingGuide(this);
                break;
            case 3:
                curBinder.btn_gift.setValue("visibility", View.GONE);
                curBinder.gift_lian_round_pb_layout.setValue("visibility", View.VISIBLE);
                lianTimeDown();
                break;
            case 4:
                curBinder.btn_right_effect.setValue("visibility", View.GONE);
                curBinder.btn_right_cut.setValue("visibility", View.GONE);
                break;
        }
    }

    /**
     * 退出房间操作
     */
    public void closeRoom(LiveRoomModel model, int p) {
        if (isKeyBordShow) {
            InputUtil.hide(this);
        }
        back(null);
    }

    public void close_comment(ViewSuper view) {
        InputUtil.hide(this);
    }

    /**
     * 评论按钮操作
     */
    public void commentClick(LiveRoomModel model, int p) {
        comment(null, null);
    }

    @Override
    public void completeShow(Bundle para) {
        super.completeShow(para);
        // The player must exist before it is handed to the presenter, and the room content is
        // inflated first.
        inflateRoomRvContent();
        livePlayLogic = liveRoomPlayerPesenter.initPlayer();
        mPresenter.setPlayLogic(livePlayLogic);

        initIM();

        UGCGift.init(2);
        keepScreenLight(true);

        audioListenerUtils = new AudioListenerUtils();
        audioListenerUtils.registerPhoneBoradcastReceiver(getContext(),this);
        audioListenerUtils.requestAudioFocus(DUIFragmentManager.get().getActivity());

        // The earphone checker is turned off for as long as the room is shown.
        if (EarphoneChecker.getInstance(context).isEnabled()) {
            EarphoneChecker.getInstance(context).setEnabled(false);
        }
    }

    /**
     * 删除掉线用户
     */
    public void deleteOfflineUser(int p) {
        if (mChorusRv != null) {
            // The selection is cleared before the row is removed, so the old index cannot point at
            // a shifted item.
            mChorusSelectedPosition=-1;
            mChorusRv.deleteItem(p);
            mChorusRvLayout.findView("btn_select").setValue("selected", false);
        }
    }

    public void effectClick(LiveRoomModel model, int p) {
        LiveMaiSetting objects = new LiveMaiSetting(this, effect, volume, beautify);
        Bundle para = new Bundle();
        para.putString("roomId", roomModel.getRoomId());
        para.putInt("maiType", mCurrentMaiInfo == null ? -1 : mCurrentMaiInfo.getMaiType());
        para.putInt("songType", mCurrentMaiInfo == null ? -1 : mCurrentMaiInfo.getSongType());
        para.putString("choruser", mCurrentMaiInfo == null || mCurrentMaiInfo.getChorusUser() == null ? "" : mCurrentMaiInfo.getChorusUser().getUid());
        Window.openDUIPop(this, "50026", "@window/live_setting_pop", objects, para);
    }

    /**
     * The method is synchronized and guarded by ROOM_HAVE_MAIING, so repeated calls tear the mic
     * down only once. The flag is cleared after playback stops.
     */
    public synchronized void endMai() {
        if (ROOM_HAVE_MAIING) {
            resetParams(true);

            stopPlay();
            ROOM_HAVE_MAIING = false;

            clearAvatarPhotoStream();
            setUnaccompaniedTimeVisible(false);
            EventBus.getDefault().post("closeLiveMaiSetting");
            // Type 4 hides the effect and cut buttons.
            changeGiftBtn(4);
            GiftPlayHelper.getInstance().stopAll();
            if (mOnLineChorus) {
                if (curBinder != null && curBinder.lian_mai_a_avatar != null)
                    ((View) curBinder.lian_mai_a_avatar).setVisibility(View.VISIBLE);

                if (curBinder != null && curBinder.lian_mai_b_avatar != null)
                    ((View) curBinder.lian_mai_b_avatar).setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEv(FollowEvent event) {
        // Type 0 shows the follow marker and type 1 hides it, for whichever singer matches the
        // event's user id. The lead is checked first. The null checks on event come after
        // event.getType() has already been called.
        if (event.getType() == 0) {
            if (event != null && mAnchor != null && TextUtils.equals(event.getUserId(), mAnchor.getUid())) {
                if (curBinder != null && curBinder.coverView_a_follow != null) {
                    ((View)curBinder.coverView_a_follow).setVisibility(View.VISIBLE);
                }
            } else if (event != null && mChorister != null && TextUtils.equals(event.getUserId(), mChorister.getUid())) {
                if (curBinder != null && curBinder.coverView_b_follow != null) {
                    ((View)curBinder.coverView_b_follow).setVisibility(View.VISIBLE);
                }
            }
        } else if (event.getType() == 1) {
            if (event != null && mAnchor != null && TextUtils.equals(event.getUserId(), mAnchor.getUid())) {
                if (curBinder != null && curBinder.coverView_a_follow != null) {
                    ((View)curBinder.coverView_a_follow).setVisibility(View.GONE);
                }
            } else if (event != null && mChorister != null && TextUtils.equals(event.getUserId(), mChorister.getUid())) {
                if (curBinder != null && curBinder.coverView_b_follow != null) {
                    ((View)curBinder.coverView_b_follow).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * isA follows the chorister and otherwise the lead. If the user or uid is missing, nothing
     * happens. A user who is already followed or muted only has the view refreshed.
     */
    public void followNew(boolean isA, final ViewSuper followView) {
        UserModel userModel;
        if (isA) {
            userModel = mChorister;
        } else {
            userModel = mAnchor;
        }
        if (userModel == null) {
            return;
        }
        final String targetUserId = userModel.getUid();
        if (targetUserId == null) {
            return;
        }
        boolean isFollow = RelationCacheManager.getInstance().isFollowed(targetUserId) || RelationCacheManager.getInstance().isMuted(targetUserId);
        if (isFollow) {
            showFollowViewAndCheck(followView, userModel);
        } else {
            // The UI is marked as followed before the request is sent, and the request's result is
            // not used.
            followSucceedImmediately(userModel, followView);
            AddFollowUtils.getInstance().addFollow(targetUserId, false, new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int result) {

                }
            });
        }
    }

    public void followSucceed( UserModel userModel, final ViewSuper followView) {
        LiveMsgEngin.getEngin().sendFlowMsg(userModel);

        // curBinder itself is dereferenced without a check, so it must be non-null here.
        if (curBinder.rvPublicMsg != null) {
            curBinder.rvPublicMsg.notifyDataSetChanged();
        }

        // The follow view updates after 500 ms, and it is skipped if the page has already closed.
        if (followView != null) {
            ((View) followView).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closed) {
                        return;
                    }
                    showFollowView(followView, false, true);
                }
            }, 500);
        }
    }

    public void followSucceedImmediately(UserModel userModel, final ViewSuper followView) {
        LiveMsgEngin.getEngin().sendFlowMsg(userModel);

        if (curBinder.rvPublicMsg != null) {
            curBinder.rvPublicMsg.notifyDataSetChanged();
        }

        if (followView != null) {
            showFollowView(followView, false, true);
        }
    }

    public void getGiftLrcStatus() {
        // Both settings default to true when nothing is stored.
        showLrc = SharedPrefsStore.getInstance().getBoolean2("liveShowLrc", true);
        showGift = SharedPrefsStore.getInstance().getBoolean2("liveShowGift", true);
        showAndHinitGift(showGift);
        showAndHinitLrc(showLrc);
    }

    public void getMaiList(String roomId) {
        // A request already in flight makes later calls return, so only one load runs at a time.
        // The flag is cleared on both failure and success.
        if (loadingMaiInfo) {
            return;
        }
        loadingMaiInfo = true;
        NetFactory.getInstance().getLiveNet().getFirstMai((RoomParams) new RoomParams(roomId).setReturnCach(false),
                new BusinessCallBack<BaseHttpResponse<ListMaiInfoModel>>() {

                    @Override
                    public void onFailCallBack(String errorCode, String msg) {
                        super.onFailCallBack(errorCode, msg);
                        loadingMaiInfo = false;
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<ListMaiInfoModel> content) {
                        if (content != null && content.getContent() != null) {
                            // This assumes getMaiInfo() is non-null whenever the content is
                            // present.
                            MaiInfoModel mai = content.getContent().getMaiInfo().getMai();
                            //隐藏倒计时
                            if (mInteractiveView != null) {
                                mInteractiveView.setValue("visibility", View.GONE);
                            }
                            // Any pending response countdown from an earlier chorus invite is
                            // dropped when new mic info arrives.
                            if (mDownTimer != null) {
                                mDownTimer.cancel();
                                mDownTimer = null;
                            }

                            curBinder.mNoSingImg.setValue("visibility", View.GONE);
                            if (curBinder.mNoSingNoticeView != null) {
                                curBinder.mNoSingNoticeView.setValue("visibility", View.GONE);
                            }

                            //处理身份和麦信息
                            setMyIdentityAndMai(mai);
                            //设置相应的头像
                            setMaiAvatar();

                            // Identity 0 plays as a listener; identities 1 and 2 push their own
                            // stream. setMyIdentityAndMai must run first, because both mMyIdentify
                            // and mCurrentMaiInfo come from it.
                            if (mMyIdentify == 0) {
                                //无限麦播放
                                if (mai.getIsUnlimit() == 1) {
                                    if (mCurrentMaiInfo.getSong() != null) {
                                        mPresenter.playOtherMaiPrepare(mCurrentMaiInfo);
                                    } else {
                                        mPresenter.controlMaiEnd(mCurrentMaiInfo, curBinder.lrcView, roomModel);
                                    }
                                    mPresenter.playOtherControlMai(mCurrentMaiInfo, mCurrentMaiInfo.getSongType() == 1);
                                } else {
                                    mPresenter.playOtherMai(mCurrentMaiInfo, false);
                                }
                                if (curBinder.lrcView != null) {
                                    curBinder.lrcView.setValue("mShowGradual", false);
                                }

                                if(livePlayLogic != null && livePlayLogic.isInitialized()){
                                    livePlayLogic.setSingerMode(false);
                                }

                                // With status 4, the listener is asked to pick a chorus partner
                                // from the mic's list.
                                if (mCurrentMaiInfo.getStatus() == 4) {
                                    mNeedSelectPartner = true;
                                    mAlreadySelectedPartner = false;
                                    audienceAgreeChorusVideoMai(mCurrentMaiInfo.getList());
                                }

                            } else if (mMyIdentify == 2 || mMyIdentify == 1) {
                                if(livePlayLogic != null &&  livePlayLogic.isInitialized()){
                                    livePlayLogic.setSingerMode(true);
                                }
                                mPresenter.startPushAndHeart(mCurrentMaiInfo);
                                // 设置无伴奏逻辑
                                curBinder.lrcView.setValue("mShowGradual", true);
                                // The unaccompanied timer is shown only for song type 1 on a
                                // limited mic.
                                if (mCurrentMaiInfo.getSongType() == 1 && mCurrentMaiInfo.getIsUnlimit() != 1) {
                                    setUnaccompaniedTimeVisible(true);
                                }
                                // Identity 1 cancels any pending join selection unless a partner
                                // still needs to be chosen.
                                if (!mNeedSelectPartner && mMyIdentify == 1) {
                                    cancelSelectJoin(mai.getMaiId());
                                }
                                // 无限麦显示麦控时间
                                if (mMyIdentify == 2 && mCurrentMaiInfo.getIsUnlimit() == 1) {
                                    setControlMaiTimeVisible(true);
                                }

                                //如果当前连接了蓝牙，给出提示
                                if(AudioListenerUtils.getBluetConnect()){
                                    Toast.showLong(LiveRoom.this,"@string/room_singing_toast_Bluetooth");
                                }
                            }
                            // The chorus apply count is reset and the room is marked as having a
                            // mic, which lets endMai run.
                            mChorusApplyNum = 0;
                            ROOM_HAVE_MAIING = true;
                        }
                        loadingMaiInfo = false;
                    }
                });
    }

    public ViewSuper getcurOnlineNumView() {
        if (curBinder != null) {
            return curBinder.onlineNumView;
        }
        return null;
    }

    public void giftClick(LiveRoomModel model, int p) {
        // Gifting is ignored until entering the room has succeeded. With no current mic, the
        // recipient passed on is null.
        if (!enterSuccessed) {
            return;
        }
        toGiftSend(mCurrentMaiInfo == null ? null : mCurrentMaiInfo.getUser());
    }

}
