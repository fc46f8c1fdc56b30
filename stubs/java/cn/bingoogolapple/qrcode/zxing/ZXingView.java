/*
 * Stand-in for BGAQRCode-Android's ZXing scanner view; see QRCodeView.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context) {
        super(context);
    }
}
