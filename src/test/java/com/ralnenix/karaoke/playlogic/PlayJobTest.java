/*
 * Drives the audio-only play logic against files written into the activity's files dir: a silent
 * WAV as accompaniment and a plain-text LRC lyric. Helpers build those files, a lyric view that
 * collects models, and a ready logic. run advances Robolectric's main looper by real elapsed time,
 * so the player's posted work happens on schedule. Each test starts the logic, polls with run
 * until a status, position or event arrives, asserts on what the observers put into their lists,
 * and stops the logic.
 */
package com.ralnenix.karaoke.playlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.api.LyricView;
import com.ralnenix.karaoke.player.impls.EmptyPlayerObserver;
import com.ralnenix.karaoke.playlogic.factory.PlayLogicFactory;
import com.ralnenix.karaoke.playlogic.storage.PlayerFilePaths;
import com.ralnenix.libs.LyricModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Phone;

/**
 * Plays a song's accompaniment with its lyrics through the audio-only play logic, as the sing screen does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.RealSleep.class)
public class PlayJobTest {

    /** A silent 8 kHz mono 16-bit WAV file of the given length. */
    /** A lyric view that keeps every lyric model the logic hands it. */
    static LyricView collect(final List<LyricModel> lyrics) {
        // Only initLrc records anything; the add and remove calls are accepted and ignored. So
        // lyrics holds each model in the order the logic handed them over.
        return new LyricView() {
            @Override
            public void initLrc(LyricModel lyricModel) {
                lyrics.add(lyricModel);
            }

            @Override
            public void addLrcView() {
            }

            @Override
            public void removeLrcView() {
            }
        };
    }

    /**
     * Writes a canonical 44-byte RIFF/WAVE header followed by the PCM data. The data is all zeros
     * because ByteBuffer.allocate zero-fills, which is why the file is silent.
     */
    static File wav(File file, int ms) throws Exception {
        // Data bytes are 8000 samples a second times the length times 2 bytes a sample. For 6000
        // ms that is 8000 * 6000 / 1000 * 2 = 96000 bytes.
        int data = 8000 * ms / 1000 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The header fields in order are: RIFF size 36 + data; the 16-byte fmt chunk with format 1
        // (PCM), one channel, 8000 Hz, byte rate 16000, block align 2 and 16 bits per sample; then
        // the data chunk length.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /**
     * Writes the string as UTF-8, replacing any existing file, and returns the same File so the
     * caller can take its path.
     */
    static File text(File file, String content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Runs the main looper in step with real time for ms, as a phone does. */
    static void run(long ms) throws InterruptedException {
        java.time.Clock real = java.time.Clock.systemUTC(); // Robolectric's own clock runs apart from it
        long last = real.millis(), end = last + ms;
        // Each pass sleeps about 5 ms of wall time, then idles the looper for exactly the time
        // that really passed. Delayed messages therefore fire when they would on a device, and the
        // looper advances by at least ms in total.
        while (last < end) {
            Thread.sleep(5);
            long now = real.millis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** The audio-only play logic set up for a screen, its player files in the screen's files and the mic quiet. */
    static PlayLogicControl audioLogic(Activity activity) {
        // The player's files go under this screen's files dir, and that dir is created before the
        // logic is built.
        PlayerFilePaths.setRootDir(activity.getFilesDir() + "/player_temp/");
        PlayerFilePaths.ensureRootDir();
        Phone.mic(0); // the take records a quiet singer
        PlayLogicControl logic = PlayLogicFactory.createAudioOnlyPlayLogic();
        logic.initPlayer(activity, 0);
        return logic;
    }

    /** The lyric line sung at a time: the last one started by then. */
    static String lineAt(LyricModel model, int ms) {
        // Returns null when ms is before every line's start. Lines are scanned in list order, so
        // with starts at 1000 and 3000, ms 3200 gives the second line and ms 1500 the first.
        String line = null;
        for (LyricModel.LyricDataBean.LyricListBean bean : model.getLyricData().getLyricList()) {
            if (bean.getStartTime() <= ms) {
                // Only a line's first block is read, and its words are joined with no separator.
                line = String.join("", bean.getBlockList().get(0).getWordCtxList());
            }
        }
        return line;
    }

    @Test
    public void playsAccompanimentWithLyricsFollowingTimeThenPausesSeeksAndStops() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = activity.getFilesDir();
        // Six seconds of silence is longer than the 3.5 s of play plus the later seek and resume.
        File accompany = wav(new File(dir, "s1acc.wav"), 6000);
        File lyric = text(new File(dir, "s1.lrc"), "[00:01.00]first line\n[00:03.00]second line\n");

        final List<LyricModel> lyrics = new ArrayList<>();
        final List<Integer> positions = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        PlayLogicControl logic = audioLogic(activity);
        logic.setShowLrc(true); // shows the lyrics
        logic.setAccompanyPath(accompany.getPath());
        logic.setLrcPath(lyric.getPath());
        logic.setLrcObserver(collect(lyrics));
        logic.setPlayerStateObserver(new PlayerStateObserver() {
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) { }
            public boolean onInfo(int what, int extra) { return false; }
            public void onPaused() { events.add("paused"); }
            public void onPlayCompleted() { events.add("completed"); }
            public void onPlayDurationChanged(int duration) { }
            public boolean onPlayError(int what, String message) { events.add("error"); return false; }
            public void onPlayPositionChanged(int position) { positions.add(position); }
            public void onPrepareing() { }
            public void onPrepared() { events.add("prepared"); }
            public void onSeekCompleted() { }
            public void onStarted() { }
            public void onStoped() { events.add("stopped"); }
            public void onVideoSizeChange(int width, int height) { }
        });

        logic.start();
        run(3500);
        // The failure message carries the events and positions seen so far, showing how far
        // playback got.
        assertEquals(events + " " + positions, PlayStatus.play, logic.getPlayStatus());
        assertEquals(1, lyrics.size());
        // This is the last position the observer received after 3.5 s. The window from 3000 to
        // under 4500 allows for preparing time and for how often positions arrive, and any value
        // of 3000 or more falls in the second line.
        int now = positions.get(positions.size() - 1);
        assertTrue("position " + now, now >= 3000 && now < 4500);
        assertEquals("second line", lineAt(lyrics.get(0), now));

        logic.pause();
        run(1000);
        assertEquals(PlayStatus.pause, logic.getPlayStatus());
        // After a full second paused, the position is still within 100 ms of where pause left it.
        assertEquals(now, logic.getCurrentPosition(), 100);

        // The seek is made while paused. After 200 ms of play the position must be between 1500
        // and 2500, which lies in the first line (it starts at 1000, and the next starts at 3000).
        logic.seekTo(1500);
        logic.resume();
        run(200);
        now = (int) logic.getCurrentPosition();
        assertTrue("position " + now, now >= 1500 && now < 2500);
        assertEquals("first line", lineAt(lyrics.get(0), now));

        logic.stop();
        assertEquals(PlayStatus.stop, logic.getPlayStatus());
        // No error event came at any point, including through pause, seek and resume.
        assertTrue(events.toString(), !events.contains("error"));
    }

    /** A screen shown again inits the logic again with the same type: the player it set up still plays. */
    @Test
    public void initPlayerAgainWithTheSameTypeKeepsThePlayerSetUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = activity.getFilesDir();
        File accompany = wav(new File(dir, "s2acc.wav"), 6000);
        final List<Integer> positions = new ArrayList<>();
        PlayLogicControl logic = audioLogic(activity);
        logic.setAccompanyPath(accompany.getPath());
        logic.setPlayerStateObserver(new EmptyPlayerObserver() {
            public void onPlayPositionChanged(int position) { positions.add(position); }
        });
        // initPlayer is called again with the same activity and type, after the path and observer
        // were already set. Playback must still report positions.
        logic.initPlayer(activity, 0);

        logic.start();
        // Waits up to 15 s of wall time for the first position report, stepping the looper 50 ms
        // at a time.
        long end = System.currentTimeMillis() + 15000;
        while (positions.isEmpty() && System.currentTimeMillis() < end) {
            run(50);
        }
        assertTrue("no position reached the observer", !positions.isEmpty());
        assertEquals(PlayStatus.play, logic.getPlayStatus());
        logic.stop();
    }

    @Test
    public void playsAccompanimentWhenTheLyricFileHoldsNoTimedLine() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = activity.getFilesDir();
        File accompany = wav(new File(dir, "s2acc.wav"), 3000);
        // These lyric lines carry no [mm:ss.xx] time tags.
        File lyric = text(new File(dir, "s2.lrc"), "first line\nsecond line\n");

        final List<LyricModel> lyrics = new ArrayList<>();
        PlayLogicControl logic = audioLogic(activity);
        logic.setShowLrc(true); // shows the lyrics
        logic.setAccompanyPath(accompany.getPath());
        logic.setLrcPath(lyric.getPath());
        logic.setLrcObserver(collect(lyrics));
        logic.setPlayerStateObserver(new EmptyPlayerObserver());

        logic.start();
        // Polls up to 200 times 50 ms, about 10 s, for the play status.
        for (int i = 0; i < 200 && logic.getPlayStatus() != PlayStatus.play; i++) {
            run(50);
        }
        assertEquals(PlayStatus.play, logic.getPlayStatus());
        // A lyric file with no timed line gives the view no lyric model, yet playback still
        // reaches play.
        assertEquals(0, lyrics.size());
        logic.stop();
    }

    /** An accompaniment the player cannot read ends in an error that reaches the screen's observer. */
    @Test
    public void anAccompanimentThatCannotBeReadIsReportedAsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        PlayLogicControl logic = audioLogic(activity);
        // The path names a file that is never written.
        logic.setAccompanyPath(new File(activity.getFilesDir(), "missing.wav").getPath());
        logic.setPlayerStateObserver(new EmptyPlayerObserver() {
            public boolean onPlayError(int what, String message) { events.add("error"); return false; }
        });

        logic.start();
        // Polls up to 100 times 50 ms, about 5 s, for the first event.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            run(50);
        }
        // Exactly one error event arrives and the status ends at error; stop is still called
        // afterwards.
        assertEquals("[error]", events.toString());
        assertEquals(PlayStatus.error, logic.getPlayStatus());
        logic.stop();
    }
}
