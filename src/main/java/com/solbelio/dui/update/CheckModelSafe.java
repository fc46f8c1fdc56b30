/*
 * Checks a downloaded file by computing its MD5 and comparing it with the expected hex string; a
 * null or empty expected hash passes, and a missing file fails.
 */
package com.solbelio.dui.update;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CheckModelSafe {
	// 使用MD5 算法 验证文件资源是否正确下载完成

	/**
	 * 获取下载文件的md5
	 * @param filePath 文件路径
	 * @return String
	 */
	private static String getMD5(String filePath) {
		if(TextUtils.isEmpty(filePath))
			return null;
		
		BigInteger bigInt = null;
		try {
			// Reads the file in 8 KB chunks, so large files are never loaded whole.
			byte[] buffer = new byte[8192];
			int len;
			MessageDigest md = MessageDigest.getInstance("MD5");
			File f = new File(filePath);
			FileInputStream fis = new FileInputStream(f);

			while ((len = fis.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			fis.close();
			byte[] bytes = md.digest();
			// Signum 1 keeps the digest positive, and %032x pads with leading zeros to 32 hex
			// digits, so a digest starting with byte 0x0f still prints as 0f.
			bigInt = new BigInteger(1, bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bigInt == null ? null : String.format("%032x", bigInt);
	}

	/**
	 * 文件资源是否 安全
	 * @param filePath 已下载的文件路径
	 * @param md5 该文件的 正确MD5 码
	 * @return 是否验证通过
	 */
	public static boolean isModelSafe(String filePath, String md5) {
		if(TextUtils.isEmpty(md5))
			return true;
		
		if(filePath == null || !new File(filePath).exists()){				
			return false;
		}
		
		// The comparison is case-sensitive against lowercase hex.
		return md5.equals(getMD5(filePath));
	}
}
