/*
 * An EditText that holds SpanText tokens as colored spans and keeps each token whole. addSpan
 * inserts a token where SpanPos says, unless a length filter would overflow. onSelectionChanged
 * moves a collapsed cursor out of a token, and onTextChanged deletes a token when one character is
 * removed from it or drops its span when one is typed inside it. Watchers added through this class
 * are mirrored in mListeners so cleanTextChageListener can remove them. setValue handles the hint,
 * hint_color and "#" tags and passes the rest to BaseTextViewSuper; "#" strips '#' from pasted
 * clipboard text, removes a typed '#' and calls the given CallBack.
 */
package com.solbelio.dui.customview.text;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.MetricAffectingSpan;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class TlkgEditText extends AppCompatEditText implements ViewSuper {

    /**
     * 是否替换#
     */
    boolean replacePound = false;
    /**
     * Mirror of the watchers registered through this class's addTextChangedListener override, kept
     * so cleanTextChageListener can remove them; it stays null until the first watcher is added.
     */
    private ArrayList<TextWatcher> mListeners;

    public TlkgEditText(Context context) {
        super(context);
    }


    /**
     * Ties a token's character range to its SpanText. updateMeasureState does nothing, so the span
     * changes only the draw color, and a textColor of -1 leaves the paint's color as it is.
     */
    private static class MyTextSpan extends MetricAffectingSpan {
        private SpanText spanText;

        public MyTextSpan(SpanText spanText) {
            this.spanText = spanText;
        }

        public SpanText getSpanText() {
            return spanText;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (spanText.getTextColor() != -1) {
                ds.setColor(spanText.getTextColor());
            }
        }
    }

    /**
     * Where addSpan inserts a token: START at 0, SELECTION at the cursor, END at the end. Both
     * SPAN_FOLLOW values insert after the end of the last span getSpans returns; they differ only
     * when no token exists, where START inserts at 0 and END appends.
     */
    public enum SpanPos {START, SELECTION, SPAN_FOLLOW_START, SPAN_FOLLOW_END, END}


    public static class SpanText implements Serializable {
        int textColor = -1;
        int backGroundColor = -1;// 暂不生效
        String id;
        String showText;

        public int getBackGroundColor() {
            return backGroundColor;
        }


        public String getId() {
            return id;
        }

        public String getShowText() {
            return showText;
        }

        public int getTextColor() {
            return textColor;
        }

        /**
         * Prefix added by setShowText. As a field initializer it is set before any constructor
         * body runs, so constructors use "#" and setPre affects only later setShowText calls.
         */
        String pre = "#";

        public void setPre(String pre) {
            this.pre = pre;
        }

        public SpanText() {
        }

        public SpanText(String showText, String id) {
            setShowText(showText);
            this.id = id;
        }

        public SpanText(String showText, String id, int textColor) {
            setShowText(showText);
            this.id = id;
            this.textColor = textColor;
        }

        /**
         * Unlike the other constructors, this stores the text as given, with no prefix or trailing
         * space added.
         */
        public SpanText(String showText) {
            this.showText = showText;
        }

        public SpanText(String showText, int color) {
            setShowText(showText);
            this.textColor = color;
        }


        public SpanText(String showText, int textColor, int backGroundColor) {
            setShowText(showText);
            this.textColor = textColor;
            this.backGroundColor = backGroundColor;
        }

        /**
         * Normalizes the text to start with pre and end with a space, so "abc" becomes "#abc "
         * while "#abc " is kept; onTextChanged compares the span's length against this full
         * length.
         */
        public void setShowText(String showText) {

            StringBuffer stringBuffer = new StringBuffer();
            if (!showText.startsWith(pre))
                stringBuffer.append(pre);
            stringBuffer.append(showText);
            if (!showText.endsWith(" "))
                stringBuffer.append(" ");
            this.showText = stringBuffer.toString();
        }


        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }

    public void cleanTextChageListener() {
        if (mListeners != null) {
            int listenerCount = mListeners.size();
            if (listenerCount == 0)
                return;
            // Walks backwards because each removeTextChangedListener call also removes the watcher
            // from mListeners, shrinking the list under the loop.
            for (int i = listenerCount - 1; i >= 0; i--) {
                removeTextChangedListener(mListeners.get(i));
            }
        }
    }

    /**
     * Silently skips the token when a length filter would be exceeded: with a max of 10 and 6
     * characters present, "#ab " (4) fits but "#abc " (5) does not. A max of 0 means no
     * LengthFilter was found, and no limit is applied.
     */
    public void addSpan(SpanText spanText, SpanPos pos) {
        int count = getText().length();
        int maxLenth = getMaxLength();
        if (maxLenth > 0 && spanText.getShowText().length() > maxLenth - count)
            return;

        Editable editable = this.getEditableText();
        SpannableString spantext = new SpannableString(spanText.showText);

        // Exclusive on both ends, so text typed right before or after the token does not become
        // part of its span.
        spantext.setSpan(new MyTextSpan(spanText), 0, spantext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int curIndex = 0;
        if (pos == SpanPos.START) {
            editable.insert(0, spantext);
        } else if (pos == SpanPos.SELECTION) {
            curIndex = getSelectionStart();
            // A cursor at the very end, or -1 when there is no selection, falls through to append.
            if (curIndex >= 0 && curIndex < editable.length()) {
                editable.insert(curIndex, spantext);
            } else {
                editable.append(spantext);
            }
        } else if (pos == SpanPos.END) {
            editable.append(spantext);
        } else if (pos == SpanPos.SPAN_FOLLOW_START) {
            MyTextSpan[] textSpans = getText().getSpans(0, getText().length(), MyTextSpan.class);
            if (textSpans != null && textSpans.length > 0) {
                curIndex = getText().getSpanEnd(textSpans[textSpans.length - 1]);
                editable.insert(curIndex, spantext);
            } else {
                editable.insert(0, spantext);
            }

        } else if (pos == SpanPos.SPAN_FOLLOW_END) {
            MyTextSpan[] textSpans = getText().getSpans(0, getText().length(), MyTextSpan.class);
            if (textSpans != null && textSpans.length > 0) {
                curIndex = getText().getSpanEnd(textSpans[textSpans.length - 1]);
                editable.insert(curIndex, spantext);
            } else {
                editable.append(spantext);
            }
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }// addTextChangedListener 修改为可多加

    @Override
    public ViewSuper findView(String tag) {
        return BaseTextViewSuper.findView(this, tag);
    }

    /**
     * 获取可输入的最大长度
     */
    public int getMaxLength() {
        // Finds a LengthFilter by its class name and reads its private mMax by reflection. The
        // last matching filter wins, and 0 is returned when none is set or reflection throws.
        int max = 0;
        try {
            InputFilter[] filters = getFilters();
            for (InputFilter filter : filters) {
                Class<?> c = filter.getClass();
                if (c.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] fields = c.getDeclaredFields();
                    for (Field f : fields) {
                        if (f.getName().equals("mMax")) {
                            f.setAccessible(true);
                            max = (Integer) f.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max;
    }


    /**
     * Returns the SpanText objects attached to the tokens now in the text, one per span, in
     * getSpans order.
     */
    public ArrayList<SpanText> getSpanTexts() {
        MyTextSpan[] textSpans = getText().getSpans(0, getText().length(), MyTextSpan.class);
        ArrayList<SpanText> spanTexts = new ArrayList<>();
        for (MyTextSpan textSpan : textSpans) {
            spanTexts.add(textSpan.spanText);
        }
        return spanTexts;
    }

    @Override
    public Object getValue(String tag) {
        return BaseTextViewSuper.getValue(this, tag);
    }

    @Override
    public void init() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable editable = getText();
        Object[] spans = editable.getSpans(0, getText().length(), MyTextSpan.class);
        for (int i = 0, len = spans.length; i < len; i++) {
            int start = getText().getSpanStart(spans[i]);
            int end = getText().getSpanEnd(spans[i]);
            // Only a collapsed cursor strictly after a token's start and up to its end moves to
            // the token end: with a token at 3..8, a cursor at 5 jumps to 8 while one at 3 stays.
            // Only the first such token is handled.
            if (selStart == selEnd && selStart > start && selStart <= end) {
                setSelection(end);
                break;
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only single-character inserts or deletes are checked; pastes and multi-character edits
        // leave tokens as they are.
        if ((lengthBefore == 1 && lengthAfter == 0) || (lengthBefore == 0 && lengthAfter == 1)) {
            Editable editable = getText();
            Object[] spans = editable.getSpans(0, getText().length(), MyTextSpan.class);
            for (Object span : spans) {
                int curStart = getText().getSpanStart(span);
                int curEnd = getText().getSpanEnd(span);
                int curLength = curEnd - curStart;
                // Example: token "#abc " (5 characters) loses one character to backspace, leaving
                // a span 4 long, so the remaining 4 characters are deleted. That 4-character
                // deletion fails the single-character test above, which ends the check.
                if (curLength < ((MyTextSpan) span).getSpanText().getShowText().length()) { // 删除一部分的情景
                    getText().delete(getText().getSpanStart(span), getText().getSpanEnd(span));
                    break;
                } else if (curLength > ((MyTextSpan) span).getSpanText().getShowText().length()) { // 替换+1 的情况
                    getText().removeSpan(span); // 字符串span+1 ，将span去除造成普通的字符串，再监听一次正好能响应第一种删除的情景
                    break;
                }
            }
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // With replacePound on, ASCII '#' and fullwidth '＃' are stripped from the clipboard itself
        // before the paste reads it, so the clipboard keeps the stripped text afterwards.
        if (id == android.R.id.paste && replacePound) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb.getText() != null)
                cmb.setText(cmb.getText().toString().replaceAll("#", "").replaceAll("\uff03", ""));// 去除#
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        // Removes only the first matching entry from the mirror list; the base removal runs even
        // for a watcher that was never tracked.
        if (mListeners != null) {
            int i = mListeners.indexOf(watcher);
            if (i >= 0) {
                mListeners.remove(i);
            }
        }
        super.removeTextChangedListener(watcher);
    }// removeTextChangedListener 修改为可多加

    public void setReplacePound(boolean replacePound) {
        this.replacePound = replacePound;
    }


    @Override
    public boolean setValue(String tag, final Object value) {

        switch (tag) {
            case "hint":
                setHint((CharSequence) Manager.StringManager().findAndExecute(value.toString(), null));
                break;
            case "hint_color":
                setHintTextColor(Manager.ColorManager().findAndExecute(value.toString(), null));
                break;
            // Each call with this tag turns on paste stripping and adds one more watcher, so
            // repeating the tag calls the callback once per watcher.
            case "#":
                setReplacePound(true);
                addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // start + count is the end of the newly inserted text. A trailing '#' or '＃' is
                        // removed and value, which must be a CallBack, is called.
                        int end = start + count;
                        if (charSequence.subSequence(start, end).toString().endsWith("#") || charSequence.subSequence(start, end).toString().endsWith("\uff03")) {
                            // The deletion re-enters this watcher with count 0. Its empty range
                            // cannot end with '#', so the callback is not repeated.
                            getText().delete(end - 1, end);
                            ((CallBack) value).call();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                break;
            default:
                // Tags handled above return true; every other tag returns whatever
                // BaseTextViewSuper.setValue reports.
                return BaseTextViewSuper.setValue(this, tag, value);
        }
        return true;
    }


}
