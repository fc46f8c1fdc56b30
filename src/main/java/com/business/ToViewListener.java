/*
 * Callback receiving a BusinessSuper and a ToviewModel; BusinessRegistry supplies a do-nothing
 * default.
 */
package com.business;

import com.solbelio.dui.business.BusinessSuper;
import com.brabevel.net.business.toview.ToviewModel;

public interface ToViewListener {

    void toView(BusinessSuper b, ToviewModel toviewModel);

}
