/*
 * Returns the class loader that loaded this class.
 */
package com.ralnenix.karaoke.player.tlkg;

public class ClassLoaderUtils {

	public static ClassLoader getClassLoader() {
		return ClassLoaderUtils.class.getClassLoader();
	}

}
