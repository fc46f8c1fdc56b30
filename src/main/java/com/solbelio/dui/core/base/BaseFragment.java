/*
 * A support-library Fragment base that holds a page's model, id, flags and bundle as public
 * fields, keeps a FragmentRecord through a setter and getter, and passes each lifecycle callback
 * on to the superclass. Four of the callbacks (hidden changes, resume, view creation and
 * user-visible hints) also report to the Sensors Data auto-track helper after the superclass call,
 * and resume writes a debug log line.
 */
package com.solbelio.dui.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbelio.dui.bean.Model;
import com.solbelio.dui.core.FragmentRecord;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.karaoke.debug.log.DebugLogger;

public class BaseFragment extends Fragment {
    public static final String ARG_MODEL_ID = "modelID";
    public static final String ARG_PAEAMS = "bundleParams";
    public static final String ARG_STATISTICS_INFO = "statisticsInfo";
    public Model model;
    public String modelId;
    public BaseFragment childFragment;
    public boolean delayedInflate;
    public boolean foreverKeep;
    public boolean foreverHide;
    /**
     * The only flag that starts true; the other booleans start false and the reference fields
     * start null.
     */
    public boolean isRoot = true;
    //当前Fragment的bundle
    public Bundle bundleParams;
    /**
     * Null until setRecord is called, so getRecord returns null on a fragment that was never given
     * a record.
     */
    private FragmentRecord mRecord;

    public FragmentRecord getRecord() {
        return mRecord;
    }

    // Saved state is intentionally ignored
    @Override
    public void setInitialSavedState(@Nullable SavedState state) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Calls super first, then passes the same hidden flag to the tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Plain string concatenation, so an unset modelId prints as the text null.
        DebugLogger.getInstance().log("ljl", "onResume modelId=" + modelId);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The tracker sees the view only after super has run.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * There is no null check: passing null clears the record, and each call replaces the previous
     * one.
     */
    public void setRecord(FragmentRecord record) {
        this.mRecord = record;
    }
}
