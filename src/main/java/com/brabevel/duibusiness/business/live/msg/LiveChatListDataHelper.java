/*
 * Turns stored IM messages into ChatBean rows for a live-room chat list and fills each row's views
 * according to its style code. getChatListData loads one conversation's chat messages and tags
 * each with a code from getMsgType: 0 and 1 are text, 2 and 3 are gifts, and the odd codes are the
 * user's own messages. bindChatListData switches on those same codes to set the time, avatar, text
 * or gift fields and the send-status views. One shared instance holds the last row list, the other
 * party's cached avatar and the touch-down time used by link text. It also sorts conversations,
 * filters blocked users, checks whether stored conversations have changed and styles links.
 */
package com.brabevel.duibusiness.business.live.msg;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.live.LiveChat;
import com.brabevel.duibusiness.business.me.photo.LocalLinkMovement;
import com.brabevel.duibusiness.business.message.MessageTimeHelper;
import com.brabevel.duibusiness.business.message.chat.ChatBean;
import com.brabevel.duibusiness.business.message.chat.ChatSendingHelper;
import com.brabevel.im.ImClient;
import com.brabevel.im.IMClient;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.live.LiveGiftIMContent;
import com.brabevel.im.storage.SortOrder;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 *
 * 直播间发消息数据处理类
 */
public class LiveChatListDataHelper {

    private static final String CHAT_TAG =
            LiveChatListDataHelper.class.getSimpleName() + "**********************************\n";
    /**
     * Time of the last ACTION_DOWN seen by any BindTextTouchListener of this helper; ACTION_UP
     * compares against it to measure how long the press lasted.
     */
    private long mTime = 0;
    /**
     * Created on the first getHelper call and reused afterwards, so every caller shares chatBeans,
     * userIcon and mTime.
     */
    private static LiveChatListDataHelper helper;
    /**
     * Row list last built by getChatListData or handed in through setMokaServiceData; each
     * getChatListData call replaces it with a new list.
     */
    private ArrayList<ChatBean> chatBeans;

    private LiveChatListDataHelper() {
    }

    public static LiveChatListDataHelper getHelper() {
        if (helper == null) helper = new LiveChatListDataHelper();
        return helper;
    }

    /**
     *
     * 获取聊天的消息
     *
     * @return 消息数据集合
     */
    public ArrayList<ChatBean> getChatListData(String chatId, int index, int size) {
        // Fetches up to size CHAT messages of chatId starting at index, in ascending sort order.
        ArrayList<IMMessage> messages = IMClient.getInstance().
                getMessages(chatId, index, size, SortOrder.asc, ImClient.CmdType.CHAT);
        int messageSize = messages.size();
        chatBeans = new ArrayList<>();
        for (int i = 0; i < messageSize; i++) {
            IMMessage message = messages.get(i);
            message.getMsgType();
            ChatBean bean = new ChatBean();
            // The style code is fixed here once per message; bindChatListData switches on these
            // same codes 0 to 3 as its pos argument.
            bean.chatType = getMsgType(message);
            bean.imMessage = message;
            chatBeans.add(bean);
        }
        return chatBeans;
    }

    /**
     *
     * 判断聊天数据是否需要切换到新的业务
     *
     * @return 是否需要切换到新消息，false 需要，true 不需要再进行刷新
     */
    public boolean checkIfToBind(ArrayList<IMConversation> imConversations, String bizType) {
        // Starts empty, so an unrecognised bizType leaves no stored list, newId stays empty and
        // the method returns false.
        ArrayList<IMConversation> currentList = new ArrayList<>();
        int conSize = imConversations.size();
        if (conSize > 0) {
            // Newest message id of the last conversation in the caller's list, compared below with
            // the id at the same last position of the freshly loaded list.
            String currentId = imConversations.get(conSize - 1).getNewMsgId();
            switch (bizType) {
                case "noticeBusiness":
                    // The notice business groups the five notice command types into a single
                    // query.
                    currentList = IMClient.getInstance().
                            getConversations(ImClient.CmdType.OFFICIAL_ANNOUNCEMENT,
                                    ImClient.CmdType.SYSTEM_NOTICE,
                                    ImClient.CmdType.NEW_FANS,
                                    ImClient.CmdType.RANKING_NOTICE,
                                    ImClient.CmdType.UGC_FAVORITED_NOTICE);
                    break;
                case "chatBusiness":
                    currentList = IMClient.getInstance().
                            getConversations(ImClient.CmdType.CHAT);
                    break;
            }
            int listSize = currentList.size();
            // The empty default covers a stored list with no conversations.
            String newId = "";
            if (listSize > 0) {
                newId = currentList.get(listSize - 1).getNewMsgId();
            }
            // True only when both ids exist and match, meaning the caller's data is current; a
            // missing id on either side counts as changed and gives false.
            if (!TextUtils.isEmpty(currentId) && !TextUtils.isEmpty(newId)) {
                return currentId.equals(newId);
            }
            return false;
        }
        // An empty caller list returns true without querying storage at all.
        return true;
    }

    /**
     *
     * 根据不同消息类型切换显示样式
     *
     * @param message 消息数据
     * @return 对应样式类型
     */
    public int getMsgType(IMMessage message) {
        // Ownership is decided by comparing the sender id with the logged-in user's id.
        String myId = UserInfoUtil.getUid();
        String senderId = message.getSid();
        // Codes: 0 received text, 1 own text, 2 received gift, 3 own gift; any other message type
        // keeps 0 and is styled like received text.
        int type = 0;
        String msgType = message.getMsgType();
        switch (msgType) {
            case "TXT": // 普通消息
                if (senderId.equals(myId)) {
                    type = 1;
                } else {
                    type = 0;
                }
                break;
            case "ROOM_GIFTS": // 送礼
                if (senderId.equals(myId)) {
                    type = 3;
                } else {
                    type = 2;
                }
                break;
        }
        return type;
    }

    /**
     *
     * 根据消息样式展示数据
     *
     * @param binder 消息绑定的布局
     * @param bean 消息数据
     * @param position 消息索引
     * @param pos 消息样式类型
     * @param defaultIcon 默认图标
     * @param chatBeans 消息集合
     */
    public void bindChatListData(LiveChat.LiveChatListBinder binder, ChatBean bean, int position, int pos,
                                 String defaultIcon, ArrayList<ChatBean> chatBeans) {
        // Stores the row index on the bean before any view is bound.
        bean.setPosition(position);
        IMContent content = bean.imMessage.getContent();
        String myIcon = UserInfoUtil.getIcon();
        // A placeholder "@null" icon is swapped for the bundled stranger image.
        if (myIcon.equals("@null")) myIcon = "@img/stranger_icon.png";
        String newIcon = myIcon;
        // caluTime gives 0 when this message follows the previous row within five minutes; the
        // resulting empty time string then hides the time view.
        long lastTime = caluTime(chatBeans, position);
        String newTime;
        if (lastTime == 0) {
            newTime = "";
        } else {
            newTime = MessageTimeHelper.getHelper().transformTime(lastTime);
        }
        // Every gift row uses the same phrase resource; the gift name is shown as a string
        // resource built from the gift's name key.
        String giftPro = "@string/room_title_quietly_give";
        String giftName = "";
        String giftImg = "";
        String giftNum = "";
        // Cases 1 and 3 are the user's own messages, so they show the user's icon and the
        // send-status views, while 0 and 2 show defaultIcon; any other pos binds nothing.
        switch (pos) {
            case 0:
                binder.chat_time.setValue("text", newTime);
                binder.chat_time.setValue("visibility", !TextUtils.isEmpty(newTime) ? View.VISIBLE : View.GONE);
                binder.chat_img.setValue("src", defaultIcon);
                binder.chat_text.setValue("text", content.getPushText());
                break;
            case 1:
                binder.chat_time.setValue("text", newTime);
                binder.chat_time.setValue("visibility", !TextUtils.isEmpty(newTime) ? View.VISIBLE : View.GONE);
                binder.chat_text.setValue("text", content.getPushText());
                setSendStatus(bean, binder.failed_tip, binder.chat_error, binder.chat_sending);
                binder.chat_img.setValue("src", newIcon);
                break;
            case 2:
                // Gift rows require the content to be a LiveGiftIMContent; any other content class
                // makes this cast throw ClassCastException.
                LiveGiftIMContent liveGiftIMContent = (LiveGiftIMContent) content;
                binder.chat_time.setValue("text", newTime);
                binder.chat_time.setValue("visibility", !TextUtils.isEmpty(newTime) ? View.VISIBLE : View.GONE);
                binder.chat_img.setValue("src", defaultIcon);
                giftImg = liveGiftIMContent.getGift().getIcon();
                // The count is turned into text and later prefixed with x, so a count of 3 shows
                // as x3.
                giftNum = liveGiftIMContent.getGift().getCount() + "";
                giftName = liveGiftIMContent.getGift().getNameKey();
                binder.gift_msg.setValue("text", giftPro);
                binder.gift_name.setValue("text", "@string/" + giftName);
                binder.gift_icon.setValue("src", giftImg);
                binder.giftNumView.setValue("text", "x" + giftNum);
                break;
            case 3:
                liveGiftIMContent = (LiveGiftIMContent) content;
                binder.chat_time.setValue("text", newTime);
                binder.chat_time.setValue("visibility", !TextUtils.isEmpty(newTime) ? View.VISIBLE : View.GONE);
                binder.chat_img.setValue("src", newIcon);
                giftImg = liveGiftIMContent.getGift().getIcon();
                giftNum = liveGiftIMContent.getGift().getCount() + "";
                giftName = liveGiftIMContent.getGift().getNameKey();
                binder.gift_msg.setValue("text", giftPro);
                binder.gift_name.setValue("text", "@string/" + giftName);
                binder.gift_icon.setValue("src", giftImg);
                binder.giftNumView.setValue("text", "x" + giftNum);
                setSendStatus(bean, binder.failed_tip, binder.chat_error, binder.chat_sending);
                break;
        }
    }

    /**
     * Avatar of the other party, cached by getNewIcon and replaced by updataIcon; once it is
     * non-empty, it is returned without rescanning.
     */
    String userIcon = null;

    /**
     *
     * 获取多新头像
     *
     * @param chatBeans 消息数据
     * @return 新头像路径
     */
    public String getNewIcon(ArrayList<ChatBean> chatBeans) {
        // Walks the rows from last to first and keeps the icon of the first sender who is not the
        // current user; rows without a send user are skipped.
        if (TextUtils.isEmpty(userIcon)) {
            int dataSize = chatBeans.size();
            for (int i=dataSize-1; i>=0; i--) {
                ChatBean chatBean = chatBeans.get(i);
                UserModel userModel = chatBean.imMessage.getSendUser();
                if (userModel != null) {
                    if (!userModel.getUid().equals(UserInfoUtil.userModel().getUid())) {
                        userIcon = UserInfoUtil.getIcon(userModel);
                        break;
                    }
                }
            }
        }
        // If no such sender is found, for example when every row is the user's own, the stranger
        // image is returned and nothing is cached, so the next call scans again.
        if (userIcon == null)
            return "@img/stranger_icon.png";
        return userIcon;
    }

    /**
     *
     * 记录切换成新头像的值
     *
     * @param newIcon 新头像
     */
    public void updataIcon(String newIcon) {
        // Setting null or an empty string makes the next getNewIcon call rescan the rows.
        userIcon = newIcon;
    }

    public void setMokaServiceData(ArrayList<ChatBean> chatBeans) {
        // Stores the caller's list object itself as this helper's row list.
        this.chatBeans = chatBeans;
    }

    /**
     *
     * 计算需要显示的时间，与上一条消息间隔不超过5分钟时返回0
     */
    private long caluTime(ArrayList<ChatBean> chatBeans, int index) {
        // Worked example: messages at 10:00:00 and 10:06:00 are 360000 ms apart, which is more
        // than 300000, so the second one shows its time. The first message (index == 0) always shows
        // its own time.
        long lastTime = chatBeans.get(index).imMessage.getTimeMs();
        // A row whose gap is exactly 300000 ms also gets 0, because the test is strictly greater
        // than.
        if (index-1 != -1) {
            if (lastTime - chatBeans.get(index-1).imMessage.getTimeMs() > (5*60*1000)) {
                return lastTime;
            } else {
                lastTime = 0;
            }
        }
        return lastTime;
    }

    /**
     *
     * 内部排序
     */
    private class CompareTime implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // conversation2 is passed first to Long.compare, so a larger changeTime sorts earlier
            // and the most recently changed conversation leads.
            IMConversation conversation1 = (IMConversation)o1;
            IMConversation conversation2 = (IMConversation)o2;
            return Long.compare(conversation2.getChangeTime(), conversation1.getChangeTime());
        }

    }

    /**
     *
     * 是否置顶排序
     */
    private class CompareTop implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            boolean isTop1 = ((IMConversation)o1).isTop();
            boolean isTop2 = ((IMConversation)o2).isTop();
            // Gives 1 when only o2 is pinned, so o1 moves after it, and -1 in the reverse case.
            // Pinned conversations come first.
            int result = isTop2 ? 1 : 0;
            result -= isTop1 ? 1 : 0;
            return result;
        }

    }

    /**
     *
     * 排序
     *
     * @param list 数据
     * @return 排完序的数据
     */
    public ArrayList<IMConversation> sortChatMsg(final ArrayList<IMConversation> list){
        // 排序
        Collections.sort(list, new CompareTime());
        // Collections.sort is stable, so this second pass moves pinned conversations ahead and
        // keeps the newest-first order from the first pass inside each group; the list is sorted
        // in place and the same object is returned.
        Collections.sort(list, new CompareTop());
        return list;
    }

    /**
     *
     * 添加链接的触摸事件
     */
    class BindTextTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press held longer than 500 ms is consumed on ACTION_UP, so the TextView's movement
            // method never sees the release; for example, down at 1000 and up at 1600 gives 600
            // and returns true, while shorter presses and other actions return false and reach the
            // view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    if (System.currentTimeMillis() - mTime > 500) {
                        return true;//不传递给tv,直接拦截，自己处理
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Builds a new list that keeps only conversations whose user is not blocked according to
     * RelationCacheManager; the input list is left unchanged.
     */
    private ArrayList<IMConversation> removeBlackList(ArrayList<IMConversation> allList) {
        ArrayList<IMConversation> conversations = new ArrayList<>();
        for (IMConversation conversation : allList) {
            if (!RelationCacheManager.getInstance().isBlocked(conversation.getUserModel().getUid())) {
                conversations.add(conversation);
            }
        }
        return conversations;
    }

    private void linkText(ViewSuper binder, String content) {
        SpannableString linkedText = new SpannableString(content);
        // Work is done only when Linkify finds at least one web URL; otherwise the view's text and
        // listeners stay as they were.
        if (Linkify.addLinks(linkedText, Linkify.WEB_URLS)) {
            // The span array has at least one entry here because addLinks reported adding links.
            URLSpan[] spans = linkedText.getSpans(0, content.length(), URLSpan.class);
            // Only the first URL span found gets the colour, from its start to its end.
            linkedText.setSpan(new ForegroundColorSpan(Color.parseColor("#628ECB")),
                    linkedText.getSpanStart(spans[0]), linkedText.getSpanEnd(spans[0]), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // binder must be a TextView, since it is cast for setText and setMovementMethod.
            final TextView tv = (TextView) binder;
            tv.setText(linkedText);
            ((View) binder).setOnTouchListener(new BindTextTouchListener());
            tv.setMovementMethod(new LocalLinkMovement(tv, false));
        }
    }

    private void getAndSetContent(ViewSuper chatText, String content) {
        // The content argument is overwritten by the text currently on the view, so only the
        // view's value matters.
        content = chatText.getValue("text").toString();
        if (!TextUtils.isEmpty(content)) {
            // Strips a %s placeholder followed by a full-width colon, then checks for the
            // ASCII-colon form; each write works from the text read above.
            if (content.contains("%s\uff1a")) {
                chatText.setValue("text", content.replace("%s\uff1a", ""));
            }
            if (content.contains("%s:")) {
                chatText.setValue("text", content.replace("%s:", ""));
            }
        }
    }

    private String replaceS(String srcString, String replaceString) {
        // Replaces every occurrence of %s, not only the first.
        return srcString.replace("%s", replaceString);
    }

    public static void setSendStatus(ChatBean chatBean, ViewSuper failedTip, ViewSuper chat_error,
                                     ViewSuper chat_sending) {
        ChatSendingHelper sendingHelper = ChatSendingHelper.getHelper();
        ImageView chatSending = ((ImageView) (chat_sending));
        // A rejected message shows both the error icon and the failure tip.
        if (chatBean.imMessage.getSendStatus().equals(IMMessage.SendStatus.REJECT_FAILED)) {
            chat_sending.setValue("visibility", View.GONE);
            sendingHelper.stopAnimation(chatSending);
            chat_error.setValue("visibility", View.VISIBLE);
            failedTip.setValue("visibility", View.VISIBLE);
        } else if (chatBean.imMessage.getSendStatus().equals(IMMessage.SendStatus.SEND_FAILED)
                || (chatBean.imMessage.getSendStatus().equals(IMMessage.SendStatus.UPLOAD_FAILED))) {
            // Send or upload failures show only the error icon.
            chat_sending.setValue("visibility", View.GONE);
            sendingHelper.stopAnimation(chatSending);
            chat_error.setValue("visibility", View.VISIBLE);
            failedTip.setValue("visibility", View.GONE);
        } else if (chatBean.imMessage.getSendStatus().equals(IMMessage.SendStatus.SEND_CUCCESS)) {
            chat_error.setValue("visibility", View.GONE);
            chat_sending.setValue("visibility", View.GONE);
            sendingHelper.stopAnimation(chatSending);
            failedTip.setValue("visibility", View.GONE);
        } else {
            chat_error.setValue("visibility", View.GONE);
            failedTip.setValue("visibility", View.GONE);
            sendingHelper.stopAnimation(chatSending);
            chat_sending.setValue("visibility", View.VISIBLE);
            sendingHelper.setLoadingAnimation(chatSending);
        }
    }
}
