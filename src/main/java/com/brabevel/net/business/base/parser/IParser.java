/*
 * Contract for decoding JSON text into responses, models or any given type, and for encoding
 * request parameters or any object as JSON; GsonParser and TlcyParser implement it.
 */
package com.brabevel.net.business.base.parser;

import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.model.BaseModel;

import java.lang.reflect.Type;

public interface IParser {
	public <T extends BaseHttpResponse> T parser(String json, Class<T> clazz);

	public <T extends BaseHttpResponse> T parser(String json, Type type);
	
	public <T> T parserT(String json, Type type);

	public <T extends BaseModel> T parserModel(String json, Class<T> clazz);

	public <T extends TLBaseParamas> String toJson(T params);
	
	public <T> String toJson(T object);
}
