/*
 * Shows each guide popup once per install, keyed by its own preference flag. The flag is set right
 * after the popup opens, so a popup closed at once still counts as seen. Every popup opens with
 * the DUI id "40003a", and liveGuideFlow also passes a LiveRoomGuide business and the extra
 * showGuidePage=AfterGuide.
 */
package com.brabevel.duibusiness.utils;

import android.os.Bundle;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.live.room.LiveRoomGuide;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

public class GuidePageManager {
	private GuidePageManager() {
	}

	private static GuidePageManager instance;

	/**
	 * Created on first use.
	 */
	public static GuidePageManager getInstance() {
		if (instance == null) {
			instance = new GuidePageManager();

		}
		return instance;
	}


	public void guideFlow(BusinessSuper local) {

		if (!SharedPrefsStore.getInstance().getBoolean2(
				"guideFlowPup", false)) {

			Window.openDUIPop(local, "40003a", "@window/home_guide_pop");
			SharedPrefsStore.getInstance().setBoolean(
					"guideFlowPup", true);

		}

	}


	public void liveUserMoreGuide(BusinessSuper local) {

		if (!SharedPrefsStore.getInstance().getBoolean2(
				"liveUserMoreGuide", false)) {

			Window.openDUIPop(local, "40003a", "@window/user_more_guide_pop");
			SharedPrefsStore.getInstance().setBoolean(
					"liveUserMoreGuide", true);

		}

	}


	public void liveControlMaiGuide(BusinessSuper local) {

		if (!SharedPrefsStore.getInstance().getBoolean2(
				"liveControlMaiGuide", false)) {

			Window.openDUIPop(local, "40003a", "@window/live_control_mai_guide_pop");
			SharedPrefsStore.getInstance().setBoolean(
					"liveControlMaiGuide", true);

		}

	}


	public void liveMaiSettingGuide
			(BusinessSuper local) {

		if (!SharedPrefsStore.getInstance().getBoolean2(
				"liveMaiSettingGuide", false)) {

			Window.openDUIPop(local, "40003a", "@window/live_guide_sing_setting_pop");
			SharedPrefsStore.getInstance().setBoolean(
					"liveMaiSettingGuide", true);

		}

	}

	public void liveGuideFlow(BusinessSuper local) {

		if (!SharedPrefsStore.getInstance().getBoolean2(
				"liveGuideFlowPup", false)) {

			 // The popup is driven by this business instance, with the extra marking it as shown
			 // after the guide.
			 LiveRoomGuide ex = new LiveRoomGuide();

			Bundle extra = new Bundle();

			extra.putString("showGuidePage", "AfterGuide");

			Window.openDUIPop(local, "40003a", "@window/live_guide_pop", ex, extra);

			SharedPrefsStore.getInstance().setBoolean(
					"liveGuideFlowPup", true);

		}


	}


}
