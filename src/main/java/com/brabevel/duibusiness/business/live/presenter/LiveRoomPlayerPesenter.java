/*
 * Links a karaoke live room to its playback engine. It builds a live play-logic control and
 * answers that control's callbacks by filling the lyric view, placing video surfaces in the room
 * layout and asking the room's presenter to end a mai or queue the next one. initPlayer registers
 * lrcObserver, playLogicObserver and an anonymous listener on the control, and every callback
 * reads or writes the room's current binder, mai info and identity. The fields viewV, uidView and
 * chorusView are set when the engine adds a video view. playViewDownSize and playViewFullScreen
 * later resize those stored surfaces.
 */
package com.brabevel.duibusiness.business.live.presenter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.api.LyricView;
import com.ralnenix.karaoke.player.impls.EmptyPlayerObserver;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.factory.PlayLogicFactory;
import com.ralnenix.libs.LyricModel;
import com.util.MainThreadPoster;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.live.LivePlayListener;
import com.live.model.LiveModel;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.karaoke.debug.log.DebugLogger;

public class LiveRoomPlayerPesenter {
    /**
     * Set to every view the engine passes to addLiveView, before any null check, so it always
     * holds the most recent one. Both layout methods resize it.
     */
    public View viewV;
    /**
     * The main video surface, stored when a single view fills the player or when the mai owner's
     * own view is shrunk.
     */
    private SurfaceView uidView;
    /**
     * Set only when the current user owns the mai and the added view belongs to the other chorus
     * party. Full screen hides it.
     */
    private SurfaceView chorusView;

    /**
     * Shared room state that all callbacks read and change; nothing here synchronises access to
     * it.
     */
    LiveRoom liveRoom;

    public LiveRoomPlayerPesenter(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }


    /**
     * Receives lyric models from the play logic. initLrc either shows a no-lyric tip or loads the
     * lyrics, with singer avatars for duets. Adding and removing the view are no-ops.
     */
    private LyricView lrcObserver = new LyricView() {


        @Override
        public void initLrc(LyricModel model) {
            LiveRoom.PagerListBinder curBinder = liveRoom.curBinder;
            if (liveRoom == null) {
                return;
            }
            DUI.log("room_no_lrc_id-----" + model);
            // Without a current binder there is no lyric view to fill, so the model is dropped.
            if (liveRoom.curBinder == null || liveRoom.curBinder.lrcView == null)
                return;
            DUI.log("room_no_lrc_id-----VISIBLE" + model + "==" + (model != null ? model.getLyricData() : null) + "--"
                    + (model != null && model.getLyricData() != null ? model.getLyricData().getLyricList() : null));
            // 没有歌词时提示无歌词
            boolean noLyric = model == null || model.getLyricData() == null || model.getLyricData().getLyricList() == null ||
                    model.getLyricData().getLyricList().size() == 0;
            // True for a null model, null lyric data, a null list or an empty list. In each case
            // the tip text is shown instead of lyric lines.
            if (noLyric) {
                String nolyricTip = Manager.StringManager().findAndExecute("@string/sing_title_nolyric", liveRoom);
                curBinder.lrcView.setmLoadingLrcTip(nolyricTip); // 提示暂无歌词
                curBinder.room_no_lrc_id.setValue("visibility", View.VISIBLE); // 暂无歌词文字表示
                DUI.log("room_no_lrc_id-----VISIBLE");
            } else {
                curBinder.room_no_lrc_id.setValue("visibility", View.GONE); // 暂无歌词文字表示

                // A duet needs more than one role in the addition data; two roles count, one does
                // not.
                boolean isDuiChang = model.getAdditionData() != null && model.getAdditionData().roles != null && model.getAdditionData().roles.size() > 1;
                // Stays 0 when there is no mai info, and the avatar branch below then fails its
                // selectionSegment > 0 test.
                int selectionSegment = 0;
                if (liveRoom.mCurrentMaiInfo != null) {
                    selectionSegment = liveRoom.mCurrentMaiInfo.getSelectionSegment();
                }

                // Avatars appear only for a non-audience user in a duet with a positive segment
                // and a chorus user present; every other case hides them.
                if (liveRoom != null && liveRoom.mMyIdentify != LiveRoom.IDENTIFY_AUDIENCE && isDuiChang && selectionSegment > 0 &&
                        liveRoom.mCurrentMaiInfo.getChorusUser() != null) {
                    curBinder.lrcView.setValue("showHeadImg", true);
                    curBinder.lrcView.setValue("defHeadImg", "@img/lrc_def_head.png");
                    // Segment 1 gives role A and the A avatar to the mai owner. Any other positive
                    // segment swaps them, so the chorus user is A and the owner is B.
                    if (selectionSegment == 1) {
                        curBinder.lrcView.setValue("initiatorRole", "A");
                        curBinder.lrcView.setValue("headAImg", liveRoom.mCurrentMaiInfo.getUser().getIco());
                        curBinder.lrcView.setValue("headBImg", liveRoom.mCurrentMaiInfo.getChorusUser().getIco());
                    } else {
                        curBinder.lrcView.setValue("initiatorRole", "B");
                        curBinder.lrcView.setValue("headAImg", liveRoom.mCurrentMaiInfo.getChorusUser().getIco());
                        curBinder.lrcView.setValue("headBImg", liveRoom.mCurrentMaiInfo.getUser().getIco());
                    }
                } else {
                    curBinder.lrcView.setValue("showHeadImg", false);
                }
            }

            // Runs in both branches, so a null or empty model is also handed to the view.
            curBinder.lrcView.setLrc(model);
            // The countdown runs to the first lyric line's start time. The noLyric guard ensures
            // get(0) has an element.
            if (!noLyric)
                curBinder.lrcView.setCountDownTime(model.getLyricData().getLyricList().get(0).getStartTime());

            // The view is made visible only while a mai is active or the presenter controls
            // singing; otherwise its visibility is left as it was.
            if (liveRoom.ROOM_HAVE_MAIING || liveRoom.mPresenter.mControlMaiSinging)
                curBinder.lrcView.setVisibility(View.VISIBLE);

            liveRoom.getGiftLrcStatus();
        }

        @Override
        public void addLrcView() {

        }

        @Override
        public void removeLrcView() {

        }
    };

    /**
     * Returns null when there is no room. The order is fixed: create the control, initialise it
     * with the context, start the engine, then set volumes, observers, mic and listener on the
     * running control.
     */
    public LiveLogicControl initPlayer() {
        if (liveRoom == null) return null;
        final LiveLogicControl playLogic = PlayLogicFactory.createLiveRoomBusiness(liveRoom.getContext());
        playLogic.initPlayer(liveRoom.getContext(), 2);
        playLogic.startEngine();
        // Music, mic and original volume all start at 80.
        playLogic.setMusicVolume( 80);
        playLogic.setMicVolume( 80);
        playLogic.setOriginalVolume(80);
        playLogic.setAutoPlay(true);
        playLogic.setLrcObserver(lrcObserver);
        playLogic.setPlayerStateObserver(playLogicObserver);
        if (playLogic != null)
            playLogic.setMicEnabled(true);
        playLogic.setAgoraListener(new LivePlayListener() {
            @Override
            public void onPrepare(boolean prepared) {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onStartSong() {

            }

            @Override
            public void onStartLive(boolean started) {

            }

            @Override
            public void onCompleteSong() {

            }

            @Override
            public void onError(PlayEvent playEvent) {

            }

            @Override
            public void onNetworkQuality(int score, int upQuality, int downQuality) {
                // Warns only when score is 0 and either direction reports 4 or higher. For
                // example, score 0 with up 2 and down 5 shows a toast. The audience and other
                // roles get different messages.
                if (score == 0 && liveRoom != null && (upQuality >= 4 || downQuality >= 4)) {
                    if (liveRoom.mMyIdentify == LiveRoom.IDENTIFY_AUDIENCE) {
                        Toast.show(liveRoom, "@string/common_toast_badsignal");
                    } else {
                        Toast.show(liveRoom, "@string/room_toast_rob_tips");
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int rotation) {

            }

            @Override
            public void onShouldCheckUser(int type, LiveModel liveModel) {

                DUI.log("======onShouldCheckUser-" + type);
                if (liveRoom == null) {
                    return;
                }
                // Type 1 ends the mai; any other type reloads the mai list for this room's id.
                if (type == 1) {
                    liveRoom.endMai();
                } else {
                    liveRoom.getMaiList(liveRoom.roomModel.getRoomId());
                }
            }

            @Override
            public void onPositionChanged(final long totalTime, final long timeLeft) {
                // Posted to the main thread because it touches the lyric view. timeLeft is cast to
                // int and used as the seek time.
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        if (liveRoom == null)
                            return;
                        if (liveRoom.curBinder == null || liveRoom.curBinder.lrcView == null)
                            return;
                        liveRoom.curBinder.lrcView.seekLrcToTime((int) timeLeft);
                    }
                });

            }

            @Override
            public void addLiveView(String s, View view) {
                viewV = view;
                if (liveRoom == null || liveRoom.curBinder == null || liveRoom.curBinder.chorus_touch_layout == null)
                    return;
                Context context = liveRoom.getContext();
                ((View) liveRoom.curBinder.chorus_touch_layout).setClickable(true);
                ((View) liveRoom.curBinder.chorus_touch_layout).setOnTouchListener(liveRoom.touchVideo);

                // With mai info, singType 0 gives one full-width view that replaces any earlier
                // children, and singType 1 goes through chorus placement. Any other singType
                // leaves the view unattached.
                if (liveRoom.mCurrentMaiInfo != null) {
                    int singType = liveRoom.mCurrentMaiInfo.getSingType();
                    if (singType == 0) {
                        liveRoom.curBinder.player_container.setValue("y", "0dp");
                        if ( liveRoom.curBinder.playLive.getChildCount() > 0)
                            liveRoom.curBinder.playLive.removeAllViews();
                        liveRoom.curBinder.playLive.addView(view);
                        uidView = (SurfaceView) view;
                        DebugLogger.getInstance().log("LiveRoom", "isLian-5----" + s);
                    } else if (singType == 1) {
                        DebugLogger.getInstance().log("LiveRoom", "isLian-0----" + s);
                        // A view whose id string differs from the mai owner's id is placed at the
                        // room height offset, whether or not the current user is the owner.
                        if (!liveRoom.mCurrentMaiInfo.getUser().getTlkg_id().equals(s)) {
                            DebugLogger.getInstance().log("LiveRoom", "isLian-2----" + s + "--" + liveRoom.mCurrentMaiInfo.getUser().getTlkg_id() + "--" + liveRoom.mOnLineChorus + "-" + UserInfoUtil.getUid());
                            if (UserInfoUtil.isMySelf(liveRoom.mCurrentMaiInfo.getUser().getUid())) {
                                DebugLogger.getInstance().log("LiveRoom", "isLian-3----" + s);
                                liveRoom.curBinder.player_container.setValue("y", liveRoom.height + "dp");
                                // The constructor values are set again by the following lines. The
                                // result is full screen width at x 0, with y equal to the room
                                // height converted from dp to px, matching the container offset.
                                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                        ScreenUitls.getWidthPx(context),
                                        ScreenUitls.getWidthPx(context),
                                        0, ScreenUitls.dp2px(context, liveRoom.height));
                                params.width = ScreenUitls.getWidthPx(context);
                                // Integer division happens first: width 1080 gives 1080/18 = 60,
                                // then 60*16 = 960. A width of 1000 gives 55*16 = 880, dropping
                                // the remainder.
                                params.height = params.width / 18 * 16;
                                params.x = 0;
                                params.y = ScreenUitls.dp2px(context, liveRoom.height);
                                view.setLayoutParams(params);
                                chorusView = (SurfaceView) view;
                                if (liveRoom.curBinder != null && liveRoom.curBinder.playLive != null) {
                                    // Index 0 puts the chorus view behind the children already in
                                    // playLive.
                                    liveRoom.curBinder.playLive.addView(view, 0);
                                }

                            } else {
                                liveRoom.curBinder.player_container.setValue("y", liveRoom.height + "dp");
                                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ScreenUitls.getWidthPx(context),
                                        ScreenUitls.getWidthPx(context),
                                        0, ScreenUitls.dp2px(context, liveRoom.height));
                                params.width = ScreenUitls.getWidthPx(context);
                                params.height = params.width / 18 * 16;
                                params.x = 0;
                                params.y = ScreenUitls.dp2px(context, liveRoom.height);
                                view.setLayoutParams(params);
                                liveRoom.curBinder.playLive.addView(view, 0);
                            }
                            // Returning here skips the owner-view path below, so the other party's
                            // view is never shrunk.
                            return;
                        }
                        // The owner's own view is shrunk to half width. Because addToPlayLive is
                        // true, playViewDownSize adds viewV, which was just set to this view, to
                        // playLive.
                        playViewDownSize(true);
                        SurfaceView videoView = (SurfaceView) view;
                        videoView.setZOrderMediaOverlay(true);
                        uidView = videoView;
                        DebugLogger.getInstance().log("LiveRoom", "isLian-1----" + s);

                    }

                } else {
                    // With no mai info, the view is handled like singType 0, but only after
                    // checking that the container exists.
                    if (liveRoom.curBinder.player_container == null) return;
                    liveRoom.curBinder.player_container.setValue("y", "0dp");
                    if ( liveRoom.curBinder.playLive.getChildCount() > 0)
                        liveRoom.curBinder.playLive.removeAllViews();
                    liveRoom.curBinder.playLive.addView(view);
                    uidView = (SurfaceView) view;

                }
            }

            @Override
            public void removeLiveView(String s, View view) {
                if (liveRoom != null) {
                    if (liveRoom.curBinder != null && liveRoom.curBinder.playLive != null) {
                        // Removes only the given view and leaves other children in playLive.
                        liveRoom.curBinder.playLive.removeView(view);

                    }
                }
            }

            @Override
            public void onCameraError(String message) {

            }
        });
        return playLogic;
    }


    // 缩小画面到半屏宽度
    public void playViewDownSize(boolean addToPlayLive) {
        // Moves the player container down by the room height and resizes the stored video surfaces
        // to the half-width layout. It then hides the chorister avatar layout.
        if (liveRoom == null || liveRoom.curBinder == null || liveRoom.curBinder.player_container == null)
            return;

        View view = (View) liveRoom.curBinder.avatar_chorister_layout;
        // A view to be added is always placed. Otherwise this shrinks only while the chorister
        // avatar layout is GONE; in every other state the layout is left unchanged.
        if (!addToPlayLive && (view == null || view.getVisibility() != View.GONE))
            return;

        liveRoom.curBinder.player_container.setValue("y", liveRoom.height + "dp");
        // Half the screen width wide and width*8/9 tall; a 1080 px screen gives 540 by 960.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ScreenUitls.getWidthPx(liveRoom.getContext()) / 2,
                ScreenUitls.getWidthPx(liveRoom.getContext()) * 8 / 9);
        // The same params object is applied to viewV and uidView, so both surfaces end up the same
        // size.
        viewV.setLayoutParams(params);
        if (addToPlayLive && liveRoom.curBinder.playLive != null)
            liveRoom.curBinder.playLive.addView(viewV);
        if (uidView != null)
            uidView.setLayoutParams(params);
        if (viewV != null)
            ((SurfaceView) viewV).setZOrderMediaOverlay(true);

        // The avatar layout is hidden after shrinking, so a later non-adding call passes the GONE
        // check above.
        if (liveRoom.curBinder.avatar_chorister_layout != null) {
            liveRoom.curBinder.avatar_chorister_layout.setValue("visibility", View.GONE);

        }
    }

    // 画面全屏
    public void playViewFullScreen() {
        // Acts only when the mai type is 1, the binder parts exist and the chorister avatar is
        // visible. It then moves the container to the top, hides the avatar layout and stretches
        // the stored surfaces to full screen width and height.
        if (liveRoom == null) return;
        if (liveRoom.mCurrentMaiInfo == null) return;
        if (liveRoom.mCurrentMaiInfo.getMaiType() != 1)
            return;
        if (liveRoom.curBinder == null || liveRoom.curBinder.player_container == null || liveRoom.curBinder.avatar_chorister_layout == null)
            return;

        View chorister = (View) liveRoom.curBinder.avatar_chorister;
        if (viewV == null || chorister == null) return;
        if (chorister.getVisibility() != View.VISIBLE) return;
        liveRoom.curBinder.player_container.setValue("y", "0dp");
        liveRoom.curBinder.avatar_chorister_layout.setValue("visibility", View.GONE);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ScreenUitls.getWidthPx(liveRoom.getContext()),
                ScreenUitls.getHeightPx(liveRoom.getContext()));

        if (viewV != null)
            viewV.setLayoutParams(params);
        if (uidView != null)
            uidView.setLayoutParams(params);
        // When the current user owns the mai, their chorus-side surface is hidden so only the
        // full-screen video shows.
        if (chorusView != null && liveRoom.mCurrentMaiInfo != null && liveRoom.mCurrentMaiInfo.getUser() != null
                && UserInfoUtil.isMySelf(liveRoom.mCurrentMaiInfo.getUser().getUid())) {
            chorusView.setVisibility(View.GONE);
        }
    }

    /**
     * Tracks the song length and reacts to playback progress: the lyric seek runs on every
     * position update, and the next-mai request fires near the end.
     */
    private PlayerStateObserver playLogicObserver = new EmptyPlayerObserver() {

        // Ensures only one next-mai request per entry into the final window; the flag is cleared
        // whenever a position falls outside that window.
        boolean isSendNextSong = false;
        // Stays 0 until the engine reports a length, and while it is 0 the next-mai check is
        // skipped.
        int duration;

        @Override
        public void onStoped() {
        }

        @Override
        public void onPlayDurationChanged(int duration) {
            this.duration = duration;
        }

        @Override
        public void onPlayCompleted() {
            if (liveRoom == null) {
                return;
            }
            if (liveRoom.mCurrentMaiInfo != null) {
                // Only the anchor reacts. An unlimited mai (value 1) moves on to the next song;
                // any other value ends the mai with argument 1.
                if (liveRoom.mMyIdentify == LiveRoom.IDENTIFY_ANCHOR) {
                    if (liveRoom.mCurrentMaiInfo.getIsUnlimit() == 1) {
                        liveRoom.mPresenter.currentSongEnd();
                    } else {

                        //播放完成end-mai
                        DebugLogger.getInstance().log("EndMai", "onPlayCompleted: 播放完成endMai");
                        liveRoom.mPresenter.endMai(1);
                    }
                }
            }
        }

        @Override
        public void onPlayPositionChanged(int position) {
            if (liveRoom == null) return;
            if (liveRoom.curBinder != null && liveRoom.curBinder.lrcView != null) {
                liveRoom.curBinder.lrcView.seekLrcToTime(position);
                // If seeking leaves the view with no lyric beans, the no-lyric text is shown.
                if (liveRoom.curBinder.lrcView.getmLrcBeans() == null) {
                    liveRoom.curBinder.room_no_lrc_id.setValue("visibility", View.VISIBLE); // 暂无歌词文字表示
                }
            }
            // 获取歌曲总时长
            if (duration > 0) {
                // 结束前20秒
                int timeBefore = 5 * 4000;
                // The window is 5*4000 = 20000 in position units. With duration 180000, position
                // 160001 sends the request once, and later positions return early without sending
                // again.
                if (position > duration - timeBefore) {
                    if (!isSendNextSong) {
                        // 请求下一首。
                        isSendNextSong = true;
                        liveRoom.mPresenter.noticeNextMai(liveRoom.roomModel.getRoomId());
                    }
                    return;
                }
            }
            // Reached when the duration is unknown or the position is before the window. A seek
            // back therefore re-arms the request for the next approach to the end.
            isSendNextSong = false;
        }


        @Override
        public void onPaused() {
        }
    };
}
