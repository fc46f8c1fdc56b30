/*
 * Records with the audio-only play logic and with a bare recorder, while Phone.mic feeds the mic a
 * steady tone. The first test plays a silent accompaniment under a lyric whose pitch tags give
 * each line a target. It collects the target, per-line scores and totals from the score listener,
 * and checks the size of the saved mic file. The second test reuses one recorder for two takes and
 * checks its buffer handle: set while recording, back to zero after each stop.
 */
package com.ralnenix.karaoke.playlogic;

import static com.ralnenix.karaoke.playlogic.PlayJobTest.run;
import static com.ralnenix.karaoke.playlogic.PlayJobTest.text;
import static com.ralnenix.karaoke.playlogic.PlayJobTest.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralnenix.karaoke.player.impls.EmptyPlayerObserver;
import com.ralnenix.karaoke.playlogic.factory.PlayLogicFactory;
import com.ralnenix.karaoke.playlogic.storage.PlayerFilePaths;
import com.ralnenix.karaoke.recorder.AudioRecorder;
import com.ralnenix.karaoke.recorder.factory.RecorderFactory;
import com.ralnenix.karaoke.recorder.factory.RecorderType;
import com.ralnenix.karaoke.score.ScoreListener;
import com.tallazo.singscore.MI;
import com.tallazo.singscore.SingMI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Phone;

/**
 * Records a take over the accompaniment: the singer holds the lyric's target note, the take is
 * scored line by line and the mic recording is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.RealSleep.class)
public class RecordJobTest {

    @After
    public void tearDown() {
        // Clears the input source set on Robolectric's AudioRecord shadow, so the next test does
        // not start with this one's mic input.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsATakeScoresItAgainstTheTargetAndSavesTheRecording() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = activity.getFilesDir();
        PlayerFilePaths.setRootDir(dir + "/player_temp/");
        PlayerFilePaths.ensureRootDir();
        File accompany = wav(new File(dir, "s1acc.wav"), 6000);
        // Three pitch tags go with three lines starting at 200, 1500 and 3000 ms.
        File lyric = text(new File(dir, "s1.lrc"), "[pitch:69,69,69]\n[00:00.20]first\n[00:01.50]second\n[00:03.00]third\n");
        Phone.mic(440);

        final List<int[]> scores = new ArrayList<>();
        final List<Integer> totals = new ArrayList<>();
        final List<MI> targets = new ArrayList<>();
        PlayLogicControl logic = PlayLogicFactory.createAudioOnlyPlayLogic();
        logic.initPlayer(activity, 0);
        logic.setScoreListener(new ScoreListener() {
            public void onReceiveBasePitch(MI baseMi) { targets.add(baseMi); }
            public void onReceiveGoodType(int type) { }
            public void onReceiveScore(int id, int score) { scores.add(new int[]{id, score}); }
            public void onReceiveTotalScore(int totalScore) { totals.add(totalScore); }
            public void onReceiveSingPitch(SingMI singMi) { }
            public void onScoreInitCompleted(boolean hasScoreDat) { }
            public void onScoreFinish() { }
        });
        logic.setPlayerStateObserver(new EmptyPlayerObserver());
        logic.setAccompanyPath(accompany.getPath());
        logic.setLrcPath(lyric.getPath());

        logic.start();
        // 5.5 s covers all three lines of the 6 s accompaniment. The 300 ms after stop lets work
        // posted by stop run before the checks.
        run(5500);
        logic.stop();
        run(300);

        // The target arrives once, with pitch 69 and the second line starting at 1500 ms, the time
        // of its [00:01.50] tag.
        assertEquals(1, targets.size());
        assertEquals(69, targets.get(0).pitch[0]);
        assertEquals(1500, targets.get(0).Start[1]);
        assertTrue("scores " + scores.size() + " " + totals, scores.size() >= 2);
        // Line ids start at 1 and each held line scores 100, so the total after the second line is
        // 100 + 100 = 200.
        assertEquals(1, scores.get(0)[0]);
        assertEquals(100, scores.get(0)[1]);
        assertEquals(100, scores.get(1)[1]);
        assertEquals(200, (int) totals.get(1));
        File take = new File(PlayerFilePaths.getMicPath());
        // The mic file at PlayerFilePaths.getMicPath must hold more than 44100 * 2 = 88200 bytes.
        assertTrue("take " + take.length(), take.length() > 44100 * 2);
    }

    /** Each take frees its loop buffers once stopped and its two threads are done, the second take too. */
    @Test
    public void everyTakeFreesItsBuffersWhenItStops() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Phone.mic(440);
        AudioRecorder recorder = RecorderFactory.createRecorder(RecorderType.GeneralRecorder);
        recorder.setPath(new File(activity.getFilesDir(), "take.pcm").getPath());
        // The same recorder goes through prepare, start and stop twice, so a second take must work
        // after the first one's buffers were freed.
        for (int take = 1; take <= 2; take++) {
            recorder.prepareRecording();
            recorder.startRecording();
            run(500);
            // After 500 ms of recording the buffer handle is non-zero.
            assertTrue("take " + take, recorder.getBufferHandle() != 0);
            recorder.stopRecording();
            // The handle can still be set when stopRecording returns, so it is polled up to 100
            // times 20 ms, about 2 s, until it reads zero.
            for (int i = 0; i < 100 && recorder.getBufferHandle() != 0; i++) {
                run(20);
            }
            assertEquals("take " + take, 0, recorder.getBufferHandle());
        }
    }
}
