/*
 * Turns stored chat messages into typed rows for a chat screen and binds each row's views by that
 * type. getChatListData reads CHAT messages oldest first and wraps each in a ChatBean whose type
 * number comes from getMsgType: even numbers are messages from the other side, odd numbers are
 * messages sent by the current user. ChatListDataBinder finds a row's views in onInitView, fills
 * them in onBindDataView and passes clicks back to a ChatListBusiness. The binder shares the
 * singleton's cached peer icon and touch timestamp, and uses its helpers for time headers, links
 * and send status. Separate methods sort conversation lists and check whether the newest
 * conversation message id still matches the stored one.
 */
package com.brabevel.duibusiness.business.message.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.me.photo.LocalLinkMovement;
import com.brabevel.duibusiness.business.message.MessageTimeHelper;
import com.brabevel.im.ImClient;
import com.brabevel.im.IMClient;
import com.brabevel.im.msg.AudioIMContent;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.im.msg.LiveRoomIMContent;
import com.brabevel.im.msg.UgcCallIMContent;
import com.brabevel.im.msg.UgcChorusIMContent;
import com.brabevel.im.msg.UgcIMContent;
import com.brabevel.im.msg.UserIMContent;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.im.storage.SortOrder;
import com.brabevel.net.business.user.impls.UserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

/**
 * Reached through the lazily created singleton from getHelper, so the cached peer icon and the
 * touch timestamp below are shared by every caller.
 */
public class ChatListDataHelper {
    private static ChatListDataHelper helper = null;
    private static final String CHAT_TAG = ChatListDataHelper.class
            .getSimpleName()
            + "**********************************\n";
    /**
     * Time of the last ACTION_DOWN seen by any BindTextTouchListener; the matching ACTION_UP reads
     * it to measure how long the press lasted.
     */
    private long mTime = 0;

    /**
     * Holds the list last built by getChatListData or handed in through setMokaServiceData; each
     * call replaces it rather than appending to it.
     */
    private ArrayList<ChatBean> chatBeans;

    /**
     * Row binder for the chat list. The ViewSuper fields are shared by all view types and are
     * filled by onInitView, so onBindDataView and onViewClick depend on onInitView having run for
     * the same viewIndex.
     */
    public class ChatListDataBinder extends DUIRecyclerBinder<ChatBean> {

        /**
         * Supplies the context, the current bean list and user, and the actions that clicks lead
         * to.
         */
        private ChatListBusiness mBusiness;

        /**
         * Views that only some layouts have; onInitView assigns just the ones its viewIndex uses,
         * so a field can be null or can still point to a view found for another type.
         */
        ViewSuper chat_time, chat_img_content, chat_avatar, tView, cover_img,
                cover_img_bg, text, chat_voice_time_count, chat_voice_time_red,
                title1,title2, card_layout, chat_voice_infop,btn_join;

        /**
         * Send-state views, which onInitView assigns only for the odd types; setSendStatus returns
         * early while any of them is null.
         */
        ViewSuper sendStatusFailedTip, sendStatusError, sendStatusSending;

        public ChatListDataBinder(ChatListBusiness mBusiness) {
            this.mBusiness = mBusiness;
        }

        /**
         * The view type is the number that getMsgType stored on the bean, from 0 to 15, so each
         * message kind and direction gets its own layout.
         */
        @Override
        public int getItemViewArrayIndex(ChatBean data) {
            return data.getChatType();
        }

        /**
         * Picks the avatar shown for the other side, then hands off to onBindDataView with the
         * business's current bean list so time headers can compare neighbouring rows.
         */
        @Override
        public void onBindView(ChatBean data, int position, int viewIndex) {
            UserModel model = mBusiness.getUserModel();
            String chatMsgIds;
            // A user whose identity is 4 gets one fixed bundled icon; everyone else gets the icon
            // of the first message, counted from the end, that another user sent.
            if (model != null && model.getIdentity() == 4)
                chatMsgIds = "@img/kefu_icon.png";
            else
                chatMsgIds = ChatListDataHelper.getHelper().getNewIcon(mBusiness.getChatBeans());
            onBindDataView(mBusiness.getContext(), data, position, viewIndex, chatMsgIds, mBusiness.getChatBeans());
        }

        /**
         * Fills one row: content is the other side's avatar, images is the current user's own
         * icon, and the time header is shown only when caluTime returns a non-zero time. Each case
         * matches the layout that onInitView found for the same viewIndex.
         */
        public void onBindDataView(Context context, ChatBean data, int position,
                                   int viewIndex, String content, ArrayList<ChatBean> chatBeans) {

            // Stores the adapter position on the bean so later click and long-click handlers can
            // find the row.
            data.setPosition(position);

            IMContent msgSend = data.imMessage.getContent();
            // The current user's icon; the "@null" marker is swapped for the bundled stranger icon
            // so the avatar is never empty.
            String images = UserInfoUtil.getIcon();
            if (images.equals("@null"))
                images = "@img/stranger_icon.png";
            // Non-zero only for the first row or a row more than five minutes after the one before
            // it, so only those rows get a formatted header.
            long chatMsgIds = caluTime(chatBeans, position);
            String chatMsgId;
            // An empty header string makes each case below set the time view's visibility to 8
            // (GONE) instead of 0 (VISIBLE).
            if (chatMsgIds == 0) {
                chatMsgId = "";
            } else {
                chatMsgId = MessageTimeHelper.getHelper().transformTime(chatMsgIds);
            }
            // Even cases are messages from the other side and use content as the avatar; odd cases
            // are the current user's own messages, use images and also refresh the send status.
            switch (viewIndex) {
                case 0:
                    //回复文本

                    chat_time.setValue("text", chatMsgId);
                    // A non-empty header shows the time view, and an empty one hides it with GONE
                    // so no blank line takes space.
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);

                    chat_avatar.setValue("src", content);

                    String chatText = msgSend.getPushText();

                    tView.setValue("text", chatText);
                    // Runs after the plain text is set; if a web URL is found, linkText replaces
                    // that text with a spanned copy.
                    linkText(tView, chatText);

                    break;
                case 1:
                    //发送文本

                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);

                    chat_avatar.setValue("src", images);

                    tView.setValue("text", msgSend.getPushText());
                    linkText(tView, msgSend.getPushText());

                    // Shows the failed, sending or sent state for the user's own message; the
                    // views were found in onInitView case 1.
                    setSendStatus(data, this);

                    break;

                case 2:
                    //回复音频
                    String t = ((AudioIMContent) msgSend).getTime();

                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);

                    chat_avatar.setValue("src", content);

                    chat_voice_time_count.setValue("text", t);
                    // The red dot stays visible until the message's receive status is LISTENED,
                    // and then it is hidden with 8 (GONE).
                    chat_voice_time_red.setValue(
                            "visibility",
                            data.imMessage.getReceiveStatus()
                                    .equals(IMMessage.ReceiveStatus.LISTENED) ? 8
                                    : 0);
                    // Bubble width grows with the clip length and is capped at imgRes + delta.
                    // Example with imgRes 100, delta 200 and length 10: 100 + 300 / 60 * 10 = 150,
                    // plus a 20 px padding gives 170, which is under the 300 cap.
                    int imgRes = SizeFormula.size(context, "65dp");
                    // The audio time string must parse as an integer, or parseInt throws here.
                    int lenth = Integer.parseInt(t);
                    int delta = SizeFormula.size(context, "55w");
                    // (imgRes + delta) / 60 is integer division, so the step per unit of length is
                    // rounded down before it is multiplied.
                    int runsBeforHours = imgRes + (imgRes + delta) / 60 * lenth;

                    int plusWidth = SizeFormula.size(context, "10dp");
                    // Only the received bubble gets this extra padding before the cap is applied.
                    runsBeforHours += plusWidth;

                    // Caps the width at imgRes + delta, so very long clips all share the same
                    // maximum width.
                    int tt = runsBeforHours > (imgRes + delta) ? (imgRes + delta)
                            : runsBeforHours;
                    chat_voice_infop.setValue("w", tt);
                    break;
                case 3:
                    //发送音频
                    String tt1 = ((AudioIMContent) msgSend).getTime();
                    // Same width rule as case 2, but without the extra padding: with imgRes 100,
                    // delta 200 and length 10 it gives 150.
                    int tttt1 = Integer.valueOf(tt1);

                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);

                    chat_avatar.setValue("src", images);

                    chat_voice_time_count.setValue("text", tt1);
                    int imgRes3 = SizeFormula.size(context, "65dp");
                    int delta3 = SizeFormula.size(context, "55w");
                    // Integer division again: (200 + 100) / 60 = 5 px per unit in the example, so
                    // lengths of 40 or more reach the 300 cap.
                    int runsBeforHours3 = imgRes3 + (delta3 + imgRes3) / 60 * tttt1;
                    int tt3 = runsBeforHours3 > (delta3 + imgRes3) ? (delta3 + imgRes3)
                            : runsBeforHours3;

                    chat_voice_infop.setValue("w", tt3);

                    setSendStatus(data, this);

                    break;
                case 4:
                    //回复图片
                    String file = ((ImageIMContent) msgSend).getFile();
                    chat_img_content.setValue("src", file);
                    chat_avatar.setValue("src", content);
                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);

                    break;
                case 5:
                    // Any exception here is printed and binding of this row stops, so the avatar,
                    // time and status set later in the block stay as they were.
                    try {
                        //发送图片
                        String chatMgsId;
                        // Prefers the local copy, which exists while an upload is in progress or
                        // was kept after one, and falls back to the file value when it is empty.
                        chatMgsId = ((ImageIMContent) msgSend).getLocalFile();
                        if (TextUtils.isEmpty(chatMgsId)) {
                            chatMgsId = ((ImageIMContent) msgSend).getFile();
                        }
                        if (!TextUtils.isEmpty(chatMgsId)) {
                            // A path that exists on disk, or that starts with "/data", gets the
                            // "@file/" prefix so it loads as a local file; anything else is passed
                            // on as given.
                            if (new File(chatMgsId).exists()
                                    || chatMgsId.startsWith("/data")) {
                                chat_img_content.setValue("src", "@file/"
                                        + chatMgsId);
                            } else {
                                chat_img_content.setValue("src", "" + chatMgsId);
                            }
                        }

                        chat_avatar.setValue("src", images);
                        chat_time.setValue("text", chatMsgId);
                        chat_time.setValue("visibility",
                                TextUtils.isEmpty(chatMsgId) ? 8 : 0);


                        setSendStatus(data, this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    //回复合唱邀请
                    UgcChorusIMContent ugcChorusIMContent = (UgcChorusIMContent) msgSend;
                    chat_avatar.setValue("src", content);
                    cover_img_bg.setValue("src", ugcChorusIMContent.getUgc().getCoverResourceId());
                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);
                    title1.setValue("text", ugcChorusIMContent.getUgc().getTitle());
                    cover_img.setValue("src", ugcChorusIMContent.getUgc().getCoverResourceId());
                    title2.setValue("text", UserInfoUtil.getName(ugcChorusIMContent.getUser()));
                    // Removes the "%s" name placeholder from the card's own text; the nickname
                    // argument itself is not put into the text.
                    getAndSetContent(text, UserInfoUtil.getName(ugcChorusIMContent.getUser()));
                    break;
                case 7:
                    //发送合唱邀请
                    UgcChorusIMContent ugcChorusIMContents = (UgcChorusIMContent) msgSend;
                    chat_avatar.setValue("src", images);
                    cover_img_bg.setValue("src", ugcChorusIMContents.getUgc().getCoverResourceId());
                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);
                    title1.setValue("text", ugcChorusIMContents.getUgc().getTitle());
                    cover_img.setValue("src", ugcChorusIMContents.getUgc().getCoverResourceId());
                    title2.setValue("text", UserInfoUtil.getName(ugcChorusIMContents.getUser()));
                    setSendStatus(data, this);
                    getAndSetContent(text, UserInfoUtil.getName(ugcChorusIMContents.getUser()));

                    break;
                case 8:
                    //回复用户名片
                    UserIMContent userIMContent = (UserIMContent) msgSend;
                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);

                    chat_avatar.setValue("src", content);
                    cover_img_bg.setValue("src", UserInfoUtil.getIcon(userIMContent.getUser()));
                    cover_img.setValue("src", UserInfoUtil.getIcon(userIMContent.getUser()));
                    title1.setValue("text", UserInfoUtil.getName(userIMContent.getUser()));
                    // The second card line shows the shared user's getTlkg_id value instead of a
                    // name.
                    title2.setValue("text", userIMContent.getUser().getTlkg_id());
                    getAndSetContent(text, UserInfoUtil.getName(userIMContent.getUser()));

                    break;
                case 9:
                    //发送用户名片
                    UserIMContent userIMContents = (UserIMContent) msgSend;
                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);

                    chat_avatar.setValue("src", images);
                    cover_img_bg.setValue("src", UserInfoUtil.getIcon(userIMContents.getUser()));
                    cover_img.setValue("src", UserInfoUtil.getIcon(userIMContents.getUser()));
                    title1.setValue("text", UserInfoUtil.getName(userIMContents.getUser()));
                    title2.setValue("text", userIMContents.getUser().getTlkg_id());
                    setSendStatus(data, this);
                    getAndSetContent(text, UserInfoUtil.getName(userIMContents.getUser()));

                    break;
                case 10:
                    //回复作品
                    UgcIMContent ugcIMContent = (UgcIMContent) msgSend;
                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);

                    chat_avatar.setValue("src", content);
                    cover_img_bg.setValue("src", ugcIMContent.getUgc().getCoverResourceId());
                    cover_img.setValue("src", ugcIMContent.getUgc().getCoverResourceId());
                    title1.setValue("text", ugcIMContent.getUgc().getTitle());
                    title2.setValue("text", UserInfoUtil.getName(ugcIMContent.getUser()));
                    getAndSetContent(text, UserInfoUtil.getName(ugcIMContent.getUser()));

                    break;
                case 11:
                    //发送作品
                    UgcIMContent ugcIMContents = (UgcIMContent) msgSend;
                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);

                    chat_avatar.setValue("src", images);
                    cover_img_bg.setValue("src", ugcIMContents.getUgc().getCoverResourceId());
                    cover_img.setValue("src", ugcIMContents.getUgc().getCoverResourceId());
                    title1.setValue("text", ugcIMContents.getUgc().getTitle());
                    title2.setValue("text", UserInfoUtil.getName(ugcIMContents.getUser()));
                    setSendStatus(data, this);
                    getAndSetContent(text, UserInfoUtil.getName(ugcIMContents.getUser()));

                    break;
                case 12:
                    //回复约聊
                    UgcCallIMContent ugcCallIMContent = (UgcCallIMContent) msgSend;
                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);

                    chat_avatar.setValue("src", content);
                    cover_img_bg.setValue("src", content);
                    cover_img.setValue("src", ugcCallIMContent.getUgc().getCoverResourceId());
                    title1.setValue("text", ugcCallIMContent.getUgc().getTitle());
                    title2.setValue("text", UserInfoUtil.getName(ugcCallIMContent.getUser()));
                    getAndSetContent(text, UserInfoUtil.getName(ugcCallIMContent.getUser()));

                    break;
                case 13:
                    //发送约聊
                    UgcCallIMContent ugcCallIMContents = (UgcCallIMContent) msgSend;
                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);

                    chat_avatar.setValue("src", images);
                    // The sent version blurs the current user's icon, just as case 12 blurs the
                    // other side's avatar.
                    cover_img_bg.setValue("src", images);
                    cover_img.setValue("src", ugcCallIMContents.getUgc().getCoverResourceId());
                    title1.setValue("text", ugcCallIMContents.getUgc().getTitle());
                    title2.setValue("text", UserInfoUtil.getName(ugcCallIMContents.getUser()));
                    setSendStatus(data, this);
                    getAndSetContent(text, UserInfoUtil.getName(ugcCallIMContents.getUser()));

                    break;

                case 14:
                    //回复直播间邀请
                    LiveRoomIMContent ugcIMContent2 = (LiveRoomIMContent) msgSend;
                    chat_avatar.setValue("src", content);
                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);
                    cover_img_bg.setValue("src", ugcIMContent2.getRoom().getRoomCover());
                    cover_img.setValue("src", ugcIMContent2.getRoom().getRoomCover());
                    title1.setValue("text", ugcIMContent2.getRoom().getRoomName());
                    // Both lines of text come from string resources; "%s" in notice1 is replaced
                    // with the room name, and the join button is made visible.
                    title2.setValue("text", Manager.StringManager().findAndExecute("@string/ranking_title_shareim_notice2", null));

                    String t2 = Manager.StringManager().findAndExecute("@string/ranking_title_shareim_notice1", null);
                    // replaceS replaces every "%s"; for example "Join %s" with room "Lobby" gives
                    // "Join Lobby".
                    String content1 = replaceS(t2, ugcIMContent2.getRoom().getRoomName());
                    text.setValue("text", content1);

                    btn_join.setValue("visibility", View.VISIBLE);
                    break;
                case 15:
                    //发送直播间邀请
                    LiveRoomIMContent ugcIMContents2 = (LiveRoomIMContent) msgSend;
                    chat_avatar.setValue("src", images);
                    chat_time.setValue("text", chatMsgId);
                    chat_time.setValue("visibility",
                            TextUtils.isEmpty(chatMsgId) ? 8 : 0);
                    cover_img_bg.setValue("src", ugcIMContents2.getRoom().getRoomCover());
                    cover_img.setValue("src", ugcIMContents2.getRoom().getRoomCover());
                    title1.setValue("text", ugcIMContents2.getRoom().getRoomName());
                    title2.setValue("text", Manager.StringManager().findAndExecute("@string/ranking_title_shareim_notice2", null));

                    setSendStatus(data, this);

                    String t1 = Manager.StringManager().findAndExecute("@string/ranking_title_shareim_notice1", null);
                    // Reuses the content parameter as a local holder for the card text; the avatar
                    // was already set from images, so nothing else reads it after this.
                    content = replaceS(t1, ugcIMContents2.getRoom().getRoomName());
                    text.setValue("text", content);

                    btn_join.setValue("visibility", View.VISIBLE);
                    break;

            }
        }

        /**
         * Runs once per new row view and finds the views for its type by id. Ids ending in _r
         * belong to received layouts and ids ending in _s to sent layouts; which views get click
         * or long-click listeners decides what onViewClick and onViewLongClick will receive.
         */
        @Override
        public void onInitView(ViewSuper view, int viewIndex) {
            switch (viewIndex) {
                case 0:
                    //回复文本
                    chat_time = view.findView("chat_time_r");
                    chat_avatar = view
                            .findView("chat_img_r");
                    // Tapping the avatar of a received text opens that user's info; the sent text
                    // layout does not register its avatar.
                    addToViewClickListener(chat_avatar);

                    tView = view.findView("chat_text_r");
                    addToViewClickListener(tView);
                    // Only the text bubble gets a long-click listener, which passes to
                    // onItemLongClick.
                    addToViewLongClickListener(tView);
                    break;
                case 1:
                    //发送文本
                    chat_time = view.findView("chat_time_s");
                    chat_avatar = view
                            .findView("chat_img_s");

                    tView = view.findView("chat_text_s");
                    addToViewClickListener(tView);
                    addToViewLongClickListener(tView);

                    // In the sent text layout the error and spinner views are looked up inside the
                    // "chat_text_lo" container, while the other sent layouts look them up directly
                    // on the row.
                    sendStatusError = view.findView("chat_text_lo").findView(
                            "chat_text_error");
                    sendStatusSending = view.findView("chat_text_lo").findView(
                            "chat_text_sending");
                    // The error icon is clickable so that tapping it resends the message, see
                    // onViewClick.
                    addToViewClickListener(sendStatusError);
                    sendStatusFailedTip = view.findView("failed_tip");

                    break;
                case 2:
                    //回复声音
                    chat_time = view.findView("chat_time_r");
                    chat_avatar = view
                            .findView("chat_img_r");
                    addToViewClickListener(chat_avatar);

                    chat_voice_time_count = view
                            .findView("chat_voice_r_layout").findView(
                                    "chat_voice_time_count_r");
                    // The unread dot, which onBindDataView case 2 shows or hides from the receive
                    // status.
                    chat_voice_time_red = view.findView("chat_voice_time_red");

                    chat_voice_infop = view.findView("chat_voice_infop_r");
                    addToViewClickListener(chat_voice_infop);
                    addToViewLongClickListener(chat_voice_infop);
                    break;
                case 3:
                    //发送声音
                    chat_time = view.findView("chat_time_s");
                    chat_avatar = view
                            .findView("chat_img_s");
                    addToViewClickListener(chat_avatar);
                    chat_voice_time_count = view.findView("chat_voice_time_count_s");
                    chat_voice_infop = view.findView("chat_voice_infop_s");
                    addToViewClickListener(chat_voice_infop);
                    addToViewLongClickListener(chat_voice_infop);

                    // Sent audio has its own error and spinner ids; setSendStatus casts the
                    // spinner view to ImageView.
                    sendStatusError = view.findView("chat_voice_error");
                    sendStatusSending = view.findView("chat_voice_sending");
                    addToViewClickListener(sendStatusError);
                    sendStatusFailedTip = view.findView("failed_tip");

                    break;
                case 4:
                    //回复图片
                    chat_time = view.findView("chat_time_r");
                    chat_avatar = view
                            .findView("chat_img_r");
                    addToViewClickListener(chat_avatar);

                    chat_img_content = view.findView("chat_img_content");
                    addToViewClickListener(chat_img_content);
                    addToViewLongClickListener(chat_img_content);

                    break;
                case 5:
                    //发送图片
                    chat_time = view.findView("chat_time_s");
                    // As with sent text, the avatar of a sent image gets no click listener.
                    chat_avatar = view
                            .findView("chat_img_s");

                    chat_img_content = view.findView("chat_img_content");
                    addToViewClickListener(chat_img_content);
                    addToViewLongClickListener(chat_img_content);

                    sendStatusError = view.findView("chat_img_error");
                    sendStatusSending = view.findView("chat_img_sending");
                    addToViewClickListener(sendStatusError);
                    sendStatusFailedTip = view.findView("failed_tip");
                    break;
                case 6:
                    //回复合唱邀请
                    chat_time = view.findView("chat_time_r");
                    chat_avatar = view
                            .findView("chat_img_r");

                    addToViewClickListener(chat_avatar);
                    // Card layouts take clicks and long clicks on the whole card; onViewClick
                    // sends them to userCard or goToUgc depending on the type.
                    card_layout = view.findView("card_layout");
                    addToViewClickListener(card_layout);
                    addToViewLongClickListener(card_layout);

                    cover_img_bg = card_layout.findView("cover_img_bg");
                    // A fixed blur setting is applied once when the view is created, so each later
                    // cover image set on this view is shown blurred.
                    cover_img_bg.setValue("urlBlur", "200x100");
                    title1 = card_layout.findView("title1");
                    title2 = card_layout.findView("title2");
                    cover_img = card_layout.findView("cover_img");
                    text = card_layout.findView("content");
                    // Looked up for every card type, but onBindDataView only makes it visible for
                    // the room invitations, cases 14 and 15.
                    btn_join = card_layout.findView("btn_join");
                    break;
                case 7:
                    //发送合唱邀请
                    chat_time = view.findView("chat_time_s");
                    chat_avatar = view
                            .findView("chat_img_s");

                    addToViewClickListener(chat_avatar);
                    card_layout = view.findView("card_layout");
                    addToViewClickListener(card_layout);
                    addToViewLongClickListener(card_layout);

                    cover_img_bg = card_layout.findView("cover_img_bg");
                    cover_img_bg.setValue("urlBlur", "200x100");
                    title1 = card_layout.findView("title1");
                    title2 = card_layout.findView("title2");
                    cover_img = card_layout.findView("cover_img");
                    text = card_layout.findView("content");
                    // Sent cards share the "chat_error", "chat_sending" and "failed_tip" ids, so
                    // setSendStatus handles all of them the same way.
                    sendStatusError = view.findView("chat_error");
                    sendStatusSending = view.findView("chat_sending");
                    addToViewClickListener(sendStatusError);
                    sendStatusFailedTip = view.findView("failed_tip");
                    btn_join = card_layout.findView("btn_join");
                    break;
                case 8:
                    //回复用户名片
                    chat_time = view.findView("chat_time_r");
                    chat_avatar = view
                            .findView("chat_img_r");

                    addToViewClickListener(chat_avatar);
                    card_layout = view.findView("card_layout");
                    addToViewClickListener(card_layout);
                    addToViewLongClickListener(card_layout);

                    cover_img_bg = card_layout.findView("cover_img_bg");
                    cover_img_bg.setValue("urlBlur", "200x100");
                    title1 = card_layout.findView("title1");
                    title2 = card_layout.findView("title2");
                    cover_img = card_layout.findView("cover_img");
                    text = card_layout.findView("content");
                    btn_join = card_layout.findView("btn_join");

                    break;
                case 9:
                    //发送用户名片
                    chat_time = view.findView("chat_time_s");
                    chat_avatar = view
                            .findView("chat_img_s");

                    addToViewClickListener(chat_avatar);
                    card_layout = view.findView("card_layout");
                    addToViewClickListener(card_layout);
                    addToViewLongClickListener(card_layout);

                    cover_img_bg = card_layout.findView("cover_img_bg");
                    cover_img_bg.setValue("urlBlur", "200x100");
                    title1 = card_layout.findView("title1");
                    title2 = card_layout.findView("title2");
                    cover_img = card_layout.findView("cover_img");
                    text = card_layout.findView("content");
                    sendStatusError = view.findView("chat_error");
                    sendStatusSending = view.findView("chat_sending");
                    addToViewClickListener(sendStatusError);
                    sendStatusFailedTip = view.findView("failed_tip");
                    btn_join = card_layout.findView("btn_join");

                    break;
                case 10:
                    //回复作品
                    chat_time = view.findView("chat_time_r");
                    chat_avatar = view
                            .findView("chat_img_r");

                    addToViewClickListener(chat_avatar);
                    card_layout = view.findView("card_layout");
                    addToViewClickListener(card_layout);
                    addToViewLongClickListener(card_layout);

                    cover_img_bg = card_layout.findView("cover_img_bg");
                    cover_img_bg.setValue("urlBlur", "200x100");
                    title1 = card_layout.findView("title1");
                    title2 = card_layout.findView("title2");
                    cover_img = card_layout.findView("cover_img");
                    text = card_layout.findView("content");
                    btn_join = card_layout.findView("btn_join");

                    break;
                case 11:
                    //发送作品
                    chat_time = view.findView("chat_time_s");
                    chat_avatar = view
                            .findView("chat_img_s");

                    addToViewClickListener(chat_avatar);
                    card_layout = view.findView("card_layout");
                    addToViewClickListener(card_layout);
                    addToViewLongClickListener(card_layout);

                    cover_img_bg = card_layout.findView("cover_img_bg");
                    cover_img_bg.setValue("urlBlur", "200x100");
                    title1 = card_layout.findView("title1");
                    title2 = card_layout.findView("title2");
                    cover_img = card_layout.findView("cover_img");
                    text = card_layout.findView("content");
                    sendStatusError = view.findView("chat_error");
                    sendStatusSending = view.findView("chat_sending");
                    addToViewClickListener(sendStatusError);
                    sendStatusFailedTip = view.findView("failed_tip");
                    btn_join = card_layout.findView("btn_join");

                    break;
                case 12:
                    //回复约聊
                    chat_time = view.findView("chat_time_r");
                    chat_avatar = view
                            .findView("chat_img_r");

                    addToViewClickListener(chat_avatar);
                    card_layout = view.findView("card_layout");
                    addToViewClickListener(card_layout);
                    addToViewLongClickListener(card_layout);

                    cover_img_bg = card_layout.findView("cover_img_bg");
                    cover_img_bg.setValue("urlBlur", "200x100");
                    title1 = card_layout.findView("title1");
                    title2 = card_layout.findView("title2");
                    cover_img = card_layout.findView("cover_img");
                    text = card_layout.findView("content");
                    btn_join = card_layout.findView("btn_join");

                    break;
                case 13:
                    //发送约聊
                    chat_time = view.findView("chat_time_s");
                    chat_avatar = view
                            .findView("chat_img_s");

                    addToViewClickListener(chat_avatar);
                    card_layout = view.findView("card_layout");
                    addToViewClickListener(card_layout);
                    addToViewLongClickListener(card_layout);

                    cover_img_bg = card_layout.findView("cover_img_bg");
                    cover_img_bg.setValue("urlBlur", "200x100");
                    title1 = card_layout.findView("title1");
                    title2 = card_layout.findView("title2");
                    cover_img = card_layout.findView("cover_img");
                    text = card_layout.findView("content");
                    sendStatusError = view.findView("chat_error");
                    sendStatusSending = view.findView("chat_sending");
                    addToViewClickListener(sendStatusError);
                    sendStatusFailedTip = view.findView("failed_tip");
                    btn_join = card_layout.findView("btn_join");

                    break;
                case 14:
                    //回复直播间邀请
                    chat_time = view.findView("chat_time_r");
                    chat_avatar = view
                            .findView("chat_img_r");

                    addToViewClickListener(chat_avatar);
                    card_layout = view.findView("card_layout");
                    addToViewClickListener(card_layout);
                    addToViewLongClickListener(card_layout);

                    cover_img_bg = card_layout.findView("cover_img_bg");
                    cover_img_bg.setValue("urlBlur", "200x100");
                    title1 = card_layout.findView("title1");
                    title2 = card_layout.findView("title2");
                    cover_img = card_layout.findView("cover_img");
                    text = card_layout.findView("content");
                    btn_join = card_layout.findView("btn_join");
                    break;
                case 15:
                    //发送直播间邀请
                    chat_time = view.findView("chat_time_s");
                    chat_avatar = view
                            .findView("chat_img_s");

                    addToViewClickListener(chat_avatar);
                    card_layout = view.findView("card_layout");
                    addToViewClickListener(card_layout);
                    addToViewLongClickListener(card_layout);

                    cover_img_bg = card_layout.findView("cover_img_bg");
                    cover_img_bg.setValue("urlBlur", "200x100");
                    title1 = card_layout.findView("title1");
                    title2 = card_layout.findView("title2");
                    cover_img = card_layout.findView("cover_img");
                    text = card_layout.findView("content");
                    sendStatusError = view.findView("chat_error");
                    sendStatusSending = view.findView("chat_sending");
                    addToViewClickListener(sendStatusError);
                    sendStatusFailedTip = view.findView("failed_tip");

                    btn_join = card_layout.findView("btn_join");
                default:
                    break;
            }
        }

        /**
         * Sends a click to the business action that matches the view tapped; because the ViewSuper
         * fields are shared, each comparison is against the view most recently found in
         * onInitView.
         */
        @Override
        public void onViewClick(ViewSuper view, ChatBean data, int position) {

            if (view == chat_avatar) {
                // Passes the current view type along so the business can tell whether the avatar
                // was the current user's or the other side's.
                mBusiness.goToUserInfo(data, itemViewArrayIndex);
            } else if (view == tView) {
                mBusiness.itemClick();
            } else if (view == sendStatusError) {
                // For a sent text (type 1), tapping the error icon posts the bean itself on the
                // default EventBus; every other type calls reSendMsg directly.
                if (itemViewArrayIndex == 1) {
                    EventBus.getDefault().post(data);
                } else {
                    mBusiness.reSendMsg(data);
                }
            } else if (view == chat_voice_infop) {
                mBusiness.playRecordMsg(view, data, position, itemViewArrayIndex);
            } else if (view == chat_img_content) {
                mBusiness.goToImageList(view, data);
            } else if (view == card_layout) {
                // Types 8 and 9 are user cards; the other card types (chorus, work, chat invite,
                // room) go to goToUgc with their type.
                if (itemViewArrayIndex == 8 || itemViewArrayIndex == 9) {
                    mBusiness.userCard(data, itemViewArrayIndex);
                } else {
                    mBusiness.goToUgc(data, itemViewArrayIndex);
                }
            }

        }

        @Override
        public boolean onViewLongClick(ViewSuper view, ChatBean data, int position) {

            mBusiness.onItemLongClick(view, data);
            // Returning true marks the long press as handled, so the view does not also report it
            // as a click.
            return true;

        }
    }

    private ChatListDataHelper() {
    }

    /**
     * Creates the instance on the first call and returns the same object after that.
     */
    public static ChatListDataHelper getHelper() {
        if (helper == null) {
            helper = new ChatListDataHelper();
        }
        return helper;
    }

    /**
     * The other side's icon, cached after the first lookup; getNewIcon stops scanning once it is
     * set, until updataIcon replaces it.
     */
    String userIcon = null;

    /**
     * Scans from the newest bean back to the oldest and takes the icon of the first sender whose
     * uid differs from the current user's. For example, with senders [peer, me, me], index 2 and 1
     * are skipped and index 0 supplies the icon. While no such sender exists the stranger icon is
     * returned, and the scan runs again on the next call.
     */
    public String getNewIcon(ArrayList<ChatBean> chatBeans) {

        if (TextUtils.isEmpty(userIcon)) {
            for (int i = chatBeans.size() - 1; i >= 0; i--) {
                UserModel user = chatBeans.get(i).imMessage.getSendUser();
                // Messages whose sender is null are skipped, so only a message with a known sender
                // can set the cached icon.
                if (user != null && !user.getUid().equals(UserInfoUtil.userModel().getUid())) {
                    userIcon = UserInfoUtil.getIcon(user);
                    break;
                }
            }
        }

        // The cache is kept on the singleton, so an icon found once is returned for every later
        // list until updataIcon changes it.
        return userIcon == null ? "@img/stranger_icon.png" : userIcon;
    }

    /**
     * Overwrites the cached icon directly; passing null or an empty string makes the next
     * getNewIcon call scan the list again.
     */
    public void updataIcon(String url) {
        userIcon = url;
    }

    /**
     * Reads up to count CHAT messages of conversation id starting at start, oldest first, and
     * wraps each in a ChatBean whose chatType picks the row layout. The new list replaces the
     * chatBeans field and is returned.
     */
    public ArrayList<ChatBean> getChatListData(String id, int start, int count) {
        ImClient.CmdType[] types = new ImClient.CmdType[]{ImClient.CmdType.CHAT};
        // Ascending order puts the oldest message at index 0, which caluTime relies on when it
        // compares a row with the row before it.
        ArrayList<IMMessage> chatMsgs = IMClient.getInstance().getMessages(
                id, start, count, SortOrder.asc, types);
        int size = chatMsgs.size();
        chatBeans = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            IMMessage imMessage = chatMsgs.get(i);
            imMessage.getMsgType();

            ChatBean chatBean = new ChatBean();

            // The type is worked out once here and cached on the bean; getItemViewArrayIndex later
            // reads it back.
            chatBean.chatType = getMsgType(imMessage);
            chatBean.imMessage = imMessage;

            chatBeans.add(chatBean);
        }

        return chatBeans;
    }

    /**
     * Maps a message type string and its direction to a row type: each handled type gets an odd
     * number when the message's sid equals the current user's uid, and the even number below it
     * otherwise. For example, an "AUDIO" message from someone else gives 2, and one from the
     * current user gives 3.
     */
    public int getMsgType(IMMessage imMessage) {
        int result = 0;

        String sid = UserInfoUtil.getUid();
        String fuid = imMessage.getSid();
        String type = imMessage.getMsgType();
        // "EMOJI", "TXT_IMAGE" and any unknown type keep the initial 0, so they are shown with the
        // received text layout.
        switch (type) {
            case "TXT":
                // fuid is compared against the current user's uid, so a null sid on the message
                // would throw here.
                if (fuid.equals(sid)) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            case "EMOJI":
                break;
            case "IMAGE":
                if (fuid.equals(sid)) {
                    result = 5;
                } else {
                    result = 4;
                }
                break;
            case "AUDIO":
                if (fuid.equals(sid)) {
                    result = 3;
                } else {
                    result = 2;
                }
                break;
            case "USER":
                if (fuid.equals(sid)) {
                    result = 9;
                } else {
                    result = 8;
                }
                break;
            case "UGC":
                if (fuid.equals(sid)) {
                    result = 11;
                } else {
                    result = 10;
                }
                break;
            case "UGC_@":
                if (fuid.equals(sid)) {
                    result = 13;
                } else {
                    result = 12;
                }
                break;
            case "UGC_CHORUS_INVITATION":
                if (fuid.equals(sid)) {
                    result = 7;
                } else {
                    result = 6;
                }
                break;
            case "ROOM":
                if (fuid.equals(sid)) {
                    result = 15;
                } else {
                    result = 14;
                }
                break;
            case "TXT_IMAGE":
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the row's own time in ms when the row should show a time header, and 0 when it
     * should not. Example: a previous message at 1,000,000 ms and this one at 1,400,000 ms differ
     * by 400,000, which is more than 300,000, so 1,400,000 is returned; a gap of 200,000 returns
     * 0.
     */
    private long caluTime(ArrayList<ChatBean> chatBeans, int position) {

        long backTime = 0;
        ChatBean chatMsgs = chatBeans.get(position);
        long t2 = chatMsgs.imMessage.getTimeMs();
        int poc = position - 1;
        // The first row has no row before it, so it always gets a header.
        if (poc != -1) {
            ChatBean chatMsg = chatBeans.get(poc);
            long t1 = chatMsg.imMessage.getTimeMs();

            // The limit is five minutes in ms (300,000); a gap of exactly 300,000 still returns 0.
            if (t2 - t1 > 5 * 60 * 1000) {
                backTime = t2;
            } else {
                backTime = 0;
            }

        } else {
            backTime = t2;
        }
        return backTime;
    }

    /**
     * Makes web URLs in a text bubble clickable. It runs only when Linkify finds a URL, and then
     * replaces the bubble's text with the spanned copy, so the view must really be a TextView.
     */
    private void linkText(ViewSuper tView, String linkT) {
        SpannableString spanString = new SpannableString(linkT);

        // Linkify adds a URLSpan for each web address it finds and returns false when there are
        // none, in which case the plain text set earlier is kept.
        boolean isLink = Linkify.addLinks(spanString, Linkify.WEB_URLS);
        if (isLink) {
            // Only the first URL span gets the link color; any later URLs stay clickable but keep
            // the default text color.
            URLSpan urlSpans[] = spanString.getSpans(0, linkT.length(), URLSpan.class);
            // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end would take the color
            // too, while text inserted at its start would not.
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#628ECB")),
                    spanString.getSpanStart(urlSpans[0]),
                    spanString.getSpanEnd(urlSpans[0]),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            TextView textView = (TextView) tView;
            textView.setText(spanString);
            ((View) tView).setOnTouchListener(new BindTextTouchListener());
            // LocalLinkMovement handles taps on the spans, and the touch listener set just before
            // it can stop long presses from reaching it.
            textView.setMovementMethod(new LocalLinkMovement(textView, false));
        }
    }

    // Keeps only the conversations whose user is not on the blacklist
    private ArrayList<IMConversation> removeBlackList(ArrayList<IMConversation> conversations) {
        // Builds a new list, so the list passed in is left unchanged and the order of the kept
        // conversations stays the same.
        ArrayList<IMConversation> result = new ArrayList<>();
        for (IMConversation conversation : conversations) {
            if (!RelationCacheManager.getInstance().isBlockedByMe(conversation.getUserModel().getUid())) {
                result.add(conversation);
            }
        }
        return result;
    }

    /**
     * Touch filter for linked text: when a press lasts more than 500 ms, the ACTION_UP is consumed
     * so that the link under the finger is not opened.
     */
    class BindTextTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stored in the outer singleton's field, so all linked text views share one
                    // timestamp.
                    mTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long time = System.currentTimeMillis() - mTime;
                    // Returning true from an OnTouchListener stops the view's own onTouchEvent, so
                    // the movement method never sees this up event. A press of 600 ms is
                    // swallowed, and one of 300 ms returns false and is handled as usual.
                    if (time > 500) {
                        return true;
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Removes a "%s" placeholder followed by a full-width or ASCII colon from the card text that
     * the layout already holds; the nickName argument is not used in the result.
     */
    private void getAndSetContent(ViewSuper text, String nickName) {

        // The text view must already hold a value, since toString() is called on whatever getValue
        // returns.
        String content = text.getValue("text").toString();
        if (!TextUtils.isEmpty(content)) {

            if (content.contains("%s：")) {

                text.setValue("text", content.replace("%s：", ""));
            }
            // Both checks look at the text as it was first read, so if both forms were present the
            // second setValue would replace the result of the first.
            if (content.contains("%s:")) {
                text.setValue("text", content.replace("%s:", ""));
            }
        }
    }

    /**
     * String.replace matches "%s" as plain text, not as a regex or a format pattern, and replaces
     * every occurrence.
     */
    private String replaceS(String srcString, String replaceString) {
        return srcString.replace("%s", replaceString);
    }

    /**
     * Shows one of three states with the binder's status views: failed (error icon, plus the tip
     * only for REJECT_FAILED), sent (everything hidden), or in progress (animated spinner).
     * Received layouts never set these views, so they return at the null check.
     */
    private void setSendStatus(ChatBean data, ChatListDataBinder binder) {

        // The loading animation is started and stopped on the spinner through this shared helper.
        ChatSendingHelper sendingHelper = ChatSendingHelper.getHelper();

        ViewSuper error = binder.sendStatusError;
        ViewSuper sending = binder.sendStatusSending;
        ViewSuper sendFailTip = binder.sendStatusFailedTip;
        if (error == null || sending == null || sendFailTip == null) {
            return;
        }

        // The spinner view must be an ImageView for the animation calls below.
        ImageView iv_sending = (ImageView) sending;

        // 发送失败
        if (data.imMessage.getSendStatus().equals(
                IMMessage.SendStatus.REJECT_FAILED)
                || data.imMessage.getSendStatus().equals(
                IMMessage.SendStatus.SEND_FAILED)
                || data.imMessage.getSendStatus().equals(
                IMMessage.SendStatus.UPLOAD_FAILED)) {
            // Stops and hides the spinner before the error icon is shown, so a row that failed
            // while sending does not keep animating.
            sending.setValue("visibility", View.GONE);
            sendingHelper.stopAnimation(iv_sending);
            error.setValue("visibility", View.VISIBLE);
            // The extra tip appears only for REJECT_FAILED; SEND_FAILED and UPLOAD_FAILED show
            // just the error icon.
            sendFailTip.setValue("visibility",
                    data.imMessage.getSendStatus().equals(
                            IMMessage.SendStatus.REJECT_FAILED) ? 0 : 8);
        } else if (data.imMessage.getSendStatus().equals(
                IMMessage.SendStatus.SEND_CUCCESS)) {
            // Once sent, all three views are hidden and any running animation is stopped.
            sendFailTip.setValue("visibility", View.GONE);
            sending.setValue("visibility", View.GONE);
            sendingHelper.stopAnimation(iv_sending);
            error.setValue("visibility", View.GONE);
        } else { // 发送中
            sendFailTip.setValue("visibility", View.GONE);
            error.setValue("visibility", View.GONE);
            // Any animation already running is stopped before a new one starts, so a view that is
            // bound again has only the new animation.
            sendingHelper.stopAnimation(iv_sending);
            sending.setValue("visibility", View.VISIBLE);
            sendingHelper.setLoadingAnimation(iv_sending);
        }
    }

   /**
    * Returns true only when the newest message id of the given list is non-empty and equals the
    * newest id among stored conversations of the kind methodName selects. An empty input returns
    * true, and an unknown methodName or an empty stored list returns false. Example: given
    * [...,"m9"] with "chatBusiness" and a stored CHAT list ending in "m9", the result is true.
    */
   public boolean checkIfToBind(ArrayList<IMConversation> iMConversations, String methodName) {

        boolean result = false;
        // 获取聊天列表里的最后一条消息id
       ArrayList<IMConversation> chatConversations = new ArrayList<>();

        int size = iMConversations.size();
        String chatNewId = "";
        // "Newest" means the last element, so both lists are expected to end with their most
        // recent conversation.
        if (size > 0) {
            chatNewId = iMConversations.get(size - 1).getNewMsgId();
        }else {
            // With nothing to compare, an empty list counts as a match.
            return true;
        }

        // 获取官方消息列表里的最后一条消息id
        switch (methodName) {
            case "noticeBusiness"://通知
                // The notice view compares with the conversations of five command types, taken
                // together.
                chatConversations = IMClient.getInstance()
                        .getConversations(ImClient.CmdType.OFFICIAL_ANNOUNCEMENT,
                                ImClient.CmdType.SYSTEM_NOTICE,
                                ImClient.CmdType.NEW_FANS,
                                ImClient.CmdType.RANKING_NOTICE,
                                ImClient.CmdType.UGC_FAVORITED_NOTICE);
                break;
            case "chatBusiness"://聊天
                chatConversations = IMClient.getInstance().getConversations(
                        ImClient.CmdType.CHAT);
                break;
        }

        // For a methodName that no case matches, the list stays the empty one made at the start,
        // so size is 0 and the result stays false.
        size = chatConversations.size();
        String officialNewId = "";
        if (size > 0) {
            officialNewId = chatConversations.get(size - 1)
                    .getNewMsgId();
        }

        // 如果有一个聊天新id是空，则判断是空
        if (TextUtils.isEmpty(chatNewId)
                || TextUtils.isEmpty(officialNewId)) {

        } else {
            // Both ids were checked non-empty above, so the call to equals has a non-null
            // receiver.
            result = chatNewId.equals(officialNewId)
                    ? true
                    : false;
        }
        return result;
    }

/**
 * Sorts the list in place and returns the same list: first newest first, then pinned before
 * unpinned. Collections.sort is stable, so the second pass keeps the time order inside each group.
 * Example: A(pinned, 5), B(9), C(pinned, 7) sort by time to B, C, A and then to C, A, B.
 */
public ArrayList<IMConversation> sortChatMsg(ArrayList<IMConversation> chatConversations) {

		// 最新在前
		Collections.sort(chatConversations, new CompareTime());

		// 普通 --- 置顶
		Collections.sort(chatConversations, new CompareTop());

		return chatConversations;

	}

/**
 * Orders only by the pinned flag and returns rhs minus lhs, so a pinned conversation (1) sorts
 * before an unpinned one (0) and equal flags count as equal.
 */
private class CompareTop implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			int isTopLhs = ((IMConversation) lhs).isTop() ? 1 : 0;
			int isTopRhs = ((IMConversation) rhs).isTop() ? 1 : 0;
			// The difference is only ever -1, 0 or 1, so it cannot overflow.
			return (isTopRhs - isTopLhs);
		}

	}

/**
 * Orders conversations by change time, newest first, because the arguments are passed to
 * Long.compare in reverse.
 */
private class CompareTime implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			IMConversation lhString = (IMConversation) lhs;
			IMConversation rhString = (IMConversation) rhs;
			// The change times are compared as long values, so the newest conversation sorts
			// first whatever the gap between them.
			return Long.compare(rhString.getChangeTime(), lhString.getChangeTime());
		}

	}

    /**
     * Replaces the stored bean list with the one given, so it becomes what the chatBeans field
     * holds instead of a list read from storage.
     */
    public void setMokaServiceData(ArrayList<ChatBean> chatBeans) {
        this.chatBeans=chatBeans;
    }

}
