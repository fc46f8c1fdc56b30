package com.brabevel.duibusiness.business.live.room;

import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.text.TlkgEditText;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.live.LiveLimit;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.msg.EnterAniHelper;
import com.brabevel.duibusiness.business.live.msg.EnterRoomHelper;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.msg.PublicMsgBindHelper;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPresenter;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCGift;
import com.brabevel.duibusiness.business.sing.sing.base.FunctionBusinessSuper;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.brabevel.net.business.user.impls.gift.GiftListParams;
import com.brabevel.net.business.user.impls.gift.SendGiftStatusModel;
import java.util.ArrayList;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * Live room screen. It drives the chorus and mic prompts, public chat, gift sending and room
 * teardown. Only one countdown runs at a time, held in mDownTimer, and each prompt cancels or
 * replaces it.
 */
public class LiveRoom extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {

    MainActivity.OnKeyboardListener OnKeyboardListener;
    public EnterRoomHelper enterRoomHelper;
    public LiveMsgEngin msgEngin;
    public MaiInfoModel mCurrentMaiInfo;
    public LiveRoomPresenter mPresenter;
    public LiveRoomModel roomModel;

    public int mMyIdentify;

    public boolean mOnLineChorus;
    public ViewSuper mInteractiveView;
    public CountDownTimer mDownTimer;
    private long[] mCountTimer;

    String s;
    GiftListItemModel giftListItemModel;
    private int continueNum;
    private Future collectFuture;
    private boolean enterSuccessed;
    private boolean isLoading;
    private UserModel giftUser;
    public PagerListBinder curBinder;
    private AudioListenerUtils audioListenerUtils;

    private void audienceAgreeChorusVideoMai(ArrayList<String> selected) {
        mPresenter.cancelApplyChorus = false;
        ViewSuper view = resetInteractiveParams(curBinder.invitee_apply_chorus_layout);
        setChoristersAvatar(view, 1);
        view.findView("song_name").setValue("text", mCurrentMaiInfo.getSong() == null ? "" : mCurrentMaiInfo.getSong().getName());
        String format = (String) Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
        view.findView("with_sing_name").setValue("text", format.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getUser())));
        if (mCountTimer == null) {
            mCountTimer = new long[1];
        }
        if (selected != null) {
            // The user counts as joined only if their uid appears in the selected list. A null
            // list means not joined.
            boolean iMIn = selected.contains(UserInfoUtil.userModel().getUid());
            view.findView("layout_join_chorus").setValue("selected", iMIn);
        } else {
            view.findView("layout_join_chorus").setValue("selected", false);
        }
        final String albumString = (String) Manager.StringManager().findAndExecute("@string/ranking_title_rob_countdown", this);
        final String respone = (String) Manager.StringManager().findAndExecute("@string/ranking_title_chorus_response", this);
        mDownTimer = new CountDownTimer(mPresenter.getChorusTotalTime(), 1000L) {
            @Override
            public void onTick(long millis) {
                // Records the remaining milliseconds on every tick so audienceWaitStart can resume
                // the same deadline after the user closes this prompt.
                mCountTimer[0] = millis;
                if (view.findView("count_down") != null) {
                    // The selection state is read on every tick, so the label follows the user's
                    // choice without the timer being restarted.
                    int id = view.findView("layout_join_chorus") == null ? 0 : ((View) view.findView("layout_join_chorus")).isSelected() ? 1 : 0;
                    // The seconds shown are truncated, so 9800 ms displays as 9. The text switches
                    // to the response wording once the join layout is selected.
                    view.findView("count_down").setValue("text", (id == 1 ? respone : albumString).replace("%s", String.valueOf(millis / 1000L)));
                } else {
                    // If the layout has been replaced and count_down is gone, the timer stops
                    // itself rather than writing to a detached view.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                view.setValue("visibility", View.GONE);
            }
        };
        mDownTimer.start();


        // Read after "selected" has been set above, so the button text matches whether this user
        // is already in the selected list.
        boolean isJoined = view.findView("layout_join_chorus") == null ? false : ((View) view.findView("layout_join_chorus")).isSelected();
        if (isJoined) {
            view.findView("btn_close").setValue("visibility", View.GONE);
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_chorus_lodingresponse");
        } else {
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode").setValue("visibility", View.GONE);
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_chorus_add");
        }
        ((View) view.findView("layout_join_chorus")).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Only an unselected layout starts an application. A tap on an already selected
                // one is just tracked.
                if (view.findView("layout_join_chorus") == null || !((View) view.findView("layout_join_chorus")).isSelected()) {
                    RoomConfig.request(LiveRoom.this, mCurrentMaiInfo.getMaiType(), new Permission.onResult() {
                        @Override
                        public void allow() {
                            // Selection is checked again after the permission result, because it
                            // can change while the permission prompt is open. This keeps a second
                            // join request from being sent.
                            if (view.findView("layout_join_chorus") != null && !((View) view.findView("layout_join_chorus")).isSelected()) {
                                mPresenter.chorusMaiApplyJoinChorus(view, roomModel, mCurrentMaiInfo);
                            }
                        }

                        @Override
                        public void notAllow() {

                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findView("btn_close").setValue("visibility", View.VISIBLE);
        ((View) view.findView("btn_close")).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The old timer must be cancelled before audienceWaitStart creates a new one.
                // Otherwise two timers would update the views and the later one would overwrite
                // mDownTimer.
                if (mDownTimer != null) {
                    mDownTimer.cancel();
                    mDownTimer = null;
                }
                audienceWaitStart();
                // Set after the waiting screen is built, marking that this user declined the
                // chorus application.
                mPresenter.cancelApplyChorus = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void audienceWaitStart() {
        ViewSuper view = resetInteractiveParams(curBinder.audience_audio_chorus_status_layout);
        final String start = (String) Manager.StringManager().findAndExecute("@string/ranking_title_singingloding", this);
        final String sum = (String) Manager.StringManager().findAndExecute("@string/ranking_title_applicants", this);
        view.findView("wait_song_name").setValue("text", mCurrentMaiInfo.getSong() == null ? "" : mCurrentMaiInfo.getSong().getName());
        // Sing type 1 shows the "chorus with" wording. Any other type shows only the singer's
        // name.
        if (mCurrentMaiInfo.getSingType() == 1) {
            String format = (String) Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
            view.findView("wait_song_content").setValue("text", format.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getUser())));
        } else {
            view.findView("wait_song_content").setValue("text", UserInfoUtil.getName(mCurrentMaiInfo.getUser()));
        }
        view.findView("tv_request_count").setValue("visibility", View.VISIBLE);
        // When a partner must be selected, the wait countdown continues from the time left on the
        // previous prompt, taken from mCountTimer[0], so both screens share one deadline. For
        // example, 12400 ms left starts this timer at 12 s.
        long chorusTime = mNeedSelectPartner ? mCountTimer[0] : mPresenter.getChorusOnMaiTime();
        mDownTimer = new CountDownTimer(chorusTime, 1000L) {
            @Override
            public void onTick(long millis) {
                // The timer runs only while both labels exist, and cancels itself once the layout
                // has been swapped out.
                if (view.findView("tv_start") != null && view.findView("tv_request_count") != null) {
                    view.findView("tv_start").setValue("text", start.replace("%s", String.valueOf(millis / 1000L)));
                    if (mNeedSelectPartner) {
                        // The applicant count is shown only when a partner has to be chosen.
                        view.findView("tv_request_count").setValue("text", sum.replace("%s", String.valueOf(mChorusApplyNum)));
                    }
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.setValue("visibility", View.GONE);
                }
            }
        };
        mDownTimer.start();

        // Two avatars are shown when a chorus partner exists. Otherwise one is shown.
        if (mCurrentMaiInfo.getChorusUser() != null) {
            setChoristersAvatar(view, 2);
        } else {
            setChoristersAvatar(view, 1);
        }
    }

    private void audienceWaiting() {
        ViewSuper view = resetInteractiveParams(curBinder.audience_audio_chorus_status_layout);
        view.findView("tv_request_count").setValue("visibility", View.GONE);
        view.findView("wait_song_name").setValue("text", mCurrentMaiInfo.getSong().getName());

        if (mCurrentMaiInfo.getSingType() == 1) {
            String format = (String) Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
            view.findView("wait_song_content").setValue("text", format.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getUser())));
        } else {
            view.findView("wait_song_content").setValue("text", UserInfoUtil.getName(mCurrentMaiInfo.getUser()));
        }
        final String albumString = (String) Manager.StringManager().findAndExecute("@string/ranking_title_singingloding", this);
        // Mai type 0 uses the solo audio wait time. Any other type uses the solo video time.
        final int time = mCurrentMaiInfo.getMaiType() == 0 ? mPresenter.getSoloAudioOnMaiTime() : mPresenter.getSoloVideoOnMaiTime();
        mDownTimer = new CountDownTimer(time, 1000L) {
            @Override
            public void onTick(long millis) {
                if (view.findView("tv_start") != null) {
                    view.findView("tv_start").setValue("text", albumString.replace("%s", String.valueOf(millis / 1000L)));
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                if (view != null) {
                    view.setValue("visibility", View.GONE);
                }
            }
        };
        mDownTimer.start();
        if (mCurrentMaiInfo.getChorusUser() != null) {
            setChoristersAvatar(view, 2);
        } else {
            setChoristersAvatar(view, 1);
        }
    }

    private void cancelSelectJoin(String maiId) {
        // Acts only for the mai currently shown, and only while this user has not confirmed. Any
        // other maiId is ignored.
        if (maiId.equals(mCurrentMaiInfo.getMaiId()) && !mAlreadySelected) {
            if (mDownTimer != null) {
                mDownTimer.cancel();
                mDownTimer = null;
            }
            mInteractiveView.setValue("visibility", View.GONE);
            mInteractiveView = null;
            mAlreadySelected = false;
        }
    }

    private void checkSend() {
        NetFactory.getInstance().getLiveNet().checkGiftSendSuccess(new GiftListParams(s), new BusinessCallBack<BaseHttpResponse<SendGiftStatusModel>>() {
            @Override
            public void onFailCallBack(String code, String msg) {
                // On failure, only the gift button state is changed. No balance is deducted and no
                // animation plays.
                changeGiftBtn(1);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<SendGiftStatusModel> response) {
                isLoading = false;
                // continueNum counts successful sends in a row and is passed to the presenter as
                // the combo count.
                continueNum++;
                if (giftListItemModel != null) {
                    mPresenter.liveSendGift(giftListItemModel, continueNum, giftUser, false);
                }
                giftListItemModel.setTimes(continueNum);
                // Gift cost is the count times the unit price. For example, 3 gifts at price 10
                // deduct 30 from the shared balance.
                int uiTotal = Integer.valueOf(Integer.valueOf(giftListItemModel.getNumber()) * giftListItemModel.getGoods().getPrice() + "");
                UGCGift.balance.getAndAdd(-uiTotal);
                GiftPlayHelper.getInstance().giftsPlay(giftListItemModel, String.valueOf(giftListItemModel.getNumber()));
            }
        });
    }

    private void choristerAgreeJoin(boolean isAudio) {
        final ViewSuper view = resetInteractiveParams(findView("inviter_chorus_layout"));
        view.findView("wait_song_name").setValue("visibility", View.GONE);
        view.findView("wait_song_content").setValue("visibility", View.GONE);
        view.findView("song_name").setValue("visibility", View.VISIBLE);
        setChoristersAvatar(view, 2);
        String soloString = (String) Manager.StringManager().findAndExecute("@string/ranking_title_singing", this);
        soloString = soloString.replace("%s", mCurrentMaiInfo.getSong().getName());
        view.findView("song_name").setValue("text", soloString);

        if (mCountTimer == null) {
            mCountTimer = new long[1];
        }
        final String albumString = (String) Manager.StringManager().findAndExecute("@string/ranking_title_mic_giveup", this);
        // The chorister's answer window uses the chorus on-mic time. The remaining time is also
        // stored in mCountTimer.
        mDownTimer = new CountDownTimer(mPresenter.getChorusOnMaiTime(), 1000L) {
            @Override
            public void onTick(long millis) {
                mCountTimer[0] = millis;
                if (view.findView("count_down") != null) {
                    view.findView("count_down").setValue("text", albumString.replace("%s", String.valueOf(millis / 1000L)));
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Letting the countdown run out counts as declining: identity is reset to 0 and a
                // refusal is sent for this mai.
                view.setValue("visibility", View.GONE);
                mMyIdentify = 0;
                msgEngin.sendConfirmJoinChorus(mCurrentMaiInfo.getMaiId(), false);
            }
        };
        mDownTimer.start();

        if (isAudio) {
            // The icon and button text depend on whether the invitation is for audio or video.
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode").setValue("src", "@img/live_hall_audio.png");
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_audio_up");
        } else {
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode").setValue("src", "@img/live_hall_video.png");
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_vidio_up");
        }
        // The join layout is reset to unselected so this prompt always starts as an open offer.
        mInteractiveView.findView("layout_join_chorus").setValue("selected", false);

        ((View) view.findView("layout_join_chorus")).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mDownTimer != null) {
                    mDownTimer.cancel();
                    mDownTimer = null;
                }
                // Confirmation goes out only after the countdown is cancelled, so the timeout
                // cannot send a refusal afterwards.
                msgEngin.sendConfirmJoinChorus(mCurrentMaiInfo.getMaiId(), true);
                mAlreadySelected = true;
                view.setValue("visibility", View.GONE);
                // The outcome is stored before updateChorusInteractiveMsg runs, so that call sees
                // the accepted result.
                mChoristerBack = "OK";
                updateChorusInteractiveMsg(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ((View) view.findView("btn_close")).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mDownTimer != null) {
                    mDownTimer.cancel();
                    mDownTimer = null;
                }
                view.setValue("visibility", View.GONE);
                mMyIdentify = 0;
                msgEngin.sendConfirmJoinChorus(mCurrentMaiInfo.getMaiId(), false);
                // The outcome is stored as cancelled before the interactive message is updated.
                mChoristerBack = "CANCEL";
                updateChorusInteractiveMsg(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void choristerStartChorus(boolean fromInvite) {
        ViewSuper view = resetInteractiveParams(curBinder.invitee_chorus_status_layout);
        mInteractiveView = null;
        view.findView("tv_invitee_start").setValue("visibility", View.VISIBLE);
        // The song line is hidden when there is no song or its name is empty, so the placeholder
        // text is never shown bare.
        if (mCurrentMaiInfo.getSong() == null || TextUtils.isEmpty(mCurrentMaiInfo.getSong().getName())) {
            view.findView("tv_song_name").setValue("visibility", View.GONE);
        } else {
            String song = (String) Manager.StringManager().findAndExecute("@string/ranking_title_singing", this);
            view.findView("tv_song_name").setValue("text", song.replace("%s", mCurrentMaiInfo.getSong().getName()));
        }
        String with = (String) Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
        view.findView("tv_invitee_with").setValue("text", with.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getUser())));
        setChoristersAvatar(view, 2);
        if (fromInvite) {
            // Playback stops only when the chorus starts from an invitation, before the presenter
            // starts singing.
            stopPlay();
        }
        mPresenter.chorusMaiStartSing(mCurrentMaiInfo, false, view);
    }

    private void clearAvatarPhotoStream() {
        // Avatars and the player cover are hidden only when a binder is attached.
        if (curBinder != null) {
            curBinder.solo_avatar.setValue("visibility", View.GONE);
            curBinder.chorus_avatar.setValue("visibility", View.GONE);
            curBinder.nisPlayerCover.setVisibility(View.GONE);
            curBinder.avatar_chorister_layout.setValue("visibility", View.GONE);
            hideLeftTopAvatar(true);
        }
    }

    private void clearLastView() {
        // The limit notice is hidden before listeners and data are removed from the old binder's
        // views.
        hideLimit();
        if (curBinder != null) {
            if (curBinder.rvPublicMsg != null) {
                curBinder.rvPublicMsg.removeOnItemTouchListener(mPresenter.onItemTouchListener);
            }
            if (curBinder.unreadView != null) {
                curBinder.unreadView.setValue("visibility", View.GONE);
            }
            if (curBinder != null) {
                // The scroll listener is removed and the list emptied so messages from the
                // previous room do not remain.
                curBinder.rvPublicMsg.removeOnScrollListener(onScrollListener);
                curBinder.rvPublicMsg.clearData();
            }
            // The lyrics are cleared as well as hidden, so old lines cannot reappear when the view
            // is shown again.
            curBinder.lrcView.setVisibility(View.GONE);
            curBinder.lrcView.setLrc(null);
            curBinder.room_no_lrc_id.setValue("visibility", View.GONE);
            DUI.log("room_no_lrc_id-----Gone");
        }
    }

    /**
     * Teardown starts by unregistering from EventBus, so no events arrive while the presenter,
     * message engine and views are being released.
     */
    private void closeRoom() {
        EventBus.getDefault().unregister(this);
        keepScreenLight(false);
        PublicMsgBindHelper.setCallBack(null);
        stopPlay();
        if (collectFuture != null) {
            collectFuture.cancel(true);
        }
        if (mPresenter != null) {
            mPresenter.leaveRoom();
        }
        if (enterRoomHelper != null) {
            enterRoomHelper.release(mOnLineChorus);
        }
        MainActivity.removeKeyBoardListener(OnKeyboardListener);
        // Listeners are removed from the list only if a binder was ever attached.
        if (curBinder != null) {
            curBinder.rvPublicMsg.removeOnItemTouchListener(mPresenter.onItemTouchListener);
            curBinder.rvPublicMsg.removeOnScrollListener(onScrollListener);
        }

        if (msgEngin != null) {
            // The engine is released before the field is cleared, so later null checks skip it.
            msgEngin.release();
        }
        msgEngin = null;
        EnterAniHelper.getInstance().stopAnimation();
        if (mPresenter != null) {
            mPresenter.close();
        }
        if (audioListenerUtils != null) {
           audioListenerUtils.unregist(getContext());
        }
        // The countdown is cancelled last, so no tick updates the views after the room has closed.
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
    }

    private void comment(TlkgEditText.SpanText pajson, TlkgEditText.SpanPos pos) {
        // Comments are ignored until the room has been entered successfully.
        if (!enterSuccessed) {
            return;
        }
        if (RoomConfig.isMuteMsg()) {
            // A muted user gets the limit notice with the remaining mute time instead of the input
            // popup.
            LiveLimit.enter(this, 2, RoomConfig.getMuteMsgTime());
        } else {
            // This flag stops a second chat popup from opening while one is already open.
            if (comment) {
                return;
            }
            comment = true;
            Window.openDUIPop(this, "51004a", "@window/chat_bottom", new LiveRoomComment(pajson, pos, sendPublicMsg, new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Rect rect = new Rect();
                    curBinder.rvPublicMsg.getGlobalVisibleRect(rect);
                    // Touches inside the public message list's visible area are passed to the list
                    // and consumed, so the list can still scroll while the input popup covers the
                    // screen.
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        curBinder.rvPublicMsg.onTouchEvent(event);
                        return true;
                    }
                    return false;
                }
            }));
        }
    }

    CallBack sendPublicMsg;

    boolean comment;

    String mChoristerBack;

    private int mChorusApplyNum;

    private boolean mAlreadySelected;

    private boolean mNeedSelectPartner = false;

    RecyclerView.OnScrollListener onScrollListener;
}
