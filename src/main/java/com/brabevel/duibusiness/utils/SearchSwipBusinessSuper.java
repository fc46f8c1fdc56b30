/*
 * Search-box base for swipe-to-load list pages. postShow wires search_input and search_clear and
 * adds a length filter whose cap comes from getMaxLenght. Text changes toggle the clear button,
 * and emptying the box, by hand or through search_clear, ends in onClear. onSearch is called only
 * with a non-empty key.
 */
package com.brabevel.duibusiness.utils;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;

/**
 * 搜索输入框Super
 */
public abstract class SearchSwipBusinessSuper extends RecyclerViewSwipeLoadBusiness {
    private int MODE_SEARCH = 0;
    private int MODE_CANCEL = 1;
    private int mode = MODE_SEARCH;
    /**
     * Set false before postShow runs to keep the soft keyboard closed.
     */
    public boolean autoShowKeyboard = true;
    int INPUTMAX_LIMIT = 20;

    @Override
    public void postShow(Bundle b) {
        super.postShow(b);
        if (findView("search_input") != null) {
            ((View) (findView("search_input"))).requestFocus();
            // A value of 0 or less leaves the box without a length filter, and setFilters replaces
            // any filters already on the EditText.
            if (getMaxLenght()>0) {
                InputFilter[] filters = {new InputFilter.LengthFilter(getMaxLenght()) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // The toast fires when text is being added while the box already holds
                        // exactly the maximum; LengthFilter then returns an empty string and the
                        // edit is dropped. With the default 20, typing a 21st character shows the
                        // toast and inserts nothing.
                        if (source.length() > 0 && getMaxLenght()!=0 &&dest.length() == getMaxLenght())
                            Toast.show(SearchSwipBusinessSuper.this, "@string/common_toast_limit");
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }};
                ((EditText) (findView("search_input"))).setFilters(filters);
            }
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
                        // With no re-entry guard, when search_clear empties a box that had text,
                        // this watcher calls search_clear again. That call finds the box empty and
                        // calls onClear, so onClear still runs once.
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
                    // Acts on finger-up only and consumes every touch event.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        search_clear(null);
                    return true;
                }
            });
        }
        if (autoShowKeyboard) {
            InputUtil.show(this);
        }

    }

    public ViewSuper getSearchInputView() {
        return findView("search_input");
    }

    public String getSearchText() {
        return getSearchInputView().getValue("text").toString();
    }

    public void setSearchText(String text) {
        findView("search_input").setValue("text", text);
    }

    /**
     * An empty key returns silently, without the toast that SearchBusinessSuper shows.
     */
    public void startToSearch(ViewSuper view, String key) {
        if (TextUtils.isEmpty(key)) {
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
     * Non-empty text is only set to "" here, and onClear then comes through the watcher; an
     * already empty box calls onClear directly.
     */
    public void search_clear(ViewSuper vs) {
        if (!TextUtils.isEmpty(findView("search_input").getValue("text").toString())) {
            findView("search_input").setValue("text", "");
        } else {
            onClear();
        }
    }

    /**
     * Subclasses override this to change the cap; 0 or less turns the filter off.
     */
    protected int getMaxLenght() {
        return 20;
    }

    public abstract void onSearch(ViewSuper view, String key);

    public abstract void onClear();
}
