/*
 * Turns the children of a TlkgLayout into a single-choice group keyed by each child's "stringId"
 * value. On first attach it records the child whose "selected" value is true and becomes every
 * child's click listener; clicks and setSelectedId then move the "selected" flag between children
 * and update selectedId, and clicks also report to an optional OnRadioGroupSelect.
 */
package com.solbelio.dui.customview.system;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TlkgRadioGroup extends TlkgLayout implements View.OnClickListener, ViewSuper {

    /**
     * Null or empty means nothing is selected; read and written through the "selectedId" key.
     */
    private String selectedId;

    @Override
    public Object getValue(String key) {
        switch (key) {
            case "selectedId":
                return selectedId;
        }
        return super.getValue(key);
    }

    boolean init = false;
    public TlkgRadioGroup(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs once per instance, so re-attaching doesn't re-scan and children added later get no
        // click listener; every child must implement ViewSuper or the cast fails, and if several
        // start selected the last one wins.
        if (!init) {
            init = true;
            for (int i = 0; i < getChildCount(); i++) {
                ViewSuper rgc = (ViewSuper) getChildAt(i);
                if (Boolean.parseBoolean(rgc.getValue("selected").toString())) {
                    selectedId = rgc.getValue("stringId").toString();
                }
                ((View) rgc).setOnClickListener(this);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewSuper rgc = (ViewSuper) v;
        String newId = rgc.getValue("stringId").toString();
        // A new id selects the clicked child, clears the previous one by looking it up with
        // findView, then reports onRadioClick; clicking the current choice only reports
        // onRadioTrim.
        if (!newId.equals(selectedId)) {
            rgc.setValue("selected", true);
            if (!TextUtils.isEmpty(selectedId)) {
                findView(selectedId).setValue("selected", false);
            }
            selectedId = newId;
            if (listener != null) {
                listener.onRadioClick(newId);
            }
        } else {
            if (listener != null) {
                listener.onRadioTrim(newId);
            }
        }
        // Click tracking for the analytics SDK runs on both branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Marks children whose stringId equals id and clears all others without calling the listener;
     * returns false and resets selectedId to null when none match, e.g. ids a, b, c with "b"
     * select only b, while "x" clears all three.
     */
    public boolean setSelectedId(String id) {
        boolean result = false;
        for (int i = 0; i < getChildCount(); i++) {
            ViewSuper rgc = (ViewSuper) getChildAt(i);
            if (rgc.getValue("stringId").toString().equals(id)) {
                selectedId = id;
                rgc.setValue("selected", true);
                result = true;
            } else {
                rgc.setValue("selected", false);
            }
        }
        if (!result) {
            selectedId = null;
        }
        return result;
    }

    OnRadioGroupSelect listener;

    public void setOnRadioGroupSelect(OnRadioGroupSelect onRadioGroupSelect) {
        listener = onRadioGroupSelect;
    }

    public interface OnRadioGroupSelect{
        void onRadioClick(String id);
        void onRadioTrim(String id);
    }

    @Override
    public boolean setValue(String name, Object value) {
        switch (name) {
            case "selectedId":
                setSelectedId(value.toString());
                return true;
        }

        return super.setValue(name, value);
    }
}
