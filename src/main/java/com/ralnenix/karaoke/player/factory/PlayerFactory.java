/*
 * Maps a KaraokePlayerKind to a KaraokePlayer. create handles six kinds, five of them as a
 * SyncPlayer around an optional inner player. createWithLoop handles three kinds that need native
 * loop buffer handles. Any other kind, in either method, falls through to a new TimerPlayer2.
 */
package com.ralnenix.karaoke.player.factory;

import android.content.Context;

import com.ralnenix.karaoke.player.api.KaraokePlayer;
import com.ralnenix.karaoke.player.base.AccompanyPlayer2;
import com.ralnenix.karaoke.player.base.LoopBufferPlayer;
import com.ralnenix.karaoke.player.base.SyncPlayer;
import com.ralnenix.karaoke.player.base.TimerPlayer;
import com.ralnenix.karaoke.player.base.TimerPlayer2;
import com.ralnenix.karaoke.player.engine.DirectPcmEngine;
import com.ralnenix.karaoke.player.engine.ScoringPlayer;
import com.ralnenix.karaoke.player.exoplayer2.impls.ExoKaraokePlayer;
import com.ralnenix.karaoke.player.exoplayer2.impls.HwAudioPlayer;

public class PlayerFactory {
    public static KaraokePlayer create(KaraokePlayerKind playerKind, Context context) {
        switch (playerKind) {
            case KaraokeThressPlayer:
                return new SyncPlayer(context, new ExoKaraokePlayer(context));
            case KaraokeGeneralPlayer:
                // The general and tracking kinds wrap no inner player and pass null.
                return new SyncPlayer(context, null);
            case KarokeTrackingPlayer:
                return new SyncPlayer(context, null);
            case KaraokeQingchangPlayer:
                return new SyncPlayer(context, new TimerPlayer2(context));
            case KaraokeAudioChorusPlayer:
                return new AccompanyPlayer2(context);
            case KaraokeHisenselayer:
                // Sets an engine-wide volume through a static call each time this kind is created.
                DirectPcmEngine.setVolume(100, 2);
                return new SyncPlayer(context, new ScoringPlayer(context));
        }

        // The default uses the no-argument constructor, so no Context reaches it; a null
        // playerKind throws NullPointerException at the switch.
        return new TimerPlayer2();
    }

    /**
     * loopHandle goes straight to the player: LoopBufferPlayer reads indices 0 and 1, TimerPlayer
     * only index 0.
     */
    public static KaraokePlayer createWithLoop(KaraokePlayerKind playerKind, Context context, long[] loopHandle) {
        switch (playerKind) {
            case KaraokeQingchangPlayer:
                return new SyncPlayer(context, new TimerPlayer(context, loopHandle));
            case KaraokeAudioChorusPlayer:
                return new LoopBufferPlayer(context, loopHandle);
            case KaraokeHuaWeiPlayer:
                return new SyncPlayer(context, new HwAudioPlayer(context, loopHandle));
        }

        return new TimerPlayer2();
    }
}
