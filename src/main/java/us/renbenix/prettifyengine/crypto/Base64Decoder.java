/*
 * Decodes standard Base64 (A–Z, a–z, 0–9, '+', '/', with '=' padding) into bytes through a
 * reverse-lookup table filled once in the static block. decode sizes the output from the input
 * length and padding, then turns each four characters into three bytes. It returns as soon as the
 * output is full, so padding characters are never looked up.
 */
package us.renbenix.prettifyengine.crypto;

/**
 * Base64解码工具
 */
public class Base64Decoder {

    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static int[] reverseLookup = new int[128];
    static {
        for (int i = 0; i < alphabet.length; i++) {
            reverseLookup[alphabet[i]] = i;
        }
    }

    public static byte[] decode(String encoded) {

        int padding = 0;
        if (encoded.endsWith("==")) padding = 2;
        else if (encoded.endsWith("=")) padding = 1;

        // Input is expected in groups of four; four characters ending in one '=' give 4*3/4 - 1 =
        // 2 bytes.
        byte[] data = new byte[encoded.length() * 3 / 4 - padding];

        byte b1, b2, b3;
        byte d1, d2, d3, d4;

        int i = 0, pos = 0;
        while (i < encoded.length()) {
            // 每个字符只在需要时读取,输出写满即返回
            d1 = (byte) reverseLookup[encoded.charAt(i)];
            d2 = (byte) reverseLookup[encoded.charAt(i + 1)];
            b1 = (byte) ((d1 << 2) | (d2 >> 4));
            data[pos++] = (byte) (b1 & 0xFF);
            if (pos >= data.length) return data;

            d3 = (byte) reverseLookup[encoded.charAt(i + 2)];
            b2 = (byte) ((d2 << 4) | (d3 >> 2));
            data[pos++] = (byte) (b2 & 0xFF);
            if (pos >= data.length) return data;

            d4 = (byte) reverseLookup[encoded.charAt(i + 3)];
            b3 = (byte) ((d3 << 6) | d4);
            data[pos++] = (byte) (b3 & 0xFF);
            i += 4;
        }

        return data;
    }
}
