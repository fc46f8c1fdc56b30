/*
 * Single-method hook, onLoadMore, implemented in this package by SwipeLoadMoreFooterLayout.
 */
package com.solbelio.dui.customview.swipeload.core;

public interface SwipeLoadMoreTrigger {

  void onLoadMore();

}
