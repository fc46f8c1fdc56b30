/*
 * Global debug and trace switches, both off until code sets them.
 */
package us.renbenix.prettifyengine.utils;

public class PrettifyFlags {

    public static boolean debugMode = false;

    public static boolean traceMode = false;
}
