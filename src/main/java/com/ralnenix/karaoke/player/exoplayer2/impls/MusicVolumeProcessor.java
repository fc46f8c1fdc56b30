package com.ralnenix.karaoke.player.exoplayer2.impls;

/**
 * The music volume stage of ExoKaraokePlayer.
 */
public class MusicVolumeProcessor extends VolumeAudioProcessor {
}
