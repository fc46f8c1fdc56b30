/*
 * Opens the n_btn_dialog window with one button per label plus a cancel button, routing each tap
 * to the callback at the same index. Calls must come in order: set the cancel label and callback
 * first, because setButton both builds the window's business and opens it. Only after that call
 * setFirstIsRed or setFirstIsTitle, which need that business.
 */
package com.brabevel.duibusiness.utils;

import android.os.Bundle;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.dialog.NButtonDialogView;
import com.solbelio.dui.utils.Window;

public class NButtonDialog {

    CallBack onCancel;
    String cancel = "";
    BusinessSuper local;
    BusinessSuper business;
    private int buttonNumber;

    public NButtonDialog(BusinessSuper business) {
        this.local = business;
    }

    public NButtonDialog setCancel(String cancel, CallBack callBack) {
        setCancel(cancel);
        setCancel(callBack);
        return this;
    }

    public NButtonDialog setCancel(String text) {
        this.cancel = text;
        return this;
    }

    public NButtonDialog setCancel() {
        return setCancel("@string/common_popup_btn_cancel");
    }


    public NButtonDialog setCancel(CallBack callBack) {
        this.onCancel = callBack;
        return this;
    }

    /**
     * A button tap closes the window, then passes the tap arguments to callBack[args[0]]; with
     * labels {"Share","Delete"} and two callbacks, tapping the second runs the second callback.
     * callBack therefore needs an entry for each label index.
     */
    public NButtonDialog setButton(final String[] text, final CallBack... callBack) {
        buttonNumber = text.length;
        business = new BusinessSuper() {


            @Override
            public boolean back(ViewSuper v) {
                if (onCancel != null) {
                    onCancel.call();
                }
                return super.back(v);
            }

            @Override
            public void preShow(Bundle pushData) {
                super.preShow(pushData);

                // The view is looked up through the outer business field, which setButton assigns
                // before the window is opened.
                NButtonDialogView view = (NButtonDialogView) business.findView("n_btn");
                view.setText(text);
                view.setOnButton(new CallBack() {
                    @Override
                    public void call(Object... args) {
                        Window.closePop("@window/n_btn_dialog");
                        if (callBack != null) {
                            callBack[((int) args[0])].call(args);
                        }
                    }
                });
                view.setCancelText(cancel);
                view.setOnCancel(new CallBack() {
                    @Override
                    public void call(Object... args) {
                        Window.closePop("@window/n_btn_dialog");
                        if (onCancel != null) {
                            onCancel.call();
                        }
                    }
                });

            }
        };
        // Falls back to the default cancel label when none was set before setButton;
        // set a custom label only in the onCancel text after this call is not possible,
        // since preShow reads cancel.
        if (cancel == null || cancel.length() == 0) {
            setCancel();
        }
        Window.openPop(local, "@window/n_btn_dialog", business);
        return this;
    }

    /**
     * Valid only after setButton has assigned business.
     */
    public NButtonDialog setFirstIsRed() {
        NButtonDialogView view = (NButtonDialogView) business.findView("n_btn");
        view.setFirstIsRed();
        return this;
    }

    public NButtonDialog setFirstIsTitle() {
        NButtonDialogView view = (NButtonDialogView) business.findView("n_btn");
        view.setFirstIsTitle();
        return this;
    }
}
