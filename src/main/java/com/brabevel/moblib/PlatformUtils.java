/*
 * Converts the integer platform types used across this library into share SDK codes, platform
 * names, Platform objects and share strategy objects. Each lookup is a switch over the type
 * values. An unlisted value yields 0 or null instead of an error. getPlatform builds on
 * getPlatformName, and both accept the same set that createShareHandler accepts: 0, 1, 2, 6, 7, 8,
 * 9 and 10.
 */
package com.brabevel.moblib;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.action.ShareAction;
import com.brabevel.moblib.share.action.link.LinkShare;
import com.brabevel.moblib.share.action.textlink.TextLinkShare;
import com.brabevel.moblib.share.action.imageonly.TextOnlyShare;
import com.brabevel.moblib.share.action.rich.RichShare;
import com.brabevel.moblib.share.action.summary.SummaryShare;
import com.brabevel.moblib.share.action.plaintext.PlainTextShare;
import com.brabevel.moblib.share.action.imageonly.TitleFallbackShare;
import com.brabevel.moblib.share.action.rich.RichWeiboShare;

public class PlatformUtils {

    /**
     * 转换为 分享 sdk 的代码
     */
    public static int toSdkCode(@MobManager.PT int mobType) {
        // Values other than 0, 1, 2, 7, 8 and 10 fall through and return 0. So 6 and 9, which the
        // other lookups accept, give 0 here, while 7 gives 16.
        int code = 0;
        switch (mobType) {
            case 0:
                code = 9;
                break;
            case 1:
                code = 8;
                break;
            case 2:
                code = 36;
                break;
            case 7:
                code = 16;
                break;
            case 8:
                code = 3;
                break;
            case 10:
                code = 2;
                break;
        }
        return code;
    }

    /**
     * 通过 Mob 的枚举获取分享策略管理工具
     */
    public static ShareAction createShareHandler(ShareContent data) {
        // The handler is chosen by data's platform type; for example, 8 gives a RichShare. Any
        // type without a case returns null, so callers must check. data must be non-null because
        // its type is read first.
        ShareAction handler = null;
        int platformType = data.getPlatformType();
        switch (platformType) {
            case 0: {
                handler = new SummaryShare(data);
                break;
            }
            case 1: {
                handler = new LinkShare(data);
                break;
            }
            case 2: {
                handler = new TextLinkShare(data);
                break;
            }
            case 6: {
                handler = new TitleFallbackShare(data);
                break;
            }
            case 7: {
                handler = new PlainTextShare(data);
                break;
            }
            case 8: {
                handler = new RichShare(data);
                break;
            }
            case 9: {
                handler = new TextOnlyShare(data);
                break;
            }
            case 10: {
                handler = new RichWeiboShare(data);
                break;
            }
        }
        return handler;
    }

    /**
     * 获取分享 platform 对象
     */
    public static Platform getPlatform(@MobManager.PT int type) {
        // A type with no name skips the SDK lookup and returns null. Any exception from
        // ShareSDK.getPlatform is printed and also gives null, so null is the only failure signal.
        String platFormName = getPlatformName(type);
        if (platFormName != null) {
            try {
                return ShareSDK.getPlatform(platFormName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getPlatformName(@MobManager.PT int type) {
        // Stays null for any type outside the cases. For example, 3 returns null and 10 returns
        // "SinaWeibo".
        String platform = null;

        switch (type) {
            case 0: {
                platform = "Twitter";
                break;
            }
            case 1: {
                platform = "Facebook";
                break;
            }
            case 2: {
                platform = "Line";
                break;
            }
            case 6: {
                platform = "WechatMoments";
                break;
            }
            case 7: {
                platform = "Wechat";
                break;
            }
            case 8: {
                platform = "QQ";
                break;
            }
            case 9: {
                platform = "QZone";
                break;
            }
            case 10: {
                platform = "SinaWeibo";
                break;
            }
        }

        return platform;
    }
}
