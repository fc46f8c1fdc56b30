/*
 * Selects which player PlayerFactory builds; any kind without a case gets the factory default.
 */
package com.ralnenix.karaoke.player.factory;

public enum KaraokePlayerKind {
    KaraokeThressPlayer,
    KaraokeDirectPlayer,
    KaraokeGeneralPlayer,
    KaraokeVivoPlayer,
    KaraokeHisenselayer,
    KaraokeOnlineDirectPlayer,
    KaraokeOnlineGeneralPlayer,
    /**清唱*/
    KaraokeQingchangPlayer,
    /**跟唱*/
    KarokeTrackingPlayer,
    KaraokeHuaWeiPlayer,
    /**音频合唱**/
    KaraokeAudioChorusPlayer,
    /**视频合唱**/
    KaraokeVideoChorusPlayer,
}
