/*
 * Expands placeholders that start at '$' and end at the next '}', using the whole token, such as
 * "${id}", as the map key; inner placeholders expand first and unknown keys become empty.
 */
package com.brabevel.net.business.base.utils;

import com.brabevel.karaoke.log.impl.Logger;

import java.util.HashMap;

/**
 * 变量替换
 * 
 *
 */
public class UrlReplacer {
	String in = null;
	public HashMap<String, String> map = null;

	public UrlReplacer(String in, HashMap<String, String> map) {
		this.in = in;
		this.map = map;
	}

	public String replace() {
		if (in == null) {
			return "";
		}
		if (map == null) {
			return in;
		}

		for (int i = 0; i < in.length();) {
			char c = in.charAt(i);
			i++;

			if (c == '$') {
				int end = endIndex(i);

				// An unclosed '$' ends scanning, leaving the rest as is.
				if (end <= 0) {
					break;
				}
				String value = in.substring(i - 1, end + 1);
				Logger.getInstance().log("", "end==" + end);

				String v = map.get(value);
				if (v == null) {
					v = "";
				}

				in = in.replace(value, v);
				// Resumes after the inserted value: for "a${x}b" with "${x}" mapped to "12", i
				// becomes 1 + 2 = 3, the 'b'.
				i = i - 1 + v.length();
			}
		}
		return in;
	}

	// ${asdas${qq} }dadsf
	private int endIndex(int start) {
		for (int i = start; i < in.length();) {
			char c = in.charAt(i);
			i++;
			if (c == '}')
				return i - 1;
			else if (c == '$') {
				int end = endIndex(i);
				if (end > 0) {
					String key = in.substring(i - 1, end + 1);
					String value = map.get(key);
					if (value == null) {
						value = "";
					}
					in = in.replace(key, value);
					i = i - 1 + value.length() - 1;
				} else {
					return -1;
				}

			}
		}

		return -1;
	}
}
