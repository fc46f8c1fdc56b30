/*
 * Converts a selector's JSON array into SelectorItems in array order. Each state flag reads as
 * false when absent, and isImage is set only when the drawable string starts with "@img/", so
 * "@img/btn" marks an image while "#ff0000" does not.
 */
package com.solbelio.dui.load;

import com.solbelio.dui.bean.SelectorItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ParseSelectorItem {

    public static List<SelectorItem> parseSelectorItem(JSONArray jsonArray) {
        List<SelectorItem> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            SelectorItem si = new SelectorItem();
            si.drawable = json.optString("drawable");
            si.pressed = json.optBoolean("pressed");
            si.focused = json.optBoolean("focused");
            si.selected = json.optBoolean("selected");
            si.checked = json.optBoolean("checked");
            si.enabled = json.optBoolean("enabled");
            si.isImage = si.drawable.startsWith("@img/");
            list.add(si);
        }
        return list;
    }

}
