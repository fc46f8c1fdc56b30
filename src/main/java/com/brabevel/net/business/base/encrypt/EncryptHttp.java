package com.brabevel.net.business.base.encrypt;

import android.text.TextUtils;

import com.brabevel.net.business.base.impls.EncryptMode;

import java.util.HashMap;

/**
 * Applies an interface's http_encrypt mode to a request and its reply. No cipher is built in: the
 * parameters go out as a plain form post and the reply is read as sent, so a server has to leave
 * http_encrypt off.
 */
public class EncryptHttp {
    private EncryptMode mode;

    public EncryptHttp(EncryptMode mode) {
        this.mode = mode;
    }

    /**
     * Returns the form parameters themselves; a Map result makes the caller post a plain form.
     */
    public Object encodeHttp(HashMap<String, String> params) {
        return params;
    }

    public String decodeHttp(String body) {
        return body;
    }

    /**
     * True when the mode names a response security type; such replies are never cached.
     */
    public boolean isResponseEncrypt() {
        return mode != null && !TextUtils.isEmpty(mode.getResponseSecurityType());
    }
}
