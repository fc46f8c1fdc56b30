/*
 * Reads a whole asset file as text: get opens the path through the Context's AssetManager,
 * readString collects it, and get closes the stream.
 */
package com.solbelio.dui.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class MockReqData {
	public static String get(Context context,String dataPath) {
		InputStream in = null;
		String data = null;
		try {
			in = context.getAssets().open(dataPath);
			data = readString(in);
		} catch (IOException e) {
			// A missing or unreadable asset leaves data null.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	private static String readString(InputStream in) {
		
		if (in == null) return null;
		String line = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators, so lines are joined with no separator, which
				// keeps JSON valid but merges plain-text lines.
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
