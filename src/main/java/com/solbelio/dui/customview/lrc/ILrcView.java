/*
 * Contract for a lyric view: load lyric data, scroll to a playback time, pause, and register a
 * listener.
 */
package com.solbelio.dui.customview.lrc;

import com.ralnenix.libs.LyricModel;

public interface ILrcView {

    /**
     * 设置歌词数据
     */
    void setLrc(LyricModel lyricOkHelper);

    /**
     * 歌词滚动到某个时间点
     */
    void seekLrcToTime(int time);

    /**
     * 暂停
     */
    void pause();

    /**
     * 设置监听
     */
    void setListener(ILrcViewListener listener);
}
