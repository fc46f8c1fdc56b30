/*
 * Callback that gets decoded byte chunks for a handle, then an end notice.
 */
package com.ralnenix.libs;

public interface AACDecoderListener {
    public void onDecodeing(long handle, byte[] data, int size);
    public void onDecodeEnd(long handle);
}
