/*
 * Contract for DUI views: init, keyed value access and id lookup.
 */
package com.solbelio.dui.create;

public interface ViewSuper {
    String Visibility = "visibility";

    void init();

    boolean setValue(String key, Object mValue);

    Object getValue(String key);

    ViewSuper findView(String id);
}
