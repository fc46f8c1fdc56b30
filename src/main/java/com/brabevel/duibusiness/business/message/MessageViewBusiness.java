package com.brabevel.duibusiness.business.message;

import android.view.View;

import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Permission;

/**
 * Base of the inbox lists of the message hub (comments, gifts, notices, live chats): a swipe list
 * under a bar that asks to turn notifications on while they are off, kept clear of the play bar.
 */
public abstract class MessageViewBusiness extends RecyclerViewSwipeLoadBusiness {

    private boolean playbarShow;

    /** Each inbox loads its own list; nothing is shared to load here. */
    @Override
    protected void onSwipeLoad(boolean isClean, int hasHadCount, int wantPageItemCount) {
    }

    /**
     * Shows the notice bar while notifications are off and lays the list out under it, above the
     * play bar when that shows.
     */
    public void checkNoticePermission(ViewSuper noticeView, ViewSuper swipeView, boolean playbarShow) {
        this.playbarShow = playbarShow;
        if (noticeView != null)
            noticeView.setValue("visibility",
                    Permission.isNotificationEnabled(getContext()) ? View.GONE : View.VISIBLE);
        layoutList(noticeView, swipeView);
    }

    /**
     * Lays the list out again when messages start or stop arriving; on resume the notice bar is
     * checked again, as notifications may have been switched meanwhile.
     */
    public void setReceivingRvHeight(ViewSuper noticeView, ViewSuper swipeView, boolean receiving, boolean isResume) {
        if (isResume)
            checkNoticePermission(noticeView, swipeView, playbarShow);
        else
            layoutList(noticeView, swipeView);
    }

    private void layoutList(ViewSuper noticeView, ViewSuper swipeView) {
        if (swipeView == null)
            return;
        boolean noticeShow = noticeView != null && ((View) noticeView).getVisibility() == View.VISIBLE;
        swipeView.setValue("y", noticeShow ? "40dp" : "0");
        // Below the home tab bar and the hub's title and tabs (56dp + 88dp).
        swipeView.setValue("h", "100h+-" + (144 + (noticeShow ? 40 : 0) + (playbarShow ? 50 : 0)) + "dp");
    }
}
