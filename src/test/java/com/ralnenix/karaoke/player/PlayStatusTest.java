/*
 * Checks the PlayStatus rules on a TimerPlayer2. The first test sets each status directly and
 * reads isPlaying and isLooping back. The second test drives one player through its calls in order
 * and records which pause and stop callbacks its observer hears.
 */
package com.ralnenix.karaoke.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnenix.karaoke.player.base.TimerPlayer2;
import com.ralnenix.karaoke.player.impls.EmptyPlayerObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The play-status rules every player shares: which states count as playing and looping, and what each call moves to. */
@RunWith(RobolectricTestRunner.class)
public class PlayStatusTest {

    @Test
    public void onlyPlayCountsAsPlayingAndPlayOrPauseAsLooping() {
        TimerPlayer2 player = new TimerPlayer2();
        // Each enum value is set straight onto the player rather than reached through calls. The
        // status name is the failure message, so a failing case names itself.
        for (PlayStatus status : PlayStatus.values()) {
            player.setPlayStatus(status);
            assertEquals(status.name(), status == PlayStatus.play, player.isPlaying());
            assertEquals(status.name(), status == PlayStatus.play || status == PlayStatus.pause, player.isLooping());
        }
    }

    @Test
    public void callsMoveTheStatusAndTellTheObserver() {
        final List<String> heard = new ArrayList<>();
        TimerPlayer2 player = new TimerPlayer2();
        // Only onPaused and onStoped are overridden, so heard records just those two callbacks.
        // Every other callback falls through to the empty observer.
        player.setPlayerStateObserver(new EmptyPlayerObserver() {
            @Override
            public void onPaused() {
                heard.add("paused");
            }

            @Override
            public void onStoped() {
                heard.add("stopped");
            }
        });
        assertEquals(PlayStatus.none, player.getPlayStatus());
        player.prepareAsync();
        assertEquals(PlayStatus.preparing, player.getPlayStatus());
        player.start();
        assertTrue(player.isPlaying());
        player.pause(true);
        assertEquals(PlayStatus.pause, player.getPlayStatus());
        player.resumePlay();
        assertEquals(PlayStatus.play, player.getPlayStatus());
        player.stop();
        assertEquals(PlayStatus.stop, player.getPlayStatus());
        assertFalse(player.isLooping());
        player.release();
        assertEquals(PlayStatus.none, player.getPlayStatus());
        // Exactly one pause and one stop were reported, in that order; resumePlay and release add
        // nothing to this list.
        assertEquals("[paused, stopped]", heard.toString());
    }
}
