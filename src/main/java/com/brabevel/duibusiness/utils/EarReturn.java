/*
 * Stores the ear-return on/off setting under one shared-preferences key, on by default when it was
 * never set, and holds a static finish flag.
 */
package com.brabevel.duibusiness.utils;

import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

public class EarReturn {
	private static final String EarReturnKey = "EarReturn";

	public static boolean	finish;

	public static boolean getEarReturn() {
		return SharedPrefsStore.getInstance().getBoolean2(EarReturnKey, true);
	}

	public static void setEarReturn(boolean ear) {
		SharedPrefsStore.getInstance().setBoolean(
				EarReturnKey, ear);
	}
}
