package com.solbelio.dui.load;

import com.solbelio.dui.bean.View;

import java.util.TreeMap;

import org.json.JSONObject;

class ParseView {

    /**
     * Builds a View of the given type; a null object returns a View with only its type set. The
     * style map is copied into a TreeMap, so its keys come out in sorted order.
     */
    public static View parseView(String type, JSONObject json){
        View view = new View();
        view.type = type;
        if(json == null){
            return view;
        }
        view.id = json.optString("id");
        view.import_style = json.optString("import_style");
        JSONObject bg = json.optJSONObject("bg");
        view.bg = ParseHashMap.parseHashMap(bg);
        view.style = new TreeMap<>(ParseHashMap.parseHashMap(json));
        return view;
    }

}
