/*
 * Converts text in both directions: encode wraps each run of UTF-16 surrogate characters in a
 * [e...] token holding its Base64 bytes, and decode finds such tokens and restores them only when
 * they decode to surrogates alone. stringToUnicode separately writes a string as hex digits per
 * UTF-16 code unit.
 */
package com.solbelio.dui.customview.system;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTextUtil {

    // emoji表情使用base64替换
    public static String encode(String source) {

        // A null source returns null and an empty one returns an empty string.
        if (source == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        // start marks where the current surrogate run begins and end is one past its last char; a
        // run is pending only while start < end. Trace "a😀b": 'a' sets start to 1, the surrogate
        // pair sets end to 3, then 'b' flushes substring(1, 3) as one token.
        int start = 0, end = 0;
        String subStr;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (isEmojiCharacter(c)) {
                end = i + 1;
                // A run that reaches the end of the string has no following plain char to flush
                // it, so it is written and returned here.
                if (i == source.length() - 1) {
                    if (start < end) {
                        subStr = source.substring(start, end);
                        out.append("[e");
                        // Line breaks from Base64 are removed and == padding becomes _, which
                        // decode turns back into ==; a single = pad is left as is.
                        out.append(new String(Base64.encode(subStr.getBytes(), Base64.DEFAULT)).replaceAll("\r", "").replaceAll("\n", "").replaceAll("==", "_"));
                        out.append("]");
                    }
                    return out.toString();
                }
            } else {
                if (start < end) {
                    subStr = source.substring(start, end);
                    out.append("[e");
                    out.append(new String(Base64.encode(subStr.getBytes(), Base64.DEFAULT)).replaceAll("\r", "").replaceAll("\n", "").replaceAll("==", "_"));
                    out.append("]");
                }
                out.append(source.charAt(i));
                start = i + 1;
            }
        }
        return out.toString();
    }

    /**
     * Any surrogate half counts, so every character outside the Basic Multilingual Plane is
     * encoded, not only emoji.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return Character.isHighSurrogate(codePoint) || Character.isLowSurrogate(codePoint);
    }

    /**
     * True only for a non-empty string made entirely of surrogate halves; decode uses it to leave
     * tokens that decode to other text untouched.
     */
    private static boolean isEmojiString(String text) {
        if (text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isEmojiCharacter(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String stringToUnicode(String string) {

        try {
            StringBuffer unicode = new StringBuffer();
            byte[] bt = string.getBytes("unicode");

            // Starts at index 2 to pass the byte-order mark the Unicode charset writes first, and
            // stops before a lone last byte so bt[i + 1] stays in range.
            for (int i = 2; i < bt.length - 1; i += 2) {
                unicode.append(8706);
                // OR with 0x100 then substring(1) pads the high byte to two hex digits, e.g. 0x0a
                // gives "10a" then "0a".
                unicode.append(Integer.toHexString((bt[i] & 0xff) | 0x100).substring(1));
                String lowByteHex = Integer.toHexString(bt[i + 1] & 0xff);
                // The low byte is zero-padded to two digits by a loop instead.
                for (int j = lowByteHex.length(); j < 2; j++) {
                    unicode.append('0');
                }
                unicode.append(lowByteHex);
            }
            return unicode.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only when the charset is unsupported.
        return null;
    }

    // 还原base64编码的emoji表情
    public static String decode(String source) {
        try {
                // Group 1 is the whole [e...] token and group 2 its payload of one or more non-]
                // characters.
                String regExp = "(\\[e([^\\]]{1,})\\])";
                Pattern pattern = Pattern.compile(regExp);
                Matcher matcher = pattern.matcher(source);
                // The matcher keeps scanning the original text while source is rewritten, and
                // replace swaps every copy of a token at once.
                while (matcher.find()) {
                    String decoded = new String(
                            Base64.decode(matcher.group(2).replaceAll("_", "=="), Base64.DEFAULT), StandardCharsets.UTF_8);
                    if (isEmojiString(decoded)) {
                        source = source.replace(matcher.group(1), decoded);
                    }
                }
        } catch (Exception e) {
            // Malformed Base64 throws out of the loop, leaving later tokens encoded; a null source
            // also ends here and comes back as null.
            e.printStackTrace();
        }
        return source;
    }
}
