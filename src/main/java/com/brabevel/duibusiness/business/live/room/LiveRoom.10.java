package com.brabevel.duibusiness.business.live.room;

import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.progress.ArcProgressBar;
import com.solbelio.dui.customview.recycler.HorizontalScrollView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomSharePresenter;
import com.brabevel.duibusiness.business.sing.sing.base.FunctionBusinessSuper;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;

public class LiveRoom extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {
    LiveRoomSharePresenter liveRoomSharePresenter;
    private LiveRoomSmoother mSmoother;


    public class PagerListBinder extends DUIRecyclerBinder<LiveRoomModel> {
        public ViewSuper room_bg;
        public ViewGroup nisPlayerCover;
        public ViewSuper nis_player_cover;
        public ViewSuper player_container1;
        public ViewSuper player_container;
        public ViewGroup playLive1;
        public ViewGroup playLive;
        public ViewSuper audience_audio_chorus_status_layout;
        public ViewSuper mNoSingNoticeView;
        public ViewSuper mNoSingImg;
        public LrcView lrcView;
        public ViewSuper room_no_lrc_id;
        public ViewSuper room_id;
        public ViewSuper contribute_first;
        public ViewSuper contribute_second;
        public ViewSuper contribute_third;
        public ViewSuper solo_avatar;
        public ViewSuper solo_one_avatar;
        public ViewSuper solo_one_avatar_follow;
        public ViewSuper chorus_avatar;
        public ViewSuper chorus_one_avatar;
        public ViewSuper chorus_one_avatar_follow;
        public ViewSuper chorus_two_avatar;
        public ViewSuper chorus_two_avatar_follow;
        public ViewSuper cell_avatar_layout;
        public ViewSuper coverView;
        public ViewSuper avatar_chorister;
        public ViewSuper avatar_chorister_layout;
        public ViewSuper chorus_touch_layout;
        public ViewSuper iv_avatar_collect;
        public ViewSuper lian_mai_a_avatar;
        public ViewSuper coverView_a;
        public ViewSuper coverView_a_name;
        public ViewSuper coverView_a_follow;
        public ViewSuper coverView_a_enable;
        public ViewSuper lian_mai_b_avatar;
        public ViewSuper coverView_b;
        public ViewSuper coverView_b_name;
        public ViewSuper coverView_b_follow;
        public ViewSuper coverView_b_enable;
        public ViewSuper coverView_a_leave;
        public ViewSuper coverView_b_leave;
        public ViewSuper video_mai_chorus_avatar;
        public ViewSuper video_mai_solo_avatar;
        public ViewSuper video_mai_solo_iv_avatar;
        public ViewSuper video_mai_solo_iv_avatar_follow;
        public ViewSuper video_mai_solo_tv_avatar_name;
        public ViewSuper video_mai_chorus_iv_avatar1;
        public ViewSuper video_mai_chorus_iv_avatar2;
        public ViewSuper limit_content;
        public ViewSuper limit_time;
        public ViewSuper limit_layout;
        public ViewSuper unaccompanied_layout;
        public ViewSuper unaccompanied_time;
        public HorizontalScrollView scrollView;
        //邀请连麦
        public ViewSuper invitee_chorus_layout;
        //申请连麦
        public ViewSuper invitee_apply_chorus_layout;
        //房主连麦状态
        public ViewSuper inviter_chorus_status_layout;
        public ViewSuper invitee_chorus_status_layout;
        public ViewSuper btn_more_lay;
        public ViewSuper btn_comment_lay;
        public ViewSuper btn_share_lay;
        public ViewSuper btn_mic_list_lay;
        public ViewSuper btn_sing_lay;
        public ViewSuper btn_more;
        public ViewSuper btn_comment;
        public ViewSuper btn_share;
        public ViewSuper btn_mic_list;
        public ViewSuper btn_sing;
        public ViewSuper btn_effect;
        public ViewSuper btn_right_effect;
        public ViewSuper btn_right_cut;
        public ViewSuper btn_gift;
        public ViewSuper gift_lian_round_pb_layout;
        public ViewSuper unreadView;
        public ArcProgressBar giftLianRoundPb;
        public TlkgRecyclerView rvPublicMsg;
        public ViewSuper onlineNumView;
        public ViewSuper iv_close;
        public ViewSuper iv_close1;
        public ViewSuper comment_bg;
        @Override
        public void onInitView(ViewSuper root, int position) {//view初始化
            room_bg = root.findView("room_bg");
            // The blur size is given as a "width x height" string to the view's urlBlur property,
            // here 200 by 100.
            room_bg.setValue("urlBlur", "200x100");
            avatar_chorister = root.findView("avatar_chorister");
            avatar_chorister_layout = root.findView("avatar_chorister_layout");
            chorus_touch_layout = root.findView("chorus_touch_layout");
            nis_player_cover = root.findView("nis_player_cover");
            addToViewClickListener(nis_player_cover);
            // The same view is held twice, once as ViewSuper for click handling and once as
            // ViewGroup so player views can be added to it; the layout must supply a ViewGroup
            // here or the cast fails.
            nisPlayerCover = (ViewGroup) nis_player_cover;
            player_container1 = root.findView("player_container1");
            player_container = root.findView("player_container");
            playLive1 = (ViewGroup) player_container1;
            playLive = (ViewGroup) player_container;

            unaccompanied_layout = root.findView("unaccompanied_layout");
            unaccompanied_time = root.findView("unaccompanied_time");

            scrollView = (HorizontalScrollView) root.findView("hs_layout");
            // hs_layout is null-checked here, but scrollView is used unguarded further down, so a
            // layout without hs_layout still fails at the addUnderClickableView call.
            if (scrollView != null) {
                scrollView.setHorizontalScrollBarEnabled(false);
            }
            mNoSingNoticeView = root.findView("no_sing_notice");
            mNoSingImg = root.findView("empty_mai_icon");
            lrcView = (LrcView) root.findView("live_lrc");
            room_no_lrc_id = root.findView("room_no_lrc_id");
            // From here on, lookups resolve inside interactive_layout_root rather than the item
            // root, so every view below must be a descendant of that layout; the earlier lookups
            // (room_bg, player containers, hs_layout, lyrics) rely on the original root.
            root = root.findView("interactive_layout_root");
            // 房间信息
            room_id = root.findView("room_id");
            ((TextView) room_id).setShadowLayer(3, 0, 2, Color.parseColor("#d1000000"));
            contribute_first = root.findView("contribute_first");
            contribute_second = root.findView("contribute_second");
            contribute_third = root.findView("contribute_third");
            cell_avatar_layout = root.findView("cell_avatar_layout");//房主头像布局
            lian_mai_a_avatar = root.findView("lian_mai_a_avatar");//第一个位置连麦头像布局
            coverView_a_leave = root.findView("video_mai_have_leave_a");
            coverView_b_leave = root.findView("video_mai_have_leave_b");
            // The two mic-link slots reuse one child layout, so the child ids are identical under
            // both slots; they are told apart only by searching from lian_mai_a_avatar or
            // lian_mai_b_avatar.
            coverView_a = lian_mai_a_avatar.findView("video_mai_solo_iv_avatar");//第一个位置连麦头像
            coverView_a_name = lian_mai_a_avatar.findView("video_mai_solo_tv_avatar_name");//第一个位置连麦昵称
            coverView_a_follow = lian_mai_a_avatar.findView("video_mai_solo_iv_avatar_follow");//第一个位置连麦关注
            coverView_a_enable = lian_mai_a_avatar.findView("video_mai_solo_iv_avatar_enable");
            lian_mai_b_avatar = root.findView("lian_mai_b_avatar");//第二个位置连麦头像布局
            coverView_b = lian_mai_b_avatar.findView("video_mai_solo_iv_avatar");//第二个位置连麦头像
            coverView_b_name = lian_mai_b_avatar.findView("video_mai_solo_tv_avatar_name");//第二个位置连麦昵称
            coverView_b_follow = lian_mai_b_avatar.findView("video_mai_solo_iv_avatar_follow");//第二个位置连麦关注
            coverView_b_enable = lian_mai_b_avatar.findView("video_mai_solo_iv_avatar_enable");

            // mSmoother is dereferenced here without a null check, so it must be assigned on the
            // outer LiveRoom before any pager item is bound, or view initialisation throws.
            mSmoother.setLayoutTransition((ViewGroup) cell_avatar_layout);
            coverView = cell_avatar_layout.findView("iv_avatar");// 房主信息头像
            iv_avatar_collect = cell_avatar_layout.findView("iv_avatar_collect");

            addToViewClickListener(cell_avatar_layout, iv_avatar_collect, coverView_a, coverView_b, coverView_a_follow, coverView_b_follow);
            iv_close = root.findView("iv_close");
            iv_close1 = root.findView("iv_close1");
            btn_more = root.findView("btn_more");
            btn_comment = root.findView("btn_comment");
            btn_share = root.findView("btn_share");
            btn_mic_list = root.findView("btn_mic_list");
            btn_sing = root.findView("btn_sing");
            btn_effect = root.findView("btn_effect");
            btn_more_lay = root.findView("btn_more_lay");
            btn_comment_lay = root.findView("btn_comment_lay");
            btn_share_lay = root.findView("btn_share_lay");
            btn_mic_list_lay = root.findView("btn_mic_list_lay");
            btn_sing_lay = root.findView("btn_sing_lay");
            // btn_effect is looked up a second time with the same id; both lookups assign the same
            // field.
            btn_effect = root.findView("btn_effect");
            btn_right_effect = root.findView("btn_right_effect");
            btn_right_cut = root.findView("btn_right_cut");
            btn_gift = root.findView("btn_gift");
            onlineNumView = root.findView("tv_online_count");
            gift_lian_round_pb_layout = root.findView("gift_lian_round_pb_layout");
            // Only views registered through addToViewClickListener reach onViewClick; a new button
            // must be added here and given a branch there.
            addToViewClickListener(iv_close, iv_close1, btn_more_lay, btn_comment_lay, btn_share_lay, btn_mic_list_lay, btn_sing_lay, btn_effect, btn_gift,
                    gift_lian_round_pb_layout, contribute_first, contribute_second, contribute_third, btn_right_effect, btn_right_cut);

            // Because the progress bar is found inside gift_lian_round_pb_layout, that layout must
            // exist in every item or this line throws.
            giftLianRoundPb = (ArcProgressBar) gift_lian_round_pb_layout.findView("gift_lian_round_pb");
            rvPublicMsg = (TlkgRecyclerView) root.findView("rv_public_msg");
            unreadView = root.findView("unread_layout");

            // The public message list is set up once per item view, before the unread badge is
            // made clickable.
            initPulicMsgRV(rvPublicMsg);
            addToViewClickListener(unreadView);

            solo_avatar = root.findView("solo_avatar");
            // The solo and chorus blocks share the child ids one_avatar and one_avatar_follow, so
            // which one is meant depends on the parent used for the lookup.
            solo_one_avatar = solo_avatar.findView("one_avatar");
            solo_one_avatar_follow = solo_avatar.findView("one_avatar_follow");

            chorus_avatar = root.findView("chorus_avatar");
            chorus_one_avatar = chorus_avatar.findView("one_avatar");
            chorus_one_avatar_follow = chorus_avatar.findView("one_avatar_follow");
            chorus_two_avatar = chorus_avatar.findView("two_avatar");
            chorus_two_avatar_follow = chorus_avatar.findView("two_avatar_follow");

            // The avatar views sit underneath the horizontal scroll view; registering them here
            // lets taps reach them instead of being consumed as scroll gestures. They still need
            // the normal click registration below for onViewClick to receive them.
            scrollView.addUnderClickableView(solo_one_avatar, solo_one_avatar_follow, chorus_one_avatar,
                    chorus_two_avatar, chorus_one_avatar_follow, chorus_two_avatar_follow);
            addToViewClickListener(solo_one_avatar, solo_one_avatar_follow, chorus_one_avatar,
                    chorus_two_avatar, chorus_one_avatar_follow, chorus_two_avatar_follow);
            video_mai_solo_avatar = root.findView("video_mai_solo_avatar");
            mSmoother.setLayoutTransition((ViewGroup) video_mai_solo_avatar);
            video_mai_solo_iv_avatar = video_mai_solo_avatar.findView("video_mai_solo_iv_avatar");
            video_mai_solo_tv_avatar_name = video_mai_solo_avatar.findView("video_mai_solo_tv_avatar_name");
            video_mai_solo_iv_avatar_follow = video_mai_solo_avatar.findView("video_mai_solo_iv_avatar_follow");
            video_mai_chorus_avatar = root.findView("video_mai_chorus_avatar");
            video_mai_chorus_iv_avatar1 = video_mai_chorus_avatar.findView("video_mai_chorus_iv_avatar1");
            video_mai_chorus_iv_avatar2 = video_mai_chorus_avatar.findView("video_mai_chorus_iv_avatar2");

            addToViewClickListener(video_mai_solo_avatar, video_mai_solo_iv_avatar_follow, video_mai_chorus_iv_avatar1, video_mai_chorus_iv_avatar2);


            invitee_chorus_layout = root.findView("invitee_chorus_layout");
            invitee_apply_chorus_layout = root.findView("invitee_apply_chorus_layout");
            inviter_chorus_status_layout = root.findView("inviter_chorus_status_layout");
            invitee_chorus_status_layout = root.findView("invitee_chorus_status_layout");
            audience_audio_chorus_status_layout = root.findView("audience_audio_chorus_status_layout");
            limit_layout = root.findView("limit_layout");
            limit_content = root.findView("limit_content");
            limit_time = root.findView("limit_time");
            comment_bg = root.findView("comment_bg");
            Log.d("dai-mOnPagerListener-", "onInitView");

        }


        @Override
        public void onViewClick(ViewSuper view, LiveRoomModel data, int position) {

            if (view == iv_avatar_collect) {
                onCollectClick(view, data, position);
            } else if (view == cell_avatar_layout) {
                toRoomInfo(data, position);
            } else if (view == iv_close || view == iv_close1) {
                closeRoom(data, position);
            } else if (view == btn_more_lay) {
                moreClick(data, position);
            } else if (view == btn_comment_lay) {
                commentClick(data, position);
            } else if (view == btn_share_lay) {
                // The share presenter may not be set yet, in which case a share tap does nothing.
                if (liveRoomSharePresenter != null) {
                    liveRoomSharePresenter.shareClick(data, position);
                }
            } else if (view == btn_mic_list_lay) {
                micListClick(data, position);
            } else if (view == btn_sing_lay) {
                singClick(data, position);
            } else if (view == btn_effect || view == btn_right_effect) {
                effectClick(data, position);
            } else if (view == btn_gift) {
                giftClick(data, position);
            } else if (view == gift_lian_round_pb_layout) {
                lianGiftClick(data, position);
            } else if (view == unreadView) {
                unreadClick();
            } else if (view == contribute_first || view == contribute_second || view == contribute_third) {
                contributionClick();
            } else if (view == solo_one_avatar || view == chorus_one_avatar
                    || view == video_mai_solo_avatar || view == video_mai_chorus_iv_avatar1) {
                openLiveUserInfo(false);
            } else if (view == chorus_two_avatar || view == video_mai_chorus_iv_avatar2) {
                openLiveUserInfo(true);
            } else if (view == solo_one_avatar_follow || view == chorus_one_avatar_follow
                    || view == video_mai_solo_iv_avatar_follow) {
                follow(false, view);
            } else if (view == chorus_two_avatar_follow) {
                follow(true, view);
            } else if (view == coverView_a_follow) {
                followNew(false, view);
            } else if (view == coverView_b_follow) {
                followNew(true, view);
            } else if (view == coverView_a) {
                openLiveUserInfoNew(false);
            } else if (view == coverView_b) {
                openLiveUserInfoNew(true);
            } else if (view == btn_right_cut) {
                rightCut();
            }
        }


    }


    /**
     * These empty inner classes carry no fields or methods, so only their type is used.
     */
    public class MAI_LIST_CHANGE {
    }

    public class ORDER_MAI {
    }

    public class END_MAI {
    }
}
