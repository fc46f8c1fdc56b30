/*
 * Builds the view for an absolute-layout node and can wrap it in a nested scroll view. The
 * "scroll" value sets a tag on the underlying view. When that tag is set, getView wraps the view
 * in a scroll container once and caches it in sc. It applies the width, height and position
 * formulas kept in the view's tags to that container, through the ConstraintSet also kept in a
 * tag. Without the tag, getView returns the parent's view.
 */
package com.solbelio.dui.DUIView;

import android.support.constraint.ConstraintSet;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.bean.View;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.customview.system.TlkgNestedScrollView;

@Deprecated
public class DUIAbsoluteLayout extends DUIView {
    public DUIAbsoluteLayout(BusinessSuper business, View view, android.view.View el) {
        super(business, view, el);
    }

    @Override
    public android.view.View getView() {
        // The null test comes before the cast, so an unset tag does not throw while unboxing.
        if (view.getTag(BaseViewSuper.scroll) != null && (boolean) view.getTag(BaseViewSuper.scroll)) {
            DUI.logInfo(view.getTag(BaseViewSuper.tagStringId).toString() + "Abso构建滚动");
            // Wrapping happens only once; later calls return the cached sc, so tag changes made
            // after the first call are not reapplied.
            if (sc == null) {
                ConstraintSet set = (ConstraintSet) view.getTag(BaseViewSuper.ConstraintSet);
                sc = new TlkgNestedScrollView(view.getContext());
                sc.setId(r.nextInt(Integer.MAX_VALUE));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // Full width with wrap-content height lets the inner view be taller than the
                // scroll container that holds it.
                view.setLayoutParams(layoutParams);
                sc.addView(view);
                // Size constraints go on the container's id rather than the inner view's, so the
                // ConstraintSet lays out the container.
                set.constrainWidth(sc.getId(), (Integer) view.getTag(BaseViewSuper.w));
                set.constrainHeight(sc.getId(), (Integer) view.getTag(BaseViewSuper.h));

                SizeFormula.x(set, sc, (String) view.getTag(BaseViewSuper.x));
                // The optional x1 and y1 formulas go through the same SizeFormula call after x and
                // y, and only when non-empty.
                if (view.getTag(BaseViewSuper.x1) != null && !TextUtils.isEmpty((String) view.getTag(BaseViewSuper.x1))) {
                    SizeFormula.x(set, sc, (String) view.getTag(BaseViewSuper.x1));
                }
                SizeFormula.y(set, sc, (String) view.getTag(BaseViewSuper.y));
                if (view.getTag(BaseViewSuper.y1) != null && !TextUtils.isEmpty((String) view.getTag(BaseViewSuper.y1))) {
                    SizeFormula.y(set, sc, (String) view.getTag(BaseViewSuper.y1));
                }
            }
            return sc;
        } else {
            return super.getView();
        }
    }

    @Override
    public void setValue(String appName, String value) {
        switch (appName) {
            default:
                super.setValue(appName, value);
                break;
            case "scroll":
                // Only a value that parses as true sets the tag; "false" leaves an earlier true in
                // place.
                if (Boolean.parseBoolean(value)) {
                    view.setTag(BaseViewSuper.scroll, true);
                }
                break;
            case "children":
                // children are ignored here
                break;
        }
    }

    /**
     * Null until getView first runs with scrolling on.
     */
    public NestedScrollView sc;
}
