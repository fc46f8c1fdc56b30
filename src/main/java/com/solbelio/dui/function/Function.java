package com.solbelio.dui.function;

import android.content.Context;
import android.text.TextUtils;

import com.business.BusinessRegistry;
import com.solbelio.dui.R;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.Toast;
import com.brabevel.karaoke.debug.log.DebugLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Function {

	/**
	 * Returns the business registered under name, or null when name is empty or unregistered. In
	 * debug builds the unregistered case also shows a toast.
	 */
	public static BusinessSuper createLocal(Context context, String name) {
		if (!TextUtils.isEmpty(name)) {
			BusinessSuper baseBusiness = BusinessRegistry.build(name);
			if (baseBusiness != null) {
				return baseBusiness;
			} else {
				if (context.getResources().getBoolean(R.bool.isDebug)) {
					Toast.show(context, name + "没有在 BusinessBuilder 里实现");
				}
			}
		}
		return null;
	}

	/**
	 * Calls the named public method on baseBusiness. The match ignores case and takes the first
	 * method whose parameters take params. Returns null if there is no match or if invocation
	 * fails.
	 */
	public static Object local(BusinessSuper baseBusiness, String function, Object... params) {
		Method method = FunctionCache.getMethod(baseBusiness, function);
		if (method != null && params != null && !takes(method.getParameterTypes(), params)) {
			method = null;
		}
		if (method == null) {
			try {
				Method[] methods = baseBusiness.getClass().getMethods();
				for (Method method2 : methods) {
					if (method2.getName().equalsIgnoreCase(function) && takes(method2.getParameterTypes(), params)) {
						for (Class<?> paramesTyp : method2.getParameterTypes()) {
							DebugLogger.getInstance().log("", paramesTyp.getName());
						}
						// Caches the match under the class name plus the requested name, so later
						// calls skip the scan.
						method = FunctionCache.addMethodCache(baseBusiness, function, method2);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Object result = null;
		if (method != null) {
			try {
				result = method.invoke(baseBusiness, params);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}

	/** Whether a method of these parameter types takes params: a null fits an object type, a non-null value a primitive one. */
	private static boolean takes(Class<?>[] types, Object[] params) {
		if (types.length != params.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (types[i].isPrimitive() ? params[i] == null : params[i] != null && !types[i].isInstance(params[i])) {
				return false;
			}
		}
		return true;
	}
}
