/*
 * Turns selector definitions into Android ColorStateList, StateListDrawable and GradientDrawable
 * objects. A selector definition is a list of SelectorItem entries, each pairing a drawable string
 * with pressed, focused, selected, checked and enabled flags. Drawable strings are classified by
 * prefix: color references and hex values are resolved to ints through the color manager, image
 * paths are paired with caller-supplied bitmaps by index, and selector references are looked up
 * with this manager's own findAndExecute. createCompoundDrawable picks a plain color, a single
 * rounded or stroked shape, or a per-state drawable, depending on the corners, the stroke and
 * which inputs are selectors. Every per-state path builds its state arrays in the same flag order.
 */
package com.solbelio.dui.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import com.solbelio.dui.bean.Gradient;
import com.solbelio.dui.bean.SelectorItem;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.manager.base.NoExecuteManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 获取 SelectorItem 以后，需要使用createColorStateList 或者 createStateListDrawable 方法获得真实的 ColorStateList 或者 StateListDrawable
 * 或者使用createCompoundDrawable直接根据属性构造相应的Drawable
 */
public class SelectorManager extends NoExecuteManager<List<SelectorItem>> {

    @Override
    protected String keyword() {
        return "@selector/";
    }

    /**
     * Appends the Android state attribute for each set flag, always in the order pressed, focused,
     * selected, checked, enabled. Callers reuse the list and clear it between items. An item with
     * no flags adds nothing, which gives an empty state set that matches any state.
     */
    private void addStateToList(SelectorItem item, List<Integer> list) {
        if (item.pressed) { list.add(android.R.attr.state_pressed); }
        if (item.focused) { list.add(android.R.attr.state_focused); }
        if (item.selected) { list.add(android.R.attr.state_selected); }
        if (item.checked) { list.add(android.R.attr.state_checked); }
        if (item.enabled) { list.add(android.R.attr.state_enabled); }
    }

    /**
     * Builds a rectangle from colors that are already resolved. corners holds four radii applied
     * as top-left, top-right, bottom-right and bottom-left, each doubled into the x/y pairs that
     * setCornerRadii expects; a null array leaves the corners square. When the gradient has
     * colors, they replace fillColor entirely.
     */
    @SuppressLint("WrongConstant")
    private GradientDrawable getShape(int[] corners, int strokeWidth, int strokeColor, int fillColor, Gradient gradient) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (corners != null) {
            // When all four radii match, one value is enough. For example, {8,8,8,8} gives
            // setCornerRadius(8), while {8,8,0,0} gives radii {8,8,8,8,0,0,0,0} and rounds only
            // the top corners.
            if ((corners[0] == corners[1]) && (corners[2] == corners[3]) && (corners[0] == corners[2])) {
                drawable.setCornerRadius(corners[0]);
            } else {
                drawable.setCornerRadii(new float[]{corners[0], corners[0], corners[1], corners[1], corners[2], corners[2], corners[3], corners[3]});
            }
        }
        // A width of zero or less, such as the -1 passed by createCompoundDrawable, draws no
        // border.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if ((gradient == null) || (gradient.gradientColors == null)) {
            drawable.setColor(fillColor);
        } else {
            drawable.setColors(gradient.gradientColors);
            if (gradient.gradientOrientation != null) {
                drawable.setOrientation(gradient.gradientOrientation);
            }
            // A negative type or radius means the field is unset, so the GradientDrawable default
            // is kept.
            if (gradient.gradientType >= 0) {
                drawable.setGradientType(gradient.gradientType);
            }
            if (gradient.gradientRadius >= 0) {
                drawable.setGradientRadius(gradient.gradientRadius);
            }
            drawable.setUseLevel(gradient.useLevel);
        }
        return drawable;
    }

    /**
     * Same shape as the int overload, but it takes color strings and resolves both through the
     * color manager first. A border is drawn only when strokeColor is non-null and the width is
     * positive. The merge path of createCompoundDrawable uses it with fill and stroke taken from
     * combined state keys.
     */
    @SuppressLint("WrongConstant")
    private GradientDrawable getShape(int[] corners, int strokeWidth, String strokeColor, String fillColor, Gradient gradient) {
        int stroke = Manager.ColorManager().findAndExecute(strokeColor, null);
        int fill = Manager.ColorManager().findAndExecute(fillColor, null);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (corners != null) {
            if ((corners[0] == corners[1]) && (corners[2] == corners[3]) && (corners[0] == corners[2])) {
                drawable.setCornerRadius(corners[0]);
            } else {
                drawable.setCornerRadii(new float[]{corners[0], corners[0], corners[1], corners[1], corners[2], corners[2], corners[3], corners[3]});
            }
        }
        if ((strokeWidth > 0) && (strokeColor != null)) {
            drawable.setStroke(strokeWidth, stroke);
        }
        if ((gradient == null) || (gradient.gradientColors == null)) {
            drawable.setColor(fill);
        } else {
            drawable.setColors(gradient.gradientColors);
            if (gradient.gradientOrientation != null) {
                drawable.setOrientation(gradient.gradientOrientation);
            }
            if (gradient.gradientType >= 0) {
                drawable.setGradientType(gradient.gradientType);
            }
            if (gradient.gradientRadius >= 0) {
                drawable.setGradientRadius(gradient.gradientRadius);
            }
            drawable.setUseLevel(gradient.useLevel);
        }
        return drawable;
    }

    /**
     * Orders state keys so that keys with more set flags come first, because StateListDrawable
     * uses the first matching state set and the empty default set would otherwise hide the others.
     * Each key's score is the sum of its digits; for example, "1|0|1|0|0" scores 2.
     */
    private List<String> getSortList(Set<String> keys) {
        Map<String, Integer> map = new HashMap<>();
        List<String> list = new LinkedList<>();

        for (String key : keys) {
            String[] states = key.split("\\|");
            int sum = 0;
            for (String state : states) {
                sum += Integer.parseInt(state);
            }
            map.put(key, sum);
        }
        for (String key : keys) {
            int sum = map.get(key);
            boolean add = false;
            // Scans from the tail and inserts just after the last entry with a higher score, or at
            // the front if none is higher, which keeps the list in descending order. Scores 1, 3,
            // 0 build [1], then [3,1], then [3,1,0]. A key that ties with existing ones lands
            // before them.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (sum < map.get(list.get(i))) {
                    list.add(i + 1, key);
                    add = true;
                    break;
                }
            }
            if (!add) {
                list.add(0, key);
            }
        }
        return list;
    }

    /**
     * Encodes the item's flags as five 0/1 digits in pressed, focused, selected, checked, enabled
     * order, so background and stroke items with the same flags share a key. For example, pressed
     * plus enabled gives "1|0|0|0|1".
     */
    private String itemToKey(SelectorItem item) {
        return new StringBuffer().append(item.pressed ? 1 : 0).append("|").append(item.focused ? 1 : 0).append("|").append(item.selected ? 1 : 0).append("|").append(item.checked ? 1 : 0).append("|").append(item.enabled ? 1 : 0).toString();
    }

    private int[] listToInts(List<Integer> list) {
        // A null list maps to a null array; an empty list gives an empty array.
        if (list == null) { return null; }
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Reverses itemToKey by reading the five digits by position and rebuilding the attribute array
     * in the order addStateToList uses, so keys must have exactly that format.
     */
    private int[] stateKeyToInts(String key) {
        String[] states = key.split("\\|");
        List<Integer> list = new ArrayList<>();
        if ("1".equals(states[0])) { list.add(android.R.attr.state_pressed); }
        if ("1".equals(states[1])) { list.add(android.R.attr.state_focused); }
        if ("1".equals(states[2])) { list.add(android.R.attr.state_selected); }
        if ("1".equals(states[3])) { list.add(android.R.attr.state_checked); }
        if ("1".equals(states[4])) { list.add(android.R.attr.state_enabled); }
        return listToInts(list);
    }

    /**
     * Image items are skipped and get no entry in the result;
     * non-color, non-image drawables keep color 0 but still get their states.
     */
    public ColorStateList createColorStateList(List<SelectorItem> list) {
        // Colors and states are written at index n, which advances only for kept items. Both
        // arrays are then trimmed to n, so skipped images leave no gaps.
        if (list == null) { return null; }
        int[] colors = new int[list.size()];
        int[][] states = new int[list.size()][];
        List<Integer> itemStates = new ArrayList<>();
        int n = 0;
        for (int i = 0; i < colors.length; i++) {
            SelectorItem item = list.get(i);
            if (isImageBackground(item.drawable)) {
                DUI.logInfo("selector资源不匹配");
                continue;
            }
            if (item.drawable.startsWith("@color/") || item.drawable.startsWith("#")) {
                colors[n] = Manager.ColorManager().findAndExecute(item.drawable, null);
            }
            addStateToList(item, itemStates);
            // listToInts copies into a new array, so clearing the shared list afterwards leaves
            // the stored states intact.
            states[n] = listToInts(itemStates);
            n++;
            itemStates.clear();
        }
        return new ColorStateList(Arrays.copyOf(states, n), Arrays.copyOf(colors, n));
    }

    /**
     * Builds a StateListDrawable of ColorDrawables, one for each color or hex item, in list order;
     * every other item is skipped.
     */
    public StateListDrawable createColorStateListDrawable(List<SelectorItem> list) {
        if (list == null) { return null; }
        StateListDrawable drawable = new StateListDrawable();
        List<Integer> itemStates = new ArrayList<>();
        for (SelectorItem item : list) {
            if (!item.drawable.startsWith("@color/") && !item.drawable.startsWith("#")) { continue; }
            int color = Manager.ColorManager().findAndExecute(item.drawable, null);
            ColorDrawable d = new ColorDrawable(color);
            addStateToList(item, itemStates);
            drawable.addState(listToInts(itemStates), d);
            itemStates.clear();
        }
        return drawable;
    }

    /**
     * corners must hold four values, and any positive sum counts as rounded. Bitmaps are matched
     * to images by index: bitmaps[0] for a plain image and bitmaps[i] for item i of an image
     * selector. Rounded images use only corners[0] as the radius.
     */
    public Drawable createCompoundDrawable(Context context, String drawable, int[] corners, int strokeWidth, String strokeColor, Bitmap[] bitmaps, Gradient gradient) {
        boolean hasCorner = corners[0] + corners[1] + corners[2] + corners[3] > 0;
        int[] radius = hasCorner ? corners : null;
        if (isImageBackground(drawable)) {
            if (bitmaps == null) { return null; }
            if (hasCorner) {
                RoundedBitmapDrawable rd = RoundedBitmapDrawableFactory.create(context.getResources(), bitmaps[0]);
                rd.setCornerRadius(radius[0]);
                return rd;
            } else {
                return getDrawableIfNinePatch(context, drawable, bitmaps[0]);
            }
        }
        boolean isDrawableSelector = drawable != null && drawable.startsWith("@selector/");
        // With no corners and no border, a selector becomes an image or color state list, a plain
        // color becomes a ColorDrawable, and a gradient becomes a stroke-free shape built from it.
        if (!hasCorner && (strokeColor == null || strokeWidth <= 0)) {
            if (isDrawableSelector) {
                List<SelectorItem> list = findAndExecute(drawable, null);
                if (SelectorItem.isImageSelector(list)) { return createStateListDrawable(context, list, bitmaps); }
                else { return createColorStateListDrawable(list); }
            } else {
                if (gradient == null) { return new ColorDrawable(Manager.ColorManager().findAndExecute(drawable, null)); }
                else { return getShape(radius, -1, 0, 0, gradient); }
            }
        }
        boolean isStrokeSelector = strokeColor != null && strokeColor.startsWith("@selector/");
        // When neither the fill nor the stroke is a selector, one shape with fixed colors is
        // enough; a null strokeColor becomes color 0.
        if (!isDrawableSelector && !isStrokeSelector) {
            return getShape(radius, strokeWidth, strokeColor == null ? 0 : Manager.ColorManager().findAndExecute(strokeColor, null), Manager.ColorManager().findAndExecute(drawable, null), gradient);
        }
        StateListDrawable builder = new StateListDrawable();
        // For a selector fill with a fixed stroke, each color item gets its own shape with the
        // shared radius, stroke and gradient. Image items become rounded bitmaps taken from
        // bitmaps[i], and anything else is skipped.
        if (isDrawableSelector) {
            if (!isStrokeSelector) {
                List<SelectorItem> list = findAndExecute(drawable, null);
                List<Integer> itemStates = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SelectorItem selectorItem = list.get(i);
                    Drawable d;
                    if (selectorItem.drawable.startsWith("@color/") || selectorItem.drawable.startsWith("#")) {
                        int cur = Manager.ColorManager().findAndExecute(selectorItem.drawable, null);
                        d = getShape(radius, strokeWidth, strokeColor != null ? Manager.ColorManager().findAndExecute(strokeColor, null) : 0, cur, gradient);
                    } else {
                        if (isImageBackground(selectorItem.drawable) && bitmaps != null) {
                            RoundedBitmapDrawable rd = RoundedBitmapDrawableFactory.create(context.getResources(), bitmaps[i]);
                            d = rd;
                            rd.setCornerRadius(radius != null ? radius[0] : 0);
                        } else {
                            continue;
                        }
                    }
                    if (d != null) {
                        addStateToList(selectorItem, itemStates);
                        builder.addState(listToInts(itemStates), d);
                    }
                    itemStates.clear();
                }
                return builder;
            }
        } else {
            // For a fixed fill with a selector stroke, each stroke color item gets one shape, and
            // every shape uses the same fill.
            List<SelectorItem> list = findAndExecute(strokeColor, null);
            List<Integer> itemStates = new ArrayList<>();
            for (SelectorItem selectorItem : list) {
                if (!selectorItem.drawable.startsWith("@color/") && !selectorItem.drawable.startsWith("#")) { continue; }
                Drawable d = getShape(radius, strokeWidth, Manager.ColorManager().findAndExecute(selectorItem.drawable, null), Manager.ColorManager().findAndExecute(drawable, null), gradient);
                addStateToList(selectorItem, itemStates);
                builder.addState(listToInts(itemStates), d);
                itemStates.clear();
            }
            return builder;
        }
        // When both fill and stroke are selectors, their items are merged by state key into [fill,
        // stroke] pairs. A state present in only one list keeps null for the other half.
        List<SelectorItem> backgrounds = findAndExecute(drawable, null);
        List<SelectorItem> strokes = findAndExecute(strokeColor, null);
        Map<String, String[]> map = new HashMap<String, String[]>();
        for (int i = 0; i < backgrounds.size(); i++) {
            SelectorItem item = backgrounds.get(i);
            String key = itemToKey(item);
            map.put(key, new String[]{item.drawable, null});
        }
        for (int i = 0; i < strokes.size(); i++) {
            SelectorItem item = strokes.get(i);
            String key = itemToKey(item);
            if (map.containsKey(key)) {
                String[] colors = map.get(key);
                colors[1] = item.drawable;
                map.put(key, colors);
            } else {
                map.put(key, new String[]{null, item.drawable});
            }
        }
        // Missing halves fall back to transparent, or to the default entry whose key has no set
        // flag. For example, with fill pressed=#f00 and default=#fff and stroke default=#000 only,
        // container becomes [#fff, #000], so the pressed shape gets fill #f00 and stroke #000.
        String[] container = new String[]{"#00000000", "#00000000"};
        for (String key : map.keySet()) {
            if (!key.contains("1")) {
                String[] colors = map.get(key);
                if (colors[0] != null) {
                    container[0] = colors[0];
                }
                if (colors[1] != null) {
                    container[1] = colors[1];
                }
            }
        }
        // Sorting adds the more specific states first, and the default key, which scores 0, goes
        // last.
        List<String> sortList = getSortList(map.keySet());
        for (int i = 0; i < sortList.size(); i++) {
            String key = sortList.get(i);
            String[] colors = map.get(key);
            String fill = colors[0] == null ? container[0] : colors[0];
            String stroke = colors[1] == null ? container[1] : colors[1];
            Drawable d = getShape(radius, strokeWidth, stroke, fill, gradient);
            builder.addState(stateKeyToInts(key), d);
        }
        return builder;
    }

    /**
     * Pairs item i with bitmaps[i], so it returns null unless there are at least as many bitmaps
     * as items. Non-image items are still added, with a null drawable for their states.
     */
    public StateListDrawable createStateListDrawable(Context context, List<SelectorItem> list, Bitmap[] bitmaps) {
        if (list == null || bitmaps == null || bitmaps.length < list.size()) { return null; }
        StateListDrawable drawable = new StateListDrawable();
        List<Integer> itemStates = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SelectorItem item = list.get(i);
            Drawable d = isImageBackground(item.drawable) ? getDrawableIfNinePatch(context, item.drawable, bitmaps[i]) : null;
            addStateToList(item, itemStates);
            drawable.addState(listToInts(itemStates), d);
            itemStates.clear();
        }
        return drawable;
    }

    /**
     * Null or recycled bitmaps give null. Paths ending in ".9.png" are built as nine-patches from
     * the bitmap's chunk, falling back to a plain BitmapDrawable if that throws; other paths get a
     * BitmapDrawable directly.
     */
    public Drawable getDrawableIfNinePatch(Context context, String path, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) { return null; }
        if (path.endsWith(".9.png")) {
            try {
                return new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
            } catch (Exception e) {
                e.printStackTrace();
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } else {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    public boolean isImageBackground(String src) {
        if (src == null) { return false; }
        if (src.startsWith("@img/")) {
            return true;
        } else {
            return !src.startsWith("@color/") && !src.startsWith("#") && !src.startsWith("@selector/") && !src.startsWith("@null");
        }
    }

}
