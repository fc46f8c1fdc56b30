package com.brabevel.net.business.karaoke.impls;

import java.io.Serializable;

/**
 * 歌曲链接
 */

public class SongUrlModel implements Serializable {

    /**
     * Each link is a separate UrlModel, and any of them may be null when the response leaves it
     * out.
     */
    public UrlModel lyric;//歌词
    public UrlModel origin;//原唱
    public UrlModel score;//打分
    public UrlModel accompany;//伴唱
    public UrlModel mixingAudio;// 修音好的 MixingAudio
    public UrlModel mv;
    public UrlModel ugcModel;//UGC

    public UrlModel onlineAudio;// 原声
    public UrlModel lyricScore;

    public UrlModel newLyric;//人工歌词
}
