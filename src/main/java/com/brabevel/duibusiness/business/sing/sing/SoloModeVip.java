/*
 * Popup "@window/sing_vip" that wires four views to clicks. The close view only closes the popup.
 * The buy, join and content views each close the popup first and then run the vip, join or test
 * callback, if it is non-null. The callbacks are fixed by the package-private constructor, so a
 * caller decides what each button does.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

/**
 * 沒有Vip跳轉
 */
public class SoloModeVip extends PlayerIconBusinessSuper {
    private CallBack vip;
    private CallBack join;
    private CallBack test;

    /**
     * Any callback may be null; its button then only closes the popup.
     */
    SoloModeVip(CallBack vip, CallBack join, CallBack test) {
        this.vip = vip;
        this.join = join;
        this.test = test;
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);

        ((View) findView("sing_vip_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Window.closePop("@window/sing_vip");
            }
        });

        ((View) findView("sing_vip_buy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Window.closePop("@window/sing_vip");
                if (vip != null)
                    vip.call();
            }
        });

        ((View) findView("sing_vip_join")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Window.closePop("@window/sing_vip");
                if (join != null)
                    join.call();
            }
        });

        ((View) findView("sing_vip_content")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Window.closePop("@window/sing_vip");
                if (test != null)
                    test.call();
            }
        });

    }
}
