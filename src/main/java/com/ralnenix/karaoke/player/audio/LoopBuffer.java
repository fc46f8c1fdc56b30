package com.ralnenix.karaoke.player.audio;

import android.content.Context;

/**
 * A native loop buffer (com.ralnenix.libs.LoopBuffer) owned by one player: processed music is
 * written into it for the recorder to read back.
 */
public class LoopBuffer {
    private static final int SIZE = 1024 * 1024;
    private long handle;

    public LoopBuffer(Context context) {
        handle = com.ralnenix.libs.LoopBuffer.init(SIZE);
    }

    public boolean isActive() {
        return handle != 0;
    }

    public void write(byte[] data, int length) {
        if (handle != 0) {
            com.ralnenix.libs.LoopBuffer.put(data, length, handle);
        }
    }

    /** Bytes written and not yet read. */
    public long getBufferedSize() {
        return handle == 0 ? 0 : com.ralnenix.libs.LoopBuffer.avail(handle);
    }

    public void release() {
        if (handle != 0) {
            com.ralnenix.libs.LoopBuffer.release(handle);
            handle = 0;
        }
    }
}
