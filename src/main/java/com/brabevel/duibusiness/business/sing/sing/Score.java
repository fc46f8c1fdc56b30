/*
 * Screen shown after singing that shows the score with the lyrics, lets the user pick one lyric
 * line to continue to screen 40011, and opens a share popup for the score. When After holds a
 * static preview player, initPlayLogic adopts it and sets useStaticPlayer. From then on back,
 * onBack and onClose skip their superclass versions, and back returns the current progress with
 * the params instead. Lyric seeking and single-line selection are attached in postShow, after
 * super.postShow, and only when the camera is off.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;

import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.ILrcViewListener;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.sing.sing.base.AfterBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.base.PlayBusinessUtil;

public class Score extends AfterBusinessSuper implements LrcView.onSingleSelect {
    /**
     * Set only in initPlayLogic; true means the player came from After, which switches back,
     * onBack and onClose to their reduced paths.
     */
    boolean useStaticPlayer = false;

    @Override
    public boolean back(ViewSuper v) {
        shouldPause = false;
        if (!useStaticPlayer) {
            return super.back(v);
        }
        Bundle bundle = getParams();
        // Reads the progress view's value as text and parses it, so a non-integer value throws
        // NumberFormatException; the parsed progress goes back under after_current with from set
        // to score.
        bundle.putInt("after_current", Integer.parseInt(this.findView("after_dbprogress").getValue("progress").toString()));
        bundle.putString("from", "score");
        return super.backWithParams(bundle);
    }

    @Override
    protected void initPlayLogic() {
        AudioEffectPlayLogic pl = After.getStaticPreViewLogic();
        if (pl != null) {
            useStaticPlayer = true;
            previewKaraokePlayer = pl;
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
    public void onBack(Bundle bundle) {
        shouldPause = false;
        if (!useStaticPlayer) {
            super.onBack(bundle);
        }
    }

    @Override
    public void onClose() {
        if (!useStaticPlayer) {
            super.onClose();
        } else if (phoneListener != null) {
            phoneListener.unregist(getContext());
        }
    }

    @Override
    public void onPlayLogicInited() {

    }

    @Override
    public void onPlayLogicReleased(AudioEffectPlayLogic previewKaraokePlayer) {

    }

    @Override
    public void onSingleSelect(int index) {
        Bundle b = getParams();
        shouldPause = false;
        b.putInt("record_startIndex", index);
        // The range covers the chosen line plus up to two more, clamped to the last line: index 4
        // of 10 lines gives 4 to 6, and index 8 of 10 gives 8 to 9.
        b.putInt("record_endIndex", Math.min(index + 2, lrcList.getLyricData().getLyricList().size() - 1));
        b.putInt("after_current", lrcList.getLyricData().getLyricList().get(index).getStartTime());
        b.putInt("mode", mode);
        b.putBoolean("fromScore", true);
        // Join is true when isJoin is already set, otherwise only when mode is 4.
        b.putBoolean("isJoin", isJoin ? isJoin : (mode == 4 ? true : false));
        Window.openNewDui("40011", b);
    }


    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        boolean useCamera = CameraBusinessSuper.getCamera();
        if (useCamera) {
            ((LrcView) findView("after_lrc")).setShowSingle(false);
        } else {
            // With fewer than three lyric lines, single selection is hidden; a null lrcList fails
            // this check, so the selector is still attached.
            if (lrcList != null && lrcList.getLyricData().getLyricList().size() < 3) {
                ((LrcView) findView("after_lrc")).setShowSingle(false);
            } else {
                ((LrcView) findView("after_lrc")).setOnSingleSelect(this);
            }
            ((LrcView) findView("after_lrc")).setListener(lrcListener);
        }

    }

    ILrcViewListener lrcListener = new ILrcViewListener() {
        @Override
        public void onLrcSeeked(int newPosition) {
            // newPosition is a lyric line index, turned into that line's start time before
            // seeking.
            if (previewKaraokePlayer != null)
                previewKaraokePlayer.seekTo(lrcList.getLyricData().getLyricList().get(newPosition).getStartTime());
        }

        @Override
        public void overSkip() {

        }

        @Override
        public void WhitePointDismiss() {

        }

        @Override
        public void touchPause() {

        }

        @Override
        public void touchResume() {

        }
    };


    @Override
    protected void setVideoPath() {
        previewKaraokePlayer.setVideoPath("");
    }

    public void share(ViewSuper bBtn) {
        // score2type turns the sung total and the song's full score into the text for the popup,
        // which also gets the raw total and the song.
        String scoreString = PlayBusinessUtil.score2type(totalScore, songTotalScore);
        Bundle bundle = new Bundle();
        bundle.putString("scoreString", scoreString);
        bundle.putInt("totalScore", totalScore);
        bundle.putParcelable("KSongModel",song);
        bundle.putBoolean("skip", true);
        Window.openDUIPop(this, "40006a", "@window/score", bundle);
    }
}
