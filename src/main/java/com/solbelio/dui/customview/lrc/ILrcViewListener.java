/*
 * Callbacks from a lyric view: dismissing the waiting dots, user seeks, skipping, and touch pause
 * and resume.
 */
package com.solbelio.dui.customview.lrc;

public interface ILrcViewListener {
    /*删除等待小点*/
    public void WhitePointDismiss();

    /*滑动监听*/
    public void onLrcSeeked(int newPosition);

    public void overSkip();

    public void touchPause();

    public void touchResume();


}
