/*
 * Lyric display contract: load a LyricModel, then add or remove the view.
 */
package com.ralnenix.karaoke.player.api;

import com.ralnenix.libs.LyricModel;

public interface LyricView {
    void initLrc(LyricModel lyricModel);

    void addLrcView();

    void removeLrcView();
}
