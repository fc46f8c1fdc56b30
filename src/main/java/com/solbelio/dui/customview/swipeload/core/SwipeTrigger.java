/*
 * Five hooks without results; only onMove takes arguments, y and two flags.
 */
package com.solbelio.dui.customview.swipeload.core;

/**
 * 回调监听器
 */
public interface SwipeTrigger {

  void onPrepare();

  void onMove(int y, boolean isComplete, boolean automatic);

  void onRelease();

  void onComplete();

  void onReset();

}
