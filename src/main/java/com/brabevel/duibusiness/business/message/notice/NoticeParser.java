/*
 * Singleton that turns notice conversations into the text shown in lists. getShowMsg dispatches on
 * the command type. Fans and favorite notices fill the user's name into a localized template, and
 * ranking notices fill placeholders %s1 to %s4 in a template. Official announcements dispatch
 * again on the message type, and other types use the push text. The field tag4 is shared by all
 * calls and holds the area name written by the area-lookup callback.
 */
package com.brabevel.duibusiness.business.message.notice;

import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.duibusiness.utils.LocationUtil;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.im.msg.FansIMContent;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.ImageTextIMContent;
import com.brabevel.im.msg.ImageTextLauIMContent;
import com.brabevel.im.msg.RankNoticeIMContent;
import com.brabevel.im.msg.TextLauIMContent;
import com.brabevel.im.msg.UgcFavoritedIMContent;
import com.brabevel.net.business.system.impls.AreaModel;

import java.util.List;
import java.util.Map;

public class NoticeParser {
    private static NoticeParser instance;
    /**
     * Written by the getAreaByIds callback and read when %s4 is replaced, so it keeps its last
     * value across calls.
     */
    String tag4 = "";

    private NoticeParser() {}

    /**
     * Chooses the preview by message type: audio and images become a bracketed localized label,
     * and language maps are resolved by the current language.
     */
    private String changeShowText(IMConversation item) {
        String type;
        ImageTextIMContent imageTextMsg;
        TextLauIMContent textLauMsg;
        ImageTextLauIMContent imageTextLauMsg;
        String userShowMsg;
        Map<String, String> lau;
        String useContent;

        type = item.getMsgType().getValue();
        switch (type) {
            case "TXT_IMAGE":
                imageTextMsg = (ImageTextIMContent) item.getNewMsg();
                return imageTextMsg != null ?
                        imageTextMsg.getMsg() :
                        item.getNewMsg().getPushText();
            case "AUDIO":
                return "[" + Manager.StringManager()
                        .findAndExecute("@string/msg_chat_title_voice", null) + "]";
            case "IMAGE":
                return "[" + Manager.StringManager()
                        .findAndExecute("@string/common_title_picture", null) + "]";
            case "TXT_LANGUAGE":
                textLauMsg = (TextLauIMContent) item.getNewMsg();
                useContent = textLauMsg.getDefaultLau();
                lau = textLauMsg.getMsg();
                // Prefers the entry for the current language and falls back to the default one:
                // with entries for "en" only, default "en" and current "fr", the "en" text is
                // returned, and null if neither key exists.
                userShowMsg = lau.get(Language.getLanguageExtend());
                return userShowMsg == null ? lau.get(useContent) : userShowMsg;
            case "TXT_IMAGE_LANGUAGE":
                imageTextLauMsg = (ImageTextLauIMContent) item.getNewMsg();
                String defaultLau = imageTextLauMsg.getDefaultLau();
                lau = imageTextLauMsg.getMsg();
                userShowMsg = lau.get(Language.getLanguageExtend());
                return userShowMsg == null ? lau.get(defaultLau) : userShowMsg;
            default:
                return item.getNewMsg().getPushText();
        }
    }

    /**
     * Created on first use and reused afterwards.
     */
    public static NoticeParser getInstance() {
        if (instance == null) {
            instance = new NoticeParser();
        }
        return instance;
    }

    public String getFansMsg(FansIMContent item, BusinessSuper business) {
        return Manager.StringManager()
                .findAndExecute("@string/msg_notice_title_follow", business);
    }

    public String getFansShow(FansIMContent item, BusinessSuper business) {
        String followName = "";
        // With no user the result is an empty string; otherwise the user's display name is put
        // into the follow template through Tools.replace.
        if (item.getUser() != null) {
            followName = UserInfoUtil.getName(item.getUser());
            return Tools.replace(Manager.StringManager()
                    .findAndExecute("@string/msg_push_title_follow", business), followName);
        }
        return "";
    }

    public String getFavMsg(UgcFavoritedIMContent item, BusinessSuper business) {
        return Manager.StringManager()
                .findAndExecute("@string/msg_notice_title_like_1", business);
    }

    public String getFavShow(UgcFavoritedIMContent item, BusinessSuper business) {
        if (item.getUser() != null) {
            String favName = UserInfoUtil.getName(item.getUser());
            return Tools.replace(Manager.StringManager()
                            .findAndExecute("@string/msg_notice_title_like", business), favName);
        }
        return "";
    }

    public String getRankMsg(RankNoticeIMContent item, BusinessSuper business) {
        // Template resource whose %s1 to %s4 receive the song title, period, list type and area
        // name.
        final String formatMsg = "@string/msg_notice_title_song_list_area";
        // Without a UGC the notice yields an empty string.
        if (item.getUgc() != null) {
            String formatStr;
            String listType;
            String duration;
            String songName = item.getUgc().getTitle();
            item.getName();
            formatStr = Manager.StringManager().findAndExecute(formatMsg, business);
            duration = item.getTimeType();
            listType = item.getListId();
            String[] ids = new String[] { String.valueOf(item.getAreaId()) };
            // The area id is looked up as a one-element string array. The callback stores the
            // first area's name in tag4, or the "unknown" label when the result is missing or
            // empty.
            LocationUtil.getInstance().getAreaByIds(business, ids, new CallBack() {
                @Override public void call(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        List<AreaModel> areas = (List<AreaModel>) objects[0];
                        if (areas != null && areas.size() > 0) {
                            tag4 = areas.get(0).getName();
                        } else {
                            tag4 = Manager.StringManager()
                                    .findAndExecute("@string/leaderboard_position_title_unknow",
                                            null);
                        }
                    } else {
                        tag4 = Manager.StringManager()
                                .findAndExecute("@string/leaderboard_position_title_unknow", null);
                    }
                }
            });
            // List id "1" becomes the hot-cover label, "2" the hot-chorus label, and any other
            // non-empty id the hot-song label; an empty id is left unchanged.
            if (!TextUtils.isEmpty(listType)) {
                if (listType.equals("1")) {
                    listType = Manager.StringManager()
                            .findAndExecute("@string/leaderboard_navbtn_hotcover", null);
                } else if (listType.equals("2")) {
                    listType = Manager.StringManager()
                            .findAndExecute("@string/leaderboard_navbtn_hotchorus", null);
                } else {
                    listType = Manager.StringManager()
                            .findAndExecute("@string/leaderboard_navbtn_hotsong", null);
                }
            }
            if (!TextUtils.isEmpty(duration)) {
                // "DAY" in any case becomes the day label, and any other non-empty value the week
                // label.
                if (duration.equalsIgnoreCase("DAY")) {
                    duration = Manager.StringManager()
                            .findAndExecute("@string/msg_day", null);
                } else {
                    duration = Manager.StringManager()
                            .findAndExecute("@string/msg_week", null);
                }
            }
            // Each placeholder is replaced only if present, and null pieces become "": with title
            // "A" and list id "2", %s1 becomes "A" and %s3 the hot-chorus label. %s4 takes tag4 as
            // it stands at this point.
            if (!TextUtils.isEmpty(formatStr)) {
                if (formatStr.contains("%s1")) {
                    formatStr = formatStr.replace("%s1", songName != null ? songName : "");
                }
                if (formatStr.contains("%s2")) {
                    formatStr = formatStr.replace("%s2", duration != null ? duration : "");
                }
                if (formatStr.contains("%s3")) {
                    formatStr = formatStr.replace("%s3", listType != null ? listType : "");
                }
                if (formatStr.contains("%s4")) {
                    formatStr = formatStr.replace("%s4", tag4);
                }
            }
            return formatStr;
        }
        return "";
    }

    //在列表中显示的内容
    public String getShowMsg(BusinessSuper business, IMConversation item) {
        String type = item.getCmdType().getValue();
        IMContent msg = item.getNewMsg();
        // A conversation without content yields an empty string before any cast is tried.
        if (msg == null) {
            return "";
        }
        // Each cast assumes the content class matches the command type, e.g. NEW_FANS content is a
        // FansIMContent.
        switch (type) {
            case "NEW_FANS":
                FansIMContent fansMsg = (FansIMContent) msg;
                return getFansShow(fansMsg, business);
            case "RANKING_NOTICE":
                RankNoticeIMContent rankMsg = (RankNoticeIMContent) msg;
                return getRankMsg(rankMsg, business);
            case "UGC_FAVORITED_NOTICE":
                UgcFavoritedIMContent favMsg = (UgcFavoritedIMContent) msg;
                return getFavShow(favMsg, business);
            case "SYSTEM_NOTICE":
                return msg.getPushText();
            case "OFFICIAL_ANNOUNCEMENT":
                // Official announcements go through the message-type dispatch, so an announcement
                // can carry images, audio or language maps.
                return changeShowText(item);
            default:
                return msg.getPushText();
        }
    }
}
