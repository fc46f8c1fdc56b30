/*
 * Plays back a just-recorded practice clip and shows its lyrics, the score of each line and a
 * position/duration label. postShow reads the recording paths, clip bounds, lyric model and
 * serialized score map from the incoming Bundle, then sets up and starts a KaraokePlayLogic2 and
 * wires up the lyric view. Position callbacks from the player move the lyric view and update the
 * time label. The lyric listener sends seeks and pause/resume from the lyric view back to the
 * player. The two navigation methods hand the clip bounds and song to another screen, and onClose
 * detaches the observer before releasing the player.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.view.View;

import com.ralnenix.karaoke.audioeffect.factory.AudioEffectFactory;
import com.ralnenix.karaoke.audioeffect.factory.EffectType;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.playlogic.impl.KaraokePlayLogic2;
import com.ralnenix.karaoke.player.impls.EmptyPlayerObserver;
import com.ralnenix.libs.LyricModel;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.ILrcViewListener;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.utils.ObjectUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.sing.sing.base.FunctionBusinessSuper;
import com.brabevel.net.business.karaoke.impls.KSongModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostPracticing extends FunctionBusinessSuper {

    /**
     * Created in postShow and kept on later calls; onClose and seek dereference it without a null
     * check, so they rely on postShow having run.
     */
    AudioEffectPlayLogic previewKaraokePlayer;

    /**
     * Maps a lyric line index to its score; postShow replaces it with the map deserialized from
     * the params.
     */
    private Map<Integer, Integer> scoreMap = new LinkedHashMap<>();
    private LyricModel lrcList;
    private int startIndex;
    private int endIndex;
    /**
     * Clip start in lyric time. The player timeline begins at max(0, startTime - 10000) into the
     * lyrics: 25000 gives an offset of 15000, while 4000 gives 0.
     */
    private int startTime;
    private int endTime;
    KSongModel song;

    /**
     * Every callback checks for a null player before acting; the dismissal and skip callbacks do
     * nothing.
     */
    private ILrcViewListener lrcListener = new ILrcViewListener() {
        @Override
        public void onLrcSeeked(int newPosition) {
            if (previewKaraokePlayer != null) {
                // The lyric view reports a line index, which is turned into that line's start time,
                // relative to the clip offset, before seeking the player.
                previewKaraokePlayer.seekTo(lrcList.getLyricData().getLyricList().get(newPosition).getStartTime() - Math.max(0, startTime - 10000));
            }
        }

        @Override
        public void WhitePointDismiss() {

        }

        @Override
        public void overSkip() {

        }

        @Override
        public void touchPause() {
            DUI.log("touchPause");
            if (previewKaraokePlayer != null) {
                previewKaraokePlayer.pause();
            }
        }

        @Override
        public void touchResume() {
            DUI.log("touchResume");
            if (previewKaraokePlayer != null) {
                previewKaraokePlayer.resume();
            }
        }
    };

    /**
     * The observer is cleared before release so that no position callback reaches the lyric view
     * after the player is gone.
     */
    public void onClose() {
        super.onClose();
        previewKaraokePlayer.setPlayerObserver((PlayerStateObserver) null);
        previewKaraokePlayer.release();
    }

    /**
     * Holds the latest player position; together with durationPlay it feeds
     * changePositionDuration.
     */
    private int positionPlay = 0;
    private int durationPlay = 0;

    public void postShow(Bundle params) {
        song = params.getParcelable("KSongModel");

        int mode = params.getInt("mode", 0);

        // A player that already exists is reused, and the effect is attached only when the player
        // is first created.
        if (this.previewKaraokePlayer == null) {
            this.previewKaraokePlayer = new KaraokePlayLogic2(getContext(), mode, false);
            this.previewKaraokePlayer.setKaraokeEffect(AudioEffectFactory.create(EffectType.KaraokeGeneralPlayer, getContext()));
        }
        initFunction(previewKaraokePlayer);
        String videoPath = params.getString("camera_path");
        String musicFilePath = params.getString("music_file_path");
        String effectFile = params.getString("mic_file_path");
        boolean video = params.getBoolean("isCameraRecord");
        long durationTime = params.getLong("record_duration");
        // The long "record_duration" is narrowed to int, and the label is drawn at once with a
        // position of 0, before any callback arrives.
        durationPlay = (int) durationTime;
        changePositionDuration();
        previewKaraokePlayer.setCameraRecordMode(video);
        previewKaraokePlayer.setPreviewSize(params.getInt("videoW"), params.getInt("videoH"));
        // When there is no camera recording, the video path is blanked so that only the audio
        // tracks are set.
        if (!video) videoPath = "";
        previewKaraokePlayer.setVideoPath(videoPath);
        previewKaraokePlayer.setAccompanyPath(musicFilePath);
        previewKaraokePlayer.setOriginPath(effectFile);
        previewKaraokePlayer.setPlayerObserver(new EmptyPlayerObserver() {
            @Override
            public void onPlayPositionChanged(int position) {
                ((LrcView) findView("postpracticing_lrc")).seekLrcToTime(Math.max(0, startTime - 10000) + position);
                positionPlay = position;
                changePositionDuration();
            }
        });
        previewKaraokePlayer.setStartPlayTime(params.getInt("startTime"));
        // the first commit's play(): prepare (which hands the player its observer), then start
        previewKaraokePlayer.prepare();
        previewKaraokePlayer.start();
        findView("post_practicing_redPoint").setValue("visibility", View.GONE);
        findView("postpracticing_lrc").setValue("showSpell", false);
        findView("postpracticing_lrc").setValue("showPrecision", false);

        // These clip bounds are read later by the observer, the lyric listener and both navigation
        // methods.
        startIndex = params.getInt("startIndex");
        endIndex = params.getInt("endIndex");
        startTime = params.getInt("startTime");
        endTime = params.getInt("endTime");
        lrcList = (LyricModel) params.getSerializable("lrcList");
        ((LrcView) findView("postpracticing_lrc")).setLrc(lrcList);
        String json = params.getString("scorelist");
        // "scorelist" is a string that ObjectUtil turns back into the map keyed by line index.
        scoreMap = (Map<Integer, Integer>) ObjectUtil.string2serializable(json);
        List<Integer> scores = new ArrayList<>();
        // Builds one score per line from startIndex to endIndex inclusive, with 0 for lines that
        // have no entry. For example, 3..5 with {3=80, 5=60} gives [80, 0, 60].
        for (int i = startIndex; i <= endIndex; i++) {
            scores.add(scoreMap.containsKey(i) ? scoreMap.get(i) : Integer.valueOf(0));
        }
        ((LrcView) findView("postpracticing_lrc")).setScore(scores);
        ((LrcView) findView("postpracticing_lrc")).setListener(lrcListener);
    }

    /**
     * Pads values below 10 to two digits (7 gives "07"); 12 and 100 keep all their digits.
     */
    public static String int2Str(int arg) {
        if (arg < 10) {
            return "0" + arg;
        }
        return String.valueOf(arg);
    }

    /**
     * Values are treated as milliseconds. A position of 75500 becomes 75 s, or "01:15"; with a
     * duration of 200000 the label reads "01:15/03:20".
     */
    private void changePositionDuration() {
        int min1 = positionPlay / 1000 / 60;
        int sec1 = positionPlay / 1000 % 60;
        int min2 = durationPlay / 1000 / 60;
        int sec2 = durationPlay / 1000 % 60;
        String tim = int2Str(min1) + ":" + int2Str(sec1) + "/" + int2Str(min2) + ":" + int2Str(sec2);
        findView("post_position_duration").setValue("text", tim);
    }

    /**
     * Replaces this screen with "40003", passing mode 1, the full clip bounds (indices and times)
     * and the song.
     */
    public void rePracticing(ViewSuper v) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putInt("startIndex", startIndex);
        bundle.putInt("endIndex", endIndex);
        bundle.putInt("startTime", startTime);
        bundle.putInt("endTime", endTime);
        bundle.putParcelable("KSongModel", song);
        Window.replaceDui("40003", bundle);
    }

    /**
     * Like rePracticing, but sends only the line indices, with no times, and goes to "40020".
     */
    public void reSelect(ViewSuper v) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putInt("startIndex", startIndex);
        bundle.putInt("endIndex", endIndex);
        bundle.putParcelable("KSongModel", song);
        Window.replaceDui("40020", bundle);
    }

    /**
     * The progress value goes straight to the player, without the clip-offset conversion that
     * lyric seeks apply.
     */
    public void seek(ViewSuper v, int progress) {
        previewKaraokePlayer.seekTo(progress);
    }
}
