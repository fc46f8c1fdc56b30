/*
 * Converts between JSON text and the network layer's response, model and parameter objects through
 * one shared, lazily created Gson. That Gson skips fields marked with ParseFilter, accepts
 * booleans written as numbers or strings, leaves HTML characters unescaped, and routes org.json
 * JSONObject values through JSONObjectSerializer. Each parse or serialize method catches every
 * exception, prints it and returns null instead, so callers must check for null.
 */
package com.brabevel.net.business.base.parser;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.model.BaseModel;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class GsonParser implements IParser {

	/**
	 * Volatile so that the double-checked lock in getInstance hands a fully constructed parser to
	 * other threads.
	 */
	private static volatile IParser parser;

	private GsonParser() {

	}

	public static IParser getInstance() {
		if (parser == null) {
			synchronized (GsonParser.class) {
				if (parser == null) {
					parser = new GsonParser();
				}
			}
		}

		return parser;
	}

	/**
	 * Registered for both Boolean and boolean. On reading, true/false map directly and any
	 * non-zero integer gives true (0 gives false, 3 gives true). Strings go through
	 * Boolean.parseBoolean, so "TRUE" gives true while "1" or "yes" give false.
	 */
	private final static TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {
		@Override
		public void write(JsonWriter out, Boolean value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				// Writing always emits a JSON boolean, so a value read from 1 is written back as
				// true.
				out.value(value);
			}
		}

		@Override
		public Boolean read(JsonReader in) throws IOException {
			JsonToken peek = in.peek();
			switch (peek) {
			case BOOLEAN:
				return in.nextBoolean();
			case NUMBER:
				return in.nextInt() != 0;
			case STRING:
				return Boolean.parseBoolean(in.nextString());
			case NULL:
				in.nextNull();
				return null;
			default:
				throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
			}
		}
	};

	Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes fieldAttributes) {
			// Fields carrying ParseFilter are left out both when decoding and when encoding.
			return fieldAttributes.getAnnotation(ParseFilter.class) != null;
		}

		@Override
		public boolean shouldSkipClass(Class<?> aClass) {
			return false;
		}
	}).registerTypeAdapter(Boolean.class, booleanAsIntAdapter).registerTypeAdapter(boolean.class, booleanAsIntAdapter)
			.disableHtmlEscaping().registerTypeAdapter(JSONObject.class, new JSONObjectSerializer()).create();

	@Override
	public <T extends BaseHttpResponse> T parser(String json, Class<T> clazz) {
		T result = null;
		try {
			result = gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public <T> T parserT(String json, Type type) {
		T result = null;
		try {
			result = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public <T extends BaseHttpResponse> T parser(String json, Type type) {
		T result = null;
		try {
			result = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public <T extends BaseModel> T parserModel(String json, Class<T> clazz) {
		T result = null;
		try {
			result = gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public <T extends TLBaseParamas> String toJson(T params) {
		try {
			return gson.toJson(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public <T> String toJson(T object) {
		try {
			return gson.toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
