/*
 * Maps a share channel key to the display data for one share button: channel name, icon path,
 * button text key, guide title, optional label and an order value. ShareListHelper builds one
 * ShareItem per key and uses titleKey to decide whether a confirmation dialog comes first.
 */
package utils;

public class ShareItem {

    public String titleKey; //跳转指引文案
    public String textKey; //button Text
    public String iconPath;
    public String type;
    public String label;
    public String channelName;
    /**
     * For keys 5 to 10 order equals the key; key 4 gives 2, key 3 gives 0, and keys 2 and 1 both
     * give 1. An unknown key leaves it at 0.
     */
    public int order;

    /**
     * type must not be null, because a switch on a null String throws NullPointerException. An
     * unknown key matches no case and leaves every field except type null.
     */
    public ShareItem(String type) {
        this.type = type;
        // Only keys 10, 8, 7, 4, 3 and 2 set label. Keys 5 and 1 also set no titleKey, so
        // ShareListHelper.shareItem shows them no dialog.
        switch (this.type) {
            case "10": {
                order = 10;
                channelName = "SinaWeibo";
                this.titleKey = "@string/login_popup_title_open_Sina";
                this.iconPath = "@img/ugc_share_weibo.png";
                this.textKey = "@string/common_share_popup_btn_Sina";
                this.label = "@string/msg_find_btn_Sina";
            }
            // Each case ends with break after its block, so no case falls through to the next.
            break;
            case "9": {
                order = 9;
                channelName = "QZone";
                this.titleKey = "@string/login_popup_title_open_QQ";
                this.iconPath = "@img/ugc_share_qzone.png";
                this.textKey = "@string/common_share_popup_btn_QQspace";
            }
            break;
            case "8": {
                order = 8;
                channelName = "QQ";
                // QQ and QZone share one guide title, as Wechat and WechatMoments do.
                this.titleKey = "@string/login_popup_title_open_QQ";
                this.iconPath = "@img/ugc_share_qq.png";
                this.textKey = "@string/common_share_popup_btn_QQ";
                // label reuses the button text key here, as it does for keys 4, 3 and 2.
                this.label = this.textKey;
            }
            break;
            case "7": {
                order = 7;
                channelName = "Wechat";
                this.titleKey = "@string/login_popup_title_open_wechat";
                this.iconPath = "@img/ugc_share_wechat.png";
                this.textKey = "@string/common_share_popup_btn_wechat";
                this.label = "@string/msg_find_btn_wechat";
            }
            break;
            case "6": {
                order = 6;
                channelName = "WechatMoments";
                this.titleKey = "@string/login_popup_title_open_wechat";
                this.iconPath = "@img/ugc_share_wechatmoments.png";
                this.textKey = "@string/common_share_popup_btn_friendCircle";
            }
            break;
            case "5": {
                order = 5;
                channelName = "复制链接";
                this.iconPath = "@img/ugc_share_copy.png";
                this.textKey = "@string/common_share_popup_btn_copylink";
            }
            break;
            case "4": {
                order = 2;
                channelName = "line";
                this.titleKey = "@string/accsetting_popup_title_open_line";
                this.iconPath = "@img/ugc_share_line.png";
                this.textKey = "@string/msg_find_icon_line";
                this.label = this.textKey;
            }
            break;
            case "3": {
                order = 0;
                channelName = "twitter";
                this.titleKey = "@string/accsetting_popup_title_open_twitter";
                this.iconPath = "@img/ugc_share_twiter.png";
                this.textKey = "@string/msg_find_icon_Twitter";
                this.label = this.textKey;
            }
            break;
            case "2": {
                order = 1;
                channelName = "facebook";
                this.titleKey = "@string/accsetting_popup_title_open_Facebook";
                this.iconPath = "@img/ugc_share_facebook.png";
                this.textKey = "@string/msg_find_icon_facebook";
                this.label = this.textKey;
            }
            break;
            case "1": {
                order = 1;
                channelName = "站内私信";
                this.iconPath = "@img/ugc_share_moka.png";
                this.textKey = "@string/common_share_popup_btn_massage";
            }
            break;
        }
    }

}
