package com.brabevel.duibusiness.utils;

/**
 * 密码字符检查
 */
public class PwdCheckUtil {

    /** true when the password holds a character that is neither a letter nor a digit */
    public static boolean isNotLetterOrDigit(String password) {
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) {
                return true;
            }
        }
        return false;
    }
}
