/*
 * Binds an indicator child and a target container, both looked up by id inside this layout's view
 * tree, so that the indicator can show fragments in a container inflated into the target. setValue
 * stores the ids and the starting index. getView then resolves both views, using fixed ids when
 * none were given, and adds the fragment container to the target. It then hands the indicator a
 * fragment manager built on the owning fragment's child manager and selects the default tab.
 * Configuration must therefore arrive through setValue before getView runs.
 */
package com.solbelio.dui.DUIView.viewgroup;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solbelio.dui.R;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIChildFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.IndicatorView;

public class DUIIndicatorViewGroup extends MultiFragmentLayout {
    public IndicatorView indicatorView;
    public ViewGroup mTargetView;

    private String indicatorId;
    private String targetViewId;
    private int defaultIndex;

    public DUIIndicatorViewGroup(BusinessSuper business, com.solbelio.dui.bean.View view, android.view.View targetView) {
        super(business, view, targetView);
    }

    /**
     * Returns null when getChildFragmentManager finds no owning fragment; getView still passes
     * that null on to the indicator rather than skipping the call.
     */
    private DUIChildFragmentManager initFragmentManager() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) return null;
        return new DUIChildFragmentManager(fragmentManager, R.id.child_fragment_container);
    }


    @Override
    public android.view.View getView() {

        if (indicatorId != null){ //load indicator view
            indicatorView = (IndicatorView) ((ViewSuper)view).findView(indicatorId);
        }else {
            indicatorView = (IndicatorView) ((ViewSuper)view).findView("indicator_view");
        }

        if (indicatorView != null){
            indicatorView.setDefaultIndex(defaultIndex);
        }

        if (targetViewId != null){ //load target view
            mTargetView = (ViewGroup) ((ViewSuper)view).findView(targetViewId);
        }else {
            mTargetView = (ViewGroup) ((ViewSuper)view).findView("target_view");
        }

        if (mTargetView != null){
            // Inflated with the view's parent as root but not attached, so layout params are
            // generated for that parent; the container is then added to the target explicitly.
            android.view.View fragmentContainer = LayoutInflater.from(getContext()).inflate(R.layout.fragment_container, (ViewGroup) this.view.getParent(), false);
            mTargetView.addView(fragmentContainer);

            if (mTargetView instanceof ConstraintLayout) {
                // 如果是constraintLayout则单独处理下
                ConstraintSet set = new ConstraintSet();
                // Size constraints for the new container go into a ConstraintSet that is applied
                // to the container's parent, which is mTargetView itself.
                set.constrainHeight(fragmentContainer.getId(), -1);
                set.constrainWidth(fragmentContainer.getId(), -1);
                set.applyTo((ConstraintLayout) fragmentContainer.getParent());
            }

        }

        if (indicatorView != null){
            indicatorView.setDuiFragmentManager(initFragmentManager(), business);
            // Each tab selection is passed back to setIndicatorData with false, while the initial
            // call below passes true together with defaultIndex.
            indicatorView.setOnTabSelectedListener(new IndicatorSelectedListener() {
                @Override
                public void onTabSelected(int selectedCount) {
                    indicatorView.setIndicatorData(selectedCount, false);
                }
            });
            indicatorView.setIndicatorData(defaultIndex, true);
        }

        return super.getView();
    }

    @Override
    public void setValue(String key, String value) {
        switch (key){
            case "indicatorId":
                indicatorId = value;
                break;
            case "pageId":
                targetViewId = value;
                break;
            case "defaultIndex" :
                // A non-numeric value makes Integer.valueOf throw NumberFormatException out of
                // setValue; if this key is never set, the index stays 0.
                defaultIndex = Integer.valueOf(value);
                break;
            default:
                super.setValue(key, value);
                break;
        }
    }

    public interface IndicatorSelectedListener{
        void onTabSelected(int selectedCount);
    }
}
