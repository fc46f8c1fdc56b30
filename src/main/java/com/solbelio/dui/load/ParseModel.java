/*
 * Entry point of model loading: turns a model JSON document into a Model by handing each section
 * to the matching parser in this package. Windows, cells, styles, selectors and animations are
 * arrays whose entries are stored in HashMaps by their "id" value. Strings, colors, local_class,
 * dui_view and dui_viewgroup are single objects turned into maps, and "view" is an object whose
 * keys map to MappingView entries. Missing array sections leave empty maps, and a null input
 * yields null.
 */
package com.solbelio.dui.load;

import android.util.Log;

import com.solbelio.dui.bean.Animation;
import com.solbelio.dui.bean.Cell;
import com.solbelio.dui.bean.Layout;
import com.solbelio.dui.bean.MappingView;
import com.solbelio.dui.bean.Model;
import com.solbelio.dui.bean.SelectorItem;
import com.solbelio.dui.bean.Window;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.utils.ScreenUitls;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseModel {

    /**
     * Parses a model's JSON text; null when the text is missing or not a JSON object.
     */
    public static Model parseModel(String json) {
        // null text and text that JSONObject rejects both come back as null, the latter logged
        // with the parser message.
        if (json == null) {
            return null;
        }
        try {
            return parseModel(new JSONObject(json));
        } catch (org.json.JSONException e) {
            Log.e(DUI.TAG, "not a json model: " + e.getMessage());
            return null;
        }
    }

    public static Model parseModel(JSONObject json) {
        Model model = new Model();
        if (json == null) {
            Log.e(DUI.TAG, "空模板，停止解析");
            return null;
        }
        model.id = json.optInt("id");
        model.name = json.optString("name");
        model.version = json.optString("version");
        model.type = json.optString("type");
        // FULLSCREEN is read only once ScreenUitls.fullScreenFinish is true; otherwise the model
        // keeps the bean's own value.
        if (ScreenUitls.fullScreenFinish) {
            model.FULLSCREEN = json.optBoolean("FULLSCREEN", false);
        }
        JSONArray windows = json.optJSONArray("windows");
        model.windows = new HashMap<>();
        if (windows != null) {
            for (int i = 0; i < windows.length(); i++) {
                Window window = new Window();
                JSONObject object = windows.optJSONObject(i);
                String id = object.optString("id");
                window.id = id;
                window.type = object.optString("type");
                // anim defaults to 0 and cancelable to true when absent.
                window.anim = object.optInt("anim", 0);
                window.cancelable = object.optBoolean("cancelable", true);
                window.style = ParseHashMap.parseHashMap(object);
                window.business = object.optString("business");
                // A window gets a layout only when "DUILayout" holds an object, and that layout is
                // always typed "DUILayout".
                JSONObject obj = object.optJSONObject("DUILayout");
                if (obj != null) {
                    Layout layout = ParseLayout.pareseLayout("DUILayout", obj);
                    window.layout = layout;
                }
                // Windows are keyed by id, so a repeated id replaces the earlier window, and a
                // missing id becomes the key "".
                model.windows.put(id, window);
            }
        }
        model.cell = new HashMap<>();
        JSONArray cells = json.optJSONArray("cells");
        if (cells != null) {
            for (int i = 0; i < cells.length(); i++) {
                JSONObject obj = cells.optJSONObject(i);
                // The map key is read here, separately from the id that parseCell stores on the
                // Cell; both read the same "id" field.
                String id = obj.optString("id");
                Cell cell = ParseCell.parseCell(obj);
                model.cell.put(id, cell);
            }
        }
        model.style = new HashMap<>();
        JSONArray styles = json.optJSONArray("styles");
        if (styles != null) {
            for (int i = 0; i < styles.length(); i++) {
                JSONObject obj = styles.optJSONObject(i);
                String id = obj.optString("id");
                model.style.put(id, ParseHashMap.parseHashMap(obj));
            }
        }
        // Strings and colors are plain objects rather than id-keyed arrays, so each becomes one
        // flat map.
        model.string = ParseHashMap.parseHashMap(json.optJSONObject("strings"));
        model.color = ParseHashMap.parseHashMap(json.optJSONObject("colors"));
        model.selector = new HashMap<>();
        JSONArray selector = json.optJSONArray("selectors");
        if (selector != null) {
            for (int i = 0; i < selector.length(); i++) {
                JSONObject obj = selector.optJSONObject(i);
                String id = obj.optString("id");
                JSONArray items = obj.optJSONArray("item");
                // Each selector id maps to its item list in array order, so the first item stays
                // first.
                List<SelectorItem> hashMap = ParseSelectorItem.parseSelectorItem(items);
                model.selector.put(id, hashMap);
            }
        }
        model.local_class = ParseHashMap.parseHashMap(json.optJSONObject("local_class"));

        model.animation = new HashMap<>();
        JSONArray animation = json.optJSONArray("animation");
        if (animation != null) {
            for (int i = 0; i < animation.length(); i++) {
                JSONObject obj = animation.optJSONObject(i);
                String id = obj.optString("id");
                // Each animation is stored under its own id, and the same id is also used as the
                // subtype lookup key's neighbour in the entry.
                Animation anim = ParseAnimation.parseAnimation(obj);
                model.animation.put(id, anim);
            }
        }

        model.dui_view = ParseHashMap.parseHashMap(json.optJSONObject("dui_view"));
        // The JSON key is "dui_viewgroup" in lower case while the field is dui_viewGroup.
        model.dui_viewGroup = ParseHashMap.parseHashMap(json.optJSONObject("dui_viewgroup"));

        model.view = new HashMap<>();
        JSONObject viewObjects = json.optJSONObject("view");
        if (viewObjects != null) {
            // Each key of "view" becomes a map key whose value is parsed from the object stored
            // under it.
            Iterator<String> iterator = viewObjects.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                MappingView view = ParseMappingView.parseMappingView(viewObjects.optJSONObject(key));
                model.view.put(key, view);
            }
        }
        return model;
    }
}
