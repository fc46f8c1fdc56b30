/*
 * Runs a sing-or-listen matching screen. The user picks a role and a join request goes out; the
 * reply either reports an immediate match (state 2) or leads to a waiting layout plus a
 * LiveChorusManager heartbeat, whose matchSuccess callback reports the match later. A match shows
 * both avatars and starts a four-second countdown, after which the room and both users go to
 * LiveRoom.enter and the screen returns to its choice layout. Whichever of singUser and listenUser
 * is the local user decides which side is the partner. Back sends a cancel while a request is
 * pending and unmatched, and closing stops the heartbeat.
 */
package com.brabevel.duibusiness.business.live.linkmai;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.ralnenix.karaoke.context.AppContext;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.utils.GradeApp;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.HeartResponse;
import com.brabevel.net.business.live.impls.model.HeartModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MatchHeartModel;
import com.brabevel.net.business.live.impls.params.MatchHeartParams;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

import utils.AnimationHelper;

public class SingListenMai extends BusinessSuper implements LiveChorusManager.HeartResult, AnimationHelper.AnimationCallback {
	/**
	 * The local user fills one role in toSing or toListen before the request, and the partner
	 * fills the other from the server reply. Both are cleared after the countdown.
	 */
	private UserModel singUser;
	private UserModel listenUser; 
	private UserModel otherUser;
	ViewSuper tv_to_sing;
	ViewSuper tv_to_listen;
	ViewSuper link_left;
	ViewSuper link_right;
	ViewSuper tv_left_header;
	ViewSuper tv_left_wait;
	ViewSuper tv_right_header;
	ViewSuper tv_right_wait;
	/** 返回按钮 */
	ViewSuper back;
	ViewSuper finish;
	ViewSuper tv_to_listen_and_sing;
	ViewSuper tv_right_center;
	ViewSuper tv_left_center;
	ViewSuper tv_to_listen_and_sing_wait;
	/**
	 * While this is true, back() returns true without calling super.back, because ||
	 * short-circuits. It is set in successChange and cleared in initView and onFinish.
	 */
	boolean canBck;
	private TranslateAnimation leftHideAnimation;
	private TranslateAnimation rightHideAnimation;
	private TranslateAnimation leftShowAnimation;
	private TranslateAnimation rightShowAnimation;
	private LiveRoomModel liveRoomModel;
	/**
	 * Set once a join reply arrives and cleared only by a successful cancel; back() cancels only
	 * while it is true.
	 */
	private boolean haveSend = false;
	boolean failToasted = false;
	ScaleAnimation scale = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F, 1, 0.5F, 1, 0.5F);
	final int SING = 1;
	final int LISTEN = 2;
	final int SUCCESS = 3;

	/**
	 * Restores the choice layout: both role buttons, back and finish are shown, and the link panes
	 * and status lines are hidden. Nothing changes until every listed view has been looked up.
	 */
	private void defaultShow() {
		if (tv_to_sing == null || tv_to_listen == null || link_left == null || link_right == null
				|| tv_to_listen_and_sing_wait == null || tv_to_listen_and_sing == null || finish == null || back == null) {
			return;
		}
		tv_to_sing.setValue("visibility", View.VISIBLE);
		tv_to_listen.setValue("visibility", View.VISIBLE);
		link_left.setValue("visibility", View.GONE);
		link_right.setValue("visibility", View.GONE);
		tv_to_listen_and_sing.setValue("visibility", View.GONE);
		tv_to_listen_and_sing_wait.setValue("visibility", View.GONE);
		back.setValue("visibility", View.VISIBLE);
		finish.setValue("visibility", View.VISIBLE);
	}

	/**
	 * The screen opens only after GradeApp.checkRoomVersion calls back and
	 * LinkMaiChorusStateManager.whenWaiting then calls back in turn; if either never calls back,
	 * nothing opens.
	 */
	public static void enter(BusinessSuper context) {
		GradeApp.checkRoomVersion(context, new CallBack() {
			
			@Override
			public void call(Object... obs) {
				LinkMaiChorusStateManager.getInstance().whenWaiting(new CallBack() {
					
					@Override
					public void call(Object... obs) {
						Window.openNewDui("52002", null);
					}
				});
			}
		});
	}

	/**
	 * tv_to_sing and tv_to_listen are looked up in postShow, not here. This screen becomes the
	 * heart-result and animation callback before the two slide-in translations start, so their
	 * start events reach onAnimationStart, which makes the buttons visible.
	 */
	private void initView() {
		link_left = this.findView("link_left");
		tv_left_header = this.findView("tv_left_header");
		tv_left_wait = this.findView("tv_left_wait");
		link_right = this.findView("link_right");
		tv_right_header = this.findView("tv_right_header");
		tv_right_wait = this.findView("tv_right_wait");
		back = this.findView("back");
		finish = this.findView("finish");
		tv_to_listen_and_sing = this.findView("tv_to_listen_and_sing");
		tv_right_center = this.findView("tv_right_center");
		tv_left_center = this.findView("tv_left_center");
		tv_to_listen_and_sing_wait = this.findView("tv_to_listen_and_sing_wait");
		canBck = false;
		LiveChorusManager.getInstance().setResultCall(this);
		AnimationHelper.getInstance().setCallback(this);
		AnimationHelper.getInstance().translate(tv_to_sing, AnimationHelper.AnimationType.show, -500, 0, 800);
		AnimationHelper.getInstance().translate(tv_to_listen, AnimationHelper.AnimationType.show, 1000, 0, 800);
	}

	/**
	 * Type 1 is the local singer waiting, 2 the local listener waiting and 3 matched; any other
	 * value only runs startSing. The method makes no change until every listed view exists.
	 */
	void changeUI(int type) {
		if (tv_to_sing == null || tv_to_listen == null || link_left == null || link_right == null
				|| tv_left_header == null || tv_left_wait == null || tv_right_header == null
				|| tv_right_wait == null || tv_to_listen_and_sing == null || finish == null || back == null) {
			return;
		}
		// Runs for every type, hiding the role buttons and showing both link panes before the
		// case-specific layout.
		startSing();
		switch (type) {
		// 唱歌方等待匹配
		case 1:
			// The local singer's own icon goes on the left, and the right wait placeholder slides
			// in; when that slide ends, tv_right_center starts rotating.
			AnimationHelper.getInstance().translate(tv_to_sing, AnimationHelper.AnimationType.hinit, 0, -500, 800);
			AnimationHelper.getInstance().translate(tv_to_listen, AnimationHelper.AnimationType.hinit, 0, 1000, 800);
			AnimationHelper.getInstance().translate(tv_left_header, AnimationHelper.AnimationType.show, -500, 0, 800);
			AnimationHelper.getInstance().translate(tv_right_wait, AnimationHelper.AnimationType.show, 1000, 0, 800);
			tv_left_header.setValue("src", UserInfoUtil.getIcon());
			tv_left_wait.setValue("visibility", View.GONE);
			tv_right_header.setValue("visibility", View.GONE);
			tv_to_listen_and_sing.setValue("visibility", View.VISIBLE);
			finish.setValue("visibility", View.GONE);
			tv_to_listen_and_sing.setValue("text", "@string/singlisten_title_lookforlisten");
			break;
		// 听歌方等待匹配
		case 2:
			// Mirror of case 1: the local listener's icon goes on the right, and the left
			// placeholder slides in and then rotates tv_left_center.
			AnimationHelper.getInstance().translate(tv_to_sing, AnimationHelper.AnimationType.hinit, 0, -500, 800);
			AnimationHelper.getInstance().translate(tv_to_listen, AnimationHelper.AnimationType.hinit, 0, 1000, 800);
			AnimationHelper.getInstance().translate(tv_left_wait, AnimationHelper.AnimationType.show, -500, 0, 800);
			AnimationHelper.getInstance().translate(tv_right_header, AnimationHelper.AnimationType.show, 1000, 0, 800);
			tv_left_header.setValue("visibility", View.GONE);
			tv_right_header.setValue("src", UserInfoUtil.getIcon());
			tv_right_wait.setValue("visibility", View.GONE);
			tv_to_listen_and_sing.setValue("visibility", View.VISIBLE);
			finish.setValue("visibility", View.GONE);
			tv_to_listen_and_sing.setValue("text", "@string/singlisten_title_lookforsing");
			break;
		case 3:
			successChange();
			break;
		default:
			break;
		}

	}

	/**
	 * Avatars come from singUser and listenUser at call time. The label depends on which of them
	 * is the local user and is left unchanged if neither is. The wait placeholders become
	 * INVISIBLE, so they keep their space.
	 */
	void successChange() {

		this.tv_left_header.setValue("src", UserInfoUtil.getIcon(singUser));
		this.tv_left_header.setValue("visibility", View.VISIBLE);
		this.tv_left_wait.setValue("visibility", View.INVISIBLE);
		this.tv_right_header.setValue("visibility", View.VISIBLE);
		this.tv_right_header.setValue("src", UserInfoUtil.getIcon(listenUser));
		this.tv_right_wait.setValue("visibility", View.INVISIBLE);
		this.tv_to_listen_and_sing.setValue("visibility", View.VISIBLE);
		if (listenUser != null && UserInfoUtil.isMySelf(listenUser.getUid()))
			this.tv_to_listen_and_sing.setValue("text", "@string/singlisten_title_finshsing");
		else if (singUser != null && UserInfoUtil.isMySelf(singUser.getUid())) {
			this.tv_to_listen_and_sing.setValue("text", "@string/singlisten_title_finshisten");
		}
		this.tv_to_listen_and_sing_wait.setValue("visibility", View.VISIBLE);
		this.back.setValue("visibility", View.GONE);
		this.finish.setValue("visibility", View.GONE);
		// Together these make back() consume the press and skip the cancel request during the
		// countdown.
		canBck = true;
		isconnect = true;
	}

	private void startSing() {
		tv_to_sing.setValue("visibility", View.INVISIBLE);
		tv_to_listen.setValue("visibility", View.INVISIBLE);

		link_left.setValue("visibility", View.VISIBLE);
		link_right.setValue("visibility", View.VISIBLE);
	}

	@Override
	public void completeShow(Bundle bundle) {
		super.completeShow(bundle);
		initView();
		isconnect = false;
	}

	@Override
	public boolean back(ViewSuper pressView) {
		// The cancel goes out only after a join reply has arrived and before a match. The return
		// value does not wait for the cancel reply.
		if (haveSend && !isconnect) {
			NetFactory.getInstance().getLiveNet().singOrListen_cancel(new MatchHeartParams(),
					new BusinessCallBack<BaseHttpResponse>() {

						@Override
						public void onSucCallBack(BaseHttpResponse response) {
							haveSend = false;
						}
					});
		}
		return canBck || super.back(pressView);
	}

	@Override
	public void postShow(Bundle bundle) {
		super.postShow(bundle);

		// The role buttons start INVISIBLE; the show translations in initView make them visible
		// through onAnimationStart.
		tv_to_sing = findView("tv_to_sing");
		tv_to_sing.setValue("visibility", View.INVISIBLE);
		tv_to_listen = findView("tv_to_listen");
		tv_to_listen.setValue("visibility", View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onlineChorusApplyList(ArrayList<HeartModel> list) {

	}

	@Override
	public void onlineChorusAgree(HeartResponse response) {

	}

	@Override
	public void onlineChorusReject() {

	}

	void centerAnimation(ViewSuper view) {
		AnimationHelper.getInstance().rotate(view, 0, -30, 100, 3);
	}

	public void toSing(ViewSuper viewSuper) {
		// The local user takes the singer role before the request, so matchSuccess and
		// successChange can tell that the partner is the listener.
		singUser = UserInfoUtil.userModel();
		NetFactory.getInstance().getLiveNet().singOrListen_joinSing(new MatchHeartParams(),
				new BusinessCallBack<BaseHttpResponse<MatchHeartModel>>() {

					@Override
					public void onSucCallBack(BaseHttpResponse<MatchHeartModel> response) {
						if (response == null || response.getContent() == null)
							return;
						// Set for both the immediate and the waiting reply, so back() will cancel
						// either.
						haveSend = true;
						if (response.getContent().getState() == 2) {// 当前已经匹配成功
							// 直接进入倒计时
							MatchHeartModel model = response.getContent();
							if (model == null)
								return;
							liveRoomModel = new LiveRoomModel();
							liveRoomModel.setRoomId(model.getRoomId());
							// changeUI(3) runs before listenUser is assigned, so successChange
							// sees its earlier value. Both header icons are then set again, with
							// the own icon and the partner's.
							changeUI(3);
							listenUser = model.getUser();
							if (tv_left_header != null)
								tv_left_header.setValue("src", UserInfoUtil.getIcon());
							if (tv_right_header != null)
								tv_right_header.setValue("src", model.getUser() == null ? "" : model.getUser().getIco());
							if (cdTimer != null)
								cdTimer.start();
						} else {
							changeUI(1);
							// On the waiting path, a later match arrives through matchSuccess;
							// onClose stops this heartbeat.
							LiveChorusManager.getInstance().startHeart(1);
						}
					}
				});

	}

	/**
	 * Four-second countdown with one-second ticks, started once a match is known.
	 */
	private CountDownTimer cdTimer = new CountDownTimer(4000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division, and integer division truncates, so 2999 ms
			// left gives "2". That value replaces %s in the localized template.
			String content = "" + (int) millisUntilFinished / 1000;
			String text = Manager.StringManager().findAndExecute("@string/singlisten_pup_title_3s", null);
			text = text.replace("%s", content);
			if (tv_to_listen_and_sing_wait != null)
				tv_to_listen_and_sing_wait.setValue("text", text);
		}

		@Override
		public void onFinish() {
			canBck = false;
			isconnect = false;
			// LiveRoom.enter receives a one-element list with the matched room at index 0, plus
			// both users. The users are then cleared, so the next attempt starts from the choice
			// layout with no roles set.
			ArrayList<LiveRoomModel> result = new ArrayList<>(1);
			result.add(liveRoomModel);
			// 直接跳转去直播间
			LiveRoom.enter(SingListenMai.this, result, 0, true, true, singUser, listenUser);
			singUser = null;
			listenUser = null;
			defaultShow();
		}
	};

	public void toListen(ViewSuper viewSuper) {
		// Same flow as toSing with the roles swapped: the local user is the listener, the partner
		// becomes singUser, and the waiting layout is type 2.
		listenUser = UserInfoUtil.userModel();
		NetFactory.getInstance().getLiveNet().singOrListen_joinListen(new MatchHeartParams(),
				new BusinessCallBack<BaseHttpResponse<MatchHeartModel>>() {

					@Override
					public void onSucCallBack(BaseHttpResponse<MatchHeartModel> response) {
						if (response == null || response.getContent() == null)
							return;
						haveSend = true;
						if (response.getContent().getState() == 2) {// 当前已经匹配成功
							// 直接进入倒计时
							MatchHeartModel model = response.getContent();
							if (model == null)
								return;
							liveRoomModel = new LiveRoomModel();
							liveRoomModel.setRoomId(model.getRoomId());
							changeUI(3);
							singUser = model.getUser();
							if (tv_right_header != null)
								tv_right_header.setValue("src", UserInfoUtil.getIcon());
							if (tv_left_header != null)
								tv_left_header.setValue("src", model.getUser() == null ? "" : model.getUser().getIco());
							if (cdTimer != null)
								cdTimer.start();
						} else {
							changeUI(2);
							LiveChorusManager.getInstance().startHeart(2);
						}
					}
				});
	}

	/**
	 * Opens a page for the rules URL built by UrlFomatUtils, with the play-state view hidden.
	 */
	public void finish(ViewSuper viewSuper) {
		Bundle bundle = new Bundle();
		bundle.putString("url", UrlFomatUtils.getListenSingRule(new TLBaseParamas()));
		bundle.putBoolean("hidePlayStateView", true);
		Window.openNewDui("43000", bundle);
	}

	/**
	 * True once matched; back() then stops sending a cancel. Reset to false in completeShow and
	 * when the countdown finishes.
	 */
	private boolean isconnect = false;

	@Override
	public void matchSuccess(MatchHeartModel model) {
		// The partner takes the role the local user did not pick. An empty model.getUser() shows
		// an empty icon.
		if (listenUser != null && UserInfoUtil.isMySelf(listenUser.getUid())) {
			if (tv_left_header!=null) {
				tv_left_header.setValue("src", model.getUser() == null ? "" : model.getUser().getIco());
			}
			singUser = model.getUser();
		} else if (singUser != null && UserInfoUtil.isMySelf(singUser.getUid())) {
			if (tv_right_header!=null) {
				tv_right_header.setValue("src", model.getUser() == null ? "" : model.getUser().getIco());
			}
			listenUser = model.getUser();
		}
		// changeUI(3) runs after the partner is stored, so successChange shows both avatars.
		// liveRoomModel must be set before the countdown ends because onFinish reads it.
		changeUI(3);
		liveRoomModel = new LiveRoomModel();
		liveRoomModel.setRoomId(model.getRoomId());
		if (cdTimer != null)
			cdTimer.start();
	}

	@Override
	public void offNetwork(boolean online, String msg) {
		// Once failToasted is set, later failures show no toast. An empty message falls back to
		// NetWorkExcutor.UNKNOWN_ERROR_TXT, and nothing shows when there is no app context.
		if (!failToasted) {
			failToasted = true;
			if (AppContext.getInstance().getAppContext() != null) {
				if (TextUtils.isEmpty(msg)) {
					msg = NetWorkExcutor.UNKNOWN_ERROR_TXT;
				}
				Toast.makeText(AppContext.getInstance().getAppContext(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation, ViewSuper view, AnimationHelper.AnimationType animationType) {
		// Show animations make the view visible as they start, so it is seen sliding in. The cast
		// requires the ViewSuper to be an Android View.
		if (animationType == AnimationHelper.AnimationType.show) {
			((View) view).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation, ViewSuper view, AnimationHelper.AnimationType animationType) {
		// Only the two wait placeholders start a center rotation when they finish appearing. Any
		// other animation type leaves its view GONE once it ends.
		if (animationType == AnimationHelper.AnimationType.show) {
			if (view == tv_left_wait) {
				centerAnimation(tv_left_center);
			} else if (view == tv_right_wait) {
				centerAnimation(tv_right_center);
			}
		} else {
			((View) view).setVisibility(View.GONE);
		}

	}

	@Override
	public void onClose() {
		// Stops the heartbeat started by toSing or toListen before the base close runs.
		LiveChorusManager.getInstance().stopHeart();
		super.onClose();
	}

	@Override
	public void onBack(Bundle bundle) {
		super.onBack(bundle);
	}
}
