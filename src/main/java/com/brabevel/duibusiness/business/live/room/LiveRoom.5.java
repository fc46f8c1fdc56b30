package com.brabevel.duibusiness.business.live.room;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.progress.ArcProgressBar;
import com.solbelio.dui.customview.recycler.PagerLayoutManager;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.live.LiveUserInfo;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPresenter;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCGift;
import com.brabevel.duibusiness.business.sing.sing.base.FunctionBusinessSuper;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.brabevel.net.business.user.impls.gift.SendGiftParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Screen for a live karaoke room: pages through rooms in a vertical pager, shows who holds the
 * mic, drives the solo-mic countdown and sends repeated gifts in a combo.
 */
public class LiveRoom extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {
    private LiveRoomAdapter mAdapter;

    public PagerLayoutManager mRvLayoutManager;

    public PagerListBinder curBinder;

    public ViewSuper mInteractiveView;

    public LiveRoomModel roomModel;
    /*
     * 麦上用户信息
     */
    public UserModel mAnchor;
    //主唱
    public UserModel mChorister;

    /**
     * Names of the lead singer and anchor; resetParams always sets both to an empty string.
     */
    String mAnchorBack, mChoristerBack;

    /*
     * 0:大厅用户
     * 1:主唱
     * 2:主播
     */
    public int mMyIdentify;
    /**
     * 是否需要选择搭档
     */
    private boolean mNeedSelectPartner = false;
    /**
     * 是否已选过搭档
     */
    public boolean mAlreadySelectedPartner = false;
    /**
     * 申请上麦的人
     */
    private HashMap<String, String> mApplyChorusUserMap;

    public MaiInfoModel mCurrentMaiInfo;
    private int mChorusApplyNum;

    public CountDownTimer mDownTimer;

    public LiveRoomPresenter mPresenter;

    public boolean mOnLineChorus;

    private TlkgRecyclerView mRv;


    /**
     * 自己独唱上麦：显示倒计时及上麦、关闭按钮
     */
    private void initMyselfSoloMai(boolean videoChat, final boolean isUnLimit) {
        // Nothing is drawn while no page is bound, so the countdown is never started without a
        // page either.
        if (null == curBinder) {
            return;
        }

        // resetInteractiveParams hides the previous panel and cancels any earlier countdown, so
        // only one panel and one timer exist at a time.
        final ViewSuper cd = resetInteractiveParams(findView("inviter_chorus_layout"));
        cd.findView("wait_song_name").setValue("visibility", View.GONE);
        cd.findView("wait_song_content").setValue("visibility", View.GONE);
        setChoristersAvatar(cd, 1);
        if (isUnLimit) {
            cd.findView("song_name").setValue("visibility", View.GONE);
        } else {
            cd.findView("song_name").setValue("visibility", View.VISIBLE);
            // The song name goes into the "%s" slot of the string; mCurrentMaiInfo and its song
            // must be non-null when the mic is limited.
            String songName = ((String) Manager.StringManager().findAndExecute("@string/ranking_title_singing", LiveRoom.this)).replace("%s", mCurrentMaiInfo.getSong().getName());
            cd.findView("song_name").setValue("text", songName);
        }
        final String countDown = (String) Manager.StringManager().findAndExecute("@string/ranking_title_mic_giveup", LiveRoom.this);
        // Counts down the solo mic time from the presenter in one-second ticks; the remaining
        // seconds come from millisUntilFinished / 1000, so 9500 ms shows as 9.
        mDownTimer = new CountDownTimer(mPresenter.getSoloOnMaiTime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once the count_down view is gone the timer cancels itself, so onFinish does not
                // run and the mic is not ended from here.
                if (cd.findView("count_down") != null) {
                    cd.findView("count_down").setValue("text", countDown.replace("%s", String.valueOf(millisUntilFinished / 1000)));
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                cd.setValue("visibility", View.GONE);
                DebugLogger.getInstance().log("endMai", "onFinish: 自己独唱倒计时结束 endMai");
                // When the time runs out the user is taken off the mic with the same endMai(2)
                // that the close button sends.
                mPresenter.endMai(2);
            }

        };
        mDownTimer.start();

        // Offers the other media mode: a video session shows the audio button and text, and an
        // audio session shows the video ones.
        if (videoChat) {
            ((ViewSuper) cd.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode")).setValue("src", "@img/live_hall_audio.png");
            cd.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_audio_up");
        } else {
            ((ViewSuper) cd.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode")).setValue("src", "@img/live_hall_video.png");
            cd.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_vidio_up");
        }

        // A selected layout_join_chorus means the start request is already in progress; clearing
        // it here lets the first tap through.
        mInteractiveView.findView("layout_join_chorus").setValue("selected", false);
        ((View) cd.findView("layout_join_chorus")).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only an unselected button reacts, so repeated taps do not send a second start
                // request.
                if (mInteractiveView.findView("layout_join_chorus") != null && !((View) mInteractiveView.findView("layout_join_chorus")).isSelected()) {
                    // A mic with no song limit starts pushing the stream; a limited mic starts
                    // singing the song in mCurrentMaiInfo.
                    if (isUnLimit) {
                        mPresenter.controlMaiStartPushStream((View) mInteractiveView.findView("layout_join_chorus"));
                    } else {
                        mPresenter.soloMaiStartSing(mCurrentMaiInfo, (View) mInteractiveView.findView("layout_join_chorus"));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ((View) cd.findView("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Stops the countdown first so its onFinish cannot call endMai a second time after
                // the close.
                if (mDownTimer != null) {
                    mDownTimer.cancel();
                    mDownTimer = null;
                }
                cd.setValue("visibility", View.GONE);
                DebugLogger.getInstance().log("endMai", "initMyselfSoloMai endMai");
                mPresenter.endMai(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 送礼请求是否进行中
     */
    private boolean isLoading = false;
    String requestId;
    private int continueNum;

    /**
     * Sends one more gift of the same combo. Every tap restarts the combo countdown, even when a
     * request is still in progress.
     */
    private void lianSend() {
        lianTimeDown();
        // Only one request may be in flight; taps made meanwhile only extend the countdown and
        // send nothing.
        if (isLoading)
            return;
        isLoading = true;
        // Each request gets a new random id.
        requestId = UUID.randomUUID().toString();
        // The combo index sent is continueNum + 1 and is counted up only on success, so a failed
        // send does not move the index.
        NetFactory.getInstance().getUserNet().buySendGift(new SendGiftParams(giftListItemModel.getId(), giftUser.getUid(), roomModel.getRoomId(), 2, giftListItemModel.getNumber() + "", 1, continueNum + 1 + "", requestId), new BusinessCallBack<BaseHttpResponse>() {


            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                isLoading = false;
                continueNum++;
                if (giftListItemModel != null) {
                    mPresenter.liveSendGift(giftListItemModel, continueNum, giftUser, false);
                }
                // giftListItemModel is dereferenced here even when the check above skipped the
                // send.
                giftListItemModel.setTimes(continueNum);
                // Cost taken off the local balance is number × unit price; for example 5 gifts at
                // 10 each take off 50.
                int val = Integer.parseInt(giftListItemModel.getNumber() + "") * giftListItemModel.getGoods().getPrice();
                UGCGift.balance.getAndAdd(-val);

                GiftPlayHelper.getInstance().giftsPlay(giftListItemModel, giftListItemModel.getNumber() + "");
            }

            @Override
            public void onFailCallBack(String errorCode, String message) {
                super.onFailCallBack(errorCode, message);
                // 错误码以 "Ae" 结尾时打开充值弹框
                boolean recharge = "Ae".equals(errorCode.substring(errorCode.length() - 2));

                if (recharge) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("playstate_view", false);
                    Window.openDUIPop(LiveRoom.this, "41028d", "@window/recharge", bundle);
                    UGCGift.init(2);
                    // Only the recharge branch clears isLoading; any other failure leaves that to
                    // checkSend.
                    isLoading = false;
                    return;
                }
                checkSend();
            }
        });
    }


    /**
     * 连送倒计时动画
     */
    ValueAnimator animator;

    /**
     * Restarts the 3-second combo window: the pending giftRunnable is removed and posted again, so
     * it runs only 3 s after the last tap.
     */
    private void lianTimeDown() {
        if (animator != null && animator.isRunning())
            animator.cancel();
        mPresenter.mHandler.removeCallbacks(mPresenter.giftRunnable);
        mPresenter.mHandler.postDelayed(mPresenter.giftRunnable, 3000);

        final ArcProgressBar gift_lian_round_pb = curBinder.giftLianRoundPb;
        // The animator is built once and reused; it runs the arc from its max down to its min over
        // 3 seconds.
        if (animator == null)
            animator = ObjectAnimator.ofFloat((float) gift_lian_round_pb.getMax(), (float) gift_lian_round_pb.getMin());
        // Each call adds one more update listener and one more animator listener to the same
        // animator, so the listeners pile up with every tap.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                gift_lian_round_pb.setProgress(value, true, false);
            }

        });
        animator.setDuration(3000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                boolean running = isLoading;
                Log.i("LiveRoom", "onAnimationEnd" + LiveRoom.this.animator.isRunning());
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.i("LiveRoom", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Log.i("LiveRoom", "onAnimationRepeat");
            }
        });
        animator.start();
    }

    private void rightEffect() {
        Window.openDUIPop(this, "40003a", "@window/ready_effect", effect);
    }

    /**
     * Asks before cutting the mic. When an unlimited mic is singing, it ends only the current song
     * and shows no dialog.
     */
    private void rightCut() {
        TwoButtonDialog dialog;
        CallBack back;
        if (mCurrentMaiInfo.getIsUnlimit() == 1) {
            if (mPresenter.mControlMaiSinging) {
                mPresenter.currentSongEnd();
                return;
            } else {
                dialog = new TwoButtonDialog(this).setTitle("@string/ranking_title_public_stop");
                back = new CallBack() {
                    @Override
                    public void call(Object... tag) {
                        DebugLogger.getInstance().log("endMai", "endMai:控麦主动切麦");
                        mPresenter.endMai(2);
                    }
                };
            }
        } else {
            dialog = new TwoButtonDialog(this).setTitle("@string/ranking_title_public_stop");
            back = new CallBack() {
                @Override
                public void call(Object... tag) {
                    DebugLogger.getInstance().log("endMai", "endMai:主动切麦");
                    mPresenter.endMai(2);
                }
            };
        }
        dialog.setOk("@string/setting_btn_ok", back).create();
    }


    /**
     * Sets the cut button text to "switch song" only while an unlimited mic is singing, and to
     * "cut" in every other case.
     */
    private void rightCutUi() {
        ViewSuper rightCut;
        if (mCurrentMaiInfo != null && mCurrentMaiInfo.getIsUnlimit() == 1) {
            if (mPresenter != null && mPresenter.mControlMaiSinging) {
                if (curBinder == null)
                    return;
                //change ui
                rightCut = curBinder.btn_right_cut;
                rightCut.setValue("text", "@string/room_btn_song_switch");
            } else {
                if (curBinder == null)
                    return;
                rightCut = curBinder.btn_right_cut;
                rightCut.setValue("text", "@string/singing_effect_btn_cut");
            }
        } else {
            if (curBinder == null)
                return;
            rightCut = curBinder.btn_right_cut;
            rightCut.setValue("text", "@string/singing_effect_btn_cut");
        }
    }

    /**
     * Makes the given panel the only visible interaction panel and stops any running countdown;
     * returns that panel.
     */
    private ViewSuper resetInteractiveParams(ViewSuper interactiveView) {
        if (null != mInteractiveView) {
            mInteractiveView.setValue("visibility", View.GONE);
            mInteractiveView = null;
        }
        mInteractiveView = interactiveView;
        mInteractiveView.setValue("visibility", View.VISIBLE);
        if (null != mDownTimer) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
        return mInteractiveView;
    }


    /**
     * showViews = true also drops the current mic, tells the server when the user was on the mic,
     * resets identity to 0 and lets the pager scroll again.
     */
    private void resetParams(boolean showViews) {
        if (showViews) {
            mCurrentMaiInfo = null;
            // Identity is checked before it is set to 0, so only a user who was lead singer or
            // anchor sends the heartbeat.
            if (0 != mMyIdentify)
                mPresenter.notifyServerOnMai(true, false, LiveRoomPresenter.HEART_TYPE_ONLINE);
            if (null != mApplyChorusUserMap)
                mApplyChorusUserMap.clear();

            RoomConfig.setIsUnLimit(false);
            mMyIdentify = 0;
            mRvLayoutManager.canScrollVertical(true);
            mPresenter.mControlMaiSinging = false;
            if (null != mPresenter.mHandler)
                mPresenter.mHandler.removeMessages(8);
        }
        mAlreadySelectedPartner = false;
        mNeedSelectPartner = false;
        mChorusApplyNum = 0;
        mChoristerBack = "";
        mAnchorBack = "";

        // The part below runs for both values of showViews: partner flags, apply count, presenter
        // state and the countdown are always reset.
        mPresenter.resetParams();
        if (null != mDownTimer) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
        if (null != mInteractiveView) {
            mInteractiveView.setValue("visibility", View.GONE);
        }
    }

    private void initPublicMsgRv(ViewSuper cell) {
        if (null != curBinder) {
            ArrayList list = new ArrayList<>();
            TlkgRecyclerView mRvPublicMsg = curBinder.rvPublicMsg;
            mRvPublicMsg.setContent(list);
            mRvPublicMsg.addOnItemTouchListener(mPresenter.onItemTouchListener);
            mRvPublicMsg.addOnScrollListener(onScrollListener);
            ((LinearLayoutManager) mRvPublicMsg.getLayoutManager()).setStackFromEnd(true);
        }
    }

    boolean canScrollMsgToBottom;
    int unreadNum;
    RecyclerView.OnScrollListener onScrollListener;

    private void scrollMsgToBottom() {
        if (null == curBinder) {
            return;
        }

        // Scrolls to the end only when auto-scroll is allowed or there are no unread messages, so
        // a user reading older messages is not pulled away.
        if (canScrollMsgToBottom || unreadNum == 0)
            curBinder.rvPublicMsg.smoothScrollToPosition(curBinder.rvPublicMsg.getDataCount());
    }


    private DUIRecyclerBinder.Factory pulicMsgBinderFactory;

    private void initPulicMsgRV(TlkgRecyclerView rv) {
        rv.setBinderFactory(pulicMsgBinderFactory);
    }


    private DUIRecyclerBinder.Factory requestChorusBinderFactory;

    private void initRequestChorusRV(TlkgRecyclerView rv) {
        rv.setBinderFactory(requestChorusBinderFactory);
    }


    private void initRoomRv() {
        mRv = (TlkgRecyclerView) findView("rv_room");
        mRv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new PagerListBinder();
            }
        });

        mPresenter.setRoomRv(mRv);
        mRvLayoutManager = (PagerLayoutManager) mRv.getLayoutManager();
        mAdapter = new LiveRoomAdapter(mRv);
        // Keeps only one off-screen page view in the pager cache.
        mRv.setItemViewCacheSize(1);
        mRv.setAdapter(mAdapter);
    }

    private void openLiveUserInfo(boolean anchor) {
        UserModel user = getMaiUser(anchor);
        if (user != null) {
            LiveUserInfo.enter(this, user.getUid(), roomModel.getRoomId());
        }
    }

    private void openLiveUserInfoNew(boolean anchor) {
        // Here true opens the lead singer and false opens the anchor.
        UserModel user = anchor ? mChorister : mAnchor;
        if (user != null) {
            LiveUserInfo.enter(this, user.getUid(), roomModel.getRoomId());
        }
    }

    private void openLiveSongs(Bundle data) {
        Window.openDUIPop(this, "50020", "@window/live_songs_pop", data);
    }

    private void setAvatarSrc(ViewSuper av, UserModel user) {
        av.setValue("src", UserInfoUtil.getIcon(user));
    }

    private void setAvatar(ViewSuper avatarBox, String layoutId, String uid) {
        ViewSuper avatarLayout = avatarBox.findView(layoutId);
        avatarLayout.setValue("visibility", View.VISIBLE);
        ViewSuper avatar = avatarLayout.findView("avatar");
        avatar.setValue("src", uid);
    }

    /**
     * 设置直播中麦上头像（直播使用）
     *
     * @param mChorus 0:全部隐藏
     *                1:只展示主唱
     *                2:主唱、主播同时展示
     */
    private void setChoristersAvatar(ViewSuper inviter_chorus_cd, int mChorus) {
        // 0 hides every avatar, 1 shows the mic holder alone, 2 shows holder, a plus sign and the
        // chorus partner. Any other value changes nothing.
        if (inviter_chorus_cd == null)
            return;
        switch (mChorus) {
            case 0:
                inviter_chorus_cd.findView("first_avatar").setValue("visibility", View.GONE);
                inviter_chorus_cd.findView("icon_add").setValue("visibility", View.GONE);
                inviter_chorus_cd.findView("second_avatar").setValue("visibility", View.GONE);
                inviter_chorus_cd.findView("one_avatar").setValue("visibility", View.GONE);
                break;
            case 1:

                if (inviter_chorus_cd.findView("first_avatar") != null) {
                    inviter_chorus_cd.findView("first_avatar").setValue("visibility", View.GONE);
                    inviter_chorus_cd.findView("icon_add").setValue("visibility", View.GONE);
                    inviter_chorus_cd.findView("second_avatar").setValue("visibility", View.GONE);
                    inviter_chorus_cd.findView("one_avatar").setValue("visibility", View.VISIBLE);
                }
                ((ViewSuper) inviter_chorus_cd.findView("one_avatar").findView("avatar")).setValue("src", UserInfoUtil.getIcon(mCurrentMaiInfo.getUser()));
                break;
            case 2:
                inviter_chorus_cd.findView("one_avatar").setValue("visibility", View.GONE);

                inviter_chorus_cd.findView("first_avatar").setValue("visibility", View.VISIBLE);
                ((ViewSuper) inviter_chorus_cd.findView("first_avatar").findView("avatar")).setValue("src", UserInfoUtil.getIcon(mCurrentMaiInfo.getUser()));

                inviter_chorus_cd.findView("icon_add").setValue("visibility", View.VISIBLE);

                inviter_chorus_cd.findView("second_avatar").setValue("visibility", View.VISIBLE);
                ((ViewSuper) inviter_chorus_cd.findView("second_avatar").findView("avatar")).setValue("src", UserInfoUtil.getIcon(mCurrentMaiInfo.getChorusUser()));
                break;
        }
    }

    /**
     * 按独唱、合唱及自己的身份初始化麦上交互界面
     */
    private void setMaiType(boolean isAudio, boolean videoChatType) {
        // Only solo (0) and chorus (1) are handled; a solo mic builds a panel only for the user
        // holding it.
        switch (mCurrentMaiInfo.getSingType()) {
            case 0://独唱
                if (UserInfoUtil.isMySelf(mCurrentMaiInfo.getUser().getUid())) {
                    initMyselfSoloMai(isAudio, mCurrentMaiInfo.getIsUnlimit() == 1);
                }
                break;
            case 1://合唱
                // Identity 2 is the anchor; it starts a chorus when a partner is still to be
                // chosen, and otherwise accepts the chorus mic.
                if (mMyIdentify == 2) {
                    if (mNeedSelectPartner)
                        anchorStartChorus(videoChatType);
                    else
                        anchorAgreeChorusMai(isAudio);

                } else if (mMyIdentify == 1) {
                    // Identity 1 is the lead singer. In a video chat it always starts a chorus,
                    // whether or not a partner is needed.
                    if (mNeedSelectPartner && !videoChatType) {
                        choristerStartChorus(false);
                    } else {
                        if (!videoChatType) {
                            choristerAgreeJoin(isAudio);
                        } else
                            choristerStartChorus(true);
                    }
                } else if (mMyIdentify == 0 && !mNeedSelectPartner) {
                    audienceWaitStart();
                }
                break;
        }
    }

    /**
     * 根据麦类型显示麦上头像
     */
    private void setMaiAvatar() {
        // Mic type 0 hides the player cover and the top-left avatar and loads the photos; type 1
        // shows a top-left or online chorus header. Other values change nothing.
        switch (mCurrentMaiInfo.getMaiType()) {
            case 0:
                curBinder.nisPlayerCover.setVisibility(View.GONE);
                hideLeftTopAvatar(true);
                showCenterAvatar();
                mPresenter.initPhotos(mCurrentMaiInfo);
                if (mOnLineChorus) {
                    hideOnLineChorusHeader(true);
                    showOnLineChorusHeader(false);
                }
                break;

            case 1:
                if (mOnLineChorus) {
                    showOnLineChorusHeader(true);
                } else {
                    showLeftTopAvatar();
                }
                showCenterAvatar();
                break;
        }
    }


    GiftListItemModel giftListItemModel;
    private UserModel giftUser;


}
