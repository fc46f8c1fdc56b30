package com.brabevel.duibusiness.business.live.room;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.LiveImagePlay;
import com.solbelio.dui.customview.recycler.PagerLayoutManager;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.live.LiveTypes;
import com.live.model.LiveModelImpl;
import com.brabevel.time.ServerTimeManager;
import com.brabevel.duibusiness.business.live.LiveLimit;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.msg.EnterAniHelper;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPresenter;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCGift;
import com.brabevel.duibusiness.business.sing.sing.base.FunctionBusinessSuper;
import com.brabevel.im.msg.live.LiveEnterIMContent;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;

public class LiveRoom extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {

	public boolean ROOM_HAVE_MAIING;
	public PagerListBinder curBinder;
	private int flowerNum;
	private boolean giftLocationSetupAlready;
	private long enterRoomcurrent;
	private CountDownTimer limitTimer;
	public LiveLogicControl livePlayLogic;
	public UserModel mAnchor;
	public MaiInfoModel mCurrentMaiInfo;
	public ViewSuper mInteractiveView;
	public int mMyIdentify;
	public boolean mOnLineChorus;
	public LiveRoomPresenter mPresenter;
	public LiveRoomModel roomModel;
	private LiveRoomSmoother mSmoother;

	// 赠送礼物
	GiftListItemModel giftListItemModel;
	private int continueNum;
	private UserModel giftUser;

	@SuppressLint("ClickableViewAccessibility")
	private void setMyIdentityAndMai(MaiInfoModel currentMaiInfo) {
		mCurrentMaiInfo = currentMaiInfo;
		LiveModelImpl liveModel = new LiveModelImpl();
        liveModel.setStreamId(currentMaiInfo.getMaiId());
        liveModel.setSongName(currentMaiInfo.getSong() == null ? "" : currentMaiInfo.getSong().getId());
        liveModel.setName(UserInfoUtil.getTlkg_id());
        liveModel.setUserId(roomModel.getRoomId());
        // Mai, song and sing types map 0 to audio, accompany and single respectively, and every
        // other value to video, clean and chorus.
        liveModel.setMediaType(currentMaiInfo.getMaiType() == 0 ? LiveTypes.MediaType2.AUDIO : LiveTypes.MediaType2.VIDEO);
        liveModel.setAccompanyMode(currentMaiInfo.getSongType() == 0 ? LiveTypes.AccompanyMode.ACCOMPANY : LiveTypes.AccompanyMode.CLEAN);
        liveModel.setPushUrl(currentMaiInfo.getUser().getTlkg_id());
        liveModel.setPullUrl(currentMaiInfo.getChorusUser() == null ? "" : currentMaiInfo.getChorusUser().getTlkg_id());
        liveModel.setSongType(currentMaiInfo.getSingType() == 0 ? LiveTypes.SongType.SINGLE : LiveTypes.SongType.CHORUS);
        liveModel.setEnabled(currentMaiInfo.getIsUnlimit() == 1);
        livePlayLogic.setLiveModel(liveModel);

        // The unlimited flag is kept both on the live model and in RoomConfig so both stay in step
        // for this mai.
        RoomConfig.setIsUnLimit(mCurrentMaiInfo.getIsUnlimit() == 1);
		boolean setMaiType = false;
		// 2 表示主唱，1 表示合唱用户，0 表示其他观众
		if (UserInfoUtil.isMySelf(mCurrentMaiInfo.getUser().getUid())) {
			mMyIdentify = 2;
			mPresenter.registerNetWorkChangeListener();
		} else if (mCurrentMaiInfo.getChorusUser() != null && UserInfoUtil.isMySelf(mCurrentMaiInfo.getChorusUser().getUid())) {
			mMyIdentify = 1;
			mPresenter.registerNetWorkChangeListener();
		} else {
			mMyIdentify = 0;
			setMaiType = true;
		}
		// A viewer may always scroll to other rooms; a singer or chorus partner only has scrolling
		// turned off while mRoomRvNewState is 0.
		if (setMaiType || mPresenter.mRoomRvNewState == 0) {
			mRvLayoutManager.canScrollVertical(setMaiType);
		}
	}

	public PagerLayoutManager mRvLayoutManager;

	// 显示直播间封面
	private void setRoomCover() {
		if (roomModel == null || curBinder.coverView == null) return;
		curBinder.coverView.setValue("src", roomModel.getRoomCover());
	}

	/**
	 * 连麦时间内未伴唱时进度条显示
	 */
	private void setUnaccompaniedTimeVisible(boolean visible) {
		if (curBinder == null) return;
		if (visible) {
			curBinder.unaccompanied_layout.setValue("visibility", View.VISIBLE);
			curBinder.unaccompanied_time.setValue("text", "00:00/10:00");
			mPresenter.unaccompaniedTimeCountDown(true, true);
		} else {
			curBinder.unaccompanied_layout.setValue("visibility", View.GONE);
		}
	}

	private void setupGiftLocation() {
		if (!giftLocationSetupAlready) {
			if (curBinder != null) {
				// The gift area is placed 40 dp above the public message list and then raised
				// another 320 px; this runs once, and only after curBinder exists.
				int bottomHeight = curBinder.rvPublicMsg.getTop() - ScreenUitls.dp2px(context, 40.0F);
				GiftPlayHelper.getInstance().setGiftStaticLayoutTopMargin(bottomHeight - 320);
				giftLocationSetupAlready = true;
			}
		}
	}

	/**
	 * 显示中间的演唱者头像
	 */
	private void showCenterAvatar() {
		// A video mai (maiType 1) shows no centre avatar at all; sing types other than 0 and 1
		// leave visibility as it was.
		if (mCurrentMaiInfo.getMaiType() == 1) {
			curBinder.solo_avatar.setValue("visibility", View.GONE);
			curBinder.chorus_avatar.setValue("visibility", View.GONE);
			return;
		}
		UserModel userModel = null;
		UserModel chorusModel = null;
		if (mCurrentMaiInfo.getSingType() == 0) {
			if (mInteractiveView != null) {
				mInteractiveView.setValue("visibility", View.GONE);
			}
			curBinder.chorus_avatar.setValue("visibility", View.GONE);
			curBinder.solo_avatar.setValue("visibility", View.VISIBLE);
			userModel = mCurrentMaiInfo.getUser();
			setAvatarSrc(curBinder.solo_one_avatar, userModel);
			showFollowViewAndCheck(curBinder.solo_one_avatar_follow, userModel);
		} else if (mCurrentMaiInfo.getSingType() == 1) {
			if (mInteractiveView != null) {
				mInteractiveView.setValue("visibility", View.GONE);
			}
			curBinder.solo_avatar.setValue("visibility", View.GONE);
			curBinder.chorus_avatar.setValue("visibility", View.VISIBLE);
			userModel = mCurrentMaiInfo.getUser();
			setAvatarSrc(curBinder.chorus_one_avatar, userModel);
			showFollowViewAndCheck(curBinder.chorus_one_avatar_follow, userModel);
			chorusModel = mCurrentMaiInfo.getChorusUser();
			setAvatarSrc(curBinder.chorus_two_avatar, chorusModel);
			showFollowViewAndCheck(curBinder.chorus_two_avatar_follow, chorusModel);
		}
	}

	/**
	 * 聊天列表最底部有新消息tip
	 */
	Runnable unreadRunnable;

	private void showUnread() {
		curBinder.rvPublicMsg.post(unreadRunnable);
	}

	private void showFollowView(ViewSuper viewSuper, boolean isFollow, boolean isPic) {
		if (isFollow) {
			viewSuper.setValue("visibility", View.VISIBLE);
		} else {
			// The solo video avatar badge is hidden without the delayed variant other picture
			// badges use.
			if (isPic && viewSuper != curBinder.video_mai_solo_iv_avatar_follow) {
				mSmoother.hideView((View) viewSuper, 3);
			} else {
				mSmoother.hideView((View) viewSuper, false);
			}

		}
	}

	private void showFollowViewAndCheck(ViewSuper viewSuper, UserModel userModel) {
		if (viewSuper == null) {
			return;
		}
		boolean shouldShow = false;
		if (userModel != null) {
			String userId = userModel.getUid();
			if (!TextUtils.isEmpty(userId)) {
				shouldShow = RelationCacheManager.getInstance().isMuted(userId) || RelationCacheManager.getInstance().isFollowed(userId);
				if (!userId.equals(UserInfoUtil.userModel().getUid()) && !shouldShow) {
					showFollowView(viewSuper, true, false);
				} else {
					showFollowView(viewSuper, false, true);
				}
				return;
			}
		}
		showFollowView(viewSuper, false, false);
	}

	// 视频麦左上角的演唱者头像
	private void showLeftTopAvatar() {
		int singType = mCurrentMaiInfo.getSingType();
		if (singType == 0) {
			mSmoother.hideView((View) curBinder.video_mai_chorus_avatar, false);
			mSmoother.showView((View) curBinder.video_mai_solo_avatar, true);
			UserModel userModel = mCurrentMaiInfo.getUser();
			setAvatarSrc(curBinder.video_mai_solo_iv_avatar, userModel);
			showFollowViewAndCheck(curBinder.video_mai_solo_iv_avatar_follow, userModel);
			curBinder.video_mai_solo_tv_avatar_name.setValue("text", userModel == null ? "" : userModel.getNickname());
		} else if (singType == 1) {
			mSmoother.hideView((View) curBinder.video_mai_solo_avatar, false);
			mSmoother.showView((View) curBinder.video_mai_chorus_avatar, true);
			setAvatarSrc(curBinder.video_mai_chorus_iv_avatar1, mCurrentMaiInfo.getUser());
			setAvatarSrc(curBinder.video_mai_chorus_iv_avatar2, mCurrentMaiInfo.getChorusUser());
		}
	}

	// 限时房提示，endTime > 0 时倒计时到结束
	private void showLimit(int limitType, long endTime) {
		String content;
		// limitType 0 and 1 pick their own toast text; any other value shows an empty message.
		if (limitType == 0) {
			content = (String) Manager.StringManager().findAndExecute("@string/ranking_toast_public_blackroomtime", null);
		} else if (limitType == 1) {
			content = (String) Manager.StringManager().findAndExecute("@string/ranking_toast_public_limitroom", null);
		} else {
			content = "";
		}
		curBinder.limit_layout.setValue("visibility", View.VISIBLE);
		curBinder.limit_content.setValue("text", content);
		if (endTime > 0L) {
			// Remaining time is measured against server time, not the device clock, so a skewed
			// phone clock does not shorten or lengthen the countdown.
			long remaining = endTime - ServerTimeManager.getInstance().getServerTime();
			// A single timer is reused: a running one is cancelled first so two countdowns never
			// update limit_time at once, although it keeps the duration from its first creation.
			if (limitTimer == null) {
				limitTimer = new CountDownTimer(remaining, 1000L) {
					@Override
					public void onFinish() {
						hideLimit();
					}

					@Override
					public void onTick(long millisUntilFinished) {
						if (curBinder.limit_time != null) {
							curBinder.limit_time.setValue("text", LiveLimit.formTime(millisUntilFinished));
						}
					}
				};
			} else {
				limitTimer.cancel();
			}
			limitTimer.start();
		} else {
			curBinder.limit_time.setValue("text", "");
		}
	}

	// 连麦房 a,b角头像
	private void showOnLineChorusHeader(boolean showAvatars) {
		if (showAvatars) {
			((View) curBinder.lian_mai_a_avatar).setVisibility(View.VISIBLE);
			((View) curBinder.lian_mai_b_avatar).setVisibility(View.VISIBLE);
		}
		int singType = mCurrentMaiInfo.getSingType();
		if (singType == 1) {
			UserModel userModel = mCurrentMaiInfo.getUser();
			String userId = userModel == null ? "" : userModel.getUid();
			setAvatarSrc(curBinder.coverView_a, userModel);
			curBinder.coverView_a_name.setValue("text", userModel == null ? "" : userModel.getNickname());
			// In chorus the B side is the chorus partner; in solo it is the anchor, and it is
			// skipped when the singer is the anchor.
			if (!UserInfoUtil.isMySelf(userId) && !RelationCacheManager.getInstance().isMuted(userId)) {
				((View) curBinder.coverView_a_follow).setVisibility(View.VISIBLE);
			} else {
				((View) curBinder.coverView_a_follow).setVisibility(View.GONE);
			}
			UserModel chorusModel = mCurrentMaiInfo.getChorusUser();
			String chorusId = chorusModel == null ? "" : chorusModel.getUid();
			setAvatarSrc(curBinder.coverView_b, chorusModel);
			curBinder.coverView_b_name.setValue("text", chorusModel == null ? "" : chorusModel.getNickname());
			if (!UserInfoUtil.isMySelf(chorusId) && !RelationCacheManager.getInstance().isMuted(chorusId)) {
				((View) curBinder.coverView_b_follow).setVisibility(View.VISIBLE);
				return;
			}
		} else if (singType == 0) {
			UserModel userModel = mCurrentMaiInfo.getUser();
			if (userModel == null) {
				return;
			}
			setAvatarSrc(curBinder.coverView_a, userModel);
			curBinder.coverView_a_name.setValue("text", userModel.getNickname());
			if (UserInfoUtil.isMySelf(userModel.getUid()) || RelationCacheManager.getInstance().isMuted(userModel.getUid())) {
				((View) curBinder.coverView_a_follow).setVisibility(View.GONE);
			}
			String anchorId = mAnchor == null ? "" : mAnchor.getUid();
			if (TextUtils.equals(userModel.getUid(), anchorId)) {
				return;
			}
			setAvatarSrc(curBinder.coverView_b, mAnchor);
			curBinder.coverView_b_name.setValue("text", mAnchor == null ? "" : mAnchor.getNickname());
			// Every path that does not return early ends by hiding the B follow badge.
			if (curBinder == null || curBinder.coverView_b_follow == null) {
				return;
			}
			if (!UserInfoUtil.isMySelf(anchorId) && !RelationCacheManager.getInstance().isMuted(anchorId)) {
				((View) curBinder.coverView_b_follow).setVisibility(View.VISIBLE);
				return;
			}
		} else {
			return;
		}
		((View) curBinder.coverView_b_follow).setVisibility(View.GONE);
	}

	private void showPhotoStream() {
		// Photo playback replaces the avatars only for an audio mai in progress in a room whose
		// play model is not 1, and not while the interactive view is shown.
		if (!ROOM_HAVE_MAIING || mCurrentMaiInfo.getMaiType() == 1 || roomModel.getPlayModel() == 1) {
			return;
		}
		if ((mInteractiveView != null && ((View) mInteractiveView).getVisibility() == View.VISIBLE)) {
			return;
		}
		if (mOnLineChorus) {
			// Photos are used only when an avatar is currently showing and the presenter has at
			// least one photo; otherwise the cover is hidden and the avatars are redrawn.
			if ((((View) curBinder.solo_avatar).getVisibility() == View.VISIBLE || ((View) curBinder.chorus_avatar).getVisibility() == View.VISIBLE) && mPresenter.photosList != null && mPresenter.photosList.size() > 0) {
				curBinder.chorus_avatar.setValue("visibility", View.GONE);
				curBinder.solo_avatar.setValue("visibility", View.GONE);
				LiveImagePlay liveImagePlay = new LiveImagePlay(getContext());
				// The width given here is overridden right after, so the player fills its parent.
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ScreenUitls.getWidthPx(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
				rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
				rl.height = ViewGroup.LayoutParams.MATCH_PARENT;
				liveImagePlay.setLayoutParams(rl);
				curBinder.nisPlayerCover.addView(liveImagePlay);
				curBinder.nisPlayerCover.setVisibility(View.VISIBLE);

				liveImagePlay.addImageUrls(mPresenter.photosList);
				showOnLineChorusHeader(true);
				return;
			} else {
				curBinder.nisPlayerCover.setVisibility(View.GONE);
				hideLeftTopAvatar(false);
				hideOnLineChorusHeader(false);
			}
		} else {
			if ((((View) curBinder.solo_avatar).getVisibility() == View.VISIBLE || ((View) curBinder.chorus_avatar).getVisibility() == View.VISIBLE) && mPresenter.photosList != null && mPresenter.photosList.size() > 0) {
				curBinder.solo_avatar.setValue("visibility", View.GONE);
				curBinder.chorus_avatar.setValue("visibility", View.GONE);
				LiveImagePlay liveImagePlay = new LiveImagePlay(getContext());
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ScreenUitls.getWidthPx(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
				rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
				rl.height = ViewGroup.LayoutParams.MATCH_PARENT;
				liveImagePlay.setLayoutParams(rl);
				curBinder.nisPlayerCover.addView(liveImagePlay);
				curBinder.nisPlayerCover.setVisibility(View.VISIBLE);
				liveImagePlay.addImageUrls(mPresenter.photosList);
				showLeftTopAvatar();
				return;
			} else {
				curBinder.nisPlayerCover.setVisibility(View.GONE);
				hideLeftTopAvatar(false);
			}
		}
		showCenterAvatar();
	}

	private void startEnterAnimation(LiveEnterIMContent livePropsMsgIMContent) {
		// The same enter_layout view is passed both as the container and as the text view.
		EnterAniHelper.getInstance().startEnterAnimation(true, livePropsMsgIMContent, (View) findView("enter_layout"), (TextView) findView("enter_layout"));
	}

	private void startMai(boolean isVideo, boolean limit) {
		if (isVideo) {
			// Viewers need no camera or microphone; a singer or chorus partner must be granted
			// them first, and a refusal ends the mai with code 2.
			if (mMyIdentify == 0) {
				setMaiType(true, limit);
			} else {
				RoomConfig.request(this, 0, new Permission.onResult() {
					@Override
					public void allow() {
						setMaiType(true, limit);
					}

					@Override
					public void notAllow() {
						DebugLogger.getInstance().log("endMai", "无授权endMai");
						mPresenter.endMai(2);
					}
				});
			}
		} else {
			if (mMyIdentify == 0) {
				setMaiType(false, limit);
			} else {
				RoomConfig.request(this, 1, new Permission.onResult() {
					@Override
					public void allow() {
						setMaiType(false, limit);
					}

					@Override
					public void notAllow() {
						DebugLogger.getInstance().log("endMai", "无授权endMai");
						mPresenter.endMai(2);
					}
				});
			}
		}
		// The Bluetooth toast shows straight away, before any permission answer arrives.
		if (AudioListenerUtils.getBluetConnect()) {
			Toast.showLong(LiveRoom.this, "@string/room_singing_toast_Bluetooth");
		}
	}

	private void startMaiSelectChorister(boolean isVideo) {
		// Only the main singer (identity 2) may accept a chorus partner; request type 0 asks for
		// video permissions and 1 for audio.
		if (mMyIdentify == 2) {
			RoomConfig.request(this, isVideo ? 0 : 1, isVideo ? new Permission.onResult() {
				@Override
				public void allow() {
					anchorAgreeChorusMai(true);
				}

				@Override
				public void notAllow() {
					DebugLogger.getInstance().log("endMai", "无授权endMai");
					mPresenter.endMai(2);
				}
			} : new Permission.onResult() {
				@Override
				public void allow() {
					anchorAgreeChorusMai(false);
				}

				@Override
				public void notAllow() {
					DebugLogger.getInstance().log("endMai", "无授权endMai");
					mPresenter.endMai(2);
				}
			});
		}
	}

	private void toGiftSend(UserModel userModel) {
		giftUser = userModel;
		// The free-flower window is 120 seconds after enterRoomcurrent; e.g. 45 s after entering
		// curTime is 75, after 130 s it is -10 and is passed on as 0.
		curTime = 120 - (int) ((System.currentTimeMillis() - enterRoomcurrent) / 1000L);
		Bundle bundle = new Bundle();
		bundle.putInt("curTime", curTime > 0 ? curTime : 0);
		// Once the window has run out the pop is told one flower is available instead of the
		// stored flowerNum.
		bundle.putInt("flowerNum", curTime < 0 ? 1 : flowerNum);
		bundle.putInt("singType", mCurrentMaiInfo != null ? mCurrentMaiInfo.getSingType() : 0);
		bundle.putBoolean("ROOM_HAVE_MAIING", ROOM_HAVE_MAIING);
		bundle.putParcelable("maiInfo", mCurrentMaiInfo);
		bundle.putString("roomId", roomModel.getRoomId());

		// Each opening of the gift pop restarts the combo count at 1.
		continueNum = 1;
		UGCGift ugcGift;

		// The first callback sends the chosen gift once for the returned user; the second only
		// stores the flower count given in its second argument.
		ugcGift = new UGCGift(giftUser, 2, new CallBack() {
			@Override
			public void call(Object... objects) {
				giftListItemModel = (GiftListItemModel) objects[0];
				giftUser = (UserModel) objects[1];
				mPresenter.liveSendGift(giftListItemModel, 1, giftUser, false);
				continueNum = 1;
				// is_continue equal to 1 marks a combo gift, which switches the gift button to
				// state 3.
				if (giftListItemModel != null && giftListItemModel.getIs_continue() == 1) {    //判断是否是连击礼物,等于1的话是连击
					changeGiftBtn(3);
				}
				// A gift whose goods have saleable 0 uses up the flowers, so the count is zeroed
				// and the 120 second window restarts from now.
				if (giftListItemModel.getGoods().getSaleable() == 0) {
					flowerNum = 0;
					enterRoomcurrent = System.currentTimeMillis();
				}
			}
		}, new CallBack() {
			@Override
			public void call(Object... objects) {
				flowerNum = (Integer) objects[1];
			}
		});
		Window.openDUIPop(this, "37001g", "@window/ugc_gift_pop", ugcGift, bundle);
	}

}
