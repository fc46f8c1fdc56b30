/*
 * Static helpers that parse JSON text with org.json, change it and serialize it back to a string.
 * When parsing or an argument fails, they log through DUI.logInfo and return either the input
 * unchanged or null. getValue reads a value by a dotted path whose segments may index arrays as
 * "name[i]": opt reads one segment, and it uses isArrayNode, getArrayName and getArrayIndex to
 * split an array segment. jsonArrayRemove removes an element through the platform API, or by
 * reflection on older releases.
 */
package com.solbelio.dui.utils;

import android.os.Build;
import android.text.TextUtils;

import com.solbelio.dui.core.DUI;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Gates the extra "not found" and trace logging in getValue and get; it is private and not
	 * reassigned in this file.
	 */
	private static boolean TEST = true;
	public static final String DATA_KEY_ITEM_VIEW_TYPE = "dui_item_type";
	
	/**
	 * Appends every element of jsonArrayAdd to jsonArray. A null or unparsable jsonArrayAdd
	 * returns jsonArray unchanged. A null jsonArray starts from an empty array, and an unparsable
	 * one gives null; for example "[1]" plus "[2,3]" gives "[1,2,3]".
	 */
	public static String addArrayToArray(String jsonArray,String jsonArrayAdd){
		if(jsonArrayAdd == null){
			DUI.logInfo("addArrayToArray() argument:jsonArrayAdd is null.");
			return jsonArray;
		}
		JSONArray readyAdd = null;
		try {
			readyAdd = new JSONArray(jsonArrayAdd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(readyAdd == null){
			DUI.logInfo("addArrayToArray() JsonArrayAdd create fail.");
			return jsonArray;
		}
		JSONArray arr = null;
		if(jsonArray == null) {
			arr = new JSONArray();
		}else{
			try {
				arr = new JSONArray(jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(arr == null){
			DUI.logInfo("addArrayToArray() JsonArray create fail.");
			return null;
		}
		// opt keeps every element as it is, so appending ["a",{"k":1}] to []
		// gives ["a",{"k":1}].
		for(int i = 0 ; i < readyAdd.length() ; i ++){
			arr.put(readyAdd.opt(i));
		}
		return arr.toString();
	}
	
	/**
	 * Appends one parsed object as the last element. A null or invalid object returns jsonArray
	 * unchanged, a null jsonArray starts empty, and an invalid jsonArray gives null.
	 */
	public static String addObjectToArray(String jsonArray,String jsonObject){
		if(jsonObject == null){
			DUI.logInfo("addObjectToArray() argument:jsonObject is null.");
			return jsonArray;
		}
		JSONObject obj = null;
		try {
			obj = new JSONObject(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(obj == null){
			DUI.logInfo("addObjectToArray() JsonObject create fail.");
			return jsonArray;
		}
		JSONArray arr = null;
		try {
			if (jsonArray == null) {
				arr = new JSONArray();
			} else {
				arr = new JSONArray(jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(arr == null){
			DUI.logInfo("addObjectToArray() JsonObject create fail.");
			return null;
		}
		arr.put(obj);
		return arr.toString();
	}
	
	/**
	 * Puts every map entry into each object element, overwriting equal keys and storing the values
	 * as strings. Unlike the other add methods, a null jsonArray gives null here. For example
	 * [{"a":1},2] with {b:"x"} gives [{"a":1,"b":"x"},2].
	 */
	public static String addToArrayEach(String jsonArray,Map<String,String> keyValues){
		if(keyValues == null){
			DUI.logInfo("addToArrayEach() argument:keyValues is null.");
			return jsonArray;
		}
		JSONArray arr = null;
		if(jsonArray == null){
			DUI.logInfo("addToArrayEach() argument:jsonArray is null.");
			return null;
		}
		try {
			arr = new JSONArray(jsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(arr != null){
			for(int i = 0 ; i < arr.length() ; i ++) {
				// A non-object element yields null here and is skipped.
				JSONObject obj = arr.optJSONObject(i);
				if (obj == null) {
					continue;
				}
				// A failing put skips the remaining keys of this element only; later elements are
				// still updated.
				try {
					Set<String> keys = keyValues.keySet();
					for (String key : keys) {
						obj.put(key, keyValues.get(key));
					}
				} catch (JSONException e) {
					DUI.logInfo("addToArrayEach() JsonObject put fail.");
					e.printStackTrace();
				}
			}
		}else{
			DUI.logInfo("addToArrayEach() JsonArray create fail.");
			return null;
		}
		return arr.toString();
	}
	
	/**
	 * Merges the map into the object, starting from {} when jsonObject is null; unparsable text
	 * gives null.
	 */
	public static String addToJsonObject(String jsonObject,Map<String,String> keyValues){
		if(keyValues == null){
			DUI.logInfo("addToJsonObject() argument:keyValues is null.");
			return jsonObject;
		}
		JSONObject obj = null;
		try {
			if(jsonObject == null) {
				obj = new JSONObject();
			}else{
				obj = new JSONObject(jsonObject);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(obj == null){
			DUI.logInfo("addToJsonObject() JsonObject create fail.");
			return null;
		}
		try {
			Set<String> keys = keyValues.keySet();
			for (String key : keys) {
				obj.put(key, keyValues.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Splitting "list[2]" on "[" gives "2]", and removing "]" leaves 2; a non-numeric index throws
	 * NumberFormatException.
	 */
	private static int getArrayIndex(String position) {
		return Integer.parseInt(position.split("\\[")[1].replace("]", ""));
	}
	
	/**
	 * For "list[2]" this returns "list"; for a key without "[" it returns the whole key.
	 */
	private static String getArrayName(String position) {
		return position.split("\\[")[0];
	}

	public static String getEmptyJsonArray(){
		return "[]";
	}
	
	/**
	 * A null map gives null; an empty map gives "{}".
	 */
	public static String getJsonObjectByMap(Map<String, String> keyValues) {
		if(keyValues == null){
			DUI.logInfo("getJsonObjectByMap() keyValues is null");
			return null;
		}
		JSONObject obj = new JSONObject();
		try {
			Set<String> keys = keyValues.keySet();
			for (String key : keys) {
					obj.put(key, keyValues.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Walks a dotted path where every segment but the last must resolve to a JSONObject. For
	 * {"a":{"b":[{"c":5}]}} and "a.b[0].c" it returns "5". Empty input, any missing node or any
	 * exception gives null. Because the result is typed String, a final value that opt leaves
	 * unconverted, such as a Double or a nested object, fails the cast and also ends in null.
	 */
	public static String getValue(String jsonString, String position) {
		String result = null;
		if(TextUtils.isEmpty(jsonString)||TextUtils.isEmpty(position)){
			return result;
		}
		try {
			JSONObject obj = new JSONObject(jsonString);
			// Segments are trimmed, so "a. b" reads the same as "a.b".
			String[] keys = position.split("\\.");
			for (int i = 0, len = keys.length; i < len; i++) {
				String key = keys[i].trim();
				if (i == len - 1) {
					result = opt(obj, key);
					if(TEST&&result==null){
						DUI.logInfo("JsonUtil: Not found json data, position: "+position +"  json: "+jsonString);
					}
					return result;
				}

				obj = opt(obj, key);
				if(TEST&&obj==null){
					DUI.logInfo("JsonUtil: Not found json data, position: "+position +"  json: "+jsonString);
				}
				DUI.logInfo("JsonUtil:"+obj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, since the last segment returns from inside the loop.
		if(TEST&&result==null){
			DUI.logInfo("JsonUtil: Not found json data, position: "+position +"  json: "+jsonString);
		}
		return result;
	}

	private static boolean isArrayNode(String key) {
		return key.contains("[");
	}

	/**
	 * Returns the removed element, or null for a null array, an index outside 0..length-1, or a
	 * failed reflective removal. Before KitKat, JSONArray has no remove, so the element is taken
	 * out of its private "values" list.
	 */
	public static Object jsonArrayRemove(JSONArray jsonArray,int position) {
        if (jsonArray == null
                || position < 0
                || position >= jsonArray.length()) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return jsonArray.remove(position);
        } else {
            try {
                Field values = JSONArray.class.getDeclaredField("values");
                values.setAccessible(true);
                List<Object> valueList = (List<Object>) values.get(jsonArray);

                return valueList.remove(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

	/**
	 * For "name[i]", fetches the array and then the element; a missing array throws a
	 * NullPointerException that the caller's catch handles. Integer and Boolean are turned into
	 * strings so getValue can return them; other types pass through.
	 */
	private static <T> T opt(JSONObject json, String key) {
		Object result;
		if (isArrayNode(key)) {
			result = json.optJSONArray(getArrayName(key)).opt(getArrayIndex(key));
		} else {
			result = json.opt(key);
		}
		if (result instanceof Integer||result instanceof Boolean) {
			result = String.valueOf(result);
		}
		return (T) result;
	}

	/**
	 * Reads a dotted path through nested objects only, with no array indexing. A missing
	 * intermediate object gives "", and a missing last key gives "" by optString, which also
	 * renders numbers as text, for example {"a":{"b":2}} with "a.b" gives "2". Unparsable JSON
	 * gives null.
	 */
	public String get(String jsonString, String keypath) {

		try {
			JSONObject json = new JSONObject(jsonString);
			if(TEST){
				DUI.logInfo("JsonUtil:"+json.toString()+":"+keypath);
			}
			String ret = "";
			if (keypath.contains(".")) {
				String[] keys = keypath.split("\\.");
				for (int i = 0, len = keys.length; i < len - 1; i++) {
					json = json.optJSONObject(keys[i]);
					if(TEST&&json==null){
						DUI.logInfo("JsonUtil: Not found json data, position: "+keypath +"  json: "+jsonString);
					}
					if (json == null) {
						return ret;
					}
					DUI.logInfo("JsonUtil:"+json.toString());
				}
				ret = json.optString(keys[keys.length - 1]);
			} else {
				ret = json.optString(keypath);
			}
			if(TEST){
				DUI.logInfo("JsonUtil:"+ret);
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
