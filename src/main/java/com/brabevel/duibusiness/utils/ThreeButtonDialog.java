/*
 * Builds and shows a pop-up window with a title, optional message and three buttons (ok, cancel,
 * other), each running an optional callback. The setters only store labels, callbacks and flags in
 * fields and return this, so calls can be chained. create() opens the window with an inner
 * BusinessSuper whose preShow reads those fields, fills the views and wires the click listeners,
 * so configuration must be done before create(). Back presses go through the same inner object,
 * which runs the cancel callback when the dialog may be dismissed.
 */
package com.brabevel.duibusiness.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ThreeButtonDialog {

    /**
     * Inner handler passed to the window; it reads this dialog's fields when the window is shown
     * and when back is pressed.
     */
    BusinessSuper business;
    String cancel;

    String content;
    boolean contentKeepLeft = false;
    CallBack onCancel;
    CallBack onOk;
    CallBack onOther;
    /**
     * Caller's business object, used as the parent when the window is opened in create().
     */
    BusinessSuper local;
    String ok;
    /**
     * When false, back() consumes the event without closing the dialog, unless it is given a null
     * view.
     */
    private boolean outsideTouchable = true;
    String other;
    String title;

    public ThreeButtonDialog(BusinessSuper temp) {
        this.local = temp;
        this.business = new BusinessSuper() {

            @Override
            public boolean back(ViewSuper v) {
                // A null view always takes the closing path, even when outsideTouchable is false.
                if (outsideTouchable || v == null) {
                    super.back(v);
                    if (onCancel != null) {
                        onCancel.call();
                    }
                    return true;
                } else {
                    // True is still returned so the event counts as handled while the dialog stays
                    // open.
                    return true;
                }
            }

            public void preShow(Bundle parameters) {
                super.preShow(parameters);
                // Labels are set every time the window is shown, so fields left unset are passed
                // as null.
                business.findView("tv_title").setValue("text", title);
                business.findView("ok").setValue("text", ok);
                ((View) business.findView("ok")).setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        Window.closePop("@window/three_btn_dialog");
                        if (onOk != null) {
                            onOk.call();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                business.findView("cancel").setValue("text", cancel);
                ((View) business.findView("cancel")).setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        Window.closePop("@window/three_btn_dialog");
                        if (onCancel != null) {
                            onCancel.call();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                business.findView("other").setValue("text", other);
                ((View) business.findView("other")).setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Calls dismiss(), which closes the same window name as the other two
                        // buttons.
                        ThreeButtonDialog.dismiss();
                        if (onOther != null) {
                            onOther.call();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // The message view is made visible only for non-empty content; with null or "" it
                // is left as the layout defines it.
                if (!TextUtils.isEmpty(content)) {
                    business.findView("tv_msg").setValue("visibility", View.VISIBLE);
                    business.findView("tv_msg").setValue("text", content);
                }
                // This runs even when content is empty, so it only changes the message view's
                // gravity setting.
                if(contentKeepLeft){
                    business.findView("tv_msg").setValue("gravity", "2");
                }
            }


        };
        // Defaults are set up here: the cancel label comes from a string resource and onCancel is
        // an empty callback, so it is not null unless a caller sets null.
        setCancel();
        setCancel(new CallBack() {

            public void call(Object... data) {
            }

        });
    }

    /**
     * Static, so any code can close the window by name without holding the dialog instance.
     */
    public static void dismiss() {
        Window.closePop("@window/three_btn_dialog");
    }

    private ThreeButtonDialog setCancel() {
        return setCancel("@string/common_popup_btn_cancel");
    }

    public void create() {
        Window.openPop(this.local, "@window/three_btn_dialog", this.business);
    }

    public ThreeButtonDialog setCancel(CallBack callBack) {
        this.onCancel = callBack;
        return this;
    }

    public ThreeButtonDialog setCancel(String resId) {
        this.cancel = resId;
        return this;
    }

    /**
     * Sets the label and the callback in one call.
     */
    public ThreeButtonDialog setCancel(String resId, CallBack callBack) {
        setCancel(resId);
        setCancel(callBack);
        return this;
    }

    public ThreeButtonDialog setContent(String text) {
        this.content = text;
        return this;
    }

    /**
     * There is no way to turn this back off; once set, preShow applies the gravity on every show.
     */
    public ThreeButtonDialog setContentKeepLeft(){
        contentKeepLeft = true;
        return this;
    }

    public ThreeButtonDialog setOk(String resId) {
        this.ok = resId;
        return this;
    }

    public ThreeButtonDialog setOk(String resId, CallBack callBack) {
        setOk(resId);
        this.onOk = callBack;
        return this;
    }

    public ThreeButtonDialog setOther(CallBack callBack) {
        this.onOther = callBack;
        return this;
    }

    public ThreeButtonDialog setOther(String resId) {
        this.other = resId;
        return this;
    }

    public ThreeButtonDialog setOther(String resId, CallBack callBack) {
        setOther(resId);
        setOther(callBack);
        return this;
    }

    public ThreeButtonDialog setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public ThreeButtonDialog setTitle(String resId) {
        this.title = resId;
        return this;
    }
}
