/*
 * Captures a song and topic at construction and, on each call, passes that same pair to
 * SoloMode.realEnterMode; the call's own arguments are ignored.
 */
package com.brabevel.duibusiness.business.sing.sing;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.customview.text.TlkgEditText;
import com.brabevel.net.business.karaoke.impls.KSongModel;

class RealEnterCallBack implements CallBack {
    final KSongModel song;
    final TlkgEditText.SpanText topic;

    RealEnterCallBack(final KSongModel song, final TlkgEditText.SpanText topic) {
        this.song = song;
        this.topic = topic;
    }

    @Override
    public void call(final Object... p) {
        SoloMode.realEnterMode(this.song, this.topic);
    }
}
