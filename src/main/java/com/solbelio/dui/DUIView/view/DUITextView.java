/*
 * Adds two optional behaviors to a text view: a live length counter shown in another view, and a
 * send/search action handler for editable fields. The constructor attaches a text watcher to the
 * element. After every change, the watcher looks up the view named by current_length and writes
 * the count there. Because the watcher reads the field on each change, current_length can be set
 * after construction. onSendListener requires the view to be an EditText.
 */
package com.solbelio.dui.DUIView.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solbelio.dui.bean.View;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.customview.text.BaseTextViewSuper;
import com.solbelio.dui.function.Function;

public class DUITextView extends DUIView {
    public DUITextView(BusinessSuper business, View view, android.view.View el) {
        super(business, view, el);
        final TextView textView = ((TextView) el);
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or unset current_length turns the counter off.
                if (!TextUtils.isEmpty(current_length)) {
                    ViewSuper viewSuper = business.findView(current_length.replace("@view/", ""));
                    if (viewSuper != null) {
                        // The text is the current length over the max-length tag; for example, 12
                        // characters with a tag of 100 gives "12/100".
                        viewSuper.setValue("text", editable.length() + "/"
                                + DUITextView.this.view.getTag(BaseTextViewSuper.max_length_tag));
                    }
                }
            }

        });
    }

    @Override
    public void setValue(String appName, String value) {
        final TextView textView = (TextView) view;
        switch (appName) {
            case "current_length":
                current_length = value;
                break;
            case "onSendListener":
                method = value;
                final EditText et = (EditText) textView;
                et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        String content = et.getText().toString().trim();
                        // Send and search both run the same function with the trimmed text, and
                        // other actions are ignored.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            Function.local(business, method, view, content);
                        } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            Function.local(business, method, view, content);
                        }
                        // Returning false leaves the action unconsumed, so the editor's default
                        // handling still runs.
                        return false;
                    }
                });
                break;
            default:
                super.setValue(appName, value);
                break;
        }
    }

    String current_length;
    private String method;
}
