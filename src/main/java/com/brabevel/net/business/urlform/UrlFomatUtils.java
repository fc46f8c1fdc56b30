/*
 * Turns named page entries from the server path configuration into full URLs. getHtml looks up an
 * entry by name and, when its value is a relative path, prefixes the current host of the domain
 * named in the entry's extend field. Each public getter calls getHtml with a fixed key, then lets
 * its parameter object fill the placeholders through buildGetRequestUrl. The share getters (home
 * page, download, ugc, room) also append a millisecond timestamp as t.
 * ServerPathConfig.serverPaths and ServerDomainNameConfig.serverMap must already be filled, or
 * lookups come back empty.
 */
package com.brabevel.net.business.urlform;

import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.configs.ServerPathConfig;
import com.brabevel.net.business.base.impls.ServerDomainNameModel;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;

public class UrlFomatUtils {


    /**
     * 获取服务器url地址
     * @param pathName
     * @return
     */
    public static String getHtml(String pathName) {
        // An unknown name returns this empty string, so the method never returns null: snm.value
        // is dereferenced before use, and a joined result is non-null.
        String url = "";
        SettingNoteModel snm = ServerPathConfig.serverPaths.get(pathName);
        if (snm != null) {
            url = snm.value;
            // Values starting with "http" (which also covers "https") are treated as absolute and
            // left as is. Other values are paths joined to a host, for example value "/share/u"
            // with a domain whose current host is H gives H + "/share/u".
            if(!url.startsWith("http")) {
                ServerDomainNameModel se = ServerDomainNameConfig.serverMap.get(snm.extend);
                // If the domain named by extend is not configured, the relative path comes back
                // without a host.
                if(null != se) {
                    url = se.getCurrentHost() + url;
                }
            }
        }
        return url;
    }

    public static String getHomePageShareUrl(UidParams params){
        String url=getHtml("user_share_url");
        String formatUrl="";
        if (url!=null){
            formatUrl=params.buildGetRequestUrl(url);
        }
        // Chooses the separator from the filled URL: "a?x=1" becomes "a?x=1&t=<ms>", while "a"
        // becomes "a?t=<ms>". The value changes on every call, so two calls give different
        // strings.
        if (formatUrl.contains("?")){
            formatUrl+="&t="+System.currentTimeMillis();
        }else {
            formatUrl+="?t="+System.currentTimeMillis();
        }
        return formatUrl;
    }

    /**
     * 分享朋友页面的url
     * @param params
     * @return
     */
    public static String getDownloadFriendShare(TLBaseParamas params){
        String url=getHtml("downLoad_url");
        String formatUrl="";
        if (url!=null){
            formatUrl=params.buildGetRequestUrl(url);
        }
        // Same timestamp rule as getHomePageShareUrl, applied to the "downLoad_url" entry filled
        // by any parameter object.
        if (formatUrl.contains("?")){
            formatUrl+="&t="+System.currentTimeMillis();
        }else {
            formatUrl+="?t="+System.currentTimeMillis();
        }
        return formatUrl;
    }

    /**
     * 用户隐私规则协议
     */
    public static String getUserPrivateUrl(TLBaseParamas params){
        String url="";
        url = getHtml("user_privacy_policy_url");
        // Unlike the share getters, the policy and rule getters from here on add no t parameter,
        // so equal inputs give equal URLs.
        if (url != null) {//填充url参数
            url = params.buildGetRequestUrl(url);
        }
        return url;
    }
    /**
     * 用户隐私规则弹框
     */
    public static String getUserPrivateDialogUrl(TLBaseParamas params){
        String url="";
        url = getHtml("user_privacy_policy_dialog_url");
        if (url != null) {//填充url参数
            url = params.buildGetRequestUrl(url);
        }
        return url;
    }

    /**
     * 续费规则请求url
     */
    public static String getXufeiRuleUrl(TLBaseParamas params){
        String url="";
        url=getHtml("rule_xufei_xufei_html");
        if(url!=null){//填充url参数
            url=params.buildGetRequestUrl(url);
        }
        return url;
    }
    /**
     * 在线合唱规则请求url
     * @param params
     * @return
     */
    public static String getOnlineChorusRule(TLBaseParamas params){
        String url="";
        url=getHtml("online_chorus_rule_url");
        if(url!=null){
            url=params.buildGetRequestUrl(url);
        }
        return url;
    }

    public static String getUgcShareUrl(ShareUgcParams params){
        String url=getHtml("ugc_share_url");
        String formatUrl="";
        if (url!=null){
            // Which placeholders get filled depends on the ShareUgcParams constructor used: the
            // one-argument form sets only "${ugcId}".
            formatUrl=params.buildGetRequestUrl(url);
        }
        if (formatUrl.contains("?")){
            formatUrl+="&t="+System.currentTimeMillis();
        }else {
            formatUrl+="?t="+System.currentTimeMillis();
        }
        return formatUrl;
    }

    /**
     * 获取房间分享内容 url
     * @param params
     * @return
     */
    public static String getRoomShareUrl(RoomCommonParams params){
        String url=getHtml("room_share_url");
        String formatUrl="";
        if (url!=null){
            // RoomCommonParams fills the "room_share_url" entry before the timestamp is added, as
            // in the other share getters.
            formatUrl=params.buildGetRequestUrl(url);
        }
        if (formatUrl.contains("?")){
            formatUrl+="&t="+System.currentTimeMillis();
        }else {
            formatUrl+="?t="+System.currentTimeMillis();
        }
        return formatUrl;
    }

    /**
     * 获取等级规则html
     * @param params
     * @return
     */
    public static String getRankUrl(TLBaseParamas params){
        String url="";
        url=getHtml("rule_rank_rank_html");
        if(url!=null){
            url=params.buildGetRequestUrl(url);
        }
        return url;
    }

    public static String getSnsRuleUrl(TLBaseParamas params){
        String url="";
        url=getHtml("rule_sns_snsrule_html");
        if (url!=null){
            url=params.buildGetRequestUrl(url);
        }
        return url;
    }

    /**
     *  获取会员规则html
     * @param params
     * @return
     */
    public static String getMemberRuleUrl(TLBaseParamas params){
        String url="";
        url=getHtml("rule_vip_huiyuan_html");
        if (url!=null){
            url=params.buildGetRequestUrl(url);
        }
        return url;

    }

    /**
     * 听歌唱歌规则html
     * @param params
     * @return
     */
    public static String getListenSingRule(TLBaseParamas params){
        String url="";
        url=getHtml("sing_listen_rule_url");
        if (url!=null){
            url=params.buildGetRequestUrl(url);
        }
        return url;
    }
    /**
     * 获取话题详情的html
     * @param params
     * @return
     */
    public static String getTopicHtml(TopicHtmlParams params){
        String url="";
        url=getHtml("topic_home_url");
        if (url!=null){
            // TopicHtmlParams provides the "${topicid}" and "${name}" values for this entry.
            url=params.buildGetRequestUrl(url);
        }
        return url;
    }

}
