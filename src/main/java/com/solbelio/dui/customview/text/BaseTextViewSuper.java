/*
 * Applies and reads string-keyed attributes on any TextView, turning layout-style values into
 * TextView calls. setValue sends each key to a setter and resolves values through the string,
 * color and selector managers and SizeFormula. getValue reads values back. Keys not handled here
 * fall through to BaseViewSuper. Prefix and suffix text live in view tags that setText merges in,
 * so "preText" and "postText" show only once "text" is set after them. The max-length filter reads
 * its limit and toast switch back from view tags on each edit. Compound drawables are applied from
 * image-loading callbacks, one side at a time.
 */
package com.solbelio.dui.customview.text;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solbelio.dui.R;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.bean.SelectorItem;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.ResImageHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.StringUtils;
import com.solbelio.dui.utils.Toast;

import java.util.List;

public class BaseTextViewSuper extends BaseViewSuper {

    /**
     * View-tag keys for the resolved prefix and suffix that setText places around the main text.
     */
    private static int preText_tag = R.id.textview_pretext;
    private static int postText_tag = R.id.textview_posttext;

    /**
     * Public tag keys for the Integer limit stored by "max_length" and the Boolean switch stored
     * by "max_length_toast"; the length filter reads both each time it runs.
     */
    public static int max_length_tag = R.id.textview_max_length;
    public static int max_length_toast_tag = R.id.textview_max_length_toast;

    /**
     * Parses viewId with StringUtils.string2Int and looks that id up below v; a found view that
     * does not implement ViewSuper makes the cast throw ClassCastException.
     */
    public static ViewSuper findView(View v, String viewId) {
        return (ViewSuper) v.findViewById(StringUtils.string2Int(viewId));
    }

    /**
     * Returns a String for each key handled here, with a null text or hint reported as "". Unknown
     * keys are answered by BaseViewSuper.getValue.
     */
    public static Object getValue(TextView v, String key) {
        switch (key) {
            case "text":
                if (v.getText() != null) {
                    return v.getText().toString();
                } else {
                    return "";
                }

            case "hint":
                if (v.getHint() != null) {
                    return v.getHint().toString();
                } else {
                    return "";
                }

            case "text_size":
                // getTextSize reports pixels, so this is a float string such as "42.0", not the
                // value that was passed to setValue.
                return String.valueOf(v.getTextSize());

            case "text_color":
                return "";

            case "gravity":
                return String.valueOf(v.getGravity());

            case "lines":
                // getLineCount counts the lines of the current layout, not the limit set through
                // the "lines" key.
                return String.valueOf(v.getLineCount());

            case "max_width":
                return String.valueOf(v.getMaxWidth());

            case "max_lines":
                return String.valueOf(v.getMaxLines());
        }

        return BaseViewSuper.getValue(v, key);
    }

    //type 1-> left, 2->top, 3->right, 4->bottom
    private static void setCompoundDrawable(final TextView v, Drawable drawable, int width, int height, int type) {
        // A width or height of -1 falls back to the drawable's minimum size, so a 48x48 bitmap
        // with width -1 and height 30 gets bounds 0,0,48,30. Bounds must be set here because
        // setCompoundDrawables uses the drawable's existing bounds.
        if (drawable == null) return;
        drawable.setBounds(0, 0, width == -1 ? drawable.getMinimumWidth() : width, height == -1 ? drawable.getMinimumHeight() : height);
        // The array is ordered left, top, right, bottom, which matches type 1 to 4 minus one.
        Drawable[] current = v.getCompoundDrawables();
        // A type outside 1 to 4 leaves the view unchanged.
        switch (type) {
            case 1:
                // Each call replaces only its own side and keeps the drawables already set on
                // the other sides.
                v.setCompoundDrawables(drawable, current[1], current[2], current[3]);
                break;
            case 2:
                v.setCompoundDrawables(current[0], drawable, current[2], current[3]);
                break;
            case 3:
                v.setCompoundDrawables(current[0], current[1], drawable, current[3]);
                break;
            case 4:
                v.setCompoundDrawables(current[0], current[1], current[2], drawable);
                break;
        }
    }

    public static void setCompoundDrawable(final TextView v, String value, final int type) {
        int width = -1, height = -1;
        String[] arrays = value.split("\\|");
        if (arrays.length == 3) {
            value = arrays[0];
            width = SizeFormula.size(v.getContext(), arrays[1]);
            height = SizeFormula.size(v.getContext(), arrays[2]);
        }
        // Final copies, so the anonymous callbacks below can capture the sizes.
        final int finalWidth = width;
        final int finalHeight = height;
        if(value.startsWith("@img/")) {
            // The drawable is set only when loadSuccess runs, not when this method returns.
            ImageManager.instance().preloadResImage(v.getContext(), new ResImageHelper(value) {
                @Override
                public void loadSuccess(Bitmap[] pics) {
                    // Null, empty or recycled results are skipped, so a recycled bitmap is never
                    // wrapped in a drawable.
                    if(pics == null || pics.length <= 0 || pics[0] == null || pics[0].isRecycled()) return;
                    setCompoundDrawable(v, new BitmapDrawable(v.getResources(), pics[0]), finalWidth, finalHeight, type);
                }
            });
        } else if(value.startsWith("@selector/")) {
            final List<SelectorItem> selector = Manager.SelectorManager().findAndExecute(value, null);
            // Only a selector that isImageSelector accepts is loaded; any other selector leaves
            // the side unchanged.
            if(SelectorItem.isImageSelector(selector)) {
                ImageManager.instance().preloadResImage(v.getContext(), new ResImageHelper(selector) {
                    @Override
                    public void loadSuccess(Bitmap[] pics) {
                        // Builds a state-list drawable from the selector items and the loaded
                        // bitmaps, then sizes it like a plain image.
                        setCompoundDrawable(v, Manager.SelectorManager().createStateListDrawable(v.getContext(), selector, pics), finalWidth, finalHeight, type);
                    }
                });
            }
        }
    }

    /**
     * Matching ignores case, so "left|center" matches "LEFT|CENTER". The digits 1 to 9 walk a 3x3
     * grid column by column: 1-3 start, 4-6 horizontal center, 7-9 end, each going top, center,
     * bottom. A single side name such as "LEFT" is centered on the other axis. Any unmatched value
     * leaves the gravity unchanged.
     */
    private static void setGravity(TextView v, String value) {
        switch (value.toUpperCase()) {
            case "START|TOP":
            case "LEFT|TOP":
            case "1":
                v.setGravity(Gravity.START | Gravity.TOP);
                break;

            case "START|CENTER":
            case "LEFT|CENTER":
            case "LEFT":
            case "START":
            case "2":
                v.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;

            case "START|BOTTOM":
            case "LEFT|BOTTOM":
            case "3":
                v.setGravity(Gravity.START | Gravity.BOTTOM);
                break;

            case "CENTER|TOP":
            case "TOP":
            case "4":
                v.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                break;

            case "CENTER":
            case "CENTER|CENTER":
            case "5":
                v.setGravity(Gravity.CENTER);
                break;

            case "CENTER|BOTTOM":
            case "BOTTOM":
            case "6":
                v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                break;

            case "END|TOP":
            case "RIGHT|TOP":
            case "7":
                v.setGravity(Gravity.END | Gravity.TOP);
                break;

            case "END|CENTER":
            case "RIGHT|CENTER":
            case "END":
            case "RIGHT":
            case "8":
                v.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;

            case "9":
            case "END|BOTTOM":
            case "RIGHT|BOTTOM":
                v.setGravity(Gravity.END | Gravity.BOTTOM);
                break;
        }
    }

    //1-> none, 2-> number, 3-> decimal number, 4-> password
    private static void setInputType(TextView v, int value) {
        // Codes outside 1 to 4 leave the input type unchanged.
        switch (value) {
            case 1:
                v.setInputType(InputType.TYPE_NULL);
                break;

            case 2:
                v.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;

            case 3:
                v.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;

            case 4:
                v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    /**
     * Joins prefix, text and suffix and skips any part that is null or empty. With pre "$", text
     * "5" and post " USD", the view shows "$5 USD". In an EditText the cursor then moves to the
     * end, after the suffix. A failure while moving the cursor is only printed, so the text stays
     * set.
     */
    private static void setText(TextView v, String text) {
        StringBuilder final_text = new StringBuilder();
        Object pre = v.getTag(preText_tag);
        if(pre != null && !TextUtils.isEmpty(pre.toString())) final_text.append(pre.toString());
        if(!TextUtils.isEmpty(text)) final_text.append(text);
        Object post = v.getTag(postText_tag);
        if(post != null && !TextUtils.isEmpty(post.toString())) final_text.append(post.toString());
        v.setText(final_text.toString());
        try {
            if(v instanceof EditText) {
                EditText et = (EditText) v;
                et.setSelection(et.getText().length());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for every key handled here, even when the value is ignored, and otherwise
     * returns BaseViewSuper.setValue's result. Most keys call set_value.toString(), so only "text"
     * and "tag" accept a null value.
     */
    public static boolean setValue(final TextView v, String key, Object set_value) {
        switch (key) {
            case "text":
                String text = "";
                if (set_value != null) {
                    // The raw value is resolved through StringManager before the prefix and suffix
                    // are added; a null value shows only the prefix and suffix.
                    text = Manager.StringManager().findAndExecute(set_value.toString(), null);
                }
                setText(v, text);
                return true;

            case "preText":
                // This only stores the prefix; the displayed text changes on the next "text" call.
                v.setTag(preText_tag, Manager.StringManager().findAndExecute(set_value.toString(), null));
                return true;

            case "postText":
                v.setTag(postText_tag, Manager.StringManager().findAndExecute(set_value.toString(), null));
                return true;

            case "max_length":
                // The limit is also kept as a tag, because the filter compares against it. A
                // negative limit installs an empty filter array. In both cases any filters already
                // on the view are replaced.
                int max = Integer.parseInt(set_value.toString());
                v.setTag(max_length_tag, max);
                InputFilter.LengthFilter filter = new InputFilter.LengthFilter(max) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Toasts only for an EditText, when the switch is unset or true, the
                        // insertion is non-empty and the current text already equals the limit.
                        // With a limit of 10, typing into 10 characters toasts and the character
                        // is dropped. Pasting 5 characters into 8 does not toast, yet the paste is
                        // cut to 2.
                        if(v instanceof EditText && (v.getTag(max_length_toast_tag) == null || (Boolean)v.getTag(max_length_toast_tag)) &&
                                source.length() > 0 &&  dest.length() == (int)v.getTag(max_length_tag)) {
                            Toast.show(v.getContext(), "@string/common_toast_limit");
                        }
                        // The actual truncation is left to LengthFilter.
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                };
                v.setFilters(max >= 0 ? new InputFilter[]{filter}:new InputFilter[]{});
                return true;

            case "max_length_toast":
                v.setTag(max_length_toast_tag, Boolean.parseBoolean(set_value.toString()));
                return true;

            case "bold":
                v.getPaint().setFakeBoldText(Boolean.parseBoolean(set_value.toString()));
                return true;

            case "ellipsize":
                // 1 means START, 2 MIDDLE, 3 END and 4 MARQUEE; any other number keeps the current
                // ellipsize but still returns true.
                int ellipsize = Integer.parseInt(set_value.toString());
                TextUtils.TruncateAt type;
                if (ellipsize == 1) {
                    type = TextUtils.TruncateAt.START;
                } else if (ellipsize == 2) {
                    type = TextUtils.TruncateAt.MIDDLE;
                } else if (ellipsize == 3) {
                    type = TextUtils.TruncateAt.END;
                } else if (ellipsize == 4) {
                    type = TextUtils.TruncateAt.MARQUEE;
                } else {
                    return true;
                }
                v.setEllipsize(type);
                return true;

            case "text_size":
                // setTextSize(float) reads its argument in scaled pixels, while the width and
                // height keys below pass the SizeFormula result to pixel setters.
                v.setTextSize(SizeFormula.size(v.getContext(), set_value.toString()));
                return true;

            case "text_color":
                // A "@selector/" value becomes a ColorStateList with per-state colors; any other
                // value is resolved by ColorManager to one color.
                if (set_value != null && set_value.toString().startsWith("@selector/")) {
                    List<SelectorItem> list = Manager.SelectorManager().findAndExecute(set_value.toString(), null);
                    v.setTextColor(Manager.SelectorManager().createColorStateList(list));
                } else {
                    v.setTextColor(Manager.ColorManager().findAndExecute(set_value.toString(), null));
                }
                return true;

            case "gravity":
                setGravity(v, set_value.toString());
                return true;

            case "max_width":
                v.setMaxWidth(SizeFormula.size(v.getContext(), set_value.toString()));
                return true;

            case "min_width":
                v.setMinWidth(SizeFormula.size(v.getContext(), set_value.toString()));
                return true;

            case "min_height":
                v.setMinHeight(SizeFormula.size(v.getContext(), set_value.toString()));
                return true;

            case "max_height":
                v.setMaxHeight(SizeFormula.size(v.getContext(), set_value.toString()));
                return true;

            case "typefaceStyle":
                // Names match without case and use the default font family; an unknown name leaves
                // the typeface unchanged.
                Typeface typeface = null;
                if("NORMAL".equalsIgnoreCase(set_value.toString())) {
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                } else if("BOLD".equalsIgnoreCase(set_value.toString())) {
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                } else if("ITALIC".equalsIgnoreCase(set_value.toString())) {
                    typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
                } else if("BOLD_ITALIC".equalsIgnoreCase(set_value.toString())) {
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                } else {
                    return true;
                }
                v.setTypeface(typeface);
                return true;

            case "lines":
                // Besides the max lines, this resets the input type to plain text and so overrides
                // an earlier "input_type"; the key order matters.
                v.setMaxLines(Integer.parseInt(set_value.toString()));
                v.setInputType(InputType.TYPE_CLASS_TEXT);
                return true;

            case "fixed_lines":
                // setLines fixes the height to exactly this many lines, unlike "max_lines" and
                // "min_lines", which only bound it.
                v.setLines(Integer.parseInt(set_value.toString()));
                return true;

            case "max_lines":
                v.setMaxLines(Integer.parseInt(set_value.toString()));
                return true;

            case "min_lines":
                v.setMinLines(Integer.parseInt(set_value.toString()));
                return true;

            case "ems":
                v.setEms(Integer.parseInt(set_value.toString()));
                return true;

            case "max_ems":
                v.setMaxEms(Integer.parseInt(set_value.toString()));
                return true;

            case "min_ems":
                v.setMinEms(Integer.parseInt(set_value.toString()));
                return true;

            case "input_type":
                setInputType(v, Integer.parseInt(set_value.toString()));
                return true;

            case "adigits":
                // Only characters in the given string can be typed, e.g. "0123456789-" allows
                // signed whole numbers.
                v.setKeyListener(DigitsKeyListener.getInstance(set_value.toString()));
                return true;

            case "drawableLeft":
                setCompoundDrawable(v, set_value.toString(), 1);
                return true;

            case "drawableTop":
                setCompoundDrawable(v, set_value.toString(), 2);
                return true;

            case "drawableRight":
                setCompoundDrawable(v, set_value.toString(), 3);
                return true;

            case "drawableBottom":
                setCompoundDrawable(v, set_value.toString(), 4);
                return true;

            case "drawablePadding":
                v.setCompoundDrawablePadding(SizeFormula.size(v.getContext(), set_value.toString()));
                return true;

            case "lineSpacingExtra":
                // Each spacing key keeps the other current component, so "lineSpacingExtra" and
                // "lineSpacingMultiplier" can be set in either order.
                v.setLineSpacing(SizeFormula.size(v.getContext(), set_value.toString()), v.getLineSpacingMultiplier());
                return true;

            case "lineSpacingMultiplier":
                v.setLineSpacing(v.getLineSpacingExtra(), Float.parseFloat(set_value.toString()));
                return true;

            case "imeOptions":
                //send, search, done
                if(set_value.equals("actionSend")) {
                    v.setInputType(InputType.TYPE_CLASS_TEXT);
                    v.setImeOptions(EditorInfo.IME_ACTION_SEND);
                } else if(set_value.equals("actionSearch")) {
                    v.setInputType(InputType.TYPE_CLASS_TEXT);
                    v.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                } else if(set_value.equals("actionDown")) {
                    v.setInputType(InputType.TYPE_CLASS_TEXT);
                    v.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                return true;

            case "singleLine":
                boolean isSingle = Boolean.parseBoolean(set_value.toString());
                // Turning single line on also ellipsizes at the end; turning it off clears
                // ellipsize, so an earlier "ellipsize" setting is lost.
                v.setEllipsize(isSingle ? TextUtils.TruncateAt.END : null);
                v.setSingleLine(isSingle);
                return true;

            case "focusable":
                // One flag drives selection, long click and focus together.
                v.setTextIsSelectable(Boolean.parseBoolean(set_value.toString()));
                v.setLongClickable(Boolean.parseBoolean(set_value.toString()));
                v.setFocusable(Boolean.parseBoolean(set_value.toString()));
                return true;

            case "hasLink":
                boolean hasLink = Boolean.valueOf(set_value.toString());
                // Linkify scans the text already shown, so "text" must come first for links to
                // appear; false does not remove links that were already added.
                if(hasLink) Linkify.addLinks(v, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                return true;

            case "tag":
                // Sets the view's untyped tag, which is separate from the keyed tags used above.
                v.setTag(set_value);
                return true;

            case "letterSpacing":
                // Ignored below API 21; the value is in ems, as TextView.setLetterSpacing defines.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    v.setLetterSpacing(Float.valueOf(set_value.toString()));
                return true;

            case "textScaleX":
                v.setTextScaleX(Float.valueOf(set_value.toString()));
                return true;
        }

        return BaseViewSuper.setValue(v, key, set_value);
    }
}
