package com.brabevel.duibusiness.business.live.room;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralnenix.karaoke.config.FeatureFlags;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.progress.ArcProgressBar;
import com.solbelio.dui.customview.recycler.HorizontalScrollView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.live.CreateRoom;
import com.brabevel.duibusiness.business.live.LiveLimit;
import com.brabevel.duibusiness.business.live.RoomInfo;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.msg.EnterRoomHelper;
import com.brabevel.duibusiness.business.live.msg.PublicMsg;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPresenter;
import com.brabevel.duibusiness.business.sing.sing.base.FunctionBusinessSuper;
import com.brabevel.im.ConnectCallback;
import com.brabevel.im.IMClient;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.karaoke.debug.logger.DebugLogger;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.user.impls.UserModel;

public class LiveRoom extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {
    public LiveRoomPresenter mPresenter;
    public EnterRoomHelper enterRoomHelper;

    public boolean ROOM_HAVE_MAIING = false;
    public PagerListBinder curBinder;
    public LiveRoomModel roomModel;
    private int flowerNum;
    private long enterRoomcurrent;
    private String roomNumString;
    String s;

    public LiveLogicControl livePlayLogic;
    private boolean enterSuccessed;

    public UserModel mAnchor;
    public UserModel mChorister;
    public MaiInfoModel mCurrentMaiInfo;
    public int mMyIdentify;
    public boolean mOnLineChorus;
    boolean isKeyBordShow;
    MainActivity.OnKeyboardListener OnKeyboardListener;
    public int mChorusSelectedPosition;

    /**
     * 唱按钮点击
     *
     * @param model
     * @param position
     */
    public void singClick(LiveRoomModel model, int position) {
        // Every action that needs the room is ignored until entering the room has succeeded. This
        // guards roomModel and the presenter from being used before the room is set up.
        if (!enterSuccessed) return;
        if (RoomConfig.isMuteMic()) {
            // A muted microphone opens the limit page instead of the song picker. The 3 selects
            // the limit type and comes with the remaining mute time.
            LiveLimit.enter(this, 3, RoomConfig.getMuteMicTime());
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("roomId", roomModel.getRoomId());
            bundle.putInt("roomPlayModel", roomModel.getPlayModel());
            // Identity 2 is the only case that passes the current mic info, so the song picker can
            // continue that mic. Other identities open the picker with only the room id and play
            // model.
            if (mMyIdentify == 2) {
                bundle.putParcelable("maiInfo", mCurrentMaiInfo);
            }
            openLiveSongs(bundle);
        }
    }

    /**
     * 评论唱按钮
     *
     * @param pagerSuperView
     * @param msg
     * @param msgposition
     * @param position
     */
    public void singClick2(ViewSuper pagerSuperView, PublicMsg msg, int msgposition, int position) {
        if (!enterSuccessed) return;
        if (RoomConfig.isMuteMic()) {
            LiveLimit.enter(this, 3, RoomConfig.getMuteMicTime());
        } else {
            // The keyboard listener is not null-checked, so it must be set before a comment's sing
            // button can be tapped.
            OnKeyboardListener.hide();
            Bundle bundle = new Bundle();
            LiveRoomModel roomModel = this.roomModel;

            bundle.putString("roomId", roomModel.getRoomId());
            bundle.putInt("roomPlayModel", roomModel.getPlayModel());
            if (mMyIdentify == 2) {
                bundle.putParcelable("maiInfo", mCurrentMaiInfo);
            }
            openLiveSongs(bundle);
        }
    }


    /**
     * Stops and releases the player first, then clears the video containers and lyrics and shows
     * the "not singing" views. This puts the room back in its idle look. It is safe to call with
     * no player or no bound page, because each part checks for null.
     */
    public void stopPlay() {
        if (livePlayLogic != null) {
            livePlayLogic.stop();
            livePlayLogic.release();
        }
        if (curBinder != null) {
            // Views are removed only when a container has children, so repeated stop calls do
            // nothing extra.
            if (curBinder.playLive != null && curBinder.playLive.getChildCount()>0) {
                curBinder.playLive.removeAllViews();
            }
            if (curBinder.playLive1 != null && curBinder.playLive1.getChildCount()>0) {
                curBinder.playLive1.removeAllViews();
            }
            if (curBinder.lrcView != null) {
                curBinder.lrcView.setVisibility(View.GONE);
                curBinder.lrcView.setLrc(null);
                // room_no_lrc_id is used without a null check, on the assumption that it is bound
                // whenever lrcView is.
                curBinder.room_no_lrc_id.setValue("visibility", View.GONE);
                DUI.log("room_no_lrc_id-----Gone");
            }
            if (curBinder.mNoSingImg != null) {
                curBinder.mNoSingImg.setValue("visibility", View.VISIBLE);
            }
            if (curBinder.mNoSingNoticeView != null) {
                Log.v("LiveRoom"," mNoSingNoticeView set Visibility");
                curBinder.mNoSingNoticeView.setValue("visibility", View.VISIBLE);
            }
        }

        // Both gift buttons are reset to states 1 and 4 even when no page is bound.
        changeGiftBtn(1);
        changeGiftBtn(4);
    }


    /**
     * 房间信息；有管理权限时进入房间编辑
     *
     * @param model
     * @param position
     */
    public void toRoomInfo(LiveRoomModel model, int position) {
        // The keyboard is hidden before the entry check, so the tap still closes it even when the
        // room is not ready.
        if (isKeyBordShow) {
            InputUtil.hide(this);
        }

        if (!enterSuccessed) return;
        // Right 0 shows the read-only room info along with the time the room was entered, the
        // flower count and the mic state. Any other right opens the room editor in update mode.
        if (RoomConfig.getRight() == 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("room", roomModel);
            bundle.putLong("enterRoomcurrent", enterRoomcurrent);
            bundle.putInt("flowerNum", flowerNum);
            bundle.putBoolean("ROOM_HAVE_MAIING", ROOM_HAVE_MAIING);
            RoomInfo.enter(this, bundle);
        } else {
            CreateRoom.enter(roomModel, CreateRoom.UPDATE);
        }
    }

    public void unreadClick() {
        // Scrolls to the index equal to the data count, one past the last item, to reach the
        // bottom of the message list. curBinder must already be bound.
        curBinder.rvPublicMsg.smoothScrollToPosition(curBinder.rvPublicMsg.getDataCount());
    }

    public void updateControlMaiTime(String time) {
        curBinder.unaccompanied_time.setValue("text", time);
    }

    /**
     * The text is updated only when a page is bound, but the end handling always runs, so the mic
     * still ends when the view is gone.
     */
    public void updateUnaccompaniedTime(String time, boolean end) {
        if (curBinder != null) {
            curBinder.unaccompanied_time.setValue("text", time);
        }
        if (end) {
            setUnaccompaniedTimeVisible(false);
            DebugLogger.getInstance().log("endMai", "updateUnaccompaniedTime: endMai");
            // The 1 tells endMai the mic ended because the unaccompanied timer ran out.
            mPresenter.endMai(1);
        }
    }



    /**
     * 对麦上麦下状态更改处理
     */
    public void userEnterStatus() {
        // Only the online-chorus layout has the covers for a singer who left. Entering hides both
        // sides. Each side is checked only through its leave view, so the enable view is expected
        // to be bound with it.
        if (mOnLineChorus) {
            if(curBinder!=null&&curBinder.coverView_a_leave!=null) {
                ((View) curBinder.coverView_a_leave).setVisibility(View.GONE);
                ((View) curBinder.coverView_a_enable).setVisibility(View.GONE);
            }
            if(curBinder!=null&&curBinder.coverView_b_leave!=null) {
                ((View) curBinder.coverView_b_leave).setVisibility(View.GONE);
                ((View) curBinder.coverView_b_enable).setVisibility(View.GONE);
            }
        }
    }

    public void userLeaveStatus(UserModel user) {
        if (mOnLineChorus && user != null) {
            // A null anchor or chorister is compared as an empty uid, so a user leaves a side only
            // when the uids match. When a side is missing, this can only match a user whose uid is
            // also empty.
            if (TextUtils.equals(mAnchor == null ? "" : mAnchor.getUid(), user.getUid())) {
                if(curBinder!=null){
                    if(curBinder.coverView_a_leave!=null&&curBinder.coverView_a_enable!=null) {
                        ((View) curBinder.coverView_a_leave).setVisibility(View.VISIBLE);
                        ((View) curBinder.coverView_a_enable).setVisibility(View.VISIBLE);
                    }
                }
            }
            if (TextUtils.equals(mChorister == null ? "" : mChorister.getUid(), user.getUid())) {
                if(curBinder!=null){
                    if(curBinder.coverView_b_leave!=null&&curBinder.coverView_b_enable!=null) {
                        ((View) curBinder.coverView_b_leave).setVisibility(View.VISIBLE);
                        ((View) curBinder.coverView_b_enable).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private class RequestChorusBinder extends DUIRecyclerBinder<UserModel> {

        ViewSuper itemView;
        ViewSuper avatar, name;

        @Override
        public void onBindView(UserModel bean, int position, int offSet_lastPos_firstPos) {
            // Selection comes from the room's mChorusSelectedPosition, so changing the choice
            // needs a rebind to move the highlight.
            itemView.setValue("selected", position == mChorusSelectedPosition);
            avatar.setValue("src", UserInfoUtil.getIcon(bean));
            name.setValue("text", UserInfoUtil.getName(bean));
        }

        @Override
        public void onInitView(ViewSuper pagerSuperView, int position) {
            this.itemView = pagerSuperView;
            avatar = pagerSuperView.findView("avatar");
            name = pagerSuperView.findView("name");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(UserModel item, int position) {
            requestChorusItemClick((View) itemView, item, position);
        }
    }



    public class PagerListBinder extends DUIRecyclerBinder<LiveRoomModel> {
        public ViewSuper avatar_chorister;
        public ViewSuper nis_player_cover;
        public ViewSuper onlineNumView, contribute_first, contribute_second, contribute_third;
        public ViewSuper iv_close, btn_comment_lay, btn_right_cut, btn_share, btn_share_lay, unreadView;
        public ViewSuper coverView, room_bg, room_id, limit_layout, limit_content, limit_time, btn_gift, btn_effect, btn_right_effect;
        public ViewSuper coverView_a, coverView_a_leave, coverView_a_enable, coverView_b, coverView_b_leave, coverView_b_enable;
        public ViewSuper lian_mai_a_avatar, lian_mai_b_avatar, cell_avatar_layout,solo_one_avatar,solo_one_avatar_follow,chorus_one_avatar,chorus_one_avatar_follow,chorus_two_avatar,chorus_two_avatar_follow;
        public ViewSuper coverView_a_name, coverView_b_name;
        public ViewSuper mNoSingImg,mNoSingNoticeView;
        public ViewSuper room_no_lrc_id, iv_close1, comment_bg, video_mai_solo_iv_avatar,video_mai_chorus_iv_avatar1,video_mai_chorus_iv_avatar2
                ,video_mai_solo_iv_avatar_follow,coverView_a_follow,coverView_b_follow,video_mai_solo_tv_avatar_name;

        public ViewSuper btn_more, btn_more_lay, avatar_chorister_layout, solo_avatar, chorus_avatar, chorus_touch_layout, invitee_chorus_layout, inviter_chorus_status_layout,invitee_chorus_status_layout;
        public ViewSuper btn_mic_list, btn_mic_list_lay, btn_comment, btn_sing, btn_sing_lay, unaccompanied_time,unaccompanied_layout,video_mai_solo_avatar,audience_audio_chorus_status_layout;
        public ViewSuper iv_avatar_collect, invitee_apply_chorus_layout, gift_lian_round_pb_layout
                ,video_mai_chorus_avatar;
        public ViewGroup playLive, playLive1, nisPlayerCover;
        public ViewSuper player_container, player_container1;

        public LrcView lrcView;
        public HorizontalScrollView scrollView;
        public TlkgRecyclerView rvPublicMsg;
        public ArcProgressBar giftLianRoundPb;

        int clickNum = 0;

        @Override
        public void onBindView(LiveRoomModel bean, int position, int offSet_lastPos_firstPos) {
            // With no star name, the room id text keeps whatever it showed before; a reused binder
            // may still show the previous room's label.
            if (!TextUtils.isEmpty(bean.getStarName())) {
                room_id.setValue("text", roomNumString + ":" + bean.getStarName());
            }
            // Debug-only tap counter on the room id: the 5th tap logs out of IM and the 10th
            // reconnects, rejoins this room and resets the count. clickNum is kept on the binder,
            // so taps add up across rebinds of the same binder.
            if (FeatureFlags.enabled) {
                // 调试：连点 5 次断开 IM，连点 10 次重连并重新加入房间
                ((View) room_id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        clickNum++;
                        if (clickNum == 5) {
                            IMClient.getInstance().logout();
                            Toast.show(LiveRoom.this.getContext(), "IM Logout");
                        } else if (clickNum == 10) {
                            IMClient.getInstance().connect(new ConnectCallback() {
                                @Override
                                public void onSuccess() {
                                    Toast.show(LiveRoom.this.getContext(), "IM connect");
                                    // The room is rejoined only after the connect callback reports
                                    // success, because joining before the IM link is back would be
                                    // sent on a dead connection. An error leaves the client logged
                                    // out until the next 10 taps.
                                    enterRoomHelper.msgJoinRoom(roomModel.getRoomId());

                                }

                                @Override
                                public void onError(ConnectCallback.ErrorCode errorCode) {

                                }
                            });
                            // The counter is reset right after the connect call is made, not when
                            // it completes, so a further 10 taps can start a second connect while
                            // the first is still pending.
                            clickNum = 0;
                        }
                        // Analytics click tracking runs on every tap, including the ones that
                        // trigger logout or reconnect.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            coverView.setValue("src", bean.getRoomCover());
            // Without a cover, the background falls back to the bundled default image, while
            // coverView still gets the empty value.
            room_bg.setValue("src", TextUtils.isEmpty(bean.getRoomCover()) ? "@img/bg_default_liveroom.png" : bean.getRoomCover());

            // In online chorus, the solo and video avatars, the room id, the top contributors and
            // sharing are hidden, and the two side-by-side singer covers are shown. Nothing here
            // restores them when chorus is off, so a reused binder keeps the chorus layout.
            if (mOnLineChorus) {
                ((View) cell_avatar_layout).setVisibility(View.GONE);
                ((View) video_mai_solo_avatar).setVisibility(View.GONE);
                ((View) video_mai_chorus_avatar).setVisibility(View.GONE);
                ((View) room_id).setVisibility(View.GONE);
                ((View) contribute_first).setVisibility(View.GONE);
                ((View) contribute_second).setVisibility(View.GONE);
                ((View) contribute_third).setVisibility(View.GONE);
                ((View) btn_share).setVisibility(View.GONE);
                ((View) lian_mai_b_avatar).setVisibility(View.VISIBLE);
                ((View) lian_mai_a_avatar).setVisibility(View.VISIBLE);
                if (mAnchor != null) {
                    if (coverView_a != null) {
                        coverView_a.setValue("src", mAnchor.getIco());
                    }
                    if (coverView_a_name != null) {
                        coverView_a_name.setValue("text", mAnchor.getNickname());
                    }
                }
                if (mChorister != null) {
                    if (coverView_b != null) {
                        coverView_b.setValue("src", mChorister.getIco());
                    }
                    if (coverView_b_name != null) {
                        coverView_b_name.setValue("text", mChorister.getNickname());
                    }
                }

                // The follow button is hidden for yourself and for users RelationCacheManager
                // marks as muted. It is never made visible again here.
                if (mAnchor != null && (UserInfoUtil.isMySelf(mAnchor.getUid()) || RelationCacheManager.getInstance().isMuted(mAnchor.getUid()))) {
                    if (coverView_a_follow != null) {
                        ((View) coverView_a_follow).setVisibility(View.GONE);
                    }
                }
                if (mChorister != null && (UserInfoUtil.isMySelf(mChorister.getUid()) || RelationCacheManager.getInstance().isMuted(mChorister.getUid()))) {
                    if (coverView_b_follow != null) {
                        ((View) coverView_b_follow).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
