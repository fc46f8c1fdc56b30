/*
 * Decides, for one sing session, which pre-play steps and buttons apply. The answers depend on an
 * integer mode, the song's id and the static camera flag from CameraBusinessSuper. A caller builds
 * it with the mode, the hosting business and the song, then asks the boolean methods. setSkip and
 * setFinishButton apply those answers to views found by name on that business. The static
 * checkHeadset is separate: it stores the wired-headset state in the static headset field and,
 * when none is plugged in, shows a "headset" hint that animates away five seconds later.
 */
package com.brabevel.duibusiness.business.sing.sing.ready;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralnenix.moka.R;
import com.util.MainThreadPoster;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper;
import com.brabevel.net.business.karaoke.impls.KSongModel;

public class ReadyMode {
	BusinessSuper business;
	public static boolean checkHeadset;
	public static boolean headset;
	private int mode;

	KSongModel song;

	public ReadyMode(int mode, BusinessSuper business, KSongModel song) {
		this.mode = mode;
		this.business = business;
		this.song = song;
	}

	/**
	 * headset comes from AudioManager.isWiredHeadsetOn. The hint view is touched only when no
	 * headset is connected and the business has a view named "headset"; headset is set either way.
	 */
	public static void checkHeadset(final BusinessSuper business) {
		AudioManager localAudioManager = (AudioManager) business.getContext().getSystemService(Context.AUDIO_SERVICE);
		if (!localAudioManager.isWiredHeadsetOn()) {
			if (business.findView("headset") != null) {
				business.findView("headset").setValue("visibility", View.VISIBLE);

				MainThreadPoster.postDelayed(new Runnable() {
					@Override
					public void run() {
						android.view.animation.Animation translateAnimation = AnimationUtils.loadAnimation(business
								.getContext(), R.anim.fragment_go_exit_h);
						// Keeps the animation's final state, so the view does not jump back before
						// onAnimationEnd hides it.
						translateAnimation.setFillAfter(true);
						translateAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								business.findView("headset").setValue("visibility", View.GONE);
							}
						});

						((View) business.findView("headset")).startAnimation(translateAnimation);
					}
				},5000L);
			}
			headset = false;
		} else {
			headset = true;
		}
	}

	public int seekTime() {
		return 5000;
	}

	// 跳过时间提前3秒，不小于0
	public int timeDownTime(int seektime) {
		// With the 5000 from seekTime this gives 2000, and an input of 1000 gives 0 rather than
		// -2000.
		return Math.max(0, seektime - 3000);
	}

	public boolean needPart() {
		// True only for modes 0 and 5.
		return mode == 0 || mode == 5;
	}

	// 实际播放是否需要显示倒计时
	public boolean retryNeedTimeDown() {
		boolean need;
		switch (mode) {
		case 2:
		case 7:
			need = true;
			break;
		case 4:
			need = ("1".equals(song.getId()) || "-26".equals(song.getId()));
			break;
		default:
			need = false;
			break;
		}

		// A matching mode still yields false unless CameraBusinessSuper.getCamera() is true. In
		// mode 4 only song ids "1" and "-26" match.
		return need && CameraBusinessSuper.getCamera();
	}

	// 进入播放界面是否需要显示倒计时
	public boolean playNeedTimeDown() {
		// Mode 6 never counts down, mode 5 only when the camera flag is set, and every other mode
		// always does.
		if (mode == 6) {
			return false;
		}
		if (mode == 5) {
			return CameraBusinessSuper.getCamera();
		}
		return true;

	}


	public boolean needSkip() {
		// Skip is offered only when the camera flag is off and the mode is none of 1, 2, 5, 6 or
		// 7, nor mode 4 with song id "1" or "-26". For example, mode 3 without camera returns
		// true, and mode 4 with song id "1" returns false.
		if(CameraBusinessSuper.getCamera()) return false;
		
		if(mode == 1) return false;
		
		if (mode == 2 || mode == 7 || (mode == 4 && ("1".equals(song.getId()) || "-26".equals(song.getId())))) {
			return false;
		}

		if (mode == 5) {
			return false;
		}
		if (mode == 6) {
			return false;
		}
		return true;
	}

	public void setSkip() {
		// Returns quietly when the layout has no "skip" view.
		if (business.findView("skip") == null) {
			return;
		}
		if (needSkip()) {
			business.findView("skip").setValue("visibility", View.VISIBLE);
		} else {
			business.findView("skip").setValue("visibility", View.GONE);
		}
	}

	public void setFinishButton() {
		ViewSuper view;
		// Mode 1 shows and enables "finishPracticing" and "loop", and other modes only "finish".
		// The chosen view is used without a null check, so the layout is expected to contain it.
		if (mode == 1) {
			business.findView("finishPracticing").setValue("visibility", View.VISIBLE);
			business.findView("finishPracticing").setValue("clickable", true);
			view = business.findView("loop");
		} else {
			view = business.findView("finish");
		}
		view.setValue("visibility", View.VISIBLE);
		view.setValue("clickable", true);
	}
}
