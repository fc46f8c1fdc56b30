/*
 * Adds nothing to DUIFragment: onCreateView and onStart each only call the parent implementation,
 * so this fragment builds and starts exactly as DUIFragment does.
 */
package com.solbelio.dui.customview.indicator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbelio.dui.core.DUIFragment;

public class IndicatorFragment extends DUIFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
