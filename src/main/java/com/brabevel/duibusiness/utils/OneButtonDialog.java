/*
 * Shows a single-button dialog built from the one_btn_dialog layout through the DUI window layer.
 * The constructor makes an anonymous BusinessSuper whose postShow reads the title, button text,
 * background, alignment and callback from this object's fields, so the chained setters must run
 * before the dialog is shown. create opens it as a popup or a window by mode. The back override
 * and the OK handler decide when it may close.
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

public class OneButtonDialog {

    BusinessSuper business;

    String title;

    private boolean outsideTouchable = true;//点击对话框外部是否可以关闭对话框
    private boolean clickOkCloseDialog = true;//点击确认按钮是否关闭对话框，false为一直点击一直触发回调
    /**
     * ARGB: black with alpha 0x66, about 40 percent opaque.
     */
    int bg = 0x66000000;//背景色
    String ok = "@string/common_popup_btn_ok1";
    CallBack onOk;
    boolean contentKeepLeft = false;//内容左对齐
    BusinessSuper local;
    int mode;//默认1：以弹窗方式打开；2：以窗口方式打开

    public OneButtonDialog(BusinessSuper local){
        this(local, 1);
    }

    public OneButtonDialog(BusinessSuper local, int mode){
        this.local = local;
        this.mode = mode;
        business = new BusinessSuper(){
            @Override
            public boolean back(ViewSuper view){
                // Returning true without calling super consumes the back request, so the dialog
                // stays open while outsideTouchable is false.
                if(!outsideTouchable)
                    return true;
                return super.back(view);
            }

            @Override
            public void onClose(){
                super.onClose();
            }

            @Override
            public void postShow(Bundle param) {
                super.postShow(param);
                ((View)business.findView("one_btn_dialog_bg")).setBackgroundColor(bg);
                business.findView("tv_title").setValue("text", title);
                business.findView("ok").setValue("text", ok);
                ((View)business.findView("ok")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if(clickOkCloseDialog){
                            // Set first so the back override lets this close through even when
                            // outside touches were disabled.
                            outsideTouchable = true;
                            business.back(null);
                        }
                        if(onOk != null){
                            onOk.call();
                            // Clearing the callback after a closing click makes it run at most
                            // once. With clickOkCloseDialog false it runs on every click and the
                            // dialog stays open.
                            if(clickOkCloseDialog)
                                onOk = null;
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                if(contentKeepLeft){
                    // Applied only after setContentKeepLeft; otherwise the layout's own gravity is
                    // kept.
                    business.findView("tv_title").setValue("gravity", "2");
                }
            }

        };
    }

    public void create(){
        // Any mode other than 2 opens a popup; the one-argument constructor passes 1.
        if(mode == 2)
            Window.openWindow(local, "@window/one_btn_dialog", business);
        else
            Window.openPop(local, "@window/one_btn_dialog", business);
    }

    /**
     * 设置背景颜色
     * @param bg
     */
    public OneButtonDialog setBg(int bg) {
        this.bg = bg;
        return this;
    }

    /**
     * 内容居左，默认居中
     */
    public OneButtonDialog setContentKeepLeft(){
        this.contentKeepLeft = true;
        return this;
    }

    /**
     * 设置确认按钮文字
     * @param ok
     */
    public OneButtonDialog setOk(String ok) {
        this.ok = ok;
        return this;
    }

    /**
     * 设置确认按钮文字
     * @param ok 按钮内容
     * @param onOk 回调
     */
    public OneButtonDialog setOk(String ok, CallBack onOk){
        // Defaults to closing the dialog on click.
        return setOk(ok, true, onOk);
    }

    /**
     * 设置确认按钮文字
     * @param ok
     * @param onOk
     */
    public OneButtonDialog setOk(String ok, boolean clickOkCloseDialog, CallBack onOk){
        this.clickOkCloseDialog = clickOkCloseDialog;
        setOk(ok);
        this.onOk = onOk;
        return this;
    }

    public OneButtonDialog setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public OneButtonDialog setTitle(String title) {
        this.title = title;
        return this;
    }
}
