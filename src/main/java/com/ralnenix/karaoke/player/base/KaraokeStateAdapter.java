/*
 * Gives empty bodies for onReset, onStateChanged and onPitchChanged, so a subclass overrides only
 * the callbacks it needs.
 */
package com.ralnenix.karaoke.player.base;

import com.ralnenix.karaoke.player.api.KaraokeStateObserver;

public class KaraokeStateAdapter implements KaraokeStateObserver {
    @Override
    public void onReset() {

    }

    @Override
    public void onStateChanged(boolean isOrigin) {

    }

    @Override
    public void onPitchChanged() {

    }
}
