/*
 * Wraps one Android view together with the layout node that describes it, and applies that node's
 * attributes to the view. The constructor tags the view, stores the node and runs setData. setData
 * assigns an id, then merges the inline style entries with an imported named style, and inline
 * entries win. Every attribute ends up in setValue(String, String). That method wires click and
 * touch handlers to named script functions through Function.local. It passes any other key to the
 * view's own ViewSuper setter, and falls back to reflection with a resolved value.
 */
package com.solbelio.dui.create.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.solbelio.dui.Statistics.ReportOperation;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.bean.View;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.function.Function;
import com.solbelio.dui.function.ReflectionUtil;
import com.solbelio.dui.load.ParseHashMap;
import com.solbelio.dui.manager.base.Manager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态布局单个View
 */
@Deprecated
public class DUIView implements Serializable {
    public View data;//view的xml节点
    public android.view.View view;//对应的View

    protected Context context;
    protected BusinessSuper business;

    /**
     * Time in ms of the last click that was let through. It starts at zero, so the first click
     * always passes the throttle.
     */
    private long lastOperationTimeRecord;

    /**
     * view must be assigned before setData, because every setValue call reads it. The tags are put
     * on first so they already exist while attributes are applied. ViewSuper.init runs last, after
     * all values are set.
     */
    public DUIView(BusinessSuper business, View dui, android.view.View mView) {
        mView.setTag(BaseViewSuper.ConstraintSet, new ConstraintSet());
        mView.setTag(BaseViewSuper.hasApplyTo, false);
        context = business.getContext();
        this.business = business;
        data = dui;
        mView.setTag(BaseViewSuper.view_data, data);
        view = mView;
        setData(data);
        if (mView instanceof ViewSuper) {
            ((ViewSuper) mView).init();
        }
    }

    /**
     * Click throttle: returns false when this call comes 300 ms or less after the last accepted
     * one, and then leaves the timestamp alone. For example, taps at 0, 100 and 350 ms pass at 0
     * and 350 only.
     */
    private boolean checkOperationShake() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastOperationTimeRecord <= 300) {
            return false;
        }
        lastOperationTimeRecord = curTime;
        return true;
    }

    public Context getContext() {
        return context;
    }

    public String getRealValueString(String key, String value) {
        key = key.toLowerCase();
        if (TextUtils.isEmpty(value))
            return value;
        if (value.startsWith("@string/")) {
            return Manager.StringManager().findAndExecute(value, null);
        } else if (value.startsWith("@color/") || key.contains("color")) {
            return "" + Manager.ColorManager().findAndExecute(value, null);
        } else if (key.contains("size") || key.contains("radius")|| key.contains("margin") || key.contains("padding")
                || key.contains("width")|| key.contains("height")|| key.contains("offset")  ) {
            return String.valueOf(SizeFormula.size(getContext(), value));
        }
        return value;
    }

    /**
     * Asks the view's ViewSuper getter first. Any exception there, including a failed cast for a
     * view without ViewSuper or toString on a null result, is logged and answered by reading the
     * property through ReflectionUtil.
     */
    public String getValue(String key) {
        switch (key) {
            default:
                try {
                    return ((ViewSuper) view).getValue(key).toString();
                } catch (Exception e) {
                    DUI.logWaring(view.getClass().toString() + " 没有实现ViewSuper接口 get " + key);
                    return ReflectionUtil.getValue(view, key).toString();
                }
        }
    }

    /**
     * Acts only for a view outside a ConstraintLayout that has no LayoutParams. It rebuilds plain
     * ViewGroup.LayoutParams from the w and h tags, which must both be present and hold Integer
     * values for the casts. Otherwise the view is returned as it is.
     */
    public android.view.View getView() {

        // 不在ConstraintLayout中且没有LayoutParams时，用保存的宽高重新设置
        if (view.getParent() == null || !(view.getParent() instanceof ConstraintLayout)) {
            if (view.getLayoutParams() == null) {
                if (view.getTag(BaseViewSuper.w) != null && view.getTag(BaseViewSuper.h) != null) {
                    ViewGroup.LayoutParams para = new ViewGroup.LayoutParams((int) view.getTag(BaseViewSuper.w), (int) view.getTag(BaseViewSuper.h));
                    view.setLayoutParams(para);
                }

            }
        }

        return view;
    }

    /**
     * Shared source of ids for nodes that have none. nextInt(Integer.MAX_VALUE) gives 0 to
     * MAX_VALUE-1, and values can repeat across views.
     */
    protected static Random r = new Random();

    public void setData(View data) {
        if (data == null)
            return;

        // The id is applied before any style entry, and the style loops skip id keys, so styles
        // never change it.
        if (!TextUtils.isEmpty(data.id)) {
            setValue("id", data.id);
        } else {
            setValue("id", r.nextInt(Integer.MAX_VALUE));
        }

        Map<String, String> style = null;
        if (!TextUtils.isEmpty(data.import_style)) {
            style = Manager.StyleManager().findAndExecute(data.import_style, null);
        }

        if (data.style != null) {
            // Inline entries are applied first. For example, imported {textSize:12, color:red}
            // with inline {textSize:14} ends with textSize 14 from here and color red from the
            // second loop.
            for (Map.Entry<String, String> entry : data.style.entrySet()) {
                if (entry.getKey().equals("id"))
                    continue;
                else if (entry.getKey().equals("bg")) {

                    // The bg entry's own value is not used. The background comes from data.bg,
                    // laid over the imported style's bg JSON when there is one, so inline
                    // background keys replace imported keys of the same name.
                    Map<String, String> bg = null;
                    if (style == null || style.get("bg") == null) {
                    } else {
                        try {
                            bg = ParseHashMap.parseHashMap(new JSONObject(style.get("bg")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bg != null) {
                        bg.putAll(data.bg);
                        BaseViewSuper.setBackground(view, bg);
                        continue;
                    }
                    BaseViewSuper.setBackground(view, data.bg);
                    continue;

                }
                setValue(entry.getKey(), entry.getValue());
            }
        }

        if (style != null) {
            for (Map.Entry<String, String> entry : style.entrySet()) {
                if (entry.getKey().equals("id"))
                    continue;
                else if (data.style != null && data.style.containsKey(entry.getKey())) {
                } else {
                    // An imported bg is parsed from JSON and applied only when the inline style
                    // has no bg. A parse error is printed and the key is skipped.
                    if (entry.getKey().equals("bg")) {
                        try {
                            BaseViewSuper.setBackground(view, ParseHashMap.parseHashMap(new JSONObject(entry.getValue())));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    setValue(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public void setValue(final String key, int value) {
        setValue(key, String.valueOf(value));
    }

    /**
     * Logs only the tagStringId when the view has one, otherwise ",key,value". Calls made off the
     * main thread are only logged, not moved onto it.
     */
    public void setValue(final String key, final String value) {
        DUI.logInfo(
                view.getTag(BaseViewSuper.tagStringId) != null ? view.getTag(BaseViewSuper.tagStringId).toString() :
                        "," + key + "," + value);

        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            DUI.logInfo("DUIIEW run in thread");
        }

        switch (key) {
            case "click_lsn":
                // The function name is kept in a field that the listener reads at click time. Each
                // click_lsn call also installs a new listener.
                clickListener = value;
                view.setOnClickListener(

                        new android.view.View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(android.view.View v) {
                                // Throttled clicks are still passed to the click tracker, but they
                                // are neither reported nor run.
                                if( !checkOperationShake() )
                                {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                ReportOperation.getInstance().submit(business.getModelId(),
                                        view.getTag(BaseViewSuper.tagStringId).toString(), "click");
                                Function.local(business, clickListener, view);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                break;
            case "touch":
                touch = value;
                view.setOnTouchListener(
                        new android.view.View.OnTouchListener() {
                            @Override
                            @SuppressLint("ClickableViewAccessibility")
                            public boolean onTouch(android.view.View v, MotionEvent event) {
                                // The touch function gets the view and the event. The event counts
                                // as consumed only if the result's text parses as true, because
                                // Boolean.parseBoolean gives false for anything else.
                                Object[] para = {view, event};
                                return Boolean.parseBoolean(Function.local(business, touch, para).toString());
                            }
                        }
                );
                break;
            default:
                // The raw value goes to ViewSuper.setValue first. Only when that returns false, or
                // the view has no ViewSuper, is the value resolved by getRealValueString and set
                // by reflection.
                if (view instanceof ViewSuper) {
                    if (!((ViewSuper) view).setValue(key, value)) {
                        DUI.logWaring(view.getClass().toString() + " id " + view.getTag(BaseViewSuper.tagStringId).toString() + " 没有实现方法 set " + key);
                        ReflectionUtil.setValue(view, key, getRealValueString(key, value));
                    }

                } else {
                    DUI.logWaring(view.getClass().toString() + " id " + view.getTag(BaseViewSuper.tagStringId).toString() + " 没有实现ViewSuper接口 set " + key);
                    ReflectionUtil.setValue(view, key, getRealValueString(key, value));
                }
                break;
        }
    }

    public void setValue(final String key, boolean value) {
        setValue(key, String.valueOf(value));
    }


    private String clickListener;
    private String longClickListener;
    private String touch;

}
