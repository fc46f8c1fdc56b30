package com.brabevel.net.business.user.impls.scan;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class GetScanInfoParams extends TLBaseParamas {
    /**
     * Fills ${code} with the text read from the scanned QR code.
     */
    public GetScanInfoParams(String code) {
        params.put("${code}", code);
    }
}
