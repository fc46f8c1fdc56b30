/*
 * Supplies "@view/" as the reference prefix for a manager of DUIView values.
 */
package com.solbelio.dui.manager;

import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.manager.base.NoExecuteManager;

public class ViewManager extends NoExecuteManager<DUIView> {

    @Override
    protected String keyword() {
        return "@view/";
    }

}
