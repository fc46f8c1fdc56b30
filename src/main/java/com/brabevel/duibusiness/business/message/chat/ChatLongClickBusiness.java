/*
 * Drives a long-press popup for one chat message, offering copy, delete and forward actions on the
 * ChatBean at a given index of the owning ChatListBusiness. setLocation must run before the popup
 * is shown, because postShow reads the x and y it computes to move the "@window/long_pop" window
 * and its arrow view. Each action works on mChatBean.imMessage and ends with onClose, which closes
 * the popup window before the base close logic runs.
 */
package com.brabevel.duibusiness.business.message.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.im.IMClient;
import com.brabevel.im.ImClient.CmdType;
import com.brabevel.im.msg.IMMessage;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class ChatLongClickBusiness extends PlayerIconBusinessSuper {
    private final String TAG = ChatLongClickBusiness.class.getSimpleName() + "=== ";
    private ChatBean mChatBean;
    private ChatListBusiness mBusiness;
    private ViewSuper mView;
    /**
     * Popup position in pixels, set only by setLocation and read when the popup is shown.
     */
    private int x;
    private int y;
    private ViewSuper angleView;
    /**
     * Index of mChatBean in mBusiness.chatBeans; delete relies on it matching the recycler row.
     */
    private int mPosition;
    public ChatLongClickBusiness(ChatListBusiness business,ChatBean chatBean,int pos,ViewSuper view) {
        this.mBusiness = business;
        this.mChatBean = chatBean;
        this.mPosition = pos;
        this.mView = view;
    }
    @Override
    public void postShow(Bundle param) {
        super.postShow(param);
        PopupWindow popup = Manager.PopupWindowManager().smartGet("@window/long_pop");
        angleView = findView("long_angle");
        // The arrow view gets the same horizontal offset as the popup, keeping the two aligned.
        angleView.setValue("x",x);
        hideCopyBtn();
        if (null != popup) {
            popup.update(x,y,popup.getWidth(),popup.getHeight(),true);
        }else{
            Toast.showShort(this,"popup = null");
        }
    }

    /**
     * Only text messages ("TXT") keep the copy button and its divider. For any other type both are
     * removed, and the delete and forward buttons are widened to 33w each to fill the row.
     */
    private void hideCopyBtn(){
        if(mChatBean.imMessage.getMsgType().equals("TXT")){
            findView("tv_copy").setValue("visibility", View.VISIBLE);
            findView("tv_copy").setValue("clickable","true");
            findView("line_a").setValue("visibility", View.VISIBLE);
        }else {
            findView("tv_copy").setValue("visibility", View.GONE);
            findView("line_a").setValue("visibility", View.GONE);
            findView("tv_delete").setValue("w","33w");
            findView("tv_transmit").setValue("w","33w");
        }
    }
    @Override
    public void onClose() {
        Window.closePop("@window/long_pop");
        super.onClose();
    }

    @Override
    public void completeShow(Bundle param) {
        super.completeShow(param);

        DUI.log(TAG + "completeShow x = " +x + "; y = "+y);
        PopupWindow popup = Manager.PopupWindowManager().smartGet("long_pop");
        if(null != popup){
            popup.getWidth();
        }else{
            Toast.showShort(this,"pop = null");
        }
    }

    public void setLocation(int left,int top){
        // A left of exactly 0 is treated as the bubble pushed fully left and is replaced by 34w;
        // the floor below would give the same result.
        if(left == 0){
            left = SizeFormula.size(getContext(),"34w");//气泡左摇到底了，箭头用
        }

        int minX = SizeFormula.size(getContext(),"34w");
        DUI.log(TAG + "minX = "+minX);

        // Floors x at minX: with minX 34 px, a left of 120 gives x 120, and a left of 20
        // gives x 34.
        x = left > minX ? left : minX;
        // Lifts the popup above the touch point: if 50dp resolves to 100 px, a top of 400 gives a
        // y of 300.
        y = (top - SizeFormula.size(context,"50dp"));
        DUI.log(TAG +"x = " +left + "; y = " + top +"; minX = " +minX);
    }

    public void copy(ViewSuper view){
        IMMessage message = mChatBean.imMessage;
        // Non-text messages are not copied, but the popup still closes.
        if(message.getMsgType().equals("TXT")){
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", message.getContent().getPushText());
            clipboard.setPrimaryClip(clip);
            Toast.showShort(this,"@string/common_toast_copy");
        }
        onClose();
    }

    public void delete(ViewSuper view){
        //真实的删除本地和服务器的聊天记录
        IMMessage message = mChatBean.imMessage;
        IMClient.getInstance().deleteMessage(message.getMsgId());
        //将这条私信按照第它原本的位置给其缓存后一个人
        if(mPosition == mBusiness.chatBeans.size() - 1){
            //删除的是第一条，则找到原来的第一条
            if(mPosition != 0 ){
                ChatBean chatBean = mBusiness.chatBeans.get(mPosition-1);
                if(chatBean != null){
                    // The stored command type value is turned back into a CmdType so
                    // updateLastMessage gets the same rid and message.
                    CmdType cmdType = CmdType.fromValue(chatBean.imMessage.getCmdType());
                    IMClient.getInstance().updateLastMessage(chatBean.imMessage.getRid(),cmdType,chatBean.imMessage);
                }
            }
        }
        ViewSuper recycleView = mBusiness.chatRvView;
        ((TlkgRecyclerView)recycleView).deleteItem(mPosition);
        ((TlkgRecyclerView) recycleView).getAdapter().notifyDataSetChanged();
        // The size is read after deleteItem; when it is 0, the string event "clearChatList" is
        // posted on the default EventBus.
        int num = mBusiness.chatBeans.size();
        DUI.log("delete size = " + num);
        if(num == 0){
            //弹出查询私信页面
            EventBus.getDefault().post("clearChatList");
        }
        onClose();
    }

    public void transmit(ViewSuper view){
        IMMessage model = mChatBean.imMessage;
        // Forwarding is handed to the static ChatListBusiness.transmit with the raw IMMessage, and
        // the list adapter is refreshed after the popup closes.
        ChatListBusiness.transmit(model);
        onClose();
        mBusiness.chatRvView.getAdapter().notifyDataSetChanged();
    }

}
