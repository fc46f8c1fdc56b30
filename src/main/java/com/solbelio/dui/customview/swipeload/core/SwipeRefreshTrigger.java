/*
 * Single-method hook, onRefresh, implemented here by SwipeRefreshHeaderLayout.
 */
package com.solbelio.dui.customview.swipeload.core;

/**
 * 触发刷新监听器
 */
public interface SwipeRefreshTrigger {

  void onRefresh();

}
