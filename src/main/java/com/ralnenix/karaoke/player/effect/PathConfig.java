/*
 * Holds relative directory and file names under a root path and joins them on request; only the
 * record file path is exposed.
 */
package com.ralnenix.karaoke.player.effect;

public class PathConfig {
    public static boolean enabled = false;
    private static String rootPath;

    private static String appDir = "/Ralnenix/";

    /**
     * 音乐目录
     */
    private static String musicDir = "/music/";
    /**
     * 录音目录
     */
    private static String recordDir = "/record/";
    private static String worksDir = "/.works/";
    private static String cacheDir = "/cache/";
    private static String localLabel = "本地伴奏";

    private static String cacheDataDir = "/.cacheData/";
    /**
     * Each file name is built from recordDir, so all six .dat files sit in the record directory.
     */
    private static String recordFile = recordDir + "record.dat";
    private static String musicFile = recordDir + "music.dat";
    private static String realtimeFile = recordDir + "realtime.dat";
    private static String camFile = recordDir + "cam.dat";
    private static String tmpRevFile = recordDir + "tmpRev.dat";
    private static String mergeFile = recordDir + "merge.dat";

    /**
     * 录音保存路径
     */
    public static String getRecordPath() {
        // Returns null until rootPath is set; with root R the result is R + "/record/record.dat".
        if (rootPath == null) return null;
        return rootPath + recordFile;
    }

}
