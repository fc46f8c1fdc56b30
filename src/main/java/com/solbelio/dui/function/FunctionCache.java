/*
 * Process-wide static caches for reflection lookups. Classes are kept by name, and methods are
 * keyed by "<runtime class name>-<method name>", so overloads of one name share a single slot and
 * the last add wins. getObjectFieldType looks only at fields declared on the object's own class;
 * when the field is absent it logs the exception and returns null.
 */
package com.solbelio.dui.function;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FunctionCache {

	private static Map<String, Class> classCache = new HashMap<>();
	private static Map<String, Method> methodCache = new HashMap<>();

	public static Class addClassCache(String className, Class cls) {
		classCache.put(className, cls);
		return cls;
	}

	public static Method addMethodCache(Object baseBusiness, String methodName, Method method) {
		methodCache.put(baseBusiness.getClass().getName() + "-" + methodName, method);
		return method;
	}

	public static Class getClass(String className) {
		return classCache.get(className);
	}

	public static Method getMethod(Object baseBusiness, String methodName) {
		return methodCache.get(baseBusiness.getClass().getName() + "-" + methodName);
	}

	public static Class<?> getObjectFieldType(Object object, String property) {
		try {
			Field field = object.getClass().getDeclaredField(property);
			return field.getType();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return null;
	}
}
