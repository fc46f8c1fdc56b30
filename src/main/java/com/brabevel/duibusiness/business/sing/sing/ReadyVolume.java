/*
 * Saves mic volume, music volume, pitch and the denoise flag in SharedPrefsStore and applies them
 * to one of three player types. Each constructor sets a single player field and pushes the saved
 * values into it. The seek handlers send a slider value to whichever field is set, checked as
 * playLogic, then previewPlayer, then agoraPlayer, and save it. preShow runs initView, which fills
 * the sliders, hides rows by bundle values and wires the denoise and ear-return toggles. When
 * EarReturn.finish is set, initView also registers a headset listener that onClose removes.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.player.effect.EarphoneChecker;
import com.ralnenix.karaoke.player.headset.HeadsetMonitor;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.tab.ToggleTab;
import com.solbelio.dui.utils.HeadSetReceiver;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.EarReturn;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.karaoke.impls.KSongModel;

public class ReadyVolume extends PlayerIconBusinessSuper {

	/**
	 * Set from the bundle in initView; when it names the current user, the screen is handled like
	 * modes 2 and 7.
	 */
	String choruser;

	/**
	 * The values read back when nothing is stored are mic 100, music 70, pitch 0 and denoise off.
	 */
	private static String micVolumeKey = "micVolume";
	private static String musicVolumeKey = "musicVolume";
	private static String pitchKey = "pitch";
	private static String denoiseKey = "denoise";

	public static boolean getDenoise() {
		return SharedPrefsStore.getInstance().getBoolean2(denoiseKey, false);
	}

	public static void setDenoise(boolean value) {
		SharedPrefsStore.getInstance().setBoolean(denoiseKey, value);
	}

	public static int getMicVolume() {
		return SharedPrefsStore.getInstance().getInt2(micVolumeKey, 100);
	}

	public static int getMusicVolume() {
		return SharedPrefsStore.getInstance().getInt2(musicVolumeKey, 70);
	}

	public static int getPitch() {
		return SharedPrefsStore.getInstance().getInt2(pitchKey, 0);
	}

	public static void setMicVolume(int type) {
		SharedPrefsStore.getInstance().setInt(micVolumeKey, type);
	}

	public static void setMusicVolume(int type) {
		SharedPrefsStore.getInstance().setInt(musicVolumeKey, type);
	}

	public static void setPitch(int type) {
		SharedPrefsStore.getInstance().setInt(pitchKey, type);
	}

	private PlayLogicControl playLogic;
	private LiveLogicControl agoraPlayer;
	private AudioEffectPlayLogic previewPlayer;
	
	/**
	 * Only this player gets the saved denoise flag. With an earphone present, the saved ear-return
	 * flag is passed back to EarReturn.setEarReturn to apply it again.
	 */
	public ReadyVolume(Context c, PlayLogicControl _playLogic) {

		playLogic = _playLogic;
		playLogic.setMicVolume(getMicVolume());
		playLogic.setMusicVolume(getMusicVolume());
		playLogic.setPitch(getPitch());
		playLogic.setDenoiseEnabled(getDenoise());
		if (playLogic != null && playLogic.hasEarphone()) {
			boolean earReturn = EarReturn.getEarReturn();
			EarReturn.setEarReturn(earReturn);
		}
	}

	/**
	 * No denoise call here, and initView hides the denoise row for this player.
	 */
	public ReadyVolume(Context c, LiveLogicControl _playLogic) {

		agoraPlayer = _playLogic;
		agoraPlayer.setMicVolume(getMicVolume());
		agoraPlayer.setMusicVolume(getMusicVolume());
		agoraPlayer.setPitch(getPitch());
		if (agoraPlayer != null && agoraPlayer.hasEarphone()) {
			boolean earReturn = EarReturn.getEarReturn();
			EarReturn.setEarReturn(earReturn);
		}
	}
	
	public ReadyVolume(Context c, AudioEffectPlayLogic player) {

		previewPlayer = player;
		// Applies the saved mic and music volumes to the preview player.
		previewPlayer.setMicVolume(getMicVolume());
		previewPlayer.setMusicVolume(getMusicVolume());
		previewPlayer.setPitch(getPitch());
		
		// Here ear return is gated on the device's karaoke support instead of on the player
		// reporting an earphone.
		if (EarphoneChecker.getInstance(c).isKaraokeSupported()) {
			boolean earReturn = EarReturn.getEarReturn();
			EarReturn.setEarReturn(earReturn);
		}
	}

	/**
	 * Each constructor sets just one player field, so the agoraPlayer branch is reached only after
	 * the live constructor.
	 */
	public void voice_seek(ViewSuper view, int p) {
		if (playLogic != null) {
			playLogic.setMicVolume(p);
		} else if (previewPlayer != null){
			// With an earphone connected, preview mic volume is scaled by 1.5 using integer
			// division, e.g. 7 becomes 3*3=9. The unscaled value is the one saved.
			int applied = p;
			// Division comes first, so odd values lose a step: 100 gives 150, and 99 gives 147.
			if (HeadsetMonitor.getInstance(context).wiredHeadsetOn)
				applied = 3 * (p / 2);
			previewPlayer.setMicVolume(applied);
		} else {
			agoraPlayer.setMicVolume(p);
		}
		// Saved unscaled whichever player took it, so the next constructor applies the slider's
		// own value again.
		setMicVolume(p);
		if (TEST) {
			DUI.log("test设置人声音量" + p);
		}
	}

	/**
	 * Same routing as voice_seek, without the headset scaling.
	 */
	public void accompaniment_seek(ViewSuper view, int p) {
		if (playLogic != null) {
			playLogic.setMusicVolume(p);
		} else if (previewPlayer != null){
			previewPlayer.setMusicVolume(p);
		} else {
			agoraPlayer.setMusicVolume(p);
		}

		setMusicVolume(p);
		if (TEST) {
			DUI.log("test设置伴奏音量" + p);
		}
	}

	/**
	 * Same routing again; the slider value is applied and saved as the pitch without conversion.
	 */
	public void tone_seek(ViewSuper view, int p) {
		if (playLogic != null) {
			playLogic.setPitch(p);
		} else if (previewPlayer != null){
			previewPlayer.setPitch(p);
		} else {
			agoraPlayer.setPitch(p);
		}

		setPitch(p);
		if (TEST) {
			DUI.log("test设置升降调" + p);
		}
	}
	
	public void initView(Bundle bundle){
		if (agoraPlayer != null) {
			findView("denoise").setValue("visibility", View.GONE);
		}

		// The headset row is shown only when playLogic or agoraPlayer reports an earphone, so with
		// the preview player it stays hidden.
		ViewSuper v = findView("headset");
		if (v != null){
			if (playLogic != null && playLogic.hasEarphone()){
				v.setValue("visibility", View.VISIBLE);
			} else if (agoraPlayer != null && agoraPlayer.hasEarphone()){
				v.setValue("visibility", View.VISIBLE);
			} else {
				v.setValue("visibility", View.GONE);
			}
		}
		
		int vo = getMicVolume();
		if (TEST) {
			DUI.log("test获取人声音量" + vo);
		}
		ViewSuper view = findView("voice_progress");
		view.setValue("progress", vo);

		// 获取伴奏音量
		int mvo = getMusicVolume();
		if (TEST) {
			DUI.log("test获取伴奏音量" + mvo);
		}
		view = findView("accompaniment_progress");
		view.setValue("progress", mvo);

		// 获取调子数值
		int pitch = getPitch();
		if (TEST) {
			DUI.log("test获取升降调" + pitch);
		}
		view = findView("tone_progress");
		// The tone slider is optional in the layout and is skipped when missing.
		if (view != null)
			view.setValue("progress", pitch);
		
		int mode = bundle.getInt("mode", 0);
		choruser = bundle.getString("choruser");
		boolean afterPlayVolume = bundle.getBoolean("after", false);
		KSongModel model = bundle.getParcelable("KSongModel");
		ViewSuper vTone = findView("tone");
		ViewSuper vDenoise = findView("denoise");
		// Special case: mode 2 or 7, a choruser who is the current user, or mode 4 with song id
		// "1" or "-26". A null model compares as an empty id and never matches. Tone is hidden
		// here, and so is accompaniment when the model is missing or has no lyrics. For example,
		// mode 4, id "1" and isHasLrc false hides both.
		if (mode == 2 || mode == 7 || (!TextUtils.isEmpty(choruser) && UserInfoUtil.isMySelf(choruser)) || (mode == 4 && ("1".equals(model != null ? model.getId() : "") || "-26".equals(model != null ? model.getId() : "")))) {
			if (model != null && !model.isHasLrc() && findView("accompaniment") != null) {
				findView("accompaniment").setValue("visibility", View.GONE);
			}
			if (model == null && findView("accompaniment") != null) {
				findView("accompaniment").setValue("visibility", View.GONE);
			}
			if (vTone != null) {
				vTone.setValue("visibility", View.GONE);
			}
		} else {
			// Outside those cases, only the after flag hides rows: tone and denoise.
			if (afterPlayVolume) {
				if (vTone != null) {
					vTone.setValue("visibility", View.GONE);
				}
				if (vDenoise != null) {
					vDenoise.setValue("visibility", View.GONE);
				}
			}
		}

		// 耳返
		if (EarReturn.finish) {
			// Reads the current wired-headset state once so the row is right straight away; the
			// registered listener then handles later changes.
			AudioManager localAudioManager = (AudioManager) ReadyVolume.this.getContext().getSystemService(Context.AUDIO_SERVICE);
			if (localAudioManager.isWiredHeadsetOn()) {
				headSetConnectedListener.connected();
			} else {
				headSetConnectedListener.disconnected();
			}
			HeadSetReceiver.setHeadSetConnectedListener(headSetConnectedListener);
		}

		view = findView("denoise_tab");
		if (view != null) {
			// The toggle starts at the saved flag; switching applies it to playLogic only, and the
			// flag is saved either way.
			view.setValue("isRight", getDenoise());
			((ToggleTab) view).setOnSwitch(new ToggleTab.onSwitch() {

				@Override
				public void onSwitch(boolean isTo) {
					if (playLogic != null) {
						playLogic.setDenoiseEnabled(isTo);
					}
					ReadyVolume.setDenoise(isTo);

				}
			});
		}

		view = findView("headset_tab");
		if (view != null) {
			// Switching saves the ear-return flag first, then turns the effect on or off for
			// playLogic or agoraPlayer; previewPlayer is left alone.
			view.setValue("isRight", EarReturn.getEarReturn());
			((ToggleTab) view).setOnSwitch(new ToggleTab.onSwitch() {
				@Override
				public void onSwitch(boolean isTo) {
					EarReturn.setEarReturn(isTo);
					if (playLogic != null) {
						playLogic.setEffectEnabled(isTo);
					}
					if (agoraPlayer != null) {
						agoraPlayer.setEffectEnabled(isTo);
					}
				}
			});
		}
		// Pushes the saved flag once so the effect matches the toggle even if it is never
		// switched.
		if (playLogic != null){
			playLogic.setEffectEnabled(EarReturn.getEarReturn());
		}
		if (agoraPlayer != null) {
			agoraPlayer.setEffectEnabled(EarReturn.getEarReturn());
		}
	}
	
	@Override
	public void onClose() {
		super.onClose();
		// Uses the same condition as the registration in initView.
		if (EarReturn.finish) {
			HeadSetReceiver.removeHeadSetConnectedListener();
		}
	}

	@Override
	public void preShow(Bundle bundle) {
		super.preShow(bundle);
		initView(bundle);
	}

	HeadSetReceiver.HeadSetConnectedListener headSetConnectedListener = new HeadSetReceiver.HeadSetConnectedListener() {
		@Override
		public void connected() {
			// Shows the row and rebinds the headset toggle, with the same behaviour as in
			// initView, only when a player reports an earphone; otherwise the row stays hidden.
			if ((ReadyVolume.this.playLogic != null && ReadyVolume.this.playLogic.hasEarphone()) || (agoraPlayer != null && agoraPlayer.hasEarphone())) {
				findView("headset").setValue("visibility", View.VISIBLE);
				findView("headset_tab").setValue("isRight", EarReturn.getEarReturn());
				((ToggleTab) findView("headset_tab")).setOnSwitch(new ToggleTab.onSwitch() {

					@Override
					public void onSwitch(boolean isTo) {
						EarReturn.setEarReturn(isTo);
						if (playLogic != null) {
							playLogic.setEffectEnabled(isTo);
						}
						if (agoraPlayer != null) {
							agoraPlayer.setEffectEnabled(isTo);
						}
					}
				});
			} else {
				findView("headset").setValue("visibility", View.GONE);
			}
		}

		@Override
		public void disconnected() {
			ReadyVolume.this.findView("headset").setValue("visibility", View.GONE);
		}
	};

	boolean TEST = false;
}
