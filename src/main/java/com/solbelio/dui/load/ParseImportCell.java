/*
 * Reads an imported cell reference: its id, the name in "import_cell", a style map built from the
 * whole object, and an optional "custom" array collected into a map keyed by each entry's id.
 */
package com.solbelio.dui.load;

import com.solbelio.dui.bean.ImportCell;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class ParseImportCell {

    public static ImportCell parseImportCell(JSONObject json) {
        ImportCell importCell = new ImportCell();
        importCell.id = json.optString("id");
        importCell.style = ParseHashMap.parseHashMap(json);
        importCell.import_cell = json.optString("import_cell");
        // custom starts empty, so a missing "custom" array leaves an empty map.
        importCell.custom = new HashMap<>();
        JSONArray arr = json.optJSONArray("custom");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                String id = obj.optString("id");
                // HashMap.put replaces on a repeated id, so the last entry with that id wins.
                importCell.custom.put(id, ParseHashMap.parseHashMap(obj));
            }
        }
        return importCell;
    }

}
