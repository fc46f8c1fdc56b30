/*
 * Single-method callback, onRefresh, with no arguments or result.
 */
package com.solbelio.dui.customview.swipeload.core;

public interface OnRefreshListener {

  void onRefresh();

}
