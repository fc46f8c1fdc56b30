package com.brabevel.duibusiness.business.me.vip;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.Window;
import com.solbelio.dui.create.ViewSuper;

/**
 * Popup that offers the VIP membership: its open button leads to the member page (41013, MyVip),
 * its close button only closes it.
 */
public class VipDialog extends BusinessSuper {

    public void openVip(ViewSuper viewSuper) {
        back(null);
        Window.openNewDui("41013");
    }

    public void close(ViewSuper viewSuper) {
        back(null);
    }
}
