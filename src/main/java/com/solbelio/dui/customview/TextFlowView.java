/*
 * Lays out one tappable, rounded, bordered label per HotKeyModel in rows that wrap at the view's
 * content width. setTextList with a true flag, via refresh, rebuilds the children from the current
 * style fields. Style setters therefore only reach labels created by a later refresh, while
 * spacing and fillLine are read at the next measure or layout. onMeasure packs children into Line
 * snapshots stored in lineList. onLayout then places those rows, optionally stretching each row
 * except the last to fill the width. setValue maps string keys from the view-building framework
 * onto the same setters.
 */
package com.solbelio.dui.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.net.business.karaoke.impls.HotKeyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字排版类
 */
public class TextFlowView extends ViewGroup implements ViewSuper {
    /**
     * One row of children with its packed width and its tallest child's height. These values come
     * from the children's current measured sizes when each view is added.
     */
    class Line {
        private ArrayList<View> viewList = new ArrayList<View>();
        private int width;
        private int height;

        public Line() {
        }

        /**
         * Copies the row so the reusable field line can be cleared and refilled without altering
         * rows already stored in lineList. The copied list holds the same View references.
         */
        public Line(Line line) {
            viewList.addAll(line.viewList);
            width = line.width;
            height = line.height;
        }

        /**
         * A view already in the row is ignored. Width counts horSpacing only between views: widths
         * 100 and 80 with horSpacing 20 give 100 + 20 + 80 = 200.
         */
        public void addLineView(View view) {
            if (!viewList.contains(view)) {
                viewList.add(view);
                if (viewList.size() == 1) {
                    width = view.getMeasuredWidth();
                } else {
                    width += view.getMeasuredWidth() + horSpacing;
                }
                height = Math.max(height, view.getMeasuredHeight());
            }
        }

        public void clear() {
            viewList.clear();
            width = 0;
            height = 0;
        }

        public int getLineHeight() {
            return height;
        }

        public int getLineWidth() {
            return width;
        }

        public ArrayList<View> getViewList() {
            return viewList;
        }
    }

    /**
     * 突出文本的边框颜色和文本颜色，水平、竖直间隙，是否填充
     */
    private int firstTextBorderColor, firstTextColor, horSpacing = 20, verSpacing = 20;
    private boolean fillLine = false;
    /**
     * 回调接口，与外部联系
     */

    private OnItemClickListener mOnItemClickListener;
    /**
     * 文本颜色，按下的文本颜色，文本大小，文本背景
     */

    private int textColor = Color.DKGRAY, textColorPressed = Color.WHITE, textSize = 14, textBgColor = Color.TRANSPARENT;
    /**
     * 文本背景色按下的转态，边框色，不同状态下的边框，边框弧度，边框宽度
     */

    private int textBgColorPressed = Color.WHITE, textBorderColor = Color.GRAY, textBorderColorPressed = Color.WHITE, textBorderRadius = 80, textBorderWidth;
    /**
     * 水平、竖直内间隙
     */

    private int textHorPadding = 25, textVerPadding = 5;
    /**
     * 颜色状态列表，设备密度
     */

    private ColorStateList colorStateList = null;
    private float density = 1;
    private List<HotKeyModel> textList;

    /**
     * 每一行的集合，记录当前行的数值
     */
    private ArrayList<Line> lineList = new ArrayList<>();
    private Line line = new Line();


    public TextFlowView(Context context) {
        this(context, null);

    }

    public TextFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Stores a snapshot rather than the shared line object, because onMeasure clears line right
     * after this call.
     */
    private void addToLineList(Line line) {
        lineList.add(new Line(line));
    }

    /**
     * Truncates toward zero: 6 dp at density 2.75 gives 16.5, stored as 16 px.
     */
    private int dp2px(int dpValue) {
        return (int) (dpValue * density);
    }

    /**
     * Pressed state is listed before the empty state set, because a ColorStateList takes the first
     * matching entry and the empty set matches every state.
     */
    private void generateTextColorStateList() {
        int[] textColors = new int[]{textColorPressed, textColor};
        int[][] stateSet = {{android.R.attr.state_pressed}, {}};
        colorStateList = new ColorStateList(stateSet, textColors);
    }

    /**
     * position is the model's index in textList and is passed back to the click listener.
     */
    private View generateTextView(HotKeyModel model, int position) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setText(model.getKeyword());
        textView.setTextSize(textSize);
        textView.setPadding(textHorPadding, textVerPadding, textHorPadding, textVerPadding);


        // When a pressed colour list exists it replaces both firstTextColor and textColor, so kind
        // has no effect on text colour in that case.
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        } else {
            if (model.getKind() > 0) {
                textView.setTextColor(firstTextColor);
            } else {
                textView.setTextColor(textColor);
            }
        }

        GradientDrawable drawableClicked = new GradientDrawable();
        drawableClicked.setShape(GradientDrawable.RECTANGLE);
        drawableClicked.setCornerRadius(textBorderRadius);
        drawableClicked.setColor(textBgColor);

        // A positive kind selects the highlight border colour. Zero or negative uses
        // textBorderColor.
        if (model.getKind() > 0) {
            drawableClicked.setStroke(textBorderWidth, firstTextBorderColor);
        } else {
            drawableClicked.setStroke(textBorderWidth, textBorderColor);
        }


        // This drawable is the one registered for the pressed state below. A value of -1, which is
        // also opaque white (Color.WHITE), falls back to the normal background or border colour.
        // The defaults for textBgColorPressed and textBorderColorPressed are Color.WHITE, so they
        // take this fallback unless init or a setter changes them.
        GradientDrawable drawableUnclicked = new GradientDrawable();
        drawableUnclicked.setShape(GradientDrawable.RECTANGLE);
        drawableUnclicked.setCornerRadius(textBorderRadius);
        drawableUnclicked.setColor(textBgColorPressed == -1 ? textBgColor
                : textBgColorPressed);
        drawableUnclicked.setStroke(textBorderWidth, textBorderColorPressed == -1 ? textBorderColor
                : textBorderColorPressed);

        // The pressed entry must come first: StateListDrawable uses the first entry whose states
        // match, and the empty set would match every press.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},drawableUnclicked);
        stateListDrawable.addState(new int[]{}, drawableClicked);
        textView.setBackgroundDrawable(stateListDrawable);
        // Reports the label text, its list index and the view, then passes the click to the
        // SensorsData tracking helper.
        textView.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(textView.getText().toString(), position, textView);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return textView;
    }


    /**
     * 当前行剩余的宽度
     */
    private int getLineRemainSpacing(Line line) {
        // Relies on getMeasuredWidth from the latest onMeasure, so it is meaningful only during or
        // after layout. It is negative if a single child is wider than the content area.
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - line.getLineWidth();
    }

    /**
     * Always clears the children first, so a null textList leaves the view empty.
     */
    private void refresh() {
        removeAllViews();
        if (textList == null) {
            return;
        }
        // The default textColorPressed is Color.WHITE, which equals -1, so by default no colour
        // list is built and each label gets a fixed colour chosen by kind.
        if (textColorPressed != -1) {
            generateTextColorStateList();
        } else {
            colorStateList = null;
        }
        for (int i = 0; i < textList.size(); ++i) {
            addView(generateTextView(textList.get(i), i));
        }
    }

    @Override
    public ViewSuper findView(String viewID) {
        return BaseViewSuper.findView(this, viewID);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public void init() {
        // The constructor does not call this, so until init runs the spacings, radius and paddings
        // keep their raw pixel defaults (20, 80, 25, 5).
        horSpacing = dp2px(6);
        verSpacing = dp2px(6);
        textBorderRadius = dp2px(30);
        textHorPadding = dp2px(10);
        textVerPadding = dp2px(2);
        textBgColorPressed = 0xffcccccc;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // lineTop advances by the previous row's tallest height plus verSpacing, so rows never
        // overlap.
        int lineLeft = getPaddingLeft();
        int lineTop = getPaddingTop();
        for (int i = 0, size = lineList.size(); i < size; ++i) {
            Line line = lineList.get(i);
            if (i > 0) {
                lineTop += lineList.get(i - 1).getLineHeight() + verSpacing;
            }
            ArrayList<View> views = line.getViewList();
            float averageWidth = 0;
            // Only when fillLine is set, and never on the last row: the row's leftover width is
            // shared equally among its views. Integer division drops the remainder, for example 30
            // px over 4 views gives 7 each, leaving 2 px at the right edge. A row always holds at
            // least one view, so the divisor is never zero.
            if (fillLine && i != (size - 1)) {
                int remainSpacing = getLineRemainSpacing(line);
                averageWidth = remainSpacing / views.size();
            }
            for (int j = 0; j < views.size(); ++j) {
                View view = views.get(j);
                // Re-measures with an exact width so the widened size is applied; the height spec
                // is UNSPECIFIED.
                view.measure(MeasureSpec.makeMeasureSpec((int)(view.getMeasuredWidth() + averageWidth), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
                // The first view starts at the left padding. Each later view sits horSpacing right
                // of its predecessor and copies its top and bottom, so every view in a row takes
                // the first view's vertical extent.
                if (j == 0) {
                    view.layout(lineLeft, lineTop, lineLeft + view.getMeasuredWidth(), lineTop + view.getMeasuredHeight());
                } else {
                    View lastView = views.get(j - 1);
                    int left = lastView.getRight() + horSpacing;
                    view.layout(left, lastView.getTop(), left + view.getMeasuredWidth(), lastView.getBottom());
                }

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilds the rows from scratch on every pass.
        lineList.clear();
        int parentSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentContentWidth = parentSpecWidth - getPaddingLeft() - getPaddingRight();
        line.clear();
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            // A spec of 0 is UNSPECIFIED with size 0, giving each child its natural size. This
            // also undoes any width that onLayout stretched during a previous pass.
            child.measure(0, 0);

            // A new row starts only when the current row is non-empty and the next child, plus
            // spacing, would exceed the content width. For example, width 200 + 20 + 90 = 310 >
            // 300 wraps. A child wider than the content width on its own still gets a row by
            // itself.
            if (line.getViewList().size() != 0) {
                if (line.getLineWidth() + horSpacing + child.getMeasuredWidth() > parentContentWidth) {
                    addToLineList(line);
                    line.clear();
                }
            }
            line.addLineView(child);
            // The final row is stored only here. With no children, lineList stays empty and the
            // height is just the vertical padding.
            if (i == getChildCount() - 1) {
                addToLineList(line);
            }
        }
        // Height is the sum of row heights plus verSpacing between rows. heightMeasureSpec is not
        // consulted.
        int totalHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < lineList.size(); ++i) {
            totalHeight += lineList.get(i).getLineHeight();
        }
        totalHeight += Math.max(0, lineList.size() - 1) * verSpacing;
        // Always takes the full spec width, whatever the spec mode.
        setMeasuredDimension(parentSpecWidth, totalHeight);

    }

    public void setFillLine(boolean fillLine) {
        this.fillLine = fillLine;
    }

    public void setFirstTextBorderColor(int firstTextBorderColor) {
        this.firstTextBorderColor = firstTextBorderColor;
    }

    public void setFirstTextColor(int firstTextColor) {
        this.firstTextColor = firstTextColor;
    }

    public void setHorSpacing(int horSpacing) {
        this.horSpacing = horSpacing;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setTextBgColor(int textBgColor) {
        this.textBgColor = textBgColor;
    }

    public void setTextBgColorPressed(int textBgColorPressed) {
        this.textBgColorPressed = textBgColorPressed;
    }

    public void setTextBorderColor(int textBorderColor) {
        this.textBorderColor = textBorderColor;
    }

    public void setTextBorderColorPressed(int textBorderColorPressed) {
        this.textBorderColorPressed = textBorderColorPressed;
    }

    public void setTextBorderRadius(int textBorderRadius) {
        this.textBorderRadius = textBorderRadius;
    }

    public void setTextBorderWidth(int textBorderWidth) {
        this.textBorderWidth = textBorderWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextColorPressed(int textColorPressed) {
        this.textColorPressed = textColorPressed;
    }

    public void setTextHorPadding(int textHorPadding) {
        this.textHorPadding = textHorPadding;
    }

    /**
     * With re false, only the list is stored and the children stay as they are until some later
     * call to refresh.
     */
    public void setTextList(List<HotKeyModel> textList, boolean re) {
        this.textList = textList;
        if (re) {
            refresh();
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextVerPadding(int textVerPadding) {
        this.textVerPadding = textVerPadding;
    }

    @Override
    public boolean setValue(String key, Object value) {
        // Size keys go through SizeFormula and colour keys are resolved by name through
        // ColorManager. A matched key returns true without rebuilding the labels.
        switch (key) {
            case "horSpacing":{
                setHorSpacing(SizeFormula.size(getContext(), value.toString()));
                return true;
            }
            case "verSpacing":{
                setVerSpacing(SizeFormula.size(getContext(), value.toString()));
                return true;
            }
            case "fillLine":{
                setFillLine(Boolean.parseBoolean(value.toString()));
                return true;
            }
            case "textColor":{
                setTextColor(Manager.ColorManager().findAndExecute(value.toString(),null).intValue());
                return true;
            }
            case "firstTextColor":{
                setFirstTextColor(Manager.ColorManager().findAndExecute(value.toString(),null).intValue());
                return true;
            }
            case "textColorPressed":{
                setTextColorPressed(Manager.ColorManager().findAndExecute(value.toString(),null).intValue());
                return true;
            }
            // Parsed as a plain integer rather than through SizeFormula, because
            // TextView.setTextSize(float) already interprets the value in scaled pixels.
            case "textSize":{
                setTextSize(Integer.parseInt(value.toString()));
                return true;
            }
            case "textBgColor":{
                setTextBgColor(Manager.ColorManager().findAndExecute(value.toString(),null).intValue());
                return true;
            }
            case "textBgColorPressed":{
                setTextBgColorPressed(Manager.ColorManager().findAndExecute(value.toString(),null).intValue());
                return true;
            }
            case "firstTextBorderColor":{
                setFirstTextBorderColor(Manager.ColorManager().findAndExecute(value.toString(),null).intValue());
                return true;
            }
            case "textBorderColor":{
                setTextBorderColor(Manager.ColorManager().findAndExecute(value.toString(),null).intValue());
                return true;
            }
            case "textBorderColorPressed":{
                setTextBorderColorPressed(Manager.ColorManager().findAndExecute(value.toString(),null).intValue());
                return true;
            }
            case "textBorderWidth":{
                setTextBorderWidth(SizeFormula.size(getContext(), value.toString()));
                return true;
            }
            case "textBorderRadius":{
                setTextBorderRadius(SizeFormula.size(getContext(), value.toString()));
                return true;
            }
            case "textHorPadding":{
                setTextHorPadding(SizeFormula.size(getContext(), value.toString()));
                return true;
            }
            case "textVerPadding":{
                setTextVerPadding(SizeFormula.size(getContext(), value.toString()));
                return true;
            }
        }
        // Any unmatched key is delegated to the shared BaseViewSuper handling.
        return BaseViewSuper.setValue(this,key,value);
    }

    public void setVerSpacing(int verSpacing) {
        this.verSpacing = verSpacing;
    }

    /**
     * Receives the clicked label's text, its index in the list passed to setTextList, and the
     * label view.
     */
    public interface OnItemClickListener {
        void onItemClick(String text, int position, View view);
    }

}
