/*
 * Builds a one-button dialog from the @window/share_flow_dialog layout and opens it as a window or
 * a pop-up. The setters store the title, button text, callback and flags, and the inner
 * BusinessSuper reads them in postShow when the dialog is shown, so they must be set before
 * create. The ok callback runs from the button click or from onClose, and onClose clears it after
 * one run.
 */
package com.brabevel.duibusiness.utils;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ShareFlowDialog {
    BusinessSuper local;
    BusinessSuper business;
    String title;
    /**
     * 2 opens with Window.openWindow; any other value, the default 1 included, uses
     * Window.openPop.
     */
    int mode;
    /**
     * When false, back calls that carry a view are swallowed, and only back(null) from the ok
     * button closes the dialog.
     */
    private boolean outsideTouchable = true;
    private boolean clickOkCloseDialog = true;

    CallBack onOk;
    String ok = "@string/common_popup_btn_ok1";
    boolean contentKeepLeft = false;

    public ShareFlowDialog(BusinessSuper local) {
        this(local,1);
    }

    public ShareFlowDialog(BusinessSuper local,int mode) {
        this.local = local;
        this.mode = mode;
        business = new BusinessSuper(){
            @Override
            public boolean back(ViewSuper vs) {
                // Returning true without calling super keeps the dialog open.
                if (outsideTouchable||vs==null) return super.back(vs);
                else return true;
            }

            @Override
            public void onClose() {
                // Closing by any route calls onOk once, unless the ok button has already run and
                // cleared it.
                super.onClose();
                if (onOk!=null){
                    onOk.call();
                    onOk=null;
                }
            }

            @Override
            public void postShow(Bundle b) {
                super.postShow(b);
                business.findView("tv_title").setValue("text", title);
                business.findView("ok").setValue("text", ok);
                ((View) business.findView("ok")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // When clickOkCloseDialog is false, the dialog stays open and onOk is
                        // kept, so each tap calls it again and closing later calls it once more
                        // from onClose.
                        if(ShareFlowDialog.this.clickOkCloseDialog){
                            business.back(null);
                        }
                        if(onOk!=null) {
                            onOk.call();
                            if(clickOkCloseDialog){
                                onOk = null;
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                if (contentKeepLeft){
                    business.findView("tv_title").setValue("gravity", "2");
                }
            }
        };

    }

    public ShareFlowDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareFlowDialog setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public ShareFlowDialog setOk(String ok) {
        this.ok = ok;
        return this;
    }

    public ShareFlowDialog setContentKeepLeft() {
        this.contentKeepLeft = true;
        return this;
    }


    public ShareFlowDialog setOk(String ok, CallBack onOk) {
        return setOk(ok, true, onOk);
    }

    /**
     * setOk(ok) only stores the text; this form also sets the close flag and the callback.
     */
    public ShareFlowDialog setOk(String ok, boolean clickOkCloseDialog, CallBack onOk) {
        this.clickOkCloseDialog = clickOkCloseDialog;
        setOk(ok);
        this.onOk = onOk;
        return this;
    }
    public void create() {
        if (mode == 2) {
            Window.openWindow(local, "@window/share_flow_dialog", business);
        } else {
            Window.openPop(local, "@window/share_flow_dialog", business);
        }
    }
}
