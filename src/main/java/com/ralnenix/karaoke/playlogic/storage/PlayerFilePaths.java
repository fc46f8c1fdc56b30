/*
 * Builds the file paths the player uses, all under one root directory on external storage that
 * setRootDir can replace at runtime.
 */
package com.ralnenix.karaoke.playlogic.storage;

import android.os.Environment;

import java.io.File;

public class PlayerFilePaths {

    private static String rootDir = Environment.getExternalStorageDirectory()
            + File.separator + "player" + File.separator;

    /**
     * Built once from the initial root, so setRootDir does not move it.
     */
    private static final String mergeDir = rootDir + "merge" + File.separator;

    public static String getRootDir() {
        return rootDir;
    }

    /**
     * The path getters read the new root on their next call. File names are appended directly, so
     * the new root needs a trailing separator.
     */
    public static void setRootDir(String dir) {
        rootDir = dir;
    }

    public static String getMusicPath() {
        return rootDir + "music.pcm";
    }

    public static String getMicPath() {
        return rootDir + "mic.pcm";
    }

    public static String getMicAacPath() {
        // The current time in ms is prefixed, so calls made at different milliseconds get
        // different file names.
        return rootDir + System.currentTimeMillis() + "_mic_aac.aac";
    }

    public static String getTrickPath() {
        return rootDir + "trick.pcm";
    }

    public static String getCameraPath() {
        return rootDir + "camera.mp4";
    }

    public static String getCameraVideoPath() {
        return rootDir + "camera.mp4";
    }

    /**
     * Creates the root and any missing parent directories. Call it before anything writes to these
     * paths.
     */
    public static void ensureRootDir() {
        File dir = new File(rootDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
