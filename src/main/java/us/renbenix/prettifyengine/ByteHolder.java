/*
 * Shares a single byte array across the process through a static field.
 */
package us.renbenix.prettifyengine;

public class ByteHolder {
    public static byte[] data;
}
