/*
 * Creates a DUIView from a name, business object and View data; BusinessRegistry's default returns
 * null.
 */
package com.business;

import com.solbelio.dui.bean.View;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.base.DUIView;

public interface ViewBuilder2 {

    DUIView build(String name, BusinessSuper businessbase, View data);

}
