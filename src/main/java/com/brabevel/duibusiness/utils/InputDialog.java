/*
 * Configures a text-input popup with chained setters, and create opens it backed by an inner
 * InputBusiness. That business reads the outer title, limit, hint and button fields in postShow,
 * so they must be set before the popup is shown. OK hides the keyboard, closes the popup, and then
 * calls onOk with the input text and the hint. Cancel hides the keyboard, calls onCancel, and then
 * closes.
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

public class InputDialog {
    String title;
    /**
     * 0 means no maximum length and no character counter.
     */
    int limit;
    String hint;
    String ok;
    String cancel;
    protected BusinessSuper local;
    protected CallBack onOk;
    protected CallBack onCancel;

    /**
     * Gives the cancel button its default text and an empty action, so cancel works without setup.
     */
    public InputDialog(BusinessSuper local) {
        this.local = local;
        setCancel();
        setCancel(new CallBack() {
            @Override
            public void call(Object... os) {

            }
        });
    }

    /**
     * Leaves local, all texts and both callbacks unset.
     */
    public InputDialog() {

    }

    /**
     * Each call opens a new popup with a new InputBusiness that reads the current field values.
     */
    public void create() {
        Window.openPop(local, "@window/input_dialog", new InputBusiness());
    }

    protected InputDialog setCancel() {
        return setCancel("@string/common_popup_btn_cancel");
    }

    /**
     * 设置取消按钮文字
     *
     * @param title (String to show)
     * @return this
     */
    public InputDialog setCancel(String title) {
        this.cancel = title;
        return this;
    }

    /**
     * 设置自定义动作: (当取消被按下时调用) <br>
     *
     * @param callback (callback)
     * @return this
     */
    public InputDialog setCancel(CallBack callback) {
        this.onCancel = callback;
        return this;
    }

    public InputDialog setCancel(String title, CallBack callback) {
        setCancel(title);
        setCancel(callback);
        return this;
    }

    /**
     * 设置确定按钮文字
     *
     * @param title (String to show)
     * @return this
     */
    public InputDialog setOk(String title) {
        this.ok = title;
        return this;
    }

    /**
     * 设置自定义动作: (当OK被按下时调用) <br>
     *
     * @param callback (callback)
     * @return this
     */
    public InputDialog setOk(CallBack callback) {
        this.onOk = callback;
        return this;
    }

    public InputDialog setOk(String title, CallBack callback) {
        setOk(title);
        setOk(callback);
        return this;
    }

    public InputDialog setHintInput(String t) {
        this.hint = t;
        return this;
    }

    public InputDialog setTitle(String t) {
        this.title = t;
        return this;
    }

    public InputDialog setLimit(int t) {
        this.limit = t;
        return this;
    }

    public class InputBusiness extends PlayerIconBusinessSuper {

        @Override
        public void completeShow(Bundle extra) {
            super.completeShow(extra);
            // The keyboard opens only after the popup has finished showing.
            InputUtil.show(this);
        }

        @Override
        public void onViewSuperClick(String click, ViewSuper view) {
            switch (click) {

                case "cancel":
                    InputUtil.hide(this);
                    if (onCancel != null) {
                        onCancel.call();
                    }
                    this.back(null);
                    break;

                case "ok":
                    // Both values are read before the keyboard is hidden and the popup is closed.
                    String input = findView("input").getValue("text").toString();
                    String hint = findView("input").getValue("hint").toString();
                    InputUtil.hide(this);
                    // The popup is closed before onOk runs, whereas cancel runs onCancel before
                    // closing.
                    this.back(null);
                    if (onOk != null) {
                        onOk.call(input, hint);
                    }
                    break;
                default:
                    super.onViewSuperClick(click, view);
                    break;
            }

        }

        @Override
        public void postShow(Bundle extra) {
            super.postShow(extra);

            findView("title").setValue("text", title);
            if (limit != 0) {
                findView("input").setValue("max_length", limit);
                // Example: a limit of 20 sets max_length 20 and shows the counter "0/20".
                findView("limit").setValue("text", "0" + "/" + limit);
            }
            if (!TextUtils.isEmpty(hint)) {
                findView("input").setValue("hint", hint);
            }
            findView("ok").setValue("text", ok);
            findView("cancel").setValue("text", cancel);
            // Only ok and cancel clicks come here; any other click goes to the superclass.
            addToViewClickListener("ok", "cancel");
            ((View) findView("input")).requestFocus();
        }
    }
}
