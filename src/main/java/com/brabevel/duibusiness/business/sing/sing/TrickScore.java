/*
 * Screen shown after re-recording part of a song. It previews the take, seeks the preview by lyric
 * line, and lets the user re-record the same range or confirm it. Confirming merges the range's
 * scores into the saved recording's score map and merges the new audio into the mic track at
 * startTime. It then goes back and opens the next page with the saved parameters. Back asks for
 * confirmation before releasing the preview player.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.view.View;

import com.ralnenix.karaoke.player.exoplayer2.impls.MergeCompleteListener;
import com.ralnenix.karaoke.player.impls.RecordManager;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.ILrcViewListener;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.utils.ObjectUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.sing.sing.base.AfterBusinessSuper;
import com.brabevel.duibusiness.utils.TwoButtonDialog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TrickScore extends AfterBusinessSuper {

    /**
     * End of the re-recorded range, read from the show bundle in postShow and sent back on
     * re-record; startTime comes from the superclass.
     */
    int endTime;

    public TrickScore() {
        super();

    }

    @Override
    public boolean back(ViewSuper v) {
        // Returns true so the back event is consumed at once; the page only closes, after the
        // preview player is released, when the user presses OK.
        TwoButtonDialog popDailog = new TwoButtonDialog(this);
        popDailog.setTitle("@string/singend_pdbl_popup_title_out_no_save").setOk("@string/common_popup_btn_ok", new CallBack() {

            @Override
            public void call(Object... p) {
                if (previewKaraokePlayer != null) {
                    previewKaraokePlayer.pause();
                    previewKaraokePlayer.release();
                }
                TrickScore.super.back(null);
            }
        }).create();
        return true;
    }

    /**
     * 确定修改合成音频修改时间点
     *
     * @param view
     */
    public void confirmCoverage(ViewSuper view) {
        if (previewKaraokePlayer != null) {
            previewKaraokePlayer.pause();
            previewKaraokePlayer.release();
            previewKaraokePlayer = null;
        }
        // Two bundles are in play: the local params are this page's own arguments holding the new
        // take's scores, while this.params is replaced by the recording parameters saved through
        // Record.
        Bundle params = getParams();

        this.params = Record.readParams();
        Map trickmap = (Map) ObjectUtil.string2serializable(params.getString("scorelist"));

        // Every line index from startIndex to endIndex gets an entry, 0 when the new take has
        // none, so the merge below overwrites the whole range. Example: saved {0:80,1:70,2:60},
        // take {1:90} and range 1..2 give {1:90,2:0}, merged into {0:80,1:90,2:0}.
        for (int i = startIndex; i <= endIndex; i++) {
            if (!trickmap.containsKey(i)) {
                trickmap.put(i, 0);
            }

        }

        Map copyMap = (Map) ObjectUtil.string2serializable(this.params.getString("scorelist"));

        copyMap.putAll(trickmap);
        this.params.putString("scorelist", ObjectUtil.object2string((Serializable) copyMap));

        params.getIntegerArrayList("pitch");
        List<Integer> mic_pitchlist = this.params.getIntegerArrayList("pitch");
        int params_trickStartTime = params.getInt("startTime");
        int params_trickEndTime = params.getInt("endTime");
        long papramsRecordStartTime = this.params.getLong("record_start_time");
        long paramsRecordDuration = this.params.getLong("record_duration");
        long trickStartIndex = (params_trickStartTime - papramsRecordStartTime) / paramsRecordDuration;
        long trickStartEndIndex = mic_pitchlist.size() - 1;
        long trickEndIndex = (params_trickEndTime - papramsRecordStartTime) / paramsRecordDuration;
        long micPitchEndIndex = this.params.size() - 1;
        // Marks the merged parameters with from "track" and resets after_current to 0 for the page
        // opened after the merge.
        this.params.putString("from", "track");
        this.params.putInt("after_current", 0);

        // The saved parameters are cleared once they have been read into this.params, which
        // carries them forward.
        Record.clearParams();
        // The player was already released and cleared on entry, so it is normally null here.
        if (previewKaraokePlayer != null) {
            previewKaraokePlayer.stop();
            previewKaraokePlayer.release();
        }
        ScoreList.getSocreList().mergeModify();

        // 合成音频
        RecordManager.mergeAudio(mic_file_path, trick_file_path, startTime, new MergeCompleteListener() {
            @Override
            public void mergeCompleat() {

                Window.backAndOpenNew("40006", TrickScore.this.params);
            }
        });

    }

    @Override
    protected void initPlayLogic() {
        super.initPlayLogic();

    }

    @Override
    protected boolean isShowLrcHead() {
        return true;
    }

    @Override
    public void onClose() {
        // Stops and releases the preview player and nulls it, so later null checks skip it.
        if (previewKaraokePlayer != null) {
            previewKaraokePlayer.stop();
            previewKaraokePlayer.release();
            previewKaraokePlayer = null;
        }
        super.onClose();

    }

    @Override
    public void onPlayLogicInited() {

    }

    @Override
    public void onPlayLogicReleased(AudioEffectPlayLogic playLogic2) {

    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        endTime = bundle.getInt("endTime");
        findView("score_title").setValue("text", "@string/singend_pdbl_popup_btn_grade");
        // With no lyric lines there is no range to re-record or confirm, so both buttons are
        // hidden.
        if (lrcList.getLyricData().getLyricList().size() == 0) {
            findView("after_score_rerecord").setValue("visibility", View.GONE);
            findView("after_score_cover_sure").setValue("visibility", View.GONE);
        }

        ((LrcView) findView("after_lrc")).setListener(lrcListener);
    }

    /**
     * 重新录制
     *
     * @param view
     */
    public void rerecord(ViewSuper view) {
        if (previewKaraokePlayer != null) {
            previewKaraokePlayer.pause();
            previewKaraokePlayer.release();
        }

        getParams();
        // Sends the same range, times and mode 6 to the recording page 40003, which replaces this
        // one.
        Bundle params = getParams();
        params.putInt("startIndex", startIndex);
        params.putInt("endIndex", endIndex);
        params.putInt("startTime", startTime);
        params.putInt("endTime", endTime);
        params.putInt("mode", 6);
        Window.replaceDui("40003", params);

    }

    ILrcViewListener lrcListener = new ILrcViewListener() {
        @Override
        public void WhitePointDismiss() {

        }

        @Override
        public void onLrcSeeked(int newPosition) {
            if (previewKaraokePlayer != null) {
                // The preview audio starts at startTime, so the lyric's start is shifted; for
                // example, a line at 65000 with startTime 60000 seeks to 5000.
                previewKaraokePlayer.seekTo(lrcList.getLyricData().getLyricList().get(newPosition).getStartTime() - startTime);
            }
            KaraokeLog.logWithTag("=====resume===", newPosition + "====" + lrcList.getLyricData().getLyricList().get(newPosition).getStartTime() + startTime);
        }

        @Override
        public void overSkip() {

        }

        @Override
        public void touchPause() {

        }

        @Override
        public void touchResume() {

        }
    };
}
