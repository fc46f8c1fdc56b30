/*
 * Contract for a hardware encoder: set the muxer, initialize, feed timestamped frames, then
 * finish.
 */
package com.ralnenix.karaoke.player.HWEncode;

public interface IHWAVEcode {

    void hwecode(byte[] bytes, int outsize, int pts) ;
    void finish();
    boolean initEcode(int width, int height, int frameRate);
    void setFileMuxer(HWFileMuxer mediamuxer);
}
