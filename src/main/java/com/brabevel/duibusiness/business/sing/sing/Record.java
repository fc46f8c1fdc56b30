/*
 * Lets the user choose a lyric range on the after_lrc view and restarts singing over it. Static
 * fields keep the last request's bundle and its start, end, time and mode values across instances.
 * start() first copies the previous request into them with saveParams, then offsets the new
 * selection by the old start index and replaces the screen with mode 6. When After already holds a
 * static preview player, initPlayLogic reuses it, and onClose, onBack and back skip the parent's
 * handling.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.sing.sing.base.AfterBusinessSuper;

public class Record extends AfterBusinessSuper {

	private static Bundle bundleParams;
	LrcView lrcView;
	boolean fromScore = false;

	@SuppressLint("NewApi")
	public static void saveParams(Bundle _params) {
		bundleParams = _params;
		startIndex = bundleParams.getInt("startIndex");
		endIndex = bundleParams.getInt("endIndex");
		startTime = bundleParams.getInt("startTime");
		endTime = bundleParams.getInt("endTime");
		mode = bundleParams.getInt("mode");
	}
	
	public static void clearParams() {
	}

	/**
	 * Returns the same Bundle that saveParams stored, with the five static values written back
	 * into it.
	 */
	public static Bundle readParams() {
		bundleParams.putInt("startIndex", startIndex);
		bundleParams.putInt("endIndex", endIndex);
		bundleParams.putInt("startTime", startTime);
		bundleParams.putInt("endTime", endTime);
		bundleParams.putInt("mode", mode);
		return bundleParams;

	}

	private static int startIndex, endIndex;
	private static int startTime, endTime;
	private static int mode;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void postShow(Bundle bundle) {
		super.postShow(bundle);
		seekLrc = false;
		if (findView("title") != null) {
			findView("title").setValue("text", "@string/singend_pdbl_btn_record");
		}
		
		// Falls back to the parent's own startIndex and endIndex, not to this class's static ones.
		int tempStartIndex = bundle.getInt("record_startIndex", super.startIndex);
		int tempEndIndex = bundle.getInt("record_endIndex", super.endIndex);
		fromScore = bundle.getBoolean("fromScore", false);
		lrcView = ((LrcView) findView("after_lrc"));
		lrcView.setStartIndex(0);
		// Ends at most two lines past index 0: start 5 with end 6 gives 1, start 5 with end 20
		// gives 2, and an end of 0 or below gives 2.
		lrcView.setEndIndex(tempEndIndex > 0 ? (tempEndIndex - tempStartIndex < 2 ? tempEndIndex - tempStartIndex : 2) : 2);
		if (!song.isHasScore()) {
			lrcView.setShowScore(false);
			// Without scoring, the score display is hidden and the lyrics are moved to 135dp.
			lrcView.setValue("y", "135dp");
		}
		lrcView.seekLrc(0, true);		
	}


	@Override
	public void onClose() {
		if(useStaticPlayer){
			return;
		}
		super.onClose();
	}

	@Override
	public boolean back(ViewSuper view) {
		shouldPause = false;
		if (useStaticPlayer) {
			Bundle params = new Bundle();
			// Passes the current progress of after_dbprogress back as after_current.
			params.putInt("after_current",Integer.parseInt(findView("after_dbprogress").getValue("progress").toString()));
			return super.backWithParams(params);
		}
		return super.back(view);
	}

	public void start(ViewSuper view) {
		int start = Integer.parseInt(findView("after_lrc").getValue("startIndex").toString());
		int end = Integer.parseInt(findView("after_lrc").getValue("endIndex").toString());
		int s_time = Integer.parseInt(findView("after_lrc").getValue("startTime").toString());
		int e_time = Integer.parseInt(findView("after_lrc").getValue("endTime").toString());

		if (params == null) {
			params = new Bundle();
		}

		// Captures the previous request before params is overwritten; a freshly created bundle
		// yields zeros.
		saveParams(params);
		previewKaraokePlayer.stopPlay();
		previewKaraokePlayer.release();
		previewKaraokePlayer.release();
		previewKaraokePlayer = null;
		// The lyric view's indexes are relative, so the saved start is added: an old start of 10
		// with a selection of 1 to 2 becomes 11 to 12.
		params.putInt("startIndex", start + startIndex);
		params.putInt("endIndex", end + startIndex);
		
		params.putInt("startTime", s_time);
		params.putInt("endTime", e_time);
		params.putInt("mode", 6);
		// Stays true if already set; otherwise it is true only when the saved mode is 4.
		params.putBoolean("isJoin", isJoin ? isJoin : mode == 4);
		if (fromScore) {
			Window.replaceDui("40003", params, 2);
		} else {
			Window.replaceDui("40003", params);
		}

	}

	@Override
	public void onBack(Bundle bundle) {
		if (useStaticPlayer) {
			return;
		}
		super.onBack(bundle);
	}

	boolean useStaticPlayer = false;
	
	@Override
	protected void initPlayLogic() {
		AudioEffectPlayLogic tempPreview = After.getStaticPreViewLogic();
		if (tempPreview != null) {
			useStaticPlayer = true;
			previewKaraokePlayer = tempPreview;
			// The observer is attached to the reused player so this screen gets its state changes.
			previewKaraokePlayer.setPlayerStateObserver(observer);
		} else {
			super.initPlayLogic();
		}
	}

	@Override
	protected boolean isShowLrcHead() {
		return true;
	}

	@Override
	public void onPlayLogicReleased(AudioEffectPlayLogic player) {
	}

	@Override
	public void onPlayLogicInited() {
	}

}
