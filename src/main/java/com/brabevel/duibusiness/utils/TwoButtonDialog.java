/*
 * Collects the title, message, button labels, callbacks and background color through chained
 * setters, then opens the "@window/two_btn_dialog" pop with an anonymous BusinessSuper whose
 * preShow copies these fields into the window's views. Both buttons close the pop through
 * business.back(null) and then run their callback. The outsideTouchable flag is shared between the
 * back handler and the button listeners: while it is false, back requests are swallowed and only a
 * button closes the dialog. The fields are read when preShow runs, so setters must be called
 * before that.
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

public class TwoButtonDialog {

    CallBack onCancel;
    CallBack onOk;
    private boolean outsideTouchable = true;
    String cancel;
    String ok;
    /**
     * ARGB background color; the 0x66 alpha lets the content behind the dialog partly show
     * through.
     */
    int bg = 0x66000000;
    BusinessSuper local;
    BusinessSuper business;
    boolean contentKeepLeft = false;

    public TwoButtonDialog(BusinessSuper local) {
        this.local = local;

        business = new BusinessSuper() {

            // Always reports the back event as handled. When outsideTouchable is false it also
            // skips super.back, so the pop stays open.
            @Override
            public boolean back(ViewSuper vs) {
                if (!outsideTouchable) {
                    return true;
                }
                super.back(vs);
                return true;
            }

            @Override
            public void preShow(Bundle data) {
                super.preShow(data);
                ((View) findView("two_btn_dialog_bg")).setBackgroundColor(bg);
                findView("tv_title").setValue("text", title);
                findView("ok").setValue("text", ok);
                ((View) findView("ok")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The flag is reset first because business.back would otherwise ignore the
                        // close request when the dialog was made non-dismissable.
                        outsideTouchable = true;
                        business.back(null);
                        if (onOk != null) {
                            onOk.call();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                findView("cancel").setValue("text", cancel);
                ((View) findView("cancel")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        outsideTouchable = true;
                        business.back(null);
                        if (onCancel != null) {
                            onCancel.call();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // The message view is shown and filled only when content is non-empty; otherwise
                // its visibility stays as the layout sets it.
                if (!TextUtils.isEmpty(content)) {
                    findView("tv_msg").setValue("visibility", View.VISIBLE);
                    findView("tv_msg").setValue("text", content);
                }
                if (contentKeepLeft) {
                    findView("tv_msg").setValue("gravity", "2");
                }
            }
        };
        // Sets the defaults: the common cancel label and a no-op callback, so onCancel is non-null
        // unless a caller passes null.
        setCancel();
        setCancel(new CallBack() {

            @Override
            public void call(Object... obj) {

            }
        });
    }

    /**
     * Closes the pop by window name, so it acts on whichever two_btn_dialog is open rather than on
     * a particular instance.
     */
    public static void dismiss() {
        Window.closePop("@window/two_btn_dialog");
    }

    private TwoButtonDialog setCancel() {
        return setCancel("@string/common_popup_btn_cancel");
    }

    public void create() {
        Window.openPop(local, "@window/two_btn_dialog", business);
    }

    public TwoButtonDialog setBg(int bg) {
        this.bg = bg;
        return this;
    }

    public TwoButtonDialog setCancel(CallBack callBack) {
        onCancel = callBack;
        return this;
    }

    public TwoButtonDialog setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public TwoButtonDialog setCancel(String item, CallBack callBack) {
        setCancel(item);
        setCancel(callBack);
        return this;
    }

    public TwoButtonDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwoButtonDialog setOk(String ok) {
        this.ok = ok;
        return this;
    }

    /**
     * The ok side has no default callback, so unless this is called onOk stays null and the ok
     * button only closes the dialog.
     */
    public TwoButtonDialog setOk(String item, CallBack callBack) {
        setOk(item);
        onOk = callBack;
        return this;
    }

    public TwoButtonDialog setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    String title;
    String content;

    public TwoButtonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TwoButtonDialog setContentKeepLeft() {
        this.contentKeepLeft = true;
        return this;
    }
}
