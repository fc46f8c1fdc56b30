/*
 * One global mutable switch, on by default.
 */
package com.ralnenix.karaoke.config;

public class FeatureFlags {

    public static boolean enabled = true;
}
