package com.solbelio.dui.load;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ParseHashMap {
    /**
     * Every key of the object with its value as text (nested objects and arrays as JSON text).
     * A null object gives an empty map.
     */
    public static Map<String, String> parseHashMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
