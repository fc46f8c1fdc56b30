/*
 * Single-method callback, onLoadMore, with no arguments or result.
 */
package com.solbelio.dui.customview.swipeload.core;

public interface OnLoadMoreListener {

  void onLoadMore();

}
