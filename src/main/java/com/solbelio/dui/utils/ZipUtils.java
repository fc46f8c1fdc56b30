/*
 * Extracts zip archives into a directory. unZipFolder checks that the archive exists and
 * optionally clears the target directory, sparing the archive itself when it lies inside. It then
 * streams the archive through UnZipFolder and optionally deletes it. It returns false when the
 * archive is missing or an IOException occurs. UnZipFolder writes each entry under the root,
 * creating parent directories as needed.
 */
package com.solbelio.dui.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives (DUI model and image packages).
 */
public class ZipUtils {

    /**
     * Unpacks the archive at zipPath into outDir. Not incremental: the other files of outDir are
     * removed first. deleteZip: the archive is removed afterwards.
     */
    public static boolean unZipFolder(String zipPath, String outDir, boolean incremental, boolean deleteZip) {
        File zip = new File(zipPath);
        if (!zip.exists()) {
            return false;
        }
        File dir = new File(outDir);
        if (!incremental && dir.isDirectory()) {
            File[] old = dir.listFiles();
            if (old != null) {
                for (File f : old) {
                    // The archive may sit in outDir itself; skipping it keeps the input from being
                    // deleted before it is read.
                    if (!f.equals(zip)) {
                        delete(f);
                    }
                }
            }
        }
        boolean ok;
        try (InputStream in = new FileInputStream(zip)) {
            UnZipFolder(in, outDir);
            ok = true;
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        }
        // The archive is deleted even when extraction failed.
        if (deleteZip) {
            zip.delete();
        }
        return ok;
    }

    public static void UnZipFolder(InputStream in, String outDir) throws IOException {
        File root = new File(outDir);
        root.mkdirs();
        String rootPath = root.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(in);
        byte[] buf = new byte[8192];
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            File target = new File(root, entry.getName());
            // Entries whose canonical path falls outside the root, such as "../x", are skipped.
            // The trailing separator keeps a sibling like "out2" from matching the root "out".
            if (!target.getCanonicalPath().startsWith(rootPath)) {
                continue;
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = zis.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
        zis.close();
    }

    /**
     * Depth first: children go before the directory, since File.delete removes only empty
     * directories.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
