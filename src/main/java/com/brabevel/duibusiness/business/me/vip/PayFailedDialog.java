package com.brabevel.duibusiness.business.me.vip;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;

/**
 * Popup 43002 (@window/pay_failed), opened when the server does not confirm a purchase. It only
 * tells the user and closes on its button.
 */
public class PayFailedDialog extends BusinessSuper {

    public void close(ViewSuper viewSuper) {
        back(null);
    }
}
