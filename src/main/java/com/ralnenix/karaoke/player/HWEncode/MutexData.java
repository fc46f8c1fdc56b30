/*
 * Carries one encoded sample to HWFileMuxer as a video/audio flag, a data buffer and the codec's
 * BufferInfo.
 */
package com.ralnenix.karaoke.player.HWEncode;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class MutexData {

	/**
	 * Keeps the buffer and info by reference, so the writer must finish with them before the codec
	 * reuses them.
	 */
	public MutexData(boolean isvedio,ByteBuffer bytebuffer,
					 MediaCodec.BufferInfo bufferinfo) {
		this.isVedio = isvedio;
		this.byteBuffer = bytebuffer;
		this.bufferInfo = bufferinfo;
	}
	/**
	 * Wraps the array, so the buffer shares its contents.
	 */
	public MutexData(boolean isvedio,byte[] bytebuffer,
					 MediaCodec.BufferInfo bufferinfo) {

		this.isVedio = isvedio;
		byteBuffer = ByteBuffer.wrap(bytebuffer);
		this.bufferInfo = bufferinfo;

	}

	public MediaCodec.BufferInfo getBufferInfo() {
		return bufferInfo;
	}

	public ByteBuffer getByteBuffer() {
		return byteBuffer;
	}

	public boolean isVedio() {
		return isVedio;
	}

	private MediaCodec.BufferInfo bufferInfo;
	private ByteBuffer byteBuffer;
	private boolean isVedio;


}
