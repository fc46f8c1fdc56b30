/*
 * Settings object passed to KaraokeCodec.setFormat; filename starts empty.
 */
package com.ralnenix.libs;

public class KaraokeCodecFormat {
    public String filename = "";
}
