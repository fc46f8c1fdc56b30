/*
 * Turns an IM message into a one-line localized summary chosen by its message type. getIntermsg
 * switches on getMsgType, casts the content to the matching class, looks up templates through the
 * string manager, and fills or strips their placeholders with replaceContent, replaceX or
 * replaceXX. Fan, ranking and favourite notices are handed to NoticeParser instead. Any exception
 * during casting or lookup yields an empty string, as does a type with no case.
 */
package com.brabevel.duibusiness.utils;

import android.text.TextUtils;

import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.duibusiness.business.message.notice.NoticeParser;
import com.brabevel.im.msg.FansIMContent;
import com.brabevel.im.msg.GiftIMContent;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ImageTextIMContent;
import com.brabevel.im.msg.ImageTextLauIMContent;
import com.brabevel.im.msg.RankNoticeIMContent;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.msg.TextLauIMContent;
import com.brabevel.im.msg.UgcCallIMContent;
import com.brabevel.im.msg.UgcChorusIMContent;
import com.brabevel.im.msg.UgcCommentIMContent;
import com.brabevel.im.msg.UgcFavoritedIMContent;
import com.brabevel.im.msg.UgcIMContent;
import com.brabevel.im.msg.UgcLikeIMContent;
import com.brabevel.im.msg.UserIMContent;

import java.util.Map;

public class MsgInternationHelper {

    /**
     * Single instance, created on the first getHelper call.
     */
    private static MsgInternationHelper helper;

    private MsgInternationHelper() {

    }

    public static MsgInternationHelper getHelper() {
        if (helper == null) helper = new MsgInternationHelper();
        return helper;
    }

    /**
     * Fills numbered placeholders at every occurrence: %s1 user, %s2 ugc title, %s3 gift count,
     * %s4 gift unit, %s5 gift name. For "%s1 sent %s3 %s5" with user "A", count 2 and name "rose"
     * the result is "A sent 2 rose". A null argument for a placeholder that is present makes
     * String.replace throw, which getIntermsg turns into "".
     */
    private String replaceContent(String content, String user, String ugc, int giftCount, String giftUnit, String giftName) {
        String tempContent = content;
        if (tempContent.contains("%s1")) {
            tempContent = tempContent.replace("%s1", user);
        }
        if (tempContent.contains("%s2")) {
            tempContent = tempContent.replace("%s2", ugc);
        }
        if (tempContent.contains("%s3")) {
            tempContent = tempContent.replace("%s3", String.valueOf(giftCount));
        }
        if (tempContent.contains("%s4")) {
            tempContent = tempContent.replace("%s4", giftUnit);
        }
        if (tempContent.contains("%s5")) {
            tempContent = tempContent.replace("%s5", giftName);
        }
        return tempContent;
    }

    /**
     * Replaces every "%s" with replace; a null or empty template becomes "".
     */
    private String replaceX(String string, String replace) {

        if (!TextUtils.isEmpty(string)) {
            if (string.contains("%s")) {
                string = string.replace("%s", replace);
            }
        } else {
            string = "";
        }
        return string;
    }

    /**
     * Removes the placeholder from the template: every "%s：" with the full-width colon when that
     * form is present, otherwise every bare "%s"; a null or empty template becomes "". For
     * "%s：shared a song" the result is "shared a song".
     */
    private String replaceXX(String string, String replace) {

        if (!TextUtils.isEmpty(string)) {
            if (string.contains("%s：")) {
                string = string.replace("%s：", "");
            } else if (string.contains("%s")) {
                string = string.replace("%s", "");
            }
        } else {
            string = "";
        }
        return string;
    }

    public String getIntermsg(IMMessage message) {

        try {
            String mmsg = "";
            String msgType = message.getMsgType();
            IMContent content = message.getContent();
            // Switching on a null type throws and is caught below, giving "".
            switch (msgType) {
                case "USER":
                    // USER, UGC, UGC_@ and chorus invitations all pass their title template
                    // through replaceXX; UGC reads the name from the message sender, the others
                    // from the content's user.
                    UserIMContent user = (UserIMContent) content;
                    String msg_push_title_card_reply = Manager.StringManager().findAndExecute("@string/msg_push_title_card", null);
                    String name = UserInfoUtil.getName(user.getUser());
                    mmsg = replaceXX(msg_push_title_card_reply, name);
                    break;
                case "UGC":
                    UgcIMContent ugcIMContent = (UgcIMContent) content;

                    String msg_push_title_share = Manager.StringManager().findAndExecute("@string/msg_push_title_share", null);
                    String name1 = UserInfoUtil.getName(message.getSendUser());
                    mmsg = replaceXX(msg_push_title_share, name1);
                    break;
                case "UGC_@":
                    UgcCallIMContent ugcCallIMContent = (UgcCallIMContent) content;
                    String msg_push_title_invite = Manager.StringManager().findAndExecute("@string/msg_push_title_invite", null);
                    String name2 = UserInfoUtil.getName(ugcCallIMContent.getUser());
                    mmsg = replaceXX(msg_push_title_invite, name2);
                    break;
                case "UGC_CHORUS_INVITATION":
                    UgcChorusIMContent ugcChorusIMContent = (UgcChorusIMContent) content;

                    String msg_push_title_invite2 = Manager.StringManager().findAndExecute("@string/msg_push_title_invite", null);
                    String name3 = UserInfoUtil.getName(ugcChorusIMContent.getUser());
                    mmsg = replaceXX(msg_push_title_invite2, name3);
                    break;
                case "IMAGE":
                    // Any placeholder in the picture title is stripped before the title is wrapped
                    // in brackets.
                    mmsg = "[" + replaceXX(Manager.StringManager().findAndExecute("@string/common_title_picture", null), "") + "]";
                    break;
                case "AUDIO":
                    mmsg = "[" + Manager.StringManager().findAndExecute("@string/msg_chat_title_voice", null) + "]";
                    break;
                // Fan, ranking and favourite notices are formatted by NoticeParser with a null
                // second argument.
                case "RELATION_NEW_FANS":
                    FansIMContent fansIMContent = (FansIMContent) content;
                    mmsg = NoticeParser.getInstance().getFansMsg(fansIMContent, null);
                    break;
                case "TXT":
                    TextIMContent textIMContent = (TextIMContent) content;
                    mmsg = textIMContent.getMsg();
                    break;
                case "TXT_IMAGE":
                    ImageTextIMContent imgTextIMContent = (ImageTextIMContent) content;
                    mmsg = imgTextIMContent.getMsg();
                    break;

                // Picks the text for the current language key; if that key is absent it falls back
                // to the message's default language key, and if that is absent too the summary is
                // null rather than "".
                case "TXT_LANGUAGE":
                    TextLauIMContent textLauIMContent = (TextLauIMContent) content;
                    String defLau = textLauIMContent.getDefaultLau();
                    Map<String, String> map = textLauIMContent.getMsg();
                    String defMsg = map.get(Language.getLanguageExtend());
                    if (defMsg == null) {
                        defMsg = map.get(defLau);
                    }
                    mmsg = defMsg;
                    break;
                case "TXT_IMAGE_LANGUAGE":
                    ImageTextLauIMContent imgTextLauIMContent = (ImageTextLauIMContent) content;
                    String defLau1 = imgTextLauIMContent.getDefaultLau();
                    Map<String, String> map1 = imgTextLauIMContent.getMsg();
                    String defMsg1 = map1.get(Language.getLanguageExtend());
                    if (defMsg1 == null) {
                        defMsg1 = map1.get(defLau1);
                    }
                    mmsg = defMsg1;
                    break;
                case "RANKING_NOTICE":

                    mmsg = NoticeParser.getInstance().getRankMsg((RankNoticeIMContent) content, null);
                    break;
                case "UGC_FAVORITED":

                    mmsg = NoticeParser.getInstance().getFavMsg((UgcFavoritedIMContent) content, null);
                    break;
                case "UGC_COMMENT":

                    String msgType1 = "";
                    // Comment type 1 uses the comment template and any other type the reply
                    // template; both fill %s with the commenter's name through replaceX.
                    if (((UgcCommentIMContent) content).getComment().getType() == 1) {
                        msgType1 = Manager.StringManager().findAndExecute("@string/msg_push_title_comment", null);
                        msgType1 = replaceX(msgType1, UserInfoUtil.getName(((UgcCommentIMContent) content).getUser()));
                    } else {

                        msgType1 = Manager.StringManager().findAndExecute("@string/msg_push_title_reply", null);
                        msgType1 = replaceX(msgType1, UserInfoUtil.getName(((UgcCommentIMContent) content).getUser()));
                    }
                    mmsg = msgType1;
                    break;
                case "UGC_COMMENT_LIKES":

                    String msg1 = "";
                    // The like template has its placeholder stripped by replaceXX, then the liked
                    // comment's own text is appended directly after it.
                    if (((UgcLikeIMContent) content).getComment().getType() == 1) {
                        msg1 = Manager.StringManager().findAndExecute("@string/msg_notice_title_like_comment", null);
                        msg1 = replaceXX(msg1, UserInfoUtil.getName(((UgcLikeIMContent) content).getUser()));
                        msg1 += ((UgcLikeIMContent) content).getComment().getContent();
                    } else {
                        msg1 = Manager.StringManager().findAndExecute("@string/msg_notice_title_like_reply", null);
                        msg1 = replaceXX(msg1, UserInfoUtil.getName(((UgcLikeIMContent) content).getUser()));
                        msg1 += ((UgcLikeIMContent) content).getComment().getContent();
                    }

                    mmsg = msg1;
                    break;
                case "UGC_GIFTS":
                    String msg_push_title_gift_get = Manager.StringManager().findAndExecute("@string/msg_push_title_gift_get", null);
                    String userName = UserInfoUtil.getName(((GiftIMContent) content).getUser());
                    String ugcTitl = ((GiftIMContent) content).getUgc().getTitle();
                    int giftCount = ((GiftIMContent) content).getGift().getCount();
                    // Unit and gift name are resolved as string resources when their keys are
                    // non-empty; an empty unit becomes "", and a gift without a name key falls
                    // back to its plain name.
                    String giftUnit = TextUtils.isEmpty(((GiftIMContent) message.getContent()).getGift().getUnit()) ? "" : Manager.StringManager().findAndExecute("@string/" + ((GiftIMContent) message.getContent()).getGift().getUnit(), null);

                    String orgGiftName = ((GiftIMContent) message.getContent()).getGift().getNameKey();
                    String cnGiftName = TextUtils.isEmpty(orgGiftName) ?
                            ((GiftIMContent) message.getContent()).getGift().getName() :
                            Manager.StringManager().findAndExecute("@string/" + ((GiftIMContent) message.getContent()).getGift().getNameKey(), null);

                    mmsg = replaceContent(msg_push_title_gift_get, userName, ugcTitl, giftCount, giftUnit, cnGiftName);
                    break;
            }
            return mmsg;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
}
