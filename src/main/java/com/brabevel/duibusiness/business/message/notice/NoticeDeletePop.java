/*
 * Popup for one message of a NoticeListBusiness list, at index mPosition. delete stops any playing
 * audio when the message is audio, then deletes the message from the IM store. It refreshes the
 * conversation's preview when the last row goes, removes the row, and shows the empty state if
 * nothing is left. postShow moves the popup to the coordinates stored by setLocation, so
 * setLocation must come first.
 */
package com.brabevel.duibusiness.business.message.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.swipeload.SwipeToLoadView;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.message.chat.ChatBean;
import com.brabevel.im.IMClient;
import com.brabevel.im.ImClient;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.push.AudioPlayerManager;

public class NoticeDeletePop extends PlayerIconBusinessSuper {
    private ChatBean chatBean;
    private NoticeListBusiness mBusiness;
    private int mPosition;
    private int x;
    private int y;

    public NoticeDeletePop(NoticeListBusiness business, ChatBean bean, int position) {
        mBusiness = business;
        chatBean = bean;
        mPosition = position;
    }

    /**
     * The clicked view is not used.
     */
    public void delete(ViewSuper value) {
        IMMessage msg = chatBean.imMessage;
        String type = msg.getMsgType();
        if (TextUtils.equals(type, ImClient.MsgType.AUDIO.getValue())) {
            // This stops whatever the shared player is playing, without checking that it is this
            // message.
            if (AudioPlayerManager.getInstance().isPlaying()) {
                AudioPlayerManager.getInstance().stop();
            }
        }
        IMClient.getInstance().deleteMessage(msg.getMsgId());
        // 删除的是当前最后一条消息，则更新会话列表的 PreviewMessage
        if (mPosition > 0 && mPosition == mBusiness.noticeNewList.size() - 1) {
            ChatBean mess = mBusiness.noticeNewList.get(mPosition - 1);
            if (mess != null) {
                IMClient.getInstance().updateLastMessage(mess.imMessage.getRid(),
                        ImClient.CmdType.fromValue(mess.imMessage.getCmdType()),
                        mess.imMessage);
            }
        }
        // The earlier row is read from noticeNewList before the row at mPosition is removed from
        // the list view.
        mBusiness.rvView.deleteItem(mPosition);
        // Checked after the deletion, so removing the last remaining row switches the swipe view
        // to its empty status.
        if (((TlkgRecyclerView) mBusiness.findView("notice_list_rv")).getDataCount() == 0) {
            ((SwipeToLoadView) mBusiness.findView("notice_swipe")).setStatusEmpty();
        }
        Window.closePop("@window/notice_long_pop");
    }

    @Override public void postShow(Bundle data) {
        super.postShow(data);
        PopupWindow popup =
                Manager.PopupWindowManager().smartGet("@window/notice_long_pop");
        if (popup != null) {
            // Moves the popup to the stored x and y and keeps its current size.
            popup.update(x, y, popup.getWidth(), popup.getHeight(), true);
        } else {
            DUI.log("NoticeDeletePop popup = null");
        }
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
