/*
 * Carries the language id for the language-bundle request and, as a side effect of construction,
 * records it in the shared ServerParamsUtils.languageId.
 */
package com.brabevel.net.business.system.impls;

import com.brabevel.net.business.base.params.ServerParamsUtils;
import com.brabevel.net.business.base.params.TLBaseParamas;

public class LanguageParams extends TLBaseParamas {

    public LanguageParams(String languageId) {
        params.put("${languageId}",languageId);
        ServerParamsUtils.languageId=languageId;
    }

    /**
     * Same as the one-argument form, but also sets the inherited isReturnCach flag.
     */
    public LanguageParams(String languageId,boolean isReturnCach) {
        params.put("${languageId}",languageId);
        this.isReturnCach=isReturnCach;
        ServerParamsUtils.languageId=languageId;
    }

}
