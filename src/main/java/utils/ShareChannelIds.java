/*
 * Supplies fixed lists of the channel keys that ShareItem maps to share channels, plus a block of
 * four account strings.
 */
package utils;

import com.solbelio.dui.manager.base.Manager;

import java.util.ArrayList;

public class ShareChannelIds {

    public static int[] getChannelTypes() {
        // Keys 7, 8 and 10 map in ShareItem to Wechat, QQ and SinaWeibo.
        return new int[]{7, 8, 10};
    }

    public static String[] getChannelKeys() {
        // The same three keys as strings, ordered 8, 7, 10.
        return new String[]{"8", "7", "10"};
    }

    public static ArrayList<String> getDefaultChannelKeys() {
        // A new list on each call, so ShareListHelper.setChannels can append to it; it yields
        // Wechat, WechatMoments, QQ, QZone and SinaWeibo in that order.
        ArrayList<String> keyList = new ArrayList<>();
        keyList.add("7");
        keyList.add("6");
        keyList.add("8");
        keyList.add("9");
        keyList.add("10");
        return keyList;
    }

    public static String getAccountInfo() {
        String qq = Manager.StringManager().findAndExecute("@string/about_title_account_QQ", null);
        String mail = Manager.StringManager().findAndExecute("@string/about_title_account_Email", null);
        String weibo = Manager.StringManager().findAndExecute("@string/about_title_account_Sina", null);
        String wechat = Manager.StringManager().findAndExecute("@string/about_title_account_WechatService", null);
        // The four resolved strings are joined one per line in QQ, email, Sina, WeChat order.
        return qq + "\n" + mail + "\n" + weibo + "\n" + wechat;
    }
}
