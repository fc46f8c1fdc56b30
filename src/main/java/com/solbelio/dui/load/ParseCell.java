/*
 * Builds a Cell from a JSON object that holds an "id" plus one other key; that key names the
 * content and selects whether it is parsed as an imported cell, a layout or a plain view.
 */
package com.solbelio.dui.load;

import com.solbelio.dui.bean.Cell;
import com.solbelio.dui.core.DUI;

import java.util.Iterator;

import org.json.JSONObject;

class ParseCell {
    public static Cell parseCell(JSONObject json) {
        Cell cell = new Cell();
        cell.id = json.optString("id");
        DUI.logInfo("解析cell:" + cell.id);
        String name = null;
        // The first key other than "id", in the object's iteration order, is taken as the content
        // name; any later keys are ignored.
        Iterator<String> iterator = json.keys();
        while(iterator.hasNext()) {
            String next = iterator.next();
            if(next.equals("id")){
                continue;
            }
            name = next;
            break;
        }
        JSONObject subJson = json.optJSONObject(name);
        // The key "cell" (exact case) yields an import cell, an object with "children" yields a
        // layout, and anything else yields a view.
        if (name.equals("cell")) {
            cell.view = ParseImportCell.parseImportCell(subJson);
        } else if(subJson!=null && subJson.has("children")){
            cell.view = ParseLayout.pareseLayout(name, json.optJSONObject(name));
        }else {
            cell.view = ParseView.parseView(name, json.optJSONObject(name));
        }
        return cell;
    }
}
