package us.renbenix.prettifyengine.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Turns decoded bytes back into text (UTF-8).
 */
public class ByteText {
    public static String toText(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
