/*
 * Callback that ignores its arguments and runs MyVip.enter on each call.
 */
package com.brabevel.duibusiness.business.sing.sing;

import com.solbelio.dui._interface.CallBack;
import com.brabevel.duibusiness.business.me.my.MyVip;

class VipEnterCallBack implements CallBack {

    VipEnterCallBack() {
    }

    @Override
    public void call(final Object... p) {
        MyVip.enter();
    }
}
