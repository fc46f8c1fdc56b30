/*
 * Holds process-wide static hooks: registered business builders, a view builder and a toView
 * listener. build asks the builders in registration order and returns the first non-null result,
 * or null when none matches. The view builder and the listener fall back to lazily created no-op
 * defaults.
 */
package com.business;

import com.solbelio.dui.bean.View;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.base.DUIView;
import com.brabevel.net.business.toview.ToviewModel;

import java.util.ArrayList;

public class BusinessRegistry {

    private static ArrayList<BusinessBuilder2> builders = new ArrayList<>();
    private static ToViewListener defaultToView;

    /**
     * Setting null through setDefaultToView makes the next call recreate the empty listener.
     */
    public static ToViewListener getDefaultToView() {
        if (defaultToView == null) {
            defaultToView = new ToViewListener() {
                @Override
                public void toView(BusinessSuper b, ToviewModel toviewModel) {

                }
            };
        }
        return defaultToView;
    }

    public static BusinessSuper build(String templateId) {
        for (BusinessBuilder2 builder : builders) {
            BusinessSuper b = builder.build(templateId);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    public static void addBuilder(BusinessBuilder2 builder) {
        builders.add(builder);
    }

    private static ViewBuilder2 viewBuilder = null;

    public static void setViewBuilder(ViewBuilder2 vs) {
        viewBuilder = vs;
    }

    public static void setDefaultToView(ToViewListener view) {
        defaultToView = view;
    }

    public static ViewBuilder2 getViewBuilder() {
        if (viewBuilder == null) {
            viewBuilder = new ViewBuilder2() {
                @Override
                public DUIView build(String type, BusinessSuper businessbase, View data) {
                    // The default builds no view, so callers get null for every type until
                    // setViewBuilder is called.
                    return null;
                }
            };
        }
        return viewBuilder;
    }


}
