/*
 * Turns a parsed description tree into DUIView objects. buildView dispatches on the node kind. An
 * import is resolved through the cell manager, merged with the import site's style, bg and per-id
 * custom overrides, then built again. A layout creates its container, and buildLayout builds and
 * attaches each child by recursing back into buildView. Any other node goes to createView, which
 * asks the business registry's view builder.
 */
package com.solbelio.dui.create;

import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.business.BusinessRegistry;
import com.solbelio.dui.R;
import com.solbelio.dui.bean.Cell;
import com.solbelio.dui.bean.ImportCell;
import com.solbelio.dui.bean.Layout;
import com.solbelio.dui.bean.View;
import com.solbelio.dui.bean.Window;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.load.ParseHashMap;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewBuilder {
    /**
     * Builds only the window's root layout through buildView; the result is null when the root's
     * type yields no view or no usable business is given.
     */
    public static DUIView build(final BusinessSuper business, Window window, boolean inflateLayout) {
        final DUIView result = buildView(business, window.layout);
        int sdkVersion = Build.VERSION.SDK_INT;
        return result;
    }

    /**
     * Children are added in list order, and any child whose build returns null is skipped. The
     * parent may therefore hold fewer views than layout.children, and applyTo runs on each child
     * only after it is attached.
     */
    private static void buildLayout(BusinessSuper business, Layout layout, ViewGroup parentView) {
        for (int i = 0; i < layout.children.size(); i++) {
            DUIView view = buildView(business, layout.children.get(i));
            if (view == null) continue;
            parentView.addView(view.getView());
            BaseViewSuper.applyTo(view.view);
        }
    }

    public static DUIView buildView(BusinessSuper business, View cell) {
        DUIView view;
        if (cell instanceof ImportCell) {
            ImportCell itemCell = (ImportCell) cell;
            Cell cn = Manager.CellManager().findAndExecute(((ImportCell) cell).import_cell, business);
            // Import-site style wins over the imported cell's own: imported {color: red} plus
            // import {color: blue} leaves blue.
            cn.view.style.putAll(itemCell.style);
            if (!TextUtils.isEmpty(itemCell.import_style)) {
                cn.view.import_style = itemCell.import_style;
            }
            if (itemCell.bg != null) {
                cn.view.bg.putAll(itemCell.bg);
            }
            // Per-id custom overrides reach every descendant of an imported layout, but only the
            // root of a single imported view.
            if (cn.view instanceof Layout) {
                findLayout(cn.view, itemCell.custom);
            } else {
                findView(cn.view, itemCell.custom);
            }
            // The id is replaced after the custom lookup, so custom keys must match ids inside the
            // imported cell, not the import's own id.
            if (!TextUtils.isEmpty(cell.id)) {
                cn.view.id = cell.id;
            }
            // Recursing lets an imported cell that is itself an import be resolved in turn.
            view = ViewBuilder.buildView(business, cn.view);
        } else if (cell instanceof Layout) {
            Layout layout = (Layout) cell;
            view = createView(cell.type, business, cell);
            if (view != null && view.view instanceof ViewGroup) {
                ViewBuilder.buildLayout(business, layout, (ViewGroup) view.view);
            }
        } else {
            view = createView(cell.type, business, cell);
            if (view == null) {
                return null;
            }
        }
        return view;
    }

    private static DUIView createView(String type, BusinessSuper business, View cell) {
        DUIView view = null;
        // Without a business or its context no lookup is made and null is returned.
        if (business != null && business.getContext() != null) {
            view = BusinessRegistry.getViewBuilder().build(type, business, cell);
        }
        // In debug builds a missing view shows a toast naming the type.
        if (view == null && business != null && business.getContext() != null
                && business.getContext().getResources().getBoolean(R.bool.isDebug)) {
            Toast.show(business, cell.type + "没有在 DUIViewBuilder 里实现");
        }
        return view;
    }

    /**
     * Depth-first: each node gets its overrides before its children do.
     */
    private static void findLayout(View view, Map<String, Map<String, String>> custom) {
        findView(view, custom);
        if (view instanceof Layout) {
            for (View v : ((Layout) view).children) {
                findLayout(v, custom);
            }
        }
    }

    /**
     * For a view whose id has an entry in custom, every pair in that entry, including import_cell
     * and bg, is copied into style. A bg value is also parsed as a JSON object and merged into bg.
     * On malformed JSON only the stack trace is printed.
     */
    private static void findView(View view, Map<String, Map<String, String>> custom) {
        if (view != null && view.id != null) {
            if (custom != null && custom.containsKey(view.id)) {
                if (view.style == null) {
                    view.style = new HashMap<>();
                }
                if (custom.get(view.id).containsKey("import_cell") && view instanceof ImportCell) {
                    ((ImportCell) view).import_cell = custom.get(view.id).get("import_cell");
                }
                view.style.putAll(custom.get(view.id));
                if (custom.get(view.id).containsKey("bg")) {
                    try {
                        Map<String, String> bg = ParseHashMap.parseHashMap(new JSONObject(custom.get(view.id).get("bg")));
                        view.bg.putAll(bg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
