package com.ralnenix.karaoke.player.factory;

/**
 * 播放器的种类
 */
public enum PlayerType {
    /**
     * Android官方
     */
    MediaPlay,
    /**
     * 封装过的第三方
     */
    Exoplayer,
    /**
     * 其他第三方
     */
    OtherPlayer
}
