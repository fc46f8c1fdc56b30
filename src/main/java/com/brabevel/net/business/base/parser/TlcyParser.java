/*
 * Fills a BaseHttpResponse and then lets it read its own fields from the raw text via paseJson,
 * using a plain Gson without GsonParser's custom settings.
 */
package com.brabevel.net.business.base.parser;

import com.google.gson.Gson;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.model.BaseModel;

import java.lang.reflect.Type;

public class TlcyParser implements IParser {

	private static volatile IParser parser;

	private TlcyParser() {

	}

	public static IParser getInstance() {
		if (parser == null) {
			synchronized (TlcyParser.class) {
				if (parser == null) {
					parser = new TlcyParser();
				}
			}
		}

		return parser;
	}

	Gson json = new Gson();

	@Override
	public <T extends BaseHttpResponse> T parser(String text, Class<T> clazz) {
		T response = null;
		try {
			// Reflection is tried first, and Gson decodes the text only if no instance can be
			// made. A reflected response therefore gets only what paseJson sets.
			response = clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (response == null) {
			response = json.fromJson(text, clazz);
		}
		response.paseJson(text);
		return response;
	}

	@Override
	public <T extends BaseHttpResponse> T parser(String text, Type type) {
		// Precondition: text must be non-empty JSON, since Gson returns null for null or empty
		// input and paseJson is then called on the result.
		T response = json.fromJson(text, type);
		response.paseJson(text);
		return response;
	}

	@Override
	public <T extends BaseModel> T parserModel(String text, Class<T> clazz) {
		return null;
	}

	@Override
	public <T extends TLBaseParamas> String toJson(T params) {

		return json.toJson(params);
	}

	@Override
	public <T> String toJson(T object) {
		return null;
	}

	@Override
	public <T> T parserT(String json, Type type) {
		return null;
	}
}
