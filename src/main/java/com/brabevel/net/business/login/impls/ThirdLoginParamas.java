/*
 * The parameters for third-party login: open id, numeric source id, nickname, head image and sex,
 * each under its own key.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 第三方登录参数
 */
public class ThirdLoginParamas extends TLBaseParamas {

    public ThirdLoginParamas(String openId, int sourceId, String nickname, String headImage, String sex) {
        params.put("${openid}", openId);
        // Stored as a decimal string, so 1 becomes "1", as in BindThirdParamas.
        params.put("${sourceid}", String.valueOf(sourceId));
        params.put("${nickname}", nickname);
        params.put("${headimage}", headImage);
        params.put("${sex}", sex);
    }
}
