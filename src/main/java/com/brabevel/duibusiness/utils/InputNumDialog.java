/*
 * Collects a chained setup of title, hint, length limit, button labels and callbacks, then
 * create() opens the input_num_dialog window with an inner business that reads those fields to
 * fill its views. Once the window finishes showing, the inner InputBusiness raises the soft
 * keyboard. In postShow it writes the configured values into the title, input, limit, ok and
 * cancel views and focuses the input, so the setters must run before create(). Cancel closes the
 * window itself, while ok only hides the keyboard and hands the typed text to onOk.
 */
package com.brabevel.duibusiness.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class InputNumDialog {

    String title;
    String hint;
    int limit;
    String ok;
    String cancel;
    protected CallBack onOk;
    protected CallBack onCancel;
    protected BusinessSuper local;

    public InputNumDialog() {

    }

    /**
     * Presets the cancel label to the common cancel string and a no-op cancel callback, so a
     * dialog configured with only setOk still shows a labelled cancel button.
     */
    public InputNumDialog(BusinessSuper business) {
        local = business;
        setCancel();
        setCancel(new CallBack() {
            @Override
            public void call(Object... args) {

            }
        });
    }

    public InputNumDialog setCancel(String cancel, CallBack callBack) {
        setCancel(cancel);
        setCancel(callBack);
        return this;
    }

    public InputNumDialog setCancel(String text) {
        this.cancel = text;
        return this;
    }

    protected InputNumDialog setCancel() {
        return setCancel("@string/common_popup_btn_cancel");
    }

    public InputNumDialog setOk(String ok, CallBack callBack) {
        setOk(ok);
        setOk(callBack);
        return this;
    }

    public InputNumDialog setOk(String text) {
        this.ok = text;
        return this;
    }

    public InputNumDialog setOk(CallBack callBack) {
        this.onOk = callBack;
        return this;
    }

    public InputNumDialog setCancel(CallBack callBack) {
        this.onCancel = callBack;
        return this;
    }

    public InputNumDialog setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public InputNumDialog setHintInput(String hint) {
        this.hint = hint;
        return this;
    }


    public InputNumDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The window is hosted by local, and the inner business reads the outer fields later in
     * postShow rather than receiving them here.
     */
    public InputNumDialog create() {
        Window.openPop(local, "@window/input_num_dialog", new InputBusiness());

        return this;
    }

    public class InputBusiness extends PlayerIconBusinessSuper {

        @Override
        public void completeShow(Bundle pushData) {
            super.completeShow(pushData);
            InputUtil.show(this);
        }

        @Override
        public void onViewSuperClick(String id, ViewSuper v) {
            switch (id) {
                case "cancel":
                    InputUtil.hide(this);
                    if (onCancel != null) {
                        onCancel.call();
                    }
                    back(null);
                    break;
                case "ok":
                    // The hint is read back from the view, so when no hint was set it reports
                    // whatever hint the layout itself defines.
                    String inputText = this.findView("input").getValue("text").toString();
                    String hintText = this.findView("input").getValue("hint").toString();
                    InputUtil.hide(this);
                    if (onOk != null) {
                        // The window stays open on ok; onOk receives the text, the hint and the
                        // input view, and deciding whether to close is left to it.
                        onOk.call(inputText, hintText, this.findView("input"));
                    }
                    break;
                default:
                    super.onViewSuperClick(id, v);
                    break;
            }
        }

        @Override
        public void postShow(Bundle frame) {
            super.postShow(frame);

            this.findView("title").setValue("text", title);
            // A limit of 0 leaves the layout's length limit and counter untouched; with
            // setLimit(11) the input accepts 11 characters and the counter starts at "0/11".
            if (limit != 0) {
                this.findView("input").setValue("max_length", limit);
                this.findView("limit").setValue("text", "0/" + limit);
            }
            if (!TextUtils.isEmpty(hint)) {
                this.findView("input").setValue("hint", hint);
            }
            ViewSuper viewSuper = findView("input");
            viewSuper.setValue("input_type", "2");

            findView("ok").setValue("text", ok);
            findView("cancel").setValue("text", cancel);

            // Only ok and cancel are registered here; other ids reaching onViewSuperClick go to
            // the superclass.
            this.addToViewClickListener("ok", "cancel");

            View v = (View) findView("input");
            v.requestFocus();
        }
    }
}
