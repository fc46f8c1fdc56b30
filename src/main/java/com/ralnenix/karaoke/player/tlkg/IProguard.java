package com.ralnenix.karaoke.player.tlkg;

/**
 * 不能被混淆的类继承此接口
 */
public interface IProguard {
}
