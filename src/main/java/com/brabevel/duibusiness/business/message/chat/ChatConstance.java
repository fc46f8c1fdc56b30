/*
 * Gathers the string keys and event names used across the chat and message screens. Alongside them
 * sit public static mutable fields for shared state: whether the main page is in the foreground,
 * four unread counters, and flags for the gift and comment tabs. The mutable fields are plain
 * statics with no locking. Every reader and writer in the process therefore sees and changes the
 * same single value.
 */
package com.brabevel.duibusiness.business.message.chat;

public class ChatConstance {

    public static final String CHAT_DRAFT = "chat_draft"; // 草稿

    public static final String CHAT_USER_MODEL = "chat_user_model"; //跳转聊天页面传递的用户model

    public static final String NOTICE_USER_MODEL = "notice_user_model"; //跳转通知聊天界页面传递的用户model

    public static final String NOTICE_USER_TYPE = "notice_user_type"; //跳转通知聊天界页面传递的用户type


    public static boolean IS_MAIN_RESUME = false; //判断主页面是否是处于前台状态

    /**
     * For the two blacklist entries the constant name and its string value differ, and the value
     * is what code receives. For example, REMOVE_BLACK_LIST carries "BE_OUT_BLACKLIST".
     */
    public static final String NEW_FANS = "NEW_FANS"; //有新粉丝产生
    public static final String CANCEL_FOLLOW = "CANCEL_FOLLOW"; // 取消关注
    public static final String REMOVE_BLACK_LIST = "BE_OUT_BLACKLIST"; // 被移除黑名单
    public static final String ADD_BLACK_lIST = "BE_IN_BLACKLIST"; // 被移入黑名单

    /**
     * Unlike UPDATE_UNREAD below, these counters are not final and start at 0, so any class may
     * overwrite them directly.
     */
    public static int UPDATE_UNREAD_NOTICE = 0; //更新通知未读数量
    public static int UPDATE_UNREAD_CHAT = 0; //更新聊天未读数量
    public static int UPDATE_UNREAD_COMMENT = 0; //更新评论未读数量
    public static int UPDATE_UNREAD_GIFT = 0; //更新收礼未读数量
    public static final String UPDATE_UNREAD = "updateUnRead"; //更新未读

    public static final String MSG_GIFT_CLICK = "msgGiftClick"; //兔币点击
    public static final String MSG_CHAT_CLICK = "msgChatClick"; //私信点击
    public static final String MSG_NOTICE_CLICK = "msgNoticeClick"; //通知点击
    public static final String MSG_COMMENT_CLICK = "msgCommentClick"; //评论点击

    public static final String MSG_STATUS_RECEIVING = "msgReceiving"; //私信状态为：接收中
    public static final String MSG_STATUS_COMPLETE = "msgComplete"; //私信状态为：接收完毕
    /**
     * These three flags start false and can be written by any class, so their current value
     * depends on whichever code last set them.
     */
    public static boolean isCurrentGift = false; //当前是否处于兔币点击状态
    public static boolean isCurrentComment = false; //当前是否处于评论点击状态
    public static boolean isCommentInit = false; // 评论是否初始化，true:有信息，false:没有信息或者还没初始化
    public static final String NOTICE_TO_CHAT = "NOTICE_TO_CHAT"; //到聊天
    public static final String NOTICE_TO_COMMENT = "NOTICE_TO_COMMENT"; //到评论
    public static final String NOTICE_TO_GIFT = "NOTICE_TO_GIFT"; //到兔币
    public static final String MOKA_QUESSTION = "mokaQuestion"; //moka问题userid
}
