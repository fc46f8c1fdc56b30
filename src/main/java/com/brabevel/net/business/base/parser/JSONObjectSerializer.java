package com.brabevel.net.business.base.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectSerializer implements JsonDeserializer<JSONObject>, JsonSerializer<JSONObject> {
	private JsonElement read(Object value) {
		JsonObject jobj = null;
		if (value == null) {
			return null;
		}

		try {
			if (value instanceof JSONObject) {
				jobj = new JsonObject();
				Iterator<String> keys = ((JSONObject) value).keys();
				while (keys.hasNext()) {
					String key = keys.next();
					jobj.add(key, read(((JSONObject) value).get(key)));
				}
				return jobj;
			} else if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				JsonArray ja = new JsonArray();
				for (int i = 0; i < array.length(); i++) {
					ja.add(read(array.get(i)));
				}
				return ja;
			} else if (value instanceof Boolean) {
				return new JsonPrimitive((Boolean) value);
			} else if (value instanceof Number) {
				return new JsonPrimitive((Number) value);
			} else if (JSONObject.NULL.equals(value)) {
				return JsonNull.INSTANCE;
			} else {
				return new JsonPrimitive(value.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JSONObject deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
		try {
			return new JSONObject(jsonElement.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gson invokes this call-back method during serialization when it encounters
	 * a field of the specified type.
	 * <p>
	 * <p>
	 * In the implementation of this call-back method, you should consider
	 * invoking
	 * {@link com.google.gson.JsonSerializationContext#serialize(Object, Type)}
	 * method to create JsonElements for any non-trivial field of the
	 * {@code src} object. However, you should never invoke it on the
	 * {@code src} object itself since that will cause an infinite loop
	 * (Gson will call your call-back method again).
	 *
	 * @param src       the object that needs to be converted to Json.
	 * @param typeOfSrc the actual type (fully genericized version) of the source
	 *                  object.
	 * @return a JsonElement corresponding to the specified object.
	 */
	@Override
	public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {

		return read((Object) src);
	}
}
