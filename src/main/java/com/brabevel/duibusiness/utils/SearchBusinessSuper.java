/*
 * Base screen for pages with a search box. postShow wires the views with ids search_input and
 * search_clear, and subclasses get onSearch with a non-empty key and onClear when the box is
 * emptied. The clear button shows whenever the box has text. search_clear and the text watcher
 * call each other, and the clearing flag stops that loop.
 */
package com.brabevel.duibusiness.utils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

/**
 * 搜索输入框Super
 */
public abstract class SearchBusinessSuper extends PlayerIconBusinessSuper {
    private int MODE_SEARCH = 0;
    private int MODE_CANCEL = 1;
    private int mode = MODE_SEARCH;
    /**
     * Subclasses can set this false before postShow runs to keep the soft keyboard closed on open.
     */
    public boolean autoShowKeyboard = true;
    /**
     * True only while search_clear itself empties the box, so the watcher's empty-text path does
     * not call search_clear again and onClear runs once.
     */
    private boolean clearing = false;

    @Override
    public void postShow(Bundle b) {
        super.postShow(b);
        // Focus is requested before the keyboard is shown at the end of postShow.
        if (findView("search_input") != null) {
            ((View) (findView("search_input"))).requestFocus();
            ((EditText) (findView("search_input"))).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null || s.length() > 0)
                        findView("search_clear").setValue("visibility", View.VISIBLE);
                    else {
                        // Emptying the box by hand goes through search_clear, which finds the text
                        // already empty and just calls onClear.
                        if (!clearing)
                            search_clear(null);
                        findView("search_clear").setValue("visibility", View.GONE);
                    }
                }

            });
        }
        if (findView("search_clear") != null) {
            ((View) (findView("search_clear"))).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Clears only on finger-up, and returns true for every event so the view gets
                    // no other touch handling.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        search_clear(null);
                    return true;
                }
            });
        }
        if (autoShowKeyboard){
            InputUtil.show(this);
        }

    }

    public ViewSuper getSearchInputView() {
        return findView("search_input");
    }

    public String getSearchText() {
        return getSearchInputView().getValue("text").toString();
    }

    public void setSearchText(String text){
        findView("search_input").setValue("text",text);
    }

    /**
     * onSearch receives getSearchInputView() whatever view is passed in. An empty key shows a
     * toast and returns before the keyboard is hidden.
     */
    public void startToSearch(ViewSuper view, String key) {
        if (TextUtils.isEmpty(key)) {
            Toast.show(this, "@string/room_toast_search_null");
            return;
        }
        InputUtil.hide(this);
        findView("search_clear").setValue("visibility", View.VISIBLE);
        this.onSearch(getSearchInputView(), key);
    }

    public void search() {
        startToSearch(getSearchInputView(), getSearchText());
    }

    /**
     * Tracing a tap with "abc" in the box: clearing goes true, and setting "" fires the watcher,
     * which hides the clear button but skips search_clear. The finally block resets clearing even
     * if setValue throws, and then onClear runs once.
     */
    public void search_clear(ViewSuper vs) {
        if (!TextUtils.isEmpty(findView("search_input").getValue("text").toString())) {
            clearing = true;
            try {
                findView("search_input").setValue("text", "");
            } finally {
                clearing = false;
            }
        }
        onClear();
    }

    public abstract void onSearch(ViewSuper view, String key);

    public abstract void onClear();
}
