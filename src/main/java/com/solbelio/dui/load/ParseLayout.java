/*
 * Turns a layout JSON object into a Layout tree, recursing for nested layouts. Each child is a
 * wrapper object whose first key names the element type; "cell" in any case yields an ImportCell,
 * an object with "children" yields a nested Layout, and anything else yields a View. A missing
 * "children" array leaves an empty child list, and null array entries are skipped.
 */
package com.solbelio.dui.load;

import com.solbelio.dui.bean.ImportCell;
import com.solbelio.dui.bean.Layout;
import com.solbelio.dui.bean.View;
import com.solbelio.dui.core.DUI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ParseLayout {

    public static Layout pareseLayout(String type, JSONObject json) {
        Layout layout = new Layout();
        layout.id = json.optString("id");
        // The type is passed in from the caller's key, for example "DUILayout" for a window root.
        layout.type = type;
        layout.import_style = json.optString("import_style");
        layout.style = ParseHashMap.parseHashMap(json);
        JSONObject bg = json.optJSONObject("bg");
        layout.bg = ParseHashMap.parseHashMap(bg);
        layout.children = new ArrayList<>();
        JSONArray array = json.optJSONArray("children");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    // Only the first key of each wrapper is read; any other keys in the same
                    // wrapper are ignored.
                    String jsonType = jsonObject.keys().next();
                    JSONObject sub = jsonObject.optJSONObject(jsonType);
                    View result;
                    String log;
                    // Unlike ParseCell, this match ignores case, so "Cell" here also yields an
                    // import cell.
                    if ("cell".equalsIgnoreCase(jsonType)) {
                        ImportCell cell = ParseImportCell.parseImportCell(jsonObject.optJSONObject(jsonType));
                        result = cell;
                        log =  "解析到cell："+cell.id;
                    } else if(sub!=null && sub.has("children")){
                        // Recursion happens here, so nesting depth in the layout matches nesting
                        // depth in the JSON.
                        Layout subLayout = pareseLayout(jsonType, jsonObject.optJSONObject(jsonType));
                        result = subLayout;
                        log =  "解析到Layout:"+jsonType+"："+subLayout.id;
                    }else {
                        View view = ParseView.parseView(jsonType, jsonObject.optJSONObject(jsonType));
                        result = view;
                        log =  "解析到View:"+jsonType+"："+view.id;
                    }
                    DUI.logInfo(log);
                    // Children are appended in array order, which keeps the JSON order in the
                    // tree.
                    layout.children.add(result);
                }
            }
        }
        return layout;
    }

}
