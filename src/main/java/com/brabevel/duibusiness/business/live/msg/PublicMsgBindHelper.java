/*
 * Turns live-room IM messages into single lines of styled, clickable text for a recycler list.
 * PulicMsgBinder.onBindView calls bindView, which picks a localized template by message type,
 * fills it with HTML-encoded names and values, and parses the result with Html.fromHtml.
 * ClickTagHandler turns each tlkgclick element into a MsgClickableSpan carrying an id, a colour
 * and a type. MyLinkMovementMethod is one shared instance for every bound TextView; it sends taps
 * on those spans to onClick and holds of 500 ms to onLongClick. Both forward to the one static
 * MsgClickCallBack set through setCallBack, so until it is set a tap only runs the click tracking.
 */
package com.brabevel.duibusiness.business.live.msg;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.im.ImClient;
import com.brabevel.im.msg.FansIMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.msg.live.LiveEnterFailedIMContent;
import com.brabevel.im.msg.live.LiveEnterIMContent;
import com.brabevel.im.msg.live.LiveGiftIMContent;
import com.brabevel.im.msg.live.LiveInviteMaiMContent;
import com.brabevel.im.msg.live.LiveMaiChangeIMContent;
import com.brabevel.im.msg.live.LiveNextSongIMContent;
import com.brabevel.im.msg.live.LiveNoticeIMContent;
import com.brabevel.im.msg.live.LiveOrderMaiMContent;
import com.brabevel.im.msg.live.LivePermissionSetMContent;
import com.brabevel.im.msg.live.LivePlayModeIMContent;
import com.brabevel.im.msg.live.LivePublicShareIMContent;
import com.brabevel.net.business.login.LoginManager;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class PublicMsgBindHelper
{
    /**
     * Used as the text colour for entry notices and as the colour of clickable names in entry, mai
     * order, permission and chat lines.
     */
    static String userColor  = "#ffefa4";
    static String arrowColor = "#74ffae";
    static String arrow      = " 〉";

    public static boolean isShowSingBtn    = true;
    public static boolean isShowJoinChorusBtn   = true;
    /**
     * Builds the line in stages: set the text colour, build an HTML string in text, then parse it.
     * Only type 0 is handled and position is not read. A null PublicMsg or inner message leaves
     * the view showing whatever it held before.
     */
    private static void bindView(PulicMsgBinder holder, PublicMsg myMessage, int position, int type)
    {
        if (null == myMessage || null == myMessage.getMessage()) {
            return;
        }
        IMMessage message = myMessage.getMessage();
        // Both enums come from the raw message. The branches below test msgType first and fall
        // back to cmdType only for public chat, so the chain's order decides which branch wins.
        ImClient.CmdType cmdType = ImClient.CmdType.fromValue(message.getCmdType());
        ImClient.MsgType msgType = ImClient.MsgType.fromValue(message.getMsgType());
        if (type == 0) {
            String text = "";
            // Resets to white on every bind because recycled views keep the colour of the last
            // message. Branches that set no colour of their own, such as permissions and chat,
            // stay white.
            holder.dui_text.setValue("text_color","#ffffffff");
            if (msgType == ImClient.MsgType.ENTRY_ROOM)
            {
                holder.dui_text.setValue("text_color",userColor);
                LiveEnterIMContent content = (LiveEnterIMContent) message.getContent();
                // With no user the text stays empty, and the line then shows only the leading tab
                // added at parse time.
                if (null != content.getUser())
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_into", null);
                    text = Tools.replace(text, Tools.formatClick(TextUtils.htmlEncode(UserInfoUtil.getName(content.getUser())), userColor, 2, content.getUser().getUid(), false));
                }
            }else if (msgType == ImClient.MsgType.USER_ENTRY_ROOM_FAIL)
            {
                holder.dui_text.setValue("text_color","#ffffffff");
                LiveEnterFailedIMContent content = (LiveEnterFailedIMContent) message.getContent();
                // The content key names the string resource directly. With an empty key the text
                // stays empty.
                if(!TextUtils.isEmpty(content.getKey())){
                    text = Manager.StringManager().findAndExecute("@string/"+ content.getKey(), null);
                    if(content.getUser() != null){
                        text = Tools.replace(text, TextUtils.htmlEncode(content.getUser().getNickname()));
                    }else{
                        // With no user in the content, the name is filled from the room's
                        // chorister, then from the anchor. Either is skipped when it is the
                        // logged-in user. If neither fits, the template is shown with its
                        // placeholder unfilled.
                        if(RoomConfig.getmChorister() != null && !TextUtils.equals(RoomConfig.getmChorister().getUid(), LoginManager.getManager().getUserModel().getUid()))
                            text = Tools.replace(text, TextUtils.htmlEncode(RoomConfig.getmChorister().getNickname()));
                        else if(RoomConfig.getmAnchor() != null && !TextUtils.equals(RoomConfig.getmAnchor().getUid(), LoginManager.getManager().getUserModel().getUid()))
                            text = Tools.replace(text, TextUtils.htmlEncode(RoomConfig.getmAnchor().getNickname()));
                    }
                }
            }else if (msgType == ImClient.MsgType.RELATION_NEW_FANS)
            {
                holder.dui_text.setValue("text_color","#95f9ff");
                FansIMContent content = (FansIMContent) message.getContent();
                String nickName = content.getUser() == null ? "" : TextUtils.htmlEncode(UserInfoUtil.getName(content.getUser()));
                String toNickName = content.gettUser() == null ? "" : TextUtils.htmlEncode(UserInfoUtil.getName(content.gettUser()));
                String uid = content.getUser() == null ? "" : content.getUser().getUid();
                String toUid = content.gettUser() == null ? "" : content.gettUser().getUid();
                // Chooses one of three wordings by comparing with the logged-in uid. If the
                // current user is the follower, only the followed user is named. If the current
                // user is the one followed, only the follower is named. Otherwise both names go
                // into the third template.
                if (content.getUser() != null && TextUtils.equals(uid, UserInfoUtil.getUid()))
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_youfollow",null);
                    text = Tools.replace(text, Tools.formatClick(toNickName, "#95f9ff", 2, toUid, false));
                }
                else if (content.gettUser() != null && TextUtils.equals(toUid, UserInfoUtil.getUid()))
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_hefollow",null);
                    text = Tools.replace(text, Tools.formatClick(nickName, "#95f9ff", 2, uid, false));
                }
                else
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_mefollow",null);
                    text = Tools.replace(text, Tools.formatClick(nickName, "#95f9ff", 2, uid, false), Tools.formatClick(toNickName, "#95f9ff", 2, toUid, false));
                }
                if(!TextUtils.isEmpty("")) text += Tools.formatClick("", arrowColor, 1, "", false);
            }else if (msgType == ImClient.MsgType.ROOM_NOTICE)
            {
                holder.dui_text.setValue("text_color","#95f9ff");
                LiveNoticeIMContent noticeIMContent = (LiveNoticeIMContent) message.getContent();
                String tv = "";
                String text1 = "";
                // The title lookup runs when at least one of titleKey and title is non-empty. The
                // lookup string is "@string/" + key + "," + title, e.g. key "k" and title "t" give
                // "@string/k,t".
                if (!(TextUtils.isEmpty(noticeIMContent.getTitleKey()) && TextUtils.isEmpty(noticeIMContent.getTitle())))
                {
                    tv = Manager.StringManager().findAndExecute("@string/"+ noticeIMContent.getTitleKey() + "," + noticeIMContent.getTitle(),null);
                }
                // Without a msgKey the raw msg is used as-is. It is not HTML-encoded like the
                // names elsewhere, so it is parsed as markup.
                if (noticeIMContent.getMsgKey() != null)
                {
                    text1 = Manager.StringManager().findAndExecute("@string/"+ noticeIMContent.getMsgKey() + "," + noticeIMContent.getMsg(),null);
                }
                else
                {
                    text1 = noticeIMContent.getMsg();
                }
                // An empty or null part contributes nothing, so a notice with only a title shows
                // just the title.
                text = (TextUtils.isEmpty(tv) ? "" : tv) + (TextUtils.isEmpty(text1) ? "" : text1);
            }else if (msgType == ImClient.MsgType.ROOM_SHARE_FEEDBACK)
            {
                holder.dui_text.setValue("text_color","#95f9ff");
                text = Manager.StringManager().findAndExecute("@string/ranking_title_public_share",null);
                LivePublicShareIMContent roomShareIMContent = (LivePublicShareIMContent) message.getContent();
                // getUser() is dereferenced for the uid without a null check, unlike the fans
                // branch.
                text = Tools.replace(text, Tools.formatClick(TextUtils.htmlEncode(UserInfoUtil.getName(roomShareIMContent.getUser())), "#95f9ff", 2, roomShareIMContent.getUser().getUid(), false));
                if(!TextUtils.isEmpty("")) text += Tools.formatClick("", arrowColor, 1, "", false);

            }else if (msgType == ImClient.MsgType.END_MAI)
            {
                holder.dui_text.setValue("text_color","#95f9ff");
                LiveInviteMaiMContent content = (LiveInviteMaiMContent) message.getContent();
                // getMai() is assumed non-null here. A missing user yields an empty name and uid
                // rather than an exception.
                String singingNickName = content.getMai().getUser() == null ? "" : TextUtils.htmlEncode(UserInfoUtil.getName(content.getMai().getUser()));
                String singingUid = content.getMai().getUser() == null ? "" : content.getMai().getUser().getUid();
                // An unlimited mai or a missing contribution map uses the short "end" template
                // with one placeholder. Otherwise the summary includes fan contribution totals.
                if(content.getMai().getIsUnlimit() == 1 || content.getFansContribution() == null)
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_end",null);
                    text = text.replace("%s", Tools.formatClick(singingNickName, "#95f9ff", 2, singingUid, false));
                }
                else
                {
                    // The chorus wording is used only when singType is 1 and the chorus user has a
                    // nickname. It has four placeholders, in this order: singer, singer total,
                    // chorister, chorister total.
                    if(content.getMai().getSingType() == 1 && content.getMai().getChorusUser() != null && content.getMai().getChorusUser().getNickname() != null)
                    {
                        String chorusNickName = TextUtils.htmlEncode(content.getMai().getChorusUser().getNickname());
                        String templete = Manager.StringManager().findAndExecute("@string/room_toast_downchrous",null);
                        Long singerContribution = 0L;
                        if(content.getFansContribution() != null && content.getMai().getUser() != null)
                        {
                            // The contribution map is keyed by uid. A uid with no entry keeps the
                            // 0 default, so it renders a zero total instead of failing.
                            Long c = content.getFansContribution().get(content.getMai().getUser().getUid());
                            if(c != null) singerContribution = c;
                        }
                        Long chorusContribution = 0L;
                        if(content.getFansContribution() != null && content.getMai().getChorusUser() != null)
                        {
                            Long c = content.getFansContribution().get(content.getMai().getChorusUser().getUid());
                            if(c != null) chorusContribution = c;
                        }
                        text = Tools.replace(templete, Tools.formatClick(singingNickName, "#95f9ff", 2, singingUid, false), Tools.formatFloatCount(singerContribution),
                                Tools.formatClick(chorusNickName, "#95f9ff", 2, content.getMai().getChorusUser().getUid(), false), Tools.formatFloatCount(chorusContribution));
                    }
                    else
                    {
                        String templete = Manager.StringManager().findAndExecute("@string/room_toast_down",null);
                        Long singerContribution = 0L;
                        if(content.getFansContribution() != null && content.getMai().getUser() != null)
                        {
                            Long c = content.getFansContribution().get(content.getMai().getUser().getUid());
                            if(c != null) singerContribution = c;
                        }
                        text = Tools.replace(templete, Tools.formatClick(singingNickName, "#95f9ff", 2, singingUid, false), Tools.formatFloatCount(singerContribution));
                    }
                }
            }else if (msgType == ImClient.MsgType.START_MAI)
            {
                holder.dui_text.setValue("text_color","#95f9ff");
                LiveInviteMaiMContent content = (LiveInviteMaiMContent) message.getContent();
                // Unlike END_MAI, the singing user is used without a null check.
                String singingNickName = TextUtils.htmlEncode(UserInfoUtil.getName(content.getMai().getUser()));
                text = Manager.StringManager().findAndExecute("@string/ranking_title_public_singing",null);
                // In unlimited mode the song slot is filled with the mic-admin text instead of a
                // song name.
                if(content.getMai().getIsUnlimit() == 1)
                {
                    String micAdminText = Manager.StringManager().findAndExecute("@string/ranking_title_mic_admin",null);
                    text = Tools.replace(text, Tools.formatClick(singingNickName, "#95f9ff", 2, content.getMai().getUser().getUid(), false), micAdminText);
                }
                else
                {
                    text = Tools.replace(text, Tools.formatClick(singingNickName, "#95f9ff", 2, content.getMai().getUser().getUid(), false), content.getMai().getSong() == null ? "" : content.getMai().getSong().getName());
                }
            }else if (msgType == ImClient.MsgType.ROOM_NEXT_SONG)
            {
                holder.dui_text.setValue("text_color","#95f9ff");
                LiveNextSongIMContent content = (LiveNextSongIMContent) message.getContent();
                // Unlimited mode names the mic admin in the slot. Otherwise the song name fills
                // it. With neither, the text stays empty.
                if(content.getIsUnlimit() == 1)
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_next",null);
                    text = text.replace("%s", Manager.StringManager().findAndExecute("@string/ranking_title_mic_admin",null));
                }
                else if(content.getSong() != null)
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_next",null);
                    text = text.replace("%s", content.getSong().getName());
                }
            }else if(msgType == ImClient.MsgType.MAI_LIST_CHANGE)
            {
                holder.dui_text.setValue("text_color","#95f9ff");
                LiveMaiChangeIMContent content = (LiveMaiChangeIMContent) message.getContent();
                // Types 1, 2 and 3 pick one of three fixed notices. Any other type leaves the text
                // empty.
                if (content.getType() == 1)
                {
                    text = Manager.StringManager().findAndExecute("@string/room_toast_public_out",null);
                }
                else if (content.getType() == 2)
                {
                    text = Manager.StringManager().findAndExecute("@string/room_toast_public_top",null);
                }
                else if (content.getType() == 3)
                {
                    text = Manager.StringManager().findAndExecute("@string/room_toast_public_roof",null);
                }
            } else if (msgType == ImClient.MsgType.ROOM_SETING)
            {
                holder.dui_text.setValue("text_color","#ff44e6ff");
                LivePlayModeIMContent content = (LivePlayModeIMContent) message.getContent();
                // Only the first non-empty field is reported, in the order name, bulletin, cover,
                // play mode. A change to several fields therefore shows just the earliest.
                if (!TextUtils.isEmpty(content.getRoomName()))
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_name",null);
                    text = text.replace("%s", TextUtils.htmlEncode(content.getRoomName()));
                }
                else if (!TextUtils.isEmpty(content.getRoomBulletin()))
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_modifynotice",null);
                    text = text.replace("%s", TextUtils.htmlEncode(content.getRoomBulletin()));
                }
                else if (!TextUtils.isEmpty(content.getRoomCover()))
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_cover",null);
                }
                else if (!TextUtils.isEmpty(content.getPlayModel()))
                {
                    // text stays empty for an unknown play mode
                    String template = Manager.StringManager().findAndExecute("@string/ranking_title_public_modifypattern",null);
                    // Play mode "0" fills the free wording and "1" the video wording. Both are
                    // resolved through the string manager.
                    if(content.getPlayModel().equals("0"))
                    {
                        text = template.replace("%s", Manager.StringManager().findAndExecute("@string/ranking_btu_pattern_free", null));
                    }
                    else if (content.getPlayModel().equals("1"))
                    {
                        text = template.replace("%s", Manager.StringManager().findAndExecute("@string/ranking_btu_pattern_video", null));
                    }
                }
            } else if (msgType == ImClient.MsgType.ORDER_MAI)
            {
                holder.dui_text.setValue("text_color","#95f9ff");
                LiveOrderMaiMContent orderMaiIMContent = (LiveOrderMaiMContent) message.getContent();
                String nickName = TextUtils.htmlEncode(UserInfoUtil.getName(orderMaiIMContent.getMai().getUser()));
                // Unlimited mode shows a fixed notice with no names. singType 0 is a solo order.
                // Any other singType uses the chorus template.
                if (orderMaiIMContent.getMai().getIsUnlimit() == 1)
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_control",null);
                }
                else if (orderMaiIMContent.getMai().getSingType() == 0)
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_choose",null);
                    String maitype = "";
                    // maiType 0 means the audio label and 1 the video label. Any other value
                    // leaves the third placeholder empty.
                    if(orderMaiIMContent.getMai().getMaiType() == 0)
                    {
                        maitype  = Manager.StringManager().findAndExecute("@string/ranking_btn_rowwheat_audio", null);
                    }
                    else if(orderMaiIMContent.getMai().getMaiType() == 1)
                    {
                        maitype = Manager.StringManager().findAndExecute("@string/ranking_btn_rowwheat_vidio", null);
                    }
                    text = Tools.replace(text, Tools.formatClick(nickName, userColor, 2, orderMaiIMContent.getMai().getUser().getUid(), false), orderMaiIMContent.getMai().getSong() == null ? "" : orderMaiIMContent.getMai().getSong().getName(),maitype);
                }
                else
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_public_chorus",null);
                    text = Tools.replace(text, Tools.formatClick(nickName, userColor, 2, orderMaiIMContent.getMai().getUser().getUid(), false), orderMaiIMContent.getMai().getSong() == null ? "" : orderMaiIMContent.getMai().getSong().getName());
                }
                if(!TextUtils.isEmpty("")) text += Tools.formatClick("", arrowColor, 1, "",false);

            }else if(msgType == ImClient.MsgType.ROOM_SET_PERMISSIONS) {
                LivePermissionSetMContent signContent = (LivePermissionSetMContent) message.getContent();
                String nickName = TextUtils.htmlEncode(UserInfoUtil.getName(signContent.getUser()));
                // Any status other than "add" is shown as a revoke.
                if(signContent.getStatus().equals("add")) {
                    text = Manager.StringManager().findAndExecute("@string/room_public_admin_ok",null);
                } else {
                    text = Manager.StringManager().findAndExecute("@string/room_public_admin_revoke",null);
                }
                // Only the first "%s" is replaced, because String.replace swaps every occurrence
                // of "%s" and this template is filled with a single name.
                text = text.replace("%s", Tools.formatClick(nickName, userColor, 2, signContent.getUser().getUid(), false));
            }else if (cmdType == ImClient.CmdType.PUBLIC_CHAT)
            {
                String nickName = "";
                String msgText = "";
                // Name and message are filled only for TXT. Any other public-chat message renders
                // as an empty clickable name followed by " : ".
                if (msgType == ImClient.MsgType.TXT)
                {
                    TextIMContent content = (TextIMContent) message.getContent();
                    if (message.getSendUser() != null)
                    {
                        if (message.getSendUser() != null)
                            nickName = TextUtils.htmlEncode(UserInfoUtil.getName(message.getSendUser()));
                    }
                    msgText = content.getMsg() == null ? "" : TextUtils.htmlEncode(content.getMsg());
                }
                // The clickable id here is the message's sid rather than a user uid, and this is
                // the only call that passes true as the last argument.
                text = Tools.formatClick(nickName, userColor, 2, myMessage.getMessage().getSid(), true) + " : " + msgText;
            }else if (msgType == ImClient.MsgType.ROOM_GIFTS)
            {
                holder.dui_text.setValue("text_color","#ffafe0");
                LiveGiftIMContent content = (LiveGiftIMContent) message.getContent();
                String gift = Manager.StringManager().findAndExecute("@string/"+ content.getGift().getNameKey(), null);
                String senderName = content.getSender() == null ? "" : TextUtils.htmlEncode(UserInfoUtil.getName(content.getSender()));
                String receiverName = "";
                if (content.getUser() != null)
                {
                    receiverName = TextUtils.htmlEncode(UserInfoUtil.getName(content.getUser()));
                }
                // The shown count is the gift's unit count times the send times. Times of 0 or
                // less count as 1. For example, count 3 with times 5 shows 15, and with times 0 it
                // shows 3.
                int count = content.getGift().getCount() * (content.getTimes() > 0 ? content.getTimes() : 1);
                String count_value = String.valueOf(count);
                String unit = Manager.StringManager().findAndExecute("@string/"+ content.getGift().getUnit(), null);
                String senderUid = content.getSender() == null ? "" : content.getSender().getUid();
                String userUid = content.getUser() == null ? "" : content.getUser().getUid();
                // As with fans, the wording depends on whether the logged-in user sent, received,
                // or only watched. The third-party template takes five values, the others four.
                if(content.getSender() != null && TextUtils.equals(senderUid, UserInfoUtil.getUid()))
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_gift_isend",null);
                    text = Tools.replace(text, Tools.formatClick(receiverName, "#ffafe0", 2, userUid, false),Tools.formatColor(count_value,"#ffafe0"),Tools.formatColor(unit,"#ffafe0"),Tools.formatColor(gift,"#ffafe0"));
                }
                else if (content.getUser() != null && TextUtils.equals(userUid, UserInfoUtil.getUid()))
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_gift_sendme",null);
                    text = Tools.replace(text, Tools.formatClick(senderName, "#ffafe0", 2, senderUid, false),Tools.formatColor(count_value,"#ffafe0"),Tools.formatColor(unit,"#ffafe0"),Tools.formatColor(gift,"#ffafe0"));
                }
                else
                {
                    text = Manager.StringManager().findAndExecute("@string/ranking_title_gift_hesend",null);
                    text = Tools.replace(text, Tools.formatClick(senderName, "#ffafe0", 2, senderUid, false),Tools.formatClick(receiverName, "#ffafe0", 2, userUid, false),Tools.formatColor(count_value,"#ffafe0"),Tools.formatColor(unit,"#ffafe0"),Tools.formatColor(gift,"#ffafe0"));
                }
            }
            // Html.fromHtml parses the tags, and ClickTagHandler converts each tlkgclick element
            // into a MsgClickableSpan bound to this message. Tools.tab is prepended to every line,
            // including empty ones.
            SpannableString span = new SpannableString(Html.fromHtml(Tools.tab + text, null, new ClickTagHandler(myMessage)));
            holder.textView.setText(span);
            // The singleton movement method is what makes the spans react to taps. Without it
            // ClickableSpans in a TextView never receive clicks.
            holder.textView.setMovementMethod(MyLinkMovementMethod.getInstance());
            // Selection.setSelection marks the touched span on press, and a transparent highlight
            // keeps that selection from being painted.
            holder.textView.setHighlightColor(Color.TRANSPARENT);
            // Disabling the TextView's own long click leaves long presses to the timer in
            // MyLinkMovementMethod.
            holder.textView.setLongClickable(false);
        }
    }

    /**
     * Adds long-press detection to link tapping. Its flag, handler and pending runnable are shared
     * by every TextView that uses the singleton.
     */
    static class MyLinkMovementMethod extends LinkMovementMethod
    {

        private static LinkMovementMethod sInstance;

        /**
         * Lazily created and not synchronized. The Handler field binds to the Looper of the thread
         * that first calls this, which here is the binding thread.
         */
        public static MovementMethod getInstance()
        {
            if (sInstance == null)
                sInstance = new MyLinkMovementMethod();

            return sInstance;
        }

        /**
         * Set by the long-press runnable and read on release. When true, the release does not fire
         * a normal click.
         */
        boolean isLongClicked = false;
        Handler handler = new Handler();
        CheckForLongPress mPendingCheckForLongPress = new CheckForLongPress();
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            int action = event.getAction();
            // Touch coordinates are converted to layout coordinates before hit-testing. For
            // example, x 50 with left padding 10 and scrollX 0 gives 40, which then maps to a line
            // and a character offset.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off,
                        ClickableSpan.class);
                // When a span is hit, returning true keeps LinkMovementMethod from handling the
                // event too. Only the first span at the offset is used.
                if (link.length != 0) {
                    ClickableSpan span = link[0];
                    if(action == MotionEvent.ACTION_UP)
                    {
                        // On release the pending long press is cancelled and its view cleared. The
                        // click fires only if the timer did not already report a handled long
                        // press.
                        handler.removeCallbacks(mPendingCheckForLongPress);
                        mPendingCheckForLongPress.setView(null);
                        if(!isLongClicked) span.onClick(widget);
                    } else {
                        // On press the flag is reset. For message spans a long-press check is
                        // scheduled for 500 ms later, so a release before then cancels it and
                        // becomes a normal click.
                        isLongClicked = false;
                        if (span instanceof MsgClickableSpan)
                        {
                            mPendingCheckForLongPress.setView(widget);
                            mPendingCheckForLongPress.setClickableSpan((MsgClickableSpan)span);
                            handler.postDelayed(mPendingCheckForLongPress, 500);
                        }
                        Selection.setSelection(buffer, buffer.getSpanStart(span),
                                buffer.getSpanEnd(span));
                    }
                    return true;
                } else {
                    // A touch outside any span cancels a pending long press and clears the
                    // selection before passing the event on.
                    handler.removeCallbacks(mPendingCheckForLongPress);
                    mPendingCheckForLongPress.setView(null);
                    Selection.removeSelection(buffer);
                }
            } else if(action == MotionEvent.ACTION_CANCEL)
            {
                // A cancelled gesture clears both the flag and the pending check, so the next
                // press starts fresh.
                isLongClicked = false;
                handler.removeCallbacks(mPendingCheckForLongPress);
                mPendingCheckForLongPress.setView(null);
            }
            return super.onTouchEvent(widget, buffer, event);
        }

        /**
         * Runs on the handler after the delay. A null view, cleared on release or cancel, makes it
         * do nothing if it was already removed or races a release.
         */
        class CheckForLongPress implements Runnable
        {
            MsgClickableSpan clickableSpan;
            View view;
            @Override
            public void run() {
                if(clickableSpan != null && view != null)
                {
                    // The callback's return value becomes the flag, so a long click that returns
                    // false still lets the following release fire a normal click.
                    isLongClicked = clickableSpan.onLongClick(view);
                }
            }

            public void setClickableSpan(MsgClickableSpan clickableSpan)
            {
                this.clickableSpan = clickableSpan;
            }

            public void setView(View view)
            {
                this.view = view;
            }
        }
    }

    /**
     * type and id come from the tlkgclick tag attributes, and message is the IM message the line
     * was built from.
     */
    public interface MsgClickCallBack
    {
        boolean msgLongClick(int type, String id, IMMessage message);
        void msgClick(int type, String id, IMMessage message);
    }

    /**
     * Carries the tag's id, colour and type plus the whole message, so one callback can handle
     * every kind of link in the list.
     */
    static class MsgClickableSpan extends ClickableSpan
    {
        PublicMsg   msg;
        String  id;
        String  color;
        int type = 0;
        public MsgClickableSpan(PublicMsg msg, String color, String id , int type)
        {
            this.msg = msg;
            this.color = color;
            this.id = id;
            this.type = type;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget)
        {
            // Without a registered callback the click is only tracked.
            if(callBack != null)
            {
                callBack.msgClick(type, id, msg.getMessage());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        public boolean onLongClick(View widget)
        {
            if(callBack != null)
            {
                return callBack.msgLongClick(type, id, msg.getMessage());
            }
            return false;
        }

        @Override
        public void updateDrawState(TextPaint theme)
        {
            super.updateDrawState(theme);
            // The parsed colour is ORed with 0xFF000000, which forces full opacity. For example,
            // "#8095f9ff" draws as 0xFF95F9FF. An empty colour keeps the default link colour, and
            // a malformed non-empty one makes Color.parseColor throw.
            if(!TextUtils.isEmpty(color)) theme.setColor(Color.parseColor(color)  | 0xFF000000);
            theme.setAntiAlias(true);
            theme.setUnderlineText(false);
        }
    }

    /**
     * A single static listener serves every list that uses this helper. Setting a new one replaces
     * the old, and null turns off click handling.
     */
    static MsgClickCallBack callBack;

    public static void setCallBack(MsgClickCallBack callBack)
    {
        PublicMsgBindHelper.callBack = callBack;
    }

    /**
     * Works in two steps. The opening tag leaves a zero-width Click mark at the current end of the
     * output. The closing tag replaces that mark with a MsgClickableSpan covering the text parsed
     * in between.
     */
    static class ClickTagHandler implements Html.TagHandler
    {
        static class Click
        {
            String id;
            String color;
            int type = 1;
            public  Click(String id ,String color, int type){
                this.id = id;
                this.color = color;
                this.type = type;
            }
        }

        PublicMsg msg;

        public ClickTagHandler(PublicMsg msg)
        {
            this.msg = msg;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
        {
            if ("tlkgclick".equals(tag))
            {
                if (opening)
                {
                    HashMap<String, String> attributes = processAttributes(xmlReader);
                    String id = attributes.get("id");
                    String color = attributes.get("color");
                    // A missing or non-numeric type attribute makes parseInt throw. The exception
                    // is not caught here and reaches the catch in onBindView.
                    int type = Integer.parseInt(attributes.get("type"));
                    start(output, new Click(id, color, type));
                }
                else
                {
                    // Takes the last Click returned by getSpans as the one being closed. A closing
                    // tag with no open mark is ignored.
                    Click click = getLast(output, Click.class);
                    if (click != null)
                    {
                        end(output, Click.class, new MsgClickableSpan(msg, click.color, click.id, click.type));
                    }
                }
            }
        }

        /**
         * Reads the attributes of the element being parsed out of the parser's private fields,
         * because Html.TagHandler receives no attribute list. Any reflection failure is swallowed
         * and leaves the map empty.
         */
        private HashMap<String, String> processAttributes(final XMLReader xmlReader)
        {
            HashMap<String, String> res = new HashMap<String, String>();
            try
            {
                Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
                elementField.setAccessible(true);
                Object element = elementField.get(xmlReader);
                Field attsField = element.getClass().getDeclaredField("theAtts");
                attsField.setAccessible(true);
                Object atts = attsField.get(element);
                Field dataField = atts.getClass().getDeclaredField("data");
                dataField.setAccessible(true);
                String[] data = (String[]) dataField.get(atts);
                Field lengthField = atts.getClass().getDeclaredField("length");
                lengthField.setAccessible(true);
                int len = (Integer) lengthField.get(atts);

                // The attribute array holds five strings per attribute in SAX AttributesImpl
                // layout: uri, local name, qualified name, type and value. Slot 1 is the name and
                // slot 4 the value, so attribute i sits at i*5+1 and i*5+4.
                for (int i = 0; i < len; i++)
                    res.put(data[i * 5 + 1], data[i * 5 + 4]);
            } catch (Exception e)
            {
            }

            return res;
        }

        private static void start(Editable text, Object mark) {
            int len = text.length();
            // SPAN_MARK_MARK keeps the zero-length mark at its position as the parser appends text
            // after it, so the later getSpanStart still points at the tag's start.
            text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
        }

        private static void end(Editable text, Class kind, Object repl) {
            Object mark = getLast(text, kind);
            if (mark != null) {
                setSpanFromMark(text, mark, repl);
            }
        }

        private static void setSpanFromMark(Spannable text, Object mark,
                                            Object... spans) {
            // The mark is removed either way. A tag with no content (start equals the current
            // length) gets no span, because a zero-length clickable span could not be tapped.
            int where = text.getSpanStart(mark);
            text.removeSpan(mark);
            int len = text.length();
            if (where != len) {
                for (Object span : spans) {
                    text.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        private static <T> T getLast(Spanned text, Class<T> kind) {
            // Returns null when no span of the kind exists, which both callers use to skip the
            // closing step.
            T[] objs = text.getSpans(0, text.length(), kind);

            if (objs.length == 0) {
                return null;
            } else {
                return objs[objs.length - 1];
            }
        }
    }

    /**
     * Recycler binder for one public message line. The wrapped DUI view has to be a TextView,
     * since both fields point at it.
     */
    public static class PulicMsgBinder extends DUIRecyclerBinder<PublicMsg>
    {
        ViewSuper dui_text;
        TextView textView;

        @Override
        public void onInitView(ViewSuper view, int viewType)
        {
            dui_text = view;
            // The cast throws ClassCastException if the created view is not a TextView. dui_text
            // sets colours through the DUI value API, while textView receives the spanned text.
            textView = (TextView) this.dui_text;
        }

        @Override
        public void onBindView(PublicMsg jsonObject, int position, int viewType)
        {
            // Any exception while building a line, such as an unexpected content type or a missing
            // field, is printed and the bind is skipped, so one bad message does not stop the
            // list.
            try
            {
                bindView(this, jsonObject, position, 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }
}
