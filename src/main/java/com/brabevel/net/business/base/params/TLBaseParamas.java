/*
 * Holds the placeholder map for one request, plus flags for cache and network use. The constructor
 * seeds the map with the logged-in user's id and the saved login token. It then calls
 * ServerParamsUtils.buildPostRequestUrl to add the shared app and device values, so one instance
 * carries a single fixed ${reqKey}. buildGetRequestUrl expands a URL template against that map by
 * the same rules as ServerParamsUtils.buildGetRequestUrl. The setters return this, so calls can be
 * chained.
 */
package com.brabevel.net.business.base.params;

import android.net.Uri;
import android.text.TextUtils;

import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.utils.EmojiTextUtil;
import com.brabevel.net.business.base.utils.UrlReplacer;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.HashMap;

public class TLBaseParamas {
    public HashMap<String, String> params;
    public boolean isReturnCach = true;//是否优先返回缓存
    public boolean isReturnNet = false;//是否返回网络数据
    public boolean isRequestNet = false;//本次是否访问网络
    public boolean isASync = true;//是否异步请求网络
    public TLBaseParamas() {
       // Passes true, which is stored in isASync.
       this(true);
    }

    public TLBaseParamas(boolean isSync) {
        params = new HashMap<>();
        isASync = isSync;
        // ${userId} and ${uid} both get the uid, but only when a user model exists and its uid is
        // non-empty; otherwise neither key is present.
        if (LoginManager.getManager().getUserModel() != null) {//已登录

            UserModel u = LoginManager.getManager().getUserModel();
            if (!TextUtils.isEmpty(u.getUid())) {
                params.put("${userId}", u.getUid());
                params.put("${uid}", u.getUid());
            }
        }
        // The token is read from SharedPrefsStore apart from the login check, so a stored token is
        // added even when there is no user model.
        String token = SharedPrefsStore.getInstance().getString2("login_token", "");
        if (!TextUtils.isEmpty(token)) {
            params.put("${token}", token);

        }

        // Runs last. None of its keys is ${userId}, ${uid} or ${token}, so it adds the device
        // entries without overwriting the user entries.
        ServerParamsUtils.buildPostRequestUrl(params);


    }

    public void buildPostRequestUrl() {
    }

    /**
     * Unlike the static version, this does not refill params. Values, including ${reqKey}, stay as
     * set at construction or by later edits to params. The splitting, dropping and encoding rules
     * are the same.
     */
    public String buildGetRequestUrl(String urlStr) {
        String result = "";
        if (!TextUtils.isEmpty(urlStr)) {
            urlStr = urlStr.replace("?", "#,#");
            String[] us = urlStr.split("#,#");
            if (us.length > 1) {
                if (!TextUtils.isEmpty(us[1])) {
                    String[] ps = us[1].split("&");
                    for (int i = 0; i < ps.length; i++) {
                        String[] kv = ps[i].split("=", 2);
                        if (kv.length > 1 && !TextUtils.isEmpty(kv[0]) && !TextUtils.isEmpty(kv[1])) {
                            String k = new UrlReplacer(kv[0], params).replace();
                            String v = new UrlReplacer(kv[1], params).replace();
                            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v))
                                result += (k + "=" + Uri.encode(EmojiTextUtil.encode(v)) + "&");
                        }
                    }
                }
                String path = new UrlReplacer(us[0], params).replace();
                return path + "?" + result;
            } else if (!TextUtils.isEmpty(us[0])) {
                return new UrlReplacer(us[0], params).replace();
            } else {
                return us[0];
            }
        } else {
            return "";
        }
    }


    public TLBaseParamas setReturnNet(boolean isReturnNet) {
        this.isReturnNet = isReturnNet;
        return  this;
    }

    public TLBaseParamas setRequestNet(boolean isRequestNet) {
        this.isRequestNet = isRequestNet;
        return  this;
    }

    public TLBaseParamas setASync(boolean ASync) {
        isASync = ASync;
        return this;
    }

    public TLBaseParamas setReturnCach(boolean isReturnCach) {
        this.isReturnCach = isReturnCach;
        return  this;
    }
}
