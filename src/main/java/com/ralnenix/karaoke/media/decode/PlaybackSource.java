/*
 * Opens a primary file and an optional secondary file for decoding, each with its own
 * 12582912-byte LoopBuffer and AudioDecodeTask, and exposes the buffers as handles. prepare opens
 * both, copy starts decoding, setPosition seeks and reset mutes and stops. Decoder events arrive
 * through a PlaybackControl adapter: start counts readiness, seekTo forwards length to onProgress
 * and setTimestamp releases the finished decoder handle.
 */
package com.ralnenix.karaoke.media.decode;

import android.content.Context;
import android.text.TextUtils;

import com.ralnenix.karaoke.media.Cursor2;
import com.ralnenix.karaoke.media.PlaybackControl;
import com.ralnenix.karaoke.media.ProgressListener;
import com.ralnenix.karaoke.media.RecorderBuilder;
import com.ralnenix.libs.AudioDecoder;
import com.ralnenix.libs.LoopBuffer;

import java.io.File;

public class PlaybackSource implements Cursor2 {

	/**
	 * -1 marks a closed decoder handle; AudioDecoder.init returning 0 is mapped to -1.
	 */
	private long 				primaryHandle = -1;
	private long 				secondaryHandle = -1;
	private ProgressListener 	callback;
	private PlaybackControl 	decoderListener;
	private long				primaryBuffer;
	private long				secondaryBuffer;
	private int 				readyCount = 0;
	private RecorderBuilder     primaryDecoder;
	private RecorderBuilder 	secondaryDecoder;
	private boolean 			failed = false;

	int [] streamInfo = new int[5];
	private int sampleRate = 44100;


	@Override public long getPosition() {
		return primaryBuffer;
	}

	/** 重放device打开失败 **/
	private boolean openSecondary(final Context context, String secondaryFile){
		if (TextUtils.isEmpty(secondaryFile)) {
			// With no secondary file, only the primary's start is needed to reach the ready count
			// of 2.
			readyCount = 1;
		} else {
			// A missing secondary file is not a failure: it is skipped and the primary plays
			// alone.
			if (!new File(secondaryFile).exists()){
				if (secondaryHandle != -1)
					AudioDecoder.release(secondaryHandle);
				readyCount = 1;
				return false;
			}
			int[] streamInfo = new int[5];
			secondaryHandle = AudioDecoder.init(context, secondaryFile, streamInfo);
			if (secondaryHandle == 0) secondaryHandle = -1;
			// A secondary that cannot be opened tears down the primary and reports onComplete, so
			// prepare marks the source failed.
			if (secondaryHandle == -1){
				if (primaryHandle != -1)
					AudioDecoder.release(primaryHandle);
				primaryHandle = -1;
				LoopBuffer.release(primaryBuffer);
				primaryBuffer = 0;
				callback.onComplete();
				failed = true;
				return true;
			}
			secondaryBuffer = LoopBuffer.init(12582912);
			// The active handle is the primary buffer, so this decoder never counts frames or
			// reports length.
			secondaryDecoder = new AudioDecodeTask().setActiveHandle(primaryBuffer).withDuration(secondaryHandle).withOffset(secondaryBuffer).withFrameRate(streamInfo[0]).withType(decoderListener).withSource(context, sampleRate);
		}
		return false;
	}

	/** 主放device打开失败 **/
	private boolean openPrimary(final Context context, String primaryFile) {
		if (TextUtils.isEmpty(primaryFile) || !new File(primaryFile).exists()) {
			callback.onComplete();
			return true;
		}

		primaryHandle = AudioDecoder.init(context, primaryFile, streamInfo);
		if (primaryHandle == 0)
			primaryHandle = -1;
		// The first stream-info value must be 1, 2 or 3; it is passed on as the decoder's channel
		// setting.
		if ((streamInfo[0] != 1 && streamInfo[0] != 2 && streamInfo[0] != 3) || primaryHandle == -1) {
			if (primaryHandle != -1)
				AudioDecoder.release(primaryHandle);
			primaryHandle = -1;
			callback.onComplete();
			return true;
		}
		primaryBuffer = LoopBuffer.init(12582912);
		primaryDecoder = new AudioDecodeTask().setActiveHandle(primaryBuffer).withDuration(primaryHandle).withOffset(primaryBuffer).withFrameRate(streamInfo[0]).withType(decoderListener).withSource(context, sampleRate);
		return false;
	}


	@Override public long getDuration() {
		return secondaryBuffer;
	}


	public void onDecoderReady(){
		readyCount ++;
		// 如果前置设备就绪
		if (readyCount == 2){
			if (callback != null)
				callback.onError(streamInfo[2] * 4096);
		}
	}


	/** 准备音频播放器 **/
	public PlaybackSource prepare(final Context context, String primaryFile, String secondaryFile)
    {
		// callback must be set before prepare, since failures call onComplete on it without a null
		// check.
		decoderListener = new PlaybackControl() {
			@Override public void start() {
				onDecoderReady();
			}

			@Override public void seekTo(int progress) {
				if (callback != null)
					callback.onProgress(progress);
			}

			@Override public void setTimestamp(long timestamp) {
				releaseHandle(timestamp);
			}
		};
		failed = openPrimary(context, primaryFile);
		if (failed) return this;

		failed = openSecondary(context, secondaryFile);

		return this;
    }


	/** 释放句柄 **/
	public void releaseHandle(long handle){
		// Resetting to -1 keeps a second end-of-decode report from releasing a handle twice.
		if (primaryHandle != -1 && handle == primaryHandle){
			AudioDecoder.release(primaryHandle);
			primaryHandle = -1;
		}else if (secondaryHandle != -1 && handle == secondaryHandle){
			AudioDecoder.release(secondaryHandle);
			secondaryHandle = -1;
		}
	}


	public PlaybackSource setCallback(ProgressListener callback) {
		this.callback = callback;
		return this;
	}


	public PlaybackSource setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
		return this;
	}

	@Override public void setPosition(long position)
	{
		if (secondaryHandle != -1) {
			// Buffered audio is discarded before seeking so reads resume from the new position.
			LoopBuffer.clear(secondaryBuffer);
			AudioDecoder.seek(secondaryHandle, position);
		}
		if (primaryHandle != -1) {
			LoopBuffer.clear(primaryBuffer);
			AudioDecoder.seek(primaryHandle, position);
		}
	}

	@Override public void reset() {
		if (secondaryDecoder != null){
			secondaryDecoder.setMuted(true);
		}

		if (primaryDecoder != null)
			primaryDecoder.setMuted(true);

		if(primaryHandle != -1){
			AudioDecoder.stop(primaryHandle);
		}
		if (secondaryHandle != -1){
			AudioDecoder.stop(secondaryHandle);
		}
	}

	@Override public Cursor2 copy() {
		// A failed prepare starts nothing; otherwise the secondary decoder starts first.
		if (failed) return this;
		if (secondaryDecoder != null)
			secondaryDecoder.build();
		primaryDecoder.build();
		return this;
	}

	@Override public int getIndex() {
		return streamInfo[0];
	}


	@Override public long initMixer() {
		return primaryBuffer;
	}

	@Override public long getAccompanyHandle() {
		return secondaryBuffer;
	}
}
