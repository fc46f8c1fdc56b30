package io.rong.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the RongCloud IM SDK's file helper (see io.rong.imlib.RongServer).
 */
public class FileUtils {

    /**
     * Writes the text as UTF-8, replacing the file; returns the file, or null when it fails.
     */
    public static File saveFile(String content, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            RLog.e("FileUtils", "saveFile " + path + ": " + e.getMessage());
            return null;
        }
    }
}
