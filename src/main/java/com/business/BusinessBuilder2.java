/*
 * Creates a BusinessSuper for a template id; BusinessRegistry treats null as no match.
 */
package com.business;

import com.solbelio.dui.business.BusinessSuper;

public interface BusinessBuilder2 {

    BusinessSuper build(String templateId);

}
