package com.ralnenix.karaoke.download.impls;

import java.io.File;

/**
 * Size of a file or of everything under a folder, in the unit asked for: 1 bytes, 2 KB, 3 MB,
 * 4 GB.
 */
public class FileSizeUtils {
    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = sizeOf(new File(path));
        for (int i = 1; i < sizeType; i++) {
            size /= 1024;
        }
        return size;
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
