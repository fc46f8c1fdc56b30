/*
 * Adapts the CallBack interface so that calling it opens the chorus invitation page for the stored
 * song through SoloMode.join; call arguments are ignored.
 */
package com.brabevel.duibusiness.business.sing.sing;

import com.solbelio.dui._interface.CallBack;
import com.brabevel.net.business.karaoke.impls.KSongModel;

class JoinCallBack implements CallBack {
    final KSongModel song;

    JoinCallBack(final KSongModel song) {
        this.song = song;
    }

    @Override
    public void call(final Object... p) {
        SoloMode.join(this.song);
    }
}
