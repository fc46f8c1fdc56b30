package com.ralnenix.karaoke.player;

/**
 * Listener a player hands its data transfer events to.
 */
public interface DataTransferListener {
}
