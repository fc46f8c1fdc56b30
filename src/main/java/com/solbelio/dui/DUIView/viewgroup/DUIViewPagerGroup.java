/*
 * Links a tab indicator child to a pager child, both found through ids given to setValue, and can
 * feed the indicator page items parsed from JSON. getView wires them only when both ids are set
 * and both views exist. Otherwise it returns the base view unchanged, and getIndicatorView keeps
 * returning null.
 */
package com.solbelio.dui.DUIView.viewgroup;

import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.PagerGroup;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;

import java.util.List;

public class DUIViewPagerGroup extends MultiFragmentLayout {
    List<PagerGroup> list;
    private TargetView mTargetView;
    private TabPageIndicator indicator;
    FragmentManager fragmentManager;

    private String indicatorId;
    private String pageId;

    public DUIViewPagerGroup(BusinessSuper business, com.solbelio.dui.bean.View view, android.view.View targetView) {
        super(business, view, targetView);
    }

    public TabPageIndicator getIndicatorView() {
        return indicator;
    }

    @Override
    public android.view.View getView() {
        // The child fragment manager is looked up once and cached; if the lookup returned null, it
        // is tried again on the next getView.
        if (fragmentManager==null)
            fragmentManager = this.getChildFragmentManager();
        if (indicatorId == null || pageId == null) return super.getView();
        ViewSuper indicatorView = ((ViewSuper) view).findView(this.indicatorId);
        ViewSuper targetView = ((ViewSuper) view).findView(this.pageId);
        if (indicatorView == null || targetView == null) return super.getView();

        indicator = ((TabPageIndicator)indicatorView);
        mTargetView = (TargetView) targetView;
        indicator.setViewPager(mTargetView);
        indicator.setIndicatorData(fragmentManager, business);

        // Items reach the indicator only if viewpager_items was set before this getView call.
        if (list!=null)
            indicator.setData(list);

        return super.getView();
    }

    @Override
    public void setValue(String key, String value) {
        switch (key){
            case "indicatorId":
                indicatorId = value;
                break;
            case "pageId":
                pageId = value;
                break;
            case "viewpager_items":
                // The value must be a JSON array that maps onto PagerGroup; a malformed string
                // makes Gson throw out of setValue.
                list = new Gson().fromJson(value, new TypeToken<List<PagerGroup>>(){}.getType());
                break;
            default:
                super.setValue(key, value);
                break;
        }
    }
}
