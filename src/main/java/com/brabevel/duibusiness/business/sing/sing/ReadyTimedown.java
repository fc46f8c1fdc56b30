/*
 * Runs the countdown shown before singing and hands control on through a callback. postShow picks
 * the prompt text from the camera state or from the mode and song id in the bundle, then sets the
 * round progress bar's timing. timedown closes the screen through the parent's back and then calls
 * the callback; back itself only returns true.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.progress.RoundProgressBar;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper;
import com.brabevel.net.business.karaoke.impls.KSongModel;

public class ReadyTimedown extends PlayerIconBusinessSuper {

	private CallBack onTimeDown;

	public ReadyTimedown(CallBack onTimeDown) {
		this.onTimeDown = onTimeDown;
	}

	protected int mode = 0;

	public void timedown(ViewSuper view) {
		super.back(null);

		if (onTimeDown != null) {
			onTimeDown.call();
		}
	}

	@Override
	public void postShow(Bundle bundle) {
		super.postShow(bundle);
		if (CameraBusinessSuper.getCamera()) {
			findView("content").setValue("text", "@string/singing_title_video_touch_pause");
		} else {
			mode = bundle.getInt("mode", 0);
			KSongModel song = bundle.getParcelable("KSongModel");
			// song is read only when mode is 4. For example, mode 4 with id "-26" shows the pause
			// prompt, while mode 3 keeps the layout's text.
			if (mode == 2 || mode == 7 || (mode == 4 && ("1".equals(song.getId()) || "-26".equals(song.getId())))) {
				findView("content").setValue("text", "@string/singing_btn_singing_pause");
			}
		}
		roundProgressBar = ((RoundProgressBar) findView("dui_round_pb"));
		// A transparent start sets the background to color 0 and uses max 5.9 with delay 5;
		// otherwise the delay is 3.
		if (bundle.getBoolean("TRANSPARENT", false)) {
			((View) findView("root_layout")).setBackgroundColor(0);
			roundProgressBar.setMax(5.9f);
			roundProgressBar.setDelay(5);
		} else {
			((RoundProgressBar) findView("dui_round_pb")).setDelay(3);
		}
	}

	@Override
	public boolean back(ViewSuper view) {
		return true;
	}

	public RoundProgressBar roundProgressBar;
}
