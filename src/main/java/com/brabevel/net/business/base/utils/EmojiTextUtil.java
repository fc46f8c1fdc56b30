package com.brabevel.net.business.base.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTextUtil {
    /**
     * Replaces every "[e...]" token with the UTF-8 text its Base64 body decodes to, with "_"
     * turned back into "==", where that text is emoji only; any other bracketed word is kept. If
     * any token fails to decode, the text is returned with the tokens replaced so far.
     */
    public static String decode(String text) {
        try {
            Matcher m = Pattern.compile("(\\[e([^\\]]{1,})\\])").matcher(text);
            while (m.find()) {
                String content = m.group(1);
                // Reverses encode(), which writes "==" padding as "_" so the body never has to
                // carry "=".
                String rawText = m.group(2).replaceAll("_", "==");
                String emoji = new String(android.util.Base64.decode(rawText, android.util.Base64.DEFAULT), "UTF-8");
                // Only a body that decodes to emoji is a token; other bracketed words stay as typed.
                if (isEmojiString(emoji))
                    text = text.replace(content, emoji);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Wraps each run of surrogate chars (non-BMP characters) in "[e<base64>]" and copies every
     * other char as is. Returns null for null input and "" for "".
     */
    public static String encode(String text) {
        if (text == null) return null;
        StringBuilder conMsg = new StringBuilder();
        int lastPutIndex = 0;
        int lastEmojiIndex = 0;
        for (int i = 0; i < text.length(); i++) {
            if (isEmojiCharacter(text.charAt(i))) {
                //如果现在是表情,分离之前的内容并写入conMsg

                //之前最后一个表情到现在这个表情的索引是这个段落的结束点
                lastEmojiIndex = i + 1;
                // A run that ends the string is never followed by a plain char, so it has to be
                // flushed here.
                if (i == text.length() - 1) {
                    if (lastPutIndex < lastEmojiIndex) {
                        String ex = text.substring(lastPutIndex, lastEmojiIndex);
                        conMsg.append("[e");
                        String e = new String(android.util.Base64.encode(ex.getBytes(), android.util.Base64.DEFAULT));
                        // Base64.DEFAULT adds line breaks, and these have to go so the token stays
                        // on one line.
                        e = e.replaceAll("\r", "");
                        e = e.replaceAll("\n", "");
                        e = e.replaceAll("==", "_");
                        conMsg.append(e);
                        conMsg.append("]");
                    }
                    break;
                }
            } else {
                //如果此次不是表情
                //并且不是第一次运行,则在之前的循环中,已经碰到过表情,那么之前的表情到现在这个表情之间的内容应该被记录
                if (lastPutIndex < lastEmojiIndex) {
                    String ex = text.substring(lastPutIndex, lastEmojiIndex);
                    conMsg.append("[e");
                    String e = new String(android.util.Base64.encode(ex.getBytes(), android.util.Base64.DEFAULT));
                    e = e.replaceAll("\r", "");
                    e = e.replaceAll("\n", "");
                    e = e.replaceAll("==", "_");
                    conMsg.append(e);
                    conMsg.append("]");
                }
                conMsg.append(text.charAt(i));
                lastPutIndex = i + 1;
            }
        }
        return conMsg.toString();
    }

    private static boolean isEmojiString(String text) {
        if (text.isEmpty()) return false;
        for (int i = 0; i < text.length(); i++) {
            if (!isEmojiCharacter(text.charAt(i))) return false;
        }
        return true;
    }

    /**
     * Only surrogate halves count, so emoji inside the BMP are left as plain text.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (Character.isHighSurrogate(codePoint)) || (Character.isLowSurrogate(codePoint));
    }
}
