/*
 * Edits one custom effect's parameters through sliders, previews each change live, and saves the
 * result to the server and to local storage. postShow fills the sliders either from the stored
 * effect named by the "effectValue" Bundle entry or from built-in defaults, and clears haschange.
 * Every slider move runs onSeek, which rebuilds a model with getValueFromUI, sends it to the
 * playing or preview player, and sets haschange. preSave picks a name for new effects; save
 * uploads the effect, then inserts or updates EffectDao and refreshes the owning CustomEffect
 * list. back and onClose re-select the effect from ReadyEffect when edits were made.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bean.EffectDao;

import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.google.gson.Gson;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.progress.BaseProgressBar;
import com.solbelio.dui.customview.system.TlkgRadioGroup;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.InputDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.EffectParams;

import org.greenrobot.eventbus.EventBus;

public class CustomEffectDetail extends PlayerIconBusinessSuper {
	/**
	 * Set by onSeek and cleared in postShow. back and onClose use it to decide whether the mode's
	 * selected effect must be reapplied.
	 */
	private boolean haschange;
	PlayLogicControl playLogic;
	AudioEffectPlayLogic previewPlayer;
	int mode;
	/**
	 * The list page that opened this one; save calls its refreshData on success.
	 */
	CustomEffect CustomEffect;
	private LiveLogicControl agoraPlayer;

	public CustomEffectDetail(PlayLogicControl playLogic, AudioEffectPlayLogic previewPlayer, LiveLogicControl agoraPlayer, int mode, CustomEffect CustomEffect) {
		this.playLogic = playLogic;
		this.previewPlayer = previewPlayer;
		this.agoraPlayer = agoraPlayer;
		this.mode = mode;
		this.CustomEffect = CustomEffect;
	}

	/**
	 * -100 means no stored effect was loaded. preSave and save treat any value at or below zero as
	 * a new effect.
	 */
	private int effectValue = -100;

	@Override
	public boolean back(ViewSuper source) {
		// If no slider has moved, close at once without a prompt.
		if (!haschange) {
			super.back(null);
			return true;
		}
		if (effectValue != -100) {
			EffectContentModel m = new EffectContentModel();
			m.modeId = effectValue;
			// When editing a stored effect, also close without a prompt if the sliders match the
			// stored record by equals, for example after a slider is moved away and back.
			if (EffectDao.getInstance().queryByValue(m).equals(getValueFromUI())) {
				super.back(null);
				return true;
			}
		}
		// Otherwise ask before discarding. On confirm, the effect ReadyEffect reports as selected
		// for this mode is reapplied to the players and the page closes. Returns true on every
		// path, so the back event counts as handled.
		new TwoButtonDialog(this).setTitle("@string/singend_popup_title_back_no_save").setOk("@string/common_popup_btn_ok", new CallBack() {
			@Override
			public void call(Object... args) {
				ReadyEffect.selectEffect(ReadyEffect.MODE_NORMAL, ReadyEffect.getSelectEffect(mode), playLogic, previewPlayer, agoraPlayer);
				openOld();
				CustomEffectDetail.super.back(null);
			}
		}).create();
		return true;
	}

	/**
	 * Shows the "reverberation" group and hides "equilibrium"; reverberation() does the reverse.
	 */
	public void equilibrium() {
		findView("reverberation").setValue("visibility", View.VISIBLE);
		findView("equilibrium").setValue("visibility", View.GONE);
	}

	/**
	 * Builds a fresh model from the sliders. Fields with no slider, such as name, modeId,
	 * outputGain, chorusDepth and channelMask, keep whatever a new EffectContentModel holds.
	 */
	EffectContentModel getValueFromUI() {
		return getValueFromUI(new EffectContentModel());
	}

	/**
	 * Copies all nineteen slider positions into m and returns the same object. Six fields go
	 * through Integer.parseInt, so those bars must report whole-number text; text such as "5.0"
	 * would throw NumberFormatException.
	 */
	EffectContentModel getValueFromUI(EffectContentModel m) {
		m.roomSize = Float.parseFloat(findView("frequencyA").getValue("progress").toString());
		m.damping = Float.parseFloat(findView("frequencyB").getValue("progress").toString());
		m.decayTime = Float.parseFloat(findView("frequencyC").getValue("progress").toString());
		m.preDelay = Float.parseFloat(findView("frequencyD").getValue("progress").toString());

		m.highCut = Float.parseFloat(findView("qValueA").getValue("progress").toString());
		m.lowCut = Float.parseFloat(findView("qValueB").getValue("progress").toString());
		m.diffusion = Float.parseFloat(findView("qValueC").getValue("progress").toString());
		m.density = Float.parseFloat(findView("qValueD").getValue("progress").toString());

		m.echoOrder = Integer.parseInt(findView("gainA").getValue("progress").toString());
		m.reverbOrder = Integer.parseInt(findView("gainB").getValue("progress").toString());
		m.filterOrder = Integer.parseInt(findView("gainC").getValue("progress").toString());
		m.presetFlag = Integer.parseInt(findView("gainD").getValue("progress").toString());

		// These seven bars sit inside container views, so each bar is looked up by the child id
		// "progress".
		m.presetId = Integer.parseInt(findView("mode").findView("progress").getValue("progress").toString());
		m.pitchShift = Float.parseFloat(findView("dry").findView("progress").getValue("progress").toString());
		m.chorusRate = Float.parseFloat(findView("wet").findView("progress").getValue("progress").toString());
		m.stereoWidth = Float.parseFloat(findView("time").findView("progress").getValue("progress").toString());
		m.bandCount = Integer.parseInt(findView("space").findView("progress").getValue("progress").toString());
		m.bandGain = Float.parseFloat(findView("duration").findView("progress").getValue("progress").toString());
		m.bandFreq = Float.parseFloat(findView("echo").findView("progress").getValue("progress").toString());
		return m;
	}

	@Override
	public void onClose() {
		if (haschange) {
			// Reapplies the effect ReadyEffect reports as selected for this mode whenever a
			// preview was sent.
			ReadyEffect.selectEffect(ReadyEffect.MODE_NORMAL, ReadyEffect.getSelectEffect(mode), playLogic, previewPlayer, agoraPlayer);
		}
		super.onClose();
	}

	/**
	 * Re-reads every slider, not only the one moved, so the player always gets a complete
	 * parameter set.
	 */
	public void onSeek(ViewSuper source, float value) {
		EffectContentModel m = new EffectContentModel();
		// These three parameters have no slider and are fixed to the same values that postShow and
		// save use for new effects.
		m.outputGain = -0.2f;
		m.chorusDepth = 0.08f;
		m.channelMask = 0;
		m = getValueFromUI(m);
		// When playLogic exists the change goes there; otherwise previewPlayer must be non-null.
		if (playLogic != null) {
			playLogic.setEffect(10, m.toSecondaryParams(), m.toPrimaryParams());
		} else {
			previewPlayer.setEffectCustom(-10, m.toSecondaryParams(), m.toPrimaryParams());
		}
		haschange = true;
	}

	void openOld() {
	}

	@Override
	public void postShow(Bundle msg) {
		super.postShow(msg);

		EffectContentModel m = new EffectContentModel();
		// A fresh show starts unchanged, so back can close without a prompt until a slider moves.
		haschange = false;
		if (msg != null) {
			// Loads the stored effect whose modeId matches the passed id.
			effectValue = msg.getInt("effectValue");
			m.modeId = effectValue;
			m = EffectDao.getInstance().queryByValue(m);
		} else {
			// Defaults for a new effect, including the three non-slider fields that onSeek and
			// save also set.
			m.roomSize = 300.0f;
			m.highCut = 1.0f;
			m.echoOrder = -4;
			m.damping = 600.0f;
			m.lowCut = 3.0f;
			m.reverbOrder = -4;
			m.decayTime = 3.0f;
			m.diffusion = 1.1f;
			m.filterOrder = 5;
			m.preDelay = 14.0f;
			m.density = 2.6f;
			m.presetFlag = 3;
			m.presetId = 5;
			m.pitchShift = 1.0f;
			m.outputGain = -0.2f;
			m.chorusDepth = 0.08f;
			m.chorusRate = 0.4f;
			m.stereoWidth = 0.6f;
			m.channelMask = 0;
			m.bandCount = 240;
			m.bandGain = 0.6f;
			m.bandFreq = 0.3f;
		}

		findView("frequencyA").setValue("progress", m.roomSize);
		findView("frequencyB").setValue("progress", m.damping);
		findView("frequencyC").setValue("progress", m.decayTime);
		findView("frequencyD").setValue("progress", m.preDelay);

		findView("qValueA").setValue("progress", m.highCut);
		findView("qValueB").setValue("progress", m.lowCut);
		findView("qValueC").setValue("progress", m.diffusion);
		findView("qValueD").setValue("progress", m.density);

		findView("gainA").setValue("progress", m.echoOrder);
		findView("gainB").setValue("progress", m.reverbOrder);
		findView("gainC").setValue("progress", m.filterOrder);
		findView("gainD").setValue("progress", m.presetFlag);

		// Each labelled bar gets a seek-text callback that copies the first callback argument into
		// its sibling "value" text view.
		findView("mode").findView("progress").setValue("progress", m.presetId);
		((BaseProgressBar) findView("mode").findView("progress")).setOnSeekText(new CallBack() {

			@Override
			public void call(Object... args) {
				findView("mode").findView("value").setValue("text", args[0].toString());
			}
		});
		findView("dry").findView("progress").setValue("progress", m.pitchShift);
		((BaseProgressBar) findView("dry").findView("progress")).setOnSeekText(new CallBack() {

			@Override
			public void call(Object... args) {
				findView("dry").findView("value").setValue("text", args[0].toString());
			}
		});
		findView("wet").findView("progress").setValue("progress", m.chorusRate);
		((BaseProgressBar) findView("wet").findView("progress")).setOnSeekText(new CallBack() {

			@Override
			public void call(Object... args) {
				findView("wet").findView("value").setValue("text", args[0].toString());
			}
		});
		findView("time").findView("progress").setValue("progress", m.stereoWidth);
		((BaseProgressBar) findView("time").findView("progress")).setOnSeekText(new CallBack() {

			@Override
			public void call(Object... args) {
				findView("time").findView("value").setValue("text", args[0].toString());
			}
		});
		findView("space").findView("progress").setValue("progress", m.bandCount);
		((BaseProgressBar) findView("space").findView("progress")).setOnSeekText(new CallBack() {

			@Override
			public void call(Object... args) {
				findView("space").findView("value").setValue("text", args[0].toString());
			}
		});
		findView("duration").findView("progress").setValue("progress", m.bandGain);
		((BaseProgressBar) findView("duration").findView("progress")).setOnSeekText(new CallBack() {

			@Override
			public void call(Object... args) {
				findView("duration").findView("value").setValue("text", args[0].toString());
			}
		});
		findView("echo").findView("progress").setValue("progress", m.bandFreq);
		((BaseProgressBar) findView("echo").findView("progress")).setOnSeekText(new CallBack() {

			@Override
			public void call(Object... args) {
				findView("echo").findView("value").setValue("text", args[0].toString());
			}
		});
		((TlkgRadioGroup) findView("radio")).setOnRadioGroupSelect(new TlkgRadioGroup.OnRadioGroupSelect() {
			@Override
			public void onRadioTrim(String id) {

			}

			@Override
			public void onRadioClick(String id) {
				// Clicking "equilibriumBtn" shows the "equilibrium" group through reverberation(),
				// and "reverberationBtn" shows the "reverberation" group; other ids are ignored.
				switch (id) {
					case "equilibriumBtn":
						reverberation();
						break;
					case "reverberationBtn":
						equilibrium();
						break;
				}
			}
		});
	}

	public void preSave(ViewSuper source) {
		// New effects, with effectValue at or below zero, need a name; stored effects keep theirs
		// and are saved at once.
		if (effectValue <= 0) {
			String prefix = Manager.StringManager().findAndExecute("@string/singing_popup_title_my_effect", this);
			EffectContentModel m = new EffectContentModel();
			StringBuilder efn = new StringBuilder(prefix);
			// Finds the first unused numbered name: if prefix1 and prefix2 already exist, the loop
			// stops at effect 3 and suggests prefix3.
			int effect = 1;
			m.name = efn.append(effect).toString();
			while (EffectDao.getInstance().existsByName(m)) {
				effect++;
				efn = new StringBuilder(prefix);
				m.name = efn.append(effect).toString();
			}

			new InputDialog(this).setTitle("@string/singing_effect_popup_title_name").setLimit(6).setHintInput(prefix + effect).setOk("@string/common_popup_btn_ok", new CallBack() {
				@Override
				public void call(Object... args) {
					String name = (String) args[0];
					// An empty entry falls back to the dialog's second callback argument instead
					// of saving an empty name.
					if (TextUtils.isEmpty(name)) {
						name = (String) args[1];
					}
					save(name);
				}
			}).create();
		} else {
			save(null);
		}
	}

	public void reverberation() {
		findView("reverberation").setValue("visibility", View.GONE);
		findView("equilibrium").setValue("visibility", View.VISIBLE);
	}

	public void save(String name) {
		// New effects start blank with the fixed non-slider values. Stored effects are reloaded,
		// so name, category and other fields without sliders carry over.
		EffectContentModel m = new EffectContentModel();
		if (effectValue <= 0) {
			m.name = name;
			m.outputGain = -0.2f;
			m.chorusDepth = 0.08f;
			m.channelMask = 0;
		} else {
			m.modeId = effectValue;
			m = EffectDao.getInstance().queryByValue(m);
		}
		final EffectContentModel finalEffect = getValueFromUI(m);
		// The full model is sent as JSON, along with its name and its category as text; the user
		// id fills both id slots.
		String effectGson = new Gson().toJson(finalEffect);
		NetFactory.getInstance().getKaraokeNet().addEffect(new EffectParams(UserInfoUtil.getUid(), UserInfoUtil.getUid(), effectGson, finalEffect.name, finalEffect.category + ""), new BusinessCallBack<BaseHttpResponse<String>>() {

			@Override
			public void onSucCallBack(BaseHttpResponse<String> ob) {
				// The server reply content is parsed as the effect's modeId, so it must be numeric
				// text.
				finalEffect.modeId = Integer.parseInt(ob.getContent());
				// The local record is inserted or updated only after the server accepts the
				// effect.
				if (effectValue <= 0) {
					EffectDao.getInstance().insertEffect(finalEffect);
				} else {
					EffectDao.getInstance().updateEffect(finalEffect);
				}
				// Mode 1 applies the saved effect to the players directly. Other modes record it
				// as the single selection and broadcast the model on EventBus.
				if (mode == 1) {
					ReadyEffect.selectEffect(ReadyEffect.MODE_NORMAL, finalEffect, playLogic, previewPlayer, agoraPlayer);
				} else {
					ReadyEffect.setSingleSelectEffect(finalEffect.modeId);
					EventBus.getDefault().post(finalEffect);
				}
				openOld();
				// Closes this page, then reloads the parent list so it shows the saved effect.
				CustomEffectDetail.super.back(null);
				CustomEffect.refreshData();
			}

			@Override
			public void onFailCallBack(String code, String failMsg) {
				// On failure nothing is stored locally and the page stays open.
				super.onFailCallBack(code, failMsg);
			}
		});
	}
}
