/*
 * Static native helpers that take a file name and return a String, plus a log switch.
 */
package com.ralnenix.libs;

public class KaraokeTrc {
    public native static String lrcToJson(String filename);

    public native static String decrypt(String filename);

    public native static String encrypt(String filename);

    public native static int setLog(boolean enabled);

    static {
        System.loadLibrary("KaraokeTrc");
    }
}
