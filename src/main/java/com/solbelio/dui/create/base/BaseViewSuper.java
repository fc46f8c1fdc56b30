/*
 * Static helpers read and write view properties by string key, and build view backgrounds from a
 * map of strings. Layout keys do not change the view directly: setValue edits a ConstraintSet kept
 * in the view's tags, and applyTo pushes that set to the parent ConstraintLayout (or to the
 * grandparent when the view sits in a NestedScrollView). Until applyTo has set the hasApplyTo tag
 * to true, layout edits only pile up in the set; after that, each layout edit applies the set
 * again at once. setValue expects the ConstraintSet and hasApplyTo tags to exist already, and
 * setBackground may finish later through ImageManager callbacks.
 */
package com.solbelio.dui.create.base;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.R;
import com.solbelio.dui._interface.Acceptor;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.bean.AnimationDrawable;
import com.solbelio.dui.bean.Gradient;
import com.solbelio.dui.bean.SelectorItem;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.ResImageHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.StringUtils;
import com.solbelio.dui.utils.getResources;

import java.util.List;
import java.util.Map;

/**
 * 用于处理对View更细粒度的控制
 */
public class BaseViewSuper {

    /**
     * These are R.id keys for View.setTag(int, Object), so several values live on one view;
     * tagStringId holds the string id passed to setValue("id").
     */
    public static final int tagStringId = R.id.view_id;
    public static final int view_data = R.id.view_data;
    /**
     * Holds the view's ConstraintSet; the field's name matches the class, and Java reads it as the
     * field in getTag(ConstraintSet) but as the type in casts such as (ConstraintSet).
     */
    public static final int ConstraintSet = R.id.ConstraintSet;
    /**
     * A Boolean that applyTo sets to true; setValue unboxes it to decide whether a layout edit is
     * applied now or only stored in the set.
     */
    public static final int hasApplyTo = R.id.hasApplyTo;
    /**
     * When this tag is true, applyTo treats the parent as a NestedScrollView and applies the set
     * to that scroll view's parent.
     */
    public static final int scroll = R.id.scroll;

    /**
     * x, x1, y and y1 store the raw string param from setValue, while w and h store the int that
     * SizeFormula.size returned.
     */
    public static final int x = R.id.x;
    public static final int x1 = R.id.x1;
    public static final int y = R.id.y;
    public static final int y1 = R.id.y1;
    public static final int w = R.id.w;
    public static final int h = R.id.h;

    /**
     * Applies the stored ConstraintSet to the enclosing ConstraintLayout; any failed parent check
     * returns early, so hasApplyTo stays unset and later layout edits keep being deferred.
     */
    public static void applyTo(View view) {
        if (view.getTag(BaseViewSuper.scroll) != null && (Boolean) view.getTag(BaseViewSuper.scroll)) {
            if (view.getParent() == null) {
                return;
            }
            if (!(view.getParent() instanceof NestedScrollView)) return;

            NestedScrollView child = (NestedScrollView) view.getParent();

            if (child.getParent() == null) {
                return;
            }
            if (!(child.getParent() instanceof ConstraintLayout)) return;
            // In the scroll case the set is applied to the scroll view's parent, so its
            // constraints are meant for that outer layout.
            ConstraintSet set = (ConstraintSet) view.getTag(BaseViewSuper.ConstraintSet);
            set.applyTo((ConstraintLayout) child.getParent());
        } else {
            if (view.getParent() == null) {
                return;
            }
            if (view.getParent() instanceof ConstraintLayout) {
                // Only this branch catches exceptions; if applying fails, the trace is printed and
                // the view is still marked as applied below.
                try {
                    ConstraintSet set = (ConstraintSet) view.getTag(BaseViewSuper.ConstraintSet);
                    set.applyTo((ConstraintLayout) view.getParent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when no early return fired; in the non-scroll case a parent that is not a
        // ConstraintLayout still ends up here.
        view.setTag(hasApplyTo, true);
    }

    /**
     * Converts the id with StringUtils.string2Int, as setValue("id") does, so a string id set
     * there finds the same view; the result is cast to ViewSuper.
     */
    public static ViewSuper findView(View v, String id) {
        return (ViewSuper) v.findViewById(StringUtils.string2Int(id));
    }

    /**
     * Returns strings for most keys and an Integer for "id"; an unknown key, or a visibility
     * outside the three known values, logs a warning and returns null.
     */
    public static Object getValue(View view, String key) {
        switch (key) {
            case "stringId":
                return view.getTag(tagStringId).toString();
            case "id":
                return view.getId();
            case "clickable":
                return String.valueOf(view.isClickable());
            case "selected":
                return String.valueOf(view.isSelected());
            case "focusable":
                return String.valueOf(view.isFocusable());
            case "padding_l":
                return String.valueOf(view.getPaddingLeft());
            case "padding_r":
                return String.valueOf(view.getPaddingRight());
            case "padding_t":
            case "paddingTop":
                return String.valueOf(view.getPaddingTop());
            case "padding_b":
                return String.valueOf(view.getPaddingBottom());
            case "visibility":
                // Maps visibility to the codes "1" for VISIBLE, "2" for INVISIBLE and "3" for
                // GONE, not to the View constants themselves.
                switch (view.getVisibility()) {
                    case View.VISIBLE:
                        return "1";
                    case View.INVISIBLE:
                        return "2";
                    case View.GONE:
                        return "3";
                }
                break;
            default:
                break;
        }
        DUI.logWaring(view.getClass().toString() + " 没有实现方法 get " + key);
        return null;
    }

    /**
     * Returns true when the key is handled and false only for unknown keys. Layout keys edit the
     * ConstraintSet and then either return at once (before the first applyTo) or break so the set
     * is applied at the end; all other keys act on the view directly.
     */
    public static boolean setValue(View target, String key, Object param) {
        switch (key) {
            case "id":
                // The string form stays in a tag for getValue("stringId"), and the view id gets
                // the numeric form from string2Int.
                target.setTag(tagStringId, param.toString());
                target.setId(StringUtils.string2Int(param.toString()));
                return true;
            case "width":
            case "w":
                // The param string is converted by SizeFormula.size, recorded under tag w and
                // given to the set as the width for this view's id.
                int width = SizeFormula.size(target.getContext(), param.toString());

                target.setTag(w, width);//记录下width
                ConstraintSet set1 = (ConstraintSet) target.getTag(ConstraintSet);
                set1.constrainWidth(target.getId(), width);
                // Before the first applyTo the change stays in the set only; once applied, break
                // leads to applyTo so the new width shows at once.
                if (!(Boolean) target.getTag(hasApplyTo)) return true;
                break;
            case "height":
            case "h":
                int height = SizeFormula.size(target.getContext(), param.toString());
                target.setTag(h, height);
                ConstraintSet set2 = (ConstraintSet) target.getTag(ConstraintSet);
                set2.constrainHeight(target.getId(), height);
                if (!(Boolean) target.getTag(hasApplyTo)) return true;
                break;
            // Accepted but ignored, so callers get true and no warning is logged.
            case "gravity":
                return true;
            case "x":
                target.setTag(x, param.toString());
                // x and x1 both pass the param to SizeFormula.x and differ only in the tag they
                // record; y and y1 work the same way with SizeFormula.y.
                SizeFormula.x((ConstraintSet) target.getTag(ConstraintSet), target, param.toString());
                if (!(Boolean) target.getTag(hasApplyTo)) return true;
                break;
            case "y":
                target.setTag(y, param.toString());
                SizeFormula.y((ConstraintSet) target.getTag(ConstraintSet), target, param.toString());
                if (!(Boolean) target.getTag(hasApplyTo)) return true;
                break;
            case "x1":
                target.setTag(x1, param.toString());
                SizeFormula.x((ConstraintSet) target.getTag(ConstraintSet), target, param.toString());
                if (!(Boolean) target.getTag(hasApplyTo)) return true;
                break;
            case "y1":
                target.setTag(y1, param.toString());
                SizeFormula.y((ConstraintSet) target.getTag(ConstraintSet), target, param.toString());
                if (!(Boolean) target.getTag(hasApplyTo)) return true;
                break;
            case "padding":
                int padding = SizeFormula.size(target.getContext(), param.toString());
                // A single size is used for all four sides.
                target.setPadding(padding, padding, padding, padding);
                return true;
            case "paddingLeft":
            case "padding_l":
                // Each side-specific key reads the current padding of the other three sides, so
                // only the named side changes.
                target.setPadding(SizeFormula.size(target.getContext(), param.toString()), target.getPaddingTop(), target.getPaddingRight(), target.getPaddingBottom());
                return true;
            case "paddingRight":
            case "padding_r":
                target.setPadding(target.getPaddingLeft(), target.getPaddingTop(), SizeFormula.size(target.getContext(), param.toString()), target.getPaddingBottom());
                return true;
            case "paddingTop":
            case "padding_t":
                target.setPadding(target.getPaddingLeft(), SizeFormula.size(target.getContext(), param.toString()), target.getPaddingRight(), target.getPaddingBottom());
                return true;
            case "paddingBottom":
            case "padding_b":
                target.setPadding(target.getPaddingLeft(), target.getPaddingTop(), target.getPaddingRight(), SizeFormula.size(target.getContext(), param.toString()));
                return true;
            case "clickable":
                target.setClickable(Boolean.parseBoolean(param.toString()));
                return true;
            case "focusable":
                target.setFocusable(Boolean.parseBoolean(param.toString()));
                return true;
            case "selected":
                target.setSelected(Boolean.parseBoolean(param.toString()));
                return true;
            case "elevation":
                // Elevation is set only on API 21 and up; on older versions the key is still
                // reported as handled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    target.setElevation(SizeFormula.size(target.getContext(), param.toString()));
                }
                return true;
            case "enabled":
                target.setEnabled(Boolean.parseBoolean(param.toString()));
                return true;
            case "bg":
                // Only a Map param is handled, and it goes to setBackground; any other type is
                // ignored but still returns true.
                if (param instanceof Map) {
                    setBackground(target, (Map<String, String>) param);
                }
                return true;
            case "tag":
                // Uses the view's plain tag, not one of the keyed slots above.
                target.setTag(param.toString());
                return true;
            case "weight":
                // The weight defaults to 1: "2.5" gives 2.5f, an Integer 3 gives 3f, and "abc"
                // fails to parse, so it stays at 1f.
                float weight = 1f;
                if (param instanceof String) {
                    try {
                        weight = Float.parseFloat((String) param);
                    } catch (Exception e) {

                    }
                } else if (param instanceof Number) {
                    weight = ((Number) param).floatValue();
                }
                ConstraintSet set = (ConstraintSet) target.getTag(ConstraintSet);
                // Weight and the gone margins below are only stored in the set; they take effect
                // on the next applyTo.
                set.setHorizontalWeight(target.getId(), weight);
                return true;
            // side values: 1 left, 2 right, 3 top, 4 bottom, 6 start, 7 end
            case "goneStartMargin":
                ((ConstraintSet) target.getTag(ConstraintSet)).setGoneMargin(target.getId(), 6, SizeFormula.size(target.getContext(), param.toString()));
                return true;
            case "goneEndMargin":
                ((ConstraintSet) target.getTag(ConstraintSet)).setGoneMargin(target.getId(), 7, SizeFormula.size(target.getContext(), param.toString()));
                return true;

            case "goneTopMargin":
                ((ConstraintSet) target.getTag(ConstraintSet)).setGoneMargin(target.getId(), 3, SizeFormula.size(target.getContext(), param.toString()));
                return true;

            case "goneLeftMargin":
                ((ConstraintSet) target.getTag(ConstraintSet)).setGoneMargin(target.getId(), 1, SizeFormula.size(target.getContext(), param.toString()));
                return true;

            case "goneBottomMargin":
                ((ConstraintSet) target.getTag(ConstraintSet)).setGoneMargin(target.getId(), 4, SizeFormula.size(target.getContext(), param.toString()));
                return true;
            case "goneRightMargin":
                ((ConstraintSet) target.getTag(ConstraintSet)).setGoneMargin(target.getId(), 2, SizeFormula.size(target.getContext(), param.toString()));
                return true;

            case "visibility":
                // Visibility is taken from an Integer as is, from a numeric string by parsing, or
                // otherwise by name: "GONE" fails parseInt and becomes View.GONE, and an unknown
                // name becomes View.VISIBLE.
                int visibilityValue;
                if (param instanceof Integer) {
                    visibilityValue = (int) param;
                } else {
                    try {
                        visibilityValue = Integer.parseInt(param.toString());
                    } catch (Exception e) {
                        switch (param.toString()) {
                            case "VISIBLE":
                                visibilityValue = View.VISIBLE;
                                break;
                            case "INVISIBLE":
                                visibilityValue = View.INVISIBLE;
                                break;
                            case "GONE":
                                visibilityValue = View.GONE;
                                break;
                            default:
                                visibilityValue = View.VISIBLE;
                                break;
                        }
                    }
                }
                // After applyTo, a view whose parent is not a ConstraintLayout would not get the
                // set, so its visibility is set on the view directly.
                if ((Boolean) target.getTag(BaseViewSuper.hasApplyTo) && (target.getParent() == null || !(target.getParent() instanceof ConstraintLayout))) {
                    target.setVisibility(visibilityValue);
                    return true;
                }
                ConstraintSet set3 = (ConstraintSet) target.getTag(BaseViewSuper.ConstraintSet);
                // Otherwise visibility goes into the set, and, as with the other layout keys, it
                // is applied only if applyTo has already run.
                set3.setVisibility(target.getId(), visibilityValue);
                if (!(Boolean) target.getTag(BaseViewSuper.hasApplyTo)) return true;
                break;
            case "animationdrawable":
                // "true" starts the animation, and any other value stops it and goes back to frame
                // 0; this only acts when the background is already a framework AnimationDrawable,
                // such as the one setBackground builds for "@animation/".
                boolean param_boolean = Boolean.parseBoolean(param.toString());
                int start = 2;
                if (param_boolean) start = 1;
                if (target.getBackground() instanceof android.graphics.drawable.AnimationDrawable) {
                    android.graphics.drawable.AnimationDrawable drawable = (android.graphics.drawable.AnimationDrawable) target.getBackground();
                    if (start == 1) {
                        drawable.start();
                    } else if (start == 2) {
                        drawable.stop();
                        drawable.selectDrawable(0);
                    }
                }
                return true;
            // These keys are accepted with no effect here, so they return true instead of reaching
            // the warning in default.
            case "custom":
                return true;
            case "children":
                return true;
            case "import_style":
                return true;
            case "import_cell":
                return true;
            case "description":
                return true;
            case "preTransform":
                return true;
            case "toBg":
                return true;
            case "toAlpha":
                return true;
            case "toScale":
                return true;
            case "offsetY":
                return true;
            case "toY":
                return true;
            case "toX":
                return true;
            case "toH":
                return true;

            default:
                // An unknown key logs the view class, its id and the key, and returns false.
                DUI.logWaring(target.getClass().toString() + " id " + target.getId() + " 没有实现方法 set " + key);
                return false;
        }
        // Reached only through break from a layout key when hasApplyTo is true.
        applyTo(target);
        return true;
    }


    public static void setBackground(View view, Map<String, String> mapData) {
        if (mapData == null) {
            return;
        }
        String background = mapData.get("background");
        if (background != null && background.startsWith("@animation/")) {
            // The animation entry is looked up by its full name; a result that is not this
            // library's AnimationDrawable bean leaves the background unchanged.
            Object find = Manager.AnimationManager().find(background, null);
            if (!(find instanceof AnimationDrawable)) return;
            AnimationDrawable item = (AnimationDrawable) find;

            // Image names keep the order of item.children, so bitmap k is given the duration of
            // child k below.
            String[] imgs = new String[item.children.size()];
            for (int o = 0; o < item.children.size(); o++) {
                imgs[o] = item.children.get(o).drawable;
            }

            ResImageHelper helper = new ResImageHelper(imgs) {
                @Override
                public void loadSuccess(Bitmap[] bitmaps) {
                    if (bitmaps == null) return;
                    android.graphics.drawable.AnimationDrawable anim = new android.graphics.drawable.AnimationDrawable();
                    anim.setOneShot(item.oneshot);
                    for (int k = 0; k < bitmaps.length; k++) {
                        // Null or recycled bitmaps are skipped, so that frame is missing from the
                        // animation instead of causing a failure.
                        if (bitmaps[k] == null) continue;
                        if (bitmaps[k].isRecycled()) continue;
                        Drawable drawable = new BitmapDrawable(view.getResources(), bitmaps[k]);
                        anim.addFrame(drawable, item.children.get(k).duration);
                    }
                    view.setBackground(anim);
                    if (item.autostart) {
                        anim.start();
                    }
                }
            };
            helper.reload = true;
            ImageManager.instance().preloadResImage(view.getContext(), helper);
            return;
        } else if (background != null && background.startsWith("@drawable/")) {
            // The prefix is removed before lookup, so "@drawable/icon" asks
            // getResources.getDrawable for "icon"; corners and borders do not apply on this path.
            view.setBackground(getResources.getDrawable(view.getContext(), background.substring("@drawable/".length())));
            return;
        }
        Gradient gradient = Gradient.create(view.getContext(), mapData);
        // With no background and no gradient there is nothing to draw, so the view keeps its
        // current background.
        if (TextUtils.isEmpty(background) && gradient == null) {
            return;
        }
        // Corners are stored in the order left-top, right-top, right-bottom, left-bottom;
        // bg_radius sets all four and per-corner keys override it, so bg_radius "4" with
        // bg_radius_lt "8" gives [size("8"), size("4"), size("4"), size("4")].
        int[] corner = new int[4];
        int radius = mapData.get("bg_radius") == null ? 0 : SizeFormula.size(view.getContext(), mapData.get("bg_radius"));
        corner[0] = radius;
        corner[1] = radius;
        corner[2] = radius;
        corner[3] = radius;
        if (mapData.containsKey("bg_radius_lt")) {
            corner[0] = SizeFormula.size(view.getContext(), mapData.get("bg_radius_lt"));
        }
        if (mapData.containsKey("bg_radius_rt")) {
            corner[1] = SizeFormula.size(view.getContext(), mapData.get("bg_radius_rt"));
        }
        if (mapData.containsKey("bg_radius_rb")) {
            corner[2] = SizeFormula.size(view.getContext(), mapData.get("bg_radius_rb"));
        }
        if (mapData.containsKey("bg_radius_lb")) {
            corner[3] = SizeFormula.size(view.getContext(), mapData.get("bg_radius_lb"));
        }
        // Border size defaults to 0 when absent, and the border color may be null.
        int bg_border_size = mapData.get("bg_border_size") == null ? 0 : SizeFormula.size(view.getContext(), mapData.get("bg_border_size"));
        String bg_border_color = mapData.get("bg_border_color");
        if (background != null && background.startsWith("@img/")) {
            // The bitmap comes back through the acceptor, so the background is set later, not
            // before this method returns.
            ImageManager.instance().getBitmapByImgName(view.getContext(), background, new Acceptor<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    view.setBackground(Manager.SelectorManager().createCompoundDrawable(view.getContext(), background, corner, bg_border_size, bg_border_color, new Bitmap[]{bitmap}, null));
                }
            });
        } else if (background != null && background.startsWith("@selector/")) {
            // Selectors that need images load their bitmaps first and set the background in the
            // callback; other selectors build the drawable right away.
            List selector = (List) Manager.SelectorManager().findAndExecute(background, null);
            if (SelectorItem.isImageSelector(selector)) {
                ImageManager.instance().preloadResImage(view.getContext(), new ResImageHelper(selector) {
                    @Override
                    public void loadSuccess(Bitmap[] bitmaps) {
                        view.setBackground(Manager.SelectorManager().createCompoundDrawable(view.getContext(), background, corner, bg_border_size, bg_border_color, bitmaps, null));
                    }
                });
                return;//异步调用
            } else {
                view.setBackground(Manager.SelectorManager().createCompoundDrawable(view.getContext(), background, corner, bg_border_size, bg_border_color, null, null));
            }
        } else {
            // A gradient makes the string checks short-circuit; without one, the empty check above
            // guarantees background is non-empty, so the startsWith calls do not run on null.
            if (gradient != null || TextUtils.isEmpty(background)
                    || background.startsWith("#")
                    || background.startsWith("@color/")
                    || background.startsWith("@null")
                    ) {
                view.setBackground(Manager.SelectorManager().createCompoundDrawable(view.getContext(), background, corner, bg_border_size, bg_border_color, null, gradient));
            } else {
                //http 之类的
                Acceptor<Bitmap> bitmapAcceptor = new Acceptor<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        if (bitmap != null) {//加载错误的时候，就不做处理
                            view.setBackground(Manager.SelectorManager().createCompoundDrawable(view.getContext(), background, corner, bg_border_size, bg_border_color, new Bitmap[]{bitmap}, null));
                        }
                    }
                };
                // Strings starting with "http" load through getBitmapByUrl, and any other string
                // goes to getBitmapByResourceId; both share the acceptor, which ignores a null
                // bitmap.
                if (background.startsWith("http")) {
                    ImageManager.instance().getBitmapByUrl(view.getContext(), background, bitmapAcceptor);
                } else {
                    ImageManager.instance().getBitmapByResourceId(view.getContext(), background, bitmapAcceptor);
                }
            }
        }
    }
}
